/*
 * Builds a DealingConversationPane with timestamps on, edits its lines on the event dispatch
 * thread and compares the whole text of its JTextPane. In the expected text, sent lines begin with
 * "#  " and received lines with three spaces. The first test adds, removes, changes and commits
 * lines in the default mode. The second sets line mode 1, in which lines share one row, each
 * followed by "  |".
 */
package com.selnono.adt.mta.ui.services.conversation;

import static com.selnono.adt.mta.ui.EdtWait.onEdt;
import static org.junit.Assert.assertEquals;

import com.selnono.adt.mta.dealing.conversation.ConversationLineDirection;
import com.selnono.adt.mta.dealing.conversation.DealingConversationLineType;

import javax.swing.JTextPane;

import org.junit.Test;

/**
 * The text the pane shows as lines are added, changed and removed, in both line modes.
 */
public class DealingConversationPaneTest {

	private static DealingConversationPane pane() {
		final DealingConversationPane pane = new DealingConversationPane(null, 0);
		// Gives the text pane a width of 800 before any lines are laid out.
		pane.getViewableComponent().setSize(800, 100);
		pane.setShowTimeStamps(true);
		return pane;
	}

	private static String text(DealingConversationPane pane) {
		return ((JTextPane) pane.getViewableComponent()).getText();
	}

	@Test
	public void linesAreAddedChangedAndRemoved() throws Exception {
		// The expected text is A with no time shown, then the time 12:00:01 on its own line above
		// the last line, which was added as C and rewritten as B.
		assertEquals("   A\n12:00:01\n#  B", onEdt(() -> {
			final DealingConversationPane pane = pane();
			pane.setShowTimeStamps(false);
			pane.removeLines(0);
			pane.addLine(DealingConversationLineType.NORMAL, false, false, ConversationLineDirection.RECEIVED, "A", "12:00:00", true);
			pane.addLine(DealingConversationLineType.NORMAL, false, false, ConversationLineDirection.SENT, "B", "12:00:01", false);
			pane.commit();
			pane.removeLines(1);
			pane.commit();
			pane.setShowTimeStamps(true);
			pane.addLine(DealingConversationLineType.NORMAL, false, false, ConversationLineDirection.SENT, "C", "12:00:01", false);
			pane.updateLastLine(DealingConversationLineType.NORMAL, "B", "12:00:01", false);
			pane.commit();
			return text(pane);
		}));
	}

	@Test
	public void oneLineModeKeepsTheBarsOfAReceivedLineAsItGrows() throws Exception {
		// The received line keeps its closing bar after it grows from "EUR/USD" to "EUR/USD
		// 1.0849".
		assertEquals("#  HI  |   EUR/USD 1.0849  |", onEdt(() -> {
			final DealingConversationPane pane = pane();
			pane.setLineMode(1);
			pane.addLine(DealingConversationLineType.NORMAL, false, false, ConversationLineDirection.SENT, "HI", "12:00:00", false);
			pane.addLine(DealingConversationLineType.NORMAL, false, false, ConversationLineDirection.RECEIVED, "EUR/USD", "12:00:01", true);
			pane.commit();
			pane.updateLastLine(DealingConversationLineType.NORMAL, "EUR/USD 1.0849", "12:00:01", true);
			pane.commit();
			return text(pane);
		}));
	}
}
