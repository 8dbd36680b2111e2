/*
 * Menu actions of the options blotter; each constant carries its label and a perform method run
 * against the table. Most act on the table's selection, read when the action runs. They send
 * requests through OptionsRequestProcessor, open tickets on copies of the orders, or write the
 * orders as XML. saveAsNew parses that same XML format from a file or the clipboard and saves each
 * parsed order as a new order.
 */
package com.mibevo.gui.options.orderblotter;

import com.mibevo.core.options.OptionOrder;
import com.mibevo.core.options.netting.OptionNetType;
import com.mibevo.gui.options.data.OptionsAllocIdentifier;
import com.mibevo.gui.options.data.OptionsAllocation;
import com.mibevo.gui.options.data.OptionsOrder;
import com.mibevo.gui.options.functional.OptionsRequestProcessor;
import com.mibevo.gui.options.orderblotter.table.OptionsBlotterTable;
import com.mibevo.gui.options.ticket.OptionsGuiUtils;
import com.mibevo.gui.options.ticket.OptionsTicketFrame;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.print.PrinterException;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;

/**
 * The actions of the options blotter's menus, on the orders of its selected rows. Orders are
 * exported, imported and copied as XML; an imported or pasted order is saved as a new order.
 */
public enum ActionMenuItem {
	NewTicket("New Ticket") {
		@Override
		void perform(OptionsBlotterTable table) {
			OptionsTicketFrame.open(null);
		}
	},
	SendToRFQActionInfo("Send to RFQ") {
		@Override
		void perform(OptionsBlotterTable table) {
			for (OptionsOrder order : table.getSelectedOrders()) {
				// The ticket gets a copy that keeps the order's ids, state and lock, so it works
				// on the same server order.
				OptionsTicketFrame.open(copy(order.getServerOptionOrder(), false));
			}
		}
	},
	Import("Import...") {
		@Override
		void perform(OptionsBlotterTable table) {
			JFileChooser chooser = new JFileChooser();
			if (chooser.showOpenDialog(table) == JFileChooser.APPROVE_OPTION) {
				try {
					// Reads the whole file as UTF-8; a read failure shows a dialog and saves
					// nothing.
					saveAsNew(new String(Files.readAllBytes(chooser.getSelectedFile().toPath()), StandardCharsets.UTF_8));
				} catch (IOException e) {
					JOptionPane.showMessageDialog(table, "Cannot read " + chooser.getSelectedFile() + ": " + e.getMessage());
				}
			}
		}
	},
	Paste("Paste") {
		@Override
		void perform(OptionsBlotterTable table) {
			try {
				// Any failure, such as a clipboard that holds no text, only beeps.
				saveAsNew((String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
			} catch (Exception e) {
				Toolkit.getDefaultToolkit().beep();
			}
		}
	},
	Export("Export...") {
		@Override
		void perform(OptionsBlotterTable table) {
			JFileChooser chooser = new JFileChooser();
			// Only suggests a file name; the user can still choose another.
			chooser.setSelectedFile(new File("options-orders.xml"));
			if (chooser.showSaveDialog(table) == JFileChooser.APPROVE_OPTION) {
				try {
					// Files.write truncates an existing file, so the export replaces its content.
					Files.write(chooser.getSelectedFile().toPath(), xml(table).getBytes(StandardCharsets.UTF_8));
				} catch (IOException e) {
					JOptionPane.showMessageDialog(table, "Cannot write " + chooser.getSelectedFile() + ": " + e.getMessage());
				}
			}
		}
	},
	Copy("Copy") {
		@Override
		void perform(OptionsBlotterTable table) {
			// Puts the same XML that Export writes on the clipboard, where Paste can read it back
			// as new orders.
			Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(xml(table)), null);
		}
	},
	DeleteSelected("Delete") {
		@Override
		void perform(OptionsBlotterTable table) {
			for (OptionsOrder order : table.getSelectedOrders()) {
				OptionsRequestProcessor.getInstance().deleteOrder(order.getServerOptionOrder());
			}
		}
	},
	NetSelected("Net") {
		@Override
		void perform(OptionsBlotterTable table) {
			// Sends all selected orders in one request, netted by currency pair.
			OptionsRequestProcessor.getInstance().requestNetOrders(serverOrders(table), OptionNetType.CCY_PAIR);
		}
	},
	UnNetSelected("Un-Net") {
		@Override
		void perform(OptionsBlotterTable table) {
			OptionsRequestProcessor.getInstance().requestUnNetOrders(serverOrders(table));
		}
	},
	Clone("Clone") {
		@Override
		void perform(OptionsBlotterTable table) {
			for (OptionsOrder order : table.getSelectedOrders()) {
				// Unlike Send to RFQ, the ticket gets a new-order copy whose ids, state and lock
				// are cleared.
				OptionsTicketFrame.open(copy(order.getServerOptionOrder(), true));
			}
		}
	},
	Lock("Lock") {
		@Override
		void perform(OptionsBlotterTable table) {
			for (OptionOrder order : serverOrders(table)) {
				OptionsRequestProcessor.getInstance().requestLock(order);
			}
		}
	},
	ReleaseLock("Release Lock") {
		@Override
		void perform(OptionsBlotterTable table) {
			for (OptionOrder order : serverOrders(table)) {
				OptionsRequestProcessor.getInstance().releaseLock(order);
			}
		}
	},
	Approve("Approve") {
		@Override
		void perform(OptionsBlotterTable table) {
			for (OptionOrder order : serverOrders(table)) {
				OptionsRequestProcessor.getInstance().requestApproveOrder(order);
			}
		}
	},
	ViewAll("All") {
		@Override
		void perform(OptionsBlotterTable table) {
			// The view filters only what the blotter shows; with no selection, Export, Copy and
			// Print still take every order.
			table.getOrderManager().setView(o -> true);
		}
	},
	ViewReady("Ready") {
		@Override
		void perform(OptionsBlotterTable table) {
			table.getOrderManager().setView(o -> o.isReady());
		}
	},
	ViewDone("Done") {
		@Override
		void perform(OptionsBlotterTable table) {
			table.getOrderManager().setView(o -> o.isDone());
		}
	},
	PrintTicket("Print Ticket") {
		@Override
		void perform(OptionsBlotterTable table) {
			try {
				// Prints the XML of the selected orders, or of all orders, as plain text.
				new JTextArea(xml(table)).print();
			} catch (PrinterException e) {
				JOptionPane.showMessageDialog(table, "Not printed: " + e.getMessage());
			}
		}
	},
	ExerciseOrder("Exercise") {
		@Override
		void perform(OptionsBlotterTable table) {
			for (OptionsAllocation allocation : table.getSelectedAllocations()) {
				OptionsRequestProcessor.getInstance().exerciseAllocation(identifier(allocation));
			}
		}
	},
	ExpireOrder("Expire") {
		@Override
		void perform(OptionsBlotterTable table) {
			for (OptionsAllocation allocation : table.getSelectedAllocations()) {
				OptionsRequestProcessor.getInstance().expireAllocation(identifier(allocation));
			}
		}
	};

	private final String text;

	ActionMenuItem(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}

	abstract void perform(OptionsBlotterTable table);

	private static List<OptionOrder> serverOrders(OptionsBlotterTable table) {
		List<OptionOrder> orders = new ArrayList<OptionOrder>();
		for (OptionsOrder order : table.getSelectedOrders()) {
			orders.add(order.getServerOptionOrder());
		}
		return orders;
	}

	/** The selected orders, or all of them when none is selected, as XML. */
	private static String xml(OptionsBlotterTable table) {
		List<OptionOrder> orders = serverOrders(table);
		if (orders.isEmpty()) {
			// Reads the manager's full list, so orders hidden by the current view are included as
			// well.
			for (OptionsOrder order : table.getOrderManager().getOrders()) {
				orders.add(order.getServerOptionOrder());
			}
		}
		return OptionsGuiUtils.optionOrdersToXML(orders);
	}

	/** A copy of the order; as a new order, without its ids, state, lock or results. */
	private static OptionOrder copy(OptionOrder order, boolean asNew) {
		// Copies by writing the order to XML and parsing it back, then taking the first parsed
		// order.
		OptionOrder copy = OptionsGuiUtils.optionOrdersFromXML(OptionsGuiUtils.optionOrdertoXML(order)).get(0);
		if (asNew) {
			copy.setMibevoId(-1);
			copy.setRootOrderId(-1);
			copy.setPersistentOrderId(-1);
			copy.setMibevoRequestId(-1);
			copy.setStatus(OptionOrder.STATUS_NEW);
			copy.setLockOwner(null);
			copy.setExecutingProvider(null);
			copy.setExecutedOnDate(null);
			copy.setTotalExecutedPremium(null);
		}
		return copy;
	}

	private static void saveAsNew(String xml) {
		List<OptionOrder> orders = OptionsGuiUtils.optionOrdersFromXML(xml);
		// When no order is parsed it beeps, and the loop below then saves nothing.
		if (orders.isEmpty()) {
			Toolkit.getDefaultToolkit().beep();
		}
		for (OptionOrder order : orders) {
			OptionOrder copy = copy(order, true);
			// Each saved order gets a fresh random off-core id, so orders imported twice from the
			// same file carry different off-core ids.
			copy.setOffCoreId(java.util.UUID.randomUUID().toString());
			OptionsRequestProcessor.getInstance().saveOrder(copy);
		}
	}

	private static OptionsAllocIdentifier identifier(OptionsAllocation allocation) {
		// The allocation's id text must be a decimal number; otherwise Long.parseLong throws
		// NumberFormatException, and the rest of the selection is not sent.
		return new OptionsAllocIdentifier(Long.parseLong(allocation.getMibevoId()), allocation.getTradeIndex(),
				allocation.getAllocationNumber());
	}
}
