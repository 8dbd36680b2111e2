package com.mibevo.posttrade.gui.cancelrebook;

import com.mibevo.core.util.FXAPrice;
import com.mibevo.gui.trading.api.quicktrade.QtRefPrefDataUtils;
import com.mibevo.posttrade.datamodel.Deal;
import com.mibevo.posttrade.datamodel.DealLeg;
import com.mibevo.posttrade.datamodel.LegAllocation;
import com.mibevo.posttrade.datamodel.PostTradeOperationsManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * The checks of a deal being cancelled and rebooked (not the quick-OMS or order-entry checks of
 * the same name).
 */
public final class ValidationManager {

    private ValidationManager() {
    }

    /**
     * The deal's values: each leg's amount and rates above zero; each allocation on an account with
     * an amount above zero; each leg's allocations making up its amount.
     *
     * @return the errors, one a line, or null
     */
    public static String validate(Deal deal) {
        List<String> errors = valueErrors(deal);
        return errors.isEmpty() ? null : CARUtils.getFormattedErrorMessage(errors);
    }

    private static List<String> valueErrors(Deal deal) {
        List<String> errors = new ArrayList<String>();
        for (DealLeg leg : deal.getLegs()) {
            if (!isPositive(leg.getLegAmount())) {
                errors.add(leg + ": the amount must be above zero");
            }
            if (!isPositive(leg.getSpotRate()) || !isPositive(leg.getAllIn())) {
                errors.add(leg + ": the spot and all-in rates must be above zero");
            }
            for (LegAllocation allocation : leg.getAllocations()) {
                if (PostTradeOperationsManager.shouldFilterOut(allocation.getAccount())) {
                    errors.add(leg + ": an allocation has no account");
                }
                if (!isPositive(allocation.getAllocationAmount())) {
                    errors.add(leg + ": an allocation's amount must be above zero");
                }
            }
            FXAPrice unallocated = leg.calculateTotalUnAllocated();
            if (unallocated.compareTo(FXAPrice.FXAPRICE_ZERO, deal.getAmountDps()) != 0) {
                errors.add(leg + ": " + unallocated.toString(true, false) + " " + deal.getDealtCCY() + " is not allocated");
            }
        }
        return errors;
    }

    /**
     * What sending needs besides valid values: the deal locked by the user and not final, its
     * accounts the customer's, and its allocations in one account group when the groups must be
     * kept apart.
     *
     * @return the errors, one a line, or null
     */
    public static String validateSubmit(Deal deal, String customer) {
        List<String> errors = new ArrayList<String>();
        if (CARUtils.isFinalState(deal)) {
            errors.add("The deal is " + deal.getStatus());
        } else if (!deal.canAction()) {
            errors.add("The deal is not locked by you");
        }
        List<String> accounts = Arrays.asList(QtRefPrefDataUtils.getAvailableAccounts(customer));
        Set<String> groups = new TreeSet<String>();
        for (DealLeg leg : deal.getLegs()) {
            for (LegAllocation allocation : leg.getAllocations()) {
                String account = allocation.getAccount().getAccountName();
                if (!account.isEmpty() && !accounts.contains(account)) {
                    errors.add("The account " + account + " is not one of " + customer);
                }
                String group = QtRefPrefDataUtils.getAccountGroupForAccount(CARUtils.getAccountFullName(account));
                if (group != null && !group.isEmpty() && !"-".equals(group)) {
                    groups.add(group);
                }
            }
        }
        if (deal.isForceAccountGroupSegregation() && groups.size() > 1) {
            errors.add("The allocations are in more than one account group: " + String.join(", ", groups));
        }
        errors.addAll(valueErrors(deal));
        return errors.isEmpty() ? null : CARUtils.getFormattedErrorMessage(errors);
    }

    private static boolean isPositive(FXAPrice price) {
        return price != null && !price.isNaN() && price.compareTo(FXAPrice.FXAPRICE_ZERO) > 0;
    }
}
