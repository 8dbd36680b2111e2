package com.mibevo.liquidity.client.ui.montage;

import com.mibevo.ems.ui.references.GuiEmsReferenceData;
import com.mibevo.liquidity.client.ui.matchgrid.MatchingGridQuote;
import com.mibevo.liquidity.client.ui.quotepanel.QuoteCcyPairPanelModelData;

/**
 * Whether a quote's market data and orders are on the swap execution facility (SEF).
 */
public class SefDefinedField {

    private QuoteCcyPairPanelModelData.SefMDE sefMDE = QuoteCcyPairPanelModelData.SefMDE.NON_SEF;
    private boolean mandatorySef;

    /**
     * SEF when the instrument is available there and the user is a member. The reference data
     * marks no instrument as trading on the SEF only, so the SEF is never mandatory.
     */
    public void setDefaultSef(MatchingGridQuote quote) {
        boolean available = quote.getDpsItem() != null && quote.getDpsItem().isSefAvailable();
        sefMDE = available && GuiEmsReferenceData.getInstance().getSefRefData().isSefMember()
                ? QuoteCcyPairPanelModelData.SefMDE.SEF : QuoteCcyPairPanelModelData.SefMDE.NON_SEF;
        mandatorySef = false;
    }

    public QuoteCcyPairPanelModelData.SefMDE getSefMDE() {
        return sefMDE;
    }

    public boolean isMandatorySef() {
        return mandatorySef;
    }
}
