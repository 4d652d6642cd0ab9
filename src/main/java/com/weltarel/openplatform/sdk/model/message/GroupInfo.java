package com.weltarel.openplatform.sdk.model.message;

import java.io.Serializable;

import net.sf.json.JSONObject;

/**
 * Base class of the details about a change to a group carried by
 * a group message.
 * 
 *
 */
public abstract class GroupInfo implements Serializable {

	private static final long serialVersionUID = -7260563178245116021L;

	protected GroupInfo(JSONObject jsonDesc) {
		
		// Runs during construction: a subclass's reader executes before that subclass's
		// constructor body and field initializers. Fields it sets must have no initializers.
		instantiateCustomData(jsonDesc);
	}
	
	/**
	 * Reads the details of the group info's kind.
	 * 
	 * @param jsonDesc	The JSON description of the group info.
	 */
	protected abstract void instantiateCustomData(JSONObject jsonDesc);
	
	/**
	 * Writes the details of the group info's kind.
	 * 
	 * @param jsonDesc	The JSON description to add the details to.
	 * @return			The same JSON description.
	 */
	protected abstract JSONObject addCustomDataToJSON(JSONObject jsonDesc);
	
	/**
	 * Writes the group info as JSON.
	 * 
	 * @return	The JSON description of the group info.
	 */
	public JSONObject toJson() {
		
		// Starts from an empty object, so the JSON holds only what the subclass adds.
		return addCustomDataToJSON(new JSONObject());
	}
}
