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
 * Dialog for an account's credit lines. Fields ending in TK belong to the Tokyo region panel built
 * by createTokyoPanel and stay null until that method runs.
 */
public class AccountLineDialog extends JDialog 
{
	private JLabel lblDTLTypeTK;
	private JLabel lblDTLAmountTK;
	private JLabel lblDtlLimitTK;
	 
	private JRadioButton activeButtonTK;
	private JRadioButton frozenButtonTK;
	
	/**
	 * Items are CreditType constants. typeNOPViewTK holds NopCreditType and typeDTLViewTK holds
	 * DTLCreditType.
	 */
	private JComboBox typeViewTK; 
	private JComboBox typeNOPViewTK;
	private JComboBox typeDTLViewTK;
	
	private JTextField amountViewTK;
	private JTextField amountNOPViewTK;
	private JTextField amountDTLViewTK;
	private JTextField  dslLimitViewTK; 
	private JTextField  nopLimitViewTK;
	private JTextField  dtlLimitViewTK;
 
	/**
	 * Used only for its preferred size, which sets the size of the Tokyo Add button.
	 */
	private JButton emailAddBtn;                 
	
	private JTextField emailTextTK;
	private JTextArea emailTextAreaTK;
	private JButton emailAddBtnTK;
	private JButton emailRemoveBtnTK;
	private JScrollPane emailScrollPaneTK;
 
	/**
	 * Items are TenorType display names as strings.
	 */
	private JComboBox maxTenorTK;
	private JCheckBox creditUnLimitTK; 
	private JCheckBox entityEmailTK;
	private JCheckBox entityWarningTK;
	
	/**
	 * Created at construction, so it exists before createTokyoPanel adds the Active and Frozen
	 * buttons to it.
	 */
	private ButtonGroup buttonGroupTK = new ButtonGroup();

	private JSpinner utilizationViewTK;
	private JSpinner utilizationView2TK;
	
	private JLabel lblUtilizationWarningTK;
	
	private JLabel lblUtilizationWarning2TK;
	
	/**
	 * Focus hooks on the text field inside utilizationViewTK's editor. Both methods are empty, so
	 * focus changes there run no extra code.
	 */
	public class SpinnerFocusListener1 implements FocusListener 
	{
		public void focusGained(FocusEvent arg0) {}
		public void focusLost(FocusEvent arg0) {}
	}
	
	/**
	 * Focus hooks on the text field inside utilizationView2TK's editor. Like
	 * SpinnerFocusListener1, both methods are empty.
	 */
	public class SpinnerFocusListener2 implements FocusListener 
	{
		public void focusGained(FocusEvent arg0) {}
		public void focusLost(FocusEvent arg0) {}
	}

	private JLabel lblStatusTK;

	private JLabel label;
	private JLabel label2;
	
	/**
	 * Create the Tokyo panel.
	 * 
	 */
	public void createTokyoPanel()
	{
		// Tokyo
		JPanel regionPanelTK = new JPanel();
		regionPanelTK.setBorder(new TitledBorder("Tokyo"));
		GridBagLayout gbl_regionPanelTK= new GridBagLayout();
		regionPanelTK.setLayout(gbl_regionPanelTK);
		GridBagConstraints gbc_regionPanelTK = new GridBagConstraints();
		// Spans 12 columns of panel_3 so the region panel has room for its column layout (0 to
		// 10).
		gbc_regionPanelTK.gridwidth = 12;
		gbc_regionPanelTK.anchor = GridBagConstraints.WEST;
		gbc_regionPanelTK.insets = new Insets(0, 0, 5, 5);
		gbc_regionPanelTK.gridx = 0;
		gbc_regionPanelTK.gridy = 13;
		panel_3.add(regionPanelTK,gbc_regionPanelTK);
		
		// Email
		JLabel lblEmailTK = new JLabel("Warning/Close Out notification Email address");
		lblEmailTK.setFont(UIManager.getFont("Label.font"));
		GridBagConstraints gbc_lblEamilTK = new GridBagConstraints();
		gbc_lblEamilTK.gridwidth = 3;
		gbc_lblEamilTK.anchor = GridBagConstraints.WEST;
		gbc_lblEamilTK.insets = new Insets(0, 0, 5, 5);
		gbc_lblEamilTK.gridx = 8;
		gbc_lblEamilTK.gridy = 6;
		gbc_lblEamilTK.gridwidth = 2;
		regionPanelTK.add(lblEmailTK,gbc_lblEamilTK);
		
		// Email
		emailTextAreaTK = new JTextArea(5, 20);
		
		emailScrollPaneTK = new JScrollPane();
		GridBagConstraints gbc_textAreaTK = new GridBagConstraints();
		gbc_textAreaTK.anchor = GridBagConstraints.WEST;
		emailScrollPaneTK.setViewportView(emailTextAreaTK);
		// Together with gridheight 3, the scroll pane covers columns 8–10 and rows 7–9, leaving
		// row 10 free for the address field below it.
		gbc_textAreaTK.gridwidth = 3; 
		gbc_textAreaTK.gridheight = 3;
		gbc_textAreaTK.insets = new Insets(0, 0, 5, 5);
		gbc_textAreaTK.gridx = 8;
		gbc_textAreaTK.gridy = 7;
		regionPanelTK.add(emailScrollPaneTK,gbc_textAreaTK);
		// Gives the text area the same background as the single-line text fields.
		emailTextAreaTK.setBackground(UIManager.getColor("TextField.background"));
		// GridBagLayout drops a component to its minimum size when the panel is too small. Pinning
		// the minimum to the preferred size keeps the scroll pane from collapsing.
		emailScrollPaneTK.setMinimumSize(emailScrollPaneTK.getPreferredSize());

		// Tab moves focus out of the text area instead of inserting a tab
		emailTextAreaTK.addKeyListener(new KeyListener() {public void keyTyped(KeyEvent e) {}
		public void keyPressed(KeyEvent e) 
		{	
			if (e.getKeyChar() == '\t')
			{
				emailTextAreaTK.transferFocus();
				e.consume();
			}
		}
		public void keyReleased(KeyEvent e) {}
		});
		
		//EmailTxt
		emailTextTK = new JTextField();
		GridBagConstraints gbc_emailTextTK = new GridBagConstraints();
		gbc_emailTextTK.anchor =GridBagConstraints.WEST;
		gbc_emailTextTK.gridwidth = 1;
		gbc_emailTextTK.insets = new Insets(0, 0, 5, 5);
		gbc_emailTextTK.gridx = 8;
		gbc_emailTextTK.gridy = 10;
		regionPanelTK.add(emailTextTK,gbc_emailTextTK);
		emailTextTK.setColumns(15);
		// Called after setColumns(15) so the pinned minimum covers 15 columns rather than an empty
		// field's width.
		emailTextTK.setMinimumSize(emailTextTK.getPreferredSize());

		//Add btn for add email
		// the "Add" button
		emailAddBtnTK = new JButton("Add");
		// emailAddBtn must already hold a button when this method runs, since the Tokyo Add button
		// copies its preferred size from it; a null field here throws NullPointerException before
		// the rest of the panel is built.
		emailAddBtnTK.setPreferredSize(emailAddBtn.getPreferredSize());
		GridBagConstraints gbc_emailBtnTK = new GridBagConstraints();
		gbc_emailBtnTK.anchor = GridBagConstraints.WEST;
		gbc_emailBtnTK.gridwidth = 1;
		gbc_emailBtnTK.insets = new Insets(0, 0, 5, 0);
		gbc_emailBtnTK.gridx = 8;
		gbc_emailBtnTK.gridy = 11;
		regionPanelTK.add(emailAddBtnTK, gbc_emailBtnTK);
		emailAddBtnTK.addActionListener(new ActionListener() 
		{
			public void actionPerformed( ActionEvent e )
			{ 
				handleAddEmailTKButton(); 
			}
		});
		
		// the Remove button
		emailRemoveBtnTK = new JButton("Remove");
		// Pins the button's current preferred size, so later changes to its text or font no longer
		// resize it.
		emailRemoveBtnTK.setPreferredSize(emailRemoveBtnTK.getPreferredSize());
		GridBagConstraints gbc_emailRemoveBtnTK = new GridBagConstraints();
		// Add and Remove share cell (8, 11); the EAST anchor and the 20-pixel right inset keep
		// Remove on the right side of the cell, clear of Add, which is anchored WEST.
		gbc_emailRemoveBtnTK.anchor = GridBagConstraints.EAST;
		gbc_emailRemoveBtnTK.gridwidth = 1;
		gbc_emailRemoveBtnTK.insets = new Insets(0, 0, 5, 20);
		gbc_emailRemoveBtnTK.gridx = 8;
		gbc_emailRemoveBtnTK.gridy = 11;
		regionPanelTK.add(emailRemoveBtnTK, gbc_emailRemoveBtnTK);
		emailRemoveBtnTK.addActionListener(new ActionListener() 
		{
			public void actionPerformed( ActionEvent e )
			{ 
				// Removes only the text currently selected in the area; with nothing selected the
				// text is unchanged. It acts on the selection, not on a whole address line.
				emailTextAreaTK.replaceSelection(""); 
			}
		});
	  	
		
		// activeButton
		activeButtonTK = new JRadioButton("Active");
		activeButtonTK.setOpaque(false);
		GridBagConstraints gbc_activeButtonTK = new GridBagConstraints();
		gbc_activeButtonTK.anchor = GridBagConstraints.WEST;
		// The 70-pixel left inset moves Active away from the Status label in column 4.
		gbc_activeButtonTK.insets = new Insets(0, 70, 5, 0);
		gbc_activeButtonTK.gridx = 5;
		gbc_activeButtonTK.gridy = 9;
		regionPanelTK.add(activeButtonTK,gbc_activeButtonTK);
		activeButtonTK.setFont(UIManager.getFont("Label.font"));
			
		// add button to group 
		buttonGroupTK.add(activeButtonTK);
		
		// frozenButton
		frozenButtonTK = new JRadioButton("Frozen");
		frozenButtonTK.setOpaque(false);
		GridBagConstraints gbc_frozenButtonTK = new GridBagConstraints();
		gbc_frozenButtonTK.anchor = GridBagConstraints.WEST;
		gbc_frozenButtonTK.insets = new Insets(0, 0, 5, 0);
		gbc_frozenButtonTK.gridx = 6;
		gbc_frozenButtonTK.gridy = 9;
		regionPanelTK.add(frozenButtonTK,gbc_frozenButtonTK);
		frozenButtonTK.setFont(UIManager.getFont("Label.font"));
		// add button to group 
		buttonGroupTK.add(frozenButtonTK);
		
		//Status
		lblStatusTK = new JLabel("Status");
		lblStatusTK.setFont(UIManager.getFont("Label.font"));
		GridBagConstraints gbc_lblStatusTK = new GridBagConstraints();
		gbc_lblStatusTK.gridwidth = 1;
		gbc_lblStatusTK.anchor = GridBagConstraints.EAST;
		// The 70-pixel left inset on a right-anchored label shifts it away from the column's left
		// edge.
		gbc_lblStatusTK.insets = new Insets(0, 70, 5, 0);
		gbc_lblStatusTK.gridx = 4;
		gbc_lblStatusTK.gridy = 9;
		regionPanelTK.add(lblStatusTK,gbc_lblStatusTK);
		
		///CreditUnLimit
		creditUnLimitTK = new JCheckBox("Unlimited Credit ",false);		//check box
		creditUnLimitTK.setOpaque(false);
		GridBagConstraints gbc_CreditUnLimitTK = new GridBagConstraints();
		gbc_CreditUnLimitTK.anchor = GridBagConstraints.EAST;
		gbc_CreditUnLimitTK.gridwidth = 1;
		gbc_CreditUnLimitTK.insets = new Insets(0, 0, 5, 5);
		gbc_CreditUnLimitTK.gridx = 3;
		gbc_CreditUnLimitTK.gridy = 11;
		regionPanelTK.add(creditUnLimitTK,gbc_CreditUnLimitTK);
		creditUnLimitTK.addActionListener(new ActionListener() 
		{
			public void actionPerformed( ActionEvent e )
			{
				handleUnLimitCreditActionTK(e);
			}
		});
	  	
		///EntityEmail
		entityEmailTK = new JCheckBox("Use Entity Email",false);		//check box
		entityEmailTK.setOpaque(false);
		GridBagConstraints gbc_EntityEmailTK = new GridBagConstraints();
		gbc_EntityEmailTK.anchor = GridBagConstraints.WEST;
		gbc_EntityEmailTK.gridwidth = 1;
		gbc_EntityEmailTK.insets = new Insets(0, 0, 5, 5);
		gbc_EntityEmailTK.gridx = 4;
		gbc_EntityEmailTK.gridy = 11;
		regionPanelTK.add(entityEmailTK,gbc_EntityEmailTK);
		entityEmailTK.addActionListener(new ActionListener() 
		{
			public void actionPerformed( ActionEvent e )
			{
				handleEmailActionTK(e);
			}
		});
	  	
		///EntityWarning
		entityWarningTK = new JCheckBox("Use Entity Warning",false);		//check box
		entityWarningTK.setOpaque(false);
		GridBagConstraints gbc_EntityWarningTK = new GridBagConstraints();
		gbc_EntityWarningTK.anchor = GridBagConstraints.WEST;
		gbc_EntityWarningTK.gridwidth = 1;
		gbc_EntityWarningTK.insets = new Insets(0, 0, 5, 5);
		gbc_EntityWarningTK.gridx = 5;
		gbc_EntityWarningTK.gridy = 11;
		regionPanelTK.add(entityWarningTK,gbc_EntityWarningTK);
		entityWarningTK.addActionListener(new ActionListener() 
		{
			public void actionPerformed( ActionEvent e )
			{
				handleWarningActionTK(e);
			}
		});
		
		// Credit Type
		JLabel lbDSLlTypeTK = new JLabel(" DSL Type");
		lbDSLlTypeTK.setFont(UIManager.getFont("Label.font"));
		GridBagConstraints gbc_lblTypeTK = new GridBagConstraints();
		gbc_lblTypeTK.gridwidth = 2;
		gbc_lblTypeTK.anchor = GridBagConstraints.EAST;
		gbc_lblTypeTK.insets = new Insets(0, 0, 5, 5);
		gbc_lblTypeTK.gridx = 0;
		gbc_lblTypeTK.gridy = 6;
		regionPanelTK.add(lbDSLlTypeTK, gbc_lblTypeTK);
		
		JLabel lblNOPTypeTK = new JLabel(" NOP Type");
		lblNOPTypeTK.setFont(UIManager.getFont("Label.font"));
		GridBagConstraints gbc_lblNOPTypeTK = new GridBagConstraints();
		gbc_lblNOPTypeTK.gridwidth = 1;
		gbc_lblNOPTypeTK.anchor = GridBagConstraints.EAST;
		gbc_lblNOPTypeTK.insets = new Insets(0, 25, 5, 5);
		gbc_lblNOPTypeTK.gridx = 4;
		gbc_lblNOPTypeTK.gridy = 6;
		regionPanelTK.add(lblNOPTypeTK, gbc_lblNOPTypeTK);
		
		lblDTLTypeTK = new JLabel("DTL Type");
		lblDTLTypeTK.setFont(UIManager.getFont("Label.font"));
		GridBagConstraints gbc_lblDTLTypeTK = new GridBagConstraints();
		gbc_lblDTLTypeTK.gridwidth = 1;
		gbc_lblDTLTypeTK.anchor = GridBagConstraints.EAST;
		gbc_lblDTLTypeTK.insets = new Insets(0, 0, 5, 5);
		gbc_lblDTLTypeTK.gridx = 6;
		gbc_lblDTLTypeTK.gridy = 6;
		regionPanelTK.add(lblDTLTypeTK, gbc_lblDTLTypeTK);
		
		// Type view
		typeViewTK = new JComboBox();
		GridBagConstraints gbc_typeViewTK = new GridBagConstraints();
		gbc_typeViewTK.anchor = GridBagConstraints.WEST;
		gbc_typeViewTK.gridwidth = 2;
		gbc_typeViewTK.insets = new Insets(0, 0, 5, 5);
		gbc_typeViewTK.gridx = 3;
		gbc_typeViewTK.gridy = 6;
		regionPanelTK.add(typeViewTK,gbc_typeViewTK);
		typeViewTK.setBackground(UIManager.getColor("TextField.background"));
		// Items are the CreditType constants themselves, in declaration order. A non-empty model
		// starts with the first constant selected.
		typeViewTK.setModel(new DefaultComboBoxModel(CreditType.values()));
		// The listener is attached after setModel, so any event raised while the model is
		// installed reaches no handler.
		typeViewTK.addActionListener(new ActionListener() 
		{
			public void actionPerformed( ActionEvent e )
			{
				handleTypeViewActionTK(e); 
			}
		});
		
		// Type view
		typeNOPViewTK = new JComboBox();
		GridBagConstraints gbc_typeNOPViewTK = new GridBagConstraints();
		gbc_typeNOPViewTK.anchor = GridBagConstraints.WEST;
		gbc_typeNOPViewTK.gridwidth = 1;
		gbc_typeNOPViewTK.insets = new Insets(0, 0, 5, 20);
		gbc_typeNOPViewTK.gridx = 5;
		gbc_typeNOPViewTK.gridy = 6;
		regionPanelTK.add(typeNOPViewTK,gbc_typeNOPViewTK);
		typeNOPViewTK.setBackground(UIManager.getColor("TextField.background"));
		// Items are NopCreditType constants in declaration order; the listener is added after the
		// model is set.
		typeNOPViewTK.setModel(new DefaultComboBoxModel(NopCreditType.values()));
		typeNOPViewTK.addActionListener(new ActionListener() 
		{
			public void actionPerformed( ActionEvent e )
			{
				handleNOPTypeViewAction(e); 
			}
		});
		
		// Type view
		typeDTLViewTK = new JComboBox();
		GridBagConstraints gbc_typeDTLViewTK = new GridBagConstraints();
		gbc_typeDTLViewTK.anchor = GridBagConstraints.WEST;
		gbc_typeDTLViewTK.gridwidth = 1;
		gbc_typeDTLViewTK.insets = new Insets(0, 0, 5, 5);
		gbc_typeDTLViewTK.gridx = 7;
		gbc_typeDTLViewTK.gridy = 6;
		regionPanelTK.add(typeDTLViewTK,gbc_typeDTLViewTK);
		typeDTLViewTK.setBackground(UIManager.getColor("TextField.background"));
		// Items are DTLCreditType constants in declaration order; the listener is added after the
		// model is set.
		typeDTLViewTK.setModel(new DefaultComboBoxModel(DTLCreditType.values()));
		typeDTLViewTK.addActionListener(new ActionListener() 
		{
			public void actionPerformed( ActionEvent e )
			{
				handleDTLTypeViewAction(e); 
			}
		});
		
		// Amount
		JLabel lblAmountTK = new JLabel("New DSL Amount");
		lblAmountTK.setFont(UIManager.getFont("Label.font"));
		GridBagConstraints gbc_lblAmountTK = new GridBagConstraints();
		gbc_lblAmountTK.gridwidth = 2;
		gbc_lblAmountTK.anchor = GridBagConstraints.EAST;
		gbc_lblAmountTK.insets = new Insets(0, 0, 5, 5);
		gbc_lblAmountTK.gridx = 0;
		gbc_lblAmountTK.gridy = 7;
		regionPanelTK.add(lblAmountTK, gbc_lblAmountTK);
		
		JLabel lblNOPAmountTK = new JLabel("New NOP Amount");
		lblNOPAmountTK.setFont(UIManager.getFont("Label.font"));
		GridBagConstraints gbc_lblNOPAmountTK = new GridBagConstraints();
		gbc_lblNOPAmountTK.gridwidth = 1;
		gbc_lblNOPAmountTK.anchor = GridBagConstraints.EAST;
		gbc_lblNOPAmountTK.insets = new Insets(0, 0, 5, 5);
		gbc_lblNOPAmountTK.gridx = 4;
		gbc_lblNOPAmountTK.gridy = 7;
		regionPanelTK.add(lblNOPAmountTK, gbc_lblNOPAmountTK);
		
		lblDTLAmountTK = new JLabel("New DTL Amount");
		lblAmountTK.setFont(UIManager.getFont("Label.font"));
		GridBagConstraints gbc_lblDTLAmountTK = new GridBagConstraints();
		gbc_lblDTLAmountTK.gridwidth = 1;
		gbc_lblDTLAmountTK.anchor = GridBagConstraints.EAST;
		gbc_lblDTLAmountTK.insets = new Insets(0, 0, 5, 5);
		gbc_lblDTLAmountTK.gridx = 6;
		gbc_lblDTLAmountTK.gridy = 7;
		regionPanelTK.add(lblDTLAmountTK, gbc_lblDTLAmountTK);
		
		
		// Amount view
		amountViewTK = new JTextField();
		GridBagConstraints gbc_amountViewTK = new GridBagConstraints();
		gbc_amountViewTK.anchor = GridBagConstraints.WEST;
		gbc_amountViewTK.gridwidth = 2;
		gbc_amountViewTK.insets = new Insets(0, 0, 5, 5);
		gbc_amountViewTK.gridx = 3;
		gbc_amountViewTK.gridy = 7;
		regionPanelTK.add(amountViewTK,gbc_amountViewTK);
		amountViewTK.setColumns(10);
		// Pinned after setColumns(10) so the field keeps a 10-column width when space is short.
		amountViewTK.setMinimumSize(amountViewTK.getPreferredSize());		
		
		// Amount view
		amountNOPViewTK = new JTextField();
		GridBagConstraints gbc_amountNOPViewTK = new GridBagConstraints();
		gbc_amountNOPViewTK.anchor = GridBagConstraints.WEST;
		gbc_amountNOPViewTK.gridwidth = 2;
		gbc_amountNOPViewTK.insets = new Insets(0, 0, 5, 5);
		gbc_amountNOPViewTK.gridx = 5;
		gbc_amountNOPViewTK.gridy = 7;
		regionPanelTK.add(amountNOPViewTK,gbc_amountNOPViewTK);
		amountNOPViewTK.setColumns(10);
		amountNOPViewTK.setMinimumSize(amountNOPViewTK.getPreferredSize());		
		
		// Amount view
		amountDTLViewTK = new JTextField();
		GridBagConstraints gbc_amountDTLViewTK = new GridBagConstraints();
		gbc_amountDTLViewTK.anchor = GridBagConstraints.WEST;
		gbc_amountDTLViewTK.gridwidth = 1;
		gbc_amountDTLViewTK.insets = new Insets(0, 0, 5, 5);
		gbc_amountDTLViewTK.gridx = 7;
		gbc_amountDTLViewTK.gridy = 7;
		regionPanelTK.add(amountDTLViewTK,gbc_amountDTLViewTK);
		amountDTLViewTK.setColumns(10);
		amountDTLViewTK.setMinimumSize(amountDTLViewTK.getPreferredSize());		
		
		// Limits
		JLabel lblDSLLimitTK = new JLabel("DSL Limit");
		lblDSLLimitTK.setFont(UIManager.getFont("Label.font"));
		GridBagConstraints gbc_lblDSLLimitTK = new GridBagConstraints();
		gbc_lblDSLLimitTK.gridwidth = 2;
		gbc_lblDSLLimitTK.anchor = GridBagConstraints.EAST;
		gbc_lblDSLLimitTK.insets = new Insets(0, 0, 5, 5);
		gbc_lblDSLLimitTK.gridx = 0;
		gbc_lblDSLLimitTK.gridy = 8;
		regionPanelTK.add(lblDSLLimitTK,gbc_lblDSLLimitTK);
		
		JLabel lblNopLimitTK = new JLabel("NOP Limit");
		lblNopLimitTK.setFont(UIManager.getFont("Label.font"));
		GridBagConstraints gbc_lblNopLimitTK = new GridBagConstraints();
		gbc_lblNopLimitTK.gridwidth = 1;
		gbc_lblNopLimitTK.anchor = GridBagConstraints.EAST;
		gbc_lblNopLimitTK.insets = new Insets(0, 0, 5, 5);
		gbc_lblNopLimitTK.gridx = 4;
		gbc_lblNopLimitTK.gridy = 8;
		regionPanelTK.add(lblNopLimitTK,gbc_lblNopLimitTK);
		
		lblDtlLimitTK = new JLabel("DTL Limit");
		lblNopLimitTK.setFont(UIManager.getFont("Label.font"));
		GridBagConstraints gbc_lblDtlLimitTK = new GridBagConstraints();
		gbc_lblDtlLimitTK.gridwidth = 1;
		gbc_lblDtlLimitTK.anchor = GridBagConstraints.EAST;
		gbc_lblDtlLimitTK.insets = new Insets(0, 0, 5, 5);
		gbc_lblDtlLimitTK.gridx = 6;
		gbc_lblDtlLimitTK.gridy = 8;
		regionPanelTK.add(lblDtlLimitTK,gbc_lblDtlLimitTK);
		
		
		// Limit views (read-only)
		dslLimitViewTK= new JTextField("");
		// Not editable by the user, so the value shown here changes only when code sets it.
		dslLimitViewTK.setEditable(false);
		GridBagConstraints gbc_dslLimitViewTK = new GridBagConstraints();
		gbc_dslLimitViewTK.anchor = GridBagConstraints.WEST;
		gbc_dslLimitViewTK.gridwidth = 2;
		gbc_dslLimitViewTK.insets = new Insets(0, 0, 5, 5);
		gbc_dslLimitViewTK.gridx = 3;
		gbc_dslLimitViewTK.gridy = 8;
		regionPanelTK.add(dslLimitViewTK,gbc_dslLimitViewTK);
		// Replaces the default text field border with a lowered etched one.
		dslLimitViewTK.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		dslLimitViewTK.setColumns(10);
		dslLimitViewTK.setMinimumSize(dslLimitViewTK.getPreferredSize()); 
		
		nopLimitViewTK= new JTextField("");
		nopLimitViewTK.setEditable(false);
		GridBagConstraints gbc_nopLimitViewTK= new GridBagConstraints();
		gbc_nopLimitViewTK.anchor = GridBagConstraints.WEST;
		gbc_nopLimitViewTK.gridwidth = 1;
		gbc_nopLimitViewTK.insets = new Insets(0, 0, 5, 0);
		gbc_nopLimitViewTK.gridx = 5;
		gbc_nopLimitViewTK.gridy = 8;
		regionPanelTK.add(nopLimitViewTK,gbc_nopLimitViewTK);
		nopLimitViewTK.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		nopLimitViewTK.setColumns(10);
		nopLimitViewTK.setMinimumSize(nopLimitViewTK.getPreferredSize()); 
		
		dtlLimitViewTK= new JTextField("");
		dtlLimitViewTK.setEditable(false);
		GridBagConstraints gbc_dtlLimitViewTK = new GridBagConstraints();
		gbc_dtlLimitViewTK.anchor = GridBagConstraints.WEST;
		gbc_dtlLimitViewTK.gridwidth = 1;
		gbc_dtlLimitViewTK.insets = new Insets(0, 0, 5, 0);
		gbc_dtlLimitViewTK.gridx = 7;
		gbc_dtlLimitViewTK.gridy = 8;
		regionPanelTK.add(dtlLimitViewTK,gbc_dtlLimitViewTK);
		dtlLimitViewTK.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		dtlLimitViewTK.setColumns(10);
		dtlLimitViewTK.setMinimumSize(dtlLimitViewTK.getPreferredSize()); 
		
		// Max Tenor
		JLabel lblMaxTenorTK = new JLabel("Max Tenor");
		lblMaxTenorTK.setFont(UIManager.getFont("Label.font"));
		GridBagConstraints gbc_lblMaxTenorTK = new GridBagConstraints();
		gbc_lblMaxTenorTK.gridwidth = 2;
		gbc_lblMaxTenorTK.anchor = GridBagConstraints.EAST;
		gbc_lblMaxTenorTK.insets = new Insets(0, 0, 5, 5);
		gbc_lblMaxTenorTK.gridx = 0;
		gbc_lblMaxTenorTK.gridy = 9;
		regionPanelTK.add(lblMaxTenorTK,gbc_lblMaxTenorTK); 		
		
		// Max Tenor view
		maxTenorTK = new JComboBox();
		GridBagConstraints gbc_maxTenorTK = new GridBagConstraints();
		gbc_maxTenorTK.anchor = GridBagConstraints.WEST;
		gbc_maxTenorTK.gridwidth = 2;
		gbc_maxTenorTK.insets = new Insets(0, 0, 5, 5);
		gbc_maxTenorTK.gridx = 3;
		gbc_maxTenorTK.gridy = 9;
		regionPanelTK.add(maxTenorTK,gbc_maxTenorTK);
		maxTenorTK.setBackground(UIManager.getColor("TextField.background"));
		// The combo holds display-name strings, not TenorType constants, so getSelectedItem
		// returns a String in TenorType.values() order.
		for (TenorType mt : TenorType.values()) 
		{
			maxTenorTK.addItem(mt.getDisplayName());
		}
		
		// Utilization Warning
		lblUtilizationWarningTK = new JLabel("Utilization Warning"); 
		lblUtilizationWarningTK.setFont(UIManager.getFont("Label.font")); 
		GridBagConstraints gbc_lblUtilizationWarningTK = new GridBagConstraints();
		gbc_lblUtilizationWarningTK.gridwidth = 2;
		gbc_lblUtilizationWarningTK.anchor = GridBagConstraints.EAST;
		gbc_lblUtilizationWarningTK.insets = new Insets(0, 5, 5, 5); 
		gbc_lblUtilizationWarningTK.gridx = 0;
		gbc_lblUtilizationWarningTK.gridy = 10;
		regionPanelTK.add(lblUtilizationWarningTK,gbc_lblUtilizationWarningTK);
		
		// Utilization Warning view
		utilizationViewTK = new JSpinner();
		utilizationViewTK.setFont(UIManager.getFont("TextField.font")); 
		GridBagConstraints gbc_utilizationViewTK = new GridBagConstraints();
		gbc_utilizationViewTK.gridwidth = 1;
		gbc_utilizationViewTK.anchor = GridBagConstraints.WEST;
		gbc_utilizationViewTK.insets = new Insets(0, 0, 0, 0); 
		gbc_utilizationViewTK.gridx = 3;
		gbc_utilizationViewTK.gridy = 10;
		regionPanelTK.add(utilizationViewTK,gbc_utilizationViewTK);
		// Integer percentage from 0 to 100 in steps of 1, starting at 0; the "%" label beside it
		// gives the unit.
		utilizationViewTK.setModel(new SpinnerNumberModel(0, 0, 100, 1)); 
		((JSpinner.DefaultEditor) utilizationViewTK.getEditor()).getTextField().addFocusListener(new SpinnerFocusListener1());
		
		label = new JLabel("%");
		GridBagConstraints gbc_labelTK = new GridBagConstraints();
		gbc_labelTK.anchor = GridBagConstraints.WEST;
		gbc_labelTK.insets = new Insets(0, 0, 0, 0); 
		gbc_labelTK.gridx = 4;
		gbc_labelTK.gridy = 10;
		regionPanelTK.add(label,gbc_labelTK);

		// Utilization Warning
		lblUtilizationWarning2TK = new JLabel("Utilization Warning-2"); 
		lblUtilizationWarning2TK.setFont(UIManager.getFont("Label.font")); 
		GridBagConstraints gbc_lblUtilizationWarning2TK = new GridBagConstraints();
		gbc_lblUtilizationWarning2TK.gridwidth = 1;
		gbc_lblUtilizationWarning2TK.anchor = GridBagConstraints.EAST;
		gbc_lblUtilizationWarning2TK.insets = new Insets(0, 25, 5, 5); 
		gbc_lblUtilizationWarning2TK.gridx = 4;
		gbc_lblUtilizationWarning2TK.gridy = 10;
		regionPanelTK.add(lblUtilizationWarning2TK,gbc_lblUtilizationWarning2TK);
		
		// Utilization Warning view
		utilizationView2TK = new JSpinner();
		utilizationView2TK.setFont(UIManager.getFont("TextField.font")); 
		GridBagConstraints gbc_utilizationView2TK = new GridBagConstraints();
		gbc_utilizationView2TK.anchor = GridBagConstraints.WEST;
		gbc_utilizationView2TK.insets = new Insets(0, 0, 5, 30); 
		gbc_utilizationView2TK.gridx = 5;
		gbc_utilizationView2TK.gridy = 10;
		regionPanelTK.add(utilizationView2TK,gbc_utilizationView2TK);
		// Same range as the first warning, 0 to 100 in steps of 1. The two spinners are not tied
		// to each other, so either value may be the larger.
		utilizationView2TK.setModel(new SpinnerNumberModel(0, 0, 100, 1)); 
		((JSpinner.DefaultEditor) utilizationView2TK.getEditor()).getTextField().addFocusListener(new SpinnerFocusListener2());
		
		label2 = new JLabel("%");
		GridBagConstraints gbc_label2TK = new GridBagConstraints();
		gbc_label2TK.anchor = GridBagConstraints.WEST;
		gbc_labelTK.insets = new Insets(0, 70, 5, 0);
		gbc_label2TK.gridx = 6;
		gbc_label2TK.gridy = 10;
		regionPanelTK.add(label2,gbc_label2TK);
	}
	
	/**
	 * Set by a field initializer, which runs before any method can be called, so createTokyoPanel
	 * always has a panel to add to. The region panel shows only once panel_3 itself is placed in
	 * the dialog.
	 */
	JPanel panel_3 = new JPanel(); 

}
