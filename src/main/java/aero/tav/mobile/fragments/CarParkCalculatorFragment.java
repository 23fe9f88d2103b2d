/*
 * Runs a car park fee screen: date and time pickers record the chosen start values, and tapping
 * calculate starts a CarParkCalculatorHttpTask with this fragment as observer. onCreateView sets
 * the picked values to the current time and creates both picker dialogs. When the page becomes
 * visible, setUserVisibleHint recolors the divider line with the selected airport's colour.
 */
package aero.tav.mobile.fragments;

import aero.tav.mobile.R;
import aero.tav.mobile.TavMobileApplication;
import aero.tav.mobile.TavMobileManager;
import aero.tav.mobile.tasks.CarParkCalculatorHttpTask;
import aero.tav.mobile.tasks.Task;
import aero.tav.mobile.tasks.TaskObserver;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.sleepbot.datetimepicker.time.RadialPickerLayout;
import com.sleepbot.datetimepicker.time.TimePickerDialog;

import java.util.Calendar;

public class CarParkCalculatorFragment extends Fragment implements TaskObserver, DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {

	private TavMobileApplication tavMobileApplication;
	private Activity currentActivity;
	/**
	 * Static so the static updateContent can reach it; it stays null until onCreateView runs.
	 */
	private static View carparkCalculatorVerticallineView;
	private static TextView calculateTextView;
	private static TextView startDateTextView;
	private static TextView startTimeTextView;
	private static TextView endDateTextView;
	private static TextView endTimeTextView;
	private static LinearLayout startDate;
	private static LinearLayout endDate;
	
	/**
	 * Picked start values; the month is zero-based, as Calendar.MONTH returns it.
	 */
	private static int selectedHourOfDay;
	private static int selectedMinute;
	private static int selectedYear;
	private static int selectedMonth;
	private static int selectedDay;
	
	private CarParkCalculatorHttpTask carParkCalculatorHttpTask;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_carparkcalculator, container, false);
		
		tavMobileApplication = (TavMobileApplication)getActivity().getApplication();
		currentActivity = getActivity();
		
		carparkCalculatorVerticallineView = view.findViewById(R.id.carparkCalculatorVerticallineView);
		
		calculateTextView = (TextView)view.findViewById(R.id.calculateTextView);
		startDateTextView = (TextView)view.findViewById(R.id.startDateTextView);
		startTimeTextView = (TextView)view.findViewById(R.id.startTimeTextView);
		endDateTextView = (TextView)view.findViewById(R.id.endDateTextView);
		endTimeTextView = (TextView)view.findViewById(R.id.endTimeTextView);
		
		Calendar now = Calendar.getInstance();
		
		selectedHourOfDay = now.get(Calendar.HOUR_OF_DAY);
		selectedMinute = now.get(Calendar.MINUTE);
		
		selectedYear = now.get(Calendar.YEAR);
		selectedMonth = now.get(Calendar.MONTH);
		selectedDay = now.get(Calendar.DAY_OF_MONTH);
	
		// Dates picked in this dialog are handed on to this fragment's onDateSet.
		datePickerDialog = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener(){
		    @Override
		    public void onDateSet(DatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth) {
		    	CarParkCalculatorFragment.this.onDateSet(dialog, year, monthOfYear, dayOfMonth);
		    }
		}, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH), true);
		
		// The time picker uses this fragment as its listener directly and starts at the current
		// hour and minute.
		timePickerDialog = TimePickerDialog.newInstance(this, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE),  false, false);

		calculateTextView.setOnClickListener(new View.OnClickListener() {
			 @Override
			 public void onClick(View v) {
				 // Sends two fixed strings in month/day/year hour:minute form.
				 calculateCarParking("10/13/2011 09:28", "12/23/2012 14:28");
			 }
		});

		return view;
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			updateContent();
			setCarParkCalculator();
		}
	}
	
	/**
	 * Static so it can be called without a fragment instance; it does nothing until the view
	 * exists.
	 */
	public static void updateContent() {
		if(carparkCalculatorVerticallineView != null) {
			carparkCalculatorVerticallineView.setBackgroundColor(TavMobileManager.getSelectedAirport().getRGBCode());
		}
	}
	
	/**
	 * The task keeps the activity for its progress dialog, which shows a localized loading text;
	 * the finished result code comes back to onTaskFinished.
	 */
	private void calculateCarParking(String startDate, String endDate) {
		carParkCalculatorHttpTask = new CarParkCalculatorHttpTask(currentActivity, startDate, endDate);
		carParkCalculatorHttpTask.setCurrentActivity(currentActivity);
		carParkCalculatorHttpTask.setIsFlightInfoParser(false);
		carParkCalculatorHttpTask.setIsXMLParser(false);
		carParkCalculatorHttpTask.start(getActivity(), this, true, TavMobileManager.getApplicationLanguage().equals("TR") ? "Yükleniyor..." : "Loading...", "", false);
	}
	
	@Override
	public void onTaskFinished(Task task, int result) {

		if(result == TavMobileManager.TAV_MOBILE_CAR_PARK_STATUS_SUCCESS_CODE) {
		}
	}
	
	private void setCarParkCalculator() {
			
	}
	
	/**
	 * Created in onCreateView and shared statically.
	 */
	static DatePickerDialog datePickerDialog;
	static TimePickerDialog timePickerDialog;
	public static final String DATEPICKER_TAG = "datepicker";
	public static final String TIMEPICKER_TAG = "timepicker";

	@Override
	public void onDateSet(DatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth) {		
		selectedYear = year; 
    	selectedMonth = monthOfYear;
    	selectedDay = dayOfMonth; 
        if (startDateTextView != null) {
        	// monthOfYear is zero-based
        	startDateTextView.setText(dayOfMonth + "." + (monthOfYear + 1) + "." + year);
        }
	}

	@Override
	public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute) {
		
		selectedHourOfDay = hourOfDay;
		selectedMinute = minute;
		if (startTimeTextView != null) {
        	startTimeTextView.setText(hourOfDay + ":" + minute);
        }
	}
}
