/*
 * Provides the text-based cell editors for the cancel-and-rebook tree table. For each model column
 * it chooses a plain text field, an amount field, a formatted field for user-defined columns, or a
 * number spinner for rates and forward points. getTableCellEditorComponent stores the table, row,
 * row data, model index and column data in inherited fields, fills the chosen component and
 * returns it. getCellEditorValue and stopCellEditing read those same fields, so they depend on the
 * most recent editor request. stopCellEditing validates the text, pushes it into the row data,
 * refreshes the table and notifies CARController.
 */
package com.mibevo.posttrade.gui.cancelrebook.table;

import com.mibevo.gui.component.treetable.TreeTableModelAdapter;
import com.mibevo.gui.quickoms.client.ui.components.tablecomponents.OmsAmountField;
import com.mibevo.gui.quickoms.client.ui.components.tablecomponents.OmsTextField;
import com.mibevo.gui.shared.trading.UserDefinedField;
import com.mibevo.gui.trading.Ccys8bit;
import com.mibevo.gui.trading.api.quicktrade.QtRefPrefDataUtils;
import com.mibevo.posttrade.datamodel.Deal;
import com.mibevo.posttrade.datamodel.DealLeg;
import com.mibevo.posttrade.datamodel.LegAllocation;
import com.mibevo.posttrade.datamodel.RowData;
import com.mibevo.posttrade.gui.cancelrebook.CARConstants;
import com.mibevo.posttrade.gui.cancelrebook.CARController;
import com.mibevo.posttrade.gui.cancelrebook.CARUtils;
import com.mibevo.posttrade.gui.cancelrebook.actions.EventType;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.Document;
import javax.swing.text.DocumentFilter;
import javax.swing.text.NumberFormatter;

import org.apache.log4j.Logger;

public class CARTextFieldCellEditor extends CARTableCellEditor {
    private static final Logger logger = Logger.getLogger(CARTextFieldCellEditor.class.getName());

    /**
     * Used as the maximum integer digit count of the price format; isValidText rejects any parsed
     * value above the count the format reports.
     */
    private static final int MAX = 1000000;
    /**
     * Lower bound of the spinner for forward points, the only spinner column that allows negative
     * values.
     */
    private static final double MIN = -1000000;

    /**
     * Shared editor for fixed text columns and plain user-defined columns; its length limit and
     * alignment are reset on each request.
     */
    private OmsTextField textField = null;
    /**
     * Amount editor, given the row's dealt currency before its text is shown.
     */
    private OmsAmountField txAmount = null;
    /**
     * Editor for user-defined columns of type TEXT_FORMATTED, bounded by the field's min, max and
     * decimal places.
     */
    private OmsTextField txFormatted = null;

    private JSpinner spinner;
    private SpinnerNumberModel spinnerModel;
    /**
     * Decimal format of the spinner, rebuilt by initSpinner; PriceSpinnerFormatter passes it to
     * its super constructor and isValidText reads its digit limits.
     */
    private NumberFormat priceDecimalFormat;
    /**
     * Text field inside the spinner's number editor; getCellEditorValue returns its text for the
     * three rate columns.
     */
    private JTextField spTextField;

    /**
     * Eagerly created shared instance; because one object serves every edit, per-edit state lives
     * in fields that each request overwrites.
     */
    private static CARTextFieldCellEditor textFieldCellEditor = new CARTextFieldCellEditor();

    public static CARTextFieldCellEditor getInstance() {
        return textFieldCellEditor;
    }

    /**
     * Builds each component once and reuses it for every cell; the spinner text field gets the
     * focus-selection and Enter-to-commit listeners here.
     */
    public CARTextFieldCellEditor() {
        textField = new OmsTextField(OmsTextField.TEXTFIELD_SIZE, false);
        init(textField);
        txAmount = new OmsAmountField();
        init(txAmount);
        txFormatted = new OmsTextField(false);
        init(txFormatted);
        
        spinnerModel = new SpinnerNumberModel();
        spinner = new JSpinner(spinnerModel);
        spTextField = setFormatter(spinner, new PriceSpinnerFormatter(spinnerModel), 9);
        spTextField.addFocusListener(new EditorFocusListener());
        spTextField.addKeyListener(new TextFieldCellKeyListener());
        spTextField.setForeground(new Color(1, 0, 102));
        spinner.setOpaque(true);
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        this.table = table;
        model = ((CARTable) table).getTreeTableModel();
        this.row = row;
        rowData = (RowData) ((TreeTableModelAdapter) table.getModel()).nodeForRow(row);
        modelIndex = table.getColumnModel().getColumn(column).getModelIndex();
        this.column = column;
        columnData = model.getColumnDatas().get(modelIndex);
        // Model indexes at or beyond the enum size belong to user-defined columns and skip the
        // switch.
        int columnsLength = CARTableModel.ColumnName.values().length;
        value = value == null ? "" : value;

        String dealtCcy = "";
        // Only allocation rows supply a dealt currency; for any other row the amount editor gets
        // the currency parsed from an empty string.
        if (rowData instanceof LegAllocation) {
            dealtCcy = ((LegAllocation) rowData).getLeg().getDeal().getDealtCCY();
        }
        if (modelIndex < columnsLength) {
            switch (CARTableModel.ColumnName.values()[modelIndex]) {
                case SOURCE_ID:
                case REMARKS:
                    int length = modelIndex == CARTableModel.ColumnName.SOURCE_ID.ordinal() ? OmsTextField.SOURCE_ID_SIZE
                            : OmsTextField.REMARKS_SIZE;
                    textField.setLength(length);
                    setFont(textField, table, row, isSelected);
                    textField.setText(value.toString());
                    textField.setHorizontalAlignment(columnData.getColumnAlignment());
                    textField.setBorder(CARConstants.BORDER);
                    return textField;
                case SPOT_RATE:
                    // initSpinner runs before the value is set so the step and format match the
                    // deal's decimal places; spot and all-in rates have a floor of zero, while
                    // forward points may go down to MIN.
                    initSpinner(rowData.getDeal().getSpotRateDps());
                    spinnerModel.setMinimum(0.0);
                    spinner.setValue(Double.valueOf(value.toString()));
                    setFont(spTextField, table, row, isSelected);
                    spTextField.setBorder(CARConstants.BORDER);
                    return spinner;
                case FWD_POINTS:
                    initSpinner(rowData.getDeal().getFwdPtsDps());
                    spinnerModel.setMinimum(MIN);
                    spinner.setValue(Double.valueOf(value.toString()));
                    setFont(spTextField, table, row, isSelected);
                    spTextField.setBorder(CARConstants.BORDER);
                    return spinner;
                case All_IN:
                    initSpinner(rowData.getDeal().getAllInRateDps());
                    spinnerModel.setMinimum(0.0);
                    spinner.setValue(Double.valueOf(value.toString()));
                    setFont(spTextField, table, row, isSelected);
                    spTextField.setBorder(CARConstants.BORDER);
                    return spinner;
                case AMOUNT:
                    int iccy = Ccys8bit.stringToCcy(dealtCcy);
                    txAmount.setText(value == null ? "" : (String) value);
                    txAmount.setDealtCurrency(iccy);
                    txAmount.updateText();
                    txAmount.setText(value.toString());
                    setFont(txAmount, table, row, isSelected);
                    return txAmount;
                case PERCENT_OF_LEG:
                    length = modelIndex == CARTableModel.ColumnName.PERCENT_OF_LEG.ordinal() ? 115
                            : OmsTextField.SOURCE_ID_SIZE;
                    textField.setLength(length);
                    setFont(textField, table, row, isSelected);
                    textField.setText(value.toString());
                    textField.setHorizontalAlignment(columnData.getColumnAlignment());
                    textField.setBorder(CARConstants.BORDER);
                    return textField;
                case VENUE:
                    Deal deal =  rowData.getDeal();
                    // Venue choices are computed only when global MIFID is enabled and the deal
                    // has a PTA order outside PTA mode, and the first venue CARUtils returns is
                    // shown; otherwise the shared text field is returned with whatever the
                    // previous edit left in it.
                    if (QtRefPrefDataUtils.isGlobalMIFIDEnabled() && deal.getPTAOrder() != null && !deal.getPTAOrder().isPTAMode()){
                        Set<String> mifidAccounts = new HashSet<>(CARUtils.getAccounts(deal.getBaseOrder()));
                        boolean isGreaterThanSpotDate = CARUtils.isGreaterThanSpotDate(deal, deal.getValueDate(deal.getValueDateAsString()));
                        List<String> venues = CARUtils.getValidVenues(mifidAccounts, rowData.getDeal(), isGreaterThanSpotDate, rowData.getDeal().getBaseOrder());
                        length = modelIndex == CARTableModel.ColumnName.VENUE.ordinal() ? 115 : OmsTextField.SOURCE_ID_SIZE;
                        textField.setLength(length);
                        setFont(textField, table, row, isSelected);
                        textField.setText(venues.get(0));
                        textField.setHorizontalAlignment(columnData.getColumnAlignment());
                        textField.setBorder(CARConstants.BORDER);
                    }
                    return textField;
            }
        }
        // User-defined columns get the formatted field or the plain text field depending on the
        // field type.
        if (columnData.isUdfColumn()) {
            userDefinedField = columnData.getUserDefinedField();
            if (userDefinedField.getFieldType().equals(UserDefinedField.FieldType.TEXT_FORMATTED)) {
                // The text is cleared before the format bounds change and set again afterwards.
                txFormatted.setText("");
                txFormatted.setFormatData(userDefinedField.getMinValue(), userDefinedField.getMaxValue(), userDefinedField.getDps(),
                        userDefinedField.isGroupSeparator());
                txFormatted.setText(value == null ? "" : (String) value);
                setFont(txFormatted, table, row, isSelected);
                textField.setBorder(CARConstants.BORDER);
                return txFormatted;
            } else {
                textField.setHorizontalAlignment(SwingConstants.LEFT);
                textField.setText(value == null ? "" : (String) value);
                setFont(textField, table, row, isSelected);
                return textField;
            }
        }
        // Neither a known column nor a user-defined column, so no editor component is returned.
        return null;
    }

    @Override
    public boolean stopCellEditing() {
        // If the editor text equals the cell's current text, e.g. both "1.2345", the edit is
        // cancelled and nothing is propagated or marked as modified.
        String cellEditorValue = getCellEditorValue().toString();
        String selectedValue = "";
        
        if (table.getValueAt(row, column) != null) {
        	selectedValue = table.getValueAt(row, column).toString();
        }
        
        if (selectedValue == null) { 
        	return true;
        }
        
        if (selectedValue.equals(cellEditorValue)) {
            cancelCellEditing();
            return true;
        }

        // Both validators run for every column, each given its column name and error key; a false
        // result keeps the editor open.
        if (!isValid(cellEditorValue, CARTableModel.ColumnName.AMOUNT, "0038")) {
            return false;
        }
        if (!isValid(cellEditorValue, CARTableModel.ColumnName.PERCENT_OF_LEG, "0042")) {
            return false;
        }

        // After validation the value is written through propagateChanges and recorded in the row's
        // modified-field map under the model index. The whole table model is then refreshed, and
        // CARController is told that field values changed.
        fireEditingStopped();
        propagateChanges(rowData, cellEditorValue);
        rowData.setModifiedFieldsMap(cellEditorValue, modelIndex);
        ((TreeTableModelAdapter) table.getModel()).fireTableDataChanged();
        table.repaint();
        
        CARController.getInstance().fireCARChangedEvent(EventType.FIELDS_VALUE_CHANGED, null, true);
        return true;
    }

    /**
     * A new validator is built for each check from the current row, model index and text field.
     */
    private boolean isValid(final String cellEditorValue, final CARTableModel.ColumnName columnName, final String errorKey) {
        return new CARFieldValidator(cellEditorValue, columnName, errorKey, rowData, modelIndex, textField, logger).validate();
    }

    @Override
    public void cancelCellEditing() {
        fireEditingCanceled();
    }

    @Override
    public Object getCellEditorValue() {
        // Mirrors the component choice in getTableCellEditorComponent: rates come from the spinner
        // text, amount from the amount field, and other fixed columns from the text field. For
        // formatted user-defined fields the field's value is returned rather than its text.
        int columnsLength = CARTableModel.ColumnName.values().length;
        if (modelIndex < columnsLength) {
            switch (CARTableModel.ColumnName.values()[modelIndex]) {
                case SPOT_RATE:
                case FWD_POINTS:
                case All_IN:
                    return spTextField.getText();
                case AMOUNT:
                    return txAmount.getText();
                default:
                    return textField.getText();
            }
        }
        if (columnData.isUdfColumn()) {
            return userDefinedField.getFieldType().equals(UserDefinedField.FieldType.TEXT_FORMATTED) ? txFormatted.getValue()
                    : textField.getText();
        }
        return "";
    }

    /**
     * Gives each component the look-and-feel focus highlight border and the inherited focus
     * listener.
     */
    private void init(JComponent component) {
        component.setBorder(BorderFactory.createCompoundBorder(UIManager.getBorder("Table.focusCellHighlightBorder"),
                new EmptyBorder(0, 0, 0, 0)));
        component.addFocusListener(focusListener);
    }

    /**
     * Sets the step and format for dps decimal places, e.g. dps 4 gives a step of 0.0001 and at
     * most four fraction digits. Only DealLeg rows are configured; for other rows the spinner
     * keeps whatever the previous leg row set.
     */
    public void initSpinner(int dps) {
        if (!(rowData instanceof DealLeg)) {
            return;
        }
        double priceIncrement = 1 / Math.pow(10.0, dps);
        // The format must be assigned before the new PriceSpinnerFormatter is created, because its
        // constructor passes this field to NumberFormatter.
        priceDecimalFormat = new DecimalFormat(getPatternString(dps));
        priceDecimalFormat.setMaximumFractionDigits(dps);
        priceDecimalFormat.setMaximumIntegerDigits(MAX);
        spinnerModel.setStepSize(priceIncrement);
        // Installs a fresh formatter, and with it a fresh document filter, so the new decimal
        // places take effect.
        spTextField = setFormatter(spinner, new PriceSpinnerFormatter(spinnerModel), 9);
        spTextField.setBorder(null);
    }

    /**
     * Replaces the formatter factory of the spinner's number-editor text field and returns that
     * field, whose text becomes the editor value for rate columns.
     */
    private JFormattedTextField setFormatter(JSpinner jspinner, NumberFormatter formatter, final int columns) {
        JFormattedTextField txField = ((JSpinner.NumberEditor) jspinner.getEditor()).getTextField();
        txField.setFormatterFactory(new DefaultFormatterFactory(formatter));
        txField.setColumns(columns);
        return txField;
    }

    /**
     * Number formatter in overwrite mode that produces Double values and hands Swing the filter
     * that checks each edit.
     */
    private class PriceSpinnerFormatter extends NumberFormatter {
        private PriceSpinnerDocumentFilter documentFilter;

        public PriceSpinnerFormatter(final SpinnerNumberModel model) {
            super(priceDecimalFormat);
            setOverwriteMode(true);
            documentFilter = new PriceSpinnerDocumentFilter(model);
            setValueClass(Double.class);
        }

        @Override
        public DocumentFilter getDocumentFilter() {
            return documentFilter;
        }
    }

    /**
     * Insertions are applied only if the resulting text passes isValidText. Deletions always
     * apply, and they reset the model to zero when the remaining text is not valid.
     */
    private class PriceSpinnerDocumentFilter extends DocumentFilter {
        private SpinnerNumberModel spinnerModel;

        public PriceSpinnerDocumentFilter(final SpinnerNumberModel model) {
            this.spinnerModel = model;
        }

        @Override
        public void remove(FilterBypass fb, int offset, int length) throws BadLocationException {
            // Example: deleting all of "1.25" leaves an empty string, which fails to parse, so the
            // model is set to 0.0.
            super.remove(fb, offset, length);
            Document document = fb.getDocument();
            StringBuffer stringBuffer = new StringBuffer(document.getText(0, document.getLength()));
            String newText = stringBuffer.toString();
            if (!isValidText(newText)) {
                spinnerModel.setValue(BigDecimal.ZERO.doubleValue());
            }
        }

        @Override
        public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs)
                throws BadLocationException {
            Document document = fb.getDocument();
            StringBuilder stringBuffer = new StringBuilder(document.getText(0, document.getLength()));
            // The candidate text is built before the edit is applied; e.g. with two decimal
            // places, typing 7 at the end of "1.25" gives "1.257", which has three fraction digits
            // and is dropped.
            String newText = stringBuffer.replace(offset, offset + length, text).toString();
            if (isValidText(newText)) {
                super.replace(fb, offset, length, text, attrs);
            }
        }

        /**
         * Checks in order: no minus sign for spot and all-in rates, no more fraction digits than
         * the format allows, the text parses as a double, the value is within the format's integer
         * digit limit, and spot and all-in values are not negative. A lone "-" typed into forward
         * points fails to parse and is rejected.
         */
        private boolean isValidText(final String newText) {
            boolean isValid = true;
            int indexMinus = newText.indexOf('-');
            if (modelIndex == CARTableModel.ColumnName.SPOT_RATE.ordinal() || modelIndex == CARTableModel.ColumnName.All_IN.ordinal()) {
                if (indexMinus > -1) {
                    return false;
                }
            }
            int index = newText.indexOf('.');
            // A leading "." (index 0) is checked as well.
            if (index > -1) {
                String decimalPart = newText.substring(index + 1);
                int dps = priceDecimalFormat.getMaximumFractionDigits();
                if (decimalPart.length() > dps) {
                    return false;
                }
            }
            try {
                double value = Double.parseDouble(newText);
                 if (value > priceDecimalFormat.getMaximumIntegerDigits()) {
                    return false;
                }
                if (modelIndex == CARTableModel.ColumnName.SPOT_RATE.ordinal() || modelIndex == CARTableModel.ColumnName.All_IN.ordinal()) {
                   if (value < 0) {
                       return false;
                   }
                }
            } catch (NumberFormatException nfe) {
                return false;
            }
            return isValid;
        }
    }

    /**
     * Defers selection until the current focus event has been handled.
     */
    private class EditorFocusListener extends FocusAdapter {
        @Override
        public void focusGained(FocusEvent e) {
            SwingUtilities.invokeLater(() -> {
                select();
            });
        }
    }

    /**
     * Selects the fractional digits so that typing replaces them; for "1.2345", start is 2 and end
     * is 6, selecting "2345". Without a decimal point, indexOf gives -1, start becomes 0 and the
     * whole text is selected.
     */
    private void select() {
        spTextField.setCaretPosition(0);
        int end = spTextField.getText().length();
        int start = spTextField.getText().indexOf(".") + 1;
        if (start > -1) {
            spTextField.select(start, end);
        }
        spTextField.moveCaretPosition(end);
    }

    /**
     * Puts dps plus one zeros after the point, e.g. dps 2 gives "###0.000"; initSpinner then caps
     * the fraction digits at dps.
     */
    public static String getPatternString(int dps) {
        StringBuilder sbPattern = new StringBuilder();
        sbPattern.append("###0.");
        for (int i = 0; i < dps; i++) {
            sbPattern.append("0");
        }
        sbPattern.append("0");
        return sbPattern.toString();
    }

    /**
     * Commits the spinner edit on Enter through stopCellEditing, which keeps the editor open when
     * validation fails.
     */
    class TextFieldCellKeyListener extends KeyAdapter {
        @Override
        public void keyPressed(KeyEvent evt) {
            if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
                stopCellEditing();
            }
        }

    }
}
