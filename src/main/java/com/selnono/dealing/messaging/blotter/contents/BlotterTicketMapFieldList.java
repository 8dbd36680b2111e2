package com.selnono.dealing.messaging.blotter.contents;

import com.selnono.dealing.messaging.LifeCycleStatusType;
import com.selnono.dealing.messaging.SourceType;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.UUID;

/**
 * A flat set of blotter ticket properties with no mapkey element. toString writes every property,
 * whether set or not.
 */
public final class BlotterTicketMapFieldList
{
	/**
	 * ticketNumber, ticketIdStr and dateStr are declared above the published properties, yet
	 * toString prints them like the rest.
	 */
	private Long ticketNumber;
	private String ticketIdStr;
	private String dateStr;

	/** published properties */
	private UUID ticketId;
	/**
	 * Links to other tickets are plain ids. Setting one here does not change the ticket it points
	 * to.
	 */
	private UUID previousTicketId;
	private UUID nextTicketId;
	private UUID convTextId;
	private Long conversationNumber;
	/**
	 * Date fields are stored by reference, not copied. A caller that changes the Date after
	 * setting it also changes what toString prints.
	 */
	private Date lastUpdated;
	private String deskSubAddress;
	private String lockedByUserId;
	private String lockedByService;
	private Date lockTime;
	private String lockOwnerAccessPermissions;
	private String otherUserAccessPermissions;
	private SourceType source;
	private LifeCycleStatusType lifeCycleStatus;
	private String answerback;
	private String counterPartyDeskId;
	private String timeStr;
	private String creationDate;
	private String creationTime;
	private String ticketStatusStr;
	private String ticketDealTypeStr;
	/**
	 * A Boolean wrapper: null means unset and prints as "null", separate from false.
	 */
	private Boolean nonDeliverable;
	private String dealerId;
	private String baseCurrency;
	private String termsCurrency;
	private String displayCurrencies;
	private String period;
	private String direction;
	private String volumeCurrency;
	private String rate;
	private String volume;
	private String nearDate;
	private String farDate;
	private String transactionId;
	private String makerDeskId;
	private String takerDeskId;

	/**  formatter for date */
	private static SimpleDateFormat dateFormatter;

	/** use GMT time zone */
	static {
		// One formatter is shared by every instance of this class. Weekday and month names use the
		// default locale.
		dateFormatter = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy");
		// Without this line the formatter would use the JVM default time zone, and the same
		// instant would print differently on each host.
		dateFormatter.setTimeZone(TimeZone.getTimeZone("GMT"));
	}
	
	/**
	 * Set property ticketId 
	 *
	 * This content will be updated
	 *
	 * The internal FX system ticket id
	 *
	 * @param ticketIdValue new value
	 */
	public void setTicketId(UUID ticketIdValue)
	{
		// Nothing keeps ticketIdStr in step with this id. Each one is set on its own.
		ticketId = ticketIdValue;
	}
	
	/**
	 * Get the value of the property ticketId
	 *
	 * This content will be updated
	 *
	 * The internal FX system ticket id
	 *
	 * @return value of property ticketId
	 */
	public UUID getTicketId()
	{
		return ticketId;
	}
	
	/**
	 * Set property ticketIdStr 
	 *
	 * This content will be updated
	 *
	 * The string representation of the internal FX system ticket
	 *
	 * @param ticketIdStrValue new value
	 */
	public void setTicketIdStr(String ticketIdStrValue)
	{
		ticketIdStr = ticketIdStrValue;
	}
	
	/**
	 * Get the value of the property ticketIdStr
	 *
	 * This content will be updated
	 *
	 * The string representation of the internal FX system ticket
	 *
	 * @return value of property ticketIdStr
	 */
	public String getTicketIdStr()
	{
		return ticketIdStr;
	}
	
	/**
	 * Set property previousTicketId 
	 *
	 * This content will be updated
	 *
	 * The ticket id of the main ticket of the spot or swap. For broken dates, its CompositeId
	 *
	 * @param previousTicketIdValue new value
	 */
	public void setPreviousTicketId(UUID previousTicketIdValue)
	{
		previousTicketId = previousTicketIdValue;
	}
	
	/**
	 * Get the value of the property previousTicketId
	 *
	 * This content will be updated
	 *
	 * The ticket id of the main ticket of the spot or swap. For broken dates, its CompositeId
	 *
	 * @return value of property previousTicketId
	 */
	public UUID getPreviousTicketId()
	{
		return previousTicketId;
	}
	
	/**
	 * Set property nextTicketId 
	 *
	 * This content will be updated
	 *
	 * The ticket id of the next ticket in link for broken date trades
	 *
	 * @param nextTicketIdValue new value
	 */
	public void setNextTicketId(UUID nextTicketIdValue)
	{
		nextTicketId = nextTicketIdValue;
	}
	
	/**
	 * Get the value of the property nextTicketId
	 *
	 * This content will be updated
	 *
	 * The ticket id of the next ticket in link for broken date trades
	 *
	 * @return value of property nextTicketId
	 */
	public UUID getNextTicketId()
	{
		return nextTicketId;
	}
	
	/**
	 * Set property convTextId 
	 *
	 * This content will be updated
	 *
	 * Id of the conversation with the ticket
	 *
	 * @param convTextIdValue new value
	 */
	public void setConvTextId(UUID convTextIdValue)
	{
		convTextId = convTextIdValue;
	}
	
	/**
	 * Get the value of the property convTextId
	 *
	 * This content will be updated
	 *
	 * Id of the conversation with the ticket
	 *
	 * @return value of property convTextId
	 */
	public UUID getConvTextId()
	{
		return convTextId;
	}
	
	/**
	 * Set property conversationNumber 
	 *
	 * This content will be updated
	 *
	 * Number of the conversation the ticket is in
	 *
	 * @param conversationNumberValue new value
	 */
	public void setConversationNumber(Long conversationNumberValue)
	{
		conversationNumber = conversationNumberValue;
	}
	
	/**
	 * Get the value of the property conversationNumber
	 *
	 * This content will be updated
	 *
	 * Number of the conversation the ticket is in
	 *
	 * @return value of property conversationNumber
	 */
	public Long getConversationNumber()
	{
		return conversationNumber;
	}
	
	/**
	 * Set property ticketNumber 
	 *
	 * This content will be updated
	 *
	 * Blotter ticket number
	 *
	 * @param ticketNumberValue new value
	 */
	public void setTicketNumber(Long ticketNumberValue)
	{
		ticketNumber = ticketNumberValue;
	}
	
	/**
	 * Get the value of the property ticketNumber
	 *
	 * This content will be updated
	 *
	 * Blotter ticket number
	 *
	 * @return value of property ticketNumber
	 */
	public Long getTicketNumber()
	{
		return ticketNumber;
	}
	
	/**
	 * Set property lastUpdated 
	 *
	 * This content will be updated
	 *
	 * Ticket Date/Time of last catalogue change (not blotter broadcast)
	 *
	 * @param lastUpdatedValue new value
	 */
	public void setLastUpdated(Date lastUpdatedValue)
	{
		// The caller's Date object itself is kept.
		lastUpdated = lastUpdatedValue;
	}
	
	/**
	 * Get the value of the property lastUpdated
	 *
	 * This content will be updated
	 *
	 * Ticket Date/Time of last catalogue change (not blotter broadcast)
	 *
	 * @return value of property lastUpdated
	 */
	public Date getLastUpdated()
	{
		// Returns the stored Date itself. Changes made to it show up in later toString output.
		return lastUpdated;
	}
	
	/**
	 * Set property deskSubAddress 
	 *
	 * This content will be updated
	 *
	 * The DeskSubAddress for the user who created the ticket
	 *
	 * @param deskSubAddressValue new value
	 */
	public void setDeskSubAddress(String deskSubAddressValue)
	{
		deskSubAddress = deskSubAddressValue;
	}
	
	/**
	 * Get the value of the property deskSubAddress
	 *
	 * This content will be updated
	 *
	 * The DeskSubAddress for the user who created the ticket
	 *
	 * @return value of property deskSubAddress
	 */
	public String getDeskSubAddress()
	{
		return deskSubAddress;
	}
	
	/**
	 * Set property lockedByUserId 
	 *
	 * This content will be updated
	 *
	 * UserId of user if ticket locked, ‘S’ for system if ticket locked by system; else blank
	 *
	 * @param lockedByUserIdValue new value
	 */
	public void setLockedByUserId(String lockedByUserIdValue)
	{
		// Any string is accepted. The values described above are not checked here.
		lockedByUserId = lockedByUserIdValue;
	}
	
	/**
	 * Get the value of the property lockedByUserId
	 *
	 * This content will be updated
	 *
	 * UserId of user if ticket locked, ‘S’ for system if ticket locked by system; else blank
	 *
	 * @return value of property lockedByUserId
	 */
	public String getLockedByUserId()
	{
		return lockedByUserId;
	}
	
	/**
	 * Set property lockedByService 
	 *
	 * This content will be updated
	 *
	 * Name of the Service Id U used to lock ticket if ticket locked by user, ‘SYS’ for system if ticket locked by system, else blank.
	 *
	 * @param lockedByServiceValue new value
	 */
	public void setLockedByService(String lockedByServiceValue)
	{
		lockedByService = lockedByServiceValue;
	}
	
	/**
	 * Get the value of the property lockedByService
	 *
	 * This content will be updated
	 *
	 * Name of the Service Id U used to lock ticket if ticket locked by user, ‘SYS’ for system if ticket locked by system, else blank.
	 *
	 * @return value of property lockedByService
	 */
	public String getLockedByService()
	{
		return lockedByService;
	}
	
	/**
	 * Set property lockTime 
	 *
	 * This content will be updated
	 *
	 * Date/Time this ticket locked
	 *
	 * @param lockTimeValue new value
	 */
	public void setLockTime(Date lockTimeValue)
	{
		// The caller's Date object itself is kept. It is printed through formatDateToGMT.
		lockTime = lockTimeValue;
	}
	
	/**
	 * Get the value of the property lockTime
	 *
	 * This content will be updated
	 *
	 * Date/Time this ticket locked
	 *
	 * @return value of property lockTime
	 */
	public Date getLockTime()
	{
		// Returns the stored Date itself, not a copy.
		return lockTime;
	}
	
	/**
	 * Set property lockOwnerAccessPermissions 
	 *
	 * This content will be updated
	 *
	 * Lock Owner ‘Allow’ Access Permissions -values from Blotter_ConstantsLibrary
	 *
	 * @param lockOwnerAccessPermissionsValue new value
	 */
	public void setLockOwnerAccessPermissions(String lockOwnerAccessPermissionsValue)
	{
		lockOwnerAccessPermissions = lockOwnerAccessPermissionsValue;
	}
	
	/**
	 * Get the value of the property lockOwnerAccessPermissions
	 *
	 * This content will be updated
	 *
	 * Lock Owner ‘Allow’ Access Permissions -values from Blotter_ConstantsLibrary
	 *
	 * @return value of property lockOwnerAccessPermissions
	 */
	public String getLockOwnerAccessPermissions()
	{
		return lockOwnerAccessPermissions;
	}
	
	/**
	 * Set property otherUserAccessPermissions 
	 *
	 * This content will be updated
	 *
	 * Other user ‘Allow’ access permissions -values from Blotter_ConstantsLibrary
	 *
	 * @param otherUserAccessPermissionsValue new value
	 */
	public void setOtherUserAccessPermissions(String otherUserAccessPermissionsValue)
	{
		otherUserAccessPermissions = otherUserAccessPermissionsValue;
	}
	
	/**
	 * Get the value of the property otherUserAccessPermissions
	 *
	 * This content will be updated
	 *
	 * Other user ‘Allow’ access permissions -values from Blotter_ConstantsLibrary
	 *
	 * @return value of property otherUserAccessPermissions
	 */
	public String getOtherUserAccessPermissions()
	{
		return otherUserAccessPermissions;
	}
	
	/**
	 * Set property source 
	 *
	 * This content will be updated
	 *
	 * Source of the ticket (Spot = BTS or Int, Swap = BTS)
	 *
	 * @param sourceValue new value
	 */
	public void setSource(SourceType sourceValue)
	{
		source = sourceValue;
	}
	
	/**
	 * Get the value of the property source
	 *
	 * This content will be updated
	 *
	 * Source of the ticket (Spot = BTS or Int, Swap = BTS)
	 *
	 * @return value of property source
	 */
	public SourceType getSource()
	{
		return source;
	}
	
	/**
	 * Set property lifeCycleStatus 
	 *
	 * This content will be updated
	 *
	 * Ticket lifecycle status - refer to Blotter_ConstantsLibrary
	 *
	 * @param lifeCycleStatusValue new value
	 */
	public void setLifeCycleStatus(LifeCycleStatusType lifeCycleStatusValue)
	{
		lifeCycleStatus = lifeCycleStatusValue;
	}
	
	/**
	 * Get the value of the property lifeCycleStatus
	 *
	 * This content will be updated
	 *
	 * Ticket lifecycle status - refer to Blotter_ConstantsLibrary
	 *
	 * @return value of property lifeCycleStatus
	 */
	public LifeCycleStatusType getLifeCycleStatus()
	{
		return lifeCycleStatus;
	}
	
	/**
	 * Set property answerback 
	 *
	 * This content will be updated
	 *
	 * The answerback used for this ticket
	 *
	 * @param answerbackValue new value
	 */
	public void setAnswerback(String answerbackValue)
	{
		answerback = answerbackValue;
	}
	
	/**
	 * Get the value of the property answerback
	 *
	 * This content will be updated
	 *
	 * The answerback used for this ticket
	 *
	 * @return value of property answerback
	 */
	public String getAnswerback()
	{
		return answerback;
	}
	
	/**
	 * Set property counterPartyDeskId 
	 *
	 * This content will be updated
	 *
	 * Three or five letter Counterparty Desk Id (Non zero filled or zero filled)
	 *
	 * @param counterPartyDeskIdValue new value
	 */
	public void setCounterPartyDeskId(String counterPartyDeskIdValue)
	{
		// The three-or-five letter length is not checked. The string is stored as given, including
		// null.
		counterPartyDeskId = counterPartyDeskIdValue;
	}
	
	/**
	 * Get the value of the property counterPartyDeskId
	 *
	 * This content will be updated
	 *
	 * Three or five letter Counterparty Desk Id (Non zero filled or zero filled)
	 *
	 * @return value of property counterPartyDeskId
	 */
	public String getCounterPartyDeskId()
	{
		return counterPartyDeskId;
	}
	
	/**
	 * Set property dateStr 
	 *
	 * This content will be updated
	 *
	 * Creation date YYYYMMDD for PrvTicketId/NxtTicketId
	 *
	 * @param dateStrValue new value
	 */
	public void setDateStr(String dateStrValue)
	{
		// Kept as text. Nothing here parses or checks the YYYYMMDD form.
		dateStr = dateStrValue;
	}
	
	/**
	 * Get the value of the property dateStr
	 *
	 * This content will be updated
	 *
	 * Creation date YYYYMMDD for PrvTicketId/NxtTicketId
	 *
	 * @return value of property dateStr
	 */
	public String getDateStr()
	{
		return dateStr;
	}
	
	/**
	 * Set property timeStr 
	 *
	 * This content will be updated
	 *
	 * Creation time HHMMSS for PrvTicketId/NxtTicketId
	 *
	 * @param timeStrValue new value
	 */
	public void setTimeStr(String timeStrValue)
	{
		// Kept as text. Nothing here parses or checks the HHMMSS form.
		timeStr = timeStrValue;
	}
	
	/**
	 * Get the value of the property timeStr
	 *
	 * This content will be updated
	 *
	 * Creation time HHMMSS for PrvTicketId/NxtTicketId
	 *
	 * @return value of property timeStr
	 */
	public String getTimeStr()
	{
		return timeStr;
	}
	
	/**
	 * Set property creationDate 
	 *
	 * This content will be updated
	 *
	 * Date the ticket was created in YYYYMMDD format
	 *
	 * @param creationDateValue new value
	 */
	public void setCreationDate(String creationDateValue)
	{
		// A plain string, so it never passes through the GMT formatter used for the Date fields.
		creationDate = creationDateValue;
	}
	
	/**
	 * Get the value of the property creationDate
	 *
	 * This content will be updated
	 *
	 * Date the ticket was created in YYYYMMDD format
	 *
	 * @return value of property creationDate
	 */
	public String getCreationDate()
	{
		return creationDate;
	}
	
	/**
	 * Set property creationTime 
	 *
	 * This content will be updated
	 *
	 * Time the ticket was created in HHMMSS format
	 *
	 * @param creationTimeValue new value
	 */
	public void setCreationTime(String creationTimeValue)
	{
		creationTime = creationTimeValue;
	}
	
	/**
	 * Get the value of the property creationTime
	 *
	 * This content will be updated
	 *
	 * Time the ticket was created in HHMMSS format
	 *
	 * @return value of property creationTime
	 */
	public String getCreationTime()
	{
		return creationTime;
	}
	
	/**
	 * Set property ticketStatusStr 
	 *
	 * This content will be updated
	 *
	 * STRING Collection(10) :: Ticket Status – TicketStateLibrary, RegionalSpecificFrench
	 *
	 * @param ticketStatusStrValue new value
	 */
	public void setTicketStatusStr(String ticketStatusStrValue)
	{
		ticketStatusStr = ticketStatusStrValue;
	}
	
	/**
	 * Get the value of the property ticketStatusStr
	 *
	 * This content will be updated
	 *
	 * STRING Collection(10) :: Ticket Status – TicketStateLibrary, RegionalSpecificFrench
	 *
	 * @return value of property ticketStatusStr
	 */
	public String getTicketStatusStr()
	{
		return ticketStatusStr;
	}
	
	/**
	 * Set property ticketDealTypeStr 
	 *
	 * This content will be updated
	 *
	 * Custom Deal types – takeFields.csv
	 *
	 * @param ticketDealTypeStrValue new value
	 */
	public void setTicketDealTypeStr(String ticketDealTypeStrValue)
	{
		ticketDealTypeStr = ticketDealTypeStrValue;
	}
	
	/**
	 * Get the value of the property ticketDealTypeStr
	 *
	 * This content will be updated
	 *
	 * Custom Deal types – takeFields.csv
	 *
	 * @return value of property ticketDealTypeStr
	 */
	public String getTicketDealTypeStr()
	{
		return ticketDealTypeStr;
	}
	
	/**
	 * Set property nonDeliverable 
	 *
	 * This content will be updated
	 *
	 * Flag - Ticket was traded as non-deliverable
	 *
	 * @param nonDeliverableValue new value
	 */
	public void setNonDeliverable(Boolean nonDeliverableValue)
	{
		// Null is accepted and means unset.
		nonDeliverable = nonDeliverableValue;
	}
	
	/**
	 * Get the value of the property nonDeliverable
	 *
	 * This content will be updated
	 *
	 * Flag - Ticket was traded as non-deliverable
	 *
	 * @return value of property nonDeliverable
	 */
	public Boolean getNonDeliverable()
	{
		return nonDeliverable;
	}
	
	/**
	 * Set property dealerId 
	 *
	 * This content will be updated
	 *
	 * Dealer who booked the trade - the dealer in Aligned desk region, counterparty in anti-aligned region.
	 *
	 * @param dealerIdValue new value
	 */
	public void setDealerId(String dealerIdValue)
	{
		dealerId = dealerIdValue;
	}
	
	/**
	 * Get the value of the property dealerId
	 *
	 * This content will be updated
	 *
	 * Dealer who booked the trade - the dealer in Aligned desk region, counterparty in anti-aligned region.
	 *
	 * @return value of property dealerId
	 */
	public String getDealerId()
	{
		return dealerId;
	}
	
	/**
	 * Set property baseCurrency 
	 *
	 * This content will be updated
	 *
	 * Base currency code
	 *
	 * @param baseCurrencyValue new value
	 */
	public void setBaseCurrency(String baseCurrencyValue)
	{
		baseCurrency = baseCurrencyValue;
	}
	
	/**
	 * Get the value of the property baseCurrency
	 *
	 * This content will be updated
	 *
	 * Base currency code
	 *
	 * @return value of property baseCurrency
	 */
	public String getBaseCurrency()
	{
		return baseCurrency;
	}
	
	/**
	 * Set property termsCurrency 
	 *
	 * This content will be updated
	 *
	 * Terms currency code
	 *
	 * @param termsCurrencyValue new value
	 */
	public void setTermsCurrency(String termsCurrencyValue)
	{
		termsCurrency = termsCurrencyValue;
	}
	
	/**
	 * Get the value of the property termsCurrency
	 *
	 * This content will be updated
	 *
	 * Terms currency code
	 *
	 * @return value of property termsCurrency
	 */
	public String getTermsCurrency()
	{
		return termsCurrency;
	}
	
	/**
	 * Set property displayCurrencies 
	 *
	 * This content will be updated
	 *
	 * Display order for base and terms currencies (BC = BaseTerm, TC = TermBase)
	 *
	 * @param displayCurrenciesValue new value
	 */
	public void setDisplayCurrencies(String displayCurrenciesValue)
	{
		// Only stored. No code here restricts the value to BC or TC.
		displayCurrencies = displayCurrenciesValue;
	}
	
	/**
	 * Get the value of the property displayCurrencies
	 *
	 * This content will be updated
	 *
	 * Display order for base and terms currencies (BC = BaseTerm, TC = TermBase)
	 *
	 * @return value of property displayCurrencies
	 */
	public String getDisplayCurrencies()
	{
		return displayCurrencies;
	}
	
	/**
	 * Set property period 
	 *
	 * This content will be updated
	 *
	 * First period of swap (Spot is blank, left justified)
	 *
	 * @param periodValue new value
	 */
	public void setPeriod(String periodValue)
	{
		period = periodValue;
	}
	
	/**
	 * Get the value of the property period
	 *
	 * This content will be updated
	 *
	 * First period of swap (Spot is blank, left justified)
	 *
	 * @return value of property period
	 */
	public String getPeriod()
	{
		return period;
	}
	
	/**
	 * Set property direction 
	 *
	 * This content will be updated
	 *
	 * B=Buy S=Sell
	 *
	 * @param directionValue new value
	 */
	public void setDirection(String directionValue)
	{
		// Not limited to B or S here. Any string, including null, is stored.
		direction = directionValue;
	}
	
	/**
	 * Get the value of the property direction
	 *
	 * This content will be updated
	 *
	 * B=Buy S=Sell
	 *
	 * @return value of property direction
	 */
	public String getDirection()
	{
		return direction;
	}
	
	/**
	 * Set property volumeCurrency 
	 *
	 * This content will be updated
	 *
	 * m and c enabled currency
	 *
	 * @param volumeCurrencyValue new value
	 */
	public void setVolumeCurrency(String volumeCurrencyValue)
	{
		volumeCurrency = volumeCurrencyValue;
	}
	
	/**
	 * Get the value of the property volumeCurrency
	 *
	 * This content will be updated
	 *
	 * m and c enabled currency
	 *
	 * @return value of property volumeCurrency
	 */
	public String getVolumeCurrency()
	{
		return volumeCurrency;
	}
	
	/**
	 * Set property rate 
	 *
	 * This content will be updated
	 *
	 * Trade Rate
	 *
	 * @param rateValue new value
	 */
	public void setRate(String rateValue)
	{
		// Held as text, so its digits and precision stay exactly as supplied. Nothing parses it.
		rate = rateValue;
	}
	
	/**
	 * Get the value of the property rate
	 *
	 * This content will be updated
	 *
	 * Trade Rate
	 *
	 * @return value of property rate
	 */
	public String getRate()
	{
		return rate;
	}
	
	/**
	 * Set property volume 
	 *
	 * This content will be updated
	 *
	 * Volume with required multiplier
	 *
	 * @param volumeValue new value
	 */
	public void setVolume(String volumeValue)
	{
		// Held as text. Any multiplier is part of the string and is not applied here.
		volume = volumeValue;
	}
	
	/**
	 * Get the value of the property volume
	 *
	 * This content will be updated
	 *
	 * Volume with required multiplier
	 *
	 * @return value of property volume
	 */
	public String getVolume()
	{
		return volume;
	}
	
	/**
	 * Set property nearDate 
	 *
	 * This content will be updated
	 *
	 * Date for spot in YYYYMMDD format
	 *
	 * @param nearDateValue new value
	 */
	public void setNearDate(String nearDateValue)
	{
		// Text, not a Date, so it is printed verbatim and not converted to GMT.
		nearDate = nearDateValue;
	}
	
	/**
	 * Get the value of the property nearDate
	 *
	 * This content will be updated
	 *
	 * Date for spot in YYYYMMDD format
	 *
	 * @return value of property nearDate
	 */
	public String getNearDate()
	{
		return nearDate;
	}
	
	/**
	 * Set property farDate 
	 *
	 * This content will be updated
	 *
	 * Swap Far date in YYYYMMDD format
	 *
	 * @param farDateValue new value
	 */
	public void setFarDate(String farDateValue)
	{
		farDate = farDateValue;
	}
	
	/**
	 * Get the value of the property farDate
	 *
	 * This content will be updated
	 *
	 * Swap Far date in YYYYMMDD format
	 *
	 * @return value of property farDate
	 */
	public String getFarDate()
	{
		return farDate;
	}
	
	/**
	 * Set property transactionId 
	 *
	 * This content will be updated
	 *
	 * Populated by the service and specified by the service provider. This identifies different forms of the same trade event.
	 *
	 * @param transactionIdValue new value
	 */
	public void setTransactionId(String transactionIdValue)
	{
		// Stored as given. Nothing here checks that it is set or unique.
		transactionId = transactionIdValue;
	}
	
	/**
	 * Get the value of the property transactionId
	 *
	 * This content will be updated
	 *
	 * Populated by the service and specified by the service provider. This identifies different forms of the same trade event.
	 *
	 * @return value of property transactionId
	 */
	public String getTransactionId()
	{
		return transactionId;
	}
	
	/**
	 * Set property makerDeskId 
	 *
	 * This content will be updated
	 *
	 * DeskId of ticket's maker
	 *
	 * @param makerDeskIdValue new value
	 */
	public void setMakerDeskId(String makerDeskIdValue)
	{
		makerDeskId = makerDeskIdValue;
	}
	
	/**
	 * Get the value of the property makerDeskId
	 *
	 * This content will be updated
	 *
	 * DeskId of ticket's maker
	 *
	 * @return value of property makerDeskId
	 */
	public String getMakerDeskId()
	{
		return makerDeskId;
	}
	
	/**
	 * Set property takerDeskId 
	 *
	 * This content will be updated
	 *
	 * Full 3 or 5 Letter Desk Id of ticket's taker
	 *
	 * @param takerDeskIdValue new value
	 */
	public void setTakerDeskId(String takerDeskIdValue)
	{
		takerDeskId = takerDeskIdValue;
	}
	
	/**
	 * Get the value of the property takerDeskId
	 *
	 * This content will be updated
	 *
	 * Full 3 or 5 Letter Desk Id of ticket's taker
	 *
	 * @return value of property takerDeskId
	 */
	public String getTakerDeskId()
	{
		return takerDeskId;
	}
	


	/**
	 * Print the contents of this map field list as a formated XML string
	 *
	 * @see java.lang.Object#toString()
	 *
	 * @return the contents of this map field list as a formated XML string
	 */
	public String toString()
	{
		// 128 is only the starting capacity. The builder grows as this long output is appended.
		StringBuilder sb = new StringBuilder(128);
		
		// Output order is fixed here and differs from field declaration order. For example,
		// TicketNumber comes after ConversationNumber.
		sb.append("<fieldList>");
		sb.append("<property name=\"TicketId\" value=\"");
		// A UUID prints in its standard 36-character hyphenated form. An unset one prints "null".
		sb.append( String.format( "%s", getTicketId()));
		sb.append("\" />");
		sb.append("<property name=\"TicketIdStr\" value=\"");
		sb.append( String.format( "%s", getTicketIdStr()));
		sb.append("\" />");
		sb.append("<property name=\"PreviousTicketId\" value=\"");
		sb.append( String.format( "%s", getPreviousTicketId()));
		sb.append("\" />");
		sb.append("<property name=\"NextTicketId\" value=\"");
		sb.append( String.format( "%s", getNextTicketId()));
		sb.append("\" />");
		sb.append("<property name=\"ConvTextId\" value=\"");
		sb.append( String.format( "%s", getConvTextId()));
		sb.append("\" />");
		sb.append("<property name=\"ConversationNumber\" value=\"");
		// Longs print as plain decimal with no grouping, so 1234567 stays "1234567".
		sb.append( String.format( "%s", getConversationNumber()));
		sb.append("\" />");
		sb.append("<property name=\"TicketNumber\" value=\"");
		sb.append( String.format( "%s", getTicketNumber()));
		sb.append("\" />");
		sb.append("<property name=\"LastUpdated\" value=\"");
		// Only LastUpdated and LockTime go through the GMT formatter. An unset date yields null,
		// which %s then prints as "null".
		sb.append( String.format( "%s", formatDateToGMT( getLastUpdated())));
		sb.append("\" />");
		sb.append("<property name=\"DeskSubAddress\" value=\"");
		sb.append( String.format( "%s", getDeskSubAddress()));
		sb.append("\" />");
		sb.append("<property name=\"LockedByUserId\" value=\"");
		sb.append( String.format( "%s", getLockedByUserId()));
		sb.append("\" />");
		sb.append("<property name=\"LockedByService\" value=\"");
		sb.append( String.format( "%s", getLockedByService()));
		sb.append("\" />");
		sb.append("<property name=\"LockTime\" value=\"");
		sb.append( String.format( "%s", formatDateToGMT( getLockTime())));
		sb.append("\" />");
		sb.append("<property name=\"LockOwnerAccessPermissions\" value=\"");
		sb.append( String.format( "%s", getLockOwnerAccessPermissions()));
		sb.append("\" />");
		sb.append("<property name=\"OtherUserAccessPermissions\" value=\"");
		sb.append( String.format( "%s", getOtherUserAccessPermissions()));
		sb.append("\" />");
		sb.append("<property name=\"Source\" value=\"");
		// Source and LifeCycleStatus print through their own toString.
		sb.append( String.format( "%s", getSource()));
		sb.append("\" />");
		sb.append("<property name=\"LifeCycleStatus\" value=\"");
		sb.append( String.format( "%s", getLifeCycleStatus()));
		sb.append("\" />");
		sb.append("<property name=\"Answerback\" value=\"");
		sb.append( String.format( "%s", getAnswerback()));
		sb.append("\" />");
		sb.append("<property name=\"CounterPartyDeskId\" value=\"");
		sb.append( String.format( "%s", getCounterPartyDeskId()));
		sb.append("\" />");
		// DateStr, TimeStr, CreationDate and CreationTime are strings. They appear exactly as set,
		// without date formatting.
		sb.append("<property name=\"DateStr\" value=\"");
		sb.append( String.format( "%s", getDateStr()));
		sb.append("\" />");
		sb.append("<property name=\"TimeStr\" value=\"");
		sb.append( String.format( "%s", getTimeStr()));
		sb.append("\" />");
		sb.append("<property name=\"CreationDate\" value=\"");
		sb.append( String.format( "%s", getCreationDate()));
		sb.append("\" />");
		sb.append("<property name=\"CreationTime\" value=\"");
		sb.append( String.format( "%s", getCreationTime()));
		sb.append("\" />");
		sb.append("<property name=\"TicketStatusStr\" value=\"");
		sb.append( String.format( "%s", getTicketStatusStr()));
		sb.append("\" />");
		sb.append("<property name=\"TicketDealTypeStr\" value=\"");
		sb.append( String.format( "%s", getTicketDealTypeStr()));
		sb.append("\" />");
		sb.append("<property name=\"NonDeliverable\" value=\"");
		// An unset flag prints "null", not "false".
		sb.append( String.format( "%s", getNonDeliverable()));
		sb.append("\" />");
		sb.append("<property name=\"DealerId\" value=\"");
		sb.append( String.format( "%s", getDealerId()));
		sb.append("\" />");
		sb.append("<property name=\"BaseCurrency\" value=\"");
		sb.append( String.format( "%s", getBaseCurrency()));
		sb.append("\" />");
		sb.append("<property name=\"TermsCurrency\" value=\"");
		sb.append( String.format( "%s", getTermsCurrency()));
		sb.append("\" />");
		sb.append("<property name=\"DisplayCurrencies\" value=\"");
		sb.append( String.format( "%s", getDisplayCurrencies()));
		sb.append("\" />");
		sb.append("<property name=\"Period\" value=\"");
		sb.append( String.format( "%s", getPeriod()));
		sb.append("\" />");
		sb.append("<property name=\"Direction\" value=\"");
		sb.append( String.format( "%s", getDirection()));
		sb.append("\" />");
		sb.append("<property name=\"VolumeCurrency\" value=\"");
		sb.append( String.format( "%s", getVolumeCurrency()));
		sb.append("\" />");
		sb.append("<property name=\"Rate\" value=\"");
		sb.append( String.format( "%s", getRate()));
		sb.append("\" />");
		sb.append("<property name=\"Volume\" value=\"");
		sb.append( String.format( "%s", getVolume()));
		sb.append("\" />");
		sb.append("<property name=\"NearDate\" value=\"");
		sb.append( String.format( "%s", getNearDate()));
		sb.append("\" />");
		sb.append("<property name=\"FarDate\" value=\"");
		sb.append( String.format( "%s", getFarDate()));
		sb.append("\" />");
		sb.append("<property name=\"TransactionId\" value=\"");
		sb.append( String.format( "%s", getTransactionId()));
		sb.append("\" />");
		sb.append("<property name=\"MakerDeskId\" value=\"");
		sb.append( String.format( "%s", getMakerDeskId()));
		sb.append("\" />");
		sb.append("<property name=\"TakerDeskId\" value=\"");
		sb.append( String.format( "%s", getTakerDeskId()));
		sb.append("\" />");
		
		sb.append("</fieldList>");
		
		return(sb.toString());
	}

	/** Formats the date in GMT; a null date gives null */
	private String formatDateToGMT(Date date)
	{
		// The null check keeps format() from being called with null, which would throw. The
		// caller's %s then turns the returned null into "null".
		if( date == null)
			return(null);
		else
			return( dateFormatter.format( date));
	}
	
	/**
	 * Checks whether this field list is complete.
	 *
	 * @return always true
	 */
	public boolean isComplete()
	{
		// No property is required, so a ticket with every value unset still counts as complete.
		return true;
	}
	
}
