/*
 * Plugs options trading into the main window. The container's init call builds the blotter over
 * the order manager, connects the response processor to the order manager, and adds the blotter's
 * navigation item and panel; initialize then hangs the processor on the core server connection and
 * starts a one-minute timer. On each tick the timer compares today with the trade date and tells
 * the end-of-day listeners when they differ. stop only halts the timer. Each construction sets the
 * shared instance.
 */
package com.mibevo.gui.options.app.plugin;

import com.mibevo.gui.container.ApplicationPlugin;
import com.mibevo.gui.container.Id;
import com.mibevo.gui.container.NavigationItem;
import com.mibevo.gui.container.PluginContainer;
import com.mibevo.gui.container.fxt.AAASession;
import com.mibevo.gui.options.data.TicketOrderData;
import com.mibevo.gui.options.functional.LoginRequestListener;
import com.mibevo.gui.options.functional.OptionsOrderManager;
import com.mibevo.gui.options.functional.OptionsResponseProcessor;
import com.mibevo.gui.options.orderblotter.OptionsBlotterPanel;
import com.mibevo.gui.trading.service.rfq.EndOfDayEvent;
import com.mibevo.gui.trading.service.rfq.EndOfDayListener;
import com.mibevo.port.CoreServerConnectionAdapter;

import java.util.Date;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.Timer;

/**
 * Options trading in the main window: its navigation item shows the options blotter, and the
 * options response processor listens on the trading connection. It tells its end-of-day listeners
 * when the trade date rolls.
 */
public class OptionsPlugin implements ApplicationPlugin {

	public static final Id OPTIONS_PLUGIN = new Id("Options");

	private static OptionsPlugin instance;

	private final CopyOnWriteArrayList<EndOfDayListener> endOfDayListeners = new CopyOnWriteArrayList<EndOfDayListener>();
	/**
	 * A Swing timer, so checkEndOfDay runs on the event thread every 60000 ms, once started; a
	 * date roll is heard up to a minute late.
	 */
	private final Timer endOfDayTimer = new Timer(60000, e -> checkEndOfDay());
	/**
	 * The trade date taken when the plugin is built, the start point of the first comparison.
	 */
	private Date tradeDate = TicketOrderData.today();
	private OptionsBlotterPanel blotterPanel;

	public OptionsPlugin() {
		// Each new plugin replaces the shared instance; getInstance gives null before the first
		// one.
		instance = this;
	}

	/** The plugin of the main window. */
	public static OptionsPlugin getInstance() {
		return instance;
	}

	public void addEndOfDayListener(EndOfDayListener listener) {
		endOfDayListeners.add(listener);
	}

	public void removeEndOfDayListener(EndOfDayListener listener) {
		endOfDayListeners.remove(listener);
	}

	/** Tells the listeners once the date is not the trade date any more. */
	void checkEndOfDay() {
		Date today = TicketOrderData.today();
		// A trade date of Monday and a tick just after midnight on Tuesday differ, so the date
		// moves to Tuesday before any listener runs; a listener that checks again in its handler
		// therefore fires nothing more.
		if (!today.equals(tradeDate)) {
			tradeDate = today;
			EndOfDayEvent event = new EndOfDayEvent(this);
			// The copy-on-write list lets a listener add or remove listeners in its handler; this
			// loop still goes over the list as it was.
			for (EndOfDayListener listener : endOfDayListeners) {
				listener.onEndOfDay(event);
			}
		}
	}

	@Override
	public void init(PluginContainer pluginContainer) {
		OptionsResponseProcessor processor = OptionsResponseProcessor.getInstance();
		OptionsOrderManager orderManager = OptionsOrderManager.getInstance();
		// The order manager hears both blotter sources and quotes before the blotter panel is
		// built over it.
		processor.addBlotterSourceListener(orderManager);
		processor.addBlotterQuoteListener(orderManager);
		blotterPanel = new OptionsBlotterPanel(orderManager);
		// Dims the blotter on a disconnect and lights it again once a login is accepted.
		processor.addLoginListener(new LoginRequestListener() {
			@Override
			public void onLoginAccepted() {
				blotterPanel.setDimmed(false);
			}

			@Override
			public void onDisconnect() {
				blotterPanel.setDimmed(true);
			}
		});
		// One id keys both the navigation item and the panel, which ties the item to the blotter
		// it shows.
		Id panelId = blotterPanel.getCurrentlyVisibleNavigatablePanelID().getId();
		NavigationItem item = new NavigationItem();
		item.setLabel("Options");
		pluginContainer.addNavigationItem(panelId, item);
		pluginContainer.addPanel(panelId, blotterPanel);
	}

	@Override
	public void initialize(PluginContainer pluginContainer) {
		// Only from here on does the processor hear the core server connection; stop leaves it
		// registered.
		CoreServerConnectionAdapter.getInstance().addGeneralListener(OptionsResponseProcessor.getInstance());
		endOfDayTimer.start();
	}

	@Override
	public Id getId() {
		return OPTIONS_PLUGIN;
	}

	@Override
	public void stop() {
		endOfDayTimer.stop();
	}

	@Override
	public boolean shouldPromptForReloginPassword() {
		return false;
	}

	@Override
	public void sessionStateChanged(AAASession session) {
	}
}
