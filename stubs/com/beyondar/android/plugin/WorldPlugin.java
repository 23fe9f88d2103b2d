// Stand-in for BeyondAR's world plugin hook (com.beyondar.android.plugin): what World.addPlugin takes.
package com.beyondar.android.plugin;

import com.beyondar.android.world.World;

public interface WorldPlugin {

	void setup(World world);

	void onWorldChanged(World world);
}
