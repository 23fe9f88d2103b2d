/*
 * Draws a pill-shaped switch whose colour and knob side follow the view's activated flag, and
 * keeps that flag in step with a stored setting chosen by the view's id. A click runs the click
 * listener first, and then performClick re-reads the setting through setState, so the drawing
 * shows what was stored rather than a local guess. The on colour is looked up from the selected
 * airport on every draw.
 */
package aero.tav.mobile.components;

import aero.tav.mobile.MainActivity;
import aero.tav.mobile.R;
import aero.tav.mobile.TavMobileBeaconsMonitoringService;
import aero.tav.mobile.TavMobileManager;
import aero.tav.mobile.models.Airport;
import aero.tav.mobile.models.User;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

/**
 * On/off switch of the settings page. Its id tells which stored setting it shows: campaigns
 * (advertisements), the guided tour or the profile's visibility. setState re-reads the setting.
 * A click on the campaign or profile switch changes that setting; the tour switch gets its click
 * listener from the activity. The switch is redrawn from the setting after every click.
 */
public class SettingsToggle extends View {

	private static final int OFF_COLOR = 0xFF9E9E9E;
	/**
	 * Used as the on colour while no airport is selected.
	 */
	private static final int DEFAULT_ON_COLOR = 0xFF4CAF50;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF trackRect = new RectF();

	public SettingsToggle(Context context) {
		super(context);
		init();
	}

	public SettingsToggle(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SettingsToggle(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Every constructor ends here. The listener acts only for the campaign and profile ids; a
	 * later setOnClickListener call from outside replaces it, because a View keeps a single click
	 * listener.
	 */
	private void init() {
		setClickable(true);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getId() == R.id.showAdvertisingToggleButton) {
					toggleAdvertising();
				} else if (getId() == R.id.showPersonalProfileButton) {
					toggleProfileVisibility();
				}
			}
		});
	}

	/**
	 * The view is activated while the setting is on.
	 */
	public void setState() {
		setActivated(readState());
		// Forces a redraw even when the flag did not change, so a newly selected airport colour
		// also shows.
		invalidate();
	}

	@Override
	public boolean performClick() {
		// super runs the click listener, which may already have written the new setting; setState
		// afterwards reads it back. Example: campaigns on, click, toggleAdvertising stores false,
		// setState reads false and the knob moves left.
		boolean handled = super.performClick();
		setState();
		return handled;
	}

	private boolean readState() {
		if (getId() == R.id.showAdvertisingToggleButton) {
			return TavMobileManager.checkIsAdvertisementActive();
		} else if (getId() == R.id.showGuideToggleButton) {
			return TavMobileManager.checkIsInitialView();
		} else if (getId() == R.id.showPersonalProfileButton) {
			return TavMobileManager.getTavMobileApplication()
					.getSharedPreferences(TavMobileManager.TAV_MOBILE_AIRPORT_PREFS, Context.MODE_PRIVATE)
					.getBoolean(TavMobileManager.UDKEY_SHOW_PROFILE, false);
		}
		// An id that matches no setting keeps the activated state the view already has, so
		// setState leaves it as it is.
		return isActivated();
	}

	/**
	 * Beacon monitoring runs while campaigns are on or the profile is public, as the activity
	 * decides at start.
	 */
	private void toggleAdvertising() {
		// The new state is the inverse of the stored value, not of the drawn one.
		boolean isAdvertisementActive = !TavMobileManager.checkIsAdvertisementActive();
		TavMobileManager.setAdvertisementState(isAdvertisementActive);

		Intent serviceIntent = new Intent(getContext(), TavMobileBeaconsMonitoringService.class);
		User user = TavMobileManager.getCurrentUser();
		// Turning on always starts the service. Turning off stops it only when there is no user or
		// the user's profile is not public, as the rule above says.
		if (isAdvertisementActive) {
			// From Android O on, a service started from the background must be started with
			// startForegroundService.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				getContext().startForegroundService(serviceIntent);
			} else {
				getContext().startService(serviceIntent);
			}
		} else if (user == null || !user.getIsPublic()) {
			getContext().stopService(serviceIntent);
		}
	}

	/**
	 * Needs a signed-in user. The stored flag changes at once; the server is told through the
	 * activity, which starts or stops beacon monitoring on its answer.
	 */
	private void toggleProfileVisibility() {
		if (TavMobileManager.getCurrentUser() == null) {
			TavMobileManager.displaytoastmessage(TavMobileManager.getTavMobileActivity(),
					TavMobileManager.getApplicationLanguage().equals("TR") ? "Bu ayar için lütfen giriş yapınız."
							: "Please sign in to change this setting.", false);
			return;
		}
		// For this id readState reads UDKEY_SHOW_PROFILE with a default of false, so a flag that
		// was never set becomes public on the first click.
		boolean isPublic = !readState();
		TavMobileManager.setProfileIsPublic(isPublic);
		MainActivity.setProfilePublicity(isPublic);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Asks for 52 by 28 dp, which is 104 by 56 px at density 2; resolveSize lets an exact or
		// smaller size from the parent win.
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension(resolveSize((int) (52 * density), widthMeasureSpec),
				resolveSize((int) (28 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float width = getWidth() - getPaddingLeft() - getPaddingRight();
		float height = getHeight() - getPaddingTop() - getPaddingBottom();
		// Padding larger than the view leaves no area to draw in.
		if (width <= 0 || height <= 0) {
			return;
		}
		// A radius of half the height makes both track ends full semicircles, and the knob is
		// drawn at 80% of that radius. Example: a height of 56 gives radius 28 and a knob radius
		// of 22.4.
		float radius = height / 2f;
		trackRect.set(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + width, getPaddingTop() + height);

		paint.setColor(isActivated() ? getOnColor() : OFF_COLOR);
		canvas.drawRoundRect(trackRect, radius, radius, paint);

		// While on, the knob sits at the right end, and while off at the left end, its centre one
		// radius in from that end.
		float knobCenterX = isActivated() ? trackRect.right - radius : trackRect.left + radius;
		paint.setColor(Color.WHITE);
		canvas.drawCircle(knobCenterX, trackRect.centerY(), radius * 0.8f, paint);
	}

	private int getOnColor() {
		Airport airport = TavMobileManager.getSelectedAirport();
		return airport != null ? airport.getRGBCode() : DEFAULT_ON_COLOR;
	}
}
