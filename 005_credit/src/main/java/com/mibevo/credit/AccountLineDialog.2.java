package com.mibevo.credit;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.UIManager;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

	/**
	 * Dialog for editing one account's credit line: DSL, NOP and DTL type, amount and limit, max
	 * tenor, status, notification emails and two utilization warning thresholds. The widget fields
	 * stay null until createNewYorkPanel has run.
	 */
	@SuppressWarnings("serial")
	public class AccountLineDialog extends JDialog {
		private JLabel lblDTLType;
		private JLabel lblDTLAmount;

		private JLabel lblDtlLimit;
		private JRadioButton activeButton;
		private JRadioButton frozenButton;
		private JComboBox<CreditType> typeView;
		private JComboBox<NopCreditType> typeNOPView;
		private JComboBox<DTLCreditType> typeDTLView;

		private JTextField amountView;
		private JTextField amountNOPView;
		private JTextField amountDTLView;

		private JTextField dslLimitView;
		private JTextField nopLimitView;
		private JTextField dtlLimitView;

		private JTextField emailText;

		private JTextArea emailTextArea;
		private JButton emailAddBtn;
		private JButton emailRemoveBtn;
		private JScrollPane emailScrollPane;

		private JComboBox<String> maxTenor;

		private JCheckBox creditUnLimit;
		private JCheckBox entityEmail;
		private JCheckBox entityWarning;

		private ButtonGroup buttonGroup = new ButtonGroup();

		private JSpinner utilizationViewNY;
		private JSpinner utilizationView2NY;
		
		private JLabel lblUtilizationWarningNY;
		private JLabel lblUtilizationWarning2NY;
		
		private JLabel lblStatus;

		private JLabel labelNY;
		private JLabel label2NY;

		/**
		 * Host for the region panel. The GridBagConstraints used in createNewYorkPanel only take
		 * effect if this panel has a GridBagLayout; the default FlowLayout ignores them.
		 */
		JPanel panel_3 = new JPanel();

		public class SpinnerFocusListener1 implements FocusListener {
			@Override
			public void focusGained(FocusEvent e) {
			}

			@Override
			public void focusLost(FocusEvent e) {				
			}
		}

		public class SpinnerFocusListener2 implements FocusListener {
			@Override
			public void focusGained(FocusEvent e) {
			}

			@Override
			public void focusLost(FocusEvent e) {					
			}
		}
		/**
		 * Builds the "New York" panel into panel_3 at row 8, spanning 12 columns. The grid rows
		 * inside it are: 6 types, 7 amounts, 8 limits, 9 tenor and status, 10 utilization
		 * warnings, 11 checkboxes and email buttons. Column 8 holds the email block. A second call
		 * builds a new panel, repoints every field at the new widgets, and adds two more radio
		 * buttons to the same buttonGroup.
		 */
		public void createNewYorkPanel() {
			JPanel regionPanel = new JPanel();
			regionPanel.setBorder(new TitledBorder("New York"));
			GridBagLayout gbl_regionPanel = new GridBagLayout();
			regionPanel.setLayout(gbl_regionPanel);

			GridBagConstraints gbc_regionPanel = new GridBagConstraints();
			gbc_regionPanel.gridwidth = 12;
			gbc_regionPanel.anchor = GridBagConstraints.WEST;
			gbc_regionPanel.insets = new Insets(0, 0, 5, 5);
			gbc_regionPanel.gridx = 0;
			gbc_regionPanel.gridy = 8;
			panel_3.add(regionPanel, gbc_regionPanel);
			{
				JLabel lbDSLlType = new JLabel(" DSL Type");
				lbDSLlType.setFont(UIManager.getFont("Label.font"));
				GridBagConstraints gbc_lblType = new GridBagConstraints();
				gbc_lblType.gridwidth = 2;
				gbc_lblType.anchor = GridBagConstraints.EAST;
				gbc_lblType.insets = new Insets(0, 0, 5, 5);
				gbc_lblType.gridx = 0;
				gbc_lblType.gridy = 6;
				regionPanel.add(lbDSLlType, gbc_lblType);
			}
			{
				JLabel lblNOPType = new JLabel(" NOP Type");
				lblNOPType.setFont(UIManager.getFont("Label.font"));
				GridBagConstraints gbc_lblNOPType = new GridBagConstraints();
				gbc_lblNOPType.gridwidth = 1;
				gbc_lblNOPType.anchor = GridBagConstraints.EAST;
				gbc_lblNOPType.insets = new Insets(0, 25, 5, 5);
				gbc_lblNOPType.gridx = 4;
				gbc_lblNOPType.gridy = 6;
				regionPanel.add(lblNOPType, gbc_lblNOPType);
			}
			// Kept in a field, unlike the DSL and NOP type labels, so other members can reach it.
			lblDTLType = new JLabel(" DTL Type");
			{
				lblDTLType.setFont(UIManager.getFont("Label.font"));
				GridBagConstraints gbc_lblDTLType = new GridBagConstraints();
				gbc_lblDTLType.gridwidth = 1;
				gbc_lblDTLType.anchor = GridBagConstraints.EAST;
				gbc_lblDTLType.insets = new Insets(0, 0, 5, 5);
				gbc_lblDTLType.gridx = 6;
				gbc_lblDTLType.gridy = 6;
				regionPanel.add(lblDTLType, gbc_lblDTLType);
			}
			{
				typeView = new JComboBox<CreditType>();
				GridBagConstraints gbc_typeView = new GridBagConstraints();
				gbc_typeView.anchor = GridBagConstraints.WEST;
				gbc_typeView.gridwidth = 2;
				gbc_typeView.insets = new Insets(0, 0, 5, 5);
				gbc_typeView.gridx = 3;
				gbc_typeView.gridy = 6;
				regionPanel.add(typeView, gbc_typeView);
				typeView.setBackground(UIManager.getColor("TextField.background"));
				// Items follow the enum's declaration order, and the model selects the first
				// constant.
				typeView.setModel(new DefaultComboBoxModel<CreditType>(CreditType.values()));

				// The listener is added after setModel, so filling the model does not call
				// handleTypeViewAction. Only later selection changes reach it.
				typeView.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						handleTypeViewAction(e);
					}
				});
			}
			{
				typeNOPView = new JComboBox<NopCreditType>();
				GridBagConstraints gbc_typeNOPView = new GridBagConstraints();
				gbc_typeNOPView.anchor = GridBagConstraints.WEST;
				gbc_typeNOPView.gridwidth = 1;
				gbc_typeNOPView.insets = new Insets(0, 0, 5, 20);
				gbc_typeNOPView.gridx = 5;
				gbc_typeNOPView.gridy = 6;
				regionPanel.add(typeNOPView, gbc_typeNOPView);
				typeNOPView.setBackground(UIManager.getColor("TextField.background"));
				// Same order as the DSL combo: the model is filled first, so the initial selection
				// does not reach handleNOPTypeViewAction.
				typeNOPView.setModel(new DefaultComboBoxModel<NopCreditType>(NopCreditType.values()));

				typeNOPView.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						handleNOPTypeViewAction(e);
					}
				});
			}
			{
				typeDTLView = new JComboBox<DTLCreditType>();
				GridBagConstraints gbc_typeDTLView = new GridBagConstraints();
				gbc_typeDTLView.anchor = GridBagConstraints.WEST;
				gbc_typeDTLView.gridwidth = 1;
				gbc_typeDTLView.insets = new Insets(0, 0, 5, 5);
				gbc_typeDTLView.gridx = 7;
				gbc_typeDTLView.gridy = 6;
				regionPanel.add(typeDTLView, gbc_typeDTLView);
				typeDTLView.setBackground(UIManager.getColor("TextField.background"));
				// Same order again: handleDTLTypeViewAction sees only selection changes made after
				// construction.
				typeDTLView.setModel(new DefaultComboBoxModel<DTLCreditType>(DTLCreditType.values()));

				typeDTLView.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						handleDTLTypeViewAction(e);
					}
				});
			}
			JLabel lblAmount = new JLabel("New DSL Amount");
			lblAmount.setFont(UIManager.getFont("Label.font"));
			GridBagConstraints gbc_lblAmount = new GridBagConstraints();
			gbc_lblAmount.gridwidth = 2;
			gbc_lblAmount.anchor = GridBagConstraints.EAST;
			gbc_lblAmount.insets = new Insets(0, 0, 5, 5);
			gbc_lblAmount.gridx = 0;
			gbc_lblAmount.gridy = 7;
			regionPanel.add(lblAmount, gbc_lblAmount);
			{
				JLabel lblNOPAmount = new JLabel("New NOP Amount");
				lblNOPAmount.setFont(UIManager.getFont("Label.font"));
				GridBagConstraints gbc_lblNOPAmount = new GridBagConstraints();
				gbc_lblNOPAmount.gridwidth = 1;
				gbc_lblNOPAmount.anchor = GridBagConstraints.EAST;
				gbc_lblNOPAmount.insets = new Insets(0, 0, 5, 5);
				gbc_lblNOPAmount.gridx = 4;
				gbc_lblNOPAmount.gridy = 7;
				regionPanel.add(lblNOPAmount, gbc_lblNOPAmount);
			}
			{
				lblDTLAmount = new JLabel("New DTL Amount");
				lblAmount.setFont(UIManager.getFont("Label.font"));
				GridBagConstraints gbc_lblDTLAmount = new GridBagConstraints();
				gbc_lblDTLAmount.gridwidth = 1;
				gbc_lblDTLAmount.anchor = GridBagConstraints.EAST;
				gbc_lblDTLAmount.insets = new Insets(0, 0, 5, 5);
				gbc_lblDTLAmount.gridx = 6;
				gbc_lblDTLAmount.gridy = 7;
				regionPanel.add(lblDTLAmount, gbc_lblDTLAmount);
			}
			{
				amountView = new JTextField();
				GridBagConstraints gbc_amountView = new GridBagConstraints();
				gbc_amountView.anchor = GridBagConstraints.WEST;
				gbc_amountView.gridwidth = 2;
				gbc_amountView.insets = new Insets(0, 0, 5, 5);
				gbc_amountView.gridx = 3;
				gbc_amountView.gridy = 7;
				regionPanel.add(amountView, gbc_amountView);
				amountView.setColumns(10);
				// GridBagLayout falls back to minimum sizes when the dialog is too small. Pinning
				// the minimum to the preferred size keeps the 10-column width instead of letting
				// the field collapse.
				amountView.setMinimumSize(amountView.getPreferredSize());
			}
			{
				amountNOPView = new JTextField();
				GridBagConstraints gbc_amountNOPView = new GridBagConstraints();
				gbc_amountNOPView.anchor = GridBagConstraints.WEST;
				gbc_amountNOPView.gridwidth = 2;
				gbc_amountNOPView.insets = new Insets(0, 0, 5, 10);
				gbc_amountNOPView.gridx = 5;
				gbc_amountNOPView.gridy = 7;
				regionPanel.add(amountNOPView, gbc_amountNOPView);
				amountNOPView.setColumns(10);
				amountNOPView.setMinimumSize(amountNOPView.getPreferredSize());
			}
			{
				amountDTLView = new JTextField();
				GridBagConstraints gbc_amountDTLView = new GridBagConstraints();
				gbc_amountDTLView.anchor = GridBagConstraints.WEST;
				gbc_amountDTLView.gridwidth = 1;
				gbc_amountDTLView.insets = new Insets(0, 0, 5, 5);
				gbc_amountDTLView.gridx = 7;
				gbc_amountDTLView.gridy = 7;
				regionPanel.add(amountDTLView, gbc_amountDTLView);
				amountDTLView.setColumns(10);
				amountDTLView.setMinimumSize(amountDTLView.getPreferredSize());
			}
			{
				JLabel lblDSLLimit = new JLabel("DSL Limit");
				lblDSLLimit.setFont(UIManager.getFont("Label.font"));
				GridBagConstraints gbc_lblDSLLimit = new GridBagConstraints();
				gbc_lblDSLLimit.gridwidth = 2;
				gbc_lblDSLLimit.anchor = GridBagConstraints.EAST;
				gbc_lblDSLLimit.insets = new Insets(0, 0, 5, 5);
				gbc_lblDSLLimit.gridx = 0;
				gbc_lblDSLLimit.gridy = 8;
				regionPanel.add(lblDSLLimit, gbc_lblDSLLimit);
			}
			{
				JLabel lblNopLimit = new JLabel("NOP Limit");
				lblNopLimit.setFont(UIManager.getFont("Label.font"));
				GridBagConstraints gbc_lblNopLimit = new GridBagConstraints();
				gbc_lblNopLimit.gridwidth = 1;
				gbc_lblNopLimit.anchor = GridBagConstraints.EAST;
				gbc_lblNopLimit.insets = new Insets(0, 0, 5, 5);
				gbc_lblNopLimit.gridx = 4;
				gbc_lblNopLimit.gridy = 8;
				regionPanel.add(lblNopLimit, gbc_lblNopLimit);
			}
			{
				lblDtlLimit = new JLabel("DTL Limit");
				lblDtlLimit.setFont(UIManager.getFont("Label.font"));
				GridBagConstraints gbc_lblDtlLimit = new GridBagConstraints();
				gbc_lblDtlLimit.gridwidth = 1;
				gbc_lblDtlLimit.anchor = GridBagConstraints.EAST;
				gbc_lblDtlLimit.insets = new Insets(0, 0, 5, 5);
				gbc_lblDtlLimit.gridx = 6;
				gbc_lblDtlLimit.gridy = 8;
				regionPanel.add(lblDtlLimit, gbc_lblDtlLimit);
			}
			{
				// Read-only and empty at construction, so any value shown here has to be written
				// by other code. The same holds for the NOP and DTL limit fields.
				dslLimitView = new JTextField("");
				dslLimitView.setEditable(false);
				GridBagConstraints gbc_dslLimitView = new GridBagConstraints();
				gbc_dslLimitView.anchor = GridBagConstraints.WEST;
				gbc_dslLimitView.gridwidth = 2;
				gbc_dslLimitView.insets = new Insets(0, 0, 5, 5);
				gbc_dslLimitView.gridx = 3;
				gbc_dslLimitView.gridy = 8;
				regionPanel.add(dslLimitView, gbc_dslLimitView);
				dslLimitView.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
				dslLimitView.setColumns(10);
				dslLimitView.setMinimumSize(dslLimitView.getPreferredSize());
			}
			{
				nopLimitView = new JTextField("");
				nopLimitView.setEditable(false);
				GridBagConstraints gbc_nopLimitView = new GridBagConstraints();
				gbc_nopLimitView.anchor = GridBagConstraints.WEST;
				gbc_nopLimitView.gridwidth = 1;
				gbc_nopLimitView.insets = new Insets(0, 0, 5, 0);
				gbc_nopLimitView.gridx = 5;
				gbc_nopLimitView.gridy = 8;
				regionPanel.add(nopLimitView, gbc_nopLimitView);
				nopLimitView.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
				nopLimitView.setColumns(10);
				nopLimitView.setMinimumSize(nopLimitView.getPreferredSize());
			}
			{
				dtlLimitView = new JTextField("");
				dtlLimitView.setEditable(false);
				GridBagConstraints gbc_dtlLimitView = new GridBagConstraints();
				gbc_dtlLimitView.anchor = GridBagConstraints.WEST;
				gbc_dtlLimitView.gridwidth = 1;
				gbc_dtlLimitView.insets = new Insets(0, 0, 5, 0);
				gbc_dtlLimitView.gridx = 7;
				gbc_dtlLimitView.gridy = 8;
				regionPanel.add(dtlLimitView, gbc_dtlLimitView);
				dtlLimitView.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
				dtlLimitView.setColumns(10);
				dtlLimitView.setMinimumSize(dtlLimitView.getPreferredSize());
			}
			{
				JLabel lblEmail = new JLabel("Warning/Close Out notification Email address");
				lblEmail.setFont(UIManager.getFont("Label.font"));
				GridBagConstraints gbc_lblEamil = new GridBagConstraints();
				gbc_lblEamil.gridwidth = 3;
				gbc_lblEamil.anchor = GridBagConstraints.WEST;
				gbc_lblEamil.insets = new Insets(0, 0, 5, 5);
				gbc_lblEamil.gridx = 8;
				gbc_lblEamil.gridy = 6;
				gbc_lblEamil.gridwidth = 2;
				regionPanel.add(lblEmail, gbc_lblEamil);
			}
			{
				// 5 rows by 20 columns. This sets the scroll pane's preferred size, which line 367
				// then pins as its minimum.
				emailTextArea = new JTextArea(5, 20);
				emailScrollPane = new JScrollPane();
				GridBagConstraints gbc_textArea = new GridBagConstraints();
				gbc_textArea.anchor = GridBagConstraints.WEST;
				emailScrollPane.setViewportView(emailTextArea);

				gbc_textArea.gridwidth = 3;
				// Spans rows 7 to 9 of column 8, so the entry field and buttons below start at row
				// 10.
				gbc_textArea.gridheight = 3;
				gbc_textArea.insets = new Insets(0, 0, 5, 5);
				gbc_textArea.gridx = 8;
				gbc_textArea.gridy = 7;
				regionPanel.add(emailScrollPane, gbc_textArea);
				emailTextArea.setBackground(UIManager.getColor("TextField.background"));

				emailScrollPane.setMinimumSize(emailScrollPane.getPreferredSize());
				// Tab moves focus out of the text area instead of inserting a tab
				emailTextArea.addKeyListener(new KeyListener() {
					@Override
					public void keyTyped(KeyEvent e) {
					}

					@Override
					public void keyPressed(KeyEvent e) {
						// VK_TAB has the same value as the '\t' character, so comparing the key
						// char matches the Tab key.
						if (e.getKeyChar() == KeyEvent.VK_TAB) {
							emailTextArea.transferFocus();
							e.consume();
						}

					}

					@Override
					public void keyReleased(KeyEvent e) {
					}

				});
			}
			{
				emailText = new JTextField();
				GridBagConstraints gbc_emailText = new GridBagConstraints();
				gbc_emailText.anchor = GridBagConstraints.WEST;
				gbc_emailText.gridwidth = 1;
				gbc_emailText.insets = new Insets(0, 0, 5, 5);
				gbc_emailText.gridx = 8;
				gbc_emailText.gridy = 10;
				regionPanel.add(emailText, gbc_emailText);
				emailText.setColumns(15);
				emailText.setMinimumSize(emailText.getPreferredSize());
			}
			{
				emailAddBtn = new JButton("Add");
				// Sets the preferred size to its current computed value, so it no longer follows
				// later changes to the button's text or font.
				emailAddBtn.setPreferredSize(emailAddBtn.getPreferredSize());
				GridBagConstraints gbc_emailBtn = new GridBagConstraints();
				gbc_emailBtn.anchor = GridBagConstraints.WEST;
				gbc_emailBtn.gridwidth = 1;
				gbc_emailBtn.insets = new Insets(0, 0, 5, 0);
				gbc_emailBtn.gridx = 8;
				gbc_emailBtn.gridy = 11;
				regionPanel.add(emailAddBtn, gbc_emailBtn);
				emailAddBtn.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						// handleAddButton is invoked without the event, so it cannot tell how it
						// was triggered.
						handleAddButton();
					}
				});
			}
			{
				// Shares cell (8,11) with the Add button. Add is anchored WEST and Remove EAST,
				// with a 20-pixel right inset, so both fit side by side in that cell.
				emailRemoveBtn = new JButton("Remove");
				emailRemoveBtn.setPreferredSize(emailRemoveBtn.getPreferredSize());
				GridBagConstraints gbc_emailRemoveBtn = new GridBagConstraints();
				gbc_emailRemoveBtn.anchor = GridBagConstraints.EAST;
				gbc_emailRemoveBtn.gridwidth = 1;
				gbc_emailRemoveBtn.insets = new Insets(0, 0, 5, 20);
				gbc_emailRemoveBtn.gridx = 8;
				gbc_emailRemoveBtn.gridy = 11;
				regionPanel.add(emailRemoveBtn, gbc_emailRemoveBtn);
				emailRemoveBtn.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						// Deletes only the highlighted text in the address area. With nothing
						// selected the area is left unchanged.
						emailTextArea.replaceSelection("");
					}
				});
			}
			{
				JLabel lblMaxTenor = new JLabel("Max Tenor");
				lblMaxTenor.setFont(UIManager.getFont("Label.font"));
				GridBagConstraints gbc_lblMaxTenor = new GridBagConstraints();
				gbc_lblMaxTenor.gridwidth = 2;
				gbc_lblMaxTenor.anchor = GridBagConstraints.EAST;
				gbc_lblMaxTenor.insets = new Insets(0, 0, 5, 5);
				gbc_lblMaxTenor.gridx = 0;
				gbc_lblMaxTenor.gridy = 9;
				regionPanel.add(lblMaxTenor, gbc_lblMaxTenor);
			}
			{
				maxTenor = new JComboBox<String>();
				GridBagConstraints gbc_maxTenor = new GridBagConstraints();
				gbc_maxTenor.anchor = GridBagConstraints.WEST;
				gbc_maxTenor.gridwidth = 2;
				gbc_maxTenor.insets = new Insets(0, 0, 5, 5);
				gbc_maxTenor.gridx = 3;
				gbc_maxTenor.gridy = 9;
				regionPanel.add(maxTenor, gbc_maxTenor);
				maxTenor.setBackground(UIManager.getColor("TextField.background"));
	
				// The combo holds display-name Strings, not TenorType values. Code reading the
				// selection gets a String in enum order and has to map it back.
				for (TenorType mt : TenorType.values()) {
					maxTenor.addItem(mt.getDisplayName());
				}
	
			}
			{
				lblStatus = new JLabel("Status");
				lblStatus.setFont(UIManager.getFont("Label.font"));
				GridBagConstraints gbc_lblStatus = new GridBagConstraints();
				gbc_lblStatus.gridwidth = 1;
				gbc_lblStatus.anchor = GridBagConstraints.EAST;
				gbc_lblStatus.insets = new Insets(0, 70, 5, 0);
				gbc_lblStatus.gridx = 4;
				gbc_lblStatus.gridy = 9;
				regionPanel.add(lblStatus, gbc_lblStatus);
			}
			{
				// Neither radio button is selected at construction, so the status can be unset
				// until one is chosen.
				activeButton = new JRadioButton("Active");
				activeButton.setOpaque(false);
				GridBagConstraints gbc_activeButton = new GridBagConstraints();
				gbc_activeButton.anchor = GridBagConstraints.WEST;
				gbc_activeButton.insets = new Insets(0, 70, 5, 0);
				gbc_activeButton.gridx = 5;
				gbc_activeButton.gridy = 9;
				regionPanel.add(activeButton, gbc_activeButton);
				activeButton.setFont(UIManager.getFont("Label.font"));
				// Grouping makes Active and Frozen mutually exclusive. Selecting one clears the
				// other.
				buttonGroup.add(activeButton);
			}
			{
				frozenButton = new JRadioButton("Frozen");
				frozenButton.setOpaque(false);
				GridBagConstraints gbc_frozenButton = new GridBagConstraints();
				gbc_frozenButton.anchor = GridBagConstraints.WEST;
				gbc_frozenButton.insets = new Insets(0, 0, 5, 0);
				gbc_frozenButton.gridx = 6;
				gbc_frozenButton.gridy = 9;
				regionPanel.add(frozenButton, gbc_frozenButton);
				frozenButton.setFont(UIManager.getFont("Label.font"));
				buttonGroup.add(frozenButton);
			}
			{
				// Starts unchecked. The ActionListener fires on user clicks and doClick, not on
				// setSelected, so setting the box from code does not run
				// handleUnLimitCreditAction.
				creditUnLimit = new JCheckBox("Unlimited Credit ", false);
				creditUnLimit.setOpaque(false);
				GridBagConstraints gbc_CreditUnLimit = new GridBagConstraints();
				gbc_CreditUnLimit.anchor = GridBagConstraints.EAST;
				gbc_CreditUnLimit.gridwidth = 1;
				gbc_CreditUnLimit.insets = new Insets(0, 0, 5, 5);
				gbc_CreditUnLimit.gridx = 3;
				gbc_CreditUnLimit.gridy = 11;
				regionPanel.add(creditUnLimit, gbc_CreditUnLimit);
				creditUnLimit.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						handleUnLimitCreditAction(e);
					}
				});
			}
			{
				// Starts unchecked. As with the other checkboxes, handleEmailAction runs only on
				// clicks, not on programmatic setSelected.
				entityEmail = new JCheckBox("Use Entity Email", false);
				entityEmail.setOpaque(false);
				GridBagConstraints gbc_EntityEmail = new GridBagConstraints();
				gbc_EntityEmail.anchor = GridBagConstraints.WEST;
				gbc_EntityEmail.gridwidth = 1;
				gbc_EntityEmail.insets = new Insets(0, 0, 5, 5);
				gbc_EntityEmail.gridx = 4;
				gbc_EntityEmail.gridy = 11;
				regionPanel.add(entityEmail, gbc_EntityEmail);
				entityEmail.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						handleEmailAction(e);
					}
				});
			}
			{
				// Starts unchecked. handleWarningAction runs only on clicks, not on programmatic
				// setSelected.
				entityWarning = new JCheckBox("Use Entity Warning", false);
				entityWarning.setOpaque(false);
				GridBagConstraints gbc_EntityWarning = new GridBagConstraints();
				gbc_EntityWarning.anchor = GridBagConstraints.WEST;
				gbc_EntityWarning.gridwidth = 1;
				gbc_EntityWarning.insets = new Insets(0, 0, 5, 5);
				gbc_EntityWarning.gridx = 5;
				gbc_EntityWarning.gridy = 11;
				regionPanel.add(entityWarning, gbc_EntityWarning);
				entityWarning.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						handleWarningAction(e);
					}
				});
			}
			{
				lblUtilizationWarningNY = new JLabel("Utilization Warning");
				lblUtilizationWarningNY.setFont(UIManager.getFont("Label.font"));
				GridBagConstraints gbc_lblUtilizationWarningNY = new GridBagConstraints();
				gbc_lblUtilizationWarningNY.gridwidth = 2;
				gbc_lblUtilizationWarningNY.anchor = GridBagConstraints.EAST;
				gbc_lblUtilizationWarningNY.insets = new Insets(0, 5, 5, 5);
				gbc_lblUtilizationWarningNY.gridx = 0;
				gbc_lblUtilizationWarningNY.gridy = 10;
				regionPanel.add(lblUtilizationWarningNY, gbc_lblUtilizationWarningNY);
			}
			{
				utilizationViewNY = new JSpinner();
				utilizationViewNY.setFont(UIManager.getFont("TextField.font"));
				GridBagConstraints gbc_utilizationViewNY = new GridBagConstraints();
				gbc_utilizationViewNY.gridwidth = 1;
				gbc_utilizationViewNY.anchor = GridBagConstraints.WEST;
				gbc_utilizationViewNY.insets = new Insets(0, 0, 0, 0);
				gbc_utilizationViewNY.gridx = 3;
				gbc_utilizationViewNY.gridy = 10;
				regionPanel.add(utilizationViewNY, gbc_utilizationViewNY);
				// Whole percentages from 0 to 100 in steps of 1, starting at 0. The formatted
				// editor will not commit a typed value outside that range.
				utilizationViewNY.setModel(new SpinnerNumberModel(0, 0, 100, 1));
				((JSpinner.DefaultEditor) this.utilizationViewNY.getEditor()).getTextField()
						.addFocusListener(new SpinnerFocusListener1());
			}
			// Shares cell (4,10) with the "Utilization Warning-2" label. This one is anchored WEST
			// and that one EAST, so they sit at opposite ends of the cell.
			labelNY = new JLabel("%");
			GridBagConstraints gbc_labelNY = new GridBagConstraints();
			gbc_labelNY.anchor = GridBagConstraints.WEST;
			gbc_labelNY.insets = new Insets(0, 0, 0, 0);
			gbc_labelNY.gridx = 4;
			gbc_labelNY.gridy = 10;
			regionPanel.add(labelNY, gbc_labelNY);
			{
				lblUtilizationWarning2NY = new JLabel("Utilization Warning-2");
				lblUtilizationWarning2NY.setFont(UIManager.getFont("Label.font"));
				GridBagConstraints gbc_lblUtilizationWarning2NY = new GridBagConstraints();
				gbc_lblUtilizationWarning2NY.gridwidth = 1;
				gbc_lblUtilizationWarning2NY.anchor = GridBagConstraints.EAST;
				// The 25-pixel left inset keeps this label clear of the "%" sign for the first
				// spinner in the same cell.
				gbc_lblUtilizationWarning2NY.insets = new Insets(0, 25, 5, 5);
				gbc_lblUtilizationWarning2NY.gridx = 4;
				gbc_lblUtilizationWarning2NY.gridy = 10;
				regionPanel.add(lblUtilizationWarning2NY, gbc_lblUtilizationWarning2NY);
			}
			{
				utilizationView2NY = new JSpinner();
				utilizationView2NY.setFont(UIManager.getFont("TextField.font"));
				GridBagConstraints gbc_utilizationView2NY = new GridBagConstraints();
				gbc_utilizationView2NY.anchor = GridBagConstraints.WEST;
				gbc_utilizationView2NY.insets = new Insets(0, 0, 5, 30);
				gbc_utilizationView2NY.gridx = 5;
				gbc_utilizationView2NY.gridy = 10;
				regionPanel.add(utilizationView2NY, gbc_utilizationView2NY);
				// Same 0 to 100 integer range as the first threshold. Nothing here ties the two
				// values together, so either may be larger.
				utilizationView2NY.setModel(new SpinnerNumberModel(0, 0, 100, 1));
				((JSpinner.DefaultEditor) this.utilizationView2NY.getEditor()).getTextField()
						.addFocusListener(new SpinnerFocusListener2());
			}
			{
				label2NY = new JLabel("%");
				GridBagConstraints gbc_label2NY = new GridBagConstraints();
				gbc_label2NY.anchor = GridBagConstraints.WEST;
				gbc_labelNY.insets = new Insets(0, 70, 5, 0);
				gbc_label2NY.gridx = 6;
				gbc_label2NY.gridy = 10;
				regionPanel.add(label2NY, gbc_label2NY);
			}
		}
		
	}
