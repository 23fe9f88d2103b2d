package aero.tav.mobile.components;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Pages to the left slide normally. The page to the right stays in place while it fades out and
 * shrinks toward MIN_SCALE.
 */
public class DepthPageTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.75f;

    @Override
    public void transformPage(View view, float position) {

        int pageWidth = view.getWidth();

        if (position < -1) { // [-Infinity,-1)
            // This page is way off-screen to the left.
            view.setAlpha(0);

        } else if (position <= 0) { // [-1,0]
            //Use the default slide transition when moving to the left page
            view.setAlpha(1);
            // Pages are reused, so values left over from the (0,1] branch must be reset here.
            view.setTranslationX(0);
            view.setScaleX(1);
            view.setScaleY(1);

        } else if (position <= 1) { // (0,1]

            // Bring the top layer out.
            view.setAlpha(1 - position);
            // Counteract the default slide transition
            view.setTranslationX(pageWidth * -position);

            // Scale down as moving out
            float scaleFactor = MIN_SCALE + (1 - MIN_SCALE) * (1 - Math.abs(position));
            // At position 0.5 the scale is 0.75 + 0.25 * 0.5 = 0.875 and alpha is 0.5. At position
            // 1 the page reaches MIN_SCALE with alpha 0.
            view.setScaleX(scaleFactor);
            view.setScaleY(scaleFactor);

        } else {
            // This page is way off-screen to the right.
            view.setAlpha(0);
        }
    }
}
