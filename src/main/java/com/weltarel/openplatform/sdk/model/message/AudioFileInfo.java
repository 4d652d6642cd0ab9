package com.weltarel.openplatform.sdk.model.message;

import java.io.Serializable;

import net.sf.json.JSONObject;

/**
 * Represents a MediaFileInfo used in cases it has to store
 * details about an audio file.
 * 
 *
 */
public class AudioFileInfo extends MediaFileInfo implements Serializable {

	private static final long serialVersionUID = 2081245317953240178L;
	
	private int mDuration;
	
	/**
	 * The super constructor already calls instantiateCustomData, so mDuration is set before this
	 * body runs. Giving mDuration an initializer would overwrite the value read.
	 */
	protected AudioFileInfo(JSONObject jsonDesc) {
		
		super(jsonDesc);
	}

	@Override
	protected void instantiateCustomData(JSONObject jsonDesc) {
		
		if( jsonDesc != null ) {
			
			// Without a description, the duration stays 0.
			mDuration = jsonDesc.getInt("duration");
		}
	}
	
	@Override
	protected JSONObject addCustomDataToJSON(JSONObject jsonDesc) {
		
		if( jsonDesc != null ) {
			
			// Written back under the same key it was read from.
			jsonDesc.accumulate("duration", mDuration);
		}
		
		return jsonDesc;
	}
	
	/**
	 * Return the duration of audio contained by the media file info.
	 * 
	 * @return	The duration of the audio.
	 */
	public int getDuration() {
		
		return mDuration;
	}
}
