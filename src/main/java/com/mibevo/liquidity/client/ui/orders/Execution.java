/*
 * Holds the data of one fill for display in an order blotter tree, as a leaf node under its order.
 * The parent link is set through setParent and is transient, so it is not serialized and is null
 * after deserialization until set again. Most values come in pairs, a raw number or date plus its
 * display string. Each half of a pair is set on its own and is never derived from the other here.
 */
package com.mibevo.liquidity.client.ui.orders;

import java.io.Serializable;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;

import javax.swing.tree.TreeNode;

/**
 * A fill row of an order blotter: a leaf under its order.
 */
public class Execution implements TreeNode, Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Protected and without a setter in this class, so only subclasses or classes in this package
     * assign it.
     */
    protected String ccyPair;
    /**
     * Because it is transient, serializing a fill does not write the parent node or the rest of
     * the tree.
     */
    private transient TreeNode parent;
    /**
     * Unlike parent, this id is serialized, so it survives a round trip.
     */
    private IdAlpha parentOrderId;
    private String orderId;
    private Id id;
    private String displayStatus;
    private String dealtCcy;
    private String custSide;
    private String limitRateStr;
    /**
     * limitRate and limitRateStr are independent: setting one leaves the other unchanged, so
     * callers must set both to keep them consistent.
     */
    private double limitRate;
    /**
     * The average rate follows the same pairing with avgRateStr.
     */
    private double avgRate;
    private String avgRateStr;
    /**
     * The dealt amount follows the same pairing with dealtAmountStr.
     */
    private double dealtAmount;
    private String dealtAmountStr;
    /**
     * Kept apart from dealDateTimeStr; neither setter updates the other.
     */
    private Date dealDateTime;
    private String dealDateTimeStr;
    private String tif;
    private String provider;
    private String account;
    /**
     * Kept apart from the tradeDate string in the same way.
     */
    private Date tradeDateValue;
    private String tradeDate;
    private String valueDate;
    private String forwardPoints;
    private String allInRate;

    public void setParent(TreeNode parent) {
        this.parent = parent;
    }

    @Override
    public TreeNode getParent() {
        return parent;
    }

    @Override
    public TreeNode getChildAt(int childIndex) {
        // Always throws, since getChildCount is 0 and no index is valid.
        throw new IndexOutOfBoundsException("A fill has no children");
    }

    @Override
    public int getChildCount() {
        return 0;
    }

    @Override
    public int getIndex(TreeNode node) {
        // Returns -1 for any node, the TreeNode value for a node that is not a child.
        return -1;
    }

    @Override
    public boolean getAllowsChildren() {
        return false;
    }

    @Override
    public boolean isLeaf() {
        return true;
    }

    @Override
    public Enumeration<? extends TreeNode> children() {
        // An empty enumeration, never null, so callers can iterate without a null check.
        return Collections.emptyEnumeration();
    }

    public IdAlpha getParentOrderId() {
        return parentOrderId;
    }

    public void setParentOrderId(IdAlpha parentOrderId) {
        this.parentOrderId = parentOrderId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public Id getId() {
        return id;
    }

    public void setId(Id id) {
        this.id = id;
    }

    public String getDisplayStatus() {
        return displayStatus;
    }

    public void setDisplayStatus(String displayStatus) {
        this.displayStatus = displayStatus;
    }

    public String getCcyPair() {
        return ccyPair;
    }

    public String getDealtCcy() {
        return dealtCcy;
    }

    public void setDealtCcy(String dealtCcy) {
        this.dealtCcy = dealtCcy;
    }

    public String getCustSide() {
        return custSide;
    }

    public void setCustSide(String custSide) {
        this.custSide = custSide;
    }

    public String getLimitRateStr() {
        return limitRateStr;
    }

    public void setLimitRateStr(String limitRateStr) {
        this.limitRateStr = limitRateStr;
    }

    public double getLimitRate() {
        return limitRate;
    }

    public void setLimitRate(double limitRate) {
        this.limitRate = limitRate;
    }

    public double getAvgRate() {
        return avgRate;
    }

    public void setAvgRate(double avgRate) {
        this.avgRate = avgRate;
    }

    public String getAvgRateStr() {
        return avgRateStr;
    }

    public void setAvgRateStr(String avgRateStr) {
        this.avgRateStr = avgRateStr;
    }

    public double getDealtAmount() {
        return dealtAmount;
    }

    public void setDealtAmount(double dealtAmount) {
        this.dealtAmount = dealtAmount;
    }

    public String getDealtAmountStr() {
        return dealtAmountStr;
    }

    public void setDealtAmountStr(String dealtAmountStr) {
        this.dealtAmountStr = dealtAmountStr;
    }

    /** A fill has nothing remaining. */
    public String getRemainingAmountStr() {
        // An empty string, never null.
        return "";
    }

    public Date getDealDateTime() {
        return dealDateTime;
    }

    public void setDealDateTime(Date dealDateTime) {
        this.dealDateTime = dealDateTime;
    }

    public String getDealDateTimeStr() {
        return dealDateTimeStr;
    }

    public void setDealDateTimeStr(String dealDateTimeStr) {
        this.dealDateTimeStr = dealDateTimeStr;
    }

    public String getTif() {
        return tif;
    }

    public void setTif(String tif) {
        this.tif = tif;
    }

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public Date getTradeDateValue() {
        return tradeDateValue;
    }

    public void setTradeDateValue(Date tradeDateValue) {
        this.tradeDateValue = tradeDateValue;
    }

    public String getTradeDate() {
        return tradeDate;
    }

    public void setTradeDate(String tradeDate) {
        this.tradeDate = tradeDate;
    }

    public String getValueDate() {
        return valueDate;
    }

    public void setValueDate(String valueDate) {
        this.valueDate = valueDate;
    }

    public String getForwardPoints() {
        return forwardPoints;
    }

    public void setForwardPoints(String forwardPoints) {
        this.forwardPoints = forwardPoints;
    }

    public String getAllInRate() {
        return allInRate;
    }

    public void setAllInRate(String allInRate) {
        this.allInRate = allInRate;
    }
}
