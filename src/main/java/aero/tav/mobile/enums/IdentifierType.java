/*
 * Lists three identifier kinds, UUID, major and minor, with no numeric codes.
 */
package aero.tav.mobile.enums;

public enum IdentifierType {
    IdentifierTypeUUID,
    IdentifierTypeMajor,
    IdentifierTypeMinor;
}
