package com.weltarel.openplatform.sdk.model.message;

import java.io.Serializable;

import net.sf.json.JSONObject;

/**
 * Represents a group setting message sent by Weltarel API to be distributed to
 * all users having realtime callbacks enabled on their channel.
 * 
 *
 */
public class GroupSettingMessage extends Message implements Serializable {

	private static final long serialVersionUID = -1776651953833376997L;
	
	private JSONObject mSettings;
	
	protected GroupSettingMessage(String messageId, 
			long timestamp, 
			String sender, 
			String room, 
			String owner, 
			String recipient,
			JSONObject customData) {
		
		super(messageId, timestamp, MessageType.GROUP_SETTING, sender, room, owner, recipient, customData);
	}
	
	@Override
	protected void instantiateCustomData(JSONObject customData) {
		
		// The settings are kept whole, as the data block carries them.
		mSettings = customData;
	}
	
	@Override
	protected JSONObject customDataToJSON() {
		
		// The same object that was read is returned, not a copy.
		return mSettings;
	}
	
	/**
	 * Gets the settings of the group.
	 * 
	 * @return	The settings of the group, as the data block carries them.
	 */
	public JSONObject getSettings() {
		
		return mSettings;
	}
}
