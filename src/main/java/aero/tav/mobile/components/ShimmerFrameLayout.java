/*
 * Paints a moving light band over whatever the children draw. startShimmerAnimation creates one
 * endless animator whose 0 to 1 progress is stored in shimmerProgress and triggers a redraw.
 * dispatchDraw then paints the band after the children, at a position derived from that progress.
 * stopShimmerAnimation, which also runs on detach, cancels and drops the animator, and a null
 * animator is what turns the band off.
 */
package aero.tav.mobile.components;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * FrameLayout that, while the shimmer runs, sweeps a band of light from left to right over its
 * children again and again.
 */
public class ShimmerFrameLayout extends FrameLayout {

	private static final int SHIMMER_DURATION = 1200;

	private final Paint shimmerPaint = new Paint();
	private ValueAnimator shimmerAnimator;
	private float shimmerProgress;

	public ShimmerFrameLayout(Context context) {
		super(context);
		setWillNotDraw(false);
	}

	public ShimmerFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
	}

	public ShimmerFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setWillNotDraw(false);
	}

	public void startShimmerAnimation() {
		// A second start while one is running is ignored, so only one animator ever updates the
		// progress.
		if (shimmerAnimator != null) {
			return;
		}
		shimmerAnimator = ValueAnimator.ofFloat(0f, 1f);
		shimmerAnimator.setDuration(SHIMMER_DURATION);
		shimmerAnimator.setRepeatCount(ValueAnimator.INFINITE);
		shimmerAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				shimmerProgress = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		shimmerAnimator.start();
	}

	public void stopShimmerAnimation() {
		if (shimmerAnimator != null) {
			shimmerAnimator.cancel();
			shimmerAnimator = null;
		}
		// Redraws once more so that the band, which dispatchDraw now skips, disappears at once.
		invalidate();
	}

	@Override
	protected void onDetachedFromWindow() {
		stopShimmerAnimation();
		super.onDetachedFromWindow();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (shimmerAnimator == null || getWidth() == 0) {
			return;
		}
		// The band is a third of the width wide and travels from fully left of the view to fully
		// right of it. Example: width 300 gives a band of 100, and progress 0 puts left at -100,
		// 0.5 at 100 and 1 at 300.
		float bandWidth = getWidth() / 3f;
		float left = -bandWidth + (getWidth() + bandWidth) * shimmerProgress;
		// A new gradient is built on every frame because its ends move with the band. It is fully
		// transparent at both ends and brightest in the middle.
		shimmerPaint.setShader(new LinearGradient(left, 0, left + bandWidth, 0,
				new int[] { 0x00FFFFFF, 0x80FFFFFF, 0x00FFFFFF }, null, Shader.TileMode.CLAMP));
		canvas.drawRect(left, 0, left + bandWidth, getHeight(), shimmerPaint);
	}
}
