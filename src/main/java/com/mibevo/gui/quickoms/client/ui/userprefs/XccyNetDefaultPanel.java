/*
 * Builds a preferences panel where the user picks which view the Xccy Net screen opens with, and
 * saves that choice as one string such as "Currency Pair Summary/Base" or "Account Summary/EUR".
 * The constructor subscribes to preference-change events, lays out the controls, then loads the
 * saved value. importBoundData turns the stored string into radio and combo selections and keeps
 * it as a baseline. exportBoundData turns the current selection back into a string, which
 * isModified compares with that baseline. Listeners on the radio buttons and combo boxes enable
 * only the sub-options of the chosen view and report edits to the change handler with true, while
 * setDefault and preferencesChanged reload the saved value and report false.
 */
package com.mibevo.gui.quickoms.client.ui.userprefs;

import com.mibevo.gui.quickoms.client.functional.PreferencesChangeEvent;
import com.mibevo.gui.quickoms.client.functional.PreferencesChangeListener;
import com.mibevo.gui.quickoms.client.functional.ReferenceDataChangeListener;
import com.mibevo.gui.quickoms.client.functional.RequestProcessor;
import com.mibevo.gui.quickoms.client.ui.orderblotter.table.TableConst;
import com.mibevo.gui.quickoms.client.ui.userprefs.components.PrefsLabel;
import com.mibevo.gui.quickoms.client.ui.userprefs.components.PrefsRadioButton;
import com.mibevo.gui.quickoms.client.ui.xccynetting.XccyNetUtils;
import com.mibevo.gui.quickoms.data.RefPrefDataUtils;
import com.mibevo.gui.shared.trading.api.quicktrade.facade.OmsStaticReferenceData;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * This panel provides set of GUI controls that will allow user set a default
 * view for Xccy Net panel.
 */
public class XccyNetDefaultPanel extends AbstractUserPrefsPanel implements PreferencesChangeListener, ReferenceDataChangeListener {

    /**
     * The titles are HTML so the JLabel renders them bold; this one heads the list of view radio
     * buttons.
     */
    private static final String TITLE_SELECT_DEFAULT = "<html><p><b>Select a default view:</b></p></html";
    private static final String TITLE_XCCY = "<html><p><b>CT RFQ or CT FIX Preferences</b></p></html";

    /**
     * The five view buttons share grDefault, so only one view is selected at a time. Their texts
     * are also the view names written to and parsed from the stored preference, so renaming a
     * label changes the saved format.
     */
    private JRadioButton rbActualOrderDetail = null;
    private JRadioButton rbCurPairSummary = null;
    private JRadioButton rbCurSummary = null;
    private JRadioButton rbAccSummary = null;
    private JRadioButton dealtSummary;
    /**
     * Base and Term form their own group and are enabled only while Currency Pair Summary is
     * selected; the selected one's text becomes the part after the slash.
     */
    private JRadioButton rbBase = null;
    private JRadioButton rbTerm = null;

    private ButtonGroup grDefault = null;
    private ButtonGroup grBaseTerm = null;

    private JLabel lbDefault = null;
    private JLabel lbHeading = null;
    private JLabel lbAmountsIn = null;
    private JLabel lbDefLocCurCcySum = null;
    private JLabel lbDefLocCurAccSum = null;
    /**
     * These are the local currency choices for Currency Summary and Account Summary. Each is
     * enabled only while its view is selected, and its selected item becomes the part after the
     * slash.
     */
    private JComboBox cbLocCurCcySum = null;
    private JComboBox cbLocCurAccSum = null;

    /**
     * Receives onPrefsChanged(true) for user edits and onPrefsChanged(false) after the saved value
     * is reloaded.
     */
    private IChangerHandler changeHandler = null;
    /**
     * Holds the raw stored string from the last importBoundData call, which is the baseline
     * isModified compares against.
     */
    private String initDefaultXccyNetValue = null;


    /**
     * init must run before importBoundData, because the import selects buttons and combo items
     * that init creates.
     */
    public XccyNetDefaultPanel(IChangerHandler changeHandler) {
        // register to receive preferences changed events 
        RequestProcessor.getInstance().addPreferencesChangeListener(this);

        // Assigned before the import, because setSelectedItem during the import can fire the combo
        // item listener, which calls changeHandler.
        this.changeHandler = changeHandler;
        init();
        importBoundData();
    }
    

    /**
     * Creates every control and leaves all sub-options disabled, since no view is selected yet. It
     * then selects Base in its group and arranges everything in a single-column grid.
     */
    public void init() {

        lbHeading = new JLabel(TITLE_XCCY);
        lbHeading.setFont(new Font("Dialog", Font.BOLD, 11));

        lbDefault = new JLabel(TITLE_SELECT_DEFAULT);
        lbDefault.setFont(new Font("Dialog", Font.BOLD, 11));

        rbActualOrderDetail = new PrefsRadioButton("Actual Order Detail");
        rbCurPairSummary = new PrefsRadioButton("Currency Pair Summary");
        rbCurSummary = new PrefsRadioButton("Currency Summary");
        rbAccSummary = new PrefsRadioButton("Account Summary");
        dealtSummary = new PrefsRadioButton("Dealt Summary");

        rbActualOrderDetail.addActionListener(new RadioButtonActionListener());
        rbCurPairSummary.addActionListener(new RadioButtonActionListener());
        rbCurSummary.addActionListener(new RadioButtonActionListener());
        rbAccSummary.addActionListener(new RadioButtonActionListener());
        dealtSummary.addActionListener(new RadioButtonActionListener());

        rbBase = new PrefsRadioButton("Base");
        // No view is selected at this point, so isSelected is false and Base and Term start
        // disabled until importBoundData or a click enables them.
        rbBase.setEnabled(rbCurPairSummary.isSelected());
        rbTerm = new PrefsRadioButton("Term");
        rbTerm.setEnabled(rbCurPairSummary.isSelected());

        // Base and Term share the radio listener; their texts match none of its branches, so a
        // click on them only reports a change.
        rbBase.addActionListener(new RadioButtonActionListener());
        rbTerm.addActionListener(new RadioButtonActionListener());

        lbAmountsIn = new PrefsLabel("Amounts in:");
        lbAmountsIn.setForeground(TableConst.TABLE_FOREGROUND);
        lbDefLocCurCcySum = new PrefsLabel("Default Local Currency:");
        lbDefLocCurCcySum.setForeground(TableConst.TABLE_FOREGROUND);
        lbDefLocCurAccSum = new PrefsLabel("Default Local Currency:");
        lbDefLocCurAccSum.setForeground(TableConst.TABLE_FOREGROUND);
        // initComboBox reads rbCurSummary, so these calls must stay after the radio buttons are
        // created; both boxes therefore start disabled.
        cbLocCurCcySum = initComboBox();
        cbLocCurAccSum = initComboBox();

        grDefault = new ButtonGroup();
        grDefault.add(rbActualOrderDetail);
        grDefault.add(rbCurPairSummary);
        grDefault.add(rbCurSummary);
        grDefault.add(rbAccSummary);
        grDefault.add(dealtSummary);

        grBaseTerm = new ButtonGroup();
        grBaseTerm.add(rbBase);
        grBaseTerm.add(rbTerm);
        // Base is preselected so grBaseTerm has a selection from the start, before any saved
        // Currency Pair Summary value picks one.
        grBaseTerm.setSelected(rbBase.getModel(), true);

        rbActualOrderDetail.setOpaque(false);
        rbCurPairSummary.setOpaque(false);
        rbCurSummary.setOpaque(false);
        rbAccSummary.setOpaque(false);
        dealtSummary.setOpaque(false);
        rbBase.setOpaque(false);
        rbTerm.setOpaque(false);
        cbLocCurCcySum.setOpaque(false);
        cbLocCurAccSum.setOpaque(false);

        setLayout(new GridBagLayout());
        setOpaque(false);

        // Rows 0 to 9 of the inner panel hold, in order: the heading, the prompt, Actual Order
        // Detail, Currency Pair Summary, its Base/Term row, Currency Summary, its currency row,
        // Account Summary, its currency row, and Dealt Summary. Sub-option rows get a larger left
        // inset so they appear indented under their view.
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setOpaque(false);
        panel.add(lbHeading, new GridBagConstraints(0, 0, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(10, 5, 0, 0), 0, 0));
        panel.add(lbDefault, new GridBagConstraints(0, 1, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(10, 5, 0, 0), 0, 0));
        panel.add(rbActualOrderDetail, new GridBagConstraints(0, 2, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(13, 15, 0, 0), 0, 0));
        panel.add(rbCurPairSummary, new GridBagConstraints(0, 3, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(8, 15, 0, 0), 0, 0));

        // Each sub-option row is a nested panel, so its label and controls sit side by side within
        // one row of the inner grid.
        JPanel pnBaseTerm = new JPanel(new GridBagLayout());
        pnBaseTerm.setOpaque(false);
        pnBaseTerm.add(lbAmountsIn, new GridBagConstraints(1, 0, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, 30, 0, 0), 0, 0));
        pnBaseTerm.add(rbBase, new GridBagConstraints(2, 0, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, 7, 0, 0), 0, 0));
        pnBaseTerm.add(rbTerm, new GridBagConstraints(3, 0, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, 7, 0, 0), 0, 0));
        panel.add(pnBaseTerm, new GridBagConstraints(0, 4, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(8, 30, 0, 0), 0, 0));

        panel.add(rbCurSummary, new GridBagConstraints(0, 5, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(8, 15, 0, 0), 0, 0));

        JPanel pnLocSum = new JPanel(new GridBagLayout());
        pnLocSum.setOpaque(false);
        pnLocSum.add(lbDefLocCurCcySum, new GridBagConstraints(1, 0, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, 30, 0, 0), 0, 0));
        pnLocSum.add(cbLocCurCcySum, new GridBagConstraints(2, 0, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, 8, 0, 0), 0, 0));

        panel.add(pnLocSum, new GridBagConstraints(0, 6, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(8, 30, 0, 0), 0, 0));

        JPanel pnLocAccSum = new JPanel(new GridBagLayout());
        pnLocAccSum.setOpaque(false);
        pnLocAccSum.add(lbDefLocCurAccSum, new GridBagConstraints(1, 0, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, 30, 0, 0), 0, 0));
        pnLocAccSum.add(cbLocCurAccSum, new GridBagConstraints(2, 0, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, 8, 0, 0), 0, 0));


        panel.add(rbAccSummary, new GridBagConstraints(0, 7, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(8, 15, 0, 0), 0, 0));
        panel.add(pnLocAccSum, new GridBagConstraints(0, 8, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(8, 30, 0, 0), 0, 0));

        panel.add(dealtSummary, new GridBagConstraints(0, 9, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(8, 15, 0, 0), 0, 0));

        // NORTHWEST with fill NONE keeps the inner panel at its preferred size in the top-left
        // corner, however large this panel becomes.
        add(panel, new GridBagConstraints(0, 0, 1, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                new Insets(0, 0, 0, 0), 0, 0));
    }

    /**
     * This implementation allows to set value to saved state of this panel
     * during setting default value in preferences.
     */
    public void setDefault() {
        // Returns without effect if called before init has built the buttons and groups.
        if (rbActualOrderDetail == null || rbCurPairSummary == null ||
            rbCurSummary == null || rbAccSummary == null || dealtSummary == null ||
            grDefault == null || grBaseTerm == null) {
            return;
        }
        // Actual Order Detail and Base are set first as fallbacks; importBoundData then replaces
        // them with the saved value where one applies.
        grDefault.setSelected(rbActualOrderDetail.getModel(), true);
        grBaseTerm.setSelected(rbBase.getModel(), true);
        importBoundData();
        // Enabled states are recomputed here because importBoundData adjusts only those of the
        // branch it takes. After an Actual Order Detail or Dealt Summary import, sub-options still
        // enabled from an earlier selection are turned off here.
        rbBase.setEnabled(rbCurPairSummary.isSelected());
        rbTerm.setEnabled(rbCurPairSummary.isSelected());
        cbLocCurCcySum.setEnabled(rbCurSummary.isSelected());
        cbLocCurAccSum.setEnabled(rbAccSummary.isSelected());
        // Any item events raised by setSelectedItem during the import have already called
        // onPrefsChanged(true), so this later false call is the last one the handler sees.
        changeHandler.onPrefsChanged(false);
    }

    /**
     * Enables or disables the view choices; the sub-options follow the
     * selected view.
     * @param b true to enable the view choices
     */
    public void setEnabled(boolean b) {
        // The five view buttons follow b directly.
        if (rbActualOrderDetail != null) {
            rbActualOrderDetail.setEnabled(b);
        }
        if (rbCurPairSummary != null) {
            rbCurPairSummary.setEnabled(b);
        }
        if (rbCurSummary != null) {
            rbCurSummary.setEnabled(b);
        }
        if (rbAccSummary != null) {
            rbAccSummary.setEnabled(b);
        }
        if (dealtSummary != null) {
            dealtSummary.setEnabled(b);
        }
        // Sub-options follow the selected view rather than b, so even with b true, Base and Term
        // stay off unless Currency Pair Summary is chosen.
        if (rbBase != null) {
            rbBase.setEnabled(rbCurPairSummary.isSelected());
        }
        if (rbTerm != null) {
            rbTerm.setEnabled(rbCurPairSummary.isSelected());
        }
        if (cbLocCurCcySum != null) {
            cbLocCurCcySum.setEnabled(rbCurSummary.isSelected());
        }

    }

    /**
     * Check if some changes was done from saved state to this panel.
     * @return true if state of panel was changed
     */
    public boolean isModified() {
        // Only the first element is compared, since exportBoundData produces one string per
        // selection. For example, a saved "Currency Summary/USD" with EUR now chosen exports
        // "Currency Summary/EUR", so this returns true.
        String[] data = exportBoundData();

        return !(initDefaultXccyNetValue.equals(data[0]));
    }

    /**
     * Return data from this panel. This data need for saved preferences during
     * changed event.
     * @return the selected default view
     */
    public String[] exportBoundData() {
        // Builds the stored string from the selected view's text, adding "/" and the sub-option
        // for views that have one. For example, Currency Pair Summary with Term gives "Currency
        // Pair Summary/Term".
        ArrayList list = new ArrayList();
        JRadioButton rb = getSelection(grDefault);
        if (rb.getText().equals("Actual Order Detail")) {
            list.add("Actual Order Detail");
        } else if (rb.getText().equals("Currency Pair Summary")) {
            JRadioButton rbBaseTerm = getSelection(grBaseTerm);
            list.add("Currency Pair Summary/" + (rbBaseTerm.getText().equals("Base") ? "Base" : "Term"));
        } else if (rb.getText().equals("Currency Summary")) {
            list.add("Currency Summary/" + cbLocCurCcySum.getSelectedItem().toString());
        } else if (rb.getText().equals("Account Summary")) {
            // The combo's selected item is appended as text, so Account Summary with EUR yields
            // "Account Summary/EUR".
            list.add("Account Summary/" + cbLocCurAccSum.getSelectedItem().toString());
        } else if (rb.getText().equals("Dealt Summary")) {
            list.add("Dealt Summary");
        }
        // The list holds one entry when the selection matches one of the five view texts, giving
        // an array of length one.
        String[] data = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            data[i] = new String(list.get(i).toString());
        }
        return data;
    }

    /**
     * Set to GUI state saved in framework
     */
    public void importBoundData() {

        // A null map is replaced by an empty one, so the lookup below falls back to its "Actual
        // Order Detail" default.
        Map guiUserPreferencesMap = RefPrefDataUtils.getUserPreferences();

        // Set defaults if no user prefs.
        if (guiUserPreferencesMap == null) {
            guiUserPreferencesMap = new HashMap();
        }

        // Import Default Xccy Net
        String defaultView = (String) RefPrefDataUtils.getDefaultPreference(
                guiUserPreferencesMap, "setup.defaults.xccyNetView",
                "Actual Order Detail");

        // The baseline is recorded before parsing. A stored value such as an unrecognised view
        // name therefore differs from the "Actual Order Detail" that exportBoundData later
        // produces, and isModified reports true.
        initDefaultXccyNetValue = defaultView;

        ButtonModel model = null;
        // A blank stored value selects Actual Order Detail.
        if (defaultView == null || defaultView.trim().length() == 0) {
            model = rbActualOrderDetail.getModel();
            grDefault.setSelected(model, true);
        } else {

            Vector defaultViews = XccyNetUtils.getDefaultXccyNetViews();
            // The value is split on "/" into the view name and an optional sub-option. "Currency
            // Summary/EUR" gives view "Currency Summary" and viewType "EUR"; with no slash,
            // viewType stays empty.
            String[] views = defaultView.split("/");
            String view = "";
            String viewType = "";
            view = views[0];
            if (views.length > 1) {
                viewType = views[1];
            }
            // Names not in XccyNetUtils's list of default views fall through to Actual Order
            // Detail in the else branch.
            if (defaultViews.contains(view)) {

                if (view.equals("Actual Order Detail")) {
                    model = rbActualOrderDetail.getModel();
                    grDefault.setSelected(model, true);
                } else if (view.equals("Currency Pair Summary")) {
                    model = rbCurPairSummary.getModel();
                    grDefault.setSelected(model, true);
                    // Any viewType other than "Base", including an empty one, selects Term.
                    ButtonModel bm = viewType.equals("Base") ? rbBase.getModel() : rbTerm.getModel();
                    grBaseTerm.setSelected(bm, true);
                    rbBase.setEnabled(rbCurPairSummary.isSelected());
                    rbTerm.setEnabled(rbCurPairSummary.isSelected());
                } else if (view.equals("Currency Summary")) {
                    model = rbCurSummary.getModel();
                    grDefault.setSelected(model, true);
                    Vector locCurrencies = XccyNetUtils.getXccyNetLocalCurrencies();
                    // A currency not in the local currency list falls back to "USD". If this
                    // changes the combo's selection, its item listener reports a change to the
                    // handler.
                    cbLocCurCcySum.setSelectedItem(locCurrencies.contains(viewType) ? viewType : "USD");
                    // isSelected is true right after setSelected, so this enables the combo.
                    cbLocCurCcySum.setEnabled(rbCurSummary.isSelected());
                } else if (view.equals("Account Summary")) {
                    model = rbAccSummary.getModel();
                    grDefault.setSelected(model, true);
                    Vector locCurrencies = XccyNetUtils.getXccyNetLocalCurrencies();
                    cbLocCurAccSum.setSelectedItem(locCurrencies.contains(viewType) ? viewType : "USD");
                    cbLocCurAccSum.setEnabled(rbAccSummary.isSelected());
                } else if (view.equals("Dealt Summary")) {
                    model = dealtSummary.getModel();
                    grDefault.setSelected(model, true);
                }
            } else {
                model = rbActualOrderDetail.getModel();
                grDefault.setSelected(model, true);
            }
        }
    }

    /**
     * Handles clicks on all seven radio buttons. Each view branch enables Base and Term only while
     * Currency Pair Summary is selected, and each currency combo only while its own view is
     * selected. ActionEvents come from user clicks, not from ButtonGroup.setSelected, so the
     * imports above do not reach this listener.
     */
    private class RadioButtonActionListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            if (e.getSource() instanceof JRadioButton) {
                JRadioButton source = (JRadioButton) e.getSource();
                if (source.getText().equals("Actual Order Detail")) {
                    rbBase.setEnabled(rbCurPairSummary.isSelected());
                    rbTerm.setEnabled(rbCurPairSummary.isSelected());
                    cbLocCurCcySum.setEnabled(rbCurSummary.isSelected());
                    cbLocCurAccSum.setEnabled(rbAccSummary.isSelected());
                } else if (source.getText().equals("Currency Pair Summary")) {
                    rbBase.setEnabled(source.isSelected());
                    rbTerm.setEnabled(source.isSelected());
                    cbLocCurCcySum.setEnabled(rbCurSummary.isSelected());
                    cbLocCurAccSum.setEnabled(rbAccSummary.isSelected());
                } else if (source.getText().equals("Currency Summary")) {
                    rbBase.setEnabled(rbCurPairSummary.isSelected());
                    rbTerm.setEnabled(rbCurPairSummary.isSelected());
                    cbLocCurCcySum.setEnabled(source.isSelected());
                    cbLocCurAccSum.setEnabled(rbAccSummary.isSelected());
                } else if (source.getText().equals("Account Summary")) {
                    rbBase.setEnabled(rbCurPairSummary.isSelected());
                    rbTerm.setEnabled(rbCurPairSummary.isSelected());
                    cbLocCurCcySum.setEnabled(rbCurSummary.isSelected());
                    cbLocCurAccSum.setEnabled(source.isSelected());
                } else if (source.getText().equals("Dealt Summary")) {
                    rbBase.setEnabled(rbCurPairSummary.isSelected());
                    rbTerm.setEnabled(rbCurPairSummary.isSelected());
                    cbLocCurCcySum.setEnabled(rbCurSummary.isSelected());
                    cbLocCurAccSum.setEnabled(rbAccSummary.isSelected());
                }
                // Runs for every radio click, including Base and Term, whose texts match no branch
                // above.
                changeHandler.onPrefsChanged(true);
            }
        }
    }

    /**
     * Items come from XccyNetUtils's local currency list. rbCurSummary must already exist, because
     * its state sets the initial enabled flag, which is false during init.
     */
    private JComboBox initComboBox() {
        Vector v = XccyNetUtils.getXccyNetLocalCurrencies();
        JComboBox comboBox = new JComboBox(v);
        comboBox.setPreferredSize(new Dimension(65, 25));
        comboBox.setEnabled(rbCurSummary.isSelected());
        comboBox.addItemListener(new LocalCurencyItemSateListener());
        return comboBox;
    }

    /**
     * Every item event reports an edit, and a single selection change delivers both a DESELECTED
     * and a SELECTED event, so the handler can be called twice per change.
     */
    private class LocalCurencyItemSateListener implements ItemListener {
        public void itemStateChanged(ItemEvent e) {
            changeHandler.onPrefsChanged(true);
        }
    }

    /**
     * Finds the button whose model is the group's selected model, compared by identity; returns
     * null when nothing in the group is selected.
     */
    private static JRadioButton getSelection(ButtonGroup group) {
        for (Enumeration e = group.getElements(); e.hasMoreElements(); ) {
            JRadioButton b = (JRadioButton) e.nextElement();
            if (b.getModel() == group.getSelection()) {
                return (b);
            }
        }
        return null;
    }

    /**
     * The empty body leaves the panel unchanged when reference data is updated.
     */
    public void onReferenceDataChanged(OmsStaticReferenceData omsStaticReferenceData) {
    }

    /**
     * Reloads the saved value into the controls and reports the panel as unmodified; setDefault
     * has already made the same false call just before this one.
     */
    public void preferencesChanged(PreferencesChangeEvent e) {
        setDefault();
        changeHandler.onPrefsChanged(false);
    }

}
