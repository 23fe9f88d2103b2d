// Replacement for fr.tvbarthel's BlurDialogFragment (fr.tvbarthel.lib.blurdialogfragment.BlurDialogFragment): a
// framework DialogFragment that, while it shows, lays a blurred (and, if asked, dimmed) picture of the activity
// behind its dialog. Subclasses tune it through the protected hooks below.
package fr.tvbarthel.lib.blurdialogfragment;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class BlurDialogFragment extends DialogFragment {

	private static final String TAG = "BlurDialogFragment";
	private static final int DIMMING_COLOR = Color.argb(100, 0, 0, 0);

	private ImageView blurredBackgroundView;

	public BlurDialogFragment() {
	}

	@Override
	public void onStart() {
		Dialog dialog = getDialog();
		if (dialog != null && dialog.getWindow() != null) {
			// The blurred picture does the dimming (or not), not the dialog window.
			dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		}
		if (blurredBackgroundView == null) {
			// The blur is made at once on the main thread and shown with no fade-in, whereas the
			// library blurs in a background task and animates the picture in.
			blurBehind();
		}
		super.onStart();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		removeBlur();
		super.onDismiss(dialog);
	}

	@Override
	public void onDestroyView() {
		removeBlur();
		super.onDestroyView();
	}

	protected boolean isDebugEnable() {
		return false;
	}

	protected boolean isActionBarBlurred() {
		return false;
	}

	protected float getDownScaleFactor() {
		return 4.0f;
	}

	protected int getBlurRadius() {
		return 8;
	}

	protected boolean isDimmingEnable() {
		return false;
	}

	/**
	 * Read by nobody: the blur is always done in plain Java, since RenderScript is deprecated and does not run
	 * under Robolectric.
	 */
	protected boolean isRenderScriptEnable() {
		return false;
	}

	private void blurBehind() {
		Activity activity = getActivity();
		if (activity == null) {
			return;
		}
		View decorView = activity.getWindow().getDecorView();
		if (!(decorView instanceof ViewGroup) || decorView.getWidth() == 0 || decorView.getHeight() == 0) {
			return;
		}
		long start = SystemClock.uptimeMillis();

		// Unless the action bar is blurred too, the picture starts below the status bar and the action bar.
		int top = 0;
		if (!isActionBarBlurred()) {
			Rect frame = new Rect();
			decorView.getWindowVisibleDisplayFrame(frame);
			top = Math.max(0, frame.top);
			ActionBar actionBar = activity.getActionBar();
			if (actionBar != null && actionBar.isShowing()) {
				top += actionBar.getHeight();
			}
		}
		float scale = Math.max(1f, getDownScaleFactor());
		int width = Math.max(1, (int) (decorView.getWidth() / scale));
		int height = Math.max(1, (int) ((decorView.getHeight() - top) / scale));
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.scale(1f / scale, 1f / scale);
		canvas.translate(0, -top);
		decorView.draw(canvas);

		int radius = Math.max(1, getBlurRadius());
		boxBlur(bitmap, radius);
		if (isDimmingEnable()) {
			new Canvas(bitmap).drawColor(DIMMING_COLOR);
		}

		blurredBackgroundView = new ImageView(activity);
		blurredBackgroundView.setScaleType(ImageView.ScaleType.FIT_XY);
		blurredBackgroundView.setImageBitmap(bitmap);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		layoutParams.topMargin = top;
		((ViewGroup) decorView).addView(blurredBackgroundView, layoutParams);

		if (isDebugEnable()) {
			Log.d(TAG, "blurred " + width + "x" + height + " (down scale " + scale + ", radius " + radius + ") in "
					+ (SystemClock.uptimeMillis() - start) + " ms");
		}
	}

	private void removeBlur() {
		if (blurredBackgroundView != null) {
			ViewGroup parent = (ViewGroup) blurredBackgroundView.getParent();
			if (parent != null) {
				parent.removeView(blurredBackgroundView);
			}
			blurredBackgroundView = null;
		}
	}

	/**
	 * Three box-blur passes in each direction, close to a Gaussian blur of the given radius.
	 */
	private static void boxBlur(Bitmap bitmap, int radius) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		int[] buffer = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		for (int pass = 0; pass < 3; pass++) {
			for (int y = 0; y < height; y++) {
				blurLine(pixels, buffer, y * width, 1, width, radius);
			}
			for (int x = 0; x < width; x++) {
				blurLine(buffer, pixels, x, width, height, radius);
			}
		}
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
	}

	private static void blurLine(int[] in, int[] out, int offset, int stride, int length, int radius) {
		int divisor = 2 * radius + 1;
		int a = 0, r = 0, g = 0, b = 0;
		for (int i = -radius; i <= radius; i++) {
			int pixel = in[offset + clamp(i, length) * stride];
			a += pixel >>> 24;
			r += (pixel >> 16) & 0xff;
			g += (pixel >> 8) & 0xff;
			b += pixel & 0xff;
		}
		for (int i = 0; i < length; i++) {
			out[offset + i * stride] = ((a / divisor) << 24) | ((r / divisor) << 16) | ((g / divisor) << 8) | (b / divisor);
			int leaving = in[offset + clamp(i - radius, length) * stride];
			int entering = in[offset + clamp(i + radius + 1, length) * stride];
			a += (entering >>> 24) - (leaving >>> 24);
			r += ((entering >> 16) & 0xff) - ((leaving >> 16) & 0xff);
			g += ((entering >> 8) & 0xff) - ((leaving >> 8) & 0xff);
			b += (entering & 0xff) - (leaving & 0xff);
		}
	}

	private static int clamp(int index, int length) {
		return index < 0 ? 0 : (index >= length ? length - 1 : index);
	}
}
