/*
 * Fetches car park occupancy over HTTP and writes it into a fixed grid of text views: four colour
 * totals, plus red, blue and yellow counts for each of four floors. A fetch starts in onCreateView
 * if the fragment is already visible, and again each time it becomes visible once an activity is
 * known. The task reports back through onTaskFinished, which reads the task's list and looks up
 * each number by colour name and floor name. The views are held in static fields, so they are
 * shared by every instance and by the static updateContent, which tints the divider with the
 * selected airport's colour.
 */
package aero.tav.mobile.fragments;

import aero.tav.mobile.R;
import aero.tav.mobile.TavMobileApplication;
import aero.tav.mobile.TavMobileManager;
import aero.tav.mobile.models.CarParkStatus;
import aero.tav.mobile.models.Floor;
import aero.tav.mobile.tasks.GetCarParkStatusHttpTask;
import aero.tav.mobile.tasks.Task;
import aero.tav.mobile.tasks.TaskObserver;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Car Park Status
 * 
 */
public class CarParkStatusFragment extends Fragment implements TaskObserver {

	private TavMobileApplication tavMobileApplication;
	/**
	 * Set in onCreateView; setUserVisibleHint treats a non-null value as the sign that a fetch can
	 * start.
	 */
	private Activity currentActivity;

	/**
	 * Static, so these hold the views from the most recent onCreateView; every write to them is
	 * null-checked because they stay null until the first onCreateView.
	 */
	private static TextView blackTotalTextView;
	private static TextView redTotalTextView;
	private static TextView yellowTotalTextView;
	private static TextView blueTotalTextView;

	private static TextView floorOneRedLabelTextView;
	private static TextView floorOneBlueLabelTextView;
	private static TextView floorOneYellowLabelTextView;

	private static TextView floorTwoRedLabelTextView;
	private static TextView floorTwoBlueLabelTextView;
	private static TextView floorTwoYellowLabelTextView;

	private static TextView floorThreeRedLabelTextView;
	private static TextView floorThreeBlueLabelTextView;
	private static TextView floorThreeYellowLabelTextView;

	private static TextView floorFourRedLabelTextView;
	private static TextView floorFourBlueLabelTextView;
	private static TextView floorFourYellowLabelTextView;

	private static View carparkstatusVerticallineView;

	private GetCarParkStatusHttpTask getCarParkStatusHttpTask;

	/**
	 * Starts empty in onCreateView and is replaced by the task's list on each successful fetch.
	 */
	private ArrayList<CarParkStatus> carParkStatus;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View rootView = inflater.inflate(R.layout.fragment_carparkstatus, container, false);
		tavMobileApplication = (TavMobileApplication) getActivity().getApplication();
		currentActivity = getActivity();
		carParkStatus = new ArrayList<CarParkStatus>();

		carparkstatusVerticallineView = rootView.findViewById(R.id.carparkstatusVerticallineView);

		blackTotalTextView = (TextView) rootView.findViewById(R.id.blackTotalTextView);
		redTotalTextView = (TextView) rootView.findViewById(R.id.redTotalTextView);
		yellowTotalTextView = (TextView) rootView.findViewById(R.id.yellowTotalTextView);
		blueTotalTextView = (TextView) rootView.findViewById(R.id.blueTotalTextView);

		floorOneRedLabelTextView = (TextView) rootView.findViewById(R.id.floorTwoRedLabelTextView);
		floorOneBlueLabelTextView = (TextView) rootView.findViewById(R.id.floorOneBlueLabelTextView);
		floorOneYellowLabelTextView = (TextView) rootView.findViewById(R.id.floorOneYellowLabelTextView);

		floorTwoRedLabelTextView = (TextView) rootView.findViewById(R.id.floorOneRedLabelTextView);
		floorTwoBlueLabelTextView = (TextView) rootView.findViewById(R.id.floorTwoBlueLabelTextView);
		floorTwoYellowLabelTextView = (TextView) rootView.findViewById(R.id.floorTwoYellowLabelTextView);

		floorThreeRedLabelTextView = (TextView) rootView.findViewById(R.id.floorThreeRedLabelTextView);
		floorThreeBlueLabelTextView = (TextView) rootView.findViewById(R.id.floorThreeBlueLabelTextView);
		floorThreeYellowLabelTextView = (TextView) rootView.findViewById(R.id.floorThreeYellowLabelTextView);

		floorFourRedLabelTextView = (TextView) rootView.findViewById(R.id.floorFourRedLabelTextView);
		floorFourBlueLabelTextView = (TextView) rootView.findViewById(R.id.floorFourBlueLabelTextView);
		floorFourYellowLabelTextView = (TextView) rootView.findViewById(R.id.floorFourYellowLabelTextView);

		// A visibility hint that arrived before this method ran found currentActivity null and
		// skipped its fetch, so a fragment that is already visible fetches here instead.
		if (getUserVisibleHint())
			getCarParkStatus();
		return rootView;
	}

	/**
	 * The status is fetched again each time the fragment becomes visible. The hint may arrive
	 * before onCreateView, which is why every view use below is null-checked; the fetch then
	 * waits for onCreateView, which needs the activity.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			if (currentActivity != null)
				getCarParkStatus();
			// Also runs before the view exists, in which case updateContent does nothing because
			// the divider is still null.
			updateContent();
		}
	}

	/**
	 * Static so it can be called without an instance; it recolours whichever divider the last
	 * onCreateView stored.
	 */
	public static void updateContent() {
		if (carparkstatusVerticallineView != null)
			carparkstatusVerticallineView.setBackgroundColor(TavMobileManager.getSelectedAirport().getRGBCode());
	}

	/**
	 * Each call builds a new task, so every switch to visible sends a new request, with both
	 * parser flags off. The loading text is in Turkish when the application language is "TR" and
	 * in English otherwise.
	 */
	private void getCarParkStatus() {
		getCarParkStatusHttpTask = new GetCarParkStatusHttpTask(currentActivity);
		getCarParkStatusHttpTask.setCurrentActivity(currentActivity);
		getCarParkStatusHttpTask.setIsFlightInfoParser(false);
		getCarParkStatusHttpTask.setIsXMLParser(false);
		getCarParkStatusHttpTask.start(getActivity(), this, true, (TavMobileManager.getApplicationLanguage().equals("TR") ? "Yükleniyor..." : "Loading..."), "", false);
	}

	@Override
	public void onTaskFinished(Task task, int status) {
		// Any other status leaves every label showing its previous text.
		if (status == TavMobileManager.TAV_MOBILE_CAR_PARK_STATUS_SUCCESS_CODE) {
			// The cast matches the task that getCarParkStatus starts with this fragment as its
			// observer.
			GetCarParkStatusHttpTask carParkStatusHttpTask = (GetCarParkStatusHttpTask) task;
			carParkStatus = carParkStatusHttpTask.getCurrentCarParkStatus();

			// The black total comes from the entry named "outdoor". Prefixing "" turns the int
			// into text, because setText(int) would treat the number as a string resource id.
			if (blackTotalTextView != null)
				blackTotalTextView.setText("" + getTotalFromColorName(carParkStatus, "outdoor"));
			if (redTotalTextView != null)
				redTotalTextView.setText("" + getTotalFromColorName(carParkStatus, "red"));
			if (yellowTotalTextView != null)
				yellowTotalTextView.setText("" + getTotalFromColorName(carParkStatus, "yellow"));
			if (blueTotalTextView != null)
				blueTotalTextView.setText("" + getTotalFromColorName(carParkStatus, "blue"));

			// Each floor label shows the count of the floor named FloorN within that colour's
			// entry; a missing colour or floor shows 0.
			if (floorOneRedLabelTextView != null)
				floorOneRedLabelTextView.setText("" + getPerFloorFromColorAndFloorName(carParkStatus, "red", "Floor1"));
			if (floorOneBlueLabelTextView != null)
				floorOneBlueLabelTextView.setText("" + getPerFloorFromColorAndFloorName(carParkStatus, "blue", "Floor1"));
			if (floorOneYellowLabelTextView != null)
				floorOneYellowLabelTextView.setText("" + getPerFloorFromColorAndFloorName(carParkStatus, "yellow", "Floor1"));

			if (floorTwoRedLabelTextView != null)
				floorTwoRedLabelTextView.setText("" + getPerFloorFromColorAndFloorName(carParkStatus, "red", "Floor2"));
			if (floorTwoBlueLabelTextView != null)
				floorTwoBlueLabelTextView.setText("" + getPerFloorFromColorAndFloorName(carParkStatus, "blue", "Floor2"));
			if (floorTwoYellowLabelTextView != null)
				floorTwoYellowLabelTextView.setText("" + getPerFloorFromColorAndFloorName(carParkStatus, "yellow", "Floor2"));

			if (floorThreeRedLabelTextView != null)
				floorThreeRedLabelTextView.setText("" + getPerFloorFromColorAndFloorName(carParkStatus, "red", "Floor3"));
			if (floorThreeBlueLabelTextView != null)
				floorThreeBlueLabelTextView.setText("" + getPerFloorFromColorAndFloorName(carParkStatus, "blue", "Floor3"));
			if (floorThreeYellowLabelTextView != null)
				floorThreeYellowLabelTextView.setText("" + getPerFloorFromColorAndFloorName(carParkStatus, "yellow", "Floor3"));

			if (floorFourRedLabelTextView != null)
				floorFourRedLabelTextView.setText("" + getPerFloorFromColorAndFloorName(carParkStatus, "red", "Floor4"));
			if (floorFourBlueLabelTextView != null)
				floorFourBlueLabelTextView.setText("" + getPerFloorFromColorAndFloorName(carParkStatus, "blue", "Floor4"));
			if (floorFourYellowLabelTextView != null)
				floorFourYellowLabelTextView.setText("" + getPerFloorFromColorAndFloorName(carParkStatus, "yellow", "Floor4"));
		}
	}

	/**
	 * Returns the total of the last entry whose colour name matches exactly and case-sensitively,
	 * or 0 if no entry matches. For example, entries red 40 and then red 55 give 55. An entry with
	 * a null colour name throws a NullPointerException.
	 */
	private int getTotalFromColorName(ArrayList<CarParkStatus> carParkStatusList, String colorName) {
		int total = 0;
		for (int i = 0; i < carParkStatusList.size(); i++) {
			if (carParkStatusList.get(i).getColorName().equals(colorName))
				total = carParkStatusList.get(i).getTotal();
		}
		return total;
	}

	/**
	 * Scans every entry of the given colour, and every floor inside each of those entries; the
	 * last matching floor wins. For example, red Floor2 = 12 followed later by red Floor2 = 7
	 * gives 7, and no match returns 0.
	 */
	private int getPerFloorFromColorAndFloorName(ArrayList<CarParkStatus> carParkStatusList, String colorName, String floorname) {
		int result = 0;
		for (int i = 0; i < carParkStatusList.size(); i++) {
			if (carParkStatusList.get(i).getColorName().equals(colorName)) {
				List<Floor> floors = carParkStatusList.get(i).getFloors();

				for (int j = 0; j < floors.size(); j++) {
					if (carParkStatusList.get(i).getFloors().get(j).getName().equals(floorname))
						result = carParkStatusList.get(i).getFloors().get(j).getCount();
				}
			}
		}
		return result;
	}
}
