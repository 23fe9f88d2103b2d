/*
 * Sends the user's search text, with the selected airport and language, to the remote search
 * service. It then splits the reply into flights, parsed by TavMobileManager.parseFlights, and
 * other matches built into Others objects. Both result lists are static: the constructor resets
 * them and the static getters hand them to callers, so only the latest task's results are visible.
 */
package aero.tav.mobile.tasks;

import aero.tav.mobile.TavMobileManager;
import aero.tav.mobile.models.Flight;
import aero.tav.mobile.models.Others;
import aero.tav.mobile.models.TavMobileResult;

import android.app.Activity;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONObject;

public class GetRemoteSearchHttpTask  extends HttpTask{

	private static ArrayList<Flight> flightResult;
	private static ArrayList<Others> otherResult;
	private String searchText;
	private TavMobileResult tavMobileResult; 

	private Activity currentactivity;

	public GetRemoteSearchHttpTask(Activity currentactivity, String searchText){
		flightResult = new ArrayList<Flight>();
		otherResult = new ArrayList<Others>();
		this.currentactivity = currentactivity;
		this.searchText = searchText;
	}

	@Override
	public HttpPost createHttpUriRequest(){

		// the search text is user input, so it is quoted and escaped as a JSON string
		String request = "{" +
				"\"RemoteSearch\" : {"
				+"  \"searchText\" : " + JSONObject.quote(searchText) + ","
				+"  \"airportCode\" : \"" + TavMobileManager.getSelectedAirport().getCode() +"\""+ ","
				+"  \"languageCode\" : \"" + TavMobileManager.getApplicationLanguage().toLowerCase() +"\"" + "}}";
		// The body is encoded as UTF-8, so non-ASCII search text is sent intact.
		HttpPost post = new HttpPost("http://cms.example/MobileCMS/api/Tools/RemoteSearch");
		try {
			post.setEntity(new StringEntity(request,"UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		
		return post;
	}

	@Override
	public int processResponseBody(InputStream content, int statusCode) throws Exception {

		JSONObject jsonResult = parseJsonFromInputStream(content);
		if (statusCode == 200){

			// The flight list is replaced by whatever parseFlights returns, while the other
			// results are appended to the list the constructor created.
			flightResult = TavMobileManager.parseFlights(jsonResult.getJSONArray("flights"));
			
			JSONArray others = jsonResult.getJSONArray("others");
			for (int i = 0; i < others.length(); i++) {
				JSONObject otherObject = others.getJSONObject(i);
				// All four fields are required; a missing one throws JSONException after
				// flightResult has already been replaced.
				String staticPageId = otherObject.getString("StaticPageId");
				String title = otherObject.getString("Title");
				String subTitle = otherObject.getString("SubTitle");
				String description = otherObject.getString("Description");
				
				Others other = new Others();
				other.setStaticPageID(staticPageId);
				other.setTitle(title);
				other.setSubTitle(subTitle);
				other.setDescription(description);
				
				otherResult.add(other);
			}
			
			
			// Any status other than 200 is returned unchanged and leaves both lists as the
			// constructor set them.
			statusCode = TavMobileManager.TAV_MOBILE_REMOTE_SEARCH_CODE;
		}
		return statusCode;
	}

	public TavMobileResult getTavMobileResult() {
		return tavMobileResult;
	}

	public static ArrayList<Flight> getFlightResult(){
		return flightResult;
	}
	
	public static ArrayList<Others> getOtherResult(){
		return otherResult;
	}
}
