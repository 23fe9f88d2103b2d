package aero.tav.mobile;

import aero.tav.mobile.adapter.TavMobileCategoriesAdapter;
import aero.tav.mobile.components.JsonDownloadListener;
import aero.tav.mobile.components.JsonDownloader;
import aero.tav.mobile.components.OnAugmentedJsonParserListener;
import aero.tav.mobile.components.TavMobileLocation;
import aero.tav.mobile.fragments.SimpleCameraWithRadarFragment;
import aero.tav.mobile.models.Point;
import aero.tav.mobile.tasks.TaskObserver;
import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.sleepbot.datetimepicker.time.TimePickerDialog;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

public class MainActivity extends FragmentActivity implements TaskObserver, DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener, JsonDownloadListener, OnAugmentedJsonParserListener {
	
	private static Activity currentActivity;
	private static ProgressDialog directAlert;
	
	private static TextView toolaugmentedRealityTextView;
	private static View augmentedRealityVerticallineView;
	private static FragmentManager currentFragmentManager;
	
	public static boolean isCameraClicked = false;
	
	private static ArrayList<Point> points;
	private static int selectedTab = 0;	
	private static boolean isInitialCategory = false;
	private static Button cameraButton;
	private static Button pointlistButton;
	public static ArrayList<HashMap<String, String>> categories;
	private static ListView lv_pointlist;
	private static ListView lv_categories;
	private static Button categoriesButton;
			
	/**
	 * currentActivity and currentFragmentManager must be set before this runs, because every view
	 * is looked up through currentActivity. Each call rebuilds the categories, so the checks go
	 * back to Restaurant only.
	 */
	public static void setAugmentedReality() {

		
		toolaugmentedRealityTextView = (TextView) currentActivity.findViewById(R.id.toolaugmentedRealityTextView);
		augmentedRealityVerticallineView = (View) currentActivity.findViewById(R.id.augmentedRealityVerticallineView);
		
		lv_pointlist = (ListView) currentActivity.findViewById(R.id.lv_pointlist);				
		lv_categories	= (ListView) currentActivity.findViewById(R.id.lv_categories);
		categories = new ArrayList<HashMap<String, String>>();
				
		// Each category map holds "name" in English, "nametr" in Turkish and "checked" as a string
		// flag.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("name", "Restaurant");
		map.put("nametr", "Restoran");
		map.put("checked", "true");
		categories.add(map);

		HashMap<String, String> map2 = new HashMap<String, String>();
		map2.put("name", "International Gate");				
		map2.put("nametr", "Dış Hat Kapılar");				
		map2.put("checked", "false");
		categories.add(map2);

		HashMap<String, String> map3 = new HashMap<String, String>();
		map3.put("name", "Domestic Gate");
		map3.put("nametr", "İç Hat Kapılar");
		map3.put("checked", "false");				
		categories.add(map3);
		
		HashMap<String, String> map4 = new HashMap<String, String>();
		map4.put("name", "Other");
		map4.put("nametr", "Diğer");
		map4.put("checked", "false");
		categories.add(map4);			
				
		// Only the exact code "TR" selects Turkish. Any other value, including lower case, falls
		// back to English.
		toolaugmentedRealityTextView.setText((TavMobileManager.getApplicationLanguage().equals("TR")) ? "ARTIRILMIŞ GERÇEKLİK" : "AUGMENTED REALITY");

		TavMobileCategoriesAdapter categoriesAdapter = new TavMobileCategoriesAdapter(currentActivity, categories); 
		lv_categories.setAdapter(categoriesAdapter);
		
		
		categoriesButton = (Button)currentActivity.findViewById(R.id.categoriesButton);
		categoriesButton.setTextColor(TavMobileManager.getSelectedAirport().getRGBCode());
		categoriesButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				selectedTab = 0;
				setDefaultColorCategories();
				categoriesButton.setTextColor(TavMobileManager.getSelectedAirport().getRGBCode());
				lv_categories.setVisibility(View.VISIBLE);
				lv_pointlist.setVisibility(View.GONE);
			}
		});
		categoriesButton.setText((TavMobileManager.getApplicationLanguage().equals("TR")) ? "Kategoriler" : "Categories");
		
		pointlistButton = (Button) currentActivity.findViewById(R.id.pointlistButton);
		pointlistButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {				
				// Without a connection the tab is left untouched and only a toast is shown.
				if(!TavMobileManager.hasConnection()){
					TavMobileManager.displaytoastmessage(currentActivity, (TavMobileManager.getApplicationLanguage().equals("TR"))  ? "Bu özellik için internet bağlantısı gerekmektedir" : "Please make sure that you have an active Internet connection.", true);
				} else {
					// selectedTab changes before the empty-selection check, so with nothing
					// checked the tab index moves but the lists and colours stay as they were.
					selectedTab = 1;
					// Categories are checked by fixed index 0 to 3, so this list and the four
					// blocks in getJsonArray must keep the same order. The "checked" value is the
					// string "true" or "false", not a boolean.
					if(categories.get(0).get("checked").equals("false") && categories.get(1).get("checked").equals("false") && categories.get(2).get("checked").equals("false") && categories.get(3).get("checked").equals("false")){
						TavMobileManager.displaytoastmessage(currentActivity, (TavMobileManager.getApplicationLanguage().equals("TR")) ? "Lütfen en az bir kategori seçiniz" : "Please select at least one category", true);
					} else {
						setDefaultColorCategories();
						pointlistButton.setTextColor(TavMobileManager.getSelectedAirport().getRGBCode());
						lv_categories.setVisibility(View.GONE);
						lv_pointlist.setVisibility(View.VISIBLE);
						
						getJsonArray(true);
					}
				}				
			}
		});
		pointlistButton.setText((TavMobileManager.getApplicationLanguage().equals("TR")) ? "Noktalar" : "Points");
						
		cameraButton = (Button) currentActivity.findViewById(R.id.cameraButton);
		cameraButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {	
				if(!TavMobileManager.hasConnection()){
					TavMobileManager.displaytoastmessage(currentActivity, (TavMobileManager.getApplicationLanguage().equals("TR"))  ? "Bu özellik için internet bağlantısı gerekmektedir" : "Please make sure that you have an active Internet connection.", true);
				} else {
					selectedTab = 2;
					if(categories.get(0).get("checked").equals("false") && categories.get(1).get("checked").equals("false") && categories.get(2).get("checked").equals("false") && categories.get(3).get("checked").equals("false")){
						TavMobileManager.displaytoastmessage(currentActivity, (TavMobileManager.getApplicationLanguage().equals("TR")) ? "Lütfen en az bir kategori seçiniz" : "Please select at least one category", true);
					} else {
						// Points are cleared so they are always loaded again for the checked categories
						points = null;
						setDefaultColorCategories();
						cameraButton.setTextColor(TavMobileManager.getSelectedAirport().getRGBCode());									
										
						if(points==null || points.size()==0){
							if(!TavMobileManager.hasConnection()){
								TavMobileManager.displaytoastmessage(currentActivity, (TavMobileManager.getApplicationLanguage().equals("TR"))  ? "Bu özellik için internet bağlantısı gerekmektedir" : "Please make sure that you have an active Internet connection.", true);
							} else {
								
								getJsonArray(true);
							}
						} else {

							if (TavMobileManager.hasCompass()) {
									
								boolean isPermissionGranted = isCameraPermissionGranted();

								if(isPermissionGranted) {
									if (TavMobileManager.isGPSEnabled()) {
										
										TavMobileLocation currentLocationGPS = new TavMobileLocation(
												currentActivity);										
										TavMobileManager.currentLocation = currentLocationGPS.getLocation();											
										
										if (TavMobileManager.currentLocation != null) {
		
											// The flag stops a second radar dialog opening on
											// repeated taps. Nothing in this class sets it back to
											// false.
											if (isCameraClicked == false) {
												isCameraClicked = true;
														
												SimpleCameraWithRadarFragment fragment = new SimpleCameraWithRadarFragment();
												// FullScreenDialog is applied before show() so the
												// dialog opens with that style.
												fragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialog);
												
												fragment.setPoints(points);
												fragment.setIsGateView(false);
												fragment.setDestination(null);
												
												fragment.show(currentFragmentManager, "AugmentedReality");																							
											}											
										}

									} else {
										Toast.makeText(currentActivity, (TavMobileManager.getApplicationLanguage().equals("TR")) ? "Lütfen GPS özelliğini çalışır duruma getirin!" : "Please turn on GPS at your device!", Toast.LENGTH_SHORT).show();
									}
								}
							} else {

								TavMobileManager
										.displaytoastmessage(
												currentActivity,
												(TavMobileManager.getApplicationLanguage().equals("TR")) ? "Artırılmış Gerçeklik özelliği pusula kullanılarak çalışmaktadır!"
														: "Augmented Reality feature can not run without compass!",
												false);
							}
						}
					}
				}				
			}
		});
		setDefaultColorCategories();
		categoriesButton.setTextColor(TavMobileManager.getSelectedAirport().getRGBCode());
		// Firing the click listener makes the categories tab the starting state: selectedTab 0,
		// category list shown, point list hidden.
		categoriesButton.performClick();
		cameraButton.setText((TavMobileManager.getApplicationLanguage().equals("TR")) ? "Kamera" : "Camera");
				
		updateAugmentedRealityContent();
	}
			
	/**
	 * All three tab buttons are reset to white before the chosen one is coloured with the airport
	 * colour, so only one button is highlighted.
	 */
	private static void setDefaultColorCategories(){
		categoriesButton.setTextColor(Color.WHITE);
		pointlistButton.setTextColor(Color.WHITE);
		cameraButton.setTextColor(Color.WHITE);
	}
	
	/**
	 * One JsonDownloader is started per checked category. With three categories checked, three
	 * downloads run independently, each reporting to the same listener.
	 */
	public static void getJsonArray(boolean startLoading) {
		
		isInitialCategory = true;
				
		// The loading dialog is skipped while the activity is finishing, so it is never attached
		// to a window that is going away. The final true makes it cancellable by the user.
		if(!currentActivity.isFinishing()) {
			directAlert = ProgressDialog.show(currentActivity, "", (TavMobileManager.getApplicationLanguage().equals("TR")) ? "Yükleniyor..." : "Loading...", true, true);
			directAlert.show();
		}
		
		if(categories.get(0).get("checked").equals("true")){
			// Airport code "IST" picks the plain type. Every other code, not only Izmir, picks the
			// "izmir-" prefixed type. The PARAM_ placeholders are passed on unchanged.
			String strPoints = (TavMobileManager.getSelectedAirport().getCode().equals("IST")) ? "http://api.airport-guide.example/tavmobilecms/api/poi/?type=restaurants&lat=PARAM_LAT&lon=PARAM_LON&alt=PARAM_ALT&radius=PARAM_RAD" : "http://api.airport-guide.example/tavmobilecms/api/poi/?type=izmir-restaurants&lat=PARAM_LAT&lon=PARAM_LON&alt=PARAM_ALT&radius=PARAM_RAD";			
			JsonDownloader downloader = new JsonDownloader();
			// The cast requires currentActivity to be a MainActivity or another
			// JsonDownloadListener, otherwise it throws ClassCastException.
			downloader.setonParsingFinishedListener((JsonDownloadListener) currentActivity,  strPoints, "restoran");
			// An empty URL array is passed because the address was already given to
			// setonParsingFinishedListener.
			downloader.execute(new URL[] {});			
		}
		
		if(categories.get(1).get("checked").equals("true")){
			String strPoints = (TavMobileManager.getSelectedAirport().getCode().equals("IST")) ? "http://api.airport-guide.example/tavmobilecms/api/poi/?type=intGates&lat=PARAM_LAT&lon=PARAM_LON&alt=PARAM_ALT&radius=PARAM_RAD" : "http://api.airport-guide.example/tavmobilecms/api/poi/?type=izmir-intGates&lat=PARAM_LAT&lon=PARAM_LON&alt=PARAM_ALT&radius=PARAM_RAD";
			JsonDownloader downloader = new JsonDownloader();
			downloader.setonParsingFinishedListener((JsonDownloadListener) currentActivity,  strPoints, "restoran");
			downloader.execute(new URL[] {});			
		}
		
		if(categories.get(2).get("checked").equals("true")){
			String strPoints = (TavMobileManager.getSelectedAirport().getCode().equals("IST")) ? "http://api.airport-guide.example/tavmobilecms/api/poi/?type=domGates&lat=PARAM_LAT&lon=PARAM_LON&alt=PARAM_ALT&radius=PARAM_RAD" : "http://api.airport-guide.example/tavmobilecms/api/poi/?type=izmir-domGates&lat=PARAM_LAT&lon=PARAM_LON&alt=PARAM_ALT&radius=PARAM_RAD";
			JsonDownloader downloader = new JsonDownloader();
			downloader.setonParsingFinishedListener((JsonDownloadListener) currentActivity,  strPoints, "restoran");
			downloader.execute(new URL[] {});			
		}
		
		if(categories.get(3).get("checked").equals("true")){
			String strPoints = (TavMobileManager.getSelectedAirport().getCode().equals("IST")) ? "http://api.airport-guide.example/tavmobilecms/api/poi/?type=other&lat=PARAM_LAT&lon=PARAM_LON&alt=PARAM_ALT&radius=PARAM_RAD" : "http://api.airport-guide.example/tavmobilecms/api/poi/?type=izmir-other&lat=PARAM_LAT&lon=PARAM_LON&alt=PARAM_ALT&radius=PARAM_RAD";
			JsonDownloader downloader = new JsonDownloader();
			downloader.setonParsingFinishedListener((JsonDownloadListener) currentActivity,  strPoints, "restoran");
			downloader.execute(new URL[] {});			
		}
		
	}
		
	private static void updateAugmentedRealityContent() {
		// The vertical line may be missing from the current layout, so its colour is only set when
		// the view was found.
		if (augmentedRealityVerticallineView != null)
			augmentedRealityVerticallineView.setBackgroundColor(TavMobileManager.getSelectedAirport().getRGBCode());
	}
	
}
