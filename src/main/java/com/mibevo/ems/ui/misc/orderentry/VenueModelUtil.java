/*
 * Builds the list of venues offered in the order-entry venue combo from the ticket's subtype,
 * order type, hit side, the user's entitlements and the quantity. OPT tickets get only the order
 * book. For BID or OFFER hits, metals get only the bank stream; every other order type adds the
 * venues whose roles the user holds, and matching is further limited by a live matching-grid
 * quote, the dealt currency and the quantity. Any other hit type mirrors the ticket's reference
 * venue.
 */
package com.mibevo.ems.ui.misc.orderentry;

import com.mibevo.ems.ui.EmsServerConnector;
import com.mibevo.ems.ui.misc.orderentry.builder.OrderEntryFlowOrderType;
import com.mibevo.ems.ui.misc.orderentry.builder.OrderSubType;
import com.mibevo.ems.ui.misc.orderentry.builder.Venue;
import com.mibevo.ems.util.EMSConstants;
import com.mibevo.liquidity.client.ui.matchgrid.MatchingGridModel;
import com.mibevo.liquidity.client.ui.matchgrid.MatchingGridPanel.QuoteSelectionEvent.HitType;
import com.mibevo.liquidity.client.ui.quote.QuoteId;
import com.mibevo.liquidity.client.ui.quote.QuoteIdMatching;

import java.math.BigInteger;

import javax.swing.DefaultComboBoxModel;

public class VenueModelUtil {
	
	/**
	 * Provide a list of Venues for the combo box: OrderEntry Panel
	 * @param orderType LIMIT, MARKET, PEG, TIME_SLICE, AVPX, ICEBERG etc.
	 * @param hitType BID, OFFER or other
	 * @param ticketModel
	 * @return the venues available for the order
	 */
	public static DefaultComboBoxModel<Venue> getVenuesForOrderType( 
			OrderEntryFlowOrderType orderType, 
			HitType hitType, 
			IOrderEntryTicketModel ticketModel)  {
		// DefaultComboBoxModel selects the first element added, so the order of the addElement
		// calls decides the default venue.
		final DefaultComboBoxModel<Venue> model = new DefaultComboBoxModel<>();

		// Opt Only OrderBook
		if (ticketModel.getSubType() == OrderSubType.OPT) {
			model.addElement(Venue.ORDER_BOOK);
			return model;
		}
		
		boolean isQfRoleAvail = EmsServerConnector.getInstance()
				.getUserPrefs().getEntitlement().isRoleQuickFill();
		
		boolean matchingQuoteAvailable = false;

		if (ticketModel.getQuoteModel() != null 
				&& ticketModel.getQuoteModel().getMatchingGridQuote() != null) {

			// The quote id is wrapped again as a QuoteIdMatching and looked up in the shared
			// MatchingGridModel, so matching is offered only if that quote still exists there.
			QuoteId quoteId = new QuoteIdMatching(ticketModel.getQuoteModel().getMatchingGridQuote().getQuoteId().getId());
			matchingQuoteAvailable = MatchingGridModel.getInstance().doesQuoteExist(quoteId);
		}

		//Check for quote
		boolean isMatchingAvail = EmsServerConnector.getInstance()
				.getUserPrefs().getEntitlement().isRoleMatching() && matchingQuoteAvailable;
		boolean isAccAvail = EmsServerConnector.getInstance().getUserPrefs().getEntitlement().isRoleAccelor();
		EmsServerConnector.getInstance().getUserPrefs().getEntitlement().isBankSteamOnly();
		
		
		if (hitType == HitType.BID || hitType == HitType.OFFER) {

			// Metals go to the bank stream only
            if(ticketModel.isMetal()) {
                model.addElement(Venue.BANK_STREAM);
                return model;
            }
            
            //This is to ensure if opposite is base then we should not route to ECN
	        if(ticketModel.getCcyPair().endsWith(ticketModel.getDealtCcy()) )
	            isMatchingAvail = false;
  		
			if (orderType == OrderEntryFlowOrderType.LIMIT) {
				if(ticketModel.getQuantity() != null){
					String qty = ticketModel.getQuantity();
					// Matching is dropped unless the quantity is a whole multiple of 1,000,000:
					// 3000000 leaves remainder 0 and keeps matching, while 2500000 leaves 500000
					// and drops it. The quantity must be an integer string, or the BigInteger
					// constructor throws NumberFormatException.
					BigInteger qtyIn = new BigInteger(qty);
					
					if(qtyIn.remainder(new BigInteger("1000000")).intValue() != 0) {
						isMatchingAvail = false;
					}
				}
				
				if(isMatchingAvail) {
					model.addElement(Venue.MATCHING);
				}
				
                if (isQfRoleAvail) {
                    model.addElement(Venue.BANK_STREAM);
                }
                
                if (isAccAvail) {
                    model.addElement(Venue.ORDER_BOOK);
                }
			}

			// This chain is separate from the LIMIT check above, and none of its cases matches
			// LIMIT, so a LIMIT order gains nothing more here.
			if (orderType == OrderEntryFlowOrderType.MARKET) {
				if (isQfRoleAvail) {
					model.addElement(Venue.BANK_STREAM);
				}
				if (isAccAvail) {
					model.addElement(Venue.ORDER_BOOK);
				}
			} else if (orderType == OrderEntryFlowOrderType.PEG) {
				 // PEG offers the order book without checking the Accelor role.
				 model.addElement(Venue.ORDER_BOOK);
			} else if (orderType == OrderEntryFlowOrderType.TIME_SLICE) {
				if(ticketModel.getQuantity() != null){
					String qty = ticketModel.getQuantity();
					BigInteger qtyIn = new BigInteger(qty);
					
					if(qtyIn.remainder(new BigInteger("1000000")).intValue() != 0) {
						isMatchingAvail = false;
					}
				}

				if(isMatchingAvail) {
					model.addElement(Venue.MATCHING);
				}
				if (isQfRoleAvail) {
					model.addElement(Venue.BANK_STREAM);
				}
				if (isAccAvail) {
					model.addElement(Venue.ORDER_BOOK);
				}
				// BEST is added only when at least two venues are already listed and the dealt
				// currency is the base currency. For example, EURUSD dealt in EUR, with both the
				// bank-stream and order-book roles, gives Bank Stream, Order Book, Best.
				if(model.getSize() >= 2 && ticketModel.getCcyPair().startsWith(ticketModel.getDealtCcy())){
					model.addElement(Venue.BEST);
				}
			} else if (orderType == OrderEntryFlowOrderType.AVPX) {
			} else if (orderType == OrderEntryFlowOrderType.ICEBERG) {
				// ICEBERG offers matching without the role, quote or quantity checks; the AVPX
				// branch above adds nothing, so that model stays empty.
				model.addElement(Venue.MATCHING);
			}
		} else {
		    // Hits that are neither BID nor OFFER follow the ticket's reference venue; any value
		    // not matched below offers the three base venues.
		    EMSConstants.Venue venue = ticketModel.getVenueForReference();
		    if(venue == EMSConstants.Venue.MATCHING) {
                model.addElement(Venue.MATCHING);
		    } else if(venue ==  EMSConstants.Venue.QF) {
		        model.addElement(Venue.BANK_STREAM);
		    } else if(venue == EMSConstants.Venue.ACC) {
                model.addElement(Venue.ORDER_BOOK);
		    } else if(venue == EMSConstants.Venue.BEST){
		        model.addElement(Venue.BEST);
		    } else {
	            model.addElement(Venue.MATCHING);
	            model.addElement(Venue.BANK_STREAM);
	            model.addElement(Venue.ORDER_BOOK);
		    }
		}
		return model;
	}

}
