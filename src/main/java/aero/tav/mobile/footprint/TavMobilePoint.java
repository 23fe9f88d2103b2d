/*
 * Immutable pair of integer coordinates, used as a polygon vertex or test point.
 */
package aero.tav.mobile.footprint;

public class TavMobilePoint {
    public final int x;
    public final int y;

    public TavMobilePoint(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
