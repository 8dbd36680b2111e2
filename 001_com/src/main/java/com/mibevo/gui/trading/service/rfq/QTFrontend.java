package com.mibevo.gui.trading.service.rfq;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * The quick-trade front end: the deals done today, registered as they are done.
 */
public final class QTFrontend {

    private static final Logger logger = Logger.getLogger(QTFrontend.class);
    private static final QTFrontend INSTANCE = new QTFrontend();

    private final List<Object> deals = new ArrayList<Object>();

    private QTFrontend() {
    }

    public static QTFrontend getInstance() {
        return INSTANCE;
    }

    public synchronized void registerDeal(Object deal) {
        deals.add(deal);
        logger.info("Deal registered: " + deal);
    }

    public synchronized List<Object> getDeals() {
        return new ArrayList<Object>(deals);
    }
}
