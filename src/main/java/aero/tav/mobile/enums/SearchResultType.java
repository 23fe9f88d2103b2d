/*
 * Four search result categories, told apart by name only, without stored codes.
 */
package aero.tav.mobile.enums;

public enum SearchResultType {
    searchResultTypeStaticContent,
    searchResultTypeFlightInformationContent,
    searchResultTypeOtherContent,
    searchResultTypeToolsContent;
}
