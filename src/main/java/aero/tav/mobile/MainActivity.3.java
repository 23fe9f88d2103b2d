package aero.tav.mobile;

import aero.tav.mobile.adapter.TavMobileCurrencyTypeAdapter;
import aero.tav.mobile.adapter.TavMobileFlightTrackAdapter;
import aero.tav.mobile.components.JsonDownloadListener;
import aero.tav.mobile.components.OnAugmentedJsonParserListener;
import aero.tav.mobile.fragments.FlightTrackMapFragment;
import aero.tav.mobile.models.CarParkStatus;
import aero.tav.mobile.models.Currency;
import aero.tav.mobile.models.FlightTrack;
import aero.tav.mobile.tasks.GetCurrencyHttpTask;
import aero.tav.mobile.tasks.GetFlightTracksHttpTask;
import aero.tav.mobile.tasks.GetTranslatorsHttpTask;
import aero.tav.mobile.tasks.TaskObserver;
import android.app.Activity;
import android.app.AlertDialog;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.sleepbot.datetimepicker.time.TimePickerDialog;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;

/**
 * Hosts several info screens whose views and data live in static fields. Each set*Detail method
 * binds its views through currentActivity, sets labels in Turkish when the app language is "TR"
 * and in English otherwise, applies the selected airport's colour, and then starts a download that
 * reports to currentTaskObserver. currentActivity must be set before any of these methods run,
 * because every findViewById goes through it.
 */
public class MainActivity extends FragmentActivity implements TaskObserver, DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener, JsonDownloadListener, OnAugmentedJsonParserListener {

    private static TavMobileApplication tavMobileApplication = null;

    private static Activity currentActivity = null;

    // flight track screen data
    private static ArrayList<FlightTrack> flightTrackData;
    private static ListView flightTrackListView;
    private static EditText flightTrackTextSearchEditText;
    private static TextView flightTrackTextView;
    private static View flightTrackVerticallineView;

    // translator screen data
    private static TextView translatorTextView;
    private static View translatorVerticallineView;

    // screen control variables
    private static TextView carparkTotalCountTextView;
    private static View carparkTotalCountLineView;
    private static View carParkPerFloorLineView;
    private static TextView carParkPerFloorTextView;
    private static TextView floorOneLabelTextView;
    private static TextView floorTwoLabelTextView;
    private static TextView floorThreeLabelTextView;
    private static TextView floorFourLabelTextView;
    private static View carparkstatusVerticallineView;
    private static TextView carparkstatusTextView;

    // screen control variables
    private static TextView blackTotalTextView, redTotalTextView, yellowTotalTextView, blueTotalTextView;

    // screen control variables
    private static TextView floorOneRedLabelTextView, floorOneBlueLabelTextView, floorOneYellowLabelTextView;
    private static TextView floorTwoRedLabelTextView, floorTwoBlueLabelTextView, floorTwoYellowLabelTextView;
    private static TextView floorThreeRedLabelTextView, floorThreeBlueLabelTextView, floorThreeYellowLabelTextView;
    private static TextView floorFourRedLabelTextView, floorFourBlueLabelTextView, floorFourYellowLabelTextView;
    private static ArrayList<CarParkStatus> carParkStatus = null;

    private static TextView currencyTextView;

    // screen control variables
    private static View currencyVerticallineView;
    private static TextView currencyLabelTextView;
    private static TextView forexBuyTextView;
    private static TextView forexSaleTextView;
    private static TextView calculateTextView;
    private static EditText inputCurrencyEditText;
    private static EditText resultEditText;
    private static ListView currencyListView;
    private static RelativeLayout calculateCurrencyRelativeLayout;
    private static RelativeLayout resultCurrencyRelativeLayout;
    private static ListView currencyTypeListView;
    private static View selectcurrencyverticallineView;

    public static Currency currentCurrency;

    private static ArrayList<Currency> currencies;

    /**
     * Can be called before the translator views are bound, for example after the language or
     * airport changes. Each view is updated only when it is non-null.
     */
    public static void updateTranslatorContent() {
        if (translatorVerticallineView != null)
            translatorVerticallineView.setBackgroundColor(TavMobileManager.getSelectedAirport().getRGBCode());
        if (translatorTextView != null)
            translatorTextView.setText(TavMobileManager.getApplicationLanguage().equals("TR") ? "ÇEVİRİLER" : "TRANSLATORS");
    }

    private static GetCurrencyHttpTask getCurrencyHttpTask;

    private static TaskObserver currentTaskObserver;

    private static void getTranslatorDetail() {
        GetTranslatorsHttpTask getTranslatorsHttpTask = new GetTranslatorsHttpTask(
                currentActivity);
        getTranslatorsHttpTask.setCurrentActivity(currentActivity);
        getTranslatorsHttpTask.setIsFlightInfoParser(false);
        getTranslatorsHttpTask.setIsXMLParser(false);
        getTranslatorsHttpTask.start(currentActivity, currentTaskObserver, true, TavMobileManager.getApplicationLanguage().equals("TR") ? "Yükleniyor..." : "Loading...",
                "", false);
    }

    /**
     * Binds the currency screen, resets the chosen currency, wires the converter and starts the
     * XML currency download. The amount field drives conversion only after a currency has been
     * picked in the dialog.
     */
    public static void setCurrencyDetail() {
        currencyTextView = (TextView) currentActivity.findViewById(R.id.currencyTextView);

        currencies = new ArrayList<Currency>();

        currencyListView = (ListView) currentActivity.findViewById(R.id.currencyListView);

        currencyVerticallineView = (View) currentActivity.findViewById(R.id.currencyVerticallineView);
        currencyLabelTextView = (TextView) currentActivity.findViewById(R.id.currencyLabelTextView);
        forexBuyTextView = (TextView) currentActivity.findViewById(R.id.forexBuyTextView);
        forexSaleTextView = (TextView) currentActivity.findViewById(R.id.forexSaleTextView);

        calculateTextView = (TextView) currentActivity.findViewById(R.id.calculateTextView);
        inputCurrencyEditText = (EditText) currentActivity.findViewById(R.id.inputCurrencyEditText);
        resultEditText = (EditText) currentActivity.findViewById(R.id.resultEditText);

        calculateCurrencyRelativeLayout = (RelativeLayout) currentActivity.findViewById(R.id.calculateCurrencyRelativeLayout);
        resultCurrencyRelativeLayout = (RelativeLayout) currentActivity.findViewById(R.id.resultCurrencyRelativeLayout);

        // Must be cleared before setText("") further down. That call fires afterTextChanged, and
        // with no currency chosen the listener does nothing, so the "Result" placeholder stays.
        currentCurrency = null;

        resultCurrencyRelativeLayout.setBackgroundColor(TavMobileManager.getSelectedAirport().getRGBCode());

        inputCurrencyEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Nothing is recalculated until a currency is chosen. Editing the amount
                // afterwards reuses the stored rate.
                if (currentCurrency != null) {
                    if (inputCurrencyEditText.getText().toString().length() > 0) {
                        // Every character except digits and '.' is removed before parsing, so
                        // "1,250.50" becomes 1250.50. That amount is multiplied by the forex
                        // buying rate: with a rate of 2.0 the result is 2501.0.
                        Double result = Double.parseDouble(inputCurrencyEditText.getText().toString().replaceAll("[^\\d.]", "")) * Double.parseDouble(currentCurrency.getForexBuying());
                        // Uses the default locale's currency pattern for grouping and decimals.
                        // The cast relies on getCurrencyInstance returning a DecimalFormat.
                        DecimalFormat formatter = (DecimalFormat) NumberFormat.getCurrencyInstance();
                        try {
                            // getDecimalFormatSymbols returns a copy, so clearing the symbol only
                            // takes effect once the copy is set back. In a US locale, 2501.0 then
                            // prints as "2,501.00", and " TL" is appended.
                            DecimalFormatSymbols symbols = formatter.getDecimalFormatSymbols();
                            symbols.setCurrencySymbol("");
                            formatter.setDecimalFormatSymbols(symbols);
                            String output = formatter.format(result);

                            resultEditText.setText(output + " TL");
                        } catch (Exception e) {
                            e.printStackTrace();
                            throw new RuntimeException(e);
                        }
                    } else {
                        // An emptied amount shows zero instead of leaving the last result.
                        resultEditText.setText("0.00 TL");
                    }
                }
            }
        });

        calculateTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens only when an amount is present, because picking a currency
                // parses the amount right away.
                if (inputCurrencyEditText.getText().toString().length() > 0) {
                    LayoutInflater inflater = currentActivity.getLayoutInflater();
                    View dialogLayout = inflater.inflate(R.layout.dialog_custom_currency, null);

                    final AlertDialog builder = new AlertDialog.Builder(currentActivity,
                            R.style.CustomDialog).create();

                    builder.setView(dialogLayout);

                    currencyTypeListView = (ListView) dialogLayout.findViewById(R.id.listviewresult);

                    selectcurrencyverticallineView = dialogLayout.findViewById(R.id.selectcurrencyverticallineView);
                    selectcurrencyverticallineView.setBackgroundColor(TavMobileManager.getSelectedAirport().getRGBCode());

                    if (currencies != null) {
                        currencyTypeListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                        currencyTypeListView.setAdapter(new TavMobileCurrencyTypeAdapter(
                                currentActivity, tavMobileApplication, currencies));

                        currencyTypeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                            @Override
                            public void onItemClick(AdapterView<?> parent, View view,
                                                    int position, long id) {

                                // Stored in the shared field so that later edits to the amount,
                                // handled in afterTextChanged, convert with this currency.
                                currentCurrency = (Currency) currencyTypeListView
                                        .getItemAtPosition(position);

                                Double result = Double.parseDouble(inputCurrencyEditText.getText().toString().replaceAll("[^\\d.]", "")) * Double.parseDouble(currentCurrency.getForexBuying());
                                DecimalFormat formatter = (DecimalFormat) NumberFormat.getCurrencyInstance();
                                try {
                                    DecimalFormatSymbols symbols = formatter.getDecimalFormatSymbols();
                                    symbols.setCurrencySymbol("");
                                    formatter.setDecimalFormatSymbols(symbols);
                                    String output = formatter.format(result);
                                    resultEditText.setText(output + " TL");
                                    // The button then shows the chosen pair, e.g. "USD - TL".
                                    calculateTextView.setText(currentCurrency.getCurrencyCode() + " - TL");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    throw new RuntimeException(e);
                                }

                                // Closes the picker only after the result and label are updated.
                                builder.dismiss();
                            }
                        });
                    }
                    builder.show();
                } else {
                    TavMobileManager.displaytoastmessage(currentActivity, TavMobileManager.getApplicationLanguage().equals("TR") ? "Lütfen öncelikle para miktarını giriniz!" : "Please enter the number of bills firstly!", true);
                }
            }
        });

        currencyTextView.setText(TavMobileManager.getApplicationLanguage().equals("TR") ? "DÖVİZ İŞLEMLERİ" : "CURRENCY");
        resultEditText.setText(TavMobileManager.getApplicationLanguage().equals("TR") ? "Sonuç" : "Result");
        inputCurrencyEditText.setHint(TavMobileManager.getApplicationLanguage().equals("TR") ? "Lütfen para miktarını giriniz" : "Please enter the number of bills");
        // Clearing the amount here does not trigger a conversion, because currentCurrency was set
        // to null above.
        inputCurrencyEditText.setText("");
        calculateTextView.setText(TavMobileManager.getApplicationLanguage().equals("TR") ? "Döviz Tipi Seçiniz" : "Select Currency Type");
        currencyLabelTextView.setText(TavMobileManager.getApplicationLanguage().equals("TR") ? "Döviz" : "Currency");
        forexBuyTextView.setText(TavMobileManager.getApplicationLanguage().equals("TR") ? "Döviz Alımı" : "Forex Buying");
        forexSaleTextView.setText(TavMobileManager.getApplicationLanguage().equals("TR") ? "Döviz Satışı" : "Forex Selling");

        // Colours are applied before the download starts, so the screen is styled while the
        // loading message shows.
        updateCurrencyContent();
        getCurrencyDetail();

        currencyListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        Log.d("TAG", "User interaction to " + this.toString());
    }

    /**
     * Can be called before setCurrencyDetail has bound the views. Only the non-null views are
     * recoloured with the selected airport's colour.
     */
    public static void updateCurrencyContent() {
        if (currencyVerticallineView != null)
            currencyVerticallineView.setBackgroundColor(TavMobileManager.getSelectedAirport().getRGBCode());

        if (currencyLabelTextView != null)
            currencyLabelTextView.setTextColor(TavMobileManager.getSelectedAirport().getRGBCode());

        if (forexBuyTextView != null)
            forexBuyTextView.setTextColor(TavMobileManager.getSelectedAirport().getRGBCode());

        if (forexSaleTextView != null)
            forexSaleTextView.setTextColor(TavMobileManager.getSelectedAirport().getRGBCode());
    }

    private static void getCurrencyDetail() {
        getCurrencyHttpTask = new GetCurrencyHttpTask(
                currentActivity);
        getCurrencyHttpTask.setCurrentActivity(currentActivity);
        getCurrencyHttpTask.setIsFlightInfoParser(false);
        // Of the downloads started in this class, only the currency one is parsed as XML.
        getCurrencyHttpTask.setIsXMLParser(true);
        getCurrencyHttpTask.start(currentActivity, currentTaskObserver, true, TavMobileManager.getApplicationLanguage().equals("TR") ? "Yükleniyor..." : "Loading...",
                "", false);
    }

    /**
     * Binds the car park screen, resets the status list, sets the localised block and floor
     * headers, and then requests the status.
     */
    public static void setCarParkStatusDetail() {
        carParkStatus = new ArrayList<CarParkStatus>();

        carparkstatusTextView = (TextView) currentActivity.findViewById(R.id.carparkstatusTextView);

        floorOneLabelTextView = (TextView) currentActivity.findViewById(R.id.floorOneLabelTextView);
        floorTwoLabelTextView = (TextView) currentActivity.findViewById(R.id.floorTwoLabelTextView);
        floorThreeLabelTextView = (TextView) currentActivity.findViewById(R.id.floorThreeLabelTextView);
        floorFourLabelTextView = (TextView) currentActivity.findViewById(R.id.floorFourLabelTextView);

        carparkTotalCountTextView = (TextView) currentActivity.findViewById(R.id.carparkTotalCountTextView);
        carParkPerFloorTextView = (TextView) currentActivity.findViewById(R.id.carParkPerFloorTextView);
        carParkPerFloorLineView = (View) currentActivity.findViewById(R.id.carParkPerFloorLineView);
        carparkTotalCountLineView = (View) currentActivity.findViewById(R.id.carparkTotalCountLineView);
        carparkstatusVerticallineView = (View) currentActivity.findViewById(R.id.carparkstatusVerticallineView);

        blackTotalTextView = (TextView) currentActivity.findViewById(R.id.blackTotalTextView);
        redTotalTextView = (TextView) currentActivity.findViewById(R.id.redTotalTextView);
        yellowTotalTextView = (TextView) currentActivity.findViewById(R.id.yellowTotalTextView);
        blueTotalTextView = (TextView) currentActivity.findViewById(R.id.blueTotalTextView);

        floorOneRedLabelTextView = (TextView) currentActivity.findViewById(R.id.floorOneRedLabelTextView);
        floorOneBlueLabelTextView = (TextView) currentActivity.findViewById(R.id.floorOneBlueLabelTextView);
        floorOneYellowLabelTextView = (TextView) currentActivity.findViewById(R.id.floorOneYellowLabelTextView);

        floorTwoRedLabelTextView = (TextView) currentActivity.findViewById(R.id.floorTwoRedLabelTextView);
        floorTwoBlueLabelTextView = (TextView) currentActivity.findViewById(R.id.floorTwoBlueLabelTextView);
        floorTwoYellowLabelTextView = (TextView) currentActivity.findViewById(R.id.floorTwoYellowLabelTextView);

        floorThreeRedLabelTextView = (TextView) currentActivity.findViewById(R.id.floorThreeRedLabelTextView);
        floorThreeBlueLabelTextView = (TextView) currentActivity.findViewById(R.id.floorThreeBlueLabelTextView);
        floorThreeYellowLabelTextView = (TextView) currentActivity.findViewById(R.id.floorThreeYellowLabelTextView);

        floorFourRedLabelTextView = (TextView) currentActivity.findViewById(R.id.floorFourRedLabelTextView);
        floorFourBlueLabelTextView = (TextView) currentActivity.findViewById(R.id.floorFourBlueLabelTextView);
        floorFourYellowLabelTextView = (TextView) currentActivity.findViewById(R.id.floorFourYellowLabelTextView);

        TextView headerOutdoorLabelTextView = (TextView) currentActivity.findViewById(R.id.headerOutdoorLabelTextView);
        headerOutdoorLabelTextView.setText(TavMobileManager.getApplicationLanguage().equals("TR") ? "AÇIK KAT" : "OUTDOOR BLOCK");

        TextView headerRedLabelTextView = (TextView) currentActivity.findViewById(R.id.headerRedLabelTextView);
        headerRedLabelTextView.setText(TavMobileManager.getApplicationLanguage().equals("TR") ? "KIRMIZI BLOK" : "RED BLOCK");

        TextView headerYellowLabelTextView = (TextView) currentActivity.findViewById(R.id.headerYellowLabelTextView);
        headerYellowLabelTextView.setText(TavMobileManager.getApplicationLanguage().equals("TR") ? "SARI BLOK" : "YELLOW BLOCK");

        TextView headerBlueLabelTextView = (TextView) currentActivity.findViewById(R.id.headerBlueLabelTextView);
        headerBlueLabelTextView.setText(TavMobileManager.getApplicationLanguage().equals("TR") ? "MAVİ BLOK" : "BLUE BLOCK");

        carparkTotalCountTextView.setText(TavMobileManager.getApplicationLanguage().equals("TR") ? "Toplam Boş Alan" : "Total Spaces Free");
        carParkPerFloorTextView.setText(TavMobileManager.getApplicationLanguage().equals("TR") ? "Boş Alan (kat bazlı)" : "Free Spaces (floor based)");

        // Styling runs before the request, matching the other screens.
        updateCarParkStatusContent();

        getCarParkStatus();
    }

    /**
     * Binds the flight track screen to a new empty list. A search rebuilds the adapter, and
     * tapping a row opens the map for that flight. flightStatus is passed unchanged to the
     * download task.
     */
    public static void setFlightTrackDetail(String flightStatus) {
        flightTrackData = new ArrayList<FlightTrack>();
        flightTrackTextView = (TextView) currentActivity.findViewById(R.id.flightTrackTextView);
        flightTrackListView = (ListView) currentActivity.findViewById(R.id.flightTrackListView);
        flightTrackTextSearchEditText = (EditText) currentActivity.findViewById(R.id.flightTrackTextSearchEditText);
        flightTrackListView.setAdapter(new TavMobileFlightTrackAdapter(currentActivity, tavMobileApplication, flightTrackData));
        // The field is cleared before the TextWatcher is added, so this reset does not run a
        // search.
        flightTrackTextSearchEditText.setText("");

        flightTrackListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads from whichever adapter is current, so after a search the position refers
                // to the filtered list and not to flightTrackData.
                FlightTrack flightTrack = (FlightTrack) flightTrackListView.getItemAtPosition(position);
                FlightTrackMapFragment flightTrackMapFragment = new FlightTrackMapFragment();
                flightTrackMapFragment.setFlightTrack(flightTrack);
                // Style 0 is DialogFragment.STYLE_NORMAL; the theme makes the map full screen.
                flightTrackMapFragment.setStyle(0, R.style.FullScreenDialog);
                // Uses the framework fragment manager, not the support one that FragmentActivity
                // also provides.
                flightTrackMapFragment.show(currentActivity.getFragmentManager(), "FlightTrackMapFragment");
            }
        });

        flightTrackTextView.setText(TavMobileManager.getApplicationLanguage().equals("TR") ? "UÇUŞ TAKİP" : "FLIGHT TRACK");
        flightTrackTextSearchEditText.setHint(TavMobileManager.getApplicationLanguage().equals("TR") ? "Uçuş Ara" : "Search Flight");

        flightTrackTextSearchEditText
                .addTextChangedListener(new TextWatcher() {

                    public void afterTextChanged(Editable s) {

                    }

                    // METHOD WHICH WILL HANDLE DYNAMIC SEARCHING OF FLIGHT
                    // TRACKS
                    public void onTextChanged(CharSequence s, int start,
                                              int before, int count) {
                        // Each keystroke filters the full flightTrackData and not the previous
                        // result, so deleting characters widens the matches again. An empty query
                        // matches every flight.
                        if (flightTrackData != null) {
                            ArrayList<FlightTrack> tempSearchedFlightTracks = new ArrayList<FlightTrack>();
                            for (FlightTrack flightTrack : flightTrackData) {
                                // A case-insensitive substring match on airline IATA code plus
                                // flight number run together (so "tk1" matches TK1234), on airline
                                // name, and on origin and destination in both Turkish and English.
                                if ((flightTrack.getAirlineIata() + flightTrack.getFlightNumber()).toLowerCase().contains(s.toString().toLowerCase()) || flightTrack.getAirlineName().toLowerCase().contains(s.toString().toLowerCase()) || flightTrack.getOriginTr().toLowerCase().contains(s.toString().toLowerCase())
                                        || flightTrack.getOriginEn().toLowerCase().contains(s.toString().toLowerCase()) || flightTrack.getDestinationTr().toLowerCase().contains(s.toString().toLowerCase()) || flightTrack.getDestinationEn().toLowerCase().contains(s.toString().toLowerCase())) {
                                    tempSearchedFlightTracks.add(flightTrack);
                                }
                            }

                            // A cache colour hint of 0 means transparent.
                            flightTrackListView.setCacheColorHint(0);
                            flightTrackListView.setTextFilterEnabled(true);

                            // A new adapter is built on every change instead of the existing one
                            // being updated.
                            flightTrackListView.setAdapter(new TavMobileFlightTrackAdapter(currentActivity, tavMobileApplication, tempSearchedFlightTracks));
                        }
                    }

                    // THIS IS A DUMMY METHOD FOR TEXT WATCHER
                    public void beforeTextChanged(CharSequence s, int start,
                                                  int count, int after) {
                    }
                });

        // Bound after the search setup. updateFlightTrackContent still checks it for null.
        flightTrackVerticallineView = (View) currentActivity.findViewById(R.id.flightTrackVerticallineView);

        updateFlightTrackContent();

        getFlightTrackData(flightStatus);
    }

    private static void getFlightTrackData(String flightStatus) {
        GetFlightTracksHttpTask getFlightTracksHttpTask = new GetFlightTracksHttpTask(currentActivity, flightStatus);
        getFlightTracksHttpTask.setCurrentActivity(currentActivity);
        getFlightTracksHttpTask.setIsFlightInfoParser(false);
        getFlightTracksHttpTask.setIsXMLParser(false);
        getFlightTracksHttpTask.start(currentActivity, currentTaskObserver, true, TavMobileManager.getApplicationLanguage().equals("TR") ? "Yükleniyor..." : "Loading...",
                "", false);
    }

    /**
     * Can be called before the flight track view is bound, since it recolours only a non-null
     * view.
     */
    private static void updateFlightTrackContent() {
        if (flightTrackVerticallineView != null)
            flightTrackVerticallineView.setBackgroundColor(TavMobileManager.getSelectedAirport().getRGBCode());
    }
}
