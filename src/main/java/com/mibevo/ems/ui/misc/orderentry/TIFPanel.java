package com.mibevo.ems.ui.misc.orderentry;

import com.mibevo.ems.infra.DataRecord;
import com.mibevo.ems.ui.misc.orderentry.builder.ExpiryTime;
import com.mibevo.ems.ui.utils.EmsUiUtils;

import java.awt.FlowLayout;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.UIManager;

/**
 * The time in force row of the order entry ticket: DAY and IOC choices, as the venue allows.
 */
public abstract class TIFPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	protected JRadioButton dayRadioButton;
	protected JRadioButton iocRadioButton;

	/** Lays out the label and the choices the panel offers, with the default selected. */
	protected TIFPanel(boolean day, boolean ioc, boolean iocDefault) {
		super(new FlowLayout(FlowLayout.LEFT, 4, 0));
		JLabel label = new JLabel("TIF:");
		label.setFont(EmsUiUtils.FONT_ARIAL_11);
		label.setName("OrderEntry_ExpiryTimeLabel");
		add(label);
		ButtonGroup group = new ButtonGroup();
		if (day) {
			dayRadioButton = radio("DAY", "OrderEntry_ExpiryTime_DAY", group, !ioc || !iocDefault);
		}
		if (ioc) {
			iocRadioButton = radio("IOC", "OrderEntry_ExpiryTime_IOC", group, !day || iocDefault);
		}
	}

	private JRadioButton radio(String text, String name, ButtonGroup group, boolean selected) {
		JRadioButton button = new JRadioButton(text, selected);
		button.setName(name);
		button.setOpaque(false);
		button.setForeground(UIManager.getColor("Label.foreground"));
		group.add(button);
		add(button);
		return button;
	}

	/** Null when the panel offers no IOC. */
	public JRadioButton getIOCRadioButton() {
		return iocRadioButton;
	}

	/** "IOC" or "DAY". */
	public String getTif() {
		return iocRadioButton != null && iocRadioButton.isSelected() ? ExpiryTime.IOC.name() : ExpiryTime.DAY.name();
	}

	/** Writes TIF, by its server code. */
	public DataRecord scrapeDataRecord(DataRecord dataRecord) {
		if (dataRecord != null) {
			dataRecord.setAttribute("TIF", ExpiryTime.nameToExpiryTime(getTif()).getCode());
		}
		return dataRecord;
	}
}
