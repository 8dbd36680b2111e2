/*
 * Builds the dealing area and keeps it in step with the conversation services. Each conversation
 * the session service reports becomes a tab holding a DealingConversationArea. Selecting a tab
 * makes its conversation the tracker's live object. A change of the live object, like a
 * conversation state change, refreshes the hotkey buttons, and a state change also recolours the
 * tab. The contact line, hotkey buttons and font size box pass user input to the services. destroy
 * ends the areas and the highlight thread they share.
 */
package com.selnono.mta.mibevo.plugin;

import com.selnono.adt.framework.services.IFrameworkServicesManager;
import com.selnono.adt.mta.dealing.conversation.ConversationState;
import com.selnono.adt.mta.dealing.conversation.IConversation;
import com.selnono.adt.mta.dealing.conversation.IConversationEventListener;
import com.selnono.adt.mta.dealing.conversation.IDealingConversationVO;
import com.selnono.adt.mta.dealing.conversation.IMessagingObject;
import com.selnono.adt.mta.dealing.session.DealingSessionService;
import com.selnono.adt.mta.ui.MTAResources;
import com.selnono.adt.mta.ui.component.OrionStyle;
import com.selnono.adt.mta.ui.component.StateStyle;
import com.selnono.adt.mta.ui.services.common.ServiceFinder;
import com.selnono.adt.mta.ui.services.conversation.DealingConversationArea;
import com.selnono.adt.mta.ui.services.externalcall.MTAExternalCallService;
import com.selnono.adt.mta.ui.services.focus.IMTAConversationFocusManagerService;
import com.selnono.adt.mta.ui.services.focus.IMTAConversationFocusManagerService.MTAInsertLineType;
import com.selnono.adt.mta.ui.services.framework.IMTAMenuProviderService;
import com.selnono.adt.mta.ui.services.framework.IMTAMenuProviderService.MenuType;
import com.selnono.adt.mta.ui.services.hotkey.DealingConversationHotkeyProcessorService;
import com.selnono.adt.mta.ui.services.hotkey.HotkeyServiceHelper;
import com.selnono.adt.mta.ui.services.hotkey.IHotkeyProvider.HotkeyButton;
import com.selnono.adt.mta.ui.services.hotkey.MTAHotkeyDispatcherService;
import com.selnono.adt.mta.ui.services.insertline.CallParameterParser;
import com.selnono.adt.mta.ui.services.skin.FontSize;
import com.selnono.adt.mta.ui.services.skin.SkinChangeHelper;
import com.selnono.adt.mta.ui.services.trackers.IMTALiveMessagingObjectTrackerService;
import com.selnono.adt.utilities.exceptions.SystemException;
import com.selnono.adt.utilities.exceptions.ValidationException;
import com.selnono.adt.utilities.services.ServicesManager;
import com.selnono.adt.utilities.services.threads.ClockDaemon;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

/**
 * The dealing area: the contact line, a tab for each conversation, the hotkey buttons and the
 * external calls, with the Help menu, the font size and the undock button. It works with the
 * services of the MTA plugin's services manager.
 */
@SuppressWarnings("serial")
public class MTADealingPanel extends JPanel {

    private final IFrameworkServicesManager servicesManager;
    private final IMTALiveMessagingObjectTrackerService liveTracker;
    private final DealingConversationHotkeyProcessorService hotkeyProcessor;
    private final MTAExternalCallService externalCalls;
    /**
     * One highlight thread is shared by every conversation area and runs until destroy shuts it
     * down.
     */
    private final ClockDaemon clockDaemon = new ClockDaemon("dealing-highlight");
    private final JTextField contactLine = new JTextField(28);
    private final JTabbedPane conversations = new JTabbedPane();
    private final JButton dockButton = new JButton(message("panel.undock"));
    /**
     * Ties each button to the hotkey it dispatches; insertion order matches the button order in
     * the row, and updateHotkeyButtons walks it to set enablement.
     */
    private final Map<JButton, HotkeyButton> hotkeyButtons = new LinkedHashMap<JButton, HotkeyButton>();
    private final CallParameterParser parser = new CallParameterParser();

    /**
     * One listener instance is registered on every conversation, so updateTab finds the right tab
     * by the conversation's identity.
     */
    private final IConversationEventListener stateListener = new IConversationEventListener() {
        @Override
        public void onStateChanged(IConversation conversation) {
            updateTab(conversation);
            updateHotkeyButtons();
        }
    };

    /**
     * Looks each service up once, and registers the service listeners last, after every component
     * exists; toggleDocking runs on each press of the dock button.
     */
    public MTADealingPanel(IFrameworkServicesManager servicesManager, Runnable toggleDocking) {
        super(new BorderLayout());
        this.servicesManager = servicesManager;
        liveTracker = ServiceFinder.get(servicesManager, IMTALiveMessagingObjectTrackerService.class);
        hotkeyProcessor = ServiceFinder.get(servicesManager, DealingConversationHotkeyProcessorService.class);
        externalCalls = ServiceFinder.get(servicesManager, MTAExternalCallService.class);
        setName("MTADealingPanel");
        setPreferredSize(new Dimension(1000, 300));

        final JPanel top = new JPanel(new FlowLayout(FlowLayout.LEFT, 6, 2));
        top.add(new JLabel(message("panel.contact")));
        top.add(contactLine);
        contactLine.addActionListener(e -> contact());
        contactLine.addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent e) {
                // When the contact line gains focus, the live conversation, if there is one, is
                // switched to its main insert line.
                final IConversation live = liveTracker.getLiveConversation();
                if (live != null) {
                    ServiceFinder.get(servicesManager, IMTAConversationFocusManagerService.class).setConversationInsertLineType(live, MTAInsertLineType.Main);
                }
            }
        });
        final JComboBox<FontSize> fontSize = new JComboBox<FontSize>(FontSize.values());
        fontSize.setSelectedItem(SkinChangeHelper.getCurrentFontSize());
        fontSize.addActionListener(e -> setFontSize((FontSize) fontSize.getSelectedItem()));
        top.add(new JLabel(message("panel.fontSize")));
        top.add(fontSize);
        top.add(createHelpMenu());
        dockButton.addActionListener(e -> toggleDocking.run());
        top.add(dockButton);

        final JPanel hotkeys = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 2));
        // A button's label comes from the hotkey's resource key, or from "hotkey." plus its id
        // when no key is set, so id "deal" gives key "hotkey.deal".
        for (final HotkeyButton hotkey : new HotkeyServiceHelper().buildHotkeys(null, servicesManager)) {
            final JButton button = new JButton(message(hotkey.resource != null ? hotkey.resource : "hotkey." + hotkey.id));
            button.setName(hotkey.id);
            button.addActionListener(e -> dispatch(hotkey));
            hotkeyButtons.put(button, hotkey);
            hotkeys.add(button);
        }
        final JPanel bottom = new JPanel(new BorderLayout());
        bottom.add(hotkeys, BorderLayout.NORTH);
        externalCalls.getCallArea().setBackground(OrionStyle.PANEL_BACKGROUND);
        bottom.add(externalCalls.getCallArea(), BorderLayout.SOUTH);

        add(top, BorderLayout.NORTH);
        add(conversations, BorderLayout.CENTER);
        add(bottom, BorderLayout.SOUTH);

        // Adding the first tab selects it and fires this listener too, so the first conversation
        // becomes live without a click.
        conversations.addChangeListener(e -> conversationSelected());
        // Any change of the live object, wherever it is made, refreshes which hotkey buttons are
        // enabled.
        liveTracker.addLiveObjectListener(this::liveObjectChanged);
        ServiceFinder.get(servicesManager, DealingSessionService.class).addConversationListener(this::addConversation);
        ServiceFinder.get(servicesManager, MTAHotkeyDispatcherService.class).installKeyBindings(this);
        // Sets the initial enablement from the tracker's current live conversation.
        updateHotkeyButtons();
    }

    private static String message(String key) {
        return MTAResources.getInstance().getMessage(key);
    }

    private JMenuBar createHelpMenu() {
        final JMenu help = new JMenu(message("menu.help"));
        // Collects the Training menu items of every menu provider, in the order the services are
        // found, and skips providers that return null.
        for (IMTAMenuProviderService provider : ServiceFinder.getAll(servicesManager, IMTAMenuProviderService.class)) {
            final JMenuItem[] items = provider.getMenuItems(this, MenuType.Training);
            if (items != null) {
                Arrays.stream(items).forEach(help::add);
            }
        }
        // A menu bar lets the Help menu sit in the flow-layout row with the other controls.
        final JMenuBar bar = new JMenuBar();
        bar.add(help);
        return bar;
    }

    /** Opens conversations with the contacts of the contact line. */
    private void contact() {
        // The text is cleared only after the contact succeeds; on a ValidationException it stays
        // in the field for correction while the handler reports the error.
        try {
            ServiceFinder.get(servicesManager, DealingSessionService.class).contact(parser.getCallParametersFromString(contactLine.getText()));
            contactLine.setText("");
        } catch (ValidationException e) {
            ServicesManager.getValidationExceptionHandler().handleValidationException(e);
        }
    }

    private void addConversation(IConversation conversation) {
        try {
            // The area is built first; if it throws, no listener is added and no tab appears.
            final DealingConversationArea area = new DealingConversationArea(conversation, servicesManager, clockDaemon);
            conversation.addConversationEventListener(stateListener);
            // The tab starts untitled; updateTab then sets its title and colours, and selecting
            // the tab makes the conversation live.
            conversations.addTab("", area);
            updateTab(conversation);
            conversations.setSelectedComponent(area);
        } catch (SystemException e) {
            ServicesManager.getSystemExceptionHandler().handleSystemException(e);
        }
    }

    private DealingConversationArea getArea(int index) {
        // The cast holds because addConversation is the only code here that adds tabs, each with a
        // DealingConversationArea.
        return (DealingConversationArea) conversations.getComponentAt(index);
    }

    private void updateTab(IConversation conversation) {
        // Scans every tab for the area holding this conversation, and changes nothing if there is
        // none; the title is the counterparty from the conversation's value object, and the
        // colours come from its state style.
        for (int i = 0; i < conversations.getTabCount(); i++) {
            if (getArea(i).getConversation() == conversation) {
                final StateStyle.IStateStyle style = StateStyle.getInstance().getStateStyle(conversation);
                conversations.setTitleAt(i, ((IDealingConversationVO) conversation.getConversationVO()).getCounterparty());
                conversations.setBackgroundAt(i, style.getBackground(conversation));
                conversations.setForegroundAt(i, style.getForeground(conversation));
            }
        }
    }

    private void conversationSelected() {
        // Exactly one area, the selected one, is active; with no tabs the index is -1, no area is
        // active and the live object is set to null.
        final int selected = conversations.getSelectedIndex();
        for (int i = 0; i < conversations.getTabCount(); i++) {
            getArea(i).setActive(i == selected);
        }
        liveTracker.setLiveObject(selected < 0 ? null : getArea(selected).getConversation());
    }

    private void liveObjectChanged(IMessagingObject liveObject) {
        updateHotkeyButtons();
    }

    /** Enables each hotkey button as its states, its enabler and open modal dialogs allow. */
    void updateHotkeyButtons() {
        // A button starts enabled unless it is marked onlyIfNoModal while a modal dialog shows; a
        // states list then also needs a live conversation in one of those states, and an enabler
        // must agree too. For example, a hotkey with a states list is disabled while no
        // conversation is live, whatever its enabler answers.
        final IConversation live = liveTracker.getLiveConversation();
        // Checked once per refresh and passed to each enabler, so every button sees the same
        // answer.
        final boolean modalOpen = isModalDialogOpen();
        for (Map.Entry<JButton, HotkeyButton> e : hotkeyButtons.entrySet()) {
            final HotkeyButton hotkey = e.getValue();
            boolean enabled = !(hotkey.onlyIfNoModal && modalOpen);
            if (hotkey.states != null) {
                final List<ConversationState> states = Arrays.asList(hotkey.states);
                enabled &= live != null && states.contains(live.getState());
            }
            if (hotkey.buttonEnabler != null) {
                enabled &= hotkey.buttonEnabler.isButtonEnabled(modalOpen, liveTracker.getLiveObject());
            }
            e.getKey().setEnabled(enabled);
        }
    }

    private static boolean isModalDialogOpen() {
        // Any showing modal dialog in the JVM counts, whichever window owns it.
        for (Window window : Window.getWindows()) {
            if (window instanceof Dialog && window.isShowing() && ((Dialog) window).isModal()) {
                return true;
            }
        }
        return false;
    }

    private void dispatch(HotkeyButton hotkey) {
        try {
            // The live conversation is null when no tab is selected, and the processor receives it
            // as is.
            hotkeyProcessor.dispatchHotkey(hotkey.hotkey, liveTracker.getLiveConversation());
        } catch (ValidationException e) {
            ServicesManager.getValidationExceptionHandler().handleValidationException(e);
        }
    }

    private void setFontSize(FontSize size) {
        // Restyles the conversation skin, then each open area, then zooms the external call area
        // by the size's scale.
        SkinChangeHelper.changeSkin(servicesManager, "conversation", size);
        for (int i = 0; i < conversations.getTabCount(); i++) {
            getArea(i).setFontSize(size);
        }
        externalCalls.setZoom(size.getScale());
    }

    /** Shows whether the area is docked in the main window. */
    void setDocked(boolean docked) {
        // The label names the action the button would take, so a docked area offers undock.
        dockButton.setText(message(docked ? "panel.undock" : "panel.dock"));
    }

    /** Ends the services' use of the area. */
    void destroy() {
        // Areas are destroyed before the shared highlight thread stops; shutdown then drops
        // pending highlight jobs and rejects any newly scheduled ones.
        for (int i = 0; i < conversations.getTabCount(); i++) {
            getArea(i).destroy();
        }
        clockDaemon.shutdown();
    }
}
