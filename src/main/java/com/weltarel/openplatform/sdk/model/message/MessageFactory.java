/*
 * Turns the JSON text of a realtime callback into the matching Message subclass. buildMessage
 * parses the text and reads the common fields id, type, timestamp and data. It then picks a
 * subclass from the type alias. Control messages add user_id, and every other type adds sender, an
 * optional room, owner and recipient. One lazily created factory is shared through getInstance.
 */
package com.weltarel.openplatform.sdk.model.message;

import com.weltarel.openplatform.sdk.utils.TextUtils;

import net.sf.json.JSONObject;

/**
 * Factory class implemented to build an instance of Message from the
 * data received through realtime callbacks.
 * 
 */
public class MessageFactory {
	
	private static MessageFactory sInstance;

	/**
	 * Creates the factory on the first call and returns that same instance on later calls.
	 */
	public static MessageFactory getInstance() {
		
		if( sInstance == null ) {
			
			sInstance = new MessageFactory();
		}
					
		return sInstance;
	}

	/**
	 * Builds an instance of Message from the JSON string representing the 
	 * message received via the realtime callback.
	 * 
	 * @param jsonString	JSON string containing the details of the message
	 * 						received as part of the realtime callback.
	 * @return				An instance of Message containing details of received
	 * 						message.
	 */
	public Message buildMessage(String jsonString) {
	
		// A null or empty string gives null, so no parse is attempted.
		if( TextUtils.isNullOrEmpty(jsonString) ) {
			
			return null;
		}
		
		JSONObject jsonObj = JSONObject.fromObject(jsonString);
		if( jsonObj == null ) {
			
			return null;
		}
		
		String id = jsonObj.getString("id");
		String type = jsonObj.getString("type");
		String timestampStr = jsonObj.getString("timestamp");
		JSONObject customData = jsonObj.getJSONObject("data");
		
		// The timestamp comes as a string. For example, "1400000000000" becomes 1400000000000L,
		// and text that is not a number makes parseLong throw NumberFormatException.
		long timestamp = Long.parseLong(timestampStr);
		Message.MessageType msgType = Message.MessageType.fromAlias(type);
		
		// Control messages are handled first because they carry user_id instead of the sender,
		// owner and recipient fields that the other types read.
		if( Message.MessageType.CONTROL.equals(msgType) ) {
			
			String userId = jsonObj.getString("user_id");
			
			return new ControlMessage(id, timestamp, userId, customData);
			
		} else {
			
			String sender = jsonObj.getString("sender");
			// Room is the only optional field here. When the key is absent the message is built
			// with a null room.
			String room = jsonObj.containsKey("room")? jsonObj.getString("room") : null;
			String owner = jsonObj.getString("owner");
			String recipient = jsonObj.getString("recipient");
			
			// Each listed type maps to its own subclass, and all of them receive the same
			// constructor arguments.
			switch( msgType ) {
				
				case TEXT:
					return new TextMessage(id, timestamp, sender, room, owner, recipient, customData);
				case STICKER:
					return new StickerMessage(id, timestamp, sender, room, owner, recipient, customData);
				case LOCATION:
					return new LocationMessage(id, timestamp, sender, room, owner, recipient, customData);
				case CONTACT:
					return new ContactMessage(id, timestamp, sender, room, owner, recipient, customData);
				case PICTURE:
					return new PictureMessage(id, timestamp, sender, room, owner, recipient, customData);
				case MOVIE:
					return new MovieMessage(id, timestamp, sender, room, owner, recipient, customData);
				case SOUND:
					return new SoundMessage(id, timestamp, sender, room, owner, recipient, customData);
				case VOICE:
					return new VoiceMessage(id, timestamp, sender, room, owner, recipient, customData);
				case FILE:
					return new FileMessage(id, timestamp, sender, room, owner, recipient, customData);
				case GROUP_INVITE:
					return new GroupInviteMessage(id, timestamp, sender, room, owner, recipient, customData);
				case GROUP_BYE:
					return new GroupByeMessage(id, timestamp, sender, room, owner, recipient, customData);
				case GROUP_JOIN:
					return new GroupJoinMessage(id, timestamp, sender, room, owner, recipient, customData);
				case GROUP_LEAVE:
					return new GroupLeaveMessage(id, timestamp, sender, room, owner, recipient, customData);
				case GROUP_KICK:
					return new GroupKickMessage(id, timestamp, sender, room, owner, recipient, customData);
				case GROUP_SUBJECT:
					return new GroupSubjectMessage(id, timestamp, sender, room, owner, recipient, customData);
				case GROUP_AVATAR:
					return new GroupAvatarMessage(id, timestamp, sender, room, owner, recipient, customData);
				case GROUP_SETTING:
					return new GroupSettingMessage(id, timestamp, sender, room, owner, recipient, customData);
				// A type with no case here gives null, so callers must be ready for a null result
				// even when the input is valid.
				default:
					return null;
			}
		}
	}
}
