package com.mibevo.credit.fix;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A FIX message of the credit service, or one repeating group of one: its fields in order, and its
 * groups. On the wire fields are "TAG=VALUE" joined by SOH, a message's groups following its own
 * fields.
 */
public class Message {

	public static final String SOH = "\u0001";

	/** Message types (tag 35). */
	public static final String HEARTBEAT = "0";
	public static final String REJECT = "3";
	public static final String LOGOUT = "5";
	public static final String LOGON = "A";
	public static final String ENTITY = "U1";
	public static final String CREDIT_LINES = "U2";
	public static final String TRADER_LINES = "U3";
	public static final String CREDIT_LINE_REPLACE = "U4";
	public static final String CREDIT_LINE_FREEZE = "U5";
	public static final String CREDIT_LINE_UNFREEZE = "U6";

	private final Map<String, String> fields = new LinkedHashMap<String, String>();
	private final List<Message> fieldMessages = new ArrayList<Message>();
	private String[] rawFields = new String[0];
	private int bodyIndex;

	public Message() {
	}

	public Message(String msgType) {
		setField(DataDictionary.MSG_TYPE, msgType);
	}

	/**
	 * Reads the message's own fields from the text: all of them, or, after a NUM_RECIPIENTS count,
	 * those up to the first recipient group. The groups are read from getRawFields(), starting at
	 * getBodyIndex().
	 */
	public static Message parse(String text) {
		Message message = new Message();
		message.rawFields = text.split(SOH);
		int i = 0;
		while (i < message.rawFields.length && !(message.getFieldValue(DataDictionary.NUM_RECIPIENTS) != null
				&& message.rawFields[i].startsWith(DataDictionary.RECIPIENT_CPTY_CODE.getTag() + "="))) {
			String[] tagValue = message.rawFields[i++].split("=", 2);
			message.fields.put(tagValue[0], tagValue.length > 1 ? tagValue[1] : "");
		}
		message.bodyIndex = i;
		return message;
	}

	public String[] getRawFields() {
		return rawFields;
	}

	public int getBodyIndex() {
		return bodyIndex;
	}

	/**
	 * Reads one group starting at fields[startIndex], which must hold the group's delimiter tag,
	 * then the fields of the group's tags that follow, each once.
	 *
	 * @return the index of the first field not read
	 */
	public int parseFixSubMessage(String[] fields, int startIndex, Set<String> groupTags, String groupDelimiter) {
		int idx = startIndex;
		while (idx < fields.length) {
			String[] tagValue = fields[idx].split("=", 2);
			boolean inGroup = idx == startIndex ? tagValue[0].equals(groupDelimiter)
					: groupTags.contains(tagValue[0]) && !this.fields.containsKey(tagValue[0]);
			if (!inGroup) {
				break;
			}
			this.fields.put(tagValue[0], tagValue.length > 1 ? tagValue[1] : "");
			idx++;
		}
		return idx;
	}

	/**
	 * @return the field's value, or null when the message does not have it
	 */
	public String getFieldValue(DataDictionary field) {
		return fields.get(field.getTag());
	}

	public void setField(DataDictionary field, String value) {
		if (value != null) {
			fields.put(field.getTag(), value);
		}
	}

	/** Sets a number, without decimals when it is whole. */
	public void setField(DataDictionary field, double value) {
		setField(field, value == Math.rint(value) ? Long.toString((long) value) : Double.toString(value));
	}

	public void addFieldMessage(Message message) {
		fieldMessages.add(message);
	}

	public List<Message> getFieldMessages() {
		return fieldMessages;
	}

	/**
	 * @return the message as sent: its fields, then its groups
	 */
	public String toFix() {
		StringBuilder text = new StringBuilder();
		for (Map.Entry<String, String> field : fields.entrySet()) {
			text.append(text.length() == 0 ? "" : SOH).append(field.getKey()).append('=').append(field.getValue());
		}
		for (Message group : fieldMessages) {
			text.append(SOH).append(group.toFix());
		}
		return text.toString();
	}

	@Override
	public String toString() {
		return toFix().replace(SOH, "|");
	}
}
