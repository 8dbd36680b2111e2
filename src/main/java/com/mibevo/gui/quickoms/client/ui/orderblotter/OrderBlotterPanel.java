/*
 * Shows a "Waiting for the orders" label until the real-time manager reports its snapshot done,
 * then builds the order blotter once and swaps the table in. The build wires one column repository
 * into the table model, the table and the Export action, and stores the model in ActionHelper for
 * the actions' helpers. It registers each action in the blotter's ActionManager under a token, and
 * the toolbar and the pop-up menu later look the actions up by those tokens. The column layout is
 * read from blotter.properties in the home directory during the build, and written back by the
 * Save Layout action.
 */
package com.mibevo.gui.quickoms.client.ui.orderblotter;

import com.mibevo.gui.desktop.api.MibeVoEnviroment;
import com.mibevo.gui.quickoms.client.engine.realtime.OMSRealTimeManager;
import com.mibevo.gui.quickoms.client.ui.components.singleton.ActionManager;
import com.mibevo.gui.quickoms.client.ui.components.singleton.ValidationManager;
import com.mibevo.gui.quickoms.client.ui.fixingunified.ConfigFixingOrdersAction;
import com.mibevo.gui.quickoms.client.ui.fixingunified.XccyFixingAction;
import com.mibevo.gui.quickoms.client.ui.orderblotter.actions.ActionHelper;
import com.mibevo.gui.quickoms.client.ui.orderblotter.actions.BlotterPopupMenu;
import com.mibevo.gui.quickoms.client.ui.orderblotter.actions.ChangeOrderStatusAction;
import com.mibevo.gui.quickoms.client.ui.orderblotter.actions.CompetitiveExecutionAction;
import com.mibevo.gui.quickoms.client.ui.orderblotter.actions.DetailForSelectedOrdersAction;
import com.mibevo.gui.quickoms.client.ui.orderblotter.actions.ExportAction;
import com.mibevo.gui.quickoms.client.ui.orderblotter.actions.ImportAction;
import com.mibevo.gui.quickoms.client.ui.orderblotter.actions.TwoStageFixingOrderAction;
import com.mibevo.gui.quickoms.client.ui.orderblotter.actions.XccyNettingAction;
import com.mibevo.gui.quickoms.client.ui.orderblotter.table.BlotterColumnRepository;
import com.mibevo.gui.quickoms.client.ui.orderblotter.table.BlotterTable;
import com.mibevo.gui.quickoms.client.ui.orderblotter.table.BlotterTableModel;
import com.mibevo.gui.quickoms.client.ui.orderblotter.table.BlotterTablePropertiesManager;
import com.mibevo.gui.quickoms.client.ui.orderblotter.toolbar.ToolbarSelectButton;
import com.mibevo.gui.quickoms.client.ui.userprefs.UserPrefsDialog;
import com.mibevo.gui.quickoms.data.RefPrefDataUtils;
import com.mibevo.gui.shared.trading.api.quicktrade.facade.GuiDealStatus;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Properties;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.log4j.Logger;

/**
 * The requirements blotter: the orders of the user's entity with their toolbar (the actions'
 * pop-up, the views, preferences) and their pop-up menu. It is built once the server has sent the
 * orders, and keeps its column layout in blotter.properties of the home folder.
 */
public class OrderBlotterPanel extends RequirementsBlotterPanel implements ChangeListener {

    private static final Logger logger = Logger.getLogger(OrderBlotterPanel.class);
    /**
     * Index-aligned with VIEW_STATES: the combo box's selected index picks the view state passed
     * to the model.
     */
    private static final String[] VIEWS = {"Orders", "Dealt Currency: Summary", "Dealt Currency: Value Dates", "Dealt Currency: Details"};
    /**
     * For example, picking "Dealt Currency: Value Dates" (index 2) calls model.setView(12).
     */
    private static final int[] VIEW_STATES = {BlotterTableModel.ORDERS_VIEW, 10, 12, 11};
    /** The toolbar pop-up's actions. */
    public static final String[] TOOLBAR_TOKENS = {"MultibankExecution", "TwoStageFixing", "ApproveRequirement", "UnapproveRequirement",
        "MarkAsCanceled", "Details", "Export", "SaveLayout", "FixingOrder", "Import"};

    /**
     * Null until build() runs, which is also when the view combo box that reads it is created.
     */
    private BlotterTableModel model;

    public OrderBlotterPanel() {
        setName("orderBlotter");
        blotterPanel = new JPanel(new BorderLayout());
        // The label is the only content until the snapshot is done; build() removes it.
        blotterPanel.add(new JLabel("  Waiting for the orders..."), BorderLayout.NORTH);
        createPanel();
        // The listener stays registered after the build, so later change events keep arriving and
        // are filtered in stateChanged.
        OMSRealTimeManager.getInstance().addChangeListener(this);
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        // The table == null test makes the build happen at most once, however many change events
        // follow the completed snapshot.
        if (table == null && OMSRealTimeManager.getInstance().isSnapshotDone()) {
            build();
        }
    }

    private void build() {
        ValidationManager.initRegValidationHandler();
        // This one repository is shared by the model, the table and the Export action, so all
        // three work from the same column tokens.
        BlotterColumnRepository repository = new BlotterColumnRepository(RefPrefDataUtils.getSuperUserEntity());
        model = new BlotterTableModel(repository);
        BlotterTable blotter = new BlotterTable(model, repository, repository.getTokens());
        blotter.setName("blotter");
        // Sets the base class field that saveLayout, getTable and doCleanupOnDisconnect read.
        table = blotter;
        // Set before the actions are created, so ActionHelper's updateTableView and
        // generateTableStructureChanged reach this model.
        ActionHelper.setRequirementsModel(model);
        // The tokens put here must match TOOLBAR_TOKENS, the buttons in createToolbar and
        // BlotterPopupMenu's tokens, which all look actions up in this same instance.
        ActionManager actions = ActionManager.getInstance(blotter);
        actions.put("MultibankExecution", new CompetitiveExecutionAction(blotter));
        actions.put("TwoStageFixing", new TwoStageFixingOrderAction(blotter));
        actions.put("ApproveRequirement", new ChangeOrderStatusAction(blotter, GuiDealStatus.APPROVED));
        actions.put("UnapproveRequirement", new ChangeOrderStatusAction(blotter, GuiDealStatus.UNAPPROVED));
        actions.put("MarkAsCanceled", new ChangeOrderStatusAction(blotter, GuiDealStatus.CANCELED));
        actions.put("Details", new DetailForSelectedOrdersAction(blotter));
        actions.put("Export", new ExportAction(blotter, repository));
        // XccyNetting and XccyFixing are not in TOOLBAR_TOKENS; createToolbar gives them their own
        // buttons instead.
        actions.put("XccyNetting", new XccyNettingAction(blotter));
        actions.put("XccyFixing", new XccyFixingAction(blotter));
        actions.put("FixingOrder", new ConfigFixingOrdersAction(blotter));
        actions.put("Import", new ImportAction());
        actions.put("SaveLayout", new AbstractAction("Save Layout") {
            @Override
            public void actionPerformed(ActionEvent e) {
                saveLayout();
            }
        });
        blotter.addMouseListener(new BlotterPopupMenu(blotter));
        // loadLayout returns an empty Properties when the file is missing, so a first start
        // restores from no entries.
        blotter.restoreLayout(loadLayout());
        blotterPanel.removeAll();
        blotterPanel.add(new JScrollPane(blotter), BorderLayout.CENTER);
        // The toolbar is assigned before createPanel so the rebuilt layout places it in the north.
        menuBarBlotter = createToolbar(blotter);
        createPanel();
        // The rows are filled only after the actions, the menu and the layout are wired.
        model.refresh();
    }

    private JPanel createToolbar(BlotterTable blotter) {
        JPanel bar = new JPanel(new FlowLayout(FlowLayout.LEFT));
        // Wrapping Arrays.asList in an ArrayList hands the button a resizable list rather than a
        // view backed by the public array.
        ToolbarSelectButton actions = new ToolbarSelectButton(blotter, new ArrayList<String>(Arrays.asList(TOOLBAR_TOKENS)));
        actions.setText("Actions");
        actions.setName("actions");
        JComboBox<String> views = new JComboBox<String>(VIEWS);
        views.setName("view");
        // Runs on each selection change and maps the index through VIEW_STATES.
        views.addActionListener(e -> model.setView(VIEW_STATES[views.getSelectedIndex()]));
        JButton preferences = new JButton("Preferences");
        // Each click opens a new dialog instance.
        preferences.addActionListener(e -> new UserPrefsDialog().setVisible(true));
        bar.add(actions);
        for (String token : new String[] {"XccyNetting", "XccyFixing"}) {
            // The button takes the registered action, so its text and enabled state follow that
            // action.
            JButton button = new JButton(ActionManager.getInstance(blotter).get(token));
            button.setName(token);
            bar.add(button);
        }
        bar.add(new JLabel("  View"));
        bar.add(views);
        bar.add(preferences);
        return bar;
    }

    private static File layoutFile() {
        // The path is recomputed on every call, so a change of home directory between calls is
        // picked up.
        return new File(MibeVoEnviroment.getInstance().getHomeDirectory(), "blotter.properties");
    }

    private static Properties loadLayout() {
        Properties layout = new Properties();
        // A missing file, or a directory with that name, is not an error: the empty layout is
        // returned.
        if (layoutFile().isFile()) {
            try (InputStream in = new FileInputStream(layoutFile())) {
                layout.load(in);
            } catch (IOException e) {
                // Properties.load may have read some entries before failing; they are kept and
                // returned.
                logger.warn("Cannot read the blotter layout", e);
            }
        }
        return layout;
    }

    /** Keeps the columns' widths and positions for the next start. */
    public void saveLayout() {
        // Before the snapshot builds the table there is no layout to save.
        if (table == null) {
            return;
        }
        Properties layout = new Properties();
        // Fills the empty Properties from the properties manager's state; nothing from the old
        // file is merged in.
        BlotterTablePropertiesManager.getInstance().setProperties(layout);
        // Creates the home folder on the first save; if that fails, the error shows up as an
        // IOException from the stream below.
        layoutFile().getParentFile().mkdirs();
        // The stream replaces the whole file and is closed by try-with-resources even if store
        // fails.
        try (OutputStream out = new FileOutputStream(layoutFile())) {
            layout.store(out, "Blotter columns: width/position");
        } catch (IOException e) {
            logger.warn("Cannot save the blotter layout", e);
        }
    }
}
