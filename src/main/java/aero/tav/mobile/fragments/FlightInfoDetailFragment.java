/*
 * Inflates the flight info detail layout and records the hosting activity and its application
 * object. It attaches no data or listeners to the inflated view.
 */
package aero.tav.mobile.fragments;

import aero.tav.mobile.R;
import aero.tav.mobile.TavMobileApplication;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class FlightInfoDetailFragment extends Fragment {
    private TavMobileApplication tavMobileApplication;
    private Activity currentActivity;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewInfo = inflater.inflate(R.layout.fragment_flightinfodetail, container, false);
        // The cast requires the app's Application class to be TavMobileApplication; otherwise it
        // throws ClassCastException.
        tavMobileApplication = (TavMobileApplication) getActivity().getApplication();
        currentActivity = getActivity();


        return viewInfo;
    }

}
