package com.weltarel.openplatform.sdk.model.message;

import java.io.Serializable;

import net.sf.json.JSONObject;

/**
 * Represents a location message sent by Weltarel API to be distributed to
 * all users having realtime callbacks enabled on their channel.
 * 
 *
 */
public class LocationMessage extends Message implements Serializable {

	private static final long serialVersionUID = -4148882889210949127L;
	
	private double mGeoLat;
	private double mGeoLon;
	private String mGeoDescription;
	
	protected LocationMessage(String messageId, 
			long timestamp, 
			String sender, 
			String room, 
			String owner, 
			String recipient,
			JSONObject customData) {
		
		super(messageId, timestamp, MessageType.LOCATION, sender, room, owner, recipient, customData);
	}
	
	@Override
	protected void instantiateCustomData(JSONObject customData) {
		
		if( customData != null ) {
			
			// geo_lat and geo_lon must be numbers. Without a data block, both stay 0.0, which
			// cannot be told apart from a real point at latitude 0, longitude 0.
			mGeoLat = customData.getDouble("geo_lat");
			mGeoLon = customData.getDouble("geo_lon");
			// The description must be present whenever a data block is given.
			mGeoDescription = customData.getString("geo_description");
		}
	}
	
	@Override
	protected JSONObject customDataToJSON() {
		
		JSONObject dataObj = new JSONObject();
		
		// Written back under the same keys that were read, so the data shape is kept.
		dataObj.accumulate("geo_lat", mGeoLat);
		dataObj.accumulate("geo_lon", mGeoLon);
		dataObj.accumulate("geo_description", mGeoDescription);
		
		return dataObj;
	}
	
	/**
	 * Gets the latitude of the location.
	 * 
	 * @return	The latitude of the location.
	 */
	public double getGeoLat() {
		
		return mGeoLat;
	}
	
	/**
	 * Gets the longitude of the location.
	 * 
	 * @return	The longitude of the location.
	 */
	public double getGeoLon() {
		
		return mGeoLon;
	}
	
	/**
	 * Gets the description of the location.
	 * 
	 * @return	The description of the location.
	 */
	public String getGeoDescription() {
		
		return mGeoDescription;
	}
}
