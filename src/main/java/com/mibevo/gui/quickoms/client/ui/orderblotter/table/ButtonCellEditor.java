/*
 * Builds the editing component for the action cells of the order blotter. On each call it rebuilds
 * panels around one shared set of buttons and a shared label, using the edited row.
 * getTableCellEditorComponent picks a layout from the row type, the column's model index, the deal
 * status and the start/accept text. It stores the table, model and row in fields that
 * shouldSelectCell reads later, so it must run before that check. Clicks on the start/accept and
 * nothing-done buttons cancel editing, and the fonts live in static fields refreshed by
 * updateFontSize.
 */
package com.mibevo.gui.quickoms.client.ui.orderblotter.table;

import com.mibevo.gui.quickoms.client.functional.RequestProcessor;
import com.mibevo.gui.quickoms.client.ui.builder.RowData;
import com.mibevo.gui.quickoms.client.ui.builder.SummaryData;
import com.mibevo.gui.quickoms.client.ui.components.basic.BasicTableCellEditor;
import com.mibevo.gui.quickoms.client.ui.components.basic.StartAcceptButtonModel;
import com.mibevo.gui.quickoms.client.ui.components.basic.TableButton;
import com.mibevo.gui.quickoms.client.ui.orderblotter.AbstractOmsTable;
import com.mibevo.gui.quickoms.client.ui.orderblotter.AbstractOmsTableModel;
import com.mibevo.gui.quickoms.client.ui.orderblotter.actions.NothingDoneOkAction;
import com.mibevo.gui.quickoms.client.ui.orderblotter.actions.StartAcceptAction;
import com.mibevo.gui.quickoms.client.ui.orderblotter.actions.ViewButtonAction;
import com.mibevo.gui.quickoms.client.ui.orderblotter.table.header.EditableHeader;
import com.mibevo.gui.quickoms.data.RefPrefDataUtils;
import com.mibevo.gui.utilities.GroupOfFontsBySize;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;

public class ButtonCellEditor extends BasicTableCellEditor {

	private AbstractOmsTableModel model = null;
	private AbstractOmsTable table = null;
	private ColorProvider colorProvider = null;
	private JLabel label = new JLabel();
	private int mode = 0;
	/**
	 * Arrow icons that are swapped onto bnArrow according to the row's current state.
	 */
	private OMSArrowIcon eastIcon = new OMSArrowIcon(Color.black, 3, 4);
	private OMSArrowIcon southIcon = new OMSArrowIcon(Color.black, 5, 4);
	private JButton bnArrow = new JButton();
	private JButton bnNothingDone = new TableButton();
	private JButton bnStartAccept = new TableButton();
	private JButton bnClose = new TableButton();
	/**
	 * Model index of the column being edited, set on each call; the branches compare it with 1 and
	 * 12.
	 */
	private int modelIndex = -1;
	private Color background =	new Color(204, 204, 204);
	RowData rowData = null;
	/**
	 * Static, so they are shared by every editor; updateFontSize sets them.
	 */
	private static Font lbFont;
	private static Font bnFont;
	// LOCAL INSTANCE
	private static ButtonCellEditor buttonCellEditor = null;
	/**
	 * Creates a shared editor on first use; the public constructor still allows other instances,
	 * which get their own buttons but share the static fonts.
	 */
	public static ButtonCellEditor getInstance() {
		if(buttonCellEditor == null) {
			buttonCellEditor = new ButtonCellEditor();
		}
		return buttonCellEditor;
	}
	
	public ButtonCellEditor() {
		super();
		
		bnArrow.setPreferredSize(TableConst.VIEW_DIMENSION);
		bnArrow.setMinimumSize(TableConst.VIEW_DIMENSION);
		bnArrow.setMaximumSize(TableConst.VIEW_DIMENSION);
		
		bnStartAccept.setModel(new StartAcceptButtonModel());
		
		// A click on either button ends the edit through cancelCellEditing; bnArrow and bnClose
		// get no such listener.
		bnStartAccept.addMouseListener(new ButtonMouseListener());
		bnNothingDone.addMouseListener(new ButtonMouseListener());
		
		// Opaque components paint their own background inside the table cell.
		label.setOpaque(true);
		bnArrow.setOpaque(true);
		bnStartAccept.setOpaque(true);
		bnNothingDone.setOpaque(true);
		
		// The starting fonts come from the stored blotter font-size preference.
		String originalFontSizeChoice = RefPrefDataUtils.getBlotterFontSizePreference();
		updateFontSize(originalFontSizeChoice);
	}

	/**
	 * Branch order is: summary-row arrow panel for model column 1; for column 12, start/accept
	 * plus nothing-done buttons, then the "Bank Stopped" label with nothing-done, then the close
	 * button for done or denied deals, then the fixing-order case; otherwise the plain label. The
	 * casts require an AbstractOmsTable with an AbstractOmsTableModel and an EditableHeader.
	 */
	public Component getTableCellEditorComponent(
		JTable jTable, Object value, boolean isSelected, int row, int column) {

		this.table = (AbstractOmsTable) jTable;
        model = (AbstractOmsTableModel) jTable.getModel();
		colorProvider = model.getColorProvider();
		mode = ((EditableHeader) jTable.getTableHeader()).getMode();
		rowData = (RowData) model.getElementAt(row);
		boolean dealStatusDone = (rowData.getGuiDealStatus()).isDone();
		boolean dealStatusDenied = (rowData.getGuiDealStatus()).isDenied();
		// A deal that is either done or denied goes to the close-button branch; the two button
		// branches before it require neither.
		boolean dealStatusDoneOrDenied = (dealStatusDone || dealStatusDenied);		
		modelIndex = jTable.getColumnModel().getColumn(column).getModelIndex();
		requestProcessor = RequestProcessor.getInstance();

		// The label is shared between calls, so clearing it stops the previous row's text from
		// showing in the fallback label.
		this.label.setText("");
        
		if((rowData instanceof SummaryData) && (modelIndex == 1)) {
			if (rowData.isSummaryData()){ 
			    // The view action is set only when isSummaryData() also holds; otherwise bnArrow
			    // keeps the action it already had.
			    bnArrow.setAction(new ViewButtonAction((AbstractOmsTable) jTable, row, column));
         	}
			
			// Cleared first so that states other than 10, 11 and 12 show no arrow; for example,
			// state 10 gets eastIcon, and 11 or 12 get southIcon.
			bnArrow.setIcon(null);
			
			// Arrow direction follows the row's current state
			if(rowData.getCurrentState() == 12) {
				bnArrow.setIcon(southIcon);
			}else if(rowData.getCurrentState() == 10) {
				bnArrow.setIcon(eastIcon);
			}else if(rowData.getCurrentState() == 11) {
				bnArrow.setIcon(southIcon);
			}

			JPanel buttonPanel = new JPanel();
			buttonPanel.setLayout(new GridBagLayout());
			BorderLayout arrowPanelLayout = new BorderLayout();
			arrowPanelLayout.setHgap(15);
			JPanel arrowPanel = new JPanel();
			arrowPanel.setLayout(arrowPanelLayout);
			// This local label hides the shared field; the status text goes on this new label.
			JLabel label = new JLabel();
			// An empty row returns an empty panel; the label's text and font are still set, but
			// the label is never added.
			if (!rowData.isEmpty()) {
				buttonPanel.add(bnArrow,
						new GridBagConstraints(0, 0, 1, 1, 0, 1.0
								, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 7, 0, 0), 0, 0));
				buttonPanel.add(label,
						new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0
								, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 18, 0, 0), 0, 0));
			}

			label.setText(
					rowData.getStatus() == null
					?
							""
							:
								rowData.getStatus());
			
			label.setFont(lbFont);
			label.setForeground(TableConst.TABLE_FOREGROUND);
			return buttonPanel;
		}else		   

			if((rowData.isSummaryData()) && (modelIndex == 12) && (!dealStatusDoneOrDenied) && (rowData.isTrading()) && !(((SummaryData)rowData).getStartAcceptButtonText().equals("Bank Stopped"))) {
				String startAcceptText = ((SummaryData) rowData).getStartAcceptButtonText().trim();
					// Text that is empty after trimming, such as "  ", leaves the start/accept
					// button unconfigured and out of the panel (see 218).
					if (startAcceptText.length() != 0){
						AbstractAction startAceptAction = new StartAcceptAction((AbstractOmsTable)jTable, (SummaryData) rowData);
						bnStartAccept.setAction(startAceptAction);
						bnStartAccept.setText(startAcceptText);
						bnStartAccept.setEnabled(((SummaryData) rowData).getStartAcceptButtonEnabled());
					}
				
				// This text is not trimmed, so whitespace-only text still produces a nothing-done
				// button.
				String nothingDoneText = ((SummaryData) rowData).getNothingDoneOKButtonText();
					if (nothingDoneText.length() != 0){
					    bnNothingDone.setAction(new NothingDoneOkAction((AbstractOmsTable)jTable, (SummaryData) rowData));
					    bnNothingDone.setText(nothingDoneText);
					    bnNothingDone.setEnabled(((SummaryData) rowData).getNothingDoneOKButtonEnabled());
					}
				bnStartAccept.setBackground(TableConst.START_BUTTON_BACKGROUND);
				bnNothingDone.setBackground(background);
				
				JPanel panel = new JPanel(); 
				
				// 45-pixel horizontal gap between the buttons and no vertical gap.
				FlowLayout layout = new FlowLayout(FlowLayout.CENTER, 45, 0); 
				
				panel.setLayout(layout); 
				
				if (startAcceptText.length() != 0) panel.add(bnStartAccept);
				
				if (nothingDoneText.length() != 0) panel.add(bnNothingDone);
				
				// Buttons are one pixel shorter than the row; a 20-pixel row gives 19-pixel
				// buttons, 72 wide for start/accept and 100 for nothing-done.
				bnStartAccept.setPreferredSize(new Dimension(72, jTable.getRowHeight() - 1));
				bnStartAccept.setMinimumSize(new Dimension(72, jTable.getRowHeight() - 1));
				bnStartAccept.setMaximumSize(new Dimension(72, jTable.getRowHeight() - 1));
				
				bnNothingDone.setPreferredSize(new Dimension(100, jTable.getRowHeight() - 1));
				bnNothingDone.setMinimumSize(new Dimension(100, jTable.getRowHeight() - 1));
				bnNothingDone.setMaximumSize(new Dimension(100, jTable.getRowHeight() - 1));
				
				bnNothingDone.setFont(bnFont);

				bnStartAccept.setFont(bnFont);
				
				return panel; 
			}else 
				if((rowData instanceof SummaryData) && (modelIndex == 12) && (!dealStatusDoneOrDenied) && (rowData.isTrading()&&(!(rowData.isFixingOrder()))) && (((SummaryData)rowData).getStartAcceptButtonText().equals("Bank Stopped"))) {
					this.label.setText(((SummaryData) rowData).getStartAcceptButtonText());
				JPanel panel = new JPanel(); 
				FlowLayout layout = new FlowLayout(FlowLayout.CENTER, 45, 0); 
				panel.setLayout(layout);
				panel.add(this.label);
				panel.add(bnNothingDone);
				bnNothingDone.setAction(new NothingDoneOkAction((AbstractOmsTable)jTable, (SummaryData) rowData));
			    bnNothingDone.setText(((SummaryData) rowData).getNothingDoneOKButtonText());
			    bnNothingDone.setEnabled(((SummaryData) rowData).getNothingDoneOKButtonEnabled());
				bnNothingDone.setPreferredSize(new Dimension(65, jTable.getRowHeight() - 1));
				bnNothingDone.setMinimumSize(new Dimension(65, jTable.getRowHeight() - 1));
				bnNothingDone.setMaximumSize(new Dimension(65, jTable.getRowHeight() - 1));

				this.label.setFont(lbFont);
				bnNothingDone.setFont(bnFont);
					
				return panel; 
				}else
					if((rowData.isSummaryData())&& (modelIndex == 12) && (dealStatusDoneOrDenied)) {
						// bnClose runs the nothing-done action with the nothing-done text; its
						// enabled state is not set here.
						bnClose.setAction(new NothingDoneOkAction((AbstractOmsTable)jTable, (SummaryData) rowData));
					    bnClose.setText(((SummaryData) rowData).getNothingDoneOKButtonText());
					    JPanel panel = new JPanel(); 
						FlowLayout layout = new FlowLayout(FlowLayout.CENTER, 45, 0); 
						panel.setLayout(layout); 
					    panel.add(bnClose);
						bnClose.setPreferredSize(new Dimension(100, jTable.getRowHeight() - 1));
						bnClose.setMinimumSize(new Dimension(100, jTable.getRowHeight() - 1));
						bnClose.setMaximumSize(new Dimension(100, jTable.getRowHeight() - 1));
						bnClose.setFont(bnFont);						
						return panel; 
					}else
						if (((rowData.isSummaryData())) && (modelIndex == 12)) {
						if (((SummaryData) rowData).isFixingOrder()) {
							if(dealStatusDone) {
								this.label.setFont(lbFont);
								this.label.setText(((SummaryData) rowData).getStartAcceptButtonText());
								JPanel panel = new JPanel();
								panel.setLayout(new GridBagLayout());
								panel.add(this.label,
										new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
												, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
								panel.add(bnNothingDone,
										new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0
												, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
								bnNothingDone.setAction(new NothingDoneOkAction((AbstractOmsTable)jTable, (SummaryData) rowData));
							    bnNothingDone.setText(((SummaryData) rowData).getNothingDoneOKButtonText());
							    bnNothingDone.setEnabled(((SummaryData) rowData).getNothingDoneOKButtonEnabled());
								bnNothingDone.setPreferredSize(new Dimension(100, jTable.getRowHeight() - 1));
								bnNothingDone.setMinimumSize(new Dimension(100, jTable.getRowHeight() - 1));
								bnNothingDone.setMaximumSize(new Dimension(100, jTable.getRowHeight() - 1));
								bnNothingDone.setFont(bnFont);
								return panel;
							} 
							
							        }
						}
		{ 
			// The fallback for every other cell: the shared label, whose text was cleared at the
			// start because each branch that sets it returns.
			this.label.setFont(lbFont);
			return this.label;
		}
	
		
	}
	

	/**
	 * Always succeeds; there is no value to validate because the editor value is the editor
	 * itself.
	 */
	public boolean stopCellEditing() {
		fireEditingStopped();
		return true;
	}

	/**
	 * A null event, as from a programmatic edit request, is refused; any real event starts
	 * editing.
	 */
	public boolean isCellEditable(EventObject event) {
		if (null == event) {
			return false;
        }
		return true;
	}

	/**
	 * Uses the table and row stored by the last getTableCellEditorComponent call. A click in model
	 * column 1 or 2 that misses the arrow button stops editing, as does a click in column 12, 13
	 * or 14 that misses all three buttons. It always returns true, so the cell is still selected.
	 */
	public boolean shouldSelectCell(EventObject event) {
		if (event instanceof MouseEvent) {
			MouseEvent evt = (MouseEvent) event;

			// Model indexes are turned into view indexes so that reordered columns still match; if
			// model column 12 is dragged to view position 3, convertColumnIndexToView(12) returns
			// 3.
			int column = table.columnAtPointWithoutCellSpan(evt.getPoint());

			if (column == table.convertColumnIndexToView(1) || column == table.convertColumnIndexToView(2)) {
				if (!this.isButtonPressed(this.bnArrow, evt)) stopCellEditing();
			}

			if (column == table.convertColumnIndexToView(12) || column == table.convertColumnIndexToView(14) || column == table.convertColumnIndexToView(13)) {
				if (!this.isButtonPressed(this.bnStartAccept, evt) && !this.isButtonPressed(this.bnNothingDone, evt) && !this.isButtonPressed(this.bnClose, evt)) stopCellEditing();

				// When both of the row's buttons are disabled, editing is cancelled rather than
				// left open.
				if (rowData.isSummaryData()) if (!((SummaryData) rowData).getStartAcceptButtonEnabled() && !((SummaryData) rowData).getNothingDoneOKButtonEnabled()) {
						cancelCellEditing();
				}
			}
		}

		return true;
	}

	public Object getCellEditorValue() {
		// JTable passes this value to setValueAt when editing stops, so the model receives the
		// editor object.
		return this;
	}
	
	public JButton getStartAcceptButton() {
		return this.bnStartAccept;
	}
	
	public JButton getNothingDoneButton() {
		return this.bnNothingDone;
	}

	class ButtonMouseListener extends MouseAdapter {
		public void mouseClicked(MouseEvent e) {
			cancelCellEditing();
		}
	}
	
	/**
	 * The label font is the chosen group's bold font, but button fonts are limited to two sizes.
	 * The 11, 12 and 13 groups give the bold size-11 font; any other group gives the bold size-12
	 * font. So choosing 13 gives 13-point labels and 11-point buttons. New fonts are applied only
	 * when the next editor component is built.
	 */
	public static void updateFontSize(String groupFontName) {
		
		GroupOfFontsBySize groupOfFontsBySize = GroupOfFontsBySize.fromString(groupFontName);
		
		lbFont =  groupOfFontsBySize.getBoldFont();
		
		if (groupOfFontsBySize == GroupOfFontsBySize.FONT_GROUP_ARIAL_OF_SIZE_11 || groupOfFontsBySize == GroupOfFontsBySize.FONT_GROUP_ARIAL_OF_SIZE_12 || groupOfFontsBySize == GroupOfFontsBySize.FONT_GROUP_ARIAL_OF_SIZE_13) {
			
			bnFont = GroupOfFontsBySize.FONT_GROUP_ARIAL_OF_SIZE_11.getBoldFont();
		}
		else {
			
			bnFont = GroupOfFontsBySize.FONT_GROUP_ARIAL_OF_SIZE_12.getBoldFont();
		}
	}
}
