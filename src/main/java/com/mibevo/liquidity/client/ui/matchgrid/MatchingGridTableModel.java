/*
 * Backs a Swing table with one row per MatchingQuoteDisplay, and maps each ColumnName to a value
 * read from that row's grid quote. setRows replaces the whole list and fires a full data change.
 * Later, each quote update event from the grid model fires a row update for every row that holds
 * that same quote object, and this is scheduled on the Swing event thread. Column indexes are the
 * ordinal positions of ColumnName, so the enum's declaration order is the table's column order.
 */
package com.mibevo.liquidity.client.ui.matchgrid;

import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

/**
 * The rows of the matching grid, one quote each, kept up to date from the grid model's events.
 */
public class MatchingGridTableModel extends AbstractTableModel implements MatchingGridEventListener {

    private static final long serialVersionUID = 1L;

    /** The columns of the grid. AGG_QUOTES shows the pips of the best bid and offer as one cell. */
    public enum ColumnName {
        /**
         * Declaration order sets the column index: INSTRUMENT is column 0 and LAST is column 6,
         * and both getColumn and getColumnCount rely on it.
         */
        INSTRUMENT("Instrument"),
        BID_SIZE("Bid Size"),
        BID("Bid"),
        AGG_QUOTES("Bid / Offer"),
        OFFER("Offer"),
        OFFER_SIZE("Offer Size"),
        LAST("Last");

        private final String title;

        ColumnName(String title) {
            this.title = title;
        }

        public String getTitle() {
            return title;
        }
    }

    /**
     * Holds references copied by addAll from the list given to the latest setRows, so later
     * changes to the caller's list do not reach the table.
     */
    private final List<MatchingQuoteDisplay> rows = new ArrayList<MatchingQuoteDisplay>();

    public void setRows(List<MatchingQuoteDisplay> displays) {
        rows.clear();
        rows.addAll(displays);
        fireTableDataChanged();
    }

    public MatchingQuoteDisplay getRow(int row) {
        return rows.get(row);
    }

    public ColumnName getColumn(int column) {
        // An index outside 0 to 6 throws ArrayIndexOutOfBoundsException, since values() has seven
        // entries.
        return ColumnName.values()[column];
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
        return getColumn(column).getTitle();
    }

    @Override
    public Object getValueAt(int row, int column) {
        MatchingGridQuote quote = rows.get(row).getGridQuote();
        switch (getColumn(column)) {
            case INSTRUMENT:
                return quote.isOption() ? quote.getId().toString() : quote.getInstrumentDisplay();
            case BID_SIZE:
                // A size of "5" shows as "5M"; an empty size stays empty rather than becoming "M".
                return quote.getBestBidQuantity().isEmpty() ? "" : quote.getBestBidQuantity() + "M";
            case BID:
                return quote.getBestBidQuote();
            case AGG_QUOTES:
                // Returns the quote object itself rather than text, so whatever renders this
                // column can read both sides from it.
                return quote;
            case OFFER:
                return quote.getBestOfferQuote();
            case OFFER_SIZE:
                return quote.getBestOfferQuantity().isEmpty() ? "" : quote.getBestOfferQuantity() + "M";
            // Only LAST reaches this branch, which joins the last price and the paid/given value
            // with a space.
            default:
                return quote.getLastPrice() + " " + quote.getPaidGiven();
        }
    }

    /** Repaints the row of an updated quote. */
    @Override
    public void actionPerformed(final MatchingGridEvent event) {
        if (event.getEventType() != MatchingGridEvent.EventType.QUOTE_UPDATED) {
            return;
        }
        SwingUtilities.invokeLater(() -> {
            for (int i = 0; i < rows.size(); i++) {
                // Matches by object identity, so only rows holding the very instance carried by
                // the event are repainted; the loop does not stop at the first match, so every
                // such row is updated.
                if (rows.get(i).getGridQuote() == event.getGridQuote()) {
                    fireTableRowsUpdated(i, i);
                }
            }
        });
    }
}
