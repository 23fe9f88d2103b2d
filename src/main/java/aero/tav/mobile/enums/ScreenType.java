/*
 * Enumerates screen kinds; with no stored codes, the only number per constant is ordinal(), which
 * reordering changes.
 */
package aero.tav.mobile.enums;

public enum ScreenType {
    screenTypeStaticPage,
    screenTypeFlightInfoPage,
    screenTypeSettingsPage,
    screenTypeCurrencyPage,
    screenTypeMapPage,
    screenTypeReminderPage,
    screenTypeCarParkStatusPage,
    screenTypeCarParkCalculatorPage,
    screenTypeAugmentedRealityPage,
    screenTypeFlightTrackPage,
    screenTypeTranslatorPage,
    screenTypeOthersPage;
}
