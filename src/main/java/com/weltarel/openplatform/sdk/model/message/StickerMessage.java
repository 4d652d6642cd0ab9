package com.weltarel.openplatform.sdk.model.message;

import java.io.Serializable;

import net.sf.json.JSONObject;

/**
 * Represents a sticker message sent by Weltarel API to be distributed to
 * all users having realtime callbacks enabled on their channel.
 * 
 *
 */
public class StickerMessage extends Message implements Serializable {

	private static final long serialVersionUID = 3302983667907473181L;
	
	private String mStickerId;
	private String mStickerUrl;
	
	protected StickerMessage(String messageId, 
			long timestamp, 
			String sender, 
			String room, 
			String owner, 
			String recipient,
			JSONObject customData) {
		
		super(messageId, timestamp, MessageType.STICKER, sender, room, owner, recipient, customData);
	}

	@Override
	protected void instantiateCustomData(JSONObject customData) {
		
		if( customData != null ) {
						
			mStickerId = customData.getString("id");
			// The sticker address is read from the uri key even though the field and getter call
			// it a Url.
			mStickerUrl = customData.getString("uri");			
		}
	}
	
	@Override
	protected JSONObject customDataToJSON() {
		
		JSONObject dataObj = new JSONObject();
		
		// Unlike the media messages, no type alias is written into the sticker data block.
		dataObj.accumulate("id", mStickerId);
		// The key is written back as uri so the output matches what instantiateCustomData reads.
		dataObj.accumulate("uri", mStickerUrl);
		
		return dataObj;
	}
	
	/**
	 * Gets the identifier of the sticker included in the message.
	 * 
	 * @return	The identifier associated with the sticker included in the 
	 * 			message.
	 */
	public String getStickerId() {
		
		return mStickerId;
	}
	
	/**
	 * Gets the Url of the sticker included in the message.
	 * 
	 * @return	The Url associated with the sticker included in the message.
	 */
	public String getStickerUrl() {
		
		return mStickerUrl;
	}
}
