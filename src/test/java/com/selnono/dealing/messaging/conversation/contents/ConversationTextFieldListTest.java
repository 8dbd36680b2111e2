/*
 * Checks the XML-like text that toString gives a conversation text field list. Also checks that
 * the list stays incomplete until its line map reaches the size declared for it.
 */
package com.selnono.dealing.messaging.conversation.contents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.selnono.dealing.messaging.CounterpartyType;
import com.selnono.dealing.messaging.TextType;

import java.util.Date;
import java.util.UUID;

import org.junit.Test;

public class ConversationTextFieldListTest {

    private static ConversationLinesFieldList line(long number, String text) {
        ConversationLinesFieldList line = new ConversationLinesFieldList();
        line.setLineNumber(number);
        line.setAuthor(CounterpartyType.REMOTE);
        line.setText(text);
        line.setTextType(TextType.CONVERSATION_LINE);
        return line;
    }

    @Test
    public void printsTheTextWithItsLinesInPlace() {
        ConversationTextFieldList text = new ConversationTextFieldList();
        // UUID(0, 1) has zero high bits and a low part of 1, hence the trailing 1 in the printed
        // id.
        text.setConvTextId(new UUID(0, 1));
        text.setConvRev(7L);
        text.setLastUpdated(new Date(0));
        ConversationLines lines = new ConversationLines(2);
        lines.putNew(1L, line(1, "EUR 5"));
        lines.putDeleted(2L);
        text.setConversationLines(lines);
        // Unset line properties print as value null, and the line number prints as a mapkey
        // element because it keys the map. Item numbers start at 1 within each of the new, updated
        // and deleted sections. LastUpdated comes from Date.toString, which uses the JVM's default
        // time zone, so it matches only where that zone prints as GMT.
        assertEquals("<fieldList><property name=\"ConvTextId\" value=\"00000000-0000-0000-0000-000000000001\" />"
            + "<property name=\"ConvRev\" value=\"7\" />"
            + "<property name=\"LastUpdated\" value=\"Thu Jan 01 00:00:00 GMT 1970\" />"
            + "<ConversationLinesFieldList><newItems><item num=\"1\"><fieldList>"
            + "<mapkey name=\"LineNumber\" value=\"1\" /><property name=\"Author\" value=\"REMOTE\" />"
            + "<property name=\"HasHighlight\" value=\"null\" /><property name=\"HasDeal\" value=\"null\" />"
            + "<property name=\"SystemText\" value=\"null\" /><property name=\"Text\" value=\"EUR 5\" />"
            + "<property name=\"TextType\" value=\"CONVERSATION_LINE\" /></fieldList></item></newItems>"
            + "<updatedItems></updatedItems><deletedItems><item num=\"1\" value=\"2\"/></deletedItems>"
            + "</ConversationLinesFieldList></fieldList>", text.toString());
    }

    @Test
    public void isIncompleteUntilTheLastLineArrives() {
        ConversationTextFieldList text = new ConversationTextFieldList();
        ConversationLines lines = new ConversationLines(3);
        lines.putNew(1L, line(1, "EUR 5"));
        lines.putNew(2L, line(2, "1.0850"));
        text.setConversationLines(lines);
        assertFalse(text.isComplete());

        ConversationLines rest = new ConversationLines(3);
        rest.putNew(3L, line(3, "done"));
        lines.add(rest);
        assertTrue(text.isComplete());
    }
}
