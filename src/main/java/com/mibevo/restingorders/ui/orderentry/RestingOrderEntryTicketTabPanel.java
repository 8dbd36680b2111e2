/*
 * Swing form that edits one RestingOrderEntryTicketModel inside a RestingOrderEntryWindow. The
 * constructor copies the model into the widgets with handlers muted, lays out the form and sets
 * which fields are enabled. Only then does it attach action listeners, so the initial fill
 * triggers none of them. Pair, type, venue, tenor and account changes go straight into the model
 * and rebuild the dependent lists and labels; the other fields reach the model only when placing
 * an order or saving a template. The panel also listens to the model, so a price set from outside
 * shows in the price field.
 */
package com.mibevo.restingorders.ui.orderentry;

import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.FormLayout;
import com.mibevo.core.oms2.types.Tif;
import com.mibevo.ems.ui.misc.orderentry.actions.EventType;
import com.mibevo.ems.ui.misc.orderentry.actions.OrderEntryTicketChangedListener;
import com.mibevo.gui.shared.trading.api.quicktrade.facade.GuiDealType;
import com.mibevo.gui.trading.api.quicktrade.QtRefPrefDataUtils;
import com.mibevo.port.CoreServerConnectionAdapter;
import com.mibevo.referencedata.ReferenceData;
import com.mibevo.restingorders.ui.components.valuedate.TenorValueDate;
import com.mibevo.restingorders.ui.utils.UIUtils;
import com.mibevo.service.calendar.cash.CalendarServiceUtils;
import com.mibevo.ui.orders.algo_templates.AlgoTemplates;
import com.mibevo.ui.utils.CreationSource;
import com.mibevo.ui.utils.DataFormatter;
import com.mibevo.ui.utils.OrderType;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The form of a resting order ticket. A new order takes every field; a residue its type, price,
 * venue and time in force; a change its amount, prices and time in force; the details of an order
 * none. The main button sends the order and closes the window.
 */
public class RestingOrderEntryTicketTabPanel extends JPanel implements OrderEntryTicketChangedListener {

    private static final long serialVersionUID = 1L;
    /**
     * Used to format and to parse the GTD expiry and shown in its label, so changing it changes
     * what users must type.
     */
    private static final String EXPIRY_FORMAT = "yyyy-MM-dd HH:mm";

    private final RestingOrderEntryWindow window;
    private final RestingOrderEntryTicketModel model;
    private final CoreServerConnectionAdapter adapter;
    private final JComboBox<String> ccyPairBox = new JComboBox<String>(QtRefPrefDataUtils.getAvailableCcyPairs());
    private final JComboBox<String> sideBox = new JComboBox<String>(new String[] {"BUY", "SELL"});
    private final JComboBox<String> dealtBox = new JComboBox<String>();
    private final JTextField amountField = new JTextField(12);
    private final JComboBox<OrderType> typeBox = new JComboBox<OrderType>(OrderType.values());
    private final JTextField priceField = new JTextField(12);
    private final JTextField stopField = new JTextField(12);
    private final JComboBox<String> venueBox = new JComboBox<String>();
    private final JComboBox<String> strategyBox = new JComboBox<String>();
    private final JTextField algoParamsField = new JTextField(12);
    private final JComboBox<Tif> tifBox = new JComboBox<Tif>(Tif.values());
    private final JTextField expiryField = new JTextField(12);
    private final JComboBox<String> tenorBox = new JComboBox<String>(CalendarServiceUtils.TENORS);
    private final JLabel valueDateLabel = new JLabel();
    private final JComboBox<String> accountBox = new JComboBox<String>(
            QtRefPrefDataUtils.getAvailableAccounts(QtRefPrefDataUtils.getSuperUserEntity()));
    private final JLabel regVenueLabel = new JLabel();
    private final JLabel statusLabel = new JLabel(" ");
    private final JButton placeButton = new JButton();
    private final JButton templateButton = new JButton("Save Template...");
    /**
     * True while the form itself is changing widgets; handlers that check it return early, so
     * programmatic selections are not taken as user edits.
     */
    private boolean updating;

    public RestingOrderEntryTicketTabPanel(RestingOrderEntryWindow window, RestingOrderEntryTicketModel model,
            CoreServerConnectionAdapter adapter, CreationSource source) {
        super(new BorderLayout());
        this.window = window;
        this.model = model;
        this.adapter = adapter;
        name(ccyPairBox, "ccyPair");
        name(sideBox, "side");
        name(dealtBox, "dealtCcy");
        name(amountField, "amount");
        name(typeBox, "orderType");
        name(priceField, "price");
        name(stopField, "stopPrice");
        name(venueBox, "venue");
        name(strategyBox, "strategy");
        name(algoParamsField, "algoParams");
        name(tifBox, "tif");
        name(expiryField, "expiry");
        name(tenorBox, "tenor");
        name(accountBox, "account");
        name(placeButton, "placeOrder");
        name(statusLabel, "status");
        // Order matters: fill, then layout, then enableFields, which reads the selected type and
        // TIF, and only then the listeners.
        fillFromModel();
        layoutForm();
        enableFields();
        ccyPairBox.addActionListener(e -> onCcyPairChanged());
        typeBox.addActionListener(e -> onTypeChanged());
        venueBox.addActionListener(e -> refreshStrategies());
        tifBox.addActionListener(e -> enableFields());
        tenorBox.addActionListener(e -> onTenorChanged());
        accountBox.addActionListener(e -> refreshRegVenue());
        placeButton.addActionListener(e -> placeOrder());
        templateButton.addActionListener(e -> saveTemplate());
        // Lets a price set on the model, e.g. an indicative one, appear in the price field.
        model.addOrderEntryTickeChangedListener(this);
    }

    private static void name(JComponent component, String name) {
        component.setName(name);
    }

    private void fillFromModel() {
        updating = true;
        // Must precede refreshDealtCcys, which builds the dealt list from the selected pair.
        ccyPairBox.setSelectedItem(model.getCcyPair());
        refreshDealtCcys();
        dealtBox.setSelectedItem(model.getDealtCcy());
        sideBox.setSelectedItem(model.getSide());
        amountField.setText(model.getAmount());
        typeBox.setSelectedItem(model.getOrderType());
        priceField.setText(model.getPrice());
        stopField.setText(model.getStopPrice());
        algoParamsField.setText(model.getAlgoFixTag());
        tifBox.setSelectedItem(model.getTif());
        if (model.getExpireTime() != null) {
            expiryField.setText(new SimpleDateFormat(EXPIRY_FORMAT).format(model.getExpireTime()));
        }
        // A new ticket has no tenor in its model, so the tenor box keeps its first entry while the
        // value date comes from the opening date or spot.
        if (model.getTenorValueDate() != null) {
            tenorBox.setSelectedItem(model.getTenorValueDate().getTenor());
        }
        accountBox.setSelectedItem(model.getAccount());
        // Venues depend on the selected type and strategies on the selected venue, so both follow
        // the type selection above.
        refreshVenues();
        refreshStrategies();
        strategyBox.setSelectedItem(model.getStrategyName());
        updating = false;
        // Runs after updating is cleared, so its refreshRegVenue actually fills the regulatory
        // venue label.
        refreshValueDate();
    }

    private void layoutForm() {
        DefaultFormBuilder builder = new DefaultFormBuilder(new FormLayout("right:pref, 6dlu, 130dlu", ""));
        builder.setDefaultDialogBorder();
        builder.append("Currency pair", ccyPairBox);
        builder.append("Side", sideBox);
        builder.append("Dealt currency", dealtBox);
        builder.append("Amount", amountField);
        builder.append("Order type", typeBox);
        builder.append("Limit price", priceField);
        builder.append("Stop price", stopField);
        builder.append("Venue", venueBox);
        builder.append("Algo strategy", strategyBox);
        builder.append("Algo parameters", algoParamsField);
        builder.append("Time in force", tifBox);
        builder.append("Expiry (" + EXPIRY_FORMAT + ")", expiryField);
        builder.append("Tenor", tenorBox);
        builder.append("Value date", valueDateLabel);
        builder.append("Account", accountBox);
        builder.append("Regulatory venue", regVenueLabel);
        add(builder.getPanel(), BorderLayout.CENTER);

        statusLabel.setForeground(Color.RED);
        statusLabel.setBorder(BorderFactory.createEmptyBorder(0, 8, 0, 8));
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        CreationSource source = model.getSource();
        placeButton.setText(source == CreationSource.MODIFY_BUTTON ? "Modify Order"
                : model.isResidue() ? "Send Residue" : "Place Order");
        // Read-only tickets have no send button, and modify tickets offer no template, since their
        // algo fields are locked.
        placeButton.setVisible(!model.isReadOnly());
        templateButton.setVisible(!model.isReadOnly() && source != CreationSource.MODIFY_BUTTON);
        JButton closeButton = new JButton("Close");
        closeButton.setName("close");
        closeButton.addActionListener(e -> window.dispose());
        buttons.add(templateButton);
        buttons.add(placeButton);
        buttons.add(closeButton);
        JPanel south = new JPanel(new BorderLayout());
        south.add(statusLabel, BorderLayout.NORTH);
        south.add(buttons, BorderLayout.SOUTH);
        add(south, BorderLayout.SOUTH);
    }

    /** Enables the fields this kind of ticket may change and the order type uses. */
    private void enableFields() {
        boolean newOrder = model.getOrder() == null;
        boolean editable = !model.isReadOnly();
        boolean modify = model.getSource() == CreationSource.MODIFY_BUTTON;
        OrderType type = (OrderType) typeBox.getSelectedItem();
        // Pair, side, dealt currency, tenor and account can change only on a new order; residue
        // and modify tickets keep their row's values.
        for (JComponent c : new JComponent[] {ccyPairBox, sideBox, dealtBox, tenorBox, accountBox}) {
            c.setEnabled(newOrder);
        }
        typeBox.setEnabled(editable && !modify);
        venueBox.setEnabled(editable && !modify);
        amountField.setEnabled(editable);
        // Same type rules as the model's usesPrice and usesStopPrice, so a disabled field is never
        // sent.
        priceField.setEnabled(editable && (type == OrderType.LIMIT || type == OrderType.STOP_LIMIT));
        stopField.setEnabled(editable && (type == OrderType.STOP || type == OrderType.STOP_LIMIT));
        strategyBox.setEnabled(editable && !modify && type == OrderType.ALGO);
        algoParamsField.setEnabled(editable && !modify && type == OrderType.ALGO);
        // Depends only on the type being ALGO; visibility already hides the button for read-only
        // and modify tickets.
        templateButton.setEnabled(type == OrderType.ALGO);
        tifBox.setEnabled(editable);
        // Reads the TIF box, which is why the tifBox listener reruns this method on each TIF
        // change.
        expiryField.setEnabled(editable && tifBox.getSelectedItem() == Tif.GTD);
    }

    private void refreshDealtCcys() {
        String pair = (String) ccyPairBox.getSelectedItem();
        dealtBox.removeAllItems();
        // Expects three letters, a separator and three letters, e.g. EUR/USD gives EUR and USD;
        // shorter text leaves the list empty.
        if (pair != null && pair.length() >= 7) {
            dealtBox.addItem(pair.substring(0, 3));
            dealtBox.addItem(pair.substring(4, 7));
        }
    }

    /** The providers that take the order type for the deal type, blank first. */
    private void refreshVenues() {
        // Keeps the current venue across a rebuild; on the first fill the box is empty, so the
        // model's venue is used.
        String selected = venueBox.getSelectedItem() == null ? model.getVenue() : (String) venueBox.getSelectedItem();
        Collection<String> venues = new ArrayList<String>();
        venues.add("");
        // Without reference data or a type, the list holds only the blank venue; otherwise the
        // reference data supplies it for the type and the model's derived deal type.
        if (ReferenceData.getInstance().isReferenceDataReady() && typeBox.getSelectedItem() != null) {
            venues = ReferenceData.getInstance().getAvailableVenues((OrderType) typeBox.getSelectedItem(),
                    GuiDealType.getInstance(model.getDealType().name()));
        }
        // An existing row's venue is added even when no longer offered, so the ticket still shows
        // where the order was sent.
        if (model.getOrder() != null && selected != null && !venues.contains(selected)) {
            venues.add(selected);
        }
        venueBox.removeAllItems();
        for (String venue : venues) {
            venueBox.addItem(venue);
        }
        // A selection missing from the new list falls back to blank, which validate rejects for
        // new orders.
        venueBox.setSelectedItem(venues.contains(selected) ? selected : "");
    }

    private void refreshStrategies() {
        Object selected = strategyBox.getSelectedItem();
        strategyBox.removeAllItems();
        String venue = (String) venueBox.getSelectedItem();
        // Strategies are listed only for an ALGO type with a venue and ready reference data;
        // otherwise the box stays empty and applyToModel sets a null strategy.
        Collection<String> strategies = venue == null || !ReferenceData.getInstance().isReferenceDataReady() ? null
                : ReferenceData.getInstance().getAlgoStrategiesForProvider(venue);
        if (strategies != null && typeBox.getSelectedItem() == OrderType.ALGO) {
            for (String strategy : strategies) {
                strategyBox.addItem(strategy);
            }
            // Restores the previous strategy when it is among the new ones.
            strategyBox.setSelectedItem(selected);
        }
    }

    private void refreshValueDate() {
        // Shows the derived value date and deal type, then the regulatory venue, which depends on
        // both.
        valueDateLabel.setText(DataFormatter.getValueDateString(model.getValueDate().getTime()) + "  " + model.getDealType().getName());
        refreshRegVenue();
    }

    private void refreshRegVenue() {
        if (updating) {
            return;
        }
        // Only a new order re-picks its regulatory venue, after copying the chosen account into
        // the model; a row keeps the venue it came with.
        if (model.getOrder() == null) {
            model.setAccount((String) accountBox.getSelectedItem());
            model.updateLiqVenue();
        }
        regVenueLabel.setText(model.getLiqVenue().getName().isEmpty() ? "None" : model.getLiqVenue().getName());
    }

    private void onCcyPairChanged() {
        if (updating) {
            return;
        }
        // The dealt list is rebuilt with updating set; the model then gets the new pair and the
        // dealt box's selection, the base currency added first.
        updating = true;
        refreshDealtCcys();
        updating = false;
        model.setCcyPair((String) ccyPairBox.getSelectedItem());
        model.setDealtCcy((String) dealtBox.getSelectedItem());
        // The old pair's price is cleared, which also clears the field through PRICE_CHANGED.
        model.setPrice("");
        // A new pair has its own spot date, so the value date is recomputed from the current
        // tenor.
        onTenorChanged();
    }

    private void onTypeChanged() {
        if (updating) {
            return;
        }
        model.setOrderType((OrderType) typeBox.getSelectedItem());
        refreshVenues();
        refreshStrategies();
        enableFields();
    }

    private void onTenorChanged() {
        // Rows keep their value date; tenor changes apply only to new orders.
        if (updating || model.getOrder() != null) {
            return;
        }
        model.setTenorValueDate(TenorValueDate.valueOf(model.getCcyPair(), (String) tenorBox.getSelectedItem()));
        refreshVenues();
        refreshValueDate();
    }

    @Override
    public void onOrderEntryTicketChanged(EventType eventType) {
        // The field is rewritten only when it differs, so applyToModel's own setPrice from the
        // field text leaves the text alone.
        if (eventType == EventType.PRICE_CHANGED && !priceField.getText().equals(model.getPrice())) {
            priceField.setText(model.getPrice());
        }
    }

    /** Puts the form's values into the model. */
    private String applyToModel() {
        // Copies every field, even for modify tickets; disabled boxes still hold the row's values,
        // so nothing changes for them.
        model.setSide((String) sideBox.getSelectedItem());
        model.setDealtCcy((String) dealtBox.getSelectedItem());
        model.setAmount(amountField.getText().trim());
        model.setPrice(priceField.getText().trim());
        model.setStopPrice(stopField.getText().trim());
        model.setVenue((String) venueBox.getSelectedItem());
        model.setStrategyName((String) strategyBox.getSelectedItem());
        model.setAlgoFixTag(algoParamsField.getText().trim());
        model.setTif((Tif) tifBox.getSelectedItem());
        // Parsed only for GTD; a parse failure returns the same message validate uses for a bad
        // expiry and keeps the previous expiry.
        if (model.getTif() == Tif.GTD) {
            try {
                model.setExpireTime(new SimpleDateFormat(EXPIRY_FORMAT).parse(expiryField.getText().trim()));
            } catch (ParseException e) {
                return UIUtils.getMessage("0060");
            }
        }
        return null;
    }

    private void placeOrder() {
        // Form, validation and send errors all go to the status label and keep the window open;
        // only a successful send notifies the ticket listener and closes the window.
        String problem = applyToModel();
        if (problem == null) {
            problem = model.placeOrder(adapter);
        }
        if (problem != null) {
            statusLabel.setText(problem);
            return;
        }
        if (window.getTicketListener() != null) {
            window.getTicketListener().onPlaceOrder(model);
        }
        window.dispose();
    }

    /** Saves the algo order's provider, strategy and parameters as a named template. */
    private void saveTemplate() {
        // Copies the form first, so the template takes the venue, strategy and parameters now
        // shown; a cancelled or blank name saves nothing.
        applyToModel();
        String name = JOptionPane.showInputDialog(this, "Template name", "Save Algo Template", JOptionPane.PLAIN_MESSAGE);
        if (name == null || name.trim().isEmpty()) {
            return;
        }
        AlgoTemplates.getInstense().saveAlgoTemplate(new AlgoTemplates.AlgoTemplate(name.trim(), model.getVenue(),
                model.getStrategyName(), model.getAlgoFixTag()));
    }

    /** Puts the text cursor in the amount field, where the user starts. */
    public void placeMouseCursor() {
        // Makes Enter press the send button, only when it is visible and the panel already has a
        // root pane.
        if (getRootPane() != null && placeButton.isVisible()) {
            getRootPane().setDefaultButton(placeButton);
        }
        amountField.requestFocusInWindow();
        amountField.selectAll();
    }

}
