// Stand-in for the Facebook LoginManager (com.facebook.login.LoginManager): keeps the chosen login behaviour;
// signing in happens through the stand-in LoginButton.
package com.facebook.login;

public class LoginManager {

	private static LoginManager instance;

	private LoginBehavior loginBehavior = LoginBehavior.NATIVE_WITH_FALLBACK;

	private LoginManager() {
	}

	public static synchronized LoginManager getInstance() {
		if (instance == null) {
			instance = new LoginManager();
		}
		return instance;
	}

	public LoginManager setLoginBehavior(LoginBehavior loginBehavior) {
		this.loginBehavior = loginBehavior;
		return this;
	}

	public LoginBehavior getLoginBehavior() {
		return loginBehavior;
	}
}
