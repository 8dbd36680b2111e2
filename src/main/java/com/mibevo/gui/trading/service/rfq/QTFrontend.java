package com.mibevo.gui.trading.service.rfq;

import com.mibevo.gui.trading.Ccys8bit;
import com.mibevo.gui.trading.GuiModel;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * The quick-trade front end: the deals done today, registered as they are done.
 */
public final class QTFrontend {

    private static final Logger logger = Logger.getLogger(QTFrontend.class);
    private static final QTFrontend INSTANCE = new QTFrontend();

    private final List<Object> deals = new ArrayList<Object>();
    private final GuiModel model = new GuiModel();

    /** Where the screens log what the user did. */
    public final LoggingAdapter loggingAdapter = new LoggingAdapter();

    /** The loggers of the screens. */
    public static final class LoggingAdapter {

        public java.util.logging.Logger getGUIAuditLogger() {
            return java.util.logging.Logger.getLogger("guiaudit");
        }
    }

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

    public GuiModel getModel() {
        return model;
    }

    /** Today in the pair's market, the start of the local day. */
    public static Date getTodaysDateForCurrency(String ccyPair) {
        return QTUtils.zeroedTimeDate(new Date());
    }

    public static Date getTodaysDateForCurrency(int ccyPair) {
        return getTodaysDateForCurrency(Ccys8bit.ccypairToString(ccyPair));
    }
}
