package aero.tav.mobile;
import aero.tav.mobile.components.JsonDownloadListener;
import aero.tav.mobile.components.OnAugmentedJsonParserListener;
import aero.tav.mobile.components.ParallaxImageView;
import aero.tav.mobile.components.VerticalPager;
import aero.tav.mobile.enums.ScreenType;
import aero.tav.mobile.events.EventBus;
import aero.tav.mobile.events.PageChangedEvent;
import aero.tav.mobile.fragments.HomeFragment;
import aero.tav.mobile.models.Flight;
import aero.tav.mobile.tasks.CheckVersionHttpTask;
import aero.tav.mobile.tasks.TaskObserver;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.sleepbot.datetimepicker.time.TimePickerDialog;
import com.squareup.otto.Subscribe;

public class MainActivity extends FragmentActivity
    implements TaskObserver, DatePickerDialog.OnDateSetListener,
    TimePickerDialog.OnTimeSetListener, JsonDownloadListener,
    OnAugmentedJsonParserListener
    {
    /**
     * Views are held in static fields so the static slide and paging methods can reach them. They
     * must be assigned before any of those methods runs.
     */
    private static ImageView notifiermenuImageView;
    public static final int height = 50;
    public static RelativeLayout hiddenNotifierMenuRelativeLayout;
    private static RelativeLayout staticpageDetailRelativeLayout;
    private static RelativeLayout currencyRelativeLayout;
    private static RelativeLayout carParkStatusRelativeLayout;
    private static RelativeLayout whereisMyCarRelativeLayout;
    private static RelativeLayout carParkCalculatorRelativeLayout;
    private static RelativeLayout augmentedRealityRelativeLayout;
    private static RelativeLayout flightTrackRelativeLayout;
    private static RelativeLayout mapRelativeLayout;
    private static RelativeLayout translatorRelativeLayout;
    public static RelativeLayout othersRelativeLayout;
    public static RelativeLayout flightinfodetailRelativeLayout;
    private static ScreenType activeDisplayView;
    public static TextView staticPageTitleTextView;
    private static TextView notificationFlightStatusTextView;
    private static TextView flightinfoRemarkTextView;
    private static Flight flightAlert;
    private static Activity currentActivity;
    private static TaskObserver currentTaskObserver;
    public static TextView addFlightAlertTextView;
    public static ScrollView settingsRelativeLayout;
    /**
     * True while the panel is collapsed. SlideToAbove clears it and SlideToDown sets it.
     */
    public static boolean isBottom = true;
    public static ImageView flightTrackButtonImageView;
    public static LinearLayout llNotifierBoard_Flight;
    private static VerticalPager mVerticalPager;
    private static ParallaxImageView mBackground;

    private void initViews ()
	{
	snapPageWhenLayoutIsReady ( mVerticalPager, 1 );
	}

    private void snapPageWhenLayoutIsReady ( final View pageView,
	    final int page )
	{
	pageView.getViewTreeObserver ().addOnGlobalLayoutListener (
		new ViewTreeObserver.OnGlobalLayoutListener ()
		    {
		    @Override
		    public void onGlobalLayout ()
			{
			// This runs on the first layout pass, when the pager has its size. The listener is
			// then removed so later layout passes do not snap the pager back to this page.
			mVerticalPager.snapToPage ( page, 1 );
			// the listener removal method was renamed in API 16
			if ( Build.VERSION.SDK_INT < 16 )
			    {
			    pageView.getViewTreeObserver ()
				    .removeGlobalOnLayoutListener ( this );
			    }
			else
			    {
			    removeGlobalOnLayoutListenerForJellyBean ( pageView );
			    }
			}

		    // Only reached when SDK_INT is 16 or higher, so the newer removal call never runs on
		    // older platforms.
		    @TargetApi ( 16 )
		    private void removeGlobalOnLayoutListenerForJellyBean (
			    View view )
			{
			view.getViewTreeObserver ()
				.removeOnGlobalLayoutListener ( this );
			}
		    } );
	}

    @Override
    protected void onNewIntent ( Intent intent )
	{
	super.onNewIntent ( intent );

	if ( intent.getBooleanExtra ( "beaconCampaign", false ) )
	    {
	    final String urlString = intent.getStringExtra (
		    "beaconCampaignUrl" );
	    final String campaignName = intent.getStringExtra (
		    "beaconCampaignName" );

	    // The extras are cleared only for a non-empty URL. With an empty URL, the beaconCampaign
	    // flag stays on the intent.
	    if ( urlString.length () > 0 )
		{
		intent.removeExtra ( "beaconCampaign" );
		intent.removeExtra ( "beaconCampaignName" );
		intent.removeExtra ( "beaconCampaignUrl" );
		Intent browserIntent = WebViewActivity.getIntent ( this,
			campaignName, urlString );
		// NEW_TASK is set on the browser intent before it is started.
		browserIntent
			.setFlags ( Intent.FLAG_ACTIVITY_NEW_TASK );
		startActivity ( browserIntent );

		}
	    }

	if ( intent.getBooleanExtra ( "flightTrack", false ) )
	    {
	    // The flight track extras are removed even when there is no flight alert, so this intent
	    // is not handled again.
	    intent.removeExtra ( "flightTrack" );
	    String state = intent.getStringExtra ( "flightState" );
	    intent.removeExtra ( "flightState" );
	    if ( flightAlert != null )
		{
		setFlightInfoDetailContent ( flightAlert );
		// The panel slides only if it is collapsed, so an already open panel is not animated
		// again.
		if ( isBottom == true )
		    {
		    SlideToAbove ( ScreenType.screenTypeFlightInfoPage );
		    }
		if ( flightinfoRemarkTextView != null )
		    {
		    flightinfoRemarkTextView.setText ( state );
		    TavMobileManager.changeRemark ( flightinfoRemarkTextView,
			    state );
		    }
		if ( notificationFlightStatusTextView != null )
		    {
		    notificationFlightStatusTextView.setText ( state );
		    TavMobileManager.changeRemark (
			    notificationFlightStatusTextView, state );
		    }
		}
	    }

	if ( intent.getBooleanExtra ( "campaign", false ) )
	    {
	    int advertisementID = intent.getIntExtra ( "advertisementID", 0 );
	    // 0 is the default when the extra is missing, so it means no advertisement. In that case
	    // the campaign extras stay in place.
	    if ( advertisementID != 0 )
		{
		intent.removeExtra ( "campaign" );
		intent.removeExtra ( "advertisementID" );
		TavMobileManager.displayNotificationDialog ( currentActivity,
			TavMobileManager
				.getAdvertisementByBeaconAdvertisementID ( advertisementID ) );
		}

	    }
	if ( intent.getBooleanExtra ( "reminder", false ) )
	    {
	    // The notification field and reminder page are set up before the slide. The slide's end
	    // callback only changes visibility.
	    visibleNotificationField ();
	    setReminderPage ();
	    SlideToAbove ( ScreenType.screenTypeReminderPage );
	    }
	}

    public static void SlideToAbove (final ScreenType displayView )
	{
	// This flag flips as soon as the slide starts, not when it ends. Code that reads isBottom
	// during the 400 ms sees the target state.
	isBottom = false;
	final float topMargin = TavMobileManager.getScreenHeight ()
		- TavMobileManager
			.getDips ( 40, TavMobileManager
				.getTavMobileActivity () );
	final int firstHiddenNotifierMenuRelativeLayoutHeight = TavMobileManager
		.getDips ( 40, TavMobileManager.getTavMobileActivity () );

	Animation a = new Animation ()
	    {
	    @Override
	    protected void applyTransformation ( float interpolatedTime,
		    Transformation t )
		{
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) hiddenNotifierMenuRelativeLayout
			.getLayoutParams ();

		// Height grows from 40dp to the full screen height. With a 1920px screen and 40dp = 120px:
		// t=0 gives 120, t=0.5 gives 960+120=1080, and t=1 gives 1800+120=1920.
		params.height = (int) (topMargin * interpolatedTime)
			+ firstHiddenNotifierMenuRelativeLayoutHeight;
		hiddenNotifierMenuRelativeLayout.setLayoutParams ( params );
		}
	    };
	a.setDuration ( 400 ); // in ms
	hiddenNotifierMenuRelativeLayout.startAnimation ( a );
	// startAnimation only schedules the animation, so a listener set straight after it still
	// receives onAnimationStart.
	a.setAnimationListener ( new Animation.AnimationListener ()
	    {

	    @Override
	    public void onAnimationStart ( Animation arg0 )
		{
		hiddenNotifierMenuRelativeLayout
			.setBackgroundResource ( R.drawable.notification_bar_back );
		}

	    @Override
	    public void onAnimationRepeat ( Animation arg0 )
		{

		}

	    @Override
	    public void onAnimationEnd ( Animation arg0 )
		{
		hiddenNotifierMenuRelativeLayout.setAlpha ( 1f );
		notifiermenuImageView.setAlpha ( 1f );
		llNotifierBoard_Flight.setAlpha ( 1f );
		hiddenNotifierMenuRelativeLayout.clearAnimation ();

		// The page layouts are shown only once the panel is fully open. The title stays hidden
		// unless there is no flight alert. In that case the title replaces the flight board.
		staticPageTitleTextView.setVisibility ( View.GONE );
		llNotifierBoard_Flight.setVisibility ( View.VISIBLE );

		if ( displayView == ScreenType.screenTypeStaticPage )
		    {
		    staticpageDetailRelativeLayout.setVisibility ( View.VISIBLE );
		    }
		else if ( displayView == ScreenType.screenTypeSettingsPage )
		    {
		    settingsRelativeLayout.setVisibility ( View.VISIBLE );
		    staticPageTitleTextView.setText ( TavMobileManager
			    .getApplicationLanguage ().equals ( "TR" ) ? "TAV MOBILE"
			    : "TAV MOBILE" );
		    }
		else if ( displayView == ScreenType.screenTypeCurrencyPage )
		    {
		    currencyRelativeLayout.setVisibility ( View.VISIBLE );
		    staticPageTitleTextView.setText ( TavMobileManager
			    .getApplicationLanguage ().equals ( "TR" ) ? "ARAÇLAR"
			    : "TOOLS" );
		    }
		else if ( displayView == ScreenType.screenTypeMapPage )
		    {
		    mapRelativeLayout.setVisibility ( View.VISIBLE );
		    staticPageTitleTextView.setText ( TavMobileManager
			    .getApplicationLanguage ().equals ( "TR" ) ? "ARAÇLAR"
			    : "TOOLS" );
		    }
		else if ( displayView == ScreenType.screenTypeReminderPage )
		    {
		    whereisMyCarRelativeLayout.setVisibility ( View.VISIBLE );
		    staticPageTitleTextView.setText ( TavMobileManager
			    .getApplicationLanguage ().equals ( "TR" ) ? "ARAÇLAR"
			    : "TOOLS" );
		    }
		else if ( displayView == ScreenType.screenTypeCarParkStatusPage )
		    {
		    carParkStatusRelativeLayout.setVisibility ( View.VISIBLE );
		    staticPageTitleTextView.setText ( TavMobileManager
			    .getApplicationLanguage ().equals ( "TR" ) ? "ARAÇLAR"
			    : "TOOLS" );
		    }
		else if ( displayView == ScreenType.screenTypeCarParkCalculatorPage )
		    {
		    carParkCalculatorRelativeLayout.setVisibility ( View.VISIBLE );
		    staticPageTitleTextView.setText ( TavMobileManager
			    .getApplicationLanguage ().equals ( "TR" ) ? "ARAÇLAR"
			    : "TOOLS" );
		    }

		else if ( displayView == ScreenType.screenTypeAugmentedRealityPage )
		    {
		    augmentedRealityRelativeLayout.setVisibility ( View.VISIBLE );
		    staticPageTitleTextView.setText ( TavMobileManager
			    .getApplicationLanguage ().equals ( "TR" ) ? "ARAÇLAR"
			    : "TOOLS" );
		    }
		else if ( displayView == ScreenType.screenTypeFlightTrackPage )
		    {
		    flightTrackRelativeLayout.setVisibility ( View.VISIBLE );
		    staticPageTitleTextView.setText ( TavMobileManager
			    .getApplicationLanguage ().equals ( "TR" ) ? "ARAÇLAR"
			    : "TOOLS" );
		    }
		else if ( displayView == ScreenType.screenTypeTranslatorPage )
		    {
		    translatorRelativeLayout.setVisibility ( View.VISIBLE );
		    staticPageTitleTextView.setText ( TavMobileManager
			    .getApplicationLanguage ().equals ( "TR" ) ? "ARAÇLAR"
			    : "TOOLS" );
		    }
		else if ( displayView == ScreenType.screenTypeOthersPage )
		    {
		    othersRelativeLayout.setVisibility ( View.VISIBLE );
		    }
		else if ( displayView == ScreenType.screenTypeFlightInfoPage )
		    {
		    flightinfodetailRelativeLayout
			    .setVisibility ( View.VISIBLE );
		    }
		// With no flight alert, the flight board is made invisible rather than GONE, so it keeps
		// its space in the layout.
		if ( flightAlert == null )
		    {
		    staticPageTitleTextView.setVisibility ( View.VISIBLE );
		    llNotifierBoard_Flight.setVisibility ( View.INVISIBLE );
		    }
		// This is recorded only after the slide finishes. During the animation it still holds the
		// previous page.
		activeDisplayView = displayView;

		notifiermenuImageView
			.setImageResource ( R.drawable.phone_sidemenu_down_arrow );
		notifiermenuImageView.setColorFilter ( TavMobileManager
			.getSelectedAirport ().getRGBCode () );
		// The tutorial overlay is moved only during the initial view. isPreviousClicked decides
		// whether it points at the flight track button or the flight alert view.
		if ( TavMobileManager.showcaseView != null
			&& TavMobileManager.checkIsInitialView () )
		    {
		    if ( TavMobileManager.isPreviousClicked )
			{
			highLightButton ( R.id.flightTrackButtonImageView );
			TavMobileManager.showcaseView
				.setShowcase (
					new ViewTarget (
						flightTrackButtonImageView ),
					true );
			TavMobileManager.showcaseView
				.setStyle ( R.style.TAVCustomShowcaseTheme );
			TavMobileManager.showcaseView
				.setContentTitle ( TavMobileManager
					.getApplicationLanguage ().equals (
						"TR" ) ? "UÇUŞ İZLEME: "
					: "FLIGHT TRACK: " );
			TavMobileManager.showcaseView
				.setContentText ( TavMobileManager
					.getApplicationLanguage ().equals (
						"TR" ) ? "Herhangi bir uçuş ile alakalı gerçek zamanlı bilgi alabilirsiniz."
					: "You can only use this feature for departing flights." );
			}
		    else
			{
			TavMobileManager.showcaseView.setShowcase (
				new ViewTarget ( addFlightAlertTextView ),
				true );
			TavMobileManager.showcaseView
				.setStyle ( R.style.TAVCustomShowcaseTheme );
			TavMobileManager.showcaseView
				.setContentTitle ( TavMobileManager
					.getApplicationLanguage ().equals (
						"TR" ) ? "UÇUŞ DURUMU: "
					: "FLIGHT ALERT: " );
			TavMobileManager.showcaseView
				.setContentText ( TavMobileManager
					.getApplicationLanguage ().equals (
						"TR" ) ? "Uçuşunuz ile ilgili son durumu bu butona basarak öğrenebilirsiniz."
					: "You can receive push notifications about the latest changes regarding your flight." );
			}
		    }

		}

	    });

	}

    public static void SlideToDown ()
	{
	isBottom = true;
	final int topMargin = TavMobileManager.getScreenHeight ()
		- TavMobileManager
			.getDips ( 40, TavMobileManager
				.getTavMobileActivity () );
	final int firstHiddenNotifierMenuRelativeLayoutHeight = TavMobileManager
		.getDips ( 40, TavMobileManager.getTavMobileActivity () );

	// Every page layout is hidden before the collapse starts, so the shrinking panel shows no page
	// content. Any new page layout must be added here and to the branches in SlideToAbove.
	staticpageDetailRelativeLayout.setVisibility ( View.GONE );
	flightinfodetailRelativeLayout.setVisibility ( View.GONE );
	settingsRelativeLayout.setVisibility ( View.GONE );
	currencyRelativeLayout.setVisibility ( View.GONE );
	mapRelativeLayout.setVisibility ( View.GONE );
	whereisMyCarRelativeLayout.setVisibility ( View.GONE );
	carParkStatusRelativeLayout.setVisibility ( View.GONE );
	carParkCalculatorRelativeLayout.setVisibility ( View.GONE );
	augmentedRealityRelativeLayout.setVisibility ( View.GONE );
	flightTrackRelativeLayout.setVisibility ( View.GONE );
	translatorRelativeLayout.setVisibility ( View.GONE );
	othersRelativeLayout.setVisibility ( View.GONE );
	staticPageTitleTextView.setVisibility ( View.GONE );
	llNotifierBoard_Flight.setVisibility ( View.VISIBLE );
	staticPageTitleTextView.setText ( "" );
	Animation a = new Animation ()
	    {
	    @Override
	    protected void applyTransformation ( float interpolatedTime,
		    Transformation t )
		{
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) hiddenNotifierMenuRelativeLayout
			.getLayoutParams ();

		// This reverses the height in SlideToAbove: full screen height at t=0 and 40dp at t=1. The
		// product is truncated, so intermediate heights can round one pixel high.
		params.height = firstHiddenNotifierMenuRelativeLayoutHeight
			+ topMargin - (int) (topMargin * interpolatedTime);
		hiddenNotifierMenuRelativeLayout.setLayoutParams ( params );
		}
	    };

	a.setDuration ( 400 ); // in ms
	hiddenNotifierMenuRelativeLayout.startAnimation ( a );
	a.setAnimationListener ( new Animation.AnimationListener ()
	    {

	    @Override
	    public void onAnimationStart ( Animation arg0 )
		{
		hiddenNotifierMenuRelativeLayout
			.setBackgroundResource ( R.drawable.notification_bar_back );
		}

	    @Override
	    public void onAnimationRepeat ( Animation arg0 )
		{
		}

	    @Override
	    public void onAnimationEnd ( Animation arg0 )
		{
		// The collapsed panel is drawn at 0.8 alpha and the open panel at 1. With no flight alert,
		// the collapsed panel is removed entirely.
		hiddenNotifierMenuRelativeLayout.setAlpha ( 0.8f );
		notifiermenuImageView.setAlpha ( 0.8f );
		llNotifierBoard_Flight.setAlpha ( 0.8f );
		hiddenNotifierMenuRelativeLayout.clearAnimation ();

		if ( flightAlert == null )
		    {
		    hiddenNotifierMenuRelativeLayout.setVisibility ( View.GONE );
		    }
		else
		    {
		    hiddenNotifierMenuRelativeLayout
			    .setVisibility ( View.VISIBLE );
		    }
		// The arrow is set to point up, and it is tinted with the selected airport's colour on
		// every collapse.
		notifiermenuImageView
			.setImageResource ( R.drawable.phone_sidemenu_up_arrow );
		notifiermenuImageView.setColorFilter ( TavMobileManager
			.getSelectedAirport ().getRGBCode () );

		if ( TavMobileManager.showcaseView != null
			&& TavMobileManager.checkIsInitialView () )
		    {
		    // The guide label is highlighted only when HomeFragment.counter is 11.
		    if ( HomeFragment.counter == 11 )
			{
			TavMobileManager.showcaseView
				.setShowcase (
					new ViewTarget (
						HomeFragment.guidelabelTextView ),
					true );
			TavMobileManager.showcaseView
				.setStyle ( R.style.TAVCustomShowcaseTheme );
			TavMobileManager.showcaseView
				.setContentTitle ( TavMobileManager
					.getApplicationLanguage ().equals (
						"TR" ) ? "REHBER: "
					: "GUIDE: " );
			TavMobileManager.showcaseView
				.setContentText ( TavMobileManager
					.getApplicationLanguage ().equals (
						"TR" ) ? "Seçili havalimanı ile ilişkili tüm rehbersel içeriklere sağdan sola sürükleyerek ve ilgili başlıklara  tıklayarak  erişebilirsiniz."
					: "You can access guidance information about the selected airport by swiping to the left and clicking here." );
			}
		    }

		}

	    });

	}

    @Override
    protected void onResume ()
	{
	super.onResume ();

	TavMobileApplication.activityResumed ();

	// The background's sensor listener is registered here and released in onPause, so it only runs
	// while the activity is in the foreground.
	if ( (mBackground != null) )
	    {
	    mBackground.registerSensorManager ();
	    }
	// Registration here must stay paired with unregister in onPause. Events are delivered only
	// between the two calls.
	EventBus.getInstance ().register ( this );

	// This reads the intent that started the activity. It handles the same extras as onNewIntent,
	// removing each one once used.
	if ( getIntent ().getBooleanExtra ( "flightTrack", false ) )
	    {
	    getIntent ().removeExtra ( "flightTrack" );
	    String state = getIntent ().getStringExtra ( "flightState" );
	    getIntent ().removeExtra ( "flightState" );
	    if ( flightAlert != null )
		{
		setFlightInfoDetailContent ( flightAlert );
		// Unlike onNewIntent, this slides up without checking isBottom.
		SlideToAbove ( ScreenType.screenTypeFlightInfoPage );
		if ( flightinfoRemarkTextView != null )
		    {
		    flightinfoRemarkTextView.setText ( state );
		    TavMobileManager.changeRemark ( flightinfoRemarkTextView,
			    state );
		    }
		if ( notificationFlightStatusTextView != null )
		    {
		    notificationFlightStatusTextView.setText ( state );
		    TavMobileManager.changeRemark (
			    notificationFlightStatusTextView, state );
		    }
		}
	    }
	if ( getIntent ().getBooleanExtra ( "campaign", false ) )
	    {
	    int advertisementID = getIntent ().getIntExtra (
		    "advertisementID", 0 );
	    if ( advertisementID != 0 )
		{
		getIntent ().removeExtra ( "campaign" );
		getIntent ().removeExtra ( "advertisementID" );
		TavMobileManager.displayNotificationDialog ( currentActivity,
			TavMobileManager
				.getAdvertisementByBeaconAdvertisementID ( advertisementID ) );
		}
	    }
	if ( getIntent ().getBooleanExtra ( "reminder", false ) )
	    {
	    visibleNotificationField ();
	    setReminderPage ();
	    SlideToAbove ( ScreenType.screenTypeReminderPage );
	    }

	if ( getIntent ().getBooleanExtra ( "beaconCampaign", false ) )
	    {
	    final String urlString = getIntent ().getStringExtra (
		    "beaconCampaignUrl" );
	    final String campaignName = getIntent ().getStringExtra (
		    "beaconCampaignName" );

	    if ( urlString.length () > 0 )
		{
		getIntent ().removeExtra ( "beaconCampaign" );
		getIntent ().removeExtra ( "beaconCampaignName" );
		getIntent ().removeExtra ( "beaconCampaignUrl" );
		Intent browserIntent = WebViewActivity.getIntent ( this,
			campaignName, urlString );
		browserIntent
			.setFlags ( Intent.FLAG_ACTIVITY_NEW_TASK );
		startActivity ( browserIntent );

		}
	    }
	}

    @Override
    protected void onStop ()
	{
	super.onStop ();
	}

    @Override
    public void onWindowFocusChanged ( boolean hasFocus )
	{
	super.onWindowFocusChanged ( hasFocus );
	}

    @Override
    protected void onPause ()
	{
	// The application is told about the pause before super.onPause runs.
	TavMobileApplication.activityPaused ();

	if ( (mBackground != null) )
	    {
	    mBackground.unregisterSensorManager ();
	    }
	EventBus.getInstance ().unregister ( this );
	super.onPause ();
	}

    public static void moveUp ()
	{
	// The target page is relative to the current page. This method does no bounds check on the
	// result.
	mVerticalPager.snapToPage ( mVerticalPager.getCurrentPage () - 1, 300 );
	}

    public static void moveCenter ()
	{
	// Page 1 is the same page initViews snaps to once layout is ready.
	mVerticalPager.snapToPage ( 1, 300 );
	}

    public static void moveBottom ()
	{
	mVerticalPager.snapToPage ( mVerticalPager.getCurrentPage () + 1, 300 );
	}

    private static void checkUpdatedDataForShownPage (
	    final String cachedDataFilename, final int shownPageLocationID,
	    boolean useLocalVersionForFirstUpdateTest )
	{
	// This relies on currentActivity and currentTaskObserver already being set. Both are passed to
	// the task.
	CheckVersionHttpTask checkTask = new CheckVersionHttpTask (
		currentActivity, cachedDataFilename, shownPageLocationID );

	checkTask.setCurrentActivity ( currentActivity );
	// This is neither a flight info parser nor an XML parser, so both flags are cleared before
	// start.
	checkTask.setIsFlightInfoParser ( false );
	checkTask.setIsXMLParser ( false );
	checkTask.start (
		currentActivity,
		currentTaskObserver,
		useLocalVersionForFirstUpdateTest,
		TavMobileManager.getApplicationLanguage ().equals ( "TR" ) ? "Yükleniyor..."
			: "Loading...", "", false );
	}

    @Subscribe
    public void onLocationChanged ( PageChangedEvent event )
	{
	// Vertical paging is allowed only when the shown page has vertical neighbours. The event
	// arrives only while the activity is registered on the bus.
	mVerticalPager.setPagingEnabled ( event.hasVerticalNeighbors () );
	}

}
