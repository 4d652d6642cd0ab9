package com.weltarel.openplatform.sdk.model.message;

import java.io.Serializable;

import net.sf.json.JSONObject;

/**
 * Represents a group kick message sent by Weltarel API to be distributed to
 * all users having realtime callbacks enabled on their channel.
 * 
 *
 */
public class GroupKickMessage extends Message implements Serializable {

	private static final long serialVersionUID = -385446336648569584L;
	
	private String mKickedUser;
	
	protected GroupKickMessage(String messageId, 
			long timestamp, 
			String sender, 
			String room, 
			String owner, 
			String recipient,
			JSONObject customData) {
		
		super(messageId, timestamp, MessageType.GROUP_KICK, sender, room, owner, recipient, customData);
	}
	
	@Override
	protected void instantiateCustomData(JSONObject customData) {
		
		if( customData != null ) {
			
			// The kicked user's id sits nested, at data.kicked_user.id.
			JSONObject userObj = customData.getJSONObject("kicked_user");
			if( userObj != null ) {
				
				// Only the id of the kicked user is kept.
				mKickedUser = userObj.getString("id");
			}
		}
	}
	
	@Override
	protected JSONObject customDataToJSON() {
		
		// Written back in the same nested shape, {"kicked_user": {"id": ...}}, with a new object
		// per call.
		JSONObject dataObj = new JSONObject();
		JSONObject userObj = new JSONObject();
		
		userObj.accumulate("id", mKickedUser);
		dataObj.accumulate("kicked_user", userObj);
		
		return dataObj;
	}
	
	/**
	 * Gets the unique identifier of the user kicked from the group.
	 * 
	 * @return	The unique identifier of the kicked user.
	 */
	public String getKickedUser() {
		
		return mKickedUser;
	}
}
