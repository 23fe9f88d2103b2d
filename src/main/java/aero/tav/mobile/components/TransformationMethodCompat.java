/*
 * Contract for transforming a view's displayed text and reacting when that view gains or loses
 * focus.
 */
package aero.tav.mobile.components;

import android.graphics.Rect;
import android.view.View;

public interface TransformationMethodCompat {

    CharSequence getTransformation(CharSequence source, View view);

    void onFocusChanged(View view, CharSequence sourceText, boolean focused, int direction, Rect previouslyFocusedRect);
}
