/*
 * Carries one flag, set only by the constructor, telling whether the new page has vertical
 * neighbors.
 */
package aero.tav.mobile.events;

public class PageChangedEvent {
    private boolean mHasVerticalNeighbors = true;

    public PageChangedEvent(boolean hasVerticalNeighbors) {
        mHasVerticalNeighbors = hasVerticalNeighbors;
    }

    public boolean hasVerticalNeighbors() {
        return mHasVerticalNeighbors;
    }
}
