/*
 * Builds an order entry ticket from a quote picked in the matching grid and turns the user's
 * entries into a DataRecord for the order. The full constructor reads the quote, side, hit type
 * and venue from the proxy, then buildPanels creates the place-order, amount, TIF, price and
 * type/venue sub-panels in that order, because later panels take earlier ones as arguments, and
 * layoutComponents lays them out on a form grid. scrapeDataRecord sets the shared attributes,
 * passes the record through each sub-panel in turn, then applies venue, destination and quote-id
 * rules. As the grid's listener, the panel watches quote updates and clears a flag that decides
 * whether the hit quote's id and provider go with the order. Static helpers map venue display
 * strings to enum values.
 */
package com.mibevo.ems.ui.misc.orderentry;

import com.mibevo.ems.infra.DataRecord;
import com.mibevo.ems.infra.EMSDataRecord;
import com.mibevo.ems.references.normalized.ReferenceDataItem;
import com.mibevo.ems.ui.EmsServerConnector;
import com.mibevo.ems.ui.IEmsOrder;
import com.mibevo.ems.ui.misc.CurrencyInfo;
import com.mibevo.ems.ui.misc.CurrencyInfoMap;
import com.mibevo.ems.ui.misc.CurrencyPairFrameInterface;
import com.mibevo.ems.ui.misc.DPSItem;
import com.mibevo.ems.ui.misc.DPSTableMap;
import com.mibevo.ems.ui.misc.Entitlement;
import com.mibevo.ems.ui.misc.GuiReferenceDataItem;
import com.mibevo.ems.ui.misc.ValidationResult;
import com.mibevo.ems.ui.misc.functional.OewUtils;
import com.mibevo.ems.ui.misc.functional.RefPrefDataUtils;
import com.mibevo.ems.ui.misc.functional.ServerClientDataConverter;
import com.mibevo.ems.ui.misc.orderentry.actions.PlaceOrderAction;
import com.mibevo.ems.ui.misc.orderentry.builder.ExpiryTime;
import com.mibevo.ems.ui.misc.orderentry.builder.OrderSubType;
import com.mibevo.ems.ui.misc.orderentry.builder.OrderType;
import com.mibevo.ems.ui.misc.orderentry.builder.Venue;
import com.mibevo.ems.ui.misc.orderentry.panels.CompositeVenuePanel;
import com.mibevo.ems.ui.misc.orderentry.panels.CompositeWatchVenuePanel;
import com.mibevo.ems.ui.misc.orderentry.panels.NewAmountPanelAVPX;
import com.mibevo.ems.ui.misc.orderentry.panels.TIFPanelIOCorDay;
import com.mibevo.ems.ui.misc.orderentry.panels.ValueDatePanel;
import com.mibevo.ems.ui.preferences.GuiEmsPreferenceData;
import com.mibevo.ems.ui.utils.EmsUiUtils;
import com.mibevo.ems.util.EMSConstants;
import com.mibevo.gui.container.Mibevo;
import com.mibevo.liquidity.client.ui.components.PriceWidget;
import com.mibevo.liquidity.client.ui.fwds.controller.ForwardsPreferences;
import com.mibevo.liquidity.client.ui.matchgrid.DepthQuote;
import com.mibevo.liquidity.client.ui.matchgrid.MatchingGridEvent;
import com.mibevo.liquidity.client.ui.matchgrid.MatchingGridEventListener;
import com.mibevo.liquidity.client.ui.matchgrid.MatchingGridModel;
import com.mibevo.liquidity.client.ui.matchgrid.MatchingGridPanel;
import com.mibevo.liquidity.client.ui.matchgrid.MatchingGridQuote;
import com.mibevo.liquidity.client.ui.matchgrid.MatchingGridTableModel;
import com.mibevo.liquidity.client.ui.orders.Id;
import com.mibevo.liquidity.client.ui.orders.ParentOrder;
import com.mibevo.liquidity.client.ui.quote.BankstreamNdfQuote;
import com.mibevo.liquidity.client.ui.quote.CompositeQuote;
import com.mibevo.liquidity.client.ui.quote.MatchingNdfQuote;
import com.mibevo.liquidity.client.ui.quote.NdfQuote;
import com.mibevo.liquidity.client.ui.quote.OptionQuote;
import com.mibevo.liquidity.client.ui.quote.OrderbookNdfQuote;
import com.mibevo.liquidity.client.ui.quote.SpotQuote;
import com.mibevo.liquidity.client.ui.setup.models.LiquidityPreferencesModel;
import com.mibevo.liquidity.client.ui.slippagelogic.SlippageBusinessLogic;
import com.mibevo.liquidity.client.ui.utils.UiUtils;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLayer;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.LayerUI;

import org.apache.commons.lang.math.NumberUtils;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Holds the state shared by every sub-panel: the proxy, quote, side, venue string and ticket
 * model. The venue string is both a display value and the key that the switch statements below
 * match on exactly, such as "Matching", "Order Book", "Price Stream" and "Best".
 */
public class AbstractOrderEntryPanel extends JPanel implements ChangeListener, PreferredSizable,
		MatchingGridEventListener {

	private final static Logger logger = Logger.getLogger(AbstractOrderEntryPanel.class.getName());

	/**
	 * Display name of the Best venue; resolveVenue compares to it case-insensitively.
	 */
	public static final String BEST = "Best";
	/**
	 * Tip-quantity mode names; tipQuantity starts as DEFINED_TIP and the full constructor
	 * overwrites it from the ticket model.
	 */
	public static final String DEFINED_TIP = "Defined";
	public static final String RANDOM_TIP = "Random";

	/**
	 * Attribute key and value that scrapeDataRecord writes when a jobbing-mode preference applies
	 * to a Matching order.
	 */
	public static final String JOBBING_MODE_FIELD = "MAPI_MODE";
	public static final String DEFAULT_JOBBING_MODE = "JOB";
	protected JFrame frame;
	protected JPanel buySellDealtCcyPanel;
	protected PricePanelWithWidget pricePanelWithWidget;
	protected NewAmountPanel amountPanel;
	protected ValueDatePanel valueDatePanel;

	protected TIFPanel tifPanel;
	protected TypeVenuePanel typeVenuePanel;
	protected PlaceOrderPanel placeOrderPanel;
	protected UserDefinedFieldPanel pnUdf;
	protected AVPXPricePanel avpxPricePanel;

	/**
	 * The ticket's own proxy. venueToString's default branch and resolveVenue both read it.
	 */
	protected CurrencyPairFrameInterface proxy;
	protected MatchingGridQuote quote;
	protected String side;

	/**
	 * Current venue display string; buildPanels overwrites it on every build, falling back to
	 * restingOrderVenue when it is given an empty string.
	 */
	protected String venue;
	/**
	 * Order type string that chooseCorrectTypeVenuePanel matches on; only "Limit" and "Watch" pick
	 * a composite panel.
	 */
	protected String type = "Limit";

	protected String tipQuantity = DEFINED_TIP;


	protected OrderType orderType;
	protected OrderSubType orderSubType;

	/**
	 * Shared rounded black border that setUIProperties and createWrapperForPanel put on every
	 * framed sub-panel.
	 */
	public static final Border ROUND_BORDER = EmsUiUtils.createRoundedCornersBorder(1, 1, 1, 1, Color.black);
	/**
	 * Preferred size captured once the full constructor has built the panel; setPreferredSize()
	 * restores it after setZeroSize() has collapsed the panel.
	 */
	protected Dimension originalPreferredSize;
	/**
	 * Last record built by scrapeDataRecord; getDataRecord returns it, so it is null until the
	 * first scrape.
	 */
	protected DataRecord dataRecord;

	/**
	 * Resting order venue read from the proxy's currency pair; used when buildPanels gets an empty
	 * venue and to preselect the post-balance venue combo.
	 */
	protected String restingOrderVenue;

	/**
	 * Decides whether scrapeDataRecord attaches QUOTE_ID and QUOTE_LP. It starts true and is
	 * cleared by userChangedPrice, by deselecting IOC, by a Best-venue scrape and by certain quote
	 * updates; this class never sets it back to true.
	 */
	private boolean sendQuoteID_LP = true;

	protected IOrderEntryTicketModel ticketModel;
	/**
	 * Flow-control controller, null until setOrderEntryFlowPanelController is called;
	 * scrapeDataRecord reads VENUE from its combo when present and otherwise asks typeVenuePanel.
	 */
	protected OrderEntryFlowControlPanelController controller;

	public final IOrderEntryTicketModel getTicketModel() {
		return ticketModel;
	}

	/**
	 * One policy and listener instance each, reused across rebuilds; addFocusTraversalManager
	 * registers components into the policy, and releaseResources clears it.
	 */
	protected CustomFocusTraversalPolicy focusPolicy = new CustomFocusTraversalPolicy();
	protected ArrowKeyListener arrowKeyListener = new ArrowKeyListener();
	protected HiddenKeyListener hiddenKeylistener = new HiddenKeyListener();

	/**
	 * Light constructor that builds no sub-panels. Because quote stays null here, actionPerformed
	 * returns at its first guard for every grid event on a panel made this way.
	 */
	public AbstractOrderEntryPanel(IOrderEntryTicketModel ticketModel, OrderType orderType, OrderSubType orderSubType) {
		this.ticketModel = ticketModel;
		this.orderType = orderType;
		this.orderSubType = orderSubType;
		IEmsOrder emsOrder = ticketModel.getEmsOrder();
		// For a parent order, asks the singleton grid model to collect quotes for the order's
		// instrument id.
		if (emsOrder instanceof ParentOrder) {
			ParentOrder order = (ParentOrder) emsOrder;
			Id id = order.getInstrumentId();
			order.getVenue();
			MatchingGridModel model = MatchingGridModel.getInstance();
			model.collectQuotesForId(id);

		}

		setName("OrderEntry_WindowContent");

		// Registers this panel as the grid listener, replacing earlier order entry panels (see
		// addMatchingGridListener).
		addMatchingGridListener();
	}

	/**
	 * Overlay for the amount panel: after normal painting it draws an error or warning icon at the
	 * top-left of each amount spinner that carries a ValidationResult client property. The getters
	 * return a fresh JSpinner when there is no amount panel, and a fresh spinner has no such
	 * property, so nothing is drawn then.
	 */
	protected LayerUI<JPanel> getLayerUI() {

		LayerUI<JPanel> _lUI = new LayerUI<JPanel>() {
			private final Image _exclamation = ForwardsPreferences.getIcon("images/exclamation.png").getImage();
			private final Image _warning = ForwardsPreferences.getIcon("images/error.png").getImage();

			@Override
			public void paint(Graphics g, JComponent c) {
				super.paint(g, c);

				// Draws on a copy of the Graphics so the overlay leaves the caller's graphics
				// state untouched; the copy is disposed after use.
				Graphics2D g2d = (Graphics2D) g.create();
				boolean error = false;
				error |= renderError(g2d, getTotalAmount(), 1, 1);
				error |= renderError(g2d, getShowAmount(), 1, 1);
				error |= renderError(g2d, getMinFillSpinner(), 1, 1);
				error |= renderError(g2d, getStreamSizeSpinner(), 1, 1);
				g2d.dispose();

			}

			// Chooses the exclamation icon for Level.ERROR and the warning icon for any other
			// level, offset by xAdj and yAdj from the component's location. It returns true only
			// for an ERROR result.
			private boolean renderError(Graphics2D g2d, JComponent c, int xAdj, int yAdj) {
				ValidationResult validationResult = (ValidationResult) c
						.getClientProperty(ValidationResult.CLIENT_PROPERTY_KEY);
				if (validationResult != null) {
					Point point = c.getLocation();
					g2d.drawImage(validationResult.getLevel() == Level.ERROR ? _exclamation : _warning, point.x + xAdj,
							point.y + yAdj, null);
				}
				return validationResult != null && validationResult.getLevel() == Level.ERROR;
			}

		};

		return _lUI;
	}

	/**
	 * Overlay for the price widget that works like getLayerUI but only for the price pane, with
	 * the icon drawn 24 pixels below the pane's top-left corner.
	 */
	protected LayerUI<JPanel> getPriceWidgetLayerUI() {

		LayerUI<JPanel> _lUI = new LayerUI<JPanel>() {
			private final Image _exclamation = ForwardsPreferences.getIcon("images/exclamation.png").getImage();
			private final Image _warning = ForwardsPreferences.getIcon("images/error.png").getImage();

			@Override
			public void paint(Graphics g, JComponent c) {
				super.paint(g, c);

				Graphics2D g2d = (Graphics2D) g.create();
				boolean error = false;
				PriceWidget priceWidget = pricePanelWithWidget.getPriceWidget();
				// Nothing is drawn when the widget or its price pane is missing.
				if(priceWidget != null && priceWidget.getPricePane() != null){
					error = renderError(g2d, priceWidget.getPricePane(),
							0, 24);
					
				}

				g2d.dispose();

			}

			private boolean renderError(Graphics2D g2d, JComponent c, int xAdj, int yAdj) {
				ValidationResult validationResult = (ValidationResult) c
						.getClientProperty(ValidationResult.CLIENT_PROPERTY_KEY);
				if (validationResult != null) {
					Point point = c.getLocation();
					g2d.drawImage(validationResult.getLevel() == Level.ERROR ? _exclamation : _warning, point.x + xAdj,
							point.y + yAdj, null);
				}
				return validationResult != null && validationResult.getLevel() == Level.ERROR;
			}

		};

		return _lUI;
	}

	/**
	 * Full constructor: copies the quote, side, resting venue and venue from the proxy, then
	 * builds and lays out the sub-panels if the quote is a SpotQuote or NdfQuote. A quote of
	 * neither kind gets no sub-panels from this constructor.
	 */
	public AbstractOrderEntryPanel(
			JFrame frame,
			CurrencyPairFrameInterface proxy,
			IOrderEntryTicketModel ticketModel,
			OrderType orderType,
			OrderSubType orderSubType) {
		setName("OrderEntry_WindowContent");

		this.frame = frame;
		// This must stay ahead of venueToString below, because that method's default case reads
		// the proxy.
		this.proxy = proxy;
		// proxy must be non-null; its quote, side and currency pair are read once here and kept
		// for the life of the panel.
		this.quote = proxy.getMatchingGridQuote();
		this.side = proxy.getOrderSide();
		this.restingOrderVenue = proxy.getGuiEmsCcyPair().getRestingOrderVenue();
		this.ticketModel = ticketModel;

		this.orderType = orderType;
		this.orderSubType = orderSubType;

		// Converts the proxy's venue enum to the display string that buildPanels and the choose
		// methods switch on.
		venue = venueToString(proxy.getVenue());
		tipQuantity = ticketModel.getTipQuantity();

		// Made before the other sub-panels so that layoutComponents can place it when the ticket
		// has user-defined fields.
		createUdfPanel();

		if (quote instanceof SpotQuote) {
			buildSpotOrderEntry();
		}

		if (quote instanceof NdfQuote) {
			buildNdfOrderEntry();
			if ((quote instanceof BankstreamNdfQuote) ||
					(quote instanceof OrderbookNdfQuote) ||
					(quote instanceof MatchingNdfQuote)) {

			}
		}

		// request focus on the first text field, the exact focus field depends on the venue
		Component focusComponent = focusPolicy.getDefaultComponent(null);
		// Focus may not be granted yet if the panel is not displayable; addNotify repeats this
		// request once it is.
		if (focusComponent != null) {
			focusComponent.requestFocusInWindow();
		}

		// Taken after the build so that setPreferredSize() can later bring back the full-ticket
		// size.
		originalPreferredSize = this.getPreferredSize();

		addMatchingGridListener();
	}

	/**
	 * Removes every AbstractOrderEntryPanel, of any subclass, from the singleton grid model's
	 * listeners before adding this one, so the most recently built ticket replaces earlier ones as
	 * the grid listener.
	 */
	private void addMatchingGridListener() {
		for (MatchingGridEventListener listener :
				MatchingGridModel.getInstance().getListeners()) {
			if (listener instanceof AbstractOrderEntryPanel) {
				MatchingGridModel.getInstance().removeListener(listener);
			}
		}

		MatchingGridModel.getInstance().addListener(this);
	}

	/**
	 * Repeats the default-focus request once the panel joins a displayable hierarchy, since
	 * requestFocusInWindow earlier in the constructor can fail before that.
	 */
	@Override
	public void addNotify() {
		super.addNotify();
		Component focusComponent = focusPolicy.getDefaultComponent(null);
		if (focusComponent != null) {
			focusComponent.requestFocusInWindow();
		}
	}

	/**
	 * buildSpotOrderEntry and buildNdfOrderEntry take the same steps; init's buildPanels already
	 * lays the panel out, and layoutComponents then rebuilds the same grid again.
	 */
	private void buildSpotOrderEntry() {
		init(quote);
		layoutComponents();
	}

	private void buildNdfOrderEntry() {
		init(quote);
		layoutComponents();
	}

	/**
	 * Creates the buy/sell/dealt-currency panel with OrderType.LIMIT whatever the order type field
	 * holds, then builds the other panels for the current venue as a first build.
	 */
	protected void init(MatchingGridQuote quote) {

		// create internal panels
		buySellDealtCcyPanel = new BuySellDealtCcyPanel(frame, ticketModel, OrderType.LIMIT);


		buildPanels(venue, false);
	}

	/**
	 * Returns the display string of the venue holding the best price for the given side. "B", in
	 * any case, reads the best bid venue and every other side reads the best offer venue; a NONE
	 * result keeps the MATCHING default. Example: side "S" with best offer venue NONE gives
	 * MATCHING, translated by TypeVenuePanel.
	 */
	private String findBestVenue(String side) {

		String venueToUse = "";
		EMSConstants.Venue bestVenue = EMSConstants.Venue.MATCHING;

		if (side.equalsIgnoreCase("B")) {
			if (quote.getBestBidVenue() != EMSConstants.Venue.NONE) {
				bestVenue = quote.getBestBidVenue();
			}
		} else {
			if (quote.getBestOfferVenue() != EMSConstants.Venue.NONE)
				bestVenue = quote.getBestOfferVenue();
		}

		venueToUse = TypeVenuePanel.translateVenueToString(bestVenue);

		return venueToUse;
	}

	/**
	 * Picks the type/venue panel and applies the current type and venue to it. For a BID or OFFER
	 * hit on a CompositeQuote, only the types "Limit" and "Watch" create a panel; for any other
	 * type string typeVenuePanel keeps its earlier value, and setDefault is still called on it.
	 */
	protected void chooseCorrectTypeVenuePanel(boolean isRebuild) {

		if ((proxy.getHitType() == MatchingGridPanel.QuoteSelectionEvent.HitType.BID) || (proxy.getHitType() == MatchingGridPanel.QuoteSelectionEvent.HitType.OFFER)) {
			if (quote instanceof CompositeQuote) {
				if ("Limit".equals(type)) {
					typeVenuePanel = new CompositeVenuePanel(this);
				} else if ("Watch".equals(type)) {
					typeVenuePanel = new CompositeWatchVenuePanel(this);
				}
			} else {
				typeVenuePanel = new SingleVenuePanel(this);
			}
		} else {
			typeVenuePanel = new SingleVenuePanel(this);
		}
		typeVenuePanel.setDefault(type, venue);
	}

	/**
	 * Picks the type/venue panel from the quote kind, the hit type, the security type of the
	 * chosen reference item and the user's entitlement; unlike the overload above, it does not
	 * call setDefault.
	 */
	private void chooseCorrectTypeVenuePanel(String venue, boolean isRebuild) {

		RefPrefDataUtils.getBestExecutionPreference();
		RefPrefDataUtils.getRouteAllTopOfBookToBest();

		GuiReferenceDataItem dataItem = chooseReferenceDataItem(venue, isRebuild);

		ReferenceDataItem referenceDataItem = dataItem.getReferenceDataItem();
		Entitlement entitlement = EmsServerConnector.getInstance().getUserPrefs().getEntitlement();

		if (quote instanceof SpotQuote) {
			if ((proxy.getHitType() == MatchingGridPanel.QuoteSelectionEvent.HitType.BID) || (proxy.getHitType() == MatchingGridPanel.QuoteSelectionEvent.HitType.OFFER)) {

				// Checked in order: a metal security wins over any entitlement, then
				// bank-stream-only, then order-book-only or matching-only; a user with none of
				// these gets the general TypeVenuePanel.
				if (referenceDataItem.securityType == EMSConstants.SecurityType.METAL) {

					typeVenuePanel = new TypeVenuePanelMetal(this);

				} else if (entitlement.isBankSteamOnly()) {

					typeVenuePanel = new QFSingleVenuePanel(this);

				} else if (entitlement.isOrderBookOnly() || entitlement.hasOnlyMatching()) {

					typeVenuePanel = new SingleVenuePanel(this);

				} else {

					typeVenuePanel = new TypeVenuePanel(this) {};
				}


			} else {

				// Spot hits other than BID or OFFER get the IOC type/venue panel whatever the
				// entitlement.
				typeVenuePanel = new TypeVenuePanelIOC(this);
			}

		} else if (quote instanceof NdfQuote) {
			// For NDF quotes, BID or OFFER hits get the NDF panel and all other hits the NDF IOC
			// panel; a quote that is neither spot nor NDF leaves typeVenuePanel unchanged.
			if ((proxy.getHitType() == MatchingGridPanel.QuoteSelectionEvent.HitType.BID) || (proxy.getHitType() == MatchingGridPanel.QuoteSelectionEvent.HitType.OFFER)) {

				typeVenuePanel = new TypeVenuePanelNDF(this);

			} else {
				typeVenuePanel = new TypeVenuePanelNDFIOC(this);
			}
		}
	}

	/**
	 * pnUdf stays null when the ticket model has no user-defined fields, and layoutComponents and
	 * scrapeDataRecord then skip it.
	 */
	protected void createUdfPanel() {
		if (ticketModel.getUserDefinedFields() != null) {
			pnUdf = new UserDefinedFieldPanel(ticketModel, frame, this);
		}
	}

	/* Select the correct widget panel according to venue
	 * @param venue
	 */
	protected void chooseCorrectPricePanelWithWidget(String venue, boolean isRebuild) {
		// Any exception is printed and swallowed, so pricePanelWithWidget keeps its earlier value,
		// which is null on a first build, and later steps must cope with that.
		try {
			GuiReferenceDataItem referenceDataItem = chooseReferenceDataItem(venue, isRebuild);

			MatchingGridPanel.QuoteSelectionEvent.HitType hitType = proxy.getHitType();

			// When slippage is permitted, the panel always has discretion enabled, whatever the
			// hit type, and is primed with the slippage carried by the proxy's quote selection
			// event.
			if (SlippageBusinessLogic.isSlippagePermitted(quote, orderType, proxy.getVenue(), hitType)) {
				pricePanelWithWidget = new PricePanelWithWidgetDiscretionEnabled(placeOrderPanel,referenceDataItem,frame, quote, side,orderType, amountPanel, hitType, venue);

				//check if price panel has been defaulted with non-zero slippage value and calculate slippage value
				double increment = SlippageBusinessLogic.getSpinnerIncrement(quote, proxy.getMatchingGridQuote(), proxy.getVenue());
				// The proxy's slippage is adjusted with the spinner increment before it is shown
				// in the discretion spinner.
				double adjustedSlippage = SlippageBusinessLogic.getAdjustedValue(proxy.getQuoteSelectionEvent().getSlippage(), increment);

				// The increment is pushed into the panel only for the BEST venue; for other venues
				// the panel keeps its own increment.
				if (proxy.getVenue() == EMSConstants.Venue.BEST) {
					pricePanelWithWidget.setDiscretionIncrement(increment);
				}
				// Update discretion spinner to take OE-proxy values
				pricePanelWithWidget.setDiscretion(adjustedSlippage);
				pricePanelWithWidget.setDiscretionEnabled(true);
				pricePanelWithWidget.setSlippageEnabled(true);
				// Discretion is bounded to the range 0.0 to 99.9.
				pricePanelWithWidget.setDiscretionBounds(0.0, 99.9);



				pricePanelWithWidget.setAbstractOrderEntryPanel(this);
			} else {
				// Without slippage, a BID or OFFER hit gives no discretion for options, enabled
				// discretion for LIMIT, PEG or WATCH_AND_POST orders on "Order Book" (any case),
				// and disabled discretion otherwise. These panels are not given the back-reference
				// set in the other two paths.
				if ((hitType == MatchingGridPanel.QuoteSelectionEvent.HitType.BID) || (hitType == MatchingGridPanel.QuoteSelectionEvent.HitType.OFFER)) {
					if (orderSubType == OrderSubType.OPT) {
						pricePanelWithWidget = new PricePanelWithWidgetNoDiscretion(placeOrderPanel, referenceDataItem, frame, quote, side, orderType, amountPanel, hitType, venue);
					} else if (((orderType == OrderType.LIMIT) || (orderType == OrderType.PEG) || (orderType == OrderType.WATCH_AND_POST)) && (venue.equalsIgnoreCase("Order Book"))) {
						pricePanelWithWidget = new PricePanelWithWidgetDiscretionEnabled(placeOrderPanel, referenceDataItem, frame, quote, side, orderType, amountPanel, hitType, venue);
					} else {
						pricePanelWithWidget = new PricePanelWithWidgetDiscretionDisabled(placeOrderPanel, referenceDataItem, frame, quote, side, orderType, amountPanel, hitType, venue);
					}
				} else {
					// Every other hit type, whether YOURS, MINE or any other, gets enabled
					// discretion only on "Order Book" and no discretion elsewhere.
					if (hitType == MatchingGridPanel.QuoteSelectionEvent.HitType.YOURS || hitType == MatchingGridPanel.QuoteSelectionEvent.HitType.MINE) {
						if ("Order Book".equalsIgnoreCase(venue)) {
							pricePanelWithWidget = new PricePanelWithWidgetDiscretionEnabled(placeOrderPanel, referenceDataItem, frame, quote, side, orderType, amountPanel, hitType, venue);
						} else {
							pricePanelWithWidget = new PricePanelWithWidgetNoDiscretion(placeOrderPanel, referenceDataItem, frame, quote, side, orderType, amountPanel, hitType, venue);
						}
					} else {
						if ("Order Book".equalsIgnoreCase(venue)) {
							pricePanelWithWidget = new PricePanelWithWidgetDiscretionEnabled(placeOrderPanel, referenceDataItem, frame, quote, side, orderType, amountPanel, hitType, venue);
						} else {
							pricePanelWithWidget = new PricePanelWithWidgetNoDiscretion(placeOrderPanel, referenceDataItem, frame, quote, side, orderType, amountPanel, hitType, venue);
						}
					}
					pricePanelWithWidget.setAbstractOrderEntryPanel(this);
				}
			}
		} catch (Exception e) {

			e.printStackTrace();
		}

	}



	/**
	 * Finds the reference data item for the venue. On a first build, Best takes the quote's own
	 * item and other venues take the best bid item for side "B" and the best offer item otherwise.
	 * On a rebuild the proxy supplies it by venue name, and a null result falls back to the
	 * quote's item. Any exception gives null.
	 */
	protected GuiReferenceDataItem chooseReferenceDataItem(String venue, boolean isRebuild) {
		try {

			GuiReferenceDataItem referenceDataItem = null;

			if (!isRebuild) {

				// The venue is compared case-insensitively with the string form of the BEST enum
				// constant.
				if (venue.equalsIgnoreCase(EMSConstants.Venue.BEST.toString())) {
					referenceDataItem = quote.getReferenceItem();
				} else {

					if (side.equalsIgnoreCase("B")) {
						referenceDataItem = quote.getBestBidReferenceItem();
					}
					else {
						referenceDataItem = quote.getBestOfferReferenceItem();
					}

				}

			} else if (isRebuild) {
				// The match is case-sensitive. "Price Stream", "Order Book" and "Best" all take
				// the bank-stream item, while "Matching" and any other string take the matching
				// item; for example, a rebuild for "Order Book" uses
				// proxy.getBankstreamReferenceDataItem().
				switch (venue) {
					case "Price Stream":
						referenceDataItem = proxy.getBankstreamReferenceDataItem();
						break;
					case "Matching":
						referenceDataItem = proxy.getMatchingReferenceDataItem();
						break;
					case "Order Book":
						referenceDataItem = proxy.getBankstreamReferenceDataItem();
						break;
					case "Best":
						referenceDataItem = proxy.getBankstreamReferenceDataItem();
						break;
					default:
						referenceDataItem = proxy.getMatchingReferenceDataItem();
						break;

				}


			}

			// Covers a missing best bid or offer item and a proxy that returns null on a rebuild.
			if (referenceDataItem == null) {
				referenceDataItem = quote.getReferenceItem();
			}

			return referenceDataItem;
		} catch (Exception e) {
			return null;
		}
	}

	/* Select the correct amount panel according to venue
	 * @param venue
	 */
	protected void chooseCorrectAmountPanel(
			CurrencyPairFrameInterface proxy,
			String venue,
			boolean isRebuild) {

		// Picks the amount panel from the quote kind, the hit type, the order type and the venue,
		// then adjusts the panel's check boxes and spinners for the order type. All errors,
		// including the missing-panel exception at the end, are printed and swallowed.
		try {

			// Local sub-type taken from the quote's class, which hides the field of the same name:
			// NdfQuote gives NDF, OptionQuote gives OPT and anything else gives SPOT.
			OrderSubType orderSubType = OrderSubType.SPOT;
			if (quote instanceof NdfQuote) {
				orderSubType = OrderSubType.NDF;
			} else if (quote instanceof OptionQuote) {
				orderSubType = OrderSubType.OPT;
			}

			GuiReferenceDataItem referenceDataItem = chooseReferenceDataItem(venue, isRebuild);

			String amount = proxy.getOrderSize();

			MatchingGridPanel.QuoteSelectionEvent.HitType hitType = proxy.getHitType();

			// Hits other than a plain BID or OFFER, that is YOURS, MINE and their quote or
			// quantity variants, take this branch.
			if (!((hitType == MatchingGridPanel.QuoteSelectionEvent.HitType.BID) ||
					(hitType == MatchingGridPanel.QuoteSelectionEvent.HitType.OFFER))) {

				if (quote instanceof SpotQuote) {
					// An AVPX spot order gets the AVPX amount panel whatever the hit type.
					if (OrderType.AVPX == orderType) {
						amountPanel = new NewAmountPanelAVPX(placeOrderPanel, proxy, frame, orderType, orderSubType, amount, referenceDataItem);
					} else {
						if ((hitType == MatchingGridPanel.QuoteSelectionEvent.HitType.YOURS || hitType == MatchingGridPanel.QuoteSelectionEvent.HitType.MINE)
								|| (hitType == MatchingGridPanel.QuoteSelectionEvent.HitType.YOURS_SDB_QUOTE)
								|| (hitType == MatchingGridPanel.QuoteSelectionEvent.HitType.YOURS_BS_QUOTE)
								|| (hitType == MatchingGridPanel.QuoteSelectionEvent.HitType.MINE_SDB_QUOTE)
								|| (hitType == MatchingGridPanel.QuoteSelectionEvent.HitType.MINE_BS_QUOTE)
								|| (hitType == MatchingGridPanel.QuoteSelectionEvent.HitType.MINE_SDB_QTY)
								|| (hitType == MatchingGridPanel.QuoteSelectionEvent.HitType.MINE_BS_QTY)
								|| (hitType == MatchingGridPanel.QuoteSelectionEvent.HitType.YOURS_SDB_QTY)
								|| (hitType == MatchingGridPanel.QuoteSelectionEvent.HitType.YOURS_BS_QTY)) {
							// Among Yours/Mine hits only the exact string "Order Book" gets the
							// order-book amount panel; a spot hit outside the Yours/Mine list gets
							// the IOC panel.
							if ("Order Book".equals(venue)) {
								amountPanel = new NewAmountPanelForOrderBook(placeOrderPanel, proxy, frame, orderType, orderSubType, amount, referenceDataItem);
							} else {
								amountPanel = new NewAmountPanelDefault(placeOrderPanel, proxy, frame, orderType, orderSubType, amount, referenceDataItem);
							}
						} else {
							amountPanel = new NewAmountPanelIOC(placeOrderPanel, proxy, frame, orderType, orderSubType, amount, referenceDataItem);
						}
					}
				} else if (quote instanceof NdfQuote) {
					if (hitType == MatchingGridPanel.QuoteSelectionEvent.HitType.YOURS || hitType == MatchingGridPanel.QuoteSelectionEvent.HitType.MINE
							|| (hitType == MatchingGridPanel.QuoteSelectionEvent.HitType.YOURS_SDB_QUOTE)
							|| (hitType == MatchingGridPanel.QuoteSelectionEvent.HitType.YOURS_BS_QUOTE)
							|| (hitType == MatchingGridPanel.QuoteSelectionEvent.HitType.MINE_SDB_QUOTE)
							|| (hitType == MatchingGridPanel.QuoteSelectionEvent.HitType.MINE_BS_QUOTE)
							|| (hitType == MatchingGridPanel.QuoteSelectionEvent.HitType.MINE_SDB_QTY)
							|| (hitType == MatchingGridPanel.QuoteSelectionEvent.HitType.MINE_BS_QTY)
							|| (hitType == MatchingGridPanel.QuoteSelectionEvent.HitType.YOURS_SDB_QTY)
							|| (hitType == MatchingGridPanel.QuoteSelectionEvent.HitType.YOURS_BS_QTY)) {
						amountPanel = new NewAmountPanelDefault(placeOrderPanel, proxy, frame, orderType, orderSubType, amount, referenceDataItem);
					} else {
						// NDF hits outside the Yours/Mine list get the bank-stream NDF amount
						// panel.
						amountPanel = new NewAmountPanelBankStreamNDF(placeOrderPanel, proxy, frame, orderType, orderSubType, amount, referenceDataItem);
					}
				} else if (quote instanceof OptionQuote) {
					amountPanel = new NewAmountPanelDefault(placeOrderPanel, proxy, frame, orderType, orderSubType, amount, referenceDataItem);
				}
			} else {
				// Peg gets its own amount panel
				if (ticketModel.getType() == OrderType.PEG) {
					// PEG returns at once, so the panel is used without the adjustments and the
					// null check below.
					amountPanel = new NewAmountPanelForPegOrder(placeOrderPanel, proxy, frame, orderType, orderSubType, amount, referenceDataItem);
					return;
				}
				if (quote instanceof SpotQuote) {
					// Spot BID or OFFER: WATCH orders always get the watch panel and
					// WATCH_AND_POST orders on "Matching", "Order Book" or "Best" get the
					// best-venue panel. Otherwise the venue decides.
					switch (venue) {
						case "Matching":
							if (ticketModel.getType() == OrderType.WATCH) {
								amountPanel = new NewAmountPanelForWatchOrder(placeOrderPanel, proxy, frame, orderType, orderSubType, amount, referenceDataItem);
							} else if (ticketModel.getType() == OrderType.WATCH_AND_POST) {
								amountPanel = new NewAmountPanelForBestVenue(placeOrderPanel, proxy, frame, orderType, orderSubType, amount, referenceDataItem);
							} else {
								amountPanel = new NewAmountPanelMatching(placeOrderPanel, proxy, frame, orderType, orderSubType, amount, referenceDataItem);
							}
							break;
						case "Price Stream":
							if (ticketModel.getType() == OrderType.WATCH) {
								amountPanel = new NewAmountPanelForWatchOrder(placeOrderPanel, proxy, frame, orderType, orderSubType, amount, referenceDataItem);
							} else {
								amountPanel = new NewAmountPanelBankStream(placeOrderPanel, proxy, frame, orderType, orderSubType, amount, referenceDataItem);
							}
							break;
						case "Order Book":
							if (ticketModel.getType() == OrderType.WATCH) {
								amountPanel = new NewAmountPanelForWatchOrder(placeOrderPanel, proxy, frame, orderType, orderSubType, amount, referenceDataItem);
							} else if (ticketModel.getType() == OrderType.WATCH_AND_POST) {
								amountPanel = new NewAmountPanelForBestVenue(placeOrderPanel, proxy, frame, orderType, orderSubType, amount, referenceDataItem);
							} else {
								amountPanel = new NewAmountPanelForOrderBook(placeOrderPanel, proxy, frame, orderType, orderSubType, amount, referenceDataItem);
							}
							break;
						// For "Best", any order type other than WATCH or WATCH_AND_POST creates no
						// panel here, so amountPanel keeps its earlier value; on a first build
						// that is null, which leads to the exception below.
						case "Best":
							if (ticketModel.getType() == OrderType.WATCH) {
								amountPanel = new NewAmountPanelForWatchOrder(placeOrderPanel, proxy, frame, orderType, orderSubType, amount, referenceDataItem);
							} else if (ticketModel.getType() == OrderType.WATCH_AND_POST) {
								amountPanel = new NewAmountPanelForBestVenue(placeOrderPanel, proxy, frame, orderType, orderSubType, amount, referenceDataItem);
							}

							break;
						// Any venue string not listed falls back to the bank-stream amount panel.
						default:
							amountPanel = new NewAmountPanelBankStream(placeOrderPanel, proxy, frame, orderType, orderSubType, amount, referenceDataItem);
							break;
					}


				} else if (quote instanceof NdfQuote) {

					// NDF BID or OFFER panels depend only on the venue; unknown venues fall back
					// to the bank-stream NDF panel.
					switch (venue) {
						case "Matching":
							amountPanel = new NewAmountPanelMatchingNDF(placeOrderPanel, proxy, frame, orderType, orderSubType, amount, referenceDataItem);
							break;
						case "Price Stream":
							amountPanel = new NewAmountPanelBankStreamNDF(placeOrderPanel, proxy, frame, orderType, orderSubType, amount, referenceDataItem);
							break;
						case "Order Book":
							amountPanel = new NewAmountPanelForOrderBook(placeOrderPanel, proxy, frame, orderType, orderSubType, amount, referenceDataItem);
							break;
						default:
							amountPanel = new NewAmountPanelBankStreamNDF(placeOrderPanel, proxy, frame, orderType, orderSubType, amount, referenceDataItem);
							break;
					}

				} else if (quote instanceof OptionQuote) {
					amountPanel = new NewAmountPanelDefault(placeOrderPanel, proxy, frame, orderType, orderSubType, amount, referenceDataItem);
				}
			}


			// setUpUI is called only for a default panel on a non-BID/OFFER hit whose venue is
			// "matching", in any case.
			if (amountPanel instanceof NewAmountPanelDefault) {
				if ((hitType != MatchingGridPanel.QuoteSelectionEvent.HitType.BID) && (hitType != MatchingGridPanel.QuoteSelectionEvent.HitType.OFFER)) {
					if (venue.equalsIgnoreCase("matching"))
						((NewAmountPanelDefault) amountPanel).setUpUI();
				}
			}

			// Order-book panels hide the hidden check box for every type except LIMIT and disable
			// the show field for MARKET orders.
			if (amountPanel instanceof NewAmountPanelForOrderBook) {
				if (orderType != OrderType.LIMIT) {
					((NewAmountPanelForOrderBook) amountPanel).doNotShowHiddenChkBox();
				}
				if (orderType == OrderType.MARKET ) {
					((NewAmountPanelForOrderBook) amountPanel).disableShowField();
				}
				// In buildPanels this runs before the TIF panel is chosen, so it inspects the
				// earlier TIF panel; on a first build tifPanel is null and the call returns
				// without change.
				showHideHiddenChkBoxForIOC(venue);// hide the hidden flag for IOC only
				// Repeated because the IOC check above may show the box again; this keeps it
				// hidden for all non-LIMIT orders.
				if (orderType != OrderType.LIMIT) {
					((NewAmountPanelForOrderBook) amountPanel).doNotShowHiddenChkBox();
				}
			}

			if (amountPanel instanceof NewAmountPanelForWatchOrder) {
				EmsServerConnector.getInstance().getUserPrefs().getEntitlement().isRoleQuickFill();
			}

			// Without the QuickFill role, the best-venue panel's stream size spinner is disabled.
			if (amountPanel instanceof NewAmountPanelForBestVenue) {
				boolean isQfRoleAvail = EmsServerConnector.getInstance().getUserPrefs().getEntitlement().isRoleQuickFill();
				if (!isQfRoleAvail) {
					amountPanel.getStreamSizeSpinner().setEnabled(false);
				}
			}

			// Thrown when no branch matched; the catch below prints it with the hit type, rebuild
			// flag, venue and quote.
			if (amountPanel == null) throw new RuntimeException("Error creating amount panel for hit type: " + hitType + " rebuild: " + isRebuild + " venue: " + venue + " quote: " + quote);

		} catch (Exception e) {

			e.printStackTrace();
		}

	}

	/**
	 * Chooses the panel that deals with TIF for the given hit type and venue.
	 */
	protected void chooseCorrectTIFPanel(MatchingGridPanel.QuoteSelectionEvent.HitType hitType, String venue, boolean isRebuild) {
		// Only BID or OFFER hits get a venue-specific TIF panel; all other hits get the generic
		// TIF panel.
		if ((hitType == MatchingGridPanel.QuoteSelectionEvent.HitType.BID) || (hitType == MatchingGridPanel.QuoteSelectionEvent.HitType.OFFER)) { // clicked bid/offer

			switchTIFPanelBasedOnVenue(hitType, venue);
		} else {

			tifPanel = new GenericTIFPanel();
		}

	}

	/**
	 * Picks the TIF panel for a spot or NDF quote. From chooseCorrectTIFPanel it is reached only
	 * with BID or OFFER hits, which lead to the venue switch for spot and to the DAY panel for
	 * NDF.
	 */
	private void switchTIFPanelBasedOnVenue(MatchingGridPanel.QuoteSelectionEvent.HitType hitType, String venue) {
		if (quote instanceof SpotQuote) {
			// Hits other than BID or OFFER get the best/IOC TIF panel, which is linked to the
			// amount panel; the Yours/Mine variants then select a TIF from the venue preference.
			if (!((hitType == MatchingGridPanel.QuoteSelectionEvent.HitType.BID) || (hitType == MatchingGridPanel.QuoteSelectionEvent.HitType.OFFER))) { // not a bid/offer click

				tifPanel = new TIFPanelBestIOC(amountPanel);

				// Yours/Mine hits: TIF is chosen from the venue preference
				if ((hitType == MatchingGridPanel.QuoteSelectionEvent.HitType.YOURS || hitType == MatchingGridPanel.QuoteSelectionEvent.HitType.MINE) // Yours/Mine Stream/Bid/Offer
						|| (hitType == MatchingGridPanel.QuoteSelectionEvent.HitType.YOURS_BS_QUOTE)
						|| (hitType == MatchingGridPanel.QuoteSelectionEvent.HitType.YOURS_SDB_QUOTE)
						|| (hitType == MatchingGridPanel.QuoteSelectionEvent.HitType.MINE_BS_QUOTE)
						|| (hitType == MatchingGridPanel.QuoteSelectionEvent.HitType.MINE_SDB_QUOTE)
						|| (hitType == MatchingGridPanel.QuoteSelectionEvent.HitType.MINE_SDB_QTY)
						|| (hitType == MatchingGridPanel.QuoteSelectionEvent.HitType.YOURS_SDB_QTY)
						|| (hitType == MatchingGridPanel.QuoteSelectionEvent.HitType.MINE_BS_QTY)
						|| (hitType == MatchingGridPanel.QuoteSelectionEvent.HitType.YOURS_BS_QTY)) {
					if (tifPanel instanceof TIFPanelBestIOC) {

						((TIFPanelBestIOC) tifPanel).selectTifBasedOnPreference(venue);
						// Venues other than "matching" (any case) hide the cancel-after controls;
						// for matching the DAY button is hidden, IOC is selected and the
						// cancel-after spinners are disabled.
						if (!venue.equalsIgnoreCase("matching")) {
							((TIFPanelBestIOC) tifPanel).donotShowCancelAfter();
						} else {
							if (venue.equalsIgnoreCase("order book"))
							{
								((TIFPanelBestIOC) tifPanel).getDayRadioButton().setVisible(true);
							} else {
								((TIFPanelBestIOC) tifPanel).getDayRadioButton().setVisible(false);
							}
							((TIFPanelBestIOC) tifPanel).getIOCRadioButton().setSelected(true);
							((TIFPanelBestIOC) tifPanel).disableCancelAfterSpinners();
						}
						showHideHiddenChkBoxForIOC(venue);
					}
				}
			} else { // Tif panel is created based upon venue and order type
				// The match is case-sensitive. "Matching" and "Best" get the DAY panel for WATCH
				// orders and the matching TIF panel otherwise, "Price Stream" gets the DAY/AON
				// panel and "Order Book" the DAY panel.
				switch (venue) {
					case "Matching":
						if (orderType == OrderType.WATCH) {
							tifPanel = new TIFPanelDAY();
						} else {
							tifPanel = new TIFPanelMatching(this);
						}
						break;
					case "Price Stream":
						tifPanel = new TIFPanelDAYAON();
						break;
					case "Order Book":
						tifPanel = new TIFPanelDAY();
						break;
					case "Best":
						if (orderType == OrderType.WATCH) {
							tifPanel = new TIFPanelDAY();
						} else {
							tifPanel = new TIFPanelMatching(this);
						}
						break;
					// An unknown venue throws, and the exception ends the rest of buildPanels
					// through its catch, so no layout happens.
					default:
						throw new RuntimeException("Unknown Venue: " + venue);
				}
			}

		} else if (quote instanceof NdfQuote) {

			// NDF BID or OFFER hits always get the DAY TIF panel; other hits choose by venue.
			if ((hitType == MatchingGridPanel.QuoteSelectionEvent.HitType.BID) || (hitType == MatchingGridPanel.QuoteSelectionEvent.HitType.OFFER)) {
				tifPanel = new TIFPanelDAY();
			} else {
				switch (venue) {
					case "Matching":
						tifPanel = new TIFPanelIOC();
						break;
					case "Price Stream":
					case "Order Book":
						// Quick Entry TIF preference decides whether IOC is the default
						tifPanel = new TIFPanelIOCorDay(RefPrefDataUtils.getQuickEntryTIF().equals("IOC"));
						break;
					// Venues not listed get the IOC-or-DAY panel built with its no-argument
					// constructor.
					default:
						tifPanel = new TIFPanelIOCorDay();
						break;
				}
			}
		}
	}
		/**
		 * Venue-change variant: resolves "Best" to the proxy's best venue and returns at once when
		 * the result equals the current venue string. For a "Watch" type it first picks a panel by
		 * venue, which the spot and NDF steps below may then replace.
		 */
		private void switchTIFPanelBasedOnVenue(MatchingGridPanel.QuoteSelectionEvent.HitType hitType, String venue, String type) {
			venue = resolveVenue(venue);
			if (venue.equals(this.venue)) return;
			if ("Watch".equals(type)) {
				switch (venue) {
					case "Matching":
						tifPanel = new TIFPanelMatching(this);
						break;
					case "Price Stream":
						tifPanel = new TIFPanelDAYAON();
						break;
					case "Order Book":
						tifPanel = new TIFPanelDAY();
						break;
					default:
						break;
				}
			}

			if (quote instanceof SpotQuote) {
				if (!((hitType == MatchingGridPanel.QuoteSelectionEvent.HitType.BID) || (hitType == MatchingGridPanel.QuoteSelectionEvent.HitType.OFFER))) { // not a bid/offer click
					// Runs before the new TIF panel is created, so the hidden check box follows
					// the TIF panel that was in place when this was called.
					showHideHiddenChkBoxForIOC(venue);

					// always recreate the TIF panel as the venue is changed
					tifPanel = new TIFPanelBestIOC(amountPanel);

				} else {

					switch (venue) {
						case "Matching":
							tifPanel = new TIFPanelMatching(this);
							break;
						case "Price Stream":
							tifPanel = new TIFPanelDAYAON();
							break;
						case "Order Book":
							tifPanel = new TIFPanelDAYAON();
							break;
					}
				}

			} else if (quote instanceof NdfQuote) {

				// For NDF quotes the NDF TIF panel replaces any Watch choice made above.
				tifPanel = new TIFPanelNDF(proxy);

			}
		}

	/**
	 * Shows the order-book hidden check box unless the ticket's expiry is IOC and no DAY TIF is
	 * selected. It does nothing unless the venue is exactly "Order Book" and the amount panel,
	 * ticket model and TIF panel all exist. The cast assumes an "Order Book" venue always goes
	 * with a NewAmountPanelForOrderBook and throws ClassCastException otherwise.
	 */
	private void showHideHiddenChkBoxForIOC(String venue) {

		if (venue == null || !venue.equals("Order Book") || amountPanel == null || ticketModel == null || tifPanel == null) {
			return;
		}

		// if IOC and not DAY TIF then hide the hidden chkbox.
		if (ExpiryTime.IOC.equals(ticketModel.getExpiryTime()) && !isDayTifSelected()) { 
			((NewAmountPanelForOrderBook) amountPanel).doNotShowHiddenChkBox();
		}
		else {
			((NewAmountPanelForOrderBook) amountPanel).showHiddenChkBox();
		}

	}

	/**
	 * Only the best/IOC and generic TIF panels expose a DAY button; any other TIF panel counts as
	 * not DAY.
	 */
	private boolean isDayTifSelected() {
		if(tifPanel instanceof TIFPanelBestIOC) {
			return ((TIFPanelBestIOC) tifPanel).getDayRadioButton().isSelected();
		}
		else if (tifPanel instanceof GenericTIFPanel) {
			return ((GenericTIFPanel) tifPanel).getDayRadioButton().isSelected();			
		}
		return false;
	}

	/**
	 * Only "Best", in any case, is resolved through the proxy to the venue with the best price;
	 * any other string comes back unchanged. A null venue throws NullPointerException.
	 */
	private String resolveVenue(String venue) {
		if (!venue.equalsIgnoreCase(BEST)) return venue;
		
		return getProxy().findBestVenue();
	}

	/**
	 * Clears the panel and lays it out on a 5-column, 9-row form grid whose even rows and columns
	 * are 1dlu gaps. Row 1 holds the buy/sell, price and amount panels side by side; rows 3, 5, 7
	 * and 9 span all columns for TIF, value date, user-defined fields and place order. Needs frame
	 * and pricePanelWithWidget to be non-null.
	 */
	protected void layoutComponents() {

		removeAll();
		FormLayout layout = new FormLayout(
				"left:pref:grow, 1dlu, left:pref:grow, 1dlu, left:pref:grow", //$NON-NLS-1$
				"fill:pref:grow, 1dlu, fill:pref:grow, 1dlu, fill:pref:grow, 1dlu, fill:pref:grow, 1dlu, fill:pref:grow"); //$NON-NLS-1$
		CellConstraints cc = new CellConstraints();

		setLayout(layout);
		add(buySellDealtCcyPanel, cc.xywh(1, 1, 1, 1));

		// The price and amount panels are wrapped in JLayers so that their validation icons paint
		// over them.
		JLayer<?> priceWidgetLayer = new JLayer<>(pricePanelWithWidget, getPriceWidgetLayerUI());
		add(priceWidgetLayer, cc.xywh(3, 1, 1, 1));

		JLayer<?> jlayer = new JLayer<>(amountPanel, getLayerUI());
		add(jlayer, cc.xywh(5, 1, 1, 1));

		setUIProperties(tifPanel);
		add(tifPanel, cc.xywh(1, 3, 5, 1));
		// The value-date row is added only for NDF and option quotes; for other quotes the row
		// stays empty.
		if (quote instanceof NdfQuote || quote instanceof OptionQuote) {
			setUIProperties(valueDatePanel);
			add(valueDatePanel, cc.xywh(1, 5, 5, 1));
		}
		if (pnUdf != null) {
			setUIProperties(pnUdf);
			add(pnUdf, cc.xywh(1, 7, 5, 1));
		}
		setUIProperties(placeOrderPanel);
		add(placeOrderPanel, cc.xywh(1, 9, 5, 1));

		revalidate();
		repaint();
		
		// pack() resizes the window to the new layout, since a rebuild can add or drop rows.
		frame.pack(); 
		// Puts focus on the price pane at first; addFocusTraversalManager, which runs later in
		// buildPanels, may then move it to the policy's default component.
		pricePanelWithWidget.getPriceWidget().getPricePane().requestFocusInWindow();
		pricePanelWithWidget.getPriceWidget().getPricePane().grabFocus();

	}

	/**
	 * Null panels are skipped, so callers need not check optional panels such as the value-date
	 * panel before calling.
	 */
	protected void setUIProperties(JPanel panel) {
		// skip panels that are null, e.g. the value date panel
		if (panel != null) {
			panel.setBorder(ROUND_BORDER);
			panel.setOpaque(false);
		}
	}

	/**
	 * Wraps a panel in a single-cell GridBag with 2-pixel insets; weightx 1.0 lets the cell take
	 * spare width, so the given anchor decides where the panel sits in it.
	 */
	protected JPanel createWrapperForPanel(JPanel panel, int anchor) {
		JPanel wrappingPanel = new JPanel(new GridBagLayout());

		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(2, 2, 2, 2);
		c.gridx = 0;
		c.gridy = 0;
		c.anchor = anchor;
		c.weightx = 1.0;
		wrappingPanel.add(panel, c);
		wrappingPanel.setBorder(ROUND_BORDER);
		wrappingPanel.setOpaque(false);

		return wrappingPanel;
	}

	/**
	 * Builds or rebuilds all sub-panels for a venue. The order matters: the place-order panel
	 * first, because the amount and price panels take it; amount before TIF, because the best/IOC
	 * TIF panel takes the amount panel; then price, type/venue, layout and focus. Any exception is
	 * printed and ends the build at that point.
	 */
	public void buildPanels(String venue, boolean isRebuild) {

		// Spinners created during the build get the order-entry spinner UI; the override is
		// removed at the end, even after an exception, so spinners elsewhere keep the
		// look-and-feel default.
		UIManager.put("SpinnerUI", "com.mibevo.ems.ui.misc.orderentry.OrderEntrySpinnerUI");

		try {

			// An empty venue falls back to the resting order venue; a null venue throws and is
			// caught below.
			if (venue.isEmpty()) {
				venue = restingOrderVenue; // default to resting order venue
			}
			this.venue = venue;
			chooseCorrectPlaceOrderPanel();
			chooseCorrectAmountPanel(proxy, venue, isRebuild);
			chooseCorrectTIFPanel(proxy.getHitType(), venue, isRebuild);
			chooseCorrectPricePanelWithWidget(venue, isRebuild);
			// add valueDate panel to NDF
			if (quote instanceof NdfQuote) {
				// NDF quotes get a new value-date panel on each build, and the discretion spinner
				// is enabled for "Matching" or "Order Book" in any case.
				valueDatePanel = new ValueDatePanel(proxy, quote.getSecurityType());
				if ((venue.equalsIgnoreCase("Matching") || venue.equalsIgnoreCase("Order Book")) && (pricePanelWithWidget.getDiscretionSpinner() != null)) {
					pricePanelWithWidget.getDiscretionSpinner().setEnabled(true);
				}
			}

			// Slippage comes from the price widget panel when it exists and otherwise from the
			// AVPX price panel; it stays false when neither exists.
			Boolean slp = false;
			if (pricePanelWithWidget != null) {
				slp = pricePanelWithWidget.isSlippageEnabled();
			} else if (avpxPricePanel != null) {
				slp = avpxPricePanel.isSlippageEnabled();
			}
			// Only with slippage on and an IOC button present is the discretion label tied to IOC:
			// "Tolerance" while IOC is selected, and "With Disc" once it is deselected.
			if (tifPanel.getIOCRadioButton() != null && slp) {
				// set up the discretion text for the TIF chosen by default
				if (tifPanel.getIOCRadioButton().isSelected()) {
					pricePanelWithWidget.setDiscretionText("Tolerance");
				}

			tifPanel.getIOCRadioButton().addItemListener(new ItemListener() {

				@Override
				public void itemStateChanged(ItemEvent e) {
					if (e.getStateChange() == ItemEvent.SELECTED) {
						pricePanelWithWidget.setDiscretionText("Tolerance");
						} else {
							pricePanelWithWidget.setDiscretionText("With Disc");
							// Deselecting IOC also stops the quote id and provider from being sent
							// with the order.
							sendQuoteID_LP = false;
						}
				}
			});
		}
			chooseCorrectTypeVenuePanel(isRebuild);
			layoutComponents();

			// Bid and offer hits use DAY and all others IOC; addFocusTraversalManager only checks
			// that the value is not null.
			ExpiryTime expiryTime = ExpiryTime.IOC;
			if((proxy.getHitType()==MatchingGridPanel.QuoteSelectionEvent.HitType.BID || proxy.getHitType()==MatchingGridPanel.QuoteSelectionEvent.HitType.OFFER)){
				expiryTime=ExpiryTime.DAY;
			}

			if (focusPolicy != null) {
				// Cleared so that components from the previous build drop out of the focus order
				// before the new ones are registered.
				focusPolicy.clear();
			}
			addFocusTraversalManager(pricePanelWithWidget, amountPanel, expiryTime);
			invalidate();
			revalidate();
			repaint();

		} catch (Exception e) {

			e.printStackTrace();
		}
		UIManager.put("SpinnerUI", null);
	}

	protected void chooseCorrectPlaceOrderPanel() {
		placeOrderPanel = new PlaceOrderPanel(this, frame);
	}

	public CurrencyPairFrameInterface getProxy() {
		return proxy;
	}

	public MatchingGridQuote getQuote() {
		return quote;
	}

	/**
	 * These amount getters return a new, unattached spinner when there is no amount panel, so
	 * callers such as the overlay painters never get null.
	 */
	public JSpinner getTotalAmount() {
		if (amountPanel != null)
			return amountPanel.getTotalAmount();
		 else
			return new JSpinner();
	}

	/**
	 * Returns "" when there is no amount panel, otherwise the panel's quantity with true passed to
	 * getQty.
	 */
	public String getTotalQty() {
		if (amountPanel == null)
			return "";
		 else
			return amountPanel.getQty(true);
	}

	public JSpinner getShowAmount() {
		if (amountPanel != null)
			return amountPanel.getShowAmount();
		 else
			return new JSpinner();
	}

	public JSpinner getMinFillSpinner() {
		if (amountPanel != null)
			return amountPanel.getMinFillSpinner();
		 else
			return new JSpinner();
	}

	public NewAmountPanel getAmountPanel() {
		return amountPanel;
	}

	public String getVenue() {
		return venue;
	}

	public String getType() {
		return type;
	}

	public OrderSubType getOrderSubType() {
		return orderSubType;
	}

	public void setType(String type) {
		this.type = type;
	}

	public PlaceOrderPanel getPlaceOrderPanel() {
		return placeOrderPanel;
	}

	public void togglePlaceOrderButton() {

	}

	public JFrame getOrderEntryFrame() {
		return frame;
	}

	/**
	 * Returns "S" only when the ticket's buy/sell value is "Sell" in any case; any other value,
	 * including "Buy", gives "B".
	 */
	private String getSide() {
		if (ticketModel.getBuySell().equalsIgnoreCase("Sell"))
			return "S";
		else
			return "B";
	}

	/**
	 * Builds a new record on every call and stores it in dataRecord. The shared attributes come
	 * first, by sub-type, then VENUE, then each sub-panel adds or overwrites attributes in turn:
	 * TIF, price, amount, user-defined fields. Destination, liquidity source and quote-id rules
	 * follow. It returns null when the amount panel returns null.
	 */
	public DataRecord scrapeDataRecord() {

		dataRecord = new EMSDataRecord();

		// The proxy's pair is converted to the client form, which is the key for the DPS table and
		// the preferred-providers lookup.
		String ccyPair = ServerClientDataConverter.convertServerCcyPairToClient(proxy.getCurrPair());

		if (orderSubType == OrderSubType.SPOT) {

			// When the plain key is missing from the DPS table, the dotted form of the key is
			// tried.
			DPSItem dpsItem = DPSTableMap.getInstance().getItem(ccyPair);
			if (dpsItem == null) {
				dpsItem = DPSTableMap.getInstance().getDottedItem(ccyPair);
			}

			dataRecord.setAttribute("CURRENCY_PAIR", dpsItem.getCurrencyPair());

			// For spot the order type name is sent in upper case; MARKET takes the same path.
			String type = orderType.getName();
			if (orderType == OrderType.MARKET) {
				type = orderType.getName();
			}

			dataRecord.setAttribute("ORDER_TYPE", type.toUpperCase());
			dataRecord.setAttribute("CCY_PAIR", quote.getCurrencyPair());
			dataRecord.setAttribute("LIQUIDITY_SOURCE", proxy.getLiquiditySource());
			String fxDealingDeskId = Mibevo.getFXTDealingDeskId();
			if (fxDealingDeskId != null) {
				dataRecord.setAttribute("FXT_DEALING_DESK_ID", fxDealingDeskId);
			}

			dataRecord.setAttribute("ACCOUNT_ID", proxy.getAccountsName());

			dataRecord.setAttribute("SIDE", getSide());

			dataRecord.setAttribute("PRICE_CHANGE_FLAG", "N");

			String clientId = "";
			dataRecord.setAttribute("CLIENT_ID", clientId);

			String dealtCcy = OewUtils.convertMainOrderDealtCcyToDealTCcy(proxy.getDealtCcy());

			dataRecord.setAttribute("ORDER_DEALT_CURRENCY", dealtCcy);

			String prefProvs = UiUtils.getPreferredProviders(ccyPair);
			dataRecord.setAttribute("PROVIDERS", prefProvs);

			EMSConstants.SecurityType securityType = EMSConstants.SecurityType.FXSPOT;
			String secTypeStr = securityType.getValue();
			dataRecord.setAttribute("SECURITY_TYPE", secTypeStr);

			String destination = "";
			destination = proxy.getOrderDestination() == null ? "" : proxy.getOrderDestination();
			destination = ServerClientDataConverter.convertClientDestToServer(destination);
			// Every '*' is removed from the converted destination before it is stored.
			if (destination.contains("*")) {
				destination = destination.replace("*", "");
			}
			dataRecord.setAttribute("DEST_METHOD", destination);

			// jobbing mode subfield is only set for LIMIT/ICEBERG/AVPX orders
			if ((orderType == OrderType.LIMIT || orderType == OrderType.ICEBERG ||
					orderType == OrderType.AVPX)
					&& controller != null) {

				// Jobbing mode is considered only for LIMIT, ICEBERG or AVPX orders with a
				// controller whose venue combo shows "Matching".
				final Venue obj = (Venue) controller.getVenueComboBox().getSelectedItem();
				if (obj.getName().equalsIgnoreCase("Matching")) {
					// Yours/Mine and other non-BID/OFFER hits use the Yours/Mine jobbing
					// preference for the selected TIF; BID or OFFER hits use the spot jobbing
					// preference and fall back to AOR mode when that is off.
					if (MatchingGridPanel.QuoteSelectionEvent.HitType.BID != proxy.getHitType() && MatchingGridPanel.QuoteSelectionEvent.HitType.OFFER != proxy.getHitType()) {
						ExpiryTime expiryTime = ExpiryTime.nameToExpiryTime(tifPanel.getTif());
						if (LiquidityPreferencesModel.getInstance().isSpotYoursMineJobbingModeEnabled(expiryTime)) {
							logger.info(String.format("Applying default Yours/Mine jobbing mode to order type='%s %s', ccy-pair='%s'",
									orderType, orderSubType, ccyPair));
							dataRecord.setAttribute(JOBBING_MODE_FIELD, DEFAULT_JOBBING_MODE);
						}
					} else {

						boolean isJobbingEnabled;
						ExpiryTime expiryTime = ExpiryTime.nameToExpiryTime(tifPanel.getTif());
						isJobbingEnabled = LiquidityPreferencesModel.getInstance().isSpotJobbingModeEnabled(expiryTime);
						// Only if jobbing mode isn't already set, we can use AOR flag
						if (isJobbingEnabled) {
							logger.info(String.format("Applying default jobbing mode to order type='%s %s', ccy-pair='%s'",
									orderType, orderSubType, ccyPair));
							dataRecord.setAttribute(JOBBING_MODE_FIELD, DEFAULT_JOBBING_MODE);
						} else {
							boolean aorModeEnabled = LiquidityPreferencesModel.getInstance().isSpotAORModeEnabled();
							if (aorModeEnabled) {
								logger.info(String.format("Applying AOR jobbing mode to order type='%s %s', ccy-pair='%s'",
										orderType, orderSubType, ccyPair));
								dataRecord.setAttribute(JOBBING_MODE_FIELD, "AOR");
							}
						}
					}
				}

			}

		} else if (orderSubType == OrderSubType.NDF || orderSubType == OrderSubType.OPT) {

			// NDF and option orders share this path; they send "LIMIT ORDER" unless the order is
			// MARKET, and they add tenor, forward points, spot rate and the settlement currency.
			DPSItem dpsItem = DPSTableMap.getInstance().getItem(ccyPair);
			if (dpsItem == null) {
				dpsItem = DPSTableMap.getInstance().getDottedItem(ccyPair);
			}

			dataRecord.setAttribute("CURRENCY_PAIR", dpsItem.getCurrencyPair());
			dataRecord.setAttribute("CCY_PAIR", quote.getCurrencyPair());

			String tenor = proxy.getTenor();
			dataRecord.setAttribute("TENOR", tenor);

			String type = "LIMIT ORDER";
			if (orderType == OrderType.MARKET) {
				type = orderType.getName();
			}

			dataRecord.setAttribute("ORDER_TYPE", type.toUpperCase());

			dataRecord.setAttribute("ACCOUNT_ID", proxy.getAccountsName());

			dataRecord.setAttribute("SIDE", getSide());

			dataRecord.setAttribute("PRICE_CHANGE_FLAG", "N");

			String clientId = "";
			dataRecord.setAttribute("CLIENT_ID", clientId);

			String dealtCcy = OewUtils.convertMainOrderDealtCcyToDealTCcy(proxy.getDealtCcy());
			dataRecord.setAttribute("ORDER_DEALT_CURRENCY", dealtCcy);

			String prefProvs = UiUtils.getPreferredProviders(ccyPair);
			dataRecord.setAttribute("PROVIDERS", prefProvs);

			// The settlement currency is the leg that is not the NDF one. If the base currency is
			// known, an NDF base settles in the term currency and otherwise in the base; if only
			// the term is known, an NDF term settles in the base and otherwise in the term; if
			// neither is known, the base is used.
			CurrencyInfo ccyInfoBase = CurrencyInfoMap.getInstance().getCurrencyInfo(dpsItem.getBase());
			if (ccyInfoBase != null) {
				if (ccyInfoBase.isNdf()) {
					dataRecord.setAttribute("SETTL_CCY", dpsItem.getTerm());
				} else {
					dataRecord.setAttribute("SETTL_CCY", dpsItem.getBase());
				}
			} else {
				final CurrencyInfo ccyInfoTerm =
						CurrencyInfoMap.getInstance().getCurrencyInfo(dpsItem.getTerm());
				if (ccyInfoTerm != null) {
					if (ccyInfoTerm.isNdf()) {
						dataRecord.setAttribute("SETTL_CCY", dpsItem.getBase());
					} else {
						dataRecord.setAttribute("SETTL_CCY", dpsItem.getTerm());
					}
				} else {
					dataRecord.setAttribute("SETTL_CCY", dpsItem.getBase());
				}
				// The warning is logged whenever the base currency has no entry, whichever leg is
				// then chosen.
				logger.warn("Base currency info not found: " + dpsItem.getBase());
			}

			final String forwardPoints = proxy.getForwardPoints();
			dataRecord.setAttribute("FWD_POINTS", forwardPoints);

			final String spotRate = proxy.getSpotRate();
			dataRecord.setAttribute("SPOT_RATE", spotRate);

			EMSConstants.SecurityType st = OrderSubType.decodeSorOrderSecurityType(orderSubType);
			dataRecord.setAttribute("SECURITY_TYPE", st.getValue());

			// The value-date panel returns the record it was given with its own attributes added,
			// and that record replaces dataRecord.
			if (valueDatePanel != null) {
				dataRecord = valueDatePanel.scrapeDataRecord(dataRecord);
			}
		}

		// With a controller, VENUE is taken from its combo, with "Matching" sent as "TRM" and
		// other names upper-cased; without one, the type/venue panel supplies VENUE.
		if (controller != null) {
			final Venue obj = (Venue) controller.getVenueComboBox().getSelectedItem();
			if (obj.getName().equalsIgnoreCase("Matching")) {
				dataRecord.setAttribute("VENUE", "TRM");
			} else {
				dataRecord.setAttribute("VENUE", obj.getName().toUpperCase());
			}
		} else {
			if (typeVenuePanel != null) {
				dataRecord = typeVenuePanel.scrapeDataRecord(dataRecord);
			}
		}

		// Sub-panels run in this fixed order and each gets the record built so far, so a later
		// panel overwrites any attribute an earlier one also set.
		if (tifPanel != null) {
			dataRecord = tifPanel.scrapeDataRecord(dataRecord);
		}

		if (pricePanelWithWidget != null) {
			dataRecord = pricePanelWithWidget.scrapeDataRecord(dataRecord);
		}

		if (amountPanel != null) {
			dataRecord = amountPanel.scrapeDataRecord(dataRecord);
			// A null from the amount panel ends the scrape; the user-defined fields and venue
			// rules below are skipped.
			if (dataRecord == null) return null;
		}


		// User-defined fields are scraped only while their panel is visible.
		if (pnUdf != null && pnUdf.isVisible()) {
			dataRecord = pnUdf.scrapeDataRecord(dataRecord);
		}

		// AVPX with IOC TIF must not work the balance
		if (tifPanel instanceof GenericTIFPanel && ((GenericTIFPanel) tifPanel).getIOCRadioButton().isSelected()
				&& orderType.equals(OrderType.AVPX)) {
			dataRecord.setAttribute("WORK_BALANCE", "N");
		}

		if (dataRecord == null) {
			return null;
		}
		// A locked ticket marks the order locked only when VENUE is "TRM". From here on VENUE must
		// have been set by an earlier step, or these calls throw NullPointerException.
		if (ticketModel != null) {
			if (ticketModel.isLocked()) {

				if (dataRecord.getAttribute("VENUE").toUpperCase().equals("TRM")) {
					dataRecord.setAttribute("ORDER_LOCK_STATUS", "Y");
				}
			}
		}

		// A Best venue sends BEST as destination and liquidity source with AON off.
		// WATCH_AND_POST, AVPX and LIMIT orders also send the post-balance venue from the
		// controller, which must then exist; AVPX and the remaining types also send the
		// best-execution preference.
		if (dataRecord.getAttribute("VENUE").equalsIgnoreCase(Venue.BEST.getName())) {
			if (orderType.equals(OrderType.WATCH)) {
				dataRecord.setAttribute("DEST_METHOD", Venue.BEST.getName().toUpperCase());
				dataRecord.setAttribute("LIQUIDITY_SOURCE", Venue.BEST.getName().toUpperCase());
				dataRecord.setAttribute("AON_STATUS", "N");
			}else if (orderType.equals(OrderType.WATCH_AND_POST) || orderType.equals(OrderType.AVPX) || orderType.equals(OrderType.LIMIT)) { // post balance venue
				final Venue obj = (Venue) controller.getPostVenueComboBox().getSelectedItem();
				if (obj.getName().equalsIgnoreCase("Matching")) {
					dataRecord.setAttribute("POST_BALANCE_VENUE", "TRM");
				} else {
					dataRecord.setAttribute("POST_BALANCE_VENUE", obj.getName().toUpperCase());
				}
				dataRecord.setAttribute("DEST_METHOD", Venue.BEST.getName().toUpperCase());
				dataRecord.setAttribute("LIQUIDITY_SOURCE", Venue.BEST.getName().toUpperCase());
				dataRecord.setAttribute("AON_STATUS", "N");
				if (orderType.equals(OrderType.AVPX)) {
					dataRecord.setAttribute("PREF_FULL_AMT", RefPrefDataUtils.getBestExecutionPreference());
				}

			} else {
				dataRecord.setAttribute("DEST_METHOD", Venue.BEST.getName().toUpperCase());
				dataRecord.setAttribute("LIQUIDITY_SOURCE", Venue.BEST.getName().toUpperCase());
				dataRecord.setAttribute("AON_STATUS", "N");
				dataRecord.setAttribute("PREF_FULL_AMT", RefPrefDataUtils.getBestExecutionPreference());
			}

			// A Best-venue scrape turns off the quote id for this call and for every later scrape
			// of this panel.
			sendQuoteID_LP = false;
		} else {
			// Mine-BS/Yours-BS then set destination method as LP instead of their Venue.
			if (proxy.getHitType() == MatchingGridPanel.QuoteSelectionEvent.HitType.MINE_BS_QTY ||
					proxy.getHitType() == MatchingGridPanel.QuoteSelectionEvent.HitType.MINE_BS_QUOTE ||
					proxy.getHitType() == MatchingGridPanel.QuoteSelectionEvent.HitType.YOURS_BS_QTY ||
					proxy.getHitType() == MatchingGridPanel.QuoteSelectionEvent.HitType.YOURS_BS_QUOTE) {

				// Bank-stream Yours/Mine hits route to the proxy's provider; all other hits route
				// to the VENUE value in upper case.
				dataRecord.setAttribute("DEST_METHOD", proxy.getProvider());
			} else {
				dataRecord.setAttribute("DEST_METHOD", dataRecord.getAttribute("VENUE").toUpperCase());
			}
			// This overwrites the LIQUIDITY_SOURCE that the spot path set from the proxy.
			dataRecord.setAttribute("LIQUIDITY_SOURCE", dataRecord.getAttribute("VENUE").toUpperCase());
		}

		// MARKET orders carry a fixed event id.
		if (orderType == OrderType.MARKET) {
			dataRecord.setAttribute("EVENT_ID", 2053);
		}

		String internalAccount = proxy.getInternalAccount();
		// INTERNAL_ACCOUNT is set only for a non-null, non-empty account.
		if (internalAccount != null && !internalAccount.isEmpty()) {
			dataRecord.setAttribute("INTERNAL_ACCOUNT", internalAccount);
		}

		// provide the quote id and LP when a Price Stream quote is hit with an IOC limit order
		if (sendQuoteID_LP && ticketModel.getQuoteSelectionEvent() != null
				&& ticketModel.getQuoteSelectionEvent().getDepthQuote() != null
				&& ticketModel.getQuoteSelectionEvent().getDepthQuote().getVenue() != null
				&& placeOrderPanel != null && tifPanel != null
				&& ticketModel.getQuoteSelectionEvent().getDepthQuote().getVenue().equals(EMSConstants.Venue.QF)
				&& orderType == OrderType.LIMIT
				&& tifPanel.getIOCRadioButton() != null && tifPanel.getIOCRadioButton().isSelected()) {

			// QuoteId , Quote provider.
			dataRecord.setAttribute("QUOTE_ID", ticketModel.getQuoteSelectionEvent().getDepthQuote().getQuoteId());
			dataRecord.setAttribute("QUOTE_LP", ticketModel.getQuoteSelectionEvent().getProvider());
		}

		return dataRecord;
	}


	/**
	 * A component counts only when it has a parent and is both visible and enabled.
	 */
	private boolean isEnabled(Component c) {

		return c.getParent() != null && c.isVisible() && c.isEnabled();
	}

	/**
	 * Makes this panel a focus-cycle root whose Tab order comes from focusPolicy and adds
	 * arrow-key navigation to the amount fields. It does nothing unless all three arguments are
	 * non-null. The editor casts assume that all four amount spinners use number editors.
	 */
	protected void addFocusTraversalManager(PricePanelWithWidget pricePanelWithWidget, NewAmountPanel amountPanel,
											ExpiryTime expiryTime) {
		if (pricePanelWithWidget != null && amountPanel != null && expiryTime != null) {

			setFocusCycleRoot(true);
			setFocusTraversalPolicyProvider(true); // set our policy instead of layout based

			// The price pane is always index 0; when the widget has a fraction spinner its text
			// field takes index 1 and the amount fields shift up by one. Without it, for example,
			// the total amount is index 1 and the hidden check box index 7.
			PriceWidget.PricePane pricePane = pricePanelWithWidget.getPriceWidget().getPricePane();
			JSpinner fractionSpinner = pricePanelWithWidget.getPriceWidget().getNumberSpinner();
			JFormattedTextField ft = null;

			if (fractionSpinner != null) {
				ft = pricePanelWithWidget.getPriceWidget().getTextField(fractionSpinner);
			}

			JFormattedTextField tfAmountTotal = ((JSpinner.NumberEditor) amountPanel.getTotalAmount().getEditor()).getTextField();
			JFormattedTextField tfAmountShown = ((JSpinner.NumberEditor) amountPanel.getShowAmount().getEditor()).getTextField();
			JFormattedTextField tfStreamSize = ((JSpinner.NumberEditor) amountPanel.getStreamSizeSpinner().getEditor()).getTextField();
			JFormattedTextField tfMinFill = ((JSpinner.NumberEditor) amountPanel.getMinFillSpinner().getEditor()).getTextField();
			JCheckBox workBalChkBox = amountPanel.getBalanceBox();
			JCheckBox roundLotChkBox = amountPanel.getRoundLotsOnlyChkBox();
			JCheckBox hiddenChkBox = amountPanel.getHiddenCheckBox();
			JCheckBox moreQtyChkBox = amountPanel.moreQty;


			focusPolicy.addComponent(pricePane, 0, "pricePane");
			if (ft != null) {
				focusPolicy.addComponent(ft, 1, "ft");
				focusPolicy.addComponent(tfAmountTotal, 2, "tfAmountTotal");
				focusPolicy.addComponent(tfAmountShown, 3, "tfAmountShown");
				focusPolicy.addComponent(tfStreamSize, 4, "tfStreamSize");
				focusPolicy.addComponent(tfMinFill, 5, "tfMinFill");
				focusPolicy.addComponent(workBalChkBox, 6, "workBalChkBox");
				focusPolicy.addComponent(roundLotChkBox, 7, "roundLotChkBox");
				focusPolicy.addComponent(hiddenChkBox, 8, "hiddenChkBox");
				focusPolicy.addComponent(moreQtyChkBox, 9, "moreQtyChkBox");
			} else {
				focusPolicy.addComponent(tfAmountTotal, 1, "tfAmountTotal");
				focusPolicy.addComponent(tfAmountShown, 2, "tfAmountShown");
				focusPolicy.addComponent(tfStreamSize, 3, "tfStreamSize");
				focusPolicy.addComponent(tfMinFill, 4, "tfMinFill");
				focusPolicy.addComponent(workBalChkBox, 5, "workBalChkBox");
				focusPolicy.addComponent(roundLotChkBox, 6, "roundLotChkBox");
				focusPolicy.addComponent(hiddenChkBox, 7, "hiddenChkBox");
				focusPolicy.addComponent(moreQtyChkBox, 8, "moreQtyChkBox");

			}

			// default focus on the total amount unless a bid/offer was clicked or the venue is Price Stream
			MatchingGridPanel.QuoteSelectionEvent.HitType hitType = proxy.getHitType();
			// On non-BID/OFFER hits, except for "Price Stream", focus starts in the total amount;
			// otherwise the policy's existing default is kept.
			if ((hitType != MatchingGridPanel.QuoteSelectionEvent.HitType.BID) && (hitType != MatchingGridPanel.QuoteSelectionEvent.HitType.OFFER)
					&& !"Price Stream".equals(venue)) {
				focusPolicy.setDefaultComponent(tfAmountTotal);
			}

			Component focusComponent = focusPolicy.getDefaultComponent(null);
			if (focusComponent != null) {
				focusComponent.requestFocus();
			}

			// hide the fractional digit field if there are no fractional digits.
			if ((ft != null) && (pricePanelWithWidget.getPriceWidget().getDps().getDigitsFractional() == 0)) {
				ft.setVisible(false);
			}

			setFocusTraversalPolicy(focusPolicy);

			// separate key listeners for arrow keys
			JSpinner spTotalAmount = amountPanel.getTotalAmount();
			JSpinner spShownAmount = amountPanel.getShowAmount();

			JFormattedTextField totalAmountEditor = ((JSpinner.DefaultEditor) spTotalAmount.getEditor()).getTextField();
			JFormattedTextField showAmountEditor = ((JSpinner.DefaultEditor) spShownAmount.getEditor()).getTextField();

			// Listeners are added to the new amount panel's editors on each build;
			// releaseResources removes the arrow listeners from the current panel.
			totalAmountEditor.addKeyListener(arrowKeyListener);
			showAmountEditor.addKeyListener(arrowKeyListener);
			hiddenChkBox.addKeyListener(hiddenKeylistener);

		}

	}

	/**
	 * Lets Left and Right move between fields at text edges. Right with the caret at or past the
	 * end moves focus forward, and Left at position 0 moves it back; for example, in "1,000"
	 * (length 5) Right moves focus only when the caret is at 5.
	 */
	protected class ArrowKeyListener extends KeyAdapter {

		@Override
		public void keyPressed(KeyEvent e) {

			if (!(e.getSource() instanceof JFormattedTextField)) {
				return;
			}
			JFormattedTextField tf = (JFormattedTextField) e.getSource();
			int caretPos = tf.getCaretPosition();
			// Null text counts as length 0, so either arrow then moves focus.
			int textLength = tf.getText() == null ? 0 : tf.getText().length();

			int keyCode = e.getKeyCode();
			if (keyCode == KeyEvent.VK_RIGHT) {
				if (caretPos >= textLength) {
					tf.transferFocus();
				}
			} else if (keyCode == KeyEvent.VK_LEFT) {
				if (caretPos <= 0) {
					tf.transferFocusBackward();
				}
			}
		}

	}


	/**
	 * Moves focus forward on Right and back on Left when the key is released; the source must be a
	 * JCheckBox or the cast throws.
	 */
	protected class HiddenKeyListener extends KeyAdapter {

		@Override
		public void keyReleased(KeyEvent e) {

			JCheckBox box = (JCheckBox) e.getSource();

			int keyCode = e.getKeyCode();
			if (keyCode == KeyEvent.VK_RIGHT) {
				box.transferFocus();
			} else if (keyCode == KeyEvent.VK_LEFT) {
				box.transferFocusBackward();
			}
		}

	}

	@Override
	public void stateChanged(ChangeEvent e) {

	}

	/**
	 * Restores the size captured by the full constructor; with the light constructor that value is
	 * null.
	 */
	@Override
	public void setPreferredSize() {
		this.setPreferredSize(originalPreferredSize);
	}

	@Override
	public void setZeroSize() {
		this.setPreferredSize(new Dimension(0, 0));
	}

	/**
	 * Releases the price panel, stops grid events, removes the arrow listeners and empties the
	 * focus policy. nullAllFields has to come last because the steps before it read these fields,
	 * and afterwards the panel cannot be used again.
	 */
	protected void releaseResources() {

		if (pricePanelWithWidget != null) {
			pricePanelWithWidget.releaseResources();
		}

		// unregister as MatchingGridListener
		MatchingGridModel.getInstance().removeListener(this);

		// remove the arrow key listeners
		if (amountPanel != null) {
			JSpinner spTotalAmount = amountPanel.getTotalAmount();
			JSpinner spShownAmount = amountPanel.getShowAmount();

			JFormattedTextField totalAmountEditor = ((JSpinner.DefaultEditor) spTotalAmount.getEditor()).getTextField();
			JFormattedTextField showAmountEditor = ((JSpinner.DefaultEditor) spShownAmount.getEditor()).getTextField();
			totalAmountEditor.removeKeyListener(arrowKeyListener);
			showAmountEditor.removeKeyListener(arrowKeyListener);
		}

		focusPolicy.clear();

		UiUtils.nullAllFields(this, AbstractOrderEntryPanel.class);
	}

	/**
	 * AGGREGATE shows as "Best". Other venues fall back to the resting order venue through the
	 * proxy, which must already be set.
	 */
	public String venueToString(EMSConstants.Venue venue) {

		// QF, MATCHING and ACC map to the exact strings that this class's switch statements match
		// on; BEST returns the enum's own name rather than a literal.
		switch (venue) {
			case QF:
				return "Price Stream";
			case MATCHING:
				return "Matching";
			case ACC:
				return "Order Book";
			case BEST:
				return EMSConstants.Venue.BEST.getName();
			case AGGREGATE:
				return "Best";
			default:
				// Any venue not listed falls back to the resting order venue of the proxy's
				// currency pair.
				return proxy.getGuiEmsCcyPair().getRestingOrderVenue();
		}
	}

	/**
	 * Case-sensitive match in which any other string, for example "order book" in lower case, maps
	 * to QF; a null string throws NullPointerException.
	 */
	public static EMSConstants.Venue translateStringToVenue(String venue) {

		switch (venue) {
			case "Matching":
				return EMSConstants.Venue.MATCHING;
			case "Order Book":
				return EMSConstants.Venue.ACC;
			case "Price Stream":
				return EMSConstants.Venue.QF;
			case "Best":
				return EMSConstants.Venue.BEST;
			default:
				return EMSConstants.Venue.QF;
		}
	}

	/**
	 * Only "Matching" maps to MATCHING; every other string, such as "Price Stream" or "Best", maps
	 * to ACC.
	 */
	public static EMSConstants.Venue translateStringToPostBalanceVenue(String venue) {

		switch (venue) {
			case "Matching":
				return EMSConstants.Venue.MATCHING;
			case "Order Book":
				return EMSConstants.Venue.ACC;
			default:
				return EMSConstants.Venue.ACC;
		}
	}

	/**
	 * Case-sensitive like translateStringToVenue; unknown strings map to the local BANK_STREAM
	 * venue.
	 */
	public static Venue translateStringToLocalVenue(String venue) {

		switch (venue) {
			case "Matching":
				return Venue.MATCHING;
			case "Order Book":
				return Venue.ORDER_BOOK;
			case "Price Stream":
				return Venue.BANK_STREAM;
			case "Best":
				return Venue.BEST;
			default:
				return Venue.BANK_STREAM;
		}
	}

	public DataRecord getDataRecord() {
		return dataRecord;
	}

	/**
	 * Only the first controller is kept and later calls do nothing. On that first call the
	 * post-venue combo is preselected from restingOrderVenue, which must be non-null because a
	 * switch on a null String throws.
	 */
	public void setOrderEntryFlowPanelController(OrderEntryFlowControlPanelController controller) {
		if (this.controller == null) {
			this.controller = controller;
			this.controller.getPostVenueComboBox().setSelectedItem(translateStringToLocalVenue(restingOrderVenue));
		}
	}

	/** Places the mouse cursor via the place order panel. */
	public void placeMouseCursor() {
		placeOrderPanel.placeMouseCursor();
	}

	/**
	 * Reads a preference through String.valueOf, so a null value becomes "null" and gives false;
	 * only "TRUE" in any case gives true. For example, Boolean.TRUE gives true and "yes" gives
	 * false.
	 */
	private static boolean getBooleanPreference(final String key) {
		final GuiEmsPreferenceData prefData = LiquidityPreferencesModel.getInstance().getGuiEmsPreferenceData();
		final Object value = prefData.getPrefValue(key);
		final String string = String.valueOf(value);
		return "TRUE".equalsIgnoreCase(string);
	}

	public OrderEntryFlowControlPanelController getController() {
		return controller;

	}

	public void sendOrder() {

		// TIME_SLICE orders are placed directly through PlaceOrderAction; all other types run the
		// place-order panel's simulated action with a null event.
		if (ticketModel.getOrderType() != OrderType.TIME_SLICE) {
			getPlaceOrderPanel().simulatePlaceOrderAction.actionPerformed(null);
		} else {
			new PlaceOrderAction(frame, ticketModel).placeOrder();
		}

	}

	/**
	 * Moves focus to the policy's default component, if one is set.
	 */
	public void focus() {

		Component component = focusPolicy.getDefaultComponent(null);
		if (component != null) {
			component.requestFocus();
		}
	}

	/**
	 * Reacts only to QUOTE_UPDATED events for the same quote id as this ticket, and only when the
	 * original order rate is numeric. When the rate has moved, it clears sendQuoteID_LP as set out
	 * per hit type below, so QUOTE_ID and QUOTE_LP are not sent.
	 */
	@Override
	public void actionPerformed(MatchingGridEvent event) {
		// Panels without a quote or a quote selection, such as those made by the light
		// constructor, ignore every event.
		if (quote == null || this.ticketModel == null || this.ticketModel.getQuoteSelectionEvent() == null || this.ticketModel.getQuoteSelectionEvent().getQuote() == null) {
			return;
		}

		switch (event.getEventType()) {
			case QUOTE_UPDATED:
				if (this.ticketModel.getQuoteSelectionEvent() != null &&
						event.getGridQuote().getId().equals(quote.getId()) && NumberUtils.isNumber(this.ticketModel.getQuoteSelectionEvent().getOrderRate())) {
					Double initOrderRate = NumberUtils.createDouble(this.ticketModel.getQuoteSelectionEvent().getOrderRate());
					// BID and YOURS compare on the bid side and OFFER and MINE on the offer side;
					// a change on a QF selection then goes to the provider scan. Hit types not
					// listed cause no change.
					switch (this.ticketModel.getQuoteSelectionEvent().getHitType()) {
						case BID:
						case YOURS:
							boolean change = isOrderRateChanged(true, initOrderRate, event);
							if (change && this.ticketModel.getQuoteSelectionEvent().getVenue() == EMSConstants.Venue.QF) {
								checkIfChangeForInitProvider(true, event);
							}
							break;
						case OFFER:
						case MINE:
							change = isOrderRateChanged(false, initOrderRate, event);
							if (change && this.ticketModel.getQuoteSelectionEvent().getVenue() == EMSConstants.Venue.QF) {
								checkIfChangeForInitProvider(false, event);
							}
							break;
						// Bank-stream and SDB Yours/Mine hits compare against the exact depth row
						// that was hit, and any change there clears the flag directly.
						case YOURS_BS_QUOTE:
						case YOURS_BS_QTY:
						case YOURS_SDB_QUOTE:
						case YOURS_SDB_QTY:
							if (isOrderRateChangedDirect(true, initOrderRate, event)) {
								sendQuoteID_LP = false;
							}
							break;
						case MINE_BS_QUOTE:
						case MINE_BS_QTY:
						case MINE_SDB_QUOTE:
						case MINE_SDB_QTY:
							if (isOrderRateChangedDirect(false, initOrderRate, event)) {
								sendQuoteID_LP = false;
							}
							break;
					}
				}
				break;
		}
	}

	/**
	 * Scans the event's depth-of-book bids or offers and clears the flag as soon as any entry's
	 * provider equals the selected provider.
	 */
	private void checkIfChangeForInitProvider(boolean bids, MatchingGridEvent event) {
		List<DepthQuote> depthQuotes = bids ? event.getGridQuote().getDobBids() : event.getGridQuote().getDobOffers();

		for (DepthQuote dq : depthQuotes) 
			if (dq.getProvider().equals(this.ticketModel.getQuoteSelectionEvent().getProvider())) {
				sendQuoteID_LP = false;
				break;
			}
	}

	/**
	 * Selections made in the aggregate-quotes column compare against the aggregate price; all
	 * others compare against the best bid or offer.
	 */
	private boolean isOrderRateChanged(boolean bid, Double initOrderRate, MatchingGridEvent event) {
		if (this.ticketModel.getQuoteSelectionEvent() != null && this.ticketModel.getQuoteSelectionEvent().getColumnEdited() != null &&
				this.ticketModel.getQuoteSelectionEvent().getColumnEdited() == MatchingGridTableModel.ColumnName.AGG_QUOTES) {
			return isOrderRateChangedAgg(bid, initOrderRate, event);
		} else {
			return isOrderRateChangedBidOffer(bid, initOrderRate, event);
		}
	}

	/**
	 * Compares the initial rate with the event's aggregate bid or offer. A non-numeric price
	 * counts as unchanged. Doubles are compared by exact value, so "1.2345" and "1.23450" both
	 * parse to the same value and count as unchanged.
	 */
	private boolean isOrderRateChangedAgg(boolean bid, Double initOrderRate, MatchingGridEvent event) {
		Double currentOrderRate = null;

		if (bid) {
			if (NumberUtils.isNumber(event.getGridQuote().getAggregateBidPrice())) { // best bid exists only
				currentOrderRate = NumberUtils.createDouble(event.getGridQuote().getAggregateBidPrice());
			}
		} else {
			if (NumberUtils.isNumber(event.getGridQuote().getAggregateOfferPrice())) { // best offer exists only
				currentOrderRate = NumberUtils.createDouble(event.getGridQuote().getAggregateOfferPrice());
			}
		}
		logger.debug("Quote rate: initOrderRate = " + initOrderRate + "  currentOrderRate " + currentOrderRate);
		if (currentOrderRate == null) {
			return false; // not a number
		}

		return !initOrderRate.equals(currentOrderRate);
	}

	/**
	 * Rates are compared only when the selection's venue matches the controller's selected venue,
	 * or when Best is selected. The current rate is read from the quote held by the ticket's
	 * selection event, and controller must be non-null.
	 */
	private boolean isOrderRateChangedBidOffer(boolean bid, Double initOrderRate, MatchingGridEvent event) {
		Venue selectedVenue = (Venue) controller.getOrderEntryFlowControlPanel().getVenueComboBox().getSelectedItem();
		// "BankStream" and "PriceStream" are renamed "Price Stream" so that they match the combo's
		// display name case-insensitively.
		String venueName = this.ticketModel.getQuoteSelectionEvent().getVenue().getName();
		if (venueName.equals("BankStream") || venueName.equals("PriceStream")) {
			venueName = "Price Stream";
		}
		if (selectedVenue != Venue.BEST && !venueName.equalsIgnoreCase(selectedVenue.toString())) {
			return false;
		}

		Double currentOrderRate = null;
		if (bid) {
			if (NumberUtils.isNumber(this.ticketModel.getQuoteSelectionEvent().getQuote().getBestBidQuote())) { // best bid exists only
				currentOrderRate = NumberUtils.createDouble(this.ticketModel.getQuoteSelectionEvent().getQuote().getBestBidQuote());
			}
		} else {
			if (NumberUtils.isNumber(this.ticketModel.getQuoteSelectionEvent().getQuote().getBestOfferQuote())) { // best offer exists only
				currentOrderRate = NumberUtils.createDouble(this.ticketModel.getQuoteSelectionEvent().getQuote().getBestOfferQuote());
			}
		}
		logger.debug("Quote rate: initOrderRate = " + initOrderRate + "  currentOrderRate " + currentOrderRate);
		if (currentOrderRate == null) {
			return false; // non number
		}

		return !initOrderRate.equals(currentOrderRate);
	}

	/**
	 * Compares the initial rate with the depth row that was hit, taken from the selection event's
	 * own bid or offer list. It returns false when the row index is out of range, when that row
	 * now shows a different provider, or when its quote is not a number; for example, row 2 of a
	 * two-entry list gives false.
	 */
	private boolean isOrderRateChangedDirect(boolean bids, Double initOrderRate, MatchingGridEvent event) {
		DepthQuote depthQuote = null;
		List<DepthQuote> depthQuotes = bids ? this.ticketModel.getQuoteSelectionEvent().getDobBids() : this.ticketModel.getQuoteSelectionEvent().getDobOffers();

		if (this.ticketModel.getQuoteSelectionEvent().getRowEdited() >= 0 &&
				this.ticketModel.getQuoteSelectionEvent().getRowEdited() < depthQuotes.size()) {
			depthQuote = depthQuotes.get(this.ticketModel.getQuoteSelectionEvent().getRowEdited());
			// If the provider name does not match
			if (!depthQuote.getProvider().equals(this.ticketModel.getQuoteSelectionEvent().getProvider())) {
				return false;
			}
		}
		if (depthQuote == null) {
			return false;
		}

		Double currentOrderRate = null;
		if (NumberUtils.isNumber(depthQuote.getQuote())) {
			currentOrderRate = NumberUtils.createDouble(depthQuote.getQuote());
		}
		logger.debug("Quote rate: initOrderRate = " + initOrderRate + "  currentOrderRate " + currentOrderRate);
		if (currentOrderRate == null) {
			return false; // not a number
		}

		return !initOrderRate.equals(currentOrderRate);
	}

	/**
	 * Called when the user edits the price, after which the hit quote's id and provider are no
	 * longer sent with the order.
	 */
	public void userChangedPrice() {
		sendQuoteID_LP = false;
	}

	public JSpinner getStreamSizeSpinner() {
		if (amountPanel != null) {
			return amountPanel.getStreamSizeSpinner();
		}
		return new JSpinner();
	}
}
