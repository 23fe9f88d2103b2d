/*
 * Holds four guide-video URLs, one for each combination of device form (phone or tablet) and
 * language (Turkish or English). It only stores them; choosing which URL to play is left to the
 * caller.
 */
package aero.tav.mobile.models;

public class GuideVideo {

	/**
	 * All four URLs are plain Strings and stay null until they are set; no URL checking is done.
	 */
	private String videoUrlForAndroidTabletTR, videoUrlForAndroidPhoneTR,
			videoUrlForAndroidTabletEN, videoUrlForAndroidPhoneEN;

	public String getVideoUrlForAndroidPhoneTR() {
		return videoUrlForAndroidPhoneTR;
	}

	public void setVideoUrlForAndroidPhoneTR(String videoUrlForAndroidPhoneTR) {
		this.videoUrlForAndroidPhoneTR = videoUrlForAndroidPhoneTR;
	}

	public String getVideoUrlForAndroidPhoneEN() {
		return videoUrlForAndroidPhoneEN;
	}

	public void setVideoUrlForAndroidPhoneEN(String videoUrlForAndroidPhoneEN) {
		this.videoUrlForAndroidPhoneEN = videoUrlForAndroidPhoneEN;
	}

	public String getVideoUrlForAndroidTabletTR() {
		return videoUrlForAndroidTabletTR;
	}

	public void setVideoUrlForAndroidTabletTR(String videoUrlForAndroidTabletTR) {
		this.videoUrlForAndroidTabletTR = videoUrlForAndroidTabletTR;
	}

	public String getVideoUrlForAndroidTabletEN() {
		return videoUrlForAndroidTabletEN;
	}

	public void setVideoUrlForAndroidTabletEN(String videoUrlForAndroidTabletEN) {
		this.videoUrlForAndroidTabletEN = videoUrlForAndroidTabletEN;
	}

}
