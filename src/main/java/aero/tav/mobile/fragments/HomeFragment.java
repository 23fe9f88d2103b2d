/*
 * Builds the airport home screen and ties together three features: tab and settings navigation, a
 * smart search, and a first-run tutorial overlay. onCreateView binds the views into static fields,
 * so static methods that other screens can call (performSearch, updateContent,
 * prepareShowCaseView) can reach them; those fields stay null until it runs. A search first
 * matches the keyword against comma-separated tags on the menu and tool items. When the keyword
 * has three or more characters it also starts a remote task, holds the local results back, and
 * merges everything in onTaskFinished when that task reports. The tutorial is a ShowcaseView whose
 * step index lives in the static counter; onClick moves it forward, back or closes it, and may
 * move between screens on the way.
 */
package aero.tav.mobile.fragments;

import aero.tav.mobile.MainActivity;
import aero.tav.mobile.R;
import aero.tav.mobile.TavMobileApplication;
import aero.tav.mobile.TavMobileManager;
import aero.tav.mobile.adapter.TavMobileSearchAdapter;
import aero.tav.mobile.components.AnimatedExpandableListView;
import aero.tav.mobile.enums.ScreenType;
import aero.tav.mobile.enums.SearchResultType;
import aero.tav.mobile.models.GroupItem;
import aero.tav.mobile.models.SearchResult;
import aero.tav.mobile.models.SearchedPage;
import aero.tav.mobile.models.SearchedTool;
import aero.tav.mobile.tasks.GetRemoteSearchHttpTask;
import aero.tav.mobile.tasks.GetWeatherInfoHttpTask;
import aero.tav.mobile.tasks.Task;
import aero.tav.mobile.tasks.TaskObserver;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.amlcurran.showcaseview.OnShowcaseEventListener;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment is its own task observer (for weather and remote search results), showcase event
 * listener and showcase button click listener. That is why onCreateView stores "this" in the
 * static currentTaskObserver, onShowcaseEventListener and viewClickListener fields.
 */
public class HomeFragment extends Fragment implements TaskObserver, OnShowcaseEventListener, View.OnClickListener {
    
    /**
     * True from the moment performSearch starts a remote search until onTaskFinished hears back
     * from that task. Only while it is true does onTaskFinished merge the held-back local results
     * into searchResults and redraw the list.
     */
    private static boolean isPerformSearch;
    /**
     * Step index of the tutorial. prepareShowCaseView resets it to 0. The forward button handles
     * case counter and then increments it, and the back button handles case counter and then
     * decrements it.
     */
    public static int counter;
    /**
     * These are static so the static search, refresh and tutorial methods can reach them without
     * an instance. They are assigned in onCreateView, which is why most static methods check them
     * for null first.
     */
    public static ImageView imgIconairports, imgIcontools, imgIconguide, imgIconflights, weatherIconImageView, imageSearchImageView;
    public static TextView airportNameTextView, airportCityNameTextView, flightslabelTextView, guidelabelTextView, 
                            searchEditText, temperaturelabelTextView, toolslabelTextView; 
    /**
     * Unlike the other labels this one is an instance field, so only instance code such as the
     * tutorial's onClick can target it.
     */
    public TextView airportslabelTextView;
    /**
     * Holds this fragment so the static prepareShowCaseView can register it as the showcase click
     * listener.
     */
    private static View.OnClickListener viewClickListener;
    private static ImageView  imgIcon_ana, settingsImageView, speakNowImageView;
    private static TextView noContentTextView, languageTextView;
    private RelativeLayout homeWrapperRelativeLayout;
    /**
     * The activity of the most recently created view. The weather and search tasks, the voice
     * intent and the tutorial button positions all read it.
     */
    public static Activity currentActivity;
    /**
     * The fragment that receives onTaskFinished for both the weather task and the remote search
     * task.
     */
    public static TaskObserver currentTaskObserver;
    /**
     * Page and tool hits found by tag matching. Each call to performSearch replaces these with new
     * lists.
     */
    public static ArrayList<SearchedPage> searchResultPages;
    public static ArrayList<SearchedTool> searchResultTools;
    /**
     * Menu groups and tool groups whose tags performSearch matches against. performSearch loops
     * over them without null checks, so they must be loaded before any non-null search runs.
     */
    public static  ArrayList<GroupItem> mainitemsarray, toolMenusarray;
    public static AnimatedExpandableListView searchresultlist;
    public TavMobileApplication tavMobileApplication;
    /**
     * The category list given to the search adapter. performSearch rebuilds it, and onTaskFinished
     * appends to it when a remote search reports.
     */
    private static ArrayList<SearchResult> searchResults;
    /**
     * One SearchResult per category. The static page and tool results are rebuilt on every search.
     * The flight and other results are built only in onTaskFinished from the remote task's data,
     * and performSearch sets them to null first.
     */
    private static SearchResult staticPageSearchResult, toolSearchResult, flightPageSearchResult, otherPageSearchResult; 
    private static TavMobileSearchAdapter searchResultAdapter;
    private static OnShowcaseEventListener onShowcaseEventListener;
    
	/**
	 * Inflates the layout, stores the activity and this fragment in static fields, binds every
	 * view and wires the taps. The order matters: prepareShowCaseView, updateContent and
	 * getWeatherInfo at the end read the static fields assigned above them.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    	View rootView = inflater.inflate(R.layout.fragment_home, container, false);
    	
    	// Kept so the section labels below can use the application's bold typeface.
    	tavMobileApplication = (TavMobileApplication) getActivity().getApplication(); 
    	currentActivity = getActivity();
    	currentTaskObserver = this;
    	// performSearch reads this activity back through getTavMobileActivity to hide the keyboard
    	// and build the adapter, and the tool list on the next lines is built from it. It must
    	// therefore be set before either is used.
    	TavMobileManager.setTavMobileActivity(getActivity());
		flightslabelTextView = ((TextView)rootView.findViewById(R.id.flightslabelTextView));
		airportCityNameTextView = ((TextView)rootView.findViewById(R.id.airportCityNameTextView));
		airportNameTextView = ((TextView)rootView.findViewById(R.id.airportNameTextView));
		imgIconairports = ((ImageView)rootView.findViewById(R.id.imgIconairports));
		imgIcontools = ((ImageView)rootView.findViewById(R.id.imgIcontools));
		imgIconguide = ((ImageView)rootView.findViewById(R.id.imgIconguide));
		imgIconflights = ((ImageView)rootView.findViewById(R.id.imgIconflights));
		guidelabelTextView = ((TextView)rootView.findViewById(R.id.guidelabelTextView));
		airportslabelTextView  = ((TextView)rootView.findViewById(R.id.airportslabelTextView));
		toolslabelTextView = ((TextView)rootView.findViewById(R.id.toolslabelTextView));
		searchEditText = ((TextView)rootView.findViewById(R.id.searchEditText));
		temperaturelabelTextView  = ((TextView)rootView.findViewById(R.id.temperaturelabelTextView));
		weatherIconImageView = ((ImageView)rootView.findViewById(R.id.weatherIconImageView));
		noContentTextView  = ((TextView)rootView.findViewById(R.id.noContentTextView));
		searchresultlist = ((AnimatedExpandableListView)rootView.findViewById(R.id.searchresultlist));
		imageSearchImageView = ((ImageView)rootView.findViewById(R.id.imageSearchImageView));
		settingsImageView = ((ImageView)rootView.findViewById(R.id.settingsImageView));
		languageTextView = ((TextView)rootView.findViewById(R.id.languageTextView));
		homeWrapperRelativeLayout = ((RelativeLayout)rootView.findViewById(R.id.homeWrapperRelativeLayout));
		imgIcon_ana = ((ImageView)rootView.findViewById(R.id.imgIcon_ana));
		speakNowImageView = ((ImageView)rootView.findViewById(R.id.speakNowImageView));
		mainitemsarray = TavMobileManager.getMenuList(); 
		toolMenusarray  = GroupItem.getToolsGroupItems(TavMobileManager.getTavMobileActivity());
		// Underlines the language code that is set as this label's text a few lines below; tapping
		// the label opens settings.
		languageTextView.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
		// Passing null removes the expandable list's default expand and collapse arrow.
		searchresultlist.setGroupIndicator(null);
		// Only the exact code "TR" selects the Turkish strings; any other language code gets the
		// English text. Every label in this class follows the same rule.
		searchEditText.setHint(TavMobileManager.getApplicationLanguage().equals("TR") ? "Akıllı Arama" : "Smart Search");
		noContentTextView.setText(TavMobileManager.getApplicationLanguage().equals("TR") ? "İçerik bulunamadı!" : "No content found!");

		// Tapping this icon does nothing but call TavMobileManager.writeIBeaconstoFile.
		imgIcon_ana.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				
				TavMobileManager.writeIBeaconstoFile();
			}
		});
		
		// Disallow the touch request for parent scroll on touch of child view
		searchresultlist.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent ev) {
				
	            // Only ACTION_DOWN asks the parent to stop intercepting, so the list can scroll
	            // vertically inside its container. Returning false lets the list still handle the
	            // touch itself.
	            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
	                v.getParent().requestDisallowInterceptTouchEvent(true);
	            }
	            return false;
			}
		});
		
		languageTextView.setText(TavMobileManager.getApplicationLanguage());

		// The search button works as a toggle. When results are showing it clears them; otherwise
		// it searches the typed text. For example, with results on screen, performSearch(null)
		// builds an empty list, so displaySearchFields brings back the magnifying glass and the
		// icons and hides the list. Empty text with no results does nothing.
		imageSearchImageView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				if (searchResults != null && searchResults.size() > 0) {				
					performSearch(null);
					if (searchEditText != null) {
						// The field is emptied only after the reset, so performSearch(null) never
						// reads the old text.
						searchEditText.setText(""); 
					}

				} else if (searchEditText.getText().length() > 0) {
					performSearch(searchEditText.getText().toString());   			 
				}
			}
		}); 

		// The language label and the settings icon both open the settings page with the same three
		// calls, in the same order.
		languageTextView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				MainActivity.visibleNotificationField();
				MainActivity.setSettingsPage();
				MainActivity.SlideToAbove(ScreenType.screenTypeSettingsPage);
			}
		}); 
		settingsImageView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				MainActivity.visibleNotificationField();
				MainActivity.setSettingsPage();
				MainActivity.SlideToAbove(ScreenType.screenTypeSettingsPage);
			}
		}); 

		// Tapping the flights label or icon moves the central pager back by one page. Guide moves
		// it forward, airports calls MainActivity.moveUp and tools calls MainActivity.moveBottom.
		flightslabelTextView.setText(TavMobileManager.getApplicationLanguage().equals("TR") ? "UÇUŞLAR" : "FLIGHTS");
		flightslabelTextView.setTypeface(tavMobileApplication.getBoldTypeface());
		flightslabelTextView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				CentralCompositeFragment.movePrevious();
			}
		});	   
		
		// A tap on the background closes the soft keyboard.
		homeWrapperRelativeLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				hideKeyboard(v);		
			}
		});
		searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {

				// The search action is consumed (returns true) even when the text is empty, but a
				// search runs only for non-empty text. Every other editor action returns false and
				// is left to the default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					
					if (searchEditText.getText().length() > 0) {
						
						performSearch(searchEditText.getText().toString());
					}
					return true;
				}
				return false;
			}
		});
		
		searchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				
				// The keyboard is hidden when the search field loses focus, not when it gains it.
				if (!hasFocus) {
					hideKeyboard(v);					
				}				
			}
		});

		imgIconflights.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				CentralCompositeFragment.movePrevious();
			}
		});
		
		guidelabelTextView.setTypeface(tavMobileApplication.getBoldTypeface());
		guidelabelTextView.setText(TavMobileManager.getApplicationLanguage().equals("TR") ? "REHBER" : "GUIDE");
		guidelabelTextView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				CentralCompositeFragment.moveNext();
			}
		});
		
		imgIconguide.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				CentralCompositeFragment.moveNext();
			}
		});
		
		airportslabelTextView.setTypeface(tavMobileApplication.getBoldTypeface());
		airportslabelTextView.setText(TavMobileManager.getApplicationLanguage().equals("TR") ? "HAVALİMANLARI" : "AIRPORTS");
		airportslabelTextView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				MainActivity.moveUp();
			}
		});
		
		imgIconairports.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				MainActivity.moveUp();
			}
		});
		
		toolslabelTextView.setTypeface(tavMobileApplication.getBoldTypeface());
		toolslabelTextView.setText(TavMobileManager.getApplicationLanguage().equals("TR") ? "ARAÇLAR" : "TOOLS");
		toolslabelTextView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				MainActivity.moveBottom();
			}
		});		
				 
		imgIcontools.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				MainActivity.moveBottom();
			}
		});
		
	 	// These static copies let prepareShowCaseView, which is static, register this fragment as
	 	// the showcase's event and click listener.
	 	onShowcaseEventListener = this;
	 	viewClickListener = this;
	 	
	 	// Hide the voice search button when no speech recognizer is installed
        List<ResolveInfo> activities = currentActivity.getPackageManager().queryIntentActivities(
                new Intent(
                        RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);
        // When no activity can handle the speech intent, the voice button is removed from the
        // layout (GONE), not just hidden.
        if (activities.size() == 0) {
        	speakNowImageView.setVisibility(View.GONE);        	
        } else{
        	speakNowImageView.setVisibility(View.VISIBLE);   
        	
        }

        speakNowImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startVoiceRecognitionActivity();
			}
        });
			        
		// The tutorial is built only while TavMobileManager reports the initial view. Finishing or
		// closing it calls setInitialView(false), so later view creations skip it.
		if (TavMobileManager.checkIsInitialView()) {
		 	prepareShowCaseView();
		}
		// updateContent also starts a weather request, so two requests start here. Each one that
		// succeeds rewrites the same temperature label and icon.
		updateContent();
        getWeatherInfo();
		return rootView;
	} 


	/**
	 * Asks for free-form speech with a fixed English prompt. Nothing happens if no activity has
	 * been stored yet.
	 */
	protected void startVoiceRecognitionActivity() {
        
		if (currentActivity != null) {
			
	        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
	        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
	        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Speak the word");
	        // Because the activity starts it, the recognizer result goes to the activity's
	        // onActivityResult, not to this fragment.
	        currentActivity.startActivityForResult(intent, MainActivity.SPEAK_NOW_CODE);			
		}
	}
	
 
	/**
	 * Builds the tutorial overlay at step 0, aimed at the search field, and stores it in
	 * TavMobileManager.showcaseView. It reads currentActivity, searchEditText and the two listener
	 * fields, so it must run after onCreateView has set them.
	 */
	public static void prepareShowCaseView() { 

     	// Resetting to 0 makes the first forward tap run case 0 of onClick, which moves the
     	// overlay to the airports label.
     	counter = 0;
		TavMobileManager.isPreviousClicked = false;
		ViewTarget target = new ViewTarget(searchEditText);
	
		TavMobileManager.showcaseView = new ShowcaseView.Builder(currentActivity, true)
		    .setTarget(target)
		    	.setContentTitle(TavMobileManager.getApplicationLanguage().equals("TR") ?  
		    	        "AKILLI ARAMA: " : "SMART SEARCH: ")
		    	.setContentText(TavMobileManager.getApplicationLanguage().equals("TR") ?  
	    	        "Uygulamada bulunan uçuş bilgileri, rehbersel veriler ve diğer önemli içeriklere rahatlıkla erişebilirsiniz." 
	    	        		: "You can easily access flight information, directory and other content via Smart Search.")
		    	 .setStyle(R.style.TAVCustomShowcaseTheme)
    	    	 .setShowcaseEventListener(onShowcaseEventListener)
				 .setOnClickListener(viewClickListener)
				 .setScaleMultiplier(1.0f)
				 .build();
		
		// The button images depend on the language. Tutorial step 12 later swaps the forward image
		// for the close image, and going back from step 13 restores it.
		TavMobileManager.showcaseView.setButtonPosition(TavMobileManager.getLeftBasedLayoutParams(currentActivity));
		TavMobileManager.showcaseView.setButtonImage(TavMobileManager.getApplicationLanguage().equals("TR") ? R.drawable.icon_forward_tr : R.drawable.icon_forward_en);
		TavMobileManager.showcaseView.setCloseButtonImage(TavMobileManager.getApplicationLanguage().equals("TR") ? R.drawable.icon_close_tr : R.drawable.icon_close_en);
		TavMobileManager.showcaseView.setPreviousButtonImage(TavMobileManager.getApplicationLanguage().equals("TR") ? R.drawable.icon_back_tr : R.drawable.icon_back_en);
		// Step 0 has no earlier step, so the back button starts hidden; later steps call
		// showPrevButton.
		TavMobileManager.showcaseView.hidePrevButton();
	}
	
	/**
	 * Starts the weather task. Its result arrives in onTaskFinished with
	 * TAV_MOBILE_WEATHER_SUCCESS_CODE, and the loading text follows the app language.
	 */
	private static void getWeatherInfo() {
		   
		GetWeatherInfoHttpTask getWeatherInfoHttpTask = new GetWeatherInfoHttpTask(currentActivity);
	 	getWeatherInfoHttpTask.setCurrentActivity(currentActivity);
	 	getWeatherInfoHttpTask.setIsFlightInfoParser(false);
	 	getWeatherInfoHttpTask.setIsXMLParser(false);
	    
	 	getWeatherInfoHttpTask.start(currentActivity, currentTaskObserver, false,  TavMobileManager.getApplicationLanguage().equals("TR") ? "Yükleniyor..." : "Loading...", "", false);
	}
	
    /**
     * Uses getActivity, so it works only while the fragment is attached. Static code uses
     * MainActivity.hideKeyboard or the stored activity instead.
     */
    public void hideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }
	 	
	// Keywords of three or more characters also start a remote search; its results are shown once the task finishes.
	public static void performSearch(String searchKeyword) {
		
		// New lists on every call keep hits from earlier searches out of this one. Because the
		// adapter is rebuilt later from searchResults, the old lists are simply dropped.
		searchResults = new ArrayList<SearchResult>();
		searchResultPages = new ArrayList<SearchedPage>();
		searchResultTools = new ArrayList<SearchedTool>();
		flightPageSearchResult = null;
		otherPageSearchResult = null;
		// 0 means the local results are shown right away. 1 means a remote search is pending, so
		// the local results are held back and onTaskFinished adds them.
		int searchResultStatus = 0;
		if (TavMobileManager.getTavMobileActivity() != null && searchEditText != null) {
			InputMethodManager imm = (InputMethodManager) TavMobileManager.getTavMobileActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
		}
		// A null keyword skips all matching, so both hit lists stay empty and the display drops
		// back to its no-results state.
		if (searchKeyword != null) {
			
			// For example, "ab" leaves the status at 0 and only local hits are shown now, while
			// "abc" starts the remote task and sets the status to 1. An empty keyword would match
			// every tagged item, because every string contains "".
			if (searchKeyword.length() >= 3) {
				
				getRemoteSearch(searchKeyword);				
				searchResultStatus = 1;
				isPerformSearch = true;
				
			} 
			
			//GA
			TavMobileManager.sendGAEvent("Home", "Search", searchKeyword);
			
			String groupLabelNameKeyword = "";
			// Checks every child of every menu group. Each tag is compared as a case-insensitive
			// substring in the device's default locale, with no trimming; for example, the tag
			// "Car Park" matches "park". The break after the first matching tag adds a child at
			// most once, even when several of its tags match.
			for (int i=0; i<mainitemsarray.size(); i++) {				
								
				for (int j=0; j<mainitemsarray.get(i).getChildItems().size(); j++) {
					
					String itemTag = mainitemsarray.get(i).getChildItems().get(j).getTag();
					if (itemTag != null) {
						
						String[] tagArray = itemTag.split(",");
						
						for (int k=0; k<tagArray.length; k++) {
							
							String keyword = tagArray[k];
							if (keyword.toLowerCase().contains(searchKeyword.toLowerCase())) {
								
								SearchedPage searchedPage = new SearchedPage();
								// The group name (Turkish or English) becomes the title and the
								// child name the subtitle. The link id comes from the child and
								// the icon from the group.
								groupLabelNameKeyword = TavMobileManager.getApplicationLanguage().equals("TR") ? 
										mainitemsarray.get(i).getNameTR() : mainitemsarray.get(i).getNameEN();
								searchedPage.setTitle(groupLabelNameKeyword);
								searchedPage.setSubTitle(TavMobileManager.getApplicationLanguage().equals("TR") ? 
										mainitemsarray.get(i).getChildItems().get(j).getNameTR() : mainitemsarray.get(i).getChildItems().get(j).getNameEN());
								searchedPage.setLinkID(mainitemsarray.get(i).getChildItems().get(j).getLinkID());
								searchedPage.setIcon(mainitemsarray.get(i).getIcon());
								searchResultPages.add(searchedPage);								
								break;																							
							} 
						}
					} 
					
				}
			}

			// Tool groups that have children are matched child by child, like the menu above. A
			// tool group without children is matched on its own tag instead.
			for (int i=0; i<toolMenusarray.size(); i++) {
				//tools icin de ayni islem yapilacak
				if (toolMenusarray.get(i).getChildItems().size() > 0) {

					for (int j=0; j<toolMenusarray.get(i).getChildItems().size(); j++) {

						String itemTag = toolMenusarray.get(i).getChildItems().get(j).getTag();
						if (itemTag != null) {

							String[] tagArray = itemTag.split(",");

							for (int k=0; k<tagArray.length; k++) {

								String keyword = tagArray[k];
								if (keyword.toLowerCase().contains(searchKeyword.toLowerCase())) {

									SearchedTool searchedTool = new SearchedTool();								
									searchedTool.setTitle(TavMobileManager.getApplicationLanguage().equals("TR") ? 
											toolMenusarray.get(i).getNameTR() : toolMenusarray.get(i).getNameEN());
									searchedTool.setSubTitle(TavMobileManager.getApplicationLanguage().equals("TR") ? 
											toolMenusarray.get(i).getChildItems().get(j).getNameTR() : toolMenusarray.get(i).getChildItems().get(j).getNameEN());
									searchedTool.setLinkID(toolMenusarray.get(i).getChildItems().get(j).getLinkID());
									searchedTool.setIcon(toolMenusarray.get(i).getIcon());
									searchResultTools.add(searchedTool);
									break;
								} 
							}
						}  
					}
				} else {
					// For a group without children, the group itself is the hit: its name is both
					// title and subtitle, and its link id and icon are used.
					String itemTag = toolMenusarray.get(i).getTag();
					if (itemTag != null) {

						String[] tagArray = itemTag.split(","); 

						for (int k=0; k<tagArray.length; k++) {

							String keyword = tagArray[k];
							if (keyword.toLowerCase().contains(searchKeyword.toLowerCase())) {

								SearchedTool searchedTool = new SearchedTool();								
								searchedTool.setTitle(TavMobileManager.getApplicationLanguage().equals("TR") ? 
										toolMenusarray.get(i).getNameTR() : toolMenusarray.get(i).getNameEN());
								searchedTool.setSubTitle(TavMobileManager.getApplicationLanguage().equals("TR") ? 
										toolMenusarray.get(i).getNameTR() : toolMenusarray.get(i).getNameEN());
								searchedTool.setLinkID(toolMenusarray.get(i).getLinkID());
								searchedTool.setIcon(toolMenusarray.get(i).getIcon());
								searchResultTools.add(searchedTool);
								break;
							} 
						}
					}					
				} 							
			} 		
		}
		
		//prepare static content search result item.
		staticPageSearchResult = new SearchResult();
		// Built on every call, even when empty. It is added here only when nothing is pending and
		// it has hits; otherwise onTaskFinished adds it if its count is above 0.
		staticPageSearchResult.setSearchResultType(SearchResultType.searchResultTypeStaticContent);
		staticPageSearchResult.setCount(searchResultPages.size());
		staticPageSearchResult.setPages(searchResultPages);
		if (searchResultStatus == 0 && (staticPageSearchResult.getCount() > 0)) {			
			searchResults.add(staticPageSearchResult);
		}

		//prepare tool content search result item.
		toolSearchResult = new SearchResult();
		// Same rule as the static pages. When shown right away, the order is static pages first,
		// then tools.
		toolSearchResult.setSearchResultType(SearchResultType.searchResultTypeToolsContent);
		toolSearchResult.setCount(searchResultTools.size());
		toolSearchResult.setTools(searchResultTools);
		if (searchResultStatus == 0 && (toolSearchResult.getCount() > 0)) {
			searchResults.add(toolSearchResult);
		}
		
		//place results to adapter
		if (searchResultStatus == 0) {

			// Nothing is drawn while a remote search is pending; onTaskFinished draws once it
			// merges the results.
			displaySearchFields(searchKeyword);
		}
	}

	/**
	 * Updates the search UI from searchResults. With no results it shows the magnifying glass and
	 * the navigation icons and hides the list. With results it shows the cross, hides the
	 * navigation icons and shows the list with a new adapter.
	 */
	private static void displaySearchFields(String searchKeyword) {
		
		if (searchResults.size() == 0) {
			 
			//If records not found then show magnifying glass
			if (imageSearchImageView != null) {
				
				imageSearchImageView.setImageResource(R.drawable.icon_magnifyingglass);
			}
			
			changeIconVisibility(View.VISIBLE);
    		
    		// The "no content" message appears only for a real keyword, so resetting with null
    		// shows nothing. It hides itself 2000 ms later.
    		if (searchKeyword != null) {
    			noContentTextView.setVisibility(View.VISIBLE);
	    		// Handler() binds to the calling thread's looper. That is the main thread here,
	    		// since this runs from UI events and task callbacks.
	    		Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					public void run() {
						noContentTextView.setVisibility(View.GONE);
					}
				}, 2000);
    		}
			
    		if (searchresultlist != null) {
    			
    			searchresultlist.setVisibility(View.INVISIBLE);
    		}

		} else {
			
			//If records found then show cross
			if (imageSearchImageView != null) {
				
				imageSearchImageView.setImageResource(R.drawable.icon_cross);
			}	
			
			changeIconVisibility(View.INVISIBLE);
			if (noContentTextView != null) {
				
				noContentTextView.setVisibility(View.GONE);
			}	 
				
			// A new adapter is built on every display from the current searchResults list, so it
			// never shows categories from an older search.
			TavMobileSearchAdapter searchAdapter = new TavMobileSearchAdapter(searchresultlist, TavMobileManager.getTavMobileActivity(), TavMobileManager.getTavMobileApplication(), searchResults);
			if (searchresultlist != null) {
				
				searchresultlist.setAdapter(searchAdapter);	
			}
			
			if (searchresultlist != null) {
				
				// A transparent cache hint, so no solid fill appears behind rows while scrolling.
				searchresultlist.setCacheColorHint(Color.TRANSPARENT);
			}
			
			if (searchresultlist != null) {
				
				// Turns on the list's built-in text filtering.
				searchresultlist.setTextFilterEnabled(true);	
			}

	    	if (searchresultlist != null) {
	    		
	    		searchresultlist.setVisibility(View.VISIBLE);
	    	}
		} 

	     
	}

	/**
	 * Starts the remote search for the query. Its data comes back through onTaskFinished with
	 * TAV_MOBILE_REMOTE_SEARCH_CODE, where the task is cast back to read the flight and other
	 * results.
	 */
	private static void getRemoteSearch(String searchQuery) {

 		GetRemoteSearchHttpTask getRemoteSearchHttpTask = new GetRemoteSearchHttpTask(currentActivity, searchQuery);
 		getRemoteSearchHttpTask.setCurrentActivity(currentActivity);
 		getRemoteSearchHttpTask.setIsFlightInfoParser(false);
 		getRemoteSearchHttpTask.setIsXMLParser(false);

 		getRemoteSearchHttpTask.start(currentActivity, currentTaskObserver, true, TavMobileManager.getApplicationLanguage().equals("TR") ? "Yükleniyor..." : "Loading...", "", false);

	}
	
   
    /**
     * Shows or hides the flights, guide and tools icons and labels together. The airports icon and
     * label are not touched, so they stay on screen while search results are shown.
     */
    private static void changeIconVisibility(int visibilityValue) {
    	
    	if (imgIcontools != null) {
    		imgIcontools.setVisibility(visibilityValue);
    	}
    	if (imgIconguide != null) {
    		imgIconguide.setVisibility(visibilityValue);
    	}
    	if (imgIconflights != null) {
    		imgIconflights.setVisibility(visibilityValue);
    	}
    	if (guidelabelTextView != null) {
    		guidelabelTextView.setVisibility(visibilityValue);
    	}
    	if (toolslabelTextView != null) {
    		toolslabelTextView.setVisibility(visibilityValue);
    	}
    	if (flightslabelTextView != null) {
    		flightslabelTextView.setVisibility(visibilityValue);
    	}
	} 

	/**
	 * Called when the pager shows or hides this page, possibly before any view exists, hence the
	 * null checks. On hide, clearing isPerformSearch first means a remote search still running
	 * will not draw its results. performSearch(null) then returns the screen to its empty search
	 * state.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

		if (!isVisibleToUser) {

			if (searchEditText != null) {
				searchEditText.setText("");
			}
			if (currentActivity != null) {
				MainActivity.hideKeyboard(currentActivity);
			}
			isPerformSearch = false;
			performSearch(null);
		}
	}
    
    /**
     * Redraws the screen for the airport TavMobileManager currently has selected: city name, icons
     * tinted with that airport's RGB code, cleared weather and reloaded search lists. It then
     * fetches new weather. Every branch reads getSelectedAirport, so a selected airport must
     * exist.
     */
    public static void updateContent() {
    
    	if (airportCityNameTextView != null) {
    		
    		String cityName = TavMobileManager.getApplicationLanguage().equals("TR") ? 
    				TavMobileManager.getSelectedAirport().getCityNameTR() : TavMobileManager.getSelectedAirport().getCityNameEN(); 
    		// Only the exact upper-case name "ANTALYA", in either language, is shown as "ALANYA".
    		// Any other city name is shown unchanged.
    		cityName = cityName.equals("ANTALYA") ? "ALANYA" : cityName;
    		airportCityNameTextView.setText(cityName);
    	}
    	
    	if (imgIconairports != null) {
    		imgIconairports.setImageResource(R.drawable.icon_home_airports_mask);
    		imgIconairports.setColorFilter(TavMobileManager.getSelectedAirport().getRGBCode());
    	}

    	if (imgIcontools != null) {
    		imgIcontools.setImageResource(R.drawable.icon_home_info_mask);
    		imgIcontools.setColorFilter(TavMobileManager.getSelectedAirport().getRGBCode());
    	}
    	
    	if (imgIconguide != null) {
    		imgIconguide.setImageResource(R.drawable.icon_home_explore_mask);
    		imgIconguide.setColorFilter(TavMobileManager.getSelectedAirport().getRGBCode());
    	}
    	
    	if (imgIconflights != null) {
    		imgIconflights.setImageResource(R.drawable.icon_home_flights_mask);
    		imgIconflights.setColorFilter(TavMobileManager.getSelectedAirport().getRGBCode());
    	}    	

    	if (imageSearchImageView != null) {
    		imageSearchImageView.setImageResource(R.drawable.icon_magnifyingglass);
    		imageSearchImageView.setColorFilter(TavMobileManager.getSelectedAirport().getRGBCode());
    	} 

    	if (speakNowImageView != null) {
    		speakNowImageView.setImageResource(android.R.drawable.ic_btn_speak_now);
    		speakNowImageView.setColorFilter(TavMobileManager.getSelectedAirport().getRGBCode());
    	} 
    	
    	// Clearing the temperature and icon keeps the previous reading off screen until the new
    	// weather task succeeds.
    	if (temperaturelabelTextView != null) {
    		
    		temperaturelabelTextView.setText("");
    	}
    	
    	if (weatherIconImageView != null) {
    		weatherIconImageView.setImageDrawable(null);
    	}
    	
		// Reloaded so later searches match the lists exactly as TavMobileManager and GroupItem
		// return them now.
		mainitemsarray = TavMobileManager.getMenuList();
		toolMenusarray = GroupItem.getToolsGroupItems(TavMobileManager.getTavMobileActivity());
 
	    getWeatherInfo();
    }

 
	/**
	 * Handles results from both tasks, telling them apart by result code. A weather success fills
	 * the temperature as "<degree> °C" and has Picasso load the icon. A remote search success
	 * builds the flight and other categories from the task's lists. Any other code builds nothing,
	 * so a failed remote search leaves those two results null and only local hits can appear.
	 */
	@Override
	public void onTaskFinished(Task task, int taskResultCode) {
									 
	 	if (taskResultCode == TavMobileManager.TAV_MOBILE_WEATHER_SUCCESS_CODE) {

		 	if (temperaturelabelTextView != null) { 
		 		
		 		temperaturelabelTextView.setText(TavMobileManager.getWeatherDegree() + " °C");
		 	}
		 	
		 	if (weatherIconImageView != null && currentActivity != null) {
		 		
		 		Picasso.with(currentActivity)
	    		.load(TavMobileManager.getWeatherIcon())
	    		.into(weatherIconImageView);
		 	}			 
		} else if (taskResultCode == TavMobileManager.TAV_MOBILE_REMOTE_SEARCH_CODE) {

			flightPageSearchResult = new SearchResult();
			flightPageSearchResult.setSearchResultType(SearchResultType.searchResultTypeFlightInformationContent);
			flightPageSearchResult.setCount(((GetRemoteSearchHttpTask) task).getFlightResult().size());
			flightPageSearchResult.setFlights(((GetRemoteSearchHttpTask) task).getFlightResult());	
			
			otherPageSearchResult = new SearchResult();
			otherPageSearchResult.setSearchResultType(SearchResultType.searchResultTypeOtherContent);
			otherPageSearchResult.setCount(((GetRemoteSearchHttpTask) task).getOtherResult().size());
			otherPageSearchResult.setOthers(((GetRemoteSearchHttpTask) task).getOtherResult());	
		}
	 	
	 	// This runs when the pending remote search reports back, whether it succeeded or not.
	 	// The combined list is ordered flights, tools, static pages, then other. Flight and other
	 	// entries come only from this search, as performSearch clears those of earlier ones.
	 	if (isPerformSearch && task instanceof GetRemoteSearchHttpTask) {
	 		// For example, with 2 flights, 0 tools, 3 static pages and 1 other hit, the list
	 		// becomes [flights, static pages, other]. Empty categories are skipped.
	 		if (flightPageSearchResult != null && flightPageSearchResult.getCount() > 0) {			
	 			searchResults.add(flightPageSearchResult);
	 		} 
	 		if (toolSearchResult != null && toolSearchResult.getCount() > 0) {			
	 			searchResults.add(toolSearchResult);
	 		} 
	 		if (staticPageSearchResult != null && staticPageSearchResult.getCount() > 0) {			
	 			searchResults.add(staticPageSearchResult);
	 		} 
	 		if (otherPageSearchResult != null && otherPageSearchResult.getCount() > 0) {			
	 			searchResults.add(otherPageSearchResult);
	 		} 
	 		// getText().toString() is never null, so if all merged categories are empty the "no
	 		// content" message always appears here.
	 		displaySearchFields(searchEditText.getText().toString());	
	 	}
	 	
	 	// Cleared once the remote search reports, so the held-back local results are added at
	 	// most once per search.
	 	if (task instanceof GetRemoteSearchHttpTask) {
	 		// This runs for any remote search report, whether or not its results were merged.
	 		isPerformSearch = false;
	 	}
		
	}
	
	/**
	 * These three showcase callbacks are required by OnShowcaseEventListener and do nothing here.
	 */
	@Override
	public void onShowcaseViewDidHide(ShowcaseView showcaseView) {

	}

	@Override
	public void onShowcaseViewHide(ShowcaseView showcaseView) {

	}

	@Override
	public void onShowcaseViewShow(ShowcaseView showcaseView) {
		
	}
	
	// Walks the showcase tutorial forward or back; counter holds the current step.
	@Override
	public void onClick(View view) {
	  // The forward button runs case counter to set up the next step, then increments counter. For
	  // example, counter 0 moves the overlay to the airports label and leaves counter at 1. The
	  // back button runs case counter to restore an earlier step, then decrements. Any other view
	  // id closes the tutorial.
	  if (view.getId() == R.id.showcase_button) {
	 
		// Records that the last tutorial move was forward; the back branch sets it to true.
		TavMobileManager.isPreviousClicked = false;
	    switch (counter) {
		    case 0: 

				if (TavMobileManager.showcaseView != null) {
	      
					TavMobileManager.showcaseView.setShowcase(new ViewTarget(airportslabelTextView), true);
					TavMobileManager.showcaseView.setStyle(R.style.TAVCustomShowcaseTheme);
					TavMobileManager.showcaseView.setContentTitle(TavMobileManager.getApplicationLanguage().equals("TR") ?  
							        "HAVALİMANI DEĞİŞTİRME: " : "CHANGE AIRPORT: ");
					TavMobileManager.showcaseView.setContentText(TavMobileManager.getApplicationLanguage().equals("TR") ?  
								    "Havalimanını değişimini yukarıdan aşağıya sürükleyerek veya bu alana tıklayarak gerçekleştirebilirsiniz." 
							    		: "You can swipe top to bottom or click here to access the page of another airport.");
			        TavMobileManager.showcaseView.showPrevButton();			
				}
				break;
			case 1:

				if (TavMobileManager.showcaseView != null) {
				      
					TavMobileManager.showcaseView.setShowcase(new ViewTarget(flightslabelTextView), true);
					TavMobileManager.showcaseView.setStyle(R.style.TAVCustomShowcaseTheme);
					TavMobileManager.showcaseView.setContentTitle(TavMobileManager.getApplicationLanguage().equals("TR") ?  
							        "UÇUŞ BİLGİLERİ: " : "FLIGHT INFORMATION: ");
					TavMobileManager.showcaseView.setContentText(TavMobileManager.getApplicationLanguage().equals("TR") ?  
								    "Seçili havalimanı ile ilişkili tüm uçuşlara soldan sağa sürükleyerek veya tıklama ile erişebilirsiniz." 
							    		: "You can access info about all flights at an airport by swiping to the right or clicking here.");
			        TavMobileManager.showcaseView.showPrevButton();			
				}
				break;	 
			case 2:
				
				// Step 2 first moves the pager back to the flight page, so the next target is the
				// flight list on that page.
				CentralCompositeFragment.movePrevious(); 
				
				if (TavMobileManager.showcaseView != null) {
				      
					TavMobileManager.showcaseView.setShowcase(new ViewTarget(FlightInfoFragment.flightListView), true);
					TavMobileManager.showcaseView.setStyle(R.style.TAVCustomShowcaseTheme);
					TavMobileManager.showcaseView.setContentTitle(TavMobileManager.getApplicationLanguage().equals("TR") ?  
							        "UÇUŞ LİSTESİ: " : "FLIGHT LIST: ");
					TavMobileManager.showcaseView.setContentText(TavMobileManager.getApplicationLanguage().equals("TR") ?  
								    "Uçuşunuz ile ilgili detaylı bilgilere bu alandan ulaşabilirsiniz." 
							    		: "You can view all the details about your flight by clicking on any of the items.");
			        TavMobileManager.showcaseView.showPrevButton();
				}
				break;	
			case 3:

				// Step 3 changes no overlay text. It opens the first flight row by simulating a
				// click on position 0, using that row's item id.
				if (FlightInfoFragment.flightListView != null) {
			      
					TavMobileManager.isPreviousClicked = false;
					FlightInfoFragment.flightListView.performItemClick(FlightInfoFragment.flightListView.getChildAt(0), 0,
							                                                           FlightInfoFragment.flightListView.getItemIdAtPosition(0)); 
				}
				break; 
			case 4:
			    
				if (TavMobileManager.showcaseView != null) {

					ViewTarget viewTargetLocal = new ViewTarget(MainActivity.shareFlightTextView);
					viewTargetLocal.getPoint();
					
					TavMobileManager.showcaseView.setShowcase(new ViewTarget(MainActivity.shareFlightTextView), true);
					TavMobileManager.showcaseView.setStyle(R.style.TAVCustomShowcaseTheme);
					TavMobileManager.showcaseView.setContentTitle(TavMobileManager.getApplicationLanguage().equals("TR") ?  
						        "UÇUŞ PAYLAŞIMI: " : "SHARE FLIGHT: ");
					TavMobileManager.showcaseView.setContentText(TavMobileManager.getApplicationLanguage().equals("TR") ?  
					    "Uçuşunuzu sosyal medyada arkadaşlarınız veya ailenizle paylaşabilirsiniz." 
				    		: "You can notify your friends and family about your flight via e-mail or on social media.");
			        TavMobileManager.showcaseView.showPrevButton(); 
				}				
				break;
			case 5:

				if (TavMobileManager.showcaseView != null) {
			
					// Steps 5 to 9 highlight a button in MainActivity before pointing at it. The
					// forward button sits on the right for steps 5 to 7 and on the left from step
					// 8 on.
					MainActivity.highLightButton(R.id.flightButtonImageView);
					
					TavMobileManager.showcaseView.setShowcase(new ViewTarget(MainActivity.flightButtonImageView), true);
					TavMobileManager.showcaseView.setStyle(R.style.TAVCustomShowcaseTheme);
					TavMobileManager.showcaseView.setContentTitle(TavMobileManager.getApplicationLanguage().equals("TR") ?  
						    "UÇUŞ BİLGİ: " : "FLIGHT INFO: ");
					TavMobileManager.showcaseView.setContentText(TavMobileManager.getApplicationLanguage().equals("TR") ?  
					    "Uçuşunuz ile alakalı güncel bilgiye buradan ulaşabilirsiniz." 
				    		: "You can access the most recent information about your flight.");
				    TavMobileManager.showcaseView.setButtonPosition(TavMobileManager.getRightBasedLayoutParams(currentActivity));
			        TavMobileManager.showcaseView.showPrevButton(); 
				}			
				break;		
			case 6:

				if (TavMobileManager.showcaseView != null) {
					
					MainActivity.highLightButton(R.id.weatherButtonImageView);
					
					TavMobileManager.showcaseView.setShowcase(new ViewTarget(MainActivity.weatherButtonImageView), true);
					TavMobileManager.showcaseView.setStyle(R.style.TAVCustomShowcaseTheme);
					TavMobileManager.showcaseView.setContentTitle(TavMobileManager.getApplicationLanguage().equals("TR") ?  
						    "HAVA DURUMU: " : "WEATHER FORECAST: ");
					TavMobileManager.showcaseView.setContentText(TavMobileManager.getApplicationLanguage().equals("TR") ?  
					    "Varılacak şehirdeki hava durumunu öğrenebilirsiniz." 
				    		: "You can access the latest weather forecast for your destination.");
				    TavMobileManager.showcaseView.setButtonPosition(TavMobileManager.getRightBasedLayoutParams(currentActivity));
			        TavMobileManager.showcaseView.showPrevButton(); 
				}			
				break;
			case 7:

				if (TavMobileManager.showcaseView != null) {
					
					MainActivity.highLightButton(R.id.infoButtonImageView);
					
					TavMobileManager.showcaseView.setShowcase(new ViewTarget(MainActivity.infoButtonImageView), true);
					TavMobileManager.showcaseView.setStyle(R.style.TAVCustomShowcaseTheme);
					TavMobileManager.showcaseView.setContentTitle(TavMobileManager.getApplicationLanguage().equals("TR") ?  
						    "UÇUŞ DETAYI: " : "FLIGHT DETAILS: ");
					TavMobileManager.showcaseView.setContentText(TavMobileManager.getApplicationLanguage().equals("TR") ?  
					    "Uçağınıza erişimde izlemeniz gereken adımları buradan bulabilirsiniz." 
				    		: "You can get access information regarding your flight.");
				    TavMobileManager.showcaseView.setButtonPosition(TavMobileManager.getRightBasedLayoutParams(currentActivity));
			        TavMobileManager.showcaseView.showPrevButton(); 
				}			
				break;		
			case 8:

				if (TavMobileManager.showcaseView != null) {
					
					MainActivity.highLightButton(R.id.augmentedRealityButtonImageView);
					
					TavMobileManager.showcaseView.setShowcase(new ViewTarget(MainActivity.augmentedRealityButtonImageView), true);
					TavMobileManager.showcaseView.setStyle(R.style.TAVCustomShowcaseTheme);
					TavMobileManager.showcaseView.setContentTitle(TavMobileManager.getApplicationLanguage().equals("TR") ?  
						    "ARTIRILMIŞ GERÇEKLİK: " : "AUGMENTED REALITY: ");
					TavMobileManager.showcaseView.setContentText(TavMobileManager.getApplicationLanguage().equals("TR") ?  
					    "Uçuş kapınıza  kamera üzerinden yönlendirmelerle ulaşabilirsiniz." 
				    		: "You can find your way to the boarding gate by receiving directions via the camera.");
				    TavMobileManager.showcaseView.setButtonPosition(TavMobileManager.getLeftBasedLayoutParams(currentActivity));
			        TavMobileManager.showcaseView.showPrevButton(); 
				}			
				break;					
			case 9:

				if (TavMobileManager.showcaseView != null) {
					
					MainActivity.highLightButton(R.id.flightTrackButtonImageView);
					
					TavMobileManager.showcaseView.setShowcase(new ViewTarget(MainActivity.flightTrackButtonImageView), true);
					TavMobileManager.showcaseView.setStyle(R.style.TAVCustomShowcaseTheme);
					TavMobileManager.showcaseView.setContentTitle(TavMobileManager.getApplicationLanguage().equals("TR") ?  
						    "UÇUŞ İZLEME: " : "FLIGHT TRACKING: ");
					TavMobileManager.showcaseView.setContentText(TavMobileManager.getApplicationLanguage().equals("TR") ?  
					    "Herhangi bir uçuş ile alakalı gerçek zamanlı bilgi alabilirsiniz." 
				    		: "You can receive real time information about any departing flight.");
				    TavMobileManager.showcaseView.setButtonPosition(TavMobileManager.getLeftBasedLayoutParams(currentActivity));
			        TavMobileManager.showcaseView.showPrevButton(); 
				}			
				break;					
			case 10:
			    
				// Step 10 changes no overlay text. It moves the pager forward and slides
				// MainActivity down, bringing back the home page so step 11 can point at the tools
				// icon.
				CentralCompositeFragment.moveNext(); 
					MainActivity.SlideToDown();
				break;		
			case 11:

				if (TavMobileManager.showcaseView != null) {
			      
					TavMobileManager.showcaseView.setShowcase(new ViewTarget(imgIcontools), true);
					TavMobileManager.showcaseView.setStyle(R.style.TAVCustomShowcaseTheme);
					TavMobileManager.showcaseView.setContentTitle(TavMobileManager.getApplicationLanguage().equals("TR") ?  
							        "FAYDALI ARAÇLAR: " : "USEFUL TOOLS: ");
					TavMobileManager.showcaseView.setContentText(TavMobileManager.getApplicationLanguage().equals("TR") ? 
							"Bu başlıkta havalimanı ile ilişkili kullanışlı birçok özellik bulunmaktadır. Havalimanına ait otopark durumunu anlık olarak görebilir, ücretlendirmeleri hakkında bilgiler alabilirsiniz. Çeviri özelliği ile yabancı bir ülkeye gittiğinizde size yardımcı olur." 
							: "This module contains useful tools relevant to the airports. You may be notified about available places at the car park, pricing lists, etc. The translate tool is a useful assistant for your during your travels abroad.");
					TavMobileManager.showcaseView.setButtonPosition(TavMobileManager.getLeftBasedLayoutParams(currentActivity));
			        TavMobileManager.showcaseView.showPrevButton();
				}
				break;		
			case 12:

				if (TavMobileManager.showcaseView != null) {
			      
					TavMobileManager.showcaseView.setShowcase(new ViewTarget(settingsImageView), true);
					TavMobileManager.showcaseView.setStyle(R.style.TAVCustomShowcaseTheme);
					TavMobileManager.showcaseView.setContentTitle(TavMobileManager.getApplicationLanguage().equals("TR") ?  
							        "AYARLAR: " : "SETTINGS: ");
					TavMobileManager.showcaseView.setContentText(TavMobileManager.getApplicationLanguage().equals("TR") ? 
							"Ayarlar sayfasına bu butona tıklayarak ulaşabilirsiniz. Uygulamanın dilini değiştirme, uygulama rehberini tekrardan izlemek gibi özellikleri bu sayfadan gerçekleştirebilirsiniz." 
							: "You can access the settings page by clicking here. You can change the app language or review the guide, etc. via Settings menu.");
					// On the last content step the close button is hidden and the forward button
					// takes the close image, so one more forward tap ends the tutorial.
					TavMobileManager.showcaseView.hideCloseButton();
					TavMobileManager.showcaseView.setButtonPosition(TavMobileManager.getLeftBasedLayoutParams(currentActivity));
					TavMobileManager.showcaseView.showPrevButton();
			        TavMobileManager.showcaseView.setButtonImage(TavMobileManager.getApplicationLanguage().equals("TR") ? R.drawable.icon_close_tr : R.drawable.icon_close_en);
				}
				break;		
			case 13:

				if (TavMobileManager.showcaseView != null) {
			      
					// Ending the tutorial clears the initial-view flag so it is not shown again,
					// hides the overlay and drops the shared reference before showing the campaign
					// message.
					TavMobileManager.setInitialView(false);
					TavMobileManager.showcaseView.hide();
					TavMobileManager.showcaseView =  null; 
		
					MainActivity.displayCampaingMessage();
				}
				break;
		
	    }
	    // Increments even when the overlay is null and no case ran.
	    counter++;

	  } else if (view.getId() == R.id.showcase_prev_button) {
			 
		  // Records that the last tutorial move was backward.
		  TavMobileManager.isPreviousClicked = true;
		  
		    switch (counter) {

				// Back from step 1 returns to the search field and hides the back button again,
				// matching how prepareShowCaseView built step 0.
				case 1:
	    
					if (TavMobileManager.showcaseView != null) {
				      
						TavMobileManager.showcaseView.setShowcase(new ViewTarget(searchEditText), true);
						TavMobileManager.showcaseView.setStyle(R.style.TAVCustomShowcaseTheme);
						TavMobileManager.showcaseView.setContentTitle(TavMobileManager.getApplicationLanguage().equals("TR") ?  
								        "AKILLI ARAMA: " : "SMART SEARCH: ");
						TavMobileManager.showcaseView.setContentText(TavMobileManager.getApplicationLanguage().equals("TR") ?  
							        "Uygulamada bulunan uçuş bilgileri, rehbersel veriler ve diğer önemli içeriklere rahatlıkla erişebilirsiniz." 
						    		: "You can easily access flight information, directory and other content via Smart Search.");
				        TavMobileManager.showcaseView.hidePrevButton();			
					}
					break;	 					 
				case 2:

					if (TavMobileManager.showcaseView != null) {
				      
						TavMobileManager.showcaseView.setShowcase(new ViewTarget(airportslabelTextView), true);
						TavMobileManager.showcaseView.setStyle(R.style.TAVCustomShowcaseTheme);
						TavMobileManager.showcaseView.setContentTitle(TavMobileManager.getApplicationLanguage().equals("TR") ?  
								        "HAVALİMANI DEĞİŞTİRME: " : "CHANGE AIRPORT: ");
						TavMobileManager.showcaseView.setContentText(TavMobileManager.getApplicationLanguage().equals("TR") ?  
									    "Havalimanını değişimini yukarıdan aşağıya sürükleyerek veya bu alana tıklayarak gerçekleştirebilirsiniz." 
								    		: "You can swipe top to bottom or click here to access the page of another airport.");
				        TavMobileManager.showcaseView.showPrevButton();			
					}
					break;	 					 
				case 3:

					// Back from step 3 moves the pager forward, leaving the flight page shown
					// after step 2.
					CentralCompositeFragment.moveNext();
					break;	 
				case 4:
				      
					// Back from step 4 slides MainActivity down and points at the flight list
					// again.
					MainActivity.SlideToDown();
					
					if (TavMobileManager.showcaseView != null) {
				      				
						TavMobileManager.showcaseView.setShowcase(new ViewTarget(FlightInfoFragment.flightListView), true);
						TavMobileManager.showcaseView.setStyle(R.style.TAVCustomShowcaseTheme);
						TavMobileManager.showcaseView.setContentTitle(TavMobileManager.getApplicationLanguage().equals("TR") ?  
								        "UÇUŞ BİLGİLERİ: " : "FLIGHT INFO: ");
						TavMobileManager.showcaseView.setContentText(TavMobileManager.getApplicationLanguage().equals("TR") ?  
									    "Seçili havalimanı ile ilişkili tüm uçuşlara soldan sağa sürükleyerek veya tıklama ile erişebilirsiniz." 
								    		: "You can access info about all flights at an airport by swiping to the right or clicking here.");
				        TavMobileManager.showcaseView.showPrevButton();
					}
					break;	
				case 5:
				      				
					if (TavMobileManager.showcaseView != null) {
						
						// Back from step 5 points at the flight alert label in MainActivity.
						TavMobileManager.showcaseView.setShowcase(new ViewTarget(MainActivity.addFlightAlertTextView), true);
						TavMobileManager.showcaseView.setStyle(R.style.TAVCustomShowcaseTheme);
						TavMobileManager.showcaseView.setContentTitle(TavMobileManager.getApplicationLanguage().equals("TR") ?  
								        "UÇUŞ DURUMU: " : "FLIGHT ALERT: ");
						TavMobileManager.showcaseView.setContentText(TavMobileManager.getApplicationLanguage().equals("TR") ?  
							    "Uçuşunuz ile ilgili son durumu bu butona basarak öğrenebilirsiniz." 
							    		: "You can receive push notifications about the latest changes regarding your flight.");
				        TavMobileManager.showcaseView.showPrevButton();
					}
					break;	 					 
				case 6:
				    
					if (TavMobileManager.showcaseView != null) {
						
						TavMobileManager.showcaseView.setShowcase(new ViewTarget(MainActivity.shareFlightTextView), true);
						TavMobileManager.showcaseView.setStyle(R.style.TAVCustomShowcaseTheme);
						TavMobileManager.showcaseView.setContentTitle(TavMobileManager.getApplicationLanguage().equals("TR") ?  
							        "UÇUŞ PAYLAŞIMI: " : "SHARE FLIGHT: ");
						TavMobileManager.showcaseView.setContentText(TavMobileManager.getApplicationLanguage().equals("TR") ?  
						    "Uçuşunuzu sosyal medyada arkadaşlarınız veya ailenizle paylaşabilirsiniz." 
					    		: "You can notify your friends and family about your flight via e-mail or on social media.");
				        TavMobileManager.showcaseView.setButtonPosition(TavMobileManager.getRightBasedLayoutParams(currentActivity));
				        TavMobileManager.showcaseView.showPrevButton(); 
					}				
					break;
				case 7:

					if (TavMobileManager.showcaseView != null) {
						
						MainActivity.highLightButton(R.id.flightButtonImageView);
						
						TavMobileManager.showcaseView.setShowcase(new ViewTarget(MainActivity.flightButtonImageView), true);
						TavMobileManager.showcaseView.setStyle(R.style.TAVCustomShowcaseTheme);
						TavMobileManager.showcaseView.setContentTitle(TavMobileManager.getApplicationLanguage().equals("TR") ?  
							    "UÇUŞ BİLGİ: " : "FLIGHT INFO: ");
						TavMobileManager.showcaseView.setContentText(TavMobileManager.getApplicationLanguage().equals("TR") ?  
						    "Uçuşunuz ile alakalı güncel bilgiye buradan ulaşabilirsiniz." 
					    		: "You can access the most recent information about your flight.");
					    TavMobileManager.showcaseView.setButtonPosition(TavMobileManager.getRightBasedLayoutParams(currentActivity));
				        TavMobileManager.showcaseView.showPrevButton(); 
					}			
					break;		
				case 8:

					if (TavMobileManager.showcaseView != null) {
						
						MainActivity.highLightButton(R.id.weatherButtonImageView);
						
						TavMobileManager.showcaseView.setShowcase(new ViewTarget(MainActivity.weatherButtonImageView), true);
						TavMobileManager.showcaseView.setStyle(R.style.TAVCustomShowcaseTheme);
						TavMobileManager.showcaseView.setContentTitle(TavMobileManager.getApplicationLanguage().equals("TR") ?  
							    "HAVA DURUMU: " : "WEATHER FORECAST: ");
						TavMobileManager.showcaseView.setContentText(TavMobileManager.getApplicationLanguage().equals("TR") ?  
						    "Varılacak şehirdeki hava durumunu öğrenebilirsiniz." 
					    		: "You can access the latest weather forecast for your destination.");
					    TavMobileManager.showcaseView.setButtonPosition(TavMobileManager.getRightBasedLayoutParams(currentActivity));
				        TavMobileManager.showcaseView.showPrevButton(); 
					}			
					break;
				case 9:

					if (TavMobileManager.showcaseView != null) {
						
						MainActivity.highLightButton(R.id.infoButtonImageView);
						
						TavMobileManager.showcaseView.setShowcase(new ViewTarget(MainActivity.infoButtonImageView), true);
						TavMobileManager.showcaseView.setStyle(R.style.TAVCustomShowcaseTheme);
						TavMobileManager.showcaseView.setContentTitle(TavMobileManager.getApplicationLanguage().equals("TR") ?  
							    "UÇUŞ DETAYI: " : "FLIGHT DETAILS: ");
						TavMobileManager.showcaseView.setContentText(TavMobileManager.getApplicationLanguage().equals("TR") ?  
						    "Uçağınıza erişimde izlemeniz gereken adımları buradan bulabilirsiniz." 
					    		: "You can get access information regarding your flight.");
					    TavMobileManager.showcaseView.setButtonPosition(TavMobileManager.getLeftBasedLayoutParams(currentActivity));
				        TavMobileManager.showcaseView.showPrevButton(); 
					}			
					break;		
				case 10:

					if (TavMobileManager.showcaseView != null) {
						
						MainActivity.highLightButton(R.id.augmentedRealityButtonImageView);
						
						TavMobileManager.showcaseView.setShowcase(new ViewTarget(MainActivity.augmentedRealityButtonImageView), true);
						TavMobileManager.showcaseView.setStyle(R.style.TAVCustomShowcaseTheme);
						TavMobileManager.showcaseView.setContentTitle(TavMobileManager.getApplicationLanguage().equals("TR") ?  
							    "ARTIRILMIŞ GERÇEKLİK: " : "AUGMENTED REALITY: ");
						TavMobileManager.showcaseView.setContentText(TavMobileManager.getApplicationLanguage().equals("TR") ?  
						    "Uçuş kapınıza  kamera üzerinden yönlendirmelerle ulaşabilirsiniz." 
					    		: "You can find your way to the boarding gate by receiving directions via the camera.");
					    TavMobileManager.showcaseView.setButtonPosition(TavMobileManager.getLeftBasedLayoutParams(currentActivity));
				        TavMobileManager.showcaseView.showPrevButton(); 
					}			
					break;				
				case 11:
				    
					// Back from step 11 returns to the flight page and reopens the first flight
					// row, undoing step 10's return to home.
					CentralCompositeFragment.movePrevious(); 

				if (FlightInfoFragment.flightListView != null) {	
			       
					FlightInfoFragment.flightListView.performItemClick(FlightInfoFragment.flightListView.getChildAt(0), 0,
							                                                           FlightInfoFragment.flightListView.getItemIdAtPosition(0)); 
				}
					break;		
				case 12:

					if (TavMobileManager.showcaseView != null) {
				      
						// Back from step 12 points at the guide icon.
						TavMobileManager.showcaseView.setShowcase(new ViewTarget(imgIconguide), true);
						TavMobileManager.showcaseView.setStyle(R.style.TAVCustomShowcaseTheme);
						TavMobileManager.showcaseView.setContentTitle(TavMobileManager.getApplicationLanguage().equals("TR") ?  
								        "REHBER: " : "GUIDE: ");
						TavMobileManager.showcaseView.setContentText(TavMobileManager.getApplicationLanguage().equals("TR") ? 
								"Seçili havalimanı ile ilişkili tüm rehbersel içeriklere sağdan sola sürükleyerek ve ilgili başlıklara  tıklayarak  erişebilirsiniz." 
								: "You can access guidance information about the selected airport by swiping to the left and clicking here.");
						TavMobileManager.showcaseView.setButtonPosition(TavMobileManager.getLeftBasedLayoutParams(currentActivity));
						TavMobileManager.showcaseView.showPrevButton();
					}
					break;		
				case 13:

					if (TavMobileManager.showcaseView != null) {
				      
						TavMobileManager.showcaseView.setShowcase(new ViewTarget(imgIcontools), true);
						TavMobileManager.showcaseView.setStyle(R.style.TAVCustomShowcaseTheme);
						TavMobileManager.showcaseView.setContentTitle(TavMobileManager.getApplicationLanguage().equals("TR") ?  
								        "FAYDALI ARAÇLAR: " : "USEFUL TOOLS: ");
						TavMobileManager.showcaseView.setContentText(TavMobileManager.getApplicationLanguage().equals("TR") ? 
								"Bu başlıkta havalimanı ile ilişkili kullanışlı birçok özellik bulunmaktadır. Havalimanına ait otopark durumunu anlık olarak görebilir, ücretlendirmeleri hakkında bilgiler alabilirsiniz. Çeviri özelliği ile yabancı bir ülkeye gittiğinizde size yardımcı olur." 
								: "This module contains useful tools relevant to the airports. You may be notified about available places at the car park, pricing lists, etc. The translate tool is a useful assistant for your during your travels abroad.");
						// Back from step 13 shows the close button again and restores the forward
						// image that step 12 replaced.
						TavMobileManager.showcaseView.showCloseButton();
						TavMobileManager.showcaseView.setButtonPosition(TavMobileManager.getLeftBasedLayoutParams(currentActivity));
						TavMobileManager.showcaseView.showPrevButton();
						TavMobileManager.showcaseView.setButtonImage(TavMobileManager.getApplicationLanguage().equals("TR") ? R.drawable.icon_forward_tr : R.drawable.icon_forward_en);
					}
					break;		
		    }
		    // Decrements even when no case matched.
		    counter--;
	
	   
		} else {

			if (TavMobileManager.showcaseView != null) {  
				
				// Closing on a flight screen first undoes the navigation the earlier steps did. At
				// counter 4 to 10 MainActivity slides down, and at counter 3 to 10 the pager moves
				// forward. For example, counter 5 triggers both, counter 3 only moveNext, and
				// counter 11 or more neither, since step 10 has already returned home.
				if (counter >= 4 && counter <= 10) {
					MainActivity.SlideToDown();
				}
				
				if (counter >= 3 && counter <= 10) {
					CentralCompositeFragment.moveNext(); 
				} 
				
				// Closing ends the tutorial the same way as the final forward step: the flag is
				// cleared, the overlay is hidden and released, and the campaign message is shown.
				TavMobileManager.setInitialView(false); 
				TavMobileManager.showcaseView.hide();
				TavMobileManager.showcaseView =  null;
				
				MainActivity.displayCampaingMessage();
			}
		}
	}	

}
