/*
 * Describes each column of the option ticket details table: its title from OptionsValueNames,
 * width, SwingConstants alignment, cell editor, cell renderer and whether it is an exotic field.
 * Declaration order doubles as the model column index, which the table code reads through
 * getColumnIndex. Columns that name no renderer get OptionsTableCellRenderer.getInstance(). Two
 * index arrays pick out the pricing columns, one of them leaving out volatility.
 */
package com.mibevo.gui.options.ticket.detailspanel.table;

import com.mibevo.gui.options.data.enums.OptionsValueNames;
import com.mibevo.gui.options.ticket.detailspanel.table.editor.BuySellComboBoxCellEditor;
import com.mibevo.gui.options.ticket.detailspanel.table.editor.DeliveryDateCellEditor;
import com.mibevo.gui.options.ticket.detailspanel.table.editor.ExpDateCellEditor;
import com.mibevo.gui.options.ticket.detailspanel.table.editor.IdmComboBoxCellEditor;
import com.mibevo.gui.options.ticket.detailspanel.table.editor.NotionalCcyCellEditor;
import com.mibevo.gui.options.ticket.detailspanel.table.editor.NotionalCellEditor;
import com.mibevo.gui.options.ticket.detailspanel.table.editor.OptionsComboBoxCellEditor;
import com.mibevo.gui.options.ticket.detailspanel.table.editor.OptionsTableCellRenderer;
import com.mibevo.gui.options.ticket.detailspanel.table.editor.OptionsTextFieldCellEditor;
import com.mibevo.gui.options.ticket.detailspanel.table.editor.PremiumAmountCellEditor;
import com.mibevo.gui.options.ticket.detailspanel.table.editor.PremiumCcyCellEditor;
import com.mibevo.gui.options.ticket.detailspanel.table.editor.PriceCellEditor;
import com.mibevo.gui.options.ticket.detailspanel.table.editor.StrikeCellEditor;
import com.mibevo.gui.options.ticket.detailspanel.table.editor.StrikeCellRenderer;
import com.mibevo.gui.options.ticket.detailspanel.table.editor.VolatilityCellEditor;
import com.mibevo.gui.options.ticket.detailspanel.table.editor.VolatilityCellRenderer;
import com.mibevo.gui.options.ticket.udfpanel.editor.LeiComboBoxCellEditor;

import javax.swing.SwingConstants;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;


/**
 * Declaration order matters: getColumnIndex and both pricing index arrays use ordinal(), so
 * inserting or moving a constant shifts the index of every later column; for example
 * PREMIUM_AMOUNT is index 14 of the 25 columns.
 */
public enum OptionTableColumn {

    /**
     * Arguments are title, width, alignment and editor; each editor is obtained once, when this
     * enum class is initialised.
     */
    STRATEGY (OptionsValueNames.STRATEGY.getName(), 59, SwingConstants.LEFT, OptionsComboBoxCellEditor.getInstance()),
    BUY_SELL (OptionsValueNames.BUY_SELL.getName(), 25, SwingConstants.LEFT, BuySellComboBoxCellEditor.getInstance()),
    /**
     * A trailing true marks an exotic field; only OPTION_TYPE and the two barrier type and level
     * pairs set it.
     */
    OPTION_TYPE(OptionsValueNames.OPTION_TYPE.getName(), 115, SwingConstants.LEFT, OptionsComboBoxCellEditor.getInstance(), true),
    PUT_CALL(OptionsValueNames.PUT_CALL.getName(), 55, SwingConstants.LEFT, OptionsComboBoxCellEditor.getInstance()),
    BARRIER1_TYPE(OptionsValueNames.BARRIER1_TYPE.getName(), 85, SwingConstants.LEFT, OptionsComboBoxCellEditor.getInstance(), true),
    BARRIER1(OptionsValueNames.BARRIER1.getName(), 75, SwingConstants.LEFT, OptionsTextFieldCellEditor.getInstance(), true),
    BARRIER2_TYPE(OptionsValueNames.BARRIER2_TYPE.getName(), 85, SwingConstants.LEFT, OptionsComboBoxCellEditor.getInstance(), true),
    BARRIER2(OptionsValueNames.BARRIER2.getName(), 75, SwingConstants.LEFT, OptionsTextFieldCellEditor.getInstance(), true),
    NOTIONAL_CCY (OptionsValueNames.NOTIONAL_CCY.getName(), 35, SwingConstants.LEFT, NotionalCcyCellEditor.getInstance()),
    NOTIONAL_AMOUNT (OptionsValueNames.NOTIONAL_AMOUNT.getName(), 115, SwingConstants.RIGHT, NotionalCellEditor.getInstance()),
    EXPIRATION_DATE (OptionsValueNames.EXPIRATION_DATE.getName(), 65, SwingConstants.LEFT, ExpDateCellEditor.getInstance()),
    DELIVERY_DATE (OptionsValueNames.DELIVERY_DATE.getName(), 65, SwingConstants.LEFT, DeliveryDateCellEditor.getInstance()),
    /**
     * STRIKE_RATE and VOLATILITY are the only columns that supply their own renderer, through the
     * six-argument constructor, and both pass false for the exotic flag.
     */
    STRIKE_RATE (OptionsValueNames.STRIKE_RATE.getName(), 110, SwingConstants.RIGHT, StrikeCellEditor.getInstance(), StrikeCellRenderer.getInstance(), false),
    PREM_CCY  (OptionsValueNames.PREM_CCY.getName(), 60, SwingConstants.LEFT, PremiumCcyCellEditor.getInstance()),
    /**
     * The title uses the PREMIUM_AMOUNT_IND value name, not PREMIUM_AMOUNT.
     */
    PREMIUM_AMOUNT (OptionsValueNames.PREMIUM_AMOUNT_IND.getName(), 115, SwingConstants.RIGHT, PremiumAmountCellEditor.getInstance()),
    PRICE (OptionsValueNames.PRICE.getName(), 95, SwingConstants.RIGHT, PriceCellEditor.getInstance()),
    DELTA (OptionsValueNames.DELTA.getName(), 50, SwingConstants.RIGHT, OptionsTextFieldCellEditor.getInstance()),
    VOLATILITY (OptionsValueNames.VOLATILITY.getName(), 80, SwingConstants.RIGHT, VolatilityCellEditor.getInstance(), VolatilityCellRenderer.getInstance(), false),
    FORWARD (OptionsValueNames.FORWARD.getName(), 65, SwingConstants.RIGHT, OptionsTextFieldCellEditor.getInstance()),
    DEPO_CCY1 (OptionsValueNames.DEPO_CCY1.getName(), 65, SwingConstants.RIGHT, OptionsTextFieldCellEditor.getInstance()),
    DEPO_CCY2 (OptionsValueNames.DEPO_CCY2.getName(), 65, SwingConstants.RIGHT, OptionsTextFieldCellEditor.getInstance()),
    COUNTER_AMOUNT (OptionsValueNames.COUNTER_AMOUNT.getName(), 115, SwingConstants.RIGHT, OptionsTextFieldCellEditor.getInstance()),
    /**
     * Unlike the other columns, each LEI column constructs its own LeiComboBoxCellEditor, keyed by
     * that column's value name.
     */
    CUSTOMER_LEI (OptionsValueNames.CUSTOMER_LEI.getName(), 100, SwingConstants.LEFT, new LeiComboBoxCellEditor(OptionsValueNames.CUSTOMER_LEI)),
    PROVIDER_LEI (OptionsValueNames.PROVIDER_LEI.getName(), 100, SwingConstants.LEFT, new LeiComboBoxCellEditor(OptionsValueNames.PROVIDER_LEI)),
    IDM (OptionsValueNames.IDM.getName(), 115, SwingConstants.LEFT, IdmComboBoxCellEditor.getInstance());
	

    /**
     * Ordinals of the pricing columns, which with the current order are 14, 15, 16, 17, 18, 19 and
     * 20.
     */
    public static final int[] MODEL_INDEXES_PRICING_COLUMNS =
            new int[] {PREMIUM_AMOUNT.ordinal(),  PRICE.ordinal(), DELTA.ordinal(), VOLATILITY.ordinal(), FORWARD.ordinal(), DEPO_CCY1.ordinal(), DEPO_CCY2.ordinal()};    
    /**
     * The same pricing columns without VOLATILITY, giving 14, 15, 16, 18, 19 and 20.
     */
    public static final int[] MODEL_INDEXES_NO_VOL_PRICING_COLUMNS =
            new int[] {PREMIUM_AMOUNT.ordinal(),  PRICE.ordinal(), DELTA.ordinal(), FORWARD.ordinal(), DEPO_CCY1.ordinal(), DEPO_CCY2.ordinal()};

    private String name;
    private int width;
    private int alignment;
    /**
     * Both start as null, but each constructor path assigns both fields, the two shorter
     * constructors passing OptionsTableCellRenderer.getInstance() as the renderer.
     */
    private TableCellRenderer renderer = null;
    private TableCellEditor editor = null;
    private boolean isExoticField;
    


    /**
     * Delegates with the default renderer while keeping the caller's exotic flag.
     */
    OptionTableColumn(String name, int width, int alignment, TableCellEditor cellEditor, boolean isExoticField) {
         this(name, width, alignment, cellEditor, OptionsTableCellRenderer.getInstance(), isExoticField);
    }

    /**
     * Delegates with the default renderer and isExoticField false.
     */
    OptionTableColumn(String name, int width, int alignment, TableCellEditor editor) {
        this(name, width, alignment, editor, OptionsTableCellRenderer.getInstance(), false);
    }
    
    /**
     * Full constructor that both shorter constructors delegate to.
     */
    OptionTableColumn(String name, int width, int alignment, TableCellEditor editor,
                      TableCellRenderer renderer, boolean isExoticField) {
        this.name = name;
        this.width = width;
        this.alignment = alignment;
        this.editor = editor;
        this.renderer = renderer;
        this.isExoticField = isExoticField;                                                                             
    }


    public String getColumnTitle() { return name; }
    public int getColumnWidth() { return width; }
    public int getColumnAlignment() { return alignment; }
    public TableCellEditor getColumnEditor() { return editor; }
    public TableCellRenderer getColumnRenderer() { return renderer; }
    public boolean isExoticField() { return isExoticField; }
    /**
     * Every column reports String, whatever its editor or renderer handles.
     */
    public Class<?> getColumnClass() { return String.class; }
    /**
     * Equals the position in declaration order, so STRATEGY is 0 and IDM is 24.
     */
    public int getColumnIndex() {return ordinal();}

}
