/*
 * Fetches exchange rates over HTTP, lists them, and converts a typed amount into TL using the
 * chosen currency's buying rate. Each switch to visible starts a new fetch; on success
 * onTaskFinished stores the list, fills the list view and shows the calculation controls. Tapping
 * the calculate control with a number in the field opens a dialog listing the same currencies.
 * Picking one sets currentCurrency, shows the converted value and closes the dialog; after that,
 * every edit of the amount recalculates at that rate. Most views are static fields shared with the
 * static updateContent, which recolours the divider and headers with the selected airport's
 * colour.
 */
package aero.tav.mobile.fragments;

import aero.tav.mobile.R;
import aero.tav.mobile.TavMobileApplication;
import aero.tav.mobile.TavMobileManager;
import aero.tav.mobile.adapter.TavMobileCurrencyAdapter;
import aero.tav.mobile.adapter.TavMobileCurrencyTypeAdapter;
import aero.tav.mobile.models.Currency;
import aero.tav.mobile.tasks.GetCurrencyHttpTask;
import aero.tav.mobile.tasks.Task;
import aero.tav.mobile.tasks.TaskObserver;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * Currency
 * 
 */
public class CurrencyFragment extends Fragment implements TaskObserver {

	private TavMobileApplication tavMobileApplication;
	private Activity currentActivity;

	private static TextView currencyLabelTextView;
	private static TextView forexBuyTextView;
	private static TextView forexSaleTextView;
	private static TextView calculateTextView;
	private static View verticallineView;
	private static View selectcurrencyverticallineView;

	private ListView currencyListView;
	private static ListView currencyTypeListView;
	private static EditText inputCurrencyEditText;
	private static EditText resultEditText;

	private static RelativeLayout calculateCurrencyRelativeLayout;
	private static RelativeLayout resultCurrencyRelativeLayout;

	/**
	 * Null until a currency is picked in the dialog; while it is null, edits to the amount field
	 * do not recalculate.
	 */
	private Currency currentCurrency;
	private GetCurrencyHttpTask getCurrencyHttpTask;

	/**
	 * Starts empty and is replaced by the task's list on success, so a dialog opened before any
	 * successful fetch lists no currencies.
	 */
	private ArrayList<Currency> currencies;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_currency, container, false);
		tavMobileApplication = (TavMobileApplication) getActivity().getApplication();
		currentActivity = getActivity();

		currencies = new ArrayList<Currency>();

		currencyListView = (ListView) rootView.findViewById(R.id.listviewresult);
		verticallineView = rootView.findViewById(R.id.verticallineView);

		currencyLabelTextView = (TextView) rootView.findViewById(R.id.currencyLabelTextView);
		forexBuyTextView = (TextView) rootView.findViewById(R.id.forexBuyTextView);
		forexSaleTextView = (TextView) rootView.findViewById(R.id.forexSaleTextView);
		calculateTextView = (TextView) rootView.findViewById(R.id.calculateTextView);
		inputCurrencyEditText = (EditText) rootView.findViewById(R.id.inputCurrencyEditText);
		resultEditText = (EditText) rootView.findViewById(R.id.resultEditText);

		calculateCurrencyRelativeLayout = (RelativeLayout) rootView.findViewById(R.id.calculateCurrencyRelativeLayout);
		resultCurrencyRelativeLayout = (RelativeLayout) rootView.findViewById(R.id.resultCurrencyRelativeLayout);

		// Reads the field itself rather than the Editable argument; both hold the same text at
		// this point.
		inputCurrencyEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String input = inputCurrencyEditText.getText().toString();

				if (currentCurrency != null) {
					// Strips everything except digits and dots, so "1,5" becomes "15" and "12 TL"
					// becomes "12".
					String amount = input.replaceAll("[^\\d.]", "");
					// nothing to convert while the field holds no number, e.g. is empty or a lone dot
					if (amount.matches("\\d+\\.?\\d*|\\.\\d+")) {
						// The buying rate is a string that is parsed on every edit. For example,
						// an amount of 100 at a rate of 30.5 gives 3050.0, which is shown as
						// "3050.0 TL".
						Double result = Double.parseDouble(amount) * Double.parseDouble((currentCurrency.getForexBuying()));
						// An exponent form is written out in full, and strings longer than 8
						// characters are cut to the first 8 but keep the whole part, e.g. 3050.123456
						// becomes 3050.123 and 1.23456789E8 becomes 123456789. Only strings that are
						// not cut get the " TL" suffix.
						String text = result.toString().contains("E") ? new BigDecimal(result.toString()).toPlainString() : result.toString();
						resultEditText.setText(text.length() > 8 && text.contains(".") ? text.substring(0, Math.max(8, text.indexOf('.'))) : text + " TL");
					}
				}
			}
		});

		calculateTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Captured when the dialog opens, so the item click converts this value and not
				// whatever the field holds later.
				final String inputCurrency = inputCurrencyEditText.getText().toString();

				// Without a number in the field no dialog opens; a toast asks for input instead.
				if (inputCurrency.replaceAll("[^\\d.]", "").matches("\\d+\\.?\\d*|\\.\\d+")) {

					LayoutInflater inflater = getActivity().getLayoutInflater();
					// Inflated with a null parent because AlertDialog.setView supplies the
					// container.
					final View currencyDialogView = inflater.inflate(R.layout.dialog_custom_currency, null);
					final AlertDialog currencyDialog;
					currencyDialog = new AlertDialog.Builder(getActivity(), R.style.CustomDialog).create();
					currencyDialog.setView(currencyDialogView);

					// Both dialog views go into static fields, replacing those from any earlier
					// dialog.
					currencyTypeListView = (ListView) currencyDialogView.findViewById(R.id.listviewresult);
					selectcurrencyverticallineView = currencyDialogView.findViewById(R.id.selectcurrencyverticallineView);

					selectcurrencyverticallineView.setBackgroundColor(TavMobileManager.getSelectedAirport().getRGBCode());

					// An empty list still gives an empty dialog; only a null list skips setting
					// the adapter and the click handler.
					if (currencies != null) {
						currencyTypeListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
						currencyTypeListView.setAdapter(new TavMobileCurrencyTypeAdapter(currentActivity, tavMobileApplication, currencies));
						currencyTypeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

								// Becomes the rate that the text watcher uses for later edits.
								currentCurrency = (Currency) currencyTypeListView.getItemAtPosition(position);

								// Repeats the text watcher's conversion and formatting on the
								// captured amount, which the earlier pattern check ensures will
								// parse after the same stripping.
								Double result = Double.parseDouble(inputCurrency.replaceAll("[^\\d.]", "")) * Double.parseDouble((currentCurrency.getForexBuying()));
								String text = result.toString().contains("E") ? new BigDecimal(result.toString()).toPlainString() : result.toString();
								resultEditText.setText(text.length() > 8 && text.contains(".") ? text.substring(0, Math.max(8, text.indexOf('.'))) : text + " TL");
								// The calculate control then names the pair, for example "USD -
								// TL".
								calculateTextView.setText(currentCurrency.getCurrencyCode() + " - " + "TL");
								currencyDialog.dismiss();
							}
						});
					}
					currencyDialog.show();
				} else {
					TavMobileManager.displaytoastmessage(currentActivity, currentActivity.getString(R.string.pleasetypebillfirstly), false);
				}
			}
		});

		currencyListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		return rootView;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			// Fetches on every switch to visible, with a new task each time.
			getCurrencyDetail();
			updateContent();
		}
	}

	/**
	 * Static and null-checked, so it can run before any view exists; all four views take the
	 * selected airport's colour.
	 */
	public static void updateContent() {
		if (verticallineView != null)
			verticallineView.setBackgroundColor(TavMobileManager.getSelectedAirport().getRGBCode());
		if (currencyLabelTextView != null)
			currencyLabelTextView.setTextColor(TavMobileManager.getSelectedAirport().getRGBCode());
		if (forexBuyTextView != null)
			forexBuyTextView.setTextColor(TavMobileManager.getSelectedAirport().getRGBCode());
		if (forexSaleTextView != null)
			forexSaleTextView.setTextColor(TavMobileManager.getSelectedAirport().getRGBCode());
	}

	private void getCurrencyDetail() {
		getCurrencyHttpTask = new GetCurrencyHttpTask(currentActivity);
		getCurrencyHttpTask.setCurrentActivity(currentActivity);
		getCurrencyHttpTask.setIsFlightInfoParser(false);
		// Unlike the car park task, this task has the XML parser flag set.
		getCurrencyHttpTask.setIsXMLParser(true);
		getCurrencyHttpTask.start(getActivity(), this, true, TavMobileManager.getApplicationLanguage().equals("TR") ? "Yükleniyor..." : "Loading...", "", false);
	}

	@Override
	public void onTaskFinished(Task task, int status) {
		// Only the task's success code shows the list and the calculation controls; other statuses
		// leave them as they were.
		if (status == TavMobileManager.TAV_MOBILE_CURRENCY_SUCCESS_CODE) {
			// The cast matches the task that getCurrencyDetail starts with this fragment as its
			// observer.
			GetCurrencyHttpTask getCurrencyHttpTask = (GetCurrencyHttpTask) task;
			currencies = getCurrencyHttpTask.getCurrentCurrencies();
			// The list view is an instance field and stays null until onCreateView runs.
			if (currencyListView != null)
				currencyListView.setAdapter(new TavMobileCurrencyAdapter(currentActivity, tavMobileApplication, currencies));

			if (resultCurrencyRelativeLayout != null)
				resultCurrencyRelativeLayout.setVisibility(View.VISIBLE);

			if (calculateCurrencyRelativeLayout != null)
				calculateCurrencyRelativeLayout.setVisibility(View.VISIBLE);

			if (calculateTextView != null)
				calculateTextView.setVisibility(View.VISIBLE);
		}
	}
}
