/*
 * Loads a native library once when the class is initialised and exposes its hotkey functions as
 * native methods that return long status codes. A load failure is logged rather than thrown, so
 * the class still initialises, and later native calls fail inside the try blocks that wrap them.
 * The constructor runs native initialisation and passes the JVM's sun.boot.library.path value to
 * the native side only when that step reports success. The driver check turns the native numeric
 * answer into a boolean.
 */
package com.selnono.desktopagent.services.keyboard;

import org.apache.log4j.Logger;

public class HotKeyWrapper implements IHotKeyWrapper {

  private static final Logger LOGGER = Logger.getLogger(HotKeyWrapper.class);

  static {
    try
    {
      LOGGER.info("Loading HotKeyWrapper");

      System.loadLibrary("HotKeyWrapper"); //$NON-NLS-1$

      LOGGER.info("Loaded HotKeyWrapper");
    } catch(Throwable t) {
      LOGGER.error("Unable to load HotKeyWrapper", t);
    }
  }

  /**
   * Maps native initialisation status codes to messages; zero is success and every listed failure
   * is negative.
   */
  public static enum ReasonCode {
    SUCCESS(0, "Success"),
    CANNOT_INITIALIZE_COM_LIBRARY((long)-1, "Cannot initialize HotKeyWrapper COM library."),
    CANNOT_CREATE_COM_OBJECT((long)-2, "Cannot create HotKeyWrapper COM Object"),
    QUERY_ICONNECTION_POINT_CONTAINER_INTERFACE_FAILED((long)-3, "QueryInterface(..) , IID_IConnectionPointContainer failed."),
    FIND_CONNECTION_HOT_KEY_POINT_FAILED((long)-4, "FindConnectionPoint(..) , HotKeyEvent failed."),
    QUERY_HOTKEY_EVENT_SOFT_INTERFACE_FAILED((long)-5, "QueryInterface(..) , IID_ISoftKey failed."),
    QUERY_HOTKEY_EVENT_UNKNOW_INTERFACE_FAILED((long)-6, "QueryInterface(..) , IID_IUnknown failed."),
    CANNOT_MARSHAL((long)-7, "CoMarshalInterThreadInterfaceInStream(..) failed"),
    TIMEOUT((long)-8, "initialization was timeout");

    private final long reasonCode;
    private final String reasonMessage;

    private ReasonCode(long reasonCode, String reasonMessage) {
      this.reasonCode = reasonCode;
      this.reasonMessage = reasonMessage;
    }
    public long getReasonCode() {
      return reasonCode;
    }

    public String getReasonMessage() {
      return reasonMessage;
    }

    /**
     * Scans the constants in order; for example -4 yields the FindConnectionPoint message, while
     * an unlisted value such as 7 yields "Invalid reason code."
     */
    public static String getReasonFromReasonCode(long reasonCode) {
      for(ReasonCode code : ReasonCode.values()) {
        if (code.getReasonCode() == reasonCode) {
          return code.getReasonMessage();
        }
      }
      return "Invalid reason code.";
    }
  }


  public HotKeyWrapper() {
    Init();
  }

  private native long RawInit();

  private long Init() {
    try {
      long reasonCode = 0;
      // Any non-zero native result is logged at debug level and returned without setting the
      // library path.
      if ((reasonCode = this.RawInit()) != ReasonCode.SUCCESS.getReasonCode()) {
        LOGGER.debug(ReasonCode.getReasonFromReasonCode(reasonCode));
        return reasonCode;
      }
      SetNativeLibraryPath(System.getProperty("sun.boot.library.path"));
    } catch(Throwable t) {
        LOGGER.error("Error initialising hotkey wrapper", t);
        // A Throwable here, such as a link error after the library failed to load, is reported as
        // 1, a value no ReasonCode uses.
        return (long)1;
    }
    return 0;
  }

  /**
   * Returns 0 whenever the native cleanup returns normally, whatever value it produced, and 1 if
   * it throws.
   */
  public long Cleanup() {
    try {
      this.RawCleanup();     
    } catch(Throwable t) {
        LOGGER.warn("Error calling native cleanup", t);
        t.printStackTrace();
        return (long)1;        
    }
    return 0;
  }
  
  private native long RawCleanup();
  
  private native long SetNativeLibraryPath(String path);
  
  /**
   * Registers the HotKey Listener
   * @param listener
   */
  @Override
  public native long RegisterListener(IHotKeyListener listener);

  /**
   * Removes all registered HotKey Listeners
   */
  @Override
  public native long UnregisterAllListener();

  /**
   * Registers the HotKey.
   * @param keyCode
   * @param modifiers
   * @param hotKeyId
   */
  @Override
  public native long RegisterStandard(long keyCode, long modifiers,  long hotKeyId);

  /**
   * Unregisters a HotKey
   * @param keyCode
   * @param modifiers
   */
  public native long UnregisterHot(long keyCode, long modifiers);

  /**
   * Unregisters all HotKey
   */
  @Override
  public native long UnregisterAllHot();

  /**
   * Checks if D3000 Keyboard driver is installed
   */
  public native long IsKeyboardDriverInstalled();

  @Override
  public boolean isKeyboardDriverInstalled() {
    try {
      long isKeyboardDriverInstalledValue = this.IsKeyboardDriverInstalled();
      LOGGER.info("Checking for D3000 Keyboard installation: " + isKeyboardDriverInstalledValue);
      // Only an exact native result of 1 counts as installed; 0, negatives and other values give
      // false, as does any Throwable caught below.
      return 1L == isKeyboardDriverInstalledValue;
    } catch(Throwable t) {
        reportNativeError(t);
    }
    return false;
  }

  private void reportNativeError(Throwable t) {
      LOGGER.warn("Error accessing D3000 keyboard driver", t);
  }


}
