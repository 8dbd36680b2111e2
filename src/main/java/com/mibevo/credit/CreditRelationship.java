/*
 * Holds the credit figures for one lender–borrower pair and keeps its accounts in a list, with a
 * map from account name to account. The figures are a line, the amount used and the percentage
 * used, kept for three measures: the plain, the nop and the dtl set. The fire methods build an
 * event whose node is this object and pass it to each registered listener in order. addAccount and
 * removeAccount instead send an event carrying the account, this parent and the list position
 * straight to the lender, so the lender must be set first. The warning checks compare the stored
 * percentages against warningLevel, either here or on the accounts.
 */
package com.mibevo.credit;

import com.mibevo.gui.container.Id;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CreditRelationship implements EntityListener {

	protected Id id;
	protected String tenor;
	protected String settDate;
	protected String ccy;
	protected String maxTenor;
	protected String cType;
	protected String cLine;
	protected String traderName;
	protected String traderId;
	protected String creditUnlimit;
	protected String orgType;
	protected String recType;

	protected String freeze;
	protected String applyEmail;
	protected String applyWarning;
	protected String emailList;
	protected String region;

	/**
	 * The three used amounts are stored only after truncation to int by their setters.
	 */
	protected double creditUsed;
	protected double nopCreditUsed;
	protected double dtlCreditUsed;
	/**
	 * Line sizes are whole numbers held as long, while the used amounts and percentages are
	 * doubles.
	 */
	protected long creditLine;
	protected long nopCreditLine;
	protected long dtlCreditLine;
	/**
	 * Each percentage is compared against warningLevel by the matching is...UtilizationWarning
	 * method.
	 */
	protected double percentUsed;
	protected double nopPercentUsed;
	protected double dtlPercentUsed;
	protected boolean dslnop;
	protected boolean lineRefresh=false;
	protected CreditType creditType;
	protected NopCreditType nopCreditType;
	protected DTLCreditType dtlCreditType;
	protected boolean frozen;
	protected RelationshipType relationshipType;
	protected Entity lender;
	protected Entity borrower;
	/**
	 * Listeners notified by the fire methods, in the order they were added; a listener may be
	 * added more than once and is then called once per entry.
	 */
	protected ArrayList<EntityListener> listeners = new ArrayList<EntityListener>();
	/**
	 * With the default of 0, any percentage above zero counts as a warning.
	 */
	protected double warningLevel = 0;
	protected double warningLevel2 = 0;
	protected double storedWarning = 0;
	protected double displayWarningLevel = 0;
	protected double displayWarningLevel2 = 0;
	
	/**
	 * Account contains RelationshipAccount node.
	 */
	protected ArrayList<RelationshipAccount> accounts = new ArrayList<RelationshipAccount>();
	/**
	 * Kept in step with accounts by addAccount and removeAccount; if two accounts share a name,
	 * the map holds only the one added last.
	 */
	protected Map<String, RelationshipAccount> nameToAccount = new HashMap<String, RelationshipAccount>();
	/**
	 * Exposed and replaced as raw maps through getPercent/setPercent and
	 * getUsagePercent/setUsagePercent.
	 */
	protected Map<String, String> utilPercent=new HashMap<String, String>();
	protected Map<String, Object> usagePercent = new HashMap<String, Object>();

	public void addListener(EntityListener listener) {
		listeners.add(listener);
	}

	public void removeListener(EntityListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Notifies listeners that this relationship was updated.
	 */
	public void fireUpdated() {

		EntityEvent event = new EntityEvent(this, EntityEvent.EventType.CREDIT_RELATIONSHIP_UPDATED);
		event.setNode(this);		
		fireEvent(event);
	}
	
	/**
	 * Notifies listeners that a row was added.
	 */
	public void fireInsertRow() {
		
		EntityEvent event = new EntityEvent(this, EntityEvent.EventType.ACCOUNT_ADDED);
		event.setNode(this);		
		fireEvent(event);

	}
	
	public void fireUpdatedTrader() {
		EntityEvent event = new EntityEvent(this, EntityEvent.EventType.TRADER_lINE_UPDATED);
		event.setNode(this);		
		fireEvent(event);
	}
	
	public void fireUpdatedAccount() {
		EntityEvent event = new EntityEvent(this, EntityEvent.EventType.ACCOUNT_LINE_UPDATED);
		event.setNode(this);		
		fireEvent(event);
	}
	
	public void fireRemoveRow() {
		
		EntityEvent event = new EntityEvent(this, EntityEvent.EventType.ACCOUNT_REMOVED);
		event.setNode(this);		
		fireEvent(event);

	}

	/**
	 * Iterates the listener list directly, so a listener that adds or removes listeners during the
	 * call makes the ArrayList iterator throw ConcurrentModificationException.
	 */
	private void fireEvent(EntityEvent event) {
		for (EntityListener listener : listeners) {
			listener.actionPerformed(event);
		}
	}

	/**
	 * Adds the account at the end of the list, records it by name, and sets this object as its
	 * parent before the lender hears of it.
	 */
	public void addAccount(RelationshipAccount account) {
		accounts.add(account);		
		nameToAccount.put(account.getName(), account);
		account.setParent(this);
		
		EntityEvent event = new EntityEvent(this, EntityEvent.EventType.ACCOUNT_ADDED);
		event.setNode(account);
		event.setParent(this);
		// The new account is last in the list, so its index is size minus one; for example, the
		// third account added gets index 2.
		event.setIndex(accounts.size() - 1);

		// Goes to the lender only, not to the listener list, and throws NullPointerException if no
		// lender has been set.
		lender.actionPerformed(event);
		
	}
	
	/**
	 * Finds the position before removing, so the event reports where the account was; for an
	 * account not in the list, indexOf gives -1 and remove(-1) throws IndexOutOfBoundsException
	 * before any event is built.
	 */
	public void removeAccount(RelationshipAccount account) {
		int index = accounts.indexOf(account);
		accounts.remove(index);

		EntityEvent event = new EntityEvent(this, EntityEvent.EventType.ACCOUNT_REMOVED);
		event.setNode(account);
		event.setParent(this);
		event.setIndex(index);
		// Removes by name, so if another account shared this name its map entry is dropped too.
		nameToAccount.remove(account.getName());
		lender.actionPerformed(event);
	}

	/**
	 * Returns the internal list itself rather than a copy.
	 */
	public Iterable<RelationshipAccount> getAccounts() {
		return accounts;
	}

	public Id getId() {
		return id;
	}

	public void setId(Id id) {
		this.id = id;
	}

	public String getTenor() {
		return tenor;
	}

	public void setTenor(String tenor) {
		this.tenor = tenor;
	}

	public String getSettDate() {
		return settDate;
	}

	public void setSettDate(String settDate) {
		this.settDate = settDate;
	}

	public String getCcy() {
		return ccy;
	}

	public void setCcy(String ccy) {
		this.ccy = ccy;
	}

	public String getMaxTenor() {
		return maxTenor;
	}

	public void setMaxTenor(String maxTenor) {
		this.maxTenor = maxTenor;
	}
	
	
	public void setOrgType(String orgType) {
		this.orgType = orgType;
	}
	public String getOrgType() {
		return orgType;
	}

	public void setRecType(String recType) {
		this.recType = recType;
	}
	public String getRecType() {
		return recType;
	}
	
	public double getCreditUsed() {
		return creditUsed;
	}

	public void setCreditUsed(double creditUsed) {
		// Truncates toward zero: 1234.99 is stored as 1234.0, and anything beyond the int range is
		// clamped to Integer.MAX_VALUE or MIN_VALUE.
		this.creditUsed = (int)creditUsed;
	}
	
	public double getNopCreditUsed() {
		return nopCreditUsed;
	}

	public void setNopCreditUsed(double nopCreditUsed) {
		this.nopCreditUsed = (int)nopCreditUsed;
	}
	
	public double getDtlCreditUsed() {
		return dtlCreditUsed;
	}

	public void setDtlCreditUsed(double dtlCreditUsed) {
		this.dtlCreditUsed = (int)dtlCreditUsed;
	}

	public long getCreditLine() {
		return creditLine;
	}

	public void setCreditLine(long creditLine) {
		this.creditLine = creditLine;
	}
	
	public long getNopCreditLine() {
		return nopCreditLine;
	}

	public void setNopCreditLine(long nopCreditLine) {
		this.nopCreditLine = nopCreditLine;
	}
	
	public long getDtlCreditLine() {
		return dtlCreditLine;
	}

	public void setDtlCreditLine(long dtlCreditLine) {
		this.dtlCreditLine = dtlCreditLine;
	}

	public double getPercentUsed() {
		return percentUsed;
	}
	
	
	  public void setLineRefresh(boolean lineRefresh) { 
		  this.lineRefresh =lineRefresh;
	  }
	  
	  public boolean getLineRefresh() { 
		  return lineRefresh;
	  }
	 

	public void setPercentUsed(double percentUsed) {
		isUtilizationWarning();
		this.percentUsed = percentUsed;
	}
	
	public double getNopPercentUsed() {
		return nopPercentUsed;
	}
	
	/**
	 * Returns the same field as getNopPercentUsed; getDSPercentUsed and getDTPercentUsed likewise
	 * mirror percentUsed and dtlPercentUsed.
	 */
	public double getNPPercentUsed() {
		return nopPercentUsed;
	}
	
	public double getDSPercentUsed() {
		return percentUsed;
	}
	
	public double getDTPercentUsed() {
		return dtlPercentUsed;
	}
	
	public double getDisplayWarningLevel() {
		return displayWarningLevel;
	}
	
	public void setDisplayWarningLevel(double displayWarningLevel) {
		this.displayWarningLevel = displayWarningLevel;
	}
	

	public double getDisplayWarningLevel2() {
		return displayWarningLevel2;
	}
	
	public void setDisplayWarningLevel2(double displayWarningLevel2) {
		this.displayWarningLevel2 = displayWarningLevel2;
	}

	public void setNopPercentUsed(double nopPercentUsed) {
		isNopUtilizationWarning();
		this.nopPercentUsed = nopPercentUsed;
	}

	public double getDtlPercentUsed() {
		return dtlPercentUsed;
	}

	public void setDtlPercentUsed(double dtlPercentUsed) {
		isDtlUtilizationWarning();
		this.dtlPercentUsed = dtlPercentUsed;
	}
	
	public CreditType getCreditType() {
		return creditType;
	}

	public void setCreditType(CreditType creditType) {
		this.creditType = creditType;
	}
	
	public NopCreditType getNopCreditType() {
		return nopCreditType;
	}

	public void setNopCreditType(NopCreditType nopCreditType) {
		this.nopCreditType = nopCreditType;
	}
	
	
	public DTLCreditType getDTLCreditType() {
		return dtlCreditType;
	}

	public void setDTLCreditType(DTLCreditType dtlCreditType) {
		this.dtlCreditType = dtlCreditType;
	}

	public boolean isFrozen() {
		return frozen;
	}

	public void setFrozen(boolean frozen) {
		this.frozen = frozen;
	}

	public RelationshipType getRelationshipType() {
		return relationshipType;
	}

	public void setRelationshipType(RelationshipType relationshipType) {
		this.relationshipType = relationshipType;
	}

	/**
	 * The test is strictly greater: with warningLevel 80, a percentUsed of 80 gives false and 80.5
	 * gives true. warningLevel2 plays no part here.
	 */
	public boolean isUtilizationWarning() {
		return getPercentUsed() > warningLevel;
		
	}
	
	/**
	 * Uses the same warningLevel as the plain percentage, not a separate nop level.
	 */
	public boolean isNopUtilizationWarning() {
		return getNopPercentUsed() > warningLevel;
		
	}
	
	/**
	 * Uses the same warningLevel threshold as the other two checks.
	 */
	public boolean isDtlUtilizationWarning() {
		return getDtlPercentUsed() > warningLevel;
		
	}
	
	public boolean getEnabled() {
		return dslnop;
	}
	
	public void setEnabled(boolean dslnop) {
		this.dslnop = dslnop;
	}
	
	public String getcType() {
		return cType;
	}

	public void setcType(String cType) {
		this.cType = cType;
	}
	
	public void setcLine(String cLine) {
		this.cLine = cLine;
	}

	public String getcLine() {
		return cLine;
	}
	
	public String getCreditUnlimit() {
		return creditUnlimit;
	}
	public void setCreditUnlimit(String creditUnlimit) {
		this.creditUnlimit = creditUnlimit;
}
	public Entity getLender() {
		return lender;
	}

	public void setLender(Entity lender) {
		this.lender = lender;
	}

	public Entity getBorrower() {
		return borrower;
	}

	public void setBorrower(Entity borrower) {
		this.borrower = borrower;
	}
	
	public String getFreeze() {
		return freeze;
	}

	public void setFreeze(String freeze) {
		this.freeze = freeze;
	}
	

	public double getWarningLevel() {
		return warningLevel;
	}

	public void setWarningLevel(double warningLevel) {
		this.warningLevel = warningLevel;
	}
	

	public double getStoredWarningLevel() {
		return storedWarning;
	}
	
	public void setStoredWarningLevel(double storedWarning) {
		this.storedWarning = storedWarning;
	}

	public double getWarningLevel2() {
		return warningLevel2;
	}

	public void setWarningLevel2(double warningLevel2) {
		this.warningLevel2 = warningLevel2;
	}
	
	public void setApplyWarning(String applyWarning) {
		this.applyWarning = applyWarning;
	}
	
	public String getApplyWarning() {
		return applyWarning;
	}
	
	public void setApplyEmail(String applyEmail) {
		this.applyEmail = applyEmail;
	}
	
	public String getApplyEmail() {
		return applyEmail;
	}
	
	public void setAlertEmail( String emailList) {
		this.emailList=emailList;
	}
	
	public String getAlertEmail() {
		return emailList;
	}
	
	public void setRegion(String region) {
		this.region = region;
	}

	public String getRegion() {
		return region;
	}
	
	public String getTraderName() {
		return traderName;
	}

	public void setTraderName(String traderName) {
		this.traderName = traderName;
	}
		
	@Override
	public void actionPerformed(EntityEvent event) {		
		switch (event.getEventType()) {
		case ACCOUNT_ADDED:	
			break;
			
		case ACCOUNT_REMOVED:
			break;
			
		}
	}	
	
	/**
	 * Adds each qualifying account's used credit onto the current creditUsed; nothing here resets
	 * it, so its starting value is part of the total.
	 */
	public void calculateTotals() {
		// With no accounts, creditUsed is left unchanged.
		if (accounts.size() == 0) {
			return;
		}
		
		for (RelationshipAccount account : accounts) {
			// Only accounts that draw on this relationship's line add to its usage; the others are
			// skipped.
			if (!account.isUseParentCreditLine()) {
				continue;
			}
			
			creditUsed += account.getCreditUsed();
			
		}
	
	}
	
	public int getNumAccounts() {
		return accounts.size();
	}
	
	/**
	 * Returns null when no account has that name.
	 */
	public RelationshipAccount getRelationshipAccount(String accountName) {
		return nameToAccount.get(accountName);
	}
	/**
	 * Throws IndexOutOfBoundsException for an index outside 0 to getNumAccounts() - 1.
	 */
	public RelationshipAccount getAccount(int idxAccount) {
		return accounts.get(idxAccount);
	}
	
	/**
	 * Returns the live map, so changes made by the caller are seen by this object.
	 */
	public Map getPercent() {
		return utilPercent;
	}
	
	public Map getUsagePercent() {
		return usagePercent;
	}
	
	public void setUsagePercent(Map usagePercent) {
		 this.usagePercent = usagePercent;
	}
	
	public void setPercent(Map utilPercent) {
		 this.utilPercent = utilPercent;
	}
	
	/**
	 * When accounts exist, only their own flags count and this relationship's percentage is
	 * ignored. The loop stops at the first account that warns. With no accounts, the result falls
	 * back to this object's own check.
	 */
	public boolean hasAnyUtilizationWarning() {
		if (accounts.size() > 0) {
			boolean hasWarning = false;
			
			for (RelationshipAccount account : accounts) {
				if (account.isUtilizationWarning()) {
					hasWarning = true;
					break;
				}
			}
			
			return hasWarning;
		}
		else {
			return isUtilizationWarning();
		}
	}
	
	/**
	 * Same rule as hasAnyUtilizationWarning, limited to DIRECT relationships.
	 */
	public boolean hasAnyDirectUtilizationWarning() {
		if (accounts.size() > 0) {
			boolean hasWarning = false;
			
			for (RelationshipAccount account : accounts) {
				// An account must both be DIRECT and be over its warning level to count.
				if (account.getRelationshipType() == RelationshipType.DIRECT && account.isUtilizationWarning()) {
					hasWarning = true;
					break;
				}
			}
			
			return hasWarning;
		} else {
			// With no accounts, this relationship's own type decides whether its warning counts.
			return relationshipType == RelationshipType.DIRECT && isUtilizationWarning();
		}
	}

	
}
