/*
 * Maps the int value callers hold to one of the four constants, then answers title, file-name and
 * drawing-data questions about it. Titles and fixed labels choose Turkish or English through isTR.
 * Each drawing-data getter calls getMapData, which opens and parses the map's JSON asset afresh on
 * every call. On a bad value, a missing asset or bad JSON it falls back to an empty object, so
 * each getter returns its own default instead of throwing.
 */
package aero.tav.mobile.enums;

import aero.tav.mobile.TavMobileManager;

import android.app.Activity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The four indoor terminal maps. Callers pass the value field to the helpers. The drawing data of
 * each map (matrix, image, walls, area outline, fixed current location, zoom) is read from the
 * asset htmls/finding-path/maps/[key].json next to the map page; a missing asset or key gives ""
 * or 0.
 */
public enum MapType {
	mapTypeInternationalArrival(0, "international-arrival", "InternationalArrival",
			"Dış Hatlar Terminali", "International Terminal", "Dış Hatlar Geliş", "International Arrival"),
	mapTypeInternationalDeparture(1, "international-departure", "InternationalDeparture",
			"Dış Hatlar Terminali", "International Terminal", "Dış Hatlar Gidiş", "International Departure"),
	mapTypeDomesticArrival(2, "domestic-arrival", "DomesticArrival",
			"İç Hatlar Terminali", "Domestic Terminal", "İç Hatlar Geliş", "Domestic Arrival"),
	mapTypeDomesticDeparture(3, "domestic-departure", "DomesticDeparture",
			"İç Hatlar Terminali", "Domestic Terminal", "İç Hatlar Gidiş", "Domestic Departure");

	/**
	 * The number callers pass to the static helpers; getByValue searches for it.
	 */
	public final int value;
	/**
	 * Base name of the map's JSON asset.
	 */
	private final String key;
	/**
	 * Shared by the building file name and the preference key built below.
	 */
	private final String fileName;
	/**
	 * mapTitle fields name the terminal and title fields the arrival or departure side, each in
	 * Turkish and English.
	 */
	private final String mapTitleTR, mapTitleEN, titleTR, titleEN;

	MapType(int value, String key, String fileName, String mapTitleTR, String mapTitleEN,
			String titleTR, String titleEN) {
		this.value = value;
		this.key = key;
		this.fileName = fileName;
		this.mapTitleTR = mapTitleTR;
		this.mapTitleEN = mapTitleEN;
		this.titleTR = titleTR;
		this.titleEN = titleEN;
	}

	/**
	 * Null for a value that belongs to no map.
	 */
	private static MapType getByValue(int value) {
		// Linear search over the four constants, whose values are all different.
		for (MapType mapType : values()) {
			if (mapType.value == value)
				return mapType;
		}
		return null;
	}

	private static boolean isTR() {
		// Only the exact code "TR" selects Turkish; every other language gets English.
		return TavMobileManager.getApplicationLanguage().equals("TR");
	}

	private static JSONObject getMapData(Activity activity, int value) {
		MapType mapType = getByValue(value);
		JSONObject mapData = new JSONObject();
		// An unknown value returns the empty object, so every opt lookup afterwards yields its
		// default.
		if (mapType == null)
			return mapData;

		try {
			InputStream is = activity.getApplicationContext().getAssets()
					.open("htmls/finding-path/maps/" + mapType.key + ".json");
			BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
			StringBuilder sb = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null) {
				// Lines are joined without line breaks, which JSON parsing does not need.
				sb.append(line);
			}
			reader.close();

			// If parsing fails, mapData stays the empty object created above.
			mapData = new JSONObject(sb.toString());
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mapData;
	}

	private static int[] getPair(JSONObject mapData, String name) {
		int[] pair = new int[] { 0, 0 };
		JSONArray jsonArray = mapData.optJSONArray(name);
		// An array shorter than two leaves {0, 0}, and a non-numeric entry reads as 0 through
		// optInt.
		if (jsonArray != null && jsonArray.length() >= 2) {
			pair[0] = jsonArray.optInt(0);
			pair[1] = jsonArray.optInt(1);
		}
		return pair;
	}

	public static String getMapTitleByType(Activity activity, int value) {
		MapType mapType = getByValue(value);
		if (mapType == null)
			return "";
		return isTR() ? mapType.mapTitleTR : mapType.mapTitleEN;
	}

	public static String getTitleByType(Activity activity, int value) {
		MapType mapType = getByValue(value);
		if (mapType == null)
			return "";
		return isTR() ? mapType.titleTR : mapType.titleEN;
	}

	public static String getInformationText(Activity activity) {
		return isTR() ? "Gitmek istediğiniz noktayı seçmek için yukarıdaki alana dokunun"
				: "Tap the bar above to choose where you want to go";
	}

	public static String getMapPointLabelText(Activity activity) {
		return isTR() ? "Harita Noktaları" : "Map Points";
	}

	public static String getSearchLabelText(Activity activity) {
		return isTR() ? "Ara" : "Search";
	}

	/**
	 * The asset holding the map's POI list, in the format Poi.getAllPois reads. The names are
	 * those of the downloaded building lists.
	 */
	public static String getBuildingFileByType(Activity activity, int value) {
		MapType mapType = getByValue(value);
		if (mapType == null)
			return "";
		// Example: value 2 gives AtaturkAirportDomesticArrivalBuildings.json.
		return "AtaturkAirport" + mapType.fileName + "Buildings.json";
	}

	/**
	 * The preference key under which the downloaded POI list of the map is kept.
	 */
	public static String getAugmentedRealityFileNameByType(Activity activity, int value) {
		MapType mapType = getByValue(value);
		// An unknown value gets the key without a suffix.
		if (mapType == null)
			return "UDKEY_AUGMENTED_REALITY_FILE";
		// Example: value 1 gives UDKEY_AUGMENTED_REALITY_FILE_InternationalDeparture.
		return "UDKEY_AUGMENTED_REALITY_FILE_" + mapType.fileName;
	}

	public static String getMatrixTypeByType(Activity activity, int value) {
		// Each of these getters reads the asset again, so a caller that needs several fields reads
		// the file once per field.
		return getMapData(activity, value).optString("matrix", "");
	}

	public static String getBackgroundImagePathByType(Activity activity, int value) {
		return getMapData(activity, value).optString("image", "");
	}

	public static String getDefaultWallsByType(Activity activity, int value) {
		return getMapData(activity, value).optString("walls", "");
	}

	/**
	 * The outline of the terminal area as "x#y,x#y,...".
	 */
	public static String getDefaultPolywonWallsByType(Activity activity, int value) {
		return getMapData(activity, value).optString("areaWalls", "");
	}

	/**
	 * Width and height of the map image in pixels.
	 */
	public static int[] getImageSizeByType(Activity activity, int value) {
		return getPair(getMapData(activity, value), "imageSize");
	}

	/**
	 * The fixed "you are here" point, x and y in map pixels.
	 */
	public static int[] getCurrentLocationCoordinatesByType(Activity activity, int value) {
		return getPair(getMapData(activity, value), "currentLocation");
	}

	/**
	 * Initial WebView scale in percent; 0 leaves the WebView's default.
	 */
	public static int getCurrentLocationZoomLevelByType(Activity activity, int value) {
		return getMapData(activity, value).optInt("zoom", 0);
	}
}
