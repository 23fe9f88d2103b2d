/*
 * Collects one search answer: a SearchResultType, one list for each kind of hit (Flight,
 * SearchedPage, Others, SearchedTool) and a count.
 */
package aero.tav.mobile.models;

import aero.tav.mobile.enums.SearchResultType;

import java.util.ArrayList;

public class SearchResult {

	private SearchResultType searchResultType;
	private ArrayList<Flight> flights;
	private ArrayList<SearchedPage> pages;
	private ArrayList<Others> others;
	private ArrayList<SearchedTool> tools;
	/**
	 * count is set on its own; nothing ties it to the sizes of the four lists, and a list left
	 * unset reads null rather than empty.
	 */
	private int count;

	public SearchResultType getSearchResultType() {
		return searchResultType;
	}

	public void setSearchResultType(SearchResultType searchResultType) {
		this.searchResultType = searchResultType;
	}

	public ArrayList<Flight> getFlights() {
		return flights;
	}

	/**
	 * The list setters keep the caller's list itself, so later changes to that list show here.
	 */
	public void setFlights(ArrayList<Flight> flights) {
		this.flights = flights;
	}

	public ArrayList<SearchedPage> getPages() {
		return pages;
	}

	public void setPages(ArrayList<SearchedPage> pages) {
		this.pages = pages;
	}

	public ArrayList<Others> getOthers() {
		return others;
	}

	public void setOthers(ArrayList<Others> others) {
		this.others = others;
	}

	public ArrayList<SearchedTool> getTools() {
		return tools;
	}

	public void setTools(ArrayList<SearchedTool> tools) {
		this.tools = tools;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
