package com.selnono.adt.mta.ui.component;

import java.awt.Image;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.ImageIcon;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;

/**
 * Parser used to insert {@link Style} where emoticons are found. Note that these styles insert an icon into the document as well as simply styling the text.
 */
public class SmileyStyleParser {
	private final Style defaultStyle;
	private final StyleContext styleContext;
	private final Smiley[] smileys;
	private final HashMap<String, Smiley> smileyMap;

	/**
	 * {@link IStyledSection} implementation
	 */
	public static class SmileyStyledSection<T> implements IStyledSection<T> {
		private final Style style;
		private final String text;
		private final boolean isEmoticon;
		private final T linkData;

		/**
		 * Constructor
		 * 
		 * @param style
		 *            the style
		 * @param text
		 *            the text
		 * @param isEmoticon
		 *            true if the text represents an emoticon
		 * @param linkData
		 *            the optional link data
		 */
		public SmileyStyledSection(Style style, String text, boolean isEmoticon, T linkData) {
			this.style = style;
			this.text = text;
			this.isEmoticon = isEmoticon;
			this.linkData = linkData;
		}

		@Override
		public Style getStyle() {
			return style;
		}

		@Override
		public String getText() {
			return text;
		}

		@Override
		public boolean isEmoticon() {
			return isEmoticon;
		}

		@Override
		public T getLinkData() {
			return linkData;
		}
	}

	/**
	 * One emoticon built from resources: "smiley.<name>.text" holds its comma-separated aliases
	 * and "smiley.<name>.icon" its image. Without an image it is invalid and the parser drops it.
	 */
	private static class Smiley {
		final Image image;
		final ImageIcon icon;
		final String[] text;
		final String name;

		public Smiley(String resource) {
			name = resource;
			final String message = MTAUIComponentResources.getInstance().getMessage("smiley." + resource + ".text"); //$NON-NLS-1$ //$NON-NLS-2$
			// Each comma-separated entry is a separate alias, matched as a whole string. A value
			// of ":),:-)" gives two aliases.
			text = message.split(","); //$NON-NLS-1$
			image = MTAUIComponentResources.getInstance().getImage("smiley." + resource + ".icon"); //$NON-NLS-1$ //$NON-NLS-2$
			if (image != null) {
				icon = new ImageIcon(image);
			} else {
				icon = null;
			}
		}

		// we are looking for a part smiley
		private String atStartOf(String source, int pos, String smiley) {
			final int smileyLength = smiley.length();
			final int sourceLength = source.length();
			for (int i = 0; i < smileyLength; i++) {
				// An alias that would run past the end of the source is no match, so no index
				// beyond the string is read.
				if (pos + i >= sourceLength) {
					return null;
				}
				// Only the source character is lower-cased. The alias is compared as stored, so
				// case is ignored only for aliases stored in lower case. The returned piece is the
				// alias, not the source substring.
				char sourceChar = Character.toLowerCase(source.charAt(pos + i));
				char smileyChar = smiley.charAt(i);
				if (sourceChar != smileyChar) {
					return null;
				}
			}
			return smiley;
		}

		/**
		 * Find a part smiley in the given position
		 * 
		 * @param source
		 *            the input string
		 * @param pos
		 *            the position
		 * @return the part smiley or null
		 */
		public String atStartOf(String source, int pos) {
			// Aliases are tried in resource order and the first match wins. With ":)" listed
			// before ":))", the input ":))" yields ":)" and leaves ")" as plain text.
			for (String candidate : text) {
				String matched = atStartOf(source, pos, candidate);
				if (matched != null) {
					return matched;
				}
			}
			return null;
		}

		/**
		 * Determine if the smiley is valid
		 * 
		 * @return if the image is valid
		 */
		public boolean isValid() {
			return image != null;
		}

		/**
		 * Create a {@link Style} for the given parameters.
		 * 
		 * @param context
		 *            the styling context
		 * @param defStyle
		 *            the source style
		 * @param offset
		 *            the offset into the document
		 * @return the new style
		 */
		public Style createStyle(StyleContext context, Style defStyle, int offset) {
			// The style name combines the smiley name and the document offset, for example
			// "smile.13", so each inserted icon gets its own style. If that name already exists in
			// the context, the existing style is reused and its attributes are overwritten.
			final String name = this.name + "." + offset; //$NON-NLS-1$
			Style style = context.getStyle(name);
			if (style == null) {
				style = context.addStyle(name, null);
			}
			// The font, colour and alignment are copied from the default style so the emoticon
			// matches the surrounding text. The icon attribute makes it render as an image.
			StyleConstants.setAlignment(style, StyleConstants.getAlignment(defStyle));
			StyleConstants.setFontSize(style, StyleConstants.getFontSize(defStyle));
			StyleConstants.setFontFamily(style, StyleConstants.getFontFamily(defStyle));
			StyleConstants.setItalic(style, StyleConstants.isItalic(defStyle));
			StyleConstants.setBold(style, StyleConstants.isBold(defStyle));
			StyleConstants.setForeground(style, StyleConstants.getForeground(defStyle));
			StyleConstants.setIcon(style, icon);
			return style;
		}
	}

	private static class FindSmileyResult {
		private final int pos;
		private final String text;

		FindSmileyResult(int pos, String text) {
			this.pos = pos;
			this.text = text;
		}
	}

	/**
	 * Constructor.
	 * 
	 * @param defaultStyle
	 *            the source style for all insertions
	 * @param styleContext
	 *            the style context
	 * @param smileysCsv
	 *            the comma delimited set of smileys to use for styling
	 */
	public SmileyStyleParser(Style defaultStyle, StyleContext styleContext, String smileysCsv) {
		this.defaultStyle = defaultStyle;
		this.styleContext = styleContext;
		// Names whose image cannot be loaded are skipped, so their aliases are never matched or
		// mapped.
		final String[] smileyList = smileysCsv.split(","); //$NON-NLS-1$
		ArrayList<Smiley> list = new ArrayList<Smiley>();
		for (String smiley : smileyList) {
			final Smiley s = new Smiley(smiley);
			if (s.isValid()) {
				list.add(s);
			}
		}
		smileys = list.toArray(new Smiley[list.size()]);
		smileyMap = new HashMap<String, Smiley>();
		for (Smiley s : smileys) {
			// If two smileys share an alias, the one later in smileysCsv owns that alias in the
			// map.
			for (String alias : s.text) {
				smileyMap.put(alias, s);
			}
		}
	}

	/**
	 * Parse the given input using the given offset
	 * 
	 * @param input
	 *            the text to parse
	 * @param offset
	 *            the offset into the document
	 * @return the sections
	 */
	public IStyledSection[] parse(String input, int offset) {
		// Each section's start is its document position. With offset 10 and input "hi :)", "hi "
		// starts at 10 and ":)" at 13, so the icon style is named "<name>.13".
		String[] splits = split(input);
		ArrayList<IStyledSection> sections = new ArrayList<IStyledSection>();
		int start = offset;
		for (String piece : splits) {
			final int len = piece.length();
			Smiley s = smileyMap.get(piece);
			if (s != null) {
				Style style = s.createStyle(styleContext, defaultStyle, start);
				sections.add(new SmileyStyledSection<Object>(style, piece, true, null));
			} else {
				sections.add(new SmileyStyledSection<Object>(defaultStyle, piece, false, null));
			}
			start += len;
		}
		return sections.toArray(new IStyledSection[sections.size()]);
	}

	/**
	 * Scans positions left to right and tries every smiley at each one. The earliest position
	 * wins, and at the same position the smiley listed first wins.
	 */
	private FindSmileyResult findSmiley(String text, int start) {
		final int length = text.length();
		for (int i = start; i < length; i++) {
			for (Smiley s : smileys) {
				final String match = s.atStartOf(text, i);
				if (match != null) {
					return new FindSmileyResult(i, match);
				}
			}
		}
		return null;
	}

	private String[] split(String text) {
		FindSmileyResult result = findSmiley(text, 0);
		if (result == null) {
			// With no emoticon the whole text is one section, including when it is empty.
			return new String[] { text };
		}
		final ArrayList<String> lines = new ArrayList<String>();
		int start = 0;
		while (result != null) {
			final String before = text.substring(start, result.pos);
			if (before.length() > 0) {
				lines.add(before);
			}
			lines.add(result.text);

			// The search resumes after the matched alias, so matches never overlap. Empty text
			// between adjacent emoticons is not added.
			start = result.pos + result.text.length();

			result = findSmiley(text, start);
			if (result == null) {
				final String rest = text.substring(start);
				if (rest.length() > 0) {
					lines.add(rest);
				}
			}
		}
		return lines.toArray(new String[lines.size()]);
	}

	/**
	 * Interface to enable rendering of insertion styling.
	 */
	public interface IStyledSection<T> {
		/**
		 * Get the style for the section
		 * 
		 * @return the style
		 */
		Style getStyle();

		/**
		 * Get the text for the section
		 * 
		 * @return the text
		 */
		String getText();

		/**
		 * If this is a link section, this is the data for the link.
		 * 
		 * @return the link data or null
		 */
		T getLinkData();

		/**
		 * True if this is an emoticon.
		 * 
		 * @return true if emoticon
		 */
		boolean isEmoticon();
	}
}
