package com.weltarel.openplatform.sdk.model.message;

import java.io.Serializable;

import net.sf.json.JSONObject;

/**
 * Represents a control message sent by Weltarel API to the channel of
 * a user having realtime callbacks enabled.
 * 
 *
 */
public class ControlMessage extends Message implements Serializable {

	private static final long serialVersionUID = 1194608630400416196L;
	
	private String mUserId;
	private JSONObject mData;
	
	protected ControlMessage(String messageId, 
			long timestamp, 
			String userId, 
			JSONObject customData) {
		
		// A control message carries user_id instead of sender, room, owner and recipient.
		super(messageId, timestamp, MessageType.CONTROL, null, null, null, null, customData);
		
		// mUserId is set only after super returns, so it is still null while instantiateCustomData
		// runs. Reading the data block must not depend on it.
		mUserId = userId;
	}
	
	@Override
	protected void instantiateCustomData(JSONObject customData) {
		
		// The data block is kept whole.
		mData = customData;
	}
	
	@Override
	protected JSONObject customDataToJSON() {
		
		return mData;
	}
	
	@Override
	public JSONObject toJson() {
		
		JSONObject jsonObj = super.toJson();
		
		// Added after the base fields, which for this kind write sender, owner and recipient as
		// null.
		jsonObj.accumulate("user_id", mUserId);
		
		return jsonObj;
	}
	
	/**
	 * Gets the unique identifier of the user the message is about.
	 * 
	 * @return	The unique identifier of the user.
	 */
	public String getUserId() {
		
		return mUserId;
	}
	
	/**
	 * Gets the data block of the message.
	 * 
	 * @return	The data block, as the callback carries it.
	 */
	public JSONObject getData() {
		
		return mData;
	}
}
