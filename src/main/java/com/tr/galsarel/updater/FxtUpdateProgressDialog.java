/*
 * Runs and displays an update of an installation in the updater wizard. It stages a copy of the
 * current install next to it, downloads the new version into that copy, verifies the checksum and
 * unpacks it, backs up, and then completes the switch through FxtUpdater. update drives these
 * steps in order. Before each step it sets an inhibit-close message, and it stops at the first
 * failure, marking that step's status widget failed and showing a message through setActionClose.
 * createDisplayPanel and createButtonPanel create the widgets that update writes to, so both must
 * run first. If the staged folder already holds the target version, staging, download and
 * unpacking are skipped and shown as complete.
 */
package com.tr.galsarel.updater;

import com.tr.galsarel.downloader.FxtDownloader;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Paths;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.CountDownLatch;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

import mslinks.ShellLinkException;

import org.apache.log4j.Logger;

public class FxtUpdateProgressDialog extends FxtUpdaterView {
	
	private static Logger logger = Logger.getLogger(FxtUpdateProgressDialog.class.getSimpleName());
	
    protected static Color failColor = new Color(203, 37, 37);
    protected static final String CONTACT_SUPPORT = "Please contact your local IT support.";
    protected static final String USE_CURRENT = "You can still use your current version of FXT.";

    FxtProgressPanel stagingProgress;
    FxtProgressPanel downloadProgress;
    FxtProgressPanel unpackingProgress;
    CompletionStatusView backupComplete;
	CompletionStatusView installComplete;
	JButton installButton;
	JTextArea messageLabel;
	FxtVersions fxtVersions;
	
    static String ERROR_FOLDER_LOCKED = "Update action can't be completed because the folder or a file in it is open in another program. "
    		+ "Please close the folder or file and click 'Install' to continue";
    static String ERROR_FXT_RUNNING = "Please close FXT and click 'Install' to continue";
    boolean toContinue = true;
    boolean linkPublic;
    /**
     * Both fields are set by update. stagedFolder is a sibling of targetFolder named after the
     * target version.
     */
    String stagedFolder;
    String targetFolder;

	/**
	 * For example, "Download failure." becomes three lines: that text, CONTACT_SUPPORT and
	 * USE_CURRENT.
	 */
	private String createFailureMessage(String failureStep) {
		return 
	            new StringBuilder().
	                append(failureStep).append("\n").
	                append(CONTACT_SUPPORT).append("\n").
	                append(USE_CURRENT).
	                toString();
	}
	
	public FxtUpdateProgressDialog(FxtUpdaterWizard updaterWizard, boolean linkPublic, FxtVersions fxtVersions) {
		super(updaterWizard);
		this.linkPublic = linkPublic;
		this.fxtVersions = fxtVersions;
		// Closing is allowed until update starts and installs its own inhibit messages.
		updaterWizard.setAllowClose();
	}
	
	CountDownLatch lockApp = new CountDownLatch(1);
	boolean isAppLocked = false;
	
	public boolean update(String link, String targetFolder, String targetVersion, String shortcutFolder) throws InterruptedException, IOException, ShellLinkException, NoSuchAlgorithmException {
		boolean result = false;
		// If any of the three strings is null, nothing runs: the method returns false, no message
		// is shown and the close state is not changed.
		if (link != null && targetFolder != null && targetVersion != null) {
			updaterWizard.setInhibitClose("Cannot close while Staging.");
			this.targetFolder = targetFolder;
		    // For example, targetFolder C:\Programs\FXT\app with targetVersion 2.1 gives the stage
		    // C:\Programs\FXT\2.1.
		    stagedFolder = Paths.get(targetFolder).getParent().toString() + File.separator +targetVersion;
		    logger.info("Updating target " +  targetFolder + " using stage " + stagedFolder);
			// A stage left by an earlier run is reused. setReadyToUpdate only fills the first
			// three progress bars.
			if (FxtUpdater.isStaged(stagedFolder, targetVersion)) {
				setReadyToUpdate();
			} else {
				if (!stageFolder(this.targetFolder, stagedFolder)) {
					stagingProgress.setFailed();
					// setActionClose returns the false it is given, so each failed step ends
					// update with false while the wizard becomes closable.
					return setActionClose(createFailureMessage("Staging failure."), false);
				}
				updaterWizard.setInhibitClose("Cannot close while Downloading.");
				if (!downloadUpdates(link, stagedFolder, targetVersion)) {
					downloadProgress.setFailed();
					return setActionClose(createFailureMessage("Download failure."), false);
				}
				updaterWizard.setInhibitClose("Cannot close while Unpacking.");
				if (!unpackDownload(stagedFolder, targetVersion, fxtVersions)) {
					unpackingProgress.setFailed();
					return setActionClose(createFailureMessage("Unpacking failure."), false);
				}
			}
			updaterWizard.setInhibitClose("Cannot close while Backing Up Installation.");
            // Backup runs for both fresh and reused stages, and its completion is shown before
            // installation starts.
            if (!backupInstallation(stagedFolder, targetFolder)) {
                backupComplete.setFailed();
                return setActionClose(createFailureMessage("Back up failure."), false);
            }
            backupComplete.setCompleted();
			updaterWizard.setInhibitClose("Cannot close while Installing.");
           	// The current version is read from the main FXT file still in targetFolder, before
           	// completeUpdate switches to the staged folder.
           	boolean completed = completeUpdate(stagedFolder, FxtUpdater.getInstalledVersion(FxtUpdater.getMainFxtFile(this.targetFolder)), targetVersion);
            if (completed) {
                installComplete.setCompleted();
            } else {
                installComplete.setFailed();
            }
            String message = completed ? "FXT " + targetVersion + " is now ready to use." :
            	"Installation failure.\n Please contact your local IT support.";
	        result = setActionClose(message, completed);
		}
		return result;
	}

    private boolean backupInstallation(String stagedFolder, String targetFolder) throws InterruptedException, IOException {
        return FxtUpdater.backupInstallation(stagedFolder, targetFolder);
    }

	/**
	 * Both branches make the same FxtUpdater.completeUpdate call with the same arguments. The
	 * no-icons branch only adds log lines.
	 */
	private boolean completeUpdate(String newfolder, String currentVersion, String targetVersion) throws InterruptedException, IOException, ShellLinkException {
		
		String shortcutFolder = FxtUpdater.getShortcutFolder();
		logger.info("Shortcut Folder: " + shortcutFolder);

		if(FxtUpdater.isShortcutNoIcons(shortcutFolder)){
			logger.info("No Icons specified during install. No shorcut available");
			logger.info("Completing update for new folder " + newfolder);
    		return FxtUpdater.completeUpdate(newfolder, currentVersion, targetVersion);
		}else{ 
			//icons were specified so use default logic
		    return FxtUpdater.completeUpdate(newfolder, currentVersion, targetVersion);
		}
	}
	
	private boolean setActionClose(String message, boolean result) throws InterruptedException {
		updaterWizard.setAllowClose();
        messageLabel.setText(message);
        if (result) {
            messageLabel.setForeground(Color.BLACK);
        } else {
        	messageLabel.setForeground(failColor);
        }            
        // setAction replaces the install behaviour with closing the wizard. setAction also resets
        // the button text from the action's name, which this action lacks, so the text is set
        // afterwards.
        installButton.setAction(new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                updaterWizard.handleClose();
            }
        });
        installButton.setText("Close");
        installButton.setVisible(true);
        return result;
	}

	/**
	 * The downloader reports progress into downloadProgress, and its boolean result is returned as
	 * is.
	 */
	private boolean downloadUpdates(String link, String stagedFolder, String targetVersion) {
		FxtDownloader downloader = new FxtDownloader();
		downloader.setProgressPanel(downloadProgress);
		return downloader.downloadUpdates(link, stagedFolder, targetVersion);
	}

	/**
	 * Deletes any existing stage, then copies the install into it. The && means the copy is
	 * skipped if the deletion fails. On either failure, the stage is removed again so a
	 * half-copied folder is never reused.
	 */
	public boolean stageFolder(String targetFolder, String stagedFolder) {
		boolean result = false;
		if (FxtUpdater.removeFolder(stagedFolder)
				&& FxtUpdater.copyFolder(
					Paths.get(targetFolder), Paths.get(stagedFolder),
					new FileFilter() {
						@Override
						public boolean accept(File pathname) {
							// The filter upper-cases the whole path and drops any entry whose path
							// contains UNINSTALL_FOLDER or "LOGS" anywhere in the string.
							String path = pathname.toString().toUpperCase();
							return !(path.contains(FxtUpdater.UNINSTALL_FOLDER) || path.contains("LOGS"));
						}
					}, stagingProgress)) {
			result = true;
		} else {
			// remove incomplete staged files
			FxtUpdater.removeFolder(stagedFolder);
		}
		return result;
	}

	private boolean unpackDownload(String stagedFolder, String targetVersion, FxtVersions fxtVersions) throws IOException, NoSuchAlgorithmException {
		boolean result = false;
		// For example, stage C:\Programs\FXT\2.1 and version 2.1 give C:\Programs\FXT\2.1\2.1
		// followed by EXT_PACKED.
		String zipFile = stagedFolder + File.separator + targetVersion + FxtUpdater.EXT_PACKED;
		boolean isValidDownload = verifyDownload(zipFile, targetVersion, fxtVersions);
		// result becomes true only if the archive verifies, unzips and is then deleted.
		if (isValidDownload) {
			if (FxtUpdater.unzip(zipFile, stagedFolder, unpackingProgress)) {
				if (new File(zipFile).delete()) {
					result = true;
				}
			}
		}
		// Any failure deletes the whole stage, so isStaged cannot later accept a partly unpacked
		// stage.
		if (!result) {
			// remove incomplete staged files
			FxtUpdater.removeFolder(stagedFolder);
		}
		return result;
	}

	/**
	 * Compares the archive's computed checksum, ignoring case, with the "CheckSum" entry of the
	 * target version's info. A null or empty computed checksum, a missing version, or a missing
	 * entry each logs an error and returns false.
	 */
	private boolean verifyDownload(String zipFile, String targetVersion, FxtVersions fxtVersions) throws IOException, NoSuchAlgorithmException {
		String downloadedCheckSum = FxtUpdaterUtils.generateCheckSum(zipFile);
		if (downloadedCheckSum != null && !downloadedCheckSum.isEmpty()) {
			FxtVersions.FxtVersion version = fxtVersions.getData(targetVersion);
			if (version == null) {
				logger.error("Cannot get checksum from version info");
				return false;
			}
			Object versionCheckSum = version.getData("CheckSum");
			if (versionCheckSum == null) {
				logger.error("Cannot get checksum from version info");
				return false;
			}
			if (!downloadedCheckSum.equalsIgnoreCase(versionCheckSum.toString())) {
				logger.error("Wrong checksum. Download file may be corrupted");
				return false;
			}
			return true;
		} else {
			logger.error("Cannot generate checksum from download");
			return false;
		}
	}
	
	/**
	 * With a maximum of 1 and completed status, the three bars appear full even though no work was
	 * done in this run.
	 */
	private void setReadyToUpdate() {
		stagingProgress.setProgressMaxValue(1L);
		stagingProgress.setCompleted();
		downloadProgress.setProgressMaxValue(1L);
		downloadProgress.setCompleted();
		unpackingProgress.setProgressMaxValue(1L);
		unpackingProgress.setCompleted();
	}
	
	@Override
	public Component createDisplayPanel() {
        JPanel progressPanel = new JPanel(new GridBagLayout());
        
        // Labels weigh 0.5 against 2.0 for the progress column, so column 1 gets four fifths of
        // any extra horizontal space.
        double labelWeightX = 0.5;
        double progressWeightX = 2.0;
        int insetY = 6;
        
        //create gbc
        GBC labelGbc = new GBC().setX(0).setAnchor(GridBagConstraints.LINE_START).
                setWeight(labelWeightX, 0).setFill(GridBagConstraints.NONE).setInsets(insetY, 0, insetY, 0);
        GBC progressGbc = new GBC().setX(1).setAnchor(GridBagConstraints.LINE_START).
                setWeight(progressWeightX, 0).setFill(GridBagConstraints.NONE).setInsets(insetY, 0, insetY, 0);

        progressPanel.setOpaque(false);
        
        //Add connectivity
        progressPanel.add(createLabel("Connectivity"), labelGbc.setY(0));
        // Connectivity is shown as done straight away. It only names the source: Internet when
        // linkPublic is true, otherwise Delivery Direct.
        CompletionStatusView connectivity = new CompletionStatusView(linkPublic ? "Internet" : "Delivery Direct");
        connectivity.setCompleted();
        progressPanel.add(connectivity, progressGbc.setY(0));

        //add staging
        progressPanel.add(createLabel("Staging"), labelGbc.setY(1));
        stagingProgress = createProgressBar();
        stagingProgress.setOpaque(false);
        progressPanel.add(stagingProgress, progressGbc.setY(1));
        
        //add download
        progressPanel.add(createLabel("Downloading"), labelGbc.setY(2));
        downloadProgress = createProgressBar();
        progressPanel.add(downloadProgress, progressGbc.setY(2));
        
        //add unpacking
        progressPanel.add(createLabel("Unpacking"), labelGbc.setY(3));
        unpackingProgress = createProgressBar();
        progressPanel.add(unpackingProgress, progressGbc.setY(3));

        progressPanel.add(createLabel("Backing up  files"), labelGbc.setY(4));
        progressPanel.add(backupComplete = new CompletionStatusView(), progressGbc.setY(4));
        
        progressPanel.add(createLabel("Installation"), labelGbc.setY(5));
        progressPanel.add(installComplete = new CompletionStatusView(), progressGbc.setY(5));
        
        messageLabel = new JTextArea();
        messageLabel.setLineWrap(true);
        messageLabel.setEditable(false);
        messageLabel.setOpaque(false);

        // Row 6 holds the result message below the six step rows, spans three columns and is
        // anchored bottom-left.
        progressPanel.add(messageLabel, labelGbc.setY(6).setAnchor(GridBagConstraints.LAST_LINE_START).
        		setWidthX(3).setWeight(3, 3).setFill(GridBagConstraints.HORIZONTAL));
        
        return progressPanel;
	}
	
    private FxtProgressPanel createProgressBar() {
        FxtProgressPanel progress = new FxtProgressPanel("");
        progress.setOpaque(false);
        return progress;
    }

	/**
	 * A label whose icon shows a step's status. The icon is square at 1.5 times the font size, so
	 * a 12-point font gives 18 by 18, and the text sits left of the icon.
	 */
	class CompletionStatusView extends JLabel {
        
        private ImageIcon completedIcon;
        private ImageIcon failedIcon;
        private ImageIcon offIcon;
        
        public CompletionStatusView() {
        	setOpaque(false);
        	setAlignmentX(2.0f);
            try {
	            int size = (int) (getFont().getSize2D() * 1.5f);
	            Dimension d = new Dimension((int) ((float) size * 1.0f), size);	            
	            setHorizontalTextPosition(JLabel.LEFT);	            

	            BufferedImage sourceImage = readImage("/check2.png");
	            Image img = sourceImage.getScaledInstance(d.width, d.height, Image.SCALE_AREA_AVERAGING);
	            completedIcon = new ImageIcon(img);

	            sourceImage = readImage("/x2.png");
	            img = sourceImage.getScaledInstance(d.width, d.height, Image.SCALE_AREA_AVERAGING);
	            failedIcon = new ImageIcon(img);
	            
	            // offIcon is scaled from the same x2.png image as failedIcon.
	            img = sourceImage.getScaledInstance(d.width, d.height, Image.SCALE_AREA_AVERAGING);
	            offIcon = new ImageIcon(img);
	            
	            setVerticalAlignment(JLabel.TOP);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        /**
         * Builds the same icons as the no-argument constructor and also sets the label text, which
         * is used for the connectivity row.
         */
        public CompletionStatusView(String text) {
        	setOpaque(false);
        	setAlignmentX(2.0f);
            try {
	            int size = (int) (getFont().getSize2D() * 1.5f);
	            Dimension d = new Dimension((int) ((float) size * 1.0f), size);	            
	            setHorizontalTextPosition(JLabel.LEFT);
	            
	            BufferedImage sourceImage = readImage("/check2.png");
	            Image img = sourceImage.getScaledInstance(d.width, d.height, Image.SCALE_AREA_AVERAGING);
	            completedIcon = new ImageIcon(img);

	            sourceImage = readImage("/x2.png");
	            img = sourceImage.getScaledInstance(d.width, d.height, Image.SCALE_AREA_AVERAGING);
	            failedIcon = new ImageIcon(img);
	            
	            img = sourceImage.getScaledInstance(d.width, d.height, Image.SCALE_AREA_AVERAGING);
	            offIcon = new ImageIcon(img);
	            
	            setVerticalAlignment(JLabel.TOP);
            } catch (IOException e) {
                e.printStackTrace();
            }
            this.setText(text);
        }

        
        private BufferedImage readImage(String name) throws IOException {
            // try-with-resources closes the resource stream after ImageIO has read it.
            try (InputStream in = getClass().getResourceAsStream(name)) {
                return ImageIO.read(in);
            }
        }

        /**
         * The three setters only swap the icon, and the label text is kept.
         */
        public void setInitial() {
        	setIcon(offIcon);
        }

        public void setCompleted() {
        	setIcon(completedIcon);
        }

        public void setFailed() {
        	setIcon(failedIcon);
        }
    } 

    private JLabel createLabel(String text) {
        JLabel label = new JLabel(text);
        label.setOpaque(false);
        return label;
    }
	
	@Override
	public Component createButtonPanel(int rightOffset) {
		Box buttonPanel = Box.createHorizontalBox();
		buttonPanel.setOpaque(false);
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 15, rightOffset));
		buttonPanel.add(Box.createHorizontalGlue());
	
		// The button stays hidden until setActionClose shows it as Close. The placeholder reserves
		// the space of the "Install" text, as measured before the button was hidden.
		installButton = new JButton("Install");
		Dimension d = installButton.getPreferredSize();
		installButton.setVisible(false);
		buttonPlaceHolder = Box.createRigidArea(d);
        buttonPanel.add(buttonPlaceHolder);
		buttonPanel.add(installButton);
        return buttonPanel;
        
	}
	
	private Component buttonPlaceHolder;
}
