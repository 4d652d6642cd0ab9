package com.weltarel.openplatform.sdk.model.message;

import java.io.Serializable;

import net.sf.json.JSONObject;

/**
 * Represents a group bye message sent by Weltarel API to be distributed to
 * all users having realtime callbacks enabled on their channel.
 * 
 *
 */
public class GroupByeMessage extends Message implements Serializable {

	private static final long serialVersionUID = -1498657116398447248L;
	
	protected GroupByeMessage(String messageId, 
			long timestamp, 
			String sender, 
			String room, 
			String owner, 
			String recipient,
			JSONObject customData) {
		
		super(messageId, timestamp, MessageType.GROUP_BYE, sender, room, owner, recipient, customData);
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
