package com.mibevo.gui.options.ticket;

import com.mibevo.core.options.OptionOrder;
import com.mibevo.core.util.FXAPrice;
import com.mibevo.gui.shared.trading.api.quicktrade.facade.GuiDealStatus;
import com.mibevo.gui.trading.api.sef.SefCtiCode;

import java.beans.Encoder;
import java.beans.Expression;
import java.beans.PersistenceDelegate;
import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Conversions and texts the options screens share.
 */
public final class OptionsGuiUtils {

	private static final ResourceBundle MESSAGES = ResourceBundle.getBundle("resources/options/messages");
	/** The types an order's document is written with. */
	private static final Pattern ORDER_TYPES = Pattern.compile("com\\.mibevo\\.core\\.[\\w.$]+|java\\.util\\.[\\w$]+|java\\.math\\.Big(Decimal|Integer)"
			+ "|java\\.lang\\.(String|Integer|Long|Short|Byte|Double|Float|Boolean|Character|Enum)|java\\.beans\\.XMLDecoder|int|long|short|byte|double|float|boolean|char");
	/** The methods an order's document calls: collection fills and enum constants. */
	private static final Set<String> ORDER_METHODS = Set.of("add", "put", "set", "get", "valueOf");

	private OptionsGuiUtils() {
	}

	/** The account name without the "entity:" it may start with. */
	public static Object getStrippedAccount(String account) {
		return account.substring(account.lastIndexOf(':') + 1);
	}

	/** The orders as one XML document, the form orders are exported, pasted and logged in. */
	public static String optionOrdersToXML(List<OptionOrder> orders) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (XMLEncoder encoder = new XMLEncoder(out, "UTF-8", true, 0)) {
			encoder.setPersistenceDelegate(FXAPrice.class, new PersistenceDelegate() {
				@Override
				protected boolean mutatesTo(Object oldPrice, Object newPrice) {
					return newPrice != null && oldPrice.toString().equals(newPrice.toString());
				}

				@Override
				protected Expression instantiate(Object price, Encoder encoder) {
					return new Expression(price, FXAPrice.class, "new", new Object[] {price.toString()});
				}
			});
			for (OptionOrder order : orders) {
				encoder.writeObject(order);
			}
		}
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	public static String optionOrdertoXML(OptionOrder order) {
		return optionOrdersToXML(List.of(order));
	}

	/** The orders of a document written by optionOrdersToXML; text that is not one gives none. */
	public static List<OptionOrder> optionOrdersFromXML(String xml) {
		List<OptionOrder> orders = new ArrayList<OptionOrder>();
		if (!isOrderDocument(xml)) {
			return orders;
		}
		try (XMLDecoder decoder = new XMLDecoder(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), null, e -> {
			throw new IllegalArgumentException(e);
		})) {
			while (true) {
				orders.add((OptionOrder) decoder.readObject());
			}
		} catch (ArrayIndexOutOfBoundsException e) {
			return orders;
		} catch (RuntimeException e) {
			return new ArrayList<OptionOrder>();
		}
	}

	/**
	 * Whether the document names only the types and methods optionOrdersToXML writes, so decoding
	 * it builds an order and runs nothing else.
	 */
	private static boolean isOrderDocument(String xml) {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			NodeList elements = factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml))).getElementsByTagName("*");
			for (int i = 0; i < elements.getLength(); i++) {
				Element element = (Element) elements.item(i);
				String type = "class".equals(element.getTagName()) ? element.getTextContent().trim() : element.getAttribute("class");
				String method = element.getAttribute("method");
				if (!type.isEmpty() && !ORDER_TYPES.matcher(type).matches() || !method.isEmpty() && !ORDER_METHODS.contains(method)) {
					return false;
				}
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public static GuiDealStatus converOptionOrderStatusToGuiDealStatus(int status) {
		switch (status) {
		case OptionOrder.STATUS_READY:
			return GuiDealStatus.READY;
		case OptionOrder.STATUS_PRICED:
		case OptionOrder.STATUS_QUOTING:
		case OptionOrder.STATUS_QUOTED:
		case OptionOrder.STATUS_EXECUTING:
			return GuiDealStatus.EXECUTING;
		case OptionOrder.STATUS_DONE:
			return GuiDealStatus.DONE;
		case OptionOrder.STATUS_CANCELED:
			return GuiDealStatus.CANCELED;
		default:
			return GuiDealStatus.BUILDING;
		}
	}

	/** @return the code of that name, AGCY for none */
	public static SefCtiCode convertToGuiCtiCode(String code) {
		for (SefCtiCode cti : SefCtiCode.values()) {
			if (cti.getName().equals(code)) {
				return cti;
			}
		}
		return SefCtiCode.AGCY;
	}

	/** The order's ids, state and user-defined deal data, for the log. */
	public static String printServerOrderPlusUdds(OptionOrder order) {
		return "mibevoId=" + order.getMibevoId() + " requestId=" + order.getMibevoRequestId() + " status=" + order.getStatus()
				+ " provider=" + order.getExecutingProvider() + " udds=" + order.getUdds();
	}

	public static String getMessage(String key) {
		return MESSAGES.getString(key);
	}
}
