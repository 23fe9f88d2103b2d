package aero.tav.mobile;
import aero.tav.mobile.components.JsonDownloadListener;
import aero.tav.mobile.components.OnAugmentedJsonParserListener;
import aero.tav.mobile.models.CarParkStatus;
import aero.tav.mobile.models.Floor;
import aero.tav.mobile.tasks.CarParkCalculatorHttpTask;
import aero.tav.mobile.tasks.GetCarParkStatusHttpTask;
import aero.tav.mobile.tasks.TaskObserver;
import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.sleepbot.datetimepicker.time.RadialPickerLayout;
import com.sleepbot.datetimepicker.time.TimePickerDialog;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * These members of the activity handle the car park calculator form and the car park status panel:
 * they bind the views, set up the date and time pickers, validate input, start the calculation and
 * status tasks, and apply language and colour settings.
 */
public class MainActivity extends FragmentActivity implements TaskObserver, DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener, JsonDownloadListener, OnAugmentedJsonParserListener {
	/**
	 * These static fields outlive any single activity instance, so they keep pointing at the last
	 * bound views until setCarParkCalculator binds them again.
	 */
	private static FragmentManager currentFragmentManager;
	private static Activity currentActivity;
	private static Calendar calendar;
	private static TaskObserver currentTaskObserver;
	private static CarParkCalculatorHttpTask carParkCalculatorHttpTask;

	private static GetCarParkStatusHttpTask getCarParkStatusHttpTask;
	private static View carparkCalculatorVerticallineView;
	private static TextView carparkCalculatorTextView;
	private static TextView startDateTextView;
	private static TextView startTimeTextView;
	private static TextView endDateTextView;
	private static TextView endTimeTextView;
	private static TextView carParkCalculateTextView;
	private static LinearLayout carParkCalculatorResultLinearLayout;
	private static LinearLayout startDate;
	private static LinearLayout startTime;
	private static TextView totalTimeTextView;
	private static ListView carparkDealsListView;
	private static TextView totalPriceTextView;
	private static LinearLayout endDate;
	private static LinearLayout endTime;
	private static TextView startTimeLabelTextView;
	private static TextView endTimeLabelTextView;
	private static TextView optionsTextView;
	private static TextView totalPriceLabelTextView;
	private static TextView totalTimeLabelTextView;

	private static DatePickerDialog startDatePickerDialog;
	private static TimePickerDialog startTimePickerDialog;

	private static DatePickerDialog endDatePickerDialog;
	private static TimePickerDialog endTimePickerDialog;

	private static View carParkPerFloorLineView;
	private static View carparkTotalCountLineView;
	
	private static TextView carparkstatusTextView;
	private static View carparkstatusVerticallineView;

	private static TextView descriptionTextView;

	private static TextView floorOneLabelTextView;

	private static TextView floorTwoLabelTextView;

	private static TextView floorThreeLabelTextView;

	private static TextView floorFourLabelTextView;
	
	/**
	 * Precondition: currentActivity, currentFragmentManager and calendar must already be set. The
	 * layout must contain every id looked up here, because most of the views are used below
	 * without null checks.
	 */
	public static void setCarParkCalculator()
	{		
		carparkCalculatorTextView = (TextView) currentActivity.findViewById(R.id.carparkCalculatorTextView);
		carparkCalculatorVerticallineView = currentActivity.findViewById(R.id.carparkCalculatorVerticallineView);
		carParkCalculateTextView = (TextView) currentActivity.findViewById(R.id.carParkCalculateTextView);
		carParkCalculatorResultLinearLayout = (LinearLayout) currentActivity.findViewById(R.id.carParkCalculatorResultLinearLayout);
		
		startDate = (LinearLayout) currentActivity.findViewById(R.id.startDate);
		
		startTime = (LinearLayout) currentActivity.findViewById(R.id.startTime);
		startDateTextView = (TextView) currentActivity.findViewById(R.id.startDateTextView);
		startTimeTextView = (TextView) currentActivity.findViewById(R.id.startTimeTextView);
		
		totalTimeTextView = (TextView) currentActivity.findViewById(R.id.totalTimeTextView);
		totalPriceTextView = (TextView) currentActivity.findViewById(R.id.totalPriceTextView);
		descriptionTextView = (TextView) currentActivity.findViewById(R.id.descriptionTextView);
		carparkDealsListView = (ListView) currentActivity.findViewById(R.id.carparkDealsListView);
	
		startTimeLabelTextView = (TextView) currentActivity.findViewById(R.id.startTimeLabelTextView);		
		endTimeLabelTextView = (TextView) currentActivity.findViewById(R.id.endTimeLabelTextView);
		
		endDate = (LinearLayout) currentActivity.findViewById(R.id.endDate);
		endTime = (LinearLayout) currentActivity.findViewById(R.id.endTime);		
		endDateTextView = (TextView) currentActivity.findViewById(R.id.endDateTextView);
		endTimeTextView = (TextView) currentActivity.findViewById(R.id.endTimeTextView);
		
		optionsTextView = (TextView) currentActivity.findViewById(R.id.optionsTextView);
		totalPriceLabelTextView = (TextView) currentActivity.findViewById(R.id.totalPriceLabelTextView);
		totalTimeLabelTextView = (TextView) currentActivity.findViewById(R.id.totalTimeLabelTextView);
		
		// Only the exact, case-sensitive value "TR" selects Turkish text. Any other language
		// value, including "tr", falls back to English.
		startDateTextView.setHint(TavMobileManager.getApplicationLanguage().equals("TR") ? "Tarih" : "Date");
		startTimeTextView.setHint(TavMobileManager.getApplicationLanguage().equals("TR") ? "Zaman" : "Time");
		endDateTextView.setHint(TavMobileManager.getApplicationLanguage().equals("TR") ? "Tarih" : "Date");
		endTimeTextView.setHint(TavMobileManager.getApplicationLanguage().equals("TR") ? "Zaman" : "Time");
		
		optionsTextView.setText(TavMobileManager.getApplicationLanguage().equals("TR") ? "Fırsatlar: " : "Deals: ");
		totalPriceLabelTextView.setText(TavMobileManager.getApplicationLanguage().equals("TR") ? "Toplam Ücret: " : "Price: ");
		totalTimeLabelTextView.setText(TavMobileManager.getApplicationLanguage().equals("TR") ? "Toplam Süre: " : "Parking Time: ");
		
		carParkCalculateTextView.setText(TavMobileManager.getApplicationLanguage().equals("TR") ? "Hesapla" : "Calculate");
		carparkCalculatorTextView.setText(TavMobileManager.getApplicationLanguage().equals("TR") ? "OTOPARK HESAPLAMA" : "CAR PARK CALCULATOR");
		
		startTimeLabelTextView.setText(TavMobileManager.getApplicationLanguage().equals("TR") ? "Başlangıç Zamanı:" : "Start Time");		
		endTimeLabelTextView.setText(TavMobileManager.getApplicationLanguage().equals("TR") ? "Bitiş Zamanı:" : "End Time");
		
		carParkCalculateTextView.setBackgroundColor(TavMobileManager.getSelectedAirport().getRGBCode());
		
		
		// The picker opens on the date held in the static calendar when this method runs, not on
		// the date at the moment of the click.
		startDatePickerDialog = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
			
			@Override
			public void onDateSet(DatePickerDialog dialog, int year, int monthOfYear,
					int dayOfMonth) {	
				
				// monthOfYear is zero-based as in Calendar, hence the +1. Month and day are padded
				// to two digits, so month index 0 and day 7 give "01.07." followed by the year.
				// The dot-separated month-first order must stay in step with the parse pattern in
				// the calculate handler.
				String month = Integer.toString(monthOfYear + 1);
				
				if(month.length() == 1)
				{
					month = "0" + month;
				}
				
				String day = Integer.toString(dayOfMonth);
				
				if(day.length() == 1)
				{
					day = "0" + day;
				}
				
				if(startDateTextView != null)
				{
					startDateTextView.setText(month + "." + day + "." + year);
				}
			}
		}, calendar.get(Calendar.YEAR),
		   calendar.get(Calendar.MONTH),
		   calendar.get(Calendar.DAY_OF_MONTH),
		   true);
		
		
		startDate.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {

				startDatePickerDialog.setVibrate(true);
				// The year range is applied on every click, just before the dialog is shown.
				startDatePickerDialog.setYearRange(1985, 2028);
				
				// Skips showing while this dialog is still attached, so a quick double tap does
				// not add the same fragment a second time.
				if(!startDatePickerDialog.isAdded())
				{
					startDatePickerDialog.show(currentFragmentManager, "datepicker");
				}
			}
		});
		
		
		startTimePickerDialog = TimePickerDialog.newInstance(new TimePickerDialog.OnTimeSetListener() {

			@Override
			public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute) {
				
				// hourOfDay is on the 24-hour clock, so 9 and 5 give "09:05", which matches the
				// HH:mm part of the parse pattern.
				String hour = Integer.toString(hourOfDay);
				
				if(hour.length() == 1)
				{
					hour = "0" + hour;
				}
				
				String minuteString = Integer.toString(minute);
				
				if(minuteString.length() == 1)
				{
					minuteString = "0" + minuteString;
				}
				
				if(startTimeTextView != null)
				{
					startTimeTextView.setText(String.format("%s:%s", hour, minuteString));
				}		
			}
		}, calendar.get(Calendar.HOUR_OF_DAY), 
		   calendar.get(Calendar.MINUTE), false, false);
		
		startTime.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {

				startTimePickerDialog.setVibrate(true);
				startTimePickerDialog.setCloseOnSingleTapMinute(false);
				
				if(!startTimePickerDialog.isAdded())
				{
					startTimePickerDialog.show(currentFragmentManager, "timepicker");
				}
			}
		});
	
		
		// Every call resets the form: errors and texts are cleared and the result panel is hidden.
		// A language or airport change therefore starts from an empty calculator.
		startDateTextView.setError(null);
		startTimeTextView.setError(null);
		endDateTextView.setError(null);
		endTimeTextView.setError(null);
		
		startDateTextView.setText("");
		startTimeTextView.setText("");
		endDateTextView.setText("");
		endTimeTextView.setText("");		
		
		carParkCalculatorResultLinearLayout.setVisibility(View.GONE);
		
		endDatePickerDialog = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
			
			@Override
			public void onDateSet(DatePickerDialog dialog, int year, int monthOfYear,
					int dayOfMonth) {	
				String month = Integer.toString(monthOfYear + 1);
				
				if(month.length() == 1)
				{
					month = "0" + month;
				}
				
				String day = Integer.toString(dayOfMonth);
				
				if(day.length() == 1)
				{
					day = "0" + day;
				}
				
				if(endDateTextView != null)
				{
					endDateTextView.setText(month + "." + day + "." + year);
				}
			}
		}, calendar.get(Calendar.YEAR),
		   calendar.get(Calendar.MONTH),
		   calendar.get(Calendar.DAY_OF_MONTH),
		   true);
		
		endDate.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {

				endDatePickerDialog.setVibrate(true);
				endDatePickerDialog.setYearRange(1985, 2028);
				
				if(!endDatePickerDialog.isAdded())
				{
					// The start and end date dialogs share the "datepicker" tag. The isAdded guard
					// only checks this instance, not any fragment with the same tag.
					endDatePickerDialog.show(currentFragmentManager, "datepicker");
				}
			}
		});
		
		
		endTimePickerDialog = TimePickerDialog.newInstance(new TimePickerDialog.OnTimeSetListener() {

			@Override
			public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute) {
				
				String hour = Integer.toString(hourOfDay);
				
				if(hour.length() == 1)
				{
					hour = "0" + hour;
				}
				
				String minuteString = Integer.toString(minute);
				
				if(minuteString.length() == 1)
				{
					minuteString = "0" + minuteString;
				}
				
				if(endTimeTextView != null)
				{
					endTimeTextView.setText(String.format("%s:%s", hour, minuteString));
				}	
				
			}
		}, calendar.get(Calendar.HOUR_OF_DAY), 
		   calendar.get(Calendar.MINUTE), false, false);
		
		endTime.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {

				endTimePickerDialog.setVibrate(true);
				endTimePickerDialog.setCloseOnSingleTapMinute(false);
				
				if(!endTimePickerDialog.isAdded())
				{
					endTimePickerDialog.show(currentFragmentManager, "timepicker");
				}
			}
		});
		
		
		carParkCalculateTextView.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {		
				
				// Without a connection only a toast is shown, and the fields are not validated or
				// marked.
				if(!TavMobileManager.hasConnection())
				{
					TavMobileManager.displaytoastmessage(currentActivity, TavMobileManager.getApplicationLanguage().equals("TR") ? "Bu özellik için internet bağlantısı gerekmektedir" : "Please make sure that you have an active Internet connection." , true);					
				}
				else
				{
					String startDate = null;
					
					if(startDateTextView != null)
					{
						startDate = startDateTextView.getText().toString();
					}
					
					String startTime = null;
					
					if(startTimeTextView != null)
					{
						startTime = startTimeTextView.getText().toString();
					}
					
					String endDate = null;
							
					if(endDateTextView != null)
					{
						endDate = endDateTextView.getText().toString();
					}
					
					String endTime = null;
					
					if(endTimeTextView != null)
					{
						endTime = endTimeTextView.getText().toString();
					}				
					
					// All four fields are checked before deciding, so every blank field gets its
					// own error mark at once instead of only the first one.
					boolean hasCalcError = false;
					
					if(startDate.length() == 0)
					{						
						hasCalcError = true;	
						
						startDateTextView.setError(TavMobileManager.getApplicationLanguage().equals("TR") ? "Boş bırakmayınız!" : "Don't leave it blank!");
					}
					else
					{
						startDateTextView.setError(null);
					}
					
					if(startTime.length() == 0)
					{
						hasCalcError = true;
						
						startTimeTextView.setError(TavMobileManager.getApplicationLanguage().equals("TR") ? "Boş bırakmayınız!" : "Don't leave it blank!");
					}
					else
					{
						startTimeTextView.setError(null);
					}
					
					if(endDate.length() == 0)
					{
						hasCalcError = true;
						
						endDateTextView.setError(TavMobileManager.getApplicationLanguage().equals("TR") ? "Boş bırakmayınız!" : "Don't leave it blank!");
					}
					else
					{
						endDateTextView.setError(null);
					}
					
					if(endTime.length() == 0)
					{
						hasCalcError = true;
						
						endTimeTextView.setError(TavMobileManager.getApplicationLanguage().equals("TR") ? "Boş bırakmayınız!" : "Don't leave it blank!");
					}
					else
					{
						endTimeTextView.setError(null);
					}			
					
					if(!hasCalcError)
					{
						// The pattern has to match the text the pickers write, month.day.year and
						// then hour:minute. Changing the picker output without changing this
						// pattern makes the parse fail. Both values are parsed in the same default
						// time zone, so comparing them is consistent.
						SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM.dd.yyyy HH:mm");
					 
						Date first = null;
						
						Date second;
						
						try {
							first = simpleDateFormat.parse(String.format("%s %s", startDate, startTime));
							second = simpleDateFormat.parse(String.format("%s %s", endDate, endTime));
						} catch (ParseException e) {
							e.printStackTrace();
							second = null;
						}
					
						// An end equal to the start is rejected just like an end before it, so the
						// parking time must be at least one minute.
						if(second.compareTo(first) <= 0)
						{
							TavMobileManager.displaytoastmessage(currentActivity, currentActivity.getString(R.string.checkyourdate), true);
						}
						else
						{
							// The service receives the same "MM.dd.yyyy HH:mm" strings that were
							// just parsed, not the Date objects.
							calculateCarParking(String.format("%s %s", startDate, startTime), String.format("%s %s", endDate, endTime));
						}					
					}
				}	
			}
		});
		
		updateCarParkCalculatorContent();
	}
	
	/**
	 * Each call replaces the static task reference. The result is delivered to
	 * currentTaskObserver, not to this method.
	 */
	private static void calculateCarParking(String coming, String going)
	{
		carParkCalculatorHttpTask = new CarParkCalculatorHttpTask(currentActivity, coming, going);
		
		carParkCalculatorHttpTask.setCurrentActivity(currentActivity);
		carParkCalculatorHttpTask.setIsFlightInfoParser(false);
		carParkCalculatorHttpTask.setIsXMLParser(false);
		
		// The loading text follows the same "TR" check as the rest of the form.
		carParkCalculatorHttpTask.start(currentActivity, currentTaskObserver, true, TavMobileManager.getApplicationLanguage().equals("TR") ? "Yükleniyor..." : "Loading...", "", false);
	}

	/**
	 * The null check lets this run before the calculator views are bound.
	 */
	private static void updateCarParkCalculatorContent()
	{		
		if(carparkCalculatorVerticallineView != null)
		{
			carparkCalculatorVerticallineView.setBackgroundColor(TavMobileManager.getSelectedAirport().getRGBCode());
		}
	}	
	
	private static void getCarParkStatus()
	{
		getCarParkStatusHttpTask = new GetCarParkStatusHttpTask(currentActivity);
		
		getCarParkStatusHttpTask.setCurrentActivity(currentActivity);
		getCarParkStatusHttpTask.setIsFlightInfoParser(false);
		getCarParkStatusHttpTask.setIsXMLParser(false);
		
		getCarParkStatusHttpTask.start(currentActivity, currentTaskObserver, true, TavMobileManager.getApplicationLanguage().equals("TR") ? "Yükleniyor..." : "Loading...", "", false);
	}	
	
	/**
	 * Returns the total of the last entry whose colour name matches, not a sum over all matches.
	 * It returns 0 when the list is empty or nothing matches. Every entry needs a non-null colour
	 * name because equals is called on it.
	 */
	private int getTotalFromColorName(ArrayList<CarParkStatus> carParkStatusList, String colorName)
	{
		int total = 0;
		
		for(int i = 0; i < carParkStatusList.size(); i++)
		{
			if(carParkStatusList.get(i).getColorName().equals(colorName))
			{
				total = carParkStatusList.get(i).getTotal();
			}
		}
		
		return total;
	}
	
	/**
	 * Looks through the floors of every entry with the given colour and keeps the count of the
	 * last floor whose name matches. It returns 0 when there is no match, and also when the
	 * matching floor itself reports 0.
	 */
	private int getPerFloorFromColorAndFloorName(ArrayList<CarParkStatus> carParkStatusList, String colorName, String floorName)
	{
		int total = 0;
		
		for(int i = 0; i < carParkStatusList.size(); i++)
		{
			if(carParkStatusList.get(i).getColorName().equals(colorName))
			{
				List<Floor> floorList = carParkStatusList.get(i).getFloors();
				
				for(int j = 0; j < floorList.size(); j++)
				{
					if(((Floor) carParkStatusList.get(i).getFloors().get(j)).getName().equals(floorName))
					{
						total = ((Floor) carParkStatusList.get(i).getFloors().get(j)).getCount();
					}
				}
			}
		}
		
		return total;
	}	
	
	/**
	 * Every view is null-checked so the colours and labels can be applied before, or without, the
	 * status panel being bound. The three lines all take the selected airport's colour.
	 */
	private static void updateCarParkStatusContent()
	{	
		if(carparkstatusVerticallineView != null)
		{
			carparkstatusVerticallineView.setBackgroundColor(TavMobileManager.getSelectedAirport().getRGBCode());
		}
		
		if(carParkPerFloorLineView != null)
		{
			carParkPerFloorLineView.setBackgroundColor(TavMobileManager.getSelectedAirport().getRGBCode());
		}
		
		if(carparkTotalCountLineView != null)
		{
			carparkTotalCountLineView.setBackgroundColor(TavMobileManager.getSelectedAirport().getRGBCode());
		}
		
		if(carparkstatusTextView != null)
		{
			carparkstatusTextView.setText(TavMobileManager.getApplicationLanguage().equals("TR") ? "OTOPARK DURUMU" : "CAR PARK STATUS");
		}		
		
		
		if(floorOneLabelTextView != null)
		{			
			floorOneLabelTextView.setText(TavMobileManager.getApplicationLanguage().equals("TR") ? "KAT 1" : "FLOOR 1");
		}
		
		if(floorTwoLabelTextView != null)
		{
			floorTwoLabelTextView.setText(TavMobileManager.getApplicationLanguage().equals("TR") ? "KAT 2" : "FLOOR 2");
		}
		
		if(floorThreeLabelTextView != null)
		{		
			floorThreeLabelTextView.setText(TavMobileManager.getApplicationLanguage().equals("TR") ? "KAT 3" : "FLOOR 3");
		}
		
		if(floorFourLabelTextView != null)
		{
			floorFourLabelTextView.setText(TavMobileManager.getApplicationLanguage().equals("TR") ? "KAT 4" : "FLOOR 4");
		}
		
	}	
}
