/*
 * The list and its adapter share the work. The list checks that a group's row is on screen and
 * marks the group as animating in the adapter. getChildView then fills a StandInView with the real
 * child rows and starts a HeightAnimation on it. Per-group GroupInfo, kept by group position, is
 * the shared state. The animation's end listener clears that state and calls notifyDataSetChanged,
 * so the list asks for the real children again. Both methods act as plain expandGroup and
 * collapseGroup unless the adapter given to setAdapter extends AnimatedExpandableListAdapter.
 */
package aero.tav.mobile.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import java.util.ArrayList;
import java.util.List;

/**
 * ExpandableListView whose groups can open and close with their children sliding in and out.
 * While a group animates, its adapter shows one stand-in row that draws the real child rows and
 * grows or shrinks; the real rows come back when the animation ends. A group closed with
 * animation stays expanded in the list until its animation ends.
 */
public class AnimatedExpandableListView extends ExpandableListView {

	private static final int ANIMATION_DURATION = 300;

	private AnimatedExpandableListAdapter adapter;

	public AnimatedExpandableListView(Context context) {
		super(context);
	}

	public AnimatedExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AnimatedExpandableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setAdapter(ExpandableListAdapter adapter) {
		super.setAdapter(adapter);
		this.adapter = adapter instanceof AnimatedExpandableListAdapter ? (AnimatedExpandableListAdapter) adapter : null;
	}

	/**
	 * Returns what expandGroup returns: false when the group was already expanded.
	 */
	public boolean expandGroupWithAnimation(int groupPos) {
		if (adapter != null && isGroupRowOnScreen(groupPos)) {
			adapter.startAnimation(groupPos, true);
		}
		return expandGroup(groupPos);
	}

	/**
	 * Returns whether the group is still expanded; with animation it closes when the animation
	 * ends.
	 */
	public boolean collapseGroupWithAnimation(int groupPos) {
		// Collapsed groups, and groups whose row is not on screen, close at once with no
		// animation.
		if (adapter == null || !isGroupExpanded(groupPos) || !isGroupRowOnScreen(groupPos)) {
			return collapseGroup(groupPos);
		}
		adapter.startAnimation(groupPos, false);
		adapter.notifyDataSetChanged();
		return isGroupExpanded(groupPos);
	}

	/**
	 * A group whose row is off screen or at the very bottom has no visible children to animate.
	 */
	private boolean isGroupRowOnScreen(int groupPos) {
		int groupFlatPosition = getFlatListPosition(getPackedPositionForGroup(groupPos));
		// Converts the flat position into an index among the on-screen child views; for example,
		// flat position 12 with first visible position 9 is child 3.
		int childIndex = groupFlatPosition - getFirstVisiblePosition();
		if (groupFlatPosition == -1 || childIndex < 0 || childIndex >= getChildCount()) {
			return false;
		}
		// A row whose bottom reaches the list's height leaves no room below it for children to
		// appear.
		return getChildAt(childIndex).getBottom() < getHeight();
	}

	public static abstract class AnimatedExpandableListAdapter extends BaseExpandableListAdapter {

		private static final int STANDIN_CHILD_TYPE = 0;
		private static final int REAL_CHILD_TYPE = 1;

		/**
		 * Entries are created on first lookup by getGroupInfo and are never removed.
		 */
		private final SparseArray<GroupInfo> groupInfos = new SparseArray<GroupInfo>();

		public abstract View getRealChildView(int groupPosition, int childPosition, boolean isLastChild,
				View convertView, ViewGroup parent);

		public abstract int getRealChildrenCount(int groupPosition);

		private GroupInfo getGroupInfo(int groupPosition) {
			GroupInfo groupInfo = groupInfos.get(groupPosition);
			if (groupInfo == null) {
				groupInfo = new GroupInfo();
				groupInfos.put(groupPosition, groupInfo);
			}
			return groupInfo;
		}

		private void startAnimation(int groupPosition, boolean expanding) {
			GroupInfo groupInfo = getGroupInfo(groupPosition);
			groupInfo.animating = true;
			groupInfo.expanding = expanding;
		}

		private void stopAnimation(int groupPosition) {
			getGroupInfo(groupPosition).animating = false;
		}

		@Override
		public final int getChildType(int groupPosition, int childPosition) {
			return getGroupInfo(groupPosition).animating ? STANDIN_CHILD_TYPE : REAL_CHILD_TYPE;
		}

		@Override
		public final int getChildTypeCount() {
			return 2;
		}

		/**
		 * While the group animates, its one stand-in row takes the place of its children.
		 */
		@Override
		public final int getChildrenCount(int groupPosition) {
			if (getGroupInfo(groupPosition).animating) {
				return 1;
			}
			return getRealChildrenCount(groupPosition);
		}

		@Override
		public final View getChildView(final int groupPosition, int childPosition, boolean isLastChild,
				View convertView, ViewGroup parent) {
			final GroupInfo groupInfo = getGroupInfo(groupPosition);
			if (!groupInfo.animating) {
				return getRealChildView(groupPosition, childPosition, isLastChild, convertView, parent);
			}

			if (!(convertView instanceof StandInView)) {
				convertView = new StandInView(parent.getContext());
				convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
			}
			final StandInView standInView = (StandInView) convertView;
			final ExpandableListView listView = (ExpandableListView) parent;
			// getChildView runs again on each layout pass during the animation, so the rows are
			// rebuilt every time; the state checks below keep a running animation from restarting.
			standInView.clearRows();
			standInView.setDivider(listView.getDivider(), parent.getMeasuredWidth(), listView.getDividerHeight());

			int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
			int totalHeight = 0;
			int realChildrenCount = getRealChildrenCount(groupPosition);
			for (int i = 0; i < realChildrenCount; i++) {
				View row = getRealChildView(groupPosition, i, i == realChildrenCount - 1, null, parent);
				ViewGroup.LayoutParams layoutParams = row.getLayoutParams();
				// A row with a fixed positive height is measured to exactly that height; any other
				// row is measured to its content.
				int heightSpec = layoutParams != null && layoutParams.height > 0
						? View.MeasureSpec.makeMeasureSpec(layoutParams.height, View.MeasureSpec.EXACTLY)
						: View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
				row.measure(widthSpec, heightSpec);
				totalHeight += row.getMeasuredHeight() + listView.getDividerHeight();
				standInView.addRow(row);
				// Rows past the bottom of the list are not drawn; their height is estimated
				if (totalHeight >= parent.getHeight()) {
					// The rows left are estimated at the average measured height. For example,
					// after 4 of 10 rows reach 800 px, 6 × 200 = 1200 px is added, for 2000 px in
					// total.
					totalHeight += (realChildrenCount - i - 1) * (totalHeight / (i + 1));
					break;
				}
			}

			// The state check leaves a running animation alone across repeated calls; switching
			// direction midway starts a new animation because the state no longer matches.
			if (groupInfo.expanding && standInView.state != StandInView.EXPANDING) {
				HeightAnimation animation = new HeightAnimation(standInView, 0, totalHeight, groupInfo);
				animation.setAnimationListener(new AnimationEndListener() {
					@Override
					public void onAnimationEnd(Animation animation) {
						stopAnimation(groupPosition);
						groupInfo.standInHeight = -1;
						standInView.state = StandInView.IDLE;
						notifyDataSetChanged();
					}
				});
				standInView.state = StandInView.EXPANDING;
				standInView.startAnimation(animation);
			} else if (!groupInfo.expanding && standInView.state != StandInView.COLLAPSING) {
				// standInHeight is -1 unless an expand was under way; in that case the collapse
				// starts from the height the expand reached instead of from the full height.
				if (groupInfo.standInHeight == -1) {
					groupInfo.standInHeight = totalHeight;
				}
				HeightAnimation animation = new HeightAnimation(standInView, groupInfo.standInHeight, 0, groupInfo);
				animation.setAnimationListener(new AnimationEndListener() {
					@Override
					public void onAnimationEnd(Animation animation) {
						stopAnimation(groupPosition);
						groupInfo.standInHeight = -1;
						standInView.state = StandInView.IDLE;
						// The group actually closes only here, after its children have shrunk to
						// nothing.
						listView.collapseGroup(groupPosition);
						notifyDataSetChanged();
					}
				});
				standInView.state = StandInView.COLLAPSING;
				standInView.startAnimation(animation);
			}
			return convertView;
		}
	}

	private static class GroupInfo {
		boolean animating = false;
		boolean expanding = false;
		/**
		 * -1 means no height has been recorded.
		 */
		int standInHeight = -1;
	}

	private static abstract class AnimationEndListener implements Animation.AnimationListener {
		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}
	}

	/**
	 * Changes the stand-in row's height from one value to another.
	 */
	private static class HeightAnimation extends Animation {
		private final View view;
		private final int startHeight;
		private final int deltaHeight;
		private final GroupInfo groupInfo;

		HeightAnimation(View view, int startHeight, int endHeight, GroupInfo groupInfo) {
			this.view = view;
			this.startHeight = startHeight;
			this.deltaHeight = endHeight - startHeight;
			this.groupInfo = groupInfo;
			// The start height is applied at once, so the first frame does not show the row's
			// previous height.
			view.getLayoutParams().height = startHeight;
			view.requestLayout();
			setDuration(ANIMATION_DURATION);
		}

		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			super.applyTransformation(interpolatedTime, t);
			// For example, from 0 to 600 px, an interpolatedTime of 0.25 gives 150 px.
			int height = startHeight + (int) (deltaHeight * interpolatedTime);
			view.getLayoutParams().height = height;
			// A collapse started in the middle of an expand starts from the height reached
			groupInfo.standInHeight = height;
			view.requestLayout();
		}
	}

	/**
	 * Row that draws the real child rows one under the other, cut to its own height.
	 */
	private static class StandInView extends View {
		static final int IDLE = 0;
		static final int EXPANDING = 1;
		static final int COLLAPSING = 2;

		int state = IDLE;
		private final List<View> rows = new ArrayList<View>();
		private Drawable divider;
		private int dividerWidth;
		private int dividerHeight;

		StandInView(Context context) {
			super(context);
		}

		void setDivider(Drawable divider, int dividerWidth, int dividerHeight) {
			this.divider = divider;
			this.dividerWidth = dividerWidth;
			this.dividerHeight = dividerHeight;
		}

		void addRow(View row) {
			// Every row is laid out at the origin; dispatchDraw moves the canvas down for each row
			// instead.
			row.layout(0, 0, row.getMeasuredWidth(), row.getMeasuredHeight());
			rows.add(row);
		}

		void clearRows() {
			rows.clear();
		}

		@Override
		protected void dispatchDraw(Canvas canvas) {
			canvas.save();
			// Clipping to the current height hides the rows below it, which makes the children
			// seem to slide open or shut.
			canvas.clipRect(0, 0, getWidth(), getHeight());
			for (View row : rows) {
				row.draw(canvas);
				canvas.translate(0, row.getMeasuredHeight());
				if (divider != null && dividerHeight > 0) {
					divider.setBounds(0, 0, dividerWidth, dividerHeight);
					divider.draw(canvas);
				}
				// The canvas moves by dividerHeight even when there is no divider drawable, so the
				// drawn spacing matches the totals computed in getChildView.
				canvas.translate(0, dividerHeight);
			}
			canvas.restore();
		}
	}
}
