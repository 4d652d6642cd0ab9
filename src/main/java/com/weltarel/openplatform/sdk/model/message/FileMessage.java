package com.weltarel.openplatform.sdk.model.message;

import java.io.Serializable;

import net.sf.json.JSONObject;

/**
 * Represents a file message sent by Weltarel API to be distributed to
 * all users having realtime callbacks enabled on their channel.
 * 
 *
 */
public class FileMessage extends Message implements Serializable {

	private static final long serialVersionUID = 1586434592767798915L;
	
	private String mFileId;
	private MediaFileInfo mFileInfo;
	
	protected FileMessage(String messageId, 
			long timestamp, 
			String sender, 
			String room, 
			String owner, 
			String recipient,
			JSONObject customData) {
		
		super(messageId, timestamp, MessageType.FILE, sender, room, owner, recipient, customData);
	}
	
	@Override
	protected void instantiateCustomData(JSONObject customData) {
		
		if( customData != null ) {
			
			// The file id sits at data.id, and the file's details sit in data.file.
			mFileId = customData.getString("id");
			
			JSONObject fileMediaInfoObj = customData.getJSONObject("file");
			if( fileMediaInfoObj != null ) {
				
				// Read as a plain MediaFileInfo, so only the uri is kept from the file object.
				mFileInfo = new MediaFileInfo(fileMediaInfoObj);
			}
		}
	}
	
	@Override
	protected JSONObject customDataToJSON() {
		
		JSONObject dataObj = new JSONObject();
		
		dataObj.accumulate("id", mFileId);
		// The type alias is also written into the data block, beside the message's own type.
		dataObj.accumulate("type", MessageType.FILE.getAlias());
		// Needs mFileInfo to be set, which happens only when the data block held a file object.
		dataObj.accumulate("file", mFileInfo.toJson());
		
		return dataObj;
	}
	
	/**
	 * Gets the unique identifier of the file.
	 * 
	 * @return	The unique identifier associated with the file.
	 */
	public String getFileId() {
		
		return mFileId;
	}
	
	/**
	 * Gets details about the file.
	 * 
	 * @return	The details about the file.
	 */
	public MediaFileInfo getFileInfo() {
		
		return mFileInfo;
	}
}
