package com.weltarel.openplatform.sdk.model.message;

import java.io.Serializable;

import net.sf.json.JSONObject;

/**
 * Represents a MediaFileInfo used in cases it has to store
 * details about a movie file.
 * 
 *
 */
public class MovieFileInfo extends MediaFileInfo implements Serializable {

	private static final long serialVersionUID = 8368336067848864307L;
	
	private int mWidth;
	private int mHeight;
	private int mDuration;
	
	protected MovieFileInfo(JSONObject jsonDesc) {
		
		super(jsonDesc);
	}

	@Override
	protected void instantiateCustomData(JSONObject jsonDesc) {
		
		if( jsonDesc != null ) {
			
			// All three keys must be present as integers; a missing key throws rather than
			// defaulting to zero.
			mWidth = jsonDesc.getInt("width");
			mHeight = jsonDesc.getInt("height");
			mDuration = jsonDesc.getInt("duration");
		}
	}
	
	@Override
	protected JSONObject addCustomDataToJSON(JSONObject jsonDesc) {
		
		if( jsonDesc != null ) {
			
			// accumulate turns an existing key into an array, so this expects jsonDesc without
			// width, height or duration already set.
			jsonDesc.accumulate("width", mWidth);
			jsonDesc.accumulate("height", mHeight);
			jsonDesc.accumulate("duration", mDuration);
		}
		
		return jsonDesc;
	}
	
	/**
	 * Returns the width of movie contained by the media file info.
	 * 
	 * @return	The width of the movie.
	 */
	public int getWidth() {
		
		return mWidth;
	}
	
	/**
	 * Returns the height of movie contained by the media file info.
	 * 
	 * @return	The height of the movie.
	 */
	public int getHeight() {
		
		return mHeight;
	}
	
	/**
	 * Return the duration of movie contained by the media file info.
	 * 
	 * @return	The duration of the movie.
	 */
	public int getDuration() {
		
		return mDuration;
	}
}
