/*
 * Builds one blotter row that summarizes a group of requirements passed in with an order, as a
 * subclass of AllocationData. The constructor seeds the id, rates and venue from the first
 * requirement. populate then walks the whole group to sum amounts, net buys against sells, and
 * reduce each descriptive field to one value or a count label such as "3 Accts". Most getters read
 * either the first requirement or the order. The currency-pair summary text is kept in its own
 * field beside the inherited one. populate must run before createCopyForModification, which reads
 * the list populate assigns.
 */
package com.mibevo.gui.quickoms.client.ui.builder;

import com.mibevo.gui.component.data.CcyPair;
import com.mibevo.gui.quickoms.client.ui.xccynetting.XccyNetUtils;
import com.mibevo.gui.quickoms.client.ui.xccynetting.builder.XccyNetAmount;
import com.mibevo.gui.quickoms.data.Account;
import com.mibevo.gui.quickoms.data.BlotterLegOrder;
import com.mibevo.gui.quickoms.data.BlotterRequirement;
import com.mibevo.gui.quickoms.data.DAOFactory;
import com.mibevo.gui.quickoms.data.GuiBlotterUDFImpl;
import com.mibevo.gui.quickoms.data.RefPrefDataUtils;
import com.mibevo.gui.shared.trading.UserDefinedField;
import com.mibevo.gui.shared.trading.api.quicktrade.facade.GuiBlotterUDF;
import com.mibevo.gui.shared.trading.api.quicktrade.facade.GuiBuySell;
import com.mibevo.gui.shared.trading.api.quicktrade.facade.IOrder;
import com.mibevo.gui.shared.trading.api.quicktrade.facade.IRequirement;
import com.mibevo.gui.trading.Ccys8bit;
import com.mibevo.gui.trading.GuiUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Logger;

/**
 * Row data for one value-date group: isValueDateData is true, while isDetailData and isSummaryData
 * are false.
 */
public class ValueDateData extends AllocationData {
  private static final Logger logger = Logger.getLogger(ValueDateData.class.getName());

  /**
   * Assigned only in populate, from valueDateRequirements, so it is null until populate has run.
   */
  private List<BlotterRequirement>  reqs;

  /**
   * The grouped list exactly as passed to the constructor, stored without copying.
   */
  private List<BlotterRequirement> valueDateRequirements;
  
  private IOrder blotterOrder;

  private BlotterRequirement blotterRequirement;
  
  private boolean swapOrder;

  /**
   * Holds the far-leg flag of the last requirement populate saw, and only for swap orders; it
   * stays false otherwise.
   */
  private boolean swapFarRequirement; 

  /**
   * Text returned by getCcyPair: a pair name, a count label such as "2 Pairs", or a placeholder
   * when no name is found.
   */
  private String ccyPairForSummary = ""; //Summary Level acts on this.
  
  /**
   * Set only by populate, to one trimmed long name or a count label; it is empty before that.
   */
  private String accountLongName = "";
  
  private String accountProviderMnemonic = "";
  
  /**
   * True when the order is a BlotterLegOrder; both isValueDateLegData and isLegRepresentingMode
   * report it.
   */
  private boolean   legRepresentingMode;
  
  /**
   * The group must hold at least one BlotterRequirement, since get(0) throws on an empty list; the
   * first element supplies every value set here.
   */
  public ValueDateData(IOrder cOrder, List groupedReq) {
	blotterOrder = cOrder;
	legRepresentingMode = cOrder instanceof BlotterLegOrder;
	// Swap status is read once here and decides whether populate records far-leg flags.
	swapOrder = blotterOrder.getType().isSwap();
    valueDateRequirements = groupedReq;
    blotterRequirement = (BlotterRequirement)groupedReq.get(0);
    setId(blotterRequirement.getIdKey().toString());
    setCObject(cOrder);
   CcyPair ccyPair = blotterRequirement.getCcyPairInstance();
   // No overload here accepts a CcyPair, so this goes to the inherited setter and
   // ccyPairForSummary stays empty until populate calls one of the overloads below.
   setCcyPair(ccyPair);
    setExternalOrderId(blotterRequirement.getExternalOrderID());
    setSpotRate(blotterRequirement.getSpotRate().toString());
    setFwdPts("" + blotterRequirement.getFwdPoints());
    setAllIn("" + blotterRequirement.getAllInRate());   
    // Mid rate is the only rate guarded against null here; a null becomes an empty string.
    setMidRate((blotterRequirement.getMidRate() == null) ? "" : blotterRequirement.getMidRate().toString());
    
    setRegVenue(blotterRequirement.getRegVenue().getName());
  }
  /**
   * Always the first requirement of the group, as chosen in the constructor.
   */
  public BlotterRequirement getRequirement() {
    return blotterRequirement;
  }
  /**
   * False when there is no order.
   */
  public boolean isExternalLinkedToInternal() {
    if(blotterOrder!=null) {
      return blotterOrder.isExternalLinkedToInternal();
    } 
    return false;
  }
  /**
   * Folds every requirement of the group into this row. One pass sums the amounts and counts
   * distinct values per field. Later steps turn each count into either the single value or a label
   * like "3 Dates", then net mixed buys and sells and apply the cross-currency netting results.
   * After the loop, scalars such as valueDate keep the last requirement's value, which is the
   * shared value whenever that field's count is one.
   */
  public void populate() {
    reqs = valueDateRequirements;

    IRequirement req                = null;

    BigDecimal amount              = new BigDecimal("0");
    BigDecimal buyAmount          = new BigDecimal("0");
    BigDecimal sellAmount            = new BigDecimal("0");
    
    XccyNetAmount xccyNetAmount = new XccyNetAmount(); 
 
    String summaryAccount          = ""; 
    String internalAccount	     = ""; 	
    int ccyPair               = 0; 
    String valueDate            = null; 
    String ndfDate            = null;
    String createDate		  = null;
    List createDateList = new ArrayList();
    String mt304=null;
    String clearingBroker=null;
    String dco=null;
    String srcID=null;
    String remark=null;
    String ssiFlag="";
    Set ssiFlagSet = new HashSet();
    String ownerId = null;
    Set ownerIdSet = new HashSet();
    String linkedAllocationId = null;
    Set linkedAllocationIdSet = new HashSet();
    GuiBlotterUDF[] udfs = null;
    int dealtCcy               = 0;
    List fxForwardRequirements      = new ArrayList();
    // Each count starts at the number of requirements and drops once per requirement
    // that repeats a value, leaving the number of distinct values.
    int acctCount = reqs.size();
    int intAcctCount = reqs.size();	
    int ccyPairCount = reqs.size();
    int valueDateCount = reqs.size();
    int ndfDateCount = reqs.size();
    int dealtCcyCount = reqs.size();
    int mt304Count = reqs.size();
    int srcIDCount = reqs.size();
    int remarkCount = reqs.size();
  
    int customerLeiCount = reqs.size();
    int idmNameCount = reqs.size();
  
    int clearingBrokerCount = reqs.size();
    int dcoCount = reqs.size();
    int udfCounts[] = null;
    Set summarySet = null;
    // nEmptyReqs counts requirements with no banks; summarySet stays null until the first
    // requirement that has some.
    int nEmptyReqs = 0;
    Object tempAcct = null;	
    Object tempIntAcct = null;	
    Object tempCcy = null;
    Object tempVd = null;
    Object tempNdf = null;
    Object tempDc = null;
    Object tempMT304 = null;
    Object tempClearingBroker = null;
    Object tempDCO = null;
    Object tempSrcID = null;
    Object tempRemark = null;
  
    Object tempCustomerLei = null;
    Object tempIdmName = null;
  
    Object tempUDF[] = null;
    String entity = null;
    UserDefinedField[]    userDefinedFields    = null;
    int                   nUdfs                = 0;
    // UDF slots come from the entity of the first requirement's account; nUdfs stays 0 when that
    // lookup returns null, which skips all UDF work.
    IRequirement requirement =  (IRequirement)reqs.get(0);
    String ent =  RefPrefDataUtils.userToEntity(requirement.getAccount());
    userDefinedFields =  RefPrefDataUtils.getUserDefinedFields(ent);
    if ( userDefinedFields != null )
       nUdfs = userDefinedFields.length;

    udfCounts = new int[nUdfs];
    tempUDF = new Object[nUdfs];
    String[] notEmptyUDFs = new String[nUdfs];
    // Each UDF slot gets its own distinct-value counter, last-seen marker and first non-blank
    // value.
    for(int m=0 ; m<nUdfs ; m++) {
      udfCounts[m] = reqs.size();
      tempUDF[m] = null;
      notEmptyUDFs[m] = "";
    }
    remark        = "";
    String customerLei = "";
    String idmName     = "";
    mt304      = "";
    srcID      = "";
    clearingBroker =   "";
    dco        = "";
    for (int i = 0; i<reqs.size(); i++) {
       req = (IRequirement)reqs.get(i);
       if(swapOrder) {
         swapFarRequirement = req.isSwapFarRequirement();
       }
       
       
       // Netting-state requirements take their amount from XccyNetUtils and split it by the view
       // side. calculateXccyNetAmount also adds the contra and local parts into xccyNetAmount,
       // which is read after the loop.
       if (req.isXccyNettingState()){
			    BigDecimal allInRate =  req.getAllInRate();
			    boolean isDealtCcyBaseCcy=req.isDealtCcyBaseCcy();
			    BigDecimal temp = XccyNetUtils.getAmountForXccyNetting(req, allInRate, isDealtCcyBaseCcy);
			    amount = amount.add(temp);
				if (req.isViewBuying()) {
					temp = XccyNetUtils.getAmountForXccyNetting(req, allInRate,isDealtCcyBaseCcy);
					buyAmount = buyAmount.add(temp);
			    } else {
			            temp= XccyNetUtils.getAmountForXccyNetting(req, allInRate,isDealtCcyBaseCcy);
			    	    sellAmount = sellAmount.add(temp);
				}
				XccyNetUtils.calculateXccyNetAmount(req, this, xccyNetAmount,isDealtCcyBaseCcy);
       } else {
    	   // Other requirements add their plain amount, split into buy or sell totals by isBuying.
    	   amount = amount.add(reqs.get(i).getAmountAsBigDecimal());
          
           if (req.isBuying()) {
               buyAmount = buyAmount.add(reqs.get(i).getAmountAsBigDecimal());
           } else {
               sellAmount = sellAmount.add(reqs.get(i).getAmountAsBigDecimal());
           }
       }
       
       dealtCcy             = req.getDealtCcy();
       summaryAccount       = req.getAccount();
       internalAccount      = req.getInternalAccount();
       ccyPair        = req.getCcyPair();
       valueDate            = req.getValueDate();
       ndfDate              = req.getNdfFixDate();
       createDate		    = req.getCreateDate();
	   // Blank create dates are left out so that the earliest non-blank one can be picked later.
	   if (createDate.trim().length()!=0)
		   createDateList.add(createDate);
      
       ssiFlag = req.isSsiFlag()?"Y":"N";
       ssiFlagSet.add(ssiFlag);
       ownerId = req.getOwnerID();
       String accnt=req.getAccount();
       ownerIdSet.add(ownerId);
       // Only accounts containing @ set the entity; if several do, the last one wins.
       if (accnt!=null && accnt.indexOf("@")!=-1) {
         entity=RefPrefDataUtils.userToEntity(accnt);
       	 setEntity(entity);
       }
       
      	linkedAllocationId = req.getLinkedAllocationID();
	   if (linkedAllocationId.trim().length()!=0)
		  linkedAllocationIdSet.add(linkedAllocationId);
          
      // The first non-blank remark is remembered as the value shown when only one distinct remark
      // remains.
      if ((remark.length() == 0) && (req.getRemarks().trim().length() != 0)) {
          remark  = req.getRemarks().trim();
      }
      // A blank remark is removed from the count and marks this requirement as already counted, so
      // blanks never add to the distinct total. Example: remarks x, blank, x start at 3, drop to 2
      // for the duplicate x and to 1 for the blank, so the row shows x.
      if (tempRemark != req && req.getRemarks().trim().length() == 0) {
        remarkCount--;
        tempRemark = req;
      }
          
      // The LEI counts only when isCustomerLeiStpUploaded is true; otherwise it is treated as
      // blank.
      String reqCustomerLei  = req.isCustomerLeiStpUploaded() ? req.getCustomerLeiValue() : "";      
      if ((customerLei.length() == 0) && (reqCustomerLei.length() != 0)) {
    	  customerLei  = reqCustomerLei;
      }
      if (tempCustomerLei != req && reqCustomerLei.length() == 0) {
    	  customerLeiCount--;
        tempCustomerLei = req;
      }
    	 
    	  
      String reqIdmName  = req.getIdmName();      
      if ((idmName.length() == 0) && (reqIdmName.length() != 0)) {
    	  idmName  = reqIdmName;
      }
      if (tempIdmName != req && reqIdmName.length() == 0) {
    	  idmNameCount--;
        tempIdmName = req;
      }
       
      if ((mt304.length() == 0) && (req.getMt304().trim().length() != 0)) {
        mt304  = req.getMt304().trim();
      }
      
      if (tempMT304 != req && req.getMt304().trim().length() == 0) {
        mt304Count--;
        tempMT304 = req;
      }
      
      if ((clearingBroker.length() == 0) && (req.getSefClearingBroker().trim().length() != 0)) {
          clearingBroker  = req.getSefClearingBroker().trim();
      }
      
      if (tempClearingBroker != req && req.getSefClearingBroker().trim().length() == 0) {
        clearingBrokerCount--;
        tempClearingBroker = req;
      }
      
      if ((dco.length() == 0) && (req.getSefAccountDco().trim().length() != 0)) {
          dco  = req.getSefAccountDco().trim();
      }
      
      if (tempDCO != req && req.getSefAccountDco().trim().length() == 0) {
        dcoCount--;
        tempDCO = req;
      }
      if ((srcID.length() == 0) && (req.getSourceID().trim().length() != 0)) {
        srcID  = req.getSourceID().trim();
      }
      
      if (tempSrcID != req && req.getSourceID().trim().length() == 0) {
        srcIDCount--;
        tempSrcID = req;
      }
      
      // UDF values follow the same first-non-blank and blank-discount rules per slot, and skip
      // slots past the end of this requirement's shorter array.
      udfs = req.getGuiBlotterUDFs();
      if (udfs != null) {
        for(int m=0 ; m<nUdfs ; m++) {
          if(((m<udfs.length) && (notEmptyUDFs[m].length() == 0)) && (udfs[m].getValue().trim().length() !=0)) {
            notEmptyUDFs[m]  = udfs[m].getValue().trim();
          }
          if(m < udfs.length && tempUDF[m] != req && udfs[m].getValue().trim().length() == 0) {
            udfCounts[m]--;
            tempUDF[m] = req;
          }
        }
      }
       
       // Compares this requirement with every later one. Each counter drops at most once per
       // requirement, because its marker is set to req on the first match. Example with accounts
       // A, B, A: acctCount falls from 3 to 2 at i=0 and stays there, giving 2 distinct accounts.
       for(int j=i+1; j<reqs.size(); j++) {
          IRequirement req2 = (IRequirement)reqs.get(j);
          if(tempAcct != req && summaryAccount.equals(req2.getAccount())) {
              acctCount--;
              tempAcct = req;
          }
          if(tempIntAcct != req && internalAccount.equals(req2.getInternalAccount())) {
              intAcctCount--;
              tempIntAcct = req;
          }
          if(tempCcy != req && ccyPair == req2.getCcyPair()) {
              ccyPairCount--;
              tempCcy = req;
          }
          if(tempVd != req && valueDate.equalsIgnoreCase(req2.getValueDate())) {
              valueDateCount--;
              tempVd = req;
          }
          if(tempNdf != req && ndfDate.equalsIgnoreCase(req2.getNdfFixDate())) {
              ndfDateCount--;
              tempNdf = req;
          }
          if(tempDc != req && dealtCcy == req2.getDealtCcy()) {
              dealtCcyCount--;
              tempDc = req;
          }
          
          if (tempMT304 != req && req.getMt304().trim().equalsIgnoreCase(req2.getMt304().trim())) {
              mt304Count--;
              tempMT304 = req;
          }
          
          if((tempClearingBroker != req) && req.getSefClearingBroker().trim().equalsIgnoreCase(req2.getSefClearingBroker().trim())) {
        	  clearingBrokerCount--;
              tempClearingBroker = req;
          }
          
          if (tempDCO != req && req.getSefAccountDco().trim().equalsIgnoreCase(req2.getSefAccountDco().trim())) {
        	  dcoCount--;
              tempDCO = req;
          }
          if (tempSrcID != req && req.getSourceID().trim().equalsIgnoreCase(req2.getSourceID().trim())) {
              srcIDCount--;
              tempSrcID = req;
          }
         if (tempRemark != req && req.getRemarks().trim().equalsIgnoreCase(req2.getRemarks().trim())) {
              remarkCount--;
              tempRemark = req;
          }
         
         String reqCustomerLei2  = req2.isCustomerLeiStpUploaded() ? req2.getCustomerLeiValue() : "";
         if (tempCustomerLei != req && reqCustomerLei.equalsIgnoreCase(reqCustomerLei2)) {
        	 customerLeiCount--;
             tempCustomerLei = req;
         }
         
         String reqIdmName2  = req2.getIdmName();
         if (tempIdmName != req && reqIdmName.equalsIgnoreCase(reqIdmName2)) {
        	 idmNameCount--;
             tempIdmName = req;
         }
         
          // UDFs are compared only when both requirements carry an array, and only for slots both
          // arrays have.
          if (udfs != null){
              GuiBlotterUDF[] udfs2 = req2.getGuiBlotterUDFs();
              if (udfs2 != null) {
		          for(int m=0 ; m<nUdfs ; m++) {
		            if(tempUDF[m] != req && m < udfs.length && m < udfs2.length &&
		              udfs[m].getValue().trim().equalsIgnoreCase(udfs2[m].getValue().trim())) {
		              udfCounts[m]--;
		              tempUDF[m] = req;
		            }
		          }
              }
          }
       }
       // Requirements without banks are only counted; the rest narrow summarySet to the banks
       // common to all of them. Example: {X, Y} then {Y, Z} leave {Y}, which is shown as bank Y.
       String[] banks = req.getBanks();
         if(banks.length == 0) {
           nEmptyReqs++;
         } else {
             Set bankSet = new HashSet();
             IOrder iOrd = getIOrder();
                for (int k=0; k<banks.length; k++) {
                    bankSet.add(banks[k]);
                }
            if (summarySet==null) {
                summarySet= new HashSet();
                summarySet.addAll(bankSet);
            }
            else {
                summarySet.retainAll(bankSet);
            }
          }
    }//end of for loop
    String []providersByAccount = getProvidersByAccounts();
    IOrder order1 = this.getIOrder(); 
    // When no requirement names a bank, the row falls back to the providers shared by all the
    // group's external accounts and shows only their count.
    if (nEmptyReqs == reqs.size()) {
        if(providersByAccount != null && providersByAccount.length != 0) {
            setBank(providersByAccount.length+" Banks",order1.getCustomer());
          
        } else {
            setBank("0 Banks", order1.getCustomer());
        }
    } else {
        // summarySet is non-null here, because at least one requirement had banks.
        int nBanks = summarySet.size(); 
        String[] banks = (String[]) summarySet.toArray(new String[0]);
        if(nBanks == 0) {
            setBank("0 Banks", order1.getCustomer());
        } else if (nBanks == 1) {
            setBank(banks[0], order1.getCustomer());
        } else {
            setBank(nBanks+" Banks", order1.getCustomer());
        }
    }
    List<String> lstGroup = new ArrayList<String>(); 
    Set<String> accountLongNamesSet = new HashSet<String>();
    Set<String> accountProviderMnemonicSet = new HashSet<String>();
    String accountLongName = "";
    String accountProviderMnemonic = "";
    String strGroup;
    // With at most one distinct non-blank group, the first requirement's group is shown as
    // returned, untrimmed.
    String summaryAccountGroup = reqs.get(0).getAccountGroup();
    for (IRequirement currReq : reqs) {
        if (( strGroup = currReq.getAccountGroup() ) != null) {
            strGroup = strGroup.trim();
            if (strGroup.length() != 0 && !lstGroup.contains(strGroup)) {
                lstGroup.add(strGroup);
            }
        }     
        if(currReq.getAccountLongName() != null) {
        	accountLongName = currReq.getAccountLongName().trim();
        	accountLongNamesSet.add(accountLongName);
        }
        if(currReq.getAccountProviderMnemonic() != null) {
        	accountProviderMnemonic = currReq.getAccountProviderMnemonic().trim();
        	accountProviderMnemonicSet.add(accountProviderMnemonic);
        }
    }    
    if(lstGroup.size() > 1) {
        setAccountGroup(lstGroup.size() + " Groups");
    } else {
        setAccountGroup(summaryAccountGroup);
    }
   
    // The count label replaces the account text before the Account object is built below.
    if(acctCount > 1) {
      summaryAccount = acctCount + " Accts";
    }
    // With one long name, the last trimmed value is shown; with none, it stays empty.
    if(accountLongNamesSet.size() > 1) {
    	setAccountLongName(accountLongNamesSet.size() + " Long Names");
    }
    else {
    	setAccountLongName(accountLongName);
    }
    if(accountProviderMnemonicSet.size() > 1) {
    	setAccountProviderMnemonic(accountProviderMnemonicSet.size() + " Provider Mnemonics");
    } 
    else {
    	setAccountProviderMnemonic(accountProviderMnemonic);
    }
       if (getIOrder() != null) {
           IOrder order = getIOrder();
           // Internal orders pair the external account with the summary account; other orders
           // carry the summary account alone.
           Account acc = order.isInternal() ? new Account(getExternalAccount(),summaryAccount) : new Account(summaryAccount,null);
          setAccount(acc);
       }
   if(intAcctCount > 1) {
      internalAccount = intAcctCount + " Accts";
    }
    setInternalAccount(internalAccount); 	
    if(ccyPairCount > 1) {
    	setCcyPair(ccyPairCount + " Pairs");
    } else {
    	setCcyPair(ccyPair);
    }
    if(valueDateCount > 1) {
        setValueDate(valueDateCount + " Dates");
        // With several dates the label is shown, but the date value still comes from the first
        // requirement.
        setValueDateAsDate(reqs.get(0).getValueDate());
    } else {
        setValueDate(valueDate);
        if(valueDate != null) {
        	setValueDateAsDate(valueDate);
        }
    }
    if(ndfDateCount > 1) {
        setNdfFixDate(ndfDateCount + " Dates");
        setNdfFixDateAsDate(reqs.get(0).getNdfFixDate());
    } else {
        setNdfFixDate(ndfDate);
        if(ndfDate != null) {
        	setNdfFixDateAsDate(reqs.get(0).getNdfFixDate());
        }
    }
    setNdfSettleCcy(reqs.get(0).getNdfSettleCcy());
    if(dealtCcyCount > 1) {
        setDealtCcy(dealtCcyCount + " Currency(s)");
    } else {
        setDealtCcy(dealtCcy);
    }


    if(mt304Count > 1) {
      setMt304(mt304Count + " MT304s");
    } else {
      setMt304(mt304);
    } 
    
    if(clearingBrokerCount > 1) {
        setSefClearingBroker(clearingBrokerCount + " Clearing Brokers");
    } else {
        setSefClearingBroker(clearingBroker);
    }

    if(dcoCount > 1) {
        setSefAccountDco(dcoCount + " DCOs");
    } else {
        setSefAccountDco(dco);
    }

    if(srcIDCount > 1) {
      setSourceID(srcIDCount + " SourceIDs");
    } else {
      setSourceID(srcID);
    }
    if (remarkCount >1) {
        setRemarks(remarkCount + " Remarks");
    }
    else {
        setRemarks(remark);
    }
    if (customerLeiCount >1) {
    	setCustomerLei(customerLeiCount + " Customer LEIs");
    }
    else {
    	setCustomerLei(customerLei);
    }
    if (idmNameCount >1) {
    	setIdmName(idmNameCount + " IDMs");
    }
    else {
    	setIdmName(idmName);
    }
    
    if (ssiFlagSet.size() >1) {
        setSsiFlag(ssiFlagSet.size() + " ssi flags");
    }
    else {
        setSsiFlag(ssiFlag);
    }
    if (ownerIdSet.size() >1) {
     setOwnerId(ownerIdSet.size() + " creator IDs");
    }
    else {
        setOwnerId(ownerId);
     }
     // Dates are sorted as strings, so the lowest one is the lexicographically first; with no
     // non-blank date, the last raw value is used.
     if (createDateList.size() >= 1) { 
        //Take summary of lowest create date
        Collections.sort(createDateList);
        setCreateDate(createDateList.get(0).toString());
     	setCreateDateAsDate((createDateList.get(0)).toString());
     }
     else {
        setCreateDate(createDate);
        setCreateDateAsDate(createDate);
     }
    // The set holds only non-blank IDs; when it is empty, the last raw, blank ID is shown.
    if (linkedAllocationIdSet.size() >1) {
        setLinkedAllocationId(linkedAllocationIdSet.size() + " linkAlloc. IDs");
    }
    else if(linkedAllocationIdSet.size()==1) {
    	Object[] linkAllIds = linkedAllocationIdSet.toArray();
        setLinkedAllocationId(linkAllIds[0].toString());
    }
    else {
        	setLinkedAllocationId(linkedAllocationId);
    }
    // Summary UDFs take field and name from the last requirement's array, which the loop left in
    // udfs, and slots that array lacks get empty placeholders. A slot with more than one distinct
    // value shows a count such as "2 Values".
    if(nUdfs > 0) {
      GuiBlotterUDF[] summaryUDFs = new GuiBlotterUDF[nUdfs];
      for(int m=0; m<nUdfs ; m++) {
        if(udfs == null || m >= udfs.length) {
          summaryUDFs[m] = new GuiBlotterUDFImpl(null, "", "", m);
        } else {
          if(udfCounts[m] > 1) {
            summaryUDFs[m] = new GuiBlotterUDFImpl(udfs[m].getUserDefinedField(), udfs[m].getName(), ("" + udfCounts[m] + " Values"), m);
          } else {
            summaryUDFs[m] = new GuiBlotterUDFImpl(udfs[m].getUserDefinedField(), udfs[m].getName(), notEmptyUDFs[m], m);
          }
        }
      }
      for(int i=0; i<summaryUDFs.length; i++) {
          setUdfValue(i, summaryUDFs[i].getValue());
      }
    }
	   
    
    //Amount + deal ccy
    
     String strCcyForAmount = getDealtCcy();

     // With more than one dealt currency, the amount is formatted as USD.
     if(dealtCcyCount > 1) {
         strCcyForAmount = "USD";
     }

     String buySell = "";
     boolean mixedTrade = false;
     // The side name comes from the first requirement, using the view side for netting
     // requirements. Any later name that differs, ignoring case, marks the trade mixed.
     // Requirements with a null buy/sell are skipped.
     for(int i=0; i<reqs.size(); i++) {
        req = (IRequirement)reqs.get(i);
        if(req.getBuySell() != null) {
            if(i == 0) {
                buySell = req.isXccyNettingState()?req.getViewBuySell().getName() : req.getBuySell().getName(); 
            } else if(!buySell.equalsIgnoreCase(req.isXccyNettingState()?req.getViewBuySell().getName() : req.getBuySell().getName())) {
                mixedTrade = true;
            }
        }
     }
     setBuySell(buySell);

    // Mixed groups net to the absolute difference, with the larger side winning and BUY on a tie.
    // Example: buys of 5,000,000 and sells of 3,000,000 give 2,000,000, shown as BUY.
    if(mixedTrade) {
        BigDecimal max;
        BigDecimal min;
      
       // compareTo returns -1, 0 or 1, so this test means buyAmount is at least sellAmount.
       if ((buyAmount.compareTo(sellAmount) == 0) || (buyAmount.compareTo(sellAmount) == 1)) {
           max = buyAmount;
           min = sellAmount;
       } else {
           max = sellAmount;
           min = buyAmount;
       }
       amount = max.subtract(min);
       // req now holds the last requirement from the side loop, so its netting state decides
       // whether contra and local amounts are netted the same way; local netting also needs a
       // local currency other than -1.
       if (req.isXccyNettingState()){
			if ((xccyNetAmount.getContraBuyAmount().compareTo(xccyNetAmount.getContraSellAmount()) == 0)
					|| (xccyNetAmount.getContraBuyAmount().compareTo(xccyNetAmount.getContraSellAmount()) == 1)) {
			    max = xccyNetAmount.getContraBuyAmount();
			    min = xccyNetAmount.getContraSellAmount();
			} else {
			     max = xccyNetAmount.getContraSellAmount();
			     min = xccyNetAmount.getContraBuyAmount();
			}
		xccyNetAmount.setContraAmount(max.subtract(min));
		if (req.getLocalCcy()!=-1){
			if ((xccyNetAmount.getLocalBuyAmount().compareTo(xccyNetAmount.getLocalSellAmount()) == 0)
						|| (xccyNetAmount.getLocalBuyAmount().compareTo(xccyNetAmount.getLocalSellAmount()) == 1)) {
				max = xccyNetAmount.getLocalBuyAmount();
				min = xccyNetAmount.getLocalSellAmount();
			} else {
				 max = xccyNetAmount.getLocalSellAmount();
				 min = xccyNetAmount.getLocalBuyAmount();
			}
			xccyNetAmount.setLocalAmount(max.subtract(min)); 
	    }  
	}	
       
    } 
    int intCcy = Ccys8bit.stringToCcy(strCcyForAmount);
    String strAmount = GuiUtils.getAmountAsStringForUI(amount, intCcy);
    setAmount(strAmount); 
    if(mixedTrade) {
      if ((buyAmount.compareTo(sellAmount) == 0) || (buyAmount.compareTo(sellAmount) == 1)) {
        setBuySell(GuiBuySell.BUY);
      } else {
        setBuySell(GuiBuySell.SELL);
      }
    }
    // For a last requirement in netting state, the dealt currency comes from XccyNetUtils and the
    // formatted amount set above is replaced by the raw net amount. A zero net amount is shown as
    // BUY.
    if (req.isXccyNettingState()){
	     	  IOrder order = getIOrder();
	     	 // A zero all-in rate marks the order as missing a blended quote.
	     	 if (req.getAllInRate().compareTo(XccyNetUtils.BD_ZERO)==0 && order!=null)
	    		  order.setIsBlendedQuoteMissing(true);
	     if(amount.compareTo(XccyNetUtils.BD_ZERO)==0){
	    	 setBuySell(GuiBuySell.BUY);
	     }
	     int iDealtCcy=XccyNetUtils.getDealtCcyForXccyNetting(req);   
	     setDealtCcy(iDealtCcy);
	     setAmount(amount.toString());
	     setContraAmount(xccyNetAmount.getContraAmount().toString());
      	 int iLocalCcy=req.getLocalCcy();
      	 if (iLocalCcy!=-1){
      		if(XccyNetUtils.getLocalReqIqAllIn(req,this,XccyNetUtils.getBlendedQuote(req)).compareTo(XccyNetUtils.BD_ZERO)==0 && order!=null) 
        		 order.setIsLocalBlendedQuoteMissing(true);
      		 // When the netting dealt currency equals the local currency, the local amount is the
      		 // net amount itself.
      		 xccyNetAmount.setLocalAmount(iDealtCcy==req.getLocalCcy()?amount:xccyNetAmount.getLocalAmount());
      		setLocalAmount(GuiUtils.getAmountAsStringForUI(xccyNetAmount.getLocalAmount(), iLocalCcy));
	     }
      	XccyNetUtils.setIQToTheRowDataCurrPairSum(this,req);
       }
    // The last requirement is cast to BlotterRequirement here; in state 4 with a blended quote,
    // the row also gets data from setIQToTheRowData.
    if(req.getCurrentState() == 4 && ((BlotterRequirement)req).getBlendedQuote()!=null){
    	XccyNetUtils.setIQToTheRowData(this,req);
    }
  }
  
 
  /**
   * Collects the distinct external accounts of the group, looks up provider IDs for each one under
   * its entity, and intersects those sets. s is the first looked-up set itself, narrowed in place
   * by retainAll. Returns null only when there are no accounts. An ID missing from
   * GuiUtils.providersRegister leaves a null name that still counts toward the array length.
   */
  private String[] getProvidersByAccounts(){
	ArrayList accounts = new ArrayList();
	List reqs = valueDateRequirements;
	for(int i=0 ; i<reqs.size() ; i++){
		String account = ((BlotterRequirement)reqs.get(i)).getExternalAccount();
		if(!accounts.contains(account)){
			accounts.add(account);
		}
	}
	ArrayList sets = new ArrayList();	
	for(int k=0 ; k<accounts.size() ; k++){
		String entity =  RefPrefDataUtils.userToEntity(accounts.get(k).toString());
		Set set = RefPrefDataUtils.getProviderIDsByAccount(accounts.get(k).toString(), entity);
		sets.add(set);
	}
	if(sets.size()>0){
		Set s = (Set)sets.get(0);
		for(int j=0 ; j<sets.size() ; j++){
				if(j+1 < sets.size()){
					s.retainAll((Set)sets.get((j+1)));
			}
		}
		Object obj[] = s.toArray();
		String[] banks = new String[obj.length];	//helper for converting ID (Integer) into bank name (String)
		for(int i=0; i<obj.length ; i++){
			// IDs are parsed from their string form into Integer keys, so each must be a decimal
			// integer.
			String bank = GuiUtils.providersRegister.get(new Integer(obj[i].toString()));
			banks[i] = bank;
		}
		return banks;
	}
	return null;
}
	public String getCcyPair() {
		return ccyPairForSummary;
	}
	/**
	 * A null pair still goes to the superclass as null; only the summary text gets a placeholder.
	 */
	public void setCcyPair(String ccyPair) {
		if (ccyPair != null) {
			this.ccyPairForSummary = ccyPair;
		} else {
			this.ccyPairForSummary = "xxx.yyy";
		}
		super.setCcyPair(ccyPair);
	}
	/**
	 * Converts the numeric pair code; a code with no name gives a placeholder in the summary text.
	 */
	public void setCcyPair(int ccyPair) {
		this.ccyPairForSummary = Ccys8bit.ccypairToString(ccyPair);
		if (this.ccyPairForSummary == null) {
			this.ccyPairForSummary = "yyy.zzz";
		}
		super.setCcyPair(ccyPair);
	}

	public boolean isDetailData(){
    return false;
  }
  
  public boolean isSummaryData(){
    return false;
  }
  
  public boolean isFixingOrder() {
    return getIOrder().isFixingOrderMode();
  }
  
  public boolean isFixingDoneButtonEnabled() {
    return getIOrder().getRFQLifeCycleState() ==  15;
  }
  
	public boolean isValueDateData() {
		return true;
	}
	
	public boolean isValueDateLegData() {
		return legRepresentingMode;
	}
	public int getIntTenor() {
		return blotterRequirement.getIntTenor();
	}

	public String getStrTenor() {
		return blotterRequirement.getStrTenor();
	} 
	
  /**
   * Copies each requirement through DAOFactory. It reads reqs, which only populate assigns, so
   * populate must have run first.
   */
  public List<IRequirement> createCopyForModification() {
	  List<IRequirement> copy = new ArrayList<IRequirement>();
	  for(int i=0 ; i < reqs.size() ; i++){
		  BlotterRequirement req = reqs.get(i);
		  req = DAOFactory.copyCOrderRequirement(req);			
		  copy.add(req);
	  }
	  return copy;
  }

/**
 * Returns a new list over the same requirements, so callers can change the list without touching
 * this row's group.
 */
public ArrayList getValueDateRequirements() {
	return new ArrayList(valueDateRequirements);
}

public String getModifierId() {
	return getIOrder().getModifierId();
}

public String getModifyDate() {
	return getIOrder().getModifyDate();
}

public Date getModifyDateAsDate() {
	return getIOrder().getModifyDateAsDate();
}

    public boolean isSwapFarRequirement() {
        return swapFarRequirement;
    }
    public final String getAccountLongName() {
    	return this.accountLongName;
    }
    private void setAccountLongName(String accountLongName) {
    	this.accountLongName = accountLongName;
    }
    public final String getAccountProviderMnemonic() {
    	return this.accountProviderMnemonic;
    }
    private void setAccountProviderMnemonic(String accountProviderMnemonic) {
    	this.accountProviderMnemonic = accountProviderMnemonic;
    }
    
	public boolean isMxdAmountTranslated() {
		return blotterRequirement.isMxdAmountTranslated();
	}

	/**
	 * Mixed dealt orders, and constituent orders at the second stage, show the requirement's mid
	 * rate (or an empty string) when MXD trade rates are available; every other case uses the
	 * inherited value.
	 */
	public String getMidRate() {
		String strMidRate = (isMixedDealtOrder() && 
				blotterRequirement.isMXDTradeRatesAvailable()) || 
				(isConstituentOrderAtSecondStage() && blotterRequirement.isMXDTradeRatesAvailable()) ? 
				blotterRequirement.getMidRate() != null ? 
						blotterRequirement.getMidRate().toString() : "" : super.getMidRate();  
		return strMidRate;
	}
	
	  public String getFixingReferenceRate() { 
	    IRequirement requirement = getRequirement();
	    return requirement != null ? requirement.getFixingReferenceRate() : ""; 
	  }

	  public boolean hasSpotDifference() { 
	    IRequirement requirement = getRequirement();
	    return requirement != null ? requirement.hasSpotDifference() : false; 
	  }

	  public String getFixingDiffIndicator() { 
	    return hasSpotDifference() ? "!" : ""; 
	  }

	  public String getFixingSpotDiff() { 
	    IRequirement requirement = getRequirement();
	    return requirement != null ? requirement.getFixingSpotDiff() : ""; 
	  }
	  
	  /**
	   * Logs the flag at info level on every call.
	   */
	  public boolean tcUpdatedPrice() { 
		    BlotterRequirement blotterRequirement = getRequirement();
		    boolean tcUpdatedPrice = blotterRequirement != null ? blotterRequirement.tcModifiedPrice() : false; 
		    logger.info("tcUpdatedPrice is " + tcUpdatedPrice);
		    return tcUpdatedPrice;
	  }

	  public String getNetByBankMark() { 
	    return ""; 
	  }
	  
	  public String getEffectiveSpread() {
	    return ""; 
	  }
	  public boolean isLegRepresentingMode() {
	      return legRepresentingMode;
	  }
	  
	  public String getContraCcyAsString(){
			return "";
		}
 }
