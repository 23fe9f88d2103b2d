/*
 * Shared helpers for the main-screen job tests. tourSeen marks the first-run tour as done before
 * launch, and serverFlight fetches a live departure list and parses it with the app's own parser.
 * onPage and onCentre look views up on the vertical pager's three pages and on the centre pager's
 * three items. panelSettled blocks until the slide-up panel has no running animation, so checks on
 * its visibility see its final state.
 */
package aero.tav.mobile;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Scanner;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import aero.tav.mobile.components.VerticalPager;
import aero.tav.mobile.fragments.CentralCompositeFragment;
import aero.tav.mobile.models.Flight;

import android.view.View;

/** Helpers of the start, navigation, deep-link, home and airport job tests. */
public abstract class MainScreenJobTest extends JobTest {

	/** The first-run tour would cover the screen: marks it seen, as its end does. */
	static void tourSeen() {
		// The tests call this before launch; a false value under the initial-view key is what
		// stands for a tour already seen.
		prefs().edit().putBoolean(TavMobileManager.UDKEY_INITIALVIEW_KEY, false).commit();
	}

	/** A departing international flight of ESB as the server lists it now, parsed as the app parses it. */
	static Flight serverFlight() throws Exception {
		TavMobileManager.setTavMobileApplication((TavMobileApplication) RuntimeEnvironment.getApplication());
		try (InputStream in = new URL("http://mobileapi.airportguide.example/tavmobile/ESB/INT/DEP.json").openStream()) {
			// With the \\A delimiter, Scanner returns the whole stream as one token, so the full
			// JSON body is parsed at once; get(0) throws if the server lists no flights.
			ArrayList<Flight> flights = TavMobileManager.parseFlights(
					new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getJSONArray("flights"));
			return flights.get(0);
		}
	}

	static VerticalPager pager(MainActivity activity) {
		return (VerticalPager) activity.findViewById(R.id.pager);
	}

	/** The view of the id on the page of the vertical pager (0 airports, 1 centre, 2 tools). */
	static View onPage(MainActivity activity, int page, int id) {
		return pager(activity).getChildAt(page).findViewById(id);
	}

	/** The view of the id on the page of the centre's pager (0 flights, 1 home, 2 guide). */
	static View onCentre(int item, int id) {
		// The centre pager's children need not be in item order, so each page is recognised by a
		// marker view only that item holds: the text search box for flights, the search box for
		// home, the guide text for the guide.
		for (int i = 0; i < CentralCompositeFragment.getSmartViewPager().getChildCount(); i++) {
			View page = CentralCompositeFragment.getSmartViewPager().getChildAt(i);
			if (item == 0 && page.findViewById(R.id.textSearchEditText) != null || item == 1 && page.findViewById(R.id.searchEditText) != null
					|| item == 2 && page.findViewById(R.id.guideTextView) != null)
				if (page.findViewById(id) != null)
					return page.findViewById(id);
		}
		// Reached when no page carries both the item's marker and the wanted id, for example an
		// item whose page the pager has not built.
		return null;
	}

	/** Waits for the slide-up panel's animation to end. */
	static void panelSettled() {
		waitFor(() -> MainActivity.hiddenNotifierMenuRelativeLayout.getAnimation() == null);
	}
}
