/*
 * A dialog fragment that lets the user sign in, create an account, sign in through Facebook,
 * update the current profile or log out. A ViewFlipper holds a sign-in screen and a sign-up
 * screen, and clicks slide between them. The isEdit flag, set before the view is built, turns the
 * sign-in screen into an update form for the current user. Each action starts an HTTP task with
 * this fragment as its observer, and onTaskFinished maps the returned result code to changes on
 * MainActivity's static views, a toast or a dismissal. A picture picked by camera or gallery comes
 * back through onActivityResult, is shown in a circle view and is kept as a Base64 JPEG in
 * newAccountProfilePicture, which the create and update tasks send.
 */
package aero.tav.mobile.fragments;

import aero.tav.mobile.MainActivity;
import aero.tav.mobile.R;
import aero.tav.mobile.TavMobileApplication;
import aero.tav.mobile.TavMobileManager;
import aero.tav.mobile.components.CircleImageView;
import aero.tav.mobile.components.CustomBottomCameraDialog;
import aero.tav.mobile.models.TavMobileResult;
import aero.tav.mobile.models.User;
import aero.tav.mobile.tasks.CreateAnAccountHttpTask;
import aero.tav.mobile.tasks.LogoutHttpTask;
import aero.tav.mobile.tasks.SignInHttpTask;
import aero.tav.mobile.tasks.Task;
import aero.tav.mobile.tasks.TaskObserver;
import aero.tav.mobile.tasks.UpdateAccountHttpTask;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.squareup.picasso.Picasso;

import io.fabric.sdk.android.services.network.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileFragment extends DialogFragment implements TaskObserver {

	private Activity currentActivity;
	private TavMobileApplication tavMobileApplication;
	private ViewFlipper viewFlipper;
	
	private AccessTokenTracker accessTokenTracker;

	private Button signinButton;
	private Button signupButton;
	
	private EditText profileUsernameEditText;
	private EditText profileEmailAddressEditText;
	private EditText profilePasswordEditText;
	
	private EditText signInUsernameOrEmailAddressEditText;
	private EditText signInPasswordEditText;
	
	private TextView signInTextView;
	private LinearLayout logoutLinearLayout;
	
	/**
	 * Holds this fragment so that anonymous listeners and callbacks, where "this" means the inner
	 * object, can pass it to task.start as the observer.
	 */
	private TaskObserver taskObserver;
	
	private TextView signInLinkTextView;
	private TextView joinTAVMobileTextView;
	private TextView createAnAccountTextView;
	/**
	 * Sits on the sign-up screen; a picked photo lands here when isEdit is false.
	 */
	private CircleImageView addprofilePictureImageView;
	/**
	 * Sits on the sign-in screen; in edit mode it shows the current picture and takes a newly
	 * picked photo.
	 */
	private CircleImageView defaultprofilePictureImageView;
	
	private LinearLayout newToTAVMobileLinearLayout;
	private LinearLayout connectWithFacebookTAVMobileLinearLayout;
	
	public Dialog morefunctionsdialog;
	
	private LinearLayout alreadyHaveAnAccountLinearLayout;
	
	/**
	 * Request codes that onActivityResult compares against to tell a camera result from a gallery
	 * result.
	 */
	private static final int PICK_FROM_CAMERA = 1;
	private static final int PICK_FROM_GALLARY = 2;
	
	private FrameLayout ORFrameLayout;
	
	/**
	 * Stays empty until a photo is picked, then holds the Base64 text of a JPEG at quality 90. For
	 * an update with no new photo, the click handler first copies the current user's picture value
	 * into it.
	 */
	private String newAccountProfilePicture = "";
	
	/**
	 * Read only inside onCreateView and afterwards, so setIsEdit must be called before the view is
	 * created. It also decides which image view a picked photo goes to.
	 */
	private boolean isEdit = false;
	/**
	 * Set in onResume and cleared in onPause; the access token tracker ignores token changes while
	 * this is false.
	 */
	private boolean isResumed = false;
	private Button logoutButton;	
	
	private LoginButton loginButton;
	private CallbackManager callbackManager;
	private Button connectWithFacebookButton;
	/**
	 * Comes only from setSupportFragmentManager. The token tracker pops its back stack and the
	 * camera dialog is shown on it, so both would throw on a null manager if the setter was never
	 * called.
	 */
	private FragmentManager currentFragmentManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Call this before the fragment's view is created; changing it afterwards does not rebuild the
	 * layout.
	 */
	public void setIsEdit( boolean isEdit )
	{
		this.isEdit = isEdit;
	}
	
	/**
	 * Supplies the manager that the token tracker and cameraOrGalleryChooserDialog use; nothing
	 * else in the class sets it.
	 */
	public void setSupportFragmentManager( FragmentManager supportFragmentManager )
	{
		this.currentFragmentManager = supportFragmentManager;
	}

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// These references are needed by callbacks that run after the view is built, such as the
		// Graph request and the task observers.
		tavMobileApplication = (TavMobileApplication) getActivity().getApplication();
		currentActivity = getActivity();
		taskObserver = this;

		View v = inflater
				.inflate(R.layout.fragment_profile, container, false);

		// The title feature has to be requested before the dialog window gets its content, so this
		// step belongs here and not after the view is attached.
		this.getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		this.getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogSlideAnim;
		getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		
		viewFlipper = (ViewFlipper) v.findViewById(R.id.view_flipper);

		signInUsernameOrEmailAddressEditText = ((EditText) v.findViewById(R.id.signInUsernameOrEmailAddressEditText));
		signInPasswordEditText = ((EditText) v.findViewById(R.id.signInPasswordEditText));
				
		
		// LoginManager is a singleton, so forcing the web view login affects every Facebook login
		// in the process, not only this button.
		LoginManager.getInstance().setLoginBehavior( LoginBehavior.WEB_VIEW_ONLY );

		loginButton = (LoginButton) v.findViewById(R.id.login_button);
		// Asks only for the email permission on top of the SDK's default profile access; the Graph
		// request below reads email only when it is present.
		loginButton.setReadPermissions("email");
		// If using in a fragment
		loginButton.setFragment(this);
		// The login result arrives in this fragment's onActivityResult, which hands it to this
		// callback manager before any other handling.
		callbackManager = CallbackManager.Factory.create();

		// Under the Facebook SDK's default behaviour the tracker starts on construction, and
		// onDestroy stops it. When a token change arrives while resumed, it clears the back stack
		// and, if the new token is null, logs the app user out on the server.
		accessTokenTracker = new AccessTokenTracker() {
	        @Override
	        protected void onCurrentAccessTokenChanged(
	                AccessToken oldAccessToken,
	                AccessToken currentAccessToken) {
	        	if( isResumed )
	        	{
		            
	        		FragmentManager fm = currentFragmentManager;
		            // The count is read once before the loop, so with 3 entries exactly 3 pop
		            // requests are queued. popBackStack is asynchronous, so the stack shrinks only
		            // after the loop.
		            int backStackEntryCount = fm.getBackStackEntryCount();
	        		for( int i = 0 ; i <  backStackEntryCount ; i ++ )
		            {
		            	fm.popBackStack();
		            }
		            
		            if (currentAccessToken == null) { 
		               logoutCurrentUser();
		            }
	        	}
	        }
	    };

		       
		// Callback registration
		loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
					@Override
					public void onSuccess(LoginResult loginResult) {
						
						AccessToken accessToken = loginResult.getAccessToken();
			            Profile profile = Profile.getCurrentProfile();   
			            
			            GraphRequest request = null;
						Log.e("facebook","onSuccess");		    
							// The me request fetches the Facebook id, name and email, then signs
							// up through CreateAnAccountHttpTask with the Facebook flag set to
							// true. The password is empty and the picture is a 500x500 profile
							// image URI, so the server gets an account tied to the Facebook id.
							request = GraphRequest.newMeRequest(loginResult.getAccessToken(),
									new GraphRequest.GraphJSONObjectCallback() {
										@Override
										public void onCompleted(JSONObject object, final GraphResponse response) {
										Log.v("LoginActivity Response ", response.toString());
			
										try {
											// getString throws JSONException when id or name is
											// absent; the catch below only prints it and no
											// account task starts.
											String Id = object.getString("id");
											String Name = object.getString("name");
											String email = "";
											String profilePicture = "";
											// Email stays empty when the user declined the
											// permission or the account has no email, and the task
											// is still started with the empty value.
											if( object.has("email"))
											{
												email = object.getString("email");
											}
											
											// The picture URI is left empty when the SDK has no
											// current Profile yet.
											if( Profile.getCurrentProfile() != null )
											{
												profilePicture = Profile.getCurrentProfile().getProfilePictureUri( 500, 500 ).toString();
											}
											
											CreateAnAccountHttpTask task =  new CreateAnAccountHttpTask( currentActivity, true, Id, Name, email, "", profilePicture );
											task.setCurrentActivity(currentActivity);
											task.setIsFlightInfoParser(false);
											task.setIsXMLParser(false);
											task.start(currentActivity, taskObserver, true, getString(R.string.loading), "", false);
										} catch (JSONException e) {
											e.printStackTrace();
										}
			
									}
								});
			
					// The fields parameter must be set before executeAsync; without it the
					// response would not contain email.
					Bundle parameters = new Bundle();
					parameters.putString("fields", "id,name,email");
					request.setParameters(parameters);
					request.executeAsync();
					}
			
					@Override
					public void onCancel() {
						Log.e("facebook", "onCancel");
					}
			
					@Override
					public void onError(FacebookException exception) {
						Log.e("facebook", "exception: "+exception.getMessage());
					}
				});

		signinButton = ((Button) v.findViewById(R.id.signinButton));		
		// Buttons and links are coloured with the selected airport's RGB code.
		signinButton.setBackgroundColor( TavMobileManager.getSelectedAirport().getRGBCode());
		
		signupButton = ((Button) v.findViewById(R.id.signupButton));		
		signupButton.setBackgroundColor( TavMobileManager.getSelectedAirport().getRGBCode());
		
		profileUsernameEditText = ((EditText) v.findViewById(R.id.profileUsernameEditText));
		profileEmailAddressEditText = ((EditText) v.findViewById(R.id.profileEmailAddressEditText));
		profilePasswordEditText = ((EditText) v.findViewById(R.id.profilePasswordEditText));
		
		createAnAccountTextView = (TextView) v.findViewById(R.id.createAnAccountTextView);
		createAnAccountTextView.setTextColor( TavMobileManager.getSelectedAirport().getRGBCode());
		
		defaultprofilePictureImageView = (CircleImageView) v.findViewById(R.id.defaultprofilePictureImageView);
		newToTAVMobileLinearLayout = (LinearLayout) v.findViewById(R.id.newToTAVMobileLinearLayout);
		connectWithFacebookTAVMobileLinearLayout = (LinearLayout) v.findViewById(R.id.connectWithFacebookTAVMobileLinearLayout);
		ORFrameLayout = (FrameLayout) v.findViewById(R.id.ORFrameLayout);
		logoutLinearLayout = (LinearLayout) v.findViewById(R.id.logoutLinearLayout);
		logoutButton = (Button) v.findViewById(R.id.logoutButton);
		
		signInTextView = (TextView) v.findViewById(R.id.signInTextView);
		
		TextView ORTextView = (TextView) v.findViewById(R.id.ORTextView);
		TextView newToTAVMobileTextView = (TextView) v.findViewById(R.id.newToTAVMobileTextView);		
		
		// Edit mode reuses the sign-in screen. It hides the sign-up link and the OR divider and
		// prefills the username, while the password always starts empty.
		if( isEdit  )
		{
			newToTAVMobileLinearLayout.setVisibility(View.GONE);
			ORFrameLayout.setVisibility(View.GONE);
					
			User currentUser = TavMobileManager.getCurrentUser();
			
			// Loads a picture only when the stored value is longer than 4 characters, so an empty
			// string keeps the layout's default image.
			if( TavMobileManager.getCurrentUser().getProfilePicture().length() > 4 )
			{
				Picasso.with(currentActivity).load( TavMobileManager.getCurrentUser().getProfilePicture() ).placeholder(R.drawable.profile_picture).into(defaultprofilePictureImageView);
			}
			
			signInUsernameOrEmailAddressEditText.setText( currentUser.getUsername() );
			signInPasswordEditText.setText( "" );
			
			signInTextView.setText( TavMobileManager.getApplicationLanguage().equals("TR") ? "Profil Güncelle" : "Update Profile" );
			
			// Facebook accounts get a read-only username and no password field or update button,
			// and the logout row is hidden, so only the Facebook block remains. Logging out
			// through the Facebook button then reaches logoutCurrentUser through the token
			// tracker.
			if( TavMobileManager.getCurrentUser().getIsFacebookAccount() )
			{
				logoutLinearLayout.setVisibility(View.GONE);		
				signInPasswordEditText.setVisibility( View.GONE );
				signInTextView.setVisibility( View.VISIBLE );
				signInUsernameOrEmailAddressEditText.setVisibility( View.VISIBLE );
				signInUsernameOrEmailAddressEditText.setEnabled(false);
					
				connectWithFacebookTAVMobileLinearLayout.setVisibility(View.VISIBLE);
				signinButton.setVisibility(View.GONE);
			}
			else
			{
				logoutLinearLayout.setVisibility(View.VISIBLE);	
				connectWithFacebookTAVMobileLinearLayout.setVisibility(View.GONE);
				
				signinButton.setText( TavMobileManager.getApplicationLanguage().equals("TR") ? "Güncelle" : "Update"  );
				signinButton.setVisibility(View.VISIBLE);
				
				signInUsernameOrEmailAddressEditText.setVisibility( View.VISIBLE );
				signInUsernameOrEmailAddressEditText.setEnabled(true);
											
				defaultprofilePictureImageView.setOnClickListener( new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						cameraOrGalleryChooserDialog();						
					}
				});
			}
			
		}
		else
		{
			signInTextView.setText( TavMobileManager.getApplicationLanguage().equals("TR") ? "Giriş Yap" : "Sign in to TAV Mobile" );
			
			signInUsernameOrEmailAddressEditText.setHint( TavMobileManager.getApplicationLanguage().equals("TR") ? "Kullanıcı adı veya email" : "Username or email address" );
			signInUsernameOrEmailAddressEditText.setText("");
			signInUsernameOrEmailAddressEditText.setEnabled(true);
			signInPasswordEditText.setHint( TavMobileManager.getApplicationLanguage().equals("TR") ? "Şifre" : "Password" );
			signInPasswordEditText.setText("");
			
			signinButton.setText( TavMobileManager.getApplicationLanguage().equals("TR") ? "Giriş Yap" : "Sign in"  );
		}

		
		
		ORTextView.setText( TavMobileManager.getApplicationLanguage().equals("TR") ? "VEYA" : "OR"  );
		newToTAVMobileTextView.setText( TavMobileManager.getApplicationLanguage().equals("TR") ? "Hesabınız yok mu?" : "New to TAVMobile?"  );
		
		createAnAccountTextView.setText( TavMobileManager.getApplicationLanguage().equals("TR") ? "Yeni hesap oluşturun" : "Create an account" );
		
				
		// Moves forward to the sign-up screen, sliding in from the right.
		newToTAVMobileLinearLayout.setOnClickListener( new OnClickListener() {			
			@Override
			public void onClick(View v) {
				viewFlipper.setInAnimation(AnimationUtils.loadAnimation(currentActivity, R.anim.in_from_right));
				viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(currentActivity, R.anim.out_to_left));
				viewFlipper.showNext();					
			}
		});		
		
		logoutButton.setOnClickListener( new OnClickListener() {			
			@Override
			public void onClick(View v) {
				
				Log.e("logoutLinearLayout","icerde");
				logoutCurrentUser();				
			}
		});


		signInTextView.setTextColor( TavMobileManager.getSelectedAirport().getRGBCode());
		
		// In both modes, username and password must be non-empty. Both fields are checked before
		// the result is used, so both error marks can show at once, and a field that is now valid
		// has its old error cleared.
		signinButton.setOnClickListener( new OnClickListener() {			
			@Override
			public void onClick(View v) {
		
				boolean allValuesApproved = true;

				if (signInUsernameOrEmailAddressEditText.getText().toString().length() == 0) {
					signInUsernameOrEmailAddressEditText.setError( TavMobileManager.getApplicationLanguage().equals("TR") ? "Boş bırakmayınız!" : "Don't leave it blank!" );
					allValuesApproved = false;
				} else {
					signInUsernameOrEmailAddressEditText.setError(null);
				}
				
				if (signInPasswordEditText.getText().toString().length() == 0) {
					signInPasswordEditText.setError( TavMobileManager.getApplicationLanguage().equals("TR") ? "Boş bırakmayınız!" : "Don't leave it blank!" );
					allValuesApproved = false;
				} else {
					signInPasswordEditText.setError(null);
				}
							

								
				if( allValuesApproved)
				{
					TavMobileManager.closeKeyboard(getActivity(),signInPasswordEditText.getWindowToken());
					
					if( isEdit )
					{
						
						// With no new photo picked, the current picture value is sent again, so an
						// update does not blank the stored picture.
						if( newAccountProfilePicture.equals("") )
						{
							newAccountProfilePicture = TavMobileManager.getCurrentUser().getProfilePicture();
						}
						
						// The user id, auth token, email and public flag come unchanged from the
						// current user; only the username, password and picture come from the
						// form.
						UpdateAccountHttpTask task = new UpdateAccountHttpTask( currentActivity, TavMobileManager.getCurrentUser().getUserID(),TavMobileManager.getCurrentUser().getAuthToken(), signInUsernameOrEmailAddressEditText.getText().toString(), signInPasswordEditText.getText().toString(),  newAccountProfilePicture, TavMobileManager.getCurrentUser().getEmail(), TavMobileManager.getCurrentUser().getIsPublic() );
						task.setCurrentActivity(currentActivity);
						task.setIsFlightInfoParser(false);
						task.setIsXMLParser(false);
						task.start(currentActivity, taskObserver, true, getString(R.string.loading), "", false);
					}
					else
					{
						// The result of this task returns through onTaskFinished with a sign-in
						// success or failure code.
						SignInHttpTask task =  new SignInHttpTask( currentActivity, signInUsernameOrEmailAddressEditText.getText().toString(), signInPasswordEditText.getText().toString()); 
						task.setCurrentActivity(currentActivity);
						task.setIsFlightInfoParser(false);
						task.setIsXMLParser(false);
						task.start(currentActivity, taskObserver, true, getString(R.string.loading), "", false);
					}
				}
			}
		});
		
		
		signupButton.setOnClickListener( new OnClickListener() {			
			@Override
			public void onClick(View v) {
		
				// Sign-up needs a username, an email and a password of at least 6 characters. For
				// example, "abc12" is non-empty but has length 5, so it gets the length error and
				// no task starts.
				boolean allValuesApproved = true;
				
				if (profileUsernameEditText.getText().toString().length() == 0) {
					profileUsernameEditText.setError( TavMobileManager.getApplicationLanguage().equals("TR") ? "Boş bırakmayınız!" : "Don't leave it blank!" );
					allValuesApproved = false;
				} else {
					profileUsernameEditText.setError(null);
				}
				
				if (profileEmailAddressEditText.getText().toString().length() == 0) {
					profileEmailAddressEditText.setError( TavMobileManager.getApplicationLanguage().equals("TR") ? "Boş bırakmayınız!" : "Don't leave it blank!" );
					allValuesApproved = false;
				} else {
					profileEmailAddressEditText.setError(null);
				}
				
				if (profilePasswordEditText.getText().toString().length() == 0) {
					profilePasswordEditText.setError( TavMobileManager.getApplicationLanguage().equals("TR") ? "Boş bırakmayınız!" : "Don't leave it blank!" );
					allValuesApproved = false;
				} else if( profilePasswordEditText.getText().toString().length() < 6 ) {
					profilePasswordEditText.setError( TavMobileManager.getApplicationLanguage().equals("TR") ? "Şifre en az 6 karakter içermelidir!" : "The password must be at least 6 characters!" );
					allValuesApproved = false;
				}
				else
				{
					profilePasswordEditText.setError(null);
				}
							
								
				if( allValuesApproved )
				{
					TavMobileManager.closeKeyboard(getActivity(), signInPasswordEditText.getWindowToken() );				
					// The false flag and empty id mark a regular account; the picture is whatever
					// a pick left in newAccountProfilePicture, possibly empty.
					CreateAnAccountHttpTask task =  new CreateAnAccountHttpTask( currentActivity, false, "", profileUsernameEditText.getText().toString(),profileEmailAddressEditText.getText().toString(), profilePasswordEditText.getText().toString(), newAccountProfilePicture );				
					task.setCurrentActivity(currentActivity);
					task.setIsFlightInfoParser(false);
					task.setIsXMLParser(false);
					task.start(currentActivity, taskObserver, true, getString(R.string.loading), "", false);
				}
			}
		});
		
		signInLinkTextView = (TextView) v.findViewById(R.id.signInLinkTextView);
		signInLinkTextView.setTextColor( TavMobileManager.getSelectedAirport().getRGBCode());

		joinTAVMobileTextView = (TextView) v.findViewById(R.id.joinTAVMobileTextView);
		joinTAVMobileTextView.setTextColor( TavMobileManager.getSelectedAirport().getRGBCode());
		joinTAVMobileTextView.setText( TavMobileManager.getApplicationLanguage().equals("TR") ? "Hesap Oluştur" : "Join TAV Mobile"  );

		
		TextView alreadyHaveAnAccountTextView = (TextView) v.findViewById(R.id.alreadyHaveAnAccountTextView);		
		alreadyHaveAnAccountTextView.setText( TavMobileManager.getApplicationLanguage().equals("TR") ? "Hesabınız zaten varmı?" : "Already have an account?"  );
		signInLinkTextView.setText( TavMobileManager.getApplicationLanguage().equals("TR") ? "Giriş Yapın" : "Sign In");
		
		profileUsernameEditText.setHint( TavMobileManager.getApplicationLanguage().equals("TR") ? "Kullanıcı adı girin" : "Enter Username");
		profileEmailAddressEditText.setHint( TavMobileManager.getApplicationLanguage().equals("TR") ? "Email girin" : "Enter Email" );
		profilePasswordEditText.setHint( TavMobileManager.getApplicationLanguage().equals("TR") ? "Şifre girin" : "Enter Password");
		signupButton.setText( TavMobileManager.getApplicationLanguage().equals("TR") ? "Üye ol" : "Sign Up" );
		
			
		alreadyHaveAnAccountLinearLayout = (LinearLayout) v.findViewById(R.id.alreadyHaveAnAccountLinearLayout);				

		// Goes back to the sign-in screen with the reverse slide.
		alreadyHaveAnAccountLinearLayout.setOnClickListener( new OnClickListener() {			
			@Override
			public void onClick(View v) {
				viewFlipper.setInAnimation(AnimationUtils.loadAnimation(currentActivity, R.anim.in_from_left));
				viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(currentActivity, R.anim.out_to_right));
				viewFlipper.showPrevious();
			}
		});
		
				
		addprofilePictureImageView = (CircleImageView) v.findViewById(R.id.addprofilePictureImageView);
		
		addprofilePictureImageView.setOnClickListener( new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				cameraOrGalleryChooserDialog();
				
			}
		});
	
		return v;
	}
	
	/**
	 * Shows the camera or gallery chooser on currentFragmentManager, built from this fragment, and
	 * relies on setSupportFragmentManager having been called.
	 */
	public void cameraOrGalleryChooserDialog()
	{	
				
		CustomBottomCameraDialog dialog = CustomBottomCameraDialog.getInstance( this );		
		dialog.show( currentFragmentManager, "Custom Bottom Camera Dialog");		
	}
	
	/**
	 * Logs the current user out on the server using their id and auth token. onTaskFinished
	 * handles the result and, on success, also passes it to the host activity.
	 */
	public void logoutCurrentUser()
	{
		LogoutHttpTask task =  new LogoutHttpTask( currentActivity, TavMobileManager.getCurrentUser().getUserID(), TavMobileManager.getCurrentUser().getAuthToken() );
		task.setCurrentActivity(currentActivity);
		task.setIsFlightInfoParser(false);
		task.setIsXMLParser(false);
		task.start(currentActivity, taskObserver, true, getString(R.string.loading), "", false);
	}
	
	@Override
	public void onResume() {
	
		super.onResume();
		isResumed = true;
	}
	@Override
	public void onPause() {
	
		super.onPause();
		isResumed = false;
	}
	
	/**
	 * Stopping the tracker keeps it from calling back into a destroyed fragment.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		accessTokenTracker.stopTracking();
	}
		
	/**
	 * Dispatches on the result code; a code not listed here does nothing. Each failure branch
	 * casts the task to the type that produces that code and shows the server's message. Success
	 * branches update MainActivity's static header views and dismiss with state loss allowed, so a
	 * result arriving after state was saved does not throw.
	 */
	@Override
	public void onTaskFinished(Task task, int resultCode) {
		Log.e("taskResult",""+resultCode);

		if( resultCode == TavMobileManager.TAV_MOBILE_SIGN_IN_ACCOUNT_SUCCESS_CODE || resultCode == TavMobileManager.TAV_MOBILE_CREATE_AN_ACCOUNT_SUCCESS_CODE )
		{			
			MainActivity.personalNameTextView.setText(TavMobileManager.getCurrentUser().getUsername() );			
			
			if( TavMobileManager.getCurrentUser().getProfilePicture().length() > 4 )
			{
				Picasso.with(currentActivity).load( TavMobileManager.getCurrentUser().getProfilePicture() ).placeholder(R.drawable.profile_picture).into(MainActivity.personalImageView);
			}
			
			dismissAllowingStateLoss();	
			
			// The public flag is pushed to TavMobileManager only when it is true; a non-public
			// user leaves the stored flag as it was.
			if( TavMobileManager.getCurrentUser().getIsPublic() )
			{
				TavMobileManager.setProfileIsPublic( TavMobileManager.getCurrentUser().getIsPublic() );
				MainActivity.showPersonalProfileButton.setState();
			}
		}
		else if( resultCode == TavMobileManager.TAV_MOBILE_LOGOUT_SUCCESS_CODE )
		{
			// Resets the header to its logged-out text and default picture before the dialog
			// closes.
			MainActivity.personalNameTextView.setText(  TavMobileManager.getApplicationLanguage().equals("TR") ? "Giriş yapmak için tıklayın" : "Click to logged in TAV Mobile" );
			Picasso.with(currentActivity).load( R.drawable.profile_picture ).placeholder(R.drawable.profile_picture).into(MainActivity.personalImageView);
			
			dismissAllowingStateLoss();	
			MainActivity.showPersonalProfileButton.setState();
			// The activity's own logout answer: its toast and the stop of beacon monitoring.
			((TaskObserver) currentActivity).onTaskFinished(task, resultCode);
		}
		else if( resultCode == TavMobileManager.TAV_MOBILE_CREATE_AN_ACCOUNT_FAILED_CODE )
		{
			CreateAnAccountHttpTask createAnAccountHttpTask = ((CreateAnAccountHttpTask)task);
			TavMobileResult result = createAnAccountHttpTask.getTavMobileResult();
			
			TavMobileManager.displaytoastmessage(currentActivity, result.getResultMessage(), true);
		}
		else if( resultCode == TavMobileManager.TAV_MOBILE_LOGOUT_FAILED_CODE )
		{
			LogoutHttpTask logoutHttpTask = ((LogoutHttpTask)task);
			TavMobileResult result = logoutHttpTask.getTavMobileResult();
			
			TavMobileManager.displaytoastmessage(currentActivity, result.getResultMessage(), true);	}
		else if( resultCode == TavMobileManager.TAV_MOBILE_SIGN_IN_ACCOUNT_FAILED_CODE )
		{
			SignInHttpTask signInHttpTask = ((SignInHttpTask)task);
			TavMobileResult result = signInHttpTask.getTavMobileResult();
			
			TavMobileManager.displaytoastmessage(currentActivity, result.getResultMessage(), true);			
		}
		else if( resultCode == TavMobileManager.TAV_MOBILE_UPDATE_ACCOUNT_SUCCESS_CODE )
		{
			MainActivity.personalNameTextView.setText(TavMobileManager.getCurrentUser().getUsername() );			
			
			if( TavMobileManager.getCurrentUser().getProfilePicture().length() > 4 )
			{
				Picasso.with(currentActivity).load( TavMobileManager.getCurrentUser().getProfilePicture() ).placeholder(R.drawable.profile_picture).into(MainActivity.personalImageView);
			}
			
			dismissAllowingStateLoss();	
			
			UpdateAccountHttpTask updateAccountHttpTask = ((UpdateAccountHttpTask)task);
			TavMobileResult result = updateAccountHttpTask.getTavMobileResult();
			
			TavMobileManager.displaytoastmessage(currentActivity, result.getResultMessage(), true);	
		}
		else if( resultCode == TavMobileManager.TAV_MOBILE_UPDATE_ACCOUNT_FAILED_CODE )
		{
			UpdateAccountHttpTask updateAccountHttpTask = ((UpdateAccountHttpTask)task);
			TavMobileResult result = updateAccountHttpTask.getTavMobileResult();
			
			TavMobileManager.displaytoastmessage(currentActivity, result.getResultMessage(), true);
		}
	}

	/**
	 * Rotates the whole bitmap about its origin with filtering on. A 100x50 bitmap turned by 90
	 * degrees comes back as 50x100.
	 */
	public static Bitmap rotateImage(Bitmap src, float degree) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }
	
	/**
	 * Shows the photo taken with the camera in the current profile picture view.
	 **/
	public void setPhoto( File photo)
	{
		// The null checks cover a photo arriving before the matching view has been looked up.
		if( isEdit )
		{
			if( defaultprofilePictureImageView != null )
			{
				defaultprofilePictureImageView.setImageDrawable( getResizedAndRotatedImage( photo ) );
			}
		}
		else
		{
			if( addprofilePictureImageView != null )
			{
				addprofilePictureImageView.setImageDrawable( getResizedAndRotatedImage( photo ) );
			}
		}
	}
	
	/**
	 * Decodes CustomBottomCameraDialog.path, not the passed file, while the passed file's path
	 * drives the orientation fix. inSampleSize 4 cuts each side by four, so a 4000x3000 photo
	 * decodes as 1000x750. Any exception gives null, which clears the target view.
	 */
	private BitmapDrawable getResizedAndRotatedImage( File photo )
	{
		try{
            BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
            bitmapOptions.inSampleSize = 4; //Sample size'i 4 olarak matris boyutunu 4'e bölüyoruz. bunu degistirerek alacagimiz resmin boyutunu degistirebiliriz oranli olarak.
            Bitmap originalBitmap = BitmapFactory.decodeFile(CustomBottomCameraDialog.path , bitmapOptions);
            
            Bitmap rotatedBitmap = TavMobileManager.modifyOrientation(originalBitmap, photo.getAbsolutePath() );	
            
            int originalBitmapWidth = rotatedBitmap.getWidth();
            int originalBitmapHeight = rotatedBitmap.getHeight();
            int screenWidth = currentActivity.getWindowManager().getDefaultDisplay().getWidth();
            
            return new BitmapDrawable(rotatedBitmap);
        }catch(Exception e){}

		return null;
	}

	/**
	 * Uses the external image store when external storage is mounted and the internal one
	 * otherwise.
	 */
	private Uri getUri() {
		
		String state = Environment.getExternalStorageState();
		if(!state.equalsIgnoreCase(Environment.MEDIA_MOUNTED))
			return  MediaStore.Images.Media.INTERNAL_CONTENT_URI;

		return MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

	}
	
	/**
	 * On KitKat and later it takes the document id after the colon in the URI's last segment, for
	 * example "image:42" gives "42", and looks up that _ID's file path in MediaStore. Earlier
	 * versions query the URI directly. A missing row or cursor returns null.
	 */
	@SuppressLint("NewApi")
	public String getAbsolutePath(Uri uri) {   	

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			String id = uri.getLastPathSegment().split(":")[1];
			final String[] imageColumns = {MediaStore.Images.Media.DATA };
			final String imageOrderBy = null;
			Cursor imageCursor = currentActivity.getContentResolver().query(getUri(), imageColumns, MediaStore.Images.Media._ID + "=?", new String[]{ id }, imageOrderBy);
			if (imageCursor.moveToFirst()) {	    
				return imageCursor.getString(imageCursor.getColumnIndex(MediaStore.Images.Media.DATA));
			}else{
				return null;
			}		
		}else{
			String[] projection = { MediaStore.Images.Media.DATA };
			Cursor cursor = currentActivity.getContentResolver().query(uri, projection, null, null, null);
			if(cursor!=null){
				int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				cursor.moveToFirst();
				return cursor.getString(column_index);
			}
			else return null;
		}

	}  
	
	/**
	 * The Facebook callback manager sees every result first; the camera and gallery branches then
	 * act only on their own request codes.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		callbackManager.onActivityResult(requestCode, resultCode, data);
		Bitmap bitmap = null;
		switch( requestCode ) {		
			case PICK_FROM_CAMERA:
				// The view gets the 4x-sampled preview through setPhoto, but the upload uses this
				// full-size decode, rotated and compressed to JPEG at quality 90 before Base64
				// encoding.
				if( resultCode == Activity.RESULT_OK){		
					try{
						File file = new File( CustomBottomCameraDialog.path );
						
						// If the camera wrote no file, nothing changes and
						// newAccountProfilePicture keeps its previous value.
						if( file.exists() )
						{
							setPhoto( file );
							bitmap = BitmapFactory.decodeFile(CustomBottomCameraDialog.path);
							bitmap = TavMobileManager.modifyOrientation(bitmap, file.getAbsolutePath());							
							
							ByteArrayOutputStream bao = new ByteArrayOutputStream();
							bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bao);
							byte [] ba = bao.toByteArray();
							newAccountProfilePicture = HttpRequest.Base64.encodeBytes(ba);
						}
					}
					catch( Exception e )
					{
						e.printStackTrace();
					}
				}
				break;
			case PICK_FROM_GALLARY:
			if( resultCode == Activity.RESULT_OK){
				// A cancelled or empty gallery pick leaves the current picture untouched.
				if( data == null )
				{
					break;
				}	
				
				try {
					Uri selectedImage = data.getData();
					
					String filePath = selectedImage.toString();
					if( filePath.startsWith("content://") )
					{
						filePath = TavMobileManager.getRealPathFromUri( currentActivity, selectedImage);
					}
					else
					{
						filePath = selectedImage.toString();
					}

					filePath = filePath.replace("file:/", "");
					filePath = filePath.replace("%20", " ");
					File imageFile = new File( filePath  );
				
					Bitmap tempBitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
					tempBitmap = TavMobileManager.modifyOrientation( tempBitmap, imageFile.getAbsolutePath() );
					
					// The picked image goes to the edit screen's view or the sign-up screen's view
					// according to isEdit, as in setPhoto.
					if( isEdit )
					{
						Log.e("getAbsolutePath()",imageFile.getAbsolutePath());
						defaultprofilePictureImageView.setImageBitmap( tempBitmap );
					}
					else
					{
						
						addprofilePictureImageView.setImageBitmap( tempBitmap );
					}

					// The same JPEG at quality 90 with Base64 encoding as the camera path, so
					// create and update tasks get one format from either source.
					ByteArrayOutputStream bao = new ByteArrayOutputStream();
					tempBitmap.compress(Bitmap.CompressFormat.JPEG, 90, bao);
					byte [] ba = bao.toByteArray();
					newAccountProfilePicture = HttpRequest.Base64.encodeBytes(ba);	
					
					data.getData();
				}
				catch( Exception e )
				{
					Log.e("exception", e.getMessage());
				}
			}
		break;	
		}
	}
	
	

}
