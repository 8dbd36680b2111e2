/*
 * Static helpers for a cancel-and-rebook screen: reference-data lookups of accounts, LEIs and
 * prime-broker links, regulatory venue and tenor checks, and the rolling-up of per-leg and
 * per-allocation values into deal and leg rows. Callers first collect values into maps of key to
 * Set through populateValueSetMap or setMifidField. updateDeal, updateLeg and getLegValue then
 * turn each set into either its single value or an "N label" summary, and clear the set so the
 * same map can be filled again. A static StringBuilder and a static RegValidationHandler are
 * shared by every call. populatePtaCarModifiedFields parses a delimited string of changed fields
 * onto the deal, its legs and its allocations.
 */
package com.mibevo.posttrade.gui.cancelrebook;

import com.mibevo.car.DealInterface;
import com.mibevo.core.busutils.GeneralTenor;
import com.mibevo.core.busutils.TradeBookingType;
import com.mibevo.core.busutils.datecalc.DateCalculatorBase3;
import com.mibevo.core.oms2.Allocation;
import com.mibevo.core.oms2.BaseOrder;
import com.mibevo.core.oms2.Leg;
import com.mibevo.core.oms2.pta.PTACashOrder;
import com.mibevo.core.oms2.pta.PTAOptionOrder;
import com.mibevo.core.oms2.states.PTAState;
import com.mibevo.core.options.CurrencyPair;
import com.mibevo.core.options.CurrencyPairService;
import com.mibevo.core.options.DiscreteDate;
import com.mibevo.core.referencedata.Accounts;
import com.mibevo.core.referencedata.Accounts.AccountObj;
import com.mibevo.core.referencedata.DateCalculatorProvider;
import com.mibevo.core.referencedata.Participants;
import com.mibevo.core.referencedata.Participants.ParticipantObj;
import com.mibevo.core.referencedata.PrimeBrokerAccounts;
import com.mibevo.core.referencedata.PrimeBrokerAccounts.PrimeBrokerAccountObj;
import com.mibevo.core.referencedata.ProviderBranches;
import com.mibevo.core.referencedata.ProviderBranches.ProviderBranchObj;
import com.mibevo.core.referencedata.ProvidersAccounts;
import com.mibevo.core.referencedata.ProvidersAccounts.ProviderAccount;
import com.mibevo.gui.component.ValueDateModel;
import com.mibevo.gui.quickoms.data.RefPrefDataUtils;
import com.mibevo.gui.shared.trading.api.quicktrade.facade.GuiBlotterUDF;
import com.mibevo.gui.trading.Ccys8bit;
import com.mibevo.gui.trading.api.quicktrade.QtRefPrefDataUtils;
import com.mibevo.gui.trading.api.regulatory.GUIRegVenue;
import com.mibevo.gui.trading.api.regulatory.GuiRegAccount;
import com.mibevo.gui.trading.api.regulatory.RegValidationHandler;
import com.mibevo.gui.trading.service.rfq.DaysOutCalculator;
import com.mibevo.gui.trading.service.rfq.DaysOutCalculatorFXCal;
import com.mibevo.gui.trading.service.rfq.QTFrontend;
import com.mibevo.posttrade.datamodel.Deal;
import com.mibevo.posttrade.datamodel.DealLeg;
import com.mibevo.posttrade.datamodel.LegAllocation;
import com.mibevo.posttrade.datamodel.RowData;
import com.mibevo.posttrade.gui.cancelrebook.table.CARTableModel;
import com.mibevo.referencedata.ReferenceData;
import com.mibevo.regulatory.enums.RegVenue;
import com.mibevo.service.date.OptionsServiceClassProvider;
import com.mibevo.ui.utils.DataFormatter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

public class CARUtils {

  private static final Logger logger = Logger.getLogger(CARUtils.class.getName());

  /**
   * Scratch buffer shared by every method that builds an "N label" or "account@user" string. Each
   * use clears it first and takes toString before the next reuse, so callers must keep that order.
   */
  private static StringBuilder stringBuilder = new StringBuilder();

  private static Map<String, Set<String>> udfDealValuesSetMap = new HashMap<String, Set<String>>();
  private static Map<String, Set<String>> udfLegValuesSetMap = new HashMap<String, Set<String>>();
  private final static DaysOutCalculatorFXCal daysOutCalculatorFXCal = new DaysOutCalculatorFXCal();  

  private static DateCalculatorProvider dateCalculatorProvider = new DateCalculatorProvider(new DateCalculatorBase3());
  private static QTFrontend frontend;
  /**
   * One handler shared by all getValidVenues calls. Each call replaces its accounts and flags
   * before reading the venues back.
   */
  private static RegValidationHandler regValidationHandler = new RegValidationHandler();

  
  public static DateCalculatorBase3 getDateCalculator() {
    return dateCalculatorProvider.getDateCalculator();
  }

  /**
   * Records the value under both keys of the deal's map, e.g. a deal-level and a leg-level
   * constant, for updateDeal and updateLeg. Empty values are skipped and never count toward
   * "N ..." summaries. A null field throws.
   */
  public static void setMifidField(Map<String, Set<String>> valuesSetMap, String carConstant1, String carConstant2, String field) {
    if (!field.isEmpty()) {
      CARUtils.populateValueSetMap(valuesSetMap, carConstant1, field);
      CARUtils.populateValueSetMap(valuesSetMap, carConstant2, field);
    }
  }

  public static boolean isMTFVenue(String value){
      return value != null && value.equals(RegVenue.MTF.getName());
  }

  public static boolean isOffVenueVenue(String value){
      return value != null && value.equals(RegVenue.OffVenue.getName());
  }

  public static boolean isSpotVenue(String value){
      return value != null && value.equals(RegVenue.Spot.getName());
  }

  public static CurrencyPair getCurrencyPairService(String base, String terms) {
    CurrencyPairService pairService = OptionsServiceClassProvider.getCurrencyPairService();
    CurrencyPair pair = pairService.getCurrencyPair(base, terms);
    return pair;
  }

  /**
   * A SPOT deal counts as a regulatory forward only when valueDate lies beyond the MiFID spot date
   * for its currencies. FORWARD, SWAP and SSP always count. Any other type, a null deal, or a null
   * type or currency gives false.
   */
  public static boolean isRegulatoryTenorForward(Deal deal, Date valueDate) {
    if ((deal != null) && (deal.getDealType() != null) && (deal.getBaseCCY() != null) && (deal.getTermCCY() != null)) {
      switch (deal.getDealType()) {
        case SPOT:
          return !CARUtils.getDateCalculator().isSpotOrLessForMIFID(deal.getTradeDate(), valueDate, deal.getBaseCCY(),
            deal.getTermCCY());
        case FORWARD:
        case SWAP:
        case SSP:
          return true;
      }
    }
    return false;
  }

  /**
   * Runs the same MiFID spot test as the SPOT case above, without checking the deal type. The deal
   * and its currencies must be non-null.
   */
  public static boolean isGreaterThanSpotDate(Deal deal, Date valueDate) {
    int intCcyPair = (deal.getCcyPair() != null && !deal.getCcyPair().equals("")) ? Ccys8bit.getCcyPairId(deal.getCcyPair())
        : 0;
    return !getDateCalculator().isSpotOrLessForMIFID(deal.getTradeDate(), valueDate, deal.getBaseCCY(),
      deal.getTermCCY());

  }

  /**
   * A null array is replaced by every account available to the super-user entity. Each name is
   * then cut at its "@" by strip.
   */
  public static List<String> getStrippedCustomerAccountNames(String[] accounts) {
    String user = ReferenceData.getSuperUserEntity();
    if (accounts == null) {
      accounts = QtRefPrefDataUtils.getAvailableAccounts(user);
    }
    List<String> availAccounts = new ArrayList<String>();
    for (String account : accounts) {
      String stripAccount = CARUtils.strip(account);
      availAccounts.add(stripAccount);
    }
    return availAccounts;
  }

  public static List<String> getFullAccountNames() {
    String user = ReferenceData.getSuperUserEntity();
    String[] accounts = QtRefPrefDataUtils.getAvailableAccounts(user);
    List<String> availAccounts = new ArrayList<String>();
    Collections.addAll(availAccounts, accounts);
    return availAccounts;
  }

  public static String getPBAccountLei(String account, String customer) {
    PrimeBrokerAccountObj pbAccount = PrimeBrokerAccounts.instance().get(account);
    if (pbAccount != null) {
      return pbAccount.getPbAcctLei();
    }
    return null;
  }

  public static boolean hasPBParticipant(String accountName) {
    AccountObj account = Accounts.instance().get(accountName);
    ParticipantObj participantObj = null;

    if (account != null) {
      participantObj = Participants.instance().findByParticipantId((int) account.getPbParticipantId());
    }

    return (participantObj != null);
  }

  public static ParticipantObj getPBParticipant(String accountName) {
    AccountObj account = Accounts.instance().get(accountName);
    if (account != null) {
      ParticipantObj participantObj = Participants.instance().findByParticipantId((int) account.getPbParticipantId());
      if (participantObj != null) {
        return participantObj;
      }
    }
    return null;
  }

  public static String getLei(String accountName) {
    AccountObj account = Accounts.instance().get(accountName);
    if (account != null) {
      return account.getLEI();
    }
    return null;
  }

  /*
   * Function that provides respective PB Participant LEI for the External Account
   */
  public static String getExternalAccountPBLei(String account) {

    AccountObj accountObj = Accounts.instance().get(account);
    if (accountObj != null) {
      ParticipantObj participantObj = Participants.instance().findByParticipantId((int) accountObj.getPbParticipantId());
      if (participantObj != null) {
        return participantObj.getLEI();
      }

    }
    return null;
  }

  /*
   * Function that provides respective PB LEI i.e. Customer PB Participant or External Account LEI provided Account Parameter
   * is Customer PB Account or External Account
   */
  public static String getPBLei(String accountName) {
    AccountObj accountObj = Accounts.instance().get(accountName);
    if (accountObj != null) {
      return getExternalAccountPBLei(accountName); 
    } else {
      String account = PrimeBrokerAccounts.instance().getExternalAcctForPBAcct(accountName);
      if (account != null) {
        return getExternalAccountPBLei(account);
      }
    }
    return null;
  }

  /*
   * Returns true if Account is Customer Prime Broker Account
   */
  public static boolean isPBAccount(String accountName) {
    PrimeBrokerAccounts accounts = PrimeBrokerAccounts.instance();
    PrimeBrokerAccountObj accountObj = (PrimeBrokerAccountObj) accounts.getPBAcctsForExternalAcct(accountName);
    return accountObj != null;
  }

  public static boolean hasProviderBranchLei(String customer, String accountName, String provider) {
    ProviderAccount providerAccount = ProvidersAccounts.instance().get(customer, accountName, provider);
    if (providerAccount != null) {
      // Provider branches are keyed by the branch id as text, so the numeric id is converted
      // first.
      ProviderBranchObj pb = ProviderBranches.instance().get(String.valueOf(providerAccount.getBranchId()));

      if (pb != null) {
        return (pb.getLEI() != null);
      }
    }
    return false;
  }

  public static String getProviderBranchLei(String customer, String accountName, String provider) {
    ProviderAccount providerAccount = ProvidersAccounts.instance().get(customer, accountName, provider);
    if (providerAccount != null) {
      ProviderBranchObj pb = ProviderBranches.instance().get(String.valueOf(providerAccount.getBranchId()));
      if (pb != null) {
        return pb.getLEI();
      }
    }
    return null;
  }

  public static String getProviderLei(String provider, String field) {
    Participants providers = Participants.instance();
    ParticipantObj participantObj = providers.get(provider);
    return participantObj.getLEI();
  }
  
  public static boolean isBreakAccount(Allocation alloc, BaseOrder order) {
    // True only when the customer has a non-empty default break account and the allocation uses
    // exactly that account.
    String defaultBreakAccount = RefPrefDataUtils.getDefaultBreakAccount(order.getCustomer());
    String account = alloc.getAccount();
    boolean isBreakAccount = false;
    if (defaultBreakAccount != null && !defaultBreakAccount.isEmpty() && defaultBreakAccount.equals(account)) {
        isBreakAccount = true;
    }
    return isBreakAccount;
  }


  public static String getCustomerLei(Deal deal) {
    // The order is cast according to the deal type, cash or option. The two order types expose the
    // LEI through differently named getters. Any other type gives null.
    if (deal.getPTAOrder().getDealType().isCash()) {
      return ((PTACashOrder) deal.getPTAOrder()).getOrder().getCustomerLei();
    } else if (deal.getPTAOrder().getDealType().isOption()) {
      return  ((PTAOptionOrder) deal.getPTAOrder()).getOrder().getCustomerLEI();
    }
    return null;
  }

  public static List<String> getValidVenues(Set<String> newAccounts, Deal deal, boolean isRegulatoryForward, BaseOrder order) {

    boolean isNdf = !deal.getNdfFixDate().isEmpty();
    boolean isCcyCommodity = QtRefPrefDataUtils.isCcyCommodity(deal.getCcyPair());
    String customerLei = "lei";

    List<GuiRegAccount> guiRegAccounts = new ArrayList<GuiRegAccount>();

    // Every new account is paired with the same customer LEI taken from the deal's order.
    for (String account : newAccounts) {
      guiRegAccounts.add(new GuiRegAccount(account, CARUtils.getCustomerLei(deal)));
    }
    String[] accounts = newAccounts.toArray(new String[newAccounts.size()]);
    // The handler's state is replaced here, so the venue list read next reflects only this call's
    // accounts and flags.
    regValidationHandler.setAccounts(guiRegAccounts, isNdf, isRegulatoryForward, deal.isSendDetailsOrManualTrades(), isCcyCommodity, deal.getBaseOrder().getCustomer());

    List<String> venues = regValidationHandler.getSortedRegVenues();

    List<String> validVenues = new ArrayList<String>();

    // MTF venues are always left out of the result. A null or empty venue list yields an empty
    // list.
    if (venues != null && venues.size() > 0) {
      for (String venue : venues) {
        if (!isMTFVenue(venue)) {
          validVenues.add(venue);
        }
      }
    }
    return validVenues;
  }

  public static String[] initializeMifidAccounts(List<String> newAccounts,  Deal deal, Date valueDate, BaseOrder order) {
    boolean isNdf = !deal.getNdfFixDate().isEmpty();
    // A deal with more than one leg is always treated as a regulatory forward. A single-leg deal
    // counts only when its value date is beyond spot.
    boolean isRegulatoryForward =deal.getBaseOrder().getLegs().size() > 1? true:  isGreaterThanSpotDate(deal, valueDate);
    boolean isCcyCommodity = QtRefPrefDataUtils.isCcyCommodity(deal.getCcyPair());
    CarRegValidation regValidationHandler = new CarRegValidation(isNdf, isRegulatoryForward, deal.isSendDetailsOrManualTrades(), 
        isCcyCommodity, order.getCustomer(), deal.getVenue());
    regValidationHandler.setAccounts(newAccounts);
    String[] mifidAccounts = regValidationHandler.getAccountsForMultialloc(GUIRegVenue.getRegVenue(deal.getVenue()));
    List<String> mifidAccountsList = CARUtils.getStrippedCustomerAccountNames(mifidAccounts);
    // The stripped names are written back into the same array. This works because the list was
    // built from it and has the same length.
    mifidAccountsList.toArray(mifidAccounts);
    return mifidAccounts;
  }

  public static List<String> getAccounts(BaseOrder order){
    ArrayList<String> accounts = new ArrayList<String>();
    for (Leg leg : order.getLegs()) {
      for (Allocation alloc : leg.getAllocations()) {
        accounts.add(alloc.getAccount());
      }
    }
    return accounts;
  }

  /**
   * For each collected field, a set holding more than one distinct value becomes a summary such as
   * {"A","B","C"} giving "3 Accounts". Otherwise the single value is used, or leg 1's value for
   * dates and accounts. Each set is cleared after use so the map can be reused for the next deal.
   * The value date depends on the leg count, not on a set. A missing set resets Remarks, SourceId,
   * MT304, Npft and TradeCapacity to "", but leaves NdfFixDate, Accounts and Venue as they were.
   */
  public static void updateDeal(Deal deal, Map<String, Set<String>> valuesSetMap, Map<String, Set<String>> udfDealValuesSetMap) {

    DealLeg leg1 = deal.getLegs().get(0);

    if (deal.getLegs().size() > 1) {
      stringBuilder.delete(0, stringBuilder.length());
      deal.setValueDate(stringBuilder.append(deal.getLegs().size()).append(" ").append("Dates").toString());
    } else {
      deal.setValueDate(leg1.getValueDateAsString());
    }

    Set<String> ndfFixDateSet = valuesSetMap.get("NdfFixDate");
    if (ndfFixDateSet != null) {
      if (ndfFixDateSet != null && ndfFixDateSet.size() > 1) {
        stringBuilder.delete(0, stringBuilder.length());
        deal.setNdfFixDate(stringBuilder.append(ndfFixDateSet.size()).append(" ").append("Dates").toString());
      } else {
        deal.setNdfFixDate(leg1.getNdfFixDate());
      }
      ndfFixDateSet.clear();
    }

    Set<String> accountSet = valuesSetMap.get("Accounts");
    if (accountSet != null) {
      if (accountSet.size() > 1) {
        stringBuilder.delete(0, stringBuilder.length());
        deal.setAccountAsString(stringBuilder.append(accountSet.size()).append(" ").append("Accounts").toString());
      } else {
        deal.setAccountAsString(leg1.getAccountAsString());
      }
      accountSet.clear();
    }

    Set<String> dealRemSet = valuesSetMap.get("Remarks");
    if (dealRemSet != null) {

      if (dealRemSet.size() > 1) {
        stringBuilder.delete(0, stringBuilder.length());
        deal.setRemarks(stringBuilder.append(dealRemSet.size()).append(" ").append("Remarks").toString());
      } else {
        String value = dealRemSet.toArray().length == 0 ? "" : (String) dealRemSet.toArray()[0];
        deal.setRemarks(value == null ? "" : value);
      }
      dealRemSet.clear();
    } else {
      deal.setRemarks(""); // NONE FOR DEAL WE RESET TO ""
    }

    Set<String> legSourceSet = valuesSetMap.get("SourceId");
    if (legSourceSet != null) {

      if (legSourceSet.size() > 1) {
        stringBuilder.delete(0, stringBuilder.length());
        deal.setSourceId(stringBuilder.append(legSourceSet.size()).append(" ").append("SourceId").toString());
      } else {
        String value = legSourceSet.toArray().length == 0 ? ""
            : (String) legSourceSet.toArray()[0];
        deal.setSourceId(value == null ? "" : value);
      }
      legSourceSet.clear();
    } else {  			 
      deal.setSourceId(""); // NONE FOR DEAL WE RESET TO ""
    }				    

    Set<String> legMt304Set = valuesSetMap.get("MT304");
    if (legMt304Set != null) {
        
      if (legMt304Set.size() > 1) {
        stringBuilder.delete(0, stringBuilder.length());
        deal.setMt304(stringBuilder.append(legMt304Set.size()).append(" ").append("MT304").toString());
      } else {
        String value = legMt304Set.toArray().length == 0 ? ""
            : (String) legMt304Set.toArray()[0];
        deal.setMt304(value == null ? "" : value);
      }
      legMt304Set.clear();
    } else {
      deal.setMt304(""); // NONE FOR DEAL WE RESET TO ""
    }

    Set<String> legVenueSet = valuesSetMap.get("Venue");
    if (legVenueSet != null) {
      if (legVenueSet.size() > 1) {
        stringBuilder.delete(0, stringBuilder.length());
        deal.setVenue(stringBuilder.append(legVenueSet.size()).append(" ").append("Venue").toString());
      } else {
        String value = legVenueSet.toArray().length == 0 ? "" : (String) legVenueSet.toArray()[0];
        deal.setVenue(value == null ? "" : value);
      }
      legVenueSet.clear();
    }
    Set<String> legNpftSet = valuesSetMap.get("Npft");
    if (legNpftSet != null) {
      if (legNpftSet.size() > 1) {
        stringBuilder.delete(0, stringBuilder.length());
        deal.setNonPriceFormingTrade(stringBuilder.append(legNpftSet.size()).append(" ").append("Npft").toString());
      } else {
        String value = legNpftSet.toArray().length == 0 ? "" : (String) legNpftSet.toArray()[0];
        deal.setNonPriceFormingTrade(value == null ? "" : value);
      }
      legNpftSet.clear();
    } else {
      deal.setNonPriceFormingTrade(""); // NONE FOR DEAL WE RESET TO ""
    }

    Set<String> legTradeCapacitySet = valuesSetMap.get("TradeCapacity");
    if (legTradeCapacitySet != null) {
      if (legTradeCapacitySet.size() > 1) {
        stringBuilder.delete(0, stringBuilder.length());
        deal.setTradeCapacity(
          stringBuilder.append(legTradeCapacitySet.size()).append(" ").append("TradeCapacity").toString());
      } else {
        String value = legTradeCapacitySet.toArray().length == 0 ? "" : (String) legTradeCapacitySet.toArray()[0];
        deal.setTradeCapacity(value == null ? "" : value);
      }
      legTradeCapacitySet.clear();
    } else {
      deal.setTradeCapacity(""); // NONE FOR DEAL WE RESET TO ""
    }

    // The first leg's UDF array is copied first. The summaries below then overwrite only the
    // indexes that have collected sets.
    deal.setArrayOfUDFs(deal.getLegs().get(0).getArrayOfUDFs());

    Set<String> keys = (udfDealValuesSetMap.keySet() == null) ? new HashSet<String>() :  udfDealValuesSetMap.keySet();
    for (String key : keys) {
      // Deal UDF keys must be plain integers; key "2" updates UDF index 2. A non-numeric key
      // throws NumberFormatException.
      int index = Integer.valueOf(key);
      Set<String> udfValueSet = udfDealValuesSetMap.get(key);
      if (udfValueSet != null) {
        int size = udfValueSet.size();
        if (size > 1) {
          stringBuilder.delete(0, stringBuilder.length());
          stringBuilder.append(size).append(" ").append("Values");
          deal.setUdfValue(index, stringBuilder.toString());
        } else {					  					  
          deal.setUdfValue(index, udfValueSet.toArray().length == 0 ? "" : udfValueSet.toArray()[0].toString());
        }
      }
    }

  }

  /**
   * Works like updateDeal at leg level: more than one distinct value gives "N label", one value is
   * used as is. A missing set resets Remarks, SourceId and MT304 to "", but leaves the account
   * untouched.
   */
  public static void updateLeg(DealLeg dleg, Map<String, Set<String>> valuesSetMap, Map<String, Set<String>> udfLegValuesSetMap) {

    Object value = null;
    Set<String> accSet = valuesSetMap.get("LegAcct");
    if (accSet != null) {
      if (accSet.size() > 1) {
        stringBuilder.delete(0, stringBuilder.length());
        dleg.setAccountAsString(stringBuilder.append(accSet.size()).append(" ").append("Accounts").toString());
      } else {

        value = (accSet.toArray().length == 0) ? "" : accSet.toArray()[0];
        dleg.setAccountAsString(value == null ? "" : value.toString());

      }
      accSet.clear();
    }

    Set<String> remSet = valuesSetMap.get("LegRem");
    if (remSet != null) {

      if (remSet.size() > 1) {
        stringBuilder.delete(0, stringBuilder.length());
        dleg.setRemarks(stringBuilder.append(remSet.size()).append(" ").append("Remarks").toString());
      } else {
        value = (remSet.toArray().length == 0) ? "" : remSet.toArray()[0];
        dleg.setRemarks(value == null ? "" : value.toString());
      }
      remSet.clear();
    } else {
      dleg.setRemarks(""); // NONE FOR LEG WE RESET TO ""
    }					    

    Set<String> legSourceidset = valuesSetMap.get("LegSourceId");
    if (legSourceidset != null) {
      if (legSourceidset.size() > 1) {
        stringBuilder.delete(0, stringBuilder.length());
        dleg.setSourceId(stringBuilder.append(legSourceidset.size()).append(" ").append("SourceId").toString());
      } else {
        value = (legSourceidset.toArray().length == 0) ? "" : legSourceidset.toArray()[0];
        dleg.setSourceId(value == null ? "" : value.toString());
      }
      legSourceidset.clear();
    } else {  			 
      dleg.setSourceId(""); // NONE FOR LEG WE RESET TO ""
    }

    Set<String> legMt304set = valuesSetMap.get("LegMT304");
    if(legMt304set != null){						
      if(legMt304set.size() > 1){
        stringBuilder.delete(0, stringBuilder.length());
        dleg.setMt304(stringBuilder.append(legMt304set.size()).append(" ").append("MT304").toString());
      } else{
        value = ((legMt304set.toArray().length == 0) ? "" : legMt304set.toArray()[0]);
        dleg.setMt304(value == null ? "" : value.toString());
      }
      legMt304set.clear();						
    } else{	
      dleg.setMt304(""); // NONE FOR LEG WE RESET TO ""
    }

    // getLegValue returns "" for a missing or empty set. An empty or MTF venue therefore keeps the
    // leg's current venue.
    String venue = getLegValue(valuesSetMap, "LegVenue", "Venue");
    if (venue != null && !venue.isEmpty() && !isMTFVenue(venue)) {
      dleg.setVenue(venue);
    }
    boolean isMtf = CARUtils.isMTFVenue(dleg.getDeal().getVenue());
    // the non price forming trade flag is only kept for MTF venues
    dleg.setNonPriceFormingTrade(isMtf ? dleg.getNonPriceFormingTrade() : "");
    dleg.getDeal().setNonPriceFormingTrade(isMtf ? dleg.getDeal().getNonPriceFormingTrade() : "");

    // These setters always run. When nothing was collected, getLegValue yields "" and that
    // overwrites the leg's value.
    dleg.setSecFinTrans(getLegValue(valuesSetMap, "SecFin", "SecFin"));
    dleg.setTradeCapacity(getLegValue(valuesSetMap, "LegTradeCapacity", "TradeCapacity"));
    dleg.setAccountLei(getLegValue(valuesSetMap, "LegAccountLei", "AccountLei"));

    // Allocation-level UDFs are only rolled up when the leg has allocations. The first
    // allocation's array is the starting point.
    if (dleg.getAllocations().size() > 0) {
      dleg.setArrayOfUDFs(dleg.getAllocations().get(0).getArrayOfUDFs());
      Set<String> keys = (udfLegValuesSetMap.keySet() == null) ? new HashSet<String>() :  udfLegValuesSetMap.keySet();
      for (String key : keys) {
        String[] arrayKey = key.split("_");
        // The UDF index is the part after the first "_"; a key "x_4" targets index 4. A key
        // without "_" throws ArrayIndexOutOfBoundsException, and a non-numeric part throws
        // NumberFormatException.
        int index = Integer.valueOf(arrayKey[1]);
        Set<String> udfSet = udfLegValuesSetMap.get(key);
        if (udfSet != null) {
          int size = udfSet.size();
          if (size > 1) {
            stringBuilder.delete(0, stringBuilder.length());
            stringBuilder.append(size).append(" ").append("Values");
            dleg.setUdfValue(index, stringBuilder.toString());
          } else {					
            dleg.setUdfValue(index, udfSet.toArray().length == 0 ? "" : udfSet.toArray()[0].toString());
          }
        }
      }
    }
  }

  /**
   * Returns "" when the set is missing or empty. Otherwise it returns the single value, or a count
   * labelled with carConstant, e.g. {"X","Y"} with "Venue" gives "2 Venue". The set is always
   * cleared once read.
   */
  public static String getLegValue(Map<String, Set<String>> valuesSetMap, String legCarConstant, String carConstant) {
    String value = "";
    Set<String> legset = valuesSetMap.get(legCarConstant);
    if (legset != null && legset.size() > 0) {
      if (legset.size() > 1) {
        stringBuilder.delete(0, stringBuilder.length());
        stringBuilder.append(legset.size()).append(" ").append(carConstant).toString();
        value = stringBuilder.toString();
      } else {
        Object val = (legset.toArray().length == 0) ? "" : legset.toArray()[0].toString();
        value = (val == null) ? "" : val.toString();
      }
      legset.clear();
    }
    return value;
  }

  private static String getDealValue(String legValue, Map<String, Set<String>> valuesSetMap, String carConstant) {
    String value = "";
    Set<String> legset = valuesSetMap.get(carConstant);
    if (legset != null && legset.size() > 0) {
      if (legset.size() > 1) {
        stringBuilder.delete(0, stringBuilder.length());
        stringBuilder.append(legset.size()).append(" ").append(carConstant).toString();
        value = stringBuilder.toString();
      } else {
        Object val = legset.toArray()[0].toString();
        value = (val == null) ? "" : val.toString();
      }
      legset.clear();
    }
    return value;
  }

  /**
   * Values are kept in a HashSet, so duplicates collapse. The size seen by updateDeal and
   * updateLeg is therefore the number of distinct values. A key's set is created on its first
   * value.
   */
  public static void populateValueSetMap(Map<String, Set<String>> valuesSetMap, String key, String value) {

    Set<String> set = null;
    if (valuesSetMap.containsKey(key)) {

      set = valuesSetMap.get(key);
      set.add(value);

    } else {
      set = new HashSet<String>();
      set.add(value);
      valuesSetMap.put(key, set);
    }
  }

  public static String strip(String fullAcc) {
    if (fullAcc == null) {
      return fullAcc; 
    }
    int atIndex = fullAcc.indexOf("@");
    String stripped = (atIndex > 0) ? fullAcc.substring(0, atIndex) : fullAcc;
    return stripped;
  }

  /**
   * Reverses strip by appending "@" and the super-user entity: "acc" gives "acc@" plus that
   * entity. An empty name is returned as is; a null one throws.
   */
  public static String getAccountFullName(String account) {
    if (account.isEmpty()) {
      return account;
    }
    String user = ReferenceData.getSuperUserEntity();
    stringBuilder.delete(0, stringBuilder.length());
    stringBuilder.append(account).append("@").append(user);

    return stringBuilder.toString();
  }

  public static String getTenorFor(Date valueDate, String base, String terms) {
    String tenor = null;
    try {
      tenor = DaysOutCalculator.getInstance().getStandardTenor(valueDate, base, terms);
    }
    catch (Exception e) {
      logger.info("Error getting Tenor from DaysOutCalculator", e);
    }
    // When the calculator throws or finds no tenor, the error is logged at info level. The entry
    // at index 20 of ValueDateModel.Tenor.valueOf is returned instead, so the result is never null
    // from this path.
    return (tenor != null) ? tenor : ValueDateModel.Tenor.valueOf[20];
  }


  /**
   * The string is split on "_L_". Segment 0 is deal-level "id=fields". Each later segment is a leg
   * part followed by allocation parts separated by "_A_". Every segment is offered to every leg
   * and every allocation, and populateFields ignores those whose id does not match. A non-numeric
   * id throws NumberFormatException.
   */
  public static void populatePtaCarModifiedFields(Deal deal) {

    String ptaModidifiedFields = deal.getPtaCarModifiedFields();

    logger.info("ptaModifiedFields---> " + ptaModidifiedFields);

    if (ptaModidifiedFields == null) {
      return;
    }

    String[] strLegs = ptaModidifiedFields.split("_L_");
    if (strLegs == null) {
      return;
    }
    
    int count = 0;
    List<DealLeg> dealLegs = deal.getLegs();
    for (int l=0; l < strLegs.length; l++) {

      logger.info("LEGS---> " + l + " length---> " + strLegs[l].length() + "   " + strLegs[l]);

      if (!strLegs[l].isEmpty()) {

        if (l == 0) {

          // Without an "=" only one element results, and populateFields then changes nothing,
          // since it needs exactly two.
          String[] fields = strLegs[l].split("=");
          if (fields.length > 0) {
            logger.info("id---> " + fields[0]);
            long id = Long.valueOf(fields[0]);
            populateFields(deal, id, fields);
          }

        } else {
          // FOR EACH LEG PICK ALLOCATIONS
          for (DealLeg dealLeg : dealLegs) {

            String[] strAllocs = strLegs[l].split("_A_");
            for (int a = 0; a < strAllocs.length; a++) {
              
              logger.info("ALLOCATION---> " + a + "   " + strLegs[l]);
              if (a == 0) {
                // POPULATE LEG
                String[] fields = strAllocs[a].split("=");
                if (fields.length > 0) {
                  long id = Long.valueOf(fields[0]);
                  populateFields(dealLeg, id, fields);
                }

              } else {
                // POPULATE ALLOCATION
                List<LegAllocation> allocations = dealLeg.getAllocations();
                for (LegAllocation allocation : allocations) {
                  String[] fields = strAllocs[a].split("=");
                  if (fields.length > 0) {
                    long id = Long.valueOf(fields[0]);
                    populateFields(allocation, id, fields);
                  }
                }
              }
            }
          }

          count++;
        }				
      }
    }
  }

  /**
   * ordersFields must be exactly [id, "name:value;name;..."]. For example, "101=X:abc;Y" with a
   * row id of 101 records "abc" as column X's original value and "" as column Y's, and marks both
   * modified. A Deal is matched on its deal id, and legs and allocations on their core id. A field
   * with more than one ":" is skipped.
   */
  private static void populateFields(RowData rowData, long id, String[] ordersFields) {
    if (ordersFields.length == 2) {
      String[] fields = ordersFields[1].split(";");
      long rowDataId = -1;
      rowDataId = (rowData instanceof Deal) ? rowData.getDeal().getDealID() : rowData.getCoreId();								
      logger.info("CORE_ID---> " + rowDataId + "  Id---> " + id);
      // PASSED ID MUST MATCH THE STORED ID OF THE DEAL, LEG OR ALLOCATION
      if (rowDataId != id) {
        return;
      }

      GuiBlotterUDF[] guiBlotterUDF = rowData.getGuiBlotterUDs();
      // Standard table columns occupy indexes below this count. UDF columns follow them, so their
      // index is offset by it.
      int defaultCol = CARTableModel.ColumnName.values().length;

      for (String field : fields) {
        logger.info("FIELDS TITLE & DATA---> " + field);
        String[] datas = field.split(":");
        int index = -1, length = datas.length;
        if (length == 1) {
          index = CARTableModel.ColumnName.getIndex(datas[0]);
          // A name that does not resolve to a standard column is looked up among the row's UDFs
          // instead.
          if (index != -1 && index < defaultCol) {
            rowData.setOriginalValueAt("", index);
            rowData.getCarModifiedFields().getModifiedFields().add(index);
          } else {
            index = CARUtils.getIndex(guiBlotterUDF, datas[0], defaultCol);
            if (index != -1){							
              rowData.setOriginalValueAt("", index);
              rowData.getCarModifiedFields().getModifiedFields().add(index);
            }
          }
        } else if (length == 2) {
          index = CARTableModel.ColumnName.getIndex(datas[0]);
          if (index != -1 && index < defaultCol) {
            rowData.setOriginalValueAt(datas[1], index);
            rowData.getCarModifiedFields().getModifiedFields().add(index);
          } else {
            index = CARUtils.getIndex(guiBlotterUDF, datas[0], defaultCol);
            if (index != -1){							
              rowData.setOriginalValueAt(datas[1], index);
              rowData.getCarModifiedFields().getModifiedFields().add(index);
            }
          }
        } 
      }
    }
  }
  
  /**
   * The first UDF whose name matches wins. Its UDF index is shifted past the standard columns,
   * e.g. UDF 3 with 40 columns gives 43. A null array or no match gives -1.
   */
  private static int getIndex(GuiBlotterUDF[] guiBlotterUDFs, String name, int defaultCol){
    if(guiBlotterUDFs == null){
      return -1;
    }
    for(GuiBlotterUDF guiBlotterUDF : guiBlotterUDFs){
      if(guiBlotterUDF.getName().equals(name)){
        return guiBlotterUDF.getUdfIndex()+defaultCol;
      }
    }
    return -1;
  }


  /**
   * Condition to check if any action is possible on the ptadeal
   * @param deal
   * @return true if deal is in final state
   */
  public static boolean isFinalState(DealInterface deal) {
    // A null status throws. Any status other than DONE, STOPPED, SYSTEM_ERROR or
    // INVALID_VALUE_DATE counts as not final.
    String status = deal.getStatus();
    return (status.equals(PTAState.DONE.getName()) || status.equals(PTAState.STOPPED.getName())
        || status.equals(PTAState.SYSTEM_ERROR.getName())
        || status.equals(PTAState.INVALID_VALUE_DATE.getName()));
  }

  /**
   * True for SEND_DETAILS and MANUAL_TRADE bookings; every other booking type gives false.
   */
  public static boolean isSendDetails(BaseOrder order) {
    return ((order.getBookingType() == TradeBookingType.SEND_DETAILS)
        || (order.getBookingType() == TradeBookingType.MANUAL_TRADE));
  }
  
  public static String getDiscreteDateTenor(Deal deal, String dateValueString) {
    
    // The value date string is parsed by DataFormatter, then measured against the deal's trade
    // date for its currency pair.
    GeneralTenor tenor = CARUtils.getDateCalculator().getDiscreteDateTenor(new DiscreteDate(deal.getTradeDate()),
        new DiscreteDate(DataFormatter.getValueDateFromString(dateValueString)),
        deal.getBaseCCY(), deal.getTermCCY());
    return tenor.toString();
  }


  public static Date getTodaysTradingDate(Deal deal) {    
    return CARUtils .getDateCalculator().getTradeDate(null, deal.getBaseCCY(), deal.getTermCCY());
  }

  /**
   * Each message is followed by a line break inside html tags, e.g. ["a","b"] gives
   * "<html>a<br/>b<br/></html>". An empty list gives "<html></html>".
   */
  public static String getFormattedErrorMessage(List<String> errorMessages) {    
      StringBuilder sb = new StringBuilder();    
      sb.append("<html>");
      for (String errorMessage : errorMessages) {      
        sb.append(errorMessage).append("<br/>");    
      }    
      sb.append("</html>");    
      return sb.toString(); 
  }

}
