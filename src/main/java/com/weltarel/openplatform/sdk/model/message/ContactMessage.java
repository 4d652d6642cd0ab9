package com.weltarel.openplatform.sdk.model.message;

import java.io.Serializable;

import net.sf.json.JSONObject;

/**
 * Represents a contact message sent by Weltarel API to be distributed to
 * all users having realtime callbacks enabled on their channel.
 * 
 *
 */
public class ContactMessage extends Message implements Serializable {

	private static final long serialVersionUID = 1617059478709394880L;
	
	private String mVCard;
	
	protected ContactMessage(String messageId, 
			long timestamp, 
			String sender, 
			String room, 
			String owner, 
			String recipient,
			JSONObject customData) {
		
		// The Message constructor calls instantiateCustomData, so mVCard is set before this body
		// would run; it must keep having no initializer.
		super(messageId, timestamp, MessageType.CONTACT, sender, room, owner, recipient, customData);
	}
	
	@Override
	protected void instantiateCustomData(JSONObject customData) {
		
		// Without a data block, mVCard stays null, and customDataToJSON then accumulates a null
		// vcard.
		if( customData != null ) {
			
			mVCard = customData.getString("vcard");
		}
	}
	
	@Override
	protected JSONObject customDataToJSON() {
		
		JSONObject dataObj = new JSONObject();
		
		dataObj.accumulate("vcard", mVCard);
		
		return dataObj;
	}
	
	/**
	 * Gets the vCard of the contact included in the message.
	 * 
	 * @return	The vCard describing the contact.
	 */
	public String getVCard() {
		
		return mVCard;
	}
}
