package com.weltarel.openplatform.sdk.model.message;

import java.io.Serializable;

import net.sf.json.JSONObject;

/**
 * Represents a voice message sent by Weltarel API to be distributed to
 * all users having realtime callbacks enabled on their channel.
 * 
 *
 */
public class VoiceMessage extends Message implements Serializable {

	private static final long serialVersionUID = 3687960020725734146L;
	
	private String mAudioId;
	private AudioFileInfo mAudioInfo;
	
	protected VoiceMessage(String messageId, 
			long timestamp, 
			String sender, 
			String room, 
			String owner, 
			String recipient,
			JSONObject customData) {
		
		super(messageId, timestamp, MessageType.VOICE, sender, room, owner, recipient, customData);
	}	
	
	@Override
	protected void instantiateCustomData(JSONObject customData) {
		
		if( customData != null ) {

			mAudioId = customData.getString("id");
			
			// Same layout as SoundMessage; the message types are told apart only by the alias.
			JSONObject vocMediaInfoObj = customData.getJSONObject("file");
			if( vocMediaInfoObj != null ) {
				
				mAudioInfo = new AudioFileInfo(vocMediaInfoObj);
			}
		}
	}	
	
	@Override
	protected JSONObject customDataToJSON() {
		
		JSONObject dataObj = new JSONObject();
		
		dataObj.accumulate("id", mAudioId);
		dataObj.accumulate("type", MessageType.VOICE.getAlias());
		// mAudioInfo must have been parsed, otherwise this throws a NullPointerException.
		dataObj.accumulate("file", mAudioInfo.toJson());

		return dataObj;
	}
	
	/**
	 * Gets the unique identifier of the voice.
	 * 
	 * @return	The unique identifier associated with the voice.
	 */
	public String getAudioId() {
		
		return mAudioId;
	}
	
	/**
	 * Gets details about the voice.
	 * 
	 * @return	The details about the voice.
	 */
	public AudioFileInfo getAudioInfo() {
		
		return mAudioInfo;
	}
}
