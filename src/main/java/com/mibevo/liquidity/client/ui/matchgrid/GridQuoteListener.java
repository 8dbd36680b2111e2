package com.mibevo.liquidity.client.ui.matchgrid;

import com.mibevo.liquidity.client.ui.quotepanel.GuiEmsQuote;

import java.math.BigDecimal;
import java.util.List;

/**
 * What the grid reads of the orders of a book.
 */
public final class GridQuoteListener {

    private GridQuoteListener() {
    }

    /**
     * The price of the first order (orders come best first), with the quantity of that order or,
     * aggregated, of all orders at its price.
     */
    public static BestPriceQuantity calculateBestPriceAndQuantity(List<GuiEmsQuote> orders, boolean aggregate) {
        BestPriceQuantity best = new BestPriceQuantity();
        if (orders.isEmpty()) {
            return best;
        }
        GuiEmsQuote first = orders.get(0);
        best.bestPrice = first.getPrice();
        double quantity = 0;
        for (GuiEmsQuote order : aggregate ? orders : orders.subList(0, 1)) {
            if (order.getMathPrice() == first.getMathPrice()) {
                quantity += order.getMathSize();
                best.owner |= order.isOwner();
            }
        }
        best.bestQuantity = BigDecimal.valueOf(quantity).stripTrailingZeros().toPlainString();
        return best;
    }

    /** An average price at one digit more than the quote's prices. */
    public static String formatVwapQuote(double vwap, MatchingGridQuote quote) {
        int digits = quote.getReferenceItem() == null ? 6 : quote.getReferenceItem().getRightDigits() + 1;
        return BigDecimal.valueOf(vwap).setScale(digits, java.math.RoundingMode.HALF_UP).toPlainString();
    }
}
