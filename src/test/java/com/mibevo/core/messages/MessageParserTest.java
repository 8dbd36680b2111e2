/*
 * Writes one message with MessageBuilder and reads it back with MessageParser, checking lookups by
 * tag. The cases cover a field in any position, a null string, an absent tag and a tag written
 * twice.
 */
package com.mibevo.core.messages;

import static org.junit.Assert.*;

import com.mibevo.core.util.ByteArray;

import org.junit.Test;

/**
 * The order port's wire format: what MessageBuilder writes, MessageParser reads back.
 */
public class MessageParserTest {

    private static MessageParser build() {
        MessageBuilder builder = new MessageBuilder();
        ByteArray buffer = new ByteArray(4);
        builder.setBuffer(buffer);
        builder.reset((short) 21100);
        builder.put((short) 4222, Long.valueOf(1234567890123L));
        builder.put((short) 4301, "EUR/USD");
        builder.put((short) 4302, (String) null);
        builder.put((short) 4490, true);
        // Tag 4301 is written a second time, after 4490, so two values for it sit in the message
        // in this order.
        builder.put((short) 4301, "GBP/USD");
        builder.finishAndFlip();
        return new MessageParser(buffer.toByteArray());
    }

    @Test
    public void fieldsAreFoundInAnyOrderAndMissingOnesAreNull() {
        MessageParser parser = build();
        assertEquals(21100, parser.getMsgType());
        assertEquals(Boolean.TRUE, parser.findBooleanTag(4490));
        assertEquals(Long.valueOf(1234567890123L), parser.findLongIdTag(4222));
        // The tag written with a null string reads back as null, the same as the absent tag 9999.
        assertNull(parser.findStringTag(4302));
        assertNull(parser.findLongTag(9999));
        assertEquals("EUR/USD", parser.findStringTag(4301));
    }

    @Test
    public void aRepeatedTagIsReadInTurnAndBufferResetStartsAgain() {
        MessageParser parser = build();
        // Each find of 4301 moves past the match it returns, so the second call gets the later
        // value. bufferReset rewinds, and the first value is found again.
        assertEquals("EUR/USD", parser.findStringTag(4301));
        assertEquals("GBP/USD", parser.findStringTag(4301));
        parser.bufferReset();
        assertEquals("EUR/USD", parser.findStringTag(4301));
        // toString lists the fields in write order with both 4301 values, and it leaves out the
        // field written as null.
        assertEquals("[21100] 4222=1234567890123 4301=EUR/USD 4490=true 4301=GBP/USD", parser.toString());
    }
}
