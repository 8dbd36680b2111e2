/*
 * Checks that each CT RFQ and CT FIX column repository resolves every token its views show or
 * export, and that the fixing and title columns are set up as the views expect. assertColumns
 * takes each column by token and then back by its own column index, so a column stored under
 * another id fails.
 */
package com.mibevo.gui.quickoms.client.ui.components.singleton;

import static org.junit.Assert.*;

import com.mibevo.gui.quickoms.client.ui.components.sort.FixingRateColumnComparator;
import com.mibevo.gui.quickoms.client.ui.orderblotter.table.ExportDataBuilder;
import com.mibevo.gui.quickoms.client.ui.orderblotter.table.TableConst;
import com.mibevo.gui.quickoms.client.ui.xccynetting.dealtamountview.XccyNetDealtAmountColumnRepository;

import org.junit.Test;

/**
 * The columns of the CT RFQ / CT FIX views: every token a view shows, exports or prints has its
 * column in the view's repository, found again by its id.
 */
public class XccyNetColumnRepositoriesTest {

    /**
     * For each token in every set, the column found by token must exist and be the very same
     * object found by its index; the token is the failure message, so a failing run names the
     * column.
     */
    private static void assertColumns(XccyTableColumnRepository repository, String[]... tokenSets) {
        for (String[] tokens : tokenSets) {
            for (String token : tokens) {
                assertNotNull(token, repository.get(token));
                assertSame(token, repository.get(token), repository.getColumnDataById(repository.get(token).getColumnIndex()));
            }
        }
    }

    @Test
    public void everyViewTokenHasItsColumn() {
        // Each repository is checked against its default tokens and the export tokens
        // getBlotterColumnTokens returns for its own argument; the details and currency-pair
        // repositories also take the CT FIX tolerance tokens.
        assertColumns(XccyNetDetailsColumnRepository.getInstance(), TableConst.defaultTokensXccyNetDetails, TableConst.ctFixDetailsTokensWithTolerance,
                ExportDataBuilder.getBlotterColumnTokens(10), TableConst.ctFixExportDetailsColumnTokensWithTolerance);
        assertColumns(XccyNetCcyPairColumnRepository.getInstance(), TableConst.defaultTokensXccyNetCcyPair, ExportDataBuilder.getBlotterColumnTokens(11),
                TableConst.ctFixExportCcyPairColumnTokensWithTolerance);
        assertColumns(XccyNetCcyColumnRepository.getInstance(), TableConst.defaultTokensXccyNetCcy, ExportDataBuilder.getBlotterColumnTokens(12));
        assertColumns(XccyNetAccSumColumnRepository.getInstance(), TableConst.defaultTokensXccyNetAcc, ExportDataBuilder.getBlotterColumnTokens(13));
        assertColumns(XccyNetDealtAmountColumnRepository.getInstance(), TableConst.defaultTokensXccyNetDealtAmount,
                ExportDataBuilder.getBlotterColumnTokens(14));
    }

    @Test
    public void fixingAndOrderIdColumns() {
        XccyNetDetailsColumnRepository details = XccyNetDetailsColumnRepository.getInstance();
        // Both views that sort by the fixing difference must use the fixing-rate comparator, so
        // its direction and row grouping apply in each.
        assertTrue(details.getColumnDataById(TableConst.FIXING_DIFF_INDICATOR).getComparator() instanceof FixingRateColumnComparator);
        assertTrue(XccyNetCcyPairColumnRepository.getInstance().getColumnDataById(TableConst.FIXING_DIFF_INDICATOR)
                .getComparator() instanceof FixingRateColumnComparator);
        assertEquals("!", details.get("FixingDiffIndicator").getColumnTitle());
        assertEquals("MibeVo Order ID", details.get("mibevoOrderId").getColumnTitle());
        assertEquals("Amount(Local)", XccyNetCcyColumnRepository.getInstance().getColumnDataById(TableConst.AMOUNT_LOCAL).getColumnTitle());
    }
}
