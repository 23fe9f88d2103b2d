/*
 * Holds one account: id, username, email, picture, auth token, the public and Facebook flags,
 * flight histories, campaigns, and total distance and duration. GetFlightHistoriesHttpTask posts
 * the userID and authToken and hands the returned account to TavMobileManager.parseCurrentUser.
 */
package aero.tav.mobile.models;

import java.util.ArrayList;

public class User {

	/**
	 * The boolean flags are read with getIsPublic and getIsFacebookAccount rather than isPublic();
	 * both read false until set.
	 */
	private boolean isPublic;
	private String username;
	private String profilePicture;
	private String authToken;
	/**
	 * userID is an int and reads 0 until set; the history request sends it as a quoted string.
	 */
	private int userID;
	private ArrayList<FlightHistory> flightHistories;
	private ArrayList<Campaign> campaigns;
	private boolean isFacebookAccount;
	private String email;
	/**
	 * Total distance and duration are kept as text, so no unit or number format is fixed here.
	 */
	private String totalDistance;
	private String totalDuration;

	public boolean getIsPublic() {
		return isPublic;
	}

	public void setIsPublic(boolean isPublic) {
		this.isPublic = isPublic;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getProfilePicture() {
		return profilePicture;
	}

	public void setProfilePicture(String profilePicture) {
		this.profilePicture = profilePicture;
	}

	public String getAuthToken() {
		return authToken;
	}

	public void setAuthToken(String authToken) {
		this.authToken = authToken;
	}

	public int getUserID() {
		return userID;
	}

	public void setUserID(int userID) {
		this.userID = userID;
	}

	public ArrayList<FlightHistory> getFlightHistories() {
		return flightHistories;
	}

	public void setFlightHistories(ArrayList<FlightHistory> flightHistories) {
		this.flightHistories = flightHistories;
	}

	public ArrayList<Campaign> getCampaigns() {
		return campaigns;
	}

	public void setCampaigns(ArrayList<Campaign> campaigns) {
		this.campaigns = campaigns;
	}

	public boolean getIsFacebookAccount() {
		return isFacebookAccount;
	}

	public void setIsFacebookAccount(boolean isFacebookAccount) {
		this.isFacebookAccount = isFacebookAccount;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setTotalDistance(String totalDistance) {
		this.totalDistance = totalDistance;
	}

	public void setTotalDuration(String totalDuration) {
		this.totalDuration = totalDuration;
	}
}
