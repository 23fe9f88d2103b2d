/*
 * Shows points of interest for the selected airport on three tabs: a category list, a point list
 * and a full-screen camera view. getJsonArray starts one JsonDownloader for each checked category.
 * Each download returns through onJsonDownloadFinished, which starts an AugmentedJsonParser, and
 * the parsed points arrive in onParsingFinished. These points are gathered in the static points
 * list, which feeds either the list adapter or the camera dialog. Most state is static and is set
 * in onCreateView, so the static getJsonArray works only after a view has been created.
 */
package aero.tav.mobile.fragments;

import aero.tav.mobile.R;
import aero.tav.mobile.TavMobileApplication;
import aero.tav.mobile.TavMobileManager;
import aero.tav.mobile.adapter.TavMobileCategoriesAdapter;
import aero.tav.mobile.adapter.TavMobilePointListAdapter;
import aero.tav.mobile.components.AugmentedJsonParser;
import aero.tav.mobile.components.JsonDownloadListener;
import aero.tav.mobile.components.JsonDownloader;
import aero.tav.mobile.components.OnAugmentedJsonParserListener;
import aero.tav.mobile.components.TavMobileLocation;
import aero.tav.mobile.models.Point;
import aero.tav.mobile.tasks.GetPointsHttpTask;
import aero.tav.mobile.tasks.Task;
import aero.tav.mobile.tasks.TaskObserver;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class AugmentedRealityFragment extends Fragment implements TaskObserver, JsonDownloadListener, OnAugmentedJsonParserListener {

	/**
	 * Shown by getJsonArray and dismissed when a parse finishes or a download returns no JSON; it
	 * is static so the static getJsonArray can set it.
	 */
	private static ProgressDialog directAlertProgressDialog;

	/**
	 * Context for the static methods and the toasts; it is assigned in onCreateView.
	 */
	private static Activity currentActivity;
	private TavMobileApplication tavMobileApplication;
	private static ListView lv_pointlist;
	private static ListView lv_categories;

	Button cameraButton;
	Button categoriesButton;
	Button pointlistButton;

	/**
	 * 0 means the point list, 1 the categories and 2 the camera; onParsingFinished checks for 2 to
	 * decide whether to open the camera or refresh the list.
	 */
	private int selectedTab = 0;
	
	/**
	 * Filled by onTaskFinished from a GetPointsHttpTask result.
	 */
	private static ArrayList<HashMap<String, String>> resultsArray;

	/**
	 * Points collected from every checked category of the latest request; the camera button opens
	 * the camera only when this list is non-empty.
	 */
	private static ArrayList<Point> points;
	private static ArrayList<HashMap<String, String>> categories;
    /**
     * Set to true by getJsonArray; the first callback that sees it replaces the collected list and
     * clears the flag, so later callbacks for the same request append.
     */
    private static boolean isInitialCategory;
    
	/**
	 * Holds this fragment so the static getJsonArray can register it as the listener on each
	 * download.
	 */
	private static JsonDownloadListener jsonDownloadListener;
	public static String language = "";
	public static String airportCode = "";


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_augmentedreality, container, false);
				
        LinearLayout groundsTransportationLinearLayout = (LinearLayout)view.findViewById(R.id.fragment_composite_central_pager);
		groundsTransportationLinearLayout.setBackgroundColor(Color.GRAY);
		
        currentActivity = getActivity();
		
		
		tavMobileApplication = (TavMobileApplication)getActivity().getApplication();
		
		jsonDownloadListener = this;
		
		// Language and airport code are read once per view creation and then decide every download
		// URL.
		language = TavMobileManager.getApplicationLanguage();
		airportCode = TavMobileManager.getSelectedAirport().getCode();
		
        lv_pointlist = (ListView)view.findViewById(R.id.lv_pointlist);
        lv_categories = (ListView)view.findViewById(R.id.lv_categories);
		
		// getJsonArray reads these four maps by index 0 to 3, so their order must stay Restaurant,
		// International Gate, Domestic Gate, Other. "checked" holds the strings "true" or "false",
		// and only Restaurant starts as checked.
		categories = new ArrayList<HashMap<String,String>>();
		

		HashMap<String, String> mapR = new HashMap<String, String>();   
		mapR.put("name", "Restaurant");
		mapR.put("nametr", "Restoran");
		mapR.put("checked", "true");
		categories.add(mapR);
		HashMap<String, String> mapI = new HashMap<String, String>();   
		mapI.put("name", "International Gate");
		mapI.put("nametr", "Dış Hat Kapılar");
		mapI.put("checked", "false");
		categories.add(mapI);
		HashMap<String, String> mapD = new HashMap<String, String>();   
		mapD.put("name", "Domestic Gate");
		mapD.put("nametr", "İç Hat Kapılar");
		mapD.put("checked", "false");
		categories.add(mapD);
		HashMap<String, String> mapO = new HashMap<String, String>();   
		mapO.put("name", "Other");
		mapO.put("nametr", "Diğer");
		mapO.put("checked", "false");
		categories.add(mapO);
		

		TavMobileCategoriesAdapter categoriesAdapter = new TavMobileCategoriesAdapter(getActivity(), categories);

		lv_categories.setAdapter(categoriesAdapter);
        
		categoriesButton = (Button)view.findViewById(R.id.categoriesButton);
        categoriesButton.setOnClickListener(new View.OnClickListener() {
	    	@Override
			public void onClick(View v) {
	    		selectedTab = 1;
	    		lv_categories.setVisibility(View.VISIBLE);
	    		lv_pointlist.setVisibility(View.GONE);
			}
		});
        
        pointlistButton = (Button)view.findViewById(R.id.pointlistButton);
        pointlistButton.setOnClickListener(new View.OnClickListener() {
	    	@Override
			public void onClick(View v) {
	    		selectedTab = 0;
	    		lv_categories.setVisibility(View.GONE);
	    		lv_pointlist.setVisibility(View.VISIBLE);
	    		// Choosing the list tab reloads the points with a progress dialog every time.
	    		getJsonArray(true);
			}
		});
        
        cameraButton = (Button)view.findViewById(R.id.cameraButton);
        cameraButton.setOnClickListener(new View.OnClickListener() {
	    	@Override
			public void onClick(View v) {
				// With points loaded, the camera dialog opens once and isCameraClicked blocks a
				// second one; with no points, it shows a connection toast when offline or starts a
				// reload.
				if(points != null && points.size() != 0) {
		    		if(!isCameraClicked) {
		    			selectedTab = 2;
		    			isCameraClicked = true;
		            	SimpleCameraWithRadarFragment simpleCameraFragment = new SimpleCameraWithRadarFragment();
		            	simpleCameraFragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialog);
		            	simpleCameraFragment.setPoints(points);
		            	simpleCameraFragment.show(getFragmentManager(), "AugmentedReality");
		    		}
				} else {
					if(!TavMobileManager.hasConnection()) {
						TavMobileManager.displaytoastmessage(currentActivity, TavMobileManager.getApplicationLanguage().equals("TR") ? "Bu özellik için internet bağlantısı gerekmektedir" : "Please make sure that you have an active Internet connection.", true);
					} else {
						getJsonArray(true);
					}
				}
			 }
		});

		return view;
	}
	
    /**
     * Set when the camera dialog is opened; public and static, so code outside this class can read
     * or change it.
     */
    public static boolean isCameraClicked = false;
	
	/**
	 * Starts one download per checked category, and each reports back on its own through
	 * onJsonDownloadFinished. Every download passes the type "restoran". For example, with
	 * Restaurant and Other checked, two downloads run: the first parsed result replaces points and
	 * the second appends to it.
	 */
	public static void getJsonArray(boolean showProgressDialog) {
		// Reset here so the first result of this request replaces the previous list instead of
		// adding to it.
		isInitialCategory = true;
		
		if(showProgressDialog) {
			directAlertProgressDialog = ProgressDialog.show(currentActivity, "",  TavMobileManager.getApplicationLanguage().equals("TR") ? "Yükleniyor..." : "Loading...", true, true);
			directAlertProgressDialog.show();
		}
		
		// For IST the URL is a query with PARAM_ placeholders and no language choice; other
		// airports pick the EN or non-EN file by language.
		if(categories.get(0).get("checked").equals("true")) {
			String parsingUrl = (airportCode.equals("IST") ? "http://api.example/tavmobilecms/api/poi/?type=restaurants&lat=PARAM_LAT&lon=PARAM_LON&alt=PARAM_ALT&radius=PARAM_RAD" :
																						   language.equals("EN") ? "http://content.example/TAVMobileWebserviceNew/contents/restaurants/restoranenandroid_izmir.json" : 
																						 											   "http://content.example/TAVMobileWebserviceNew/contents/restaurants/restoranandroid_izmir.json");

	    	JsonDownloader jsonDownloaderTask = new JsonDownloader();
	    	jsonDownloaderTask.setonParsingFinishedListener(jsonDownloadListener, parsingUrl, "restoran");
	    	// The URL was already handed over in setonParsingFinishedListener, so execute gets an
	    	// empty array.
	    	jsonDownloaderTask.execute(new URL[0]);
		}
		if(categories.get(1).get("checked").equals("true")) {
			// Gate and other URLs depend on both airport (IST or not) and language (EN or not),
			// giving four variants per category.
			String parsingUrl = (airportCode.equals("IST") ? (language.equals("EN") ? "http://content.example/TAVMobileWebserviceNew/contents/gates/internationalgateenandroid.json" : 
				   																	"http://content.example/TAVMobileWebserviceNew/contents/gates/internationalgateandroid.json") : 
			   																	   (language.equals("EN") ? "http://content.example/TAVMobileWebserviceNew/contents/gates/internationalgateenandroid_izmir.json" : 
			   																							  					"http://content.example/TAVMobileWebserviceNew/contents/gates/internationalgateandroid_izmir.json"));
			
	    	JsonDownloader jsonDownloaderTask = new JsonDownloader();
	    	jsonDownloaderTask.setonParsingFinishedListener(jsonDownloadListener, parsingUrl, "restoran");
	    	jsonDownloaderTask.execute(new URL[0]);
	    }
		if(categories.get(2).get("checked").equals("true")) {
			String parsingUrl = (airportCode.equals("IST") ? (language.equals("EN") ? "http://content.example/TAVMobileWebserviceNew/contents/gates/domesticgateenandroid.json" : 
																						"http://content.example/TAVMobileWebserviceNew/contents/gates/domesticgateandroid.json") : 
																					   (language.equals("EN") ? "http://content.example/TAVMobileWebserviceNew/contents/gates/domesticgateenandroid_izmir.json" : 
																												"http://content.example/TAVMobileWebserviceNew/contents/gates/domesticgateandroid_izmir.json"));

	    	JsonDownloader jsonDownloaderTask = new JsonDownloader();
	    	jsonDownloaderTask.setonParsingFinishedListener(jsonDownloadListener, parsingUrl, "restoran");
	    	jsonDownloaderTask.execute(new URL[0]);
	    }
		if(categories.get(3).get("checked").equals("true")) {
			String parsingUrl = (airportCode.equals("IST") ? (language.equals("EN") ? "http://content.example/TAVMobileWebserviceNew/contents/other/otherenandroid.json" : 
																				 	 	"http://content.example/TAVMobileWebserviceNew/contents/other/otherandroid.json") : 
																					(language.equals("EN") ? "http://content.example/TAVMobileWebserviceNew/contents/other/otherenandroid_izmir.json" : 
																												 "http://content.example/TAVMobileWebserviceNew/contents/other/otherandroid_izmir.json"));

	    	JsonDownloader jsonDownloaderTask = new JsonDownloader();
	    	jsonDownloaderTask.setonParsingFinishedListener(jsonDownloadListener, parsingUrl, "restoran");
	    	jsonDownloaderTask.execute(new URL[0]);
	    }
	}
	
	/**
	 * Builds a GetPointsHttpTask for the URL with JSON parsing and no flight-info parsing, then
	 * starts it with this fragment as observer and a localized loading text; its result arrives in
	 * onTaskFinished.
	 */
	private void getPointsByURL(String url) {
		GetPointsHttpTask getPointsHttpTask = new GetPointsHttpTask(getActivity(), url);
		getPointsHttpTask.setCurrentActivity(getActivity());
		getPointsHttpTask.setIsFlightInfoParser(false);
		getPointsHttpTask.setIsXMLParser(false);
		getPointsHttpTask.start(getActivity(), this, true, TavMobileManager.getApplicationLanguage().equals("TR") ? "Yükleniyor..." : "Loading...", "", false);
	}


	@Override
	public void onTaskFinished(Task task, int result) {

		if(result == TavMobileManager.TAV_MOBILE_AUGMENTED_REALITY_SUCCESS_CODE) {

			// the first result of a new request starts a fresh list
	        if(isInitialCategory) {
	        	resultsArray = new ArrayList<HashMap<String, String>>();
	    		isInitialCategory = false;
	        }

			for(int i = 0; i < ((GetPointsHttpTask)task).getPointList().size(); i++) {
				resultsArray.add(((GetPointsHttpTask)task).getPointList().get(i));
			}
			
	        if (resultsArray != null) {
				
				TavMobilePointListAdapter adapter = new TavMobilePointListAdapter(currentActivity, tavMobileApplication, points);
	    		lv_pointlist.setAdapter(adapter);
	        }
		}
	}

	@Override
	public void onParsingFinished(ArrayList<Point> points, String type) {
		// the first result of a new request starts a fresh list
        if(isInitialCategory) {
        	AugmentedRealityFragment.points = new ArrayList<Point>();
    		isInitialCategory = false;
        }

		for(int i = 0; i < points.size(); i++) {
			AugmentedRealityFragment.points.add(points.get(i));
		}
		
		// On the camera tab the camera opens at most once. It needs GPS enabled and a non-null
		// location; with GPS off a toast is shown, and with no location nothing is shown.
		if(selectedTab == 2) {
			if(!isCameraClicked) {
				isCameraClicked = true;
				if(TavMobileManager.isGPSEnabled()) {
					TavMobileLocation tavMobileLocation = new TavMobileLocation(currentActivity);
					TavMobileManager.currentLocation = tavMobileLocation.getLocation();
					if(TavMobileManager.currentLocation != null) {
		            	SimpleCameraWithRadarFragment simpleCameraFragment = new SimpleCameraWithRadarFragment();
		            	simpleCameraFragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialog);
		            	simpleCameraFragment.setPoints(AugmentedRealityFragment.points);
		            	simpleCameraFragment.show(getFragmentManager(), "AugmentedReality");
		            }
				} else {
					Toast.makeText(currentActivity, TavMobileManager.getApplicationLanguage().equals("TR") ? "Lütfen GPS özelliğini çalışır duruma getirin!" : "Please turn on GPS at your device!", Toast.LENGTH_SHORT).show();
				}
			}
		} else {
			// On any other tab the list is rebuilt from all points collected so far, so each new
			// category result shows up as it arrives.
			if (AugmentedRealityFragment.points != null) {
				
				TavMobilePointListAdapter adapter = new TavMobilePointListAdapter(currentActivity, tavMobileApplication, AugmentedRealityFragment.points);
				lv_pointlist.setAdapter(adapter);
	        }
		}

		// Runs after every parse, so with several categories the dialog closes when the first
		// parse finishes.
		if(directAlertProgressDialog != null) {
			directAlertProgressDialog.dismiss();
		}
	}

	@Override
	public void onJsonDownloadFinished(JSONObject json, String type) {
		if(json != null) {
			AugmentedJsonParser parserTask = new AugmentedJsonParser(json, type);
	    	parserTask.setonParsingFinishedListener(this);
	    	parserTask.execute(new URL[0]);
		} else if(directAlertProgressDialog != null) {
			directAlertProgressDialog.dismiss();
		}
	}

}
