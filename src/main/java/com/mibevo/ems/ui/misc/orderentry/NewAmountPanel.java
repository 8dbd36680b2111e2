/*
 * Abstract Swing panel that holds the amount part of an order-entry ticket: spinners for total,
 * shown, stream size and minimum fill percentage, plus work-balance, more-quantity, round-lots and
 * hidden check boxes. The constructor fixes the order: units come from the lot size, then controls
 * and listeners are built, then the subclass hooks run, then the border is set. Each validator
 * stores its ValidationResult on a spinner under ValidationResult.CLIENT_PROPERTY_KEY and shows it
 * as a red tooltip, and shouldEnablePlaceOrder reads those properties back to gate the place-order
 * button. scrapeDataRecord validates again, asks about warnings, and writes quantities in units to
 * the outgoing record.
 */
package com.mibevo.ems.ui.misc.orderentry;

import com.mibevo.ems.infra.DataRecord;
import com.mibevo.ems.references.normalized.ReferenceDataItem;
import com.mibevo.ems.ui.misc.ClientMessageFactory;
import com.mibevo.ems.ui.misc.CurrencyPairFrameInterface;
import com.mibevo.ems.ui.misc.DPSItem;
import com.mibevo.ems.ui.misc.DPSTableMap;
import com.mibevo.ems.ui.misc.GuiReferenceDataItem;
import com.mibevo.ems.ui.misc.ValidationResult;
import com.mibevo.ems.ui.misc.functional.OewUtils;
import com.mibevo.ems.ui.misc.functional.RefPrefDataUtils;
import com.mibevo.ems.ui.misc.functional.ServerClientDataConverter;
import com.mibevo.ems.ui.misc.functional.ValidationManager;
import com.mibevo.ems.ui.misc.orderentry.builder.OrderSubType;
import com.mibevo.ems.ui.misc.orderentry.builder.OrderType;
import com.mibevo.ems.ui.misc.orderentry.builder.Venue;
import com.mibevo.ems.ui.misc.orderentry.panels.QuantityUpdateListener;
import com.mibevo.ems.ui.utils.EmsUiUtils;
import com.mibevo.ems.util.EMSConstants;
import com.mibevo.gui.component.OrionOptionPane;
import com.mibevo.gui.container.GraphicsUtils;
import com.mibevo.gui.shared.BigDecimalFactory;
import com.mibevo.liquidity.client.ui.matchgrid.MatchingGridPanel;
import com.mibevo.liquidity.client.ui.utils.UiUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JLayer;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.KeyStroke;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.ButtonUI;
import javax.swing.plaf.LayerUI;
import javax.swing.plaf.basic.BasicSpinnerUI;
import javax.swing.plaf.metal.MetalCheckBoxUI;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultFormatter;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.Document;
import javax.swing.text.DocumentFilter;
import javax.swing.text.NumberFormatter;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Subclasses supply layoutComponents, setComponentsStatus, implementSpecialRequirements and
 * handleBalanceBox. All four run from this class's constructor, before the subclass's own field
 * initialisers and constructor body, so overrides cannot rely on subclass instance state set
 * there.
 */
public abstract class NewAmountPanel extends JPanel implements IOrderEntryTicketPanel {
	private static Logger logger = Logger.getLogger(NewAmountPanel.class.getName());

	protected CurrencyPairFrameInterface proxy;
	private JFrame frame = null;
	protected OrderType orderType;
	private OrderSubType orderSubType;

	protected JSpinner totalAmount;
	protected JSpinner shownAmount;
	protected JSpinner streamSizeSpinner;
	protected JSpinner minFillSpinner;

	protected SpinnerNumberModel totalAmountSpinnerModel;
	protected SpinnerNumberModel shownAmountSpinnerModel;
	protected SpinnerNumberModel streamSizeSpinnerModel;
	protected SpinnerNumberModel minFillSpinnerModel;

	protected JCheckBox balanceBox;   // Signifies Work balance flag
	protected JCheckBox moreQty;  // Signifies MORE flag
    protected JCheckBox roundLotsOnlyChkBox;

	protected JCheckBox hiddenCheckBox;  // Signifies HIDDEN flag

	protected JLabel totalLabel;
	protected JLabel shownLabel;
	protected JLabel streamSizeLbl;
	protected JLabel minFillLbl;

	private static final String TOTAL = "Total";
	private static final String SHOWN = "Show";
	private static final String STREAM_SIZE = "Stream Size";

	/**
	 * Spinner bounds, step and unit factor in display units. In millions mode a spinner value
	 * counts lots, amountUnits is the lot size and the step is one lot. Otherwise the value is a
	 * raw unit amount that steps by the lot size and amountUnits is 1.
	 */
	protected double amountMax;
	private double amountIncrement;
	protected double amountUnits;
	protected double amount;
	/**
	 * Used as the spinner maximum in unit mode. In millions mode it is divided by the lot size, so
	 * a lot size of 1,000,000 gives a maximum of 99,900 lots.
	 */
	private static final long AMOUNT_MAX = 99900000000L; //max in units  or mlns

	private static final int ONE = 1;

	/**
	 * The default-locale parser is used only by AmountShortCutAction to read the typed text. The
	 * display pattern uses UK symbols, so every amount field groups with commas and uses a dot for
	 * decimals whatever the default locale is, and it shows up to eight fraction digits.
	 */
	private NumberFormat numberFormat = NumberFormat.getInstance();
	private DecimalFormat decimalFormat = new DecimalFormat("#,###,###,###,##0.########", DecimalFormatSymbols.getInstance(Locale.UK));
	protected boolean isAmountInMillions = false;


	protected GuiReferenceDataItem guiReferenceDataItem;
	protected PlaceOrderPanel placeOrderPanel;

	/**
	 * A copy-on-write list lets listeners be added or removed while fireQuantityupdated is
	 * iterating, without a ConcurrentModificationException.
	 */
	private List <QuantityUpdateListener> quantityUpdateListeners = new CopyOnWriteArrayList <QuantityUpdateListener>();

	/**
	 * The steps must run in this order. The spinner models read amount, amountMax and
	 * amountIncrement, which initializeParameters sets. The layout hooks need the controls to
	 * exist. setBorder reads isAmountInMillions. The amount string must parse as a double, or the
	 * constructor throws NumberFormatException.
	 */
	public NewAmountPanel(PlaceOrderPanel placeOrderPanel, CurrencyPairFrameInterface proxy, JFrame frame, OrderType orderType, OrderSubType orderSubType, String amount, GuiReferenceDataItem guiReferenceDataItem) {
		this.placeOrderPanel = placeOrderPanel;
		this.proxy = proxy;
		this.frame = frame;
		this.orderType = orderType;
		this.orderSubType = orderSubType;
		this.guiReferenceDataItem = guiReferenceDataItem;

		initializeParameters(amount);
		createAndSetupControls(orderType, amount);
		layoutComponents();
		setComponentsStatus();
		implementSpecialRequirements();
		setBorder();

        // These sizes are set after the subclass hooks have run, so they replace any preferred
        // size a subclass gave these two spinners in layoutComponents.
        totalAmount.setPreferredSize(new Dimension(124, 24));
        shownAmount.setPreferredSize(new Dimension(124, 24));


	}

	public void releaseResources() {
		UiUtils.nullAllFields(this, NewAmountPanel.class);
	}

	/**
	 * Derives the spinner units from the lot size. Example with a lot size of 1,000,000 and amount
	 * "5000000": in millions mode the units are 1,000,000, the step is 1, the maximum is 99,900
	 * and the amount is 5.0. In unit mode the step is 1,000,000, the maximum is 99,900,000,000 and
	 * the amount is 5,000,000.
	 */
	private void initializeParameters(String amount) {

		//Define the delay between mouseOvr and display of a Tooltip
		ToolTipManager.sharedInstance().setInitialDelay(250);

		isAmountInMillions = RefPrefDataUtils.isQtyInMillion();

		ReferenceDataItem referenceDataItem = guiReferenceDataItem.getReferenceDataItem();
		// lotSize is a Long that is unboxed below, so the reference data must supply a non-null
		// lot size. Both branches also divide by or step with it.
		Long lotSize = referenceDataItem.lotSize;

		if(isAmountInMillions) {
			amountUnits = lotSize.longValue();
			amountIncrement = ONE;
			amountMax = AMOUNT_MAX/amountUnits;
			this.amount = Double.parseDouble(amount)/amountUnits;
		} else {
			amountIncrement = lotSize.longValue();
			amountUnits = ONE;
			amountMax = AMOUNT_MAX;
			this.amount = Double.parseDouble(amount);
		}
	}

	/* Create Component : Amount and PartialShown Labels */
	private void createAndSetupControls(OrderType orderType, String amount) {

		// Reports this panel as allowing an order before any spinner has been validated. Later
		// validations call togglePlaceOrderButton per spinner.
		placeOrderPanel.togglePlaceOrderButton(this, true);

		// All three amount models start at the same value with lower bound 0, so shown and stream
		// size begin equal to total. Because the arguments are doubles, every model value is a
		// Double, which the casts in the listeners rely on.
		totalAmountSpinnerModel = new SpinnerNumberModel(this.amount, 0, amountMax, amountIncrement);
		totalAmount = new JSpinner(totalAmountSpinnerModel);
		totalAmount.setValue(totalAmount.getValue());

		totalAmount.setName("OrderEntry_TotalAmount");
		initFoucsOnClickSpinnerUI(totalAmount);

		shownAmountSpinnerModel = new SpinnerNumberModel(this.amount, 0, amountMax, amountIncrement);
		shownAmount = new JSpinner(shownAmountSpinnerModel);
		shownAmount.setName("OrderEntry_ShownAmount");
		initFoucsOnClickSpinnerUI(shownAmount);

		streamSizeSpinnerModel = new SpinnerNumberModel(this.amount, 0, amountMax, amountIncrement);
		streamSizeSpinner = new JSpinner(streamSizeSpinnerModel);
		streamSizeSpinner.setName("OrderEntry_streamsize");

		// set min fill Spinner
		minFillSpinnerModel = new SpinnerNumberModel(50.0, 0.0, 99.0, 1.0);
        minFillSpinner = new JSpinner(minFillSpinnerModel);
        minFillSpinner.setName("OrderEntry_AvgPriceMinPctFilled");
        minFillSpinner.setEditor(new JSpinner.NumberEditor(minFillSpinner,"#0"));

        initFoucsOnClickSpinnerUI(minFillSpinner);


        final JFormattedTextField txt = ((JSpinner.NumberEditor)minFillSpinner.getEditor()).getTextField();
        ((NumberFormatter)txt.getFormatter()).setAllowsInvalid(false);

        // On focus the text is selected at once and again on a later event-queue turn, so a
        // selection reset by the rest of the focus or click handling does not stick. The spinner
        // is then handed to OrderEntryKeystrokeCollector.replayKeystrokes.
        txt.addFocusListener(new FocusAdapter() {

            @Override
            public void focusGained(FocusEvent e) {
                SwingUtilities.invokeLater(new Runnable() {

                    @Override
                    public void run() {
                        txt.selectAll();
                    }
                });
                txt.selectAll();
                OrderEntryKeystrokeCollector.replayKeystrokes(minFillSpinner);
            }
        });

		// Amount editors are seven columns wide and the percentage editor two. setFormatter sets
		// the amount columns again after it installs new formatter factories.
		int columns = 7;
		JFormattedTextField totalField = ((JSpinner.DefaultEditor) totalAmount.getEditor()).getTextField();
		JFormattedTextField showField = ((JSpinner.DefaultEditor) shownAmount.getEditor()).getTextField();
		JFormattedTextField streamSizeTxtField = ((JSpinner.DefaultEditor) streamSizeSpinner.getEditor()).getTextField();
		JFormattedTextField minFillTxtField = ((JSpinner.DefaultEditor) minFillSpinner.getEditor()).getTextField();


		totalField.setColumns(columns);
		showField.setColumns(columns);
		streamSizeTxtField.setColumns(columns);
		minFillTxtField.setColumns(2);

		// The change listeners attached here read check boxes that are created further down. No
		// spinner value may change before this method returns, or those listeners would hit null
		// fields.
		setUpAmountSpinners();

		balanceBox = new JCheckBox("Work Balance");
		// UIManager.put changes the check-box focus colour for the whole look and feel, not just
		// this panel. The explicit Metal UI gives these boxes the Metal look whatever the
		// installed look and feel is.
		UIManager.put("CheckBox.focus", Color.BLACK);

		balanceBox.setUI((ButtonUI)MetalCheckBoxUI.createUI(balanceBox));

		// createCheckboxIcons sets the box to enabled and then selected while it renders the
		// icons. The enabled state is therefore set again on the following lines.
		createCheckboxIcons(balanceBox);
		balanceBox.setOpaque(false);
		balanceBox.setEnabled(false);
		balanceBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				handleBalanceBox();
			}
		});

		moreQty = new JCheckBox("More Qty:");
		moreQty.setName("OrderEntry_MoreQty");
		UIManager.put("CheckBox.focus", Color.BLACK);

		moreQty.setUI((ButtonUI)MetalCheckBoxUI.createUI(moreQty));

		createCheckboxIcons(moreQty);
		moreQty.setOpaque(false);
		moreQty.setEnabled(false); // enable when necessary
		// Clears the selection that createCheckboxIcons left on, so the MORE flag starts unset.
		moreQty.setSelected(false);
		moreQty.setName("OrderEntry_MoreQty");
		moreQty.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				handleMoreQty();
			}
		});


		roundLotsOnlyChkBox = new JCheckBox("Round Lots Only");
		roundLotsOnlyChkBox.setName("OrderEntry_roundlots");
		roundLotsOnlyChkBox.setUI((ButtonUI)MetalCheckBoxUI.createUI(balanceBox));
		createCheckboxIcons(roundLotsOnlyChkBox);
		roundLotsOnlyChkBox.setOpaque(false);
		roundLotsOnlyChkBox.setEnabled(false);
		roundLotsOnlyChkBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				// Round-lot checks run only when the total is valid and the stream size fits
				// inside it. Any non-null result from isAmountValid stops the handler, warnings
				// included. Unchecking the box clears the tooltips and stored results on total and
				// stream size, which also re-evaluates the place-order button.
				Double total = (Double) totalAmountSpinnerModel.getNumber();
				ValidationResult result = isAmountValid(total, false);
				if(result != null){
					return;
				}
				Double stream = (Double) streamSizeSpinnerModel.getNumber();
				result = isStreamValid(stream, total);

				if(result != null) {
					return;
				}

				if(roundLotsOnlyChkBox.isSelected()) {
					canCheckRoundLotsForAmount();
					canCheckRoundLotsForStreamSize();
				} else {
					setToolTipText(null, totalAmount);
					setToolTipText(null, streamSizeSpinner);
				}
			}
		});

		hiddenCheckBox = new JCheckBox("Hidden");
		hiddenCheckBox.setName("OrderEntry_Hidden");
		hiddenCheckBox.setUI((ButtonUI)MetalCheckBoxUI.createUI(balanceBox));
		createCheckboxIcons(hiddenCheckBox);
		hiddenCheckBox.setOpaque(false);
		hiddenCheckBox.setEnabled(false);
		hiddenCheckBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				// Checking Hidden sets shown to 0 and disables it. Unchecking copies the current
				// total back into shown. Both setValue calls fire the shown-amount change
				// listener, which validates the new shown value.
				if (hiddenCheckBox.isSelected()) {
					shownAmountSpinnerModel.setValue(new Double(0));
					shownLabel.setEnabled(false);
					shownAmount.setEnabled(false);
				}
				else {
					shownAmountSpinnerModel.setValue(totalAmountSpinnerModel.getValue());
					shownLabel.setEnabled(true);
					shownAmount.setEnabled(true);
				}
			}
		});



		totalAmount.setFont(SMALL_FONT);
		shownAmount.setFont(SMALL_FONT);
		streamSizeSpinner.setFont(SMALL_FONT);

		totalLabel = new JLabel(TOTAL);
		totalLabel.setFont(SMALLEST_FONT);

		shownLabel = new JLabel(SHOWN);
		shownLabel.setFont(SMALLEST_FONT);

		streamSizeLbl = new JLabel(STREAM_SIZE);
		streamSizeLbl.setFont(SMALLEST_FONT);

		minFillLbl = new JLabel("Min % Filled");
	}
	/**
	 * method to enable selection of spinner on clicking of up/down arrows.
	 * @param targetSpinner
	 */
	private void initFoucsOnClickSpinnerUI(final JSpinner targetSpinner) {
		// Replaces the spinner UI with a basic one whose arrow buttons pull keyboard focus into
		// the text field when pressed. The field's focus listeners, such as select-all, then run
		// on arrow clicks as they do on direct clicks.
		targetSpinner.setUI(new BasicSpinnerUI(){
		    @Override
		    protected Component createNextButton() {
		        Component c = super.createNextButton();
		        c.addMouseListener(new MouseAdapter() {
		            @Override public void mousePressed(MouseEvent me) {
		                JFormattedTextField textField = getTextField(targetSpinner);
		                if (!textField.hasFocus()) {
		                    textField.requestFocusInWindow();
		                }
		            }
		        });
		        return c;
		    }

		    @Override protected Component createPreviousButton() {
		        Component c = super.createPreviousButton();
		        c.addMouseListener(new MouseAdapter() {
		            @Override
		            public void mousePressed(MouseEvent me) {
		                JFormattedTextField textField = getTextField(targetSpinner);
		                if (!textField.hasFocus()) {
		                    textField.requestFocusInWindow();
		                }
		            }
		        });
		        return c;
		    }
		});

	}

	/**
	 * Handler method for the Balance box. To be implemented by appropriate childs.
	 */
	protected void handleBalanceBox() {}


	/**
	 * Handler method for the MORE_QTY box.
	 */
	protected void handleMoreQty() {

		SwingUtilities.invokeLater(new Runnable() {
			public void run() {

				isAmountValid(getDoubleQty(false), true);
				repaint();
			}
		});
	}

	/**
	 * layoutComponents
	 */
	protected void layoutComponents() {

	}

	/**
	 * setComponentsStatus
	 */
	protected void setComponentsStatus() {}

	/**
	 * implementSpecialRequirements
	 */
	protected void implementSpecialRequirements() {}


	/**
	 * Duplicates are rejected by equals, so a listener registered twice is notified once and the
	 * second call returns false.
	 */
	public boolean addQuantityupdateListener(QuantityUpdateListener listener) {
		if(quantityUpdateListeners.contains(listener))
			return false;

		return quantityUpdateListeners.add(listener);
	}

	public boolean removeQuantityupdateListener(QuantityUpdateListener listener) {
		return quantityUpdateListeners.remove(listener);
	}

	/**
	 * Listeners are called on the calling thread in registration order. An exception from one
	 * listener stops the rest from being notified.
	 */
	protected void fireQuantityupdated(String orderQty) {
		for(QuantityUpdateListener listener : quantityUpdateListeners) {
			listener.quantityUpdated(orderQty);
		}
	}

	/**
	 * sets the Border around the Panel
	 */
	protected void setBorder() {
		String title;
		title = isAmountInMillions ? "Amount in MIO" : "Amount in";

		ReferenceDataItem referenceDataItem = guiReferenceDataItem.getReferenceDataItem();

		if(isAmountInMillions) {
			if(referenceDataItem.lotSize - 1000000L !=0) {
				title = "Amount in " + DecimalFormat.getNumberInstance().format(referenceDataItem.lotSize) +"s";
			} else {
				title = "Amount in MIO";
			}
		} else {
			title = "Amount";

		}

		if (referenceDataItem.securityType == EMSConstants.SecurityType.METAL) {
		    if (isAmountInMillions) {
		        title = "Amount in "
		                + DecimalFormat.getNumberInstance().format(referenceDataItem.lotSize) + "s";
		    } else {
		        title = "Amount in oz";
		    }
		}

		 /** Setting the requested Color for Titled-Border */
        Color color = UIManager.getColor("Label.foreground");

		// The look-and-feel label foreground is used for both colours of the rounded titled
		// border.
		setBorder(EmsUiUtils.createTitledRoundedCornersBorder(0, 0, 0, 0, title, color, color, SMALLEST_FONT));
	}


	/**
	 * Setup some validation behavior with the spinners
	 */
	private void setUpAmountSpinners() {
		// setListeners sets commit-on-valid-edit on each editor's current formatter. For the three
		// amount fields, setFormatter later installs new formatter factories, so their editing
		// behaviour finally comes from AmountSpinnerFormatter.
		setListeners(totalAmount);

		setListeners(shownAmount);
		setListeners(streamSizeSpinner);
		setListeners(minFillSpinner);

		// Enter on the shown field validates the shown amount and then clicks place order. The
		// click has no effect while validation has left the button disabled.
		JFormattedTextField tf = getTextField(shownAmount);
		tf.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					Double show = (Double) shownAmountSpinnerModel.getNumber();
					isAmountValid(show, true);
					placeOrderPanel.getBtPlaceOrder().doClick();
				}
			}
		});

		// Keeps shown equal to total unless a visible Hidden box is checked. The setValue call
		// fires the shown listener, so shown is validated before total. Example: total changes to
		// 5 and shown follows to 5. If the proxy hit type is BID or OFFER, Work Balance is then
		// unchecked and disabled. Watch types also re-check the stream size and round lots.
		totalAmount.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {

				Double total = (Double) totalAmountSpinnerModel.getNumber();

				if (!hiddenCheckBox.isVisible() || !hiddenCheckBox.isSelected()) {
					shownAmountSpinnerModel.setValue(total);
				}
				// The doubleValue comparison means shown counts as equal only when it matches
				// total exactly, as happens after the mirroring above.
				if (total.doubleValue() == shownAmountSpinnerModel.getNumber().doubleValue() && (proxy.getHitType() == MatchingGridPanel.QuoteSelectionEvent.HitType.BID || proxy.getHitType() == MatchingGridPanel.QuoteSelectionEvent.HitType.OFFER)) {
					balanceBox.setEnabled(false);
					balanceBox.setSelected(false);
				}

				isAmountValid(total, false);

				if(orderType == OrderType.WATCH && roundLotsOnlyChkBox.isSelected()) {
					canCheckRoundLotsForAmount();
					canCheckRoundLotsForStreamSize();
				}

				if (orderType == OrderType.WATCH || orderType == OrderType.WATCH_AND_POST) {
					Double stream = (Double) streamSizeSpinnerModel.getNumber();
					ValidationResult res = isStreamValid(stream, total);
					if (res == null) {
						canCheckRoundLotsForAmount();
						canCheckRoundLotsForStreamSize();
					}
				}
			}
		});

		// A shown value of 0 against a non-zero total checks Hidden and disables shown.
		// setSelected fires no ActionEvent, so Hidden's action handler does not run and the shown
		// label stays enabled. WATCH orders skip shown-amount validation.
		shownAmount.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {

				Double show = (Double) shownAmountSpinnerModel.getNumber();
				Double total = (Double) totalAmountSpinnerModel.getNumber();

				if (hiddenCheckBox.isVisible() && show==0 && total!=0) {
					hiddenCheckBox.setSelected(true);
					shownAmount.setEnabled(false);
				}

				if(orderType != OrderType.WATCH)
					isAmountValid(show, true);
			}
		});

		// Stream size matters only for WATCH and WATCH_AND_POST. The lot checks run only when
		// isStreamValid finds no error.
		streamSizeSpinner.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				if (orderType == OrderType.WATCH || orderType == OrderType.WATCH_AND_POST) {
					Double stream = (Double) streamSizeSpinnerModel.getNumber();
					Double total = (Double) totalAmountSpinnerModel.getNumber();

					ValidationResult res = isStreamValid(stream, total);
					if (res == null) {
						canCheckRoundLotsForStreamSize();
						canCheckRoundLotsForAmount();
					}
				}
			}
		});
		minFillSpinner.addChangeListener(new ChangeListener() {
		    @Override
		    public void stateChanged(ChangeEvent e) {
		        canMinFillBeZero();
		    }
		});

		// Shortcut keys go on the three amount fields only. setFormatter is called for all four
		// spinners, but it installs nothing for the minimum fill spinner.
		this.setShortCutAction(totalAmount, totalAmountSpinnerModel);
		this.setShortCutAction(shownAmount, shownAmountSpinnerModel);
		this.setShortCutAction(streamSizeSpinner, streamSizeSpinnerModel);

		this.setFormatter(totalAmount, totalAmountSpinnerModel);
		this.setFormatter(shownAmount, shownAmountSpinnerModel);
		this.setFormatter(streamSizeSpinner, streamSizeSpinnerModel);
		this.setFormatter(minFillSpinner, minFillSpinnerModel);
	}

	/**
	 * Setup listeners for the given amount spinner
	 */
	private void setListeners(final JSpinner jspinner) {
		// The cast assumes the editor's formatter is a DefaultFormatter. Committing on every valid
		// edit makes the model, and so the change listeners, follow each keystroke.
		final JFormattedTextField txtField = ((JSpinner.DefaultEditor)jspinner.getEditor()).getTextField();
		((DefaultFormatter)txtField.getFormatter()).setCommitsOnValidEdit(true);

		txtField.addFocusListener(new FocusAdapter() {

			@Override
			public void focusGained(FocusEvent e) {
				JFormattedTextField tf = (JFormattedTextField) e.getSource();
				// Writing the text back passes it through the document again, so the installed
				// document filter sees it. The caret is moved to the end before select-all.
				tf.setText(tf.getText());
				txtField.setCaretPosition(txtField.getText().length());
				tf.selectAll();
			}

			@Override
			public void focusLost(FocusEvent e) {
				JFormattedTextField tf = (JFormattedTextField) e.getSource();
				tf.setText(tf.getText());
			}
		});

	}

	/**
	 * setShortCutAction
	 *
	 * @param jspinner JSpinner
	 */
	private void setShortCutAction(JSpinner jspinner, SpinnerNumberModel model) {
		// Modifier 1 is the Shift mask, so both lower- and upper-case letters are covered. In
		// millions mode the K, M, H, B and T bindings are removed. In unit mode they are bound to
		// AmountShortCutAction, which scales the typed number.
		JFormattedTextField txtField = getTextField(jspinner);

		InputMap inputMap = txtField.getInputMap();
		if (isAmountInMillions) {
			inputMap.remove(KeyStroke.getKeyStroke(KeyEvent.VK_K, 0));
			inputMap.remove(KeyStroke.getKeyStroke(KeyEvent.VK_M, 0));
			inputMap.remove(KeyStroke.getKeyStroke(KeyEvent.VK_H, 0));
			inputMap.remove(KeyStroke.getKeyStroke(KeyEvent.VK_B, 0));
			inputMap.remove(KeyStroke.getKeyStroke(KeyEvent.VK_T, 0));

			inputMap.remove(KeyStroke.getKeyStroke(KeyEvent.VK_K, 1));
			inputMap.remove(KeyStroke.getKeyStroke(KeyEvent.VK_M, 1));
			inputMap.remove(KeyStroke.getKeyStroke(KeyEvent.VK_H, 1));
			inputMap.remove(KeyStroke.getKeyStroke(KeyEvent.VK_B, 1));
			inputMap.remove(KeyStroke.getKeyStroke(KeyEvent.VK_T, 1));
		} else {

			inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_K, 0), "amountShortCutAction");
			inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_M, 0), "amountShortCutAction");
			inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_H, 0), "amountShortCutAction");
			inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_B, 0), "amountShortCutAction");
			inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_T, 0), "amountShortCutAction");

			inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_K, 1), "amountShortCutAction");
			inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_M, 1), "amountShortCutAction");
			inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_H, 1), "amountShortCutAction");
			inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_B, 1), "amountShortCutAction");
			inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_T, 1), "amountShortCutAction");
			txtField.getActionMap().put("amountShortCutAction", new AmountShortCutAction(txtField));
		}
	}

	/**
	 * setFormatter
	 *
	 * @param jspinner JSpinner
	 * @param model SpinnerNumberModel
	 */
	private void setFormatter(JSpinner jspinner, SpinnerNumberModel model) {
		// The DefaultFormatterFactory arguments are default, display and edit formatters. While a
		// field has focus, its AmountSpinnerFormatter and document filter apply. Otherwise the UK
		// decimal pattern shows the value. Only the total's display formatter also commits on
		// valid edit.
		JFormattedTextField txtField = getTextField(jspinner);

		if (jspinner == totalAmount) {
			AmountSpinnerFormatter fmtrTotal = new AmountSpinnerFormatter(TOTAL, totalAmountSpinnerModel);
			NumberFormatter defaultDisplayFormatter = new NumberFormatter(decimalFormat);
			defaultDisplayFormatter.setValueClass(Double.class);
			defaultDisplayFormatter.setCommitsOnValidEdit(true);
			txtField.setFormatterFactory(new DefaultFormatterFactory(defaultDisplayFormatter, defaultDisplayFormatter, fmtrTotal));

			txtField.setColumns(7);
			fmtrTotal.setCommitsOnValidEdit(true);
		}
		else if (jspinner == shownAmount) {
			AmountSpinnerFormatter fmtrShown = new AmountSpinnerFormatter(SHOWN, shownAmountSpinnerModel);
			NumberFormatter defaultDisplayFormatter = new NumberFormatter(decimalFormat);
			defaultDisplayFormatter.setValueClass(Double.class);
			txtField.setFormatterFactory(new DefaultFormatterFactory(defaultDisplayFormatter, defaultDisplayFormatter, fmtrShown));

			txtField.setColumns(7);
		}
		else if (jspinner == minFillSpinner) {

		}
		else if (jspinner == streamSizeSpinner) {
			AmountSpinnerFormatter fmtrStream = new AmountSpinnerFormatter(STREAM_SIZE, streamSizeSpinnerModel);
			NumberFormatter defaultDisplayFormatter = new NumberFormatter(decimalFormat);
			defaultDisplayFormatter.setValueClass(Double.class);
			txtField.setFormatterFactory(new DefaultFormatterFactory(defaultDisplayFormatter, defaultDisplayFormatter, fmtrStream));

			txtField.setColumns(7);
		}
	}

	/**
	 * getTextField
	 *
	 * @param jspinner JSpinner
	 * @return JFormattedTextField
	 */
	private JFormattedTextField getTextField(JSpinner jspinner) {
		// Assumes the spinner uses a JSpinner.DefaultEditor, as every spinner built here does.
		JFormattedTextField txtField = ((JSpinner.DefaultEditor) jspinner.getEditor()).getTextField();
		return txtField;
	}


	/**
	 * createIcon
	 *
	 * @param baseIcon Icon
	 * @param checkBox JCheckBox
	 * @return Icon
	 */
	private static Icon createIcon(Icon baseIcon, JCheckBox checkBox) {
        // Paints the look-and-feel icon once into a translucent image. The image keeps whatever
        // selected state the check box had when it was painted.
        BufferedImage image = GraphicsUtils.createCompatibleTranslucentImage(
                baseIcon.getIconWidth(), baseIcon.getIconHeight());
        Graphics2D g2 = image.createGraphics();
        baseIcon.paintIcon(checkBox, g2, 0, 0);
        g2.dispose();

        ImageIcon icon = new ImageIcon(image);

        return icon;
	}

	/**
	 * createCheckboxIcons
	 *
	 * @param checkBox JCheckBox
	 */
	public static void createCheckboxIcons(JCheckBox checkBox) {
		// Captures the icon unselected and then selected, and uses the same picture for disabled
		// and rollover. A disabled box therefore looks like an enabled one. The box is left
		// enabled and selected, so callers must reset the state they want.
		Icon checkIcon = UIManager.getIcon("CheckBox.icon");

		checkBox.setEnabled(true);
		checkBox.setSelected(false);

		Icon icon;

		icon = createIcon(checkIcon, checkBox);
		checkBox.setIcon(icon);
		checkBox.setDisabledIcon(icon);
		checkBox.setRolloverIcon(icon);

		checkBox.setSelected(true);
		icon = createIcon(checkIcon, checkBox);
		checkBox.setPressedIcon(icon);
		checkBox.setSelectedIcon(icon);
		checkBox.setDisabledSelectedIcon(icon);
		checkBox.setRolloverSelectedIcon(icon);
	}

	/**
	 * isValidAmount
	 *
	 * @return ValidationResult
	 */
	public ValidationResult isValidAmount() {
		// Returns the result stored on total if there is one, otherwise the one on shown. Null
		// means neither field currently holds a result. Stream size and minimum fill are not
		// consulted.
		ValidationResult validationResult = (ValidationResult) totalAmount.getClientProperty(ValidationResult.CLIENT_PROPERTY_KEY);

		if (validationResult != null) {
			return validationResult;
		}
		validationResult = (ValidationResult) shownAmount.getClientProperty(ValidationResult.CLIENT_PROPERTY_KEY);

		return validationResult;
	}

	/**
	 * isValidAmounts
	 *
	 * @return boolean
	 */
	protected boolean isValidAmounts() {

		// Total takes precedence over shown. A WARN opens a Yes/No dialog that defaults to No and
		// proceeds only on Yes. An ERROR shows an error dialog and blocks. Any other level, or no
		// result at all, allows the order.
		ValidationResult validationResult = (ValidationResult) totalAmount.getClientProperty(ValidationResult.CLIENT_PROPERTY_KEY);

		if (validationResult == null) {
			validationResult = (ValidationResult) shownAmount.getClientProperty(ValidationResult.CLIENT_PROPERTY_KEY);
		}

		if (validationResult != null) {
			String message = validationResult.getMessage();

			if (validationResult.getLevel() == Level.WARN) {
				message = message + ". Would you like to proceed with your order?";

				int confirm = OrionOptionPane.showOptionDialog(frame, message, "Place Order", JOptionPane.YES_NO_OPTION,JOptionPane.QUESTION_MESSAGE,null, new Object[] { "Yes", "No" }, "No", true);

				if (confirm == JOptionPane.YES_OPTION) {
					return true;
				}
				return false;

			} else if (validationResult.getLevel() == Level.ERROR) {
				JOptionPane.showMessageDialog(frame, message, "Error", JOptionPane.ERROR_MESSAGE);
				return false;
			}
		}
		return true;
	}

	/**
	 * validateMaxQuantityForOrderType
	 *
	 * @param ticketModel IOrderEntryTicketModel
	 * @param maxQuantity String
	 * @param quantity String
	 * @param rate String
	 * @return String
	 */
	public static String validateMaxQuantityForOrderType(
            IOrderEntryTicketModel ticketModel,
			String maxQuantity,
			String quantity,
			String rate) {
		// Reads the currency pair, dealt currency and order-type name from the ticket and
		// delegates to the string overload.
		String ccyPair = ticketModel.getCcyPair();
		String dealtCcy = ticketModel.getDealtCcy();
		String orderType = ticketModel.getOrderType().toString();

		return validateMaxQuantityForOrderType(maxQuantity, quantity, rate, ccyPair, dealtCcy, orderType);
	}

	/**
	 * validateMaxQuantityForOrderType
	 *
	 * @param maxQuantity String
	 * @param quantity String
	 * @param rate String
	 * @param ccyPair String
	 * @param dealtCcy String
	 * @param orderType String
	 * @return String
	 */
	public static String validateMaxQuantityForOrderType(String maxQuantity, String quantity, String rate, String ccyPair, String dealtCcy, String orderType) {

		// Returns null, meaning no limit breach, when the quantity, rate or maximum cannot be
		// parsed or the rate is zero. A term-currency quantity is converted to base at 8 decimals,
		// half up: 1,300,000 at rate 1.3 becomes 1,000,000. Only a quantity strictly above the
		// maximum yields the message built from property "0071".
		BigDecimal bdquantity = BigDecimalFactory.getBigDecimal(BigDecimalFactory.clean(quantity, false));

		if (bdquantity == null) {
			return null;
		}

		BigDecimal bdRate = BigDecimalFactory.getBigDecimal(rate);

		if (bdRate == null) {
			return null;
		}
		if (bdRate.compareTo(OewUtils.BD_ZERO) == 0 ) {
			return null;
		}

		if (OewUtils.isDealtCcyTermCcy(ccyPair, dealtCcy)) {
			bdquantity = bdquantity.divide(bdRate, 8, BigDecimal.ROUND_HALF_UP);

			if (bdquantity == null) {
				return null;
			}
		}

		BigDecimal bdMaxQuantity = BigDecimalFactory.getBigDecimal(maxQuantity);

		if (bdMaxQuantity == null) {
			return null;
		}

		if (bdquantity.compareTo(bdMaxQuantity) == 1) {
			String base = OewUtils.getBase(ccyPair);

			return ClientMessageFactory.props.getProperty("0071") + " " + orderType + " orders " + OewUtils.getAmountAsStringForUI(bdMaxQuantity, base) + " (" + base + ")";
		}
		return null;
	}

	/**
	 * canCheckRoundLotsForAmount : Check if the total amount is evenly divisible by the round lot
	 *
	 * @return ValidationResult
	 */
	protected ValidationResult canCheckRoundLotsForAmount() {

		// The lot size comes from the DPS item when one exists, otherwise from reference data.
		// Example in unit mode with a 1,000,000 lot: a total of 1,500,000 leaves 500,000, which is
		// an error while Round Lots Only is checked. The result always replaces whatever is stored
		// on the total spinner.
		Double total = (Double) totalAmountSpinnerModel.getNumber();

		com.mibevo.ems.references.normalized.ReferenceDataItem referenceDataItem = guiReferenceDataItem.getReferenceDataItem();

		if (referenceDataItem == null)
			return null;

		DPSTableMap dpsTable = DPSTableMap.getInstance();
		DPSItem dpsItem = dpsTable.getDottedItem(guiReferenceDataItem.getCcypair());
		ReferenceDataItem refItem = guiReferenceDataItem.getReferenceDataItem();
		double lotSize = refItem.lotSize;
		if(dpsItem != null){
			lotSize = dpsItem.getLotSize();
		}

		if (isAmountInMillions) {
			// Converts lots back to units. A whole number of lots always divides evenly, so only
			// fractional lots such as 1.5 fail the check.
			total = total * lotSize;
		}

		ValidationResult toReturn = null;
		String msgTotal = null;

		if (total % lotSize != 0 && roundLotsOnlyChkBox.isSelected()) {
			msgTotal = "Round Lots Only cannot be selected when Order Quantity contains an odd lot amount.";
		}

		if (msgTotal != null) {
			toReturn = new ValidationResult(Level.ERROR, msgTotal);
			setToolTipText(toReturn, totalAmount);
		}
		else {
			setToolTipText(toReturn, totalAmount);
		}
		return toReturn;
	}

	/**
	 * canCheckRoundLotsForStreamSize : To check if Stream size is evenly divisible by round lot
	 *
	 * @return ValidationResult
	 */
	protected ValidationResult canCheckRoundLotsForStreamSize() {

		// The value is re-read from the editor text with commas stripped, so a typed but
		// uncommitted value is checked: "2,500,000" becomes 2500000. Text that does not parse as a
		// number throws NumberFormatException.
		Double stream = (Double) streamSizeSpinnerModel.getNumber();

		JFormattedTextField streamSizeTxtField = ((JSpinner.DefaultEditor) streamSizeSpinner.getEditor()).getTextField();
		String streamSizeStr = streamSizeTxtField.getText();
		stream = new Double(streamSizeStr.replace(",", ""));

		com.mibevo.ems.references.normalized.ReferenceDataItem referenceDataItem = guiReferenceDataItem.getReferenceDataItem();

		if (referenceDataItem == null)
			return null;

		DPSTableMap dpsTable = DPSTableMap.getInstance();
		DPSItem dpsItem = dpsTable.getDottedItem(guiReferenceDataItem.getCcypair());
		ReferenceDataItem refItem = guiReferenceDataItem.getReferenceDataItem();
		double lotSize = refItem.lotSize;
		if(dpsItem != null){
			lotSize = dpsItem.getLotSize();
		}


		if (isAmountInMillions) {
			stream = stream *  lotSize;
		}

		ValidationResult toReturn = null;
		String msgStream = null;

		if (stream % lotSize != 0 && roundLotsOnlyChkBox.isSelected()) {
			msgStream = "Round Lots Only cannot be selected when stream size contains an odd lot amount.";
		}

		if (msgStream != null) {
			toReturn = new ValidationResult(Level.ERROR, msgStream);
			setToolTipText(toReturn, streamSizeSpinner);
		}
		else {
			setToolTipText(toReturn, streamSizeSpinner);
		}
		return toReturn;
	}
	
    /**
     * Only WATCH_AND_POST is checked. For other order types it returns null and leaves the stored
     * result on the spinner untouched. The value is tested both as Double and as Integer so that
     * either number type from the model is handled.
     */
    protected ValidationResult canMinFillBeZero() {

        ValidationResult toReturn = null;
        String msg = null;

        if (orderType == OrderType.WATCH_AND_POST) {
            Object minFill = minFillSpinnerModel.getNumber();
            if(minFill instanceof Double) {
                if (((Double) minFill).doubleValue() == 0) {
                    msg = "Min % Fill cannot be 0.";
                }
            } else if(minFill instanceof Integer) {
                if ((Integer)minFill == 0) {
                    msg = "Min % Fill cannot be 0.";
                }
            }
            if (msg != null) {
                toReturn = new ValidationResult(Level.ERROR, msg);
                setToolTipText(toReturn, minFillSpinner);
            } else {
                setToolTipText(toReturn, minFillSpinner);
            }
        }
        return toReturn;
    }

	/**
	 * isStreamValid
	 * @param stream double
	 * @param total double
	 *
	 * @return ValidationResult
	 */
	protected ValidationResult isStreamValid(double stream, double total) {

		ValidationResult res = isAmountValid(total, false);

		if( res!=null && res.getLevel() == Level.ERROR)
			return res;

		com.mibevo.ems.references.normalized.ReferenceDataItem referenceDataItem = guiReferenceDataItem.getReferenceDataItem();

		if (referenceDataItem == null)
			return null;

		DPSTableMap dpsTable = DPSTableMap.getInstance();
		DPSItem dpsItem = dpsTable.getDottedItem(guiReferenceDataItem.getCcypair());
		ReferenceDataItem refItem = guiReferenceDataItem.getReferenceDataItem();
		double lotSize = refItem.lotSize;
		if(dpsItem != null){
			lotSize = dpsItem.getLotSize();
		}

		// Both values go to units before comparing. With a 1,000,000 lot, a total of 3 lots
		// against a stream of 5 gives 3,000,000 < 5,000,000, which is an error.
		if (isAmountInMillions) {
			stream *= lotSize;
			total *= lotSize;
		}

		ValidationResult toReturn = null;
		String msg = null;

		// The ticket's venue string is compared with the bank-stream venue name. A zero stream is
		// accepted on any other venue.
		if (stream == 0 && placeOrderPanel.getOrderEntryPanel().ticketModel.getVenue().equals(com.mibevo.ems.ui.misc.orderentry.builder.Venue.BANK_STREAM.getName())) {
			toReturn = new ValidationResult(Level.ERROR, "Stream size cannot be zero.");
			setToolTipText(toReturn, streamSizeSpinner);
			return toReturn;
		}
		setToolTipText(toReturn, streamSizeSpinner);

		if (total < stream) {
			msg = "Total quantity cannot be less than the stream quantity.";
		}

		if (msg != null) {
			toReturn = new ValidationResult(Level.ERROR, msg);
			setToolTipText(toReturn, totalAmount);
		}
		else {
			setToolTipText(toReturn, totalAmount);
		}
		return toReturn;
	}

	/**
	 * isAmountValid
	 *
	 * @param amount double
	 * @param shown boolean
	 * @return ValidationResult
	 */
	protected ValidationResult isAmountValid(double amount, boolean shown) {
		com.mibevo.ems.references.normalized.ReferenceDataItem referenceDataItem = guiReferenceDataItem.getReferenceDataItem();

		if (referenceDataItem == null)
			return null;

		DPSTableMap dpsTable = DPSTableMap.getInstance();
		DPSItem dpsItem = dpsTable.getDottedItem(guiReferenceDataItem.getCcypair());
		ReferenceDataItem refItem = guiReferenceDataItem.getReferenceDataItem();
		double lotSize = refItem.lotSize;
		if(dpsItem != null){
			lotSize = dpsItem.getLotSize();
		}
		/* Here we need to use Lot size */
		if (isAmountInMillions) {
			amount *= lotSize;
		}

		ValidationResult toReturn = null;
		String maxQuantityForOrder = "";
		String rate = "";

		// Limit and average-price orders use the limit maximum. Market and peg orders use their
		// own maximum. Any other kind leaves both strings empty.
		if(!placeOrderPanel.getOrderEntryPanel().ticketModel.isLimitOrder() && !placeOrderPanel.getOrderEntryPanel().ticketModel.isAvpx() ) {
			if( placeOrderPanel.getOrderEntryPanel().ticketModel.isMarketOrder() ){
				maxQuantityForOrder = placeOrderPanel.getOrderEntryPanel().ticketModel.getMaxSizeForMarketOrder();
				rate = placeOrderPanel.getOrderEntryPanel().ticketModel.getLimitRateData().getBestPrice();
			}
			else if( placeOrderPanel.getOrderEntryPanel().ticketModel.isPegOrder()){
				maxQuantityForOrder = placeOrderPanel.getOrderEntryPanel().ticketModel.getMaxSizeForPegOrder();
				rate = placeOrderPanel.getOrderEntryPanel().ticketModel.getLimitRateData().getBestPrice();
			}
		}
		else {
			maxQuantityForOrder = placeOrderPanel.getOrderEntryPanel().ticketModel.getMaxSizeForLimitOrder();
			rate = placeOrderPanel.getOrderEntryPanel().ticketModel.getLimitRateData().getBestPrice();
		}
		// BigDecimal of the double gives its exact binary value, and toPlainString keeps large
		// amounts out of exponent notation.
		String msg = ValidationManager.validateMaxQuantityForOrderType(placeOrderPanel.getOrderEntryPanel().ticketModel, maxQuantityForOrder, new BigDecimal(amount).toPlainString(), rate);

		if (msg != null) {
			toReturn = new ValidationResult(Level.ERROR, msg);
			setToolTipText(toReturn, totalAmount);
			return toReturn;
		}
		// A zero total is an error. A zero shown amount is allowed, since that is how Hidden is
		// expressed.
		if (!shown && amount == 0) {
			toReturn = new ValidationResult(Level.ERROR, "Quantity cannot be 0.");
			setToolTipText(toReturn, totalAmount);
			return toReturn;
		}

		 // A zero shown amount on TRM sets an error without returning. Because toReturn is then
		 // non-null, the reference-data check further down is skipped and this error is what gets
		 // stored.
		 if(getBDQty(false).longValue() == 0 && "TRM".equals(placeOrderPanel.getOrderEntryPanel().ticketModel.getVenue()) ) {
			 toReturn = new ValidationResult(Level.ERROR, "Hidden orders are not supported by TRM");
		 }

		// TRM spot tip (shown amount) must lie between the configured min and max tip sizes
		boolean isValidateForShown = false;
		if (shown && moreQty.isVisible()
				&& !moreQty.isSelected()
				&& "TRM".equals(
								placeOrderPanel
										.getOrderEntryPanel().ticketModel
										.getVenue())
				&& placeOrderPanel.getOrderEntryPanel().getOrderSubType() == OrderSubType.SPOT
				&& referenceDataItem.securityType != EMSConstants.SecurityType.METAL) {
			
			// Without a DPS item or a TRM spot reference the method returns null without storing
			// anything, so results set earlier stay on the spinners.
			if (dpsItem == null || dpsItem.getTrmSpotReference() == null) {
				return null;
			}
			
			ReferenceDataItem refDataItem = dpsItem.getTrmSpotReference().getReferenceDataItem().getReferenceDataItem();
			// A missing minimum or maximum tip size falls back to 2,000,000 or 100,000,000. A
			// non-numeric configured value makes Long.parseLong throw.
			long amountMin = refDataItem.minTipSize == null ? 2000000L
					: Long.parseLong(refDataItem.minTipSize);
			long amountMax = refDataItem.maxTipSize == null ? 100000000L
					: Long.parseLong(refDataItem.maxTipSize);
			BigDecimal TWO_M = new BigDecimal(amountMin);
			BigDecimal ONE_HUNDRED_M = new BigDecimal(amountMax);
			String ICEBERG__VALIDATION_MSG = "Tip cannot be less than " + amountMin;
			// amount is already in units here, and getBDQty(true) also returns units, so the tip
			// is compared with the total in the same scale.
			BigDecimal showQuantity = new BigDecimal(amount);
			BigDecimal totalQty = getBDQty(true);
			
			boolean smallerThen2M = showQuantity
					.compareTo(TWO_M) == -1;/*-1 = less*/
			boolean largetThen100M = showQuantity
					.compareTo(ONE_HUNDRED_M) == 1;/*1 = greater*/
			if (smallerThen2M
					|| largetThen100M) {
				String message = ICEBERG__VALIDATION_MSG;
				if (largetThen100M) {
					message = "Tip cannot be more than " + amountMax;
				}
				
				if (logger.isInfoEnabled()) 
					logger.info(message);

				// A tip outside the range is still accepted when it equals the whole non-zero
				// total. Example with a 2,000,000 minimum: a shown 1,000,000 against a total
				// 1,000,000 passes, but against a total of 5,000,000 it fails.
				if(!(showQuantity.longValue() == totalQty.longValue())  || (showQuantity.longValue() == 0)) {
					ValidationResult toReturn1 = new ValidationResult(
							Level.ERROR, message);
					JComponent c = shownAmount;
					c.putClientProperty(ValidationResult.CLIENT_PROPERTY_KEY,
							toReturn1);
					String newTooltip = "<html><body bgcolor=\"#ffff99\" ><b><font size=\"3\" color=\"red\">"
							+ toReturn1.getMessage()
							+ "</font></b></body></html>";
					c.setToolTipText(newTooltip);

					// The tip error is stored on shown and the button is updated here. The early
					// return skips the venue-based check below.
					shouldEnablePlaceOrder();
					return toReturn1;
				} else {
					JComponent c = shownAmount;
					c.putClientProperty(ValidationResult.CLIENT_PROPERTY_KEY,
							null);
					c.setToolTipText(null);

					// Turning the shared tooltip manager off and on again hides any tooltip being
					// shown, so the cleared text takes effect at once.
					ToolTipManager.sharedInstance().setEnabled(false);
					ToolTipManager.sharedInstance().setEnabled(true);
				}
			}
		} else {
			// Set whenever the TRM tip conditions do not all hold, including every total
			// validation. Validating total therefore also clears any result stored on shown.
			isValidateForShown = true;
		}
		if (isValidateForShown) {
			JComponent c = shownAmount;
			c.putClientProperty(ValidationResult.CLIENT_PROPERTY_KEY, null);
			c.setToolTipText(null);
			
			ToolTipManager.sharedInstance().setEnabled(false);
			ToolTipManager.sharedInstance().setEnabled(true);
			c.invalidate();
			c.revalidate();
			c.repaint();
		}
		
		// Maps the venue chosen in the controller's combo box to the constant the quantity rule
		// expects. Unmatched venues count as ACC. Without a controller the method returns before
		// storing its result or updating the button.
		EMSConstants.Venue venue = EMSConstants.Venue.ACC;
		if (placeOrderPanel.getOrderEntryPanel().getController() == null) {
		    return toReturn;
		}
		com.mibevo.ems.ui.misc.orderentry.builder.Venue obj = (com.mibevo.ems.ui.misc.orderentry.builder.Venue)placeOrderPanel.getOrderEntryPanel().getController().getVenueComboBox().getSelectedItem();
		if(obj == com.mibevo.ems.ui.misc.orderentry.builder.Venue.MATCHING) {
			venue = EMSConstants.Venue.MATCHING;
		}else if (obj == com.mibevo.ems.ui.misc.orderentry.builder.Venue.BANK_STREAM) {
			venue = EMSConstants.Venue.QF;
		}else if(obj == com.mibevo.ems.ui.misc.orderentry.builder.Venue.BEST) {
			venue = EMSConstants.Venue.BEST;
		}else {
			venue = EMSConstants.Venue.ACC;
		}
		/* Check toReturn == null so that the previous validation result is not overridden */
		if(toReturn == null && !(shown && amount ==0)) {
		    // The reference-data rule gets the unit amount, the order subtype name, the proxy's
		    // tenor, provider and dealt currency, the mapped venue, the unit mode, and whether a
		    // visible Hidden box is checked.
		    toReturn = RefPrefDataUtils.validateQtyForOrder(DPSTableMap.getInstance().getDottedItem(referenceDataItem.ccypair), new BigDecimal(amount), orderSubType.getName(), proxy.getTenor(),proxy.getProvider(), proxy.getDealtCcy(),venue, isAmountInMillions, hiddenCheckBox.isVisible() && hiddenCheckBox.isSelected());
		}
		
		JComponent c = (shown) ? shownAmount : totalAmount;
		c.putClientProperty(ValidationResult.CLIENT_PROPERTY_KEY, toReturn);

		if (toReturn != null) {
			String newTooltip = "<html><body bgcolor=\"#ffff99\" ><b><font size=\"3\" color=\"red\">" + toReturn.getMessage() + "</font></b></body></html>";
			c.setToolTipText(newTooltip);
		}
		else {
			c.setToolTipText(null);
			// reset Tooltip Manager
			ToolTipManager.sharedInstance().setEnabled(false);
			ToolTipManager.sharedInstance().setEnabled(true);
		}

		shouldEnablePlaceOrder();
		return toReturn;
	}

	/**
	 * Stores the result on the component, shows its message as a red-on-yellow HTML tooltip, and
	 * repaints so that AmountValidationLayerUI can redraw its error mark. Every call re-evaluates
	 * the place-order button from all stored results.
	 */
	private void setToolTipText(ValidationResult toReturn, JComponent c) {

		c.putClientProperty(ValidationResult.CLIENT_PROPERTY_KEY, toReturn);

		if (toReturn != null) {
			String newTooltip = "<html><body bgcolor=\"#ffff99\" ><b><font size=\"3\" color=\"red\">" + toReturn.getMessage() + "</font></b></body></html>";
			c.setToolTipText(newTooltip);
			c.repaint();
		}
		else {
			c.setToolTipText(null);
			// reset Tooltip Manager
			ToolTipManager.sharedInstance().setEnabled(false);
			ToolTipManager.sharedInstance().setEnabled(true);
			c.repaint();
		}

		shouldEnablePlaceOrder();
	}


	/**
	 *  Initialize validations
	 */
	public void initValidation() {
		// Uses the initial amount for both checks because total and shown start equal.
		isAmountValid(amount, false);
		isAmountValid(amount, true);
	}

	/**
	 * Modifies whether the place order button should be enabled based on amount validation results
	 */
	private void shouldEnablePlaceOrder() {
		ValidationResult totalResult = (ValidationResult)totalAmount.getClientProperty(ValidationResult.CLIENT_PROPERTY_KEY);
		ValidationResult showResult = (ValidationResult)shownAmount.getClientProperty(ValidationResult.CLIENT_PROPERTY_KEY);

		ValidationResult minFillValidationResult = (ValidationResult)minFillSpinner.getClientProperty(ValidationResult.CLIENT_PROPERTY_KEY);
		ValidationResult streamResult = (ValidationResult)streamSizeSpinner.getClientProperty(ValidationResult.CLIENT_PROPERTY_KEY);

		placeOrderPanel.togglePlaceOrderButton(totalAmount, totalResult==null || totalResult.getLevel() != Level.ERROR);

		if (orderType != OrderType.WATCH)
			placeOrderPanel.togglePlaceOrderButton(shownAmount, showResult==null || showResult.getLevel() != Level.ERROR);

		if (orderType == OrderType.WATCH)
			placeOrderPanel.togglePlaceOrderButton(streamSizeSpinner, streamResult==null || streamResult.getLevel() != Level.ERROR);

		if (orderType != OrderType.WATCH)
		    placeOrderPanel.togglePlaceOrderButton(minFillSpinner, minFillValidationResult==null || minFillValidationResult.getLevel() != Level.ERROR);
	}

	/**
	 * Scales the number in the field by the pressed letter: H by 100, K or T by 1,000, M by
	 * 1,000,000, B by 1,000,000,000. Example: "2.5" then M writes 2500000. Text that cannot be
	 * parsed counts as 0. A failed commit is ignored, and the text then stays uncommitted.
	 */
	class AmountShortCutAction extends AbstractAction{

		private JFormattedTextField txtField;

		public AmountShortCutAction(JFormattedTextField txtField){
			this.txtField = txtField;
		}

		public void actionPerformed(ActionEvent e) {
			// For a key binding, the action command carries the typed character, so
			// equalsIgnoreCase covers both lower- and upper-case letters.
			String key = e.getActionCommand();
			String amt = txtField.getText();
			double amount = 0;
			try{
				amount = numberFormat.parse(amt).doubleValue();
			}catch(Exception e1){
				;//Do nothing;
			}

            if (key.equalsIgnoreCase("K") || key.equalsIgnoreCase("T")) {
                amount = amount * 1000;
			} else if(key.equalsIgnoreCase("M")) {
				amount = amount * 1000000;
			}else if(key.equalsIgnoreCase("H")){
				amount = amount * 100;
			}else if(key.equalsIgnoreCase("B")){
				amount = amount * 1000000000;
			}

			BigDecimal bigAmt =  new BigDecimal(amount);
			txtField.setText(bigAmt.toPlainString());
			try {
				txtField.commitEdit();
				// postActionEvent notifies the field's action listeners as if Enter had been
				// pressed, after the value has reached the spinner model.
				txtField.postActionEvent();
			} catch (ParseException e1) {
				;//Do nothing;
			}
		}
	}

	/**
	 * getTotalAmount
	 *
	 * @return JSpinner
	 */
	public JSpinner getTotalAmount() {
		return totalAmount;
	}

	/**
	 * getShowAmount
	 *
	 * @return JSpinner
	 */
	public JSpinner getShowAmount() {
		return shownAmount;
	}

	/**
	 * getDoubleQty
	 *
	 * @return double
	 */
	private double getDoubleQty(boolean isTotal) {
		Number value ;
		if(isTotal){
			value = totalAmountSpinnerModel.getNumber();
		}else{
			value = shownAmountSpinnerModel.getNumber();
		}

		BigDecimal bdValue = new BigDecimal(value.toString());

		return bdValue.doubleValue();
	}

	/**
	 * Returns units as a plain string. When the millions preference is on, the value is multiplied
	 * by the matching-grid quote's lot size: 2.5 with a lot of 1,000,000 gives "2500000.0". The
	 * preference is read again on each call rather than taken from isAmountInMillions.
	 */
	public String getQty(boolean isTotal) {
		Number value ;
		if(isTotal){
			value = totalAmountSpinnerModel.getNumber();
		}else{
			value = shownAmountSpinnerModel.getNumber();
		}


		BigDecimal bdValue = new BigDecimal(value.toString());

		if(RefPrefDataUtils.isQtyInMillion()){
			bdValue= bdValue.multiply(new BigDecimal(proxy.getMatchingGridQuote().getLotSize()));
		}

		return bdValue.toPlainString();
	}


	/**
	 * returns the Quanity in BigDecimal format
	 * @return
	 */
	public BigDecimal getBDQty(boolean isTotal){

		Number value ;
		if(isTotal){
			value = totalAmountSpinnerModel.getNumber();
		}else{
			value = shownAmountSpinnerModel.getNumber();
		}
		BigDecimal bdValue = new BigDecimal(value.toString());

		if(RefPrefDataUtils.isQtyInMillion()){
			bdValue= bdValue.multiply(new BigDecimal(proxy.getMatchingGridQuote().getLotSize()));
		}

		return bdValue;
	}

	/**
	 * Scrape the GUI for the data needed to send an order to the server
	 * @param dataRecord
	 * @return
	 */
	public DataRecord scrapeDataRecord(DataRecord dataRecord) {
		if(dataRecord == null)
			return dataRecord;

		isAmountValid(getDoubleQty(true), false);
		isAmountValid(getDoubleQty(false), true);

		if(!isValidAmounts())
			return null;

		String placeQty = getQty(true);
		dataRecord.setAttribute("ORDER_QTY",ServerClientDataConverter.convertClientQuantityToServer(placeQty));

		String shownQty = getQty(false);
		dataRecord.setAttribute("ORDER_MAXFLOOR",String.valueOf(new Double(shownQty).longValue()));
		// The stream size and the part that must fill are sent where the panel shows them.
		if (streamSizeSpinner.isVisible()) {
			BigDecimal stream = new BigDecimal(streamSizeSpinnerModel.getNumber().toString());
			if (RefPrefDataUtils.isQtyInMillion()) {
				stream = stream.multiply(new BigDecimal(proxy.getMatchingGridQuote().getLotSize()));
			}
			dataRecord.setAttribute("ORDER_STREAM_SIZE", ServerClientDataConverter.convertClientQuantityToServer(stream.toPlainString()));
		}
		if (minFillSpinner.isVisible()) {
			dataRecord.setAttribute("ORDER_MIN_PCT_FILLED", String.valueOf(minFillSpinnerModel.getNumber().intValue()));
		}


		// WORK_BALANCE is set only for the MATCHING venue. It is N when More Qty is selected and Y
		// otherwise. When total equals shown, a visible selected More Qty cancels the order with a
		// message, and otherwise forces N.
		boolean flag = moreQty.isSelected();
		com.mibevo.ems.ui.misc.orderentry.builder.Venue obj = (com.mibevo.ems.ui.misc.orderentry.builder.Venue)placeOrderPanel.getOrderEntryPanel().getController().getVenueComboBox().getSelectedItem();
		if (obj == com.mibevo.ems.ui.misc.orderentry.builder.Venue.MATCHING) {
			if (flag) {
				dataRecord.setAttribute("WORK_BALANCE", "N");

			} else {
				dataRecord.setAttribute("WORK_BALANCE", "Y");
			}

			if (getDoubleQty(true) == getDoubleQty(false)) {
				if (moreQty.isShowing() && flag) {
					OrionOptionPane.showMessageDialog(frame, "More Qty cannot be selected  when total amount equals show amount.");
					return null;
				}
				else {
					dataRecord.setAttribute("WORK_BALANCE", "N");
				}
			}
		}
		return dataRecord;
	}

	/**
	 * For a spinner wrapped in a JLayer, draws a red square with a white X when the spinner's
	 * stored result is an ERROR. It reads the property written by setToolTipText and
	 * isAmountValid. Example: a 124x24 layer puts the 8-pixel mark at x=112, y=8. The square is
	 * filled one pixel larger so that it covers both ends of the diagonals.
	 */
	class AmountValidationLayerUI extends LayerUI<JSpinner> {

		@Override
		public void paint(Graphics g, JComponent c) {
			super.paint(g, c);
			JLayer jlayer = (JLayer) c;
			JSpinner spinner = (JSpinner) jlayer.getView();
			ValidationResult result = (ValidationResult) spinner.getClientProperty(ValidationResult.CLIENT_PROPERTY_KEY);

			if (result != null && result.getLevel() == Level.ERROR) {
				Graphics2D g2 = (Graphics2D) g.create();
				g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

				int w = c.getWidth();
				int h = c.getHeight();
				int s = 8;		// size of our corner mark
				int pad = 4;	// padding from sides to mark

				int x = w- pad - s;	// x point for placing a corner mark
				int y = (h - s)/2;	// y point for placing a corner mark

				g2.setPaint(Color.red);
				g2.fillRect(x, y, s+1, s+1);

				// diagonal line of the X
				g2.setPaint(Color.white);
				g2.drawLine(x, y, x + s, y + s);

				// other diagonal line of the X
				g2.drawLine(x, y + s, x + s, y);
				g2.dispose();
			}
		}
	}

	/**
	 * getStreamSizeSpinner
	 *
	 * @return JSpinner
	 */
	public JSpinner getStreamSizeSpinner() {
		return streamSizeSpinner;
	}

	/**
	 * getMinFillSpinner
	 *
	 * @return JSpinner
	 */
    public JSpinner getMinFillSpinner() {
        return minFillSpinner;
    }


	/**
	 * getBalanceBox
	 *
	 * @return JCheckBox
	 */
	public JCheckBox getBalanceBox() {
		return balanceBox;
	}

	/**
	 * getRoundLotsOnlyChkBox
	 *
	 * @return JCheckBox
	 */
    public JCheckBox getRoundLotsOnlyChkBox() {
		return roundLotsOnlyChkBox;
	}

	/**
	 * getHiddenCheckBox
	 *
	 * @return JCheckBox
	 */
	public JCheckBox getHiddenCheckBox() {
		return hiddenCheckBox;
	}

	/**
	 * Edit-time formatter for one amount field. Overwrite mode, commit on valid edit and the
	 * Double value class are set together, and the field's document filter is supplied through
	 * getDocumentFilter.
	 */
	private class AmountSpinnerFormatter extends NumberFormatter {
		private AmountSpinnerDocumentFilter documentFilter;

		public AmountSpinnerFormatter(String amountType, SpinnerModel model) {
			super(decimalFormat);
			this.setOverwriteMode(true);
			documentFilter = new AmountSpinnerDocumentFilter(amountType, model);
			this.setCommitsOnValidEdit(true);
			this.setValueClass(Double.class);
		}

		public Object stringToValue(String text) throws ParseException {
			return super.stringToValue(text);
		}

		public DocumentFilter getDocumentFilter() {
			return documentFilter;
		}

	}

	/**
	 * Filter to determine of the text in the amount field is a valid potential numeric value.
	 */
	private class AmountSpinnerDocumentFilter extends DocumentFilter {

		private String amountType = "";
		private SpinnerModel spinnerModel;

		public AmountSpinnerDocumentFilter(String amountType, SpinnerModel model) {
			this.amountType = amountType;
			this.spinnerModel = model;
		}

		public void insertString(FilterBypass fb, int offset, String string, AttributeSet attr) throws BadLocationException {

			Document document = fb.getDocument();
			StringBuffer sb = new StringBuffer(document.getText(0, document.getLength()));
			String oldText = sb.toString();

			// The candidate text is built on a copy of the document, so rejected input never
			// reaches the field. Example: inserting "5" at the end of "1,000" gives "1,0005",
			// which parses as 10005 and is accepted.
			if (isValidText(sb.insert(offset, string).toString())) {
				super.insertString(fb, offset, string, attr);
				String txt = document.getText(0, document.getLength());

				setAmtText(oldText, txt);
			}
		}

		public void remove(FilterBypass fb, int offset, int length) throws BadLocationException {

			Document document = fb.getDocument();
			String oldText = document.getText(0, document.getLength());

			super.remove(fb, offset, length);
			String txt = document.getText(0, document.getLength());

			setAmtText(oldText, txt);
		}

		public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs) throws BadLocationException {
			Document document = fb.getDocument();

			StringBuffer sb = new StringBuffer(document.getText(0, document.getLength()));
			String oldText = sb.toString();

			String newText = sb.replace(offset, offset + length, text).toString();
			if (isValidText(newText)) {

				super.replace(fb, offset, length, text, attrs);
				String txt = document.getText(0, document.getLength());

				setAmtText(oldText, txt);
			}
		}

		/**
		 * Set the Amount Text Field
		 * @param oldText
		 * @param newText
		 */
		private void setAmtText(String oldText, String newText) {
			// TOTAL and STREAM_SIZE commit their own spinners, and any other type commits shown. A
			// failed commit, such as an empty field after deleting everything, is printed and the
			// model keeps its previous value. The caret is then moved to the end.
			if (amountType.equalsIgnoreCase(TOTAL)) {
				try {
					totalAmount.commitEdit();
					getTextField(totalAmount).setCaretPosition(getTextField(totalAmount).getText().length());
				} catch (ParseException e) {
					e.printStackTrace();
				}
			} else if (amountType.equalsIgnoreCase(STREAM_SIZE)) {
				try {
					streamSizeSpinner.commitEdit();
					getTextField(streamSizeSpinner).setCaretPosition(getTextField(streamSizeSpinner).getText().length());
				} catch (ParseException e) {
					e.printStackTrace();
				}
			} else {
				try {
					shownAmount.commitEdit();
					getTextField(shownAmount).setCaretPosition(getTextField(shownAmount).getText().length());
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		}

		/**
		 * Determine if a given string is a valid numeric value
		 * @param newText
		 * @return
		 */
		private boolean isValidText(String newText) {

			// Any space rejects the text. Commas are removed and Double.parseDouble decides the
			// rest, so an empty result is rejected, while a leading minus sign or an exponent such
			// as 1e3 is accepted.
			boolean isValid = true;
			try {
				if(newText.indexOf(' ')!=-1)
					return false;
				newText=newText.replace(",", "");
				Double.parseDouble(newText);
			} catch (Exception e) {
				isValid = false;
			}
			return isValid;
		}}
}
