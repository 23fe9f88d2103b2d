/*
 * Holds one currency's code, name, and forex buying and selling rates. The rates are kept as
 * strings, so callers must parse them before any arithmetic, and nothing checks the order of
 * buying and selling.
 */
package aero.tav.mobile.models;

public class Currency {

	private String forexBuying;
	private String currencyCode;
	private String currencyName;
	private String forexSelling;

	public String getForexBuying() {
		return forexBuying;
	}

	public void setForexBuying(String forexBuying) {
		this.forexBuying = forexBuying;
	}

	public String getCurrencyCode() {
		return currencyCode;
	}

	public void setCurrencyCode(String currencyCode) {
		this.currencyCode = currencyCode;
	}

	public String getCurrencyName() {
		return currencyName;
	}

	public void setCurrencyName(String currencyName) {
		this.currencyName = currencyName;
	}

	public String getForexSelling() {
		return forexSelling;
	}

	public void setForexSelling(String forexSelling) {
		this.forexSelling = forexSelling;
	}
}
