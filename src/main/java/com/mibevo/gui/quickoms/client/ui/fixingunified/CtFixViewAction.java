/*
 * View switching for the CT FIX table. rebuildTable maps a view mode to a column repository and a
 * token array, then passes both, together with the mode, to rebuiltTable inherited from
 * ViewAction. Only the details view chooses its tokens at run time, picking the set with or
 * without tolerance columns according to a user preference read at the moment of the call. Every
 * other view uses fixed token arrays from TableConst.
 */
package com.mibevo.gui.quickoms.client.ui.fixingunified;

import com.mibevo.gui.quickoms.client.ui.components.singleton.XccyNetAccSumColumnRepository;
import com.mibevo.gui.quickoms.client.ui.components.singleton.XccyNetCcyColumnRepository;
import com.mibevo.gui.quickoms.client.ui.components.singleton.XccyNetCcyPairColumnRepository;
import com.mibevo.gui.quickoms.client.ui.components.singleton.XccyNetDetailsColumnRepository;
import com.mibevo.gui.quickoms.client.ui.components.singleton.XccyTableColumnRepository;
import com.mibevo.gui.quickoms.client.ui.orderblotter.AbstractOmsTable;
import com.mibevo.gui.quickoms.client.ui.orderblotter.BasicRequirementsBlotterMenuBar;
import com.mibevo.gui.quickoms.client.ui.orderblotter.table.TableConst;
import com.mibevo.gui.quickoms.client.ui.xccynetting.actions.ViewAction;
import com.mibevo.gui.quickoms.client.ui.xccynetting.dealtamountview.XccyNetDealtAmountColumnRepository;
import com.mibevo.gui.quickoms.data.RefPrefDataUtils;

import javax.swing.JPanel;

public class CtFixViewAction extends ViewAction {

	public CtFixViewAction(AbstractOmsTable xccyNettingTable, JPanel shortcutButtonPanel, BasicRequirementsBlotterMenuBar basicRequirementsBlotterMenuBar) {
		super(xccyNettingTable, shortcutButtonPanel, basicRequirementsBlotterMenuBar);
	}
	
	@Override
	protected void rebuildTable(final int mode) {

		XccyTableColumnRepository columnRepository = null;
        
        // Modes 10 to 14 are handled. Any other mode prints a stack trace, and this method leaves
        // the table unchanged.
        switch (mode) {
        
        // details view
        case 10:
            columnRepository = XccyNetDetailsColumnRepository.getInstance();
            
            String[] columnTokens;
            
            // The preference is read on every rebuild, so toggling it changes the columns the next
            // time the details view is rebuilt.
            if (RefPrefDataUtils.isDisplayFixingValidationToolsSelected()) {
            	columnTokens = TableConst.ctFixDetailsTokensWithTolerance;
            }
            else {
            	columnTokens = TableConst.ctFixDetailsTokensNohTolerance;
            }
            
            rebuiltTable(columnTokens, columnRepository, mode);
            break;
            
        // currency pair view
        case 11:
            columnRepository = XccyNetCcyPairColumnRepository.getInstance();
            // columnTokens is declared in the details case. A switch shares one scope across its
            // cases, so this case can assign it without declaring it again.
            columnTokens = TableConst.defaultTokensXccyNetCcyPair;
            rebuiltTable(columnTokens, columnRepository, mode);
            break;

        // currency view
        case 12:
            columnRepository = XccyNetCcyColumnRepository.getInstance();
            
            rebuiltTable(TableConst.defaultTokensXccyNetCcy, columnRepository, mode);
            break;
        // account summary view
        case 13:
            columnRepository = XccyNetAccSumColumnRepository.getInstance();
            
            rebuiltTable(TableConst.defaultTokensXccyNetAcc, columnRepository, mode);
            break;
        // dealt amount view
        case 14:
        	columnRepository = XccyNetDealtAmountColumnRepository.getInstance();
            
            rebuiltTable(TableConst.defaultTokensXccyNetDealtAmount, columnRepository, mode);
        	break;
        	
        default:
            // The exception is created only to print its stack trace. It is never thrown, so the
            // caller carries on normally.
            new Exception("Unknown X CCY view selected").printStackTrace();
        }
	}

}
