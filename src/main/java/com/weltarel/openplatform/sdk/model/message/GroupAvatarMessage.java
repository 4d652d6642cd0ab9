package com.weltarel.openplatform.sdk.model.message;

import java.io.Serializable;

import net.sf.json.JSONObject;

/**
 * Represents a group avatar message sent by Weltarel API to be distributed to
 * all users having realtime callbacks enabled on their channel.
 * 
 *
 */
public class GroupAvatarMessage extends Message implements Serializable {

	private static final long serialVersionUID = -1166134523388842146L;
	
	private String mAvatarUrl;
	
	protected GroupAvatarMessage(String messageId, 
			long timestamp, 
			String sender, 
			String room, 
			String owner, 
			String recipient,
			JSONObject customData) {
		
		// The base constructor reads the data block before this constructor returns, so mAvatarUrl
		// must keep having no initializer.
		super(messageId, timestamp, MessageType.GROUP_AVATAR, sender, room, owner, recipient, customData);
	}
	
	@Override
	protected void instantiateCustomData(JSONObject customData) {
		
		if( customData != null ) {
			
			// Written back under the same avatar_url key, so a built message keeps the same data
			// shape. Without a data block, it stays null.
			mAvatarUrl = customData.getString("avatar_url");
		}
	}
	
	@Override
	protected JSONObject customDataToJSON() {
		
		JSONObject dataObj = new JSONObject();
		
		dataObj.accumulate("avatar_url", mAvatarUrl);
		
		return dataObj;
	}
	
	/**
	 * Gets the Url of the new avatar of the group.
	 * 
	 * @return	The Url of the group's avatar.
	 */
	public String getAvatarUrl() {
		
		return mAvatarUrl;
	}
}
