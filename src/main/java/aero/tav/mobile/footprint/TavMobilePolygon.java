/*
 * Built through Builder, which collects vertices and passes a copy to the private constructor;
 * contains then tests points against the outline.
 */
package aero.tav.mobile.footprint;

import java.util.ArrayList;
import java.util.List;

/**
 * A closed polygon given by its vertices in order; the last vertex joins the first.
 */
public class TavMobilePolygon {
    private final List<TavMobilePoint> vertices;

    private TavMobilePolygon(List<TavMobilePoint> vertices) {
        this.vertices = vertices;
    }

    public static Builder Builder() {
        return new Builder();
    }

    /**
     * Even-odd ray test: a horizontal ray from the point to the right crosses the outline an odd
     * number of times when the point lies inside. A polygon with fewer than 3 vertices contains
     * nothing.
     */
    public boolean contains(TavMobilePoint point) {
        int count = vertices.size();
        if (count < 3) {
            return false;
        }

        boolean inside = false;
        // j trails i by one, so each pass checks the edge from vertex j to vertex i, starting with
        // the closing edge from last to first.
        for (int i = 0, j = count - 1; i < count; j = i++) {
            TavMobilePoint a = vertices.get(i);
            TavMobilePoint b = vertices.get(j);
            // Only edges whose ends lie on opposite sides of the point's y count. Because the two
            // y values then differ, the division never divides by zero. Example: square
            // (0,0),(10,0),(10,10),(0,10) and point (5,5): the edges at x=0 and x=10 cross, only
            // x=10 lies to the right, so the result is inside.
            if ((a.y > point.y) != (b.y > point.y)) {
                double crossX = a.x + (double) (point.y - a.y) * (b.x - a.x) / (b.y - a.y);
                if (point.x < crossX) {
                    inside = !inside;
                }
            }
        }
        return inside;
    }

    public static class Builder {
        private final List<TavMobilePoint> vertices = new ArrayList<TavMobilePoint>();

        public Builder addVertex(TavMobilePoint point) {
            vertices.add(point);
            return this;
        }

        public TavMobilePolygon build() {
            // The copy lets the builder keep adding vertices without changing polygons it has
            // already built.
            return new TavMobilePolygon(new ArrayList<TavMobilePoint>(vertices));
        }
    }
}
