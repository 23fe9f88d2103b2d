package aero.tav.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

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
	public void eachSwitchLoadsTheAirportAndRefreshesThePages() {
		tourSeen();
		MainActivity activity = launch();
		waitFor(() -> new File(activity.getExternalFilesDir(null), "background_ESB.png").length() > 0);
		TextView city = (TextView) onCentre(1, R.id.airportCityNameTextView);
		TextView temperature = (TextView) onCentre(1, R.id.temperaturelabelTextView);
		ImageView background = (ImageView) activity.findViewById(android.R.id.background);
		assertEquals("ANKARA", city.getText().toString());

		for (String code : new String[] { "IST", "ADB" }) {
			MainActivity.moveUp();
			ListView airports = (ListView) onPage(activity, 0, R.id.listviewresult);
			int position = 0;
			while (!((Airport) airports.getItemAtPosition(position)).getCode().equals(code))
				position++;
			Airport airport = (Airport) airports.getItemAtPosition(position);
			airports.performItemClick(null, position, airports.getItemIdAtPosition(position));
			Dialog progress = ShadowDialog.getLatestDialog();
			assertTrue(progress.isShowing());

			waitFor(() -> !progress.isShowing());
			assertEquals(1, pager(activity).getCurrentPage());
			assertEquals(code, TavMobileManager.getSelectedAirport().getCode());
			assertTrue(prefs().contains("UDKEY_MENU_LIST_" + code));
			assertEquals(airport.getCityNameEN(), city.getText().toString());
			// the airport's own background, downloaded and shown
			File file = new File(activity.getExternalFilesDir(null), "background_" + code + ".png");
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
		activity.recreate();
		waitFor(() -> !progress.isShowing());
		assertEquals("IST", TavMobileManager.getSelectedAirport().getCode());
	}
}
