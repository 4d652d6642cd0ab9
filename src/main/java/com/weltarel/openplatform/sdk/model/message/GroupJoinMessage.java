package com.weltarel.openplatform.sdk.model.message;

import java.io.Serializable;

import net.sf.json.JSONObject;

/**
 * Represents a group join message sent by Weltarel API to be distributed to
 * all users having realtime callbacks enabled on their channel.
 * 
 *
 */
public class GroupJoinMessage extends Message implements Serializable {

	private static final long serialVersionUID = -3447351388428168942L;
	
	private NewUserGroupInfo mGroupInfo;
	
	protected GroupJoinMessage(String messageId, 
			long timestamp, 
			String sender, 
			String room, 
			String owner, 
			String recipient,
			JSONObject customData) {
		
		super(messageId, timestamp, MessageType.GROUP_JOIN, sender, room, owner, recipient, customData);
	}
	
	@Override
	protected void instantiateCustomData(JSONObject customData) {
		
		if( customData != null ) {
			
			// The whole data block is handed to NewUserGroupInfo. Without a data block, mGroupInfo
			// stays null.
			mGroupInfo = new NewUserGroupInfo(customData);
		}
	}
	
	@Override
	protected JSONObject customDataToJSON() {
		
		// Needs mGroupInfo to be set, which happens only when the message came with a data block.
		return mGroupInfo.toJson();
	}
	
	/**
	 * Gets details about the user newly added to the group.
	 * 
	 * @return	The details about the new user.
	 */
	public NewUserGroupInfo getGroupInfo() {
		
		return mGroupInfo;
	}
}
