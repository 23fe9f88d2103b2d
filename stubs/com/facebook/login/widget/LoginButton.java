// Stand-in for the Facebook login button (com.facebook.login.widget.LoginButton). No sign-in page and no network:
// a click answers the registered callback with success only when a test's own call has set both
// AccessToken.setCurrentAccessToken(...) and Profile.setCurrentProfile(...), and with cancel otherwise.
package com.facebook.login.widget;

import android.app.Fragment;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.Profile;
import com.facebook.login.LoginResult;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

public class LoginButton extends Button {

	private final Set<String> readPermissions = new LinkedHashSet<String>();
	private Fragment fragment;
	private FacebookCallback<LoginResult> callback;

	public LoginButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		super.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				logIn();
			}
		});
	}

	public void setReadPermissions(String... permissions) {
		readPermissions.clear();
		readPermissions.addAll(Arrays.asList(permissions));
	}

	public void setFragment(Fragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * Ignores the manager, which the SDK routes the login result through.
	 */
	public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
		this.callback = callback;
	}

	/**
	 * Answers at once from the current token and profile, where the SDK opens a login dialog.
	 */
	private void logIn() {
		if (callback == null) {
			return;
		}
		AccessToken accessToken = AccessToken.getCurrentAccessToken();
		if (accessToken != null && Profile.getCurrentProfile() != null) {
			callback.onSuccess(new LoginResult(accessToken));
		} else {
			callback.onCancel();
		}
	}
}
