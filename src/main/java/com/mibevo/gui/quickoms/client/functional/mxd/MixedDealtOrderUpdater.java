/*
 * Computes the net amount and buy/sell side of a mixed dealt order for each value date by summing
 * its constituent legs, converting legs dealt in the other currency of the pair through an
 * averaged indicative quote (IQ). Each entry point groups legs by value date and collects IQs with
 * populateIQsFromConstituentRequirements. The update paths then overlay rates the user saved
 * earlier, and requestIndicativeQuotesFromUser opens the Enter IQ dialog when any IQ is invalid or
 * the user asks for it. calculateMixedDealtOrderAmount yields a map from an eight-digit server
 * date string to a side and amount pair: the creation path returns it, the dealt-currency path
 * writes it onto given requirements, and updateOrderAmount sends copies to the server.
 * OrderAmountUpdatedListener later reads the order, listener and flag stored on the instance, and
 * debug text goes through static HtmlContentPanel calls into a pop-up enabled by the
 * show.mxd.popup system property.
 */
package com.mibevo.gui.quickoms.client.functional.mxd;

import com.mibevo.debugtoolkit.DebugInfoPopUpPanel;
import com.mibevo.debugtoolkit.HtmlContentPanel;
import com.mibevo.gui.component.OrionOptionPane;
import com.mibevo.gui.component.ValueDateModel;
import com.mibevo.gui.component.data.CcyPair;
import com.mibevo.gui.component.data.Tenor;
import com.mibevo.gui.container.AltairDesktop;
import com.mibevo.gui.data.AverageIndicativeQuote;
import com.mibevo.gui.quickoms.client.engine.realtime.OMSRealTimeManager;
import com.mibevo.gui.quickoms.client.functional.OmsFBUtils;
import com.mibevo.gui.quickoms.client.functional.RFQLifeCycleProcessor;
import com.mibevo.gui.quickoms.client.functional.RequestProcessor;
import com.mibevo.gui.quickoms.client.functional.ServiceExecutionEvent;
import com.mibevo.gui.quickoms.client.ui.components.dialog.iq.EnterIqDialogPanel;
import com.mibevo.gui.quickoms.client.ui.components.functional.BasicAsynchronousServerAction;
import com.mibevo.gui.quickoms.client.ui.components.singleton.ValidationManager;
import com.mibevo.gui.quickoms.client.ui.orderblotter.actions.ActionLockerHelper;
import com.mibevo.gui.quickoms.data.BlotterOrder;
import com.mibevo.gui.quickoms.data.BlotterRequirement;
import com.mibevo.gui.quickoms.data.DAOFactory;
import com.mibevo.gui.quickoms.utils.OmsTradingUtils;
import com.mibevo.gui.shared.trading.api.quicktrade.facade.GuiBuySell;
import com.mibevo.gui.shared.trading.api.quicktrade.facade.IRequirement;
import com.mibevo.gui.trading.BlendedQuoteId;
import com.mibevo.gui.trading.GuiUtils;
import com.mibevo.gui.trading.QuoteId;
import com.mibevo.gui.trading.api.quicktrade.QtRefPrefDataUtils;
import com.mibevo.gui.trading.iq.DirectDistributionBlenderListener;
import com.mibevo.gui.trading.service.rfq.DaysOut;
import com.mibevo.gui.trading.service.rfq.DaysOutCalculatorFXCal;
import com.mibevo.shared.quicktrade.BlendedQuote;

import java.awt.AWTEvent;
import java.awt.DefaultKeyboardFocusManager;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

/**
 * An instance keeps the order, listener and before-trading flag of its latest updateOrderAmount
 * call in fields that the server callback reads later, so a second update started on the same
 * instance before the reply arrives replaces what the first reply will see;
 * createMixedDealtOrderUpdater gives a new instance on each call.
 */
public class MixedDealtOrderUpdater {
  private static final Logger logger = Logger.getLogger(MixedDealtOrderUpdater.class.getName());

  /**
   * Title of the information dialog shown for an order with a past value date.
   */
  private static final String MESSAGE_DIALOG_TITLE = "  Mixed Dealt Order Validation Info Message";
  /**
   * Title of the debug pop-up, shared by the F9 handler and the three calculation paths.
   */
  public static String DEBUG_LOG_PANEL_TITLE = "Explanation of IQs were Used to Calculate Amount";
  /**
   * Reference side for the netting: a leg whose effective side matches it adds to the total, the
   * other side subtracts, and a negative total is reported with the opposite side.
   */
  private static final GuiBuySell initialBuySell = GuiBuySell.BUY;

  /**
   * Tenor strings taken from ValueDateModel's table; SPOT_TENOR labels the spot quotes built for
   * the Enter IQ dialog.
   */
  public static final String SPOT_TENOR = ValueDateModel.Tenor.valueOf[0];
  public static final String TENOR_BROKEN = ValueDateModel.Tenor.valueOf[20];
  /**
   * Integer form of the spot tenor, used to build the blender quote id for the pair's spot price.
   */
  public static final int SPOT_INT_TENOR = GuiUtils.stringTenorToInt(SPOT_TENOR);

  /**
   * Gives the pair's spot value date, to which the dialog's spot quote is pinned.
   */
  private DaysOutCalculatorFXCal daysOutCalculatorFXCal = new DaysOutCalculatorFXCal();
  private java.text.DateFormat formatter = new java.text.SimpleDateFormat("dd-MMM-yy");

  private static final OMSRealTimeManager omsRealTimeManager = OMSRealTimeManager.getInstance();

  /**
   * False unless the show.mxd.popup system property equals true in any letter case; it gates the
   * F9 dispatcher and the automatic debug pop-ups.
   */
  private static boolean showMxdPopUp;

  static {

    // Runs before the dispatcher registration block further down, since static initializers run in
    // source order, so the flag is already set when that block reads it.
    String iqUserKeysAllowed = System.getProperty("show.mxd.popup");
    if (iqUserKeysAllowed != null) {
      if (iqUserKeysAllowed.equalsIgnoreCase("true")) {
        showMxdPopUp = true;
      }
    }
  }

  private static KeyboardFocusManager newManager = new DefaultKeyboardFocusManager() {
    /**
     * Shows the IQ debug pop-up when F9 is released, then dispatches the event as usual.
     */
    @Override
    public boolean dispatchEvent(AWTEvent e) {
      processHit(e);
      return super.dispatchEvent(e);
    }
  };

  static {
    // Registration happens once, at class initialization, and only when the flag is on; setting
    // the property after the class is loaded has no effect.
    if (showMxdPopUp) {
      // added to the current manager, so that the dispatchers already registered on it stay
      KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(e -> {
        processHit(e);
        // Returning false lets the key event go on to its normal target, so F9 still reaches the
        // focused component.
        return false;
      });
    }
  }

  /**
   * Only a KEY_RELEASED event for F9 opens the pop-up; key presses, typed events and non-key
   * events return at once.
   */
  private static void processHit(AWTEvent e) {
    if (!(e instanceof KeyEvent)) {
      return;
    }
    KeyEvent keyEvent = (KeyEvent) e;
    if (keyEvent.getKeyCode() == KeyEvent.VK_F9 && keyEvent.getID() == KeyEvent.KEY_RELEASED) {
      System.out.println("MixedDealtOrderUpdater F9 hit");
      HtmlContentPanel htmlContentPanel = HtmlContentPanel.createHtmlContentPanel();
      DebugInfoPopUpPanel debugInfoPopUpPanel = DebugInfoPopUpPanel.createDebugInfoPopUpPanel();
      // The pop-up is owned by the desktop frame.
      debugInfoPopUpPanel.createPopUpContent(htmlContentPanel, DEBUG_LOG_PANEL_TITLE, AltairDesktop.getFrame());
    }
  }

  public static boolean showMxdPopUp() {
    return showMxdPopUp;
  }

  /**
   * Each call returns a new instance, so the per-update fields start empty.
   */
  public static MixedDealtOrderUpdater createMixedDealtOrderUpdater() {
    MixedDealtOrderUpdater mixedDealtOrderUpdater = new MixedDealtOrderUpdater();
    return mixedDealtOrderUpdater;
  }

  /**
   * Formats value dates for the debug text only.
   */
  protected java.text.DateFormat valueDateFormatter = new SimpleDateFormat("dd-MMM-y");
  /**
   * Turns a value date into the eight-digit year, month, day string that keys the amount maps; the
   * creation, dealt-currency and send paths all look amounts up through it, so any time of day on
   * the dates is dropped at that point.
   */
  private java.text.DateFormat serverStyleDateFormat = new java.text.SimpleDateFormat("yyyyMMdd");

  /**
   * Order of the pending server update: set by updateOrderAmount and reset to null by whichever of
   * the listener's success, failure or timeout callbacks runs.
   */
  private BlotterOrder originalMixedDealtOrder;

  /**
   * Set only by calculateMixedDealtOrderAmountUponCreation; it stays null until that runs and
   * becomes null again when the user leaves the dialog without changes. The other paths keep their
   * IQs in a local map of the same name.
   */
  private Map<java.util.Date, AverageIndicativeQuote> valueDateToAverageIqMap;

  /**
   * Notified only on a successful server reply; it is null for
   * userWantsToEnterIQRatesAndUpdateAmount, in which case nobody is notified.
   */
  private MixedDealtOrderUpdaterListener mixedDealtOrderUpdaterListener;

  /**
   * When true, the failure and timeout callbacks report the lost update to RFQLifeCycleProcessor.
   */
  private boolean updatingAmountBeforeTrading;

  /**
   * Callback for the requester of an update; its call means the server accepted the new amount,
   * and this class leaves the order locked on success.
   */
  public interface MixedDealtOrderUpdaterListener {
    public void mixedDealtOrderUpdated(BlotterOrder mixedDealtOrder);
  }

  /**
   * Calculates the amount of a new mixed dealt order from its constituent order requirements.
   * The calculation relies on IQs represented by AverageIndicativeQuote objects, initially obtained
   * from the constituent order legs (BlendedQuote - FB IQ).
   *
   * If some of the IQs obtained from FB are invalid, the user is asked to supply the rates via the
   * EnterIqDialog and the calculation uses these rates instead.
   *
   * @param ccyPair the currency pair of the order
   * @param constituentOrderRequirements the requirements of the constituent orders
   * @return server style value date mapped to buy/sell direction and amount, or null if the user did not enter rates
   */
  public Map<String, String[]> calculateMixedDealtOrderAmountUponCreation(final CcyPair ccyPair, List<IRequirement> constituentOrderRequirements) {
    // Groups the legs by value date. java.util.Date keys are equal only when their milliseconds
    // are, so two legs on the same day with different times fall into separate groups.
    Map<java.util.Date, List<IRequirement>> valueDateToConstituentRequirementsMap = new HashMap<java.util.Date, List<IRequirement>>();
    for (IRequirement constituentOrderRequirement : constituentOrderRequirements) {
      java.util.Date valueDate = constituentOrderRequirement.getDate();
      List<IRequirement> listOfConstituentLegRequirements = valueDateToConstituentRequirementsMap.get(valueDate);
      if (listOfConstituentLegRequirements == null) {
        listOfConstituentLegRequirements = new ArrayList<IRequirement>();
        valueDateToConstituentRequirementsMap.put(valueDate, listOfConstituentLegRequirements);
      }
      listOfConstituentLegRequirements.add(constituentOrderRequirement);
    }

    // Called with true because a new order's amounts are computed in the base currency, so IQs are
    // gathered only for value dates that have at least one leg not dealt in the base currency.
    valueDateToAverageIqMap = populateIQsFromConstituentRequirements(valueDateToConstituentRequirementsMap, true);
    Set<java.util.Date> valueDates = valueDateToAverageIqMap.keySet();

    boolean someOrAllIQsObtainedFromConstituentOrdersAreInvalid = false;
    // ORs the invalid flags of all dates; with no IQ entries at all the flag stays false and no
    // dialog is shown.
    for (java.util.Date valueDate : valueDates) {
      AverageIndicativeQuote averageIndicativeQuote = valueDateToAverageIqMap.get(valueDate);
      someOrAllIQsObtainedFromConstituentOrdersAreInvalid |= !averageIndicativeQuote.isValid();
    }

    if (someOrAllIQsObtainedFromConstituentOrdersAreInvalid) {
      // The field itself is replaced, so a cancelled dialog leaves it null and
      // getValueDateToAverageIndicativeQuotesMap returns null afterwards.
      valueDateToAverageIqMap = requestIndicativeQuotesFromUser(ccyPair, valueDateToAverageIqMap);
      if (valueDateToAverageIqMap == null) {
        return null;
      }
    }
    else {
      // With every IQ valid the dialog is skipped, so the debug pop-up, when enabled, is opened
      // here instead.
      if (showMxdPopUp()) {
        HtmlContentPanel htmlContentPanel = HtmlContentPanel.createHtmlContentPanel();
        DebugInfoPopUpPanel debugInfoPopUpPanel = DebugInfoPopUpPanel.createDebugInfoPopUpPanel();
        debugInfoPopUpPanel.createPopUpContent(htmlContentPanel, DEBUG_LOG_PANEL_TITLE, AltairDesktop.getFrame());
      }
    }
    /*
     * Amounts are calculated with the base currency as the dealt currency
     */
    Map<String, String[]> valueDateToMxdAmountMap = calculateMixedDealtOrderAmount(valueDateToConstituentRequirementsMap, valueDateToAverageIqMap, true);
    // Example: a BUY leg of 1000000.00 in base and a SELL leg of 1333300.00 in terms at an average
    // all-in of 1.3333 on one date give 1000000.00 plus 1000000.00, so that date maps to the BUY
    // side and amount 2000000.00.
    return valueDateToMxdAmountMap;
  }

  /**
   * Returns the map of the last creation calculation, keyed by value date; see the field for when
   * it is null.
   */
  public Map<java.util.Date, AverageIndicativeQuote> getValueDateToAverageIndicativeQuotesMap() {
    return valueDateToAverageIqMap;
  }

  /**
   * Recalculates the mixed dealt amounts after the dealt currency was modified, taking into account the
   * mixed dealt currency, and sets the resulting buy/sell direction and amount on the given requirements.
   *
   * <p>If IQs are invalid the user is asked for rates; these are stored on the order requirements as IQs obtained
   * from the user and as IQs for the mixed dealt amount. Otherwise the IQs are updated with the current spot rate
   * and stored using the .setIqForMixedDealtAmount() method.</p>
   *
   * @return false if the order has a past value date or the user did not enter rates
   */
  public boolean updateMxdAmountUponDealCcyModified(CcyPair ccyPair, BlotterOrder mxdBlotterOrder, List<BlotterRequirement> requirements, boolean mxdDealtCcyIsBase) {
    // Checked before any IQ work, so an order with a past value date only gets the info dialog and
    // the given requirements keep their values.
    if (ValidationManager.isOrderPastValueDate(mxdBlotterOrder)) {
      showPastValueDateMixedDealtOrderDialog();
      return false;
    }

    Map<java.util.Date, List<IRequirement>> valueDateToConstituentRequirementsMap = mxdBlotterOrder.createValueDateToConstituentRequirementsMap();
    // IQs are gathered against the new dealt side, so only value dates with a leg dealt in the
    // other currency get an entry.
    Map<java.util.Date, AverageIndicativeQuote> valueDateToAverageIqMap = populateIQsFromConstituentRequirements(valueDateToConstituentRequirementsMap, mxdDealtCcyIsBase);
    logger.info("MXD: " + mxdBlotterOrder.getIdKey() + ", has = " + valueDateToAverageIqMap.size() + " value dates");

    // Computed before the saved user rates are overlaid, so the fallback search sees only IQs from
    // the constituent legs; placeholders created for missing rates are invalid and skipped.
    BigDecimal averageSpotRate = getCurrentSpotRate(ccyPair, valueDateToAverageIqMap);

    /*
     * Invalid IQs from the constituent orders are replaced with IQs obtained from the user and saved against the order.
     */
    List<AverageIndicativeQuote> iqsObtainedFromUser = mxdBlotterOrder.getIQsObtainedFromUser();
    // Rates saved on the order by an earlier dialog fill in invalid FB IQs, so the user is not
    // asked again for dates already covered.
    valueDateToAverageIqMap = updateIQsObtainedFromConstituentOrderIQsWithUserProvidedIQs(valueDateToAverageIqMap, iqsObtainedFromUser);

    Set<java.util.Date> valueDates = valueDateToAverageIqMap.keySet();

    boolean someOrAllIQsObtainedFromConstituentOrdersAreInvalid = false;
    for (java.util.Date valueDate : valueDates) {
      AverageIndicativeQuote averageIndicativeQuote = valueDateToAverageIqMap.get(valueDate);
      someOrAllIQsObtainedFromConstituentOrdersAreInvalid |= !averageIndicativeQuote.isValid();
    }

    // Any date still without a valid IQ sends the whole map to the dialog, not only the dates that
    // are missing a rate.
    if (someOrAllIQsObtainedFromConstituentOrdersAreInvalid) {
      valueDateToAverageIqMap = requestIndicativeQuotesFromUser(ccyPair, valueDateToAverageIqMap);
      if (valueDateToAverageIqMap == null) {
        return false;
      }
      HtmlContentPanel.addHeader("Storing IQs Obtained from dialog.");

      List<IRequirement> mxdRequirements = mxdBlotterOrder.getRequirementsList();
      for (IRequirement mxdRequirement : mxdRequirements) {
        AverageIndicativeQuote averageIndicativeQuote = valueDateToAverageIqMap.get(mxdRequirement.getDate());
        if (averageIndicativeQuote != null) {
          HtmlContentPanel.addTextLine("IQ from dialog: " + averageIndicativeQuote.toXMLString());
          mxdRequirement.setIqForAmountObtainedFromUser(averageIndicativeQuote);
          mxdRequirement.setIqForMixedDealtAmount(averageIndicativeQuote);
        }
      }
    }
    else {
      // averageSpotRate is null only when the blender has no valid spot and none of the
      // constituent IQs was valid, for example when every date was covered by a saved user rate,
      // or when the map is empty; the IQs are then used unchanged.
      if (averageSpotRate != null) {
        HtmlContentPanel.addHeader("Updating Average IQs with Spot Rate = " + averageSpotRate.toPlainString());
        for (java.util.Date valueDate : valueDates) {
          AverageIndicativeQuote averageIndicativeQuote = valueDateToAverageIqMap.get(valueDate);
          HtmlContentPanel.addTextLine("Before update: " + averageIndicativeQuote.toXMLString());
          // Changes each IQ in place, and the same objects are stored on the requirements below
          // and used for the amount, so both see the current spot.
          averageIndicativeQuote.updateSpotRate(averageSpotRate);
          HtmlContentPanel.addTextLine("After update: " + averageIndicativeQuote.toXMLString());
        }
      }
      else {
        HtmlContentPanel.addHeader("Not updating Average IQs with Spot Rate");
      }
      if (showMxdPopUp()) {
        HtmlContentPanel htmlContentPanel = HtmlContentPanel.createHtmlContentPanel();
        DebugInfoPopUpPanel debugInfoPopUpPanel = DebugInfoPopUpPanel.createDebugInfoPopUpPanel();
        debugInfoPopUpPanel.createPopUpContent(htmlContentPanel, DEBUG_LOG_PANEL_TITLE, AltairDesktop.getFrame());
      }

      List<IRequirement> mxdRequirements = mxdBlotterOrder.getRequirementsList();
      for (IRequirement currentRequirement : mxdRequirements) {
        BlotterRequirement mxdRequirement = (BlotterRequirement) currentRequirement;
        AverageIndicativeQuote averageIndicativeQuote = valueDateToAverageIqMap.get(mxdRequirement.getDate());
        if (averageIndicativeQuote != null) {
          mxdRequirement.setIqForMixedDealtAmount(averageIndicativeQuote);
        }
      }
    }

    /*
     * The mxdDealtCcyIsBase is used to determine how to translate the conversion when the dealt ccy differs
     * from the ccy of amount on a constituent order leg
     */
    Map<String, String[]> valueDateToMxdLegAmountMap = calculateMixedDealtOrderAmount(valueDateToConstituentRequirementsMap, valueDateToAverageIqMap, mxdDealtCcyIsBase);
    // The amounts are netted over the constituent grouping built before the dialog; only the IQ
    // map was replaced.
    logger.info("MXD: " + mxdBlotterOrder.getIdKey() + ", Amount calculated");
    mxdBlotterOrder.createValueDateToRequirementMap();

    // Only the passed requirements are changed; they are matched to amounts by the server date
    // string, so the time of day on their dates does not matter here.
    for (BlotterRequirement modifiedRequirement : requirements) {
      java.util.Date modifiedRequirementValueDate = modifiedRequirement.getDate();
      String serverValueDate = serverStyleDateFormat.format(modifiedRequirementValueDate);
      // A requirement whose value date has no constituent leg keeps its side and amount.
      String[] buySellDirectionAndAmount = valueDateToMxdLegAmountMap.get(serverValueDate);
      if (buySellDirectionAndAmount == null) {
        logger.warning("MXD: " + mxdBlotterOrder.getIdKey() + ", no constituent amount for value date " + serverValueDate);
        continue;
      }

      String buySell = buySellDirectionAndAmount[0];
      // Any side string other than B, in either letter case, becomes SELL.
      modifiedRequirement.setBuySell(buySell.equalsIgnoreCase("B") ? GuiBuySell.BUY : GuiBuySell.SELL);

      String amount = buySellDirectionAndAmount[1];
      modifiedRequirement.setAmount(amount);
    }

    // true here means the given requirements were updated locally; this method sends nothing to
    // the server.
    return true;
  }

  /**
   * Information dialog with a single default button; the caller returns false after it closes.
   */
  private void showPastValueDateMixedDealtOrderDialog() {
    StringBuilder stringBuilder = new StringBuilder();
    stringBuilder.append("<html><p>");
    stringBuilder.append("<font  color=\"#020080\" size=\"3\">");
    stringBuilder.append("Selected Mixed Dealt order has past value date requirement and cannot be modified.&nbsp;&nbsp;&nbsp;&nbsp;");
    stringBuilder.append("<br>");
    stringBuilder.append("Please delete the MXD order and update the constituent orders.&nbsp;&nbsp;&nbsp;&nbsp;");
    stringBuilder.append("</font>");
    stringBuilder.append("<br>");
    stringBuilder.append("</p></html>");
    String messageToShow = stringBuilder.toString();
    OrionOptionPane.showOptionDialog(AltairDesktop.getFrame(), messageToShow, MESSAGE_DIALOG_TITLE, JOptionPane.DEFAULT_OPTION,
                                     JOptionPane.INFORMATION_MESSAGE, null, null, null);
  }

  /**
   *
   * @param mixedDealtOrder the mixed dealt order
   */
  public synchronized boolean userWantsToEnterIQRatesAndUpdateAmount(BlotterOrder mixedDealtOrder) {
    // Forces the Enter IQ dialog even when every IQ is valid, with no listener and not as a
    // before-trading update.
    return updateOrderAmount(mixedDealtOrder, null, true, false);
  }
  /**
   * Updates the mixed dealt order amount and sends it to the server.
   *
   * 1. For every requirement get the date, create hash map
   * 2. Populate the hash map with the IQs for the mxd requirement retrieved from the FB or the user
   * 2a. if IQs are invalid, show the Enter IQ Rates dialog window
   * 2b. when the user enters the rates, populate the map with average indicative quotes
   * 3. Calculate the mixed dealt amount based on the average indicative quotes
   * 4. Send the calculated amount to the server, locking the order if it is not locked yet
   *
   * @param mixedDealtOrder the mixed dealt order
   */
  public synchronized boolean updateOrderBeforeTrading(BlotterOrder mixedDealtOrder, MixedDealtOrderUpdaterListener mixedDealtOrderUpdaterListener, boolean updatingAmountBeforeTrading) {
    // Opens the dialog only when an IQ is invalid; the listener and flag are kept on the instance
    // for the server reply.
    return updateOrderAmount(mixedDealtOrder, mixedDealtOrderUpdaterListener, false, updatingAmountBeforeTrading);
  }

  private synchronized boolean updateOrderAmount(BlotterOrder mixedDealtOrder, MixedDealtOrderUpdaterListener mixedDealtOrderUpdaterListener, boolean userWantsToEnterIQRatesAndUpdateAmount, boolean updatingAmountBeforeTrading) {
    // Stored before the calculation so the listener created in sendMixedDealtOrderAmountToServer
    // can reach them; each call overwrites them, including a call that ends without sending.
    originalMixedDealtOrder = mixedDealtOrder;
    this.mixedDealtOrderUpdaterListener = mixedDealtOrderUpdaterListener;
    this.updatingAmountBeforeTrading = updatingAmountBeforeTrading;

    // The first requirement decides the dealt side for the whole order, so the order needs at
    // least one requirement and its requirements are taken to share that side.
    IRequirement oneMxdRequirement = mixedDealtOrder.getRequirement(0);
    boolean mxdDealtCcyIsBase = oneMxdRequirement.isDealtCcyBaseCcy();

    if (updatingAmountBeforeTrading) {
      // Reported before the calculation; the only early exit, a cancelled dialog, reports
      // onAmountNotUpdated, as do the failure and timeout callbacks.
      RFQLifeCycleProcessor.onStartExecutionButtonClickedAndMxdAmountUpdateSentToServer(mixedDealtOrder);
    }
    Map<java.util.Date, List<IRequirement>> valueDateToConstituentRequirementsMap = mixedDealtOrder.createValueDateToConstituentRequirementsMap();
    Map<java.util.Date, AverageIndicativeQuote> valueDateToAverageIqMap = populateIQsFromConstituentRequirements(valueDateToConstituentRequirementsMap, mxdDealtCcyIsBase);
    logger.info("MXD: " + mixedDealtOrder.getIdKey() + ", has = " + valueDateToAverageIqMap.size() + " value dates");

    /*
     * Invalid IQs from the constituent orders are replaced with IQs obtained from the user and saved against the order.
     */
    List<AverageIndicativeQuote> iqsObtainedFromUser = mixedDealtOrder.getIQsObtainedFromUser();
    valueDateToAverageIqMap = updateIQsObtainedFromConstituentOrderIQsWithUserProvidedIQs(valueDateToAverageIqMap, iqsObtainedFromUser);

    Set<java.util.Date> valueDates = valueDateToAverageIqMap.keySet();
    boolean someOrAllIQsObtainedFromConstituentOrdersAreInvalid = false;
    for (java.util.Date valueDate : valueDates) {
      AverageIndicativeQuote averageIndicativeQuote = valueDateToAverageIqMap.get(valueDate);
      someOrAllIQsObtainedFromConstituentOrdersAreInvalid |= !averageIndicativeQuote.isValid();
    }
    // The dialog opens when any date lacks a valid IQ or when the caller forces it; the currency
    // pair for it comes from the first requirement.
    if (someOrAllIQsObtainedFromConstituentOrdersAreInvalid || userWantsToEnterIQRatesAndUpdateAmount) {
      IRequirement mxdConstituentRequirement = mixedDealtOrder.getRequirement(0);
      CcyPair ccyPair = mxdConstituentRequirement.getCcyPairInstance();

      valueDateToAverageIqMap = requestIndicativeQuotesFromUser(ccyPair, valueDateToAverageIqMap);
      // null means the user left the dialog without changing data; nothing is sent and false is
      // returned.
      if (valueDateToAverageIqMap == null) {
        if (updatingAmountBeforeTrading) {
          RFQLifeCycleProcessor.onAmountNotUpdated(mixedDealtOrder);
        }
        return false;
      }

      List<IRequirement> mxdRequirements = mixedDealtOrder.getRequirementsList();
      for (IRequirement mxdRequirement : mxdRequirements) {
        AverageIndicativeQuote averageIndicativeQuote = valueDateToAverageIqMap.get(mxdRequirement.getDate());
        // Called for every requirement, with null where the dialog returned no IQ for its date,
        // whereas the IQ for the amount is set only when one exists.
        mxdRequirement.setIqForAmountObtainedFromUser(averageIndicativeQuote);
        if (averageIndicativeQuote != null) {
          mxdRequirement.setIqForMixedDealtAmount(averageIndicativeQuote);
        }
      }
    }
    else {
      // With every IQ valid the dialog is skipped, so the debug pop-up, when enabled, is opened
      // here instead.
      if (showMxdPopUp()) {
        HtmlContentPanel htmlContentPanel = HtmlContentPanel.createHtmlContentPanel();
        DebugInfoPopUpPanel debugInfoPopUpPanel = DebugInfoPopUpPanel.createDebugInfoPopUpPanel();
        debugInfoPopUpPanel.createPopUpContent(htmlContentPanel, DEBUG_LOG_PANEL_TITLE, AltairDesktop.getFrame());
      }
      List<IRequirement> mxdRequirements = mixedDealtOrder.getRequirementsList();
      for (IRequirement currentRequirement : mxdRequirements) {
        BlotterRequirement mxdRequirement = (BlotterRequirement) currentRequirement;
        AverageIndicativeQuote averageIndicativeQuote = valueDateToAverageIqMap.get(mxdRequirement.getDate());
        if (averageIndicativeQuote != null) {
          mxdRequirement.setIqForMixedDealtAmount(averageIndicativeQuote);
        }
      }
    }

    /*
     * The mxdDealtCcyIsBase is used to determine how to translate the conversion when the dealt ccy differs
     * from the ccy of amount on a constituent order leg
     */
    Map<String, String[]> valueDateToMxdAmountMap = calculateMixedDealtOrderAmount(valueDateToConstituentRequirementsMap, valueDateToAverageIqMap, mxdDealtCcyIsBase);
    logger.info("MXD: " + mixedDealtOrder.getIdKey() + ", Amount calculated");
    sendMixedDealtOrderAmountToServer(mixedDealtOrder, valueDateToMxdAmountMap);
    // true means the request was sent; the server's answer arrives later through
    // OrderAmountUpdatedListener.
    return true;
  }

  /**
   * Builds one IQ per value date that has a leg whose dealt side differs from the order's dealt
   * side, as only such legs need a rate to be converted. The IQ comes from the leg's stored FB IQ,
   * from a calculation for broken dates, or is an invalid all-zero placeholder when neither gives
   * a quote valid on both sides. Value dates whose legs all share the order's dealt side get no
   * entry.
   */
  private Map<java.util.Date, AverageIndicativeQuote> populateIQsFromConstituentRequirements(Map<java.util.Date, List<IRequirement>> valueDateToConstituentOrderRequirementsMap, boolean mxdDealtCcyIsBase) {
    logger.info("Populating Mixed Dealt IQs");

    // Debug collection is started only when the pop-up is enabled; the add calls below run either
    // way.
    if (showMxdPopUp()) {
      HtmlContentPanel.startHtmlContentCreation(3);
    }
    HtmlContentPanel.addHeader("Creating Value Date List from Constituent Requirements");

    Map<java.util.Date, AverageIndicativeQuote> valueDateToAverageIQMap = new HashMap<java.util.Date, AverageIndicativeQuote>();
    Set<java.util.Date> valueDates = valueDateToConstituentOrderRequirementsMap.keySet();
    for (java.util.Date valueDate : valueDates) {
      List<IRequirement> valueDateRequirements = valueDateToConstituentOrderRequirementsMap.get(valueDate);
      BlotterRequirement valueDateRequirement = null;
      for (IRequirement requirement : valueDateRequirements) {
        boolean dealtCcyBaseCcy = requirement.isDealtCcyBaseCcy();
        // Example: for a base-dealt order, a date with two base legs and one terms leg is
        // represented by the terms leg, while a date with only base legs is skipped.
        boolean mxdAmountTranslated = mxdDealtCcyIsBase != dealtCcyBaseCcy;
        if (mxdAmountTranslated) {
          // The first such leg supplies the tenor, broken flag and IQ for the whole date.
          valueDateRequirement = (BlotterRequirement) requirement;
          break;
        }
      }
      if (valueDateRequirement != null) {
        System.out.println(String.format("        Constituent req: %10s,  Value Date %10s   ", valueDateRequirement.getIdKey(), valueDateRequirement.getValueDate()));
        String strValueDate = valueDateFormatter.format(valueDate);
        String formatted = String.format("Tenor:   %-10s  Value Date: %-20s   ", valueDateRequirement.getStrTenor(), strValueDate);
        HtmlContentPanel.addTextLine(formatted);

        BlendedQuote blendedQuote;
        // Non-broken dates use the IQ stored on the leg; a quote counts only when both bid and ask
        // are valid.
        if (!valueDateRequirement.isBroken()) {
          blendedQuote = valueDateRequirement.getIqForAmount();
          HtmlContentPanel.addTextLine("Not broken:  " + blendedQuote);
          if (blendedQuote != null && blendedQuote.isBidValid() && blendedQuote.isAskValid()) {
            AverageIndicativeQuote averageIndicativeQuote = new AverageIndicativeQuote(blendedQuote, valueDate, AverageIndicativeQuote.Origin.OBTAINED_DIRECTLY_FROM_FB);
            valueDateToAverageIQMap.put(valueDate, averageIndicativeQuote);
          }
        }
        else {
          HtmlContentPanel.addTextLine("BROKEN: Calculating IQ ");
          // Broken dates get a blended quote calculated by OmsFBUtils from the days-outs it
          // returns for the leg's base and terms currencies.
          OmsFBUtils.setCcyPairStandardTenorsMap(valueDateRequirement.getCcyPairInstance().getCcyPair());
          DaysOut[] beforeAndAfterDaysOuts = OmsFBUtils.getBeforeAfterDaysOuts(valueDateRequirement, valueDateRequirement.getBaseCCY(),
                                                                               valueDateRequirement.getTermsCCY());
          blendedQuote = OmsFBUtils.calculateBlendedQuote(valueDateRequirement, beforeAndAfterDaysOuts, -1);
          if (blendedQuote != null && blendedQuote.isBidValid() && blendedQuote.isAskValid()) {
            AverageIndicativeQuote averageIndicativeQuote = new AverageIndicativeQuote(blendedQuote, valueDate, AverageIndicativeQuote.Origin.BROKEN_CALCULATED_FROM_FB);
            valueDateToAverageIQMap.put(valueDate, averageIndicativeQuote);
          }
        }

        /*
           Without a valid FB IQ, put an empty and invalid quote for the value date so the user is asked for rates.
         */
        if (blendedQuote == null || !blendedQuote.isBidValid() || !blendedQuote.isAskValid()) {
          HtmlContentPanel.addTextLine("FB IQ is either null or Invalid. Creating empty IQ");
          String ccyPair = valueDateRequirement.getCcyPairInstance().getCcyPair();
          String tenor = valueDateRequirement.getStrTenor();
          // The placeholder's quote carries the date with its time zeroed, but it is stored under
          // the loop key, the key the amounts are looked up with.
          java.util.Date quoteDate = OmsTradingUtils.zeroedTimeDate(valueDate);

          // All six rates are zero and both sides are then marked invalid, so the date is treated
          // as needing a user rate.
          String bidSpot = "0";
          String bidFwdPoints = "0";
          String bidAllIn = "0";
          String askSpot = "0";
          String askFwdPoints = "0";
          String askAllIn = "0";

          blendedQuote = new BlendedQuote(ccyPair, tenor, quoteDate, bidSpot, bidFwdPoints, bidAllIn, askSpot, askFwdPoints, askAllIn);
          blendedQuote.setBidValid(false);
          blendedQuote.setAskValid(false);
          // The IQ carries the time-zeroed date, which
          // updateIQsObtainedFromConstituentOrderIQsWithUserProvidedIQs uses to find a saved user
          // rate, while the map key stays the original date.
          AverageIndicativeQuote averageIndicativeQuote = new AverageIndicativeQuote(blendedQuote, quoteDate, AverageIndicativeQuote.Origin.CREATED_INVALID_FOR_ENTER_RATE_DIALOG);
          valueDateToAverageIQMap.put(valueDate, averageIndicativeQuote);
        }
        else {
          HtmlContentPanel.addTextLine("FB IQ valid.");
        }
      }
    }

    HtmlContentPanel.addHeader("Average IQs obtained from constituent orders created:");
    // A sorted copy of the dates lists the debug lines in date order; the HashMap itself has no
    // order.
    Set<java.util.Date> valueDatesForDebugging = new TreeSet<java.util.Date>(valueDateToAverageIQMap.keySet());
    int cnt = 0;
    for (java.util.Date valueDate : valueDatesForDebugging) {
      cnt++;
      AverageIndicativeQuote averageIndicativeQuote = valueDateToAverageIQMap.get(valueDate);
      HtmlContentPanel.addTextLine("" + cnt + ")  " + averageIndicativeQuote.toXMLString());
    }

    return valueDateToAverageIQMap;
  }

  /**
   * Replaces invalid IQs obtained from the constituent orders with IQs which were obtained from the user
   * and saved against the order, where one exists for the same value date.
   *
   * @param valueDateToAverageIqMap IQs obtained from the constituent orders
   * @param iqsObtainedFromUser - any IQs which were obtained by the user and saved against the order
   * @return the updated map
   */
  private Map<java.util.Date, AverageIndicativeQuote> updateIQsObtainedFromConstituentOrderIQsWithUserProvidedIQs(Map<java.util.Date, AverageIndicativeQuote> valueDateToAverageIqMap, List<AverageIndicativeQuote> iqsObtainedFromUser) {
    HtmlContentPanel.addHeader("Updating Average IQs with existing user provided rates");

    // The list must not be null; an empty one returns the map unchanged.
    if (iqsObtainedFromUser.size() == 0) {
      HtmlContentPanel.addTextLine("No user provided rates");
      return valueDateToAverageIqMap;
    }

    Map<java.util.Date, AverageIndicativeQuote> valueDateToIqObtainedFromUser = new HashMap<java.util.Date, AverageIndicativeQuote>();
    for (AverageIndicativeQuote iqObtainedFromUser : iqsObtainedFromUser) {
      // With two saved rates for the same date, the later one in the list wins.
      valueDateToIqObtainedFromUser.put(iqObtainedFromUser.getValueDate(), iqObtainedFromUser);
    }

    Set<java.util.Date> valueDates = valueDateToAverageIqMap.keySet();
    for (java.util.Date valueDate : valueDates) {
      AverageIndicativeQuote iqsObtainedFromConstituentOrder = valueDateToAverageIqMap.get(valueDate);
      HtmlContentPanel.addTextLine("Processing: " + iqsObtainedFromConstituentOrder.toXMLString());

      if (!iqsObtainedFromConstituentOrder.isValid()) {
        // Looked up by the IQ's own value date, not the map key; for placeholders that date has
        // its time zeroed, so a saved rate matches only if its date is zeroed the same way.
        AverageIndicativeQuote userProvidedIq = valueDateToIqObtainedFromUser.get(iqsObtainedFromConstituentOrder.getValueDate());
        if (userProvidedIq != null) {
          // The saved rate enters the map tagged with the dialog origin.
          AverageIndicativeQuote copyOfUserProvidedIQ = new AverageIndicativeQuote(userProvidedIq, AverageIndicativeQuote.Origin.OBTAINED_VIA_ENTER_IQ_RATES_DIALOG);
          // Replacing the value of an existing key is not a structural change to a HashMap, so
          // this does not break the keySet iteration.
          valueDateToAverageIqMap.put(valueDate, copyOfUserProvidedIQ);
          HtmlContentPanel.addTextLine("FB IQ is invalid - replacing with available user rate");
          HtmlContentPanel.addTextLine(copyOfUserProvidedIQ.toXMLString());
        }
        else {
          HtmlContentPanel.addTextLine("FB IQ is invalid - no user provided rate to replace it");
        }
      }
      else {
        HtmlContentPanel.addTextLine("FB IQ is valid - not replacing ");
      }
    }
    // Valid FB IQs are kept even when a saved user rate exists for their date.
    return valueDateToAverageIqMap;
  }

  /**
   * Finds the current spot rate: the average spot of a valid blender spot quote if there is one,
   * otherwise the average spot of the first valid IQ in the map.
   *
   * @param ccyPair the currency pair
   * @param valueDateToAverageIqMap IQs per value date
   * @return the average spot rate, or null if none was found
   */
  private BigDecimal getCurrentSpotRate(CcyPair ccyPair, Map<java.util.Date, AverageIndicativeQuote> valueDateToAverageIqMap) {
    BigDecimal averageSpotRate = null;
    /*
     * Spot prices from FB are used first.
     */

    QuoteId spotQuoteId = BlendedQuoteId.getId(ccyPair.getIntBase(), ccyPair.getIntTerms(), SPOT_INT_TENOR);
    System.out.println("QuoteId: " + spotQuoteId);
    BlendedQuote blendedSpotQuote = DirectDistributionBlenderListener.getQuoteById(spotQuoteId);
    System.out.println("spotBlendedQuote: " + blendedSpotQuote);
    if (blendedSpotQuote != null && blendedSpotQuote.isBidValid() && blendedSpotQuote.isAskValid()) {
      // The wrapper is only used to read the average spot, so it is given no value date.
      AverageIndicativeQuote averageIndicativeSpot = new AverageIndicativeQuote(blendedSpotQuote, null);
      averageSpotRate = averageIndicativeSpot.getAverageSpot();
      logger.info("Spot Quotes obtained from Spot quotes obtained directly from FB" + averageIndicativeSpot.toString());
      return averageSpotRate;
    }

    /*
     * Without a spot quote, the first valid IQ is used for the spot update.
     */
    Set<java.util.Date> valueDates = valueDateToAverageIqMap.keySet();
    // HashMap order decides which valid IQ comes first, so with several valid dates the average
    // spot of any one of them may be used.
    for (java.util.Date valueDate : valueDates) {
      AverageIndicativeQuote averageIndicativeQuote = valueDateToAverageIqMap.get(valueDate);
      if (averageIndicativeQuote.isValid()) {
        averageSpotRate = averageIndicativeQuote.getAverageSpot();
        logger.info("Spot Quotes obtained from Constituent Requirement" + averageIndicativeQuote.toString());
        return averageSpotRate;
      }
    }
    // Reached when there is no valid blender spot and no valid IQ, including for an empty map.
    return null;
  }

  /**
   * Shows the Enter IQ Rates dialog with a prepared spot quote and the given IQs.
   *
   * The spot quote is taken from a valid spot IQ in the map, else from the blender, else from a valid
   * forward IQ in the map, else an all zero invalid quote is created.
   *
   * @return the IQs entered by the user marked valid, or null if the user did not modify the data
   */
  private final Map<java.util.Date, AverageIndicativeQuote> requestIndicativeQuotesFromUser(final CcyPair ccyPair, Map<java.util.Date, AverageIndicativeQuote> valueDateToAverageIqMap) {
    // The dialog's spot quote is pinned to the pair's spot value date from the calendar, with its
    // time zeroed.
    String tenor = Tenor.TENOR_SPOT.getTenorName();
    java.util.Date spotValueDate = daysOutCalculatorFXCal.getValueDateFor(ccyPair.getBase(), ccyPair.getTerms(), tenor);
    spotValueDate = QtRefPrefDataUtils.zeroedTimeDate(spotValueDate);

    BlendedQuote blendedSpotQuote = null;

    Set<java.util.Date> valueDates = valueDateToAverageIqMap.keySet();
    // First choice: an IQ that is itself spot and valid.
    for (java.util.Date valueDate : valueDates) {
      AverageIndicativeQuote averageIndicativeQuote = valueDateToAverageIqMap.get(valueDate);
      System.out.println("\n requestIndicativeQuotesFromUser " + averageIndicativeQuote.toString() + "\n");
      if (!averageIndicativeQuote.isSpot()) {
        continue;
      }
      if (!averageIndicativeQuote.isValid()) {
        continue;
      }
      // Flattened into a quote with no forward points and bid equal to ask: an average spot of
      // 1.2345 gives 1.2345 for both spots and both all-ins.
      String bidSpot = averageIndicativeQuote.getAverageSpot().toPlainString();
      String bidFwdPoints = "0";
      String bidAllIn = bidSpot;

      String askSpot = bidSpot;
      String askFwdPoints = "0";
      String askAllIn = bidSpot;
      blendedSpotQuote = new BlendedQuote(ccyPair.getCcyPair(), SPOT_TENOR, spotValueDate, bidSpot, bidFwdPoints, bidAllIn, askSpot, askFwdPoints, askAllIn);
      blendedSpotQuote.setBidValid(true);
      blendedSpotQuote.setAskValid(true);
      logger.info("Spot Quotes obtained from spot value date " + blendedSpotQuote.toString());
      break;
    }

    // The blender and later choices apply only when no valid spot IQ was found.
    if (blendedSpotQuote == null) {
      // .v. 1 we can search the blender
      QuoteId spotQuoteId = BlendedQuoteId.getId(ccyPair.getIntBase(), ccyPair.getIntTerms(), SPOT_INT_TENOR);
      System.out.println("QuoteId: " + spotQuoteId);
      blendedSpotQuote = DirectDistributionBlenderListener.getQuoteById(spotQuoteId);
      System.out.println("spotBlendedQuote: " + blendedSpotQuote);
      // A blender quote that is present but not valid on both sides stays in the variable while
      // the forward IQs are searched.
      if (blendedSpotQuote != null && blendedSpotQuote.isBidValid() && blendedSpotQuote.isAskValid()) {
        logger.info("Spot Quotes obtained from Blender " + blendedSpotQuote.toString());
      } // .v. 1
      else {
        // .v. 2 we can search any of fwd values
        valueDates = valueDateToAverageIqMap.keySet();
        // Without a break each valid forward IQ overwrites the previous one, so the last one in
        // HashMap order is used.
        for (java.util.Date valueDate : valueDates) {
          AverageIndicativeQuote averageIndicativeQuote = valueDateToAverageIqMap.get(valueDate);
          if (averageIndicativeQuote.isSpot()) {
            continue;
          }
          if (!averageIndicativeQuote.isValid()) {
            continue;
          }
          String bidSpot = averageIndicativeQuote.getAverageSpot().toPlainString();
          String bidFwdPoints = "0";
          String bidAllIn = bidSpot;

          String askSpot = bidSpot;
          String askFwdPoints = "0";
          String askAllIn = bidSpot;
          blendedSpotQuote = new BlendedQuote(ccyPair.getCcyPair(), SPOT_TENOR, spotValueDate, bidSpot, bidFwdPoints, bidAllIn, askSpot, askFwdPoints, askAllIn);
          blendedSpotQuote.setBidValid(true);
          blendedSpotQuote.setAskValid(true);
          logger.info("Spot Quotes obtained from fwd value date " + blendedSpotQuote.toString());
        }
      } // .v. 2
      // The zero quote is built only when the variable is still null; a present but invalid
      // blender quote with no valid forward IQ behind it is passed on as it is.
      if (blendedSpotQuote == null) {
        // .v. 3 we can create zeroed spot
        String bidSpot = "0";
        String bidFwdPoints = "0";
        String bidAllIn = bidSpot;

        String askSpot = bidSpot;
        String askFwdPoints = "0";
        String askAllIn = bidSpot;
        blendedSpotQuote = new BlendedQuote(ccyPair.getCcyPair(), SPOT_TENOR, spotValueDate, bidSpot, bidFwdPoints, bidAllIn, askSpot, askFwdPoints, askAllIn);
        blendedSpotQuote.setBidValid(false);
        blendedSpotQuote.setAskValid(false);
        logger.info("Spot Quotes created with all zero values " + blendedSpotQuote.toString());
      }
      // Applied to every fallback quote, including one taken from the blender.
      blendedSpotQuote.setValueDate(spotValueDate);
    }

    // Tagged as prepared for the dialog, which receives it alongside the per-date IQs.
    AverageIndicativeQuote indicativeSpotQuote = new AverageIndicativeQuote(blendedSpotQuote, spotValueDate, AverageIndicativeQuote.Origin.SPOT_RATE_PREPARED_FOR_DIALOG);

    /*
     * Collect the quotes to show in the dialog.
     */
    List<AverageIndicativeQuote> averageIndicativeQuoteForUserInput = new ArrayList<AverageIndicativeQuote>();
    // Every IQ, valid ones included, is passed to the dialog.
    valueDates = valueDateToAverageIqMap.keySet();
    for (java.util.Date valueDate : valueDates) {
      AverageIndicativeQuote averageIndicativeQuote = valueDateToAverageIqMap.get(valueDate);
      averageIndicativeQuoteForUserInput.add(averageIndicativeQuote);
    }
    // Debug collection is closed before the dialog is shown.
    HtmlContentPanel.finishContentCreation();

    EnterIqDialogPanel enterIqDialogPanel = EnterIqDialogPanel.getNewInstance(ccyPair, indicativeSpotQuote, averageIndicativeQuoteForUserInput);
    enterIqDialogPanel.startEditing(AltairDesktop.getFrame());

    // The results are read as soon as startEditing returns; if the user changed nothing, the whole
    // request counts as cancelled and null goes back to the caller.
    boolean dataModified = enterIqDialogPanel.isDataModified();
    if (!dataModified) {
      return null;
    }
    // The dialog's map replaces the input, and its keys decide which dates get a rate.
    valueDateToAverageIqMap = enterIqDialogPanel.getModifiedData();

    /*
     * Mark the user entered quotes valid and store copies tagged as obtained via the dialog.
     */
    Set<java.util.Date> resultValueDates = valueDateToAverageIqMap.keySet();
    for (java.util.Date resultValueDate : resultValueDates) {
      AverageIndicativeQuote averageIndicativeQuote = valueDateToAverageIqMap.get(resultValueDate);
      // Every returned IQ is marked valid, whatever rates it holds, so the callers treat the
      // dialog result as complete.
      averageIndicativeQuote.setValid(true);
      AverageIndicativeQuote averageIndicativeQuoteToBeSaved = new AverageIndicativeQuote(averageIndicativeQuote, AverageIndicativeQuote.Origin.OBTAINED_VIA_ENTER_IQ_RATES_DIALOG);
      valueDateToAverageIqMap.put(resultValueDate, averageIndicativeQuoteToBeSaved);
    }

    return valueDateToAverageIqMap;
  }

  /**
   * Nets the legs of each value date into one signed amount in the order's dealt currency, then
   * turns the sign into a side. Dates come from the constituent map, so every date with legs gets
   * an entry, and the IQ map is read only for legs dealt in the other currency.
   */
  private Map<java.lang.String, java.lang.String[]> calculateMixedDealtOrderAmount(Map<java.util.Date, List<IRequirement>> valueDateToConstituentOrderRequirementsMap,
                                                                                   Map<java.util.Date, AverageIndicativeQuote> valueDateToAverageIqMap, boolean mxdDealtCcyIsBase) {
    Map<String, String[]> valueDateToMxdLegAmountMap = new HashMap<String, String[]>();
    Set<java.util.Date> valueDates = valueDateToConstituentOrderRequirementsMap.keySet();
    for (java.util.Date valueDate : valueDates) {
      // Each date starts from zero; legs from other dates never mix in.
      BigDecimal mixedDealtOrderAmount = new BigDecimal(0);
      List<IRequirement> constituentOrderLegRequirements = valueDateToConstituentOrderRequirementsMap.get(valueDate);
      /*
      For every leg add the amount
       */
      for (IRequirement constituentRequirement : constituentOrderLegRequirements) {
        BlotterRequirement constituentOrderLegRequirement = (BlotterRequirement) constituentRequirement;
        /*
         * Convert to ensure mixed dealt amounts and amounts are the same currency
         */
        mixedDealtOrderAmount = (mxdDealtCcyIsBase)
          ? addOneRequirementAmountWhenDealtCcyIsBase(mixedDealtOrderAmount, constituentOrderLegRequirement, valueDateToAverageIqMap)
          : addOneRequirementAmountWhenDealtCcyIsTerms(mixedDealtOrderAmount, constituentOrderLegRequirement, valueDateToAverageIqMap);

      }
      String serverValueDate = serverStyleDateFormat.format(valueDate);

      String[] buySellDirectionAndAmount = new String[2];
      // Zero counts as non-negative, so a fully offset date gets the reference side with amount 0.
      // Example: BUY 1000000 and SELL 1500000 on one date net to -500000, reported as SELL 500000.
      if (mixedDealtOrderAmount.compareTo(BigDecimal.ZERO) >= 0) {
        buySellDirectionAndAmount[0] = initialBuySell.toString();
        buySellDirectionAndAmount[1] = mixedDealtOrderAmount.toPlainString();
      }
      else {
        // The side opposite the reference, paired with the magnitude of the total.
        buySellDirectionAndAmount[0] = (initialBuySell.isBuy()) ? GuiBuySell.SELL.toString() : GuiBuySell.BUY.toString();
        buySellDirectionAndAmount[1] = mixedDealtOrderAmount.abs().toPlainString();
      }
      // Two Date keys of the same day with different times format to the same string, and the
      // later one overwrites the earlier here.
      valueDateToMxdLegAmountMap.put(serverValueDate, buySellDirectionAndAmount);
    }
    return valueDateToMxdLegAmountMap;
  }

  /**
   * Adds one leg to the running total of an order dealt in the base currency.
   */
  private BigDecimal addOneRequirementAmountWhenDealtCcyIsBase(BigDecimal mixedDealtOrderAmount,
                                                               BlotterRequirement constituentOrderLegRequirement,
                                                               Map<java.util.Date, AverageIndicativeQuote> valueDateToAverageIqMap) {
    java.util.Date valueDate = constituentOrderLegRequirement.getDate();
    BigDecimal constituentRequirementAmount = constituentOrderLegRequirement.getAmountAsBigDecimal();
    boolean valueDateDealtCcyIsBase = constituentOrderLegRequirement.isDealtCcyBaseCcy();
    GuiBuySell constituentOrderLegRequirementBuySell = constituentOrderLegRequirement.getBuySell();

    // A leg dealt in the base currency counts as it is: BUY adds and SELL subtracts.
    if (valueDateDealtCcyIsBase) {
      if (initialBuySell == constituentOrderLegRequirementBuySell) {
        mixedDealtOrderAmount = mixedDealtOrderAmount.add(constituentRequirementAmount);
      }
      else {
        mixedDealtOrderAmount = mixedDealtOrderAmount.subtract(constituentRequirementAmount);
      }
    }
    else {
      // When the map came from populateIQsFromConstituentRequirements called with true, it has an
      // entry for every date with a leg like this one.
      AverageIndicativeQuote averageIndicativeQuote = valueDateToAverageIqMap.get(valueDate);
      BigDecimal averageIqAllInRate = averageIndicativeQuote.getAverageAllIn();

      BigDecimal convertedAmount;
      try {
        // Divides at the amount's own scale, rounding half up: 1333300.00 divided by 1.3333 gives
        // 1000000.00.
        convertedAmount = constituentRequirementAmount.divide(averageIqAllInRate, RoundingMode.HALF_UP);
      }
      catch (Exception e) {
        // If the division throws, for example on a zero rate, the leg's amount is counted
        // unconverted.
        logger.log(Level.SEVERE, "Updating amount went wrong ! amount = " + constituentRequirementAmount + ",  quote (divider) = " + averageIqAllInRate.toPlainString(), e);
        convertedAmount = constituentRequirementAmount;
      }
      // Signs are reversed: selling the terms currency means buying the base currency, so a
      // terms-dealt SELL adds to a base BUY total.
      if (initialBuySell != constituentOrderLegRequirementBuySell) {
        mixedDealtOrderAmount = mixedDealtOrderAmount.add(convertedAmount);
      }
      else {
        mixedDealtOrderAmount = mixedDealtOrderAmount.subtract(convertedAmount);
      }
    }
    return mixedDealtOrderAmount;
  }

  /**
   * Mirror of the base case for an order dealt in the terms currency: terms legs count as they are
   * and base legs are multiplied by the average all-in rate.
   */
  private BigDecimal addOneRequirementAmountWhenDealtCcyIsTerms(BigDecimal mixedDealtOrderAmount, BlotterRequirement constituentOrderLegRequirement,
                                                                Map<java.util.Date, AverageIndicativeQuote> valueDateToAverageIqMap) {
    java.util.Date valueDate = constituentOrderLegRequirement.getDate();
    BigDecimal constituentRequirementAmount = constituentOrderLegRequirement.getAmountAsBigDecimal();
    boolean valueDateDealtCcyIsBase = constituentOrderLegRequirement.isDealtCcyBaseCcy();
    GuiBuySell constituentOrderLegRequirementBuySell = constituentOrderLegRequirement.getBuySell();

    /*
     * We are translating when the dealtCcy differs from this order legs dealt ccy
     */
    if (!valueDateDealtCcyIsBase) {
      if (initialBuySell == constituentOrderLegRequirementBuySell) {
        mixedDealtOrderAmount = mixedDealtOrderAmount.add(constituentRequirementAmount);
      }
      else {
        mixedDealtOrderAmount = mixedDealtOrderAmount.subtract(constituentRequirementAmount);
      }
    }
    else {
      // When the map came from populateIQsFromConstituentRequirements called with false, it has an
      // entry for every date with a base-dealt leg.
      AverageIndicativeQuote averageIndicativeQuote = valueDateToAverageIqMap.get(valueDate);
      BigDecimal averageIqAllInRate = averageIndicativeQuote.getAverageAllIn();

      BigDecimal convertedAmount;
      try {
        // The product is rounded half up to the amount's own scale, as the division of the base
        // case is, so 1000000.00 × 1.3333 gives 1333300.00.
        convertedAmount = constituentRequirementAmount.multiply(averageIqAllInRate).setScale(constituentRequirementAmount.scale(), RoundingMode.HALF_UP);
      }
      catch (Exception e) {
        // If the multiplication throws, the leg's base amount is counted unconverted.
        logger.log(Level.SEVERE, "Updating amount went wrong ! amount = " + constituentRequirementAmount + ",  quote = " + averageIqAllInRate.toPlainString(), e);
        convertedAmount = constituentRequirementAmount;
      }
      // Signs are reversed: selling the base currency means buying the terms currency, so a
      // base-dealt SELL adds to a terms BUY total.
      if (initialBuySell != constituentOrderLegRequirementBuySell) {
        mixedDealtOrderAmount = mixedDealtOrderAmount.add(convertedAmount);
      }
      else {
        mixedDealtOrderAmount = mixedDealtOrderAmount.subtract(convertedAmount);
      }
    }
    return mixedDealtOrderAmount;
  }

  /**
   * Writes each date's side and amount onto the order's own requirements and onto copies, and
   * sends only the copies, each carrying the spot, forward points and all-in rate read from its
   * requirement.
   */
  private final void sendMixedDealtOrderAmountToServer(BlotterOrder mixedDealtOrder, Map<java.lang.String, java.lang.String[]> valueDateToMxdAmountMap) {
    RequestProcessor requestProcessor = RequestProcessor.getInstance();
    List<IRequirement> mixedDealtRequirements = mixedDealtOrder.getRequirementsList();
    List<IRequirement> copyOfMxdOrderRequirements = new ArrayList<IRequirement>();

    for (IRequirement mixedDealtRequirement : mixedDealtRequirements) {
      java.util.Date valueDate = mixedDealtRequirement.getDate();
      // Looked up by server date string, matching the keys of the amount map.
      String serverValueDate = serverStyleDateFormat.format(valueDate);

      /*
       * The copies of the order requirements are sent to the server.
       */
      IRequirement copyOfMxdOrderRequirement = DAOFactory.copyCOrderRequirement(mixedDealtRequirement);
      String[] buySellDirectionAndAmount = valueDateToMxdAmountMap.get(serverValueDate);
      // A requirement whose date has no computed amount keeps its side and amount on both the
      // order and the copy, and its copy is still sent.
      if (buySellDirectionAndAmount != null) {
        // B maps to BUY and any other string to SELL; the comparison here is case sensitive,
        // unlike the one in updateMxdAmountUponDealCcyModified.
        mixedDealtRequirement.setBuySell((buySellDirectionAndAmount[0].equals("B")) ? GuiBuySell.BUY : GuiBuySell.SELL);
        mixedDealtRequirement.setAmount(buySellDirectionAndAmount[1]);

        /*
         * Set the data on the copy
         */
        copyOfMxdOrderRequirement.setBuySell((buySellDirectionAndAmount[0].equals("B")) ? GuiBuySell.BUY : GuiBuySell.SELL);
        copyOfMxdOrderRequirement.setAmount(buySellDirectionAndAmount[1]);
      }

      /*
       * Set the spot rate, fwd points and all in rate of the MXD IQ used for the amount on the copy
       */
      copyOfMxdOrderRequirement.setSpotRate(mixedDealtRequirement.getMXDIqSpotRateForAmount());
      // Read from the order's requirement, on which updateOrderAmount set the IQ for the mixed
      // dealt amount wherever one existed before calling this method.
      copyOfMxdOrderRequirement.setFwdPoints(mixedDealtRequirement.getMXDIqFwdPointsForAmount());
      copyOfMxdOrderRequirement.setAllInRate(mixedDealtRequirement.getMXDIqAllInRateForAmount());

      copyOfMxdOrderRequirements.add(copyOfMxdOrderRequirement);
    }

    /*
     * Lock the order unless it is already locked.
     */
    if (!mixedDealtOrder.isLockedByMe() && !mixedDealtOrder.isLocked()) {
      // A lock is requested only when neither check reports one.
      ActionLockerHelper.lockOrder(mixedDealtOrder);
    }

    // Set before sending and cleared by each of the listener's three callbacks.
    mixedDealtOrder.setMxdOrderIsWaitingForAmountUpdateServerResponse(true);
    // A new listener per request; it reads the instance fields when the reply comes, not values
    // captured now.
    OrderAmountUpdatedListener serveOrderUpdaterListener = new OrderAmountUpdatedListener();
    requestProcessor.updateMixedDealtOrderAmount(serveOrderUpdaterListener, copyOfMxdOrderRequirements, "Request to update MXD amount on order " +
                                                                                                        mixedDealtOrder.getIdKey());
    logger.info("MXD: " + mixedDealtOrder.getIdKey() + " sent to Server to update MXD DB order amount.");
  }

  /**
   * Receives the server's reply to the amount update and closes out the pending state held on the
   * enclosing updater.
   */
  private final class OrderAmountUpdatedListener extends BasicAsynchronousServerAction {
    private OrderAmountUpdatedListener() {
      super("Order Amount Updated Listener");
    }

    /**
     * No work of its own; only the reply callbacks act.
     */
    @Override
    public void exec() { }

    @Override
    public void success(ServiceExecutionEvent e) {
      // Clears the waiting flag first; the requester's listener then gets the updated order, and
      // the order is left locked.
      originalMixedDealtOrder.setMxdOrderIsWaitingForAmountUpdateServerResponse(false);
      logger.info("\n\nMXD: " + originalMixedDealtOrder.getIdKey() + ", OrderAmountUpdatedListener  M X D   A M O U N T   U P D A T E   !! success \n");
      if (mixedDealtOrderUpdaterListener != null) {
        logger.info("\n\nMXD: " + originalMixedDealtOrder.getIdKey() + ", not unlocking order, update requester will do unlock");
        mixedDealtOrderUpdaterListener.mixedDealtOrderUpdated(originalMixedDealtOrder);
      }
      // Cleared last, after the requester was notified with it.
      originalMixedDealtOrder = null;
    }

    @Override
    public void failure(ServiceExecutionEvent e) {
      // Only a before-trading update reports the lost update to RFQLifeCycleProcessor; the
      // requester's listener is not called on failure.
      if (updatingAmountBeforeTrading) {
        RFQLifeCycleProcessor.onAmountNotUpdated(originalMixedDealtOrder);
      }
      logger.info("\n\nMXD: " + originalMixedDealtOrder.getIdKey() + ", OrderAmountUpdatedListener  M X D   A M O U N T   U P D A T E   !! failure \n");
      originalMixedDealtOrder.setMxdOrderIsWaitingForAmountUpdateServerResponse(false);
      originalMixedDealtOrder = null;
    }

    @Override
    public void timeout(ServiceExecutionEvent e) {
      // Handled like a failure: the lifecycle is told for a before-trading update, the waiting
      // flag is cleared and the listener is not called.
      if (updatingAmountBeforeTrading) {
        RFQLifeCycleProcessor.onAmountNotUpdated(originalMixedDealtOrder);
      }
      logger.info("\n\nMXD: " + originalMixedDealtOrder.getIdKey() + ", OrderAmountUpdatedListener  M X D   A M O U N T   U P D A T E   !! timeout \n");
      originalMixedDealtOrder.setMxdOrderIsWaitingForAmountUpdateServerResponse(false);
      originalMixedDealtOrder = null;
    }

  }
}
