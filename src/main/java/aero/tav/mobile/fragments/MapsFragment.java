/*
 * Shows an indoor map for the selected map type in a full-screen dialog, backed by a WebView that
 * loads a bundled HTML page and is configured through JSInterface once the page finishes loading.
 * The top banner and the shimmer bar both open a searchable POI list; picking a POI sends its
 * walls and destination to the page and shows a distance and time summary. When the manager
 * reports that new augmented reality files are needed, the fragment downloads them one map type at
 * a time, and each success code in onTaskFinished starts the next download. mapType must be set
 * before onCreateView, since every MapType lookup, the page setup and the POI source read it.
 */
package aero.tav.mobile.fragments;

import aero.tav.mobile.R;
import aero.tav.mobile.TavMobileApplication;
import aero.tav.mobile.TavMobileManager;
import aero.tav.mobile.adapter.IndoorLocationPoiAdapter;
import aero.tav.mobile.components.JSInterface;
import aero.tav.mobile.components.ShimmerFrameLayout;
import aero.tav.mobile.enums.MapType;
import aero.tav.mobile.footprint.TavMobilePoint;
import aero.tav.mobile.footprint.TavMobilePolygon;
import aero.tav.mobile.models.Poi;
import aero.tav.mobile.tasks.GetAugmentedRealityFilesHttpTask;
import aero.tav.mobile.tasks.Task;
import aero.tav.mobile.tasks.TaskObserver;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Acts as the TaskObserver for the augmented reality download tasks it starts, so their results
 * arrive in onTaskFinished.
 */
public class MapsFragment extends DialogFragment implements TaskObserver {
    private WebView mapWebView = null;
    private ImageView closeImageView;
    private TextView selectedMapTypeTextView;
    private TextView informationTextView;
    private TextView mapsLabelTextView;
    private View rootView;
    private Dialog poilistdialog;

    /**
     * Read by onCreateView, the page-load callback and displayPoiList; changing it after the view
     * exists does not reload anything already shown.
     */
    private MapType mapType = MapType.mapTypeInternationalArrival;
    private Activity currentActivity;
    /**
     * Stays null until the POI list is first opened; the search filter and item clicks read it.
     */
    private ArrayList<Poi> currentPois = null;

    private TavMobileApplication tavMobileApplication;
    /**
     * Static and reassigned on every onCreateView, so these always refer to the views of the most
     * recently created instance.
     */
    public static ProgressBar loadResourcesProgressDialog;
    public static FrameLayout loadResourcesFrameLayout;

    private  LinearLayout topBannerLinearLayout;
    /**
     * Pixel coordinates of the user's position for this map type: divided by 20 for the page's
     * grid, and used unscaled for the distance estimate.
     */
    private int[] currentLocationCoordinates;
    private TextView poiNameTextView;
    private ShimmerFrameLayout mShimmerViewContainer;

    private int mapTotalWidth = 100;
    private int mapTotalHeight = 100;

    /**
     * Keeps the last chosen POI so that its extra walls can be sent along with the new POI's
     * walls.
     */
    private Poi previousSelectedPoi = null;

    /**
     * Calibration constants for getPositionOnScreen's linear mapping from longitude and latitude
     * to map pixels.
     */
    static final double mapLongitude = -0.013835000000000264d;
    static final double mapLatitude = -0.004657999999999163d;
    static final double mapLongitudeStart = 28.827555d;
    static final double mapLatitudeStart = 40.976748d;
    static final int mapWidth = 7267;
    static final int mapHeight = 3854;
    static final double angle = 338.58868d;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Static, created in onCreateView and shown by calculatePath when a POI is chosen.
     */
    public static ProgressDialog progressDialog;

    /**
     * Takes effect only if called before the view is created, because all lookups happen in
     * onCreateView.
     */
    public void setMapType(MapType type) {
        this.mapType = type;
    }

    @SuppressLint("JavascriptInterface")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // getActivity() must be non-null here, and the cast holds only when the application object
        // is a TavMobileApplication.
        tavMobileApplication = (TavMobileApplication) getActivity().getApplication();
        currentActivity = getActivity();

        progressDialog = new ProgressDialog(currentActivity);
        rootView = inflater.inflate(R.layout.fragment_indoor_map, container, false);

        closeImageView = (ImageView) rootView.findViewById(R.id.closeImageView);

        // The rect is computed in a posted Runnable so that layout has already run and getHitRect
        // returns real bounds. For example, a hit rect of (10,10)-(58,58) grows to
        // (-90,-90)-(158,158). The parent holds only one TouchDelegate, so this replaces any
        // delegate set earlier.
        final View parent = (View) closeImageView.getParent();  // button: the view you want to enlarge hit area
        parent.post(new Runnable() {
            public void run() {
                Rect rect = new Rect();
                closeImageView.getHitRect(rect);
                rect.top -= 100;    // increase top hit area
                rect.left -= 100;   // increase left hit area
                rect.bottom += 100; // increase bottom hit area
                rect.right += 100;  // increase right hit area
                parent.setTouchDelegate( new TouchDelegate( rect , closeImageView));
            }
        });

        closeImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mapsLabelTextView = (TextView) rootView.findViewById(R.id.mapsLabelTextView);
        mapsLabelTextView.setText(MapType.getMapTitleByType(getActivity(), mapType.value));

        topBannerLinearLayout = (LinearLayout) rootView.findViewById(R.id.topBannerLinearLayout);

        loadResourcesProgressDialog = (ProgressBar) rootView.findViewById(R.id.loadResourcesProgressDialog);
        loadResourcesFrameLayout = (FrameLayout) rootView.findViewById(R.id.loadResourcesFrameLayout);

        // The empty listener makes the loading overlay clickable, so taps are consumed there
        // instead of reaching the views underneath.
        loadResourcesFrameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        informationTextView = (TextView) rootView.findViewById(R.id.informationTextView);
        informationTextView.setTypeface(tavMobileApplication.getMediumTypeface());
        informationTextView.setText(MapType.getInformationText(getActivity()));

        // Fetched before the WebView client is installed, because onPageFinished and calculatePath
        // both read these coordinates.
        currentLocationCoordinates = MapType.getCurrentLocationCoordinatesByType(currentActivity, mapType.value);

        informationTextView.setText(MapType.getInformationText(getActivity()));
        poiNameTextView = (TextView) rootView.findViewById(R.id.poiNameTextView);

        mShimmerViewContainer = (ShimmerFrameLayout) rootView.findViewById(R.id.snackbar_container);
        // The shimmer bar and the top banner open the same POI list dialog.
        mShimmerViewContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                displayPoiList();
            }
        });

        topBannerLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                displayPoiList();
            }
        });

        selectedMapTypeTextView = (TextView) rootView.findViewById(R.id.selectedMapTypeTextView);
        selectedMapTypeTextView.setText(MapType.getTitleByType(getActivity(), mapType.value));
        selectedMapTypeTextView.setTypeface(tavMobileApplication.getMediumTypeface());

        /*Download Augmented Reality Files*/
        if (TavMobileManager.augmentedRealityResult != null &&
                TavMobileManager.augmentedRealityResult.getIsNeedToDownloadAugmentedRealityFile()) {
            // Starts the download chain with international arrival; onTaskFinished then moves on
            // through the other three map types.
            getAugmentedRealityFiles(MapType.mapTypeInternationalArrival);
        }

        mapWebView = (WebView) rootView.findViewById(R.id.mapWebView);

        mapWebView.setBackgroundResource(R.drawable.notification_bar_back);

        // JavaScript must be enabled for the page and for the "app" bridge registered below to
        // work.
        mapWebView.getSettings().setJavaScriptEnabled(true);
        mapWebView.getSettings().setDomStorageEnabled(true);
        mapWebView.getSettings().setAllowFileAccess(true);

        WebChromeClient client = new WebChromeClient() {
            public void onCloseWindow(Window window) {
                Log.d("TAG", "Window trying to close");
            }
        };

        // Uses a hardware layer on KitKat and newer, and a software layer on older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mapWebView.setLayerType(WebView.LAYER_TYPE_HARDWARE, null);
        } else {
            mapWebView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
        }

        // Disabling the cache and clearing it makes the page and its data load fresh each time the
        // map opens.
        mapWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mapWebView.setWebChromeClient(client);

        mapWebView.getSettings().setBuiltInZoomControls(true);
        mapWebView.getSettings().setDisplayZoomControls(false);
        mapWebView.getSettings().setSupportZoom(true);
        mapWebView.getSettings().setLoadWithOverviewMode(true);
        mapWebView.getSettings().setUseWideViewPort(true);
        mapWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        mapWebView.clearCache(true);
        mapWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);

        // Registered as "app" before loadUrl, so the bridge object already exists when the page's
        // scripts first run.
        mapWebView.addJavascriptInterface(new JSInterface(mapWebView, getActivity(), currentActivity,
                MapType.getDefaultWallsByType(currentActivity, mapType.value)), "app");

        mapWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs when the page is ready and configures it in order: matrix, grid size,
                // background image, walls, current location marker, then initial zoom. The grid
                // size is the image size divided by 20 using integer division; a 4000x2000 image
                // gives a 200x100 grid.
                int[] imageSizes = MapType.getImageSizeByType(currentActivity, mapType.value);

                Log.e("imageSizes[0]/30",""+imageSizes[0]/20);
                Log.e("imageSizes[1]/30",""+imageSizes[1]/20);

                JSInterface.setMatrix(view, MapType.getMatrixTypeByType(currentActivity, mapType.value));
                JSInterface.setGridSizeX(mapWebView, imageSizes[0] / 20);
                JSInterface.setGridSizeY(mapWebView, imageSizes[1] / 20);
                JSInterface.setMapImage(view, MapType.getBackgroundImagePathByType(currentActivity, mapType.value));
                JSInterface.setWalls(view, MapType.getDefaultWallsByType(currentActivity, mapType.value));

                Log.e("currentLocation[0]/20",""+currentLocationCoordinates[0]/20);
                Log.e("currentLocation[1]/20",""+currentLocationCoordinates[1]/20);

                // The location is scaled to grid cells the same way; a pixel position of (1030,
                // 450) becomes cell (51, 22).
                JSInterface.showCurrentLocationImage(view, currentLocationCoordinates[0] / 20,
                        currentLocationCoordinates[1] / 20,
                        mapType.value);
                mapWebView.setInitialScale(MapType.getCurrentLocationZoomLevelByType(currentActivity, mapType.value));
            }
        });

        // Loaded last, so the WebViewClient and the JavaScript interface are already in place when
        // the page loads.
        mapWebView.loadUrl("file:///android_asset/htmls/finding-path/index.html");

        return rootView;
    }

    /**
     * Returns the direction from (x, y) to target in degrees, in the range [0, 360). For example,
     * with target (10,0) and origin (0,10), atan2(-10, 10) gives -45, which is shifted to 315.
     */
    public static float getAngle(Point target, int x, int y) {
        double angle = Math.toDegrees(Math.atan2(target.y - y, target.x - x));
        if(angle < 0){
            angle += 360;
        }
        return (float) angle;
    }

    /**
     * Builds a new Dialog on every call and replaces the poilistdialog reference, so the list, its
     * adapter and its listeners are recreated each time.
     */
    private void displayPoiList() {
        poilistdialog = new Dialog(currentActivity);
        poilistdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        poilistdialog.setContentView(R.layout.poi_dialog);
        poilistdialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        poilistdialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        TextView mapPointsTextView = (TextView) poilistdialog.findViewById(R.id.mapPointsTextView);
        mapPointsTextView.setText(MapType.getMapPointLabelText(currentActivity));

        final ListView poisListView = (ListView) poilistdialog.findViewById(R.id.poisListView);
        final EditText searchEditText = (EditText) poilistdialog.findViewById(R.id.searchEditText);
        searchEditText.setHint(MapType.getSearchLabelText(currentActivity));

        // The search key only hides the keyboard; filtering is done as the user types in
        // afterTextChanged.
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (TavMobileManager.getTavMobileActivity() != null && searchEditText != null) {
                        InputMethodManager imm = (InputMethodManager) TavMobileManager.getTavMobileActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
                    }
                    return true;
                }
                return false;
            }
        });

        searchEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Matches a case-insensitive substring against the name in the current language
                // and swaps in a new adapter on every change. An empty query matches every POI,
                // and "gate" matches "Gate 12". Nothing happens while currentPois is null.
                ArrayList<Poi> filteredPoiList = new ArrayList<>();
                if (currentPois != null) {
                    for (Poi poi : currentPois) {
                        // A language of "TR" selects getText(); any other language uses
                        // getTextEN().
                        String poiName = TavMobileManager.getApplicationLanguage().equals("TR") ? poi.getText() : poi.getTextEN();
                        if (poiName.toLowerCase().contains(searchEditText.getText().toString().toLowerCase())) {
                            filteredPoiList.add(poi);
                        }
                    }

                    poisListView.setAdapter(new IndoorLocationPoiAdapter(currentActivity, tavMobileApplication, filteredPoiList));
                }
            }
        });

        poisListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // Uses the downloaded augmented reality file for this map type when one exists, and the
        // bundled building file otherwise.
        if (!TavMobileManager.checkAugmentedRealityMapFileExists(mapType)) {
            currentPois = Poi.getAllPois(currentActivity, MapType.getBuildingFileByType(currentActivity, mapType.value));
        } else {
            currentPois = TavMobileManager.getAugmentedRealityFile(mapType);
        }

        // Sorts in place using Poi's natural order; the filter iterates this same list, so
        // filtered results stay in sorted order.
        Collections.sort(currentPois);

        poisListView.setAdapter(new IndoorLocationPoiAdapter(currentActivity, tavMobileApplication, currentPois));
        poisListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parentView, View itemView,
                                    int position, long id) {

                if (currentPois != null) {

                    // The item is taken from the adapter rather than from currentPois, because
                    // after a search the position refers to the filtered list.
                    Poi selectedPoi = (Poi) poisListView.getAdapter().getItem(position);
                    // Empty on the first selection, when there are no earlier extra walls to pass.
                    String previousExtraWalls = "";
                    if(previousSelectedPoi != null){
                        previousExtraWalls = previousSelectedPoi.getExtraWall();
                    }
                    JSInterface.setExtraWalls(mapWebView, previousExtraWalls, selectedPoi.getExtraWall());
                    // POI coordinates are divided by 40 before they are sent to the page; a POI at
                    // (800, 1200) is drawn at (20, 30).
                    JSInterface.showDestinationLocationImage(mapWebView, selectedPoi.getxCoordinate()/40, selectedPoi.getyCoordinate()/40);
                    poiNameTextView.setText(TavMobileManager.getApplicationLanguage().equals("TR") ? selectedPoi.getText() : selectedPoi.getTextEN());
                    mShimmerViewContainer.setVisibility(View.VISIBLE);

                    hideKeyboard(currentActivity, searchEditText);

                    calculatePath(selectedPoi);

                    previousSelectedPoi = selectedPoi;
                }
                // hide() keeps the dialog object alive; the next displayPoiList call builds a
                // fresh dialog anyway.
                if (poilistdialog.isShowing()) {
                    poilistdialog.hide();
                }
            }

            // Acts only when the shared progress dialog exists and is not already showing. show()
            // is called before setContentView so that the custom layout fills the visible dialog,
            // and its text views are looked up afterwards. The distance is truncated to whole
            // metres: 123.7 is shown as "Distance: 123 mt" followed by the time that the manager
            // computes from 123.
            private void calculatePath(final Poi selectedPoi) {
                if (progressDialog != null && !progressDialog.isShowing()) {
                    progressDialog.setCancelable(true);
                    progressDialog.setCanceledOnTouchOutside(true);
                    progressDialog.show();
                    progressDialog.setContentView(R.layout.custom_progress_dialog);
                    TextView customProgressBarTextview = (TextView) progressDialog.findViewById(R.id.customprogressbarTextView);
                    TextView customProgressBarDetailTextview = (TextView) progressDialog.findViewById(R.id.customprogressbarDetailTextView);
                    customProgressBarTextview.setText(TavMobileManager.getApplicationLanguage().equals("TR") ? "Mesafeyi Hesapla" : "Calculate Path");

                    double distance = TavMobileManager.getDistanceBetweenTwoPoints(currentLocationCoordinates[0], currentLocationCoordinates[1], selectedPoi);
                    String distanceTextStr = TavMobileManager.getApplicationLanguage().equals("TR") ? "Mesafe" : "Distance";
                    String timeTextStr = TavMobileManager.getApplicationLanguage().equals("TR") ? "Süre" : "Time";

                    String detailTextStr = distanceTextStr + ": " + (int) distance + " mt " + timeTextStr +": " + TavMobileManager.getTimeBetweenTwoPoints((int) distance);
                    customProgressBarDetailTextview.setText(detailTextStr);
                    customProgressBarDetailTextview.setVisibility(View.VISIBLE);
                }
            }
        });

        poilistdialog.show();
    }

    /**
     * Downloads the file for one map type and reports the result to this fragment, showing a
     * loading message in the current language.
     */
    private void getAugmentedRealityFiles(MapType dataType) {
        GetAugmentedRealityFilesHttpTask getAugmentedRealityFilesHttpTask = new GetAugmentedRealityFilesHttpTask(currentActivity, dataType);
        getAugmentedRealityFilesHttpTask.setCurrentActivity(currentActivity);
        getAugmentedRealityFilesHttpTask.start(getActivity(), this, false,
                TavMobileManager.getApplicationLanguage().equals("TR") ? "Yükleniyor..." : "Loading...", "", false);
    }

    /**
     * Maps coordinates linearly onto the map image. A longitude equal to mapLongitudeStart gives x
     * = 0, and mapLongitudeStart + mapLongitude gives x = mapWidth. Likewise, a latitude of
     * mapLatitudeStart - mapLatitude gives y = mapHeight. The int casts truncate toward zero.
     */
    private static Point getPositionOnScreen(double longitude, double latitude) {
        int x = (int)((longitude - mapLongitudeStart) / mapLongitude * mapWidth);
        int y = (int)((mapLatitudeStart - latitude) / mapLatitude * mapHeight);
        return new Point(x,y);
    }

    /**
     * Parses the polygon wall string, a comma-separated list of "x#y" pairs, into vertices, then
     * tests whether the point lies inside. Any part that is not an integer makes parseInt throw
     * NumberFormatException.
     */
    private boolean checkPointInsideArea(Point currentLocationPoint){
        String[] actrualWalls = MapType.getDefaultPolywonWallsByType(currentActivity, mapType.value).split(",");
        TavMobilePolygon.Builder builder = TavMobilePolygon.Builder();

        for(int i=0; i < actrualWalls.length;i++) {
            String[] xyCoordinates = actrualWalls[i].split("#");
            builder.addVertex(new TavMobilePoint(Integer.parseInt(xyCoordinates[0]),Integer.parseInt(xyCoordinates[1])));
        }

        TavMobilePolygon polygon = builder.build();
        TavMobilePoint locationPoint = new TavMobilePoint(currentLocationPoint.x, currentLocationPoint.y);
        return polygon.contains(locationPoint);
    }

    /**
     * Converts degrees to radians, computes the distance from the polar axis on the ellipsoid plus
     * the altitude term, and projects it onto x and y using the longitude. Results are truncated
     * to int, and no z component is returned.
     */
    private int[] transformLatLongToXYCoordinates(double lat, double lon, double altitude) {

        int[] output = new int[2];
        output[0] = 0;
        output[1] = 0;
        // Transform to radian
        lat = (lat / 180) * Math.PI;
        lon = (lon / 180) * Math.PI;

        double cosLat = Math.cos(lat);
        double sinLat = Math.sin(lat);
        double cosLon = Math.cos(lon);
        double sinLon = Math.sin(lon);

        // Ellipsoid projection using squared semi-major and semi-minor axes
        double semiMajorCosLat = 4.0680631590769E13 * cosLat;
        double horizontalDistance = altitude * cosLat + semiMajorCosLat / Math.sqrt(semiMajorCosLat * cosLat + 4.040829998466145E13 * sinLat * sinLat);

        int x,y;
        // Coordinates
        x = (int) (cosLon * horizontalDistance);
        y = (int) (sinLon * horizontalDistance);
        output[0] = x;
        output[1] = y;
        return output;
    }

    @Override
    public void onTaskFinished(Task task, int resultCode) {
        // A connection problem shows a toast and ends the chain, because no further download is
        // started.
        if (resultCode == Task.TASK_RESULT_CONNECTION_PROBLEM) {
            String retryMessage = TavMobileManager.getApplicationLanguage().equals("TR") ?
                    "Bu özellik için internet bağlantısı gerekmektedir" :  "Please make sure that you have an active Internet connection.";
            TavMobileManager.displaytoastmessage(currentActivity, retryMessage, true);
        } else if (resultCode == TavMobileManager.TAV_MOBILE_AUGMENTED_REALITY_INT_ARRIVAL_SUCCESS_CODE) {
            getAugmentedRealityFiles(MapType.mapTypeInternationalDeparture);
        } else if (resultCode == TavMobileManager.TAV_MOBILE_AUGMENTED_REALITY_INT_DEPARTURE_SUCCESS_CODE) {
            getAugmentedRealityFiles(MapType.mapTypeDomesticArrival);
        } else if (resultCode == TavMobileManager.TAV_MOBILE_AUGMENTED_REALITY_DOM_ARRIVAL_SUCCESS_CODE) {
            getAugmentedRealityFiles(MapType.mapTypeDomesticDeparture);
        } else if (resultCode == TavMobileManager.TAV_MOBILE_AUGMENTED_REALITY_DOM_DEPARTURE_SUCCESS_CODE) {
            TavMobileManager.augmentedRealityResult.setIsNeedToDownloadAugmentedRealityFile(false);
            TavMobileManager.setAugmentedRealityVersionCode(TavMobileManager.augmentedRealityResult.getVersionCode());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The null check covers the case where the view was never created; the shimmer runs only
        // while the fragment is resumed.
        if(mShimmerViewContainer != null)
            mShimmerViewContainer.startShimmerAnimation();
    }

    @Override
    public void onPause() {
        if(mShimmerViewContainer != null)
            mShimmerViewContainer.stopShimmerAnimation();
        super.onPause();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // Stops the page's animation when the dialog closes, if the WebView was created.
        if(mapWebView != null)
            JSInterface.stopAnimation(mapWebView);

    }

    /**
     * Does nothing when activity is null; view must be non-null so that its window token can be
     * read.
     */
    private void hideKeyboard(Activity activity, View view) {
        if (activity != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

}
