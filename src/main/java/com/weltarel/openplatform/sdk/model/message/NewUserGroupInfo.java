package com.weltarel.openplatform.sdk.model.message;

import java.io.Serializable;

import net.sf.json.JSONObject;

/**
 * Represents a GroupInfo used in cases it has to store
 * the user newly added to a group.
 * 
 *
 */
public class NewUserGroupInfo extends GroupInfo implements Serializable {

	private static final long serialVersionUID = 370054873923014546L;

	private String mNewUser;

	protected NewUserGroupInfo(JSONObject jsonDesc) {
		
		super(jsonDesc);
	}
	
	@Override
	protected void instantiateCustomData(JSONObject jsonDesc) {
		
		if( jsonDesc != null ) {
			
			// The new user arrives as a nested object and only its id is kept; other fields in
			// new_user are dropped.
			JSONObject userObj = jsonDesc.getJSONObject("new_user");
			if( userObj != null ) {
				mNewUser = userObj.getString("id");
			}
		}
	}
	
	@Override
	protected JSONObject addCustomDataToJSON(JSONObject jsonDesc) {
		
		if( jsonDesc != null ) {
			
			JSONObject userObj = new JSONObject();
			// Rebuilds the nested shape so the output mirrors the input as {"new_user": {"id":
			// ...}}.
			userObj.accumulate("id", mNewUser);
			
			jsonDesc.accumulate("new_user", userObj);
		}
				
		return jsonDesc;
	}	
	
	/**
	 * Returns the unique identifier of the new user contained by the
	 * group info.
	 * 
	 * @return	The unique identifier of the new user.
	 */
	public String getNewUser() {
		
		return mNewUser;
	}
}
