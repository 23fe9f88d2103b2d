package aero.tav.mobile;
import aero.tav.mobile.components.JsonDownloadListener;
import aero.tav.mobile.components.OnAugmentedJsonParserListener;
import aero.tav.mobile.components.TavMobileLocation;
import aero.tav.mobile.models.Flight;
import aero.tav.mobile.tasks.GetARDetailInformationHttpTask;
import aero.tav.mobile.tasks.GetFlightTracksHttpTask;
import aero.tav.mobile.tasks.GetWeatherDetailHttpTask;
import aero.tav.mobile.tasks.TaskObserver;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.Paint;
import android.location.Location;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.sleepbot.datetimepicker.time.TimePickerDialog;

/**
 * All state is static, so the views, currentActivity and currentTaskObserver must be assigned
 * before any static helper runs. Every helper reads them without null checks.
 */
public class MainActivity extends FragmentActivity  
					   implements TaskObserver,DatePickerDialog.OnDateSetListener,
					   				TimePickerDialog.OnTimeSetListener,
					   				JsonDownloadListener,
					   				OnAugmentedJsonParserListener{
	
	/**
	 * Context for every toast and HTTP task started by the static helpers below. It is reassigned
	 * per activity, so tasks use whichever activity was stored last.
	 */
	private static Activity currentActivity;
	private static TaskObserver currentTaskObserver;
	private static ProgressBar flightTrackProgressBar,progress_bar; 
	private static TextView txtWeather_cityName,
							followInstructionsTextView,
							infoDetailFirstTextView,
							infoDetailSecondTextView,
							infoDetailThirdTextView,
							infoDetailFourthTextView;
	
	private static LinearLayout 
							infoDetailTwoWayLinearLayout,
							infoDetailThreeWayLinearLayout,
							infoDetailFourthWayLinearLayout;
	
    public static ImageView flightButtonImageView,
							weatherButtonImageView,
							infoButtonImageView,
							augmentedRealityButtonImageView,
							flightTrackButtonImageView;
    
	/**
	 * Last flight for which a track request was started. It is set before the task starts.
	 */
	private static Flight dynamicCurrentFlight;
    
    // Resets every tab button to white, then tints the selected one with the airport colour
    public static void highLightButton(int selectedId) {
    	
	   		flightButtonImageView.setImageResource(R.drawable.icon_flight_info);
	    	flightButtonImageView.setColorFilter(Color.WHITE);
	    	
	    	weatherButtonImageView.setImageResource(R.drawable.icon_weather_white);
	    	weatherButtonImageView.setColorFilter(Color.WHITE);
	    	
	    	infoButtonImageView.setImageResource(R.drawable.icon_info_white);
	    	infoButtonImageView.setColorFilter(Color.WHITE);
	    	
	    	augmentedRealityButtonImageView.setImageResource(R.drawable.icon_augmented);
	    	augmentedRealityButtonImageView.setColorFilter(Color.WHITE);
	    	
	    	flightTrackButtonImageView.setImageResource(R.drawable.icon_flighttrack);
	    	flightTrackButtonImageView.setColorFilter(Color.WHITE);
	    	
			// An id matching no case leaves every button white, because the reset above has
			// already run. Each matching case needs a selected airport for its tint colour.
			switch (selectedId) {
			case R.id.flightButtonImageView:
		    	flightButtonImageView.setImageResource(R.drawable.icon_flight_info);
		    	flightButtonImageView.setColorFilter(TavMobileManager.getSelectedAirport().getRGBCode());
		    	
				break;
			case R.id.weatherButtonImageView:
		    	weatherButtonImageView.setImageResource(R.drawable.icon_weather_white);
		    	weatherButtonImageView.setColorFilter(TavMobileManager.getSelectedAirport().getRGBCode());
				break;
			case R.id.infoButtonImageView:
		    	infoButtonImageView.setImageResource(R.drawable.icon_info_white);
		    	infoButtonImageView.setColorFilter(TavMobileManager.getSelectedAirport().getRGBCode());
				break;
			case R.id.augmentedRealityButtonImageView:
		    	augmentedRealityButtonImageView.setImageResource(R.drawable.icon_augmented);
		    	augmentedRealityButtonImageView.setColorFilter(TavMobileManager.getSelectedAirport().getRGBCode());
				break;
			case R.id.flightTrackButtonImageView:
		    	flightTrackButtonImageView.setImageResource(R.drawable.icon_flighttrack);
		    	flightTrackButtonImageView.setColorFilter(TavMobileManager.getSelectedAirport().getRGBCode());
				break;
			default:
				break;
			}
		}
	
    private static void setAugmentedRealityData( Flight jsonCurrentFlight) {
		// These flags are set before the GPS check, so they stay set even when the method returns
		// early.
		TavMobileManager.isFlightGateActivated = true;
		TavMobileManager.selectedFlightForAugmentedReality = jsonCurrentFlight;
		
		if(!TavMobileManager.isGPSEnabled()){
			Toast.makeText(currentActivity, TavMobileManager.getApplicationLanguage().equals("TR")?"Lütfen GPS özelliğini çalışır duruma getirin!":"Please turn on GPS at your device!", Toast.LENGTH_SHORT).show();
			return;
		}
	
		TavMobileLocation location = new TavMobileLocation(currentActivity);
		TavMobileManager.currentLocation = location.getLocation();
		// With no location fix the method returns without any message, and no request is sent.
		if(TavMobileManager.currentLocation == null)
			return;
		
		GetARDetailInformationHttpTask taskObject = new GetARDetailInformationHttpTask(currentActivity,TavMobileManager.currentLocation,jsonCurrentFlight);
		taskObject.setCurrentActivity(currentActivity);
		taskObject.setIsFlightInfoParser(false);
		taskObject.setIsXMLParser(false);
		taskObject.start(currentActivity,currentTaskObserver,false,TavMobileManager.getApplicationLanguage().equals("TR")?"Yükleniyor...":"Loading...","",false);
		
	}
    
    private static void setDynamicFlightTrack(Flight jsonCurrentFlight){

		flightTrackProgressBar.setVisibility(View.VISIBLE);
		// Any flight type other than exactly "INTERNATIONAL" is sent as "DOM". A null flight type
		// throws here.
		getFlightTrackForSelectedFlight(jsonCurrentFlight.getFlightType().equals("INTERNATIONAL")?"INT":"DOM", jsonCurrentFlight);
	}

	private static void getFlightTrackForSelectedFlight(String areaType,Flight jsonCurrentFlight) {
		
		dynamicCurrentFlight = jsonCurrentFlight;
		GetFlightTracksHttpTask taskObject = new GetFlightTracksHttpTask(currentActivity, areaType,jsonCurrentFlight);
		taskObject.setCurrentActivity(currentActivity);
		taskObject.setIsFlightInfoParser(false);
		taskObject.setIsXMLParser(false);
		taskObject.start(currentActivity,currentTaskObserver,false,TavMobileManager.getApplicationLanguage().equals("TR")?"Yükleniyor...":"Loading...","",false);
	}
	
    private static void setWeatherDetail(Flight jsonCurrentFlight){

    	// The label uses the app language, but the request below always uses the English
    	// destination name.
    	txtWeather_cityName.setText(TavMobileManager.getApplicationLanguage().equals("TR")?jsonCurrentFlight.getDestinationTr():jsonCurrentFlight.getDestinationEn());
    	txtWeather_cityName.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
    	progress_bar.setVisibility(View.VISIBLE);
    	getWeatherDetailByCityName(jsonCurrentFlight.getDestinationEn());
		
	}

    private static void getWeatherDetailByCityName(String areaCode) {
    	

		// Without a connection only a toast is shown. The progress bar made visible by
		// setWeatherDetail stays visible.
		if (!TavMobileManager.hasConnection()) {
			TavMobileManager.displaytoastmessage(currentActivity,TavMobileManager.getApplicationLanguage().equals("TR")?"Bu özellik için internet bağlantısı gerekmektedir":"Please make sure that you have an active Internet connection.",true);
		} else {
			GetWeatherDetailHttpTask taskObject = new GetWeatherDetailHttpTask(currentActivity, areaCode);
			taskObject.setCurrentActivity(currentActivity);
			taskObject.setIsFlightInfoParser(false);
			taskObject.setIsXMLParser(false);	
			taskObject.start(currentActivity,currentTaskObserver,false,TavMobileManager.getApplicationLanguage().equals("TR")?"Yükleniyor...":"Loading...","",false);
			
		}
	}
		
	private static void setDynamicInfo(Flight jsonCurrentFlight){

		followInstructionsTextView.setText(TavMobileManager.getApplicationLanguage().equals("TR")?"Lütfen aşağıda yazılı olan maddeleri takip ediniz:":"Please follow instructions at below: ");
		// Any leg other than exactly "ARRIVAL" takes the departure branch.
		if(jsonCurrentFlight.getFlightLeg().equals("ARRIVAL")){

			// Etad must match "dd.MM.yyyy HH:mm". Only the time is shown, so a value with time
			// 14:30 displays as "14:30".
			Spanned firstRowText = Html.fromHtml((TavMobileManager.getApplicationLanguage().equals("TR")?"Tahmini varış süresi <b>":"Landing expected at <b>")+ TavMobileManager.formattedDateFromString("dd.MM.yyyy HH:mm", "HH:mm", jsonCurrentFlight.getEtad())+"</b>");
			Spanned secondRowText = Html.fromHtml(TavMobileManager.getApplicationLanguage().equals("TR")?"Bagajınıza <b>"+jsonCurrentFlight.getCarousel()+"</b> numaralı counterden ulaşabilirsiniz.":"Check your baggage in at counters <b>"+jsonCurrentFlight.getCarousel()+ "</b> if necessary");

			infoDetailFirstTextView.setText(firstRowText);
			infoDetailSecondTextView.setText(secondRowText);
			
			// Rows three and four are hidden for arrivals. Row two's visibility is left as it was.
			infoDetailThreeWayLinearLayout.setVisibility(View.GONE);
			infoDetailFourthWayLinearLayout.setVisibility(View.GONE);
		}
		else{		
			
			Spanned firstRowText = Html.fromHtml((TavMobileManager.getApplicationLanguage().equals("TR")?"Tahmini kalkış süresi <b>":"Departure expected at <b>")+ TavMobileManager.formattedDateFromString("dd.MM.yyyy HH:mm", "HH:mm", jsonCurrentFlight.getEtad())+"</b>");
			Spanned secondRowText = Html.fromHtml(TavMobileManager.getApplicationLanguage().equals("TR")?"Bagajınızı <b>"+jsonCurrentFlight.getCheckin()+"</b> numaralı counterden verebilirsiniz.":"Check your baggage in at counters <b>"+jsonCurrentFlight.getCheckin()+ "</b> if necessary");
			
			Spanned thirdRowText = null;
			Spanned fourthRowText = null;
			
			// Remarks are matched only on the English text, with exact case. A remark that matches
			// no check leaves row three empty and row four as "not yet started".
			if(jsonCurrentFlight.getRemarknEn().equals("GO TO GATE")){
				
				thirdRowText = Html.fromHtml(TavMobileManager.getApplicationLanguage().equals("TR")?"Lütfen <b>"+jsonCurrentFlight.getGate()+"</b> numaralı kapıya gidiniz, kapıya tahmini yürüme süreniz 15 dakikadır.":"Please go to gate <b>"+jsonCurrentFlight.getGate()+"</b>, estimated time to walk there: 15 mins");
			}
			else{
				// While boarding or on last call the third row stays hidden
				if(!jsonCurrentFlight.getRemarknEn().equals("BOARDING") && !jsonCurrentFlight.getRemarknEn().equals("LAST CALL")){
					// Once departed or closed, the check-in row is dropped and row three stays
					// empty.
					if(jsonCurrentFlight.getRemarknEn().equals("DEPARTED") || jsonCurrentFlight.getRemarknEn().equals("GATE CLOSED"))
						secondRowText = null;

					else if(jsonCurrentFlight.getGate().equals("")){
						thirdRowText = Html.fromHtml(TavMobileManager.getApplicationLanguage().equals("TR")?"Kapı numarası uçuştan bir saat önce anons edilmektedir.":"The gate will be announced about 1 hour before the flight.");
					}
					
					else{
						thirdRowText = Html.fromHtml(TavMobileManager.getApplicationLanguage().equals("TR")?"Uçağa geçiş <b>"+jsonCurrentFlight.getGate()+"</b> kapısından gerçekleştirilecektir. ":"Boarding will be at gate <b>"+jsonCurrentFlight.getGate()+"</b>");
					}
				}
			}

			// This sets the default for row four. The checks below overwrite it, so a remark
			// matching a later check ends up with that later text.
			if(jsonCurrentFlight.getRemarknEn().equals("BOARDING"))
				fourthRowText = Html.fromHtml(TavMobileManager.getApplicationLanguage().equals("TR")?"Uçağa alımlar <b>"+jsonCurrentFlight.getGate()+"</b> numaralı kapıdan başlamıştır, güvenlikten sonra kapıya varış süresi tahmini 15 dakikadır.":"Boarding has started, gate <b>"+jsonCurrentFlight.getGate()+"</b>. Estimated time to walk there from security: about 15 mins");
			else
				fourthRowText = Html.fromHtml(TavMobileManager.getApplicationLanguage().equals("TR")?"Uçağa alımlar henüz gerçekleştirilmemiştir.":"Boarding has not yet started.");
			
			if(jsonCurrentFlight.getRemarknEn().equals("DEPARTED"))
				fourthRowText = Html.fromHtml(TavMobileManager.getApplicationLanguage().equals("TR")?"Uçağa alımlar kapatılmıştır.":"Boarding has closed.");
			
			if(jsonCurrentFlight.getRemarknEn().equals("GATE CLOSED"))
				fourthRowText = Html.fromHtml(TavMobileManager.getApplicationLanguage().equals("TR")?"Uçağa alımlar kapatılmıştır.":"Boarding has closed.");
			
				
			if(jsonCurrentFlight.getRemarknEn().equals("LAST CALL"))
				fourthRowText = Html.fromHtml(TavMobileManager.getApplicationLanguage().equals("TR")?"Lütfen <b>"+jsonCurrentFlight.getGate()+"</b> numaralı kapıya gidiniz, tahmin yürüme süreniz 15 dakikadır.":"Please go to gate <b>"+jsonCurrentFlight.getGate()+"</b>, estimated time to walk there: 15 mins");
				
			// A null row text still goes to its TextView, but the visibility checks below hide
			// that row's layout.
			infoDetailFirstTextView.setText(firstRowText);
			infoDetailSecondTextView.setText(secondRowText);
			infoDetailThirdTextView.setText(thirdRowText);
			infoDetailFourthTextView.setText(fourthRowText);
			
			// The views are static and reused across flights. Both branches are needed so a row
			// hidden for an earlier flight becomes visible again.
			if(thirdRowText == null)
				infoDetailThreeWayLinearLayout.setVisibility(View.GONE);
			else
				infoDetailThreeWayLinearLayout.setVisibility(View.VISIBLE);
			
			if(secondRowText == null)
				infoDetailTwoWayLinearLayout.setVisibility(View.GONE);
			else
				infoDetailTwoWayLinearLayout.setVisibility(View.VISIBLE);
			
			// Row four always has text on the departure path, so it is always shown here.
			infoDetailFourthWayLinearLayout.setVisibility(View.VISIBLE);
		}
	}

}
