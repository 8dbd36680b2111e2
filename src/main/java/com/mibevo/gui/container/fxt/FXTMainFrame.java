package com.mibevo.gui.container.fxt;

import com.mibevo.gui.container.ApplicationPlugin;
import com.mibevo.gui.container.MibevoMainFrame;
import com.dortevan.adt.mta.sso.ILoginProfile;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

/**
 * The main window when the user signs in through single sign-on instead of the login window.
 */
public class FXTMainFrame extends MibevoMainFrame {

    private static final long serialVersionUID = 1L;
    private static final Logger logger = Logger.getLogger(FXTMainFrame.class);

    private AAASession session;

    /**
     * Signs the configured user in through single sign-on, then logs the user in through the
     * trading connection with the token the sign-on session gives for it; a refusal is shown and
     * ends the program.
     */
    @Override
    protected void login() {
        ILoginProfile profile = FXTAccessProtocolFactory.getInstance().create().login();
        session = new AAASession(profile.getUserName(), profile);
        credentials[0] = profile.getUserName();
        logger.info("Signed in through single sign-on as " + credentials[0]);
        credentials[1] = FXTApplicationServiceSessionHelper.getFXTServicePassword(FXTServiceType.FXT_TRADING);
        String refusal = loginToServer();
        if (refusal != null) {
            JOptionPane.showMessageDialog(this, refusal,
                    FXTResources.getInstance().getMessage("fxt.login.rejected.title.text"), JOptionPane.ERROR_MESSAGE);
            System.exit(-1);
        }
    }

    /**
     * Starts the plugins, then gives them the session.
     */
    @Override
    public void initialize() {
        super.initialize();
        for (ApplicationPlugin plugin : getPlugins()) {
            plugin.sessionStateChanged(session);
        }
    }
}
