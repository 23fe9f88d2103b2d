// Stand-in for the Facebook SDK's CallbackManager (com.facebook.CallbackManager). The stand-in sign-in answers
// the LoginButton's callback at once, so no activity result ever belongs to it.
package com.facebook;

import android.content.Intent;

public class CallbackManager {

	public static class Factory {

		public static CallbackManager create() {
			return new CallbackManager();
		}
	}

	private CallbackManager() {
	}

	/**
	 * Never handles a result, unlike the SDK's manager.
	 */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}
}
