/*
 * Measures how far one provider's RFQ quote on a trade ticket lies from the best quote, in a
 * default diff currency. Each quote becomes a contra-currency amount, which is divided by a
 * diff-currency/contra-currency mid spot rate, and the gap between the two results is formatted as
 * a whole number. The ticket type decides how the contra amount is built: summed per leg for SSP
 * tickets, netted near against far for swaps, and one rate times the first leg's dealt amount
 * otherwise. Other methods subscribe the spot and swap far-tenor rates the calculation needs,
 * derive the mid rate from a blended quote and store it on the ticket model, and build the order
 * that carries the diff currency and rate.
 */
package com.mibevo.gui.trading.service.rfq.providerpanel;

import com.mibevo.gui.component.ValueDateModel;
import com.mibevo.gui.shared.BigDecimalFactory;
import com.mibevo.gui.trading.BlendedQuoteId;
import com.mibevo.gui.trading.Ccys8bit;
import com.mibevo.gui.trading.GuiUtils;
import com.mibevo.gui.trading.QuoteId;
import com.mibevo.gui.trading.api.quicktrade.QtRefPrefDataUtils;
import com.mibevo.gui.trading.iq.DirectDistributionBlenderListener;
import com.mibevo.gui.trading.service.fbsupport.QTFBSupport;
import com.mibevo.gui.trading.service.rfq.QTTicketModel;
import com.mibevo.gui.trading.service.rfq.QTUtils;
import com.mibevo.gui.trading.service.rfq.facade.RFQConverter;
import com.mibevo.gui.trading.service.rfq.tradingpanel.AbstractTradeTicket;
import com.mibevo.shared.quicktrade.BlendedQuote;
import com.mibevo.shared.quicktrade.FBSubscriptions;
import com.mibevo.shared.quicktrade.RFQLeg;
import com.mibevo.shared.quicktrade.RFQOrder;
import com.mibevo.shared.quicktrade.RFQQuote;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DollarwiseCompUtils {

	static final Logger logger = Logger.getLogger( DollarwiseCompUtils.class.getName() ) ;
    
    private static final BigDecimal BD_ZERO = new BigDecimal(0);
    private static final BigDecimal BD_ONE = new BigDecimal(1);
    private static final BigDecimal BD_ONE_NEGATIVE = new BigDecimal(-1);
    
    /**
     * Divisor for averaging bid and ask in getMidSpotRate.
     */
    public static final BigDecimal BD_TWO = new BigDecimal(2);
    
    /**
     * Returned by calculateDifference when the ticket has a single provider, so there is nothing
     * to compare against.
     */
    private static final String sZERO = "0";
    
    /**
     * Returned by getFormattedDifference when the number cannot be formatted.
     */
    public static final String NOT_AVAILABLE = "N/A";
    
    private static final String BUY = "B";
    private static final String SELL = "S";
    
    /**
     * Shared by every call to getMidSpotRate to build the pair name; it is emptied before each use
     * so earlier text does not carry over.
     */
    private static StringBuilder stringBuilder = new StringBuilder();
    
    
    /**
     * Converts a dealt amount into the contra currency. A missing amount, a missing rate or a zero
     * rate gives zero instead of a division error. For example, 1,000,000 at 1.10 gives 1,100,000
     * when the contra currency is the terms side. When the contra currency is the base, 1,100,000
     * at 1.10 gives 1000000.00000000, rounded HALF_UP to 8 places.
     */
    public static BigDecimal getContraAmountAsBigDecimal(BigDecimal bdAmount, BigDecimal bdRate, boolean isContraCcyBaseCcy) {

        if ((bdAmount == null) || (bdRate == null)) {
            return BD_ZERO;
        }
        
        if (bdRate.compareTo(BD_ZERO) == 0) {
            return BD_ZERO;
        }

        if (!isContraCcyBaseCcy) {
            // this condition means normal direction, like CCY PAIR EUR/USD , DEALT CCY EUR, CONTRA CCY USD, IS NO BASE CCY
            bdAmount = bdAmount.multiply(bdRate);
        } else {// CONTRA CCY BASECCY, reverse direction
            // Eight places keep a non-terminating quotient such as 1/3 from throwing
            // ArithmeticException.
            bdAmount = bdAmount.divide(bdRate, 8, RoundingMode.HALF_UP);
        }
        return bdAmount;
    }

    /**
     * Turns a contra amount into the diff currency by dividing by the mid rate of the
     * diffCcy.contraCcy pair, to 8 places HALF_UP. For example, 1,100,000 at a mid of 1.10 gives
     * 1,000,000. A null input or a zero rate gives zero. When the diff currency is the contra
     * currency the rate is 1, so the amount passes through unchanged.
     */
    private static BigDecimal getDiffAmountAsBigDecimal(BigDecimal bdAmount, BigDecimal bdSpotRate) {

        if ((bdAmount == null) || (bdSpotRate == null)) {
            return BD_ZERO;
        }
        
        if (bdSpotRate.compareTo(BD_ZERO) == 0) {
            return BD_ZERO;
        }

        return bdAmount.divide(bdSpotRate, 8, RoundingMode.HALF_UP);
    }
    
    /**
     * Returns the formatted gap between the quotes in currentSlot and bestSlot, "0" for a single
     * provider, or null when there is no diff currency, no provider list, no usable mid rate, or
     * no legs for either slot. For SSP and swap tickets the result is signed as best minus
     * current. For other tickets it is the absolute gap, unless isAcceptedSlotNotBestSlot selects
     * the signed rule further below.
     */
    public static String calculateDifference(AbstractTradeTicket ticket, int currentSlot, int bestSlot, boolean isBid, boolean isAcceptedSlotNotBestSlot) {
        
        String diffCcy =  QTUtils.getDefaultDiffCcy();
        if (diffCcy == null) {
            return null;
        }
        
        
        BigDecimal bdDifference = null;

        if (ticket.getTicketProviders() == null) {
            return null;
        }
        
        if (ticket.getTicketProviders().size() == 1) {
            return sZERO;
        }

        String ccyPair = ticket.getCcyPairAsString();
        
        boolean isContraCcyBaseCcy = isContraCcyBaseCcy(ticket);
        
        // The mid rate is checked before any quote is read, because every amount is divided by it
        // later.
        BigDecimal bdMidSpotRate = ticket.getMidSpotRateForDiffCalc();
        
        if (bdMidSpotRate == null) {
            return null;
        }
        
        if (bdMidSpotRate.compareTo(BD_ZERO) == 0) {
            return null;
        }
      
        List<RFQLeg> rfqLegs = ticket.getQTRFQLegs(currentSlot);
        List<RFQLeg> bestRfqLegs = ticket.getQTRFQLegs(bestSlot);
        
        
        if (rfqLegs == null || bestRfqLegs == null) {
            return null;
        }
        
        BigDecimal bdContraAmount = null;
        
        BigDecimal bdBestContraAmount = null;
        
	    int iTicketType = ticket.getTicketType();
	    if( iTicketType == ticket.TYPE_SSP || iTicketType == ticket.TYPE_NDF_SSP  )
	    {
	    	bdContraAmount      = getContraAmountForSsp( rfqLegs    , ccyPair, isContraCcyBaseCcy );
	    	bdBestContraAmount  = getContraAmountForSsp( bestRfqLegs, ccyPair, isContraCcyBaseCcy );
	    
	    }
		else if(  iTicketType == ticket.TYPE_SWAP || iTicketType == ticket.TYPE_NDF_SWAP) 
		{       
	    	bdContraAmount      = getContraAmountForSwap( ticket,     rfqLegs, currentSlot, isBid, isContraCcyBaseCcy );
	    	bdBestContraAmount  = getContraAmountForSwap( ticket, bestRfqLegs, bestSlot,    isBid, isContraCcyBaseCcy );
	    
		}
		else 
		{// normal, forward and ndf
			
	    	// The bid or ask side follows isBid for both slots, so the two amounts are compared on
	    	// the same side.
	    	String tradingRate = isBid ? ticket.getBidAsString( currentSlot ) : ticket.getAskAsString( currentSlot );
            
            String bestRate = isBid ? ticket.getBidAsString( bestSlot ) : ticket.getAskAsString( bestSlot );
            
            if (tradingRate == null || bestRate == null) {
            	return null;
            }
            
            if (tradingRate.length() == 0 || bestRate.length() == 0) {
            	return null;
            }
            
            // Both slots deal the same amount, so only the current slot's first leg is read for
            // it.
            RFQLeg leg = rfqLegs.get(0); // no need for best
            BigDecimal bdAmount = BigDecimalFactory.getBigDecimal( leg.getDealtAmount() );
            
            // A rate string that does not parse becomes null, and getContraAmountAsBigDecimal then
            // gives a zero contra amount for that slot.
            BigDecimal bdTradingRate = null;
            try {
            	bdTradingRate = new BigDecimal( tradingRate );
            }
            catch (Exception ex) {
            	bdTradingRate = null;
            }
            
            BigDecimal bdBestRate = null;
            try {
            	bdBestRate = new BigDecimal( bestRate );
            }
            catch (Exception ex) {
            	bdBestRate = null;
            }
        
          // Example with the contra currency on the terms side: 1,000,000 at a current bid of
          // 1.1000 and a best bid of 1.1010 gives 1,100,000 and 1,101,000. With a mid rate of 1
          // that is a gap of 1,000.
          bdContraAmount = getContraAmountAsBigDecimal(bdAmount, bdTradingRate, isContraCcyBaseCcy);
          bdBestContraAmount = getContraAmountAsBigDecimal(bdAmount, bdBestRate, isContraCcyBaseCcy);
	    	
		}    
        
        BigDecimal bdDiffAmount = getDiffAmountAsBigDecimal(bdContraAmount, bdMidSpotRate);
        BigDecimal bdDiffBestAmount = getDiffAmountAsBigDecimal(bdBestContraAmount, bdMidSpotRate);
        
        if( iTicketType == ticket.TYPE_SSP || iTicketType == ticket.TYPE_NDF_SSP || iTicketType == ticket.TYPE_SWAP || iTicketType == ticket.TYPE_NDF_SWAP) {
            bdDifference = bdDiffBestAmount.subtract(bdDiffAmount);
        }
		else 
		{
			// Needs an accepted order with at least one leg. The sign starts from whether the
			// accepted order buys. When isBid matches the accepted leg's taker-buys-base flag,
			// that sign is replaced by the absolute gap.
			if (isAcceptedSlotNotBestSlot) {
				boolean tbb = ticket.getAcceptedRFQOrder().getRFQLegs().get( 0 ).isTakerBuysBase();
				boolean isBuying = isAcceptedOrderBuying(ticket);
				
				bdDifference = isBuying ? bdDiffAmount.subtract(bdDiffBestAmount) : bdDiffBestAmount.subtract(bdDiffAmount);
				if (isBid == tbb)
					bdDifference = bdDiffAmount.compareTo(bdDiffBestAmount)==1 ? bdDiffAmount.subtract(bdDiffBestAmount) : bdDiffBestAmount.subtract(bdDiffAmount);
				
				// Writes every input of the sign choice at SEVERE level, so this shows up in logs
				// that keep only severe messages.
				logger.severe(System.lineSeparator() + " Accepted not the best slot: " +bestSlot + "   difference: " + bdDifference.toPlainString() + " isBuying: " +isBuying + " isbid: "+ isBid + " tbb: " + tbb +  "   " + (isBid==tbb) );
			}
			else { 
				//if it is not an accepted quote the difference is always the absolute gap between the amounts
				 bdDifference = bdDiffAmount.compareTo(bdDiffBestAmount)==1 ? bdDiffAmount.subtract(bdDiffBestAmount) : bdDiffBestAmount.subtract(bdDiffAmount);
			}
	    }
        
        String difference = getFormattedDifference(bdDifference);
        // Any gap strictly between -1 and 1 is shown as "0". For example, 0.6 gives "0" rather
        // than a whole number formatted from 0.6.
        difference = (bdDifference.compareTo(BD_ONE_NEGATIVE) == 1 && bdDifference.compareTo(BD_ONE) == -1)?  "0": difference; 
        
        return difference;
    }
    
    /**
     * Gives the contra amount for one slot from its bid or ask and the first leg's dealt amount.
     * An empty or null rate gives zero. Unlike the inline path in calculateDifference, the rate is
     * parsed with BigDecimalFactory instead of a try/catch.
     */
    private static BigDecimal getContraAmountForForward(AbstractTradeTicket ticket, List<RFQLeg> rfqLegs, int slot, boolean isBid, boolean isContraCcyBaseCcy) {

        String tradingRate = isBid ? ticket.getBidAsString( slot ) : ticket.getAskAsString( slot );

        if (tradingRate == null) {
            return BD_ZERO;
        }
        
        if (tradingRate.length() == 0) {
            return BD_ZERO;
        }
        
        RFQLeg leg = rfqLegs.get(0);
        BigDecimal bdAmount = BigDecimalFactory.getBigDecimal( leg.getDealtAmount() );
        BigDecimal bdTradingRate = BigDecimalFactory.getBigDecimal( tradingRate );
        
        BigDecimal bdContraAmount = getContraAmountAsBigDecimal(bdAmount, bdTradingRate, isContraCcyBaseCcy);
        logger.severe("\n\n ====FORWARD-----> " +  isBid +" SLOT--->  " + slot + "  price--->  " + tradingRate +  " contra amount---> "  + bdContraAmount);
        
        return bdContraAmount;
    }
        
    /**
     * Reads near and far all-in rates for the slot. When the ticket reports the quotes null, the
     * helpers return empty strings, and this method then returns zero.
     */
    private static BigDecimal getContraAmountForSwap(AbstractTradeTicket ticket, List<RFQLeg> rfqLegs, int slot, boolean isBid, boolean isContraCcyBaseCcy) {

        String nearTradingRate = isBid ? getSwapNearBidAsString(ticket, slot) : getSwapNearAskAsString(ticket, slot);
        String farTradingRate = isBid ? getSwapFarBidAsString(ticket, slot) : getSwapFarAskAsString(ticket, slot);

        if (nearTradingRate == null || farTradingRate == null) {
            return BD_ZERO;
        }
        
        if (nearTradingRate.length() == 0 || farTradingRate.length() == 0) {
            return BD_ZERO;
        }
        
        return getNetContraAmountForSwap(ticket, rfqLegs, nearTradingRate, farTradingRate, isBid, isContraCcyBaseCcy);
    }

    /**
     * Index 0 of rfqLegs is taken as the near leg and index 1 as the far leg, so at least two legs
     * are needed. The netting order depends on both the dealt side and isBid. Example with base
     * dealt on the bid: near 1,000,000 at 1.1000 gives 1,100,000 and far 1,000,000 at 1.1020 gives
     * 1,102,000, so the net is far minus near, 2,000.
     */
    private static BigDecimal getNetContraAmountForSwap(AbstractTradeTicket ticket, List<RFQLeg> rfqLegs, String nearTradingRate, String farTradingRate, boolean isBid, boolean isContraCcyBaseCcy) {
        
        RFQLeg nearLeg = rfqLegs.get(0);
        RFQLeg farLeg = rfqLegs.get(1);
        BigDecimal bdNearLegAmount = BigDecimalFactory.getBigDecimal( nearLeg.getDealtAmount() ); 
        BigDecimal bdFarLegAmount = BigDecimalFactory.getBigDecimal( farLeg.getDealtAmount() );
        
        // Zero is returned when the factory yields null for either dealt amount.
        if (bdNearLegAmount == null || bdFarLegAmount == null) {
            return BD_ZERO;
        }
        
        BigDecimal bdNearTradingRate = BigDecimalFactory.getBigDecimal( nearTradingRate );
        BigDecimal bdFarTradingRate = BigDecimalFactory.getBigDecimal( farTradingRate );
        
        BigDecimal bdContraNearLegAmount = getContraAmountAsBigDecimal(bdNearLegAmount, bdNearTradingRate, isContraCcyBaseCcy);
        BigDecimal bdContraFarLegAmount = getContraAmountAsBigDecimal(bdFarLegAmount, bdFarTradingRate, isContraCcyBaseCcy);
        
        BigDecimal bdNetContraAmount = null;
        
        if (isDealtCcyBaseCcy(ticket)) {
            bdNetContraAmount = isBid ? bdContraFarLegAmount.subtract(bdContraNearLegAmount) : bdContraNearLegAmount.subtract(bdContraFarLegAmount);
        }
        else {
            bdNetContraAmount = !isBid ? bdContraFarLegAmount.subtract(bdContraNearLegAmount) : bdContraNearLegAmount.subtract(bdContraFarLegAmount);
        }
        
        
        return bdNetContraAmount;
    }
    
    /**
     * Sums the contra amounts of buying legs and of selling legs separately, then returns sell
     * minus buy. An empty list gives zero. For example, a sell leg worth 1,100,000 and a buy leg
     * worth 1,101,000 give -1,000.
     */
    public static BigDecimal getContraAmountForSsp(List<RFQLeg> rfqLegs, String ccyPair, boolean isContraCcyBaseCcy) {
        
        BigDecimal bdContraBuyAmount = BD_ZERO;
        BigDecimal bdContraSellAmount = BD_ZERO;

        int size = rfqLegs.size();
        
        for (int k = 0; k < size; k++) {
            RFQLeg rfqLeg = rfqLegs.get(k);
            RFQQuote rfqQuote = rfqLeg.getRfqQuote();
            
            // A taker buying base pays the ask, otherwise the bid; the all-in figure includes
            // forward points.
            String rate = rfqLeg.isTakerBuysBase() ? rfqQuote.getAskAllIn() : rfqQuote.getBidAllIn();
            
            BigDecimal bdRate = null;
            try {
                // An unparsable rate or amount becomes null, so that leg adds zero to its side.
                bdRate = new BigDecimal( rate );
            }
            catch (Exception ex) {
                bdRate = null;
            }
            
            
            String amount = rfqLeg.getDealtAmount();
            
            BigDecimal bdAmount = null;
            try {
                bdAmount = new BigDecimal( amount );
            }
            catch (Exception ex) {
                bdAmount = null;
            }
            
            boolean isBuying = isBuying(rfqLeg, ccyPair);
            
            if (isBuying) {
                bdContraBuyAmount = bdContraBuyAmount.add( getContraAmountAsBigDecimal(bdAmount, bdRate, isContraCcyBaseCcy) );
            }
            else {
                bdContraSellAmount = bdContraSellAmount.add( getContraAmountAsBigDecimal(bdAmount, bdRate, isContraCcyBaseCcy) );
            }
        }
        
        BigDecimal bdContraAmount = bdContraSellAmount.subtract(bdContraBuyAmount);
        
        return bdContraAmount;
        
    }
    
    
    /**
     * Builds the order from the accepted order plus the base/terms spot quote and, for swaps, the
     * far-tenor quote. A null diff currency gives null. Any order that is returned carries the
     * diff currency. The diff spot rate is set only when the mid rate is present and non-zero, and
     * the diff amount is cleared to null.
     */
    public static RFQOrder getRfqMibevoIqOrder(AbstractTradeTicket ticket, String diffCcy) {
    	
        if (diffCcy == null) {
            return null;
        }

        int iTicketType = ticket.getTicketType();
        boolean isSwap = iTicketType == ticket.TYPE_SWAP || iTicketType == ticket.TYPE_NDF_SWAP;
        
        BlendedQuote nearBlendedQuote = getSpotBlendedQuoteForOrder(ticket);
        BlendedQuote farBlendedQuote = getFarBlendedQuoteForSwapOrder(ticket);

        RFQOrder rfqOrder = RFQConverter.createMibeVoIQRfqOrder(ticket.getAcceptedRFQOrder(), nearBlendedQuote, farBlendedQuote, isSwap);
 
        BigDecimal bdMidSpotRate = ticket.getMidSpotRateForDiffCalc();
        if (bdMidSpotRate == null) {
            rfqOrder.setDiffCurrency( diffCcy );
            return rfqOrder;
        }
        
        if (bdMidSpotRate.compareTo(BD_ZERO) == 0) {
            rfqOrder.setDiffCurrency( diffCcy );
            return rfqOrder;
        }
 
        rfqOrder.setDiffCurrency( diffCcy );
        rfqOrder.setDiffAmount( null );
        rfqOrder.setDiffSpotRate( bdMidSpotRate.toString() );
        
        return rfqOrder;
    }
    
    /**
     * Formats with no fraction digits using the number format from BigDecimalFactory. Any
     * formatting exception, such as a null argument, gives "N/A".
     */
    public static String getFormattedDifference(BigDecimal diff) {

        NumberFormat format = BigDecimalFactory.getDecimalFormat();
        
        format.setMinimumFractionDigits(0);
        format.setMaximumFractionDigits(0);
        
        try {
            return format.format(diff);
        }
        catch (Exception ex) {
        	if (logger.isLoggable(Level.SEVERE))
        		logger.severe("formatting is failed - difference is " + NOT_AVAILABLE );
            return NOT_AVAILABLE;
        }
    }

    /**
     * Compares the integer currency codes directly.
     */
    private static boolean isDealtCcyBaseCcy(AbstractTradeTicket ticket) {
        return ticket.getBaseCcy() == ticket.getDealtCurrency();
    }
    
    /**
     * The contra currency is the terms currency when the base is dealt, and the base otherwise.
     */
    private static int getContraCcy(AbstractTradeTicket ticket) {
        return isDealtCcyBaseCcy(ticket) ? ticket.getTermsCcy() : ticket.getBaseCcy();
    }
    
    /**
     * True when the dealt currency is not the base, because only then does getContraCcy return the
     * base.
     */
    public static boolean isContraCcyBaseCcy(AbstractTradeTicket ticket) {
        return ticket.getBaseCcy() == getContraCcy(ticket);
    }
    
    /**
     * Judges only the first leg of the accepted order; when the order has no legs, the null leg is
     * passed on to isBuying.
     */
    private static boolean isAcceptedOrderBuying(AbstractTradeTicket ticket) {
        
        RFQOrder acceptedOrder = ticket.getAcceptedRFQOrder();
        RFQLeg acceptedOrderLeg = null;
        List acceptedOrderLegs = acceptedOrder.getRFQLegs();
        if (acceptedOrderLegs != null && acceptedOrderLegs.size() > 0) {
            acceptedOrderLeg = (RFQLeg) acceptedOrderLegs.get(0);
        }
        
        String ccyPair = ticket.getCcyPairAsString();
        
        return isBuying(acceptedOrderLeg, ccyPair);
    }
    
    /**
     * Reads the taker-buys-base flag from the first leg of the accepted order, so the order must
     * have at least one leg.
     */
    private static boolean getAcceptedOrderTakerBuyBase(AbstractTradeTicket ticket) {
        
        RFQOrder acceptedOrder = ticket.getAcceptedRFQOrder();
        RFQLeg leg = acceptedOrder.getRFQLegs().get(0);
        return leg.isTakerBuysBase();
    }
    
    
    /**
     * Delegates to GuiUtils with the leg's taker-buys-base flag and dealt currency.
     */
    private static boolean isBuying(RFQLeg leg, String ccyPair) {
        return GuiUtils.isBuying(leg.isTakerBuysBase(), leg.getDealtCCY(), ccyPair);
    }
    
    /**
     * Side 0 from Ccys8bit.getSide marks the base. The result is true exactly when isBid and base
     * differ. For example, an ask with a base-side dealt currency gives true, and a bid with a
     * base-side dealt currency gives false.
     */
    public static boolean isBuying(boolean isBid, int ccyPair, int dealtCcy) {
        int side = Ccys8bit.getSide( ccyPair, dealtCcy ); //0: base
        boolean base = side == 0;
        
        if ((!isBid && base) || (isBid && !base)) {
            return true;
        }
        
        return false;
    }
    
    
    /**
     * Uses the same request set for adding and removing. When adding, it is passed in the second
     * position with an empty set first; when removing, the positions are swapped. Nothing is sent
     * when no default diff currency is set.
     */
    public static void subsribeIqForTicket(AbstractTradeTicket ticket, boolean isAdd) {
       
        String diffCcy =  QTUtils.getDefaultDiffCcy();
        if (diffCcy == null) {
            return;
        }
                
        if (isAdd) {

            QTFBSupport.getInstance().submitSubscription( new FBSubscriptions(), createIQRequestForTicket(ticket, diffCcy) );
        }
        else {

            QTFBSupport.getInstance().submitSubscription( createIQRequestForTicket(ticket, diffCcy), new FBSubscriptions() );
        }
    }
    
    /**
     * 
     * @return subscriptions to add
     */
    public static synchronized FBSubscriptions createIQRequestForTicket(AbstractTradeTicket ticket, String diffCcy) {
        // Requests diffCcy against base and diffCcy against terms at spot, skipping any pair where
        // the diff currency equals that side, and always base against terms. For example, diff USD
        // on EUR/JPY gives USD-EUR, USD-JPY and EUR-JPY. Diff USD on EUR/USD gives USD-EUR and
        // EUR-USD.
        FBSubscriptions subsToAdd = new FBSubscriptions();
        
        String baseCcy = ticket.getBaseCcyAsString();
        String termCcy = ticket.getTermsCcyAsString();
        
        if (diffCcy == null) {
            return subsToAdd;
        }
        
        if (!diffCcy.equals( baseCcy )) {
            subsToAdd.addSubscription( diffCcy, ticket.getBaseCcyAsString(), "SPOT");
        }
        
        if (!diffCcy.equals( termCcy )) {
            subsToAdd.addSubscription( diffCcy, ticket.getTermsCcyAsString(), "SPOT");
        }
        
        subsToAdd.addSubscription( ticket.getBaseCcyAsString(), ticket.getTermsCcyAsString(), "SPOT");
        
        int iTicketType = ticket.getTicketType();
		// Swap tickets also request the far tenor, except when the swap tenor equals the
		// Tenor.valueOf[20] entry.
		if ( iTicketType == ticket.TYPE_SWAP || iTicketType == ticket.TYPE_NDF_SWAP) {
			
			String sTenor = ticket.getTenorSwap();
			if(!sTenor.equals( ValueDateModel.Tenor.valueOf[20]) ) {
				
				subsToAdd.addSubscription( ticket.getBaseCcyAsString(), ticket.getTermsCcyAsString(), sTenor);
			}
		}       
        return subsToAdd;
    }
    
    /**
     * Computes the mid rate between the diff and contra currencies and stores it, null included,
     * on the ticket model. The class-level lock is shared with the other synchronized methods.
     */
    public static synchronized void setDiffCcyBlendedQuote(AbstractTradeTicket ticket, QTTicketModel m_qtTicketModel) {
        
        QuoteId quoteId = null;
        BlendedQuote blendedQuote = null;
        
        String diffCcy =  QTUtils.getDefaultDiffCcy();
        if (diffCcy == null) {
            return;
        }
        
        String contraCcy = Ccys8bit.ccyToString( getContraCcy(ticket) );
        
        boolean isDiffCcyEqualsContraCcy = diffCcy.equals( contraCcy );
        // When the diff currency is the contra currency, a synthetic quote with spot and all-in of
        // 1 and forward points of 0 is built. The mid rate is then 1 and contra amounts pass
        // through unchanged.
        if (isDiffCcyEqualsContraCcy) {
            blendedQuote = new BlendedQuote();
            blendedQuote.setCcyPair( ticket.getCcyPairAsString() );
            blendedQuote.setTenor( ticket.getTenor() );
            blendedQuote.setValueDate( ticket.getValueDate() );
            
            blendedQuote.setBidSpot(        BD_ONE.toPlainString() );
            blendedQuote.setBidFwdPoints(   BD_ZERO.toPlainString() );
            blendedQuote.setBidAllIn(       BD_ONE.toPlainString() );
            
            blendedQuote.setAskSpot(        BD_ONE.toPlainString() );
            blendedQuote.setAskFwdPoints(   BD_ZERO.toPlainString() );
            blendedQuote.setAskAllIn(       BD_ONE.toPlainString() );
        }
        else {
	        // Otherwise the live spot quote for diffCcy/contraCcy is looked up. No quote id or no
	        // quote leaves blendedQuote null, and getMidSpotRate then returns null.
	        quoteId = getSpotQuoteId(ticket, diffCcy);        
	        if (quoteId != null) {
	            blendedQuote = DirectDistributionBlenderListener.getQuoteById( quoteId );
	        }
        }
        
        BigDecimal bdMidSpotRate = getMidSpotRate(isDiffCcyEqualsContraCcy, blendedQuote, diffCcy, contraCcy);
        m_qtTicketModel.setMidSpotRateForDiffCalc(bdMidSpotRate);
        
    }
    
    /**
     * Returns null when there is no quote for different currencies or when either spot side does
     * not parse. When the currencies are equal, both sides are 1 and the quote is not read.
     */
    public static BigDecimal getMidSpotRate(boolean isDiffCcyEqualsContraCcy, BlendedQuote blendedQuote, String diffCcy, String contraCcy) {
        BigDecimal bdMidSpotRate = null;
        
        if (blendedQuote == null && !isDiffCcyEqualsContraCcy) {
            return null;
        }

        BigDecimal bdBidSpot = isDiffCcyEqualsContraCcy ? BD_ONE : BigDecimalFactory.getBigDecimal( blendedQuote.getBidSpot() );
        BigDecimal bdAskSpot = isDiffCcyEqualsContraCcy ? BD_ONE : BigDecimalFactory.getBigDecimal( blendedQuote.getAskSpot() );

        if (bdBidSpot == null || bdAskSpot == null) {
            return null;
        }
        

        stringBuilder.delete(0, stringBuilder.length());
        
        String ccyPair = stringBuilder.append(diffCcy).append(".").append(contraCcy).toString();
        
        int dps = QtRefPrefDataUtils.getSpotDPS(ccyPair);
        
        // The average is rounded HALF_UP to the spot decimal places of the "diff.contra" pair. For
        // example, 1.10001 and 1.10004 sum to 2.20005, half of that is 1.100025, and at 5 places
        // this gives 1.10003.
        bdMidSpotRate = bdBidSpot.add( bdAskSpot ).divide(BD_TWO,  dps, RoundingMode.HALF_UP);
        
     
        return bdMidSpotRate;    
    }
    
    /**
     * Looks up the base/terms quote at the spot tenor, and gives null when the listener holds
     * none.
     */
    public static synchronized BlendedQuote getSpotBlendedQuoteForOrder(AbstractTradeTicket ticket) 
    {
        BlendedQuote  blendedQuote = null;

        int iTenor = QTFBSupport.SPOT_INT_TENOR;// Spot quote
        blendedQuote = DirectDistributionBlenderListener.getQuoteById( BlendedQuoteId.getId( ticket.getBaseCcy(), ticket.getTermsCcy(), iTenor ) );
        return blendedQuote;
    }
    
    /**
     * Gives null when the swap tenor equals the Tenor.valueOf[20] entry. Otherwise it looks up the
     * base/terms quote at the swap tenor, converted to its integer form by GuiUtils.
     */
    public static synchronized BlendedQuote getFarBlendedQuoteForSwapOrder(AbstractTradeTicket ticket) 
    {
        BlendedQuote  blendedQuote = null;

        String sTenor = ticket.getTenorSwap();
        if(sTenor.equals( ValueDateModel.Tenor.valueOf[20]) ) {
        	return blendedQuote;
        }

        blendedQuote = DirectDistributionBlenderListener.getQuoteById( BlendedQuoteId.getId( ticket.getBaseCcy(), ticket.getTermsCcy(), GuiUtils.stringTenorToInt(sTenor) ));
        return blendedQuote;        
    }
    
    /**
     * Builds the spot quote id for the diff currency against the contra currency, the pair whose
     * mid rate converts contra amounts. A null ticket or diff currency gives null.
     */
    private static QuoteId getSpotQuoteId(AbstractTradeTicket ticket, String diffCcy) {
        
        if (ticket == null || diffCcy == null) {
            return null;
        }
        
        int iTenor = QTFBSupport.SPOT_INT_TENOR;
        
        
        return BlendedQuoteId.getId( Ccys8bit.stringToCcy(diffCcy), getContraCcy(ticket), iTenor);
    }
    
    /**
     * Reads the swap quotes for the slot, where index 0 is the near quote. It returns an empty
     * string when the ticket reports them null, and getContraAmountForSwap turns that into zero.
     */
    private static String getSwapNearBidAsString (AbstractTradeTicket ticket, int iSlotNumber) 
    {    
    	RFQQuote[] q = ticket.getSwapQuotes( iSlotNumber );
    	if( ticket.isNullQuotes(q) )
    		return "";
	    	
    	return  q[0].getAskAllIn();
    }//getSwapNearBidAsString

    private static String getSwapNearAskAsString(AbstractTradeTicket ticket, int iSlotNumber) 
    {    
    	RFQQuote[] q = ticket.getSwapQuotes( iSlotNumber );
    	if( ticket.isNullQuotes(q) )
    		return "";
    	
    	return  q[0].getBidAllIn();
    }//getSwapNearAskAsString
    
    /**
     * Index 1 of the slot's swap quotes is the far quote; the empty-string result follows the same
     * rule as the near helpers.
     */
    private static String getSwapFarBidAsString(AbstractTradeTicket ticket, int  iSlotNumber) 
    {    
    	RFQQuote[] q = ticket.getSwapQuotes( iSlotNumber );
    	if( ticket.isNullQuotes(q) )
    		return "";
    		
    	return  q[1].getBidAllIn();
    }//getSwapFarBidAsString
    
    private static String getSwapFarAskAsString(AbstractTradeTicket ticket, int iSlotNumber) 
    {    
    	RFQQuote[] q = ticket.getSwapQuotes( iSlotNumber );
    	if( ticket.isNullQuotes(q) )
    		return "";
    		
    	return  q[1].getAskAllIn();
    }//getSwapFarAskAsString
    

}//DollarwiseCompUtils
