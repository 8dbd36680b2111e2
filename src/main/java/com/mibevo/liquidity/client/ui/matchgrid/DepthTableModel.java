package com.mibevo.liquidity.client.ui.matchgrid;

import com.mibevo.ems.ui.misc.orderentry.TypeVenuePanel;
import com.mibevo.ems.util.EMSConstants;
import com.mibevo.liquidity.client.ui.quote.CompositeQuote;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

/**
 * The depth of one quote of the grid, a level a row: the composite depth of its venues (CDB), then
 * the depth of each venue, the Price Stream's (BS) and the others' (SDB). Each side shows a level's
 * quantity and quote, and the composite's also the average price up to the level.
 */
public class DepthTableModel extends AbstractTableModel implements MatchingGridEventListener {

    private static final long serialVersionUID = 1L;

    public enum ColumnName {
        BOOK("Depth"),
        BID_VWAP("Bid VWAP"),
        BID_QTY("Bid Qty"),
        BID("Bid"),
        OFFER("Offer"),
        OFFER_QTY("Offer Qty"),
        OFFER_VWAP("Offer VWAP");

        private final String title;

        ColumnName(String title) {
            this.title = title;
        }

        public boolean isBid() {
            return this == BID_VWAP || this == BID_QTY || this == BID;
        }
    }

    /** A row: the book (the composite has no venue) and the index of the level in it. */
    private static final class Row {
        final MatchingGridQuote book;
        final EMSConstants.Venue venue;
        final int level;

        Row(MatchingGridQuote book, EMSConstants.Venue venue, int level) {
            this.book = book;
            this.venue = venue;
            this.level = level;
        }
    }

    private final List<Row> rows = new ArrayList<Row>();
    private MatchingGridQuote quote;

    public MatchingGridQuote getQuote() {
        return quote;
    }

    /** Shows the depth of the quote; null shows none. */
    public void setQuote(MatchingGridQuote quote) {
        this.quote = quote;
        rows.clear();
        if (quote instanceof CompositeQuote) {
            addBook(quote, null);
            for (EMSConstants.Venue venue : ((CompositeQuote) quote).getVenues()) {
                addBook(((CompositeQuote) quote).getQuoteForVenue(venue), venue);
            }
        } else if (quote != null) {
            addBook(quote, quote.getVenue());
        }
        fireTableDataChanged();
    }

    private void addBook(MatchingGridQuote book, EMSConstants.Venue venue) {
        for (int i = 0; book != null && i < Math.max(book.getDobBids().size(), book.getDobOffers().size()); i++) {
            rows.add(new Row(book, venue, i));
        }
    }

    /** The level of the row on the column's side; null where the side is not that deep. */
    public DepthQuote getLevel(int row, ColumnName column) {
        Row r = rows.get(row);
        List<DepthQuote> side = column.isBid() ? r.book.getDobBids() : r.book.getDobOffers();
        return r.level < side.size() ? side.get(r.level) : null;
    }

    public int getLevelIndex(int row) {
        return rows.get(row).level;
    }

    /**
     * The hit of a click on the column: the bid side is YOURS, the offer side MINE; a composite
     * level is a CDB hit, by its average price a CDB_VWAP one, a venue's level a BS (Price Stream)
     * or SDB hit by its quantity or quote. Null for a column that hits nothing.
     */
    public MatchingGridPanel.QuoteSelectionEvent.HitType getHitType(int row, ColumnName column) {
        EMSConstants.Venue venue = rows.get(row).venue;
        boolean vwap = column == ColumnName.BID_VWAP || column == ColumnName.OFFER_VWAP;
        boolean qty = column == ColumnName.BID_QTY || column == ColumnName.OFFER_QTY;
        if (column == ColumnName.BOOK || (vwap && venue != null)) {
            return null;
        }
        String book = venue == null ? (vwap ? "_CDB_VWAP" : "_CDB")
                : (venue == EMSConstants.Venue.QF ? "_BS" : "_SDB") + (qty ? "_QTY" : "_QUOTE");
        return MatchingGridPanel.QuoteSelectionEvent.HitType.valueOf((column.isBid() ? "YOURS" : "MINE") + book);
    }

    @Override
    public int getRowCount() {
        return rows.size();
    }

    @Override
    public int getColumnCount() {
        return ColumnName.values().length;
    }

    @Override
    public String getColumnName(int column) {
        return ColumnName.values()[column].title;
    }

    @Override
    public Object getValueAt(int row, int column) {
        ColumnName name = ColumnName.values()[column];
        Row r = rows.get(row);
        if (name == ColumnName.BOOK) {
            return r.venue == null ? "Composite" : TypeVenuePanel.translateVenueToString(r.venue);
        }
        DepthQuote level = getLevel(row, name);
        if (level == null) {
            return "";
        }
        switch (name) {
            case BID_VWAP:
            case OFFER_VWAP:
                return r.venue == null ? level.getVwapPrice() : "";
            case BID_QTY:
            case OFFER_QTY:
                return BigDecimal.valueOf(level.getSize(), 6).stripTrailingZeros().toPlainString() + "M";
            default:
                return level.getQuote();
        }
    }

    /** Shows the quote's depth again when that quote is updated. */
    @Override
    public void actionPerformed(MatchingGridEvent event) {
        if (event.getEventType() == MatchingGridEvent.EventType.QUOTE_UPDATED && quote != null && event.getGridQuote() == quote) {
            SwingUtilities.invokeLater(() -> setQuote(quote));
        }
    }
}
