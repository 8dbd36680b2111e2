package com.selnono.adt.mta.ui.services.conversation;

import com.selnono.adt.mta.dealing.conversation.ConversationLineDirection;
import com.selnono.adt.mta.dealing.conversation.DealingConversationLineType;
import com.selnono.adt.mta.ui.component.JMTATextPane;
import com.selnono.adt.mta.ui.component.TextMenuItems;
import com.selnono.adt.mta.ui.component.WrapEditorKit;
import com.selnono.adt.mta.ui.component.lookandfeel.OrionTextPanelUI;
import com.selnono.adt.mta.ui.services.skin.FontSize;
import com.selnono.adt.utilities.exceptions.SystemException;
import com.selnono.adt.utilities.services.ServicesManager;
import com.selnono.adt.utilities.services.logging.ADTLogger;
import com.selnono.adt.utilities.services.threads.IClockDaemon;
import com.selnono.adt.utilities.ui.executor.AADTGUIJobExecutor;
import com.selnono.adt.utilities.ui.executor.IADTGUIJob;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Insets;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JTextPane;
import javax.swing.event.DocumentEvent;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultCaret;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;

/**
 * Prettified text pane class for dealing conversation.
 */
public class DealingConversationPane implements IConversationPane {
	
	private static final ADTLogger LOGGER = ADTLogger.getLogger(DealingConversationArea.class);
	
	/**
	 * Specialised styled document for the Dealing Conversation
	 *
	 */
	private class DealingStyledDocument extends DefaultStyledDocument {
		private boolean inhibitUpdates = false;
		/**
		 * Constructor for dealing conversation
		 */
		public DealingStyledDocument() {
			
		}

		@Override
		protected void fireRemoveUpdate(DocumentEvent e) {
			// While inhibitUpdates is set, listeners get no insert, remove or change events.
			// clear() uses this to empty the document without notifying them.
			if (inhibitUpdates) return;
			super.fireRemoveUpdate(e);
		}
		@Override
		protected void fireInsertUpdate(DocumentEvent e) {
			if (inhibitUpdates) return;
			super.fireInsertUpdate(e);
		}
		@Override
		protected void fireChangedUpdate(DocumentEvent e) {
			if (inhibitUpdates) return;
			super.fireChangedUpdate(e);
		}
	}
	
	/** Internal class to store conversation lines */
	private static class ConversationLine {
		/** Line type */
		private DealingConversationLineType lineType;
		/** Line message to show in line (including prefix) */
		private String text;
		/** The message with without prefix */
		private String rawText;
		/** Time stamp */
		private String timeStamp;
		/** Document position where this lines starts */
		private int documentStart;
		/**
		 * Markers for highlighted fragment, if present
		 * If there is no highlighted fragment, highlightStart == highlightEnd {@link #isHighlighted()}
		 * */
		private int highlightStart, highlightEnd;
		/** Message display style */
		private final MessageStyle style;
		/** Time stamp display style */
		private final MessageStyle timestampStyle;
		/**
		 * Create new line
		 * @param text Message in this line, including prefix
		 * @param rawText Message without prefix
		 * @param timeStamp The time stamp as string
		 * @param lineType The type of dealing conversation line
		 * @param style The style for the line
		 * @param timestampStyle The style for the time stamp display
		 * @param documentStart Position of line in document
		 * @param highlightStart The start of highlighted segment
		 * @param highlightEnd The end of highlighted segment
		 * @param direction   The conversation line direction
		 */
		public ConversationLine(String text, String rawText, String timeStamp, DealingConversationLineType lineType, MessageStyle style, MessageStyle timestampStyle, int documentStart, int highlightStart, int highlightEnd, ConversationLineDirection direction) {
			this.text = text;
			this.rawText = rawText;
			this.style = style;
			this.timestampStyle = timestampStyle;
			this.timeStamp = timeStamp;
			this.documentStart = documentStart;
			this.highlightStart = highlightStart;
			this.highlightEnd = highlightEnd;
			this.lineType = lineType;
			
		}
		/**
		 * Update the data in this line. New highlight is applied. Styles remain same
		 * @param text Message in this line, including prefix
		 * @param rawText Message without prefix
		 * @param timeStamp The time stamp as string
		 * @param lineType The type of dealing conversation line
		 * @param highlightStart Start of highlighted segment
		 * @param highlightEnd End of highlighted segment
		 */
		public void replace(String text, String rawText, String timeStamp, DealingConversationLineType lineType, int highlightStart, int highlightEnd) {
			this.text = text;
			this.rawText = rawText;
			this.timeStamp = timeStamp;
			this.highlightStart = highlightStart;
			this.highlightEnd = highlightEnd;
			this.lineType = lineType;
		}
		/**
		 * @return True if this line has highlighted segment
		 */
		public boolean isHighlighted() {
			// A start equal to or past the end means no highlight.
			return highlightStart < highlightEnd;
		}
		/**
		 * Split the line into two segments according to highlighted section
		 * @param s
		 * @return The array of strings. First is before highlighted segment
		 * and second is highlighted segment
		 */
		public String[] split(String[] s) {
			// With no highlight the whole text is the first part. Otherwise the split is at
			// highlightStart and the second part runs to the end of the text, not to highlightEnd.
			// Example: "#  abc" with highlightStart 3 gives "#  " and "abc".
			if (highlightStart >= highlightEnd) {
				s[0] = text;
				s[1] = "";
			}
			else if (highlightStart == 0) {
				s[0] = "";
				s[1] = text;
			}
			else {
				s[0] = text.substring(0, highlightStart);
				s[1] = text.substring(highlightStart);
			}
			return s;
		}
		/** @return Style of the line */
		public MessageStyle getStyle() {
			return style;
		}
		/** @return Time stamp style for the line */
		public MessageStyle getTimestampStyle() {
			return timestampStyle;
		}
	}

	/** Remembers state of caret for one pane and allows to easily keep the text selection or position */
	private static class CaretInfo {
		private final JTextPane pane;
		private final boolean caretAtEnd;
		private final int selStart, selEnd;
		/**
		 * @param pane The editor/viewer pane on which text is displayed
		 * @param docLen
		 */
		public CaretInfo(JTextPane pane, int docLen) {
			this.pane = pane;
			this.selStart = this.pane.getSelectionStart();
			this.selEnd = this.pane.getSelectionEnd();
			final int caretPos = this.pane.getCaretPosition();
			// An empty document never counts as a caret at the end.
			this.caretAtEnd = docLen > 0 && caretPos >= docLen;
		}
		/**
		 * Restore the caret position on the cached/associated pane
		 * @param docLength
		 */
		public void restore(int docLength) {
			// A selection is restored by its offsets and takes precedence. Otherwise a caret that
			// sat at the end moves to the new end.
			if (selEnd - selStart > 0) {
				pane.select(selStart, selEnd);
			}
			else if (caretAtEnd && docLength >= 0) {
				pane.setCaretPosition(docLength);
			}
		}
	}
	/**
	 * Message line style class
	 */
	private static class MessageStyle {
		private final Style attributes;
		private final String prefix;

		/**
		 * Message line style creation for a {@link DealingConversationPane}
		 * @param pane The associated conversation text pane
		 * @param prefix The prefix to display before line
		 * @param styleName The name of style
		 * @param foreground The foreground color of the text
		 */
		public MessageStyle(DealingConversationPane pane, String prefix, String styleName, Color foreground) {
			this.attributes = pane.createStyle(styleName, foreground);
			this.prefix = prefix;
		}
		/**
		 * Message line style creation for a {@link DealingConversationPane}
		 * @param pane The associated conversation text pane
		 * @param prefix The prefix to display before line
		 * @param styleName The name of style
		 * @param font The font of text 
		 * @param foreground The foreground color of the text
		 */
		public MessageStyle(DealingConversationPane pane, String prefix, String styleName, Font font, Color foreground) {
			this.attributes = pane.createStyle(styleName, font, foreground);
			this.prefix = prefix;
		}
	}

	/**
	 * A collection of message line styles
	 *
	 */
	private static class StyleSet {
		private MessageStyle styleNormalIn, styleNormalOut;
		private MessageStyle styleSystemIn, styleSystemOut;
		private MessageStyle styleDealingIn, styleDealingOut;
		private MessageStyle styleDealingOutHighlighted;
		private MessageStyle styleWrapUp;
		private Style styleHighlight;
		private MessageStyle styleTimeStampIn;
		private MessageStyle styleTimeStampOut;
		private MessageStyle styleTimeStampHighlight;

		/**
		 * @param size New font size to use for all lines
		 */
		public void setFontSize(FontSize size) {
			// Each style is rescaled from its base font. Timestamp styles use the timestamp font.
			size.scaleFontStyle(styleNormalIn.attributes, DealingConversationStyle.DEALING_CONVERSATION_FONT);
			size.scaleFontStyle(styleNormalOut.attributes, DealingConversationStyle.DEALING_CONVERSATION_FONT);
			size.scaleFontStyle(styleSystemIn.attributes, DealingConversationStyle.DEALING_CONVERSATION_FONT);
			size.scaleFontStyle(styleSystemOut.attributes, DealingConversationStyle.DEALING_CONVERSATION_FONT);
			size.scaleFontStyle(styleDealingIn.attributes, DealingConversationStyle.DEALING_CONVERSATION_FONT);
			size.scaleFontStyle(styleDealingOut.attributes, DealingConversationStyle.DEALING_CONVERSATION_FONT);
			size.scaleFontStyle(styleDealingOutHighlighted.attributes, DealingConversationStyle.DEALING_CONVERSATION_FONT);
			size.scaleFontStyle(styleWrapUp.attributes, DealingConversationStyle.DEALING_CONVERSATION_FONT);
			size.scaleFontStyle(styleHighlight, DealingConversationStyle.DEALING_CONVERSATION_FONT);
			size.scaleFontStyle(styleTimeStampIn.attributes, DealingConversationStyle.DEALING_CONVERSATION_TIME_STAMP_FONT);
			size.scaleFontStyle(styleTimeStampOut.attributes, DealingConversationStyle.DEALING_CONVERSATION_TIME_STAMP_FONT);
			size.scaleFontStyle(styleTimeStampHighlight.attributes, DealingConversationStyle.DEALING_CONVERSATION_TIME_STAMP_FONT);
		}
		/**
		 * Set indent for all lines
		 * @param indent The indent of text on the right side of lines
		 */
		public void setRightIndent(float indent) {
			// Timestamp styles are left out. They are right-aligned on their own.
			StyleConstants.setRightIndent(styleNormalIn.attributes, indent);
			StyleConstants.setRightIndent(styleNormalOut.attributes, indent);
			StyleConstants.setRightIndent(styleSystemIn.attributes, indent);
			StyleConstants.setRightIndent(styleSystemOut.attributes, indent);
			StyleConstants.setRightIndent(styleDealingIn.attributes, indent);
			StyleConstants.setRightIndent(styleDealingOut.attributes, indent);
			StyleConstants.setRightIndent(styleDealingOutHighlighted.attributes, indent);
			StyleConstants.setRightIndent(styleWrapUp.attributes, indent);
			StyleConstants.setRightIndent(styleHighlight, indent);
		}
	}

	/** Mode in which to show the lines in panel */
	private enum LineMode {
		/** The view is lower than two lines; all lines are shown in a single row */
		ONE_LINE_MODE,
		/** Each line is shown on its own row */
		NORMAL_MODE
	}
	/** Collection of prefabricated styles */
	private final StyleSet activeStyle, inactiveStyle;
	/**
	 * Shared by both style sets and passed to the RTF transfer handler.
	 */
	private final StyleContext styleContext;
	/** All lines currently shown and committed + uncommited */
	private final ArrayList<ConversationLine> lines;
	/** All lines currently shown and committed, used for querying if line still exists */
	private final HashMap<ConversationLine, ConversationLine> lineMap;
	/** The document styled text */
	private final DealingStyledDocument document;
	/** Empty document styled text for fast switching */
	private final DealingStyledDocument emptyDoc;
	/** The panel for editing and display */
	private final JMTATextPane textPane;
	/** Currently active style */
	private StyleSet currStyle;
	/** Length of document thus far, including non-committed */
	private int documentLength;
	/** Range of lines in document that need to be removed */
	private int committedLineCount, removeOnCommitOffset, removeOnCommitLen;
	/** Clock daemon used by {@link #commit()} method*/
	private final IClockDaemon clockDaemon;
	/** Delay before highlighted queue is flushed */
	private final long highlightTime;
	/** Unique identifier for a batch/row of lines, used to avoid removing highlight on
	 * old batch */
	private int batchId;
	/** The text context menu items associated to this pane */
	private final TextMenuItems textMenuItems;
	/** @see #setShowTimeStamps(boolean) */
	private boolean showTimeStamps;
	private FontSize fontSize = FontSize.Normal;
	private LineMode lineMode;

	/**
	 * @param clockDaemon Clock daemon, used for highlight queue flushing
	 * @param highlightTime Delay before highlight queue gets flushed
	 */
	public DealingConversationPane(IClockDaemon clockDaemon, long highlightTime) {
		batchId = 0;
		this.clockDaemon = clockDaemon;
		this.highlightTime = highlightTime;
		styleContext = new StyleContext();
		lines = new ArrayList<>();
		// ConversationLine does not override equals or hashCode, so lineMap matches lines by
		// identity.
		lineMap = new HashMap<>();
		document = new DealingStyledDocument();
		textPane = new JMTATextPane(document) {
			@Override
			public boolean useExtendedCaret() {
				return true;
			}
		};
		emptyDoc = new DealingStyledDocument();
		textMenuItems = new TextMenuItems(textPane);
		showTimeStamps = false;
		WrapEditorKit editorKit = new WrapEditorKit();
		editorKit.setBreakOnAnyCharacter(true);
		/**
		 * Pane is non-opaque for transparent background
		 */
		textPane.setOpaque(false);
		textPane.setEditorKit(editorKit);
		// The caret does not blink, and with NEVER_UPDATE it stays put when text changes. commit
		// and clearHighlight put it back through CaretInfo.
		textPane.getCaret().setBlinkRate(0);
		((DefaultCaret)textPane.getCaret()).setUpdatePolicy(DefaultCaret.NEVER_UPDATE);
		textPane.setTransferHandler(new RTFTransferHandler(styleContext));
		updateCaretWidth();
		activeStyle = new StyleSet();
		inactiveStyle = new StyleSet();
		activeStyle.styleNormalIn = new MessageStyle(this, "   ", "normalIn", DealingConversationStyle.DEALING_CONVERSATION_NORMAL_IN_FOREGROUND);
		activeStyle.styleNormalOut = new MessageStyle(this, "#  ", "normalOut", DealingConversationStyle.DEALING_CONVERSATION_NORMAL_OUT_FOREGROUND);
		activeStyle.styleSystemIn = new MessageStyle(this, "   ", "systemIn", DealingConversationStyle.DEALING_CONVERSATION_SYSTEM_IN_FOREGROUND);
		activeStyle.styleSystemOut = new MessageStyle(this, "#  ", "systemOut", DealingConversationStyle.DEALING_CONVERSATION_SYSTEM_OUT_FOREGROUND);
		activeStyle.styleDealingIn = new MessageStyle(this, "*  ", "dealingIn", DealingConversationStyle.DEALING_CONVERSATION_DEALING_IN_FOREGROUND);
		activeStyle.styleDealingOut = new MessageStyle(this, "#* ", "dealingOut", DealingConversationStyle.DEALING_CONVERSATION_DEALING_OUT_FOREGROUND);
		// Reuses the "dealingOut" style object of styleDealingOut, so the two differ only in their
		// prefix.
		activeStyle.styleDealingOutHighlighted = new MessageStyle(this, "** ", "dealingOut", DealingConversationStyle.DEALING_CONVERSATION_DEALING_OUT_FOREGROUND);
		activeStyle.styleWrapUp = new MessageStyle(this, "^  ", "wrapUp", DealingConversationStyle.DEALING_CONVERSATION_WRAP_UP);
		activeStyle.styleTimeStampIn = new MessageStyle(this, "", "timeStampIn", DealingConversationStyle.DEALING_CONVERSATION_TIME_STAMP_FONT, DealingConversationStyle.DEALING_CONVERSATION_TIME_STAMP_RECV);	// Arriving Line Time stamp
		activeStyle.styleTimeStampOut = new MessageStyle(this, "", "timeStampOut", DealingConversationStyle.DEALING_CONVERSATION_TIME_STAMP_FONT, DealingConversationStyle.DEALING_CONVERSATION_TIME_STAMP_SENT);		// Outgoing Line Time stamp
		activeStyle.styleTimeStampHighlight = new MessageStyle(this, "", "timeStampHighlight", DealingConversationStyle.DEALING_CONVERSATION_TIME_STAMP_FONT, DealingConversationStyle.DEALING_CONVERSATION_TIME_STAMP_RECV_NEW);	// Updated Incoming Line Time stamp
		activeStyle.styleHighlight = createStyle("highlight", DealingConversationStyle.DEALING_CONVERSATION_HIGHLIGHTED_FOREGROUND);
		inactiveStyle.styleNormalIn = new MessageStyle(this, "   ", "inactiveNoramlIn", DealingConversationStyle.DEALING_CONVERSATION_NORMAL_IN_INACTIVE_FOREGROUND);
		inactiveStyle.styleNormalOut = new MessageStyle(this, "#  ", "inactiveNoramlOut", DealingConversationStyle.DEALING_CONVERSATION_NORMAL_OUT_INACTIVE_FOREGROUND);
		inactiveStyle.styleSystemIn = new MessageStyle(this, "   ", "inactiveSystemIn", DealingConversationStyle.DEALING_CONVERSATION_SYSTEM_IN_INACTIVE_FOREGROUND);
		inactiveStyle.styleSystemOut = new MessageStyle(this, "#  ", "inactiveSystemOut", DealingConversationStyle.DEALING_CONVERSATION_SYSTEM_OUT_INACTIVE_FOREGROUND);
		inactiveStyle.styleDealingIn = new MessageStyle(this, "*  ", "inactiveDealingIn", DealingConversationStyle.DEALING_CONVERSATION_DEALING_IN_INACTIVE_FOREGROUND);
		inactiveStyle.styleDealingOut = new MessageStyle(this, "#* ", "inactiveDealingOut", DealingConversationStyle.DEALING_CONVERSATION_DEALING_OUT_INACTIVE_FOREGROUND);
		// Reuses the "inactiveDealingOut" style object, so only the prefix differs from inactive
		// styleDealingOut.
		inactiveStyle.styleDealingOutHighlighted = new MessageStyle(this, "** ", "inactiveDealingOut", DealingConversationStyle.DEALING_CONVERSATION_DEALING_OUT_INACTIVE_FOREGROUND);
		inactiveStyle.styleWrapUp = new MessageStyle(this, "^  ", "inactiveWrapUp", DealingConversationStyle.DEALING_CONVERSATION_INACTIVE_WRAP_UP);
		inactiveStyle.styleTimeStampIn = new MessageStyle(this, "", "inactiveTimeStampIn", DealingConversationStyle.DEALING_CONVERSATION_TIME_STAMP_FONT, DealingConversationStyle.DEALING_CONVERSATION_TIME_STAMP_INACTIVE_RECV);	// Arriving Line Time stamp
		inactiveStyle.styleTimeStampOut = new MessageStyle(this, "", "inactiveTimeStampOut", DealingConversationStyle.DEALING_CONVERSATION_TIME_STAMP_FONT, DealingConversationStyle.DEALING_CONVERSATION_TIME_STAMP_INACTIVE_SENT);		// Outgoing Line Time stamp
		inactiveStyle.styleTimeStampHighlight = new MessageStyle(this, "", "inactiveTimeStampHighlight", DealingConversationStyle.DEALING_CONVERSATION_TIME_STAMP_FONT, DealingConversationStyle.DEALING_CONVERSATION_TIME_STAMP_INACTIVE_RECV_NEW);	// Updated Incoming Line Time stamp
		inactiveStyle.styleHighlight = createStyle("inativeHighlight", DealingConversationStyle.DEALING_CONVERSATION_HIGHLIGHTED_INACTIVE_FOREGROUND);
		// Timestamp paragraphs get a line spacing of -1 and right alignment. The timestamp sits at
		// the right edge, and the following message paragraph is drawn up onto the same row.
		StyleConstants.setLineSpacing(inactiveStyle.styleTimeStampIn.attributes, -1);
		StyleConstants.setLineSpacing(inactiveStyle.styleTimeStampOut.attributes, -1);
		StyleConstants.setLineSpacing(inactiveStyle.styleTimeStampHighlight.attributes, -1);
		StyleConstants.setLineSpacing(activeStyle.styleTimeStampIn.attributes, -1);
		StyleConstants.setLineSpacing(activeStyle.styleTimeStampOut.attributes, -1);
		StyleConstants.setLineSpacing(activeStyle.styleTimeStampHighlight.attributes, -1);
		StyleConstants.setAlignment(inactiveStyle.styleTimeStampIn.attributes, StyleConstants.ALIGN_RIGHT);
		StyleConstants.setAlignment(inactiveStyle.styleTimeStampOut.attributes, StyleConstants.ALIGN_RIGHT);
		StyleConstants.setAlignment(inactiveStyle.styleTimeStampHighlight.attributes, StyleConstants.ALIGN_RIGHT);
		StyleConstants.setAlignment(activeStyle.styleTimeStampIn.attributes, StyleConstants.ALIGN_RIGHT);
		StyleConstants.setAlignment(activeStyle.styleTimeStampOut.attributes, StyleConstants.ALIGN_RIGHT);
		StyleConstants.setAlignment(activeStyle.styleTimeStampHighlight.attributes, StyleConstants.ALIGN_RIGHT);
		currStyle = activeStyle;
		textPane.setForeground(DealingConversationStyle.DEALING_CONVERSATION_NORMAL_OUT_FOREGROUND);
		textPane.setFont(DealingConversationStyle.DEALING_CONVERSATION_FONT);
		textPane.setMargin(new Insets(0, 3, 0, 3));
		textPane.setEditable(false);
		textPane.setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
		// If text is selected check again the caret visibility
		textPane.addFocusListener(new AConversationArea.CaretVisibilityChecker());
	}

	/** 
	 * @param name Shared style name, you may set the style later
	 * @param foreground The foreground color of the text
	 * @return Style corresponding to name
	 */
	private Style createStyle(String name, Color foreground) {
		return createStyle(name, DealingConversationStyle.DEALING_CONVERSATION_FONT, foreground);
	}
	/** 
	 * @param name Shared style name, you may set the style later
	 * @param font The font of text
	 * @param foreground The foreground color of the text
	 * @return Style corresponding to name
	 */
	private Style createStyle(String name, Font font, Color foreground) {
		// Styles are shared by name within this pane's context. A repeated name returns the
		// existing style and overwrites its attributes.
		Style style = styleContext.getStyle(name);
		if(style == null) style = styleContext.addStyle(name, null);
		StyleConstants.setAlignment(style, StyleConstants.ALIGN_LEFT);
		StyleConstants.setFontSize(style, font.getSize());
		StyleConstants.setFontFamily(style, font.getFamily());
		StyleConstants.setItalic(style, font.isItalic());
		StyleConstants.setBold(style, font.isBold());
		StyleConstants.setForeground(style, foreground);
		return style;
	}

	@Override
	public void setShowTimeStamps(boolean showTimeStamps) {
		this.showTimeStamps = showTimeStamps;
		updateTimestampRightIndent();
	}

	@Override
	public void setName(String name) {
		textPane.setName(name);
	}

	@Override
	public JComponent getViewableComponent() {
		return textPane;
	}

	/**
	 * Requires the pane's UI to be an OrionTextPanelUI, otherwise the cast fails.
	 */
	public void addMouseCaretHook(BiFunction<MouseEvent, JTextPane, Boolean> mouseHook) {
		((OrionTextPanelUI) textPane.getUI()).addMouseCaretHook(mouseHook);
	}

	@Override
	public void appendPopupMenuItems(ArrayList<JMenuItem> currentItems, MouseEvent event) {
		// Only events from this pane add the select-all and copy items.
		if(event.getComponent() == textPane) {
			textMenuItems.appendSelectAllAndCopyMenuItems(currentItems);
		}
	}

	@Override
	public TextMenuItems getTextMenuItems() {
		return textMenuItems;
	}

	@Override
	public void setActive(boolean isActive) {
		// Only lines added afterwards take the new set. Existing lines keep the style chosen in
		// addLine, but commit takes highlight styles from the current set.
		currStyle = isActive ? activeStyle : inactiveStyle;
	}

	@Override
	public void clear() {
		lines.clear();
		lineMap.clear();
		// Bumping batchId makes highlight clears scheduled before this call do nothing.
		batchId++;
		documentLength = 0;
		committedLineCount = 0;
		removeOnCommitOffset = 0;
		removeOnCommitLen = 0;
		try {
			document.inhibitUpdates = true;
			document.remove(0, document.getLength());
		}
		catch (BadLocationException e) {
			ServicesManager.ignoreException(e);
		}
		finally {
			document.inhibitUpdates = false;
		}
	}

	@Override
	public void setFontSize(FontSize size) {
		// A null size falls back to Normal. Calling setShowTimeStamps again recomputes the right
		// indent for the new font metrics.
		this.fontSize = size != null ? size : FontSize.Normal;
		activeStyle.setFontSize(fontSize);
		inactiveStyle.setFontSize(fontSize);
		updateCaretWidth();
		setShowTimeStamps(showTimeStamps);
	}

	private void updateCaretWidth() {
		FontMetrics fm = textPane.getFontMetrics(fontSize.getScaledFont(DealingConversationStyle.DEALING_CONVERSATION_FONT));
		// The caret is as wide as the mean digit at the current scale. Example: 70 pixels for the
		// ten digits gives 7.
		textPane.setCaretWidth(fm.stringWidth("0123456789") / 10);
	}

	@Override
	public String getLineText(int pos) {
		// Positions index lines, uncommitted ones included. rawText has no prefix.
		return lines.get(pos).rawText;
	}

	@Override
	public DealingConversationLineType getLineType(int pos) {
		return lines.get(pos).lineType;
	}

	@Override
	public String getLineTimestamp(int pos) {
		return lines.get(pos).timeStamp;
	}

	@Override
	public void addLine(DealingConversationLineType type, boolean isLineHighlighted, boolean isLineWrapUp, ConversationLineDirection direction, String message, String timeStamp, boolean highlight) {
		MessageStyle timestampStyle = direction == ConversationLineDirection.RECEIVED ? currStyle.styleTimeStampIn : currStyle.styleTimeStampOut;
		MessageStyle style;
		if(isLineWrapUp) {
			style = currStyle.styleWrapUp;
		}
		else if(type == DealingConversationLineType.DEAL) {
			style = direction == ConversationLineDirection.RECEIVED ? currStyle.styleDealingIn : isLineHighlighted ? currStyle.styleDealingOutHighlighted : currStyle.styleDealingOut;
		}
		else if(type == DealingConversationLineType.SYSTEM) {
			style = direction == ConversationLineDirection.RECEIVED ? currStyle.styleSystemIn : currStyle.styleSystemOut;
		}
		else {
			style = direction == ConversationLineDirection.RECEIVED ? currStyle.styleNormalIn : currStyle.styleNormalOut;
		}
		String text = style.prefix + message;
		if (lineMode == LineMode.ONE_LINE_MODE) {
			if (direction == ConversationLineDirection.RECEIVED) {
				// In one-line mode received lines are wrapped in bars. The opening bar is left out
				// when the previous line already ends with one, so neighbours share a single bar.
				// Example: "   hi" becomes "|   hi  |". Sent lines only get two trailing spaces.
				if (lines.size() == 0 || !lines.get(lines.size() - 1).text.endsWith("|")) {
					text = "|" + text;
				}
				text = text + "  |";
			}
			else {
				text = text + "  ";
			}
		}
		int len = text.length();
		// A highlighted line is highlighted in full from offset 0. Otherwise start equals end,
		// which means no highlight.
		ConversationLine line = new ConversationLine(text, message, timeStamp, type, style, timestampStyle, documentLength, highlight ? 0 : len, len, direction);
		if (lineMode == LineMode.ONE_LINE_MODE) {
			documentLength += len;
		}
		else {
			// In normal mode every line but the first adds one separating newline, and a shown
			// timestamp adds its length plus a newline. Example: a second line "   hi" with
			// timestamp "12:00:00" adds 1 + 5 + 9 = 15.
			documentLength += (lines.size() == 0 ? 0 : 1) + len + (showTimestamp() ? line.timeStamp.length() + 1 : 0);
		}
		lines.add(line);
		lineMap.put(line, line);
	}

	@Override
	public void removeLines(int linesToRemove) {
		// Drops the last linesToRemove lines, with end never below zero. The text from the first
		// dropped line's start to the current document end is only marked here and is deleted by
		// the next commit. The remaining lines count as committed.
		int end = Math.max(0, lines.size() - linesToRemove);
		if (end >= lines.size()) return;
		ConversationLine firstRemoved = lines.get(end);
		removeOnCommitOffset = firstRemoved.documentStart;
		removeOnCommitLen = document.getLength() - removeOnCommitOffset;
		documentLength = firstRemoved.documentStart;
		for(int i = lines.size() - 1; i >= end; i--) {
			lineMap.remove(lines.remove(i));
		}
		committedLineCount = end;
	}

	@Override
	public void updateLastLine(DealingConversationLineType type, String message, String timeStamp, boolean highlight) {
		// Throws SystemException when no line exists yet.
		if(lines.size() == 0) throw new SystemException("No line to update");
		ConversationLine lastLine = lines.get(lines.size() - 1);
		String text = lastLine.getStyle().prefix + message;
		if (lineMode == LineMode.ONE_LINE_MODE) {
			// keep the decoration addLine gave the line in one-line mode
			text = lastLine.text.endsWith("|") ? (lastLine.text.startsWith("|") ? "|" : "") + text + "  |" : text + "  ";
		}
		int len = text.length();
		int newLineOffset = lines.size() > 1 && lineMode != LineMode.ONE_LINE_MODE ? 1 : 0;
		// The old length, with its separator and timestamp, is taken off documentLength. The new
		// length is added back at the end.
		int oldLengthIncTimestampAndLineBreaks = lastLine.text.length() + newLineOffset + (showTimestamp() ? lastLine.timeStamp.length() + 1 : 0);
		documentLength -= oldLengthIncTimestampAndLineBreaks;
		// If the last line is already on screen, its old text is marked for removal and the line
		// counts as uncommitted again, so the next commit redraws it.
		if(committedLineCount == lines.size()) {
			removeOnCommitLen = oldLengthIncTimestampAndLineBreaks;
			removeOnCommitOffset = documentLength;
			committedLineCount = lines.size() - 1;	// Decrease because we removed last line to re-commit it
		}
		// When the new text only extends the old one, the highlight starts at the last old
		// character. Example: old "   ab" (5 chars) and new "   abc" highlight offsets 4 to 6.
		// Otherwise a highlight covers the whole line.
		if(text.startsWith(lastLine.text)) {
			lastLine.replace(text, message, timeStamp, type, highlight ? lastLine.text.length() - 1 : len, len);
		}
		else {
			lastLine.replace(text, message, timeStamp, type, highlight ? 0 : len, len);
		}
		documentLength += lastLine.text.length() + newLineOffset + (showTimestamp() ? lastLine.timeStamp.length() + 1 : 0);
	}

	@Override
	public void commit() {
		try {
			boolean fastUpdate = committedLineCount == 0;
			// Caret and selection are read before any edit and restored at the end with the new
			// documentLength, because the caret's NEVER_UPDATE policy keeps it from following
			// edits.
			CaretInfo caret = new CaretInfo(textPane, document.getLength());
			// With nothing committed yet the whole text is rebuilt. The pane is pointed at an
			// empty document during the inserts and gets the real document back at the end.
			if(fastUpdate) {
				textPane.setDocument(emptyDoc);
			}
			if(removeOnCommitLen > 0) {
				document.remove(removeOnCommitOffset, removeOnCommitLen);
			}
			// Maps each highlighted line to its highlightEnd at commit time, in insertion order.
			// The later clear only removes highlight up to that end.
			HashMap<ConversationLine, Integer> toHighlight = new LinkedHashMap<>();
			int lineCount = lines.size();
			String[] parts = new String[2];
			//if one line mode, don't add to ui elements that fit
			List<ConversationLine> output = new ArrayList<>();
			// In one-line mode all lines are measured. If together they reach the pane width minus
			// 50 pixels, only the newest lines that fit are kept and the document is rebuilt from
			// offset 0.
			if (lineMode == LineMode.ONE_LINE_MODE) {

				int stringWidth = 0;
				int width = textPane.getWidth();
				int totalStringWidth = 0;
				for (ConversationLine l : lines) {
					totalStringWidth += getTextWidth(l.text);
				}
				//only remove lines if one line is larger than component
				if (totalStringWidth > width - 50) {
					// Walks back from the newest line. lastLineIndex is the first line that no
					// longer fits, and output ends up holding the lines after it, oldest first.
					int lastLineIndex = -1;
					for (int i = lines.size() - 1; i >= 0 ; i--) {
						ConversationLine line = lines.get(i);
						stringWidth += getTextWidth(line.text);
						if (stringWidth >= width - 50) {
							lastLineIndex = i;
							break;
						}
						output.add(0, line);
					}

					// When not even the newest line fits, it is shown alone. It is cut from the
					// front one character at a time behind a "<" marker until it is narrower than
					// width minus 50. The cut text replaces the line's text for good. If no cut
					// fits, only the last character is kept behind the marker.
					if (output.size() == 0 && lastLineIndex > -1) {
						ConversationLine lastLine = lines.get(lastLineIndex);
						String crtString = "";
						for (int i = 0; i < lastLine.text.length(); i++) {
							crtString = "<" + lastLine.text.substring(i);
							int totalLineWidth = getTextWidth(crtString);
							if (totalLineWidth < width - 50) {
								break;
							}
						}
						output.add(lastLine);
						lastLine.text = crtString;
					}

					//number documentStart after removing lines
					int index = 0;
					for (ConversationLine l : output) {
						l.documentStart = index;
						index = l.documentStart + l.text.length();
					}
					documentLength = index;
					textPane.setText("");
					//remove from lines map
					for (int i = 0; i <=  lastLineIndex; i++) {
						lineMap.remove(lines.get(i));
					}
				}
				else {
					output.addAll(lines.subList(committedLineCount, lineCount));
				}
			}
			else {
				output.addAll(lines.subList(committedLineCount, lineCount));
			}
			// Each shown line is written in this order: the separating newline at documentStart,
			// then the timestamp with its own newline, then the plain part, then the highlighted
			// part. Every offset adds the lengths already inserted. Example: documentStart 20 and
			// timestamp "12:00:00" (8 chars) put the newline at 20, the timestamp at 21 and the
			// text at 30.
			for (ConversationLine l : output) {
				int newLineOffset = 0, timestampLength = showTimestamp() ? l.timeStamp.length() + 1 : 0;
				// The first entry of lines never gets a leading newline, and one-line mode never
				// uses separators.
				if(l != lines.get(0) && lineMode != LineMode.ONE_LINE_MODE) {
					document.insertString(l.documentStart, "\n", l.getStyle().attributes);
					newLineOffset++;
				}
				Style currentStyle = l.getStyle().attributes;
				Style currentStyleHighlight = currStyle.styleHighlight;
				Style currentTimestampStyle = l.isHighlighted() ? currStyle.styleTimeStampHighlight.attributes : l.getTimestampStyle().attributes;
				if (showTimestamp()) {
					document.insertString(l.documentStart + newLineOffset, l.timeStamp + "\n", currentTimestampStyle);
				}
				l.split(parts);
				if(!parts[1].isEmpty() && l.isHighlighted()) {
					toHighlight.put(l, l.highlightEnd);
				}
				if(!parts[0].isEmpty()) {
					document.insertString(l.documentStart + newLineOffset + timestampLength, parts[0], currentStyle);
				}
				if(!parts[1].isEmpty() && l.isHighlighted()) {
					document.insertString(l.documentStart + newLineOffset + timestampLength + parts[0].length(), parts[1], currentStyleHighlight);
				}

				// Paragraph attributes are applied only after all inserts. The timestamp ends in a
				// newline and so forms its own right-aligned paragraph, while the message
				// paragraph keeps its left-aligned style.
				if(showTimestamp()) {
					document.setParagraphAttributes(l.documentStart + newLineOffset, timestampLength, currentTimestampStyle, true);
				}
				document.setParagraphAttributes(l.documentStart + newLineOffset + timestampLength, parts[0].length(), currentStyle, true);
				if(!parts[1].isEmpty() && l.isHighlighted()) {
					document.setParagraphAttributes(l.documentStart + newLineOffset + timestampLength + parts[0].length(), parts[1].length(), currentStyleHighlight, true);
				}
			}
			committedLineCount = lines.size();
			removeOnCommitLen = 0;
			removeOnCommitOffset = 0;
			if(fastUpdate) {
				textPane.setDocument(document);
			}

			caret.restore(documentLength);
			final int currBatchId = batchId;
			// The highlight is cleared after highlightTime on the clock daemon, and the document
			// work is then handed to the GUI job executor. The captured batchId turns the job into
			// a no-op once clear() has run in between. Nothing is scheduled without a daemon, a
			// positive delay or a highlighted line.
			if(clockDaemon != null && highlightTime > 0 && toHighlight.size() > 0) {
				clockDaemon.executeAfterDelay(highlightTime, new Runnable() {
					@Override public void run() {
						AADTGUIJobExecutor.getInstance().performGUIJob(new IADTGUIJob() {
							@Override
							public void job() throws SystemException {
								if(currBatchId == batchId) {
									clearHighlight(toHighlight);
								}
							}
						});
					}
				});
			}
		} catch (BadLocationException e) {
			// On a bad offset the pane text is dropped and the error goes to the system exception
			// handler.
			textPane.setText("");
			SystemException e2 = new SystemException("Error with TCSS doc", e);
			e2.fillInStackTrace();
			ServicesManager.getSystemExceptionHandler().handleSystemException(e2);
		}
	}

	// Timestamps are shown only in normal mode
	private boolean showTimestamp() {
		return showTimeStamps && lineMode != LineMode.ONE_LINE_MODE;
	}

	/** Removes highlight from old batch */
	private void clearHighlight(HashMap<ConversationLine, Integer> highlightEnds) {
		// Caret and selection are saved before the replacements and put back afterwards.
		CaretInfo caret = new CaretInfo(textPane, documentLength);
		for(Map.Entry<ConversationLine, Integer> e : highlightEnds.entrySet()) {
			ConversationLine l = e.getKey();
			// Skip lines that are no longer shown
			if(!lineMap.containsKey(l)) continue;
			// The offset repeats the layout used by commit: a separator unless this is the first
			// line or one-line mode, then the timestamp and its newline when shown.
			int newLineOffset = l == this.lines.get(0) ? 0 : (lineMode == LineMode.ONE_LINE_MODE) ? 0 : 1;
			final int clearUpTo = e.getValue();
			try {
				int offset = l.documentStart + newLineOffset + l.highlightStart + (showTimestamp() ? l.timeStamp.length() + 1 : 0);
				int len = clearUpTo - l.highlightStart;
				String highlighted =  l.text.substring(l.highlightStart, clearUpTo);
				// Replacing the range with the same text in the line's base style removes the
				// highlight colour. The timestamp is restyled the same way.
				document.replace(offset, len, highlighted, l.getStyle().attributes);
				if (showTimestamp()) {
					document.replace(l.documentStart + newLineOffset, l.timeStamp.length(), l.timeStamp, l.getTimestampStyle().attributes);
				}
			}
			catch(StringIndexOutOfBoundsException ex) {
				LOGGER.error("ERROR: String index out of bounds when clearing highlight. Start: " + l.highlightStart + " End: " + clearUpTo + "Text: " + l.text, ex);
			}
			catch(Exception e1) {
				LOGGER.error("Error clearing highlight in dealing conversation", e1);
			}
			finally {
				// highlightStart moves to the cleared end even when clearing failed, so the line
				// is not retried. isHighlighted then turns false unless the text has grown past
				// that end.
				l.highlightStart = clearUpTo;
			}
		}
		caret.restore(documentLength);
	}

	@Override
	public int getLineHeight() {
		FontMetrics fm = textPane.getFontMetrics(fontSize.getScaledFont(DealingConversationStyle.DEALING_CONVERSATION_FONT));
		return fm.getHeight();
	}

	public int getTextWidth(String text) {
		FontMetrics fm = textPane.getFontMetrics(fontSize.getScaledFont(DealingConversationStyle.DEALING_CONVERSATION_FONT));
		return fm.stringWidth(text);
	}

	@Override
	public void setLineMode(int viewHeight) {
		int lineHeight = getLineHeight();
		LineMode currentLineMode = lineMode;
		// Switches to one-line mode only when the view is shorter than two lines. A height of zero
		// or less keeps normal mode.
		if (2 * lineHeight > viewHeight && viewHeight > 0) {
			lineMode = LineMode.ONE_LINE_MODE;
		}
		else {
			lineMode = LineMode.NORMAL_MODE;
		}
		// lineMode starts null, so the first call always counts as a change. Until then null
		// behaves as normal mode.
		if (currentLineMode != lineMode) {
			lineModeChanged();
		}
	}

	private void lineModeChanged() {
		updateTimestampRightIndent();
	}

	private void updateTimestampRightIndent() {
		FontMetrics fm = textPane.getFontMetrics(fontSize.getScaledFont(DealingConversationStyle.DEALING_CONVERSATION_FONT));
		// Message styles get a right indent as wide as "HH:MM:SS" in the scaled font, which keeps
		// their text clear of the right-aligned timestamp. With timestamps hidden or in one-line
		// mode the indent is zero.
		float indent = showTimestamp() ? fm.stringWidth("HH:MM:SS") : 0;
		activeStyle.setRightIndent(indent);
		inactiveStyle.setRightIndent(indent);
	}

	@Override
	public boolean isOneLineMode() {
		return lineMode == LineMode.ONE_LINE_MODE;
	}

	@Override
	public int getCommittedLineCount() {
		return committedLineCount;
	}
}
