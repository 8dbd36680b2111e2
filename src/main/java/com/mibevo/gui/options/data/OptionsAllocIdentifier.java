package com.mibevo.gui.options.data;

/**
 * Names one allocation of a done order: the order's id, the trade's index and the allocation's
 * number.
 */
public class OptionsAllocIdentifier {

	private final long orderId;
	private final int legNum;
	private final int reqNum;

	public OptionsAllocIdentifier(long orderId, int legNum, int reqNum) {
		this.orderId = orderId;
		this.legNum = legNum;
		this.reqNum = reqNum;
	}

	public long getOrderId() {
		return orderId;
	}

	public int getLegNum() {
		return legNum;
	}

	public int getReqNum() {
		return reqNum;
	}
}
