/*
 * Shows a popup menu holding a grid of toolbar buttons for a blotter table, one for each name in
 * btNames. The constructor stores the names and table, then init picks a one-, two- or
 * three-column grid and calls initButtons, which chooses a button kind for each name. Single-bank
 * execution and send-details, SSP execution and cross-currency netting buttons carry their own
 * submenus, which their inner actions open beside this popup through showPopup. Any other name
 * gets a plain ToolbarButton bound to its ActionManager action, and releasing the mouse on it
 * closes this popup on a later event-queue turn.
 */
package com.mibevo.gui.quickoms.client.ui.orderblotter.toolbar;

import com.mibevo.gui.component.LightPatternPanel;
import com.mibevo.gui.component.ProviderSelectModel;
import com.mibevo.gui.quickoms.client.ui.builder.SummaryData;
import com.mibevo.gui.quickoms.client.ui.components.menu.GenericPopupMenu;
import com.mibevo.gui.quickoms.client.ui.components.singleton.ActionManager;
import com.mibevo.gui.quickoms.client.ui.components.singleton.ToolbarRepository;
import com.mibevo.gui.quickoms.client.ui.orderblotter.AbstractOmsTable;
import com.mibevo.gui.quickoms.client.ui.orderblotter.actions.ActionHelper;
import com.mibevo.gui.quickoms.client.ui.orderblotter.actions.SSPExecutionAction;
import com.mibevo.gui.quickoms.client.ui.orderblotter.actions.SingleBankExecutionAction;
import com.mibevo.gui.quickoms.client.ui.orderblotter.actions.XccyNettingAction;
import com.mibevo.gui.quickoms.client.ui.orderblotter.table.BlotterTable;
import com.mibevo.gui.quickoms.client.ui.xccynetting.XccyNetUtils;
import com.mibevo.gui.skins.SkinManager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

public class ToolbarPopup extends GenericPopupMenu {

    protected JPanel buttonsPanel;
	/**
	 * Button names, read as Strings; each is also the key for the label in toolbarRepository and
	 * for the action in ActionManager.
	 */
	protected ArrayList btNames = null;
	protected AbstractOmsTable table = null;
	protected ToolbarRepository toolbarRepository = null;
	/**
	 * Reference to this popup, set in the constructor, so inner classes and showPopup can reach
	 * its invoker and visibility.
	 */
	protected ToolbarPopup toolbarPopup = null;
    private Set<String> providers = new HashSet<>();
	public ToolbarPopup(BlotterTable table, ArrayList btNames) {
		this.btNames = btNames;
		this.table = table;
		toolbarRepository = ToolbarRepository.getInstance();
		toolbarPopup = this;
		init(table);
	}
	protected void initButtons(BlotterTable table, JPanel contentPanel, ButtonGroup buttonGroup) {
		ActionManager actionManager = ActionManager.getInstance(table);
		int nButtons = btNames.size();
		for (int i = 0; i < nButtons; i++) {
            JButton button = null;
            String name = (String)btNames.get(i);
            if (name.equals("SingleBankExecution") ||
                    name.equals("SendDetails") ||
                    name.equals("BackBookSendDetails") ||
                    name.equals("MTFSendDetails")) {
                // All four send or execute tokens share one button kind, and their enabled state
                // is read from the SingleBankExecution action, not from the token's own name.
                button = createSBEorSendDetailsButtons(name);
                button.setEnabled(actionManager.isActionEnabled("SingleBankExecution",
                        520093696));
            }
            else if (name.equals("SSPExecution")){
                button = createSSPButtons(name);
                button.setEnabled(actionManager.isActionEnabled("SSPExecution",
                        520093696));
            }
            else if (name.equals("XccyNetting")){
                button = createXccyNetButton(name);
                button.setEnabled(actionManager.isActionEnabled("XccyNetting",
                        520093696));
            }
            else{
                // Plain buttons take their action from ActionManager; the label is set after
                // setAction because Swing's setAction copies the action's name into the button
                // text, which would otherwise replace the repository label.
                button = new ToolbarButton(this, table,(String)btNames.get(i));
                AbstractAction action = (AbstractAction) actionManager.get((String) btNames.get(i));
                button.setAction(action);
                button.addMouseListener(new ButtonsMouseListener());
                button.setText((String) toolbarRepository.get(btNames.get(i)));
            }
            // Import and Paste are not offered on the standard tab
            if (ActionHelper.isStandardTab() &&
                    (btNames.get(i).equals("Import") || btNames.get(i).equals("Paste")))
                continue;

            contentPanel.add(button);
			buttonGroup.add(button);
		}
	}

    /**
     * The provider menu starts from an empty list; the button name is set only for the four listed
     * tokens, letting other code tell them apart.
     */
    private JButton createSBEorSendDetailsButtons(String token) {
        ArrayList availProviders = new ArrayList();
        ProviderSelectModel providerButtonModel = new ProviderSelectModel(availProviders);
        JButton button = new SingleBankExecutionButton(table, (String)toolbarRepository.get(token), providerButtonModel, "Providers");
        AbstractAction action = new ToolbarButtonSingleBankExecutionAction(table);
        if (token.equals("SingleBankExecution"))
            button.setName("SingleBankExecution");
        if (token.equals("SendDetails"))
            button.setName("SendDetails");
        if (token.equals("MTFSendDetails"))
            button.setName("MTFSendDetails");
        if (token.equals("BackBookSendDetails"))
            button.setName("BackBookSendDetails");
        button.setAction(action);
        // Set again after setAction for the same reason as plain buttons: setAction would
        // otherwise overwrite the label passed to the constructor.
        button.setText((String) toolbarRepository.get(token));
        return button;
    }

    private JButton createSSPButtons(String token) {
        List availProviders = new ArrayList();
        ProviderSelectModel providerButtonModel = new ProviderSelectModel(availProviders);
        JButton button = new SSPExecutionButton(table, (String)toolbarRepository.get(token), providerButtonModel, "Providers");
        AbstractAction action = new ToolbarButtonSSPExecutionAction(table);
        if (token.equals("SSPExecution"))
            button.setName("SSPExecution");
        button.setAction(action);
        button.setText((String) toolbarRepository.get(token));
        return button;
    }


    private class ToolbarButtonSSPExecutionAction extends SSPExecutionAction {

        public ToolbarButtonSSPExecutionAction(JTable table) {
            super(table, "SSP Execution (Single)");
        }

        /**
         * Leaves the button untouched if it isn't an SSP button, the table isn't a BlotterTable,
         * any row has no common providers, or there are none. Only with two or more common
         * providers is the menu rebuilt: for rows sharing {A, B} and no differing predetermined
         * providers, it lists A and B and opens beside the toolbar popup; if the rows differ, it
         * gets an empty list and its popup is hidden. Exactly one common provider changes nothing
         * here.
         */
        public void initButton(ArrayList datas, Component component, Set commonProviders) {
            if (!(component instanceof SSPExecutionButton) || !(ToolbarPopup.this.table instanceof BlotterTable)) {
                return;
            }
            for (int i =0; i<datas.size(); i++){
                SummaryData rowData = (SummaryData) datas.get(i);
                if (rowData.hasNoCommonProviders()){
                    return;
                }
            }
            if (commonProviders.size() == 0) {
                return;
            } else if (commonProviders.size() > 1) {
                ArrayList differentProviders = ActionHelper.getDifferentPredeterminedProviders(datas);
                ProviderSelectModel providerButtonModel = null;
                if (differentProviders == null) {
                    providerButtonModel = new ProviderSelectModel(commonProviders.toArray());
                } else {
                    providerButtonModel = new ProviderSelectModel(new ArrayList());
                }
                ((SSPExecutionButton)component).build(providerButtonModel, "Providers");
                JPopupMenu popup = ((SSPExecutionButton) component).getPopup();
                if (!popup.isVisible() && differentProviders == null) {
                    ToolbarPopup.this.showPopup(popup);
                } else {
                    ((SSPExecutionButton) component).hidePopup();
                }
            }
        }
    }

    private class ToolbarButtonSingleBankExecutionAction extends SingleBankExecutionAction {

        public ToolbarButtonSingleBankExecutionAction(JTable table) {

            super(table, SkinManager.getInstance().getText("single.bank.execution.menu.text"));
        }

    }

    private JButton createXccyNetButton(String token){
        // The fixed "New Tab" entry is inserted at index 0, so it always heads the list, ahead of
        // the existing netting tab titles.
        List<String> titles = XccyNetUtils.getXccyNetTabTitles("XccyNetting");
        titles.add(0, "New Tab");
        ProviderSelectModel btnModel = new ProviderSelectModel(titles);
        AbstractAction action = new ToolbarButtonXccyNetAction(table);
        JButton button = new ToolbarButtonWithPopup(action, btnModel);
        button.setName("XccyNetting");
        button.setAction(action);
        button.setText((String) toolbarRepository.get(token));
        return button;
    }

    private class ToolbarButtonXccyNetAction extends XccyNettingAction {


        public ToolbarButtonXccyNetAction(JTable table) {
            super((AbstractOmsTable) table);
        }


        @Override
        public void actionPerformed(ActionEvent e) {
            // After the netting action runs, the whole toolbar popup is closed as well.
            super.actionPerformed(e);
            ToolbarPopup.this.hidePopup();
        }

        /**
         * An empty title list leaves the menu as it is; otherwise the menu is rebuilt as "Move To"
         * and toggled: it opens if hidden and closes if already open.
         */
        protected void initPopup(Object source, ArrayList titles) {
            if (titles.size()==0){
                return;
            }
            ProviderSelectModel btnModel = new ProviderSelectModel(titles);
            ((ToolbarButtonWithPopup)source).build(btnModel, "Move To");
            JPopupMenu popup = ((ToolbarButtonWithPopup)source).getPopup();
            if (!popup.isVisible()) {
                ToolbarPopup.this.showPopup(popup);
            } else {
                ((ToolbarButtonWithPopup)source).hidePopup();
            }
        }
    }


    private void init(BlotterTable table) {
		setLayout(new FlowLayout(FlowLayout.LEFT, 9, 9));
		GridLayout layout = null;
		// The column count comes from the number of names, not the number of buttons added; 0 or
		// 3+ names give three columns, and with rows set to 0 GridLayout adds rows as needed, e.g.
		// 7 buttons form 3 rows.
		if (btNames.size() == 1 )
			layout = new GridLayout(0,1);
		else if (btNames.size() == 2)
			layout = new GridLayout(0,2);
		else 
			layout = new GridLayout(0,3);
        layout.setHgap(5);
        layout.setVgap(5);
		buttonsPanel = new LightPatternPanel(layout);
		TitledBorder border = new TitledBorder("");
		buttonsPanel.setBorder(border);
		ButtonGroup buttonGroup = new ButtonGroup();
		initButtons(table, buttonsPanel, buttonGroup);

		JPanel contentPanel = new JPanel(new BorderLayout());
		contentPanel.add("Center", buttonsPanel);
		add(contentPanel);
	}

	/**
	 * The submenu is anchored to the same invoker as this popup, at its right edge minus 5 pixels
	 * and top-aligned. Focus is requested on a later event-queue turn so it runs after show has
	 * finished.
	 */
	protected void showPopup(final JPopupMenu popup) {
		popup.setFocusable(true);
		popup.setInvoker(toolbarPopup.getInvoker());
		Rectangle oBtnRect = toolbarPopup.getInvoker().getBounds();
		popup.show(toolbarPopup.getInvoker(), oBtnRect.width - 5, 0);
		SwingUtilities.invokeLater(new Runnable() {

			public void run() {
				popup.requestFocus();
			}
		});
	}

	protected void hidePopup() {
		if (toolbarPopup == null) {
			return;
		}
		toolbarPopup.setVisible(false);
		toolbarPopup.setInvoker(null);
		requestFocus();
	}

	protected class ButtonsMouseListener extends MouseAdapter {

		public ButtonsMouseListener() {
		}

		/**
		 * Closing is queued with invokeLater so it runs after the release event is fully handled,
		 * including the button's own action, before the popup disappears.
		 */
		public void mouseReleased(MouseEvent e) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					if (toolbarPopup == null) {
						return;
					}
					toolbarPopup.setVisible(false);
					toolbarPopup.setInvoker(null);
					requestFocus();
				}
			});
		}

	}


}
