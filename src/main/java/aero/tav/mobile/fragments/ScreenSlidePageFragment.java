/*
 * Defines one page of an image slider. newInstance stores a picture URL in the fragment's
 * arguments, and onCreateView inflates a layout with an image and a progress bar.
 */
package aero.tav.mobile.fragments;

import aero.tav.mobile.R;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

public class ScreenSlidePageFragment extends Fragment {
    /**
     * Bundle key for the picture URL. Arguments survive recreation of the fragment by the system,
     * unlike constructor parameters.
     */
    private static final String PIC_URL = "screenslidepagefragment.picurl";

    /**
     * Pages must be created here so that getArguments() is non-null in onCreateView.
     */
    public static ScreenSlidePageFragment newInstance(String picUrl) {
        Bundle arguments = new Bundle();
        arguments.putString(PIC_URL, picUrl);
        ScreenSlidePageFragment fragment = new ScreenSlidePageFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_screen_slide_page, container, false);

        ImageView imageView = (ImageView) view.findViewById(R.id.image);
        ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progress);

        // Throws if the fragment was built with the no-argument constructor, because there are
        // then no arguments.
        getArguments().getString(PIC_URL);

        return view;
    }
}
