/*
 * Holds what the blotter's combo-box cell editors share: the widgets, the values they offer and
 * when an edit ends. The constructor fills the currency pair list and hooks flip to it, so a typed
 * pair can be swapped for its listed inverse. The populate methods refill one widget for the row
 * being edited; the regulatory ones first hand the row's accounts and flags to a handler picked
 * once from the global MiFID setting, then read that handler's venues. As an ActionListener,
 * actionPerformed stops editing after a real choice, and showPopup opens a widget's list once it
 * is on screen.
 */
package com.mibevo.gui.quickoms.client.ui.components.basic;

import com.mibevo.gui.component.ProviderSelectModel;
import com.mibevo.gui.component.ProviderSelector;
import com.mibevo.gui.component.ValueDateModel;
import com.mibevo.gui.quickoms.client.ui.builder.RowData;
import com.mibevo.gui.quickoms.client.ui.components.singleton.ValidationManager;
import com.mibevo.gui.quickoms.client.ui.components.tablecomponents.OmsAccountField;
import com.mibevo.gui.quickoms.client.ui.components.tablecomponents.OmsProviderSelector;
import com.mibevo.gui.quickoms.client.ui.orderblotter.actions.ActionHelper;
import com.mibevo.gui.quickoms.client.ui.orderblotter.table.TableConst;
import com.mibevo.gui.quickoms.data.Account;
import com.mibevo.gui.quickoms.data.RefPrefDataUtils;
import com.mibevo.gui.shared.trading.TicketModel;
import com.mibevo.gui.shared.trading.api.quicktrade.facade.OmsStaticReferenceData;
import com.mibevo.gui.trading.api.quicktrade.QtRefPrefDataUtils;
import com.mibevo.gui.trading.api.regulatory.GuiRegAccount;
import com.mibevo.gui.trading.api.regulatory.IRegValidationHandler;
import com.mibevo.gui.trading.api.regulatory.RegValidationHandler;
import com.mibevo.gui.trading.service.rfq.DaysOutCalculator;
import com.mibevo.gui.trading.service.rfq.SEFValidationHandler;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicComboBoxEditor;
import javax.swing.plaf.basic.BasicComboBoxUI;

/**
 * The combo boxes the blotter's cells are edited in (currency pair, dates, side, account, dealt
 * currency, providers, venue, capacity, the lists of MT304, SSI, NPFT, sec fin and settlement
 * currencies, user-defined fields), filled for the row edited. Choosing a value in an open list
 * ends the edit.
 */
public abstract class BasicComboBoxCellEditor extends BasicTableCellEditor implements ActionListener {

    /** The currency pair combo's look: its list button, and turning a pair into market convention. */
    public static class CcyPairComboBoxUI extends BasicComboBoxUI {

        /**
         * Off by default, so flip leaves every entry as typed until enforeCurrencyFlip(true) is
         * called.
         */
        private boolean enforceFlip;
        /**
         * Starts as "", so getInverseString gives "" until a pair has actually been turned round.
         */
        private String inverseString = "";

        public JToggleButton getResetButton() {
            return null;
        }

        public JButton getPopupButton() {
            return arrowButton;
        }

        /** A pair chosen against the convention of the pairs offered is turned round. */
        public void enforeCurrencyFlip(boolean enforce) {
            enforceFlip = enforce;
        }

        public void resetInverseString() {
            inverseString = "";
        }

        /** The pair last turned round, as it was entered, or "". */
        public String getInverseString() {
            return inverseString;
        }

        void flip(JComboBox combo) {
            String pair = combo.getSelectedItem() == null ? "" : combo.getSelectedItem().toString();
            // A pair is only turned round when it has the seven-character "AAA.BBB" shape and is
            // not one of the listed pairs; the model must be a DefaultComboBoxModel for the index
            // lookups.
            if (enforceFlip && pair.length() == 7 && ((javax.swing.DefaultComboBoxModel) combo.getModel()).getIndexOf(pair) < 0) {
                // Swaps the two three-letter codes around the dot, e.g. "EUR.USD" becomes
                // "USD.EUR"; the swap is used only if that inverse is listed.
                String inverse = pair.substring(4) + "." + pair.substring(0, 3);
                if (((javax.swing.DefaultComboBoxModel) combo.getModel()).getIndexOf(inverse) >= 0) {
                    // The entry as typed is kept before the selection changes; setSelectedItem
                    // fires another action event that calls flip again, which stops because the
                    // inverse is in the list.
                    inverseString = pair;
                    combo.setSelectedItem(inverse);
                }
            }
        }
    }

    /** A date cell: a date typed dd-MMM-yy, or one of the pair's tenors' value dates picked. */
    public static class DateComboField extends JPanel {

        /**
         * Used as the combo's editor component, so typed text and picked dates land in the same
         * field that getText reads.
         */
        private final JFormattedTextField dateEditor = new JFormattedTextField();
        private final JComboBox<String> comboBox = new JComboBox<String>();
        private String base = "";
        private String terms = "";
        private boolean tradingDate;

        public DateComboField() {
            super(new BorderLayout());
            // Editable so a date outside the tenor list can be typed.
            comboBox.setEditable(true);
            comboBox.setEditor(new BasicComboBoxEditor() {
                @Override
                protected JTextField createEditorComponent() {
                    return dateEditor;
                }
            });
            add(comboBox, BorderLayout.CENTER);
        }

        /**
         * A new formatter per call, so no SimpleDateFormat instance, which keeps parse state, is
         * shared between callers.
         */
        private static SimpleDateFormat format() {
            return new SimpleDateFormat("dd-MMM-yy", Locale.ENGLISH);
        }

        public JComboBox getComboBox() {
            return comboBox;
        }

        public Object getEditor() {
            return dateEditor;
        }

        public void addActionListener(ActionListener listener) {
            comboBox.addActionListener(listener);
        }

        public void setBaseCcy(String base) {
            this.base = base;
        }

        public void setTermsCcy(String terms) {
            this.terms = terms;
            // The tenor dates are rebuilt on each call from the base currency already set, so
            // setBaseCcy must come first; with an empty base the list is left empty.
            comboBox.removeAllItems();
            for (String tenor : ValueDateModel.Tenor.valueOf) {
                // Each tenor's value date is counted from today's date; a tenor the calculator
                // gives no date for is left out of the list.
                Date date = base.isEmpty() ? null : DaysOutCalculator.getInstance().getValueDate(new Date(), base, terms, tenor);
                if (date != null) {
                    comboBox.addItem(format().format(date));
                }
            }
        }

        /** A date user-defined field may have to be a good day. */
        public void setIsTradingDate(boolean tradingDate) {
            this.tradingDate = tradingDate;
        }

        public void setDate(Date date) {
            setText(date == null ? "" : format().format(date));
        }

        /** @return the date typed or picked, or null */
        public Date getDate() {
            try {
                // Empty or malformed text throws ParseException, which is turned into null.
                return format().parse(getText());
            } catch (ParseException e) {
                return null;
            }
        }

        public void setText(String text) {
            // Both the combo selection and the editor text are set, so the shown text matches the
            // value getText and getDate read.
            comboBox.setSelectedItem(text);
            dateEditor.setText(text);
        }

        public String getText() {
            // Surrounding spaces are dropped before parsing, so " 01-Jan-20 " still parses.
            return dateEditor.getText().trim();
        }
    }

    /** Closes the editors' open lists when the main window is left. */
    public static class PopupWindowAdapter extends WindowAdapter {

        @Override
        public void windowDeactivated(WindowEvent e) {
            // Clearing the menu selection path closes any popup list still open.
            MenuSelectionManager.defaultManager().clearSelectedPath();
        }
    }

    /**
     * Starts with no providers; the selector is built on this same model in the constructor.
     */
    protected ProviderSelectModel providerButtonModel = new ProviderSelectModel(new Object[0]);
    protected ProviderSelector providerButton;
    protected final JPanel providerPanel = new JPanel(new BorderLayout());
    protected final CcyPairComboBoxUI cbCcyPairUI = new CcyPairComboBoxUI();
    protected final JComboBox cbCcyPair = new JComboBox();
    protected final DateComboField cbDateField = new DateComboField();
    protected final JComboBox cbBuySell = new JComboBox(new String[] {TableConst.BUY, TableConst.SELL});
    protected final OmsAccountField cbAccount = new OmsAccountField();
    protected TableComboBox cbCurrency = new TableComboBox();
    protected final JComboBox cbSefVenue = new JComboBox();
    protected final JComboBox cbSefCtiCode = new JComboBox();
    protected final JComboBox comboBox = new TableComboBox();
    protected String[] availCurrencies;
    protected final boolean isGlobalMifidEnabled = QtRefPrefDataUtils.isGlobalMIFIDEnabled();
    /**
     * Picked once per editor from the global MiFID flag; every venue list and regulatory check of
     * this editor goes through this handler.
     */
    protected final IRegValidationHandler regValidationHandler = isGlobalMifidEnabled ? new RegValidationHandler() : new SEFValidationHandler();
    protected final List<String> ndfSettleCcys = QtRefPrefDataUtils.getNdfSettlementCurrencies();
    protected final String[] securityConversionComboBoxOptions = TicketModel.YES_NO_OPTIONS;
    /**
     * The leading "" lets the MT304 value be left blank.
     */
    protected final String[] mt304Datas = {"", TableConst.ASET, TableConst.AFWD};
    protected final String[] ssiFlagDatas = {TableConst.YES, TableConst.NO};
    protected RowData rowData;
    /**
     * Both start at -1, which is no valid table row or column index.
     */
    protected int row = -1;
    protected int modelIndex = -1;
    protected ModifyRequirements modifyRequirements;

    protected BasicComboBoxCellEditor() {
        providerButton = createProviderSelector(providerButtonModel);
        cbCcyPair.setUI(cbCcyPairUI);
        cbCcyPair.setEditable(true);
        // Reference pairs use "/" but the combo shows ".", e.g. "EUR/USD" is listed as "EUR.USD",
        // the form flip expects.
        fillComboBox(cbCcyPair, Arrays.asList(QtRefPrefDataUtils.getAvailableCcyPairs()).stream().map(p -> p.replace('/', '.'))
                .toArray(String[]::new));
        // Every action on the pair combo, typed or picked, goes through flip.
        cbCcyPair.addActionListener(e -> cbCcyPairUI.flip(cbCcyPair));
    }

    /** @param udfEditor an editor of user-defined fields only */
    protected BasicComboBoxCellEditor(boolean udfEditor) {
        this();
    }

    protected OmsProviderSelector createProviderSelector(ProviderSelectModel model) {
        return new OmsProviderSelector(model, "Providers");
    }

    /** A choice made in an open list, or Enter in a typed value, ends the edit. */
    @Override
    public void actionPerformed(ActionEvent e) {
        // A combo event counts as a choice only if its list is open or the typed value was
        // committed ("comboBoxEdited"), so moving through a closed list with arrow keys does not
        // end the edit; any event from the provider button counts.
        boolean chosen = e.getSource() instanceof JComboBox ? ((JComboBox) e.getSource()).isPopupVisible()
                || "comboBoxEdited".equals(e.getActionCommand()) : e.getSource() == providerButton;
        if (chosen) {
            // Stopping is deferred until the current event has been handled.
            SwingUtilities.invokeLater(this::stopCellEditing);
        }
    }

    protected void fillComboBox(JComboBox combo, Collection values) {
        // Existing items are removed first, so the combo holds exactly the given values in their
        // order.
        combo.removeAllItems();
        for (Object value : values) {
            combo.addItem(value);
        }
    }

    protected void fillComboBox(JComboBox combo, String[] values) {
        fillComboBox(combo, Arrays.asList(values));
    }

    protected void setColor(boolean isSelected, JComponent component, JTable table) {
        component.setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
    }

    /** True when the entity's pairs are entered in market convention only. */
    protected boolean enforceCurrencyPair(String entity) {
        // The answer comes from the reference data's enforceCurrencyConvention flag.
        return OmsStaticReferenceData.getInstance().getBoolean("enforceCurrencyConvention");
    }

    protected void populateAccounts(String entity, boolean external, RowData rowData) {
        cbAccount.removeAllItems();
        for (Account account : RefPrefDataUtils.getAvailableAccounts(entity)) {
            String name = account.getAccount();
            // Only the part before '@' is listed, e.g. "acct@x" shows as "acct"; a name without
            // '@' is kept whole.
            cbAccount.addItem(name.contains("@") ? name.substring(0, name.indexOf('@')) : name);
        }
    }

    /** Fills the venues the row's accounts may take (MiFID). */
    protected void populateRegVenue(List<GuiRegAccount> accounts, RowData rowData) {
        // Validation runs first so the handler's venues reflect these accounts.
        regValidate(accounts, rowData.getEntity());
        fillComboBox(cbSefVenue, regValidationHandler.getRegVenues());
    }

    /** Fills the SEF venues, with none first. */
    protected void populateSefAccountVenue(RowData rowData) {
        cbSefVenue.removeAllItems();
        // An empty first entry lets no venue be chosen; the venues are those of the handler's last
        // setAccounts.
        cbSefVenue.addItem("");
        for (String venue : regValidationHandler.getRegVenues()) {
            cbSefVenue.addItem(venue);
        }
    }

    protected void regValidate(List<GuiRegAccount> accounts, String entity) {
        // The NDF flag is true when the row has a fixing date; the row flags come from the rowData
        // field, so it must be set before this is called.
        regValidationHandler.setAccounts(accounts, !rowData.getNdfFixDate().isEmpty(), ValidationManager.isRegulatoryTenorForward(rowData),
                false, rowData.isCcyCommodity(), entity);
    }

    protected void regValidate(RowData rowData) {
        // Accounts are taken from the row through ActionHelper.
        regValidate(ActionHelper.getAccountsForRegValidation(rowData), rowData.getEntity());
    }

    /** Opens the list of the editor's component. */
    protected void showPopup(JComponent component) {
        // Deferred so the component can be placed in the table first; if it is still not showing
        // then, nothing opens.
        SwingUtilities.invokeLater(() -> {
            if (component instanceof JComboBox && component.isShowing()) {
                ((JComboBox) component).showPopup();
            } else if (component instanceof ProviderSelector && component.isShowing()) {
                ((ProviderSelector) component).showPopup();
            }
        });
    }
}
