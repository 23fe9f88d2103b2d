package aero.tav.mobile;
import aero.tav.mobile.adapter.TavMobileCarParkDealsAdapter;
import aero.tav.mobile.adapter.TavMobileCurrencyAdapter;
import aero.tav.mobile.adapter.TavMobileFlightTrackAdapter;
import aero.tav.mobile.adapter.TavMobileStaticPageAdapter;
import aero.tav.mobile.adapter.TavMobileTranslatorAdapter;
import aero.tav.mobile.components.AnimatedExpandableListView;
import aero.tav.mobile.components.JsonDownloadListener;
import aero.tav.mobile.components.OnAugmentedJsonParserListener;
import aero.tav.mobile.components.SettingsToggle;
import aero.tav.mobile.components.TAVMobileService;
import aero.tav.mobile.components.TwitterCoverListView;
import aero.tav.mobile.enums.ScreenType;
import aero.tav.mobile.fragments.FlightTrackMapFragment;
import aero.tav.mobile.fragments.FlightTrackOriginMapFragment;
import aero.tav.mobile.fragments.MoreFragment;
import aero.tav.mobile.fragments.SimpleCameraWithRadarFragment;
import aero.tav.mobile.models.ARDetailInformation;
import aero.tav.mobile.models.CarParkStatus;
import aero.tav.mobile.models.Currency;
import aero.tav.mobile.models.Flight;
import aero.tav.mobile.models.FlightTrack;
import aero.tav.mobile.models.Page;
import aero.tav.mobile.models.Point;
import aero.tav.mobile.models.TranslatorCategory;
import aero.tav.mobile.models.Weather;
import aero.tav.mobile.tasks.CarParkCalculatorHttpTask;
import aero.tav.mobile.tasks.GetARDetailInformationHttpTask;
import aero.tav.mobile.tasks.GetCarParkStatusHttpTask;
import aero.tav.mobile.tasks.GetCurrencyHttpTask;
import aero.tav.mobile.tasks.GetCurrentFligthHttpTask;
import aero.tav.mobile.tasks.GetFlightTracksHttpTask;
import aero.tav.mobile.tasks.GetPageBasedAdHttpTask;
import aero.tav.mobile.tasks.GetWeatherDetailHttpTask;
import aero.tav.mobile.tasks.Task;
import aero.tav.mobile.tasks.TaskObserver;
import aero.tav.mobile.watch.TAVMobileServiceProvider;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.sleepbot.datetimepicker.time.TimePickerDialog;
import com.squareup.picasso.Picasso;
import java.util.ArrayList;

public class MainActivity extends FragmentActivity implements TaskObserver, DatePickerDialog.OnDateSetListener,
        TimePickerDialog.OnTimeSetListener,
        JsonDownloadListener,
        OnAugmentedJsonParserListener {

    private static FragmentManager currentFragmentManager;
    private static Activity currentActivity;
    private static TavMobileApplication tavMobileApplication;

    private static TAVMobileServiceProvider tavMobileServiceProvider;
    private static boolean mIsBound = false;

    private static String currentPageFileName;

    private static ProgressBar progress_bar;
    private static TextView txtWeather_temperature;
    private static TextView txtWeather_high;
    private static TextView txtWeather_low;
    private static TextView txtWeather_temperatureDesc;
    private static TextView txtWeather_sunrise;
    private static TextView txtWeather_sunset;
    private static TextView txtWeather_temperatureShortDesc;
    private static ImageView imgWeather_icon;

    private static ArrayList<FlightTrack> flightTrackData;
    private static ListView flightTrackListView;
    private static Flight dynamicCurrentFlight;
    private static ProgressBar flightTrackProgressBar;

    private static AnimatedExpandableListView translatorlistviewresult;
    private static ArrayList<TranslatorCategory> translatorCategories;

    private static Flight flightAlert;

    private static TwitterCoverListView listView;

    private static ArrayList<Currency> currencies;
    private static ListView currencyListView;
    private static RelativeLayout resultCurrencyRelativeLayout,calculateCurrencyRelativeLayout;
    private static TextView calculateTextView;

    private static ArrayList<CarParkStatus> carParkStatus;
    private static LinearLayout carParkCalculatorResultLinearLayout;
    private static TextView blackTotalTextView, redTotalTextView, yellowTotalTextView, blueTotalTextView, floorOneRedLabelTextView, floorOneBlueLabelTextView, floorOneYellowLabelTextView, floorTwoRedLabelTextView,
            floorTwoBlueLabelTextView, floorTwoYellowLabelTextView, floorThreeRedLabelTextView, floorThreeBlueLabelTextView, floorThreeYellowLabelTextView, floorFourRedLabelTextView, floorFourBlueLabelTextView, floorFourYellowLabelTextView;

    private static TextView totalTimeTextView, totalPriceTextView, descriptionTextView;
    private static ListView carparkDealsListView;

    public static WebView adsWebView;

    public static boolean isCameraClicked = false;

    public static SettingsToggle showPersonalProfileButton;

    @Override
    public void onTaskFinished(Task task, final int resultType) {

        if (resultType == TavMobileManager.TAV_MOBILE_PER_PAGE_UPDATED_CODE) {
            Page page = TavMobileManager.getCurrentPage(currentPageFileName);
            listView.setAdapter(new TavMobileStaticPageAdapter(TavMobileManager.getTavMobileActivity(), page));
            Picasso.with(TavMobileManager.getTavMobileActivity()).load(page.getHeaderImageForPhone()).into(headerImageTarget);
        }
        else if (resultType == TavMobileManager.TAV_MOBILE_ADD_FLIGHT_ALERT_SUCCESS_CODE)
            interactWithWidget(TAVMobileService.DISPLAY);
        else if (resultType == TavMobileManager.TAV_MOBILE_GET_FLIGHT_HISTORY_SUCCESS_CODE)
            prepareFlightHistoryList();
        else if (resultType == TavMobileManager.TAV_MOBILE_AUGMENTED_REALITY_DETAIL_SUCCESS_CODE) {
            ARDetailInformation arDetailInformation = ((GetARDetailInformationHttpTask) task).getArDetailInformation();
            if (arDetailInformation.getGateLatitude() != null && arDetailInformation.getGateLatitude().length() >= 1 && arDetailInformation.getGateLongitude() != null && arDetailInformation.getGateLongitude().length() >= 1) {
                if (TavMobileManager.hasCompass()) {
                    if (isCameraPermissionGranted()) {
                        if (!isCameraClicked) {
                            isCameraClicked = true;
                            SimpleCameraWithRadarFragment simpleCameraWithRadarFragment = new SimpleCameraWithRadarFragment();
                            simpleCameraWithRadarFragment.setStyle(0, R.style.FullScreenDialog);

                            ArrayList<Point> points = new ArrayList<Point>();
                            Point point = new Point();
                            point.setID("0");
                            point.setTitle(arDetailInformation.getGate());
                            point.setTitleTR(arDetailInformation.getGate());
                            point.setLatitude(arDetailInformation.getGateLatitude());
                            point.setLongitude(arDetailInformation.getGateLongitude());
                            points.add(point);

                            simpleCameraWithRadarFragment.setPoints(points);
                            simpleCameraWithRadarFragment.setIsGateView(true);
                            simpleCameraWithRadarFragment.setDestination(arDetailInformation);
                            simpleCameraWithRadarFragment.show(currentFragmentManager, "AugmentedReality");
                        }
                    }
                }
                else
                    TavMobileManager.displaytoastmessage(currentActivity, TavMobileManager.getApplicationLanguage().equals("TR") ? "Artırılmış Gerçeklik özelliği pusula kullanılarak çalışmaktadır!" : "Augmented Reality feature can not run without compass!", false);
            }
            else  {
                if (currentActivity != null)
                    TavMobileManager.displaytoastmessage(currentActivity, TavMobileManager.getApplicationLanguage().equals("TR") ? "Lütfen kapı bilgisini kontrol ediniz!" : "Please check gate number!", true);
            }
        }
        else if (resultType == TavMobileManager.TAV_MOBILE_PROFILE_PUBLICITY_SUCCESS_CODE) {
            String responseMessage = "";
            if (TavMobileManager.getCurrentUser().getIsPublic()) {
                responseMessage = TavMobileManager.getApplicationLanguage().equals("TR") ? "Profiliniz görünür hale getirildi!" : "Your profile visibility has enabled!";
                if (currentActivity != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                        currentActivity.startForegroundService(new Intent(currentActivity, TavMobileBeaconsMonitoringService.class));
                    else
                        currentActivity.startService(new Intent(currentActivity, TavMobileBeaconsMonitoringService.class));
                }
            }
            else {
                responseMessage = TavMobileManager.getApplicationLanguage().equals("TR") ? "Profiliniz görünmez hale getirildi!" : "Your profile visibility has disabled!";
                if (currentActivity != null) {
                    currentActivity.stopService(new Intent(currentActivity, TavMobileBeaconsMonitoringService.class));
                }
            }

            if (currentActivity != null)
                TavMobileManager.displaytoastmessage(currentActivity, responseMessage, false);
        }
        else if (resultType == TavMobileManager.TAV_MOBILE_GET_CAMPAIGN_SUCCESS_CODE)
            prepareCampaignList();
        else if (resultType == TavMobileManager.TAV_MOBILE_LOGOUT_SUCCESS_CODE) {
            if (currentActivity != null)
                TavMobileManager.displaytoastmessage(currentActivity, TavMobileManager.getApplicationLanguage().equals("TR") ? "Uygulamadan başarılı şekilde çıkış yaptınız!" : "You have been logged out successfully!", false);

            if (currentActivity != null) {
                currentActivity.stopService(new Intent(currentActivity, TavMobileBeaconsMonitoringService.class));
            }

            showPersonalProfileButton.setState();
        }
        else if (resultType == TavMobileManager.TAV_MOBILE_CURRENCY_SUCCESS_CODE) {
            GetCurrencyHttpTask getCurrencyHttpTask = (GetCurrencyHttpTask) task;
            currencies = GetCurrencyHttpTask.getCurrentCurrencies();

            if (currencyListView != null)
                currencyListView.setAdapter(new TavMobileCurrencyAdapter(currentActivity, tavMobileApplication, currencies));

            if (resultCurrencyRelativeLayout != null)
                resultCurrencyRelativeLayout.setVisibility(View.VISIBLE);

            if (calculateCurrencyRelativeLayout != null)
                calculateCurrencyRelativeLayout.setVisibility(View.VISIBLE);

            if (calculateTextView != null)
                calculateTextView.setVisibility(View.VISIBLE);
        }
        else if (resultType == TavMobileManager.TAV_MOBILE_CAR_PARK_STATUS_SUCCESS_CODE) {
            GetCarParkStatusHttpTask getCarParkStatusHttpTask = (GetCarParkStatusHttpTask) task;
            carParkStatus = GetCarParkStatusHttpTask.getCurrentCarParkStatus();

            if (blackTotalTextView != null)
                blackTotalTextView.setText("" + getTotalFromColorName(carParkStatus, "outdoor"));

            if (redTotalTextView != null)
                redTotalTextView.setText("" + getTotalFromColorName(carParkStatus, "red"));

            if (yellowTotalTextView != null)
                yellowTotalTextView.setText("" + getTotalFromColorName(carParkStatus, "yellow"));

            if (blueTotalTextView != null)
                blueTotalTextView.setText("" + getTotalFromColorName(carParkStatus, "blue"));

            if (floorOneRedLabelTextView != null)
                 floorOneRedLabelTextView.setText("" + getPerFloorFromColorAndFloorName(carParkStatus, "red", "Floor1"));

            if (floorOneBlueLabelTextView != null)
                floorOneBlueLabelTextView.setText("" + getPerFloorFromColorAndFloorName(carParkStatus, "blue", "Floor1"));

            if (floorOneYellowLabelTextView != null)
                floorOneYellowLabelTextView.setText("" + getPerFloorFromColorAndFloorName(carParkStatus, "yellow", "Floor1"));

            if (floorTwoRedLabelTextView != null)
                 floorTwoRedLabelTextView.setText("" + getPerFloorFromColorAndFloorName(carParkStatus, "red", "Floor2"));

            if (floorTwoBlueLabelTextView != null)
                floorTwoBlueLabelTextView.setText("" + getPerFloorFromColorAndFloorName(carParkStatus, "blue", "Floor2"));

            if (floorTwoYellowLabelTextView != null)
                floorTwoYellowLabelTextView.setText("" + getPerFloorFromColorAndFloorName(carParkStatus, "yellow", "Floor2"));

            if (floorThreeRedLabelTextView != null)
                floorThreeRedLabelTextView.setText("" + getPerFloorFromColorAndFloorName(carParkStatus, "red", "Floor3"));

            if (floorThreeBlueLabelTextView != null)
                floorThreeBlueLabelTextView.setText("" + getPerFloorFromColorAndFloorName(carParkStatus, "blue", "Floor3"));

            if (floorThreeYellowLabelTextView != null)
                floorThreeYellowLabelTextView.setText("" + getPerFloorFromColorAndFloorName(carParkStatus, "yellow", "Floor3"));


            if (floorFourRedLabelTextView != null)
                floorFourRedLabelTextView.setText("" + getPerFloorFromColorAndFloorName(carParkStatus, "red", "Floor4"));

            if (floorFourBlueLabelTextView != null)
                floorFourBlueLabelTextView.setText("" + getPerFloorFromColorAndFloorName(carParkStatus, "blue", "Floor4"));

            if (floorFourYellowLabelTextView != null)
                floorFourYellowLabelTextView.setText("");
        }
        else if (resultType == TavMobileManager.TAV_MOBILE_CALCULATE_CAR_PARK_SUCCESS_CODE) {

            if (carParkCalculatorResultLinearLayout != null)
                carParkCalculatorResultLinearLayout.setVisibility(View.VISIBLE);

            if (totalTimeTextView != null)
                totalTimeTextView.setText(((CarParkCalculatorHttpTask) task).getTotalDate());

            if (totalPriceTextView != null)
                totalPriceTextView.setText(((CarParkCalculatorHttpTask) task).getTotalPrice());

            if (descriptionTextView != null)
                descriptionTextView.setText(((CarParkCalculatorHttpTask)task).getDescription());

            if (carparkDealsListView != null)
                carparkDealsListView.setAdapter(new TavMobileCarParkDealsAdapter(currentActivity, tavMobileApplication, ((CarParkCalculatorHttpTask) task).getCarParkDeals()));
        }
        else if (resultType == TavMobileManager.TAV_MOBILE_GET_FLIGHT_TRACK_SUCCESS_CODE) {
            GetFlightTracksHttpTask getFlightTracksHttpTask = (GetFlightTracksHttpTask) task;
            flightTrackData = GetFlightTracksHttpTask.getCurrentFlightTracks();

            flightTrackListView.setAdapter(new TavMobileFlightTrackAdapter(currentActivity, tavMobileApplication, flightTrackData));
        }
        else if (resultType == TavMobileManager.TAV_MOBILE_WEATHER_DETAIL_SUCCESS_CODE) {
            GetWeatherDetailHttpTask getWeatherDetailHttpTask = (GetWeatherDetailHttpTask) task;
            Weather cityWeather = GetWeatherDetailHttpTask.getCityWeather();

            // temperatures are cut to at most four characters
            txtWeather_temperature.setText((cityWeather.getTemp().length() > 4 ? cityWeather.getTemp().substring(0, 4) : cityWeather.getTemp())  + "°");

            txtWeather_high.setText((cityWeather.getTempMax().length() > 4 ? "" + cityWeather.getTempMax().substring(0, 4) : cityWeather.getTempMax())  + "°");

            txtWeather_low.setText((cityWeather.getTempMin().length() > 4 ? "" + cityWeather.getTempMin().substring(0, 4) : cityWeather.getTempMin())  + "°");

            txtWeather_temperatureDesc.setText(cityWeather.getTempMain());

            txtWeather_sunrise.setText(cityWeather.getSunrise());

            txtWeather_sunset.setText(cityWeather.getSunset());

            String desc = cityWeather.getTempDescription();
            txtWeather_temperatureShortDesc.setText(desc.length() > 1 ? "( " + desc + " )" : "");

            Picasso.with(TavMobileManager.getTavMobileActivity()).load(cityWeather.getIcon()).into(imgWeather_icon);

            progress_bar.setVisibility(View.GONE);
        }
        else if (resultType == TavMobileManager.TAV_MOBILE_WEATHER_DETAIL_FAILED_CODE) {
            progress_bar.setVisibility(View.GONE);

            txtWeather_temperature.setText("-- °");

            txtWeather_high.setText("-- °");

            txtWeather_low.setText("-- °");

            txtWeather_temperatureDesc.setText("");

            txtWeather_sunrise.setText("--");

            txtWeather_sunset.setText("--");

            txtWeather_temperatureShortDesc.setText("");

            Picasso.with(TavMobileManager.getTavMobileActivity()).load(R.drawable.icon_weather_white).into(imgWeather_icon);

            TavMobileManager.displaytoastmessage(currentActivity, currentActivity.getString(R.string.citynotfound), false);
        }
        else if (resultType == TavMobileManager.TAV_MOBILE_GET_FLIGHT_TRACK_DYNAMIC_SUCCESS_CODE) {

            flightTrackProgressBar.setVisibility(View.GONE);
            GetFlightTracksHttpTask getFlightTracksHttpTask = (GetFlightTracksHttpTask) task;
            FlightTrack dynamicFlightTrack = GetFlightTracksHttpTask.getDynamicFlightTrack();
            if (dynamicFlightTrack == null || dynamicFlightTrack.getFlightNumber() != null) {
                FlightTrackMapFragment flightTrackMapFragment = new FlightTrackMapFragment();
                flightTrackMapFragment.setFlightTrack(dynamicFlightTrack);
                flightTrackMapFragment.setStyle(0, R.style.FullScreenDialog);
                flightTrackMapFragment.show(currentActivity.getFragmentManager(), "FlightTrackMapFragment");
            }
            else {
                FlightTrackOriginMapFragment flightTrackOriginMapFragment = new FlightTrackOriginMapFragment();
                flightTrackOriginMapFragment.setFlight(dynamicCurrentFlight);
                flightTrackOriginMapFragment.setStyle(0, R.style.FullScreenDialog);
                flightTrackOriginMapFragment.show(currentActivity.getFragmentManager(), "FlightTrackOriginMapFragment");
            }
        }
        else if (resultType == TavMobileManager.TAV_MOBILE_UPDATE_FLIGHT_STATE_SUCCESS_CODE) {

            GetCurrentFligthHttpTask getCurrentFligthHttpTask = (GetCurrentFligthHttpTask) task;
            flightAlert = GetCurrentFligthHttpTask.getUpdatedFlightAlert();

            TavMobileManager.setFlightAlert(flightAlert);
            changeNotificationFields(TavMobileManager.getTavMobileActivity(), false);

            if (mIsBound) {
                if (tavMobileServiceProvider != null && !TAVMobileServiceProvider.isConnectedWear)
                    tavMobileServiceProvider.findPeers();
            }

            String etad = TavMobileManager.formattedDateFromString("dd.MM.yyyy HH:mm", "HH:mm", flightAlert.getEtad());
            String stad = TavMobileManager.formattedDateFromString("dd.MM.yyyy HH:mm", "HH:mm", flightAlert.getStad());
            String leg = flightAlert.getFlightLeg().equals("ARRIVAL") ? "ARR" : "DEP";


            String update_message = "#ADDFLIGHT#" +    flightAlert.getAirportCode() + ";" +
                    flightAlert.getAirlineIata() + ";" +
                    flightAlert.getFlightNumber() + ";" +
                    flightAlert.getOriginIata() + ";" +
                    flightAlert.getDestinationIata() + ";" +
                    flightAlert.getAirlineImage() + ";" +
                    flightAlert.getGate() + ";" +
                    flightAlert.getRemarknEn() + ";" +
                    etad + ";" +
                    stad + ";" +
                    flightAlert.getCheckin() + ";" +
                    leg + ";" +
                    flightAlert.getOriginEn() + ";" +
                    flightAlert.getDestinationEn();

            if (tavMobileServiceProvider!=null) {
                tavMobileServiceProvider.sendData(update_message);
            }

            interactWithWidget(TAVMobileService.DISPLAY);
        }
        else if (resultType == TavMobileManager.TAV_MOBILE_SCAN_FLIGHT_STATE_SUCCESS_CODE) {
            GetCurrentFligthHttpTask getCurrentFligthHttpTask = (GetCurrentFligthHttpTask) task;

            Flight updatedFlightAlert = GetCurrentFligthHttpTask.getUpdatedFlightAlert();
            if (flightAlert != null)
                setFlightInfoDetailContent(updatedFlightAlert);

            SlideToAbove(ScreenType.screenTypeFlightInfoPage);
        }
        else if (resultType == TavMobileManager.TAV_MOBILE_SCAN_FLIGHT_STATE_FAILED_CODE)
            TavMobileManager.displaytoastmessage(currentActivity, currentActivity.getString(R.string.flightnotfound), false);
        else if (resultType == TavMobileManager.TAV_MOBILE_GET_MENU_SUCCESS_CODE) {
            MoreFragment.updateContent();
            getBackgroundImage();

        }
        else if (resultType == TavMobileManager.TAV_MOBILE_GET_PAGE_BASED_ADVERTISEMENT_SUCCESS_CODE) {
            if (adsWebView != null) {
                String html = ((GetPageBasedAdHttpTask) task).getAdHtml();
                html = html.replaceAll("\\\\", "");
                html = html.replaceAll("(\\r|\\n|\\t)", "");
                html = html.replaceAll("&lt;", "<");
                html = html.replaceAll("&gt;", ">");

                adsWebView.loadData(html, "text/html", "UTF-8");

                adsWebView.getSettings().setJavaScriptEnabled(true);

                adsWebView.setVerticalScrollBarEnabled(false);
                adsWebView.setHorizontalScrollBarEnabled(false);

                // swallow move events so the ad cannot be scrolled
                adsWebView.setOnTouchListener(new WebView.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return (event.getAction() == MotionEvent.ACTION_MOVE);
                    }
                });

                adsWebView.setVisibility(View.VISIBLE);
            }
        }

        if (translatorlistviewresult != null) {
            translatorCategories = TavMobileManager.getTranslatorCategories(TavMobileManager.sourceLanguageCode);
            if (translatorCategories != null) {
                TavMobileTranslatorAdapter tavMobileTranslatorAdapter = new TavMobileTranslatorAdapter(translatorlistviewresult, currentActivity, tavMobileApplication, translatorCategories);
                translatorlistviewresult.setAdapter(tavMobileTranslatorAdapter);
                setLastStateOfTranslatorPage();
            }
        }
    }

}
