/*
 * Callback for passing a single MotionEvent on to a listener.
 */
package aero.tav.mobile.components;

import android.view.MotionEvent;

public interface OnTouchEventListener {

    void onTouchEvent(MotionEvent motionEvent);
}
