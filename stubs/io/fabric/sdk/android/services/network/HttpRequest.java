// Replacement for the one Fabric helper the code uses (io.fabric.sdk.android.services.network.HttpRequest.Base64):
// hands on to android.util.Base64.
package io.fabric.sdk.android.services.network;

public class HttpRequest {

	public static class Base64 {

		public static String encodeBytes(byte[] source) {
			return android.util.Base64.encodeToString(source, android.util.Base64.NO_WRAP);
		}
	}
}
