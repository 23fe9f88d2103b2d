/*
 * Shows an airport's live flight board and a page-based ad, and lets the user switch between
 * international and domestic and between departures and arrivals. onCreateView inflates the
 * layout, stores most views in static fields and wires the listeners; each selection writes the
 * static flightType/flightLeg pair, restyles the tabs and icons through changeClickedSubItems, and
 * starts a GetCurrentFligthsHttpTask. Both that task and GetPageBasedAdHttpTask report to
 * onTaskFinished, which fills the list from the shared TavMobileManager.flights or loads the ad
 * HTML into a WebView. A text watcher filters that shared list locally. setUserVisibleHint starts
 * loading when the page is shown; when it is hidden, it resets the selection and cancels the
 * pending request. The public static methods act on fields that only onCreateView fills, so they
 * null-check most views.
 */
package aero.tav.mobile.fragments;

import aero.tav.mobile.MainActivity;
import aero.tav.mobile.R;
import aero.tav.mobile.TavMobileApplication;
import aero.tav.mobile.TavMobileManager;
import aero.tav.mobile.adapter.TavMobileFlightAdapter;
import aero.tav.mobile.enums.ScreenType;
import aero.tav.mobile.models.Flight;
import aero.tav.mobile.tasks.GetCurrentFligthsHttpTask;
import aero.tav.mobile.tasks.GetPageBasedAdHttpTask;
import aero.tav.mobile.tasks.Task;
import aero.tav.mobile.tasks.TaskObserver;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;

/**
 * Implements TaskObserver so that both the flight request and the ad request deliver their result
 * codes to onTaskFinished.
 */
public class FlightInfoFragment extends Fragment implements TaskObserver
{
	public TavMobileApplication tavMobileApplication;
	
	/**
	 * Static so the static methods (loadPageBasedAd, changeClickedSubItems) can start tasks and
	 * hide the keyboard; each onCreateView call overwrites both fields with the newest instance.
	 */
	public static Activity currentActivity;
	public static TaskObserver currentTaskObserver;
	
	private RelativeLayout flightInfoWrapperRelativeLayout;
	public TextView homelabelTextView;
	/**
	 * The static views stay null until onCreateView runs, which is why the static methods test
	 * each one before use.
	 */
	public static ListView flightListView;
	public static EditText lastflightdateEditText;
	public static EditText textSearchEditText;
	public static ImageView headerLineImageView;
	public static ImageView imgIconhome;
	public static EditText refreshEditText;
	public static TextView internationalTextView; // dis hatlar
	public static TextView domesticTextView; // ic hatlar
	
	public static LinearLayout internationalSubItemsLinearLayout;
	public static LinearLayout domesticSubItemsLinearLayout;
	
	public Button internationalDepartureButton;
	public Button internationalArrivalButton;
	
	public Button domesticDepartureButton;
	public Button domesticArrivalButton;
	
	public static ImageView internationalDepartureImageView;
	public static ImageView internationalArrivalImageView;
	
	public static ImageView domesticDepartureImageView;
	public static ImageView domesticArrivalImageView;
	
	public static TextView headerinternationalTextView;
	public static TextView headerdomesticTextView;
	
	private static TextView resultTextView;
	public static WebView adsWebView;
	
	/**
	 * flightType holds "INT" or "DOM" and flightLeg holds "DEP" or "ARR"; both are sent with the
	 * request. updateContent and changeClickedSubItems treat any type other than "INT" as
	 * domestic.
	 */
	public static String flightType; // INT/DOM
	public static String flightLeg; // DEP/ARR
	
	/**
	 * The most recent flight request, kept so that hiding the page can cancel it and dismiss its
	 * progress dialog.
	 */
	public GetCurrentFligthsHttpTask getCurrentFligthsHttpTask = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// attachToRoot is false because the fragment manager attaches the returned view itself.
		View rootView = inflater.inflate(R.layout.fragment_flightinfo, container, false);
		tavMobileApplication = (TavMobileApplication) getActivity().getApplication();
		currentActivity = getActivity();
		currentTaskObserver = this;
		
		flightInfoWrapperRelativeLayout = (RelativeLayout) rootView.findViewById(R.id.flightInfoWrapperRelativeLayout);
		
		homelabelTextView = (TextView) rootView.findViewById(R.id.homelabelTextView);
		flightListView = (ListView) rootView.findViewById(R.id.listviewresult);
		headerLineImageView = (ImageView) rootView.findViewById(R.id.headerLineImageView);
		imgIconhome = (ImageView) rootView.findViewById(R.id.imgIconhome);
		
		textSearchEditText = (EditText) rootView.findViewById(R.id.textSearchEditText); // search
		
		internationalTextView = (TextView) rootView.findViewById(R.id.internationalTextView); // dis hatlar
		domesticTextView = (TextView) rootView.findViewById(R.id.domesticTextView); // ic hatlar
		
		refreshEditText = (EditText) rootView.findViewById(R.id.refreshEditText); // güncelle
		lastflightdateEditText = (EditText) rootView.findViewById(R.id.lastflightdateEditText); // son güncelleme

		internationalSubItemsLinearLayout = (LinearLayout) rootView.findViewById(R.id.internationalSubItemsLinearLayout);
		domesticSubItemsLinearLayout = (LinearLayout) rootView.findViewById(R.id.domesticSubItemsLinearLayout);
		
		internationalDepartureImageView = (ImageView) rootView.findViewById(R.id.internationalDepartureImageView);
		internationalArrivalImageView = (ImageView) rootView.findViewById(R.id.internationalArrivalImageView);
		domesticDepartureImageView = (ImageView) rootView.findViewById(R.id.domesticDepartureImageView);
		domesticArrivalImageView = (ImageView) rootView.findViewById(R.id.domesticArrivalImageView);
		
		headerinternationalTextView = (TextView) rootView.findViewById(R.id.headerinternationalTextView);
		headerdomesticTextView = (TextView) rootView.findViewById(R.id.headerdomesticTextView);
		 
		resultTextView = (TextView) rootView.findViewById(R.id.resultTextView);
		adsWebView = (WebView) rootView.findViewById(R.id.adsWebView);
		
		if (adsWebView != null) adsWebView.setBackgroundColor(Color.TRANSPARENT);
		// Placeholder time that stays until a successful result in onTaskFinished writes
		// TavMobileManager.currentTime.
		if (lastflightdateEditText != null) lastflightdateEditText.setText((TavMobileManager.getApplicationLanguage().equals("TR") ? "Son güncelleme: --:--:--" : "Last update: --:--:--")); // TR/EN

		// Tapping empty space around the board closes the soft keyboard left open by the search
		// field.
		flightInfoWrapperRelativeLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				MainActivity.hideKeyboard(currentActivity);
			}
		});
		
		homelabelTextView.setText((TavMobileManager.getApplicationLanguage().equals("TR") ? "ANASAYFA" : "HOME")); // TR/EN
		homelabelTextView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				CentralCompositeFragment.moveNext();
			}
		});
		imgIconhome.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				CentralCompositeFragment.moveNext();
			}
		});
		
		// These must be set before updateContent at the end of this method, which calls
		// getFlightType().equals and would throw on a null type.
		setFlightType("INT");
		setFlightLeg("DEP");
		
		textSearchEditText.setTypeface(tavMobileApplication.getBoldTypeface());
		textSearchEditText.setHint((TavMobileManager.getApplicationLanguage().equals("TR") ? "Uçuş Ara" : "Search Flight")); // TR/EN
		// Re-filters on every change with a case-insensitive substring match on the airline code
		// plus flight number, the airline name, and the origin and destination in both languages.
		// Typing "tk1" matches airline "TK" with number "1234" because "tk1234" contains "tk1".
		// Empty text matches every flight, since contains("") is true. When
		// TavMobileManager.flights is null, the list is left as it is.
		textSearchEditText.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				if (TavMobileManager.flights != null)
				{
					ArrayList<Flight> flts = new ArrayList<Flight>();
					for (Flight f : TavMobileManager.flights)
					{
						if (((f.getAirlineIata() + f.getFlightNumber()).toLowerCase().contains(s.toString().toLowerCase()))
								|| f.getAirlineName().toLowerCase().contains(s.toString().toLowerCase())
								|| f.getOriginTr().toLowerCase().contains(s.toString().toLowerCase())
								|| f.getOriginEn().toLowerCase().contains(s.toString().toLowerCase())
								|| f.getDestinationTr().toLowerCase().contains(s.toString().toLowerCase())
								|| f.getDestinationEn().toLowerCase().contains(s.toString().toLowerCase()))
						{
							flts.add(f);
						}
					}
					// A new adapter over a new list is built on each keystroke, and the shared
					// list is never changed, so deleting characters widens the results again.
					flightListView.setCacheColorHint(Color.TRANSPARENT);
					flightListView.setTextFilterEnabled(true);
					flightListView.setAdapter(new TavMobileFlightAdapter(currentActivity, tavMobileApplication, flts));
					showNoResultsText(flts);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
			}
		});

		// Type and leg are set first because changeClickedSubItems reads them to pick the
		// highlighted icon and getCurrentFlights sends them with the request.
		internationalDepartureImageView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				setFlightType("INT");
				setFlightLeg("DEP");
				changeClickedSubItems();
				getCurrentFlights();
				headerinternationalTextView.setText((TavMobileManager.getApplicationLanguage().equals("TR") ? "DIŞ HAT GİDİŞ" : "INT DEPARTURE")); // TR/EN
			}
		});
		internationalArrivalImageView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				setFlightType("INT");
				setFlightLeg("ARR");
				changeClickedSubItems();
				getCurrentFlights();
				// This must come after changeClickedSubItems, which resets this header to the
				// departure label whenever the type is "INT".
				headerinternationalTextView.setText((TavMobileManager.getApplicationLanguage().equals("TR") ? "DIŞ HAT GELİŞ" : "INT ARRIVAL")); // TR/EN
			}
		});
		
		domesticDepartureImageView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				setFlightType("DOM");
				setFlightLeg("DEP");
				changeClickedSubItems();
				getCurrentFlights();
				headerdomesticTextView.setText((TavMobileManager.getApplicationLanguage().equals("TR") ? "İÇ HAT GİDİŞ" : "DOM DEPARTURE")); // TR/EN
			}
		});
		domesticArrivalImageView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				setFlightType("DOM");
				setFlightLeg("ARR");
				changeClickedSubItems();
				getCurrentFlights();
				// Set last for the same reason: changeClickedSubItems writes the domestic
				// departure label into this header.
				headerdomesticTextView.setText((TavMobileManager.getApplicationLanguage().equals("TR") ? "İÇ HAT GELİŞ" : "DOM ARRIVAL")); // TR/EN
			}
		});
		
		domesticTextView.setText(TavMobileManager.getApplicationLanguage().equals("TR") ? "İÇ HATLAR " : "DOMESTIC "); // TR/EN
		domesticTextView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Switching tabs always falls back to departures of the chosen type.
				setFlightType("DOM");
				setFlightLeg("DEP");
				changeClickedSubItems();
				getCurrentFlights();
			}
		});
		
		internationalTextView.setText(TavMobileManager.getApplicationLanguage().equals("TR") ? "DIŞ HATLAR " : "INTERNATIONAL "); // TR/EN
		internationalTextView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				setFlightType("INT");
				setFlightLeg("DEP");
				changeClickedSubItems();
				getCurrentFlights();
			}
		});
		
		refreshEditText.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Refreshing re-sends the current type and leg without changing the selection.
				getCurrentFlights();
			}
		});

		// A tap hides the keyboard and hands the chosen Flight to MainActivity for the detail
		// screen. The cast relies on the adapter holding Flight items.
		flightListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		flightListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id)
			{
				if (currentActivity != null) MainActivity.hideKeyboard(currentActivity);

				Flight item = (Flight) flightListView.getItemAtPosition(position);
				
				MainActivity.visibleNotificationField();
				MainActivity.setFlightInfoDetailContent(item);
				MainActivity.SlideToAbove(ScreenType.screenTypeFlightInfoPage);
			}
		});
		updateContent();
		return rootView;
	}
	
	/**
	 * Called as the page is shown or hidden, possibly when no view exists yet, so the view fields
	 * are checked for null here and in the methods it calls.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser)
	{
		super.setUserVisibleHint(isVisibleToUser);

		if (isVisibleToUser)
		{
			TavMobileManager.sendGAScreen("Flight Info Page");
			// In the initial view, the bundled static flights are shown and no request is sent;
			// otherwise, a live request starts.
			if (TavMobileManager.checkIsInitialView())
			{
				loadStaticFlights();
			}
			else
			{
				getCurrentFlights();
			}
			
			updateContent();
		}
		else
		{
			// Hiding the page resets the selection, so the next showing starts on international
			// departures. The pending request is cancelled and its dialog is hidden so that it
			// does not stay over another page.
			setFlightType("INT"); // -> default initial view
			setFlightLeg("DEP"); // -> default initial view
			
			if (getCurrentFligthsHttpTask != null) getCurrentFligthsHttpTask.cancel();
			if (getCurrentFligthsHttpTask != null && getCurrentFligthsHttpTask.progressDialog != null)
			{
				getCurrentFligthsHttpTask.progressDialog.hide();
				getCurrentFligthsHttpTask.progressDialog = null;
			}
		}
		
		// Runs on both show and hide. Clearing the text fires the search watcher, and the block
		// below then empties the list again.
		if (textSearchEditText != null) textSearchEditText.setText("");
		
		// Drops the previous board; the request started above fills the list again when it
		// succeeds. In the initial view, the static list set above is kept.
		if (flightListView != null && !TavMobileManager.checkIsInitialView())
		{
			TavMobileManager.flights = null;
			flightListView.setAdapter(new TavMobileFlightAdapter(currentActivity, tavMobileApplication, new ArrayList<Flight>()));
		}
	}
	
	/**
	 * The static list is not stored in TavMobileManager.flights, which is the list the search
	 * watcher filters.
	 */
	private void loadStaticFlights()
	{
		if (flightListView != null)
		{
			flightListView.setAdapter(new TavMobileFlightAdapter(currentActivity, tavMobileApplication, Flight.getStaticFlights(currentActivity)));
		}
	}
	
	/**
	 * Clears the timestamp, the "no results" text, the shared list and the adapter first, so that
	 * nothing from the last selection shows while the new request loads.
	 */
	private void getCurrentFlights()
	{
		if (lastflightdateEditText != null) lastflightdateEditText.setText((TavMobileManager.getApplicationLanguage().equals("TR") ? "Son güncelleme: --:--:--" : "Last update: --:--:--")); // TR/EN
		if (resultTextView != null) resultTextView.setVisibility(View.GONE);
		TavMobileManager.flights = null;
		if (flightListView != null) flightListView.setAdapter(new TavMobileFlightAdapter(currentActivity, tavMobileApplication, new ArrayList<Flight>()));
		
		// The request carries the selected airport's code plus the current type and leg. It is
		// flagged as a flight-info, non-XML task, so that onTaskFinished receives the flights
		// success code.
		getCurrentFligthsHttpTask = new GetCurrentFligthsHttpTask(currentActivity, TavMobileManager.getSelectedAirport().getCode(), flightType, flightLeg);
		getCurrentFligthsHttpTask.setCurrentActivity(currentActivity);
		getCurrentFligthsHttpTask.setIsFlightInfoParser(true);
		getCurrentFligthsHttpTask.setIsXMLParser(false);
		// The current time, formatted as "yyyy-MM-dd HH:mm:ss", is passed to start. The "Last
		// update" text shown later comes from TavMobileManager.currentTime instead.
		CharSequence cslastDate = DateFormat.format("yyyy-MM-dd HH:mm:ss", new Date());
		getCurrentFligthsHttpTask.start(getActivity(), this, true, (TavMobileManager.getApplicationLanguage().equals("TR") ? "Yükleniyor..." : "Loading..."), cslastDate.toString(), false);
	}

	/**
	 * Static, so one selection is shared by every instance and by the static methods below.
	 */
	public static void setFlightType(String flightType)
	{
		FlightInfoFragment.flightType = flightType;
	}
	public static String getFlightType()
	{
		return FlightInfoFragment.flightType;
	}
	public static void setFlightLeg(String flightLeg)
	{
		FlightInfoFragment.flightLeg = flightLeg;
	}
	public static String getFlightLeg()
	{
		return FlightInfoFragment.flightLeg;
	}
	
	/**
	 * Tints the icon and the header strip with the selected airport's colour, hides the result
	 * text and the ad, and requests a new ad unless a flight alert is set or the initial view is
	 * active. It finishes by restyling the tabs.
	 */
	public static void updateContent()
	{
		if (imgIconhome != null)
		{
			imgIconhome.setImageResource(R.drawable.icon_flights_menu_mask);
			imgIconhome.setColorFilter(TavMobileManager.getSelectedAirport().getRGBCode());
		}
		
		if (headerLineImageView != null)
		{
			if (getFlightType().equals("INT"))
			{
				headerLineImageView.setImageResource(R.drawable.img_header_double2_mask_1);
				headerLineImageView.setColorFilter(TavMobileManager.getSelectedAirport().getRGBCode());
			}
			else
			{
				headerLineImageView.setImageResource(R.drawable.img_header_double2_mask_2);
				headerLineImageView.setColorFilter(TavMobileManager.getSelectedAirport().getRGBCode());
			}
		}
		
		if (resultTextView != null) resultTextView.setVisibility(View.GONE);
		if (adsWebView != null)
		{
			// clearView is used below API 18; on newer versions, loading about:blank empties the
			// WebView.
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
				adsWebView.clearView();
			} else {
				adsWebView.loadUrl("about:blank");
			}
			adsWebView.setVisibility(View.GONE);
		}
		
		// load advertisement
		if (TavMobileManager.getFlightAlert() == null && !TavMobileManager.checkIsInitialView()) loadPageBasedAd("Flight");
		
		changeClickedSubItems();
	}
	
	/**
	 * Reports to currentTaskObserver, so the ad result reaches the most recently created
	 * fragment's onTaskFinished.
	 */
	private static void loadPageBasedAd(String pageType)
	{
		GetPageBasedAdHttpTask getPageBasedAdHttpTask = new GetPageBasedAdHttpTask(currentActivity, pageType);
		getPageBasedAdHttpTask.setCurrentActivity(currentActivity);
		getPageBasedAdHttpTask.setIsFlightInfoParser(false);
		getPageBasedAdHttpTask.setIsXMLParser(false);
		getPageBasedAdHttpTask.start(
				currentActivity,
				currentTaskObserver,
				false,
				((TavMobileManager.getApplicationLanguage().equals("TR")) ? "Yükleniyor..." : "Loading..."),
				"",
				false);
	}

	/**
	 * Dispatches on resultCode: a flight success rebuilds the list from the shared
	 * TavMobileManager.flights rather than from the task, a connection problem shows a toast, and
	 * an ad success fills the WebView. Any other code is ignored.
	 */
	@Override
	public void onTaskFinished(Task task, int resultCode)
	{
		if (resultCode == TavMobileManager.TAV_MOBILE_GET_FLIGHTS_SUCCESS_CODE)
		{
			flightListView.setAdapter(new TavMobileFlightAdapter(currentActivity, tavMobileApplication, TavMobileManager.flights));
			if (lastflightdateEditText != null)
			{
				lastflightdateEditText.setText(((TavMobileManager.getApplicationLanguage().equals("TR") ? "Son güncelleme: " : "Last update: ") + TavMobileManager.currentTime));
			}
			
			showNoResultsText(TavMobileManager.flights);
		}
		else if(resultCode == Task.TASK_RESULT_CONNECTION_PROBLEM)
		{
			TavMobileManager.displaytoastmessage(currentActivity, (TavMobileManager.getApplicationLanguage().equals("TR") ? "Bu özellik için internet bağlantısı gerekmektedir" : "Please make sure that you have an active Internet connection."), true);
		}
		else if (resultCode == TavMobileManager.TAV_MOBILE_GET_PAGE_BASED_ADVERTISEMENT_SUCCESS_CODE)
		{
			if (adsWebView != null)
			{
				String adsHtml = ((GetPageBasedAdHttpTask) task).getAdHtml();
				// The regex "\\\\" matches one backslash, so every backslash is removed. With the
				// unescaping below, "&lt;a href=\"x\"&gt;" becomes <a href="x">.
				adsHtml = adsHtml.replaceAll("\\\\", "");
				// Drops every CR, LF and tab. Together with the two lines below, "&lt;b&gt;\n"
				// becomes "<b>".
				adsHtml = adsHtml.replaceAll("(\\r|\\n|\\t)", "");
				adsHtml = adsHtml.replaceAll("&lt;", "<");
				adsHtml = adsHtml.replaceAll("&gt;", ">");
				adsWebView.loadData(adsHtml, "text/html", "UTF-8");
				adsWebView.getSettings().setJavaScriptEnabled(true);
				adsWebView.setVerticalScrollBarEnabled(false);
				adsWebView.setHorizontalScrollBarEnabled(false);
				// Returning true only for ACTION_MOVE consumes drags, so the ad cannot be
				// scrolled, while taps still reach the WebView.
				adsWebView.setOnTouchListener(new View.OnTouchListener()
				{
					@Override
					public boolean onTouch(View v, MotionEvent event)
					{
						return (event.getAction() == MotionEvent.ACTION_MOVE);
					}
				});
				adsWebView.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Clears the search field and hides the keyboard, then restyles the controls from the current
	 * type and leg. Other code calls it after changing the selection.
	 */
	public static void changeClickedSubItems()
	{
		if (textSearchEditText != null) textSearchEditText.setText("");
		if (currentActivity != null) MainActivity.hideKeyboard(currentActivity);

		if (refreshEditText != null)
		{
			refreshEditText.setText(TavMobileManager.getApplicationLanguage().equals("TR") ? "Güncelle" : "Refresh"); // TR/EN
			refreshEditText.setTextColor(TavMobileManager.getSelectedAirport().getRGBCode());
			refreshEditText.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
		}
		
		// All four icons are reset to white first; only the one matching the type and leg pair is
		// then tinted with the airport colour. A pair outside the four combinations leaves all of
		// them white.
		if (internationalDepartureImageView != null)
		{
			internationalDepartureImageView.setImageResource(R.drawable.icon_departures_selected);
			internationalDepartureImageView.setColorFilter(Color.WHITE);
		}
		if (internationalArrivalImageView != null)
		{
			internationalArrivalImageView.setImageResource(R.drawable.icon_arrivals_selected);
			internationalArrivalImageView.setColorFilter(Color.WHITE);
		}

		if (domesticDepartureImageView != null) 
		{
			domesticDepartureImageView.setImageResource(R.drawable.icon_departures_selected);
			domesticDepartureImageView.setColorFilter(Color.WHITE);
		}
		if (domesticArrivalImageView != null)
		{
			domesticArrivalImageView.setImageResource(R.drawable.icon_arrivals_selected);
			domesticArrivalImageView.setColorFilter(Color.WHITE);
		}
		
		if (getFlightType() != null && getFlightLeg() != null)
		{
			if (getFlightType().equals("INT") && getFlightLeg().equals("DEP"))
			{
				if (internationalDepartureImageView != null)
				{
					internationalDepartureImageView.setImageResource(R.drawable.icon_departures_selected);
				}
				if (internationalDepartureImageView != null) internationalDepartureImageView.setColorFilter(TavMobileManager.getSelectedAirport().getRGBCode());
			}
			else if (getFlightType().equals("INT") && getFlightLeg().equals("ARR"))
			{
				if (internationalArrivalImageView != null)
				{
					internationalArrivalImageView.setImageResource(R.drawable.icon_arrivals_selected);
				}
				if (internationalArrivalImageView != null) internationalArrivalImageView.setColorFilter(TavMobileManager.getSelectedAirport().getRGBCode());;
			}
			else if (getFlightType().equals("DOM") && getFlightLeg().equals("DEP"))
			{
				if (domesticDepartureImageView != null)
				{
					domesticDepartureImageView.setImageResource(R.drawable.icon_departures_selected);
				}
				if (domesticDepartureImageView != null) domesticDepartureImageView.setColorFilter(TavMobileManager.getSelectedAirport().getRGBCode());
			}
			else if (getFlightType().equals("DOM") && getFlightLeg().equals("ARR"))
			{
				if (domesticArrivalImageView != null)
				{
					domesticArrivalImageView.setImageResource(R.drawable.icon_arrivals_selected);
				}
				if (domesticArrivalImageView != null) domesticArrivalImageView.setColorFilter(TavMobileManager.getSelectedAirport().getRGBCode());
			}
		}
		
		// Both tabs are reset to white, then the unselected one is dimmed to #B2FFFFFF, which is
		// white at alpha 0xB2, about 70 percent.
		if (internationalTextView != null) internationalTextView.setTextColor(Color.parseColor("#FFFFFF"));
		if (domesticTextView != null) domesticTextView.setTextColor(Color.parseColor("#FFFFFF"));

		if (getFlightType() != null)
		{
			// For "INT", the international tab label is hidden and its header is shown in its
			// place, while the domestic tab stays visible as the switch. The headers are reset
			// here to the departure and plain-tab labels.
			if (getFlightType().equals("INT"))
			{
				if (domesticTextView != null) domesticTextView.setTextColor(Color.parseColor("#B2FFFFFF"));
				
				if (internationalTextView != null) internationalTextView.setVisibility(View.INVISIBLE);
				if (domesticTextView != null) domesticTextView.setVisibility(View.VISIBLE);
				if (headerdomesticTextView != null) headerdomesticTextView.setVisibility(View.INVISIBLE);
				if (headerinternationalTextView != null) headerinternationalTextView.setVisibility(View.VISIBLE);
				
				if (headerLineImageView != null)
				{
					headerLineImageView.setImageResource(R.drawable.img_header_double2_mask_1);
					headerLineImageView.setColorFilter(TavMobileManager.getSelectedAirport().getRGBCode());
				}
				if (headerinternationalTextView != null) headerinternationalTextView.setText((TavMobileManager.getApplicationLanguage().equals("TR") ? "DIŞ HAT GİDİŞ" : "INT DEPARTURE")); // TR/EN
				if (headerdomesticTextView != null) headerdomesticTextView.setText((TavMobileManager.getApplicationLanguage().equals("TR") ? "İÇ HATLAR" : "DOMESTIC")); // TR/EN
				
				if (internationalSubItemsLinearLayout != null) internationalSubItemsLinearLayout.setVisibility(View.VISIBLE);
				if (domesticSubItemsLinearLayout != null) domesticSubItemsLinearLayout.setVisibility(View.INVISIBLE);
			}
			else
			{
				if (internationalTextView != null) internationalTextView.setTextColor(Color.parseColor("#B2FFFFFF"));
				
				if (domesticTextView != null) domesticTextView.setVisibility(View.INVISIBLE);
				if (internationalTextView != null) internationalTextView.setVisibility(View.VISIBLE);
				if (headerdomesticTextView != null) headerdomesticTextView.setVisibility(View.VISIBLE);
				if (headerinternationalTextView != null) headerinternationalTextView.setVisibility(View.INVISIBLE);
				
				if (headerLineImageView != null)
				{
					headerLineImageView.setImageResource(R.drawable.img_header_double2_mask_2);
					headerLineImageView.setColorFilter(TavMobileManager.getSelectedAirport().getRGBCode());
				}
				if (headerdomesticTextView != null) headerdomesticTextView.setText((TavMobileManager.getApplicationLanguage().equals("TR") ? "İÇ HAT GİDİŞ" : "DOM DEPARTURE")); // TR/EN
				if (headerinternationalTextView != null) headerinternationalTextView.setText((TavMobileManager.getApplicationLanguage().equals("TR") ? "DIŞ HATLAR" : "INTERNATIONAL")); // TR/EN
				
				if (internationalSubItemsLinearLayout != null) internationalSubItemsLinearLayout.setVisibility(View.INVISIBLE);
				if (domesticSubItemsLinearLayout != null) domesticSubItemsLinearLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Shows the "no results" text when the flights shown (the board or the filtered board) are
	 * none.
	 */
	private static void showNoResultsText(ArrayList<Flight> flights)
	{
		if(flights == null || (flights != null && flights.size()==0))
		{
			resultTextView.setText((TavMobileManager.getApplicationLanguage().equals("TR") ? "Aradığınız kriterlere uygun sonuç bulunamadı!" : "We could not find any results matching your criteria!"));
			resultTextView.setVisibility(View.VISIBLE);
		}
		else
		{
			resultTextView.setVisibility(View.GONE);
		}
	}
}
