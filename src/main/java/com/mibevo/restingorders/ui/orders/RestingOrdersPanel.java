/*
 * Builds a Swing tree table of resting orders and their tickets, backed by a
 * RestingOrdersTreeTableModel over the RestingOrdersManager, and picks each column's renderer by
 * its header text. Releasing the left mouse button on an icon in the action column becomes a
 * Close, Cancel, Modify or Add action. These remove rows through the manager, ask CoreService for
 * ticket locks or cancels, or open order entry windows. Windows opened through
 * ShowOrCreateRestingOrderEntryWindow are kept in a map keyed by order id, so each order has one
 * window, and the entry is dropped on window close, on cancel or on disconnect. Font and time-zone
 * callbacks are passed on to the renderers and to the manager.
 */
package com.mibevo.restingorders.ui.orders;

import com.mibevo.core.oms2.types.DealType;
import com.mibevo.ems.ui.misc.functional.ResultsManager;
import com.mibevo.gui.component.table.HideableColumnJTableExtension;
import com.mibevo.gui.shared.trading.IRestingOrderTicketModel;
import com.mibevo.gui.shared.trading.IRestingOrdersGUI;
import com.mibevo.gui.shared.trading.TicketListener;
import com.mibevo.gui.shared.trading.api.quicktrade.facade.GuiDealType;
import com.mibevo.gui.shared.trading.api.quicktrade.facade.IRequirement;
import com.mibevo.gui.shared.trading.api.quicktrade.facade.IRequirementData;
import com.mibevo.gui.skins.SkinManager;
import com.mibevo.gui.trading.api.quicktrade.QtRefPrefDataUtils;
import com.mibevo.gui.utilities.GroupOfFontsBySize;
import com.mibevo.port.CoreServerConnectionAdapter;
import com.mibevo.port.CoreService;
import com.mibevo.port.CoreService.LockReason;
import com.mibevo.referencedata.ReferenceData;
import com.mibevo.restingorders.ui.orderentry.IRestingOrderEntry;
import com.mibevo.restingorders.ui.orderentry.RestingOrderEntryWindow;
import com.mibevo.restingorders.ui.utils.UIUtils;
import com.mibevo.ui.orders.algo_templates.AlgoTemplates;
import com.mibevo.ui.orders.algo_templates.TemplateInf;
import com.mibevo.ui.orders.algo_templates.TemplateListener;
import com.mibevo.ui.utils.CreationSource;
import com.mibevo.ui.utils.ExpandCollapseTableCellRenderer;
import com.mibevo.ui.utils.ExpandCollapseTableHeaderRenderer;
import com.mibevo.ui.utils.FontAndTimeZoneChangeListener;
import com.mibevo.ui.utils.FontColorTableCellRenderer;
import com.mibevo.ui.utils.GUIConstants;
import com.mibevo.ui.utils.IconsCellPanel;
import com.mibevo.ui.utils.LockTableCellRenderer;
import com.mibevo.ui.utils.LockedType;
import com.mibevo.ui.utils.OrderType;
import com.mibevo.ui.utils.TrailingAligningTableCellRenderer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Panel holding the resting orders tree table and its popup menu. The
 * RestingOrderEntryWindow instances opened from it are created, initialized,
 * shown and tracked through this class.
 */
@SuppressWarnings("serial")
public class RestingOrdersPanel 
extends JPanel
implements FontAndTimeZoneChangeListener, IRestingOrdersGUI
{	
	/**
	 * Created in initComponents; the mouse listener, popup menu and message processor all work on
	 * this same instance.
	 */
	private RestingOrdersTreeTable                  restingOrdersTreeTable;
	private RestingOrdersTreeTableModel             restingOrdersModel;

	/**
	 * Source of the table model, and the store that Close removes from and that Cancel and Modify
	 * use to look up a ticket by ticket id.
	 */
	private RestingOrdersManager                    restingOrdersManager;
	private CoreServerConnectionAdapter              coreServerConnectionAdapter;
	private OrderPortMessageProcessor               orderPortMessageProcessor;
	
	/**
	 * Preferred widths are applied by column position, not by header name: column i gets
	 * columnWidths[i], so column 0 gets 32 and column 3 gets 90. The array holds 37 entries, so
	 * the column model may have at most 37 columns when initComponents runs.
	 */
	private int[] columnWidths = { 32, 50, 50, 90, 100, 75, 66, 77, 75, 39, 
			75, 85, 88, 86, 94, 80, 70, 80, 75, 120, 120, 98, 125, 34, 75, 75, 
			75, 105, 95, 100, 100, 100, 100, 100, 100, 100, 100 };

	/**
	 * These three renderers are kept as fields so that updateFont can reach them later. The
	 * right-aligning renderer wraps fontColorRendererAlignment and follows its font through it,
	 * while the lock renderer is not kept and is not updated by updateFont.
	 */
	private FontColorTableCellRenderer fontColorRendererExpandCollapse;
	private FontColorTableCellRenderer fontColorRendererAlignment;
	private FontColorTableCellRenderer fontColorRendererActionColumn;
	
	private JTableHeader header;
	private JFrame mainFrame;
	
	/**
	 * Maps the value of getOrderId() to the one window open for it. Entries are added only in
	 * ShowOrCreateRestingOrderEntryWindow and removed by OEWWindowListener,
	 * closeOrderEntryWindowOnCancel and cleanupOnDisconnect. Windows from the popup menu or
	 * createOrderEntryWindow are never put here.
	 */
	private HashMap<String, RestingOrderEntryWindow>  ccyPairToOEW;
	/**
	 * A single shared instance is added to every tracked window, so that closing any of them drops
	 * its map entry.
	 */
	private OEWWindowListener oewWindowListener;

	/**
	 * Stays null until initComponents runs, which is why serverDataIsReady checks it.
	 */
	private JScrollPane scrollPane = null;
	private JPopupMenu menu;
	
	/**
	 * The manager and processor must be set before initComponents, which builds the model from the
	 * manager and passes the table to the processor. The processor receives the panel reference
	 * here, before the table exists.
	 */
	public RestingOrdersPanel(CoreServerConnectionAdapter aServerConnection, 
			RestingOrdersManager manager, OrderPortMessageProcessor coreServiceImpl, JFrame aMainFrame)
	{
		restingOrdersManager = manager;
		
		coreServerConnectionAdapter = aServerConnection;

		orderPortMessageProcessor = coreServiceImpl;
		orderPortMessageProcessor.setRestingOrdersPanel(this);
		
		mainFrame = aMainFrame;
        ccyPairToOEW = new HashMap<String, RestingOrderEntryWindow>();
		oewWindowListener = new OEWWindowListener();

        initComponents();
	}
	
	/**
	 * The three template methods below delegate to the AlgoTemplates singleton and keep no state
	 * in the panel.
	 */
	public List<String> listTemplates()
	{
		return AlgoTemplates.getInstense().listTemplates();
	}
	
	public boolean addTemplateListener(TemplateListener listener)
	{
		return AlgoTemplates.getInstense().addTemplateListener(listener);
	}

	public TemplateInf getAlgoTemplate(String templateName)
	{
		return AlgoTemplates.getInstense().getAlgoTemplate(templateName);
	}

	public RestingOrdersTreeTable getTreeTable()
	{
		return restingOrdersTreeTable;
	}
	
    /**
     * Builds the tree table, its header and renderers, and the popup menu.
     */
    private void initComponents()
    {
    	setOpaque(false);
        // The model reads its rows from the manager, so later changes to the manager reach the
        // table through the fire methods used in the Close branch.
        restingOrdersModel = new RestingOrdersTreeTableModel(restingOrdersManager);
        // The icons are needed both as UIManager defaults and as constructor arguments for the
        // tree table. A missing skin image throws a RuntimeException, so the panel cannot be built
        // without them.
        ImageIcon expandedIcon = SkinManager.getInstance().getImageIcon("treetable.expanded.image");
        if (expandedIcon == null) {
            throw new RuntimeException("Missing skin resource: treetable.expanded.icon");
        }
        // UIManager.put changes look-and-feel defaults for the whole application, so these values
        // also apply to components created later elsewhere. They are set before the tree table is
        // constructed so that it picks them up.
        UIManager.put("Tree.expandedIcon", expandedIcon);
        ImageIcon collapsedIcon = SkinManager.getInstance().getImageIcon("treetable.collapsed.image");
        if (collapsedIcon == null) {
            throw new RuntimeException("Missing skin resource: treetable.expanded.icon");
        }
        UIManager.put("Tree.collapsedIcon", collapsedIcon);
        UIManager.put("Table.selectionBackground", GUIConstants.BLOTTER_SUMMARY_BACKGROUND_SELECTION_COLOR);
        UIManager.put("Table.foreground", GUIConstants.BLOTTER_FOREGROUND_COLOR);
        restingOrdersTreeTable = new RestingOrdersTreeTable(restingOrdersModel, expandedIcon, collapsedIcon);
        restingOrdersTreeTable.setShowHorizontalLines(false);
        restingOrdersTreeTable.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, Color.black));
        // The listener is registered before createPopupMenu runs at the end; this order works
        // because the menu is used only when a mouse event arrives.
        addMouseListener();
        // With auto-resize off, the preferred widths set from columnWidths are kept, and wide
        // content scrolls horizontally instead of being squeezed.
        restingOrdersTreeTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        restingOrdersTreeTable.setRowHeight(22);
        orderPortMessageProcessor.setRestingOrdersTreeTable(restingOrdersTreeTable);
        
        // Constructed only for its effect on the table and model; no reference is kept.
        new HideableColumnJTableExtension(restingOrdersTreeTable, restingOrdersModel);

        header  = restingOrdersTreeTable.getTableHeader();
        header.setForeground(SkinManager.getInstance().getColor("Table.header.foreground.color"));
        header.setBackground(SkinManager.getInstance().getColor("Table.header.background.color"));
        
        header.setFont(GUIConstants.BLOTTER_FONT);
        
        scrollPane = new JScrollPane(restingOrdersTreeTable);
        setLayout(new BorderLayout());
        add(scrollPane, BorderLayout.CENTER);
        scrollPane.getViewport().setBackground (SkinManager.getInstance().getColor("Panel.background.light.color"));
		scrollPane.setBackground(SkinManager.getInstance().getColor("Panel.background.light.color"));

        // Revalidates the header after its font and colours change, so its layout matches the new
        // font.
        header.revalidate();
        
        TableColumnModel tcm = restingOrdersTreeTable.getColumnModel();
        JTree tree = restingOrdersTreeTable.getTree();
        
        // The tree of the tree table doubles as the renderer for the tree column. It is wrapped
        // first in status colouring, then in the font-colour renderer, and then in the
        // expand/collapse renderer.
        fontColorRendererExpandCollapse = new ROFontColorTableCellRenderer(new StatusColorsTableCellRenderer((TableCellRenderer) tree));
        
        ExpandCollapseTableCellRenderer expandCollapsCellRenderer = new ExpandCollapseTableCellRenderer(fontColorRendererExpandCollapse, tree);
        
        // Every renderer below shares the same two wrappers, status colours inside and font colour
        // outside, around a different base renderer.
        fontColorRendererAlignment = new ROFontColorTableCellRenderer(new StatusColorsTableCellRenderer(new DefaultTableCellRenderer()));
        TableCellRenderer lockTableCellRenderer = new ROFontColorTableCellRenderer(new StatusColorsTableCellRenderer(new LockTableCellRenderer()));
        TableCellRenderer rendererRightAligning = new TrailingAligningTableCellRenderer(fontColorRendererAlignment);
        fontColorRendererActionColumn = new ROFontColorTableCellRenderer(new StatusColorsTableCellRenderer(new ActionIconsRenderer()));
        TableCellRenderer actionColumnRenderer = fontColorRendererActionColumn;

        // Columns are matched by header text against ColumnName display names. For example, a
        // column whose header equals AMOUNT's display name gets the right-aligning renderer, and
        // any header not listed falls through to fontColorRendererAlignment.
        for (int i = 0; i < tcm.getColumnCount(); ++i)
        {
        	TableColumn tc = tcm.getColumn(i);
        	if (tc.getHeaderValue().equals(RestingOrdersTreeTableModel.ColumnName.EXPAND_COLLAPSE.getDisplayName()))
        	{
        		tc.setHeaderRenderer(new ExpandCollapseTableHeaderRenderer(restingOrdersTreeTable, RestingOrdersTreeTableModel.ColumnName.EXPAND_COLLAPSE.ordinal()));
        		tc.setCellRenderer(expandCollapsCellRenderer);
        	}
        	else if (tc.getHeaderValue().equals(RestingOrdersTreeTableModel.ColumnName.AMOUNT.getDisplayName()) ||
        			tc.getHeaderValue().equals(RestingOrdersTreeTableModel.ColumnName.AVG_RATE.getDisplayName()) ||
        			tc.getHeaderValue().equals(RestingOrdersTreeTableModel.ColumnName.CONTRA_AMOUNT.getDisplayName()) ||
        			tc.getHeaderValue().equals(RestingOrdersTreeTableModel.ColumnName.EXECUTED.getDisplayName()) ||
        			tc.getHeaderValue().equals(RestingOrdersTreeTableModel.ColumnName.LIMIT_RATE.getDisplayName()) ||
        			tc.getHeaderValue().equals(RestingOrdersTreeTableModel.ColumnName.REMAINING.getDisplayName()) ||
        			tc.getHeaderValue().equals(RestingOrdersTreeTableModel.ColumnName.STOP_TRIGGER.getDisplayName()) ||
        			tc.getHeaderValue().equals(RestingOrdersTreeTableModel.ColumnName.FWD_POINTS.getDisplayName()) ||
        			tc.getHeaderValue().equals(RestingOrdersTreeTableModel.ColumnName.ALL_IN_RATE.getDisplayName()))
        	{
        		tc.setCellRenderer(rendererRightAligning);
        	}
        	else if (tc.getHeaderValue().equals(RestingOrdersTreeTableModel.ColumnName.ACTION.getDisplayName()))
	    	{
	    		tc.setCellRenderer(actionColumnRenderer);
	    	}
        	else if (tc.getHeaderValue().equals(RestingOrdersTreeTableModel.ColumnName.LOCK.getDisplayName()))
	    	{
	    		tc.setCellRenderer(lockTableCellRenderer);
	    	}
        	else
        	{
        		tc.setCellRenderer(fontColorRendererAlignment);
        	}
        	// This is the index-based width lookup described at the array; it runs for every
        	// column, whichever branch picked the renderer.
        	tc.setPreferredWidth(columnWidths[i]);
        }
        setOpaque(false);
      
        Color backgroundColor = SkinManager.getInstance().getColor("Panel.background.dark.color");
        setBackground(backgroundColor);

        // The menu is created last; it is only shown later, from maybeShowPopup.
        createPopupMenu();
    }
    
    /* Action icon clicks are handled on released; the popup menu 
     * may appear on pressed or released. 
     */
    private void addMouseListener()
    {
    	restingOrdersTreeTable.addMouseListener(new ROMouseListener());
    } 
    
	/**
	 * This is called on both press and release because, depending on the platform, the popup
	 * trigger arrives on one or the other. For a super-user entity that has the kill-or-exec
	 * sub-role, it returns before anything happens.
	 */
	private void maybeShowPopup(MouseEvent e)
	{
		// currently for a super-user we deactivate the pop-up Menu
		if (QtRefPrefDataUtils.hasKillOrExecSubRole(ReferenceData.getSuperUserEntity())) return;
		
		// The popup is shown only for RestingOrder rows; ticket rows and clicks outside any row
		// get no menu.
		Object o = restingOrdersTreeTable.getRowObjectForClickRow(e);
		if (e.isPopupTrigger() && (o instanceof RestingOrder))
		{
			// The clicked row is selected first because the menu action reads the target order
			// from getSelectedRow.
			int r = restingOrdersTreeTable.rowAtPoint(e.getPoint());
			restingOrdersTreeTable.getSelectionModel().setSelectionInterval(r, r);
			menu.show(e.getComponent(), e.getX(), e.getY());
		}
	}
	
    /* 
     * This popup opens an order entry window for the selected order.
     */
    private void createPopupMenu()
    {
        menu = new JPopupMenu();
        JMenuItem item = null;
        
        // There is a single item, labelled by a message looked up by code.
        item = new JMenuItem(UIUtils.getMessage("0022"));
        menu.add(item);
        item.addActionListener(new ActionListener() 
        {
             public void actionPerformed(ActionEvent e)
             {
            	 // This relies on maybeShowPopup having selected the right-clicked row before the
            	 // menu opened.
            	 int row = restingOrdersTreeTable.getSelectedRow();
            	 Object o = restingOrdersTreeTable.getObjectForRow(row);
            	
                 // Modify a single child order
                if (o instanceof RestingOrder)
                {
                    if (ReferenceData.getInstance().isReferenceDataReady())
                    {
                        RestingOrder ro = (RestingOrder) o;
                        
                        // Orders with the SSP deal type are refused with a message, and no window
                        // is created.
                        if (ro.getDealType() == DealType.SSP)
                        {
                        	ResultsManager.showDialog(mainFrame, UIUtils.getMessage("0045"));
                	    	return;
                        }

                   	 	// This window is neither stored in ccyPairToOEW nor given
                   	 	// oewWindowListener, so ShowOrCreateRestingOrderEntryWindow never finds it
                   	 	// as an existing window.
                   	 	RestingOrderEntryWindow orderEntryWindow = new RestingOrderEntryWindow();
                        orderEntryWindow.init(coreServerConnectionAdapter, orderPortMessageProcessor, ro, CreationSource.DOUBLE_CLICK);
                        // init reports failure through the ticket model's error rather than by
                        // throwing. On error, the message is shown and the window is disposed.
                        if (orderEntryWindow.getTicketModel().getError() != null)
                        {
                        	ResultsManager.showDialog(mainFrame, orderEntryWindow.getTicketModel().getError());
                        	orderEntryWindow.dispose();
                        }
                    }
                    else
                    {
                    	ResultsManager.showDialog(mainFrame, UIUtils.getMessage("0012"));
                    }
                }
             }
        });
    }
    
    /* Applies the plain and bold fonts of the given font group to the 
     * table renderers and the plain font to the header.
     */
    public void updateFont(String font)
    {
        // The font string is parsed into a size group that supplies the matching plain and bold
        // fonts.
        GroupOfFontsBySize groupOfFonts = GroupOfFontsBySize.fromString(font);
        Font plainFont = groupOfFonts.getPlainFont();
        Font boldFont = groupOfFonts.getBoldFont();

        // Only the three renderer fields are updated. The right-aligning renderer follows because
        // it wraps fontColorRendererAlignment.
        fontColorRendererActionColumn.setBlotterFont(plainFont);
        fontColorRendererActionColumn.setBlotterFontBold(boldFont);
        
        fontColorRendererAlignment.setBlotterFont(plainFont);
        fontColorRendererAlignment.setBlotterFontBold(boldFont);
        
        fontColorRendererExpandCollapse.setBlotterFont(plainFont);
        fontColorRendererExpandCollapse.setBlotterFontBold(boldFont);
       
        header.setFont(plainFont);
        // Renderers are read at paint time, so a repaint is enough for the new fonts to show.
        restingOrdersTreeTable.repaint();
    }

	public void updateTimeFormat(TimeZone timeZone)
	{
		// The time zone is passed to the manager, which owns the deal date-time values, instead of
		// to the renderers.
		restingOrdersManager.updateDealDateTimeTimeZone(timeZone);
	}
    
    // --------------------------------------------------------------------------------
    // UI listeners
    // --------------------------------------------------------------------------------
    
    private class OEWWindowListener extends WindowAdapter
    {
        /**
         * The map is keyed by order id, so the closed window is found by scanning for the same
         * instance among the values. If it is not tracked, orderId stays null, and
         * HashMap.remove(null) changes nothing when no null key exists.
         */
        public void windowClosed(WindowEvent e)
        {
        	RestingOrderEntryWindow orderEntryWindow = (RestingOrderEntryWindow) e.getSource();
        	Set<String> set = ccyPairToOEW.keySet();
        	String orderId = null;
        	for (String key : set)
        	{
        		RestingOrderEntryWindow oew = ccyPairToOEW.get(key);
        		if (oew == orderEntryWindow)
        		{
        		 orderId = key;
        		 break;
        		}
        	}
            ccyPairToOEW.remove(orderId);
        }
    };

	/**
	 * Forgets the opened order entry windows 
	 * when Core Server is disconnected
	 */
    public void cleanupOnDisconnect()
    {
    	// Entries are dropped without disposing the windows, so windows still open stay on screen
    	// but can no longer be reached through the map.
    	ccyPairToOEW.clear();
    }
    
    public void fontChanged(String newFont)
    {
    	updateFont(newFont);
    }
    
    public void timeZoneChanged(TimeZone newTimeZone)
    {
    	updateTimeFormat(newTimeZone);
    }
    
    /**
     * Enables the scroll pane once server data is ready
     */
    public void serverDataIsReady() 
	{
    	// scrollPane is null only before initComponents has run.
    	if (scrollPane != null)
    	{
    		scrollPane.setEnabled(true);
    		scrollPane.getViewport().setEnabled(true);		
    		scrollPane.getHorizontalScrollBar().setEnabled(true);
    		scrollPane.getVerticalScrollBar().setEnabled(true);
    	}
    }

	/**
	 * Builds a ticket from requirement data and a template looked up by name, attaches the
	 * caller's listener and returns the model. The window is neither tracked in ccyPairToOEW nor
	 * given the close listener.
	 */
	public IRestingOrderTicketModel createOrderEntryWindow(
		IRequirementData theReqData, List<IRequirement> reqs, TicketListener listener, String template)
	{
		// create an order entry window
		RestingOrderEntryWindow orderEntryWindow = new RestingOrderEntryWindow();
		orderEntryWindow.init(coreServerConnectionAdapter, orderPortMessageProcessor, theReqData, reqs, AlgoTemplates.getInstense().getAlgoTemplate(template), CreationSource.OFF_REQ_BLOTTER);
		orderEntryWindow.setTicketListener(listener);
		
		return orderEntryWindow.getTicketModel();
	}
	
    /**
     * Presses only check for the popup, while releases run the action icons and then check for the
     * popup.
     */
    private class ROMouseListener extends MouseAdapter
	{
        @Override
        public void mousePressed(MouseEvent e)
        {
        	maybeShowPopup(e);
        }
        
        @Override
        public void mouseReleased(MouseEvent e)
        {
        	// The click point is mapped to a view row and column of the tree table.
        	Point p = e.getPoint();
        	int columnIndex = restingOrdersTreeTable.columnAtPoint(p);
        	int selectedRow = restingOrdersTreeTable.rowAtPoint(p);
        	
        	String columnName = restingOrdersTreeTable.getColumnName(columnIndex);
        	
        	// Only a left-button release on the ACTION column reaches the icon handling.
        	if (e.getButton() == MouseEvent.BUTTON1 && columnName.equals(RestingOrdersTreeTableModel.ColumnName.ACTION.getDisplayName()))
        	{
        	    
        		// The cell is rendered again with a null value to get the component whose icon
        		// layout matches what was painted. The panel is then asked which icon holds the
        		// click point relative to the cell. For example, a click at (410, 95) in a cell at
        		// (400, 88) becomes (10, 7).
        		TableCellRenderer tcl = restingOrdersTreeTable.getCellRenderer(selectedRow, columnIndex);
        		Component cmp = tcl.getTableCellRendererComponent(restingOrdersTreeTable, null, false, false, selectedRow, columnIndex);
        		Rectangle rect = restingOrdersTreeTable.getCellRect(selectedRow, columnIndex, false);
        		if (cmp instanceof IconsCellPanel)
        		{
        			IconsCellPanel panel = (IconsCellPanel)cmp;
        			Point relPos = new Point(p.x - rect.x, p.y - rect.y);
        			String stringValue = panel.getIconIdentifier(relPos, rect);
        			Object o = restingOrdersTreeTable.getObjectForRow(selectedRow);
        			// Close removes the row only from the local manager, making no server call.
        			// The index returned by remove tells the fire method which position left the
        			// model.
        			if ("Close".equals(stringValue))
	        		{
	        			if (o instanceof RestingOrder)
	        			{
	        				RestingOrder ro = (RestingOrder) o;
	        				int index = restingOrdersManager.remove(ro);
	        				restingOrdersManager.fireRestingOrderRemove(ro, index);
	        			}
	        			else if (o instanceof RestingOrderTicket)
	        			{
	        				RestingOrderTicket rot = (RestingOrderTicket) o;
	        				int index = restingOrdersManager.remove(rot);
	        				restingOrdersManager.fireRestingOrderTicketRemove(rot, index);
		        		}
	        		}
	           		else if ("Cancel".equals(stringValue))
		        	{
	           			// Cancel collects the ticket, the order (for a child order row) and the
	           			// ticket's lock state. The lock state always comes from the ticket, even
	           			// when an order row was clicked.
	           			RestingOrderTicket rot = null;
	           			RestingOrder ro = null;
	        			LockedType lt = null;
	        			if (o instanceof RestingOrder)
	        			{
	        				ro = (RestingOrder) o;
	        				// The regulatory venue check runs before any window is closed or lock
	        				// is requested; if it fails, a message is shown and nothing else
	        				// happens.
	        				if (!UIUtils.isRegVenueValidForUser(ro.getCcyPair(), ro.getValueDate(), ro.getAccount(), ro.getRegVenue().getName()))
	        				{
		        				showErrorPopup("0050", null);
		        				return;
	        				}
	        				
	        				rot = restingOrdersManager.getRestingOrderTicket(ro.getTicketId());
		        			lt = rot.getLockedType();
	        			}
	        			else if (o instanceof RestingOrderTicket)
	        			{
	        				rot = (RestingOrderTicket) o;
	        				lt = rot.getLockedType();
	        				// For a ticket, its first child order is used for the venue check. A
	        				// ticket with no children skips the check.
	        				RestingOrder tmpOrder = getOrderFromTicket(rot);
	        				if (tmpOrder != null)
	        				{
	       	    				if (!UIUtils.isRegVenueValidForUser(tmpOrder.getCcyPair(), tmpOrder.getValueDate(), tmpOrder.getAccount(), tmpOrder.getRegVenue().getName()))
	       	    				{
	       	    					showErrorPopup("0050", null);
	       	    					return;
	       	    				}
	        				}
	        			}
	        			// With no lock, a lock is requested with a cancel reason; when locked by
	        			// this user, the cancel is sent directly. Any other lock state only shows
	        			// a message. In both of the first two cases, the open windows are closed
	        			// first.
	        			if ((LockedType.None == lt) || (LockedType.LockedByMe == lt))
	        			{
	        				if (ro != null)
	        				{
	        					// A clicked order row is handled here, because ro is set only when
	        					// an order row was clicked.
	        					closeOrderEntryWindowOnCancel(ro);
		        				if (LockedType.None == lt)
	        						CoreService.getInstance().lockTicket(Long.valueOf(rot.getIdStr()), LockReason.CANCEL_ORDER, Long.valueOf(ro.getOrderId()));
	        					else
	           						CoreService.getInstance().cancelOrder(Long.valueOf(ro.getOrderId()));
            				}
	        				else if (rot != null)
	        				{
	        					// Cancelling a ticket also closes the windows of its child orders,
	        					// through the recursion in closeOrderEntryWindowOnCancel.
	        					closeOrderEntryWindowOnCancel(rot);
		        				if (LockedType.None == lt)
	        						CoreService.getInstance().lockTicket(Long.valueOf(rot.getIdStr()), LockReason.CANCEL_TICKET, null);
	        					else
	           						CoreService.getInstance().cancelTicket(Long.valueOf(rot.getIdStr()));
	        				}
            			}
	        			else
	        			{
	            			// The ticket id and locker are preferred whenever a ticket is known.
	            			showLockedByAnotherUserErrorMessage(rot != null ? rot.getIdStr() : ro.getId().toString(),
	            					rot != null ? rot.getLocker() : ro.getLocker());
	            		}
	        		}
	           		else if ("Modify".equals(stringValue))
		        	{
	           			// Modify applies only to order rows. The order's destination must be among
	           			// the venues available for its order type and deal type, and a null
	           			// destination is compared as an empty string.
	           			if (o instanceof RestingOrder)
	        			{
	        		   	 	RestingOrder ro = (RestingOrder) o;
	        		   	 	
							List<String> venues = ReferenceData.getInstance().getAvailableVenues(OrderType
									.getOrderType(ro.getOrderType()), GuiDealType.getInstance(ro.getDealType().getName()));
							
							String destName = ro.getDestination() == null ? "" : ro.getDestination();
							if (!venues.contains(destName))
							{
								showErrorPopup("0039", null);
								return;
							}	
							
		   	 				if (!UIUtils.isRegVenueValidForUser(ro.getCcyPair(), ro.getValueDate(), ro.getAccount(), ro.getRegVenue().getName()))
		   	 				{
		   	 					showErrorPopup("0050", null);
		   	 					return;
		   	 				}

		   	 				// When the order itself has no lock, the parent ticket's lock state
		   	 				// decides whether a MODIFY_ORDER lock is requested. When the order is
		   	 				// locked by this user, its window is opened or raised.
		   	 				if (LockedType.None.equals(ro.getLockedType()))
        					{
		   	 					// The ticket id is converted through its string form into a long
		   	 					// for the lock request.
		   	 					long ticketId = Long.valueOf(ro.getTicketId().toString());
            					RestingOrderTicket rot = null;
    							LockedType tickeLockedType = null;
    						
    							rot = restingOrdersManager.getRestingOrderTicket(ro.getTicketId());
    							tickeLockedType = rot.getLockedType();
    							
    							if ((LockedType.None == tickeLockedType) || (LockedType.LockedByMe == tickeLockedType))
    							{
		     				   		CoreService.getInstance().lockTicket(ticketId, LockReason.MODIFY_ORDER, Long.valueOf(ro.getOrderId()));
    							}
    							else 
    							{
            						showLockedByAnotherUserErrorMessage(rot.getIdStr(), rot.getLocker());            							
    							}
        					}
							else if (LockedType.LockedByMe.equals(ro.getLockedType()))
							{
		   	 					ShowOrCreateRestingOrderEntryWindow(ro, CreationSource.MODIFY_BUTTON);				
		   	 				}
		   	 				else
		   	 				{
		   	 					showLockedByAnotherUserErrorMessage(ro.getId().toString(), ro.getLocker());
		   	 				}
	        			}
	        		}
	           		else if ("Add".equals(stringValue))
		        	{
	           			// Add applies only to partially filled tickets. If the ticket has no child
	           			// order to check, it returns without any message.
	           			if (o instanceof RestingOrderTicket)
	        			{
	        		   	 	RestingOrderTicket rot = (RestingOrderTicket) o;
	        		   	 	
	        		   	 	if (rot.isPartialFilled())
	        		   	 	{
	        		   	 		RestingOrder ro = getOrderFromTicket(rot);
	        		   	 		if (ro == null) return;
	        		   	 			
			   	    			if (!UIUtils.isRegVenueValidForUser(ro.getCcyPair(), ro.getValueDate(), ro.getAccount(), ro.getRegVenue().getName()))
			   	    			{
				   					showErrorPopup("0050", null);
				   					return;
			   	    			}
	    		   	 				
	   		   	 				// With no lock, a SEND_RESIDUE lock is requested; when locked by
	   		   	 				// this user, the window is opened from the residue. Any other
	   		   	 				// state shows the locked-by-another-user message.
	   		   	 				if (LockedType.None == rot.getLockedType())
	   		   	 				{
	   		   	 					long ticketId = Long.valueOf(rot.getTicketId().toString());
	   		   	 					LockedType tickeLockedType = null;
	   		   	 					tickeLockedType = rot.getLockedType();
       							
	   		   	 					if ((LockedType.None == tickeLockedType) || (LockedType.LockedByMe == tickeLockedType))
	   		   	 					{
	   		   	 						CoreService.getInstance().lockTicket(ticketId, LockReason.SEND_RESIDUE, null);
	   		   	 					}
	   		   	 					else 
	   		   	 					{
	   		   	 						showLockedByAnotherUserErrorMessage(rot.getIdStr(), rot.getLocker());            							
	   		   	 					}
	   		   	 				}
	   		   	 				else if (LockedType.LockedByMe == rot.getLockedType())
	   		   	 				{
	   		   	 					ShowOrCreateRestingOrderEntryWindow(rot, CreationSource.FROM_RESIDUE);				
	   		   	 				}
	   		   	 				else
	   		   	 				{
	   		   	 					showLockedByAnotherUserErrorMessage(rot.getIdStr(), rot.getLocker());
	   		   	 				}
	        		   	 	}
	        			}
	        		}
	           	}
        	}
        
        	// This runs for every release, including those handled above, for platforms where the
        	// release is the popup trigger.
        	maybeShowPopup(e);
        }
	}

	/**
	 * Returns the first child order, or null when the ticket has none.
	 */
	private RestingOrder getOrderFromTicket(RestingOrderTicket ticket)
	{
		List<RestingOrder> childOrders = ticket.getRestingOrders();
		if (childOrders.isEmpty()) return null;
		
		return childOrders.get(0);
	}

	/**
	 * Each order id has at most one window. An existing window is restored if it was iconified and
	 * then brought to the front. A new window is created only when reference data is ready, and it
	 * is stored only if init reports no error.
	 */
	public void ShowOrCreateRestingOrderEntryWindow(IRestingOrderEntry restingOrder, CreationSource creationSrc)
	{
    	String orderId = restingOrder.getOrderId();

    	RestingOrderEntryWindow orderEntryWindow = ccyPairToOEW.get(orderId);
    	if (orderEntryWindow == null)
    	{
    		// create an order entry window
    		if (ReferenceData.getInstance().isReferenceDataReady())
    		{
        		orderEntryWindow = new RestingOrderEntryWindow();

        		orderEntryWindow.init(coreServerConnectionAdapter, orderPortMessageProcessor, restingOrder, creationSrc);
            	if (orderEntryWindow.getTicketModel().getError() != null)
            	{
            		orderEntryWindow.dispose();
        			ResultsManager.showDialog(mainFrame, orderEntryWindow.getTicketModel().getError());
        			return;
            	}
        		
        		// The listener is attached before the window is stored, so any later close removes
        		// this entry.
        		orderEntryWindow.addWindowListener(oewWindowListener);
            	
        		ccyPairToOEW.put(orderId, orderEntryWindow);
    		}
    		else
    		{
    			ResultsManager.showDialog(mainFrame, UIUtils.getMessage("0012"));
    		}
    	}
    	else  // Display single instance of an OEW window
    	{
    		if (Frame.ICONIFIED == orderEntryWindow.getState())
    		{
    			orderEntryWindow.setState(Frame.NORMAL);
    		}
    		orderEntryWindow.toFront();
    	}
	}
	
	/**
	 * Closes the order entry window of the entry and, for a ticket, of its child orders.
	 * 
	 * @param restingOrderEntry
	 */
	private void closeOrderEntryWindowOnCancel(IRestingOrderEntry restingOrderEntry)
	{		
		// The window is disposed and its entry removed here directly, because the disposal also
		// fires windowClosed, which then finds nothing left to remove.
		String orderId = restingOrderEntry.getOrderId();
		RestingOrderEntryWindow orderEntryWindow = ccyPairToOEW.get(orderId);
    	if (orderEntryWindow != null)
    	{
    		orderEntryWindow.dispose();
    		ccyPairToOEW.remove(orderId);
    	}
    		
    	// For a ticket, this recurses once for each child order so that their windows close too; a
    	// child order has no children, so the recursion stops there.
    	if (restingOrderEntry instanceof RestingOrderTicket)
    	{
    		RestingOrderTicket ticket = (RestingOrderTicket)restingOrderEntry;
    		List<RestingOrder> childList = ticket.getRestingOrders();
    		for (RestingOrder ro : childList)
    		{
    			closeOrderEntryWindowOnCancel(ro);
    		}
    	}
	}
	
	private void showLockedByAnotherUserErrorMessage(String id, String locker)
	{
		// The message code is formatted with the id and the locker, and a trailing space is
		// appended before it is shown.
		StringBuffer sb = new StringBuffer(UIUtils.getMessage("0009", new Object[]{id, locker}));
		sb.append(" ");
		ResultsManager.showDialog(mainFrame, sb);			
	}

	/**
	 * 
	 * @param messageCode
	 * @param arg - optional message argument
	 */
	private void showErrorPopup(String messageCode, String arg)
	{
		// The message is formatted with the argument only when one is given; otherwise the plain
		// message for the code is used.
		String errMessage = null;
		if (arg == null)
			errMessage = UIUtils.getMessage(messageCode);
		else
			errMessage = UIUtils.getMessage(messageCode, new Object[]{arg});
		ResultsManager.showDialog(mainFrame, errMessage);
	}
	
}
