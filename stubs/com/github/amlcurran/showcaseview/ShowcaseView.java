// Replacement for the changed ShowcaseView the code calls (com.github.amlcurran.showcaseview.ShowcaseView): an
// overlay over the whole activity that darkens it except for a circle around the target view, shows a title and a
// text, and has a forward button (id R.id.showcase_button), a previous button (id R.id.showcase_prev_button) and a
// close button (id android.R.id.closeButton). A click on any of the three goes to the click listener given to the
// Builder; the event listener hears when the overlay shows and hides. Colours come from the style given
// (android:colorBackground for the overlay, android:colorAccent for the ring, android:textColor for the texts).
package com.github.amlcurran.showcaseview;

import aero.tav.mobile.R;

import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.amlcurran.showcaseview.targets.ViewTarget;

import java.util.Arrays;

public class ShowcaseView extends RelativeLayout {

	private static final float SHOWCASE_RADIUS_DP = 48f;

	private final Activity activity;
	private final float density;
	private final LinearLayout textLayout;
	private final TextView titleTextView;
	private final TextView detailTextView;
	private final LinearLayout buttonLayout;
	private final ImageButton prevButton;
	private final ImageButton forwardButton;
	private final ImageButton closeButton;
	private final Paint overlayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path overlayPath = new Path();

	private ViewTarget target;
	private float scaleMultiplier = 1f;
	private OnShowcaseEventListener showcaseEventListener;
	private OnClickListener clickListener;

	ShowcaseView(Activity activity) {
		super(activity);
		this.activity = activity;
		density = activity.getResources().getDisplayMetrics().density;
		int margin = dp(20);

		overlayPaint.setColor(Color.argb(200, 0, 0, 0));
		ringPaint.setStyle(Paint.Style.STROKE);
		ringPaint.setStrokeWidth(dp(3));
		ringPaint.setColor(Color.WHITE);

		textLayout = new LinearLayout(activity);
		textLayout.setOrientation(LinearLayout.VERTICAL);
		textLayout.setPadding(margin, 0, margin, 0);
		titleTextView = new TextView(activity);
		titleTextView.setTypeface(Typeface.DEFAULT_BOLD);
		titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		detailTextView = new TextView(activity);
		detailTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		textLayout.addView(titleTextView);
		textLayout.addView(detailTextView);
		LayoutParams textParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		textParams.addRule(ALIGN_PARENT_TOP);
		addView(textLayout, textParams);

		OnClickListener buttonClick = new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (clickListener != null) {
					clickListener.onClick(view);
				}
			}
		};
		prevButton = newButton(R.id.showcase_prev_button, "Previous", buttonClick);
		forwardButton = newButton(R.id.showcase_button, "Next", buttonClick);
		buttonLayout = new LinearLayout(activity);
		buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
		buttonLayout.setGravity(Gravity.CENTER_VERTICAL);
		buttonLayout.addView(prevButton);
		buttonLayout.addView(forwardButton);
		LayoutParams buttonParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		buttonParams.addRule(ALIGN_PARENT_BOTTOM);
		buttonParams.addRule(ALIGN_PARENT_RIGHT);
		buttonParams.setMargins(margin, margin, margin, margin);
		addView(buttonLayout, buttonParams);

		closeButton = newButton(android.R.id.closeButton, "Close", buttonClick);
		LayoutParams closeParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		closeParams.addRule(ALIGN_PARENT_TOP);
		closeParams.addRule(ALIGN_PARENT_RIGHT);
		closeParams.setMargins(margin, margin * 2, margin, margin);
		addView(closeButton, closeParams);

		setClickable(true);
		setTextColor(Color.WHITE);
	}

	private ImageButton newButton(int id, String description, OnClickListener onClickListener) {
		ImageButton button = new ImageButton(activity);
		button.setId(id);
		button.setContentDescription(description);
		button.setBackground(null);
		button.setOnClickListener(onClickListener);
		return button;
	}

	private int dp(float value) {
		return Math.round(value * density);
	}

	private void setTextColor(int color) {
		titleTextView.setTextColor(color);
		detailTextView.setTextColor(color);
	}

	/**
	 * Adds the overlay at once with no fade-in, where the ShowcaseView library fades it in.
	 */
	private void show() {
		((ViewGroup) activity.getWindow().getDecorView()).addView(this,
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		if (showcaseEventListener != null) {
			showcaseEventListener.onShowcaseViewShow(this);
		}
	}

	/**
	 * Removes the overlay at once and calls both listener methods in a row, where the library
	 * fades it out first and calls onShowcaseViewDidHide only after the fade.
	 */
	public void hide() {
		if (getParent() == null) {
			return;
		}
		if (showcaseEventListener != null) {
			showcaseEventListener.onShowcaseViewHide(this);
		}
		((ViewGroup) getParent()).removeView(this);
		if (showcaseEventListener != null) {
			showcaseEventListener.onShowcaseViewDidHide(this);
		}
	}

	/**
	 * Moves the marking circle to the target at once (there is no animation).
	 */
	public void setShowcase(ViewTarget target, boolean animate) {
		this.target = target;
		requestLayout();
		invalidate();
	}

	public void setContentTitle(CharSequence title) {
		titleTextView.setText(title);
	}

	public void setContentText(CharSequence text) {
		detailTextView.setText(text);
	}

	/**
	 * Reads the platform attributes colorBackground, colorAccent and textColor from the style,
	 * where the library reads its own ShowcaseView style attributes.
	 */
	public void setStyle(int theme) {
		int[] attrs = { android.R.attr.colorBackground, android.R.attr.textColor, android.R.attr.colorAccent };
		Arrays.sort(attrs);
		TypedArray styled = activity.obtainStyledAttributes(theme, attrs);
		overlayPaint.setColor(styled.getColor(Arrays.binarySearch(attrs, android.R.attr.colorBackground), overlayPaint.getColor()));
		ringPaint.setColor(styled.getColor(Arrays.binarySearch(attrs, android.R.attr.colorAccent), ringPaint.getColor()));
		setTextColor(styled.getColor(Arrays.binarySearch(attrs, android.R.attr.textColor), titleTextView.getCurrentTextColor()));
		styled.recycle();
		invalidate();
	}

	public void setButtonPosition(RelativeLayout.LayoutParams layoutParams) {
		buttonLayout.setLayoutParams(layoutParams);
	}

	public void setButtonImage(int resId) {
		forwardButton.setImageResource(resId);
	}

	public void setPreviousButtonImage(int resId) {
		prevButton.setImageResource(resId);
	}

	public void setCloseButtonImage(int resId) {
		closeButton.setImageResource(resId);
	}

	public void showPrevButton() {
		prevButton.setVisibility(VISIBLE);
	}

	public void hidePrevButton() {
		prevButton.setVisibility(GONE);
	}

	public void showCloseButton() {
		closeButton.setVisibility(VISIBLE);
	}

	public void hideCloseButton() {
		closeButton.setVisibility(GONE);
	}

	private float showcaseRadius() {
		return SHOWCASE_RADIUS_DP * density * scaleMultiplier;
	}

	/**
	 * The target's centre in this view's coordinates, or null without a target (or a target view not made yet).
	 */
	private Point targetPoint() {
		Point point = target == null ? null : target.getPoint();
		if (point == null) {
			return null;
		}
		int[] location = new int[2];
		getLocationInWindow(location);
		point.offset(-location[0], -location[1]);
		return point;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// The texts go below the circle when the target is in the upper half, above it otherwise.
		Point point = targetPoint();
		float gap = dp(16);
		if (point == null) {
			textLayout.setTranslationY((getHeight() - textLayout.getHeight()) / 2f);
		} else if (point.y < getHeight() / 2) {
			textLayout.setTranslationY(point.y + showcaseRadius() + gap);
		} else {
			textLayout.setTranslationY(Math.max(0, point.y - showcaseRadius() - gap - textLayout.getHeight()));
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		overlayPath.reset();
		overlayPath.setFillType(Path.FillType.EVEN_ODD);
		overlayPath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
		Point point = targetPoint();
		if (point != null) {
			overlayPath.addCircle(point.x, point.y, showcaseRadius(), Path.Direction.CW);
		}
		canvas.drawPath(overlayPath, overlayPaint);
		if (point != null) {
			canvas.drawCircle(point.x, point.y, showcaseRadius(), ringPaint);
		}
		super.dispatchDraw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The overlay keeps touches from the screen behind it.
		return true;
	}

	public static class Builder {

		private final ShowcaseView showcaseView;

		/**
		 * The second argument is taken for the call's sake; this replacement has one look.
		 */
		public Builder(Activity activity, boolean useNewStyle) {
			showcaseView = new ShowcaseView(activity);
		}

		public Builder setTarget(ViewTarget target) {
			showcaseView.setShowcase(target, false);
			return this;
		}

		public Builder setContentTitle(CharSequence title) {
			showcaseView.setContentTitle(title);
			return this;
		}

		public Builder setContentText(CharSequence text) {
			showcaseView.setContentText(text);
			return this;
		}

		public Builder setStyle(int theme) {
			showcaseView.setStyle(theme);
			return this;
		}

		public Builder setShowcaseEventListener(OnShowcaseEventListener showcaseEventListener) {
			showcaseView.showcaseEventListener = showcaseEventListener;
			return this;
		}

		public Builder setOnClickListener(OnClickListener onClickListener) {
			showcaseView.clickListener = onClickListener;
			return this;
		}

		public Builder setScaleMultiplier(float scaleMultiplier) {
			showcaseView.scaleMultiplier = scaleMultiplier;
			return this;
		}

		/**
		 * Puts the overlay over the activity and answers it.
		 */
		public ShowcaseView build() {
			showcaseView.show();
			return showcaseView;
		}
	}
}
