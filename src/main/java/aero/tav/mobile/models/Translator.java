/*
 * Groups one language, by name and by code, with its translator categories, each of which holds a
 * list of Label. setTranslatorCategories stores the given list itself, and the list reads null
 * until set.
 */
package aero.tav.mobile.models;

import java.util.ArrayList;

public class Translator {

	private String language;
	private String languageCode;
	private ArrayList<TranslatorCategory> translatorCategories;

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getLanguageCode() {
		return languageCode;
	}

	public void setLanguageCode(String languageCode) {
		this.languageCode = languageCode;
	}

	public ArrayList<TranslatorCategory> getTranslatorCategories() {
		return translatorCategories;
	}

	public void setTranslatorCategories(ArrayList<TranslatorCategory> translatorCategories) {
		this.translatorCategories = translatorCategories;
	}
}
