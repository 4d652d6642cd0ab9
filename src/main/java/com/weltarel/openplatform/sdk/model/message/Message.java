package com.weltarel.openplatform.sdk.model.message;

import java.io.Serializable;

import net.sf.json.JSONObject;

/**
 * Base class of the messages sent by Weltarel API to be distributed to
 * all users having realtime callbacks enabled on their channel.
 * 
 *
 */
public abstract class Message implements Serializable {

	private static final long serialVersionUID = 6521833400726371092L;

	/**
	 * The kinds of message, each with the alias that names it in the
	 * callback's JSON.
	 */
	public enum MessageType {
		
		TEXT("text"),
		STICKER("sticker"),
		LOCATION("location"),
		CONTACT("contact"),
		PICTURE("picture"),
		MOVIE("movie"),
		SOUND("sound"),
		VOICE("voice"),
		FILE("file"),
		GROUP_INVITE("group_invite"),
		GROUP_BYE("group_bye"),
		GROUP_JOIN("group_join"),
		GROUP_LEAVE("group_leave"),
		GROUP_KICK("group_kick"),
		GROUP_SUBJECT("group_subject"),
		GROUP_AVATAR("group_avatar"),
		GROUP_SETTING("group_setting"),
		CONTROL("control"),
		/**
		 * The fallback of fromAlias for any alias that no other type has.
		 */
		UNKNOWN("unknown");
		
		private final String mAlias;
		
		private MessageType(String alias) {
			
			mAlias = alias;
		}
		
		/**
		 * Gets the alias naming the type in the callback's JSON.
		 * 
		 * @return	The alias of the type.
		 */
		public String getAlias() {
			
			return mAlias;
		}
		
		/**
		 * Gets the type named by the given alias.
		 * 
		 * @param alias	The alias read from the callback's JSON.
		 * @return		The type of that alias, or UNKNOWN for an alias
		 * 				no type has.
		 */
		public static MessageType fromAlias(String alias) {
			
			// A linear scan over all types. An unknown or null alias gives UNKNOWN, never null,
			// because equals(null) is false.
			for( MessageType type : values() ) {
				
				if( type.mAlias.equals(alias) ) {
					
					return type;
				}
			}
			
			return UNKNOWN;
		}
	}
	
	private String mMessageId;
	private long mTimestamp;
	private MessageType mType;
	private String mSender;
	private String mRoom;
	private String mOwner;
	private String mRecipient;
	
	protected Message(String messageId, 
			long timestamp, 
			MessageType type, 
			String sender, 
			String room, 
			String owner, 
			String recipient,
			JSONObject customData) {
		
		mMessageId = messageId;
		mTimestamp = timestamp;
		mType = type;
		mSender = sender;
		mRoom = room;
		mOwner = owner;
		mRecipient = recipient;
		
		// Called last, after the common fields are set, so a subclass reader can use them. Fields
		// the subclass sets here are assigned before the subclass's constructor body and field
		// initializers run.
		instantiateCustomData(customData);
	}
	
	/**
	 * Reads the data block of the message into the fields of its kind.
	 * 
	 * @param customData	The "data" object of the callback's JSON.
	 */
	protected abstract void instantiateCustomData(JSONObject customData);
	
	/**
	 * Writes the fields of the message's kind back as its data block.
	 * 
	 * @return	The "data" object of the message's JSON.
	 */
	protected abstract JSONObject customDataToJSON();
	
	/**
	 * Writes the message as JSON, in the shape the realtime callback
	 * delivers it.
	 * 
	 * @return	The JSON representation of the message.
	 */
	public JSONObject toJson() {
		
		JSONObject jsonObj = new JSONObject();
		
		// accumulate turns a key written twice into an array, so each key is written once here.
		// Subclasses that add to this object must use new keys.
		jsonObj.accumulate("id", mMessageId);
		jsonObj.accumulate("type", mType.getAlias());
		// The timestamp is written as a string; for example, 1500 becomes "1500".
		jsonObj.accumulate("timestamp", String.valueOf(mTimestamp));
		jsonObj.accumulate("sender", mSender);
		
		// Room is left out when null. Sender, owner and recipient are accumulated even when null.
		if( mRoom != null ) {
			
			jsonObj.accumulate("room", mRoom);
		}
		
		jsonObj.accumulate("owner", mOwner);
		jsonObj.accumulate("recipient", mRecipient);
		// The data block comes from the subclass and is written last.
		jsonObj.accumulate("data", customDataToJSON());
		
		return jsonObj;
	}
	
	/**
	 * Gets the unique identifier of the message.
	 * 
	 * @return	The unique identifier of the message.
	 */
	public String getMessageId() {
		
		return mMessageId;
	}
	
	/**
	 * Gets the time the message was sent at.
	 * 
	 * @return	The timestamp of the message.
	 */
	public long getTimestamp() {
		
		return mTimestamp;
	}
	
	/**
	 * Gets the kind of the message.
	 * 
	 * @return	The type of the message.
	 */
	public MessageType getType() {
		
		return mType;
	}
	
	/**
	 * Gets the sender of the message.
	 * 
	 * @return	The sender of the message.
	 */
	public String getSender() {
		
		return mSender;
	}
	
	/**
	 * Gets the room the message was sent to, if any.
	 * 
	 * @return	The room of the message, or null when it has none.
	 */
	public String getRoom() {
		
		return mRoom;
	}
	
	/**
	 * Gets the owner of the channel the message was received on.
	 * 
	 * @return	The owner of the message.
	 */
	public String getOwner() {
		
		return mOwner;
	}
	
	/**
	 * Gets the recipient of the message.
	 * 
	 * @return	The recipient of the message.
	 */
	public String getRecipient() {
		
		return mRecipient;
	}
}
