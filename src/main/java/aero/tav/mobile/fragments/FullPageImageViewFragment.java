/*
 * Builds a full-screen frame with one centred image in code, and Picasso loads the URL into the
 * image asynchronously.
 */
package aero.tav.mobile.fragments;

import android.app.DialogFragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

/**
 * Shows one image on a black screen; a tap closes it. One instance is reused, so the URL is read
 * each time the view is created.
 */
public class FullPageImageViewFragment extends DialogFragment {

	/**
	 * Set before the dialog is shown, and read again in every onCreateView.
	 */
	private String imageURL;

	public void setImageURL(String imageURL) {
		this.imageURL = imageURL;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		FrameLayout layout = new FrameLayout(getActivity());
		layout.setBackgroundColor(Color.BLACK);

		ImageView imageView = new ImageView(getActivity());
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		layout.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		// The frame fills the dialog and an ImageView is not clickable by default, so a tap
		// anywhere reaches this listener.
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		// A null or empty URL leaves only the black frame.
		if (imageURL != null && imageURL.length() > 0) {
			Picasso.with(getActivity()).load(imageURL).into(imageView);
		}
		return layout;
	}
}
