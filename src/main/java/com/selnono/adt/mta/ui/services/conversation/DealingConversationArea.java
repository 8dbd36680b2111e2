/*
 * Builds a bordered panel with a coloured header, a scrolled conversation pane and an inline
 * insert line, then keeps it in step with the conversation through a listener: state changes
 * repaint the header, and line changes are copied into the pane from the changed index on. The
 * field shownLines counts the conversation lines the pane holds, which lets showLines replace only
 * the tail; refresh clears the pane and resets that count to zero. The listener is added at the
 * end of the constructor, and destroy removes it and tears down the insert line.
 */
package com.selnono.adt.mta.ui.services.conversation;

import com.selnono.adt.framework.services.IFrameworkServicesManager;
import com.selnono.adt.mta.dealing.conversation.ConversationLineDirection;
import com.selnono.adt.mta.dealing.conversation.ConversationState;
import com.selnono.adt.mta.dealing.conversation.DealingConversationLine;
import com.selnono.adt.mta.dealing.conversation.DealingConversationLineType;
import com.selnono.adt.mta.dealing.conversation.IConversation;
import com.selnono.adt.mta.dealing.conversation.IConversationEventListener;
import com.selnono.adt.mta.dealing.conversation.IDealingConversationVO;
import com.selnono.adt.mta.ui.MTAUIApplicationParameters;
import com.selnono.adt.mta.ui.component.OrionStyle;
import com.selnono.adt.mta.ui.component.StateStyle;
import com.selnono.adt.mta.ui.component.StateStyle.IStateStyle;
import com.selnono.adt.mta.ui.services.common.ServiceFinder;
import com.selnono.adt.mta.ui.services.insertline.DealingInlineConversationInsertLinePresenter;
import com.selnono.adt.mta.ui.services.insertline.MTAInsertLineView;
import com.selnono.adt.mta.ui.services.skin.FontSize;
import com.selnono.adt.mta.ui.services.skin.SkinChangeHelper;
import com.selnono.adt.mta.ui.services.trackers.IMTAInsertLineModeTrackerService.MTAInsertLineSubMode;
import com.selnono.adt.services.keyboard.KeyboardService;
import com.selnono.adt.services.keyboard.sound.SoundService;
import com.selnono.adt.services.keyboard.sound.SoundType;
import com.selnono.adt.utilities.exceptions.SystemException;
import com.selnono.adt.utilities.services.threads.IClockDaemon;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * Shows one dealing conversation: a header with the counterparty and the state in its colours,
 * the conversation's lines, and the inline insert line that types into it. The counterparty's
 * answer to the contact, its bell, an interrupt and a done deal are played by the keyboard's
 * sound service.
 */
@SuppressWarnings("serial")
public class DealingConversationArea extends AConversationArea implements IMTAConversationArea {
	private static final Color BORDER = OrionStyle.PANEL_BACKGROUND_DARKER;
	private static final Color BORDER_FOCUSED = new Color(0xFFD700);

	private final IConversation conversation;
	private final IDealingConversationVO vo;
	private final DealingConversationPane pane;
	private final DealingInlineConversationInsertLinePresenter insertLine;
	private final JLabel header = new JLabel();
	private final JScrollPane scrollPane;
	private final SoundService sounds;
	/** State of the conversation when last shown */
	private ConversationState shownState;
	/** Lines of the conversation given to the pane */
	private int shownLines;

	/**
	 * One listener instance is kept so destroy can remove the same object the constructor
	 * registered.
	 */
	private final IConversationEventListener listener = new IConversationEventListener() {
		@Override
		public void onStateChanged(IConversation changed) {
			// The incoming-call sound plays only on the step from CONTACTING to TALKER or
			// LISTENER, judged against the state last shown, so a later notice of the same state
			// does not play it again.
			if (shownState == ConversationState.CONTACTING
					&& (changed.getState() == ConversationState.TALKER || changed.getState() == ConversationState.LISTENER)) {
				sounds.playSoundType(SoundType.INCOMING_CALL);
			}
			shownState = changed.getState();
			updateHeader();
		}

		@Override
		public void onLinesChanged(IConversation changed, int fromIndex) {
			// Changed lines are given with highlight on, so new received lines are highlighted and
			// may sound; only refresh passes false.
			showLines(fromIndex, true);
		}
	};

	public DealingConversationArea(IConversation conversation, IFrameworkServicesManager servicesManager, IClockDaemon clockDaemon) throws SystemException {
		super(new BorderLayout());
		this.conversation = conversation;
		this.vo = (IDealingConversationVO) conversation.getConversationVO();
		// A KeyboardService must be registered: ServiceFinder.get returns null when none is, and
		// the call on that result would then throw.
		sounds = ServiceFinder.get(servicesManager, KeyboardService.class).getSoundService();
		// Starting from the current state lets the first state change be compared against it.
		shownState = conversation.getState();
		pane = new DealingConversationPane(clockDaemon, MTAUIApplicationParameters.HIGHLIGHT_TIME.getValue());
		pane.setName(vo.getCounterparty());
		pane.setShowTimeStamps(true);
		pane.setFontSize(SkinChangeHelper.getCurrentFontSize());
		// Only vertical scrolling is offered; showLines moves this bar to the bottom after each
		// change.
		scrollPane = new JScrollPane(pane.getViewableComponent(), JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		scrollPane.getViewport().setBackground(OrionStyle.PANEL_BACKGROUND_DARKER);
		scrollPane.setBorder(null);
		// On each viewport resize the pane picks its line mode for the new height; only a change
		// of mode redraws every line.
		scrollPane.getViewport().addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
				setLineMode();
			}
		});
		// Both press and release are checked because the popup trigger comes on press on some
		// platforms and on release on others.
		pane.getViewableComponent().addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				showPopup(e);
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				showPopup(e);
			}
		});
		header.setOpaque(true);
		header.setFont(OrionStyle.BASIC_FONT_BOLD);
		header.setBorder(BorderFactory.createEmptyBorder(2, 6, 2, 6));
		// The insert line is wired to this area and conversation before its component is
		// registered; destroy unregisters the component and then destroys the presenter.
		insertLine = new DealingInlineConversationInsertLinePresenter(new MTAInsertLineView(servicesManager, MTAInsertLineSubMode.Chat));
		insertLine.initialise();
		insertLine.registerConversationArea(this);
		insertLine.setConversation(conversation);
		insertLine.registerInsertLineComponent(insertLine.getInsertLineComponent());
		add(header, BorderLayout.NORTH);
		add(scrollPane, BorderLayout.CENTER);
		add(insertLine.getViewComponent(), BorderLayout.SOUTH);
		// Null draws the plain dark border; only TRUE gives the gold focused one.
		setShowBorderOverride(null);
		conversation.addConversationEventListener(listener);
		updateHeader();
		// Shows every existing line; with shownLines still zero, every received line counts as
		// new, so it is highlighted and plays its sound.
		showLines(0, true);
	}

	public IConversation getConversation() {
		return conversation;
	}

	public DealingInlineConversationInsertLinePresenter getInsertLine() {
		return insertLine;
	}

	private void showPopup(MouseEvent e) {
		// Menu items come from the pane for this event; nothing is shown when the event is not the
		// platform's popup trigger.
		if (e.isPopupTrigger()) {
			final ArrayList<JMenuItem> items = new ArrayList<>();
			pane.appendPopupMenuItems(items, e);
			final JPopupMenu popup = new JPopupMenu();
			items.forEach(popup::add);
			popup.show(e.getComponent(), e.getX(), e.getY());
		}
	}

	private void setLineMode() {
		// The mode is read before and after so the full refresh runs only when the new height
		// makes the pane switch modes.
		final boolean oneLine = pane.isOneLineMode();
		pane.setLineMode(scrollPane.getViewport().getHeight());
		if (oneLine != pane.isOneLineMode()) {
			refresh();
		}
	}

	private void updateHeader() {
		final IStateStyle style = StateStyle.getInstance().getStateStyle(conversation);
		// For a counterparty named ABC in a state whose text is Open, the header reads "ABC  -
		// Open".
		header.setText(vo.getCounterpartyName() + "  -  " + style.getText(conversation));
		header.setForeground(style.getForeground(conversation));
		header.setBackground(style.getBackground(conversation));
	}

	/**
	 * Gives the pane the conversation's lines from fromIndex on: the last line again when only it
	 * changed, else the lines shown from there are removed and the others added.
	 * 
	 * @param highlight
	 *            true to highlight the received lines given
	 */
	private void showLines(int fromIndex, boolean highlight) {
		final List<DealingConversationLine> lines = vo.getLines();
		if (fromIndex == shownLines - 1 && lines.size() == shownLines) {
			final DealingConversationLine line = lines.get(fromIndex);
			pane.updateLastLine(line.getType(), line.getText(), line.getTimeStamp(), highlight && line.getDirection() == ConversationLineDirection.RECEIVED);
		} else {
			final int from = Math.min(fromIndex, shownLines);
			pane.removeLines(shownLines - from);
			for (int i = from; i < lines.size(); i++) {
				final DealingConversationLine line = lines.get(i);
				pane.addLine(line.getType(), false, false, line.getDirection(), line.getText(), line.getTimeStamp(),
						highlight && line.getDirection() == ConversationLineDirection.RECEIVED);
				// shownLines still holds the old count here, so only lines beyond what was shown
				// play a sound; re-added lines stay silent.
				if (highlight && i >= shownLines && line.getDirection() == ConversationLineDirection.RECEIVED) {
					playSound(line);
				}
			}
		}
		// Updated only after the loop, which compares against the old count.
		shownLines = lines.size();
		pane.commit();
		// Queued to run later on the event dispatch thread, so the bar is moved after pending
		// layout of the committed lines.
		SwingUtilities.invokeLater(() -> {
			final JScrollBar bar = scrollPane.getVerticalScrollBar();
			bar.setValue(bar.getMaximum());
		});
	}

	/**
	 * Plays the sound of a new received line: a done deal, the counterparty's bell or an interrupt.
	 */
	private void playSound(DealingConversationLine line) {
		// Received DEAL lines play ACCEPT, SYSTEM lines are matched by their text prefix, and any
		// other line plays nothing.
		if (line.getType() == DealingConversationLineType.DEAL) {
			sounds.playSoundType(SoundType.ACCEPT);
		} else if (line.getType() == DealingConversationLineType.SYSTEM && line.getText().startsWith("BELL RINGING")) {
			sounds.playSoundType(SoundType.BELL);
		} else if (line.getType() == DealingConversationLineType.SYSTEM && line.getText().startsWith("INTERRUPTED")) {
			sounds.playSoundType(SoundType.INTERRUPT);
		}
	}

	/**
	 * Shows every line again, in the current line mode and font size.
	 */
	private void refresh() {
		// Clearing the pane and zeroing shownLines together make showLines add every line again;
		// highlight false keeps those lines unhighlighted and silent.
		pane.clear();
		shownLines = 0;
		showLines(0, false);
	}

	public void setActive(boolean active) {
		pane.setActive(active);
	}

	/**
	 * All lines are re-added after the size change so they are shown at the new size.
	 */
	public void setFontSize(FontSize size) {
		pane.setFontSize(size);
		refresh();
	}

	@Override
	public void setShowBorderOverride(Boolean show) {
		// The border is 2 pixels in both cases, so switching colour does not change the area's
		// size.
		setBorder(BorderFactory.createLineBorder(Boolean.TRUE.equals(show) ? BORDER_FOCUSED : BORDER, 2));
	}

	/**
	 * Conversation events are stopped first so no update reaches the area while the insert line is
	 * torn down.
	 */
	public void destroy() {
		conversation.removeConversationEventListener(listener);
		insertLine.unregisterInsertLineComponent(insertLine.getInsertLineComponent());
		insertLine.destroy();
	}
}
