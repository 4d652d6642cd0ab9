package com.weltarel.openplatform.sdk.model.message;

import java.io.Serializable;

import net.sf.json.JSONObject;

/**
 * Represents a movie message sent by Weltarel API to be distributed to
 * all users having realtime callbacks enabled on their channel.
 * 
 *
 */
public class MovieMessage extends Message implements Serializable {

	private static final long serialVersionUID = -1172668164532254L;
	
	private String mMovieId;
	private MovieFileInfo mMovieInfo;
	private PictureFileInfo mPreviewInfo;
	
	protected MovieMessage(String messageId, 
			long timestamp, 
			String sender, 
			String room, 
			String owner, 
			String recipient,
			JSONObject customData) {
		
		super(messageId, timestamp, MessageType.MOVIE, sender, room, owner, recipient, customData);
	}	
	
	@Override
	protected void instantiateCustomData(JSONObject customData) {
		
		if( customData != null ) {
			
			// The nested file and preview objects are each parsed only when present; json-lib may
			// return a null-object rather than Java null for absent keys.
			mMovieId = customData.getString("id");
			
			JSONObject movMediaInfoObj = customData.getJSONObject("file");
			if( movMediaInfoObj != null ) {
				
				mMovieInfo = new MovieFileInfo(movMediaInfoObj);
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
		
		dataObj.accumulate("id", mMovieId);
		// The type alias is written into the data block alongside the id, matching the other media
		// messages.
		dataObj.accumulate("type", MessageType.MOVIE.getAlias());
		// Serializing assumes both file and preview were parsed; if either is null, toJson fails
		// with a NullPointerException.
		dataObj.accumulate("file", mMovieInfo.toJson());
		dataObj.accumulate("preview", mPreviewInfo.toJson());
		
		return dataObj;
	}
	
	/**
	 * Gets the unique identifier of the movie.
	 * 
	 * @return	The unique identifier associated with the movie.
	 */
	public String getMovieId() {
		
		return mMovieId;
	}
	
	/**
	 * Gets details about the movie.
	 * 
	 * @return	The details about the movie.
	 */
	public MovieFileInfo getMovieInfo() {
		
		return mMovieInfo;
	}
	
	/**
	 * Gets details about the movie preview.
	 * 
	 * @return	The details about the movie preview.
	 */
	public PictureFileInfo getPreviewInfo() {
		
		return mPreviewInfo;
	}
}
