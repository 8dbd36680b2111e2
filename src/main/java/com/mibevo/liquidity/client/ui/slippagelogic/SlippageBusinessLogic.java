/*
 * Computes tolerance (slippage) spinner increments, default values and permission checks for
 * currency pairs, quotes and order records. Increments come from reference data: getRefData fills
 * the shared refData list with pooled adapters for the items that matter to a venue and security
 * type, calculateIncrement picks one increment from them, and the caller then recycles the
 * adapters back into the pool. getAdjustedValue floors a value down to a whole number of
 * increments; stored pair slippage, quote defaults and outgoing discretion offsets all go through
 * it. configureDataRecord applies these rules to an order record before it is sent.
 */
package com.mibevo.liquidity.client.ui.slippagelogic;

import com.mibevo.ems.infra.DataRecord;
import com.mibevo.ems.ui.misc.DPSItem;
import com.mibevo.ems.ui.misc.DPSTableMap;
import com.mibevo.ems.ui.misc.GuiReferenceDataItem;
import com.mibevo.ems.ui.misc.TrmSpotReference;
import com.mibevo.ems.ui.misc.orderentry.actions.PlaceOrderAction;
import com.mibevo.ems.ui.misc.orderentry.builder.OrderType;
import com.mibevo.ems.ui.preferences.GuiEmsCcyPair;
import com.mibevo.ems.util.EMSConstants;
import com.mibevo.liquidity.client.ui.matchgrid.MatchingGridPanel;
import com.mibevo.liquidity.client.ui.matchgrid.MatchingGridQuote;
import com.mibevo.liquidity.client.ui.quote.CompositeQuote;
import com.mibevo.liquidity.client.ui.setup.models.LiquidityPreferencesModel;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.ConcurrentLinkedQueue;

public class SlippageBusinessLogic {
	
	// Constants.
	
	public static final double SLIPPAGE_SPINNER_MIN = 0.0;
	public static final double SLIPPAGE_SPINNER_MAX = 99.9;
	public static final double SLIPPAGE_SPINNER_DEFAULT_VALUE = 0.0;
	public static final double SLIPPAGE_SPINNER_DEFAULT_INCREMENT = 0.1;
	public static final String SLIPPAGE_LABEL = "Tolerance";
    /**
     * Shared scratch list that getRefData clears and refills on every call. A caller must read it
     * through calculateIncrement before recycling its entries, and must do so before any other
     * getRefData call reuses the list.
     */
    private static ArrayList<ReferenceDataItemIncrementAdapter> refData = new ArrayList<ReferenceDataItemIncrementAdapter>();
    
	// Preferences.
	
	/** Whether slippage is enabled on the Montage. */
	public static final String ENABLE_SLIPPAGE_MONTAGE_LABEL = "Tolerance On Montage";
	
	/** Whether slippage is enabled on the liquidity MatchingGrid. */
	public static final String ENABLE_SLIPPAGE_GRID_LABEL = "Tolerance On Grid";
	public static final String ENABLE_SLIPPAGE_FWD_GRID_LABEL = "Tolerance On Forward Grid";
	
	/** Whether slippage is posted for an order at a limit price. */
	public static final String POST_LIMIT_PRICE_SLIPPAGE_LABEL = "Post Best Orders with Tolerance";
	
	/** Whether to synchronize the bid and offer slippage for orders which are Posted At Limit. */
	public static final String SYNC_BO_SLIPPAGE_SPINNERS_LABEL = "Sync Bid And Offer Tolerance Spinners";
	
	/** Pooled holder of the increment data taken from a reference data item. */
	private static class ReferenceDataItemIncrementAdapter {
		/**
		 * Free list of recycled adapters; getInstance takes from it and recycle returns to it, so
		 * repeated increment lookups reuse objects instead of allocating.
		 */
		private static ConcurrentLinkedQueue<ReferenceDataItemIncrementAdapter> pool = new ConcurrentLinkedQueue<ReferenceDataItemIncrementAdapter>();
		
		double increment;
		int rightDigits;
		long ccy1inc;
		
		/**
		 * Reuses a pooled adapter when one is available and loads it from the item, otherwise
		 * builds a new one; either way the fields reflect only this item.
		 */
		static ReferenceDataItemIncrementAdapter getInstance(GuiReferenceDataItem item){
			ReferenceDataItemIncrementAdapter ret = pool.poll();
			if( ret == null ){
				ret = new ReferenceDataItemIncrementAdapter(item);
			}
			else{
				ret.set(item);
			}
			return ret;
		}

	    static ReferenceDataItemIncrementAdapter getInstance(TrmSpotReference item){
	        ReferenceDataItemIncrementAdapter ret = pool.poll();
	        if( ret == null ){
	            ret = new ReferenceDataItemIncrementAdapter(item);
	        }
	        else{
	            ret.set(item);
	        }
	        return ret;
	    }
		
		private void set(GuiReferenceDataItem item){
			// Double.valueOf parses the textual price increment, so a non-numeric increment throws
			// NumberFormatException here.
			this.increment = Double.valueOf(item.getPriceIncrement());
			this.rightDigits  = item.getRightDigits();
			this.ccy1inc = item.getCcy1Inc();
		}

	    private void set(TrmSpotReference item){
	        this.increment = Double.valueOf(item.getPriceIncrement());
	        this.rightDigits  = item.getDigitsRight();
	        // The ccy1 increment is only copied when the spot reference carries a reference data
	        // item; otherwise it stays 0, since recycle zeroes it and a new instance starts at 0.
	        // A 0 wins the tie-break in calculateIncrement.
	        if(null!=item && null!=item.getReferenceDataItem()){
	            this.ccy1inc = item.getReferenceDataItem().getCcy1Inc();
	        }
	    }

		private ReferenceDataItemIncrementAdapter(GuiReferenceDataItem item){
			set(item);
		}

	    private ReferenceDataItemIncrementAdapter(TrmSpotReference item){
	        set(item);
	    }
	    
		/**
		 * Zeroes the fields before pooling so a reused adapter never carries values from an
		 * earlier lookup.
		 */
		private void recycle(){
			increment = 0;
			rightDigits = 0;
			ccy1inc = 0;
			pool.add(this);
		}
	}
	
	// Logic
	
	// TODO Refactor /rename.
	/** Returns the spinner increment for a currency pair. */
	public static double getSpinnerIncrement(GuiEmsCcyPair pair) {
        double ret;
        // Reference data is consulted only when the pair's display name has an entry in the DPS
        // table; both fallback branches return the same default increment.
        if (DPSTableMap.getInstance().getItem(pair.getDisplay()) != null) {
            ret = calculateIncrement(getRefData(pair));
            // The adapters are returned to the pool only after calculateIncrement has read them
            // from the shared list.
            refData.forEach(d->d.recycle());
            return ret;
        } else {
            if ("DEFAULT".equalsIgnoreCase(pair.getDisplay())) {
                return SLIPPAGE_SPINNER_DEFAULT_INCREMENT;
            } else {
                return SLIPPAGE_SPINNER_DEFAULT_INCREMENT;
            }
        }    
	}
	
	// TODO Refactor /rename.
	public static double getBidSpinnerIncrement(MatchingGridQuote quote) {
		// Each step of the null and empty chain guards the next call, so a missing quote,
		// reference item or increment text falls back to the default of 0.1.
		if (quote != null
				&& quote.getReferenceItem() != null
				&& quote.getReferenceItem().getPriceIncrement() != null
				&& !quote.getReferenceItem().getPriceIncrement().isEmpty())
			return Double.valueOf(quote.getReferenceItem().getPriceIncrement());
		else
			return SLIPPAGE_SPINNER_DEFAULT_INCREMENT;
	}

	/**
	 * Uses the same reference item increment as the bid side, so bid and offer spinners step
	 * identically.
	 */
	public static double getOfferSpinnerIncrement(MatchingGridQuote quote) {
		if (quote != null
				&& quote.getReferenceItem() != null
				&& quote.getReferenceItem().getPriceIncrement() != null
				&& !quote.getReferenceItem().getPriceIncrement().isEmpty())
			return Double.valueOf(quote.getReferenceItem().getPriceIncrement());
		else
			return SLIPPAGE_SPINNER_DEFAULT_INCREMENT;
	}
		
	//----------------------------- Venue changes --------------------------------
	
	/** Hit types for which slippage operations are permitted. */
	protected static final HashSet<MatchingGridPanel.QuoteSelectionEvent.HitType> YOURS_MINE_HIT_TYPES
	= new HashSet<MatchingGridPanel.QuoteSelectionEvent.HitType>();
	/**
	 * Fills the permitted hit types with the seven YOURS and seven MINE variants; any other hit
	 * type blocks slippage in the four-argument isSlippagePermitted.
	 */
	static
	{
		YOURS_MINE_HIT_TYPES.add(MatchingGridPanel.QuoteSelectionEvent.HitType.YOURS);
		YOURS_MINE_HIT_TYPES.add(MatchingGridPanel.QuoteSelectionEvent.HitType.YOURS_BS_QTY);
		YOURS_MINE_HIT_TYPES.add(MatchingGridPanel.QuoteSelectionEvent.HitType.YOURS_BS_QUOTE);
		YOURS_MINE_HIT_TYPES.add(MatchingGridPanel.QuoteSelectionEvent.HitType.YOURS_CDB);
		YOURS_MINE_HIT_TYPES.add(MatchingGridPanel.QuoteSelectionEvent.HitType.YOURS_CDB_VWAP);
		YOURS_MINE_HIT_TYPES.add(MatchingGridPanel.QuoteSelectionEvent.HitType.YOURS_SDB_QTY);
		YOURS_MINE_HIT_TYPES.add(MatchingGridPanel.QuoteSelectionEvent.HitType.YOURS_SDB_QUOTE);
		YOURS_MINE_HIT_TYPES.add(MatchingGridPanel.QuoteSelectionEvent.HitType.MINE);
		YOURS_MINE_HIT_TYPES.add(MatchingGridPanel.QuoteSelectionEvent.HitType.MINE_BS_QTY);
		YOURS_MINE_HIT_TYPES.add(MatchingGridPanel.QuoteSelectionEvent.HitType.MINE_BS_QUOTE);
		YOURS_MINE_HIT_TYPES.add(MatchingGridPanel.QuoteSelectionEvent.HitType.MINE_CDB);
		YOURS_MINE_HIT_TYPES.add(MatchingGridPanel.QuoteSelectionEvent.HitType.MINE_CDB_VWAP);
		YOURS_MINE_HIT_TYPES.add(MatchingGridPanel.QuoteSelectionEvent.HitType.MINE_SDB_QTY);
		YOURS_MINE_HIT_TYPES.add(MatchingGridPanel.QuoteSelectionEvent.HitType.MINE_SDB_QUOTE);
	}

	/**
	 * Only FX spot and metal security types allow slippage when checked by pair name.
	 */
	private static HashSet<EMSConstants.SecurityType> PERMITTED_SECIRITY_TYPES = new HashSet<EMSConstants.SecurityType>(Arrays.asList(new EMSConstants.SecurityType[]{
			EMSConstants.SecurityType.FXSPOT,
			EMSConstants.SecurityType.METAL
	}));	
	/** Whether slippage operations are permitted for a currency pair. */
	public static boolean isSlippagePermitted(GuiEmsCcyPair pair) {
		return isSlippagePermitted(pair.getDisplay());
	}

	/** Whether slippage operations are permitted for a currency pair. */
	public static boolean isSlippagePermitted(String currencyPair) {
		// The "DEFAULT" pseudo-pair is always permitted without a table lookup; any other name
		// needs a DPS entry whose reference data security type is FXSPOT or METAL.
		if ("DEFAULT".equalsIgnoreCase(currencyPair)) return true;
		if( DPSTableMap.getInstance().getItem(currencyPair) != null
				&& PERMITTED_SECIRITY_TYPES.contains(DPSTableMap.getInstance().getItem(currencyPair).getReferenceDataItem().getSecurityType()))
			return true;
		return false;
	}
	

	/** Whether slippage operations are permitted for a quote. */
	public static boolean isSlippagePermitted(MatchingGridQuote quote) {

		// A null quote throws NullPointerException here; a non-spot quote is allowed only when its
		// DPS instrument type is METALS.
		return (quote.isSpot() || quote.getDpsItem().getInstrumentType() == DPSItem.InstrumentType.METALS);
		
	}
	private static ArrayList<ReferenceDataItemIncrementAdapter> getRefData(GuiEmsCcyPair pair){
		// The market data view is lowercased because the switch in getRefData matches lowercase
		// venue names such as "order book" or "matching".
		return getRefData(pair.getMarketDataView().toLowerCase(),EMSConstants.SecurityType.getNameFromNum(pair.getSecurityType()), DPSTableMap.getInstance().getItem(pair.getDisplay()));
	}

	/** Fills the shared refData list with the reference data relevant to the venue and security type. */
	private static ArrayList<ReferenceDataItemIncrementAdapter> getRefData(String venue,String secType,DPSItem item){
    // Clearing first means the returned list holds only this call's adapters. A venue string
    // matching no case leaves it empty, which calculateIncrement turns into 0.1.
    refData.clear();
        switch (venue) {
            case "order book":
            case "price stream":
                // The security type text is accepted either as its display name or as its enum
                // constant name.
                if(secType.equalsIgnoreCase(EMSConstants.SecurityType.FXSPOT.getName()) ||
                    secType.equalsIgnoreCase(EMSConstants.SecurityType.FXSPOT.name())){
                    if(item.getReferenceDataItem() != null)
                        refData.add(ReferenceDataItemIncrementAdapter.getInstance(item.getReferenceDataItem()));      
                }else if(secType.equalsIgnoreCase(EMSConstants.SecurityType.METAL.getName()) ||
                    secType.equalsIgnoreCase(EMSConstants.SecurityType.METAL.name())){
                    if(item.getReferenceDataItem() != null)
                        refData.add(ReferenceDataItemIncrementAdapter.getInstance(item.getReferenceDataItem()));      
                }
                break;          
            // For FX spot on venue or aggregate views, both the reference data item and the spot
            // reference are collected, so calculateIncrement has to choose between them; metals
            // use only the reference data item.
            case "venue":
            case "aggregate":
                if(secType.equalsIgnoreCase(EMSConstants.SecurityType.FXSPOT.getName())||
                    secType.equalsIgnoreCase(EMSConstants.SecurityType.FXSPOT.name())){
                    if(item.getReferenceDataItem() != null)
                        refData.add(ReferenceDataItemIncrementAdapter.getInstance(item.getReferenceDataItem()));        
                    if(item.getTrmSpotReference() != null)
                        refData.add(ReferenceDataItemIncrementAdapter.getInstance(item.getTrmSpotReference()));         
                }else if(secType.equalsIgnoreCase(EMSConstants.SecurityType.METAL.getName())||
                    secType.equalsIgnoreCase(EMSConstants.SecurityType.METAL.name())){
                    if(item.getReferenceDataItem() != null)
                        refData.add(ReferenceDataItemIncrementAdapter.getInstance(item.getReferenceDataItem()));      
                }
                break;      
            // The matching view takes its increment only from the spot reference, never from the
            // reference data item.
            case "matching":
                if(secType.equalsIgnoreCase(EMSConstants.SecurityType.FXSPOT.getName())||
                    secType.equalsIgnoreCase(EMSConstants.SecurityType.FXSPOT.name())){
                    if(item.getTrmSpotReference() != null)
                        refData.add(ReferenceDataItemIncrementAdapter.getInstance(item.getTrmSpotReference()));        
                }else if(secType.equalsIgnoreCase(EMSConstants.SecurityType.METAL.getName())||
                    secType.equalsIgnoreCase(EMSConstants.SecurityType.METAL.name())){
                    if(item.getTrmSpotReference() != null)
                        refData.add(ReferenceDataItemIncrementAdapter.getInstance(item.getTrmSpotReference()));      
                }
                break;      
        }
    return refData;
    }
	
    /** Picks the increment with the most right digits, preferring the smaller ccy1 increment on ties. */
    private static double calculateIncrement(ArrayList<ReferenceDataItemIncrementAdapter> refData) {
    // Worked example: adapters {0.0001, 4 digits, ccy1 1000} and {0.00001, 5 digits, ccy1 1000000}
    // give 0.00001 because more right digits wins. With equal digits the smaller ccy1 increment
    // wins, and on a full tie the earlier entry stays. An empty list yields 0.1 and a single entry
    // is returned directly.
    if(refData.size()>0)
        if(refData.size()==1)
            return refData.get(0).increment;
        else {
        ReferenceDataItemIncrementAdapter holder = refData.get(0);
            // Starting at index 0 compares the holder with itself, which changes nothing because
            // neither strict comparison holds.
            for(int i=0; i<refData.size();i++){
                if(refData.get(i).rightDigits > holder.rightDigits) 
                    holder = refData.get(i);
                else if(holder.rightDigits==refData.get(i).rightDigits&& refData.get(i).ccy1inc<holder.ccy1inc)
                    holder = refData.get(i);
            } 
        return holder.increment;
        }
    else return 0.1;
    }
	
	public static void updatePairForVenueChange(GuiEmsCcyPair pair)
	{
		// An empty stored slippage is left alone. Otherwise it is snapped to the new venue's
		// increment, for example 0.5 with increment 0.2 gives 0.5 / 0.2 = 2.5, floored to 2,
		// giving 0.4.
		if( ! pair.getSlippage().toString().isEmpty() )
			pair.setSlippage(String.valueOf(
					getAdjustedValue(Double.valueOf(pair.getSlippage().toString()), getSpinnerIncrement(pair))));
	}	

	public static double getAdjustedValue(double value,double increment) {
        // BigDecimal.valueOf uses the double's shortest decimal text, so 0.1 stays exactly 0.1
        // instead of its binary approximation.
        BigDecimal price = BigDecimal.valueOf(value);
        BigDecimal tick = BigDecimal.valueOf(increment);
        // Floors toward negative infinity to a whole number of ticks, for example 0.37 with tick
        // 0.1 gives 3.7, then 3, then 0.3. divide without a MathContext throws ArithmeticException
        // when the quotient has no terminating decimal (such as 1 / 0.3) or the tick is zero.
        price = price.divide(tick).setScale(0, RoundingMode.FLOOR).multiply(tick);
        return price.doubleValue();
    }

	//----------------------------------------Slippage Preferences ------------------	
	/** Default slippage value for a quote. */
	public static double getDefaultSlippage(MatchingGridQuote quote) {

		// A null quote or an empty stored slippage gives 0; otherwise the stored value is parsed
		// and floored to the pair's current increment.
		if(quote==null)	return 0.0d;
		double ret = 0.0d;
		String s = quote.getGuiEmsCcyPairForCurrentPreferences().getSlippage().toString();
		if (s.isEmpty())
			return ret;
		else
		{
			ret = Double.valueOf(s);
			double inc = getDefaultIncrement(quote);
			ret = getAdjustedValue(ret, inc);
			return ret;
		}
	}

	/** Default spinner increment for the quote's currency pair under the current market data view. */
	public static double getDefaultIncrement(MatchingGridQuote quote) {
		// A fresh pair is built so the increment reflects the quote's currency pair under the
		// market data view chosen in the current preferences.
		GuiEmsCcyPair pairForCurrentView = new GuiEmsCcyPair(quote.getCurrencyPair());
		pairForCurrentView.setMarketDataView(quote.getGuiEmsCcyPairForCurrentPreferences().getMarketDataView());
		return getSpinnerIncrement(pairForCurrentView);
	}

	/** Whether slippage operations are permitted for a quote selection event. */
	public static boolean isSlippagePermitted(MatchingGridQuote currencyPair,
			OrderType type,
			EMSConstants.Venue venue,
			MatchingGridPanel.QuoteSelectionEvent.HitType hitType) {
		boolean ret;

		// All four checks must pass: a spot or metal quote, a YOURS or MINE hit type, a LIMIT or
		// AVPX order, and one of the QF, MATCHING, BEST or ACC venues.
		if (isSlippagePermitted(currencyPair)) {
			if (YOURS_MINE_HIT_TYPES.contains(hitType)) {
				if (type == OrderType.LIMIT || type == OrderType.AVPX) {
					if (venue == EMSConstants.Venue.QF
							|| venue == EMSConstants.Venue.MATCHING
							|| venue == EMSConstants.Venue.BEST
							|| venue == EMSConstants.Venue.ACC) {
						ret = true;
					} else
						ret = false;
				} else
					ret = false;
			} else
				ret = false;
		} else
			ret = false;

		return ret;
	}
	
	/** Returns the spinner increment for a venue. */
	// TODO Refactor /rename.
	public static double getSpinnerIncrement(MatchingGridQuote compQuote,
			MatchingGridQuote gridQuote,
			EMSConstants.Venue venue) {
		double ret;

		// SMART, AGGREGATE, ACC and BEST use the grid quote's own reference increment, while ECN
		// uses its ECN reference increment. Any of these throws if the reference item or its text
		// is missing.
		if (venue == EMSConstants.Venue.SMART
				|| venue == EMSConstants.Venue.AGGREGATE
				|| venue == EMSConstants.Venue.ACC)
			ret = Double.valueOf(gridQuote.getReferenceItem().getPriceIncrement());
		else if (venue == EMSConstants.Venue.BEST)
		{
			ret = Double.valueOf(gridQuote.getReferenceItem().getPriceIncrement());
		}
		else if (venue == EMSConstants.Venue.ECN)
		{
			ret = Double.valueOf(gridQuote.getEcnReferenceItem().getPriceIncrement());
		}
		else if (venue == EMSConstants.Venue.MATCHING
				&& ! (compQuote instanceof CompositeQuote))
			ret = Double.valueOf(gridQuote.getReferenceItem().getPriceIncrement());
		else
			if (compQuote instanceof CompositeQuote
					&& ((CompositeQuote)compQuote).getQuoteForVenue(venue) != null)
				ret = Double.valueOf(
						((CompositeQuote)compQuote).getQuoteForVenue(venue).getReferenceItem().getPriceIncrement());
			else
			{
				ret = SLIPPAGE_SPINNER_DEFAULT_INCREMENT;
			}

		return ret;
	}

	public static void configureDataRecord(DataRecord dr) {
		// Order records carry their fields as string attributes; nothing is changed unless the
		// pair is permitted. A non-numeric EVENT_ID throws NumberFormatException.
		if( isSlippagePermitted(dr.getAttribute("CCY_PAIR")) ){
			int id = Integer.valueOf(dr.getAttribute("EVENT_ID"));

			boolean postAtLimitSlippage = LiquidityPreferencesModel.getInstance().isPostAtLimitWithSlippage();

			if (id == PlaceOrderAction.NEW_ORDER) {

				// A plain new order is touched only for TIF "0" on the BEST venue with posting at
				// limit with tolerance enabled. Its discretion offset is copied to the
				// post-balance discretion when the balance posts to the matching ECN name or to
				// ACC.
				if (dr.getAttribute("TIF").equals("0")
						&& dr.getAttribute("VENUE").equals(EMSConstants.Venue.BEST.getValue())
						&& postAtLimitSlippage)
					if (dr.getAttribute("POST_BALANCE_VENUE").equalsIgnoreCase(EMSConstants.Venue.MATCHING.getEcnName()))
						dr.setAttribute("POST_BALANCE_DISC", dr.getAttribute("ORDER_DISCRETION_OFFSET"));
					else if (dr.getAttribute("POST_BALANCE_VENUE").equalsIgnoreCase(EMSConstants.Venue.ACC.getName())||
						dr.getAttribute("POST_BALANCE_VENUE").equalsIgnoreCase(EMSConstants.Venue.ACC.name()))
						dr.setAttribute("POST_BALANCE_DISC", dr.getAttribute("ORDER_DISCRETION_OFFSET"));
			} else if (id == PlaceOrderAction.NEW_ORDER_WITH_DISCRETION) {
                // Orders with discretion also require TIF "0"; the BEST, ACC and matching venues
                // are then handled separately.
                if (dr.getAttribute("TIF").equals("0")) {

					if (dr.getAttribute("VENUE").equals(EMSConstants.Venue.BEST.getValue())) {
						if (postAtLimitSlippage) {

							if (dr.getAttribute("POST_BALANCE_VENUE").equalsIgnoreCase(EMSConstants.Venue.MATCHING.getEcnName())) {

								dr.setAttribute("POST_BALANCE_DISC", dr.getAttribute("ORDER_DISCRETION_OFFSET"));

							} else if (dr.getAttribute("POST_BALANCE_VENUE").equalsIgnoreCase(EMSConstants.Venue.ACC.getName())
								||dr.getAttribute("POST_BALANCE_VENUE").equalsIgnoreCase(EMSConstants.Venue.ACC.name())) {
								dr.setAttribute("POST_BALANCE_DISC", dr.getAttribute("ORDER_DISCRETION_OFFSET"));
							}
						}
					} else if (dr.getAttribute("VENUE").equals(EMSConstants.Venue.ACC.getValue())) {
						dr.setAttribute("POST_BALANCE_DISC", dr.getAttribute("ORDER_DISCRETION_OFFSET"));
					} else if (dr.getAttribute("VENUE").equals(EMSConstants.Venue.MATCHING.getEcnName())) {
						// On the matching venue the offset is first floored to the matching
						// increment, for example 0.37 with 0.1 becomes 0.3, and the snapped value
						// is then copied to the post-balance discretion.
						double disc = Double.valueOf(dr.getAttribute("ORDER_DISCRETION_OFFSET"));
						double increment = calculateIncrement(getRefData( EMSConstants.Venue.MATCHING.getValue().toLowerCase(),
								dr.getAttribute("SECURITY_TYPE"), 
								DPSTableMap.getInstance().getItem(dr.getAttribute("CCY_PAIR"))));
                        // Adapters go back to the pool only after calculateIncrement has already
                        // read them from the shared list.
                        refData.forEach(d->d.recycle());
                        double adjusted = SlippageBusinessLogic.getAdjustedValue(disc, increment);
						dr.setAttribute("ORDER_DISCRETION_OFFSET", adjusted);
						dr.setAttribute("POST_BALANCE_DISC", dr.getAttribute("ORDER_DISCRETION_OFFSET"));
					}
				}
			}
		}
	}
}
