/*
 * Lays every child out at the pager's full size, child i at i times the height, and shows one page
 * by setting the vertical scroll offset. currentPage is the page the scroll rests on or heads for;
 * snapToPage sets it and animates the offset, and onSizeChanged applies it again when the height
 * changes. Touch handling takes a vertical drag away from the children in onInterceptTouchEvent,
 * follows the finger in onTouchEvent, and on release picks a page from the fling speed or the
 * nearest page. Disabling paging stops both touch methods but leaves snapToPage working.
 */
package aero.tav.mobile.components;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

/**
 * Stacks its children as full-size pages one under the other and pages between them vertically,
 * by a vertical swipe (while paging is enabled) or by snapToPage. Page numbers outside the pages
 * are clamped to the first or last page.
 */
public class VerticalPager extends ViewGroup {

	private static final int SNAP_DURATION = 300;

	/**
	 * Index of the page shown or being snapped to; snapToPage keeps it between 0 and the last
	 * child.
	 */
	private int currentPage = 0;
	private boolean pagingEnabled = true;
	private ValueAnimator scrollAnimator;

	private VelocityTracker velocityTracker;
	private final int touchSlop;
	private final int minimumFlingVelocity;
	/**
	 * Set once a drag passes the slop. While it is true, the pager receives the gesture instead of
	 * a child.
	 */
	private boolean isBeingDragged = false;
	private float initialMotionX;
	private float initialMotionY;
	/**
	 * Y of the previous move event; the pager scrolls by the difference between events.
	 */
	private float lastMotionY;

	public VerticalPager(Context context) {
		this(context, null);
	}

	public VerticalPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		touchSlop = configuration.getScaledTouchSlop();
		minimumFlingVelocity = configuration.getScaledMinimumFlingVelocity();
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public void setPagingEnabled(boolean pagingEnabled) {
		this.pagingEnabled = pagingEnabled;
	}

	/**
	 * Scrolls to the page over the given milliseconds; the current page changes at once.
	 */
	public void snapToPage(int page, int duration) {
		// Clamps out-of-range pages. Example: with 3 children, page 5 gives 2 and page -1 gives 0.
		// With no children, min(page, -1) is at most -1, and max then gives 0.
		currentPage = Math.max(0, Math.min(page, getChildCount() - 1));
		// A running snap is cancelled so that two animators never drive scrollTo at once.
		if (scrollAnimator != null) {
			scrollAnimator.cancel();
		}
		int targetY = currentPage * getHeight();
		// Jumps without animating when no duration is given or the view is already there. Before
		// layout the height is 0, so targetY is 0, and onSizeChanged later moves to the right
		// page.
		if (duration <= 0 || getScrollY() == targetY) {
			scrollTo(0, targetY);
			return;
		}
		scrollAnimator = ValueAnimator.ofInt(getScrollY(), targetY);
		scrollAnimator.setDuration(duration);
		scrollAnimator.setInterpolator(new DecelerateInterpolator());
		scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				scrollTo(0, (Integer) animation.getAnimatedValue());
			}
		});
		scrollAnimator.start();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		// Every child is forced to exactly the pager's size whatever its own params ask for, so
		// each one fills one page.
		int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(childWidthSpec, childHeightSpec);
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// With a height of 1000, the third child spans 2000 to 3000 and is shown at scrollY
			// 2000.
			child.layout(0, i * height, width, (i + 1) * height);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// A size change moves the page boundaries, so any snap is dropped and the scroll jumps to
		// the current page at the new height.
		if (scrollAnimator != null) {
			scrollAnimator.cancel();
		}
		scrollTo(0, currentPage * h);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!pagingEnabled) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			initialMotionX = ev.getX();
			initialMotionY = ev.getY();
			lastMotionY = initialMotionY;
			// A new gesture never starts out dragging.
			isBeingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = Math.abs(ev.getX() - initialMotionX);
			float dy = Math.abs(ev.getY() - initialMotionY);
			// Only a mostly vertical drag is taken from the children
			if (dy > touchSlop && dy > dx) {
				startDrag(ev);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			isBeingDragged = false;
			break;
		}
		// Returning true takes the rest of the gesture away from the child and sends it to
		// onTouchEvent.
		return isBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!pagingEnabled) {
			return false;
		}
		// The tracker lives for one gesture, and endDrag recycles it.
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);

		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			initialMotionX = ev.getX();
			initialMotionY = ev.getY();
			lastMotionY = initialMotionY;
			break;
		case MotionEvent.ACTION_MOVE:
			// Only vertical distance counts on this path, which is reached when no child took the
			// down event.
			if (!isBeingDragged && Math.abs(ev.getY() - initialMotionY) > touchSlop) {
				startDrag(ev);
			}
			if (isBeingDragged) {
				int maxScrollY = Math.max(0, (getChildCount() - 1) * getHeight());
				// A finger moving up lowers Y and raises the offset. Example: lastMotionY 500, Y
				// 450 and scrollY 1000 give 1050. The clamp keeps the offset between the first
				// page's top and the last page's top.
				int scrollY = (int) (getScrollY() + lastMotionY - ev.getY());
				scrollTo(0, Math.max(0, Math.min(scrollY, maxScrollY)));
				lastMotionY = ev.getY();
			}
			break;
		case MotionEvent.ACTION_UP:
			if (isBeingDragged) {
				// Velocity is in pixels per second, and a positive value means the finger moved
				// down.
				velocityTracker.computeCurrentVelocity(1000);
				float velocityY = velocityTracker.getYVelocity();
				int page;
				// A fast downward fling goes back one page only if the content has already moved
				// toward the previous page. A fast upward fling goes forward only if it has moved
				// toward the next page. Otherwise the nearest page wins. Example: height 1000,
				// page 1, scrollY 1400 and a slow release give round(1.4) = 1, while a fast upward
				// fling gives 2.
				if (velocityY > minimumFlingVelocity && getScrollY() < currentPage * getHeight()) {
					page = currentPage - 1;
				} else if (velocityY < -minimumFlingVelocity && getScrollY() > currentPage * getHeight()) {
					page = currentPage + 1;
				} else {
					page = Math.round((float) getScrollY() / getHeight());
				}
				// snapToPage clamps, so a fling past the first or last page stays on it.
				snapToPage(page, SNAP_DURATION);
			}
			endDrag();
			break;
		case MotionEvent.ACTION_CANCEL:
			if (isBeingDragged) {
				// A cancelled drag returns to the page it was on.
				snapToPage(currentPage, SNAP_DURATION);
			}
			endDrag();
			break;
		}
		// Always consumes the event, so once the pager handles the down event it keeps receiving
		// the rest of the gesture.
		return true;
	}

	private void startDrag(MotionEvent ev) {
		isBeingDragged = true;
		// Resets the reference point to the present position, so the distance covered before the
		// drag began is not scrolled in one jump.
		lastMotionY = ev.getY();
		if (scrollAnimator != null) {
			scrollAnimator.cancel();
		}
		// Keeps ancestors from intercepting the rest of this gesture.
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
	}

	private void endDrag() {
		isBeingDragged = false;
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}
}
