/*
 * Holds one beacon-triggered campaign: a numeric id, a name, a URL and its type. The getters and
 * setters store and return values unchanged.
 */
package aero.tav.mobile.models;

import aero.tav.mobile.enums.BeaconCampaignType;

public class BeaconCampaign {
	
	private long campaignId;
	private String campaingName;
	private String campaingUrl;
	/**
	 * The type comes from the BeaconCampaignType enum and stays null until it is set.
	 */
	private BeaconCampaignType beaconCampaignType;
	
	public long getCampaignId() {
		return campaignId;
	}
	public void setCampaignId(long campaignId) {
		this.campaignId = campaignId;
	}
	public BeaconCampaignType getBeaconCampaignType() {
		return beaconCampaignType;
	}
	public void setBeaconCampaignType(BeaconCampaignType beaconCampaignType) {
		this.beaconCampaignType = beaconCampaignType;
	}
	public String getCampaingName() {
		return campaingName;
	}
	public void setCampaingName(String campaingName) {
		this.campaingName = campaingName;
	}
	public String getCampaingUrl() {
		return campaingUrl;
	}
	public void setCampaingUrl(String campaingUrl) {
		this.campaingUrl = campaingUrl;
	}
	
	
}
