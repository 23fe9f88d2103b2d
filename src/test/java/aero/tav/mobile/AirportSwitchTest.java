/*
 * Starts MainActivity on Ankara, then switches to IST and then ADB from the airport list on page
 * 0. After each switch it checks that the progress dialog closes, page 1 shows, preferences hold
 * the airport's menu and page cache, and the city, background and temperature update. A last
 * switch to IST with an activity recreate checks that a switch survives recreation.
 */
package aero.tav.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import aero.tav.mobile.models.Airport;

import android.app.Dialog;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

/** C1: choosing an airport, and choosing another in the same run. */
public class AirportSwitchTest extends MainScreenJobTest {

	@Test
	public void eachSwitchLoadsTheAirportAndRefreshesThePages() throws Exception {
		tourSeen();
		MainActivity activity = launch();
		// Waiting for the starting airport's background file makes sure the start-up load has
		// ended before the first assertions.
		waitFor(() -> new File(activity.getExternalFilesDir(null), "background_ESB.png").length() > 0);
		TextView city = (TextView) onCentre(1, R.id.airportCityNameTextView);
		TextView temperature = (TextView) onCentre(1, R.id.temperaturelabelTextView);
		ImageView background = (ImageView) activity.findViewById(android.R.id.background);
		assertEquals("ANKARA", city.getText().toString());

		for (String code : new String[] { "IST", "ADB" }) {
			MainActivity.moveUp();
			ListView airports = (ListView) onPage(activity, 0, R.id.listviewresult);
			// scrolled down and back, only the chosen airport's row is marked and dimmed
			Runnable marked = () -> {
				for (int i = 0; i < airports.getChildCount(); i++) {
					String row = ((Airport) airports.getItemAtPosition(airports.getFirstVisiblePosition() + i)).getCode();
					boolean chosen = row.equals(TavMobileManager.getSelectedAirport().getCode());
					// The chosen row must have an icon and an alpha of 0.7; every other row has no
					// icon and an alpha of 1, within 0.01.
					assertEquals(row, chosen, ((ImageView) airports.getChildAt(i).findViewById(R.id.airportIconImageView)).getDrawable() != null);
					assertEquals(row, chosen ? 0.7f : 1f, airports.getChildAt(i).getAlpha(), 0.01f);
				}
			};
			scroll(airports, true, marked);
			scroll(airports, false, marked);
			// Finds the row by code rather than by a fixed index, so the list order can change
			// without breaking the test.
			int position = 0;
			while (!((Airport) airports.getItemAtPosition(position)).getCode().equals(code))
				position++;
			Airport airport = (Airport) airports.getItemAtPosition(position);
			airports.performItemClick(null, position, airports.getItemIdAtPosition(position));
			// The dialog is captured right after the click; its closing marks the switch as
			// finished.
			Dialog progress = ShadowDialog.getLatestDialog();
			assertTrue(progress.isShowing());

			waitFor(() -> !progress.isShowing());
			assertEquals(1, pager(activity).getCurrentPage());
			assertEquals(code, TavMobileManager.getSelectedAirport().getCode());
			assertTrue(prefs().contains("UDKEY_MENU_LIST_" + code));
			// its bundled pages cached alone, one list per language
			assertEquals(2, new JSONArray(prefs().getString("UDKEY_CACHED_ALL_PAGES_" + code, null)).length());
			assertEquals(airport.getCityNameEN(), city.getText().toString());
			// the airport's own background, downloaded and shown
			File file = new File(activity.getExternalFilesDir(null), "background_" + code + ".png");
			// Compares the widths of the decoded file and the shown bitmap, as the check that this
			// airport's background is on screen.
			assertEquals(BitmapFactory.decodeFile(file.getPath()).getWidth(), ((BitmapDrawable) background.getDrawable()).getBitmap().getWidth());
			waitFor(() -> temperature.length() > 0);
		}

		// the device turned while the airport loads: the switch still ends
		MainActivity.moveUp();
		ListView airports = (ListView) onPage(activity, 0, R.id.listviewresult);
		int position = 0;
		while (!((Airport) airports.getItemAtPosition(position)).getCode().equals("IST"))
			position++;
		airports.performItemClick(null, position, airports.getItemIdAtPosition(position));
		Dialog progress = ShadowDialog.getLatestDialog();
		// The activity is recreated while the dialog is still up. ADB was the last choice, so
		// reading IST afterwards shows this switch completed.
		activity.recreate();
		waitFor(() -> !progress.isShowing());
		assertEquals("IST", TavMobileManager.getSelectedAirport().getCode());
	}
}
