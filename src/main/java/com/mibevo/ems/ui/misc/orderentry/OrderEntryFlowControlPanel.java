package com.mibevo.ems.ui.misc.orderentry;

import com.mibevo.ems.ui.misc.orderentry.builder.OrderEntryFlowOrderType;
import com.mibevo.ems.ui.misc.orderentry.builder.Venue;
import com.mibevo.ems.ui.utils.EmsUiUtils;
import com.mibevo.liquidity.client.ui.setup.models.LiquidityPreferencesModel;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * The strip at the top of the order entry ticket: order type, venue, the post venue of a Best
 * order, the Defined/Random tip of an iceberg, and the provider of the quote hit. Its controller
 * fills and handles it.
 */
public class OrderEntryFlowControlPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	/** The preference of an iceberg's tip: "Defined" or "Random". */
	public static final String ICEBERG_TIP = "ICEBERG_TIP";

	private final JComboBox<OrderEntryFlowOrderType> orderTypeComboBox = new JComboBox<OrderEntryFlowOrderType>();
	private final JComboBox<Venue> venueComboBox = new JComboBox<Venue>();
	private final JComboBox<Venue> postVenueComboBox = new JComboBox<Venue>();
	private final JRadioButton definedRadio = new JRadioButton(AbstractOrderEntryPanel.DEFINED_TIP, true);
	private final JRadioButton randomRadio = new JRadioButton(AbstractOrderEntryPanel.RANDOM_TIP);
	private final JPanel postVenuePanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 0));
	private final JPanel radioPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 0));
	private final JLabel providerLbl = new JLabel();

	public OrderEntryFlowControlPanel() {
		super(new FlowLayout(FlowLayout.LEFT, 4, 2));
		setName("OrderEntry_FlowControl");
		orderTypeComboBox.setName("OrderEntry_OrderTypeCombo");
		venueComboBox.setName("OrderEntry_VenueCombo");
		postVenueComboBox.setName("OrderEntry_PostVenueCombo");
		definedRadio.setName("OrderEntry_TipDefined");
		randomRadio.setName("OrderEntry_TipRandom");
		providerLbl.setName("OrderEntry_ProviderLabel");
		providerLbl.setForeground(new Color(102, 204, 153));
		for (JRadioButton radio : new JRadioButton[] {definedRadio, randomRadio}) {
			radio.setForeground(UIManager.getColor("Label.foreground"));
			radio.setOpaque(false);
		}
		ButtonGroup tips = new ButtonGroup();
		tips.add(definedRadio);
		tips.add(randomRadio);
		add(label("Type:"));
		add(orderTypeComboBox);
		add(label("Venue:"));
		add(venueComboBox);
		postVenuePanel.add(label("Post:"));
		postVenuePanel.add(postVenueComboBox);
		postVenuePanel.setVisible(false);
		add(postVenuePanel);
		radioPanel.add(label("Tip:"));
		radioPanel.add(definedRadio);
		radioPanel.add(randomRadio);
		radioPanel.setVisible(false);
		add(radioPanel);
		providerLbl.setVisible(false);
		add(providerLbl);
		ComponentAdapter repack = new ComponentAdapter() {
			@Override
			public void componentShown(ComponentEvent e) {
				pack();
			}

			@Override
			public void componentHidden(ComponentEvent e) {
				pack();
			}
		};
		postVenuePanel.addComponentListener(repack);
		radioPanel.addComponentListener(repack);
	}

	/** Fits the window to the strip when a row is shown or hidden. */
	private void pack() {
		Window window = SwingUtilities.getWindowAncestor(this);
		if (window != null) {
			window.pack();
		}
	}

	private static JLabel label(String text) {
		JLabel label = new JLabel(text);
		label.setFont(EmsUiUtils.FONT_ARIAL_11);
		return label;
	}

	public JComboBox<OrderEntryFlowOrderType> getOrderTypeComboBox() {
		return orderTypeComboBox;
	}

	public JComboBox<Venue> getVenueComboBox() {
		return venueComboBox;
	}

	public JComboBox<Venue> getPostVenueComboBox() {
		return postVenueComboBox;
	}

	public JRadioButton getDefinedRadio() {
		return definedRadio;
	}

	public JRadioButton getRandomRadio() {
		return randomRadio;
	}

	/** The post venue row, shown for a Best order. */
	public JPanel getPostVenuePanel() {
		return postVenuePanel;
	}

	/** The Defined/Random tip row, shown for an iceberg. */
	public JPanel getRadioPanel() {
		return radioPanel;
	}

	public JLabel getProviderLbl() {
		return providerLbl;
	}

	/** Selects the tip the user's iceberg preference names, when the ticket has another. */
	public void setIcebergIsOrderReplenishmentPref(AbstractOrderEntryPanel orderEntryPanel) {
		Object preference = LiquidityPreferencesModel.getInstance().getGuiEmsPreferenceData().getPrefValue(ICEBERG_TIP);
		boolean random = AbstractOrderEntryPanel.RANDOM_TIP.equals(preference);
		if (random != randomRadio.isSelected()) {
			(random ? randomRadio : definedRadio).setSelected(true);
		}
	}
}
