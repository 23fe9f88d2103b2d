/*
 * Callback that receives the Points parsed from augmented-reality JSON, along with the event tag
 * passed in.
 */
package aero.tav.mobile.components;

import aero.tav.mobile.models.Point;

import java.util.ArrayList;

public interface OnAugmentedJsonParserListener {
	void onParsingFinished(ArrayList<Point> points, String eventTag);
}
