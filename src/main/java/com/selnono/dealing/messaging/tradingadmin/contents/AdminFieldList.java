/*
 * Groups the trading-administration sections for currencies, payment instructions, dealing users
 * and auto-reply under one fieldList element. toString appends the first three through their own
 * text but wraps the auto-reply text in an element of its own. isComplete defers to each section
 * that is set.
 */
package com.selnono.dealing.messaging.tradingadmin.contents;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public final class AdminFieldList {
	/**
	 * Class-wide formatter shared by every instance; each constructor call resets its zone to GMT.
	 */
	private static SimpleDateFormat dateFormatter = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy");
	private AdminCurrencies adminCurrencies;
	private PaymentInstructions paymentInstructions;
	private DealingUsers dealingUsers;
	private AutoReply autoReply;

	public AdminFieldList() {
		dateFormatter.setTimeZone(TimeZone.getTimeZone("GMT"));
	}

	public void setAdminCurrencies(AdminCurrencies adminCurrenciesValue) {
		this.adminCurrencies = adminCurrenciesValue;
	}

	public AdminCurrencies getAdminCurrencies()
	{
		return this.adminCurrencies;
	}

	public void setPaymentInstructions(PaymentInstructions paymentInstructionsValue) {
		this.paymentInstructions = paymentInstructionsValue;
	}

	public PaymentInstructions getPaymentInstructions()
	{
		return this.paymentInstructions;
	}

	public void setDealingUsers(DealingUsers dealingUsersValue) {
		this.dealingUsers = dealingUsersValue;
	}

	public DealingUsers getDealingUsers()
	{
		return this.dealingUsers;
	}

	public void setAutoReply(AutoReply autoReplyValue) {
		this.autoReply = autoReplyValue;
	}

	public AutoReply getAutoReply()
	{
		return this.autoReply;
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder(128);
		sb.append("<fieldList>");
		// The first three sections are appended bare; an unset one adds the text null.
		sb.append(this.getAdminCurrencies());
		sb.append(this.getPaymentInstructions());
		sb.append(this.getDealingUsers());
		// Only this section gets an explicit wrapper. A set AutoReply yields
		// <AutoReply><fieldList>…</fieldList></AutoReply>, and an unset one yields
		// <AutoReply>null</AutoReply>.
		sb.append("<").append("AutoReply").append(">");
		sb.append(String.format("%s", this.getAutoReply()));
		sb.append("</").append("AutoReply").append(">");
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
	 * Checks run in field order and stop at the first present section that is incomplete. Null
	 * sections are skipped, so an empty instance is complete.
	 */
	public boolean isComplete() {
		
		if (adminCurrencies != null && !adminCurrencies.isComplete()) { return false; }
		if (paymentInstructions != null && !paymentInstructions.isComplete()) { return false; }
		if (dealingUsers != null && !dealingUsers.isComplete()) { return false; }
		if (autoReply != null && !autoReply.isComplete()) { return false; }
		return true;
		
	}
}
