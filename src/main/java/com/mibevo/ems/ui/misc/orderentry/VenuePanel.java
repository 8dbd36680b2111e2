package com.mibevo.ems.ui.misc.orderentry;

import java.awt.FlowLayout;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The venue row of a time slice ticket; the venue is chosen on the ticket's flow control strip and
 * shown here.
 */
public class VenuePanel extends JPanel {

	private static final long serialVersionUID = 1L;

	private final JComboBox<String> cbVenue = new JComboBox<String>(new String[] {"Matching", "Price Stream", "Order Book", "Best"});

	public VenuePanel() {
		super(new FlowLayout(FlowLayout.LEFT, 4, 0));
		cbVenue.setName("OrderEntry_SliceVenue");
		cbVenue.setEnabled(false);
		add(new JLabel("Slices go to:"));
		add(cbVenue);
	}

	public JComboBox<String> getCbVenue() {
		return cbVenue;
	}
}
