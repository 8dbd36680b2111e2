/*
 * Rebuilds a netting table for the view the menu bar selects. The view number picks a column token
 * set and a column repository. The table takes those columns, and the model gets new view details
 * that carry the view, the menu bar's view extension and its local currency. The shortcut button
 * panel is then revalidated so that it is laid out again.
 */
package com.mibevo.gui.quickoms.client.ui.xccynetting.actions;

import com.mibevo.gui.quickoms.client.ui.components.singleton.XccyNetAccSumColumnRepository;
import com.mibevo.gui.quickoms.client.ui.components.singleton.XccyNetCcyColumnRepository;
import com.mibevo.gui.quickoms.client.ui.components.singleton.XccyNetCcyPairColumnRepository;
import com.mibevo.gui.quickoms.client.ui.components.singleton.XccyNetDetailsColumnRepository;
import com.mibevo.gui.quickoms.client.ui.components.singleton.XccyTableColumnRepository;
import com.mibevo.gui.quickoms.client.ui.orderblotter.AbstractOmsTable;
import com.mibevo.gui.quickoms.client.ui.orderblotter.BasicRequirementsBlotterMenuBar;
import com.mibevo.gui.quickoms.client.ui.orderblotter.table.TableConst;
import com.mibevo.gui.quickoms.client.ui.xccynetting.builder.XccyNetViewDetails;
import com.mibevo.gui.quickoms.client.ui.xccynetting.dealtamountview.XccyNetDealtAmountColumnRepository;
import com.mibevo.gui.quickoms.client.ui.xccynetting.table.XccyNettingTable;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JPanel;

/**
 * Shows the view the menu bar's choosers name: the view's columns, and the rows of the view.
 */
public class ViewAction extends AbstractAction {

    private final XccyNettingTable table;
    private final JPanel shortcutButtonPanel;
    private final BasicRequirementsBlotterMenuBar menuBar;

    public ViewAction(AbstractOmsTable table, JPanel shortcutButtonPanel, BasicRequirementsBlotterMenuBar menuBar) {
        super("View");
        // The cast limits the action to an XccyNettingTable: any other AbstractOmsTable throws
        // ClassCastException when the action is built.
        this.table = (XccyNettingTable) table;
        this.shortcutButtonPanel = shortcutButtonPanel;
        this.menuBar = menuBar;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The selection is read at click time, so each click follows the choosers as they stand
        // then.
        rebuildTable(menuBar.getSelectedView());
    }

    /** The CT RFQ columns of the view (10 to 14). */
    protected void rebuildTable(int mode) {
        // Views 11 to 14 each have their own tokens and repository; every other number, 10
        // included, falls to the details columns.
        switch (mode) {
        case 11:
            rebuiltTable(TableConst.defaultTokensXccyNetCcyPair, XccyNetCcyPairColumnRepository.getInstance(), mode);
            break;
        case 12:
            rebuiltTable(TableConst.defaultTokensXccyNetCcy, XccyNetCcyColumnRepository.getInstance(), mode);
            break;
        case 13:
            rebuiltTable(TableConst.defaultTokensXccyNetAcc, XccyNetAccSumColumnRepository.getInstance(), mode);
            break;
        case 14:
            rebuiltTable(TableConst.defaultTokensXccyNetDealtAmount, XccyNetDealtAmountColumnRepository.getInstance(), mode);
            break;
        default:
            // The mode is forced to 10 here, so an unknown number such as 7 is shown and recorded
            // as view 10.
            rebuiltTable(TableConst.defaultTokensXccyNetDetails, XccyNetDetailsColumnRepository.getInstance(), 10);
        }
    }

    /** Shows the columns of the tokens and the rows of the view, in the menu bar's currency. */
    protected void rebuiltTable(String[] tokens, XccyTableColumnRepository repository, int mode) {
        table.setColumns(tokens, repository);
        // The view details are replaced only after the columns are set, and they use the mode
        // passed in here rather than reading the menu bar's selection again.
        table.getModel().setViewDetails(new XccyNetViewDetails(mode, menuBar.getViewExt(), menuBar.getLocalCcy()));
        shortcutButtonPanel.revalidate();
    }
}
