/*
 * Shows a modal popup where the user picks RFQ providers from TCA data, and reports the choice
 * back through a listener supplied by the caller. showBankPanel stores the preselected provider
 * names and sends a request with the inner listener. When rows arrive, that listener copies them,
 * builds the table and buttons into this panel and opens the dialog over the desktop frame. Save
 * reads the selection and passes both the full rows and the selected rows to the caller's
 * listener, while Cancel and window closing only close the popup. Save, Cancel and an empty
 * response set the caller's listener to null, after which showBankPanel returns false.
 */
package com.mibevo.gui.infrastructure.bankpanel;

import com.mibevo.gui.container.AltairDesktop;
import com.mibevo.gui.trading.api.quicktrade.ProviderTCADataRequestListener;
import com.mibevo.gui.trading.api.quicktrade.RFQOrder;
import com.mibevo.gui.trading.service.rfq.facade.RFQClientFactory;
import com.mibevo.gui.trading.service.rfq.facade.official.CommonRFQServerAdapter;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

public class BankPanelContainer extends JPanel {
    private static final Logger logger = Logger.getLogger(BankPanelContainer.class.getName());
    private static final String LINE_SEPARATOR = System.getProperty("line.separator");

    private static final Dimension PANEL_SIZE = new Dimension(400, 200);

    /**
     * Static, so it is shared by every container: each popup opens where the previous one was last
     * closed.
     */
    private static Point lastLocationOnScreen = null;

    /**
     * The caller's listener; once it is null the container is used up and showBankPanel returns
     * false.
     */
    private ProviderTCADataRequestListener callbackProviderTCADataRequestListener = null;

    private JDialog dialog;

    private BankPanel bankPanel;

    public static BankPanelContainer createBankPanelContainer(String tcaTradeMetric,
            ProviderTCADataRequestListener providerTCADataRequestListener) {
        return new BankPanelContainer(tcaTradeMetric, providerTCADataRequestListener);
    }

    /**
     * The providers that were sent as the input parameter
     * for example as selected previously
     */
    private Set<String> currentlySelectedProviders = new HashSet<String>();

    private final String tcaTradeMetric;

    /**
     * Filled only by Save; if the user cancels it stays empty, and getSelectedProviders returns
     * that empty list.
     */
    private List<List<String>> selectedProviders = new ArrayList<List<String>>();

    private List<List<String>> entireProvidersList = new ArrayList<List<String>>();

    /**
     * Takes the selection from the BankPanel, then gives the caller the full rows first and the
     * selected rows second, and closes the popup. An exception from the caller is logged and does
     * not stop the popup from closing.
     */
    private ActionListener saveButtonListener = e -> {
        selectedProviders = bankPanel.getSelectedProviders();

        if (callbackProviderTCADataRequestListener != null) {
            try {
                // entireProvidersList is read here because closePopup, called below, sets it to
                // null.
                List<List<String>> localEntireProvidersList = entireProvidersList;
                callbackProviderTCADataRequestListener.onGetBankPanelProvidersRFQOk(localEntireProvidersList);
                callbackProviderTCADataRequestListener.selectedProvidersObtained(selectedProviders);
            } catch (Exception ex) {
                logger.log(Level.SEVERE, "Exception while calling callback listener on Save button clicked");
            }
        } else {
            logger.log(Level.SEVERE, "The Save button is clicked but Banks Panel callback listener is not provided");
        }

        closePopup();

        // Clearing the callback after closePopup ends this container's round, so showBankPanel
        // returns false from now on.
        callbackProviderTCADataRequestListener = null;
    };

    private ActionListener cancelButtonListener = e -> {
        closePopup();

        callbackProviderTCADataRequestListener = null;
    };

    /**
     * Handed to the RFQ server adapter; it forwards results to the caller's listener and opens the
     * popup when rows arrive.
     */
    private ProviderTCADataRequestListener providerTCADataRequestListener = new ProviderTCADataRequestListener() {
        @Override
        public void onGetBankPanelProvidersRFQError(Integer errCode, String reason) {
            logger.severe(LINE_SEPARATOR + " errCode = " + errCode + ",  reason = " + reason);

            // The caller's listener is kept on this path, unlike on the Save, Cancel and
            // empty-list paths.
            closePopup();

            if (callbackProviderTCADataRequestListener != null) {
                try {
                    callbackProviderTCADataRequestListener.onGetBankPanelProvidersRFQError(errCode, reason);
                } catch (Exception e) {
                    logger.log(Level.SEVERE, "Exception while calling callback listener on Save button clicked");
                }
            }

        }

        @Override
        public void onGetBankPanelProvidersRFQOk(List<List<String>> providersList) {
            logger.severe(LINE_SEPARATOR + " TCA data " + (providersList != null ? " size = " + providersList.size() : " is null"));

            // With no rows, createBankPanel is skipped, no popup opens and the callback is told
            // directly.
            if (providersList == null || providersList.size() == 0) {
                if (callbackProviderTCADataRequestListener != null) {
                    try {
                        callbackProviderTCADataRequestListener.onGetBankPanelProvidersRFQOk(providersList);
                    } catch (Exception e) {
                        logger.log(Level.SEVERE, "Exception while calling callback listener on empty provider list");
                    }
                }
                callbackProviderTCADataRequestListener = null;
                return;
            }

            // The outer list is copied here, but the row lists themselves stay shared with the
            // sender.
            entireProvidersList.clear();
            entireProvidersList.addAll(providersList);

            // Must run before openPopup, because the dialog is packed around the components added
            // here.
            createBankPanel(entireProvidersList, tcaTradeMetric, currentlySelectedProviders);

            int providersSize = providersList.size();

            logger.severe(LINE_SEPARATOR + " panelRsp.size = " + providersSize);

            // Logs every cell; for example, 5 rows of 4 columns give 20 log lines.
            for (int i = 0; i < providersSize; i++) {
                List<String> row = providersList.get(i);
                int columnSize = row.size();
                for (int j = 0; j < columnSize; j++) {
                    String date = row.get(j);
                    logger.severe(LINE_SEPARATOR + "   i,j = " + i + "," + j + " data " + date);
                }
            }

            logger.severe(LINE_SEPARATOR + " panelRsp "
                    + (providersList != null ? " main list size = " + providersList.size() : " is null"));

            // Because the dialog is modal, openPopup blocks here until the dialog is closed.
            JFrame mainFrame = AltairDesktop.getFrame();
            openPopup(mainFrame);
        }
    };

    /**
     * Private, so instances come from createBankPanelContainer. The assert only fires with
     * assertions enabled; otherwise a null listener gets through and showBankPanel returns false
     * at once.
     */
    private BankPanelContainer(String tcaTradeMetric,
            ProviderTCADataRequestListener callbackProviderTCADataRequestListener) {
        this.tcaTradeMetric = tcaTradeMetric;

        assert callbackProviderTCADataRequestListener != null : "Argument \"callbackProviderTCADataRequestListener\" is null";

        this.callbackProviderTCADataRequestListener = callbackProviderTCADataRequestListener;
    }

    private void createBankPanel(List<List<String>> entireProvidersList,
            String tcaTradeMetric,
            Set<String> currentlySelectedProviders) {

        BankPanel bankPanel = null;

        try {
            // Setting the minimum, preferred and maximum sizes to 400 by 200 makes pack give the
            // content that size.
            setLayout(new BorderLayout());
            setMinimumSize(PANEL_SIZE);
            setPreferredSize(PANEL_SIZE);
            setMaximumSize(PANEL_SIZE);

            bankPanel = new BankPanel(entireProvidersList,
                    tcaTradeMetric,
                    currentlySelectedProviders);

            add(bankPanel, BorderLayout.CENTER);

            ButtonsPanel buttonsPanel = new ButtonsPanel(saveButtonListener, cancelButtonListener);

            add(buttonsPanel, BorderLayout.SOUTH);

        } catch (Exception e) {
            logger.log(Level.SEVERE, "Failure to create BankPanel ", e);
        } finally {
            // The finally block stores whatever was built, so the field is null if the BankPanel
            // constructor threw.
            this.bankPanel = bankPanel;
        }
    }

    /**
     * Requests the provider TCA data; the bank panel is opened when the response arrives.
     *
     * @param guiRFQOrder
     * @param currentlySelectedProvidersList
     * @return false if the container has no callback listener any more
     */
    public final boolean showBankPanel(RFQOrder guiRFQOrder, List<String> currentlySelectedProvidersList) {
        if (callbackProviderTCADataRequestListener == null) {
            return false;
        }

        // The set is replaced rather than merged, so names from an earlier call do not linger, and
        // duplicate names in the list collapse to one.
        currentlySelectedProviders.clear();
        currentlySelectedProviders.addAll(currentlySelectedProvidersList);

        CommonRFQServerAdapter commonRFQServerAdapter = RFQClientFactory.getRealRFQClient();
        // Returns true once the request is handed over; the popup itself is opened later from the
        // inner listener when the adapter reports the rows.
        commonRFQServerAdapter.sendProviderTCADataRequest(providerTCADataRequestListener, guiRFQOrder, true);
        return true;
    }

    /**
     * Builds a modal dialog holding this panel and shows it; the call blocks until the dialog
     * closes.
     */
    private void openPopup(JFrame parentFramet) {
        dialog = new JDialog(parentFramet);
        dialog.setTitle("Dynamic Bank Panel Provider Data");
        dialog.setUndecorated(true);
        // With the native frame removed, this asks the look and feel to draw a plain dialog border
        // and title bar, where it supports that.
        dialog.getRootPane().setWindowDecorationStyle(JRootPane.PLAIN_DIALOG);
        dialog.setModal(true);
        dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        dialog.add(this);

        // pack sizes the dialog to this panel's preferred size, which the centring code below
        // reads.
        dialog.pack();
        // Closing through the window frame runs closePopup, which saves the position; unlike
        // Cancel, it does not clear the caller's listener.
        dialog.addWindowListener(new WindowAdapter() {

            @Override
            public void windowClosing(WindowEvent e) {
                closePopup();
            }
        });

        if (lastLocationOnScreen != null) {
            dialog.setLocation(lastLocationOnScreen);
        } else {
            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            Dimension bankPanelSize = dialog.getSize();

            // Example: a 1920 by 1080 screen and a 400 by 200 dialog give x = 760 and y = 440,
            // both non-negative, so the dialog is centred on the parent frame. A dialog wider or
            // taller than the screen makes one value negative, and it is centred on the screen
            // instead.
            int x = (int) ((screenSize.getWidth() - bankPanelSize.getWidth()) / 2);
            int y = (int) ((screenSize.getHeight() - bankPanelSize.getHeight()) / 2);
            if (x >= 0 && y >= 0) {
                dialog.setLocationRelativeTo(parentFramet);
            } else {
                dialog.setLocationRelativeTo(null);
            }

        }

        dialog.setVisible(true);
    }

    private void closePopup() {
        // The dialog is not created yet when an error arrives before any data
        if (dialog != null) {
            // The position is read before dispose, because getLocationOnScreen needs the dialog to
            // be showing.
            lastLocationOnScreen = dialog.getLocationOnScreen();

            dialog.setVisible(false);
            dialog.dispose();
            dialog = null;
        }

        // Drops the references to the table, rows and button listeners; the Save listener has
        // already read the rows before calling this.
        bankPanel = null;
        entireProvidersList = null;

        saveButtonListener = null;
        cancelButtonListener = null;
    }

    /**
     * Returns the rows chosen on Save, or an empty list if Save was never pressed.
     */
    public List<List<String>> getSelectedProviders() {
        return selectedProviders;
    }

    /**
     * Demo that skips the server request: it builds the panel straight from a fixed table whose
     * first row holds column titles, preselects HSBC and SWB, and shows the popup over a new
     * frame.
     */
    public static void main(String[] args) {
        String[][] dataSource = new String[][] { { "Selected", "Bank", "USD Volume", "# of Trades" },
                {"Always", "HSBC", "400,000,000", "10,000"}, { "TCA", "BOA", "400,000,000", "300,000" },
                { "Random", "ECB", "400,000,000", "5,000" }, { "Ad Hoc", "SWB", "400,000,000", "3,400,000" },
                {"not used", "BOE", "400,000,000", "100,567,987"} };

        SwingUtilities.invokeLater(() -> {
            try {
                // If this look and feel class cannot be loaded, the failure is logged and the
                // default look and feel stays in use.
                UIManager.setLookAndFeel("com.mibevo.gui.laf.OrionLookAndFeel");
            } catch (Exception e) {
                logger.log(Level.SEVERE, "Failure to create BankPanel ", e);
            }

            ProviderTCADataRequestListener callbackProviderTCADataRequestListener = new ProviderTCADataRequestListener() {
                @Override
                public void onGetBankPanelProvidersRFQError(Integer errCode, String reason) {
                    logger.severe(LINE_SEPARATOR + " errCode = " + errCode + ",  reason = " + reason);
                }

                @Override
                public void onGetBankPanelProvidersRFQOk(List<List<String>> providersList) {
                    System.out.println("on Get Bank Panel Providers RFQ Ok");
                }

                @Override
                public void selectedProvidersObtained(List<List<String>> selectedProviders) {
                    System.out.println("selected Providers Obtained ");

                    logger.severe(LINE_SEPARATOR + " selectedProviders " + (selectedProviders != null ? " main list size = " + selectedProviders.size() : " is null"));
                    if (selectedProviders == null) {
                        return;
                    }

                    int providersSize = selectedProviders.size();

                    logger.severe(LINE_SEPARATOR + " selectedProviders.size = " + providersSize);

                    for (int i = 0; i < providersSize; i++) {
                        List row = selectedProviders.get(i);
                        int columnSize = row.size();
                        for (int j = 0; j < columnSize; j++) {
                            String data = (String) row.get(j);
                            logger.severe(LINE_SEPARATOR + "   i,j = " + i + "," + j + " data " + data);
                        }
                    }

                    logger.severe(LINE_SEPARATOR + " selectedProviders "
                            + (selectedProviders != null ? " main list size = " + selectedProviders.size() : " is null"));

                }
            };

            List<List<String>> providerData = prepareData(dataSource);

            BankPanelContainer bankPanelContainer =
                    new BankPanelContainer(
                            "# of Trades",
                            callbackProviderTCADataRequestListener);

            Set<String> currentlySelectedProviders = new HashSet<String>();
            currentlySelectedProviders.add("HSBC");
            currentlySelectedProviders.add("SWB");

            bankPanelContainer.createBankPanel(providerData, "# of Trades", currentlySelectedProviders);
            // Blocks until the modal dialog closes; only then do the lines below run and the JVM
            // exits.
            bankPanelContainer.openPopup(new JFrame());

            bankPanelContainer.getSelectedProviders();

            System.out.println();

            System.exit(0);

        });
    }



    /**
     * Copies each array row into its own ArrayList, keeping row and column order; for example, the
     * 6 by 4 demo table becomes 6 lists of 4 strings.
     */
    private static List<List<String>> prepareData(String[][] dataSource) {
        // Convert data to List<List<String>>
        List<List<String>> rows = new ArrayList<>();
        for (String[] row : dataSource) {
            List<String> columnValues = new ArrayList<>();
            for (String val : row) {
                columnValues.add(val);
            }
            rows.add(columnValues);
        }
        return rows;
    }
}
