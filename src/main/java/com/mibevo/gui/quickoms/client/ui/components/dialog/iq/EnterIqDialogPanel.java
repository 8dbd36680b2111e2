/*
 * Shows a modal table where the user types one spot rate and the forward points of each value
 * date, then writes them onto the quote objects it was given. The constructor puts the spot quote
 * in row 0 and one row per distinct value date after it, in date order. startEditing blocks until
 * the dialog closes; its OK button runs apply, which parses every cell before it changes any
 * quote. Callers read isDataModified and getModifiedData after startEditing returns.
 */
package com.mibevo.gui.quickoms.client.ui.components.dialog.iq;

import com.mibevo.gui.component.data.CcyPair;
import com.mibevo.gui.data.AverageIndicativeQuote;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * The Enter IQ Rates dialog: the user types the spot rate and the forward points of each value
 * date whose indicative quote is missing or is to be replaced.
 */
public final class EnterIqDialogPanel extends JPanel {

    private final AverageIndicativeQuote spotQuote;
    /**
     * Keyed by value date, so rows come out in ascending date order, and two quotes with the same
     * date keep only the later one in the list.
     */
    private final Map<Date, AverageIndicativeQuote> quotes = new TreeMap<Date, AverageIndicativeQuote>();
    private final DefaultTableModel model = new DefaultTableModel(new Object[] {"Value Date", "Spot", "Points"}, 0) {
        @Override
        public boolean isCellEditable(int row, int column) {
            // && binds before ||, so Points is editable on every row and Spot only on row 0; the
            // value-date column is never editable.
            return column == 2 || column == 1 && row == 0;
        }
    };
    private final JTable table = new JTable(model);
    private boolean dataModified;

    private EnterIqDialogPanel(CcyPair ccyPair, AverageIndicativeQuote spotQuote, List<AverageIndicativeQuote> iqs) {
        super(new BorderLayout());
        this.spotQuote = spotQuote;
        SimpleDateFormat format = new SimpleDateFormat("dd-MMM-yy", Locale.ENGLISH);
        model.addRow(new Object[] {"Spot", spotQuote.getAverageSpot().toPlainString(), "0"});
        for (AverageIndicativeQuote iq : iqs) {
            quotes.put(iq.getValueDate(), iq);
        }
        // Rows are added in the map's iteration order, and apply relies on that to pair row 1 with
        // the first quote, row 2 with the second, and so on.
        for (AverageIndicativeQuote iq : quotes.values()) {
            model.addRow(new Object[] {format.format(iq.getValueDate()), "", iq.getAverageFwdPoints().toPlainString()});
        }
        table.setName("iqRates");
        add(new JLabel(" Indicative rates of " + ccyPair.getCcyPair() + ": spot rate, and forward points of each value date"),
                BorderLayout.NORTH);
        add(new JScrollPane(table), BorderLayout.CENTER);
    }

    public static EnterIqDialogPanel getNewInstance(CcyPair ccyPair, AverageIndicativeQuote spotQuote, List<AverageIndicativeQuote> iqs) {
        return new EnterIqDialogPanel(ccyPair, spotQuote, iqs);
    }

    /** Shows the dialog and waits until the user closes it. */
    public void startEditing(Frame owner) {
        JDialog dialog = new JDialog(owner, "Enter IQ Rates", true);
        dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        JButton ok = new JButton("OK");
        JButton cancel = new JButton("Cancel");
        // stopCellEditing first commits any text still in an open editor to the model; otherwise
        // apply would read the cell's old value. When apply fails, the dialog stays open for a
        // correction.
        ok.addActionListener(e -> {
            if (table.getCellEditor() != null) {
                table.getCellEditor().stopCellEditing();
            }
            dataModified = apply();
            if (dataModified) {
                dialog.dispose();
            }
        });
        cancel.addActionListener(e -> dialog.dispose());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        buttons.add(cancel);
        dialog.getContentPane().add(this, BorderLayout.CENTER);
        dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
        dialog.setSize(420, 260);
        dialog.setLocationRelativeTo(owner);
        // The dialog is modal, so this call returns only after OK succeeds, Cancel is pressed or
        // the window is closed.
        dialog.setVisible(true);
    }

    /** Sets the rates typed on the quotes; false when one is not a positive number. */
    private boolean apply() {
        try {
            // trim lets surrounding spaces pass; an empty or non-numeric cell throws
            // NumberFormatException, which is caught below, so no quote is changed.
            BigDecimal spot = new BigDecimal(model.getValueAt(0, 1).toString().trim());
            if (spot.signum() <= 0) {
                return false;
            }
            List<BigDecimal> points = new ArrayList<BigDecimal>();
            for (int row = 1; row < model.getRowCount(); row++) {
                points.add(new BigDecimal(model.getValueAt(row, 2).toString().trim()));
            }
            // points index 0 holds row 1, so with a spot row and two dates, rows 1 and 2 go to the
            // first and second quotes.
            int row = 0;
            for (AverageIndicativeQuote iq : quotes.values()) {
                iq.setRates(spot, points.get(row++));
            }
            spotQuote.setRates(spot, BigDecimal.ZERO);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public boolean isDataModified() {
        return dataModified;
    }

    /** The quotes with the rates entered, by value date. */
    public Map<Date, AverageIndicativeQuote> getModifiedData() {
        // Copies the entries into a HashMap, so the result is not in date order; the quote objects
        // are the same ones apply changed.
        return new HashMap<Date, AverageIndicativeQuote>(quotes);
    }
}
