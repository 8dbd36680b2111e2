package com.mibevo.gui.archive.print.builder;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingConstants;

/**
 * Lays records of print attributes out on pages by their keys. A TRADE_TICKET, SUMMARY or
 * BOOKING_DETAILS attribute is a heading on a line of its own; a FOOTTER attribute is printed at
 * the foot of every page with the page number; any other prints as "name: value" in a cell of its
 * width, the cells running on along the line, and its datas beneath it, one a line. A record is
 * kept on one page where it fits.
 */
public final class PrintBuilder {
	private static final float GAP = 8f;
	private static final float INDENT = 20f;
	/** The space kept free at the right of a cell. */
	private static final float PAD = 4f;

	/**
	 * A text placed on a page: the left of its cell, its baseline and the cell's width.
	 */
	public static class Item {
		private final String text;
		private final Font font;
		private final int allignment;
		private final float x;
		private final float width;
		private float y;

		Item(String text, Font font, int allignment, float x, float width) {
			this.text = text;
			this.font = font;
			this.allignment = allignment;
			this.x = x;
			this.width = width;
		}

		public String getText() {
			return text;
		}
	}

	private PrintBuilder() {
	}

	/**
	 * @return the pages, each a list of the texts on it; at least one page
	 */
	public static List<List<Item>> build(List<List<IPrintAttribute>> records, PageFormat format) {
		float left = (float) format.getImageableX();
		float top = (float) format.getImageableY();
		float width = (float) format.getImageableWidth();
		float bottom = top + (float) format.getImageableHeight();
		IPrintAttribute footer = null;
		List<List<List<Item>>> recordLines = new ArrayList<List<List<Item>>>();
		for (List<IPrintAttribute> record : records) {
			List<List<Item>> lines = new ArrayList<List<Item>>();
			List<Item> line = null;
			float x = 0;
			for (IPrintAttribute attribute : record) {
				String name = attribute.getPrintAttributeData().getName();
				String value = attribute.getPrintAttributeData().getValue();
				value = value == null ? "" : value;
				Font font = attribute.getFont() == null ? PrintUtils.PLAIN_FONT : attribute.getFont();
				if (IPrintAttribute.FOOTTER.equals(name)) {
					footer = footer == null ? attribute : footer;
				} else if (IPrintAttribute.TRADE_TICKET.equals(name) || IPrintAttribute.SUMMARY.equals(name)
						|| IPrintAttribute.BOOKING_DETAILS.equals(name)) {
					String text = value.length() > 0 ? value : IPrintAttribute.TRADE_TICKET.equals(name) ? IPrintAttribute.TRADE_TICKET_VALUE : name;
					font = attribute.getFont() == null ? font.deriveFont(Font.BOLD, font.getSize2D() + 2) : font;
					lines.add(line(new Item(text, font, attribute.getAllignment(), left, width)));
					line = null;
				} else {
					float cell = attribute.getWidth() > 0 ? Math.min(attribute.getWidth(), width) : width;
					if (line == null || x + cell > width) {
						line = new ArrayList<Item>();
						lines.add(line);
						x = 0;
					}
					line.add(new Item(name + ": " + value, font, attribute.getAllignment(), left + x, cell));
					x += cell;
					for (Object data : attribute.getDatas()) {
						lines.add(line(new Item(String.valueOf(data), font, SwingConstants.LEFT, left + INDENT, width - INDENT)));
						line = null;
					}
				}
			}
			recordLines.add(lines);
		}

		if (footer != null) {
			bottom -= height(footer.getFont() == null ? PrintUtils.PLAIN_FONT : footer.getFont()) + GAP;
		}
		List<List<Item>> pages = new ArrayList<List<Item>>();
		List<Item> page = new ArrayList<Item>();
		pages.add(page);
		float y = top;
		for (List<List<Item>> lines : recordLines) {
			float recordHeight = 0;
			for (List<Item> line : lines) {
				recordHeight += height(line);
			}
			if (y > top && y + recordHeight > bottom && recordHeight <= bottom - top) {
				page = new ArrayList<Item>();
				pages.add(page);
				y = top;
			}
			for (List<Item> line : lines) {
				if (y > top && y + height(line) > bottom) {
					page = new ArrayList<Item>();
					pages.add(page);
					y = top;
				}
				for (Item item : line) {
					item.y = y + item.font.getSize2D();
					page.add(item);
				}
				y += height(line);
			}
			y += GAP;
		}

		if (footer != null) {
			Font font = footer.getFont() == null ? PrintUtils.PLAIN_FONT : footer.getFont();
			String value = footer.getPrintAttributeData().getValue();
			for (int i = 0; i < pages.size(); i++) {
				Item item = new Item((value == null ? "" : value + "  -  ") + "Page " + (i + 1) + " of " + pages.size(),
						font, footer.getAllignment(), left, width);
				item.y = top + (float) format.getImageableHeight() - height(font) + font.getSize2D();
				pages.get(i).add(item);
			}
		}
		return pages;
	}

	/**
	 * Draws the texts of a page, each cut to its cell and aligned in it.
	 */
	public static void draw(Graphics2D g, List<Item> page) {
		g.setColor(Color.black);
		for (Item item : page) {
			g.setFont(item.font);
			FontMetrics metrics = g.getFontMetrics();
			String text = item.text;
			while (text.length() > 0 && metrics.stringWidth(text) > item.width - PAD) {
				text = text.substring(0, text.length() - 1);
			}
			float x = item.x;
			if (item.allignment == SwingConstants.CENTER) {
				x += (item.width - metrics.stringWidth(text)) / 2;
			} else if (item.allignment == SwingConstants.RIGHT) {
				x += item.width - metrics.stringWidth(text);
			}
			g.drawString(text, x, item.y);
		}
	}

	private static List<Item> line(Item item) {
		List<Item> line = new ArrayList<Item>();
		line.add(item);
		return line;
	}

	private static float height(Font font) {
		return (float) Math.ceil(font.getSize2D() * 1.4f);
	}

	private static float height(List<Item> line) {
		float height = 0;
		for (Item item : line) {
			height = Math.max(height, height(item.font));
		}
		return height;
	}
}
