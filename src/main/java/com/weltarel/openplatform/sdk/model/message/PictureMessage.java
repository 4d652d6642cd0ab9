package com.weltarel.openplatform.sdk.model.message;

import java.io.Serializable;

import net.sf.json.JSONObject;

/**
 * Represents a picture message sent by Weltarel API to be distributed to
 * all users having realtime callbacks enabled on their channel.
 * 
 *
 */
public class PictureMessage extends Message implements Serializable {

	private static final long serialVersionUID = -2312065503894770397L;
	
	private String mPictureId;
	private PictureFileInfo mPictureInfo;
	private PictureFileInfo mPreviewInfo;
	
	protected PictureMessage(String messageId, 
			long timestamp, 
			String sender, 
			String room, 
			String owner, 
			String recipient,
			JSONObject customData) {
		
		super(messageId, timestamp, MessageType.PICTURE, sender, room, owner, recipient, customData);
	}	
	
	@Override
	protected void instantiateCustomData(JSONObject customData) {
		
		if( customData != null ) {
			
			mPictureId = customData.getString("id");
			
			// The main picture and its preview are both described by PictureFileInfo, and each is
			// set only when its key yields an object.
			JSONObject picMediaInfoObj = customData.getJSONObject("file");
			if( picMediaInfoObj != null ) {
			
				mPictureInfo = new PictureFileInfo(picMediaInfoObj);
			}
			
			JSONObject pvwMediaInfoObj = customData.getJSONObject("preview");
			if( pvwMediaInfoObj != null ) {
				
				mPreviewInfo = new PictureFileInfo(pvwMediaInfoObj);
			}
		}
	}
	
	@Override
	protected JSONObject customDataToJSON() {
		
		JSONObject dataObj = new JSONObject();
		
		dataObj.accumulate("id", mPictureId);
		// The type alias is written into the data block next to the id.
		dataObj.accumulate("type", MessageType.PICTURE.getAlias());
		// Both mPictureInfo and mPreviewInfo must be non-null here, otherwise toJson throws a
		// NullPointerException.
		dataObj.accumulate("file", mPictureInfo.toJson());
		dataObj.accumulate("preview", mPreviewInfo.toJson());
		
		return dataObj;
	}

	/**
	 * Gets the unique identifier of the picture.
	 * 
	 * @return	The unique identifier associated with the picture.
	 */
	public String getPictureId() {
		
		return mPictureId;
	}
	
	/**
	 * Gets details about the picture.
	 * 
	 * @return	The details about the picture.
	 */
	public PictureFileInfo getPictureInfo() {
		
		return mPictureInfo;
	}
	
	/**
	 * Gets details about the picture preview.
	 * 
	 * @return	The details about the picture preview.
	 */
	public PictureFileInfo getPreviewInfo() {
		
		return mPreviewInfo;
	}
}
