/*
 * A modal dialog that shows the cross-currency netting default page with Default, Save and Cancel
 * buttons, and stores the page's value on the server. The page is given this dialog as its change
 * handler. Save sends the first exported value through one facade shared by every dialog, then
 * closes without waiting for the answer, which is handled later on the Swing event thread.
 */
package com.mibevo.gui.quickoms.client.ui.userprefs;

import com.mibevo.core.applications.reference.BaseRefDataManagerFacade;
import com.mibevo.core.applications.reference.UserPreferencesManagerFacade;
import com.mibevo.gui.container.AltairDesktop;
import com.mibevo.gui.quickoms.client.functional.RequestProcessor;
import com.mibevo.gui.trading.api.quicktrade.QtRefPrefDataUtils;
import com.mibevo.port.OrderPortConnector;
import com.mibevo.port.OrderPortConnectorMessageSender;
import com.mibevo.port.OrderPortConnectorMessageSource;
import com.mibevo.port.OrderPortHelper;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * The quick-OMS preferences: the CT RFQ / CT FIX default view page, stored on the server as the
 * user's preference setup.defaults.xccyNetView.
 */
public class UserPrefsDialog extends JDialog implements IChangerHandler {

    public static final String XCCY_NET_VIEW = "setup.defaults.xccyNetView";

    /**
     * Created on first use by facade() and kept for every later dialog.
     */
    private static UserPreferencesManagerFacade facade;

    private final XccyNetDefaultPanel page;
    private final JButton save = new JButton("Save");

    public UserPrefsDialog() {
        super(AltairDesktop.getFrame(), "Quick OMS Preferences", true);
        page = new XccyNetDefaultPanel(this);
        JButton defaults = new JButton("Default");
        JButton cancel = new JButton("Cancel");
        // Save starts disabled and is switched only by onPrefsChanged.
        save.setEnabled(false);
        save.addActionListener(e -> save());
        defaults.addActionListener(e -> page.setDefault());
        cancel.addActionListener(e -> dispose());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(defaults);
        buttons.add(save);
        buttons.add(cancel);
        getContentPane().add(page, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        pack();
        setLocationRelativeTo(AltairDesktop.getFrame());
    }

    @Override
    public void onPrefsChanged(boolean userChange) {
        // The flag is not read: Save follows isModified alone, so it turns off again whenever the
        // page reports no change.
        save.setEnabled(page.isModified());
    }

    /**
     * Synchronized so that two first calls cannot build two facades; the connector is read only on
     * that first call.
     */
    private static synchronized UserPreferencesManagerFacade facade() {
        if (facade == null) {
            OrderPortConnector connector = OrderPortHelper.getOrderPortConnector();
            facade = new UserPreferencesManagerFacade(new OrderPortConnectorMessageSender(connector),
                    new OrderPortConnectorMessageSource(connector), connector::getName);
        }
        return facade;
    }

    private void save() {
        // Only the first exported value is stored, under the user name of the super-user entity.
        facade().setUserPreference(QtRefPrefDataUtils.getUserName(QtRefPrefDataUtils.getSuperUserEntity()), XCCY_NET_VIEW,
                page.exportBoundData()[0], new BaseRefDataManagerFacade.CompletionListener() {
                    @Override
                    public void onSuccess(String requestId) {
                        // Both callbacks pass their work to the Swing event thread with
                        // invokeLater before touching Swing or firing the preferences change.
                        SwingUtilities.invokeLater(() -> RequestProcessor.getInstance().firePreferencesChanged());
                    }

                    @Override
                    public void onFailure(String requestId) {
                        SwingUtilities.invokeLater(() -> JOptionPane.showMessageDialog(AltairDesktop.getFrame(),
                                "The preferences could not be saved.", "Quick OMS Preferences",
                                JOptionPane.ERROR_MESSAGE));
                    }
                });
        // Runs as soon as the request is sent, so a failure message appears after the dialog has
        // already gone.
        dispose();
    }
}
