/*
 * Holds content for a video screen as a TR and an EN variant, each with a list of text lines and a
 * Privacy object. The getters return the stored lists themselves, so a change made through one
 * holder is seen by every other holder.
 */
package aero.tav.mobile.models;

import java.util.ArrayList;

public class VideoText {
	private ArrayList<String>	videoTextsTR;
	private Privacy				privacyTextTR;
	private ArrayList<String>	videoTextsEN;
	private Privacy				privacyTextEN;

	public ArrayList<String> getVideoTextsTR() {
		return videoTextsTR;
	}

	public void setVideoTextsTR(ArrayList<String> videoTextsTR) {
		this.videoTextsTR = videoTextsTR;
	}

	public Privacy getPrivacyTextTR() {
		return privacyTextTR;
	}

	public void setPrivacyTextTR(Privacy privacyTextTR) {
		this.privacyTextTR = privacyTextTR;
	}

	public ArrayList<String> getVideoTextsEN() {
		return videoTextsEN;
	}

	public void setVideoTextsEN(ArrayList<String> videoTextsEN) {
		this.videoTextsEN = videoTextsEN;
	}

	public Privacy getPrivacyTextEN() {
		return privacyTextEN;
	}

	public void setPrivacyTextEN(Privacy privacyTextEN) {
		this.privacyTextEN = privacyTextEN;
	}
}
