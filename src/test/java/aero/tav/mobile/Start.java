/*
 * Runs the app once from the launcher for a person to watch. It launches MainActivity, then polls
 * until the start-up loading has stored the flight URL key in the airport preferences and written
 * the selected airport's background image. It then prints the texts of the centre pager's page
 * that holds the search field.
 */
package aero.tav.mobile;

import java.io.File;

import org.junit.Test;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;

import aero.tav.mobile.fragments.CentralCompositeFragment;

/**
 * The start (README): launches MainActivity from the launcher against the stand-in server, waits until the start-up
 * loading (menu, background image) is done and prints the texts of the home screen. Not part of the test run.
 */
public class Start extends JobTest {

	@Test
	public void start() {
		MainActivity activity = launch();
		waitFor(() -> activity.getSharedPreferences(TavMobileManager.TAV_MOBILE_AIRPORT_PREFS, Context.MODE_PRIVATE)
				.contains("FLIGHT_URL_ADDRESS_TEXT")
				&& new File(activity.getExternalFilesDir(null), "background_" + TavMobileManager.getSelectedAirport().getCode() + ".png").exists());
		ViewPager pager = CentralCompositeFragment.getSmartViewPager();
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			if (page.findViewById(R.id.searchEditText) != null)
				System.out.println("=== Home screen ===\n" + texts(page));
		}
	}
}
