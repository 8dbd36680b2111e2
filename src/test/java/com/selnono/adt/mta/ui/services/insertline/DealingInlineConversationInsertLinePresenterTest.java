/*
 * Checks when the inline insert line of a dealing conversation sends its text, and what clears or
 * locks it. Each test gets new services for conversation tracking, insert-line mode and hotkeys,
 * initialised before the presenter and its view are built on the event dispatch thread. The
 * presenter is bound to a Conversation that records the lines sent to it and whose state the test
 * sets. The test fires the line's "send" action, dispatches a hotkey, hands the conversation to
 * the main insert line and ends the conversation, then checks what was sent, what is left in the
 * line and whether it is editable.
 */
package com.selnono.adt.mta.ui.services.insertline;

import static com.selnono.adt.mta.ui.EdtWait.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.selnono.adt.framework.services.standard.impl.FrameworkServicesManager;
import com.selnono.adt.mta.dealing.conversation.ConversationSource;
import com.selnono.adt.mta.dealing.conversation.ConversationState;
import com.selnono.adt.mta.dealing.conversation.IConversation;
import com.selnono.adt.mta.dealing.conversation.IConversationEventListener;
import com.selnono.adt.mta.ui.services.focus.IMTAConversationFocusManagerService.MTAInsertLineType;
import com.selnono.adt.mta.ui.services.hotkey.IMTAHotkeyDispatcherService.MTAHotkey;
import com.selnono.adt.mta.ui.services.hotkey.MTAHotkeyDispatcherService;
import com.selnono.adt.mta.ui.services.keyboard.AMTAKeyboardAction;
import com.selnono.adt.mta.ui.services.trackers.IMTAInsertLineModeTrackerService.MTAInsertLineSubMode;
import com.selnono.adt.mta.ui.services.trackers.MTAConversationTrackerService;
import com.selnono.adt.mta.ui.services.trackers.MTAInsertLineModeTrackerService;
import com.selnono.adt.services.keyboard.KeyboardServiceKey;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.text.JTextComponent;

import org.junit.Before;
import org.junit.Test;

/**
 * When the inline insert line sends, and what takes its text away.
 */
public class DealingInlineConversationInsertLinePresenterTest {
	/**
	 * JUnit makes a new instance for each test, so these services and the conversation are never
	 * shared between tests.
	 */
	private final FrameworkServicesManager manager = new FrameworkServicesManager();
	private final MTAConversationTrackerService tracker = new MTAConversationTrackerService();
	private final MTAHotkeyDispatcherService hotkeys = new MTAHotkeyDispatcherService();
	private final Conversation conversation = new Conversation();
	private DealingInlineConversationInsertLinePresenter presenter;
	private JTextComponent insertLine;

	/** A conversation that records what is sent to it. */
	private static final class Conversation implements IConversation {
		final List<String> sent = new ArrayList<>();
		/**
		 * forEach on a CopyOnWriteArrayList walks a snapshot, so a listener can remove itself
		 * while the test fires a state change.
		 */
		final List<IConversationEventListener> listeners = new CopyOnWriteArrayList<>();
		/**
		 * Starts as the talker, the only state in which typed text is sent.
		 */
		ConversationState state = ConversationState.TALKER;

		@Override
		public ConversationState getState() {
			return state;
		}

		@Override
		public Object getConversationVO() {
			return null;
		}

		@Override
		public ConversationSource getConversationSource() {
			return ConversationSource.DEALING;
		}

		@Override
		public void endConversation() {
		}

		@Override
		public void sendLine(String text) {
			sent.add(text);
		}

		@Override
		public void interrupt() {
		}

		@Override
		public void ringBell() {
		}

		@Override
		public void addConversationEventListener(IConversationEventListener listener) {
			listeners.add(listener);
		}

		@Override
		public void removeConversationEventListener(IConversationEventListener listener) {
			listeners.remove(listener);
		}
	}

	@Before
	public void start() throws Exception {
		manager.registerService(tracker);
		manager.registerService(new MTAInsertLineModeTrackerService());
		manager.registerService(hotkeys);
		// The services must be initialised before the view is built, because the view takes the
		// manager.
		manager.initialiseServices();
		run(() -> {
			presenter = new DealingInlineConversationInsertLinePresenter(new MTAInsertLineView(manager, MTAInsertLineSubMode.Chat));
			presenter.initialise();
			// The presenter is bound to the conversation, and the tracker makes it the live
			// conversation, before the insert line component is read.
			presenter.setConversation(conversation);
			tracker.setLiveObject(conversation);
			insertLine = (JTextComponent) presenter.getInsertLineComponent();
		});
	}

	private void enter(String text) throws Exception {
		run(() -> {
			insertLine.setText(text);
			// Calls the "send" entry of the line's action map directly, with the text already set.
			insertLine.getActionMap().get("send").actionPerformed(new ActionEvent(insertLine, ActionEvent.ACTION_PERFORMED, ""));
		});
	}

	@Test
	public void onlyTheTalkerSendsTypedText() throws Exception {
		enter("HI");
		conversation.state = ConversationState.LISTENER;
		// As a listener the line does not send: HO stays in the line and is not recorded.
		enter("HO");

		assertEquals(List.of("HI"), conversation.sent);
		assertEquals("HO", insertLine.getText());
		assertTrue(presenter.containsText());
	}

	@Test
	public void keyboardActionsDoNotSendInline() throws Exception {
		run(() -> {
			insertLine.setText("HI");
			// The Send hotkey is dispatched with an action that does nothing, and the inline text
			// must not be sent by this route.
			hotkeys.dispatchHotkey(MTAHotkey.Send, conversation, true, new AMTAKeyboardAction(KeyboardServiceKey.TRANSMIT) {
				private static final long serialVersionUID = 1L;

				@Override
				public void actionPerformed(ActionEvent e) {
				}
			});
		});
		assertTrue(conversation.sent.isEmpty());
	}

	@Test
	public void textIsWipedWhenAnotherInsertLineTakesTheConversationAndLockedWhenItEnds() throws Exception {
		run(() -> {
			insertLine.setText("HALF TYPED");
			// Handing the conversation to the main insert line empties the inline line and clears
			// containsText.
			tracker.setConversationInsertLineType(conversation, MTAInsertLineType.Main);
		});
		assertEquals("", insertLine.getText());
		assertFalse(presenter.containsText());

		run(() -> {
			conversation.state = ConversationState.ENDED;
			// Tells each listener of the ENDED state, after which the line is no longer editable.
			conversation.listeners.forEach(l -> l.onStateChanged(conversation));
		});
		assertFalse(insertLine.isEditable());
	}
}
