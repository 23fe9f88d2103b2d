/*
 * Displays one prompt text passed in through the fragment's arguments bundle. getFragment builds
 * the instance and stores the text under "promptText", and onCreateView reads it back into the
 * welcomePrompt view.
 */
package aero.tav.mobile.fragments;

import aero.tav.mobile.R;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class WelcomePageFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_welcome_page, container, false);

        TextView welcomePrompt = (TextView) rootView.findViewById(R.id.welcomePrompt);
        // Reads the arguments without a null check, so instances must come from getFragment;
        // arguments survive fragment recreation, unlike constructor parameters.
        welcomePrompt.setText(getArguments().getString("promptText"));

        return rootView;
    }

    public static WelcomePageFragment getFragment (String promptText) {
        WelcomePageFragment fragment = new WelcomePageFragment();

        Bundle arguments = new Bundle();
        arguments.putString("promptText", promptText);
        fragment.setArguments(arguments);

        return fragment;
    }
}
