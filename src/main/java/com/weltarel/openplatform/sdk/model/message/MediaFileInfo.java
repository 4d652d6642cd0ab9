package com.weltarel.openplatform.sdk.model.message;

import java.io.Serializable;

import net.sf.json.JSONObject;

/**
 * Represents the details about a media file carried by a message,
 * as the uri it can be fetched at.
 * 
 *
 */
public class MediaFileInfo implements Serializable {

	private static final long serialVersionUID = -4529151604235836630L;
	
	private String mUri;
	
	protected MediaFileInfo(JSONObject jsonDesc) {
		
		if( jsonDesc != null ) {
			
			// Without a description, the uri stays null, and the subclass reader below still runs
			// with null.
			mUri = jsonDesc.getString("uri");
		}
		
		// An overridable call from the constructor: a subclass fills its fields before its own
		// constructor body runs.
		instantiateCustomData(jsonDesc);
	}
	
	/**
	 * Reads the details of the file's kind; a plain file has none.
	 * 
	 * @param jsonDesc	The JSON description of the file.
	 */
	protected void instantiateCustomData(JSONObject jsonDesc) {
	}
	
	/**
	 * Writes the details of the file's kind; a plain file has none.
	 * 
	 * @param jsonDesc	The JSON description to add the details to.
	 * @return			The same JSON description.
	 */
	protected JSONObject addCustomDataToJSON(JSONObject jsonDesc) {
		
		return jsonDesc;
	}
	
	/**
	 * Writes the file's details as JSON.
	 * 
	 * @return	The JSON description of the file.
	 */
	public JSONObject toJson() {
		
		JSONObject jsonDesc = new JSONObject();
		
		jsonDesc.accumulate("uri", mUri);
		
		// The uri comes first, then the subclass's keys. For example, an audio file gives {"uri":
		// ..., "duration": 12}.
		return addCustomDataToJSON(jsonDesc);
	}
	
	/**
	 * Returns the uri of the media file.
	 * 
	 * @return	The uri the file can be fetched at.
	 */
	public String getUri() {
		
		return mUri;
	}
}
