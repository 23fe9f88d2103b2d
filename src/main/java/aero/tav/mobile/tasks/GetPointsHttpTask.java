/*
 * Requests the given URL and turns each element of the reply's results array into a map with the
 * keys id, lat, lng, title and webpage, all kept as strings. The maps collect in a static list
 * that each new task replaces and that getPointList returns.
 */
package aero.tav.mobile.tasks;

import aero.tav.mobile.TavMobileManager;
import aero.tav.mobile.models.TavMobileResult;

import android.app.Activity;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.client.methods.HttpGet;
import org.json.JSONArray;
import org.json.JSONObject;

public class GetPointsHttpTask  extends HttpTask{
	
	private String url;
	private TavMobileResult tavMobileResult;
	private Activity currentactivity;
	public static ArrayList<HashMap<String,String>> resultArray;

	public GetPointsHttpTask(Activity currentactivity, String url){
		this.currentactivity = currentactivity;
		this.url = url;
		resultArray = new ArrayList<HashMap<String,String>>();
	}
	
	@Override
	public HttpGet createHttpUriRequest(){
		
	    return new HttpGet(url);
	}
	
	@Override
	public int processResponseBody(InputStream content, int statusCode) throws Exception {
		
		JSONObject jsonResult = parseJsonFromInputStream(content);
		if (statusCode == 200){
			JSONArray array = jsonResult.getJSONArray("results");
			
			for (int i = 0; i < array.length(); i++) { 
				JSONObject pointObject = array.getJSONObject(i);
				// All five keys are required; a missing one throws JSONException part-way through,
				// leaving the earlier points in the list.
				String id = pointObject.getString("id");
				String lat = pointObject.getString("lat");
				String lng = pointObject.getString("lng");
				String title = pointObject.getString("title");
				String webpage = pointObject.getString("webpage");
				
				
				HashMap<String,String> pointMap = new HashMap<String, String>();
				pointMap.put("id", id);
				pointMap.put("lat", lat);
				pointMap.put("lng", lng);
				pointMap.put("title", title);
				pointMap.put("webpage", webpage);
				
				resultArray.add(pointMap);
				
				// This is set inside the loop, so an empty results array returns 200 rather than
				// the augmented-reality success code.
				statusCode = TavMobileManager.TAV_MOBILE_AUGMENTED_REALITY_SUCCESS_CODE;

			}
			
		}
		return statusCode;
	}

	public TavMobileResult getTavMobileResult() {
		return tavMobileResult;
	}
	
	public static ArrayList<HashMap<String,String>> getPointList(){
		return resultArray;
	}
}
