/*
 * configureMatrix is the only place the image is positioned. It scales the drawable to cover the
 * padded view, multiplies that scale by parallaxIntensity, and shifts the image by the current
 * tilt. It runs again whenever the image, the size, the intensity or the tilt changes. It changes
 * nothing until both a laid-out view and a drawable with an intrinsic size exist.
 * registerSensorManager and unregisterSensorManager must be called in pairs, because
 * onSensorChanged keeps arriving while the listener is registered.
 */
package aero.tav.mobile.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Background image that fills the view enlarged by the parallax intensity and shifts with the
 * device's tilt, read from the accelerometer while the sensor listener is registered.
 */
public class ParallaxImageView extends ImageView implements SensorEventListener {

	private final Matrix imageMatrix = new Matrix();
	private SensorManager sensorManager;
	private float parallaxIntensity = 1.2f;
	private float xTilt;
	private float yTilt;

	public ParallaxImageView(Context context) {
		super(context);
		init(context);
	}

	public ParallaxImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ParallaxImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		setScaleType(ScaleType.MATRIX);
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
	}

	public void registerSensorManager() {
		if (sensorManager == null) {
			return;
		}
		Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (accelerometer != null) {
			// SENSOR_DELAY_GAME delivers readings often, and every reading rebuilds the matrix.
			sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
		}
	}

	public void unregisterSensorManager() {
		if (sensorManager != null) {
			sensorManager.unregisterListener(this);
		}
	}

	/**
	 * 1 fills the view exactly and leaves no room to move; above 1 the image is enlarged by that
	 * factor and the extra part is the room it shifts in.
	 */
	public void setParallaxIntensity(float parallaxIntensity) {
		this.parallaxIntensity = Math.max(1f, parallaxIntensity);
		configureMatrix();
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// Acceleration along each axis is divided by gravity and clamped to -1..1. For example,
		// 4.9 m/s² gives about 0.5; a device lying flat reads close to 0 on both axes.
		xTilt = Math.max(-1f, Math.min(1f, event.values[0] / SensorManager.GRAVITY_EARTH));
		yTilt = Math.max(-1f, Math.min(1f, event.values[1] / SensorManager.GRAVITY_EARTH));
		configureMatrix();
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void setImageBitmap(Bitmap bitmap) {
		super.setImageBitmap(bitmap);
		configureMatrix();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		configureMatrix();
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		configureMatrix();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		configureMatrix();
	}

	private void configureMatrix() {
		Drawable drawable = getDrawable();
		int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
		if (drawable == null || viewWidth <= 0 || viewHeight <= 0) {
			return;
		}
		int drawableWidth = drawable.getIntrinsicWidth();
		int drawableHeight = drawable.getIntrinsicHeight();
		if (drawableWidth <= 0 || drawableHeight <= 0) {
			return;
		}

		// Cover scale times intensity. For example, a 1000×500 image in a 400×400 view takes
		// max(0.4, 0.8) = 0.8, and × 1.2 gives 0.96. The image is then 960×480, or 560 px wider
		// and 80 px taller than the view.
		float scale = Math.max((float) viewWidth / drawableWidth, (float) viewHeight / drawableHeight)
				* parallaxIntensity;
		float extraWidth = drawableWidth * scale - viewWidth;
		float extraHeight = drawableHeight * scale - viewHeight;

		imageMatrix.setScale(scale, scale);
		// Tilt 0 centres the image by shifting it half the extra. xTilt 1 shifts it by the full
		// extra width and -1 not at all, while yTilt moves it the opposite way. In the example
		// above, xTilt 0 gives -280 px.
		imageMatrix.postTranslate(-extraWidth / 2f * (1f + xTilt), -extraHeight / 2f * (1f - yTilt));
		setImageMatrix(imageMatrix);
	}
}
