/*
 * Turns user actions on option orders into messages for the core server, with one public method
 * per action. Each sending method logs a banner and, at INFO level, usually the order rendered as
 * XML. It then wraps its argument in a message command tagged with a fixed short type code and
 * hands it to the inherited coreServerConnectionAdapter. Orders sent as full order requests for
 * price, quote or save are first recorded in offCoreIdMap under their off-core id. The constructor
 * is private, so callers share the one instance returned by getInstance.
 */
package com.mibevo.gui.options.functional;

import com.mibevo.core.options.CalloutOrder;
import com.mibevo.core.options.OptionOrder;
import com.mibevo.core.options.expiry.OptionExerciseActionRequestByOrderId;
import com.mibevo.core.options.negotiation.OptionOrderRFQClient;
import com.mibevo.core.options.netting.OptionNetType;
import com.mibevo.gui.options.data.OptionsAllocIdentifier;
import com.mibevo.gui.options.ticket.OptionsGuiUtils;
import com.mibevo.messaging.CompoundMessageCommand;
import com.mibevo.messaging.OptionEmptyMessageCommand;
import com.mibevo.messaging.OptionExerciseActionRequestMessageCommand;
import com.mibevo.messaging.OptionNetMessageCommand;
import com.mibevo.messaging.OptionOrderIdOnlyMessageCommand;
import com.mibevo.messaging.OptionOrderRootIdMessageCommand;
import com.mibevo.messaging.OptionStatusUpdateMessageCommand;
import com.mibevo.messaging.OrderRequestMessageCommand;
import com.mibevo.port.MessageCommand;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Sends option order requests to the core server.
 */
public class OptionsRequestProcessor extends BasicOptionsProcessor implements OptionOrderRFQClient, OptionBlotterSource {

	private static final Logger logger = Logger.getLogger(OptionsRequestProcessor.class.getName());

	/**
	 * Created lazily by getInstance, which is synchronized on the class so that concurrent first
	 * calls still produce a single instance.
	 */
	private static OptionsRequestProcessor requestProcessor;

	public static synchronized OptionsRequestProcessor getInstance() {
		if (requestProcessor == null) {
			requestProcessor = new OptionsRequestProcessor();
		}
		return requestProcessor;
	}

	/**
	 * Holds the orders sent by requestPrice, requestQuote and saveOrder, keyed by off-core id. A
	 * later send with the same id replaces the earlier entry. Being a ConcurrentHashMap, it
	 * rejects a null id with a NullPointerException before any message is built.
	 */
	protected ConcurrentHashMap<String, OptionOrder> offCoreIdMap = new ConcurrentHashMap<String, OptionOrder>();

	private OptionsRequestProcessor() {
	}

	public void requestPrice(OptionOrder order) {
		// Reset to -1 before the order is logged and serialized, so the outgoing request carries
		// -1 rather than any id left over from an earlier price request.
		order.setMibevoPriceRequestId(-1);
		// The level check keeps the XML conversion from running at all when INFO logging is off.
		if (logger.isLoggable(Level.INFO)) {
			logger.info("");
			logger.info("                      * * *");
			logger.info("**    S u b m i t    C a l c u l a t e    **");
			logger.info("                      * * *");
			logger.info("order = " + " " + OptionsGuiUtils.optionOrdertoXML(order));
		}
		offCoreIdMap.put(order.getOffCoreId(), order);
		// Type 20481 is a full order request built with the inherited orderParser. Like every
		// OrderRequestMessageCommand in this class, it goes through doSendMultipleMessages, while
		// the single-part commands use doSendMessage.
		OrderRequestMessageCommand mc = new OrderRequestMessageCommand((short) 20481, order, orderParser);
		coreServerConnectionAdapter.doSendMultipleMessages(mc);
	}

	public void freezeIndication(OptionOrder order) {
		if (logger.isLoggable(Level.INFO)) {
			logger.info("");
			logger.info("                   * * *");
			logger.info("**    F r e e z e    I n d i c a t i o n    **");
			logger.info("                   * * *");
			logger.info("order = " + " " + OptionsGuiUtils.optionOrdertoXML(order));
		}
		// Declared as CompoundMessageCommand, the type that doSendMultipleMessages takes. Code
		// 20697 is the same one freezeTrade uses, but here the whole order goes out as an order
		// request rather than as a status update.
		CompoundMessageCommand mc = new OrderRequestMessageCommand((short) 20697, order, orderParser);
		coreServerConnectionAdapter.doSendMultipleMessages(mc);

	}

	public void resumeIndication(OptionOrder order) {
		if (logger.isLoggable(Level.INFO)) {
			logger.info("");
			logger.info("                   * * *");
			logger.info("**    R e s u m e    I n d i c a t i o n    **");
			logger.info("                   * * *");
			logger.info("order = " + " " + OptionsGuiUtils.optionOrdertoXML(order));
		}
		// Pairs with freezeIndication: code 20699 matches resumeTrade, again carried as a full
		// order request.
		CompoundMessageCommand mc = new OrderRequestMessageCommand((short) 20699, order, orderParser);
		coreServerConnectionAdapter.doSendMultipleMessages(mc);
	}

	public void requestQuote(OptionOrder order) {
		// Resets the request id, not the price request id that requestPrice resets, before the
		// order is recorded and sent.
		order.setMibevoRequestId(-1);
		if (logger.isLoggable(Level.INFO)) {
			logger.info("");
			logger.info("                   * * *");
			logger.info("**    R e q u e s t    Q u o t e    **");
			logger.info("                   * * *");
			logger.info("order = " + " " + OptionsGuiUtils.optionOrdertoXML(order));
		}
		offCoreIdMap.put(order.getOffCoreId(), order);
		CompoundMessageCommand mc = new OrderRequestMessageCommand((short) 20483, order, orderParser);
		coreServerConnectionAdapter.doSendMultipleMessages(mc);
	}

	public void requestRequote(OptionOrder order) {
		if (logger.isLoggable(Level.INFO)) {
			logger.info("");
			logger.info("                   * * *");
			logger.info("**    R e - R e q u e s t    Q u o t e    **");
			logger.info("                   * * *");
			logger.info("order = " + " " + OptionsGuiUtils.optionOrdertoXML(order));
		}
		// Unlike requestQuote, nothing is reset or stored in offCoreIdMap; only a status update of
		// type 20632 goes out.
		MessageCommand mc = new OptionStatusUpdateMessageCommand((short) 20632, order);
		coreServerConnectionAdapter.doSendMessage(mc);
	}

	public void declineTrade(OptionOrder order) {
		if (logger.isLoggable(Level.INFO)) {
			logger.info("");
			logger.info("                   * * *");
			logger.info("**    D e c l i n e   T r a d e    **");
			logger.info("                   * * *");
			logger.info("order = " + " " + OptionsGuiUtils.optionOrdertoXML(order));
		}
		// Same status update form as requestTrade, differing only in the code: 20495 here against
		// 20496 there.
		MessageCommand mc = new OptionStatusUpdateMessageCommand((short) 20495, order);
		coreServerConnectionAdapter.doSendMessage(mc);
	}

	public void requestTrade(OptionOrder order) {
		if (logger.isLoggable(Level.INFO)) {
			logger.info("");
			logger.info("                   * * *");
			logger.info("**    R e q u e s t   T r a d e    **");
			logger.info("                   * * *");
			logger.info("order = " + " " + OptionsGuiUtils.optionOrdertoXML(order));
		}
		MessageCommand mc = new OptionStatusUpdateMessageCommand((short) 20496, order);
		coreServerConnectionAdapter.doSendMessage(mc);
	}

	@Override
	public void saveOrder(OptionOrder order) {
		// Follows the same pattern as requestQuote but with type 20510: clear the request id,
		// record the order under its off-core id, then send the full order.
		order.setMibevoRequestId(-1);
		if (logger.isLoggable(Level.INFO)) {
			logger.info("");
			logger.info("            * * *");
			logger.info("**    S a v e    O r d e r     **");
			logger.info("            * * *");
			logger.info("order = " + " " + OptionsGuiUtils.optionOrdertoXML(order));
		}
		offCoreIdMap.put(order.getOffCoreId(), order);
		OrderRequestMessageCommand mc = new OrderRequestMessageCommand((short) 20510, order, orderParser);
		coreServerConnectionAdapter.doSendMultipleMessages(mc);

	}

	@Override
	public void deleteOrder(OptionOrder order) {
		if (logger.isLoggable(Level.INFO)) {
			logger.info("");
			logger.info("            * * *");
			logger.info("**    D e l e t e    O r d e r     **");
			logger.info("            * * *");
		}
		// Unlike the full-order methods, no XML is logged here, and type 20516 goes out as an
		// id-only command.
		MessageCommand mc = new OptionOrderIdOnlyMessageCommand((short) 20516, order);
		coreServerConnectionAdapter.doSendMessage(mc);

	}

	@Override
	public void requestFetch() {
		if (logger.isLoggable(Level.INFO)) {
			logger.info("");
			logger.info("            * * *");
			logger.info("**    R e q u e s t    F e t c h     **");
			logger.info("            * * *");
		}
		// Type 20511 is sent as an empty command, so no order is needed.
		MessageCommand mc = new OptionEmptyMessageCommand((short) 20511);
		coreServerConnectionAdapter.doSendMessage(mc);

	}

	public void requestNetOrders(List<OptionOrder> orders, OptionNetType netType) {
		if (logger.isLoggable(Level.INFO)) {
			logger.info("");
			logger.info("            * * *");
			logger.info("**    R e q u e s t    N e t    O r d e r s     **");
			logger.info("            * * * ");
		}
		// The whole list and the net type travel in one message of type 20523, in contrast to
		// requestUnNetOrders, which sends one message per order.
		MessageCommand mc = new OptionNetMessageCommand((short) 20523, orders, netType);
		coreServerConnectionAdapter.doSendMessage(mc);

	}

	public void requestUnNetOrders(List<OptionOrder> orders) {
		if (logger.isLoggable(Level.INFO)) {
			logger.info("");
			logger.info("            * * *");
			logger.info("**    R e q u e s t    Un-N e t    O r d e r s     **");
			logger.info("            * * * ");
		}
		// Sends one id-only message of type 20588 per order, in list order. An empty list sends
		// nothing, and a null list throws NullPointerException from the loop.
		for (OptionOrder order : orders) {
			MessageCommand mc = new OptionOrderIdOnlyMessageCommand((short) 20588, order);
			coreServerConnectionAdapter.doSendMessage(mc);
		}

	}

	@Override
	public void requestLock(OptionOrder order) {
		if (logger.isLoggable(Level.INFO)) {
			logger.info("");
			logger.info("            * * *");
			logger.info("**    R e q u e s t    L o c k     **");
			logger.info("            * * * " + order.getMibevoId());
		}
		// requestLock (20512) and releaseLock (20513) send the same id-only command shape, and
		// both log an id instead of the order's XML.
		MessageCommand mc = new OptionOrderIdOnlyMessageCommand((short) 20512, order);
		coreServerConnectionAdapter.doSendMessage(mc);

	}

	@Override
	public void releaseLock(OptionOrder order) {
		if (logger.isLoggable(Level.INFO)) {
			logger.info("");
			logger.info("            * * *");
			logger.info("**    R e l e a s e    L o c k     **");
			logger.info("            * * * " + order.getMibevoId());
		}
		MessageCommand mc = new OptionOrderIdOnlyMessageCommand((short) 20513, order);

		coreServerConnectionAdapter.doSendMessage(mc);

	}

	public void requestPTA(OptionOrder order) {
	}

	public void declinePTA(OptionOrder order) {
	}

	public void requestCallout(CalloutOrder order) {
	}

	public void cancelCallout(CalloutOrder order) {
	}

	public void confirmTrade(OptionOrder order) {
	}

	public void rejectConfirmTrade(OptionOrder order) {
	}

	public void freezeTrade(OptionOrder order) {
		if (logger.isLoggable(Level.INFO)) {
			logger.info("");
			logger.info("                   * * *");
			logger.info("**    F r e e z e   T r a d e    **");
			logger.info("                   * * *");
			logger.info("order = " + " " + OptionsGuiUtils.optionOrdertoXML(order));
		}
		// Uses the same code as freezeIndication, but sent as a status update through
		// doSendMessage.
		MessageCommand mc = new OptionStatusUpdateMessageCommand((short) 20697, order);
		coreServerConnectionAdapter.doSendMessage(mc);

	}

	public void resumeTrade(OptionOrder order) {
		if (logger.isLoggable(Level.INFO)) {
			logger.info("");
			logger.info("                   * * *");
			logger.info("**    R e s u m e   T r a d e    **");
			logger.info("                   * * *");
			logger.info("order = " + " " + OptionsGuiUtils.optionOrdertoXML(order));
		}
		// Mirrors freezeTrade, using code 20699, which resumeIndication shares.
		MessageCommand mc = new OptionStatusUpdateMessageCommand((short) 20699, order);
		coreServerConnectionAdapter.doSendMessage(mc);

	}

	public void exerciseAllocation(OptionsAllocIdentifier alloc) {
		if (logger.isLoggable(Level.INFO)) {
			logger.info("");
			logger.info("            * * *");
			logger.info("**    E x e r c i s e    O r d e r     **");
			logger.info("            * * *");
		}

		// The request is filled from the allocation's order id, leg number and request number.
		// expireAllocation builds the identical request and differs only in its type: 22605 here
		// against 22604 there.
		OptionExerciseActionRequestByOrderId request = new OptionExerciseActionRequestByOrderId();
		request.setOptionTradeId(alloc.getOrderId());
		request.setLegNum(alloc.getLegNum());
		request.setReqNum(alloc.getReqNum());

		MessageCommand mc = new OptionExerciseActionRequestMessageCommand((short) 22605, request);
		coreServerConnectionAdapter.doSendMessage(mc);

	}

	public void expireAllocation(OptionsAllocIdentifier alloc) {
		if (logger.isLoggable(Level.INFO)) {
			logger.info("");
			logger.info("            * * *");
			logger.info("**    E x p i r e    O r d e r     **");
			logger.info("            * * *");
		}
		// Same three fields as exerciseAllocation; only the message type below differs.
		OptionExerciseActionRequestByOrderId request = new OptionExerciseActionRequestByOrderId();
		request.setOptionTradeId(alloc.getOrderId());
		request.setLegNum(alloc.getLegNum());
		request.setReqNum(alloc.getReqNum());

		MessageCommand mc = new OptionExerciseActionRequestMessageCommand((short) 22604, request);
		coreServerConnectionAdapter.doSendMessage(mc);

	}

	public void requestApproveOrder(OptionOrder order) {
		if (logger.isLoggable(Level.INFO)) {
			logger.info("");
			logger.info("            * * *");
			logger.info("**    R e q u e s t    A p p r o v e     **");
			logger.info("            * * * " + order.getMibevoId());
		}
		// Sent as a root-id command of type 28753, the only method in this class that uses that
		// command form.
		MessageCommand mc = new OptionOrderRootIdMessageCommand((short) 28753, order);
		coreServerConnectionAdapter.doSendMessage(mc);

	}
}
