package com.mibevo.gui.quickoms.client.ui.components.tablecomponents;

import com.mibevo.gui.component.ProviderSelectModel;
import com.mibevo.gui.component.ProviderSelector;
import com.mibevo.gui.quickoms.client.ui.orderblotter.AbstractOmsTable;

import javax.swing.JToggleButton;

/**
 * The banks cell of a blotter: the providers the order may go to.
 */
public class OmsProviderSelector extends ProviderSelector {

    /** A button that clears the provider chosen, for the table it edits. */
    public static class ItemResetButton extends JToggleButton {

        private AbstractOmsTable table;

        public void setTable(AbstractOmsTable table) {
            this.table = table;
        }

        public AbstractOmsTable getTable() {
            return table;
        }
    }

    public OmsProviderSelector(ProviderSelectModel model, String title) {
        super(model, title);
    }

    /** A multibank batch order's provider is chosen for the batch. */
    public void setMbBatchOrder(boolean mbBatchOrder) {
        setEnabled(!mbBatchOrder);
    }

    /** @return the reset button, or null when the selector has none */
    public JToggleButton getResetButton() {
        return null;
    }
}
