/*
 * Renders the action column of the resting-orders tree table as small icon panels chosen from the
 * state of the row's order or ticket. The constructor loads the icons once and builds six reusable
 * panels. Each render call then looks up the row object through the tree table and returns one of
 * these shared panels, or a plain opaque label when no action applies. Orders still being
 * submitted or modified show cancel, while accepted or partly filled orders show modify, with or
 * without cancel. Live tickets show cancel, plus add when partly filled, and finished tickets show
 * close.
 */
package com.mibevo.restingorders.ui.orders;

import com.mibevo.core.oms2.states.OrderState;
import com.mibevo.core.oms2.states.TicketState;
import com.mibevo.core.referencedata.GlobalPreference;
import com.mibevo.gui.quickoms.data.RefPrefDataUtils;
import com.mibevo.regulatory.enums.RegVenue;
import com.mibevo.ui.utils.IconsCellPanel;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

import org.apache.log4j.Logger;

public class ActionIconsRenderer implements TableCellRenderer {
	/**
	 * These are the names given to the icon labels, so a label's name identifies its action; every
	 * copy of the cancel, modify or add label carries the same name.
	 */
	public static final String CLOSE_ACTION = "Close";
	public static final String MODIFY_ACTION = "Modify";
	public static final String CANCEL_ACTION = "Cancel";
	public static final String ADD_ACTION = "Add";
	private static final Logger logger = Logger.getLogger(ActionIconsRenderer.class.getName());
	
	/**
	 * This is the fallback component for rows with no actions; it is opaque so that it paints the
	 * cell background.
	 */
	private JLabel labelRenderer;
	ImageIcon closeIcon;
	ImageIcon cancelIcon;
	ImageIcon okIcon;
	ImageIcon modifyIcon;
	ImageIcon addIcon;
	/**
	 * A Swing component can sit in only one parent container, so each panel that shows the same
	 * icon gets its own label, which is why there are numbered copies.
	 */
	JLabel closeLabel;
	JLabel cancelLabel1;
	JLabel cancelLabel2;
	JLabel cancelLabel3;
	JLabel modifyLabel;
	JLabel modifyLabel2;
	JLabel addLabel;
	JLabel addLabel1;
	JPanel closePanel;
	JPanel cancelPanel;
	JPanel cancelModifyPanel;
	JPanel addPanel;
	JPanel cancelAddPanel;
	JPanel modifyPanel;

	public ActionIconsRenderer() {
		labelRenderer = new JLabel();
		labelRenderer.setOpaque(true);

		// load the action icons
		try {
			closeIcon = new ImageIcon(ImageIO.read(ActionIconsRenderer.class.getResource(
					"/images/png/poms/actions/trashcanDark.png")));

			cancelIcon = new ImageIcon(ImageIO.read(ActionIconsRenderer.class.getResource(
					"/images/png/poms/actions/cancel-icon.png")));

			okIcon = new ImageIcon(ImageIO.read(ActionIconsRenderer.class.getResource(
					"/images/png/poms/actions/checkSmall.png")));

			modifyIcon = new ImageIcon(ImageIO.read(ActionIconsRenderer.class.getResource(
					"/images/png/poms/actions/modify-icon.png")));

			addIcon = new ImageIcon(ImageIO.read(ActionIconsRenderer.class.getResource(
					"/images/png/poms/actions/addicon.png")));

		} catch (IOException exc) {
			logger.error("Exception occured while loading images", exc);
		}
		closeLabel = new JLabel(closeIcon);
		closeLabel.setName(CLOSE_ACTION);
		cancelLabel1 = new JLabel(cancelIcon);
		cancelLabel1.setName(CANCEL_ACTION);
		cancelLabel2 = new JLabel(cancelIcon);
		cancelLabel2.setName(CANCEL_ACTION);
		cancelLabel3 = new JLabel(cancelIcon);
		cancelLabel3.setName(CANCEL_ACTION);

		modifyLabel = new JLabel(modifyIcon);
		modifyLabel.setName(MODIFY_ACTION);
		modifyLabel2 = new JLabel(modifyIcon);
		modifyLabel2.setName(MODIFY_ACTION);

		addLabel = new JLabel(addIcon);
		addLabel.setName(ADD_ACTION);
		addLabel1 = new JLabel(addIcon);
		addLabel1.setName(ADD_ACTION);

		// All six panels take the same layout instance and one constraints object that is changed
		// between adds, so the order of the steps below decides each icon's column and weight.
		GridBagLayout gbl = new GridBagLayout();
		cancelPanel = new IconsCellPanel(gbl);
		closePanel = new IconsCellPanel(gbl);
		cancelModifyPanel = new IconsCellPanel(gbl);
		addPanel = new IconsCellPanel(gbl);
		cancelAddPanel = new IconsCellPanel(gbl);
		modifyPanel = new IconsCellPanel(gbl);

		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(1, 1, 1, 1);
		c.anchor = GridBagConstraints.WEST;

		// The single-icon panels get one cell at the default grid position that takes all spare
		// width, so the icon stays at the left edge.
		c.weightx = 1;
		cancelPanel.add(cancelLabel1, c);
		closePanel.add(closeLabel, c);
		addPanel.add(addLabel, c);

		// Cancel sits in column 0 with no spare width, and modify in column 1 absorbs the rest,
		// keeping both icons packed to the left.
		c.weightx = 0;
		cancelModifyPanel.add(cancelLabel2, c);
		c.gridx = 1;
		c.weightx = 1;
		cancelModifyPanel.add(modifyLabel, c);
		modifyPanel.add(modifyLabel2, c);

		// gridx is still 1 here, so cancel goes into column 1 and add into column 2 with twice the
		// weight.
		c.weightx = 1;
		cancelAddPanel.add(cancelLabel3, c);
		c.gridx = 2;
		c.weightx = 2;
		cancelAddPanel.add(addLabel1, c);
	}

	public Component getTableCellRendererComponent(JTable table,
			Object value,
			boolean isSelected,
			boolean hasFocus,
			int row,
			int column) {

		// The table must be a RestingOrdersTreeTable, otherwise the cast fails; the row index is
		// mapped to the node shown on that row.
		RestingOrdersTreeTable treeTable = (RestingOrdersTreeTable) table;
		Object rowObject = treeTable.getObjectForRow(row);

		JComponent renderer = null;

		if (rowObject instanceof RestingOrder) {
			RestingOrder order = (RestingOrder) rowObject;
			OrderState orderStatus = order.getStatusEnum();
			RegVenue regVenue = order.getRegVenue();

			// True when the order is booked to the default break account of the order's entity.
			boolean isBreakAccount = RefPrefDataUtils.getDefaultBreakAccount(order.getEntity()).equals(order.getAccount());

			GridBagConstraints c = new GridBagConstraints();
			c.insets = new Insets(1, 1, 1, 1);
			c.anchor = GridBagConstraints.WEST;
			c.weightx = 1;

			// Orders in submitting, submitted or modifying states can only be cancelled; any state
			// not listed gets the blank label.
			switch (orderStatus) {
			case SUBMITTED:
			case SUBMITTING:
			case MODIFYING:
				renderer = cancelPanel;
				break;
			case ACCEPTED:
			case PARTIALLY_FILLED:
				// Example: an accepted MTF order on a normal account with slicing turned off shows
				// modify only, but the same order on the break account, or with slicing on, shows
				// cancel and modify.
				if (!isBreakAccount && !isEnabledMTFSlicing() && RegVenue.MTF == order.getRegVenue()) {
					renderer = modifyPanel;
				} else {
					renderer = cancelModifyPanel;
				}
				break;
			default:
				renderer = labelRenderer;
				break;
			}

		} else if (rowObject instanceof RestingOrderTicket) {
			RestingOrderTicket ticket = (RestingOrderTicket) rowObject;
			TicketState ticketStatus = ticket.getStatusEnum();

			switch (ticketStatus) {
			case NEW:
			case READY:
			case PARTIALLY_EXECUTED:
			case WORKING:
			case EXECUTING:
				// Live tickets show add beside cancel once partly filled; done, denied or canceled
				// tickets offer only close.
				if (ticket.isPartialFilled()) {
					renderer = cancelAddPanel;
				} else {
					renderer = cancelPanel;
				}
				break;
			case DONE:
			case DENIED:
			case CANCELED:
				renderer = closePanel;
				break;
			default:
				renderer = labelRenderer;
				break;
			}

		} else {
			// should not be in here
			renderer = labelRenderer;
		}
		return renderer;
	}

	/**
	 * Reads the global preference on every call and swallows any failure, such as a missing
	 * preference or value, as false, so only the exact value "Y" turns slicing on.
	 */
	private boolean isEnabledMTFSlicing() {
		boolean retCode = false;
		try {
			retCode = GlobalPreference.instance().get("ENABLE_MTF_ORDER_SLICING").getPreferenceValue().equals("Y");
		} catch (Throwable e) {	
		}
		return retCode;
	}

}
