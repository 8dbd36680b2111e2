/*
 * Order-entry panel for watch orders that reuses the parent panel's components and arranges them
 * in a JGoodies form grid. After the layout it repacks the frame and, on a later event-dispatch
 * turn, moves keyboard focus to the price pane. Scraped records get a fixed EVENT_ID added on top
 * of the parent's data.
 */
package com.mibevo.ems.ui.misc.orderentry;

import com.mibevo.ems.infra.DataRecord;
import com.mibevo.ems.ui.misc.CurrencyPairFrameInterface;
import com.mibevo.ems.ui.misc.orderentry.builder.OrderSubType;
import com.mibevo.ems.ui.misc.orderentry.builder.OrderType;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import javax.swing.JFrame;
import javax.swing.JLayer;
import javax.swing.SwingUtilities;

public class WatchOrderEntryPanel extends AbstractOrderEntryPanel {

    public WatchOrderEntryPanel(IOrderEntryTicketModel ticketModel, OrderType orderType, OrderSubType subType) {
        super(ticketModel, orderType, subType);
    }

    public WatchOrderEntryPanel(JFrame frame, CurrencyPairFrameInterface proxy,
    		IOrderEntryTicketModel ticketModel, OrderType orderType, OrderSubType subType) {
        super(frame, proxy, ticketModel, orderType, subType);
    }

    @Override
    protected void layoutComponents() {
        // Clears the earlier children so that repeated layout calls don't add components twice.
        removeAll();
        // Five columns (three for content, two 1dlu gaps) and eleven rows (six for content, five
        // gaps); rows 5 and 9 stay empty, and row 7 holds the UDF panel only when pnUdf is not
        // null.
        FormLayout layout = new FormLayout(
                "left:pref:grow, 1dlu, left:pref:grow, 1dlu, left:pref:grow",
                "fill:pref:grow, 1dlu, fill:pref:grow, 1dlu, fill:pref:grow, 1dlu, fill:pref:grow, 1dlu, fill:pref:grow, 1dlu, fill:pref:grow");
        CellConstraints cc = new CellConstraints();
        setLayout(layout);

        add(buySellDealtCcyPanel, cc.xywh(1, 1, 1, 1));
        add(pricePanelWithWidget, cc.xywh(3, 1, 1, 1));
        // The amount panel is wrapped in a JLayer that uses the parent's layer UI, and the JLayer
        // is added to the grid instead of the panel itself.
        JLayer<?> jlayer = new JLayer<>(amountPanel, getLayerUI());
        add(jlayer, cc.xywh(5, 1, 1 , 1));
        setUIProperties(tifPanel);
        add(tifPanel, cc.xywh(1, 3, 5, 1));
        if (pnUdf != null) {
            setUIProperties(pnUdf);
            add(pnUdf, cc.xywh(1, 7, 5, 1));
        }
        setUIProperties(placeOrderPanel);
        add(placeOrderPanel , cc.xywh(1, 11, 5, 1));
        revalidate();
        repaint();
        frame.pack();

        // invokeLater defers the focus request to a later event-dispatch turn, after the events
        // already queued by the layout changes above.
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                //forward focus to price ticker
                pricePanelWithWidget.getPriceWidget().getPricePane().requestFocusInWindow();
                pricePanelWithWidget.getPriceWidget().getPricePane().grabFocus();
            }
        });

    }
    
    @Override
    public DataRecord scrapeDataRecord() {
        DataRecord dataRecord = super.scrapeDataRecord();
        if (dataRecord == null)
            return dataRecord;
        // Adds a fixed EVENT_ID to the parent's record; a null record from the parent is returned
        // unchanged.
        dataRecord.setAttribute("EVENT_ID", 2077);
        return dataRecord;
    }
}
