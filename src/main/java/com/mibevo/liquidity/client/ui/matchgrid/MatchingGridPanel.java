package com.mibevo.liquidity.client.ui.matchgrid;

import com.mibevo.core.options.OptionStrategy;
import com.mibevo.core.options.PutCall;
import com.mibevo.ems.ui.EmsServerConnector;
import com.mibevo.ems.ui.misc.DPSTableMap;
import com.mibevo.ems.ui.misc.orderentry.OrderEntryKeystrokeCollector;
import com.mibevo.ems.ui.misc.orderentry.OrderEntryWindow;
import com.mibevo.ems.ui.misc.orderentry.actions.PlaceOrderAction;
import com.mibevo.ems.ui.misc.orderentry.builder.OrderType;
import com.mibevo.ems.util.EMSConstants;
import com.mibevo.liquidity.client.ui.activemarket.QuotePriceRenderer;
import com.mibevo.liquidity.client.ui.orders.Id;
import com.mibevo.liquidity.client.ui.quote.CompositeQuote;
import com.mibevo.liquidity.client.ui.quote.NdfQuote;
import com.mibevo.liquidity.client.ui.quote.SpotQuote;
import com.mibevo.liquidity.client.ui.quote.TickSensitive;
import com.mibevo.liquidity.client.ui.setup.WaitingBar;
import com.mibevo.liquidity.client.ui.slippagelogic.SlippageBusinessLogic;
import com.mibevo.liquidity.client.ui.utils.UiUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

/**
 * The matching grid: one row per instrument of the user's page, with the best bid and offer across
 * the venues the user trades on. Clicking a bid or an offer (or the bid or offer half of the pips)
 * opens the order entry ticket for it. Below it, the depth of the selected row's quote, whose
 * levels open tickets too.
 */
public class MatchingGridPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    /** A quote hit on the grid or the montage: which side and level, at what rate. */
    public static class QuoteSelectionEvent {

        /**
         * How the quote was hit: its best bid or offer, a yours/mine quote, or a level of a depth
         * (CDB), stream (SDB) or bank stream (BS) display, by quote or quantity.
         */
        public enum HitType {
            BID, OFFER, YOURS, MINE, YOURS_CDB, MINE_CDB, YOURS_CDB_VWAP, MINE_CDB_VWAP, YOURS_SDB_QTY,
            YOURS_SDB_QUOTE, MINE_SDB_QTY, MINE_SDB_QUOTE, YOURS_BS_QTY, YOURS_BS_QUOTE, MINE_BS_QTY, MINE_BS_QUOTE
        }

        private final HitType hitType;
        private final MatchingQuoteDisplay quoteDisplay;
        private final EMSConstants.Venue venue;
        private final MatchingGridTableModel.ColumnName columnEdited;
        private final int rowEdited;
        private final String orderRate;
        private final String provider;
        private final DepthQuote depthQuote;
        private final List<DepthQuote> dobBids;
        private final List<DepthQuote> dobOffers;
        private final double slippage;
        private PutCall putCall;
        private OptionStrategy strategy;

        public QuoteSelectionEvent(HitType hitType, MatchingQuoteDisplay quoteDisplay, EMSConstants.Venue venue,
                MatchingGridTableModel.ColumnName columnEdited, int rowEdited, String orderRate, String provider,
                DepthQuote depthQuote, double slippage) {
            this.hitType = hitType;
            this.quoteDisplay = quoteDisplay;
            this.venue = venue;
            this.columnEdited = columnEdited;
            this.rowEdited = rowEdited;
            this.orderRate = orderRate;
            this.provider = provider;
            this.depthQuote = depthQuote;
            this.dobBids = new ArrayList<DepthQuote>(quoteDisplay.getGridQuote().getDobBids());
            this.dobOffers = new ArrayList<DepthQuote>(quoteDisplay.getGridQuote().getDobOffers());
            this.slippage = slippage;
        }

        public HitType getHitType() {
            return hitType;
        }

        public MatchingGridQuote getQuote() {
            return quoteDisplay.getGridQuote();
        }

        public MatchingQuoteDisplay getQuoteDisplay() {
            return quoteDisplay;
        }

        /** The venue of the level hit. */
        public EMSConstants.Venue getVenue() {
            return venue;
        }

        public MatchingGridTableModel.ColumnName getColumnEdited() {
            return columnEdited;
        }

        /** The index of the level hit in the depth of its side. */
        public int getRowEdited() {
            return rowEdited;
        }

        public String getOrderRate() {
            return orderRate;
        }

        public String getProvider() {
            return provider;
        }

        public DepthQuote getDepthQuote() {
            return depthQuote;
        }

        /** The bid depth when the quote was hit. */
        public List<DepthQuote> getDobBids() {
            return dobBids;
        }

        public List<DepthQuote> getDobOffers() {
            return dobOffers;
        }

        /** The tolerance the ticket starts with. */
        public double getSlippage() {
            return slippage;
        }

        /** The put or call of an option hit; null otherwise. */
        public PutCall getPutCal() {
            return putCall;
        }

        public void setPutCal(PutCall putCall) {
            this.putCall = putCall;
        }

        public OptionStrategy getStrategy() {
            return strategy;
        }

        public void setStrategy(OptionStrategy strategy) {
            this.strategy = strategy;
        }
    }

    /** What a price cell shows of a quote in a venue view, and in which colours. */
    public interface QuoteAccessor {

        String getBid(MatchingGridQuote quote, EMSConstants.Venue view);

        String getAsk(MatchingGridQuote quote, EMSConstants.Venue view);

        boolean hasMultipleOpenOrdersOnSameSide(MatchingGridQuote quote);

        Color getPipsBidColor(MatchingGridQuote quote, long now, EMSConstants.Venue view);

        Color getPipsOfferColor(MatchingGridQuote quote, long now, EMSConstants.Venue view);
    }

    /** How long a changed price shows in its tick colour. */
    private static final long TICK_MILLIS = 1500;

    private final MatchingGridTableModel tableModel = new MatchingGridTableModel();
    private final JTable table = new JTable(tableModel);
    private final DepthTableModel depthModel = new DepthTableModel();
    private final JTable depthTable = new JTable(depthModel);
    private final JLabel status = new JLabel("Connecting to the EMS server");
    private final WaitingBar waitingBar = new WaitingBar();

    private final QuoteAccessor quoteAccessor = new QuoteAccessor() {
        @Override
        public String getBid(MatchingGridQuote quote, EMSConstants.Venue view) {
            return quote.getBestBidQuote();
        }

        @Override
        public String getAsk(MatchingGridQuote quote, EMSConstants.Venue view) {
            return quote.getBestOfferQuote();
        }

        @Override
        public boolean hasMultipleOpenOrdersOnSameSide(MatchingGridQuote quote) {
            return ownOrders(quote.getDobBids()) > 1 || ownOrders(quote.getDobOffers()) > 1;
        }

        @Override
        public Color getPipsBidColor(MatchingGridQuote quote, long now, EMSConstants.Venue view) {
            return tickColor(quote, now - quote.getLastBestBidUpdate(), quote instanceof TickSensitive && ((TickSensitive) quote).isBidUpTick());
        }

        @Override
        public Color getPipsOfferColor(MatchingGridQuote quote, long now, EMSConstants.Venue view) {
            return tickColor(quote, now - quote.getLastBestOfferUpdate(), quote instanceof TickSensitive && ((TickSensitive) quote).isOfferUpTick());
        }
    };

    public MatchingGridPanel() {
        super(new BorderLayout());
        setName("MatchingGrid");
        table.setName("MatchingGridTable");
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        QuotePriceRenderer renderer = new QuotePriceRenderer(true);
        renderer.setQuoteAccessor(quoteAccessor);
        renderer.updateFonts(table.getFont().deriveFont(Font.BOLD, 16f));
        table.getColumnModel().getColumn(MatchingGridTableModel.ColumnName.AGG_QUOTES.ordinal()).setCellRenderer(renderer);
        table.getColumnModel().getColumn(MatchingGridTableModel.ColumnName.AGG_QUOTES.ordinal()).setPreferredWidth(
                renderer.getUpdatedSize().width + 20);
        table.setRowHeight(renderer.getUpdatedSize().height + 18);
        table.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                int row = table.rowAtPoint(e.getPoint());
                int column = table.columnAtPoint(e.getPoint());
                if (row >= 0 && column >= 0 && SwingUtilities.isLeftMouseButton(e)) {
                    hit(row, tableModel.getColumn(table.convertColumnIndexToModel(column)), leftHalf(e, row, column), OrderType.LIMIT);
                } else if (row >= 0 && column >= 0) {
                    JPopupMenu menu = new JPopupMenu();
                    for (OrderType type : new OrderType[] {OrderType.LIMIT, OrderType.WATCH, OrderType.WATCH_AND_POST}) {
                        menu.add(type.getName().replace("_And_", " and ") + " order").addActionListener(
                                a -> hit(row, tableModel.getColumn(table.convertColumnIndexToModel(column)), leftHalf(e, row, column), type));
                    }
                    menu.show(table, e.getX(), e.getY());
                }
            }
        });
        MatchingGridModel.getInstance().addListener(tableModel);
        depthTable.setName("MatchingGridDepth");
        table.getSelectionModel().addListSelectionListener(e -> depthModel.setQuote(
                table.getSelectedRow() < 0 ? null : tableModel.getRow(table.getSelectedRow()).getGridQuote()));
        depthTable.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                int row = depthTable.rowAtPoint(e.getPoint());
                int column = depthTable.columnAtPoint(e.getPoint());
                if (row >= 0 && column >= 0 && SwingUtilities.isLeftMouseButton(e)) {
                    hitDepth(row, DepthTableModel.ColumnName.values()[depthTable.convertColumnIndexToModel(column)], OrderType.LIMIT);
                }
            }
        });
        MatchingGridModel.getInstance().addListener(depthModel);
        JPanel north = new JPanel(new FlowLayout(FlowLayout.LEFT, 6, 2));
        status.setName("MatchingGridStatus");
        north.add(waitingBar);
        north.add(status);
        add(north, BorderLayout.NORTH);
        JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(table), new JScrollPane(depthTable));
        split.setResizeWeight(0.6);
        add(split, BorderLayout.CENTER);
        EmsServerConnector.getInstance().addReadyListener(this::showQuotes);
        EmsServerConnector.getInstance().addLoginRefusedListener(reason -> {
            waitingBar.stop();
            status.setText("The EMS server refused the login: " + reason);
        });
        PlaceOrderAction.addOrderStatusListener((result, text) -> status.setText(describe(result, text)));
    }

    private static int ownOrders(List<DepthQuote> dob) {
        int count = 0;
        for (DepthQuote depthQuote : dob) {
            count += depthQuote.isOwner() ? 1 : 0;
        }
        return count;
    }

    private Color tickColor(MatchingGridQuote quote, long age, boolean upTick) {
        if (age > TICK_MILLIS) {
            return table.getForeground();
        }
        return upTick ? new Color(0, 150, 0) : new Color(200, 0, 0);
    }

    /** Shows the waiting animation until the EMS server has sent the reference data. */
    public void showConnecting(String text) {
        status.setText(text);
        waitingBar.start();
    }

    /** Fills the grid with the instruments of the user's page and subscribes their quotes. */
    public void showQuotes() {
        waitingBar.stop();
        List<String> page = Arrays.asList(EmsServerConnector.getInstance().getUserPrefs().getCcyPairs(0));
        List<MatchingQuoteDisplay> rows = new ArrayList<MatchingQuoteDisplay>();
        for (Id id : DPSTableMap.getInstance().getInstruments()) {
            if (page.isEmpty() || page.contains(UiUtils.getCcyPair(id))) {
                MatchingGridQuote quote = MatchingGridModel.getInstance().getQuote(MatchingGridModel.getGridQuoteId(id));
                quote.subscribe();
                rows.add(new MatchingQuoteDisplay(quote, EMSConstants.Venue.AGGREGATE));
            }
        }
        tableModel.setRows(rows);
        status.setText(rows.size() + " instruments");
    }

    private boolean leftHalf(MouseEvent e, int row, int column) {
        Rectangle cell = table.getCellRect(row, column, false);
        return e.getX() < cell.x + cell.width / 2;
    }

    /**
     * Opens the ticket of the best bid or offer of the row: the BID and OFFER columns for the venue
     * quoting it, or the bid or offer half of the pips for the Best venue, which posts the balance
     * on a venue of the user's choice. Only spot and NDF quotes with a price on that side open one.
     * A left click opens a limit order, the right button's menu a limit, a watch or a watch and post
     * order; a limit order on the Best venue is a watch and post one.
     */
    public OrderEntryWindow hit(int row, MatchingGridTableModel.ColumnName column, boolean leftHalf, OrderType orderType) {
        QuoteSelectionEvent.HitType hitType;
        if (column == MatchingGridTableModel.ColumnName.BID) {
            hitType = QuoteSelectionEvent.HitType.BID;
        } else if (column == MatchingGridTableModel.ColumnName.OFFER) {
            hitType = QuoteSelectionEvent.HitType.OFFER;
        } else if (column == MatchingGridTableModel.ColumnName.AGG_QUOTES) {
            hitType = leftHalf ? QuoteSelectionEvent.HitType.BID : QuoteSelectionEvent.HitType.OFFER;
        } else {
            return null;
        }
        MatchingQuoteDisplay display = tableModel.getRow(row);
        MatchingGridQuote quote = display.getGridQuote();
        boolean bid = hitType == QuoteSelectionEvent.HitType.BID;
        String rate = bid ? quote.getBestBidQuote() : quote.getBestOfferQuote();
        if (!(quote instanceof SpotQuote || quote instanceof NdfQuote) || rate.isEmpty()) {
            return null;
        }
        EMSConstants.Venue venue = column == MatchingGridTableModel.ColumnName.AGG_QUOTES ? EMSConstants.Venue.BEST
                : bid ? quote.getBestBidVenue() : quote.getBestOfferVenue();
        if (venue == EMSConstants.Venue.BEST && orderType == OrderType.LIMIT) {
            orderType = OrderType.WATCH_AND_POST;
        }
        DepthQuote depthQuote = bestLevel(quote, venue, bid);
        QuoteSelectionEvent event = new QuoteSelectionEvent(hitType, display, venue, column, 0, rate,
                bid ? quote.getBestBidProvider() : quote.getBestOfferProvider(), depthQuote,
                SlippageBusinessLogic.getDefaultSlippage(quote));
        OrderEntryKeystrokeCollector.collectKeystrokes();
        return OrderEntryWindow.open(new QuoteSelectionProxy(event), orderType, this);
    }

    /**
     * Opens the ticket of a level of the depth view, hit by its quote, quantity or average price
     * as the depth model names the hit, at that price; a quantity hit is for the level's size and
     * an average price hit for the size up to the level.
     */
    public OrderEntryWindow hitDepth(int row, DepthTableModel.ColumnName column, OrderType orderType) {
        QuoteSelectionEvent.HitType hitType = depthModel.getHitType(row, column);
        DepthQuote level = depthModel.getLevel(row, column);
        MatchingGridQuote quote = depthModel.getQuote();
        if (hitType == null || level == null || !(quote instanceof SpotQuote || quote instanceof NdfQuote)) {
            return null;
        }
        boolean qty = column == DepthTableModel.ColumnName.BID_QTY || column == DepthTableModel.ColumnName.OFFER_QTY;
        MatchingGridTableModel.ColumnName edited = column.isBid()
                ? qty ? MatchingGridTableModel.ColumnName.BID_SIZE : MatchingGridTableModel.ColumnName.BID
                : qty ? MatchingGridTableModel.ColumnName.OFFER_SIZE : MatchingGridTableModel.ColumnName.OFFER;
        QuoteSelectionEvent event = new QuoteSelectionEvent(hitType, new MatchingQuoteDisplay(quote, EMSConstants.Venue.AGGREGATE),
                level.getVenue(), edited, depthModel.getLevelIndex(row),
                hitType.name().endsWith("_VWAP") ? level.getVwapPrice() : level.getQuote(), level.getProvider(), level,
                SlippageBusinessLogic.getDefaultSlippage(quote));
        OrderEntryKeystrokeCollector.collectKeystrokes();
        return OrderEntryWindow.open(new QuoteSelectionProxy(event), orderType, this);
    }

    /** The best level of the venue's own quote, or of the composite's depth for several venues. */
    private static DepthQuote bestLevel(MatchingGridQuote quote, EMSConstants.Venue venue, boolean bid) {
        MatchingGridQuote member = quote instanceof CompositeQuote ? ((CompositeQuote) quote).getQuoteForVenue(venue) : null;
        if (member != null) {
            return member.calculateBbo(venue)[bid ? 0 : 1];
        }
        List<DepthQuote> side = bid ? quote.getDobBids() : quote.getDobOffers();
        return side.isEmpty() ? null : side.get(0);
    }

    private static String describe(java.util.Map<String, String> result, String text) {
        String side = "B".equals(result.get("Side")) ? "Buy" : "Sell";
        String what = "FL".equals(result.get("MessageType")) ? "filled at " + result.get("Price")
                : "RJ".equals(result.get("MessageType")) ? "rejected: " + text : "working at " + result.get("Price");
        return "Order " + result.get("RecordId") + ": " + side + " " + result.get("Amount") + " "
                + result.get("CurrencyPair") + " " + what;
    }

    public JTable getTable() {
        return table;
    }

    public MatchingGridTableModel getTableModel() {
        return tableModel;
    }

    public JTable getDepthTable() {
        return depthTable;
    }

    public String getStatus() {
        return status.getText();
    }
}
