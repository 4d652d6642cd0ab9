package com.weltarel.openplatform.sdk.model.message;

import java.io.Serializable;

import net.sf.json.JSONObject;

/**
 * Represents a text message sent by Weltarel API to be distributed to
 * all users having realtime callbacks enabled on their channel.
 * 
 *
 */
public class TextMessage extends Message implements Serializable {

	private static final long serialVersionUID = -8243563986754647856L;

	private String mText;
	
	protected TextMessage(String messageId, 
			long timestamp, 
			String sender, 
			String room, 
			String owner, 
			String recipient,
			JSONObject customData) {

		super(messageId, timestamp, MessageType.TEXT, sender, room, owner, recipient, customData);
	}

	@Override
	protected void instantiateCustomData(JSONObject customData) {
	
		if( customData != null ) {
			
			// The text lives under body; a missing key throws rather than leaving mText null.
			mText = customData.getString("body");
		}
	}	
	
	@Override
	protected JSONObject customDataToJSON() {
		
		JSONObject dataObj = new JSONObject();
		
		// Writes the same body key that instantiateCustomData reads, so the data round-trips.
		dataObj.accumulate("body", mText);
		
		return dataObj;
	}

	/**
	 * Gets the text of the message.
	 * 
	 * @return	The text included in the message.
	 */
	public String getText() {
		
		return mText;
	}
}
