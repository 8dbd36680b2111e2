/*
 * Runs the MTA plugin in a shown main frame against a server acting as the counterparty, and
 * checks dealing flows end to end through the UI. These cover a contact line that opens a
 * conversation which quotes, deals and ends; the interrupt, double-interrupt and bell keys; the
 * tone logged for each event; and undocking the dealing area. The frame, plugin and server are
 * built once and shared, so each test opens its own conversation tab and locates it by the tab
 * count taken beforehand. Swing work goes through the event thread, and the checks poll
 * conversation state and the last line.
 */
package com.selnono.mta.mibevo.plugin;

import static com.selnono.adt.mta.ui.EdtWait.find;
import static com.selnono.adt.mta.ui.EdtWait.onEdt;
import static com.selnono.adt.mta.ui.EdtWait.run;
import static com.selnono.adt.mta.ui.EdtWait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mibevo.gui.container.MibevoMainFrame;
import com.mibevo.gui.container.TradingFixture;
import com.selnono.adt.mta.dealing.conversation.ConversationState;
import com.selnono.adt.mta.dealing.conversation.DealingConversationLine;
import com.selnono.adt.mta.dealing.conversation.IConversation;
import com.selnono.adt.mta.dealing.conversation.IDealingConversationVO;
import com.selnono.adt.mta.externalcall.IMTAExternalCall;
import com.selnono.adt.mta.externalcall.IMTAExternalCallManager;
import com.selnono.adt.mta.externalcall.IMTAExternalCallManagerListener;
import com.selnono.adt.mta.externalcall.IMTAExternalCallParameters;
import com.selnono.adt.mta.externalcall.MTAExternalCallManager;
import com.selnono.adt.mta.ui.MTAUIApplicationParameters;
import com.selnono.adt.mta.ui.component.StateStyle;
import com.selnono.adt.mta.ui.services.conversation.DealingConversationArea;
import com.selnono.desktopagent.services.keyboard.D3000KeyboardServiceImpl;

import java.awt.event.ActionEvent;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import stubs.StandInServer;

/**
 * The dealing area as the main window shows it, with the stand-in dealing service as the
 * counterparties.
 */
public class MTAPluginTest {
	private static StandInServer server;
	private static MibevoMainFrame frame;
	private static MTAPlugin plugin;

	@BeforeClass
	public static void start() throws Exception {
		server = TradingFixture.startServer();
		run(() -> {
			// login is overridden to only set the first credential, so the frame runs as alice.
			frame = new MibevoMainFrame() {
				@Override
				protected void login() {
					credentials[0] = "alice";
				}
			};
			plugin = new MTAPlugin();
			plugin.init(frame);
			plugin.initialize(frame);
			frame.pack();
			frame.setVisible(true);
			frame.navigateTo(IdMTAPlugin.MTA_PANEL);
		});
	}

	@AfterClass
	public static void stop() throws Exception {
		run(() -> {
			// The plugin stops while its frame still exists; the server stops last, off the event
			// thread.
			plugin.stop();
			frame.dispose();
		});
		server.stop();
	}

	/**
	 * Records the tab count, submits the contact line and waits for one more tab. The new
	 * conversation sits at the old count, so tabs left open by earlier tests do not matter.
	 */
	private static IConversation contact(String contactLine) throws Exception {
		final MTADealingPanel panel = plugin.getPanel();
		final JTabbedPane tabs = find(panel, JTabbedPane.class, t -> true);
		final int count = onEdt(tabs::getTabCount);
		run(() -> {
			final JTextField contact = find(panel, JTextField.class, t -> true);
			contact.setText(contactLine);
			contact.postActionEvent();
		});
		waitFor("a conversation", () -> tabs.getTabCount() > count);
		return onEdt(() -> ((DealingConversationArea) tabs.getComponentAt(count)).getConversation());
	}

	private static String lastLine(IConversation conversation) {
		final List<DealingConversationLine> lines = ((IDealingConversationVO) conversation.getConversationVO()).getLines();
		// A conversation with no lines yields the empty string, so waits on the last line keep
		// polling instead of failing.
		return lines.isEmpty() ? "" : lines.get(lines.size() - 1).getText();
	}

	private static void type(IConversation conversation, String text) throws Exception {
		run(() -> {
			final JTabbedPane tabs = find(plugin.getPanel(), JTabbedPane.class, t -> true);
			final JTextComponent insertLine = (JTextComponent) ((DealingConversationArea) tabs.getSelectedComponent()).getInsertLine().getInsertLineComponent();
			insertLine.setText(text);
			// Calls the insert line's send action directly with the text already set, rather than
			// typing keys.
			insertLine.getActionMap().get("send").actionPerformed(new ActionEvent(insertLine, ActionEvent.ACTION_PERFORMED, ""));
		});
	}

	private static void press(String key) throws Exception {
		run(() -> {
			final JComponent panel = plugin.getPanel();
			// Looks the key stroke up among the panel's WHEN_IN_FOCUSED_WINDOW bindings and runs
			// the bound action directly, so keyboard focus plays no part.
			final Object name = panel.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).get(KeyStroke.getKeyStroke(key));
			panel.getActionMap().get(name).actionPerformed(new ActionEvent(panel, ActionEvent.ACTION_PERFORMED, key));
		});
	}

	@Test
	public void contactLineOpensAConversationWhoseLinesGoBothWaysUntilEnded() throws Exception {
		final IConversation conversation = contact("BNKA EUR/USD 5");

		waitFor("the quote", () -> conversation.getState() == ConversationState.TALKER && lastLine(conversation).equals("EUR/USD 1.0849/1.0851 IN 5"));
		type(conversation, "MINE");
		// MINE takes the quoted offer: from 1.0849/1.0851 the counterparty answers that it sells 5
		// at 1.0851.
		waitFor("the deal", () -> conversation.getState() == ConversationState.TALKER && lastLine(conversation).equals("DONE. I SELL 5 MIO EUR AT 1.0851"));
		// The pane named after the counterparty, inside this conversation's area, shows the typed
		// line after "#  " and the counterparty's answer after "*  ".
		final JTextPane pane = onEdt(() -> find(find(plugin.getPanel(), DealingConversationArea.class, a -> a.getConversation() == conversation),
				JTextPane.class, p -> "BNKA".equals(p.getName())));
		assertTrue(onEdt(pane::getText), onEdt(pane::getText).contains("#  MINE\n") && onEdt(pane::getText).contains("*  DONE. I SELL 5 MIO EUR AT 1.0851"));

		// The end button is found by its component name; ending from this side gives the state
		// text Ended by you.
		run(() -> find(plugin.getPanel(), JButton.class, b -> "end".equals(b.getName())).doClick());
		waitFor("the end", () -> conversation.getState() == ConversationState.ENDED);
		assertEquals("Ended by you", StateStyle.getInstance().getStateStyle(conversation).getText(conversation));
	}

	@Test
	public void keysInterruptRingAndDoubleInterrupt() throws Exception {
		final AtomicInteger doubleInterrupts = new AtomicInteger();
		final IMTAExternalCallManager calls = MTAExternalCallManager.getInstance();
		calls.addExternalCallManagerListener(new IMTAExternalCallManagerListener() {
			@Override
			public void onExternalCallAdded(IMTAExternalCallManager m, IMTAExternalCall c, IMTAExternalCallParameters p) {
			}

			@Override
			public void onExternalCallRemoved(IMTAExternalCallManager m, IMTAExternalCall c, IMTAExternalCallParameters p) {
			}

			@Override
			public void onExternalCallClicked(IMTAExternalCallManager m, IMTAExternalCall c, IMTAExternalCallParameters p) {
			}

			@Override
			public void onDoubleInterrupt() {
				doubleInterrupts.incrementAndGet();
			}
		});
		press("F5");
		press("F5");
		assertEquals(1, doubleInterrupts.get());
		// Waiting past the double-interrupt window plus 100 ms keeps the later F5 from pairing
		// with these two presses.
		Thread.sleep(MTAUIApplicationParameters.DOUBLE_INTERRUPT_TIME.getValue() + 100);

		final IConversation conversation = contact("BNKA");
		waitFor("the talker", () -> conversation.getState() == ConversationState.TALKER);
		type(conversation, "GBP/USD");
		// Sending GBP/USD leaves the conversation in LISTENER with two lines. The interrupt then
		// withdraws one line, while the request stays as the first line.
		waitFor("the answer typed", () -> conversation.getState() == ConversationState.LISTENER
				&& ((IDealingConversationVO) conversation.getConversationVO()).getLines().size() == 2);
		press("F5");
		waitFor("the interrupt", () -> lastLine(conversation).equals("INTERRUPTED, 1 LINE(S) WITHDRAWN"));
		assertEquals("GBP/USD", ((IDealingConversationVO) conversation.getConversationVO()).getLines().get(0).getText());
		press("F7");
		waitFor("the bell", () -> lastLine(conversation).equals("BELL RINGING AT BANK A LONDON"));
		assertEquals(ConversationState.TALKER, conversation.getState());
	}

	@Test
	public void answerDealInterruptAndBellPlayTheirSounds() throws Exception {
		// no driver library in the test: each tone played fails in its native method, which the error names
		final List<String> tones = new CopyOnWriteArrayList<String>();
		// Keeps only the method name from each logged throwable's message: the regex takes the
		// word after SoundWrapper. and before the parenthesis.
		final AppenderSkeleton appender = new AppenderSkeleton() {
			@Override
			protected void append(LoggingEvent event) {
				if (event.getThrowableInformation() != null) {
					tones.add(event.getThrowableInformation().getThrowable().getMessage().replaceAll(".*SoundWrapper\\.(\\w+)\\(.*", "$1"));
				}
			}

			@Override
			public boolean requiresLayout() {
				return false;
			}

			@Override
			public void close() {
			}
		};
		// The appender sits on the keyboard service's logger for this test only; the finally block
		// detaches it even when a wait fails.
		Logger.getLogger(D3000KeyboardServiceImpl.class).addAppender(appender);
		try {
			final IConversation conversation = contact("BNKA EUR/USD 5");
			waitFor("the quote", () -> conversation.getState() == ConversationState.TALKER && lastLine(conversation).startsWith("EUR/USD"));
			type(conversation, "MINE");
			waitFor("the deal", () -> conversation.getState() == ConversationState.TALKER && lastLine(conversation).startsWith("DONE."));
			type(conversation, "GBP/USD");
			// The interrupt key is pressed only once the conversation holds six lines.
			waitFor("the answer typed", () -> ((IDealingConversationVO) conversation.getConversationVO()).getLines().size() == 6);
			press("F5");
			waitFor("the interrupt", () -> lastLine(conversation).startsWith("INTERRUPTED"));
			press("F7");
			waitFor("the bell", () -> lastLine(conversation).startsWith("BELL RINGING"));
			// One tone each for the incoming conversation, the deal, the interrupt and the bell,
			// in that order.
			assertEquals(Arrays.asList("playIncomingConvTone", "playBusyTone", "playInterruptTone", "playBellTone"), tones);
		} finally {
			Logger.getLogger(D3000KeyboardServiceImpl.class).removeAppender(appender);
		}
	}

	@Test
	public void areaUndocksIntoItsOwnWindowAndDocksBack() throws Exception {
		final MTADealingPanel panel = plugin.getPanel();
		run(() -> find(panel, JButton.class, b -> "Undock".equals(b.getText())).doClick());
		// Undocking moves the panel into the plugin's own frame; docking puts it back in the main
		// frame and clears that frame reference.
		waitFor("the undocked window", () -> plugin.getUndockedFrame() != null && SwingUtilities.getWindowAncestor(panel) == plugin.getUndockedFrame());

		run(() -> find(panel, JButton.class, b -> "Dock".equals(b.getText())).doClick());
		waitFor("the area docked", () -> plugin.getUndockedFrame() == null && SwingUtilities.getWindowAncestor(panel) == frame);
	}
}
