/*
 * Adds a switch for whether a transformation may change text length.
 */
package aero.tav.mobile.components;

public interface TransformationMethodCompat2 extends TransformationMethodCompat {

    void setLengthChangesAllowed(boolean allowLengthChanges);
}
