/*
 * Fetches exchange rates, filters and formats them, and keeps them in a static list read through
 * getCurrentCurrencies. The rates sit in a "Currency" array under "Tarih_Date". Each usable entry
 * becomes a Currency whose name follows the application language and whose rates are cut to five
 * characters.
 */
package aero.tav.mobile.tasks;

import aero.tav.mobile.TavMobileManager;
import aero.tav.mobile.models.Currency;
import aero.tav.mobile.models.TavMobileResult;

import android.app.Activity;

import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.client.methods.HttpPost;
import org.json.JSONArray;
import org.json.JSONObject;

public class GetCurrencyHttpTask extends HttpTask {

	private TavMobileResult tavMobileResult;
	private Activity currentactivity;
	/**
	 * The list is static and reset by the constructor, so a new task empties what earlier tasks
	 * filled.
	 */
	private static ArrayList<Currency> currencyList;

	public GetCurrencyHttpTask(Activity activity) {
		this.currentactivity = activity;
		currencyList = new ArrayList<Currency>();

	}

	@Override
	public HttpPost createHttpUriRequest() {

		return new HttpPost(TavMobileManager.CURRENCY_URL_CALL);
	}

	@Override
	public int processResponseBody(InputStream inputStream, int responseCode)
			throws Exception {

		// Non-200 statuses are returned unchanged, and the list stays empty.
		int results = responseCode;
		JSONObject jsonResult = parseJsonFromInputStream(inputStream);

		if (responseCode == 200) {

			results = TavMobileManager.TAV_MOBILE_CURRENCY_SUCCESS_CODE;

			JSONObject currencyRoot = jsonResult.getJSONObject("Tarih_Date");
			JSONArray currencyArray = currencyRoot.getJSONArray("Currency");

			for (int i = 0; i < currencyArray.length(); i++) {
				JSONObject currencies = currencyArray.getJSONObject(i);

				// Entries without a CurrencyName are skipped instead of failing the whole parse.
				if(!currencies.has("CurrencyName"))
					continue;

				// Only names longer than three characters are kept. For example, "US DOLLAR"
				// passes, while a three-letter name is dropped.
				if (currencies.getString("CurrencyName").length() > 3) {
					String currencyName = currencies.getString("CurrencyName");
					// Repairs Turkish capitals that arrive as mis-decoded UTF-8
					String currencyTurkishName = currencies.getString(
							"Isim")
							.replaceAll("Ä°", "İ").replaceAll("\u00c3\u0087", "Ç")
							.replaceAll("\u00c3\u0096", "Ö");
					String forexBuying = currencies.getString("ForexBuying");
					String forexSelling = currencies
							.getString("ForexSelling");
					String currencyCode = currencies
							.getString("CurrencyCode");

					Currency currency = new Currency();
					// The "Isim" name is used only when the language is exactly "TR". Any other
					// language gets CurrencyName.
					currency.setCurrencyName(TavMobileManager
							.getApplicationLanguage().equals("TR") ? currencyTurkishName
							: currencyName);
					// Rates are cut to their first five characters, not rounded: "32.4567" becomes
					// "32.45", while "7.5" is kept as is.
					currency.setForexBuying(forexBuying.length() > 5 ? forexBuying
							.substring(0, 5) : forexBuying);
					currency.setForexSelling(forexSelling.length() > 5 ? forexSelling
							.substring(0, 5) : forexSelling);
					currency.setCurrencyCode(currencyCode);

					currencyList.add(currency);
				}
			}

		}

		return results;
	}

	public TavMobileResult getTavMobileResult() {
		return tavMobileResult;
	}

	public static ArrayList<Currency> getCurrentCurrencies() {
		return currencyList;
	}
}
