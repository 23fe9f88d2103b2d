/*
 * Carries one result message; GetFlightHistoriesHttpTask fills it from errorMessage when a request
 * fails.
 */
package aero.tav.mobile.models;

public class TavMobileResult {

	private String resultMessage;

	public String getResultMessage() {
		return resultMessage;
	}

	public void setResultMessage(String resultMessage) {
		this.resultMessage = resultMessage;
	}
}
