/*
 * Routes keyboard input to application jobs along two paths: a listener on all AWT key events and
 * a native hotkey callback received through the hotkey wrapper. Both paths turn a key code plus
 * modifier bits into a KeyboardServiceKey by scanning the keys mapping table. A focus-dependent
 * key is then posted as a FocussedHotkeyKeyEvent, and any other key runs the jobs whose modifier
 * filter matches. registerHotkey stores jobs in a concurrent map and registers every mapped code
 * of a standard or local key with the driver until one registration succeeds. The same instance
 * serves as the SoundService and forwards sound types to the sound wrapper.
 */
package com.selnono.desktopagent.services.keyboard;

import com.selnono.adt.services.keyboard.FocussedHotkeyKeyEvent;
import com.selnono.adt.services.keyboard.IKeyboardServiceListener;
import com.selnono.adt.services.keyboard.KeyboardService;
import com.selnono.adt.services.keyboard.KeyboardServiceKey;
import com.selnono.adt.services.keyboard.sound.SoundService;
import com.selnono.adt.services.keyboard.sound.SoundType;
import com.selnono.desktopagent.services.sound.ISoundWrapper;
import com.selnono.desktopagent.services.sound.SoundWrapper;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * The constructor wires both input paths and fills the mapping table, so every instance is usable
 * as soon as it is built.
 */
public final class D3000KeyboardServiceImpl implements KeyboardService
                                                 , SoundService
{
  private static final Logger LOGGER = Logger.getLogger(D3000KeyboardServiceImpl.class);
  /**
   * Receives only the startup environment lines written by logEnvironmentData.
   */
  private static final Logger ENVIRONMENT_LOGGER = Logger.getLogger("environment.mta.keyboard.d3000");
  /**
   * Passed as the tag of every native registration; HotKeyHit logs the returned tag but never uses
   * it to find a key.
   */
  private static final long DEFAULT_TAG = 0;
  
  /**
   * Debugging converter
   */
  private static final class UIDebugger implements AWTEventListener
  {
    /**
     * Shared instance whose mapping table, job map and focus routing this listener reads on every
     * key press.
     */
    private final D3000KeyboardServiceImpl keyboardServiceImpl;

    public UIDebugger(final D3000KeyboardServiceImpl keyboardServiceImpl)
    {
      this.keyboardServiceImpl = keyboardServiceImpl;  
    }

    @Override
    public void eventDispatched(AWTEvent event)
    {
      // Events an earlier listener already consumed are skipped, so a key is not handled twice.
      if (event instanceof KeyEvent && !((KeyEvent)event).isConsumed())
      {
        processKeyEvent((KeyEvent)event);
      }
    }

    private void processKeyEvent(KeyEvent event)
    {
      // Only presses are translated; KEY_RELEASED and KEY_TYPED events pass through untouched.
      if (event.getID() == KeyEvent.KEY_PRESSED)
      {
        // Only CTRL and SHIFT are kept, so the same mask is compared with each job's modifier
        // filter below; for example CTRL+SHIFT gives 128 | 64 = 192.
        final int eventModifers = event.getModifiersEx() & (KeyEvent.CTRL_DOWN_MASK | KeyEvent.SHIFT_DOWN_MASK);
        final long d3000Modifiers = convertAWTModifiersToD3000(eventModifers);
        // Passing false means a CANCEL_ALL mapping is never matched on this path, only when it
        // arrives as a native hotkey.
        final KeyboardServiceKey key = keyboardServiceImpl.convertKeycode(event.getKeyCode(),
                    d3000Modifiers,
                    false);

        if (null != key)
        {
          // Focus-dependent keys skip the job lists and reach the focused component as a posted
          // event instead.
          if (keyboardServiceImpl.isFocussedHotkey(key))
          {
            keyboardServiceImpl.notifyFocussedHotKey(key,eventModifers);
          }
          else
          {
            // Reads the outer instance's concurrent map directly; a key with no registration
            // returns null here.
            final List<KeyboardJob> jobs = keyboardServiceImpl.jobs.get(key);

            if (null != jobs && jobs.size() > 0)
            {
              try
              {
                for (final KeyboardJob job : jobs)
                {
                  if (job.checkModifiers(eventModifers))
                  {
                    // Jobs run synchronously on the thread dispatching the AWT event, unlike the
                    // native path, which queues them.
                    job.job.run();
                  }
                }
              }
              finally
              {
                // In finally, so the event is consumed whenever any job list exists for the key,
                // even if no job's modifiers matched or a job threw.
                event.consume();
              }
            }
          }
        }
      }
    }

    /**
     * Builds the bit layout that checkModifiers compares: ALT adds 1, CTRL adds 2, SHIFT adds 4,
     * so CTRL+SHIFT becomes 6.
     */
    private long convertAWTModifiersToD3000(long awtKeyEventModifier)
    {
      long result = MODIFIER_NOT_RELEVANT;
      
      // constants from java.awt.event.KeyEvent
      if ((awtKeyEventModifier & KeyEvent.ALT_DOWN_MASK) > 0L)
      {
        result += 0x00000001;
      }
      
      if ((awtKeyEventModifier & KeyEvent.CTRL_DOWN_MASK) > 0L)
      {
        result += 0x00000002;
      }
      
      if ((awtKeyEventModifier & KeyEvent.SHIFT_DOWN_MASK) > 0L)
      {
        result += 0x00000004;
      }
      
      return result;
    }      
  }
  
  /**
   * Delegator for hot key events
   */
  private static final class HotKeyListenerDelegate implements IHotKeyListener
  {
    private final D3000KeyboardServiceImpl keyboardServiceImpl;

    public HotKeyListenerDelegate(final D3000KeyboardServiceImpl keyboardServiceImpl)
    {
      this.keyboardServiceImpl = keyboardServiceImpl;
    }

    /**
     * Only logs the request; no focus change is made.
     */
    public void RequestAcquireFocus()
    {
      LOGGER.info(String.format("RequestAcquireFocus"));
    }

    @Override
    public void KBDetached()
    {
      // do nothing
    }

    @Override
    public void KBFailed()
    {
      // do nothing
    }

    /**
     * Native callback for a registered hotkey; it mirrors UIDebugger.processKeyEvent but passes
     * true so CANCEL_ALL can match.
     */
    @Override
    public void HotKeyHit(long vk, long modifiers, long tag)
    {
      LOGGER.info(String.format("HoyKeyHit vk=%d modifiers=%d tag=%d",vk,modifiers,tag));
      final KeyboardServiceKey key = keyboardServiceImpl.convertKeycode(vk, modifiers, true);

      if (null != key)
      {
        // Converted once, then used both for the focused-key event and for each job's modifier
        // check.
        final int awtModifiers = convertD3000ModifiersToAWT(modifiers);
        
        if (keyboardServiceImpl.isFocussedHotkey(key))
        {
          keyboardServiceImpl.notifyFocussedHotKey(key,awtModifiers);
        }
        else
        {
          final List<KeyboardJob> jobs = keyboardServiceImpl.jobs.get(key);
          
          if (null != jobs && jobs.size() > 0)
          {
            for (final KeyboardJob job : jobs)
            {
              if (job.checkModifiers(awtModifiers))
              {
                // Jobs are queued onto the Swing event thread rather than run in the callback's
                // own thread, so they can touch Swing components.
                SwingUtilities.invokeLater(job.job);
              }
            }
          }
        }
      }
      else
      {
        LOGGER.info(String.format("UNRECOGNISED HoyKeyHit KEY vk=%d modifiers=%d tag=%d",vk,modifiers,tag));
      }
    }

    /**
     * Reverse of the AWT-to-device conversion for CTRL (2) and SHIFT (4) only; any other bit is
     * dropped. For example 0x6 gives 128 + 64 = 192, while 0x10 gives 0.
     */
    private int convertD3000ModifiersToAWT(long d3000Modifier)
    {
      int result = 0;
      
      if ((d3000Modifier & 0x00000002L) > 0L)
      {
        // constants from java.awt.event.KeyEvent
        result += KeyEvent.CTRL_DOWN_MASK;
      }
     
      if ((d3000Modifier & 0x00000004L) > 0L)
      {
        result += KeyEvent.SHIFT_DOWN_MASK;
      }
      
      return result;
    }
  }

  /**
   * Mapping between D3000 key events and EDT key events
   */
  private static final class Keymapping
  {
    private final long d3000KeyCode;
    private final long d3000Modifier;
    private final KeyboardServiceKey key;

    /**
     * One row of the lookup table: a device key code and modifier bits that stand for a single
     * KeyboardServiceKey. Several rows may share the same key.
     */
    public Keymapping(final KeyboardServiceKey key, final long d3000KeyCode, final long d3000Modifier)
    {
      this.key = key;
      this.d3000KeyCode = d3000KeyCode;
      this.d3000Modifier = d3000Modifier;
    }

    public long getD3000KeyCode()
    {
      return d3000KeyCode;
    }

    public long getD3000Modifiers()
    {
      return d3000Modifier;
    }

    public KeyboardServiceKey getKey()
    {
      return key;
    }
  }

  /**
   * standard D3000 keys
   */
  private static final List<KeyboardServiceKey> standardKeys = new ArrayList<>();

  /**
   * local D3000 keys
   */
  private static final List<KeyboardServiceKey> localKeys = new ArrayList<>();
  
  /**
   * D3000 keys that dont fall into standard and local keys. These may be non hotkeys and so we need to
   * listen to them
   */
  private static final List<KeyboardServiceKey> normalNonHotkeyKeys = new ArrayList<>();
  
  /**
   * Hotkeys that are focus dependent must pass in some extra data about the keyboard focus so a special event is send to the application event queue 
   */
  private static final List<KeyboardServiceKey> focussedHotkeys = new ArrayList<>();

  /**
   * A registered Runnable paired with the AWT modifier mask it needs; ANY_MODIFIERS accepts every
   * combination.
   */
  private static class KeyboardJob
  {
    private final int modifiers;
    private final Runnable job;
    
    public KeyboardJob(Runnable job, int modifiers)
    {
      this.job = job;
      this.modifiers = modifiers;
    }

    /**
     * The match is exact rather than a subset test: a job registered with CTRL (128) fires for
     * CTRL alone but not for CTRL+SHIFT (192).
     */
    public boolean checkModifiers(int modifiers)
    {
      if(this.modifiers == ANY_MODIFIERS)
      {
        return true;
      }
      else if(this.modifiers == modifiers)
      {
        return true;
      }
      
      return false;
    }
    
    /**
     * Compares the Runnable by reference, so registering an equal but distinct Runnable instance
     * adds a second job.
     */
    public boolean isSameJob(Runnable job,int modifiers)
    {
      return this.job == job && this.modifiers == modifiers;
    }
  }

  /**
   * Concurrent map of key to copy-on-write job lists, so both input paths can iterate a list while
   * registerHotkey or unregisterHotkey changes it.
   */
  private final Map<KeyboardServiceKey, List<KeyboardJob>> jobs = new ConcurrentHashMap<>();
  /**
   * Filled once by the constructor; both key paths convert through it.
   */
  private final List<Keymapping> keys = new ArrayList<Keymapping>();
  /**
   * Keys that have at least one successful native registration; guarded by synchronizing on the
   * list itself.
   */
  private final List<KeyboardServiceKey> registeredKeys = new ArrayList<KeyboardServiceKey>();
  private final IHotKeyWrapper wrapper;
  private final HotKeyListenerDelegate listenerDelegator;
  /**
   * The two flags cache the driver check: once driverInstalledChecked is set, driverInstalled is
   * never queried again.
   */
  private boolean driverInstalledChecked;
  private boolean driverInstalled;
  /**
   * Sentinel value -1, kept apart from every real CTRL/SHIFT mask so filterInputModifiers and
   * KeyboardJob can recognise it.
   */
  private static final int ANY_MODIFIERS = -1;
  private static final long MODIFIER_NOT_RELEVANT = 0L;

  private final ISoundWrapper soundWrapper;
  
  /**
   * The membership lists decide routing: standard and local keys get native registration, normal
   * keys stay with AWT handling only, and focussed keys are posted as events on both paths.
   */
  static
  {
    standardKeys.add(KeyboardServiceKey.BID);
    standardKeys.add(KeyboardServiceKey.OFFER);
    standardKeys.add(KeyboardServiceKey.YOURS);
    standardKeys.add(KeyboardServiceKey.MINE);
    standardKeys.add(KeyboardServiceKey.I_DEAL);
    standardKeys.add(KeyboardServiceKey.CANCEL_ALL);
    standardKeys.add(KeyboardServiceKey.CANCEL_INSTRUMENT);
    standardKeys.add(KeyboardServiceKey.HOLD_ORDERS);
    standardKeys.add(KeyboardServiceKey.RELEASE_ORDERS);
    standardKeys.add(KeyboardServiceKey.CHANGE_PROPOSAL);
    standardKeys.add(KeyboardServiceKey.CONTACT);
    standardKeys.add(KeyboardServiceKey.ACCEPT);
    standardKeys.add(KeyboardServiceKey.INTERRUPT);
    standardKeys.add(KeyboardServiceKey.CONVERSATION_UP); // both of these mapped to REJECT
    standardKeys.add(KeyboardServiceKey.CONVERSATION_DOWN);
    
    standardKeys.add(KeyboardServiceKey.I_BUY);  // Mapped to hotkey VK_F15
    standardKeys.add(KeyboardServiceKey.I_SELL); // Mapped to hotkey VK_F14

    localKeys.add(KeyboardServiceKey.VIEW);
    localKeys.add(KeyboardServiceKey.ABBREVIATIONS);
    localKeys.add(KeyboardServiceKey.DEAL); // requires hack to handle focus owner
    localKeys.add(KeyboardServiceKey.PROMPT);
    localKeys.add(KeyboardServiceKey.END_CONTACT);
    localKeys.add(KeyboardServiceKey.BELL);
    localKeys.add(KeyboardServiceKey.TRANSFER);
    localKeys.add(KeyboardServiceKey.PRINT);
    localKeys.add(KeyboardServiceKey.TICKET); // requires hack to handle focus owner
    localKeys.add(KeyboardServiceKey.CONFIRM);
    localKeys.add(KeyboardServiceKey.CAPTURE);
    localKeys.add(KeyboardServiceKey.VIEW);
    localKeys.add(KeyboardServiceKey.RESET);
    localKeys.add(KeyboardServiceKey.LOGOFF);

    // valuable normal keys for dealers
    normalNonHotkeyKeys.add(KeyboardServiceKey.INSERT);
    
    // Keys where context is dependent on whether correct component has focus in current window
    focussedHotkeys.add(KeyboardServiceKey.DEAL);
    focussedHotkeys.add(KeyboardServiceKey.TICKET);
  }

  /**
   * Default constructor using the native wrappers
   */
  public D3000KeyboardServiceImpl()
  {
    // The production constructor; the package-private constructor below accepts substitute
    // wrappers.
    this(new HotKeyWrapper(),new SoundWrapper());
  }
  
  /**
   * Constructor that take dependency objects
   */
  D3000KeyboardServiceImpl(IHotKeyWrapper aWrapper,ISoundWrapper aSoundWrapper)
  {
    LOGGER.info("Creating new Keyboard Service wrapper instance");
    wrapper = aWrapper;
    soundWrapper = aSoundWrapper;
    // Created before any native registration so the wrapper always receives the same delegate.
    this.listenerDelegator = new HotKeyListenerDelegate(this);

    // Runs the first driver check, so the cached result used below comes from this call.
    logEnvironmentData();
    LOGGER.info("Registering keyboard listener");
    // simplest is to capture ALL KeyEvents
    Toolkit.getDefaultToolkit().addAWTEventListener(new UIDebugger(this), AWTEvent.KEY_EVENT_MASK);

    // The native listener is registered only when a driver is found; otherwise hotkeys arrive only
    // through the AWT listener.
    if(isKeyboardDriverInstalled())
    {
      try
      {
        wrapper.RegisterListener(listenerDelegator);
      }
      catch (Throwable t)
      {
        LOGGER.error("Error registering listener with hotkey wrapper",t);
      }
      LOGGER.info("Created new Keyboard Service wrapper instance - driver installed");
    }
    else
    {
      LOGGER.info("Created new Keyboard Service wrapper instance - driver NOT installed");
    }    
    // The key mappings serve the AWT key path too, so they are added with or without the driver
    addSupportedKeys();
  }

  private void logEnvironmentData()
  {
    ENVIRONMENT_LOGGER.info("D3000 Keyboard API Version " + Version.getVersion());
    ENVIRONMENT_LOGGER.info("D3000 Keyboard Installed " + isKeyboardDriverInstalled());
    ENVIRONMENT_LOGGER.info("D3000 Keyboard Connected " + isKeyboardConnected());
  }

  /**
   * @return True if the keyboard driver is installed
   */
  @Override
  public boolean isKeyboardDriverInstalled()
  {
    // A failed check is still marked as done in finally, so an exception leaves the cached answer
    // false for the life of the instance.
    if(!driverInstalledChecked)
    {
      try
      {
        driverInstalled = wrapper.isKeyboardDriverInstalled();
      }
      catch(Throwable t)
      {
        reportNativeError(t);
      }
      finally
      {
        driverInstalledChecked=true;
      } 
    }
    
    return driverInstalled;
  }

  /**
   * Returns the same cached result as the driver check.
   */
  @Override
  public boolean isKeyboardConnected()
  {
    // Is this really a different question???
    return isKeyboardDriverInstalled();
  }

  /**
   * Logs at warn level and swallows the error, so native failures never reach callers of this
   * class.
   */
  private void reportNativeError(Throwable t)
  {
    LOGGER.warn("Error accessing D3000 keyboard driver",t);
  }

  /**
   * Sets up the supported key mappings.
   */
  private void addSupportedKeys()
  {
    // Insertion order matters because convertKeycode returns the first row that matches.
    addMatchingKeypadHotkeys();
    addDealingKeyboardKeys();
    addNavigationKeyboardKeys();
  }

  private void addNavigationKeyboardKeys()
  {
    // Modifier value 0x12 holds CTRL's bit 2; bit 0x10 is outside the bits that checkModifiers
    // compares.
    addKeyMapping(new Keymapping(KeyboardServiceKey.NEXT_WORKSPACE,0x00000022,0x00000012));     // CTRL + PgDown
    addKeyMapping(new Keymapping(KeyboardServiceKey.PREVIOUS_WORKSPACE,0x00000021,0x00000012)); // CTRL + PgUp
    addKeyMapping(new Keymapping(KeyboardServiceKey.NEXT_COMPONENT,0x00000027,0x00000012));     // CTRL + Right 
    addKeyMapping(new Keymapping(KeyboardServiceKey.PREVIOUS_COMPONENT,0x00000025,0x00000012)); // CTRL + Left
    addKeyMapping(new Keymapping(KeyboardServiceKey.INSERT,0x0000009B,0));

    // logoff
    addKeyMapping(new Keymapping(KeyboardServiceKey.LOGOFF,0x000000CD,0x00000010));   // CNTL + '=' (VK_EQUALS)
  }
  
  private void addDealingKeyboardKeys()
  {
    addKeyMapping(new Keymapping(KeyboardServiceKey.PRINT,0x00000088,0x00000010));     // CTRL + F7
    // A second row for the same key lets either modifier set map to PRINT, and both rows are
    // registered with the driver.
    addKeyMapping(new Keymapping(KeyboardServiceKey.PRINT,0x00000088,0x00000014));  // CTRL + SHIFT + F7 
    addKeyMapping(new Keymapping(KeyboardServiceKey.BELL,0x0000008E,0x00000010));     // CTRL + F13
    addKeyMapping(new Keymapping(KeyboardServiceKey.CONTACT,0x000000EC,0)); // E8
    addKeyMapping(new Keymapping(KeyboardServiceKey.CONTACT,0x000000EC,0x00000004)); // SHIFT + E8
    addKeyMapping(new Keymapping(KeyboardServiceKey.END_CONTACT,0x000000C1,0)); // E9
    addKeyMapping(new Keymapping(KeyboardServiceKey.ACCEPT,0x00000007,0)); // 0
    addKeyMapping(new Keymapping(KeyboardServiceKey.ABBREVIATIONS,0x000000E8,0x00000010));    // ALT/CTRL + E1
    addKeyMapping(new Keymapping(KeyboardServiceKey.INTERRUPT,0x000000C8,0));   // E5
    addKeyMapping(new Keymapping(KeyboardServiceKey.TICKET,0x0000009A,0x00000010));    // ALT/CTRL + F9
    addKeyMapping(new Keymapping(KeyboardServiceKey.VIEW,0x000000DA,0x00000010));     // CTRL + V
    addKeyMapping(new Keymapping(KeyboardServiceKey.RESET,0x000000E9,0x00000010));    // keypad decimal
    addKeyMapping(new Keymapping(KeyboardServiceKey.TRANSFER,0x0000008F,0x00000010));   // ALT/CTRL + F14
    addKeyMapping(new Keymapping(KeyboardServiceKey.PROMPT,0x000000D3,0x00000010));   // CTRL + P
    addKeyMapping(new Keymapping(KeyboardServiceKey.CAPTURE,0x0000009D,0x00000010));   // CTRL + VK_F11
    // The two CONVERSATION rows share a code and differ only in SHIFT. For vk 0x40 with modifiers
    // 4, the first row fails the SHIFT comparison and the second row matches.
    addKeyMapping(new Keymapping(KeyboardServiceKey.CONVERSATION_DOWN,0x00000040,0));  // CNTL-ALT / CNTL /'
    addKeyMapping(new Keymapping(KeyboardServiceKey.CONVERSATION_UP,0x00000040,0x00000004));    // CNTL-SHIFT /'
    addKeyMapping(new Keymapping(KeyboardServiceKey.DEAL,0x000000EA,0x00000010));
    addKeyMapping(new Keymapping(KeyboardServiceKey.CONFIRM,0x000000EB,0x00000010));
    addKeyMapping(new Keymapping(KeyboardServiceKey.I_BUY,0x000000F0,0));  // VK_F15
    addKeyMapping(new Keymapping(KeyboardServiceKey.I_SELL,0x000000EF,0));  // VK_F14
  }
 
  /**
   * Only the constructor, through addSupportedKeys, adds rows; the list is read without locking
   * afterwards.
   */
  private void addKeyMapping(Keymapping keymapping)
  {
    this.keys.add(keymapping);
  }


  private void addMatchingKeypadHotkeys()
  {
    addKeyMapping(new Keymapping(KeyboardServiceKey.BID, 0x0000003A, 0));
    addKeyMapping(new Keymapping(KeyboardServiceKey.OFFER, 0x000000D0, 0));
    addKeyMapping(new Keymapping(KeyboardServiceKey.YOURS, 0x000000D6, 0));
    addKeyMapping(new Keymapping(KeyboardServiceKey.MINE, 0x000000CE, 0));
    addKeyMapping(new Keymapping(KeyboardServiceKey.I_DEAL, 0x000000C7, 0));
    addKeyMapping(new Keymapping(KeyboardServiceKey.HOLD_ORDERS, 0x000000C6, 0));
    addKeyMapping(new Keymapping(KeyboardServiceKey.RELEASE_ORDERS, 0x000000C4, 0));
    addKeyMapping(new Keymapping(KeyboardServiceKey.CANCEL_ALL, 0x0000003D, 0));
    addKeyMapping(new Keymapping(KeyboardServiceKey.CANCEL_INSTRUMENT, 0x000000C5, 0));
    // CHANGE_PROPOSAL is the only keypad hotkey that carries modifier bits.
    addKeyMapping(new Keymapping(KeyboardServiceKey.CHANGE_PROPOSAL, 0x0000008C, 0x00000010));
  }

  /**
   * register a hotkey on the keyboard devise
   * 
   * @param key key
   * @param job the job to invoke
   */
  @Override
  public void registerHotkey(KeyboardServiceKey key, Runnable job)
  {
    // Registers with ANY_MODIFIERS, so the job fires whatever CTRL/SHIFT state comes with the key.
    registerHotkey(key, ANY_MODIFIERS, job);
  }

  /**
   * register a hotkey on the keyboard devise
   * 
   * @param key key
   * @param modifiers The required modifier keys(CTRL & Shift as defined in java.awt.event.KeyEvent only)
   * @param job the job to invoke
   */
  @Override
  public void registerHotkey(KeyboardServiceKey key, int modifiers, Runnable job)
  {
    boolean registered;

    // Checked before storing the job so the native registration further down runs only for a key
    // that has none yet.
    synchronized(registeredKeys)
    {
      registered = registeredKeys.contains(key);
    }

    List<KeyboardJob> jobList = jobs.get(key);
    
    if(null == jobList)
    {
      jobList = new CopyOnWriteArrayList<KeyboardJob>();
      jobs.put(key, jobList);
    }

    boolean existsAlready = false;
    
    int actModifiers = filterInputModifiers(modifiers);
    // Any bit besides CTRL or SHIFT makes the filtered value differ from the input, for example
    // ALT_DOWN_MASK 512 filters to 0, and the call is rejected.
    if(actModifiers != modifiers)
    {
      throw new IllegalArgumentException("Only CTRL & SHIFT are supported [" + modifiers + "]");
    }
    
    // Duplicate registration of the same Runnable with the same mask is ignored rather than stored
    // twice.
    for (KeyboardJob kj : jobList)
    {
      if(kj.isSameJob(job, actModifiers))
      {
        existsAlready = true; 
        break;
      }
    }
    
    if(!existsAlready)
    {
      jobList.add(new KeyboardJob(job, actModifiers));
    }

    // A key whose native registration never succeeded, because the driver is missing or the key is
    // normal or unknown, goes through this step again on every later call.
    if(!registered)
    {
      doRegisterHotkeyNotifications(key);
    }
  }
  
  /*
   * Filter out modifiers that we don't support and return the filtered out value
   */
  private int filterInputModifiers(int modifiers)
  {
    // The sentinel is returned unchanged because masking -1 would turn it into CTRL|SHIFT.
    if(modifiers==ANY_MODIFIERS)
    {
      return modifiers;
    }
    
    // mask out anything but CTRL & SHIFT
    return modifiers & (KeyEvent.CTRL_DOWN_MASK|KeyEvent.SHIFT_DOWN_MASK);
  }

  private void doRegisterHotkeyNotifications(KeyboardServiceKey key)
  {
    if(isKeyboardDriverInstalled())
    {
      // The classification feeds only the log line; the branch after it uses only standard and
      // local membership.
      boolean isStandardKey = isStandardKey(key);
      boolean isLocalKey = isLocalKey(key);
      boolean isNormalKey = isNormalKey(key);
  
      if (isStandardKey)
      {
        LOGGER.warn("Registering STANDARD hotkey for " + key);
      }
      else if(isLocalKey)
      {
        LOGGER.warn("Registering LOCAL hotkey for " + key);
      }
      else if(isNormalKey)
      {
        LOGGER.warn("Registering NORMAL hotkey for " + key);
      }
      else
      {
        LOGGER.warn("Registering UNKNOWN hotkey for " + key);
      }
      
      if(isStandardKey||isLocalKey)
      {
        // Throws IllegalArgumentException when the key has no rows in the table.
        List<Keymapping> keyMappingsForKey = getKeyMappingsForKey(key);
  
        for (Keymapping mapping : keyMappingsForKey)
        {
          long vkCode = mapping.getD3000KeyCode();
          long modifiers = mapping.getD3000Modifiers();
  
          // use D3000 STANDARD not LOCAL??
          try
          {
            LOGGER.info("Reigstering hotkey for " + key + " with code=" + vkCode + " modifiers=" + modifiers);
            // Every mapped code is registered under the standard scheme, local keys included.
            wrapper.RegisterStandard(vkCode, modifiers, DEFAULT_TAG);
            
            synchronized(registeredKeys)
            {
              // Marked only after the wrapper call returns normally, so a failing registration
              // leaves the key eligible for another attempt.
              registeredKeys.add(key);
            }
          }
          catch(AssertionError e)
          {
            // AssertionError still propagates to the caller; every other throwable is logged and
            // the loop moves on to the next row.
            throw e;
          }
          catch(Throwable t)
          {
            reportNativeError(t);
          } 
        }
      }
      else
      {
        LOGGER.warn("Default NORMAL EDT behaviour for hotkey " + key);
      }
    }
    else
    {
      LOGGER.warn("Attempt to register key when keyboard service is unavailable: " + key);
    }
  }

  private boolean isStandardKey(KeyboardServiceKey key)
  {
    return standardKeys.contains(key);
  }

  private boolean isLocalKey(KeyboardServiceKey key)
  {
    return localKeys.contains(key);
  }
  
  private boolean isNormalKey(KeyboardServiceKey key)
  {
    return normalNonHotkeyKeys.contains(key);
  }

  /**
   * unregister a hotkey on the keyboard device
   * 
   * @param key key
   * @param job the job to unregister
   */
  @Override
  public void unregisterHotkey(KeyboardServiceKey key, Runnable job)
  {
    // Removes only a job registered with ANY_MODIFIERS; a job stored with a specific mask needs
    // the three-argument form.
    unregisterHotkey(key, ANY_MODIFIERS, job);
  }

  /**
   * unregister a hotkey on the keyboard device
   * 
   * @param key key
   * @param modifiers The required modifier keys to unregister
   * @param job the job to unregister
   */
  @Override
  public void unregisterHotkey(KeyboardServiceKey key, int modifiers, Runnable job)
  {
    // Filtering keeps the lookup consistent with how registerHotkey stored the mask.
    int actModifiers = filterInputModifiers(modifiers);
    List<KeyboardJob> list = jobs.get(key);

    if(null != list)
    {
      int l = list.size();
      
      // The first matching entry is removed and the method returns at once, so the loop never
      // indexes past the shortened list. The native registration and registeredKeys entry stay in
      // place.
      for (int i = 0; i < l; i++)
      {
        KeyboardJob kj = list.get(i);
        
        if(kj.isSameJob(job, actModifiers))
        {
          list.remove(kj);
          return;
        }
      }
    }
  }

  /**
   * check whether a key is supported by this keyboard
   * 
   * @param key
   * @return true when this key is supported or false if unsupported
   */
  @Override
  public boolean isKeySupported(KeyboardServiceKey key)
  {
    // Supported means at least one table row exists, whether or not a driver is installed.
    for(Keymapping mapping:keys)
    {
      if(mapping.getKey()==key)
      {
        return true;
      }
    }
    return false;
  }

  /*
   * Find the key mapped to a D3000 key code and modifiers. CANCEL_ALL is only recognised when it comes in as a hotkey
   */
  private KeyboardServiceKey convertKeycode(long vk, long modifiers, boolean hotkey)
  {
    // The first matching row wins, so the order in which addSupportedKeys adds rows decides
    // between overlapping entries.
    for (Keymapping mapping : keys)
    {
      if (mapping.getD3000KeyCode() == vk && checkModifiers(mapping.getD3000Modifiers(), modifiers)
          && (KeyboardServiceKey.CANCEL_ALL != mapping.getKey() || hotkey))
      {
        return mapping.getKey();
      }
    }
    return null;
  }

  private boolean checkModifiers(final long modifiers1, final long modifiers2)
  {
    // Compares only ALT (1), SHIFT (4) and CTRL (2); any other bit, such as 0x10, is ignored on
    // both sides.
    final long[] types = new long[]
    { 0x00000001, 0x00000004, 0x00000002 };
    for (final long type : types)
    {
      if (!checkModifiers(modifiers1, modifiers2, type))
      {
        return false;
      }
    }
    return true;
  }

  private boolean checkModifiers(final long modifiers1, final long modifiers2, final long type) 
  {
    // Each side is tested for the whole type bit; the two match when both have it or both lack it.
    // For example modifiers1 4, modifiers2 0, type 4 gives true and false, so the result is false.
    final boolean a = (modifiers1 & type) == type;
    final boolean b = (modifiers2 & type) == type;

    if(LOGGER.isDebugEnabled())
    {
      LOGGER.debug(String.format("modifiers1=%d modifiers2=%d type=%d a=%b b=%b",modifiers1, modifiers2, type, a, b));
    }
    return a == b;
  }

  /**
   * Collects every row for the key in table order so that each row can be registered with the
   * driver.
   */
  private List<Keymapping> getKeyMappingsForKey(KeyboardServiceKey key)
  {
    List<Keymapping> mappings = new ArrayList<>();
    for (Keymapping mapping : keys)
    {
      if(mapping.getKey()==key)
      {
        mappings.add(mapping);
      }
    }

    if(mappings.size()>0)
    {
      return mappings;
      
    }
    throw new IllegalArgumentException("unsupported key: " + key);
    
  }

  @Override
  public SoundService getSoundService()
  {
    // The keyboard service and the sound service are the same object, so they share one driver
    // wrapper.
    return this;
  }

  @Override
  public boolean isSoundDriverInstalled()
  {
    // Asks the hotkey wrapper on every call, bypassing the cached driver flag and without catching
    // errors.
    return wrapper.isKeyboardDriverInstalled();
  }

  @Override
  public boolean supportsSoundType(SoundType soundType)
  {
    // Null and any type not listed in the switch return false.
    if(null!=soundType)
    {
      switch (soundType)
      {
        case BELL:
        case INCOMING_CALL:
        case MATCHING_TRADE:
        case NEWS:
        case ACCEPT:
        case INTERRUPT:
        case SHORT:
          return true;
      }  
    }
    return false;
  }

  @Override
  public void playSoundType(SoundType soundType)
  {
    try
    {
      // The support check is repeated here, so an unsupported type does nothing and is not logged.
      if(null != soundType && supportsSoundType(soundType))
      {
        switch (soundType)
        {
          case BELL:
            soundWrapper.playBellTone();
            break;
          case INCOMING_CALL:
            soundWrapper.playIncomingConvTone();
            break;
          case MATCHING_TRADE:
            soundWrapper.playLimitTone();
            break;
          case NEWS:
            soundWrapper.playNewsTone();
            break;
          case ACCEPT:
            // ACCEPT is played with the busy tone.
            soundWrapper.playBusyTone();
            break;
          case INTERRUPT:
            soundWrapper.playInterruptTone();
            break;
          case SHORT:
            soundWrapper.playShortTone();
            break;
          // Returns early so an unexpected type is not also reported as played.
          default:
            LOGGER.warn("unexpected sound type: " + soundType);
            return;
        }
        LOGGER.info("played " + soundType);
      }
    }
    catch(Throwable t)
    {
      // Failures in the sound wrapper are only logged, so callers of playSoundType never see an
      // exception.
      reportNativeError(t);
    }
  }

  /**
   * Focussed keys have to be treated specially bcause context is important - meaning we have to do some work to find out what is going on
   */
  private void notifyFocussedHotKey(KeyboardServiceKey key, int awtModifiers)
  {
    // Reads the current AWT focus owner when the key arrives; the posted event carries it so the
    // focused component receives the key.
    Component focusOwner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
    
    LOGGER.debug(String.format("Focusable hotkey pressed %s - application focus owner %s",key.toString(),getOwnerString(focusOwner)));
    
    if(null != focusOwner)
    {
      LOGGER.info("Focusable hotkey pressed - posting focusable key job for " + key);
      // Posted to the system event queue rather than dispatched directly, so it is processed later
      // on the event thread.
      Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(new FocussedHotkeyKeyEvent(focusOwner,key,awtModifiers));
    }
    else
    {
      // Nothing has focus. Too bad...
      LOGGER.warn("Focusable hotkey pressed but no application focus owner available! " + key);
    }
  }
  
  private static String getOwnerString(Component focusOwner)
  {
    // Line breaks are removed so the component's description stays on one log line.
    return null == focusOwner ? "null" : focusOwner.toString().replaceAll("\\r\\n|\\r|\\n", "");
  }

  /**
   * True only for DEAL and TICKET, the two keys added to the focused list.
   */
  private boolean isFocussedHotkey(KeyboardServiceKey key)
  {
    return focussedHotkeys.contains(key);
  }

  /**
   * Listeners are neither stored nor notified; key delivery goes only through registered jobs and
   * focused-key events.
   */
  @Override
  public void addKeyboardServiceListener(IKeyboardServiceListener listener)
  {
    // noop
  }

  /**
   * Matches the no-op add, since no listener is ever stored.
   */
  @Override
  public void removeKeyboardServiceListener(IKeyboardServiceListener listener)
  {
    // noop
  }
}
