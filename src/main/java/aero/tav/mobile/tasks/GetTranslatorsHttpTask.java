/*
 * Downloads a fixed translator JSON document and turns it into one Translator per entry of its
 * "languages" array. Each Translator holds every category, and each category holds the labels
 * whose categoryId matches it, with the text taken from keys suffixed by that language's code.
 * HttpTask.perform calls createHttpUriRequest first and then processResponseBody. Only a 200
 * response builds the list and hands it to TavMobileManager.setTranslators. The HTTP status is
 * returned unchanged.
 */
package aero.tav.mobile.tasks;

import aero.tav.mobile.TavMobileManager;
import aero.tav.mobile.models.Label;
import aero.tav.mobile.models.TavMobileResult;
import aero.tav.mobile.models.Translator;
import aero.tav.mobile.models.TranslatorCategory;

import android.app.Activity;

import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.client.methods.HttpGet;
import org.json.JSONArray;
import org.json.JSONObject;

public class GetTranslatorsHttpTask extends HttpTask {

	private Activity currentactivity;
	private TavMobileResult tavMobileResult;

	/**
	 * Accumulates per instance and is never cleared, so a fresh task starts with an empty list.
	 */
	private ArrayList<Translator> currentTranslators = new ArrayList<Translator>();
	
	public GetTranslatorsHttpTask(Activity currentactivity) {

		this.currentactivity = currentactivity;
		
	}

	@Override
	public HttpGet createHttpUriRequest() {
		
		return new HttpGet("http://translator-host.example/MobileWebservice/translator.json");
	
	}

	@Override
	public int processResponseBody(InputStream in, int httpStatusCode)
			throws Exception {

		// Parsing happens before the status check and yields null for a body that is not a JSON
		// object; on a 200 that null makes getJSONArray throw, which perform turns into
		// TASK_RESULT_FAILED.
		JSONObject jsonObject = parseJsonFromInputStream(in);
		
		JSONArray jsonLanguages, jsonCategories, jsonLabels;
		JSONObject jsonTranslatorObject;
		
		Translator currentTranslator;
		ArrayList<TranslatorCategory> currentCategories;
		TranslatorCategory currentCategory;
 
		ArrayList<Label> currentLabels;
		Label currentLabel;
		
		if (httpStatusCode == 200) {
			
			jsonLanguages = jsonObject.getJSONArray("languages");	
			jsonCategories = jsonObject.getJSONArray("categories");
			jsonLabels = jsonObject.getJSONArray("labels");

			// Nested loops of languages × categories × labels: every label is scanned once for
			// each category of each language.
			for (int languageCount = 0; languageCount < jsonLanguages.length(); languageCount++) {

				jsonTranslatorObject = jsonLanguages.getJSONObject(languageCount);
				
				currentTranslator = new Translator();
				
				currentTranslator.setLanguage(jsonTranslatorObject.getString("name"));
				
				currentTranslator.setLanguageCode(jsonTranslatorObject.getString("code"));
				
				currentCategories = new ArrayList<TranslatorCategory>();
				
				// Add Categories
				for (int categoryCount = 0; categoryCount < jsonCategories.length(); categoryCount++) {

					jsonTranslatorObject = jsonCategories.getJSONObject(categoryCount);
					
					currentCategory = new TranslatorCategory();
					
					// The category's display name comes from a key built from the language code,
					// e.g. code "EN" reads "nameEN"; a missing key throws a JSONException and
					// fails the whole task.
					currentCategory.setCategoryName(jsonTranslatorObject.getString("name" + jsonLanguages.getJSONObject(languageCount).getString("code")));
					currentCategory.setCategoryID(jsonTranslatorObject.getString("categoryId"));
					
					currentLabels = new ArrayList<Label>();
					
					// Add Labels
					for (int labelCount = 0; labelCount < jsonLabels.length(); labelCount++) {

						jsonTranslatorObject = jsonLabels.getJSONObject(labelCount);
						
						// Labels are matched to categories by exact string equality of their
						// categoryId values.
						if (jsonTranslatorObject.getString("categoryId").equals(currentCategory.getCategoryID())) {
							currentLabel = new Label();
							// Same per-language key scheme as categories, e.g. code "TR" reads
							// "labelTR".
							currentLabel.setName(jsonTranslatorObject.getString("label" + jsonLanguages.getJSONObject(languageCount).getString("code")));
							currentLabel.setLabelID(jsonTranslatorObject.getString("labelId"));
							currentLabels.add(currentLabel);
						}
						
					}

					currentCategory.setLabels(currentLabels);
					currentCategories.add(currentCategory);
					
				}
				
				currentTranslator.setTranslatorCategories(currentCategories);
				
				currentTranslators.add(currentTranslator);
				
			}
			
			
			// The manager's translator list is replaced only on a 200 response; any other status
			// leaves it untouched.
			TavMobileManager.setTranslators(currentTranslators);
		}
		
		// The raw HTTP status is returned rather than a task-specific code, so callers test for
		// 200.
		return httpStatusCode;
	}

	public TavMobileResult getTavMobileResult() {
		return tavMobileResult;
	}

}
