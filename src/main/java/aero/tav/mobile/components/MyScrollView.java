/*
 * ScrollView that never scrolls by itself to bring a focused child into view, because the delta
 * for that is always 0; scrolling by the user still works.
 */
package aero.tav.mobile.components;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {
	public MyScrollView(Context context) {
		super(context);
	}

	public MyScrollView(Context context, AttributeSet attrs) { super(context, attrs); }

	@Override
	protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
		return 0; // return 0 so no scrolling occurs
	}
}
