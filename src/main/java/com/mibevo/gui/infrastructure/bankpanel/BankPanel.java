/*
 * Shows provider rows in a table with a check-box column in front and reads back the checked ones.
 * The constructor takes the first list as column titles and the rest as data rows, sorts the data
 * rows by the metric column, then adds them to the model in that same order. Row i of the model is
 * therefore always row i of rows; nothing removes or reorders either afterwards, and
 * getSelectedProviders depends on that match to map checked boxes back to the provider rows.
 */
package com.mibevo.gui.infrastructure.bankpanel;

import java.awt.BorderLayout;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * The providers' TCA rows in a table, best first by the TCA trade metric, each with a check box
 * that selects the provider. The first row given holds the column titles; the provider's name is
 * in the "Bank" column.
 */
public class BankPanel extends JPanel {

    private static final String BANK = "Bank";

    private final List<List<String>> rows = new ArrayList<List<String>>();
    private final DefaultTableModel model;

    public BankPanel(List<List<String>> providersList, String tcaTradeMetric, Set<String> selectedProviders) {
        super(new BorderLayout());
        List<String> titles = providersList.get(0);
        // When no title is "Bank", column 0 serves as the name; titles ["Rank","Bank","Spread"]
        // give 1.
        int bank = Math.max(titles.indexOf(BANK), 0);
        // -1 when the metric is not a column title, and then the rows keep the order they came in.
        int metric = titles.indexOf(tcaTradeMetric);
        rows.addAll(providersList.subList(1, providersList.size()));
        if (metric >= 0) {
            // Largest value first: "1,250.5" sorts before "980". List.sort is stable, so rows with
            // equal values keep their given order.
            rows.sort(Comparator.comparing((List<String> row) -> number(row.get(metric))).reversed());
        }
        // One more column than titles, since the check box takes column 0 and every title shifts
        // right by one.
        Object[] columns = new Object[titles.size() + 1];
        columns[0] = "";
        for (int i = 0; i < titles.size(); i++) {
            columns[i + 1] = titles.get(i);
        }
        // The Boolean class of column 0 makes JTable draw and edit it as a check box; every other
        // cell is read-only text.
        model = new DefaultTableModel(columns, 0) {
            @Override
            public Class<?> getColumnClass(int column) {
                return column == 0 ? Boolean.class : String.class;
            }

            @Override
            public boolean isCellEditable(int row, int column) {
                return column == 0;
            }
        };
        for (List<String> row : rows) {
            Object[] values = new Object[columns.length];
            // A provider starts checked only when its name is in the given set.
            values[0] = selectedProviders.contains(row.get(bank));
            for (int i = 0; i < row.size(); i++) {
                values[i + 1] = row.get(i);
            }
            model.addRow(values);
        }
        JTable table = new JTable(model);
        table.setName("banks");
        // Keeps the check-box column narrow, 24 pixels at most.
        table.getColumnModel().getColumn(0).setMaxWidth(24);
        add(new JScrollPane(table), BorderLayout.CENTER);
    }

    /**
     * Drops thousands separators before parsing; text that is still not a number, such as "n/a",
     * counts as zero and sorts with the zero values.
     */
    private static BigDecimal number(String value) {
        try {
            return new BigDecimal(value.replace(",", "").trim());
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    /** The rows of the providers checked. */
    public List<List<String>> getSelectedProviders() {
        // Walks the model and rows together by index, which works because both hold the rows in
        // the same order.
        List<List<String>> selected = new ArrayList<List<String>>();
        for (int i = 0; i < rows.size(); i++) {
            if (Boolean.TRUE.equals(model.getValueAt(i, 0))) {
                selected.add(rows.get(i));
            }
        }
        return selected;
    }
}
