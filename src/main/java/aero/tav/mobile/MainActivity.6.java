package aero.tav.mobile;
import aero.tav.mobile.components.CircleImageView;
import aero.tav.mobile.components.JsonDownloadListener;
import aero.tav.mobile.components.OnAugmentedJsonParserListener;
import aero.tav.mobile.components.SettingsToggle;
import aero.tav.mobile.fragments.HelpFragment;
import aero.tav.mobile.fragments.HomeFragment;
import aero.tav.mobile.fragments.ProfileFragment;
import aero.tav.mobile.tasks.TaskObserver;
import android.app.Activity;
import android.app.DialogFragment;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.sleepbot.datetimepicker.time.TimePickerDialog;
import com.squareup.picasso.Picasso;

/**
 * Settings screen host whose state is kept in static fields, so the static setSettingsPage can
 * reach views through currentActivity; that field and the selected airport must be set before it
 * is called.
 */
public class MainActivity extends FragmentActivity implements TaskObserver, DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener, JsonDownloadListener, OnAugmentedJsonParserListener {

	private static ProfileFragment profileFragment;
	
	/**
	 * Static, so it outlives a recreate() of the activity; the language listeners reset it first
	 * so the tabs are rebuilt on the new TabHost.
	 */
	private static boolean isTabAdded;
	private static Activity currentActivity;
	private static FragmentManager currentFragmentManager;
	private static TabHost tabHost;
	private static ListView historyResultListView;
	private static ListView campaignListView;
	private static TextView resultHistoryTextView;
	private static TextView resultCampaignTextView;
	public static TextView myAccountTextView;
	public static TextView personalNameTextView;
	public static CircleImageView personalImageView;
	public static SettingsToggle showPersonalProfileButton;
	
	/**
	 * Can run more than once. The tabs are built only while isTabAdded is false; everything after
	 * that block re-finds views, resets texts and colors and replaces the click listeners on every
	 * call.
	 */
	public static void setSettingsPage() {
		TextView settingsTextView = (TextView)currentActivity.findViewById(R.id.settingsTextView);
		TextView guideVideoTextView = (TextView)currentActivity.findViewById(R.id.guideVideoTextView);
		TextView rateUsTextView = (TextView)currentActivity.findViewById(R.id.rateUsTextView);
		TextView shareUsTextView = (TextView)currentActivity.findViewById(R.id.shareUsTextView);
		TextView termofservicesTextView = (TextView)currentActivity.findViewById(R.id.termofservicesTextView);
		if(!isTabAdded)
		{
			tabHost = (TabHost)currentActivity.findViewById(R.id.tabHost);
			// A TabHost found with findViewById needs setup() before addTab, or adding tabs
			// throws.
			tabHost.setup();
			TabHost.TabSpec ts;
 			// Only the indicator labels are localized; the tab ids passed to newTabSpec stay in
 			// English because the change listener matches on them.
 			View myAccountTab = createTabView(tabHost.getContext(),TavMobileManager.getApplicationLanguage().equals("TR") ? "Hesabım" : "My Account", R.drawable.icon_avatar);
 			myAccountTextView = (TextView) myAccountTab.findViewById(R.id.tabsText);
			// Tabs are added in the order My Account, My Flights, My Campaigns, so index 0 used by
			// setCurrentTab below always means My Account.
			ts = tabHost.newTabSpec("My Account");
			ts.setContent(R.id.settingsLinearLayout);
			ts.setIndicator(myAccountTab);
			tabHost.addTab(ts);
			
			View myFlightsTab = createTabView(tabHost.getContext(), TavMobileManager.getApplicationLanguage().equals("TR") ? "Uçuş Geçmişim" : "Flight Histories", R.drawable.icon_travel);
			final TextView myFlightsTextView = (TextView)myFlightsTab.findViewById(R.id.tabsText);
			ts = tabHost.newTabSpec("My Flights");
			ts.setContent(R.id.myFlightsLinearLayout);
			ts.setIndicator(myFlightsTab);
			tabHost.addTab(ts);
			
			View myCampaignsTab = createTabView(tabHost.getContext(),TavMobileManager.getApplicationLanguage().equals("TR") ? "Kampanyalarım" : "My Campaigns", R.drawable.icon_campaign);
			final TextView myCampaignsTextView = (TextView) myCampaignsTab.findViewById(R.id.tabsText);
			ts = tabHost.newTabSpec("My Campaigns");
			ts.setContent(R.id.myCampaignsLinearLayout);
			ts.setIndicator(myCampaignsTab);
			tabHost.addTab(ts);
			
			// My Account is the current tab right after setup, so it gets the airport color and
			// the others start white.
			myAccountTextView.setTextColor(TavMobileManager.getSelectedAirport().getRGBCode());
			myFlightsTextView.setTextColor(Color.WHITE);
			myCampaignsTextView.setTextColor(Color.WHITE);
			
			tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			    @Override
			    public void onTabChanged(String tabId) {
			        // Flights and campaigns need a logged-in user; without one a toast is shown
			        // and the tab jumps back to index 0, which fires this listener again with "My
			        // Account".
			        if(tabId.equals("My Flights")) {
			        	if(TavMobileManager.getCurrentUser() == null) {
			        		TavMobileManager.displaytoastmessage(TavMobileManager.getTavMobileActivity(), TavMobileManager.getApplicationLanguage().equals("TR") ? "TAV Mobile uygulamasına giriş yapmanız gerekmektedir!" : "You must logged in TAV Mobile!", true);
			        		tabHost.setCurrentTab(0);
			        	}
			        	else {
			        		myAccountTextView.setTextColor(Color.WHITE);
			        		myFlightsTextView.setTextColor(TavMobileManager.getSelectedAirport().getRGBCode());
			        		myCampaignsTextView.setTextColor(Color.WHITE);
			        		currentActivity.findViewById(R.id.currentFlightVerticallineView).setBackgroundColor(TavMobileManager.getSelectedAirport().getRGBCode());
			        		currentActivity.findViewById(R.id.currentFlightHistoryVerticallineView).setBackgroundColor(TavMobileManager.getSelectedAirport().getRGBCode());
			        		// The list is prepared before the fetch starts, so results have a list
			        		// to land in.
			        		prepareFlightHistoryList();
			        		getFlightHistory();
			        	}
			        }
			        else if(tabId.equals("My Campaigns")) {
			        	if(TavMobileManager.getCurrentUser() == null) {
			        		TavMobileManager.displaytoastmessage(TavMobileManager.getTavMobileActivity(), TavMobileManager.getApplicationLanguage().equals("TR") ? "TAV Mobile uygulamasına giriş yapmanız gerekmektedir!" : "You must logged in TAV Mobile!", true);
			        		tabHost.setCurrentTab(0);
			        	}
			        	else {
			        		myAccountTextView.setTextColor(Color.WHITE);
			        		myFlightsTextView.setTextColor(Color.WHITE);
			        		myCampaignsTextView.setTextColor(TavMobileManager.getSelectedAirport().getRGBCode());
			        		currentActivity.findViewById(R.id.currentCampaignVerticallineView).setBackgroundColor(TavMobileManager.getSelectedAirport().getRGBCode());
			        		prepareCampaignList();
			        		getCampaigns();
			        	}
			        }
			        else if(tabId.equals("My Account")) {
			        	// Selected tab text takes the airport color and the other two are white;
			        	// each branch keeps this pattern.
			        	myAccountTextView.setTextColor(TavMobileManager.getSelectedAirport().getRGBCode());
		        		myFlightsTextView.setTextColor(Color.WHITE);
		        		myCampaignsTextView.setTextColor(Color.WHITE);
		        		tabHost.setCurrentTab(0);
			        }
			    }
			});
			isTabAdded = true ;
		}
		else {
			// Tabs already exist from an earlier call; only the selection and the highlight color
			// are reset.
			if(tabHost != null)
				tabHost.setCurrentTab(0);
			if(myAccountTextView != null)
				myAccountTextView.setTextColor(TavMobileManager.getSelectedAirport().getRGBCode());
		}
		SettingsToggle showAdvertisingToggleButton = (SettingsToggle)currentActivity.findViewById(R.id.showAdvertisingToggleButton);
		SettingsToggle showGuideToggleButton = (SettingsToggle)currentActivity.findViewById(R.id.showGuideToggleButton);
		// Re-read on every call so the public static field points at the view in the current
		// layout, not one from before a recreate.
		showPersonalProfileButton = (SettingsToggle)currentActivity.findViewById(R.id.showPersonalProfileButton);
		RadioButton turkishRadioButton = (RadioButton)currentActivity.findViewById(R.id.turkishRadiobutton);
		RadioButton englishRadioButton = (RadioButton)currentActivity.findViewById(R.id.englishRadiobutton);
		View settingsVerticallineView = currentActivity.findViewById(R.id.settingsVerticallineView);
		View applicationLanguageLineView = currentActivity.findViewById(R.id.applicationLanguageLineView);
		View personalLineView = currentActivity.findViewById(R.id.personalLineView);
		View activateShowCaseLineView = currentActivity.findViewById(R.id.activateShowCaseLineView);
		View activateAdvertisingLineView = currentActivity.findViewById(R.id.activateAdvertisingLineView);
		View applicationSettingsOtherButtonsLineView = currentActivity.findViewById(R.id.applicationSettingsOtherButtonsLineView);
		TextView changeApplicationLanguageTextView = (TextView)currentActivity.findViewById(R.id.changeApplicationLanguageTextView);
		TextView activateShowCaseTextView = (TextView)currentActivity.findViewById(R.id.activateShowCaseTextView);
		TextView activateAdvertisingTextView = (TextView)currentActivity.findViewById(R.id.activateAdvertisingTextView);
		TextView showAdvertisingTextView = (TextView)currentActivity.findViewById(R.id.showAdvertisingTextView);
		TextView applicationSettingsOtherButtonsTextView = (TextView)currentActivity.findViewById(R.id.applicationSettingsOtherButtonsTextView);
		TextView showGuideTextView = (TextView)currentActivity.findViewById(R.id.showGuideTextView);
		TextView turkishTextView = (TextView)currentActivity.findViewById(R.id.turkishTextView);
		TextView englishTextView = (TextView)currentActivity.findViewById(R.id.englishTextView);
		TextView warningDataTextView = (TextView)currentActivity.findViewById(R.id.warningDataTextView);
		final TextView personalTextView = (TextView)currentActivity.findViewById(R.id.personalTextView);
		TextView personalAllowTextView = (TextView)currentActivity.findViewById(R.id.personalAllowTextView);
		TextView currentFlightTextView = (TextView)currentActivity.findViewById(R.id.currentFlightTextView);
		RelativeLayout currentFlightHistoryRelativeLayout = (RelativeLayout)currentActivity.findViewById(R.id.currentFlightHistoryRelativeLayout);
		historyResultListView = (ListView)currentActivity.findViewById(R.id.historyResultListView);
		campaignListView = (ListView)currentActivity.findViewById(R.id.campaignListView);
		View currentFlightVerticallineView = currentActivity.findViewById(R.id.currentFlightVerticallineView);
		
		// The current-flight block, its heading and its line are shown only while a flight alert
		// exists; otherwise all three are GONE.
		if(TavMobileManager.getFlightAlert() != null) {
			currentFlightTextView.setVisibility(View.VISIBLE);
			currentFlightHistoryRelativeLayout.setVisibility(View.VISIBLE);
			currentFlightVerticallineView.setVisibility(View.VISIBLE);
			setCurrentFlightAtSettingsPage();
		}
		else {
			currentFlightTextView.setVisibility(View.GONE);
			currentFlightHistoryRelativeLayout.setVisibility(View.GONE);
			currentFlightVerticallineView.setVisibility(View.GONE);
		}
		
		resultHistoryTextView = (TextView)currentActivity.findViewById(R.id.resultHistoryTextView);
		resultCampaignTextView = (TextView)currentActivity.findViewById(R.id.resultCampaignTextView);
		personalNameTextView = (TextView)currentActivity.findViewById(R.id.personalNameTextView);
		personalImageView = (CircleImageView)currentActivity.findViewById(R.id.personalImageView);
		
		warningDataTextView.setText(TavMobileManager.getApplicationLanguage().equals("TR") ? "* Uçuş bilgileri sadece bilgilendirme amaçlı yayımlanmaktadır. Örnek Havalimanı Hizmetleri Ltd. bu uçuş bilgilerinin yanlışlığından veya eksikliğinden hiçbir şekilde sorumlu olmadığı gibi bunlarla ilgili hiçbir zımni teminatı da kabul etmez." : "* The flight information is provided only for information purposes. Example Airport Services Ltd. does not verify the accuracy or completeness of this flight information and disclaims any implied warranties with regard to it.");
		personalTextView.setText(TavMobileManager.getApplicationLanguage().equals("TR") ? "Hesabım: " : "Personal: ");
		changeApplicationLanguageTextView.setText(TavMobileManager.getApplicationLanguage().equals("TR") ? "Uygulama Dili: " : "Application Language: ");
		activateShowCaseTextView.setText(TavMobileManager.getApplicationLanguage().equals("TR") ? "Uygulama Rehberi: " : "Application Guide: ");
		activateAdvertisingTextView.setText(TavMobileManager.getApplicationLanguage().equals("TR") ? "Kampanyalar: " : "Campaigns: ");
		applicationSettingsOtherButtonsTextView.setText(TavMobileManager.getApplicationLanguage().equals("TR") ? "Diğer: " : "Others: ");
		rateUsTextView.setText(TavMobileManager.getApplicationLanguage().equals("TR") ? "Uygulamayı oylayın" : "Rate application");
		guideVideoTextView.setText(TavMobileManager.getApplicationLanguage().equals("TR") ? "Yardım videosu" : "Guide video");
		shareUsTextView.setText(TavMobileManager.getApplicationLanguage().equals("TR") ? "Uygulamayı paylaşın" : "Share application");
		termofservicesTextView.setText(TavMobileManager.getApplicationLanguage().equals("TR") ? "Kullanım sözleşmesi için tıklayın" : "Click to read term of services");
		showGuideTextView.setText(TavMobileManager.getApplicationLanguage().equals("TR") ? "Uygulama rehberini aktif etmek istermisiniz?" : "Do you want to enable application guide?");
		showAdvertisingTextView.setText(TavMobileManager.getApplicationLanguage().equals("TR") ? "Kampanyalardan haberdar olmak istermisiniz?" : "Do you want to be informed about the campaigns?");
		turkishTextView.setText(TavMobileManager.getApplicationLanguage().equals("TR") ? "Türkçe" : "Turkish");
		englishTextView.setText(TavMobileManager.getApplicationLanguage().equals("TR") ? "İngilizce" : "English");
		String colorString = TavMobileManager.getApplicationLanguage().equals("TR") ? "Profilinizi erişilebilir yapmak istermisiniz? " : "Do you want to visible your profile? ";
		String colorString2= TavMobileManager.getApplicationLanguage().equals("TR") ? "Detay için tıklayınız" : "Click to see detail";
		// Two spans in one text: the question stays white and the "see detail" part takes the
		// airport color.
		SpannableStringBuilder builder = new SpannableStringBuilder();
		SpannableString ss1;
		SpannableString ss2;
		ss1 = new SpannableString(colorString);
		ss1.setSpan(new ForegroundColorSpan(Color.WHITE), 0, ss1.length(), 0);
		builder.append(ss1);
		ss2 = new SpannableString(colorString2);
		ss2.setSpan(new ForegroundColorSpan(TavMobileManager.getSelectedAirport().getRGBCode()), 0, ss2.length(), 0);
		builder.append(ss2);
		personalAllowTextView.setText(builder, TextView.BufferType.SPANNABLE);
		
		if(currentActivity != null)
			hideKeyboard(currentActivity);
		
		// If there is a member on TAV Mobile
		if(TavMobileManager.getCurrentUser() != null) {
			TavMobileManager.getCurrentUser();
			personalNameTextView.setText(TavMobileManager.getCurrentUser().getUsername());
			// A picture value of 4 characters or fewer is not loaded, so the view keeps its
			// current image; a null value would throw here.
			if(TavMobileManager.getCurrentUser().getProfilePicture().length() > 4)
				Picasso.with(currentActivity)
					   .load(TavMobileManager.getCurrentUser().getProfilePicture())
					   .placeholder(R.drawable.profile_picture)
					   .into(personalImageView);	
		}
		else  	// If there is no member on TAV Mobile
			personalNameTextView.setText(TavMobileManager.getApplicationLanguage().equals("TR") ? "Giriş yapmak için tıklayın" : "Click to logged in TAV Mobile");
		
		// A new fragment is created on each call and shared by the name and image listeners below;
		// the isVisible check keeps a second tap from showing it twice.
		profileFragment = new ProfileFragment();
		profileFragment.setSupportFragmentManager(currentFragmentManager);
		personalNameTextView.setOnClickListener(new View.OnClickListener()  {
			
			@Override
			public void onClick(View view) {
				if(!profileFragment.isVisible()) {
					// The profile opens in edit mode only when a user is logged in.
					boolean userExtraControl = TavMobileManager.getCurrentUser() == null ? false : true; 
					profileFragment.setIsEdit(userExtraControl);
					profileFragment.show(currentActivity.getFragmentManager(), "Profile Fragment");
				}
			}
		});
		
		personalAllowTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				HelpFragment newFragment = new HelpFragment();
				// The theme set here replaces the initial 0, giving a normal-style dialog with the
				// full-screen theme.
				int style = DialogFragment.STYLE_NORMAL, theme = 0;
				theme = R.style.FullScreenDialogWithoutSoftKeyboard;
				newFragment.setStyle(style, theme);
				newFragment.show(currentActivity.getFragmentManager(), "Help Fragment");
			}
		});
		
		personalImageView.setOnClickListener(new View.OnClickListener()  {
			
			@Override
			public void onClick(View view) {
				if(!profileFragment.isVisible()) {
					boolean userExtraControl = TavMobileManager.getCurrentUser() == null ? false : true; 
					profileFragment.setIsEdit(userExtraControl);
					profileFragment.show(currentActivity.getFragmentManager(), "Profile Fragment");
				}
			}
		});
		
		if(TavMobileManager.getApplicationLanguage().equals("TR")) {
			turkishRadioButton.setChecked(true);
			englishRadioButton.setChecked(false);
		}
		else {
			turkishRadioButton.setChecked(false);
			englishRadioButton.setChecked(true);
		}
		
		showAdvertisingToggleButton.setState();
		showGuideToggleButton.setState();
		showPersonalProfileButton.setState();
		
		showGuideToggleButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Turns the guide flag on, slides the view down and builds the showcase, in this
				// order.
				TavMobileManager.setInitialView(true);
				MainActivity.SlideToDown();
				HomeFragment.prepareShowCaseView();
			}
		});
		
		if (settingsTextView != null)
			settingsTextView.setText(TavMobileManager.getApplicationLanguage().equals("TR") ? "AYARLAR" : "SETTINGS");

		if (settingsVerticallineView != null)
			settingsVerticallineView.setBackgroundColor(TavMobileManager.getSelectedAirport().getRGBCode());
		
		if (applicationLanguageLineView != null)
			applicationLanguageLineView.setBackgroundColor(TavMobileManager.getSelectedAirport().getRGBCode());
		
		if (personalLineView != null)
			personalLineView.setBackgroundColor(TavMobileManager.getSelectedAirport().getRGBCode());
		
		if (activateShowCaseLineView != null)
			activateShowCaseLineView.setBackgroundColor(TavMobileManager.getSelectedAirport().getRGBCode());
		
		if (activateAdvertisingLineView != null)
			activateAdvertisingLineView.setBackgroundColor(TavMobileManager.getSelectedAirport().getRGBCode());
		
		if (applicationSettingsOtherButtonsLineView != null)
			applicationSettingsOtherButtonsLineView.setBackgroundColor(TavMobileManager.getSelectedAirport().getRGBCode());
		
		if (rateUsTextView != null)
			rateUsTextView.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					// The market scheme needs an installed store app; without one
					// ActivityNotFoundException is caught and a toast is shown.
					Uri uri = Uri.parse("market://details?id=" + currentActivity.getPackageName());
					Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
					try {
						currentActivity.startActivity(goToMarket);
					} catch (ActivityNotFoundException e) {
						TavMobileManager.displaytoastmessage(currentActivity, currentActivity.getString(R.string.couldntlaunchmarket),true);
					}
				}
			});
		
		if (guideVideoTextView != null) {
			// Whether the entry is shown depends only on the English Android phone URL; the click
			// handler then picks the TR or EN URL by language.
			if (TavMobileManager.getGuideVideo() == null || (TavMobileManager.getGuideVideo() != null && TavMobileManager.getGuideVideo().getVideoUrlForAndroidPhoneEN().toString().length() == 0))
				guideVideoTextView.setVisibility(View.GONE);
			else {
				guideVideoTextView.setVisibility(View.VISIBLE);
				
				guideVideoTextView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						String url = "";
						
						// The guide video is read again at click time; if it is null by then, the
						// URL stays an empty string.
						if (TavMobileManager.getGuideVideo() != null)
							url = TavMobileManager.getApplicationLanguage().equals("TR") ? TavMobileManager.getGuideVideo().getVideoUrlForAndroidPhoneTR() : TavMobileManager.getGuideVideo().getVideoUrlForAndroidPhoneEN();
						
						Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						currentActivity.startActivity(i);
					}
				});
			}
		}

		if (shareUsTextView != null)
			shareUsTextView.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					
					Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
					emailIntent.setType("text/plain");
					emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, currentActivity.getString(R.string.appversion));
					// The body is HTML so that Html.fromHtml turns the anchor into a link span;
					// the chooser lets the user pick the sending app.
					String shareMessage = TavMobileManager.getApplicationLanguage().equals("TR") ? "TAV Mobile Android \n\n\nUygulamayı indirmek için tıklayınız.\n<a href=\"https://play.google.com/store/apps/details?id=aero.tav.mobile\">https://play.google.com/store/apps/details?id=aero.tav.mobile</a>" : "TAV Mobile Android \n\n\nPlease click the link to install app. \n<a href=\"https://play.google.com/store/apps/details?id=aero.tav.mobile\">https://play.google.com/store/apps/details?id=aero.tav.mobile</a>";
					emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml(shareMessage));
					currentActivity.startActivity(Intent.createChooser(emailIntent, currentActivity.getString(R.string.shareUs)));
				}
			});
		
		if (termofservicesTextView != null)
			termofservicesTextView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String termOfServicesUrl = TavMobileManager.getApplicationLanguage().equals("TR") ? "http://www.airport-portal.example/mobile/tr-TR/default.aspx?url=/tr-TR/DigerLink/Pages/KullanmSartlari.aspx&type=Page&tip=1" : "http://www.airport-portal.example/mobile/en-EN/default.aspx?url=/en-EN/Other/Pages/TermsConditions.aspx&type=Page&tip=1" ;
					Intent intent = new Intent(Intent.ACTION_VIEW,  Uri.parse(termOfServicesUrl));
					currentActivity.startActivity(intent);
				}
			});
		
		// For the airport with code "MED" the Turkish option is disabled; any other airport
		// enables it.
		if(TavMobileManager.getSelectedAirport().getCode().equals("MED"))
			turkishRadioButton.setEnabled(false);
		else
			turkishRadioButton.setEnabled(true);
	
		// Final copies so the anonymous listeners below can use the buttons.
		final RadioButton turkishRadiobutton = turkishRadioButton;
		final RadioButton englishRadiobutton = englishRadioButton;
		
		turkishRadioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Cleared before the language change and recreate() so the next setSettingsPage
				// builds the tabs again with labels in the new language.
				isTabAdded = false ;
				englishRadiobutton.setChecked(false);
				turkishRadiobutton.setChecked(true);
				
				TavMobileManager.changeLanguage("TR");
				
				if (currentActivity != null)
					currentActivity.recreate();
			}
		});
		
		englishRadioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				isTabAdded = false ;
				englishRadiobutton.setChecked(true);
				turkishRadiobutton.setChecked(false);
				
				TavMobileManager.changeLanguage("EN");
				
				if (currentActivity != null)
					currentActivity.recreate();
			}
		});
	}
}
