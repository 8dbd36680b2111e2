// Example of the dealing message contents library: builds, prints, completes, merges and applies contents.
package stubs.examples;

import com.selnono.dealing.messaging.ConversationStateType;
import com.selnono.dealing.messaging.CounterpartyType;
import com.selnono.dealing.messaging.LifeCycleStatusType;
import com.selnono.dealing.messaging.ReasonCategoryType;
import com.selnono.dealing.messaging.ReasonCodeType;
import com.selnono.dealing.messaging.ReasonSeverityType;
import com.selnono.dealing.messaging.SourceType;
import com.selnono.dealing.messaging.SystemTextType;
import com.selnono.dealing.messaging.TextType;
import com.selnono.dealing.messaging.blotter.contents.BlotterTicketMapFieldList;
import com.selnono.dealing.messaging.conversation.contents.ActiveUsersMap;
import com.selnono.dealing.messaging.conversation.contents.ActiveUsersMapFieldList;
import com.selnono.dealing.messaging.conversation.contents.ConversationFieldList;
import com.selnono.dealing.messaging.conversation.contents.ConversationLines;
import com.selnono.dealing.messaging.conversation.contents.ConversationLinesFieldList;
import com.selnono.dealing.messaging.conversation.contents.ConversationResult;
import com.selnono.dealing.messaging.conversation.contents.ConversationTextFieldList;

import java.util.Date;
import java.util.UUID;

public class DealingMessagesExample {

    public static void main(String[] args) {
        Date start = new Date(1700000000000L);
        UUID convTextId = UUID.nameUUIDFromBytes("conversation 1".getBytes());
        UUID ticketId = UUID.nameUUIDFromBytes("ticket 1".getBytes());

        ConversationResult result = new ConversationResult();
        result.setReasonSeverity(ReasonSeverityType.INFO);
        result.setReasonCategory(ReasonCategoryType.ENDED);
        result.setReasonCode(ReasonCodeType.REMOTE);
        result.setReasonDetail("ended by the counterparty");
        ConversationFieldList conversation = new ConversationFieldList();
        conversation.setCallId(UUID.nameUUIDFromBytes("call 1".getBytes()));
        conversation.setClientCallId(UUID.nameUUIDFromBytes("client call 1".getBytes()));
        conversation.setConvRev(3L);
        conversation.setAckRequest(0L);
        conversation.setConversationState(ConversationStateType.ENDED);
        conversation.setDeskId("ABCD");
        conversation.setDeskSubAddress("1");
        conversation.setInterestMessage("");
        conversation.setConvTextId(convTextId);
        conversation.setTicketId(ticketId);
        conversation.setContactStartDateTime(start);
        conversation.setConversationResult(result);
        conversation.setContactEndedParty("REMOTE");
        conversation.setCounterPartyDeskId("WXYZ");
        conversation.setCounterPartyName("Counterparty Bank");
        conversation.setDealerId("D1");
        conversation.setConversationNumber(42L);
        conversation.setCounterPartyInterruptCount(0L);
        conversation.setBellCount(1L);
        System.out.println("Conversation: " + conversation);

        ConversationLines lines = new ConversationLines(3);
        lines.putNew(1L, line(1, CounterpartyType.REMOTE, "EUR 5 pls", TextType.CONVERSATION_LINE, null));
        lines.putNew(2L, line(2, CounterpartyType.LOCAL, "1.0850/52", TextType.CONVERSATION_LINE, null));
        ConversationTextFieldList text = new ConversationTextFieldList();
        text.setConvTextId(convTextId);
        text.setConvRev(3L);
        text.setLastUpdated(start);
        text.setConversationLines(lines);
        System.out.println("Conversation text, 2 of 3 lines received, complete: " + text.isComplete());
        ConversationLines lastLine = new ConversationLines(3);
        lastLine.putNew(3L, line(3, CounterpartyType.LOCAL, "contact ended", TextType.SYSTEM_LINE, SystemTextType.CONTACT_ENDED));
        lines.add(lastLine);
        System.out.println("Conversation text, 3 of 3 lines received, complete: " + text.isComplete());
        System.out.println("Conversation text: " + text);

        BlotterTicketMapFieldList ticket = new BlotterTicketMapFieldList();
        ticket.setTicketId(ticketId);
        ticket.setTicketIdStr(ticketId.toString());
        ticket.setConvTextId(convTextId);
        ticket.setConversationNumber(42L);
        ticket.setTicketNumber(7L);
        ticket.setLastUpdated(start);
        ticket.setDeskSubAddress("1");
        ticket.setLockedByUserId("S");
        ticket.setLockedByService("SYS");
        ticket.setLockTime(start);
        ticket.setSource(SourceType.BTS);
        ticket.setLifeCycleStatus(LifeCycleStatusType.NEW);
        ticket.setAnswerback("ABCD COUNTERPARTY BANK");
        ticket.setCounterPartyDeskId("WXYZ");
        ticket.setDateStr("20231114");
        ticket.setTimeStr("221320");
        ticket.setCreationDate("20231114");
        ticket.setCreationTime("221320");
        ticket.setTicketStatusStr("Dealt");
        ticket.setTicketDealTypeStr("Spot");
        ticket.setNonDeliverable(false);
        ticket.setDealerId("D1");
        ticket.setBaseCurrency("EUR");
        ticket.setTermsCurrency("USD");
        ticket.setDisplayCurrencies("BC");
        ticket.setPeriod("");
        ticket.setDirection("S");
        ticket.setVolumeCurrency("EUR");
        ticket.setRate("1.0850");
        ticket.setVolume("5000000");
        ticket.setNearDate("20231116");
        ticket.setTransactionId("T-1");
        ticket.setMakerDeskId("ABCD");
        ticket.setTakerDeskId("WXYZ");
        System.out.println("Blotter ticket: " + ticket);

        ActiveUsersMap activeUsers = new ActiveUsersMap(3);
        activeUsers.putNewActiveUsersMapFieldList("u1", user("alice", "D1"));
        activeUsers.putNewActiveUsersMapFieldList("u2", user("bob", "D2"));
        System.out.println("Active users, first fragment, complete: " + activeUsers.isComplete());
        ActiveUsersMap fragment = new ActiveUsersMap(3);
        fragment.putNewActiveUsersMapFieldList("u3", user("carol", "D3"));
        activeUsers.add(fragment);
        System.out.println("Active users, fragments merged, complete: " + activeUsers.isComplete() + ": " + activeUsers);
        ActiveUsersMap delta = new ActiveUsersMap(0);
        delta.putNewActiveUsersMapFieldList("u4", user("dave", "D4"));
        delta.putUpdatedActiveUsersMapFieldList("u1", user(null, "D9"));
        delta.putDeletedActiveUsersMapFieldList("u2");
        activeUsers.apply(delta);
        System.out.println("Active users, delta applied, " + activeUsers.getTotalItemCount() + " items, complete: "
            + activeUsers.isComplete() + ": " + activeUsers);
    }

    private static ConversationLinesFieldList line(long number, CounterpartyType author, String text, TextType textType,
            SystemTextType systemText) {
        ConversationLinesFieldList line = new ConversationLinesFieldList();
        line.setLineNumber(number);
        line.setAuthor(author);
        line.setHasHighlight(false);
        line.setHasDeal(number == 2);
        line.setSystemText(systemText);
        line.setText(text);
        line.setTextType(textType);
        return line;
    }

    private static ActiveUsersMapFieldList user(String userId, String dealerId) {
        ActiveUsersMapFieldList user = new ActiveUsersMapFieldList();
        user.setUserId(userId);
        user.setDealerId(dealerId);
        return user;
    }
}
