package com.weltarel.openplatform.sdk.model.message;

import java.io.Serializable;

import net.sf.json.JSONObject;

/**
 * Represents a sound message sent by Weltarel API to be distributed to
 * all users having realtime callbacks enabled on their channel.
 * 
 *
 */
public class SoundMessage extends Message implements Serializable {

	private static final long serialVersionUID = 4182633548409227321L;
	
	private String mAudioId;
	private AudioFileInfo mAudioInfo;
	
	protected SoundMessage(String messageId, 
			long timestamp, 
			String sender, 
			String room, 
			String owner, 
			String recipient,
			JSONObject customData) {
		
		super(messageId, timestamp, MessageType.SOUND, sender, room, owner, recipient, customData);
	}	
	
	@Override
	protected void instantiateCustomData(JSONObject customData) {
		
		if( customData != null ) {

			mAudioId = customData.getString("id");
			
			// Only the audio file is carried; unlike pictures and movies there is no preview.
			JSONObject sndMediaInfoObj = customData.getJSONObject("file");
			if( sndMediaInfoObj != null ) {
				
				mAudioInfo = new AudioFileInfo(sndMediaInfoObj);
			}
		}
	}
	
	@Override
	protected JSONObject customDataToJSON() {
		
		JSONObject dataObj = new JSONObject();
		
		dataObj.accumulate("id", mAudioId);
		// SOUND and VOICE share the same layout and differ only by this alias.
		dataObj.accumulate("type", MessageType.SOUND.getAlias());
		// mAudioInfo must have been parsed, otherwise this throws a NullPointerException.
		dataObj.accumulate("file", mAudioInfo.toJson());

		return dataObj;
	}
	
	/**
	 * Gets the unique identifier of the audio.
	 * 
	 * @return	The unique identifier associated with the audio.
	 */
	public String getAudioId() {
		
		return mAudioId;
	}
	
	/**
	 * Gets details about the audio.
	 * 
	 * @return	The details about the audio.
	 */
	public AudioFileInfo getAudioInfo() {
		
		return mAudioInfo;
	}
}
