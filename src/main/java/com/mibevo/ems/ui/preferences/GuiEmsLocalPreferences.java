/*
 * Holds the settings for five sound alerts in one eagerly created instance: my fill, all fill,
 * reject order, prop change and bell. Each alert has a path, an on flag, a from-file flag and a
 * cached AudioClip. Calling a path setter stores the path and its flag, then rebuilds that alert's
 * clip; refreshAudioClips rebuilds all five clips from the stored fields. A path is read either as
 * a file on disk or as a name under the bundled /fxtsounds/ classpath folder. getMyFillSoundURL
 * and getRejectOrderSoundURL return that same location as a URL instead of a clip.
 */
package com.mibevo.ems.ui.preferences;

import java.applet.AudioClip;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JApplet;

public class GuiEmsLocalPreferences {
    public static final String EMSPREF_SOUND_PROPCHANGE_ON = "sound_propchange_on";
    public static final String EMSPREF_SOUND_PROPCHANGE = "sound_propchange";
    public static final String EMSPREF_SOUND_BELL_ON = "sound_bell_on";
    public static final String EMSPREF_SOUND_BELL = "sound_bell";
    /**
     * Paths stay null until set, and no clip is built for a null or blank path.
     */
    private String myFillSoundAlertPath;
    private String allFillSoundAlertPath;
    private String rejectOrderSoundAlertPath;
    private String propChangeSoundAlertPath;
    private String bellSoundAlertPath;

    /**
     * All alerts start switched on. These flags are only stored here; they play no part in clip
     * building or URL lookup.
     */
    private boolean myFillSoundAlertOn = true;
    private boolean allFillSoundAlertOn = true;
    private boolean rejectOrderSoundAlertOn = true;
    private boolean propChangeSoundAlertOn = true;
    private boolean bellSoundAlertOn = true;

    /**
     * False means the path is a name under /fxtsounds/ on the classpath; true means it is a file
     * system path.
     */
    private boolean myFillSoundFromFile   = false;
    private boolean allFillSoundFromFile  = false;
    private boolean myRejectSoundFromFile = false;
    private boolean propChangeSoundFromFile = false;
    private boolean bellSoundFromFile       = false;

    /**
     * Each clip is null until a non-blank path is set. A later blank path, or an exception while
     * loading, leaves the earlier clip in place, so a getter can return a clip for an older path.
     */
    private AudioClip myFillClip;
    private AudioClip allFillClip;
    private AudioClip myRejectClip;
    private AudioClip propChangeClip;
    private AudioClip bellClip;

    /**
     * Created when the class loads; with the constructor private, this is the only instance.
     */
    private static final GuiEmsLocalPreferences instance = new GuiEmsLocalPreferences();

    private GuiEmsLocalPreferences() { }

    public static GuiEmsLocalPreferences getInstance() {
        return instance;
    }

    public String getMyFillSoundAlertPath() {
        return myFillSoundAlertPath;
    }

    /**
     * The flag has to be stored before createMyFillClip runs, because that method reads both
     * fields to decide how to load.
     */
    public void setMyFillSoundAlertPath(String myFillSoundAlertPath, boolean fromFile) {
        this.myFillSoundAlertPath = myFillSoundAlertPath;
        this.myFillSoundFromFile  = fromFile;
        this.createMyFillClip();
    }

    public String getAllFillSoundAlertPath() {
        return allFillSoundAlertPath;
    }

    public void setAllFillSoundAlertPath(String allFillSoundAlertPath, boolean fromFile) {
        this.allFillSoundAlertPath = allFillSoundAlertPath;
        this.allFillSoundFromFile  = fromFile;
        this. createAllFillClip();
    }

    public String getRejectOrderSoundAlertPath() {
        return rejectOrderSoundAlertPath;
    }

    public void setRejectOrderSoundAlertPath(String rejectOrderSoundAlertPath, boolean fromFile) {
        this.rejectOrderSoundAlertPath = rejectOrderSoundAlertPath;
        // The reject path is paired with the myRejectSoundFromFile flag and the myRejectClip
        // field.
        this.myRejectSoundFromFile     = fromFile;
        this.createMyRejectClip();
    }

    public String getPropChangeSoundAlertPath() {
        return propChangeSoundAlertPath;
    }

    public void setPropChangeSoundAlertPath(String thePropChangeSoundAlertPath, boolean fromFile) {
        this.propChangeSoundAlertPath = thePropChangeSoundAlertPath;
        this.propChangeSoundFromFile  = fromFile;
        this.createPropChangeClip();
    }

    public String getBellSoundAlertPath() {
        return bellSoundAlertPath;
    }

    public void setBellSoundAlertPath(String theBellSoundAlertPath, boolean fromFile) {
        this.bellSoundAlertPath   = theBellSoundAlertPath;
        this.bellSoundFromFile = fromFile;
        this.createBellClip();
    }

    public boolean isMyFillSoundAlertOn() {
        return myFillSoundAlertOn;
    }

    /**
     * On flags are plain stored values; changing one does not rebuild or clear any clip.
     */
    public void setMyFillSoundAlertOn(boolean myFillSoundAlertOn) {
        this.myFillSoundAlertOn = myFillSoundAlertOn;
    }

    public boolean isAllFillSoundAlertOn() {
        return allFillSoundAlertOn;
    }

    public void setAllFillSoundAlertOn(boolean allFillSoundAlertOn) {
        this.allFillSoundAlertOn = allFillSoundAlertOn;
    }

    public boolean isRejectOrderSoundAlertOn() {
        return rejectOrderSoundAlertOn;
    }

    public void setRejectOrderSoundAlertOn(boolean rejectOrderSoundAlertOn) {
        this.rejectOrderSoundAlertOn = rejectOrderSoundAlertOn;
    }

    public boolean isPropChangeSoundAlertOn() {
        return propChangeSoundAlertOn;
    }

    public void setPropChangeSoundAlertOn(boolean thePropChangeSoundAlertOn) {
        this.propChangeSoundAlertOn = thePropChangeSoundAlertOn;
    }

    public boolean isBellSoundAlertOn() {
        return bellSoundAlertOn;
    }

    public void setBellSoundAlertOn(boolean theBellSoundAlertOn) {
        this.bellSoundAlertOn = theBellSoundAlertOn;
    }

    public boolean isMyFillSoundFromFile() {
        return myFillSoundFromFile;
    }

    public boolean isAllFillSoundFromFile() {
        return allFillSoundFromFile;
    }

    public boolean isMyRejectSoundFromFile() {
        return myRejectSoundFromFile;
    }

    public boolean isPropChangeSoundFromFile() {
        return propChangeSoundFromFile;
    }

    public boolean isBellSoundFromFile() {
        return bellSoundFromFile;
    }

    /**
     * Each create method catches its own exceptions, so one bad path does not stop the others from
     * being rebuilt. Alerts with a blank path keep whatever clip they already had.
     */
    public void refreshAudioClips() {
        createMyFillClip();
        createAllFillClip();
        createMyRejectClip();
        createPropChangeClip();
        createBellClip();
    }

    /**
     * The clip getters return the cached objects, which stay null until a clip has been built.
     */
    public AudioClip getMyFillClip() {
        return myFillClip;
    }

    public AudioClip getAllFillClip() {
        return allFillClip;
    }

    public AudioClip getMyRejectClip() {
        return myRejectClip;
    }

    public AudioClip getPropChangeClip() {
        return propChangeClip;
    }

    public AudioClip getBellClip() {
        return bellClip;
    }

    /** Where the my fill sound is, null when no path is set; what SoundPlayer plays. */
    public URL getMyFillSoundURL() {
        return soundURL(myFillSoundAlertPath, myFillSoundFromFile);
    }

    /**
     * Follows the same rule as getMyFillSoundURL, but uses the reject path and its from-file flag.
     */
    public URL getRejectOrderSoundURL() {
        return soundURL(rejectOrderSoundAlertPath, myRejectSoundFromFile);
    }

    /**
     * Returns null for a null or blank path. A disk path becomes its file URL; any other path
     * becomes the classpath resource under /fxtsounds/, so "bell.wav" is looked up as
     * "/fxtsounds/bell.wav". getResource returns null when that resource is absent, and a
     * MalformedURLException is printed and also gives null. Unlike the create methods, which keep
     * the old clip, a blank path here yields null.
     */
    private URL soundURL(String path, boolean fromFile) {
        try {
            return path == null || path.trim().isEmpty() ? null
                    : fromFile ? new File(path).toURI().toURL() : getClass().getResource("/fxtsounds/" + path);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return null;
        }
    }

    // Sounds come either from a file on disk or from the bundled /fxtsounds/ resources
    private void createMyFillClip() {
        if (myFillSoundAlertPath != null && myFillSoundAlertPath.trim().length() > 0) {

            // From a file, the path becomes its file URL, "/s/fill.wav" "file:/s/fill.wav";
            // otherwise "fill.wav" becomes "/fxtsounds/fill.wav", looked up from the classpath
            // root because of the leading slash.
            String urlString = (myFillSoundFromFile ? "" : "/fxtsounds/") + myFillSoundAlertPath;
            // Any exception is printed and swallowed, which leaves myFillClip unchanged.
            try {
                myFillClip = JApplet.newAudioClip(myFillSoundFromFile ? new File(urlString).toURI().toURL() : getClass().getResource(urlString));
            } catch (Exception e) { e.printStackTrace(); }
        }
    }
    /**
     * Loads the same way as the my fill clip, using the all fill path and its flag.
     */
    private void createAllFillClip() {
        if (allFillSoundAlertPath != null && allFillSoundAlertPath.trim().length() > 0) {

            String urlString = (allFillSoundFromFile ? "" : "/fxtsounds/") + allFillSoundAlertPath;
            try {
                allFillClip = JApplet.newAudioClip(allFillSoundFromFile ? new File(urlString).toURI().toURL() : getClass().getResource(urlString));
            } catch (Exception e) { e.printStackTrace(); }
        }
    }

    /**
     * Loads the same way, using the reject path and its myRejectSoundFromFile flag.
     */
    private void createMyRejectClip() {
        if (rejectOrderSoundAlertPath != null && rejectOrderSoundAlertPath.trim().length() > 0) {

            String urlString = (myRejectSoundFromFile ? "" : "/fxtsounds/") + rejectOrderSoundAlertPath;
            try {
                myRejectClip = JApplet.newAudioClip(myRejectSoundFromFile ? new File(urlString).toURI().toURL() : getClass().getResource(urlString));
            } catch (Exception e) { e.printStackTrace(); }
        }
    }

    /**
     * Loads the same way, using the prop change path and its flag.
     */
    private void createPropChangeClip() {
        if (propChangeSoundAlertPath != null && propChangeSoundAlertPath.trim().length() > 0) {

            String urlString = (propChangeSoundFromFile ? "" : "/fxtsounds/") + propChangeSoundAlertPath;
            try {
                propChangeClip = JApplet.newAudioClip(propChangeSoundFromFile ? new File(urlString).toURI().toURL() : getClass().getResource(urlString));
            } catch (Exception e) { e.printStackTrace(); }
        }
    }

    /**
     * Loads the same way, using the bell path and its flag; a bundled "bell.wav" is loaded from
     * "/fxtsounds/bell.wav".
     */
    private void createBellClip() {
        if (bellSoundAlertPath != null && bellSoundAlertPath.trim().length() > 0) {

            String urlString = (bellSoundFromFile ? "" : "/fxtsounds/") + bellSoundAlertPath;
            try {
                bellClip = JApplet.newAudioClip(bellSoundFromFile ? new File(urlString).toURI().toURL() : getClass().getResource(urlString));
            } catch (Exception e) { e.printStackTrace(); }
        }
    } 
}
