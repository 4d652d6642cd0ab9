package com.weltarel.openplatform.sdk.model.message;

import java.io.Serializable;

import net.sf.json.JSONObject;

/**
 * Represents a MediaFileInfo used in cases it has to store
 * details about a picture file.
 * 
 *
 */
public class PictureFileInfo extends MediaFileInfo implements Serializable {

	private static final long serialVersionUID = -2748639175116636632L;
	
	private int mWidth;
	private int mHeight;
	
	protected PictureFileInfo(JSONObject jsonDesc) {
		
		super(jsonDesc);
	}

	@Override
	protected void instantiateCustomData(JSONObject jsonDesc) {
		
		if( jsonDesc != null ) {
			
			// Both dimensions are required integers; a missing key throws.
			mWidth = jsonDesc.getInt("width");
			mHeight = jsonDesc.getInt("height");
		}
	}
	
	@Override
	protected JSONObject addCustomDataToJSON(JSONObject jsonDesc) {
		
		if( jsonDesc != null ) {
			
			// accumulate creates an array if width or height already exist in jsonDesc, so the
			// object passed in should lack them.
			jsonDesc.accumulate("width", mWidth);
			jsonDesc.accumulate("height", mHeight);
		}
				
		return jsonDesc;
	}
	
	/**
	 * Returns the width of picture contained by the media file info.
	 * 
	 * @return	The width of the picture.
	 */
	public int getWidth() {
		
		return mWidth;
	}
	
	/**
	 * Returns the height of picture contained by the media file info.
	 * 
	 * @return	The height of the picture.
	 */
	public int getHeight() {
		
		return mHeight;
	}
}
