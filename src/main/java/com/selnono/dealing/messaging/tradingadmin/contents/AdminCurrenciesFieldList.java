/*
 * Describes one dealing currency for trading administration: a dealing-currency key, thirteen
 * settings of mixed types and an optional nested securities section. toString emits the key as a
 * mapkey element, then each setting as a property element in a fixed order, then the securities
 * text. Completeness depends only on that nested section. Every value is a plain settable
 * reference with no validation, so any of them may be null.
 */
package com.selnono.dealing.messaging.tradingadmin.contents;

import com.selnono.dealing.messaging.Currency;
import com.selnono.dealing.messaging.CurrencyStatus;
import com.selnono.dealing.messaging.Price_Conv;
import com.selnono.dealing.messaging.TrdUnits;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public final class AdminCurrenciesFieldList {
	/**
	 * Class-wide formatter shared by every instance; each constructor call resets its zone to GMT.
	 */
	private static SimpleDateFormat dateFormatter = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy");
	/**
	 * The record's key, written first as the mapkey element; its accessors sit at the end of the
	 * class.
	 */
	private String dealingCurrency;
	private Currency rDMCurrency;
	private CurrencyStatus status;
	/**
	 * Kept as a String and written as stored, unlike the numeric settings below it.
	 */
	private String yearLength;
	private TrdUnits trd_Units;
	private Price_Conv price_Conv;
	private Boolean deliverable;
	/**
	 * FixingDays and FirstDay are Long and ValueDateOffset is Integer; all are boxed, so null is a
	 * valid stored value and renders as the text null.
	 */
	private Long fixingDays;
	private Integer valueDateOffset;
	private Long firstDay;
	private Boolean splitDate;
	private Boolean isUSHolForNdfFixDate;
	private Boolean isSGHolForNdfFixDate;
	private Boolean isIslamic;
	/**
	 * Nested section that toString appends without a wrapper and that is the only thing isComplete
	 * consults.
	 */
	private Securities securities;

	/**
	 * Apart from resetting the shared formatter's zone to GMT, nothing is initialised, so every
	 * field starts null.
	 */
	public AdminCurrenciesFieldList() {
		dateFormatter.setTimeZone(TimeZone.getTimeZone("GMT"));
	}

	public void setRDMCurrency(Currency rDMCurrencyValue) {
		this.rDMCurrency = rDMCurrencyValue;
	}

	public Currency getRDMCurrency() {
		return this.rDMCurrency;
	}

	public void setStatus(CurrencyStatus statusValue) {
		this.status = statusValue;
	}

	public CurrencyStatus getStatus() {
		return this.status;
	}

	public void setYearLength(String yearLengthValue) {
		this.yearLength = yearLengthValue;
	}

	public String getYearLength() {
		return this.yearLength;
	}

	public void setTrd_Units(TrdUnits trd_UnitsValue) {
		this.trd_Units = trd_UnitsValue;
	}

	public TrdUnits getTrd_Units() {
		return this.trd_Units;
	}

	public void setPrice_Conv(Price_Conv price_ConvValue) {
		this.price_Conv = price_ConvValue;
	}

	public Price_Conv getPrice_Conv() {
		return this.price_Conv;
	}

	public void setDeliverable(Boolean deliverableValue) {
		this.deliverable = deliverableValue;
	}

	public Boolean getDeliverable() {
		return this.deliverable;
	}

	public void setFixingDays(Long fixingDaysValue) {
		this.fixingDays = fixingDaysValue;
	}

	public Long getFixingDays() {
		return this.fixingDays;
	}

	public void setValueDateOffset(Integer valueDateOffsetValue) {
		this.valueDateOffset = valueDateOffsetValue;
	}

	public Integer getValueDateOffset() {
		return this.valueDateOffset;
	}

	public void setFirstDay(Long firstDayValue) {
		this.firstDay = firstDayValue;
	}

	public Long getFirstDay() {
		return this.firstDay;
	}

	public void setSplitDate(Boolean splitDateValue) {
		this.splitDate = splitDateValue;
	}

	public Boolean getSplitDate() {
		return this.splitDate;
	}

	public void setIsUSHolForNdfFixDate(Boolean isUSHolForNdfFixDateValue) {
		this.isUSHolForNdfFixDate = isUSHolForNdfFixDateValue;
	}

	public Boolean getIsUSHolForNdfFixDate() {
		return this.isUSHolForNdfFixDate;
	}

	public void setIsSGHolForNdfFixDate(Boolean isSGHolForNdfFixDateValue) {
		this.isSGHolForNdfFixDate = isSGHolForNdfFixDateValue;
	}

	public Boolean getIsSGHolForNdfFixDate() {
		return this.isSGHolForNdfFixDate;
	}

	public void setIsIslamic(Boolean isIslamicValue) {
		this.isIslamic = isIslamicValue;
	}

	public Boolean getIsIslamic() {
		return this.isIslamic;
	}

	public void setSecurities(Securities securitiesValue) {
		this.securities = securitiesValue;
	}

	public Securities getSecurities()
	{
		return this.securities;
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder(128);
		sb.append("<fieldList>");
		sb.append("<mapkey name=\"DealingCurrency\" value=\"");
		// %s turns a null key into the text null, so an unset key still produces a mapkey element.
		sb.append(String.format("%s", this.getDealingCurrency()));
		sb.append("\" />");
		sb.append("<property name=\"RDMCurrency\" value=\"");
		// Object-typed settings such as this one are rendered with their own toString.
		sb.append(String.format("%s", this.getRDMCurrency()));
		sb.append("\" />");
		sb.append("<property name=\"Status\" value=\"");
		sb.append(String.format("%s", this.getStatus()));
		sb.append("\" />");
		sb.append("<property name=\"YearLength\" value=\"");
		sb.append(String.format("%s", this.getYearLength()));
		sb.append("\" />");
		sb.append("<property name=\"Trd_Units\" value=\"");
		sb.append(String.format("%s", this.getTrd_Units()));
		sb.append("\" />");
		sb.append("<property name=\"Price_Conv\" value=\"");
		sb.append(String.format("%s", this.getPrice_Conv()));
		sb.append("\" />");
		sb.append("<property name=\"Deliverable\" value=\"");
		// A Boolean renders as true, false, or null when unset; for example, deliverable set to
		// TRUE gives value="true".
		sb.append(String.format("%s", this.getDeliverable()));
		sb.append("\" />");
		sb.append("<property name=\"FixingDays\" value=\"");
		sb.append(String.format("%s", this.getFixingDays()));
		sb.append("\" />");
		sb.append("<property name=\"ValueDateOffset\" value=\"");
		sb.append(String.format("%s", this.getValueDateOffset()));
		sb.append("\" />");
		sb.append("<property name=\"FirstDay\" value=\"");
		sb.append(String.format("%s", this.getFirstDay()));
		sb.append("\" />");
		sb.append("<property name=\"SplitDate\" value=\"");
		sb.append(String.format("%s", this.getSplitDate()));
		sb.append("\" />");
		sb.append("<property name=\"IsUSHolForNdfFixDate\" value=\"");
		sb.append(String.format("%s", this.getIsUSHolForNdfFixDate()));
		sb.append("\" />");
		sb.append("<property name=\"IsSGHolForNdfFixDate\" value=\"");
		sb.append(String.format("%s", this.getIsSGHolForNdfFixDate()));
		sb.append("\" />");
		sb.append("<property name=\"IsIslamic\" value=\"");
		sb.append(String.format("%s", this.getIsIslamic()));
		sb.append("\" />");
		// Appended through its own toString with no wrapping element; when unset, the text null
		// appears just before the closing tag.
		sb.append(this.getSecurities());
		sb.append("</fieldList>");
		return sb.toString();
	}

	/**
	 * Returns null for a null date, otherwise the date in the shared GMT pattern.
	 */
	private String formatDateToGMT(Date date)
	{
		if (date == null)
		{
			return null;
		}

		return dateFormatter.format(date);
	}
	
	/**
	 * Only the securities section is checked. An unset section counts as complete, and neither the
	 * key nor any of the thirteen settings is inspected.
	 */
	public boolean isComplete() {
		
		if (securities != null && !securities.isComplete()) { return false; }
		return true;
		
	}

	/**
	 * Key accessors; any string, or null, is stored and returned unchanged.
	 */
	public String getDealingCurrency() {
		return this.dealingCurrency;
	}

	public void setDealingCurrency(String value) {
		this.dealingCurrency = value;
	}
}
