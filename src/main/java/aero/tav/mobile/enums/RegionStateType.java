/*
 * Two region states, IN and OUT, with codes 0 and 1; fromInteger maps a code back and returns null
 * for anything else.
 */
package aero.tav.mobile.enums;

public enum RegionStateType {
    IN(0),
    OUT(1);

    private int regionState;
    RegionStateType(int regionState) {
        this.regionState = regionState;
    }
    public int getRegionState(){
        return this.regionState;
    }

    public static RegionStateType fromInteger(int x) {
        switch(x) {
            case 0:
                return IN;
            case 1:
                return OUT;
            default:
                return null;
        }
    }

}
