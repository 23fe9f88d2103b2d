/*
 * Shows a full-screen activity without a title bar that hosts the detail layout, sliding in upward
 * when opened and out downward when back is pressed.
 */
package aero.tav.mobile.fragments;

import aero.tav.mobile.R;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.widget.FrameLayout;

public class PageDetailFragmentActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
        setContentView(R.layout.fragment_detail);

        // Stretches the window to full width and height.
        getWindow().setLayout(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed finishes the activity, so this transition replaces the default
        // closing animation.
        overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down);
    }

}
