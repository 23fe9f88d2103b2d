/*
 * Keeps the home-screen widget in step with the flight alert held by TavMobileManager.
 * onStartCommand stores an optional status text and runs at most one action, the first whose
 * boolean extra is present and true, in the order add alert, refresh, share, delete. It then
 * rebuilds the widget layout and pushes it to the widget. Widget buttons send broadcasts to
 * TAVMobileWidget, which starts this service again with the matching extra, so every handled tap
 * ends in a fresh render. deleteAlert also changes static views on MainActivity directly, so it
 * shares that state with the activity.
 */
package aero.tav.mobile.components;

import aero.tav.mobile.MainActivity;
import aero.tav.mobile.R;
import aero.tav.mobile.TavMobileManager;
import aero.tav.mobile.fragments.FlightInfoFragment;
import aero.tav.mobile.models.Flight;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.IBinder;
import android.view.View;
import android.widget.RemoteViews;

import com.squareup.picasso.Picasso;

public class TAVMobileService extends Service {
    /**
     * These strings serve two roles: as broadcast actions on the widget buttons and as the boolean
     * extra keys this service reads.
     */
    public static String ADDALERT = "ADDALERT"; //intent constant
    public static String DELETE = "DELETE"; //intent constant
    public static String SHARE = "SHARE"; //intent constant
    public static String REFRESH = "REFRESH"; //intent constant
    public static String DISPLAY = "DISPLAY"; //intent constant

    private static final String TAG = "aero.tav.mobile";
    /**
     * thisWidget and manager are set in triggerwidgets and read in buildSmallWidgetUpdate, so they
     * must be assigned before the layout is built.
     */
    public ComponentName thisWidget = null;
    public RemoteViews smallwidgetremoteViews = null;
    public AppWidgetManager manager = null;
    /**
     * When non-empty, this text replaces the flight remark on the widget's status line.
     */
    public String status = "";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // On a null intent no action runs and the widget is not redrawn.
        if (intent != null) {
            if (intent.hasExtra("currentStatus")) {
                status = intent.getStringExtra("currentStatus");
            } else {
                // Reset on each start so that a status from an earlier command does not remain on
                // the widget.
                status = "";
            }

            // An extra that is present but false is skipped. Only the first true action in this
            // chain runs.
            if (intent.hasExtra(ADDALERT) && intent.getBooleanExtra(ADDALERT, false)) {
                addAlert();
            } else if (intent.hasExtra(REFRESH) && intent.getBooleanExtra(REFRESH, false)) {
                refresh();
            } else if (intent.hasExtra(SHARE) && intent.getBooleanExtra(SHARE, false)) {
                share();
            } else if (intent.hasExtra(DELETE) && intent.getBooleanExtra(DELETE, false)) {
                deleteAlert();
            }
            // This also runs when no action extra is set, such as a start from
            // TAVMobileWidget.onUpdate, which carries only widget ids. In that case the start just
            // redraws the widget.
            triggerwidgets();
        }
        // The system does not recreate this service on its own after killing it; the next widget
        // event starts it again.
        return TAVMobileService.START_NOT_STICKY;
    }

    private void refresh() {
        // Refresh only runs when an alert exists. It asks MainActivity to load that flight again.
        if (TavMobileManager.getFlightAlert() != null) {
            cleanFields();
            MainActivity.getCurrentFlight(TavMobileManager.getFlightAlert(), false, false);
        }
    }

    private void addAlert() {
    }

    private void cleanFields() {
    }

    private void share() {
    }

    /**
     * Restores the page title to show the flight number, hides the notifier board and menu, and
     * then drops the alert. Each static view is null-checked because the activity's views may not
     * exist when the widget is tapped.
     */
    private void deleteAlert() {
        if (TavMobileManager.getFlightAlert() != null) {

            if (MainActivity.staticPageTitleTextView != null) {
                MainActivity.staticPageTitleTextView.setVisibility(View.VISIBLE);
            }
            if (MainActivity.llNotifierBoard_Flight != null) {
                MainActivity.llNotifierBoard_Flight.setVisibility(View.INVISIBLE);
            }
            if (MainActivity.staticPageTitleTextView != null) {
                // The prefix depends on the app language. For example, "TR" with airline "XY" and
                // number "123" gives "UÇUŞ NUMARASI: XY 123". Any other language gives "FLIGHT
                // NUMBER: XY 123". This reads the alert, so it must run before the alert is
                // cleared below.
                MainActivity.staticPageTitleTextView.setText(((TavMobileManager.getApplicationLanguage().equals("TR")) ? ("UÇUŞ NUMARASI: ") : "FLIGHT NUMBER: ") +
                        TavMobileManager.getFlightAlert().getAirlineIata() + " " + TavMobileManager.getFlightAlert().getFlightNumber());
            }
            if (MainActivity.hiddenNotifierMenuRelativeLayout != null) {
                MainActivity.hiddenNotifierMenuRelativeLayout.setVisibility(View.GONE);
            }

            // MainActivity is given the alert before it is set to null. updateContent runs last so
            // the fragment sees the cleared alert.
            MainActivity.removeFLightAlert(TavMobileManager.getFlightAlert());
            TavMobileManager.setFlightAlert(null);
            FlightInfoFragment.updateContent();
        }
    }

    /**
     * TRIGGER WIDGETS TO UPDATE THEIR VIEW
     */
    private void triggerwidgets() {
        // Updating by ComponentName applies the same views to every placed instance of
        // TAVMobileWidget.
        manager = AppWidgetManager.getInstance(this);
        thisWidget = new ComponentName(this, TAVMobileWidget.class);
        RemoteViews views = buildSmallWidgetUpdate(this);
        manager.updateAppWidget(thisWidget, views);
    }

    /**
     * UPDATE THE VIEW FOR SMALL WIDGET
     */
    private RemoteViews buildSmallWidgetUpdate(Context context) {
        // A fresh RemoteViews is built on each call, so nothing from an earlier render carries
        // over.
        smallwidgetremoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_layout);
        if (TavMobileManager.getFlightAlert() != null) {
            Flight flight = TavMobileManager.getFlightAlert();

            smallwidgetremoteViews.setViewVisibility(R.id.airplaneNameTextView, View.VISIBLE);
            // Treats both a null name and the literal text "null" as missing and shows "---"
            // instead.
            smallwidgetremoteViews.setTextViewText(R.id.airplaneNameTextView, ((flight.getAirlineName() != null && !flight.getAirlineName().equals("null")) ? (flight.getAirlineName()) : "---"));
            smallwidgetremoteViews.setViewVisibility(R.id.flightNumberTextView, View.VISIBLE);
            // Builds "IATA number / gate", for example "XY 123 / B4". Only the flight number is
            // checked for missing values.
            smallwidgetremoteViews.setTextViewText(R.id.flightNumberTextView, ((flight.getFlightNumber() != null && !flight.getFlightNumber().equals("null")) ? (flight.getAirlineIata() + " " + flight.getFlightNumber() + " / " + flight.getGate()) : "---"));
            smallwidgetremoteViews.setViewVisibility(R.id.statusTextView, View.VISIBLE);
            // A status passed to the service wins. Otherwise the Turkish or English remark is
            // shown, depending on the app language.
            smallwidgetremoteViews.setTextViewText(R.id.statusTextView, (status.length() > 0 ? status : (TavMobileManager.getApplicationLanguage().equals("TR") ? flight.getRemarknTr() : flight.getRemarknEn())));

            // The color always comes from the English remark, even when the text shown is the
            // status or the Turkish remark.
            smallwidgetremoteViews.setTextColor(R.id.statusTextView, TavMobileManager.getColorByRemarkEN(flight.getRemarknEn()));

            // Picasso loads the airline image in the background and applies it to the image view
            // of every widget id.
            Picasso.with(this.getApplicationContext()).load(flight.getAirlineImage()).into(smallwidgetremoteViews, R.id.airplaneImageview, manager.getAppWidgetIds(thisWidget));
        } else {
            // With no alert, the widget shows a prompt to open the app, dashes, and white status
            // text.
            smallwidgetremoteViews.setTextViewText(R.id.airplaneNameTextView, context.getString(R.string.touchtoopentavmobile));
            smallwidgetremoteViews.setTextViewText(R.id.flightNumberTextView, "---");
            smallwidgetremoteViews.setTextViewText(R.id.statusTextView, "---");
            smallwidgetremoteViews.setTextColor(R.id.statusTextView, Color.parseColor("#FFFFFF"));

            Picasso.with(this.getApplicationContext()).load(R.drawable.default_widget_image).into(smallwidgetremoteViews, R.id.airplaneImageview, manager.getAppWidgetIds(thisWidget));
        }

        setwidgetbuttonscallforclick(context, smallwidgetremoteViews, TAVMobileService.REFRESH, R.id.refreshImageView);
        setwidgetbuttonscallforclick(context, smallwidgetremoteViews, TAVMobileService.SHARE, R.id.shareImageView);
        setwidgetbuttonscallforclick(context, smallwidgetremoteViews, TAVMobileService.DELETE, R.id.deleteImageView);

        //When user click at airplane image we should open the app
        Intent launchintent = new Intent(this, MainActivity.class);
        launchintent.putExtra("openplayer", true);
        launchintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent launchpendingIntent = PendingIntent.getActivity(this.getApplicationContext(), 0, launchintent, 0);
        smallwidgetremoteViews.setOnClickPendingIntent(R.id.airplaneImageview, launchpendingIntent);
        smallwidgetremoteViews.setOnClickPendingIntent(R.id.airplaneNameTextView, launchpendingIntent);
        smallwidgetremoteViews.setOnClickPendingIntent(R.id.shareImageView, launchpendingIntent);
        smallwidgetremoteViews.setOnClickPendingIntent(R.id.tavlogoImageview, launchpendingIntent);

        return smallwidgetremoteViews;
    }

    /**
     * MAP THE BUTTON TO A BROADCAST OF THE GIVEN ACTION TO THE WIDGET, WHICH FORWARDS IT TO THIS SERVICE
     */
    private void setwidgetbuttonscallforclick(Context context, RemoteViews remoteViews, String action, int id) {
        // All buttons use request code 0, but their intents differ by action, so each gets its own
        // PendingIntent. FLAG_UPDATE_CURRENT refreshes a matching one that already exists.
        Intent intent = new Intent(context, TAVMobileWidget.class);
        intent.setAction(action);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(id, pendingIntent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }
}
