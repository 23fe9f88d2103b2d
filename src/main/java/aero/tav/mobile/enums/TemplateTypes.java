/*
 * Six template kinds: three header sizes, full screen, event and image.
 */
package aero.tav.mobile.enums;

public enum TemplateTypes {
    SMALL_HEADER,
    MEDIUM_HEADER,
    LARGE_HEADER,
    FULL_SCREEN,
    EVENT,
    IMAGE;
}
