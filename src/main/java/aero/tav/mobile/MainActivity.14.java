package aero.tav.mobile;

import aero.tav.mobile.adapter.TavMobilePointListAdapter;
import aero.tav.mobile.components.AugmentedJsonParser;
import aero.tav.mobile.components.JsonDownloadListener;
import aero.tav.mobile.components.OnAugmentedJsonParserListener;
import aero.tav.mobile.components.TavMobileLocation;
import aero.tav.mobile.fragments.HomeFragment;
import aero.tav.mobile.fragments.SimpleCameraWithRadarFragment;
import aero.tav.mobile.models.Point;
import aero.tav.mobile.tasks.TaskObserver;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.sleepbot.datetimepicker.time.RadialPickerLayout;
import com.sleepbot.datetimepicker.time.TimePickerDialog;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

public class MainActivity extends FragmentActivity implements TaskObserver, DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener,
        JsonDownloadListener, OnAugmentedJsonParserListener {

    /**
     * These fields are static, so they are shared by every instance of this activity and survive
     * its recreation within the same process.
     */
    private static Activity currentActivity;
    public static boolean isCameraClicked = false;
    private static ProgressDialog directAlert;
    private static TavMobileApplication tavMobileApplication;
    public static String path;
    private static int selectedTab = 0;
    private static int selectedYear, selectedMonth, selectedDay;
    private static int selectedHourOfDay, selectedMinute;
    private static TextView dateTextView, timeTextView;
    private static ListView lv_pointlist;
    private static FragmentManager currentFragmentManager;
    private static boolean isInitialCategory = false;
    private static ArrayList<Point> points;

    private void prepareNotificationOld() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // ZXing returns null here when the result did not come from its scan request, so any other
        // request falls through to the branch below.
        IntentResult scanResult = IntentIntegrator.parseActivityResult(
                requestCode, resultCode, data);

        if (scanResult != null) {

            // The contents are null when the scan was cancelled, and then nothing is done.
            if (scanResult.getContents() != null) {
                setScanResultData(scanResult.getContents());
            }
        } else if (resultCode == RESULT_OK) {

            switch (requestCode) {
                // photo capture
                case 1:
                    try {
                        // If path is null this constructor throws, and the catch below swallows
                        // it, so no photo is set.
                        File file = new File(path);
                        if (file.exists()) {
                            setPhoto();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;

                // speech recognition
                case 2:
                    if (resultCode == RESULT_OK) {

                        ArrayList<String> thingsYouSaid = data
                                .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

                        // The recognizer lists its matches best first, so only the top one is used
                        // as the search text.
                        if (!thingsYouSaid.isEmpty()) {

                            String searchText = thingsYouSaid.get(0);

                            if (HomeFragment.searchEditText != null) {

                                HomeFragment.searchEditText.setText(searchText);
                            }

                            if (HomeFragment.imageSearchImageView != null) {

                                // Clicking the search icon programmatically starts the search with
                                // the recognized text.
                                HomeFragment.imageSearchImageView.performClick();
                            }
                        }
                        break;
                    } else if (resultCode == RecognizerIntent.RESULT_NETWORK_ERROR) {
                        // Network Error
                        if (currentActivity != null) {

                            // Messages are Turkish only when the application language is "TR",
                            // otherwise English.
                            TavMobileManager.displaytoastmessage(currentActivity,
                                    TavMobileManager.getApplicationLanguage()
                                            .equals("TR") ? "Bağlantı Hatası"
                                            : "Network Error", true);
                        }

                        break;
                    } else if (resultCode == RecognizerIntent.RESULT_NO_MATCH) {
                        // No Match
                        if (currentActivity != null) {
                            TavMobileManager.displaytoastmessage(currentActivity,
                                    TavMobileManager.getApplicationLanguage()
                                            .equals("TR") ? "Anlaşılamadı"
                                            : "No Match", true);
                        }
                        break;
                    } else if (resultCode == RecognizerIntent.RESULT_SERVER_ERROR) {
                        // Server Error
                        if (currentActivity != null) {

                            TavMobileManager.displaytoastmessage(currentActivity,
                                    TavMobileManager.getApplicationLanguage()
                                            .equals("TR") ? "Sunucu Hatası"
                                            : "Server Error", true);
                        }
                    }

                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {

        // The picker's month starts at zero, so it is shifted up by one: picker month 0 becomes 1,
        // both when stored and in the displayed day.month.year text.
        month = month + 1;
        MainActivity.selectedYear = year;
        MainActivity.selectedMonth = month;
        MainActivity.selectedDay = day;

        if (dateTextView != null) {
            dateTextView.setText(day + "." + month + "." + year);
        }
    }

    @Override
    public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute) {

        MainActivity.selectedHourOfDay = hourOfDay;
        MainActivity.selectedMinute = minute;

        if (timeTextView != null) {

            // No zero padding is applied, so hour 9 and minute 5 display as "9:5".
            timeTextView.setText(hourOfDay + ":" + minute);
        }
    }

    @Override
    public void onParsingFinished(ArrayList<Point> resultPointList,
                                  String selectedPointCode) {

        // The list is replaced only for the first batch after the flag is set; later results are
        // appended to the existing list.
        if (isInitialCategory) {
            points = new ArrayList<Point>();
            isInitialCategory = false;
        }

        for (int i = 0; i < resultPointList.size(); i++) {

            points.add(resultPointList.get(i));
        }

        // Tab 2 opens the augmented reality view; every other tab fills the point list.
        if (selectedTab == 2) {

            if (TavMobileManager.hasCompass()) {

                // Without camera permission nothing is shown and no message is given.
                if (isCameraPermissionGranted()) {

                    if (TavMobileManager.isGPSEnabled()) {
                        TavMobileManager.currentLocation = new TavMobileLocation(
                                currentActivity).getLocation();

                        // The flag is set before the dialog is shown, so later parse results do
                        // not open a second dialog until it is cleared.
                        if (TavMobileManager.currentLocation != null
                                && !isCameraClicked) {
                            isCameraClicked = true;

                            SimpleCameraWithRadarFragment arController = new SimpleCameraWithRadarFragment();
                            arController.setStyle(DialogFragment.STYLE_NORMAL,
                                    R.style.FullScreenDialog);
                            arController.setPoints(points);
                            arController.setIsGateView(false);
                            arController.setDestination(null);
                            arController.show(currentFragmentManager,
                                    "AugmentedReality");
                        }

                    } else {
                        Toast.makeText(
                                currentActivity,
                                TavMobileManager.getApplicationLanguage()
                                        .equals("TR") ? "Lütfen GPS özelliğini çalışır duruma getirin!"
                                        : "Please turn on GPS at your device!", Toast.LENGTH_SHORT).show();
                    }

                }
            } else {
                // no compass
                TavMobileManager
                        .displaytoastmessage(
                                currentActivity,
                                TavMobileManager.getApplicationLanguage().equals("TR") ? "Artırılmış Gerçeklik özelliği pusula kullanılarak çalışmaktadır!"
                                        : "Augmented Reality feature can not run without compass!", false);
            }

        }else {

            if (points != null) {

                TavMobilePointListAdapter adapter = new TavMobilePointListAdapter(
                        currentActivity, tavMobileApplication, points);

                lv_pointlist.setAdapter(adapter);
            }
        }

        // The progress dialog is dismissed on every path, so it must have been created before
        // parsing started.
        directAlert.dismiss();
    }

    @Override
    public void onJsonDownloadFinished(JSONObject resultJSON,
                                       String selectedPointCode) {

        if (resultJSON != null) {

            AugmentedJsonParser parser = new AugmentedJsonParser(resultJSON,
                    selectedPointCode);

            // currentActivity must implement OnAugmentedJsonParserListener, or this cast throws.
            parser.setonParsingFinishedListener((OnAugmentedJsonParserListener) currentActivity);

            parser.execute();

        } else {

            // With no JSON no parser runs, so onParsingFinished never fires and the progress
            // dialog has to be closed here.
            directAlert.dismiss();
        }
    }
}
