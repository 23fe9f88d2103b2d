/*
 * ListView that changes only one thing: dispatchDraw swallows IndexOutOfBoundsException, so a
 * frame whose child drawing fails is skipped instead of crashing the app. Everything else is plain
 * ListView behaviour.
 */
package aero.tav.mobile.components;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ListView;

public class CustomFixedListView extends ListView {
	public CustomFixedListView(Context context) {
		super(context);
	}

	public CustomFixedListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomFixedListView(Context context, AttributeSet attrs, int defStyle) {

		super(context, attrs, defStyle);
	}

	/**
	 * Ignores IndexOutOfBoundsException thrown while drawing the children.
	 */

	@Override
	protected void dispatchDraw(Canvas canvas) {

		try {
			super.dispatchDraw(canvas);
		} catch (IndexOutOfBoundsException e) {
		}
	}
}
