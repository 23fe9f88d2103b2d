/*
 * Names three call kinds with fixed codes 0 to 2; fromInteger reverses getCode and returns null
 * for any other code.
 */
package aero.tav.mobile.enums;

public enum CallType {
    NOTIFICATION(0),
    ACTIVITY_OPEN(1),
    ALERT_ADDED(2);


    private int code;
    CallType(int code) {
        this.code = code;
    }
    public int getCode(){
        return this.code;
    }

    public static CallType fromInteger(int x) {
        switch(x) {
            case 0:
                return NOTIFICATION;
            case 1:
                return ACTIVITY_OPEN;
            case 2:
                return ALERT_ADDED;
            default:
                return null;
        }
    }
}
