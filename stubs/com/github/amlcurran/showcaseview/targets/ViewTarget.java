// Replacement for ShowcaseView's view target (com.github.amlcurran.showcaseview.targets.ViewTarget): the view a
// showcase step marks.
package com.github.amlcurran.showcaseview.targets;

import android.graphics.Point;
import android.view.View;

public class ViewTarget {

	private final View view;

	public ViewTarget(View view) {
		this.view = view;
	}

	/**
	 * The centre of the view, in window coordinates; null without a view.
	 */
	public Point getPoint() {
		if (view == null) {
			return null;
		}
		int[] location = new int[2];
		view.getLocationInWindow(location);
		return new Point(location[0] + view.getWidth() / 2, location[1] + view.getHeight() / 2);
	}
}
