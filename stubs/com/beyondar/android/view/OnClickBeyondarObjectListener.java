// Stand-in for BeyondAR's click listener (com.beyondar.android.view.OnClickBeyondarObjectListener).
package com.beyondar.android.view;

import com.beyondar.android.world.BeyondarObject;

import java.util.ArrayList;

public interface OnClickBeyondarObjectListener {

	void onClickBeyondarObject(ArrayList<BeyondarObject> beyondarObjects);
}
