/*
 * Shows in the updater wizard the outcome of restoring an installation from a backup folder.
 * createDisplayPanel and createButtonPanel build the message area and a hidden Close button. Both
 * must run before restore, because restore writes to both through setActionClose. restore gets the
 * shortcut folder from FxtUpdater and treats an install without shortcut icons as nothing to do.
 * Otherwise it restores and then backs up. Its finally block always reports the outcome and
 * re-enables closing.
 */
package com.tr.galsarel.updater;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.io.IOException;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextArea;

import mslinks.ShellLinkException;

import org.apache.log4j.Logger;

public class FxtRestoreDialog extends FxtUpdaterView {
	
	private static Logger logger = Logger.getLogger(FxtRestoreDialog.class.getSimpleName());
	
    protected static Color failColor = new Color(203, 37, 37);

	/**
	 * Both fields stay null until the panel-building methods run.
	 */
	JTextArea messageLabel;
    JButton closeButton;
    
	public FxtRestoreDialog(FxtUpdaterWizard updaterWizard) {
		super(updaterWizard);
	}

	@Override
	public Component createDisplayPanel() {
        JPanel progressPanel = new JPanel(new GridBagLayout());
        
        double labelWeightX = 0.5;
        int insetY = 6;
        
        //create gbc
        GBC labelGbc = new GBC().setX(0).setAnchor(GridBagConstraints.LINE_START).
                setWeight(labelWeightX, 0).setFill(GridBagConstraints.NONE).setInsets(insetY, 0, insetY, 0);

        progressPanel.setOpaque(false);
        
        messageLabel = new JTextArea();
        messageLabel.setLineWrap(true);
        messageLabel.setEditable(false);
        messageLabel.setOpaque(false);

        // Spanning three columns and filling horizontally lets the wrapped message use the full
        // panel width.
        progressPanel.add(messageLabel, labelGbc.setWidthX(3).setWeight(3, 3).setFill(GridBagConstraints.HORIZONTAL));
        
        return progressPanel;
	}
	
	@Override
	public Component createButtonPanel(int rightOffset) {
		Box buttonPanel = Box.createHorizontalBox();
		buttonPanel.setOpaque(false);
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 15, rightOffset));
		buttonPanel.add(Box.createHorizontalGlue());
	
		closeButton = new JButton("Close");
		// The button's preferred size is measured before it is hidden. The rigid area of that size
		// keeps the row's height unchanged until the button is made visible.
		Dimension d = closeButton.getPreferredSize();
		closeButton.setVisible(false);
		buttonPlaceHolder = Box.createRigidArea(d);
        buttonPanel.add(buttonPlaceHolder);
		buttonPanel.add(closeButton);
        return buttonPanel;
        
	}
	
	private Component buttonPlaceHolder;
	
	public boolean restore(String backupFolder, String targetFolder) {
		boolean success = false;
		try {
			String shortcutFolder = FxtUpdater.getShortcutFolder();
			
	        // When the install created no shortcut icons, there is nothing to restore, and this
	        // counts as success.
	        if (!FxtUpdater.isShortcutNoIcons(shortcutFolder)) {
	            logger.info("Restoring using shortcut folder " + shortcutFolder);
				// The && short-circuits: backupInstallation runs only if restoreFromBackup
				// returned true, and either one returning false leaves success false.
				success = FxtUpdater.restoreFromBackup(shortcutFolder, backupFolder)
						&& FxtUpdater.backupInstallation(backupFolder, targetFolder);
	        }else{
	        	//No Shortcut specified in install
	        	success = true;
	        }

		} catch (IOException e) {
			// The three checked exceptions are only printed, so success stays false and the
			// failure message is shown.
			e.printStackTrace();
		} catch (ShellLinkException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} finally {
			String message = success ? "Restore complete" : "Restore failure.\n Please contact your local IT support.";
			// Because it returns from finally, restore always returns this value, and any
			// unchecked exception from the try block is discarded instead of propagating.
			return setActionClose(message, success);
		}
	}

	private boolean setActionClose(String message, boolean result) {
		// Lets the wizard close, shows the message in black for success or failColor for failure,
		// and turns the button into a Close action that calls handleClose. result is returned
		// unchanged so callers can return this call directly.
		updaterWizard.setAllowClose();
        messageLabel.setText(message);
        if (result) {
            messageLabel.setForeground(Color.BLACK);
        } else {
        	messageLabel.setForeground(failColor);
        }            
        closeButton.setAction(new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                updaterWizard.handleClose();
            }
        });
        closeButton.setText("Close");
        closeButton.setVisible(true);
        return result;
	}

}
