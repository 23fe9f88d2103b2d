/*
 * Maps campaign kinds to and from integer codes and lowercase names, and both lookups return null
 * when nothing matches.
 */
package aero.tav.mobile.enums;

public enum BeaconCampaignType {
    URL(0),
    COUPON(1),
    CUSTOM(2);

    private int campaignType;
    BeaconCampaignType(int campaignType){
        this.campaignType = campaignType;
    }

    public int getCode(){
        return this.campaignType;
    }
    /**
     * Reverses getCode: 0, 1 and 2 give URL, COUPON and CUSTOM.
     */
    public static BeaconCampaignType fromInteger(int x) {
        switch(x) {
            case 0:
                return URL;
            case 1:
                return COUPON;
            case 2:
                return CUSTOM;
            default:
                return null;
        }
    }

    /**
     * Matching is case-sensitive, so "URL" gives null, and a null argument throws
     * NullPointerException from the String switch.
     */
    public static BeaconCampaignType fromString(String campaignType) {
        switch(campaignType){
            case "url":
                return URL;
            case "coupon":
                return COUPON;
            case "custom":
                return CUSTOM;
            default:
                return null;
        }
    }
}
