package aero.tav.mobile;
import aero.tav.mobile.components.JsonDownloadListener;
import aero.tav.mobile.components.OnAugmentedJsonParserListener;
import aero.tav.mobile.components.ParallaxImageView;
import aero.tav.mobile.components.VerticalPager;
import aero.tav.mobile.fragments.CentralCompositeFragment;
import aero.tav.mobile.models.Flight;
import aero.tav.mobile.tasks.TaskObserver;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.sleepbot.datetimepicker.time.TimePickerDialog;

import java.io.File;

/**
 * Main screen. Views and state are kept in static fields so the static helpers below can update
 * them without an instance. Those helpers assume the fields were already bound; most of them skip
 * null views, but setBottomButtons and setBackgroundDefaultImage do not.
 */
public class MainActivity extends FragmentActivity
  implements TaskObserver, DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener, JsonDownloadListener, OnAugmentedJsonParserListener
{
  /**
   * Arms the double-back-to-exit gesture. It is set on the first unhandled back press and cleared
   * by a delayed runnable 2000 ms later.
   */
  private boolean doubleBackToExitPressedOnce = false;
  private static Flight flightAlert;
  private static TextView notificationFlightStatusTextView;
  private static TextView notificationFlightCodeTextView;
  private static TextView notificationFlightGateTextView;
  private static TextView notificationFlightGateLabelTextView;
  private static ImageView notificationFlightPlaneImageView;
  private static ImageView notifiermenuImageView;
  private static ImageView notifiermenuRefreshImageView;
  private static File backgroundImageFile;
  private static VerticalPager mVerticalPager;
  private static ParallaxImageView mBackground;
  /**
   * Used for view lookups, toasts and dialogs from the static helpers, so it must point at a live
   * activity before those helpers run.
   */
  private static Activity currentActivity = null;
  public static TextView staticPageTitleTextView;

  public static RelativeLayout hiddenNotifierMenuRelativeLayout;
  /**
   * Chooses the up or down arrow on the notifier menu. In onBackPressed, false means SlideToDown
   * is tried before any pager navigation.
   */
  public static boolean isBottom = true;

  public static ImageView infoButtonImageView;
  public static ImageView weatherButtonImageView;
  public static ImageView flightButtonImageView;
  public static ImageView augmentedRealityButtonImageView;
  public static ImageView flightTrackButtonImageView;

  public static RelativeLayout augmentedRealityButtonRelativeLayout;
  public static RelativeLayout flightButtonRelativeLayout;
  public static RelativeLayout weatherButtonRelativeLayout;
  public static RelativeLayout imageinfoButtonRelativeLayout;
  public static RelativeLayout flightTrackButtonRelativeLayout;

  private static RelativeLayout dynamicflightInfoRelativeLayout;
  private static LinearLayout dynamicAugmentedRealityLinearLayout;
  private static LinearLayout dynamicWeatherLinearLayout;
  private static LinearLayout dynamicInfoLinearLayout;
  private static LinearLayout dynamicFlightTrackLinearLayout;

  private static TextView txtWeather_cityName;
  private static TextView txtWeather_low;
  private static TextView txtWeather_high;
  private static TextView txtWeather_sunset;
  private static TextView txtWeather_sunrise;
  private static TextView txtWeather_temperature;
  private static TextView txtWeather_temperatureDesc;
  private static TextView txtWeather_temperatureShortDesc;
  private static TextView txtWeather_sunsetDesc;
  private static TextView txtWeather_sunriseDesc;
  private static TextView txtWeather_lowDesc;
  private static TextView txtWeather_highDesc;

  private static ImageView imgWeather_icon;

  private static TextView flightTrackInfoTextView;
  private static ProgressBar flightTrackProgressBar;
  
private static ProgressBar progress_bar;

 
  /**
   * Refreshes the notification strip from flightAlert. A null flightAlert blanks the texts and
   * hides the plane icon, the refresh icon and the gate label. The background is reloaded only
   * when isChangeBackground is true.
   */
  public static void changeNotificationFields(Activity activity, boolean isChangeBackground)
  {
    // 0 and 8 are View.VISIBLE and View.GONE. The plane icon is the arrival one only for the exact
    // leg "ARRIVAL"; every other value gets the departure icon.
    if ((notificationFlightPlaneImageView != null) && (flightAlert != null)) {
      if (flightAlert.getFlightLeg().equals("ARRIVAL")) {
        notificationFlightPlaneImageView.setImageResource(R.drawable.icon_plane_arrival);

        notificationFlightPlaneImageView.setColorFilter(TavMobileManager.getSelectedAirport().getRGBCode());
      } else {
        notificationFlightPlaneImageView.setImageResource(R.drawable.icon_plane_destination);

        notificationFlightPlaneImageView.setColorFilter(TavMobileManager.getSelectedAirport().getRGBCode());
      }
      notificationFlightPlaneImageView.setVisibility(0);
    } else if (notificationFlightPlaneImageView != null) {
      notificationFlightPlaneImageView.setVisibility(8);
    }

    if ((notifiermenuRefreshImageView != null) && (flightAlert != null)) {
      notifiermenuRefreshImageView.setImageResource(R.drawable.icon_refresh);
      notifiermenuRefreshImageView.setColorFilter(TavMobileManager.getSelectedAirport().getRGBCode());
      notifiermenuRefreshImageView.setVisibility(0);
    }
    else if (notifiermenuRefreshImageView != null) {
      notifiermenuRefreshImageView.setVisibility(8);
    }

    if (isChangeBackground)
    {
      // The path is stored before the existence check. The file is decoded only when the airport's
      // own background exists; otherwise a bundled image is used.
      backgroundImageFile = TavMobileManager.getBackgroundFilePath();

      if (TavMobileManager.isSelectedAirportBackgroundExists())
      {
        if (mBackground != null)
        {
          Bitmap bmp = BitmapFactory.decodeFile(backgroundImageFile.getAbsolutePath());

          mBackground.setImageBitmap(bmp);
        }
      }
      else {
        setBackgroundDefaultImage();
      }

      if (mBackground != null) {
        mBackground.setParallaxIntensity(1.2F);
      }
      if (mBackground != null) {
        mBackground.setAlpha(230);
      }

    }

    if (notifiermenuImageView != null)
    {
      if (isBottom) {
        notifiermenuImageView.setImageResource(R.drawable.phone_sidemenu_up_arrow);
        notifiermenuImageView.setColorFilter(TavMobileManager.getSelectedAirport().getRGBCode());
      }
      else {
        notifiermenuImageView.setImageResource(R.drawable.phone_sidemenu_down_arrow);
        notifiermenuImageView.setColorFilter(TavMobileManager.getSelectedAirport().getRGBCode());
      }

    }

    if (notificationFlightCodeTextView != null) {
      notificationFlightCodeTextView.setText(flightAlert == null ? "" : 
        new StringBuilder(String.valueOf(flightAlert.getAirlineIata())).append(" ").append(flightAlert.getFlightNumber()).toString());
    }

    if (notificationFlightGateTextView != null) {
      // An empty gate and the literal text "null" both show as "---".
      notificationFlightGateTextView.setText(flightAlert == null ? "" : 
        flightAlert.getGate().length() > 0 ? 
        flightAlert.getGate().equals("null") ? "---" : 
        flightAlert.getGate() : "---");
    }

    if (notificationFlightGateLabelTextView != null) {
      notificationFlightGateLabelTextView.setVisibility(flightAlert == null ? 8 : 0);
    }

    if (notificationFlightStatusTextView != null)
    {
      // The label follows the app language, but changeRemark always receives the English remark,
      // whatever the language.
      notificationFlightStatusTextView.setText(flightAlert == null ? "" : 
        TavMobileManager.getApplicationLanguage().equals("TR") ? flightAlert.getRemarknTr() : flightAlert.getRemarknEn());

      if (flightAlert != null)
        TavMobileManager.changeRemark(notificationFlightStatusTextView, flightAlert.getRemarknEn());
    }
  }

  /**
   * Picks a bundled background by airport code. An unlisted code leaves the current image
   * unchanged. mBackground is used without a null check here, so it must already be bound.
   */
  private static void setBackgroundDefaultImage()
  {
    if (TavMobileManager.getSelectedAirport().getCode().equals("IST")) {
      mBackground.setImageResource(R.drawable.background_ist);
    }
    else if (TavMobileManager.getSelectedAirport().getCode().equals("ADB")) {
      mBackground.setImageResource(R.drawable.background_adb);
    }
    else if (TavMobileManager.getSelectedAirport().getCode().equals("BJV")) {
      mBackground.setImageResource(R.drawable.background_bjv);
    }
    else if (TavMobileManager.getSelectedAirport().getCode().equals("BUS")) {
      mBackground.setImageResource(R.drawable.background_bus);
    }
    else if (TavMobileManager.getSelectedAirport().getCode().equals("ESB")) {
      mBackground.setImageResource(R.drawable.background_esb);
    }
    else if (TavMobileManager.getSelectedAirport().getCode().equals("GZP")) {
      mBackground.setImageResource(R.drawable.background_gzp);
    }
    else if (TavMobileManager.getSelectedAirport().getCode().equals("MIR")) {
      mBackground.setImageResource(R.drawable.background_mir);
    }
    else if (TavMobileManager.getSelectedAirport().getCode().equals("NBE")) {
      mBackground.setImageResource(R.drawable.background_nbe);
    }
    else if (TavMobileManager.getSelectedAirport().getCode().equals("OHD")) {
      mBackground.setImageResource(R.drawable.background_ohd);
    }
    else if (TavMobileManager.getSelectedAirport().getCode().equals("SKP")) {
      mBackground.setImageResource(R.drawable.background_skp);
    }
    else if (TavMobileManager.getSelectedAirport().getCode().equals("TBS")) {
      mBackground.setImageResource(R.drawable.background_tbs);
    }
    else if (TavMobileManager.getSelectedAirport().getCode().equals("MED")) {
      mBackground.setImageResource(R.drawable.background_med);
    }
  }

  public static void hideKeyboard(Activity activity)
  {
    if (activity != null) {
      // "input_method" is the Context.INPUT_METHOD_SERVICE name. Nothing happens when no view has
      // focus, because the window token comes from the focused view.
      InputMethodManager inputManager = (InputMethodManager)activity.getSystemService("input_method");

      if ((activity.getCurrentFocus() != null) && (inputManager != null)) {
        inputManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);

        inputManager.showSoftInputFromInputMethod(activity.getCurrentFocus().getWindowToken(), 0);
      }
    }
  }

  /**
   * Back is handled by priority: the first matching case consumes the press. The order is: dismiss
   * the first-run showcase, slide the notifier back down, return the vertical pager from page 0 or
   * 2, then return the horizontal pager from item 0 or 2. Only on the middle pages does back count
   * toward exiting.
   */
  public void onBackPressed()
  {
    if (TavMobileManager.checkIsInitialView()) {
      // The initial-view flag is cleared and the showcase dropped before the campaign message, so
      // that message can appear only on this path once.
      TavMobileManager.setInitialView(false);
      TavMobileManager.showcaseView.hide();
      TavMobileManager.showcaseView = null;
      displayCampaingMessage();
    }
    else if (!isBottom) {
      SlideToDown();
    }
    else if (mVerticalPager.getCurrentPage() == 0) {
      moveBottom();
    }
    else if (mVerticalPager.getCurrentPage() == 2) {
      moveUp();
    }
    else if ((CentralCompositeFragment.getSmartViewPager() != null) && (CentralCompositeFragment.getSmartViewPager().getCurrentItem() == 0)) {
      CentralCompositeFragment.moveNext();
    }
    else if ((CentralCompositeFragment.getSmartViewPager() != null) && (CentralCompositeFragment.getSmartViewPager().getCurrentItem() == 2)) {
      CentralCompositeFragment.movePrevious();
    }
    else if (this.doubleBackToExitPressedOnce) {
      // A second press inside the 2000 ms window hands control to the framework, which finishes
      // the activity.
      super.onBackPressed();
    } else {
      this.doubleBackToExitPressedOnce = true;
      TavMobileManager.displaytoastmessage(currentActivity, 
        TavMobileManager.getApplicationLanguage().equals("TR") ? "\u00c7\u0131kmak i\u00e7in tekrar geri tu\u015funa bas\u0131n\u0131z" : "Please click back again to exit", false);

      // The Handler is created on the thread running onBackPressed, so the reset runs on that
      // thread's looper.
      new Handler().postDelayed(new Runnable()
      {
        public void run() {
          MainActivity.this.doubleBackToExitPressedOnce = false;
        }
      }
      , 2000L);
    }

  }

  /**
   * Shown only when no advertisement is active and the first-view flag is set. The flag is cleared
   * before the dialog, so the dialog is not repeated.
   */
  public static void displayCampaingMessage()
  {
    if (!TavMobileManager.checkIsAdvertisementActive()) {
      if (TavMobileManager.checkIsFirstView())
      {
        TavMobileManager.setIsFirstView(false);

        TavMobileManager.displayCustomAlertDialog(currentActivity, 
          TavMobileManager.getApplicationLanguage().equals("TR") ? "B\u0130LG\u0130" : "INFORMATION", 
          TavMobileManager.getApplicationLanguage().equals("TR") ? "\u00d6zel f\u0131rsat ve kampanyalarla ilgili anl\u0131k bildirim almak  istiyorsan\u0131z Ayarlar sayfas\u0131ndan Kampanyalar mod\u00fcl\u00fcn\u00fc aktif hale getiriniz." : "If you wish to receive push notifications about special offers using our application, you must activate the 'campaign' module on the settings page.");
      }
    }
  }

  public static void visibleNotificationField()
  {
    if (hiddenNotifierMenuRelativeLayout != null)
      hiddenNotifierMenuRelativeLayout.setVisibility(0);
  }

 
 
  /**
   * Sets the page title, then opens the bottom panel on the flight-info tab.
   */
  public static void setFlightInfoDetailContent(Flight currentFlight)
  {
    staticPageTitleTextView.setText(TavMobileManager.getApplicationLanguage().equals("TR") ? "U\u00c7U\u015e NUMARASI: " + currentFlight.getAirlineIata() + " " + currentFlight.getFlightNumber() : 
      "FLIGHT NUMBER: " + currentFlight.getAirlineIata() + " " + currentFlight.getFlightNumber());

    setBottomButtons(R.id.flightButtonImageView, currentFlight);
  }

  /**
   * Rebuilds the whole bottom tab bar on every call. It re-finds the weather and track views,
   * resets every icon to white, hides every panel and rebinds the click listeners to this flight.
   * Then it shows and tints only the tab named by menuID. A menuID outside the switch leaves all
   * panels hidden.
   */
  private static void setBottomButtons(int menuID, final Flight currentFlight)
  {
    progress_bar = (ProgressBar)currentActivity.findViewById(R.id.progress_bar);
    txtWeather_cityName = (TextView)currentActivity.findViewById(R.id.txtWeather_cityName);
    flightTrackProgressBar = (ProgressBar)currentActivity.findViewById(R.id.flightTrackProgressBar);
    txtWeather_temperature = (TextView)currentActivity.findViewById(R.id.txtWeather_temperature);
    txtWeather_temperatureDesc = (TextView)currentActivity.findViewById(R.id.txtWeather_temperatureDesc);
    flightTrackInfoTextView = (TextView)currentActivity.findViewById(R.id.flightTrackInfoTextView);
    txtWeather_low = (TextView)currentActivity.findViewById(R.id.txtWeather_low);
    txtWeather_high = (TextView)currentActivity.findViewById(R.id.txtWeather_high);
    imgWeather_icon = (ImageView)currentActivity.findViewById(R.id.imgWeather_icon);
    txtWeather_sunset = (TextView)currentActivity.findViewById(R.id.txtWeather_sunset);
    txtWeather_sunrise = (TextView)currentActivity.findViewById(R.id.txtWeather_sunrise);
    txtWeather_temperatureShortDesc = (TextView)currentActivity.findViewById(R.id.txtWeather_temperatureShortDesc);
    txtWeather_sunsetDesc = (TextView)currentActivity.findViewById(R.id.txtWeather_sunsetDesc);
    txtWeather_sunriseDesc = (TextView)currentActivity.findViewById(R.id.txtWeather_sunriseDesc);
    txtWeather_lowDesc = (TextView)currentActivity.findViewById(R.id.txtWeather_lowDesc);
    txtWeather_highDesc = (TextView)currentActivity.findViewById(R.id.txtWeather_highDesc);

    txtWeather_lowDesc.setText(TavMobileManager.getApplicationLanguage().equals("TR") ? "D\u00fc\u015f\u00fck" : "Low");
    txtWeather_highDesc.setText(TavMobileManager.getApplicationLanguage().equals("TR") ? "Y\u00fcksek" : "High");

    txtWeather_sunsetDesc.setText(TavMobileManager.getApplicationLanguage().equals("TR") ? "G\u00fcn Bat\u0131m\u0131" : "Sunset");
    txtWeather_sunriseDesc.setText(TavMobileManager.getApplicationLanguage().equals("TR") ? "G\u00fcn Do\u011fu\u015fu" : "Sunrise");

    if (currentFlight != null) {
      // With a gate, five buttons at weight 0.2 fill the row, because 5 × 0.2 = 1.0. Without one,
      // the augmented-reality button is GONE and the remaining four take 0.25 each, again 1.0 in
      // total. Width 0 with height -2 (WRAP_CONTENT) lets the weight set the width. Gravity 17 is
      // CENTER.
      if (currentFlight.getGate().length() > 0) {
        augmentedRealityButtonRelativeLayout.setVisibility(0);
        // A single LayoutParams object is shared by all five buttons, so changing it later affects
        // every button at once.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, -2);

        layoutParams.weight = 0.2F;
        layoutParams.gravity = 17;

        imageinfoButtonRelativeLayout.setLayoutParams(layoutParams);
        flightButtonRelativeLayout.setLayoutParams(layoutParams);
        weatherButtonRelativeLayout.setLayoutParams(layoutParams);
        augmentedRealityButtonRelativeLayout.setLayoutParams(layoutParams);
        flightTrackButtonRelativeLayout.setLayoutParams(layoutParams);
      }
      else {
        augmentedRealityButtonRelativeLayout.setVisibility(8);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, -2);

        layoutParams.weight = 0.25F;
        layoutParams.gravity = 17;

        imageinfoButtonRelativeLayout.setLayoutParams(layoutParams);
        flightButtonRelativeLayout.setLayoutParams(layoutParams);
        weatherButtonRelativeLayout.setLayoutParams(layoutParams);
        augmentedRealityButtonRelativeLayout.setLayoutParams(layoutParams);
        flightTrackButtonRelativeLayout.setLayoutParams(layoutParams);
      }
    }

    progress_bar.setVisibility(8);
    flightTrackProgressBar.setVisibility(8);

    flightButtonImageView.setImageResource(R.drawable.icon_flight_info);
    // -1 is opaque white (0xFFFFFFFF), the colour of an unselected tab. The selected tab is
    // re-tinted with the airport colour in the switch.
    flightButtonImageView.setColorFilter(-1);

    weatherButtonImageView.setImageResource(R.drawable.icon_weather_white);
    weatherButtonImageView.setColorFilter(-1);

    infoButtonImageView.setImageResource(R.drawable.icon_info_white);
    infoButtonImageView.setColorFilter(-1);

    augmentedRealityButtonImageView.setImageResource(R.drawable.icon_augmented);
    augmentedRealityButtonImageView.setColorFilter(-1);

    flightTrackInfoTextView.setText(TavMobileManager.getApplicationLanguage().equals("TR") ? "Se\u00e7ti\u011finiz u\u00e7u\u015f ile alakal\u0131 detaylar\u0131 harita \u00fczerinden takip edebilirsiniz. Bu \u00f6zellik ger\u00e7ek zamanl\u0131 \u00e7al\u0131\u015fmaktad\u0131r. Bundan dolay\u0131 internet ba\u011flant\u0131n\u0131z\u0131n oldu\u011fundan emin olunuz." : "This application runs in real time online, so check that your mobile device is connected to the Internet.");

    // Flight tracking is only available for departures; other flights get a greyed-out icon
    if ((currentFlight.getFlightLeg() == null) || (!currentFlight.getFlightLeg().equals("DEPARTURE"))) {
      flightTrackButtonImageView.setImageResource(R.drawable.icon_flighttrack);
      // -7829368 is 0xFF888888, the grey for a disabled tab.
      flightTrackButtonImageView.setColorFilter(-7829368);
    } else {
      flightTrackButtonImageView.setImageResource(R.drawable.icon_flighttrack);

      flightTrackButtonImageView.setColorFilter(-1);
    }

    // All panels are hidden first, so exactly one is visible after the switch.
    dynamicflightInfoRelativeLayout.setVisibility(8);
    dynamicWeatherLinearLayout.setVisibility(8);
    dynamicInfoLinearLayout.setVisibility(8);
    dynamicAugmentedRealityLinearLayout.setVisibility(8);
    dynamicFlightTrackLinearLayout.setVisibility(8);

    // Each listener captures this call's currentFlight, so tab switches keep showing the same
    // flight until this method runs again with another one.
    flightButtonImageView.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        MainActivity.setBottomButtons(R.id.flightButtonImageView, currentFlight);
      }
    });
    weatherButtonImageView.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        MainActivity.setBottomButtons(R.id.weatherButtonImageView, currentFlight);
      }
    });
    infoButtonImageView.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        MainActivity.setBottomButtons(R.id.infoButtonImageView, currentFlight);
      }
    });

    // With no flight or an empty gate, a toast is shown and the panel stays as it is.
    augmentedRealityButtonImageView.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        if ((currentFlight == null) || (currentFlight.getGate().length() <= 0)) {
          TavMobileManager.displaytoastmessage(MainActivity.currentActivity, 
            MainActivity.currentActivity.getString(R.string.thisflightdonthavegatenumber), false);
        }
        else {
          MainActivity.setBottomButtons(R.id.augmentedRealityButtonImageView, currentFlight);
        }
      }
    });
    flightTrackButtonImageView.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        // Same rule as the grey icon above: only a leg of exactly "DEPARTURE" opens the track
        // panel; anything else shows a toast.
        if ((currentFlight.getFlightLeg() != null) && (currentFlight.getFlightLeg().equals("DEPARTURE")))
        {
          MainActivity.setBottomButtons(R.id.flightTrackButtonImageView, currentFlight);
        }
        else
          TavMobileManager.displaytoastmessage(MainActivity.currentActivity, TavMobileManager.getApplicationLanguage().equals("TR") ? "Bu \u00f6zellik sadece gidi\u015f u\u00e7u\u015flar\u0131 i\u00e7in \u00e7al\u0131\u015fmaktad\u0131r!" : "You can only use this feature for departing flights!", false);
      }
    });
    switch (menuID) {
    case R.id.infoButtonImageView:
      setDynamicInfo(currentFlight);
      dynamicInfoLinearLayout.setVisibility(0);
      infoButtonImageView.setImageResource(R.drawable.icon_info_white);
      infoButtonImageView.setColorFilter(TavMobileManager.getSelectedAirport().getRGBCode());
      break;
    case R.id.weatherButtonImageView:
      setWeatherDetail(currentFlight);
      dynamicWeatherLinearLayout.setVisibility(0);
      weatherButtonImageView.setImageResource(R.drawable.icon_weather_white);
      weatherButtonImageView.setColorFilter(TavMobileManager.getSelectedAirport().getRGBCode());
      break;
    case R.id.flightButtonImageView:
      setDynamicFlightInfo(currentFlight);
      dynamicflightInfoRelativeLayout.setVisibility(0);
      flightButtonImageView.setImageResource(R.drawable.icon_flight_info);
      flightButtonImageView.setColorFilter(TavMobileManager.getSelectedAirport().getRGBCode());
      break;
    case R.id.augmentedRealityButtonImageView:
      setAugmentedRealityData(currentFlight);
      dynamicAugmentedRealityLinearLayout.setVisibility(0);
      augmentedRealityButtonImageView.setImageResource(R.drawable.icon_augmented);
      augmentedRealityButtonImageView.setColorFilter(TavMobileManager.getSelectedAirport().getRGBCode());
      break;
    case R.id.flightTrackButtonImageView:
      setDynamicFlightTrack(currentFlight);
      dynamicFlightTrackLinearLayout.setVisibility(0);
      flightTrackButtonImageView.setImageResource(R.drawable.icon_flighttrack);
      flightTrackButtonImageView.setColorFilter(TavMobileManager.getSelectedAirport().getRGBCode());
    }
  }

  
}
