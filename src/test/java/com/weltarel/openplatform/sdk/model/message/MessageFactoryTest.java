/*
 * Tests how MessageFactory parses incoming packets into typed Message subclasses and writes them
 * back to JSON. packet() builds each input from a shared envelope and a per-kind data object.
 * check() parses it and asserts the concrete class, one kind-specific value, and the common id and
 * timestamp. It then asserts that toJson keeps every input entry and that reparsing the output
 * yields equal JSON. The other tests cover null, empty or unknown input, an absent room, and the
 * inputs that must throw.
 */
package com.weltarel.openplatform.sdk.model.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.function.Function;

import net.sf.json.JSONException;
import net.sf.json.JSONObject;

import org.junit.Test;

public class MessageFactoryTest {

	private static final String PICTURE = "{\"uri\":\"http://cdn/p\",\"width\":640,\"height\":480}";
	private final MessageFactory mFactory = MessageFactory.getInstance();

	/**
	 * Envelope for every kind except control. The timestamp is a quoted string that the factory
	 * must turn into the long 1700000000, and data is inserted raw, so it must already be valid
	 * JSON.
	 */
	private static String packet(String type, String data) {

		return "{\"id\":\"m1\",\"type\":\"" + type + "\",\"timestamp\":\"1700000000\",\"sender\":\"alice\","
				+ "\"room\":\"r1\",\"owner\":\"bob\",\"recipient\":\"carol\",\"data\":" + data + "}";
	}

	/**
	 * field pulls the kind-specific value after the cast. The containsAll check lets toJson add
	 * keys but not drop or change input ones, and the round trip checks that the output parses
	 * back to equal JSON.
	 */
	private <T extends Message> void check(String json, Class<T> cls, Function<T, Object> field, Object expected) {

		Message message = mFactory.buildMessage(json);
		assertSame(cls, message.getClass());
		assertEquals(expected, field.apply(cls.cast(message)));
		assertEquals("m1", message.getMessageId());
		assertEquals(1700000000L, message.getTimestamp());
		JSONObject out = message.toJson();
		assertTrue(out.toString(), out.entrySet().containsAll(JSONObject.fromObject(json).entrySet()));
		assertEquals(out, mFactory.buildMessage(out.toString()).toJson());
	}

	@Test
	public void buildsEachKindAndWritesItBack() {

		check(packet("text", "{\"body\":\"hi\"}"), TextMessage.class, TextMessage::getText, "hi");
		check(packet("sticker", "{\"id\":\"s1\",\"uri\":\"http://cdn/s1\"}"), StickerMessage.class, StickerMessage::getStickerUrl, "http://cdn/s1");
		// The three location values are joined into one string so a single expected value covers
		// three getters.
		check(packet("location", "{\"geo_lat\":45.5,\"geo_lon\":9.25,\"geo_description\":\"Milan\"}"), LocationMessage.class,
				m -> m.getGeoLat() + "," + m.getGeoLon() + " " + m.getGeoDescription(), "45.5,9.25 Milan");
		check(packet("contact", "{\"vcard\":\"BEGIN:VCARD\"}"), ContactMessage.class, ContactMessage::getVCard, "BEGIN:VCARD");
		check(packet("picture", "{\"id\":\"p1\",\"type\":\"picture\",\"file\":" + PICTURE + ",\"preview\":" + PICTURE + "}"),
				PictureMessage.class, m -> m.getPictureInfo().getUri() + m.getPreviewInfo().getWidth(), "http://cdn/p640");
		check(packet("movie", "{\"id\":\"v1\",\"type\":\"movie\",\"file\":{\"uri\":\"http://cdn/v\",\"width\":1,\"height\":2,\"duration\":30},"
				+ "\"preview\":" + PICTURE + "}"), MovieMessage.class, m -> m.getMovieInfo().getDuration(), 30);
		check(packet("sound", "{\"id\":\"a1\",\"type\":\"sound\",\"file\":{\"uri\":\"http://cdn/a\",\"duration\":7}}"),
				SoundMessage.class, m -> m.getAudioInfo().getDuration(), 7);
		// For voice the check reads the data's id, a2, not anything from the file object.
		check(packet("voice", "{\"id\":\"a2\",\"type\":\"voice\",\"file\":{\"uri\":\"http://cdn/b\",\"duration\":3}}"),
				VoiceMessage.class, VoiceMessage::getAudioId, "a2");
		check(packet("file", "{\"id\":\"f1\",\"type\":\"file\",\"file\":{\"uri\":\"http://cdn/f\"}}"),
				FileMessage.class, m -> m.getFileId() + " " + m.getFileInfo().getUri(), "f1 http://cdn/f");
		check(packet("group_invite", "{\"new_user\":{\"id\":\"dave\"}}"), GroupInviteMessage.class, m -> m.getGroupInfo().getNewUser(), "dave");
		check(packet("group_join", "{\"new_user\":{\"id\":\"erin\"}}"), GroupJoinMessage.class, m -> m.getGroupInfo().getNewUser(), "erin");
		// Bye and leave carry no data fields, so only the mapped MessageType is checked.
		check(packet("group_bye", "{}"), GroupByeMessage.class, Message::getType, Message.MessageType.GROUP_BYE);
		check(packet("group_leave", "{}"), GroupLeaveMessage.class, Message::getType, Message.MessageType.GROUP_LEAVE);
		check(packet("group_kick", "{\"kicked_user\":{\"id\":\"frank\"}}"), GroupKickMessage.class, GroupKickMessage::getKickedUser, "frank");
		check(packet("group_subject", "{\"subject\":\"Trip\"}"), GroupSubjectMessage.class, GroupSubjectMessage::getSubject, "Trip");
		check(packet("group_avatar", "{\"avatar_url\":\"http://cdn/g\"}"), GroupAvatarMessage.class, GroupAvatarMessage::getAvatarUrl, "http://cdn/g");
		check(packet("group_setting", "{\"muted\":true}"), GroupSettingMessage.class, m -> m.getSettings().getBoolean("muted"), true);
		// Control packets use a different envelope: user_id replaces sender, room, owner and
		// recipient. getSender therefore returns null, which the concatenation prints as "null".
		check("{\"id\":\"m1\",\"type\":\"control\",\"timestamp\":\"1700000000\",\"user_id\":\"u9\",\"data\":{\"op\":\"sync\"}}",
				ControlMessage.class, m -> m.getUserId() + " " + m.getData().getString("op") + " " + m.getSender(), "u9 sync null");
	}

	@Test
	public void yieldsNullForNoInputOrAnUnknownType() {

		// Null, empty and an unrecognised type all give null rather than throwing, so callers must
		// check the result.
		assertNull(mFactory.buildMessage(null));
		assertNull(mFactory.buildMessage(""));
		assertNull(mFactory.buildMessage(packet("hologram", "{}")));
	}

	@Test
	public void keepsAMissingRoomNull() {

		// The replace removes the room entry together with its comma, which keeps the JSON valid.
		Message message = mFactory.buildMessage(packet("text", "{\"body\":\"hi\"}").replace("\"room\":\"r1\",", ""));
		assertNull(message.getRoom());
		// A room that was absent is not written back as a null entry.
		assertTrue(!message.toJson().containsKey("room"));
	}

	@Test
	public void throwsOnAMissingKeyOrABadTimestamp() {

		// A text packet with no body, one with no owner, and one whose timestamp is not a number.
		// Each must throw JSONException or NumberFormatException, unlike the absent room above.
		String[] bad = { packet("text", "{}"), packet("text", "{\"body\":\"hi\"}").replace("\"owner\":\"bob\",", ""),
				packet("text", "{\"body\":\"hi\"}").replace("1700000000", "yesterday") };
		for( String json : bad ) {

			try {
				mFactory.buildMessage(json);
				fail(json);
			} catch( JSONException | NumberFormatException expected ) {
			}
		}
	}
}
