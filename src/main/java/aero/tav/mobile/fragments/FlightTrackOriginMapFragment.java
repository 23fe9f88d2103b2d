/*
 * Shows a flight's number and route in a dialog and marks the selected airport on a Google map.
 * setFlight must be called before the view is created: it stores the flight, whose origin,
 * destination and number fill the labels in onCreateView, and it replaces the default origin with
 * the selected airport's coordinates. onCreateView finds the map fragment by id and requests the
 * map asynchronously, and onMapReady then places an airplane marker at origin and zooms out.
 * Labels switch between Turkish and English on the language code "TR". onDestroyView removes the
 * map fragment, so a later onCreateView starts without the previous instance.
 */
package aero.tav.mobile.fragments;

import aero.tav.mobile.R;
import aero.tav.mobile.TavMobileManager;
import aero.tav.mobile.models.Flight;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FlightTrackOriginMapFragment extends DialogFragment implements OnMapReadyCallback
{
	public String TAG = "FlightTrackOriginMapFragment";
	LatLng destination= new LatLng(53.558, 9.927);  
	/**
	 * Default position only; setFlight overwrites it, and onMapReady centres both the marker and
	 * the camera here.
	 */
	LatLng origin= new LatLng(53.551, 9.993);
	private Flight currentFlight;
	private Activity currentActivity;
	private MapFragment mapFragment;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
	
		// Any exception while building the view is logged, and the dialog is dismissed with a null
		// view instead of the exception propagating, for example when currentFlight is still null
		// because setFlight was not called.
		try
		{
		View v = inflater.inflate(R.layout.fragment_flighttrackmap, container, false);
		
		currentActivity= getActivity();
		RelativeLayout main_layout=(RelativeLayout)v.findViewById(R.id.flighttrackmaplayout);
		main_layout.setBackgroundColor(Color.TRANSPARENT);

		String language_code=TavMobileManager.getApplicationLanguage();
		
		TextView flightInformationLabelTextView=(TextView)v.findViewById(R.id.flightInformationLabelTextView);
		flightInformationLabelTextView.setTextColor(TavMobileManager.getSelectedAirport().getRGBCode());
		
		if(language_code.equals("TR"))
			flightInformationLabelTextView.setText("UÇUŞ BİLGİLERİ");
		else
			flightInformationLabelTextView.setText("FLIGHT INFORMATION");
		
		TextView fromTextView=(TextView)v.findViewById(R.id.fromTextView);
		fromTextView.setText(currentFlight.getOriginEn());

		TextView fromLabelTextView=(TextView)v.findViewById(R.id.fromLabelTextView);
		if(language_code.equals("TR"))
			fromLabelTextView.setText("Kalkış: ");
		else
			fromLabelTextView.setText("From: ");

		TextView toTextView=(TextView)v.findViewById(R.id.toTextView);
		toTextView.setText(currentFlight.getDestinationEn());
		
		TextView toLabelTextView=(TextView)v.findViewById(R.id.toLabelTextView);
		if(language_code.equals("TR"))
			toLabelTextView.setText("Varış: ");
		else
			toLabelTextView.setText("To: ");

		TextView flightNumberTextView=(TextView)v.findViewById(R.id.flightNumberTextView);
		// Airline code and number joined by one space, e.g. "AB" and "123" give "AB 123";
		// onMapReady builds the same text for the marker title.
		String flight_number=currentFlight.getAirlineIata()+" "+currentFlight.getFlightNumber();
		flightNumberTextView.setText(flight_number);
	
		TextView flightNumberLabelTextView=(TextView)v.findViewById(R.id.flightNumberLabelTextView);
		if(language_code.equals("TR"))
			flightNumberLabelTextView.setText("Uçuş Numarası: ");
		else
			flightNumberLabelTextView.setText("Flight Number: ");

		// The map is looked up through the fragment manager by the id from the inflated layout,
		// and getMapAsync calls onMapReady on this fragment later, once the map is available.
		mapFragment = ((MapFragment) getFragmentManager().findFragmentById(R.id.map));
		mapFragment.getMapAsync(this);
		
		return v;
	}
	catch(Exception ex){
		Log.e("e.getMessage(): ", ex.getMessage());
		
		// No dialog is then set up around the missing view.
		setShowsDialog(false);
		dismiss();

		return null;
	}
	}

	/**
	 * Parses from position 0 with the given pattern and returns null for null input.
	 * SimpleDateFormat.parse(String, ParsePosition) returns null on failure rather than throwing,
	 * and it ignores any text after the matched part.
	 */
	private Date stringToDate(String aDate,String aFormat) {

		if(aDate==null) return null;
		ParsePosition pos = new ParsePosition(0);
		SimpleDateFormat simpledateformat = new SimpleDateFormat(aFormat);
		return simpledateformat.parse(aDate, pos);

	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();

		// The activity's fragment manager is used here, and the map fragment is removed by the
		// same id used in onCreateView.
		FragmentManager fragmentManager = getActivity().getFragmentManager();

		// This deletes the previously created mapfragment
		Fragment fragment = fragmentManager.findFragmentById(R.id.map);

		if (fragment != null)
		{
	        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
	        fragmentTransaction.remove(fragment);
	        // commitAllowingStateLoss lets the removal go through even after the activity has
	        // saved its state, where commit() would throw IllegalStateException.
	        fragmentTransaction.commitAllowingStateLoss();
		}
	}
	
	public void setFlight(Flight flight)
	{
		currentFlight=flight;
		
		// Coordinates are held as strings, so parseDouble throws NumberFormatException on
		// non-numeric text and NullPointerException on null; an airport must already be selected.
		double latitude=Double.parseDouble(TavMobileManager.getSelectedAirport().getLatitude());
		double longitude=Double.parseDouble(TavMobileManager.getSelectedAirport().getLongitude());
		
		origin = new LatLng(latitude, longitude);
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	public void onLowMemory()
	{
		super.onLowMemory();
	}

	@Override
	public void onDetach()
	{
		super.onDetach();
	}

	@Override 
	public void onMapReady(GoogleMap map)
	{
		// A null map shows a toast in the activity captured in onCreateView, and nothing is drawn.
		if (map == null)
		{
			TavMobileManager.displaytoastmessage(currentActivity, "Sorry! unable to create maps", true);

		}

		else
		{
			map.addMarker(new MarkerOptions().position(origin).title(currentFlight.getAirlineIata() + " " + currentFlight.getFlightNumber()).icon(BitmapDescriptorFactory.fromResource(R.drawable.airplane)));
			// The camera first jumps to zoom 15 on the airport, then the next line animates over
			// 2000 ms out to zoom 4, so the view pulls back from the marker.
			map.moveCamera(CameraUpdateFactory.newLatLngZoom(origin, 15));
			map.animateCamera(CameraUpdateFactory.zoomTo(4), 2000, null);

		}
	}
}
