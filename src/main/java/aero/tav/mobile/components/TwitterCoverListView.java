/*
 * Adds an ImageView as the first, non-selectable header row at construction and resizes it only
 * through its layout params. While the first row is visible, a touch-driven pull past the top
 * grows the header by half the pulled distance, up to twice its base height. On finger up or
 * cancel, a short animator shrinks the header back to the base height, and the event still goes on
 * to ListView's own handling.
 */
package aero.tav.mobile.components;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;

/**
 * List with a cover image as its first row. Pulling the list down at its top stretches the cover,
 * and it springs back when the finger is lifted.
 */
public class TwitterCoverListView extends ListView {

	private static final int COVER_HEIGHT_DP = 200;

	private ImageView headerImageView;
	private int headerHeight;
	private int maxHeaderHeight;

	public TwitterCoverListView(Context context) {
		super(context);
		init(context);
	}

	public TwitterCoverListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public TwitterCoverListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		// The base height is 200 dp in pixels, for example 400 px at density 2, which makes the
		// cap 800 px.
		headerHeight = (int) (COVER_HEIGHT_DP * context.getResources().getDisplayMetrics().density);
		maxHeaderHeight = headerHeight * 2;

		headerImageView = new ImageView(context);
		headerImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// AbsListView.LayoutParams are needed for a list row, and their height is the value
		// setCoverHeight changes later.
		headerImageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, headerHeight));
		// Added before any adapter is set, as older platforms require
		addHeaderView(headerImageView, null, false);
	}

	public void setHeaderImage(Bitmap bitmap) {
		headerImageView.setImageBitmap(bitmap);
	}

	@Override
	protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
			int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
		// A pull past the top while the cover is on screen stretches the cover instead
		if (isTouchEvent && deltaY < 0 && getFirstVisiblePosition() == 0) {
			int currentHeight = headerImageView.getLayoutParams().height;
			if (currentHeight < maxHeaderHeight) {
				// deltaY is negative for a downward pull, so subtracting half of it grows the
				// cover. Example: height 400 and deltaY -30 give 415. Returning without calling
				// super skips the list's own overscroll for this step. Once the cap is reached,
				// pulls fall through to super.
				setCoverHeight(Math.min(maxHeaderHeight, currentHeight - deltaY / 2));
				return true;
			}
		}
		return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX,
				maxOverScrollY, isTouchEvent);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
				&& headerImageView.getLayoutParams().height > headerHeight) {
			// Animates from the stretched height back to the base height over 300 ms, sending each
			// frame through setCoverHeight.
			ValueAnimator animator = ValueAnimator.ofInt(headerImageView.getLayoutParams().height, headerHeight);
			animator.setDuration(300);
			animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					setCoverHeight((Integer) animation.getAnimatedValue());
				}
			});
			animator.start();
		}
		return super.onTouchEvent(ev);
	}

	private void setCoverHeight(int height) {
		// Changing the height in the params has no effect until requestLayout makes the list lay
		// out the row again.
		headerImageView.getLayoutParams().height = height;
		headerImageView.requestLayout();
	}
}
