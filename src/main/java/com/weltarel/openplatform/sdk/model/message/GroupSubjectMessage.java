package com.weltarel.openplatform.sdk.model.message;

import java.io.Serializable;

import net.sf.json.JSONObject;

/**
 * Represents a group subject message sent by Weltarel API to be distributed to
 * all users having realtime callbacks enabled on their channel.
 * 
 *
 */
public class GroupSubjectMessage extends Message implements Serializable {

	private static final long serialVersionUID = -3414389293261273190L;
	
	private String mSubject;
	
	protected GroupSubjectMessage(String messageId, 
			long timestamp, 
			String sender, 
			String room, 
			String owner, 
			String recipient,
			JSONObject customData) {
		
		// The base constructor reads the data block before this constructor returns, so mSubject
		// must keep having no initializer.
		super(messageId, timestamp, MessageType.GROUP_SUBJECT, sender, room, owner, recipient, customData);
	}
	
	@Override
	protected void instantiateCustomData(JSONObject customData) {
		
		if( customData != null ) {
			
			// Written back under the same subject key. Without a data block, mSubject stays null.
			mSubject = customData.getString("subject");
		}
	}
	
	@Override
	protected JSONObject customDataToJSON() {
		
		JSONObject dataObj = new JSONObject();
		
		dataObj.accumulate("subject", mSubject);
		
		return dataObj;
	}
	
	/**
	 * Gets the new subject of the group.
	 * 
	 * @return	The subject of the group.
	 */
	public String getSubject() {
		
		return mSubject;
	}
}
