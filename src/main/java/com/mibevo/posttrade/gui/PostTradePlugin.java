/*
 * Lists the deals the open-deals manager holds in a table and shows the cancel-and-rebook panel of
 * one deal below it. The manager's listener callbacks are handed to the Swing event thread: a
 * deals change refreshes the table, a granted lock opens a panel, and a refusal shows its reason.
 * Open and a double click both go through openDeal, which opens the panel at once when the user
 * holds the lock and otherwise asks the manager for it. The carPanel field is shared by openDeal,
 * openPanel and the panel's "closed" listener. init must run before any of them, since it sets the
 * manager.
 */
package com.mibevo.posttrade.gui;

import com.mibevo.car.AbstractCARPanel;
import com.mibevo.core.options.negotiation.PostTradeLifecycleType;
import com.mibevo.gui.container.ApplicationPlugin;
import com.mibevo.gui.container.Id;
import com.mibevo.gui.container.NavigationItem;
import com.mibevo.gui.container.PluginContainer;
import com.mibevo.gui.container.fxt.AAASession;
import com.mibevo.port.CoreServerConnectionAdapter;
import com.mibevo.posttrade.datamodel.Deal;
import com.mibevo.posttrade.datamodel.PostTradeOperationsManager;
import com.mibevo.ui.utils.LockedType;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

import org.apache.log4j.Logger;

/**
 * The post-trade part of the main window: the deals the server holds for the user's entity and,
 * below them, the cancel-and-rebook panel of the deal chosen. Choosing a deal (Open or a double
 * click) asks for its lock; once granted, the panel edits a copy of the deal until it is
 * submitted or released.
 */
public class PostTradePlugin implements ApplicationPlugin {

    private static final Logger logger = Logger.getLogger(PostTradePlugin.class);

    public static final Id POST_TRADE_PLUGIN = new Id("PostTrade");
    public static final Id POST_TRADE_PANEL = new Id("PostTradePanel");

    /**
     * The order must match the switch in getValueAt: index 13, "Trade Date", is served by its
     * default branch, so a new column needs its own case there.
     */
    private static final String[] COLUMNS = {"Deal", "Action", "Status", "Locked By", "Pair", "Type", "Side", "Amount", "Dealt",
        "Contra Amount", "Value Date", "Account", "Provider", "Trade Date"};

    /**
     * Set in init; refresh and openDeal dereference it, so neither may run before init.
     */
    private PostTradeOperationsManager manager;
    private JFrame frame;
    private final DealsTableModel dealsModel = new DealsTableModel();
    private final JTable dealsTable = new JTable(dealsModel);
    private final JPanel carHolder = new JPanel(new BorderLayout());
    /**
     * Lets openDeal skip the deal already shown and openPanel release it before showing another;
     * null when no panel is shown.
     */
    private AbstractCARPanel carPanel;

    /** The deals, one a row. */
    private final class DealsTableModel extends AbstractTableModel {

        private static final long serialVersionUID = 1L;

        /**
         * Empty until the first refresh, so the table shows no rows before the manager reports a
         * change.
         */
        private List<Deal> deals = Collections.emptyList();

        /** Shows the deals again; the selected deal stays selected. */
        void refresh() {
            // The selection is read before the list is replaced, because the row index refers to
            // the old list; fireTableDataChanged drops the JTable selection, so it is set again by
            // equality, e.g. a deal at row 3 that is now at row 1 is reselected at row 1.
            Deal selected = getDeal(dealsTable.getSelectedRow());
            deals = manager.getDeals();
            fireTableDataChanged();
            int row = deals.indexOf(selected);
            if (row >= 0) {
                dealsTable.setRowSelectionInterval(row, row);
            }
        }

        /**
         * Gives null for -1 (no row selected) or a row past the end, and openDeal ignores null.
         */
        Deal getDeal(int row) {
            return row < 0 || row >= deals.size() ? null : deals.get(row);
        }

        @Override
        public int getRowCount() {
            return deals.size();
        }

        @Override
        public int getColumnCount() {
            return COLUMNS.length;
        }

        @Override
        public String getColumnName(int column) {
            return COLUMNS[column];
        }

        @Override
        public Object getValueAt(int row, int column) {
            Deal deal = deals.get(row);
            switch (column) {
            case 0: return deal.getDealIDForBlotter();
            case 1: return deal.getPTOAction().getName();
            case 2: return deal.getStatus();
            // A deal nobody has locked shows a blank cell rather than "null".
            case 3: return deal.getLocker() == null ? "" : deal.getLocker();
            case 4: return deal.getCcyPair();
            case 5: return deal.getDealTypeAsString();
            case 6: return deal.getDealSide();
            case 7: return deal.getDealtAmountAsString();
            case 8: return deal.getDealtCCY();
            case 9: return deal.getContraAmountAsString();
            case 10: return deal.getValueDateForBlotter();
            case 11: return deal.getAccountString();
            case 12: return deal.getProvider();
            default: return deal.getTradeDateString();
            }
        }
    }

    @Override
    public void init(PluginContainer container) {
        frame = container.getFrame();
        manager = PostTradeOperationsManager.getOpenDealsManager();
        manager.addListener(new PostTradeOperationsManager.Listener() {
            @Override
            public void dealsChanged() {
                // Whatever thread the manager calls back on, the table and panel work runs on the
                // Swing event thread.
                SwingUtilities.invokeLater(dealsModel::refresh);
            }

            @Override
            public void lockGranted(Deal deal) {
                // The second half of openDeal's lock request: the panel opens only once the server
                // grants the lock.
                SwingUtilities.invokeLater(() -> openPanel(deal));
            }

            @Override
            public void refused(long ticketId, String reason) {
                // Only the reason text is shown, as a warning over the main frame.
                SwingUtilities.invokeLater(() -> JOptionPane.showMessageDialog(frame, reason, "Post Trade", JOptionPane.WARNING_MESSAGE));
            }
        });
        // Feeds server messages to the manager; stop removes it again.
        CoreServerConnectionAdapter.getInstance().addGeneralListener(manager);

        dealsTable.setName("postTradeDeals");
        // With single selection, getSelectedRow names the one deal that Open and the double click
        // act on.
        dealsTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        dealsTable.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // The first click of the pair has already selected the row, so the selected row is
                // the one clicked.
                if (e.getClickCount() == 2) {
                    openDeal(dealsModel.getDeal(dealsTable.getSelectedRow()));
                }
            }
        });
        JButton open = new JButton("Open");
        open.addActionListener(e -> openDeal(dealsModel.getDeal(dealsTable.getSelectedRow())));
        JPanel bar = new JPanel(new FlowLayout(FlowLayout.LEFT));
        bar.add(open);
        JPanel deals = new JPanel(new BorderLayout());
        deals.add(bar, BorderLayout.NORTH);
        deals.add(new JScrollPane(dealsTable), BorderLayout.CENTER);
        deals.setPreferredSize(new Dimension(800, 160));
        JSplitPane view = new JSplitPane(JSplitPane.VERTICAL_SPLIT, deals, carHolder);
        // 20% of any extra height goes to the deals table and 80% to the panel.
        view.setResizeWeight(0.2);

        NavigationItem item = new NavigationItem();
        item.setLabel("Post Trade");
        container.addNavigationItem(POST_TRADE_PANEL, item);
        container.addPanel(POST_TRADE_PANEL, view);
    }

    /**
     * Asks for the deal's lock, unless the user holds it already; the panel opens once it is granted.
     * The deal already shown keeps its lock and its panel.
     */
    public void openDeal(Deal deal) {
        // The && binds first: nothing happens for a null deal, or when a panel is shown and its
        // deal has the same locking ID, e.g. opening deal 42 again while deal 42 is shown.
        if (deal == null || carPanel != null && carPanel.getDeal().getIDForLocking() == deal.getIDForLocking()) {
            return;
        }
        // A deal the user already holds opens directly; any other gets a lock request, and the
        // panel opens later through lockGranted.
        if (deal.getLockedType() == LockedType.LockedByMe) {
            openPanel(deal);
        } else {
            manager.lock(deal);
        }
    }

    /** Shows the cancel-and-rebook panel of a copy of the deal, in place of the one shown. */
    private void openPanel(Deal deal) {
        // The shown panel is released before being replaced, so at most one panel is held at a
        // time.
        if (carPanel != null) {
            carPanel.release();
        }
        Deal copy = new Deal(deal);
        copy.setManager(manager);
        // The locker is set on the copy explicitly after it is built.
        copy.setLocker(deal.getLocker());
        // A deal whose lifecycle is CANCEL gets a panel whose details cannot be edited.
        copy.setPtaCarDetailEditable(copy.getPostTradeLifecycleType() != PostTradeLifecycleType.CANCEL);
        final AbstractCARPanel panel = copy.createPanelForDeal();
        panel.addPropertyChangeListener("closed", e -> {
            carHolder.remove(panel);
            carHolder.revalidate();
            carHolder.repaint();
            // Cleared only when the closing panel is still the one shown, so a late close from a
            // replaced panel does not clear the new one.
            carPanel = carPanel == panel ? null : carPanel;
        });
        carPanel = panel;
        carHolder.add(panel, BorderLayout.CENTER);
        carHolder.revalidate();
        carHolder.repaint();
        logger.info("Cancel and rebook of deal " + copy.getDealID() + " opened");
    }

    /** The cancel-and-rebook panel shown, or null. */
    public AbstractCARPanel getCARPanel() {
        return carPanel;
    }

    @Override
    public void initialize(PluginContainer container) {
    }

    @Override
    public Id getId() {
        return POST_TRADE_PLUGIN;
    }

    @Override
    public void stop() {
        // Undoes the registration made in init.
        CoreServerConnectionAdapter.getInstance().removeGeneralListener(manager);
    }

    @Override
    public boolean shouldPromptForReloginPassword() {
        return false;
    }

    @Override
    public void sessionStateChanged(AAASession session) {
    }
}
