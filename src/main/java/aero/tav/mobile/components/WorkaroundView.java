/*
 * Fills its whole area with one translucent colour chosen by the open flag.
 */
package aero.tav.mobile.components;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

/**
 * Dark band over the bottom of a campaign row, under its title. It shades the image lightly while
 * the row is closed and more strongly while it is open.
 */
public class WorkaroundView extends View {

	private static final int CLOSED_COLOR = 0x60000000;
	private static final int OPEN_COLOR = 0xA0000000;

	private boolean isOpen = false;

	public WorkaroundView(Context context) {
		super(context);
	}

	public WorkaroundView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WorkaroundView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setIsOpen(boolean isOpen) {
		// Redraws only when the state actually changes, so repeated calls with the same value cost
		// nothing.
		if (this.isOpen != isOpen) {
			this.isOpen = isOpen;
			invalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// drawColor covers the entire view with the translucent colour, letting whatever lies
		// below show through.
		canvas.drawColor(isOpen ? OPEN_COLOR : CLOSED_COLOR);
	}
}
