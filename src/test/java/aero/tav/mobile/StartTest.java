package aero.tav.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import aero.tav.mobile.models.ChildItem;
import aero.tav.mobile.models.GroupItem;

public class StartTest extends JobTest {

	@Test
	public void firstStartLoadsTheDefaultAirportsMenuFromTheServer() {
		MainActivity activity = launch();
		assertEquals("ESB", TavMobileManager.getSelectedAirport().getCode());
		waitFor(() -> menuHas("Terminal Guide"));
		assertTrue(texts(activity.getWindow().getDecorView()).contains("Passenger Services"));
	}

	private static boolean menuHas(String name) {
		for (GroupItem group : TavMobileManager.getMenuList())
			for (ChildItem child : group.getChildItems())
				if (name.equals(child.getNameEN()))
					return true;
		return false;
	}
}
