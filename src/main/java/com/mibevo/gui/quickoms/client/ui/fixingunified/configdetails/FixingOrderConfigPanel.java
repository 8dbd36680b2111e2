/*
 * A modal picker of provider, fixing type and time, fed by a FixingConfigurationManager's menu
 * tree. Calls must run createInstance, then init, then showDialog. Each combo's action listener
 * refills the next combo, so selecting a provider cascades into its types and then their times.
 * Each button stores its name in clicked and disposes the dialog. showDialog then returns the
 * chosen details or null, and the is...Clicked methods report which button closed it.
 */
package com.mibevo.gui.quickoms.client.ui.fixingunified.configdetails;

import com.mibevo.gui.data.EODType;
import com.mibevo.gui.quickoms.data.BlotterOrder;
import com.mibevo.gui.shared.trading.api.quicktrade.facade.GuiBlotterFixingOrderDetails;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.util.Map;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The fixing configuration of orders or of a CT FIX batch: the user picks a provider, one of its
 * fixing types and a time, then saves the fixing or sends the orders to be fixed.
 */
public class FixingOrderConfigPanel extends JPanel {

    private final Frame frame;
    private final JComboBox<String> providers = new JComboBox<String>();
    private final JComboBox<String> types = new JComboBox<String>();
    private final JComboBox<FixingTime> times = new JComboBox<FixingTime>();
    /**
     * Set by init. showTypes and showTimes read it, so init must run before any selection is made.
     */
    private Map<String, Map<String, Set<FixingTime>>> menuTree;
    private JDialog dialog;
    /**
     * Starts as "Cancel", so closing the window with its frame button counts as a cancel.
     */
    private String clicked = "Cancel";

    private FixingOrderConfigPanel(Frame frame, String entity, EODType eodType) {
        super(new BorderLayout());
        this.frame = frame;
        providers.setName("fixingProvider");
        types.setName("fixingType");
        times.setName("fixingTime");
        providers.addActionListener(e -> showTypes());
        types.addActionListener(e -> showTimes());
        JPanel fields = new JPanel(new GridLayout(0, 2, 5, 5));
        fields.add(new JLabel(" Entity"));
        fields.add(new JLabel(entity + (eodType == EODType.NZD ? " (NZD day)" : "")));
        fields.add(new JLabel(" Fixing provider"));
        fields.add(providers);
        fields.add(new JLabel(" Fixing type"));
        fields.add(types);
        fields.add(new JLabel(" Fixing time"));
        fields.add(times);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        for (String name : new String[] {"Save", "Send", "Cancel"}) {
            JButton button = new JButton(name);
            button.addActionListener(e -> {
                // The name is stored before dispose. The dialog is modal, so showDialog resumes
                // after dispose and reads it.
                clicked = name;
                dialog.dispose();
            });
            buttons.add(button);
        }
        add(fields, BorderLayout.CENTER);
        add(buttons, BorderLayout.SOUTH);
    }

    public static FixingOrderConfigPanel createInstance(Frame frame, String entity, EODType eodType) {
        return new FixingOrderConfigPanel(frame, entity, eodType);
    }

    /** Offers the providers to enable with their fixings, the order's fixing (if configured) first. */
    public void init(FixingConfigurationManager fixingConfigurationManager, Set<String> providersToEnable, BlotterOrder order) {
        // Assigned before the loop, because adding the first provider selects it and that
        // selection runs showTypes, which reads menuTree.
        menuTree = fixingConfigurationManager.getFixingProviderMenuTree();
        for (String provider : menuTree.keySet()) {
            if (providersToEnable.contains(provider)) {
                providers.addItem(provider);
            }
        }
        GuiBlotterFixingOrderDetails configured = order.getFixingOrderDetails();
        if (configured != null) {
            // The order matters: selecting the provider refills the types, and selecting the type
            // refills the times, so each later selection finds its items. FixingTime compares by
            // "time zone" text, so a new instance matches the listed one.
            providers.setSelectedItem(configured.getFixingProvider());
            types.setSelectedItem(configured.getFixingType());
            times.setSelectedItem(new FixingTime(configured.getFixingTime(), configured.getFixingTimeZone()));
        }
    }

    private void showTypes() {
        types.removeAllItems();
        Object provider = providers.getSelectedItem();
        // With no provider selected an empty set is used, leaving types empty. Clearing types also
        // triggers showTimes with no type, which empties times.
        for (String type : provider == null ? new java.util.TreeSet<String>() : menuTree.get(provider).keySet()) {
            types.addItem(type);
        }
    }

    private void showTimes() {
        times.removeAllItems();
        Object type = types.getSelectedItem();
        if (type != null) {
            // The provider is read again from its combo, so times always belong to the visible
            // provider and type.
            menuTree.get(providers.getSelectedItem()).get(type).forEach(times::addItem);
        }
    }

    /** Shows the dialog until a button closes it; @return the fixing chosen, or null when cancelled */
    public GuiBlotterFixingOrderDetails showDialog(String title) {
        dialog = new JDialog(frame, title, true);
        dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        dialog.getContentPane().add(this);
        dialog.pack();
        dialog.setLocationRelativeTo(frame);
        // Blocks here until a button or the window frame disposes the modal dialog.
        dialog.setVisible(true);
        FixingTime time = (FixingTime) times.getSelectedItem();
        // A missing time, for example when the provider lists no fixings, is treated as a cancel.
        // clicked is reset so isCancelButtonClicked agrees with the null result.
        if (isCancelButtonClicked() || time == null) {
            clicked = "Cancel";
            return null;
        }
        return new GuiBlotterFixingOrderDetails((String) providers.getSelectedItem(), (String) types.getSelectedItem(), time.getTime(),
                time.getTimeZone());
    }

    public boolean isSaveButtonClicked() {
        return "Save".equals(clicked);
    }

    public boolean isSendButtonClicked() {
        return "Send".equals(clicked);
    }

    public boolean isCancelButtonClicked() {
        return "Cancel".equals(clicked);
    }
}
