// Stand-in for the Google Maps initialiser (com.google.android.gms.maps.MapsInitializer): the stand-in map needs no
// set-up, so this always answers 0 (success).
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {

	private MapsInitializer() {
	}

	public static synchronized int initialize(Context context) {
		// The context is ignored; the real initialize can return a Google Play services error code
		// instead of 0.
		return 0;
	}
}
