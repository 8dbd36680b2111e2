/*
 * Opens quick-trade tickets for orders on the server and drives the bank panel dialog, found by
 * its title, through the ticket's Providers... button. The first test shows that Cancel discards
 * checkbox edits, and that Save writes the checked providers into the order's first requirement.
 * It also shows that a quote request then gets answers from just those providers. The second test
 * shows that an error answer is put on the ticket's info label and no dialog opens. The frame is
 * started once for both tests.
 */
package com.mibevo.gui.infrastructure.bankpanel;

import static com.mibevo.gui.container.SwingTestSupport.*;
import static org.junit.Assert.*;

import com.mibevo.gui.container.MibevoMainFrame;
import com.mibevo.gui.container.TradingFixture;
import com.mibevo.gui.quickoms.data.BlotterOrder;
import com.mibevo.gui.trading.service.rfq.tradingpanel.AbstractTradeTicket;
import com.mibevo.gui.trading.service.rfq.tradingpanel.Tickets;

import java.util.Arrays;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTable;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The bank panel of the quick-trade ticket, with the providers' TCA data of the stand-in server.
 */
public class BankPanelContainerTest {

    private static final String TITLE = "Dynamic Bank Panel";
    private static MibevoMainFrame frame;

    @BeforeClass
    public static void start() throws Exception {
        frame = TradingFixture.start();
    }

    /**
     * Opens the dialog, waits for it to show and returns its table named banks.
     */
    private static JTable openBankPanel(AbstractTradeTicket ticket) throws Exception {
        onEdt(() -> {
            button(ticket, "Providers...").doClick();
            return null;
        });
        waitUntil("bank panel", () -> shownWindow(JDialog.class, TITLE) != null);
        return onEdt(() -> find(shownWindow(JDialog.class, TITLE), JTable.class, "banks"));
    }

    /**
     * Clicks a dialog button and waits until no dialog with the panel's title is showing, so the
     * next openBankPanel finds a new dialog.
     */
    private static void press(String text) throws Exception {
        onEdt(() -> {
            button(shownWindow(JDialog.class, TITLE), text).doClick();
            return null;
        });
        waitUntil("bank panel closed", () -> shownWindow(JDialog.class, TITLE) == null);
    }

    /** Cancel keeps the order's providers; Save gives it those checked, and only they quote. */
    @Test
    public void savedProvidersAreAskedForQuotes() throws Exception {
        AbstractTradeTicket ticket = Tickets.open(frame, "C-100");
        JTable banks = openBankPanel(ticket);
        // Columns 2 and 3 hold the provider name and an amount; the third row's column 1 holds its
        // type.
        assertEquals(Arrays.asList("BANK-B", "16,282,500", "BANK-A", "9,055,750", "ALGO-X", "Ad Hoc"),
                onEdt(() -> Arrays.asList(banks.getValueAt(0, 2), banks.getValueAt(0, 3), banks.getValueAt(1, 2), banks.getValueAt(1, 3),
                        banks.getValueAt(2, 2), banks.getValueAt(2, 1))));
        onEdt(() -> {
            // Column 0 is the selection checkbox.
            banks.setValueAt(true, 0, 0);
            return null;
        });
        press("Cancel");
        JTable again = openBankPanel(ticket);
        // The box is unchecked again, so Cancel threw the edit away.
        assertEquals(false, onEdt(() -> again.getValueAt(0, 0)));
        onEdt(() -> {
            again.setValueAt(true, 0, 0);
            again.setValueAt(true, 2, 0);
            return null;
        });
        press("Save");
        BlotterOrder order = Tickets.order("C-100");
        // The saved banks reach the order asynchronously, so the test polls; they come in the
        // table's row order.
        waitUntil("banks saved", () -> Arrays.asList(order.getRequirement(0).getBanks()).equals(Arrays.asList("BANK-B", "ALGO-X")));
        JTable saved = openBankPanel(ticket);
        assertEquals(true, onEdt(() -> saved.getValueAt(2, 0)));
        press("Cancel");
        JTable quotes = onEdt(() -> find(ticket, JTable.class, "quotes"));
        onEdt(() -> {
            button(ticket, "Request Quotes").doClick();
            return null;
        });
        // Exactly two quote rows means only the two saved providers answered.
        waitUntil("quotes", () -> quotes.getRowCount() == 2);
        assertEquals(Arrays.asList("BANK-B", "ALGO-X"), onEdt(() -> Arrays.asList(quotes.getValueAt(0, 0), quotes.getValueAt(1, 0))));
    }

    /** The server's error answer closes nothing and is shown on the ticket. */
    @Test
    public void errorAnswerIsShownOnTheTicket() throws Exception {
        AbstractTradeTicket ticket = Tickets.open(frame, "C-105");
        onEdt(() -> {
            button(ticket, "Providers...").doClick();
            return null;
        });
        JLabel info = onEdt(() -> find(ticket, JLabel.class, "rfqInfo"));
        waitUntil("error", () -> info.getText().equals("No TCA data for GBP/USD with account ACME-LDN"));
        // After the error no bank panel is showing.
        assertNull(shownWindow(JDialog.class, TITLE));
    }
}
