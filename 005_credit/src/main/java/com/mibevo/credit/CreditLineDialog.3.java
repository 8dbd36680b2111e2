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
 * Dialog for editing credit lines. createLondonPanel lays out the London region's DSL, NOP and DTL
 * type, amount and limit fields, plus the notification emails, tenor, status and utilization
 * warnings.
 */
public class CreditLineDialog extends JDialog {

	///////////////////////////////////////////////////////////////
	// London GUI
	///////////////////////////////////////////////////////////////

	private JLabel lblDTLTypeLN;
	private JLabel lblDTLAmountLN;
	private JLabel lblDtlLimitLN;

	private JRadioButton activeButtonLN;
	private JRadioButton frozenButtonLN;

	private JComboBox typeViewLN;
	private JComboBox typeNOPViewLN;
	private JComboBox typeDTLViewLN;

	private JTextField amountViewLN;
	private JTextField amountNOPViewLN;
	private JTextField amountDTLViewLN;

	private JTextField dslLimitViewLN;
	private JTextField nopLimitViewLN;
	private JTextField dtlLimitViewLN;

	private JTextField emailTextLN;
	private JTextArea emailTextAreaLN;

	private JButton emailAddBtnLN;
	private JButton emailRemoveBtnLN;

	private JScrollPane emailScrollPaneLN;

	private JComboBox maxTenorLN;

	private JCheckBox creditUnLimitLN;
	private JCheckBox entityEmailLN;
	private JCheckBox entityWarningLN;

	/**
	 * Created with the field, so the radio buttons from createLondonPanel always join this one
	 * group.
	 */
	private ButtonGroup buttonGroupLN = new ButtonGroup();

	/**
	 * Both spinners hold whole percentages from 0 to 100 once their models are set in
	 * createLondonPanel.
	 */
	private JSpinner utilizationViewLN;
	private JSpinner utilizationView2LN;

	private JLabel lblUtilizationWarningLN;
	private JLabel lblUtilizationWarning2LN;

	private JLabel lblStatusLN;
	private JLabel labelLN;
	private JLabel label2LN;

	/**
	 * Container that receives the London region panel at grid row 6, spanning 12 columns.
	 */
	JPanel panel_3 = new JPanel();

	/**
	 * Attached to the text field inside the utilizationViewLN editor, not to the spinner itself,
	 * because focus goes to that text field. Neither method acts on the event.
	 */
	public class SpinnerFocusListener1 implements FocusListener {
		@Override
		public void focusGained(FocusEvent arg0) {
		}

		@Override
		public void focusLost(FocusEvent e) {
		}
	}

	/**
	 * Attached to the text field inside the utilizationView2LN editor, for the same reason as
	 * SpinnerFocusListener1.
	 */
	public class SpinnerFocusListener2 implements FocusListener {
		@Override
		public void focusGained(FocusEvent arg0) {
		}

		@Override
		public void focusLost(FocusEvent e) {
		}
	}

	/**
	 * Builds the London region panel and adds it to panel_3. Each call creates new components and
	 * reassigns the LN fields to them. A second call would add another panel and join two more
	 * radio buttons to the same buttonGroupLN.
	 */
	public void createLondonPanel(){

		JPanel regionPanelLN = new JPanel();
		regionPanelLN.setBorder(new TitledBorder("London"));

		GridBagLayout gbl_regionPanelLN = new GridBagLayout();
		regionPanelLN.setLayout(gbl_regionPanelLN);


		GridBagConstraints gbc_regionPanelLN = new GridBagConstraints();
		gbc_regionPanelLN.gridwidth = 12;
		gbc_regionPanelLN.anchor = GridBagConstraints.WEST;
		gbc_regionPanelLN.insets = new Insets(0, 0, 5, 5);
		gbc_regionPanelLN.gridx = 0;
		// GridBagLayout gives empty rows and columns zero size, so starting at row 6 here, and
		// inside the region panel, leaves no gap above.
		gbc_regionPanelLN.gridy = 6;
		panel_3.add(regionPanelLN, gbc_regionPanelLN);

		JLabel lbDSLlTypeLN = new JLabel(" DSL Type");
		lbDSLlTypeLN.setFont(UIManager.getFont("Label.font"));

		GridBagConstraints gbc_lblTypeLN = new GridBagConstraints();
		gbc_lblTypeLN.gridwidth = 2;
		gbc_lblTypeLN.anchor = GridBagConstraints.EAST;
		gbc_lblTypeLN.insets = new Insets(0, 0, 5, 5);
		gbc_lblTypeLN.gridx = 0;
		gbc_lblTypeLN.gridy = 6;
		regionPanelLN.add(lbDSLlTypeLN, gbc_lblTypeLN);

		JLabel lblNOPTypeLN = new JLabel(" NOP Type");
		lblNOPTypeLN.setFont(UIManager.getFont("Label.font"));

		GridBagConstraints gbc_lblNOPTypeLN = new GridBagConstraints();
		gbc_lblNOPTypeLN.gridwidth = 1;
		gbc_lblNOPTypeLN.anchor = GridBagConstraints.EAST;
		// The left inset of 25 separates the NOP column from the DSL column.
		gbc_lblNOPTypeLN.insets = new Insets(0, 25, 5, 5);
		gbc_lblNOPTypeLN.gridx = 4;
		gbc_lblNOPTypeLN.gridy = 6;
		regionPanelLN.add(lblNOPTypeLN, gbc_lblNOPTypeLN);

		lblDTLTypeLN = new JLabel("DTL Type");
		lblDTLTypeLN.setFont(UIManager.getFont("Label.font"));

		GridBagConstraints gbc_lblDTLTypeLN = new GridBagConstraints();
		gbc_lblDTLTypeLN.gridwidth = 1;
		gbc_lblDTLTypeLN.anchor = GridBagConstraints.EAST;
		gbc_lblDTLTypeLN.insets = new Insets(0, 0, 5, 5);
		gbc_lblDTLTypeLN.gridx = 6;
		gbc_lblDTLTypeLN.gridy = 6;
		regionPanelLN.add(lblDTLTypeLN, gbc_lblDTLTypeLN);

		typeViewLN =new JComboBox();

		GridBagConstraints gbc_typeViewLN = new GridBagConstraints();
		gbc_typeViewLN.anchor = GridBagConstraints.WEST;
		gbc_typeViewLN.gridwidth = 2;
		gbc_typeViewLN.insets = new Insets(0, 0, 5, 5);
		gbc_typeViewLN.gridx = 3;
		gbc_typeViewLN.gridy = 6;
		regionPanelLN.add(typeViewLN, gbc_typeViewLN);
		// Uses the text field background so the combos match the amount and limit fields.
		typeViewLN.setBackground(UIManager.getColor("TextField.background"));

		// Populating the credit type list
		typeViewLN.setModel(new DefaultComboBoxModel<>(CreditType.values()));
		// The listener is registered after the model is set, so populating the list cannot reach
		// handleTypeViewActionLN.
		typeViewLN.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				handleTypeViewActionLN(e);

			}
		});

		typeNOPViewLN =new JComboBox();

		GridBagConstraints gbc_typeNOPViewLN = new GridBagConstraints();
		gbc_typeNOPViewLN.anchor = GridBagConstraints.WEST;
		gbc_typeNOPViewLN.gridwidth = 1;
		gbc_typeNOPViewLN.insets = new Insets(0, 0, 5, 20);
		gbc_typeNOPViewLN.gridx = 5;
		gbc_typeNOPViewLN.gridy = 6;
		regionPanelLN.add(typeNOPViewLN, gbc_typeNOPViewLN);
		typeNOPViewLN.setBackground(UIManager.getColor("TextField.background"));

		// Populating the NOP credit type list
		typeNOPViewLN.setModel(new DefaultComboBoxModel<>(NopCreditType.values()));
		typeNOPViewLN.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				handleNOPTypeViewActionLN(e);

			}
		});

		typeDTLViewLN =new JComboBox();

		GridBagConstraints gbc_typeDTLViewLN = new GridBagConstraints();
		gbc_typeDTLViewLN.anchor = GridBagConstraints.WEST;
		gbc_typeDTLViewLN.gridwidth = 1;
		gbc_typeDTLViewLN.insets = new Insets(0, 0, 5, 5);
		gbc_typeDTLViewLN.gridx = 7;
		gbc_typeDTLViewLN.gridy = 6;
		regionPanelLN.add(typeDTLViewLN, gbc_typeDTLViewLN);
		typeDTLViewLN.setBackground(UIManager.getColor("TextField.background"));

		// Populating the DTL credit type list
		typeDTLViewLN.setModel(new DefaultComboBoxModel<>(DTLCreditType.values()));
		typeDTLViewLN.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				handleDTLTypeViewActionLN(e);

			}
		});
		
		JLabel lblAmountLN = new JLabel("New DSL Amount");
		lblAmountLN.setFont(UIManager.getFont("Label.font"));
		
		GridBagConstraints gbc_lblAmountLN = new GridBagConstraints();
		gbc_lblAmountLN.gridwidth = 2;
		gbc_lblAmountLN.anchor = GridBagConstraints.EAST;
		gbc_lblAmountLN.insets = new Insets(0, 0, 5, 5);
		gbc_lblAmountLN.gridx = 0;
		gbc_lblAmountLN.gridy = 7;
		regionPanelLN.add(lblAmountLN, gbc_lblAmountLN);

		JLabel lblNOPAmountLN = new JLabel("New NOP Amount");
		lblNOPAmountLN.setFont(UIManager.getFont("Label.font"));
		
		GridBagConstraints gbc_lblNOPAmountLN = new GridBagConstraints();
		gbc_lblNOPAmountLN.gridwidth = 1;
		gbc_lblNOPAmountLN.anchor = GridBagConstraints.EAST;
		gbc_lblNOPAmountLN.insets = new Insets(0, 0, 5, 5);
		gbc_lblNOPAmountLN.gridx = 4;
		gbc_lblNOPAmountLN.gridy = 7;
		regionPanelLN.add(lblNOPAmountLN, gbc_lblNOPAmountLN);

		lblDTLAmountLN = new JLabel("New DTL Amount");
		lblDTLAmountLN.setFont(UIManager.getFont("Label.font"));
		
		GridBagConstraints gbc_lblDTLAmountLN = new GridBagConstraints();
		gbc_lblDTLAmountLN.gridwidth = 1;
		gbc_lblDTLAmountLN.anchor = GridBagConstraints.EAST;
		gbc_lblDTLAmountLN.insets = new Insets(0, 0, 5, 5);
		gbc_lblDTLAmountLN.gridx = 6;
		gbc_lblDTLAmountLN.gridy = 7;
		regionPanelLN.add(lblDTLAmountLN, gbc_lblDTLAmountLN);

        amountViewLN = new JTextField();
		
		GridBagConstraints gbc_amountViewLN = new GridBagConstraints();
		gbc_amountViewLN.anchor = GridBagConstraints.WEST;
		gbc_amountViewLN.gridwidth = 2;
		gbc_amountViewLN.insets = new Insets(0, 0, 5, 5);
		gbc_amountViewLN.gridx = 3;
		gbc_amountViewLN.gridy = 7;
		regionPanelLN.add(amountViewLN, gbc_amountViewLN);
		
        amountViewLN.setColumns(10);

		// Pins the minimum to the 10-column preferred width. GridBagLayout falls back to minimum
		// sizes when space is short, and a text field's minimum would otherwise let it shrink.
		// setColumns has to come first or the captured size reflects no columns.
		amountViewLN.setMinimumSize(amountViewLN.getPreferredSize());
		
		amountNOPViewLN = new JTextField();
		
		GridBagConstraints gbc_amountNOPViewLN = new GridBagConstraints();
		gbc_amountNOPViewLN.anchor = GridBagConstraints.WEST;
		gbc_amountNOPViewLN.gridwidth = 2;
		gbc_amountNOPViewLN.insets = new Insets(0, 0, 5, 5);
		gbc_amountNOPViewLN.gridx = 5;
		gbc_amountNOPViewLN.gridy = 7;
		regionPanelLN.add(amountNOPViewLN, gbc_amountNOPViewLN);
		
		amountNOPViewLN.setColumns(10);

		amountNOPViewLN.setMinimumSize(amountNOPViewLN.getPreferredSize());

		amountDTLViewLN = new JTextField();
		
		GridBagConstraints gbc_amountDTLViewLN = new GridBagConstraints();
		gbc_amountDTLViewLN.anchor = GridBagConstraints.WEST;
		gbc_amountDTLViewLN.gridwidth = 1;
		gbc_amountDTLViewLN.insets = new Insets(0, 0, 5, 5);
		gbc_amountDTLViewLN.gridx = 7;
		gbc_amountDTLViewLN.gridy = 7;
		regionPanelLN.add(amountDTLViewLN, gbc_amountDTLViewLN);
		
		amountDTLViewLN.setColumns(10);

		amountDTLViewLN.setMinimumSize(amountDTLViewLN.getPreferredSize());

		JLabel lblEmailLN = new JLabel("Warning/Close Out notification Email address");
		lblEmailLN.setFont(UIManager.getFont("Label.font"));
		
		GridBagConstraints gbc_lblEamilLN = new GridBagConstraints();
        gbc_lblEamilLN.gridwidth = 3;
		gbc_lblEamilLN.anchor = GridBagConstraints.WEST;
		gbc_lblEamilLN.insets = new Insets(0, 0, 5, 5);
		gbc_lblEamilLN.gridx = 8;
		gbc_lblEamilLN.gridy = 6;
		// This later assignment wins over the gridwidth of 3 set above, so the label spans 2
		// columns.
		gbc_lblEamilLN.gridwidth = 2;
		regionPanelLN.add(lblEmailLN, gbc_lblEamilLN);

		// 5 rows by 20 columns sets the preferred size the scroll pane takes on.
		emailTextAreaLN = new JTextArea(5,20);
		emailScrollPaneLN = new JScrollPane();

		GridBagConstraints gbc_textAreaLN = new GridBagConstraints();
		gbc_textAreaLN.anchor= GridBagConstraints.WEST;
		// The viewport must be set before the minimum size is captured below; an empty scroll pane
		// would report a much smaller preferred size.
		emailScrollPaneLN.setViewportView(emailTextAreaLN);
		gbc_textAreaLN.gridwidth = 3;
		gbc_textAreaLN.gridheight = 3;
		gbc_textAreaLN.insets = new Insets(0, 0, 5, 5);
		gbc_textAreaLN.gridx = 8;
		gbc_textAreaLN.gridy = 7;
		regionPanelLN.add(emailScrollPaneLN, gbc_textAreaLN);
		
		emailTextAreaLN.setBackground(UIManager.getColor("TextField.background"));

		// Captures the size derived from the 5-row by 20-column text area in the viewport, so the
		// list keeps that size when the dialog is cramped.
		emailScrollPaneLN.setMinimumSize(emailScrollPaneLN.getPreferredSize());

		// Tab moves the focus on instead of inserting a tab character
		emailTextAreaLN.addKeyListener(new KeyListener() {

			@Override
			public void keyTyped(KeyEvent e) {
			}

			@Override
			public void keyPressed(KeyEvent e) {

				// Shift+Tab also yields the '\t' character, so it too moves focus forward through
				// transferFocus.
				if (e.getKeyChar() == '\t'){
					emailTextAreaLN.transferFocus();
					e.consume();
				}

			}

			@Override
			public void keyReleased(KeyEvent e) {
			}

		});
		
		emailTextLN = new JTextField();
		GridBagConstraints gbc_emailTextLN = new GridBagConstraints();
		gbc_emailTextLN.anchor = GridBagConstraints.WEST;
		gbc_emailTextLN.gridwidth = 1;
		gbc_emailTextLN.insets = new Insets(0, 0, 5, 5);
		gbc_emailTextLN.gridx = 8;
		gbc_emailTextLN.gridy = 10;
		regionPanelLN.add(emailTextLN, gbc_emailTextLN);

		emailTextLN.setColumns(15);
		emailTextLN.setMinimumSize(emailTextLN.getPreferredSize());

		emailAddBtnLN = new JButton("Add");

		// Fixing the preferred size at its current computed value means later text or font changes
		// no longer resize the button.
		emailAddBtnLN.setPreferredSize(emailAddBtnLN.getPreferredSize());

		GridBagConstraints gbc_emailBtnLN = new GridBagConstraints();
		gbc_emailBtnLN.anchor = GridBagConstraints.WEST;
		gbc_emailBtnLN.gridwidth = 1;
		gbc_emailBtnLN.insets = new Insets(0, 0, 5, 0);
		gbc_emailBtnLN.gridx = 8;
		gbc_emailBtnLN.gridy = 11;
		regionPanelLN.add(emailAddBtnLN, gbc_emailBtnLN);
		emailAddBtnLN.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				handleAddEmailLNButton();
			}
		});

		emailRemoveBtnLN = new JButton("Remove");

		emailRemoveBtnLN.setPreferredSize(emailRemoveBtnLN.getPreferredSize());
		GridBagConstraints gbc_emailRemoveBtnLN = new GridBagConstraints();
		gbc_emailRemoveBtnLN.anchor = GridBagConstraints.EAST;
		gbc_emailRemoveBtnLN.gridwidth = 1;
		gbc_emailRemoveBtnLN.insets = new Insets(0, 0, 5, 20);
		gbc_emailRemoveBtnLN.gridx = 8;
		// Add and Remove share cell (8, 11). Add is anchored WEST and Remove EAST with a right
		// inset of 20, so both show side by side in the one cell.
		gbc_emailRemoveBtnLN.gridy = 11;
		regionPanelLN.add(emailRemoveBtnLN, gbc_emailRemoveBtnLN);
		// Removes the text selected in the email list
		emailRemoveBtnLN.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Deletes only the selected characters, not a whole address line. With nothing
				// selected, the empty selection at the caret is replaced by "", so nothing
				// changes.
				emailTextAreaLN.replaceSelection("");
			}
		});

		JLabel lblDSLLimitLN = new JLabel("DSL Limit");
		lblDSLLimitLN.setFont(UIManager.getFont("Label.font"));
		
		GridBagConstraints gbc_lblDSLLimitLN = new GridBagConstraints();
		gbc_lblDSLLimitLN.gridwidth = 2;
		gbc_lblDSLLimitLN.anchor = GridBagConstraints.EAST;
		gbc_lblDSLLimitLN.insets = new Insets(0, 0, 5, 5);
		gbc_lblDSLLimitLN.gridx = 0;
		gbc_lblDSLLimitLN.gridy = 8;
		regionPanelLN.add(lblDSLLimitLN, gbc_lblDSLLimitLN);

		JLabel lblNopLimitLN = new JLabel("NOP Limit");
		lblNopLimitLN.setFont(UIManager.getFont("Label.font"));
		
		GridBagConstraints gbc_lblNopLimitLN = new GridBagConstraints();
		gbc_lblNopLimitLN.gridwidth = 1;
		gbc_lblNopLimitLN.anchor = GridBagConstraints.EAST;
		gbc_lblNopLimitLN.insets = new Insets(0, 0, 5, 5);
		gbc_lblNopLimitLN.gridx = 4;
		gbc_lblNopLimitLN.gridy = 8;
		regionPanelLN.add(lblNopLimitLN, gbc_lblNopLimitLN);

		lblDtlLimitLN =  new JLabel("DTL Limit");
		lblDtlLimitLN.setFont(UIManager.getFont("Label.font"));
		
		GridBagConstraints gbc_lblDtlLimitLN = new GridBagConstraints();
		gbc_lblDtlLimitLN.gridwidth = 1;
		gbc_lblDtlLimitLN.anchor = GridBagConstraints.EAST;
		gbc_lblDtlLimitLN.insets = new Insets(0, 0, 5, 5);
		gbc_lblDtlLimitLN.gridx = 6;
		gbc_lblDtlLimitLN.gridy = 8;
		regionPanelLN.add(lblDtlLimitLN, gbc_lblDtlLimitLN);

        dslLimitViewLN = new JTextField("");
        // Read-only display of the current limit. The lowered etched border set below replaces the
        // default text field border to mark it as not editable.
        dslLimitViewLN.setEditable(false);
		
		GridBagConstraints gbc_dslLimitViewLN = new GridBagConstraints();
		gbc_dslLimitViewLN.anchor = GridBagConstraints.WEST;
		gbc_dslLimitViewLN.gridwidth = 2;
		gbc_dslLimitViewLN.insets = new Insets(0, 0, 5, 5);
		gbc_dslLimitViewLN.gridx = 3;
		gbc_dslLimitViewLN.gridy = 8;
		regionPanelLN.add(dslLimitViewLN, gbc_dslLimitViewLN);

		dslLimitViewLN.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		dslLimitViewLN.setColumns(10);
		dslLimitViewLN.setMinimumSize(dslLimitViewLN.getPreferredSize());

		nopLimitViewLN = new JTextField("");
		nopLimitViewLN.setEditable(false);
		
		GridBagConstraints gbc_nopLimitViewLN = new GridBagConstraints();
		gbc_nopLimitViewLN.anchor = GridBagConstraints.WEST;
		gbc_nopLimitViewLN.gridwidth = 1;
		gbc_nopLimitViewLN.insets = new Insets(0, 0, 5, 0);
		gbc_nopLimitViewLN.gridx = 5;
		gbc_nopLimitViewLN.gridy = 8;
		regionPanelLN.add(nopLimitViewLN, gbc_nopLimitViewLN);
		
		nopLimitViewLN.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		nopLimitViewLN.setColumns(10);
		nopLimitViewLN.setMinimumSize(nopLimitViewLN.getPreferredSize());

		dtlLimitViewLN = new JTextField("");
		dtlLimitViewLN.setEditable(false);
		
		GridBagConstraints gbc_dtlLimitViewLN = new GridBagConstraints();
		gbc_dtlLimitViewLN.anchor = GridBagConstraints.WEST;
		gbc_dtlLimitViewLN.gridwidth = 1;
		gbc_dtlLimitViewLN.insets = new Insets(0, 0, 5, 0);
		gbc_dtlLimitViewLN.gridx = 7;
		gbc_dtlLimitViewLN.gridy = 8;
		regionPanelLN.add(dtlLimitViewLN, gbc_dtlLimitViewLN);
		
		dtlLimitViewLN.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		dtlLimitViewLN.setColumns(10);
		dtlLimitViewLN.setMinimumSize(dtlLimitViewLN.getPreferredSize());

		JLabel lblMaxTenorLN = new JLabel("Max Tenor");
		lblMaxTenorLN.setFont(UIManager.getFont("Label.font"));
		
		GridBagConstraints gbc_lblMaxTenorLN = new GridBagConstraints();
		gbc_lblMaxTenorLN.gridwidth = 2;
		gbc_lblMaxTenorLN.anchor = GridBagConstraints.EAST;
		gbc_lblMaxTenorLN.insets = new Insets(0, 0, 5, 5);
		gbc_lblMaxTenorLN.gridx = 0;
		gbc_lblMaxTenorLN.gridy = 9;
		regionPanelLN.add(lblMaxTenorLN, gbc_lblMaxTenorLN);

		maxTenorLN = new JComboBox();

		GridBagConstraints gbc_maxTenorLN = new GridBagConstraints();
		gbc_maxTenorLN.anchor = GridBagConstraints.WEST;
		gbc_maxTenorLN.gridwidth = 2;
		gbc_maxTenorLN.insets = new Insets(0, 0, 5, 5);
		gbc_maxTenorLN.gridx = 3;
		gbc_maxTenorLN.gridy = 9;
		regionPanelLN.add(maxTenorLN, gbc_maxTenorLN);
		
		maxTenorLN.setBackground(UIManager.getColor("TextField.background"));

		// Populating the tenor list
		for (TenorType mt : TenorType.values()) {
			maxTenorLN.addItem(mt.getDisplayName());
		}

		lblStatusLN = new JLabel("Status");
		lblStatusLN.setFont(UIManager.getFont("Label.font"));
		
		GridBagConstraints gbc_lblStatusLN = new GridBagConstraints();
		gbc_lblStatusLN.gridwidth = 1;
		gbc_lblStatusLN.anchor = GridBagConstraints.EAST;
		// The left inset of 70 moves the status label and the Active button right, away from the
		// NOP columns.
		gbc_lblStatusLN.insets = new Insets(0, 70, 5, 0);
		gbc_lblStatusLN.gridx = 4;
		gbc_lblStatusLN.gridy = 9;
		regionPanelLN.add(lblStatusLN, gbc_lblStatusLN);

		activeButtonLN = new JRadioButton("Active");
		activeButtonLN.setOpaque(false);
		
		GridBagConstraints gbc_activeButtonLN = new GridBagConstraints();
		gbc_activeButtonLN.anchor = GridBagConstraints.WEST;
		gbc_activeButtonLN.insets = new Insets(0, 70, 5, 0);
		gbc_activeButtonLN.gridx = 5;
		gbc_activeButtonLN.gridy = 9;
		regionPanelLN.add(activeButtonLN, gbc_activeButtonLN);

		activeButtonLN.setFont(UIManager.getFont("Label.font"));
		// Only one of Active and Frozen can be selected. The group starts with neither selected,
		// and nothing here selects one.
		buttonGroupLN.add(activeButtonLN);

		frozenButtonLN = new JRadioButton("Frozen");
		frozenButtonLN.setOpaque(false);
		
		GridBagConstraints gbc_frozenButtonLN = new GridBagConstraints();
		gbc_frozenButtonLN.anchor = GridBagConstraints.WEST;
		gbc_frozenButtonLN.insets = new Insets(0, 0, 5, 0);
		gbc_frozenButtonLN.gridx = 6;
		gbc_frozenButtonLN.gridy = 9;
		regionPanelLN.add(frozenButtonLN, gbc_frozenButtonLN);

		frozenButtonLN.setFont(UIManager.getFont("Label.font"));
		buttonGroupLN.add(frozenButtonLN);

		creditUnLimitLN = new JCheckBox("Unlimited Credit ", false);
		
		GridBagConstraints gbc_CreditUnLimitLN = new GridBagConstraints();
		gbc_CreditUnLimitLN.anchor = GridBagConstraints.EAST;
		creditUnLimitLN.setOpaque(false);
		
		gbc_CreditUnLimitLN.gridwidth = 1;
		gbc_CreditUnLimitLN.insets = new Insets(0, 0, 5, 5);
		gbc_CreditUnLimitLN.gridx = 3;
		gbc_CreditUnLimitLN.gridy = 11;
		regionPanelLN.add(creditUnLimitLN, gbc_CreditUnLimitLN);

		creditUnLimitLN.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				handleUnLimitCreditActionLN(e);
			}
		});

		entityEmailLN = new JCheckBox("Use Entity Email", false);
		
		GridBagConstraints gbc_EntityEmailLN = new GridBagConstraints();
		gbc_EntityEmailLN.anchor = GridBagConstraints.WEST;
		entityEmailLN.setOpaque(false);
		
		gbc_EntityEmailLN.gridwidth = 1;
		gbc_EntityEmailLN.insets = new Insets(0, 0, 5, 5);
		gbc_EntityEmailLN.gridx = 4;
		gbc_EntityEmailLN.gridy = 11;
		regionPanelLN.add(entityEmailLN, gbc_EntityEmailLN);

		entityEmailLN.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				handleEmailActionLN(e);
			}
		});

		entityWarningLN = new JCheckBox("Use Entity Warning", false);

		GridBagConstraints gbc_EntityWarningLN = new GridBagConstraints();
		gbc_EntityWarningLN.anchor = GridBagConstraints.WEST;
		entityWarningLN.setOpaque(false);
		gbc_EntityWarningLN.gridwidth = 1;
		gbc_EntityWarningLN.insets = new Insets(0, 0, 5, 5);
		gbc_EntityWarningLN.gridx = 5;
		gbc_EntityWarningLN.gridy = 11;
		regionPanelLN.add(entityWarningLN, gbc_EntityWarningLN);

		entityWarningLN.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				handleWarningActionLN(e);
			}
		});


		lblUtilizationWarningLN = new JLabel("Utilization Warning");
		lblUtilizationWarningLN.setFont(UIManager.getFont("Label.font"));
		
		GridBagConstraints gbc_lblUtilizationWarningLN = new GridBagConstraints();
		gbc_lblUtilizationWarningLN.gridwidth = 2;
		gbc_lblUtilizationWarningLN.anchor = GridBagConstraints.EAST;
		gbc_lblUtilizationWarningLN.insets = new Insets(0, 5, 5, 5);
		gbc_lblUtilizationWarningLN.gridx = 0;
		gbc_lblUtilizationWarningLN.gridy = 10;
		regionPanelLN.add(lblUtilizationWarningLN, gbc_lblUtilizationWarningLN);

        utilizationViewLN = new JSpinner();
        utilizationViewLN.setFont(UIManager.getFont("TextField.font"));

		GridBagConstraints gbc_utilizationViewLN = new GridBagConstraints();
		gbc_utilizationViewLN.gridwidth = 1;
		gbc_utilizationViewLN.anchor = GridBagConstraints.WEST;
		gbc_utilizationViewLN.insets = new Insets(0, 0, 0, 0);
		gbc_utilizationViewLN.gridx = 3;
		gbc_utilizationViewLN.gridy = 10;
		regionPanelLN.add(utilizationViewLN, gbc_utilizationViewLN);

		// Value 0, range 0 to 100, step 1: a percentage. Typed values outside the range are not
		// committed, and the spinner keeps its last valid value.
		utilizationViewLN.setModel(new SpinnerNumberModel(0,
				0, 100, 1));
		((JSpinner.DefaultEditor) (utilizationViewLN.getEditor())).getTextField().addFocusListener(new SpinnerFocusListener1());

		labelLN = new JLabel("%");
		GridBagConstraints gbc_labelLN = new GridBagConstraints();
		gbc_labelLN.anchor = GridBagConstraints.WEST;
		gbc_labelLN.insets = new Insets(0, 0, 5, 0);
		
		gbc_labelLN.gridx = 4;
		gbc_labelLN.gridy = 10;
        regionPanelLN.add(labelLN, gbc_labelLN);

		lblUtilizationWarning2LN = new JLabel("Utilization Warning-2");
		lblUtilizationWarning2LN.setFont(UIManager.getFont("Label.font"));
		
		GridBagConstraints gbc_lblUtilizationWarning2LN = new GridBagConstraints();
		gbc_lblUtilizationWarning2LN.gridwidth = 1;
		gbc_lblUtilizationWarning2LN.anchor = GridBagConstraints.EAST;
		gbc_lblUtilizationWarning2LN.insets = new Insets(0, 25, 5, 5);
		// Shares cell (4, 10) with the "%" label. That label is anchored WEST and this one EAST
		// with a left inset of 25, so they sit at opposite ends of the cell.
		gbc_lblUtilizationWarning2LN.gridx = 4;
		gbc_lblUtilizationWarning2LN.gridy = 10;
		regionPanelLN.add(lblUtilizationWarning2LN, gbc_lblUtilizationWarning2LN);

        utilizationView2LN = new JSpinner();
		utilizationView2LN.setFont(UIManager.getFont("TextField.font"));

		GridBagConstraints gbc_utilizationView2LN = new GridBagConstraints();
		gbc_utilizationView2LN.anchor = GridBagConstraints.WEST;
		gbc_utilizationView2LN.insets = new Insets(0, 0, 5, 30);
		gbc_utilizationView2LN.gridx = 5;
		gbc_utilizationView2LN.gridy = 10;
		regionPanelLN.add(utilizationView2LN, gbc_utilizationView2LN);

		utilizationView2LN.setModel(new SpinnerNumberModel(0,
					0, 100, 1));
		((JSpinner.DefaultEditor) (utilizationView2LN.getEditor())).getTextField().addFocusListener(new SpinnerFocusListener2());

		label2LN = new JLabel("%");
		GridBagConstraints gbc_label2LN = new GridBagConstraints();
		gbc_label2LN.anchor = GridBagConstraints.WEST;
		gbc_label2LN.insets = new Insets(0, 0, 5, 0);
		gbc_label2LN.gridx = 6;
		gbc_label2LN.gridy = 10;
		regionPanelLN.add(label2LN, gbc_label2LN);

    }

}
