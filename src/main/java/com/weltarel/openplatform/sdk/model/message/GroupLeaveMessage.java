package com.weltarel.openplatform.sdk.model.message;

import java.io.Serializable;

import net.sf.json.JSONObject;

/**
 * Represents a group leave message sent by Weltarel API to be distributed to
 * all users having realtime callbacks enabled on their channel.
 * 
 *
 */
public class GroupLeaveMessage extends Message implements Serializable {

	private static final long serialVersionUID = -3391399024619370083L;
	
	protected GroupLeaveMessage(String messageId, 
			long timestamp, 
			String sender, 
			String room, 
			String owner, 
			String recipient,
			JSONObject customData) {
		
		super(messageId, timestamp, MessageType.GROUP_LEAVE, sender, room, owner, recipient, customData);
	}
	
	/**
	 * Whatever the data block holds is ignored.
	 */
	@Override
	protected void instantiateCustomData(JSONObject customData) {
		
		// The data block of this kind carries nothing.
	}
	
	@Override
	protected JSONObject customDataToJSON() {
		
		// A fresh empty object each time, so the data in toJson is always {}.
		return new JSONObject();
	}
}
