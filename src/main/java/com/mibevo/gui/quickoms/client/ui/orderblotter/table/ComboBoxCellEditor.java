/*
 * Edits order-blotter cells through drop-down, date and provider-button editors, then turns a
 * committed choice into changes on the order's requirements and sends them.
 * getTableCellEditorComponent must run first for each edit: it stores the table, model, row, row
 * data, model column index, column metadata and a fresh mouse listener in fields.
 * getCellEditorValue, stopCellEditing, cancelCellEditing, shouldSelectCell and
 * removeEditorMouseListener each branch on that stored model index. stopCellEditing checks the
 * edit sub-role and the order lock, writes the value into each requirement for that column, and
 * validates the rebuilt DetailData. It then either opens a correction screen or executes a
 * ModifyRequirements request.
 */
package com.mibevo.gui.quickoms.client.ui.orderblotter.table;

import com.mibevo.gui.component.OrionOptionPane;
import com.mibevo.gui.component.ProviderSelectModel;
import com.mibevo.gui.component.ProviderSelector;
import com.mibevo.gui.component.data.Ccy;
import com.mibevo.gui.component.data.CcyPair;
import com.mibevo.gui.component.idmname.IdmNameUtils;
import com.mibevo.gui.container.AltairDesktop;
import com.mibevo.gui.quickoms.client.functional.RequestProcessor;
import com.mibevo.gui.quickoms.client.functional.mxd.MixedDealtOrderUpdater;
import com.mibevo.gui.quickoms.client.ui.builder.DetailData;
import com.mibevo.gui.quickoms.client.ui.builder.RowData;
import com.mibevo.gui.quickoms.client.ui.builder.SummaryData;
import com.mibevo.gui.quickoms.client.ui.builder.UIDataBuilder;
import com.mibevo.gui.quickoms.client.ui.components.basic.BasicComboBoxCellEditor;
import com.mibevo.gui.quickoms.client.ui.components.basic.BasicTableCellEditor;
import com.mibevo.gui.quickoms.client.ui.components.basic.TableComboBox;
import com.mibevo.gui.quickoms.client.ui.components.singleton.ActionManager;
import com.mibevo.gui.quickoms.client.ui.components.singleton.ResultsManager;
import com.mibevo.gui.quickoms.client.ui.components.singleton.ResultsRepository;
import com.mibevo.gui.quickoms.client.ui.components.singleton.SingletonFrame;
import com.mibevo.gui.quickoms.client.ui.components.singleton.ValidationManager;
import com.mibevo.gui.quickoms.client.ui.components.tablecomponents.OmsProviderSelector;
import com.mibevo.gui.quickoms.client.ui.orderblotter.AbstractOmsTable;
import com.mibevo.gui.quickoms.client.ui.orderblotter.AbstractOmsTableModel;
import com.mibevo.gui.quickoms.client.ui.orderblotter.actions.ActionHelper;
import com.mibevo.gui.quickoms.client.ui.orderblotter.actions.ActionLockerHelper;
import com.mibevo.gui.quickoms.client.ui.orderblotter.table.collections.StringComparator;
import com.mibevo.gui.quickoms.data.Account;
import com.mibevo.gui.quickoms.data.BlotterOrder;
import com.mibevo.gui.quickoms.data.BlotterRequirement;
import com.mibevo.gui.quickoms.data.RefPrefDataUtils;
import com.mibevo.gui.shared.trading.UserDefinedField;
import com.mibevo.gui.shared.trading.api.quicktrade.facade.GuiBlotterUDF;
import com.mibevo.gui.shared.trading.api.quicktrade.facade.GuiBuySell;
import com.mibevo.gui.shared.trading.api.quicktrade.facade.IOrder;
import com.mibevo.gui.shared.trading.api.quicktrade.facade.IRequirement;
import com.mibevo.gui.trading.api.quicktrade.QtRefPrefDataUtils;
import com.mibevo.gui.trading.api.regulatory.GUIRegVenue;
import com.mibevo.gui.trading.api.regulatory.GuiMTFTradeCapacity;
import com.mibevo.gui.trading.api.regulatory.GuiRegAccount;
import com.mibevo.gui.trading.service.rfq.QTUtils;
import com.mibevo.gui.trading.service.rfq.facade.official.ServerDetectedDataError;
import com.mibevo.gui.utilities.GroupOfFontsBySize;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.EventObject;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JFormattedTextField;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.event.ListDataListener;

/**
 * A Cell Editor for the ComboBoxes in the table. The ComboBoxCellEditor class
 * extends the BasicComboBoxCellEditor class to give it the functionality of
 * processing the validation of the field edited.
 */
public final class ComboBoxCellEditor extends BasicComboBoxCellEditor {
	/**
	 * Written to only by the NDF fixing-date commit path, which logs whether a fixing date was
	 * added or removed.
	 */
	private static Logger logger = Logger.getLogger(ComboBoxCellEditor.class.getName());

	/**
	 * Set by getTableCellEditorComponent; while it is still null, stopCellEditing treats the
	 * editor as never opened and just fires editingStopped.
	 */
	private AbstractOmsTableModel model = null;
	private JTable table = null;
	/**
	 * A new listener is created on every getTableCellEditorComponent call and later removed by
	 * this same reference, so it must not be replaced between opening and closing an edit.
	 */
	private MouseListener mouseListener = null;
	/**
	 * Created lazily by the first getInstance call and returned by every later call.
	 */
	private static ComboBoxCellEditor comboBoxCellEditor = null;
	
	/**
	 * Collects inverse currency-pair strings across the pair commits of a multi-row selection; it
	 * is cleared when the pair editor opens under enforced flipping and is shown in a dialog when
	 * the last selected row commits.
	 */
	private ArrayList<String> currencyConventionList = new ArrayList<String>();
	private ColumnData columnData = null;

	/**
	 * Static, so a font change through updateFontSize affects the provider button of every
	 * instance.
	 */
	private static Font buttonFont;

	/**
	 * Rebuilds an order's summary row so it can be set as the anchor of DetailData created from
	 * child requirements.
	 */
	private UIDataBuilder builder = new UIDataBuilder();

	/**
	 * Scratch collection that is cleared and refilled on each send-details common-provider lookup.
	 */
	private Set<String> providersSet = new HashSet<String>();
	/**
	 * Scratch list holding just the edited summary row for the send-details common-provider
	 * lookup; it is cleared before each use.
	 */
	private ArrayList<SummaryData> datas = new ArrayList<SummaryData>();

	/**
	 * Non-null only after the superclass has called createProviderSelector;
	 * getTableCellEditorComponent checks it before passing the mixed-batch flag.
	 */
	private OmsProviderSelector omsProviderSelector;

	/**
	 * Maps the three smallest font groups (Arial 11, 12 and 13) to bold Arial 11 and any other
	 * group to bold Arial 12. For example, a size-14 group gives bold size 12. The result is
	 * stored in the static buttonFont, which later provider-button edits apply.
	 */
	public static void updateFontSize(String groupFontName) {
		GroupOfFontsBySize groupOfFontsBySize = GroupOfFontsBySize.fromString(groupFontName);
		if (groupOfFontsBySize == GroupOfFontsBySize.FONT_GROUP_ARIAL_OF_SIZE_11 ||
				groupOfFontsBySize == GroupOfFontsBySize.FONT_GROUP_ARIAL_OF_SIZE_12 ||
				groupOfFontsBySize == GroupOfFontsBySize.FONT_GROUP_ARIAL_OF_SIZE_13) {
			buttonFont = GroupOfFontsBySize.FONT_GROUP_ARIAL_OF_SIZE_11.getBoldFont();
		} else {
			buttonFont = GroupOfFontsBySize.FONT_GROUP_ARIAL_OF_SIZE_12.getBoldFont();
		}
	}

	/**
	 * Returns the shared editor, creating it with the private constructor on the first call.
	 */
	public static ComboBoxCellEditor getInstance() {
		if (comboBoxCellEditor == null)
			comboBoxCellEditor = new ComboBoxCellEditor();

		return comboBoxCellEditor;
	}

	/**
	 * Sets the button font from the saved blotter preference, gives the provider button the popup
	 * UI and a grey border, and registers this editor as action listener on the provider button
	 * and on the pair, date and buy/sell combos.
	 */
	private ComboBoxCellEditor() {

		/*
		 * Create the popup's UI
		 */
		String originalFontSizeChoice = RefPrefDataUtils.getBlotterFontSizePreference();
		updateFontSize(originalFontSizeChoice);

		// The focus-painted flag is saved before the new UI is installed and written back after
		// it, so the button keeps its original focus painting.
		boolean bFocus = providerButton.isFocusPainted();
		ProviderSelector.PopupMetalButtonUI providerUI = new ProviderSelector.PopupMetalButtonUI();
		providerUI.setPresentationMode(1);
		providerButton.setUI (providerUI);
		providerButton.setFocusPainted(bFocus);
		providerButton.setHorizontalTextShift(5);

		providerButton.setBorder(BorderFactory.createLineBorder(Color.gray));
		providerButton.addActionListener(this);
		cbCcyPair.addActionListener(this);
		cbDateField.addActionListener(this);
		cbBuySell.addActionListener(this);

		// This Listener is added only to ONE instance of ComboBoxCellEditor
		AltairDesktop.getFrame().addWindowListener(new BasicComboBoxCellEditor.PopupWindowAdapter());
	}

	/**
	 * Factory hook for the superclass; the selector is kept so getTableCellEditorComponent can
	 * later update its mixed-batch flag.
	 */
	@Override
	final protected OmsProviderSelector createProviderSelector(ProviderSelectModel providerButtonModel) {
		omsProviderSelector = new OmsProviderSelector(providerButtonModel, "Providers");
		return omsProviderSelector;
	}

	/**
	 * This constructor does none of the private constructor's font, provider-button or
	 * window-listener setup. The list is cast to ArrayList before filling the shared combo, so it
	 * must be an ArrayList.
	 */
	public ComboBoxCellEditor(java.util.List list, GuiBlotterUDF[] userDefinedFields) {
		super(true);

		// Populate the combo from the given list
		fillComboBox(comboBox, (ArrayList) list);

		// when the ComboBoxes change, mark the cell as dirty
		comboBox.addActionListener(this);
		// Registers the date field as well, so date changes also reach this editor's action
		// handling.
		cbDateField.addActionListener(this);
	}

	/**
	 * Chooses and primes the editor component for the column's model index and returns it. It
	 * returns null for the provider column when the row is not an unlocked, modifiable summary,
	 * and for any column that matches no branch.
	 */
	public java.awt.Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {

		/* these two need to be set back to blank first */
		comboBox.setName("");
		((TableComboBox)comboBox).setEntity("");

		// These fields carry the edit context into stopCellEditing, getCellEditorValue and the
		// listener-removal code.
		this.table = table;
		model = (AbstractOmsTableModel) table.getModel();
		requestProcessor = RequestProcessor.getInstance();

		// The row object whose requirements a later stopCellEditing will modify.
		rowData = (RowData) model.getElementAt(row);

		// Update Mbfx batch info for possible mixed batch order
		if( omsProviderSelector != null ) {
			boolean mbBatchOrder = rowData.isMbBatch();
			omsProviderSelector.setMbBatchOrder(mbBatchOrder);
		}

		String entity = rowData.getEntity();

		// Converts the view column to the model column, so the branches below still work when the
		// user reorders columns.
		modelIndex = table.getColumnModel().getColumn(column).getModelIndex();
		// Each branch attaches this listener to its component, and stopCellEditing or
		// cancelCellEditing detaches it from the same component.
		mouseListener = new BasicTableCellEditor.EditorMouseListener((AbstractOmsTable) table);
		// Remember which row is being edited
		this.row = row;
		// Requires the table model to be a BlotterTableModel; the column metadata drives the UDF
		// branches and getCellEditorValue.
		columnData = ((BlotterTableModel) model).getColumns().get(modelIndex);

		// Based on the column, show the appropriate editor
		// Currency Pair handling
		if (modelIndex == 5) {
			cbCcyPair.setSelectedItem(value == null ? "" : (String) value);

			// The pair editor's reset button is hidden while editing inside a table cell.
			JToggleButton button = cbCcyPairUI.getResetButton();
			if( button != null ) {
				button.setVisible(false);
			}

			cbCcyPairUI.getPopupButton().addMouseListener(mouseListener);

			// When enforcement applies to the entity, flipping is enforced and both the flip list
			// and the inverse string start empty, so the flip dialog only reports pairs flipped in
			// this round.
			if (enforceCurrencyPair(entity)) {
				cbCcyPairUI.enforeCurrencyFlip(true);
				currencyConventionList.clear();
				cbCcyPairUI.resetInverseString();
			}

			setColor(isSelected, cbCcyPair, table);
			return cbCcyPair;
		}

		// Setting the value for the two date fields in the table
		else if (modelIndex == 6 || modelIndex == 15) {
			try {
				// A null value throws in this condition and lands in the catch. An unparseable
				// string also throws there, from the legacy Date(String) parser. Either way the
				// catch blanks both the text and the formatted editor value.
				if (value != null || value.toString().length() != 0) {
					Date date = new Date(value.toString());
					cbDateField.setDate(date);
				}
				cbDateField.setText((String) value);
				((JFormattedTextField) cbDateField.getEditor()).setValue(value);
			} catch (Exception ex) {
				cbDateField.setText("");
				((JFormattedTextField) cbDateField.getEditor()).setValue("");
			}

			// The listener goes on the first child of the date field's inner combo; removal uses
			// the same path.
			cbDateField.getComboBox().getComponent(0).addMouseListener(mouseListener);
			setColor(isSelected, cbDateField, table);
			return cbDateField;
		}

		// Buy/Sell handling
		else if (modelIndex == 8) {
			cbBuySell.setSelectedItem(value == null ? "" : (String) value);
			cbBuySell.getComponent(0).addMouseListener(mouseListener);
			setColor(isSelected, cbBuySell, table);
			return cbBuySell;
		}

		// Account handling
		else if (modelIndex == 7) {
			populateAccounts(entity, true, rowData);
			if (value instanceof String && !value.toString().isEmpty()) {
				int index = cbAccount.getItemIndex(value.toString());
				if (index > -1) {
					cbAccount.setSelectedIndex(index);
				}
			}
			cbAccount.getComponent(0).addMouseListener(mouseListener);
			return cbAccount;
		}

		// Call Currency handling
		else if (modelIndex == 9) {
			cbCurrency = new TableComboBox();
			// Splits the pair around its separator, e.g. "EUR/USD" gives base "EUR" (chars 0-2)
			// and term "USD" (from index 4); this assumes a three-letter code before a
			// one-character separator.
			if (rowData.getCcyPair().length() != 0) {
				String ccyPair = rowData.getCcyPair();
				String base = ccyPair.substring(0,3);
				String term = ccyPair.substring(4);

				// Mixed dealt orders get no blank entry, so one of the two currencies must stay
				// selected.
				if (!rowData.isMixedDealtOrder()) {
					cbCurrency.addItem("");
				}

				cbCurrency.addItem(base);
				cbCurrency.addItem(term);
			} else { // no currency pair: offer all available currencies
				// With no pair chosen yet, every available currency is offered in sorted order.
				availCurrencies = ValidationManager.getAvailableCurrencies();
				StringComparator comparator = new StringComparator(false);
				Arrays.sort(availCurrencies, comparator);

				fillComboBox(cbCurrency, availCurrencies);
			}
			cbCurrency.setSelectedItem(value == null ? "" : value.toString());

			cbCurrency.addActionListener(this);
			cbCurrency.getComponent(0).addMouseListener(mouseListener);
			setColor(isSelected, cbCurrency, table);
			return cbCurrency;
		}

		// Preferred Providers handling
		else if (modelIndex == 11) {
			// show the providers list
			if (rowData.isSummaryData() && !rowData.isLocked()&&((SummaryData)rowData).isBankButtonModifiable()) {
				ArrayList list = new ArrayList();
				list.add(rowData);

				Object commonProviders[] = null;
				Set providers = null;
				// Outside send-details mode, an entity with a preferred provider is offered only
				// that provider.
				if (RefPrefDataUtils.hasPreferredProvider(entity)
						&& !((SummaryData)rowData).isSendDetailsMode()) { // show the default provider
					commonProviders = new Object[1]; // Only one element - not an array of one array
					commonProviders[0] = RefPrefDataUtils.getPreferredProvider(entity);
				} else { // show the common providers for selected rows
					// Non-MTF send-details rows use the send-details lookup over the reusable
					// scratch collections; all other rows use the common providers of the one-row
					// list.
					if (((SummaryData) rowData).isSendDetailsMode() && (!rowData.getIOrder().isMtfSendDetails())) {
						providers = new HashSet();
						datas.clear();
						providersSet.clear();
						datas.add((SummaryData) rowData);
						ActionHelper.getCommonProvidersForSendDetails(datas, providersSet, providers);
					}
					else {
						providers = ActionHelper.getCommonProviders(list);
					}
					commonProviders = providers.toArray();
				}

				// The button is sized to the table's row height at a fixed width so it fills the
				// cell, and its text is the current value, which getCellEditorValue later reads
				// back.
				providerButtonModel.setData(commonProviders);
				providerPanel.add(providerButton, BorderLayout.WEST);

				// Gives the reset button the table so it can act on the table that is being
				// edited.
				OmsProviderSelector.ItemResetButton resetButton = (OmsProviderSelector.ItemResetButton) ((OmsProviderSelector)providerButton).getResetButton();
				if( resetButton != null ) {
					resetButton.setTable((AbstractOmsTable)table);
				}

				providerButton.setPreferredSize(
						new Dimension(ProviderSelector.MAIN_BUTTON_SIZE.width, table.getRowHeight()));
				providerButton.setMinimumSize(
						new Dimension(ProviderSelector.MAIN_BUTTON_SIZE.width, table.getRowHeight()));
				providerButton.setMaximumSize(
						new Dimension(ProviderSelector.MAIN_BUTTON_SIZE.width, table.getRowHeight()));
				providerButton.setText(value == null ? "" : value.toString());
				providerButton.addMouseListener(mouseListener);
				providerButton.setFont(buttonFont);
				return providerPanel;
			}
		}
		// Special handling for SWAP SEF/MTF fields
		else if (modelIndex == 96){
			if (rowData.isSummaryData()) {
				if (isGlobalMifidEnabled) {
					List<GuiRegAccount> guiRegAccounts = ActionHelper.getAccountsForRegValidation(rowData);
					populateRegVenue(guiRegAccounts, rowData);
				} else {
					populateSefAccountVenue(rowData);
				}
				cbSefVenue.setSelectedItem(value == null ? "" : value.toString());
				cbSefVenue.getComponent(0).addMouseListener(mouseListener);
			}

			setColor(isSelected, cbSefVenue, table);
			return cbSefVenue;
		}
		else if (modelIndex == 97) {
			// CTI/trade-capacity column. Under global MiFID, SEF rows run regulatory validation
			// and offer its possible CTI codes, and MTF rows offer the MTF trade-capacity names.
			// The current value is selected only for SEF or MTF rows.
			if (rowData.isSummaryData()) {
				cbSefCtiCode.removeAllItems();
				if (isGlobalMifidEnabled) {
					if (rowData.isSefRegVenue()) {
						List<GuiRegAccount> guiRegAccounts = ActionHelper.getAccountsForRegValidation(rowData);
						regValidate(guiRegAccounts, entity);
						fillComboBox(cbSefCtiCode, regValidationHandler.getPossibleCtiCodes(GUIRegVenue.SEF, ""));
					} else if (rowData.isMTFRegVenue()) {
						fillComboBox(cbSefCtiCode, GuiMTFTradeCapacity.names());
					}
				} else {
					populateSefAccountVenue(rowData);
				}

				// Set value only for SEF/MTF Summary data
				if (rowData.isSefRegVenue() || rowData.isMTFRegVenue()) {
					cbSefCtiCode.setSelectedItem(value == null ? "" : value.toString());
				}
				cbSefCtiCode.getComponent(0).addMouseListener(mouseListener);
			}

			setColor(isSelected, cbSefCtiCode, table);
			return cbSefCtiCode;
		}
		// Security conversion, NPFT and NDF settlement currency handling
		else if (modelIndex == 98 ||
				modelIndex == 107 ||
				modelIndex == 110){

			comboBox.removeAllItems();
			
			if (modelIndex == 110) {
				fillComboBox(comboBox, ndfSettleCcys);
			} else {
				fillComboBox(comboBox, securityConversionComboBoxOptions);
			}

			comboBox.setSelectedItem(value == null ? "" : value.toString());
			comboBox.getComponent(0).addMouseListener(mouseListener);
			
			setColor(isSelected, comboBox, table);
			return comboBox;
		}
		// Mt304 activation field
		else if (modelIndex == 22){
			comboBox.removeAllItems();
			
			fillComboBox(comboBox, mt304Datas);
			
			comboBox.setSelectedItem(value == null ? "" : value.toString());
			comboBox.getComponent(0).addMouseListener(mouseListener);
			
			setColor(isSelected, comboBox, table);
			return comboBox;
		}
		// SWIFT PLUS SSI flag field
		else if (modelIndex == 23){
			comboBox.removeAllItems();
			
			fillComboBox(comboBox, ssiFlagDatas);
			
			comboBox.setSelectedItem(value == null ? "" : value.toString());
			comboBox.getComponent(0).addMouseListener(mouseListener);
			
			setColor(isSelected, comboBox, table);
			return comboBox;
		}
		// IDM Name
		else if (modelIndex == 112) {
			comboBox.removeAllItems();
			comboBox.setName(IdmNameUtils.IDM_NAME);
			((TableComboBox)comboBox).setEntity(entity);

			IdmNameUtils.populateIdmName(comboBox, GUIRegVenue.getRegVenue(rowData.getRegVenue()), (String) value, rowData.getSefCtiCode(), true, entity);

			return comboBox;
		}
		// If Dynamic User Defined Field, display approriate editor
		else if (columnData.getOrderValueID().isUdf()) {
			if (!columnData.isUdfDateColumn()) {
				int udfIndex = columnData.getOrderValueID().getUdfAdminIndex();
				UserDefinedField userDefinedFieldDefinition = RefPrefDataUtils.getUdfDefinitionByUdfIndex(entity, udfIndex);
				// Only DROPDOWN UDFs, and only when isAppleUser() is true, get their list rebuilt;
				// other UDFs keep whatever items the shared combo already has.
				if (QtRefPrefDataUtils.isAppleUser() && userDefinedFieldDefinition.getFieldType().equals(UserDefinedField.FieldType.DROPDOWN)) {
					DefaultComboBoxModel defaultComboBoxModel = (DefaultComboBoxModel) comboBox.getModel();
					// The model's list listeners are detached before the items are cleared, so
					// clearing does not notify them. Those that installing the replacement model
					// does not attach again are added to it afterwards, so they see only the new list.
					ListDataListener[] listDataListeners = defaultComboBoxModel.getListDataListeners();
					// Remove listeners while the items are replaced
					for (ListDataListener listDataListener : listDataListeners) {
						defaultComboBoxModel.removeListDataListener(listDataListener);
					}
					comboBox.removeAllItems();
					List<String> possibleValues;
					// Uses the row's own possible values when the list depends on other fields, or
					// when the mandatory status is dependent and the value is not editable;
					// otherwise it uses the definition's list.
					if (rowData.isUdfPossibleValueListDependent(udfIndex) || (rowData.isUdfMandatoryStatusDependent(udfIndex) && !rowData.isUdfValueEditable(udfIndex))) {
						possibleValues = rowData.getUdfPossibleValues(udfIndex);
					} else {
						possibleValues = userDefinedFieldDefinition.getPossibleValues();
					}
					defaultComboBoxModel = new DefaultComboBoxModel();
					// Add possible values, or a blank entry if there are none
					if (possibleValues == null || possibleValues.isEmpty()) {
						defaultComboBoxModel.addElement("");
					} else {
						for (String possibleValue : possibleValues) {
							defaultComboBoxModel.addElement(possibleValue);
						}
					}
					comboBox.setModel(defaultComboBoxModel);
					// Add listeners back again
					List<ListDataListener> attachedListeners = Arrays.asList(defaultComboBoxModel.getListDataListeners());
					for (ListDataListener listDataListener : listDataListeners) {
						if (!attachedListeners.contains(listDataListener)) {
							defaultComboBoxModel.addListDataListener(listDataListener);
						}
					}
				}

				// While the current value is selected, the action command is set to a marker
				// string, so any action event fired by this programmatic selection carries the
				// marker. The original command is restored straight after.
				String preservedActionCommand = comboBox.getActionCommand();
				comboBox.setActionCommand("Editor initialized combo box");
				comboBox.setSelectedItem(value == null ? "" : (String) value);
				comboBox.setActionCommand(preservedActionCommand);


				comboBox.getComponent(0).addMouseListener(mouseListener);

				return comboBox;
			}
			else {
				cbDateField.setText(value == null ? "" : (String) value);
				if (rowData.getCcyPair().length() > 0) {
					cbDateField.setBaseCcy(rowData.getCcyPair().substring(0, 3));
					cbDateField.setTermsCcy(rowData.getCcyPair().substring(4));
				}
				try {
					if (value != null || value.toString().length() != 0) {
						Date date = new Date(value.toString());
						cbDateField.setDate(date);
					}
					cbDateField.setText((String) value);
					((JFormattedTextField) cbDateField.getEditor()).setValue(value);
				} catch (Exception ex) {
					cbDateField.setText("");
				}

				// Focus goes back to the table rather than staying on the date field.
				table.requestFocusInWindow();
				cbDateField.getComponent(0).addMouseListener(mouseListener);
				cbDateField.setIsTradingDate(columnData.isTradingDate());
				return cbDateField;
			}
		}
		// Reached when no branch returned a component.
		return null;
	}

	/**
	 * Commits the edit by changing the row's requirements, not by writing to the table model;
	 * nearly every path ends with fireEditingCanceled. It returns false when the Edit sub-role is
	 * missing, when the account requirements are null, or when validation opens the correction
	 * screen.
	 */
	public boolean stopCellEditing() {
		if (model == null) {// no row is being edited
			fireEditingStopped();
			return true;
		}

		// A user without the Edit sub-role gets a cancelled edit and a false result.
		ActionManager actionManager = ActionManager.getInstance((AbstractOmsTable) table);
		if (!actionManager.checkSubRole("Edit")) {
			removeEditorMouseListener();
			fireEditingCanceled();
			return false;
		}

		BlotterOrder order = rowData.getIOrder();
		// internal orders already executed on spot cannot be edited
		if (order.isInternal() && order.isExecOnSpot()) {
			ResultsManager.showDialog(ResultsManager.getErrorMessage(ResultsRepository.m_CODE_CANNOT_EDIT_INTERNAL_REQUIRMENT_EXTERNAL_PARTLY_EXECUTED));
			removeEditorMouseListener();
			fireEditingCanceled();
			return true;
		}

		// Tries to take the lock. isLockedByMe is read again below, so a lock held by another user
		// sends control to the final else branch.
		if( !order.isLockedByMe() ) {
			ActionLockerHelper.lockOrder(order);
		}

		if (order.isLockedByMe() && !order.isUnderServerOperation()) {
			// Read once up front. For the account column it already carries the "@entity" suffix.
			String cellEditorValue = getCellEditorValue().toString();
			// Stays null unless a column branch loads requirements; a null here later means there
			// is nothing to send.
			IRequirement[] requirements = null;
			String entity = order.getCustomer();
			
			// Edit ValueDate
			if( modelIndex == 6 ) {
				cbDateField.getComboBox().getComponent(0).removeMouseListener(mouseListener);

				// Modify the value date only if the pencil entry is not the same as the old date
				if( !cellEditorValue.equals(rowData.getValueDate()) ) {
					// Only detail rows may be cleared to a blank value date; a blank on any other
					// row cancels.
					if( !rowData.isDetailData() && cellEditorValue.equals("") ) {
						// a summary cannot be updated to a blank value date
						fireEditingCanceled();
						return true;
					}

					boolean isReValidate = false;
					// Regulatory revalidation happens only when the forward status differs between
					// the old and new dates. For example, a spot-to-forward change compares false
					// to true and revalidates.
					if (isGlobalMifidEnabled) {
						boolean isRegulatoryForwardOldDate = ValidationManager.isRegulatoryTenorForward(order, order.getCcyPair().getIntCcyPair(), rowData.getValueDate(), rowData.isMultiLeg());
						boolean isRegulatoryForwardNewDate = ValidationManager.isRegulatoryTenorForward(order, order.getCcyPair().getIntCcyPair(), cellEditorValue , rowData.isMultiLeg());

						isReValidate = isRegulatoryForwardOldDate != isRegulatoryForwardNewDate;
						if (isReValidate) {
							List<GuiRegAccount> guiRegAccounts = ActionHelper.getAccountsForRegValidation(rowData);
							if (!guiRegAccounts.isEmpty()) {
								regValidate(guiRegAccounts, entity);				
							}
						}
					}
					
					// The requirements are changed in place and then sent as a modification at the
					// end.
					requirements = (IRequirement[])ActionHelper.getCObject(rowData);

					// update the value date on each of its requirements
					for (IRequirement requirement : requirements) {
						String ccyPair = rowData.getCcyPair();
						requirement.setValueDate(cellEditorValue);
						
						// For an NDF pair, the fixing date is recomputed from the new value date,
						// and the settlement currency is defaulted only when the row has none.
						if (QtRefPrefDataUtils.isNdfCurrencyPair(entity, ccyPair)) {
							Date fixingDate = ActionHelper.getDefaultNdfFixingDate(ccyPair, rowData.getNdfSettleCcy(), cellEditorValue);
							requirement.setNdfFixDateAsDate(fixingDate);
							String settleCcy = rowData.getNdfSettleCcy();
							if (settleCcy.isEmpty()) {
								requirement.setNdfSettleCcy(QTUtils.getNdfSettleCcy(ccyPair));
							}
						}

						if (isGlobalMifidEnabled && isReValidate) {
							populateRegFields(rowData, requirement, entity);
						}
					}
					
				}
			}

			// Edit BuySell
			if( modelIndex == 8){
				cbBuySell.getComponent(0).removeMouseListener(mouseListener);

				if (!cellEditorValue.equals(rowData.getBuySell())) {
					requirements = (IRequirement[])ActionHelper.getCObject(rowData);
					GuiBuySell buySell = cellEditorValue.toString().equals(GuiBuySell.BUY.getName())? GuiBuySell.BUY: GuiBuySell.SELL;

					// update the buy sell on each of its requirements
					for (IRequirement requirement : requirements) {
						requirement.setBuySell(buySell);
					}
				}
			}

			// Edit CcyPair
			if( modelIndex == 5 ){
				cbCcyPairUI.getPopupButton().removeMouseListener(mouseListener);

				// Modify the ccyPair only if the ccy pair entered is not the same as the old one, and it is not empty
				if (cellEditorValue.length() != 0 && !cellEditorValue.equals(rowData.getCcyPair())) {

					requirements = (IRequirement[])ActionHelper.getCObject(rowData);

					boolean isRevalidate = false;
					// Revalidation runs only when the commodity status differs between the old and
					// new pair.
					if (isGlobalMifidEnabled) {
						boolean isOdlCcyCommodity = rowData.isCcyCommodity();
						boolean isNewCcyCommodity = QtRefPrefDataUtils.isCcyCommodity(cellEditorValue);
						isRevalidate = isOdlCcyCommodity != isNewCcyCommodity;
						List<GuiRegAccount> guiRegAccounts = ActionHelper.getAccountsForRegValidation(rowData);
						if (!guiRegAccounts.isEmpty() && isRevalidate) {
							regValidate(guiRegAccounts, entity);
						}
					}
					// Update the ccyPair for each of its requirements
					for (IRequirement requirement : requirements) {
						requirement.setCcyPair(CcyPair.getInstance(cellEditorValue));

						if (QtRefPrefDataUtils.isNdfCurrencyPair(entity, cellEditorValue)) {
							Date fixingDate = ActionHelper.getDefaultNdfFixingDate(cellEditorValue, rowData.getNdfSettleCcy(), requirement.getValueDate());
							requirement.setNdfFixDateAsDate(fixingDate);
							requirement.setNdfSettleCcy(QTUtils.getNdfSettleCcy(cellEditorValue));

						} else {
							// Erase the NDF fields if the currency pair is not NDF compatible
							requirement.setNdfFixDate("");
							requirement.setNdfSettleCcy("");
						}

						if(isGlobalMifidEnabled) {
							if (isRevalidate) {
								populateRegFields(rowData, requirement, entity);
							}
						} else {
							updateSefData(requirement, rowData.getRegVenue());
						}
					}
				}

				// Collect the flipped currency pairs and show the flip dialog on the last selected row
				int[] selectedRows = table.getSelectedRows();
				int size = selectedRows.length;

				// This runs even when the pair did not change. With rows [2, 4, 7] selected,
				// commits on rows 2 and 4 only collect inverse strings; the commit on row 7 shows
				// them all in one dialog if any were collected.
				if (size > 0) {
					String ccyPairFlipped = cbCcyPairUI.getInverseString();
					if (ccyPairFlipped.trim().length() > 0) {
						currencyConventionList.add(cbCcyPairUI.getInverseString());
					}
					if (row == selectedRows[size - 1] && currencyConventionList.size() > 0) {
						RefPrefDataUtils.showCurrencyFlipDialog(currencyConventionList, entity);
					}
				}
			}

			// Edit DealtCcy
			if( modelIndex == 9 ) {
				cbCurrency.removeActionListener(this);
				cbCurrency.getComponent(0).removeMouseListener(mouseListener);

				// Modify the call currency only if the entered currency is not the same as the old one
				if (!cellEditorValue.equals(rowData.getDealtCcy())) {
					requirements = (IRequirement[])ActionHelper.getCObject(rowData);

					// Update the dealt currency for each of its requirements
					for (IRequirement requirement : requirements) {
						requirement.setDealtCcy(Ccy.getInstance(getCellEditorValue().toString()));
					}

					// For mixed dealt orders, amounts are recalculated only when the row covers
					// all of the order's requirements (equal counts). If the updater refuses,
					// requirements becomes null, so nothing is sent and the edit cancels.
					if (order.isMixedDealtOrder()) {
						List<BlotterRequirement> modifiedRequirements = new ArrayList<BlotterRequirement>();
						for (IRequirement requirement : requirements) {
							modifiedRequirements.add((BlotterRequirement)requirement);
						}
						List<IRequirement> mxdRequirements = order.getRequirementsList();
						if( mxdRequirements.size() == requirements.length ) {
							CcyPair ccyPair = rowData.getCcyPairInstance();
							// Whether the dealt currency is the base is taken from the first
							// modified requirement.
							boolean mxdDealtCcyIsBase = modifiedRequirements.get(0).isDealtCcyBaseCcy();

							MixedDealtOrderUpdater mixedDealtOrderUpdater = MixedDealtOrderUpdater.createMixedDealtOrderUpdater();
							boolean okToModify = mixedDealtOrderUpdater.updateMxdAmountUponDealCcyModified(ccyPair, order, modifiedRequirements, mxdDealtCcyIsBase);
							if (!okToModify) {
								requirements = null;
							}
						}
					}
				}
			}

			// edit Account
			if( modelIndex == 7 ) {
				cbAccount.getComponent(0).removeMouseListener(mouseListener);
				String value = (String)getCellEditorValue();
				Account account = getAccount(value);
				rowData.setModifyAccount(true);
				// Modify the account only if the entered account is not the same as the old one and if it is not empty
				if (!rowData.getAccount().equals(cellEditorValue) && !cellEditorValue.equals("@" + rowData.getEntity())) {
					requirements = (IRequirement[])ActionHelper.getCObject(rowData);

					// Returns false when the row yields no requirements, leaving the edit open.
					if (requirements == null) {
						return false;
					}

					if (isGlobalMifidEnabled) {
						List<GuiRegAccount> guiRegAccounts = ActionHelper.getAccountsForRegValidation(rowData);
						if (!guiRegAccounts.isEmpty()) {
							regValidate(rowData);
						}
					}

					// Fill the requirements
					for(IRequirement requirement : requirements) {
						// An external account clears the internal one. An internal account also
						// takes the account's external account. An account with both flags runs
						// both blocks, so the internal settings win. An unknown name is stored as
						// internal with no external account.
						if (account != null) {
							if (account.isExternal()) {
								requirement.setExternalAccount(getCellEditorValue().toString());
								requirement.setInternalAccount("");
							}

							if (account.isInternal()) {
								requirement.setInternalAccount(getCellEditorValue().toString());
								requirement.setExternalAccount(account.getExternalAccount());
							}
						} else {
							requirement.setInternalAccount(getCellEditorValue().toString());
							requirement.setExternalAccount("");
						}

						// The modify-account flag stays set until DetailData has been built in the
						// common path.
						requirement.setModifyAccount(true);
						if (isGlobalMifidEnabled) {
							populateRegFields(rowData, requirement, entity);
						} else {
							updateSefData(requirement, rowData.getRegVenue());
						}
					}
				}
			}

			// The provider button applies its own selection, so this column only hides the popup
			// and reports the edit as stopped, returning before validation.
			if (modelIndex == 11) {
				// remove the listener from the bank button, once it is used
				providerButton.removeMouseListener(mouseListener);
				providerButton.hidePopup();
				fireEditingStopped();
				return true;
			}
			
			// Edit NDF fixing date
			if (modelIndex == 15) {
				cbDateField.getComboBox().getComponent(0).removeMouseListener(mouseListener);
				boolean isCellEditoryValueEmpty = ValidationManager.isDateFieldEmpty(cellEditorValue);

				// Modify the NDF fixing date only if the entered date is not the same as the old one
				if (!cellEditorValue.equals(rowData.getNdfFixDate())) {
					if( rowData.isValueDateData() && isCellEditoryValueEmpty ) {
						// Do not accept to change an empty NDF fixing date for a Valuedate data
						fireEditingCanceled();
						return true;
					}
					
					// A string the legacy parser rejects leaves date null; that null is what the
					// deliverable-confirmation check below tests.
					Date date = null;
					try {
						date = new Date(cellEditorValue);
					} catch (Exception e) {
						date =  null;
					}

					// Clearing an existing fixing date on an NDF summary asks for confirmation.
					// The first button (0) erases the fixing date and settlement currency and
					// updates the regulatory fields. The second (1) cancels. Any other result
					// leaves requirements null, so the edit cancels.
					if (rowData.isSummaryData() && QtRefPrefDataUtils.isNdfCurrencyPair( entity, rowData.getCcyPair() ) && date == null && rowData.getNdfFixDate().length() != 0) {
						// Ask the user if they really want to remove the NDF fixing date
						int value = OrionOptionPane.showOptionDialog(AltairDesktop.getFrame(),
								"Are you sure you want to trade "+rowData.getCcyPair()+" as deliverable?",
								"Would you like to proceed?",
								JOptionPane.YES_NO_OPTION,
								JOptionPane.QUESTION_MESSAGE,
								null, //don't use a custom Icon
								new Object[] {"Yes", "No"},  //The titles of buttons
								"Yes"); //Default button title
						if (value == 1) { fireEditingCanceled(); return true; } // Do not change anything
						else if (value == 0) {

							requirements = (IRequirement[])ActionHelper.getCObject(rowData);

							for (IRequirement requirement : requirements) {
								requirement.setNdfFixDate("");
								requirement.setNdfSettleCcy("");
								if (isGlobalMifidEnabled) {
									populateRegFields(rowData, requirement, entity);
								} else {
									updateSefData(requirement, rowData.getRegVenue());
								}
							}
						}
					} else {
						requirements = (IRequirement[])ActionHelper.getCObject(rowData);
						for (IRequirement requirement : requirements) {
							requirement.setNdfFixDate(cellEditorValue);

							String fixingDate = rowData.getNdfFixDate();
							// An empty new date gives no settlement currency. Adding a date where
							// there was none forces the pair's default currency. Otherwise the
							// row's current settlement currency is kept.
							String ndfSettleCcy = isCellEditoryValueEmpty
									? ""
									: fixingDate.isEmpty() && !isCellEditoryValueEmpty
											? QTUtils.getNdfSettleCcy(rowData.getCcyPair()) // Forced as we are adding a value
													: rowData.getNdfSettleCcy();
							requirement.setNdfSettleCcy(ndfSettleCcy);

							// True when exactly one of the old and new dates is empty; only that
							// case updates the regulatory fields.
							boolean isFixingDateAddedOrRemoved = (fixingDate.isEmpty() && !isCellEditoryValueEmpty) || (!fixingDate.isEmpty() && isCellEditoryValueEmpty);

							logger.severe("isFixingDateAddedOrRemoved: " + isFixingDateAddedOrRemoved);
							if (isGlobalMifidEnabled && isFixingDateAddedOrRemoved) {
								populateRegFields(rowData, requirement, entity);
							}
						}
					}
				}
			}

			// Preferred NDF Settlement Currency
			if( modelIndex == 110 ){
				comboBox.getComponent(0).removeMouseListener(mouseListener);

				requirements = (IRequirement[])ActionHelper.getCObject(rowData);

				for (IRequirement requirement : requirements) {
					if (!cellEditorValue.isEmpty()) {
						String ccyPair = rowData.getCcyPair();
						Date fixingDate = ActionHelper.getDefaultNdfFixingDate(ccyPair, cellEditorValue, requirement.getValueDate());
						requirement.setNdfFixDateAsDate(fixingDate);
					}
					requirement.setNdfSettleCcy(cellEditorValue);
				}
			}

			// Mt304 Activation
			if( modelIndex == 22 ){
				comboBox.getComponent(0).removeMouseListener(mouseListener);

				// Modify the Mt304 activation only if the entered Mt304 is not the same as the old one
				if (!cellEditorValue.equals(rowData.getMt304())) {
					requirements = (IRequirement[])ActionHelper.getCObject(rowData);

					for (IRequirement requirement : requirements) {
						requirement.setMt304(cellEditorValue);
					}
				}
			}
			
			// edit Sef venue
			if( modelIndex == 96){
				cbSefVenue.getComponent(0).removeMouseListener(mouseListener);

				// Modify the Sef Venue only if the entered Sef Venue is not the same as the old one
				if (!cellEditorValue.equals(rowData.getRegVenue())) {
					requirements = (IRequirement[])ActionHelper.getCObject(rowData);

					for (IRequirement requirement : requirements) {
						if (isGlobalMifidEnabled) {
							requirement.setRegVenue(GUIRegVenue.getRegVenue(cellEditorValue));
							populateRegFields(rowData, requirement, entity);
							rowData.getIOrder().setModifySummaryData(true);
						} else {
							updateSefData(requirement, cellEditorValue);
						}
					}
				}
			}

			// edit Sef Cti code
			if( modelIndex == 97){
				cbSefCtiCode.getComponent(0).removeMouseListener(mouseListener);

				// Modify the Cti Code only if the entered Cti Code is not the same as the old one
				if (!cellEditorValue.equals(rowData.getSefCtiCode())) {
					if (isGlobalMifidEnabled) {
						rowData.getIOrder().setModifySummaryData(true);
					}
					requirements = (IRequirement[])ActionHelper.getCObject(rowData);
					String idmName = IdmNameUtils.getIdmNameOnTradeCapacityChange(GUIRegVenue.getRegVenue(rowData.getRegVenue()),
							cellEditorValue, rowData.getIdmName(), entity);

					for (IRequirement requirement : requirements) {
						requirement.setSefCtiCode(cellEditorValue);
						requirement.setIdmName(idmName);
					}
				}
			}

			// Edit SSI Flag
			if( modelIndex == 23){
				comboBox.getComponent(0).removeMouseListener(mouseListener);

				// Modify the SSI Flag only if the entered SSI Flag is not the same as the old one
				if (!cellEditorValue.equals(rowData.getSsiFlag())) {
					requirements = (IRequirement[])ActionHelper.getCObject(rowData);

					for (IRequirement requirement : requirements) {
						requirement.setSsiFlag(cellEditorValue);
					}
				}
			}


			// Edit security conversion
			if( modelIndex == 98){
				comboBox.getComponent(0).removeMouseListener(mouseListener);

				// Modify the security conversion only if the entered value is not the same as the old one
				if (!cellEditorValue.equals(rowData.getSecurityConversion())) {
					// For two-leg swaps, update the requirements of the anchor summary
					if (order.isSwapType() && order.getSize() == 2) {
						SummaryData summaryData = rowData.getAnchor();
						requirements = (IRequirement[])ActionHelper.getCObject(summaryData);
					} else {
						requirements = (IRequirement[])ActionHelper.getCObject(rowData);
					}

					for (IRequirement requirement : requirements) {
						requirement.setSecurityConversion(cellEditorValue);
					}
				}
			}

			// Edit NPFT
			if( modelIndex == 107){
				comboBox.getComponent(0).removeMouseListener(mouseListener);

				// Modify the NPFT only if the entered value is not the same as the old one
				if (!cellEditorValue.equals(rowData.getNonPriceFormingTrade())) {
					requirements = (IRequirement[])ActionHelper.getCObject(rowData);

					for (IRequirement requirement : requirements) {
						requirement.setNonPriceFormingTrade(cellEditorValue);
					}
				}
			}
			
			// Edit IDM Name
			if( modelIndex == 112){
				comboBox.getComponent(0).removeMouseListener(mouseListener);

				// Modify the IDM name only if the entered value is not the same as the old one
				if (!cellEditorValue.equals(rowData.getIdmName())) {
					requirements = (IRequirement[])ActionHelper.getCObject(rowData);

					for (IRequirement requirement : requirements) {
						requirement.setIdmName(cellEditorValue);
					}
				}
			}

			// Edit UDF
			DetailData udfDetailData = null;
			int udfIndex;
			boolean relationshipError = false;
			if (columnData.getOrderValueID().isUdf()) {
				if (columnData.isUdfDateColumn()) {
					cbDateField.getComponent(0).removeMouseListener(mouseListener);
				} else {
					comboBox.getComponent(0).removeMouseListener(mouseListener);
				}
				udfIndex = columnData.getOrderValueID().getUdfAdminIndex();
				String udfValue = rowData.getUdfValue(udfIndex);
				if (cellEditorValue.equals(udfValue)) {
					fireEditingCanceled();
					return true;
				}
				// Copy values from request into a DetailData object for validation
				int nUDFs = RefPrefDataUtils.getUserDefinedFields(entity).length;
				requirements = (IRequirement[])ActionHelper.getCObject(rowData);
				for (IRequirement requirement : requirements) {
					udfDetailData = new DetailData(requirement);
					udfDetailData.setSupportsUDFRelationship();
					udfDetailData.setUdfValue(udfIndex, cellEditorValue);
					relationshipError |= ValidationManager.validateUdfRelationshipForOneRow(row, udfDetailData, null);
					GuiBlotterUDF[] guiBlotterUDFs = requirement.getGuiBlotterUDFs();
					for (int u = 0; u < nUDFs; u++) {
						GuiBlotterUDF guiBlotterUDF = guiBlotterUDFs[u];
						guiBlotterUDF.setValue(udfDetailData.getUdfValue(u));
					}
					requirement.setGuiBlotterUDFs(guiBlotterUDFs);
				}
			}

			// Reached with null when the value was unchanged, the column has no commit branch, or
			// the mixed-dealt update was refused.
			if( requirements == null ) {
				fireEditingCanceled();
				return true;
			}

			// Builds the validation input. Requirements with a parent key get a rebuilt summary as
			// anchor. External requirements that fail the edit check stay out of validation but
			// remain in the array that is sent.
			ArrayList data = new ArrayList();
			for( IRequirement requirement: requirements ) {
				DetailData detailData = new DetailData(requirement);

				if (requirement.getParentIdKey() != null) {
					Object anchor = builder.buildSummaryData(rowData.getIOrder(), false);
					detailData.setAnchor(anchor);
					detailData.setEntity(order.getCustomer());
				}

				// double-check for external requirements; these cannot be modified
				if( ActionHelper.canDeleteEditExternalRequirement(detailData) ) {
					if (QtRefPrefDataUtils.isAppleUser()) {
						detailData.setSupportsUDFRelationship();
					}
					data.add(detailData);
				}

				// end of the modify account processing
				requirement.setModifyAccount(false);
			}

			// Mixed dealt orders skip validation. A relationship error alone therefore opens the
			// correction screen only when validation has run.
			ArrayList actionsToDo = null;
			if (!order.isMixedDealtOrder()) {
				actionsToDo = ValidationManager.validate(data, "MODIFY_REQUIREMENT", 0, 0);
			}

			rowData.getIOrder().setModifySummaryData(false);

			// The order is marked as under operation before either the correction screen or the
			// request path.
			order.setUnderOperation(true);
			order.setUnderServerOperation(true);
			// When validation needs data, the import-edit screen is shown. The frame's selection
			// is replaced by just this order: old selections are unlocked, their server-operation
			// flag is cleared and the list is disposed. Then only this order is locked, and the
			// method returns false.
			if ((actionsToDo != null && (actionsToDo.size() != 0 || relationshipError))) {
				// data for this requirement is incomplete, so display a dialog to collect it
				ServerDetectedDataError error = ServerDetectedDataError.getInstance(null,
						"MODIFY_REQUIREMENT", actionsToDo, null, null);

				ResultsManager.showImportEditScreen(error, requirements, rowData, (AbstractOmsTable) table, 0);
				ArrayList ordersSelected = new ArrayList();

				ordersSelected.add(order);

				if (SingletonFrame.getOrdersSelected().size() > 0) {
					ActionHelper.unlockRows(SingletonFrame.getOrdersSelected());
					for(int i = 0; i < SingletonFrame.getOrdersSelected().size(); i++) {
						BlotterOrder orderSelected = (BlotterOrder) SingletonFrame.getOrdersSelected().get(i);
						orderSelected.setUnderServerOperation(false);
					}
					ActionLockerHelper.unLockAllOrders(ActionHelper.getOrdersToUnlock(SingletonFrame.getOrdersSelected(), ordersSelected));
					SingletonFrame.disposeOrdersSelected();
				}
				SingletonFrame.setOrdersSelected(ordersSelected);

				// lock just the selected orders
				ActionHelper.lockRows(ordersSelected);

				return false;
			}

			// Sends the modified requirements through the request processor captured when the
			// editor opened.
			this.modifyRequirements = new BasicTableCellEditor.ModifyRequirements(requirements, rowData, requestProcessor, (AbstractOmsTable) table);
			modifyRequirements.exec();

		} else { // the other user locked this row
			// cancel edition
			removeEditorMouseListener();
			fireEditingCanceled();

			return true;
		}

		// The table is not written from the editor value; the edit is cancelled once the request
		// has been sent.
		fireEditingCanceled();

		return true;
	}

	/**
	 * Returns the active component's text as a String. Date columns report text only when the
	 * field holds a parsed date; otherwise evaluation continues to the later checks. Account text
	 * gets "@" and the entity appended, e.g. "ACC1" for entity "E1" gives "ACC1@E1". An index of
	 * -1 yields "".
	 */
	public Object getCellEditorValue() {
		String value = "";

		if (modelIndex != -1) {
			if ((modelIndex == 6 ||
					modelIndex == 15) && cbDateField.getDate() != null) {
				value = cbDateField.getText();
				return value;
			}
			else if (modelIndex == 8 ) {
				value = cbBuySell.getSelectedItem() == null? "" : cbBuySell.getSelectedItem().toString();
				return value;
			}
			else if (modelIndex == 5) {
				value = cbCcyPair.getSelectedItem() == null? "" : cbCcyPair.getSelectedItem().toString();
				return value;
			}
			else if (modelIndex == 7) {
				value = ((JTextField)cbAccount.getEditor().getEditorComponent()).getText() + "@" + rowData.getEntity();
				return value;
			}
			else if (modelIndex == 9) {
				value = cbCurrency.getSelectedItem() == null? "" : cbCurrency.getSelectedItem().toString();
				return value;
			}
			else if (modelIndex == 11) {
				value = providerButton.getText();
				return value;
			}
			else if (modelIndex == 96) {
				value = cbSefVenue.getSelectedItem() == null? "" : cbSefVenue.getSelectedItem().toString();
				return value;
			}
			else if (modelIndex == 97) {
				value = cbSefCtiCode.getSelectedItem() == null? "" : cbSefCtiCode.getSelectedItem().toString();
				return value;
			}
			else if (modelIndex == 22 ||
					modelIndex == 23 ||
					modelIndex == 98 ||
					modelIndex == 107 ||
					modelIndex == 110 ||
					modelIndex == 112) {
				value = comboBox.getSelectedItem() == null? "" : comboBox.getSelectedItem().toString();
				return value;
			}
			else if (BlotterTableUtils.isUdfColumn(modelIndex)) {
				value = columnData.isUdfDateColumn()? cbDateField.getText() : comboBox.getSelectedItem().toString();
				return value;
			}
		}

		return "";
	}

	/**
	 * Hides the provider popup, detaches the mouse listener and reports cancellation without
	 * touching any requirement.
	 */
	public void cancelCellEditing() {
		if (modelIndex == 11) {
			// hide the providers popup
			providerButton.hidePopup();
		}
		removeEditorMouseListener();
		fireEditingCanceled();
	}

	/**
	 * Detaches the listener from exactly the component each column attached it to in
	 * getTableCellEditorComponent. A new editor column must be added here too, or its listener
	 * stays attached.
	 */
	private void removeEditorMouseListener() {
		if (modelIndex == 5) {
			cbCcyPairUI.getPopupButton().removeMouseListener(mouseListener);
		} else if (modelIndex == 6 || modelIndex == 15) {
			cbDateField.getComboBox().getComponent(0).removeMouseListener(mouseListener);
		} else if (modelIndex == 8) {
			cbBuySell.getComponent(0).removeMouseListener(mouseListener);
		} else if (modelIndex == 7) {
			cbAccount.getComponent(0).removeMouseListener(mouseListener);
		} else if (modelIndex == 9) {
			cbCurrency.getComponent(0).removeMouseListener(mouseListener);
		} else if (modelIndex == 11) {
			providerButton.removeMouseListener(mouseListener);
		} else if (modelIndex == 96) {
			cbSefVenue.getComponent(0).removeMouseListener(mouseListener);
		} else if (modelIndex == 97) {
			cbSefCtiCode.getComponent(0).removeMouseListener(mouseListener);
		} else if (modelIndex == 22 || modelIndex == 23 || modelIndex == 98
				|| modelIndex == 107 || modelIndex == 110 || modelIndex == 112) {
			comboBox.getComponent(0).removeMouseListener(mouseListener);
		} else if (BlotterTableUtils.isUdfColumn(modelIndex)) {
			if (columnData.isUdfDateColumn()) {
				cbDateField.getComponent(0).removeMouseListener(mouseListener);
			} else {
				comboBox.getComponent(0).removeMouseListener(mouseListener);
			}
		}
	}

	/**
	 * Every cell may start editing; permission and lock checks happen only at commit time in
	 * stopCellEditing.
	 */
	public boolean isCellEditable(EventObject event) {
		return true;
	}

	/**
	 * On a mouse event, opens the popup of the column's editor so one click shows the list. The
	 * provider column does so only when the click hits the button, and returns false otherwise.
	 * Columns 22-112 break out of the switch and reach the UDF check before returning true.
	 * Non-mouse events return true with no popup.
	 */
	public boolean shouldSelectCell(EventObject event) {
		if( event instanceof MouseEvent ) {
			MouseEvent e = (MouseEvent) event;

			switch( modelIndex ) {
				case 6:
				case 15:
					showPopup(cbDateField.getComboBox());
					return true;

				case 5:
					showPopup(cbCcyPair);
					return true;

				case 11:
					if (!isButtonPressed(providerButton, e)) {
						return false;
					}
					showPopup(providerButton);
					return true;

				case 8:
					showPopup(cbBuySell);
					return true;

				case 9:
					showPopup(cbCurrency);
					return true;

				case 22:
				case 23:
				case 98:
				case 107:
				case 110:
				case 112:
					showPopup(comboBox);
					break;

				case 7:
					showPopup(cbAccount);
					return true;

				case 96:
					showPopup(cbSefVenue);
					return true;

				case 97:
					showPopup(cbSefCtiCode);
					return true;

				default:
			}

			if( BlotterTableUtils.isUdfColumn(modelIndex) ) {
				showPopup(columnData.isUdfDateColumn() ? cbDateField.getComboBox() : comboBox);
				return true;
			}
		}

		return true;
	}

	/**
	 * Linear search of the entity's available accounts for an exact name match; null when none
	 * matches.
	 */
	private Account getAccount(String value) {
		ArrayList<Account> accounts = (ArrayList<Account>) RefPrefDataUtils.getAvailableAccounts(rowData.getEntity());
		for (Account account : accounts) {
			if  (account.getAccount().equals(value)) {
				return account;
			}
		}
		return null;
	}

	/**
	 * Resets the venue-dependent fields of one requirement. SPOT, off-venue, NONE and BLANK clear
	 * conversion, NPFT, CTI and IDM name. MTF takes the entity's default trade capacity for the
	 * user's LEI and the default NPFT, and the default conversion only for single-leg non-NDF
	 * orders. SEF takes the handler's current CTI code. The requirement must already hold a venue,
	 * since the switch reads it.
	 */
	private void populateRegFields(RowData rowData, IRequirement requirement, String entity) {
		IOrder order = rowData.getIOrder();
		boolean isNdf = order.isNdfOrNdfSwapOrNdfSsp();
		boolean isMultiLeg = order.isMultiLeg();

		String defaultNpft = QtRefPrefDataUtils.getDefaultNpft();
		String defaultSecFinTrade = QtRefPrefDataUtils.getDefaultSecFinTrade();

		GUIRegVenue regVenue = requirement.getRegVenue();
		requirement.setRegVenue(regVenue);

		switch (regVenue) {
			case SPOT:
			case OffVenue:
			case NONE:
				requirement.setSecurityConversion("");
				requirement.setNonPriceFormingTrade("");
				requirement.setSefCtiCode("");
				requirement.setIdmName("");
				break;
			case MTF:
				String userCustomerLei = QtRefPrefDataUtils.getUserCustomerLei(entity);
				String tradeCapacity = QtRefPrefDataUtils.getDefaultMTFTradeCapacity(entity, userCustomerLei);
				requirement.setSefCtiCode(tradeCapacity);
				requirement.setNonPriceFormingTrade(defaultNpft);
				requirement.setSecurityConversion(!isMultiLeg && !isNdf ? defaultSecFinTrade : "");
				break;
			case SEF:
				String currentTradeCapacity = regValidationHandler.getCurrentSefCtiCode();
				requirement.setSefCtiCode(currentTradeCapacity);
				requirement.setSecurityConversion("");
				requirement.setNonPriceFormingTrade("");
				requirement.setIdmName("");
				break;
			case BLANK:
				requirement.setNonPriceFormingTrade("");
				requirement.setSecurityConversion("");
				requirement.setSefCtiCode("");
				requirement.setIdmName("");
				break;
		}
	}

	/**
	 * update SEF/MTF data based on value of NDF fixing date
	 * @param requirement - requirement to modify
	 * @param sefAccountVenue - SEF RegVenue (only needs modifying for SEF)
	 */
	private void updateSefData(IRequirement requirement, String sefAccountVenue) {
		boolean hasNotNdfFixingDate = requirement.getNdfFixDate().length() == 0;

		if (hasNotNdfFixingDate) {
			requirement.setRegVenue(GUIRegVenue.BLANK);
			requirement.setSefClearingBroker("");
			requirement.setSefAccountDco("");
			requirement.setSefCtiCode("");
			return;
		}

		requirement.setRegVenue(GUIRegVenue.getRegVenue(sefAccountVenue));

		if(!sefAccountVenue.equals(GUIRegVenue.SEF.getName())) {
			requirement.setSefClearingBroker("");
			requirement.setSefAccountDco("");
			requirement.setSefCtiCode("");
		}
	}
}
