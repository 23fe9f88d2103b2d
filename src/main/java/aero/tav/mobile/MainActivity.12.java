package aero.tav.mobile;

import aero.tav.mobile.components.JsonDownloadListener;
import aero.tav.mobile.components.OnAugmentedJsonParserListener;
import aero.tav.mobile.components.TAVMobileService;
import aero.tav.mobile.fragments.FlightInfoFragment;
import aero.tav.mobile.models.Flight;
import aero.tav.mobile.tasks.AddFlightAlertHttpTask;
import aero.tav.mobile.tasks.RemoveFlightAlertHttpTask;
import aero.tav.mobile.tasks.TaskObserver;
import aero.tav.mobile.watch.TAVMobileServiceProvider;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.sleepbot.datetimepicker.time.TimePickerDialog;
import com.squareup.picasso.Picasso;

/**
 * Views and alert state are kept in static fields, shared by all instances. setDynamicFlightInfo
 * looks the views up again from currentActivity on every call.
 */
public class MainActivity extends FragmentActivity implements 
            TaskObserver,
            DatePickerDialog.OnDateSetListener,
            TimePickerDialog.OnTimeSetListener,
            JsonDownloadListener,
            OnAugmentedJsonParserListener{
                    
    private static Activity currentActivity;
    private static TAVMobileServiceProvider tavMobileServiceProvider;
    private static boolean mIsBound;
    private static TextView followInstructionsTextView;
    private static TextView infoDetailFirstTextView;
    private static TextView infoDetailSecondTextView;
    private static TextView infoDetailThirdTextView;
    private static TextView infoDetailFourthTextView;
    private static LinearLayout infoDetailTwoWayLinearLayout;
    private static LinearLayout infoDetailThreeWayLinearLayout;
    private static LinearLayout infoDetailFourthWayLinearLayout;
    private static TextView airportNameDetailTextView;
    private static ImageView airportLogoImageView;
    private static TextView flightinfoFromTextView;
    private static TextView flightinfoToTextView;
    private static TextView flightSourceShortCodeTextView;
    private static TextView flightDestinationShortCodeTextView;
    private static TextView flightinfoDateTextView;
    private static TextView flightinfoEtadTextView;
    private static TextView flightinfoStadTextView;
    private static TextView flightinfoBaggageNumberTextView;
    private static TextView flightinfoCheckinNumberTextView;
    private static TextView flightinfoGateNumberTextView;
    private static TextView flightinfoFlightNumberTextView;
    private static TextView flightinfoRemarkTextView;
    private static ImageView remarkImageView;
    public static TextView shareFlightTextView;
    public static TextView addFlightAlertTextView;
    public static TextView staticPageTitleTextView;
    public static LinearLayout llNotifierBoard_Flight;
    private static boolean willRemoved;
    private static Flight flightAlert;
    private static TaskObserver currentTaskObserver;
    
    /**
     * Fills the flight card and action buttons for one flight. currentActivity and currentFlight
     * must be non-null. Each view is null-checked, so a layout missing some of them still renders
     * the rest. The click listeners capture currentFlight, so they act on the flight shown when
     * this ran.
     */
    private static void setDynamicFlightInfo(final Flight currentFlight) {
                    
            followInstructionsTextView = (TextView)currentActivity.findViewById(R.id.followInstructionsTextView);         
            infoDetailFirstTextView = (TextView)currentActivity.findViewById(R.id.infoDetailFirstTextView);             
            infoDetailSecondTextView = (TextView)currentActivity.findViewById(R.id.infoDetailSecondTextView);           
            infoDetailThirdTextView = (TextView)currentActivity.findViewById(R.id.infoDetailThirdTextView);             
            infoDetailFourthTextView = (TextView)currentActivity.findViewById(R.id.infoDetailFourthTextView);           
            infoDetailTwoWayLinearLayout = (LinearLayout)currentActivity.findViewById(R.id.infoDetailTwoWayLinearLayout);          
            infoDetailThreeWayLinearLayout = (LinearLayout)currentActivity.findViewById(R.id.infoDetailThreeWayLinearLayout);             
            infoDetailFourthWayLinearLayout = (LinearLayout)currentActivity.findViewById(R.id.infoDetailFourthWayLinearLayout);
            
            // views of flight card info
            airportNameDetailTextView = (TextView)currentActivity.findViewById(R.id.airportNameDetailTextView);
            airportLogoImageView = (ImageView)currentActivity.findViewById(R.id.airportLogoImageView);
            flightinfoFromTextView = (TextView)currentActivity.findViewById(R.id.flightinfoFromTextView);
            flightinfoToTextView = (TextView)currentActivity.findViewById(R.id.flightinfoToTextView);
            flightSourceShortCodeTextView = (TextView)currentActivity.findViewById(R.id.flightSourceShortCodeTextView);
            flightDestinationShortCodeTextView = (TextView)currentActivity.findViewById(R.id.flightDestinationShortCodeTextView);
            flightinfoDateTextView = (TextView)currentActivity.findViewById(R.id.flightinfoDateTextView);
            flightinfoEtadTextView = (TextView)currentActivity.findViewById(R.id.flightinfoEtadTextView);
            flightinfoStadTextView = (TextView)currentActivity.findViewById(R.id.flightinfoStadTextView);
            flightinfoBaggageNumberTextView = (TextView)currentActivity.findViewById(R.id.flightinfoBaggageNumberTextView);
            flightinfoCheckinNumberTextView = (TextView)currentActivity.findViewById(R.id.flightinfoCheckinNumberTextView);
            flightinfoGateNumberTextView = (TextView)currentActivity.findViewById(R.id.flightinfoGateNumberTextView);
            flightinfoFlightNumberTextView = (TextView)currentActivity.findViewById(R.id.flightinfoFlightNumberTextView);
            flightinfoRemarkTextView = (TextView)currentActivity.findViewById(R.id.flightinfoRemarkTextView);
            remarkImageView = (ImageView)currentActivity.findViewById(R.id.remarkImageView);
            shareFlightTextView = (TextView)currentActivity.findViewById(R.id.shareFlightTextView);
            addFlightAlertTextView = (TextView)currentActivity.findViewById(R.id.addFlightAlertTextView);
            final TextView noLabelTextView = (TextView)currentActivity.findViewById(R.id.flightinfoNoLabelTextView);
            final TextView baggageLabelTextView = (TextView)currentActivity.findViewById(R.id.flightinfoBaggageTextView);
            final TextView gateLabelTextView = (TextView)currentActivity.findViewById(R.id.flightinfoGateTextView);
            
            // airport color backgrounds of the action buttons
            if (addFlightAlertTextView != null) addFlightAlertTextView.setBackgroundColor(TavMobileManager.getSelectedAirport().getRGBCode());
            if (shareFlightTextView != null) shareFlightTextView.setBackgroundColor(TavMobileManager.getSelectedAirport().getRGBCode());
            
            // labels config
            if (shareFlightTextView != null) shareFlightTextView.setText((TavMobileManager.getApplicationLanguage().equals("TR")) ? "Uçuş Paylaş" : "Share Flight");
            if (noLabelTextView != null) noLabelTextView.setText((TavMobileManager.getApplicationLanguage().equals("TR")) ? "UÇUŞ NO" : "FLIGHT NO");
            if (baggageLabelTextView != null) baggageLabelTextView.setText((TavMobileManager.getApplicationLanguage().equals("TR")) ? "BAGAJ" : "BAGGAGE");
            if (gateLabelTextView != null) gateLabelTextView.setText((TavMobileManager.getApplicationLanguage().equals("TR")) ? "KAPI" : "GATE");
            
            // config card info
            if (airportNameDetailTextView != null) airportNameDetailTextView.setText(currentFlight.getAirlineName());
            if (airportLogoImageView != null) Picasso.with(TavMobileManager.getTavMobileActivity()).load(currentFlight.getAirlineImage()).into(airportLogoImageView);
            if (flightinfoFromTextView != null) flightinfoFromTextView.setText((TavMobileManager.getApplicationLanguage().equals("TR")) ? currentFlight.getOriginTr() : currentFlight.getOriginEn());
            if (flightSourceShortCodeTextView != null) flightSourceShortCodeTextView.setText(currentFlight.getOriginIata());
            if (flightDestinationShortCodeTextView != null) flightDestinationShortCodeTextView.setText(currentFlight.getDestinationIata());
            if (flightinfoToTextView != null) flightinfoToTextView.setText((TavMobileManager.getApplicationLanguage().equals("TR")) ? currentFlight.getDestinationTr() : currentFlight.getDestinationEn());
            // The date and the STAD time are both taken from the same "dd.MM.yyyy HH:mm" string.
            // The date uses the standalone month name (LLLL).
            if (flightinfoDateTextView != null) flightinfoDateTextView.setText(TavMobileManager.formattedDateFromString("dd.MM.yyyy HH:mm", "dd LLLL yyyy", currentFlight.getStad()));
            if (flightinfoStadTextView != null) {
                    flightinfoStadTextView.setText(TavMobileManager.formattedDateFromString("dd.MM.yyyy HH:mm", "HH:mm", currentFlight.getStad()));
                    // When ETAD differs from STAD, the scheduled time is struck through and the
                    // estimated time is shown. Otherwise the flag is cleared with "& ~", because a
                    // reused view may still carry it from an earlier flight.
                    if (!currentFlight.getEtad().equals(currentFlight.getStad())) {
                            flightinfoStadTextView.setPaintFlags(flightinfoStadTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            if (flightinfoEtadTextView != null) flightinfoEtadTextView.setVisibility(View.VISIBLE);
                    } else {
                            flightinfoStadTextView.setPaintFlags(flightinfoStadTextView.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                            // INVISIBLE, not GONE, keeps the ETAD slot's space so the card layout
                            // does not shift.
                            if (flightinfoEtadTextView != null) flightinfoEtadTextView.setVisibility(View.INVISIBLE);
                    }
            }
            // The ETAD text is set even while hidden, so it is already current when it becomes
            // visible.
            if (flightinfoEtadTextView != null) flightinfoEtadTextView.setText(TavMobileManager.formattedDateFromString("dd.MM.yyyy HH:mm", "HH:mm", currentFlight.getEtad()));
            if (flightinfoBaggageNumberTextView != null) flightinfoBaggageNumberTextView.setText((currentFlight.getCarousel().length() > 0) ? currentFlight.getCarousel() : " --- ");
            if (flightinfoCheckinNumberTextView != null) flightinfoCheckinNumberTextView.setText((currentFlight.getCheckin().length() > 0) ? currentFlight.getCheckin() : " --- ");
            // A gate of "" or the literal string "null" shows " --- ". Carousel and check-in only
            // treat "" as empty.
            if (flightinfoGateNumberTextView != null) flightinfoGateNumberTextView.setText((currentFlight.getGate().length() > 0 && !currentFlight.getGate().equals("null")) ? currentFlight.getGate() : " --- ");
            // Shown as airline IATA, a space, then the number.
            if (flightinfoFlightNumberTextView != null) flightinfoFlightNumberTextView.setText(currentFlight.getAirlineIata()+ " " + currentFlight.getFlightNumber());
            if (flightinfoRemarkTextView != null) {
                    flightinfoRemarkTextView.setText((TavMobileManager.getApplicationLanguage().equals("TR")) ? currentFlight.getRemarknTr() : currentFlight.getRemarknEn());
                    TavMobileManager.changeRemark(flightinfoRemarkTextView, currentFlight.getRemarknEn());
            }
            if (remarkImageView != null) {
                    remarkImageView.setImageResource(TavMobileManager.getCurrentAnimationByRemarkEN(currentFlight.getRemarknEn()));
                    // The remark resource must be an animation-list, or this cast fails. The
                    // animation loops forever with 500 ms fades in and out.
                    final AnimationDrawable currentRemarkAnimation = (AnimationDrawable)remarkImageView.getDrawable();
                    currentRemarkAnimation.setOneShot(false);
                    currentRemarkAnimation.setEnterFadeDuration(500);
                    currentRemarkAnimation.setExitFadeDuration(500);
                    currentRemarkAnimation.start();
                    
            }
            if (shareFlightTextView != null) {
                    shareFlightTextView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                    final String shareEvent = 
                                                    TavMobileManager.getApplicationLanguage().equals("TR") ?
                                                    currentFlight.getOriginTr() : currentFlight.getOriginEn();
                                    final String shareEvent2 = 
                                                    TavMobileManager.getApplicationLanguage().equals("TR") ?
                                                    currentFlight.getDestinationTr() : currentFlight.getDestinationEn();
                                    // The share text is "<airline> <IATA> <number> - <raw STAD> -
                                    // <origin> to <destination>". STAD is not reformatted, and "
                                    // to " stays English in both languages.
                                    final String shareFlightMessage = 
                                                    currentFlight.getAirlineName()+ " "+
                                                    currentFlight.getAirlineIata()+ " "+
                                                    currentFlight.getFlightNumber()+" - "+
                                                    currentFlight.getStad()+" - "+
                                                    shareEvent+" to "+shareEvent2;
                                    final Intent sendIntent = new Intent();
                                    sendIntent.setAction(Intent.ACTION_SEND);
                                    sendIntent.putExtra(Intent.EXTRA_TEXT, shareFlightMessage);
                                    sendIntent.setType("text/plain");
                                    // The chooser lets the user pick the target app; its title
                                    // comes from R.string.shareflight.
                                    TavMobileManager.getTavMobileActivity().startActivity(Intent.createChooser(sendIntent, TavMobileManager.getTavMobileActivity().getResources().getString(R.string.shareflight)));
                            }
                    });
            }
                    
            if (addFlightAlertTextView != null) {
                    // The alert is matched by flight number alone, not by airline code.
                    // willRemoved decides whether the next click removes or adds the alert.
                    if (flightAlert != null && currentFlight.getFlightNumber().equals(flightAlert.getFlightNumber())) {
                            willRemoved = true;
                            addFlightAlertTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.remove_flight_alert, 0, 0, 0);
                            addFlightAlertTextView.setText(((TavMobileManager.getApplicationLanguage().equals("TR")) ? "Uçuşu Sil" : "Delete Flight"));
                    } else {
                            willRemoved = false;
                            addFlightAlertTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.add_flight_alert, 0, 0, 0);
                            addFlightAlertTextView.setText(((TavMobileManager.getApplicationLanguage().equals("TR")) ? "Uçuşu Ekle" : "Add Flight"));
                    }
                    addFlightAlertTextView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                    // Offline clicks only show a toast, but the button refresh and
                                    // changeNotificationFields below still run.
                                    if (!TavMobileManager.hasConnection()) {
                                            TavMobileManager.displaytoastmessage(currentActivity, 
                                                            ((TavMobileManager.getApplicationLanguage().equals("TR")) ? "Bu özellik için internet bağlantısı gerekmektedir" : "Please make sure that you have an active Internet connection."), true);
                                    } else {
                                            // Peer discovery runs only while bound and while no
                                            // wear device is connected.
                                            if (mIsBound && tavMobileServiceProvider != null) {
                                                    if (!TAVMobileServiceProvider.isConnectedWear) tavMobileServiceProvider.findPeers();                  
                                            }
                                            
                                            if (willRemoved) {
                                                    // staticPageTitleTextView and llNotifierBoard_Flight
                                                    // are public statics that must already be set when
                                                    // the button is clicked.
                                                    staticPageTitleTextView.setVisibility(View.VISIBLE);
                                                    llNotifierBoard_Flight.setVisibility(View.INVISIBLE);
                                                    staticPageTitleTextView.setText((TavMobileManager.getApplicationLanguage().equals("TR")) ? "UÇUŞ NUMARASI: "+currentFlight.getAirlineIata()+" "+currentFlight.getFlightNumber() : "FLIGHT NUMBER: "+currentFlight.getAirlineIata()+" "+currentFlight.getFlightNumber());
                                                    
                                                    // The remove task is started before the local alert
                                                    // is cleared, and it gets currentFlight directly.
                                                    // updateContent then sees flightAlert already null.
                                                    removeFLightAlert(currentFlight);                               
                                                    TavMobileManager.setFlightAlert(null);
                                                    flightAlert = null;
                                                    
                                                    FlightInfoFragment.updateContent();
                                                    
                                                    // "#REMOVEFLIGHT#" carries no fields and is sent
                                                    // only while the service is bound.
                                                    if (mIsBound && tavMobileServiceProvider != null) tavMobileServiceProvider.sendData("#REMOVEFLIGHT#");
                                                    interactWithWidget(TAVMobileService.DISPLAY);
                                            } else {
                                                    // Only flights whose English remark is not DEPARTED,
                                                    // LANDED or CANCELLED can be added. The English
                                                    // remark is checked so the rule holds in either app
                                                    // language.
                                                    if (!"DEPARTED".equals(currentFlight.getRemarknEn()) && !"LANDED".equals(currentFlight.getRemarknEn()) && !"CANCELLED".equals(currentFlight.getRemarknEn())) {
                                                            staticPageTitleTextView.setText("");
                                                            staticPageTitleTextView.setVisibility(View.INVISIBLE);
                                                            llNotifierBoard_Flight.setVisibility(View.VISIBLE);
                                                            
                                                            // Any flight type other than "INTERNATIONAL" is sent
                                                            // as "DOM", and any leg other than "ARRIVAL" is sent
                                                            // as "DEP".
                                                            final String flightType = (currentFlight.getFlightType().equals("INTERNATIONAL")) ? "INT" : "DOM";
                                                            final String flightLeg = (currentFlight.getFlightLeg().equals("ARRIVAL")) ? "ARR" : "DEP";
                                                            addFLightAlert(currentFlight, flightType, flightLeg);
                                                            
                                                            // Local state is set before updateContent so the
                                                            // fragment redraws with the new alert.
                                                            TavMobileManager.setFlightAlert(currentFlight);
                                                            flightAlert = currentFlight;
                                                            
                                                            FlightInfoFragment.updateContent();
                                                            
                                                            if (mIsBound && tavMobileServiceProvider != null) {
                                                                    final String formattedETAD = TavMobileManager.formattedDateFromString("dd.MM.yyyy HH:mm", "HH:mm", currentFlight.getEtad());
                                                                    final String formattedSTAD = TavMobileManager.formattedDateFromString("dd.MM.yyyy HH:mm", "HH:mm", currentFlight.getStad());
                                                                    // The watch message is "#ADDFLIGHT#" followed by 14
                                                                    // fields joined by ";": airport code, airline IATA,
                                                                    // flight number, origin IATA, destination IATA,
                                                                    // airline image, gate, English remark, ETAD, STAD,
                                                                    // check-in, leg, English origin and English
                                                                    // destination. The receiver splits on position, so a
                                                                    // ";" inside any field shifts every later field.
                                                                    // Both times are cut from "dd.MM.yyyy HH:mm" to
                                                                    // "HH:mm", so "...14:05" is sent as "14:05".
                                                                    final String sendMessage = 
                                                                                    "#ADDFLIGHT#" +
                                                                                    currentFlight.getAirportCode() + ";" +
                                                                                    currentFlight.getAirlineIata() + ";" +
                                                                                    currentFlight.getFlightNumber() + ";" +
                                                                                    currentFlight.getOriginIata() + ";" +
                                                                                    currentFlight.getDestinationIata() + ";" +
                                                                                    currentFlight.getAirlineImage() + ";" +
                                                                                    currentFlight.getGate() + ";" +
                                                                                    currentFlight.getRemarknEn() + ";" +
                                                                                    formattedETAD + ";" +
                                                                                    formattedSTAD + ";" +
                                                                                    currentFlight.getCheckin() + ";" +
                                                                                    flightLeg + ";" +
                                                                                    currentFlight.getOriginEn() + ";" +
                                                                                    currentFlight.getDestinationEn();
                                                                    tavMobileServiceProvider.sendData(sendMessage);
                                                            }

                                                            interactWithWidget(TAVMobileService.DISPLAY);
                                                    } else {
                                                            TavMobileManager.displaytoastmessage(currentActivity, currentActivity.getString(R.string.youcantaddthisflightforalert), true);
                                                    }
                                            }
                                    }
                                    
                                    // The button state is rebuilt from flightAlert after every
                                    // click. A refused add (toast only) or an offline click
                                    // therefore still shows "Add Flight", and a successful add or
                                    // remove flips the label and icon.
                                    if (flightAlert != null && (currentFlight.getFlightNumber().equals(flightAlert.getFlightNumber()))) {
                                            willRemoved = true;
                                            addFlightAlertTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.remove_flight_alert, 0, 0, 0);
                                            addFlightAlertTextView.setText(((TavMobileManager.getApplicationLanguage().equals("TR")) ? "Uçuşu Sil" : "Delete Flight"));
                                    } else {
                                            willRemoved = false;
                                            addFlightAlertTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.add_flight_alert, 0, 0, 0);
                                            addFlightAlertTextView.setText(((TavMobileManager.getApplicationLanguage().equals("TR")) ? "Uçuşu Ekle" : "Add Flight"));
                                    }
                                    // Runs after every click, whatever the branch taken.
                                    changeNotificationFields(TavMobileManager.getTavMobileActivity(), false);
                            }
                    });
            }
                    
        }
    
    
    
    public static void interactWithWidget(String why) {
            // Does nothing when the application context is not yet available.
            if (TavMobileApplication.getAppContext() != null) {
                    Intent i = new Intent(TavMobileApplication.getAppContext(), TAVMobileService.class);
                    i.putExtra(why, true);
                    TavMobileApplication.getAppContext().startService(i);
            }
    }
    
    public static void interactWithWidget(String why, String currentStatus) {
            if (TavMobileApplication.getAppContext() != null) {
                    Intent i = new Intent(TavMobileApplication.getAppContext(), TAVMobileService.class);
                    i.putExtra(why, true);
                    i.putExtra("currentStatus", currentStatus);
                    // From API 26 the service is started with startForegroundService, because a
                    // plain start from the background can be refused there. The one-argument
                    // overload above always uses startService.
                    if (Build.VERSION.SDK_INT >= 26) {
                            TavMobileApplication.getAppContext().startForegroundService(i);
                            
                    } else {
                            TavMobileApplication.getAppContext().startService(i);
                    }
                    
            }
    }
            
    /**
     * The task reports to the static currentTaskObserver, not to this call's caller. Its progress
     * text is localised the same way as the labels.
     */
    protected static void addFLightAlert(Flight currentFlight, String flightType, String flightLeg) {
            final AddFlightAlertHttpTask currentTask = new AddFlightAlertHttpTask(currentActivity,
                                            currentFlight, flightType, flightLeg);
            currentTask.setCurrentActivity(currentActivity);
            currentTask.setIsFlightInfoParser(false);
            currentTask.setIsXMLParser(false);
            currentTask.start(currentActivity, currentTaskObserver,
                            false, ((TavMobileManager.getApplicationLanguage().equals("TR")) ? "Yükleniyor..." : "Loading..."), "", false);
    }
            
    /**
     * Same setup as addFLightAlert, but it sends only the flight.
     */
    public static void removeFLightAlert(Flight currentFlight) {
            final RemoveFlightAlertHttpTask currentTask = new RemoveFlightAlertHttpTask(currentActivity,
                                            currentFlight);
            currentTask.setCurrentActivity(currentActivity);
            currentTask.setIsFlightInfoParser(false);
            currentTask.setIsXMLParser(false);
            currentTask.start(currentActivity, currentTaskObserver,
                            false, ((TavMobileManager.getApplicationLanguage().equals("TR")) ? "Yükleniyor..." : "Loading..."), "", false);
    }
            
    @Override
    protected void onDestroy() {
            // The wear connection is closed before unbinding. mIsBound is reset so a second
            // destroy does not unbind again. It is static, so the value is shared by every
            // instance.
            if (mIsBound && tavMobileServiceProvider != null) tavMobileServiceProvider.closeConnection();
            if (mIsBound) {
                    unbindService(mConnection);
                    mIsBound = false;
            }
            super.onDestroy();
    }
                    
    /**
     * Receivers must register for the action "aero.tav.mobile.DISPLAY_MESSAGE" to get both extras.
     */
    public static void displayMessage(Context context, String alertMessage, String readableMessage) {
            Intent intent = new Intent("aero.tav.mobile.DISPLAY_MESSAGE");
            intent.putExtra("alertMessage", alertMessage);
            intent.putExtra("readableMessage", readableMessage);
            context.sendBroadcast(intent);
    }
            
    private void getBackgroundImage() {
            // The background is downloaded when no stored image exists for the selected airport or
            // a refresh is flagged, and only while an activity is available.
            if ((!TavMobileManager.isSelectedAirportBackgroundExists() || TavMobileManager.isNeedToDownloadBackgroundImage) && (currentActivity != null)) {
                    Picasso.with(currentActivity).load(TavMobileManager.getSelectedAirport().getBackgroundImageUrl()).into(backgroundTarget);
            }
    }
    
}
