/*
 * Mirrors a quick-trade ticket's lifecycle events onto the blotter order the ticket was opened
 * from. setTicketModel must be called before any event arrives, because every handler reads the
 * ticket model; setQuickTradePanel optionally supplies the allocation table that currency changes
 * reformat. Each handler re-fetches the order by id key from the OMSRealTimeManager singleton, so
 * its changes land on the live instance rather than on the ticket's copy. The isDealDone flag is
 * raised by onDealDone and consumed by onDisposed, which decides whether closing the ticket rolls
 * back ticket edits or only unlocks the order and refreshes the table.
 */
package com.mibevo.gui.quickoms.client.ui.quicktrade;

import com.mibevo.gui.quickoms.client.engine.realtime.OMSRealTimeManager;
import com.mibevo.gui.quickoms.client.functional.RFQLifeCycleProcessor;
import com.mibevo.gui.quickoms.client.ui.builder.RowData;
import com.mibevo.gui.quickoms.client.ui.orderblotter.actions.ActionHelper;
import com.mibevo.gui.quickoms.client.ui.orderblotter.actions.ActionLockerHelper;
import com.mibevo.gui.quickoms.client.ui.quicktrade.table.QuickTradeTableModel;
import com.mibevo.gui.quickoms.data.BlotterOrder;
import com.mibevo.gui.shared.BigDecimalFactory;
import com.mibevo.gui.shared.trading.IRestingOrderTicketModel;
import com.mibevo.gui.shared.trading.TicketListener;
import com.mibevo.gui.shared.trading.TicketModel;
import com.mibevo.gui.shared.trading.api.quicktrade.facade.GuiDealStatus;
import com.mibevo.gui.shared.trading.api.quicktrade.facade.IOrder;
import com.mibevo.gui.shared.trading.api.quicktrade.facade.IRequirement;
import com.mibevo.gui.trading.GuiUtils;
import com.mibevo.gui.trading.api.quicktrade.QtRefPrefDataUtils;
import com.mibevo.gui.trading.api.regulatory.GUIRegVenue;
import com.mibevo.gui.trading.service.rfq.QTTicketModel;
import com.mibevo.shared.quicktrade.RFQOrder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

public class QuickTradePanel implements TicketListener
{
    static final Logger logger = Logger.getLogger(QuickTradePanel.class.getName());

    /**
     * Assigned through a cast in setTicketModel, so a TicketModel of another type fails there with
     * ClassCastException. Every callback dereferences it.
     */
    private QTTicketModel ticketModel = null;
	/**
	 * Carries state from the deal-done event to the later close of the ticket. It is lowered only
	 * in onDisposed's non-rollback branch.
	 */
	private boolean isDealDone = false;
    /**
     * Stays null for tickets without a table, and onDealtCurrencyChanged then does nothing. When
     * set, it must be a QuickTradeTablePanel, because it is cast to that type.
     */
    private JPanel quickTradeTablePanel = null;
    private OMSRealTimeManager omsRealTimeManager; 

	public QuickTradePanel()
	{
	    omsRealTimeManager = OMSRealTimeManager.getInstance();
	}

	///////////////////////////////////////////////////////////////////////////
	// TicketListener implementation
	///////////////////////////////////////////////////////////////////////////

	public void setTicketModel(TicketModel ticketModel)
	{
		this.ticketModel = (QTTicketModel)ticketModel;
	}

	public void setQuickTradePanel(JPanel childComponent)
	{
	    this.quickTradeTablePanel = childComponent;	
	}
	
	@Override 
	public void onDisposed()
	{
        BlotterOrder blotterOrder = getCurrentOrder();
        int rfqState = ticketModel.getRFQState();

		if(blotterOrder == null)
		{
			return;
		}
        
        blotterOrder.setUnderMBE(false);
		// Captured before the next lines clear the flag, because the rollback below still needs
		// its old value to restore the order type.
		boolean isSwapAsSSPMultiBankExecution = blotterOrder.isSwapAsSSPMultiBankExecution();
		blotterOrder.setSSPBankExecutionMode(false);
		blotterOrder.setSwapAsSSPMultiBankExecution(false);

		// Rollback path: taken only when no deal was reported and the RFQ state is not 5.
		// Otherwise the order is just unlocked and a table structure change is fired.
		if(isDealDone == false && rfqState != 5)
        {
	        if(blotterOrder.isExternalLinkedToInternal())
            {
                // Each internal order linked to this external one gets lifecycle state 0 and its
                // MBE flag cleared, and its row is unlocked.
                updateInternalOrders(blotterOrder, 0);
            }
            
			if(isSwapAsSSPMultiBankExecution)
			{			
			    // reset the order type to the original deal type
                logger.severe("original order type: " + ticketModel.getOrigIOrder().getOrigDealType());
				blotterOrder.setType(ticketModel.getOrigIOrder().getOrigDealType());
			}
            
            // if the QT ticket was closed without the RFQ being started,
            // revert the NPFT and secfin back to the original values (which may have been edited on the ticket)
            if (ticketModel.getRFQState() == QTTicketModel.RFQ_NOT_STARTED)
            {
                // Originals are keyed by requirement id key. A requirement with no original entry
                // keeps its current values.
                Map<String, IRequirement> origOmsReqMap = ticketModel.getOrigBlotterReqsMap();
                List<IRequirement> requirements = blotterOrder.getRequirementsList();
                for (IRequirement requirement: requirements) 
                {
                    String idKey = requirement.getIdKey();
                    IRequirement origBlotterReq = origOmsReqMap.get(idKey);
                    if (origBlotterReq != null)
                    {
                        logger.severe("restore original npft and sec fin on qt close when rfq was not started: " + origBlotterReq.getNonPriceFormingTrade() +
                                " new npft:  " + requirement.getNonPriceFormingTrade() +
                                             " orig sec.fin.: " + origBlotterReq.getSecurityConversion() +
                                          " new sec.fin.: " + requirement.getSecurityConversion());

                        requirement.setNonPriceFormingTrade(origBlotterReq.getNonPriceFormingTrade());
                        requirement.setSecurityConversion(origBlotterReq.getSecurityConversion());
                    }
                }
            }
            
			unlockOrder(blotterOrder);
		}
		else
		{
			// Consumes the flag set by onDealDone. The order is unlocked on both paths, but only
			// this path asks the blotter to rebuild its table structure.
			isDealDone = false;	
			unlockOrder(blotterOrder);
			ActionHelper.generateTableStructureChanged();			
		}
	}


	@Override 
    public void onDealDone()
    {
        // Set before the early returns, so a later close takes the non-rollback path even when no
        // accepted RFQ order or live blotter order is found.
        isDealDone = true;		
        RFQOrder rfqOrder = ticketModel.getAcceptedRFQOrder();
        if(rfqOrder == null)
        {
           return;
        }
        
        BlotterOrder blotterOrder = getCurrentOrder();
        if(blotterOrder == null)
        {
            return;
        }
        
        
       List<IRequirement> blotterReqs = blotterOrder.getRequirementsList();
       boolean isGlobalMIFIDEnabled = QtRefPrefDataUtils.isGlobalMIFIDEnabled();
        
       // Reduces to: global MiFID is enabled, or the regulatory handler requires SEF or clearing
       // for this ticket type, send-details flag and entity. Only then are the venue and CTI code
       // stamped onto every requirement.
       if(
           (isGlobalMIFIDEnabled == false 
                   && ticketModel.getRegValidationHandler().requiresSEFOrClearing(ticketModel.getTicketType(), 
                     ticketModel.isSendDetails(), ticketModel.getSelectedEntity()))
           || isGlobalMIFIDEnabled
         )
        {
            for(IRequirement blotterReq : blotterReqs)
            {
                // A null venue on the ticket is stored as GUIRegVenue.BLANK, never as null.
                blotterReq.setRegVenue(ticketModel.getRegVenue() == null ? GUIRegVenue.BLANK : ticketModel.getRegVenue());
                // The CTI code is copied only for SEF or MTF venues, with null becoming "". Any
                // other venue gets "".
                blotterReq.setSefCtiCode((ticketModel.isSefRegVenue() || ticketModel.isMtfRegVenue()) ? (ticketModel.getSefCtiCode() == null ? "" : ticketModel.getSefCtiCode()) : "");
                logger.severe("regVenue: "+ blotterReq.getRegVenue()+" ctiCode: "+blotterReq.getSefCtiCode());
            }
        }
        	       
        // Both processors receive the live order and the accepted RFQ order; only the mixed dealt
        // flag selects which one runs.
        if(blotterOrder.isMixedDealtOrder())
        {
            RFQLifeCycleProcessor.onMultiBankMixedOrderExecuted(blotterOrder, rfqOrder);
        }
        else
        {
            RFQLifeCycleProcessor.onMultiBankExecutionDealDone(blotterOrder, rfqOrder);
        }
    }


    @Override 
	public void onDealtCurrencyChanged()
	{
        // A ticket of a single allocation (or a two-leg swap of one account) has no table panel.
        if (quickTradeTablePanel == null)
        {
            return;
        }
        JTable table = ((QuickTradeTablePanel)quickTradeTablePanel).getTable(); 
        if(table == null)
        {
            return;
        }
        
        QuickTradeTableModel ttm = (QuickTradeTableModel)table.getModel();
        // Each entry is a RowData; an empty list returns early without touching the editor or
        // repainting.
        ArrayList datas = (ArrayList)ttm.getTableData();
        if(datas.size() == 0)
        {
        	return;
        }
       
        int dealtCurrency = ticketModel.getDealtCcy();
        for (int i = 0; i < datas.size(); i++)
        {
            RowData rd = (RowData) datas.get(i);
            rd.setDealtCcy(dealtCurrency);
            // Recomputed from the row's original amount string rather than the displayed value, so
            // repeated currency switches always reformat from the same source.
            rd.setAmount(updateAmount(rd.getAmountAsOriginalString(), dealtCurrency));
        }

        // An active editor is cancelled, which discards its partly typed value and ends the edit.
        // Otherwise the table is revalidated and repainted to show the updated rows.
        TableCellEditor editor = table.getCellEditor() ;
        if ( editor != null)
        {
        	editor.cancelCellEditing();
        }
        else
        {
       	    table.validate();
            table.repaint();        	
        }
	}	
	
	@Override 
    public void onSubmittingRFQ()
    {
    }

	@Override 
	public void onRestart()
	{
        IOrder currentOrder = getCurrentOrder();
        if(currentOrder == null)
        {
            return;
        }
        
        // The status is set before constituents are updated, because updateConstituentOrdersStatus
        // copies whatever status the mixed order holds at that moment.
        currentOrder.setStatus(GuiDealStatus.READY);
        updateConstituentOrdersStatus(currentOrder);
		
	    OMSRealTimeManager omsRealTimeManager = OMSRealTimeManager.getInstance();
	    omsRealTimeManager.updateSingleOrderTradingState(currentOrder);
	}


	@Override 
	public void onRFQRunning()
	{
		IOrder currentOrder = getCurrentOrder();
        if(currentOrder == null)
        {
            return;
        }

		// The same status-then-publish order as onRestart, with EXECUTING instead of READY.
		currentOrder.setStatus(GuiDealStatus.EXECUTING);
        updateConstituentOrdersStatus(currentOrder);

        OMSRealTimeManager omsRealTimeManager = OMSRealTimeManager.getInstance();
        omsRealTimeManager.updateSingleOrderTradingState(currentOrder);

        updateConstituentOrdersStatus(currentOrder);
	}


	@Override 
    public void onWaitingForDealApproval()
    {
        
    }

	@Override 
	public void onStateUnknown()
	{
		
	}


	/**
	 * @return silently returns null if the ticket model does not contain a valid blotter order
	 */
	private BlotterOrder getCurrentOrder()
	{
        // The ticket's original order must be a BlotterOrder or the cast throws. Its id key then
        // fetches the live instance, which may be null if the manager holds no such order.
        BlotterOrder blotterOrder = (BlotterOrder)ticketModel.getOrigIOrder();
        if(blotterOrder == null)
        {
            return null;
        }
        
        String idKey = blotterOrder.getIdKey();
        return omsRealTimeManager.getById(BlotterOrder.class, idKey);
	}

	
	// isLockedByMe in case it was unlocked before, it would not release the lock.
	private void unlockOrder(IOrder order)
	{
        // The helpers take lists, so the single order is wrapped in a one-element list.
        ArrayList orders = new ArrayList();
        orders.add(order);
		ActionHelper.unlockRows(orders);
		if(order.isLockedByMe())
        {
            ActionLockerHelper.unLockAllOrders(orders);
        }
	}

    private void updateInternalOrders(IOrder orders, int state)
    {
        // The internal orders are those that ActionHelper associates with the given order; an
        // empty result just unlocks nothing.
        ArrayList internalOrders = ActionHelper.getInternalOrders(orders);
        int nIntOrders = internalOrders.size();
        for(int i = 0; i < nIntOrders; ++i )
        {
            ((BlotterOrder)internalOrders.get(i)).setExternalOrderRfqLifeCycleState(state);
            ((BlotterOrder)internalOrders.get(i)).setUnderMBE(false);
        }
        ActionHelper.unlockRows(internalOrders);
    }

    
    /**
     * Null, blank or any string containing '-' is returned unchanged; for example, "-500" comes
     * back as "-500". Otherwise the amount is cleaned only when dealtCurrency is above -1; with -1
     * the default "0.00" is formatted instead of the input. Any exception prints its stack trace
     * and yields "".
     */
    private String updateAmount(String amountAsStr, int dealtCurrency)
    {
        String amtStr = "";
        try
        {
        	String cleanedStrAmount = "0.00";
	    	// A minus sign anywhere in the string counts as negative, not only a leading one.
	    	boolean isNegative = (amountAsStr == null || amountAsStr.indexOf('-') < 0) ? false : true;
            if(amountAsStr != null && amountAsStr.trim().length() > 0 && isNegative == false)
            {
            	if(dealtCurrency > -1)
                {
                  cleanedStrAmount = BigDecimalFactory.clean(amountAsStr, false);
                }
	            amtStr = GuiUtils.getAmountAsStringForUI(cleanedStrAmount, dealtCurrency);
            }
            else
            {
            	amtStr = amountAsStr;
            }
	                          
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        
        return amtStr;
    }
    
	///////////////////////////////////////////////////////////////////////////
	// empty TicketListener implementation
	///////////////////////////////////////////////////////////////////////////

	
	@Override 
    public void onPlaceOrder(IRestingOrderTicketModel theTicketModel)
    {
    }
	
	@Override public void onTimerReset()
	{
	}

	@Override public void onTimerStarted()
	{
	}

	@Override public void onTimerStopped()
	{
	}

	@Override public void onTimedOut()
	{
	}

	@Override public void onTimeRemainingChanged(int seconds)
	{
	}

    /**
     * Copies the mixed order's current status onto each constituent, looked up by id key in the
     * real-time manager. It does nothing for non-mixed orders or for a null or empty constituent
     * set.
     */
    private final void updateConstituentOrdersStatus(IOrder mixedDealtOrder) 
    {
        if (mixedDealtOrder.isMixedDealtOrder() == false)
            return;
        
        Set<String> mixedDealtConstituentOrderIDs = mixedDealtOrder.getMixedDealtConstituentOrderIDs();

        if (mixedDealtConstituentOrderIDs == null
        		|| mixedDealtConstituentOrderIDs.size() == 0)
        	return;

        GuiDealStatus mixedDealtOrderDealStatus = mixedDealtOrder.getStatus();

        for (String mixedDealtConstituentOrderID : mixedDealtConstituentOrderIDs)
        {
            BlotterOrder constituentOrder = this.omsRealTimeManager
                    .<BlotterOrder> getByIdKey(mixedDealtConstituentOrderID);

            constituentOrder.setStatus(mixedDealtOrderDealStatus);
        }
    }

}
