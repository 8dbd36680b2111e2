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
 * Dialog for editing credit line settings. The fields ending in TK belong to the Tokyo region
 * panel built in createTokyoPanel.
 */
public class CreditLineDialog extends JDialog {
	private JLabel lblDTLTypeTK;
	private JLabel lblDTLAmountTK;
	private JLabel lblDtlLimitTK;
	private JRadioButton activeButtonTK;
	private JRadioButton frozenButtonTK;
	private JComboBox typeViewTK;
	private JComboBox typeNOPViewTK;
	private JComboBox typeDTLViewTK;
	private JTextField amountViewTK;
	private JTextField amountNOPViewTK;
	private JTextField amountDTLViewTK;
	private JTextField dslLimitViewTK;
	private JTextField nopLimitViewTK;
	private JTextField dtlLimitViewTK;
	private JButton emailAddBtn;
	private JTextField emailTextTK;
	private JTextArea emailTextAreaTK;
	private JButton emailAddBtnTK;
	private JButton emailRemoveBtnTK;
	private JScrollPane emailScrollPaneTK;
	private JComboBox maxTenorTK;
	private JCheckBox creditUnLimitTK;
	private JCheckBox entityEmailTK;
	private JCheckBox entityWarningTK;
	private ButtonGroup buttonGroupTK = new ButtonGroup();
	private JSpinner utilizationViewTK;
	private JSpinner utilizationView2TK;
	private JLabel lblUtilizationWarningTK;
	private JLabel lblUtilizationWarning2TK;
	private JLabel lblStatusTK;
	private JLabel labelTK;
	private JLabel label2TK;
	JPanel panel_3 = new JPanel();

	/**
	 * Focus listener for the text field of the first utilization spinner. Both callbacks are
	 * empty, so focus changes have no effect here.
	 */
	public class SpinnerFocusListener1 implements FocusListener {
		public void focusGained(FocusEvent arg0) {
		}

		public void focusLost(FocusEvent e) {
		}
	}

	/**
	 * Focus listener for the text field of the second utilization spinner. Both callbacks are
	 * empty.
	 */
	public class SpinnerFocusListener2 implements FocusListener {
		public void focusGained(FocusEvent arg0) {
		}

		public void focusLost(FocusEvent e) {
		}
	}
	
    /**
     * Builds the Tokyo region panel and assigns every TK field. Code that reads those fields must
     * run after this method. Each call adds another panel to panel_3 and rebinds the fields. It
     * also adds two more radio buttons to the shared buttonGroupTK.
     */
    public void createTokyoPanel() {
    	JPanel regionPanelTK = new JPanel();
    	regionPanelTK.setBorder(new TitledBorder("Tokyo"));
    	GridBagLayout gbl_regionPanelTK = new GridBagLayout();
    	regionPanelTK.setLayout(gbl_regionPanelTK);
    	GridBagConstraints gbc_regionPanelTK = new GridBagConstraints();
    	gbc_regionPanelTK.gridwidth = 12;
    	gbc_regionPanelTK.anchor = GridBagConstraints.WEST;
    	gbc_regionPanelTK.insets = new Insets(0, 0, 5, 5);
    	gbc_regionPanelTK.gridx = 0;
    	gbc_regionPanelTK.gridy = 13;
    	// The region panel sits in row 13 of panel_3 and spans 12 columns.
    	panel_3.add(regionPanelTK, gbc_regionPanelTK);
    	
      
        JLabel lblEmailTK = new JLabel("Warning/Close Out notification Email address");
        lblEmailTK.setFont(UIManager.getFont("Label.font"));
        GridBagConstraints gbc_lblEamilTK = new GridBagConstraints();
        gbc_lblEamilTK.gridwidth = 3;
        gbc_lblEamilTK.anchor = GridBagConstraints.WEST;
        gbc_lblEamilTK.insets = new Insets(0, 0, 5, 5);
        gbc_lblEamilTK.gridx = 8; 
        gbc_lblEamilTK.gridy = 6;
        // This later assignment replaces the width of 3 set above, so the label is added spanning
        // 2 columns (8 and 9).
        gbc_lblEamilTK.gridwidth = 2;
        regionPanelTK.add(lblEmailTK, gbc_lblEamilTK);
        
        emailTextAreaTK = new JTextArea(5, 20);
        emailScrollPaneTK = new JScrollPane();
        GridBagConstraints gbc_textAreaTK = new GridBagConstraints();
        gbc_textAreaTK.anchor = GridBagConstraints.WEST;
        emailScrollPaneTK.setViewportView(emailTextAreaTK);
        gbc_textAreaTK.gridwidth = 3;
        gbc_textAreaTK.gridheight = 3;
        gbc_textAreaTK.insets = new Insets(0, 0, 5, 5);
        gbc_textAreaTK.gridx = 8; 
        // With gridheight 3 the scroll pane covers rows 7, 8 and 9 of column 8. The entry field
        // goes in row 10 and the buttons in row 11 just below it.
        gbc_textAreaTK.gridy = 7;
        regionPanelTK.add(emailScrollPaneTK, gbc_textAreaTK);
        // Gives the text area the text-field background so it matches the other inputs in the
        // panel.
        emailTextAreaTK.setBackground(UIManager.getColor("TextField.background"));
        // GridBagLayout falls back to minimum sizes when the panel is too small. Pinning the
        // minimum to the preferred 5x20 size keeps the scroll pane from collapsing.
        emailScrollPaneTK.setMinimumSize(emailScrollPaneTK.getPreferredSize());

        // Tab moves focus out of the text area instead of inserting a tab
        emailTextAreaTK.addKeyListener(new KeyListener() {
            public void keyTyped(KeyEvent e) {
            }
            public void keyPressed(KeyEvent e) {
                // VK_TAB has code 9, the same as the '\t' key char. Consuming the event keeps the
                // text area from inserting the tab after focus has moved.
                if(e.getKeyChar() == KeyEvent.VK_TAB) {
                emailTextAreaTK.transferFocus();
                e.consume();
            }
            }
            public void keyReleased(KeyEvent e) {
            }   
        });
        
        emailTextTK = new JTextField();
        GridBagConstraints gbc_emailTextTK = new GridBagConstraints();
        gbc_emailTextTK.anchor = GridBagConstraints.WEST;
        gbc_emailTextTK.gridwidth = 1;
        gbc_emailTextTK.insets = new Insets(0, 0, 5, 5);
        gbc_emailTextTK.gridx = 8; 
        gbc_emailTextTK.gridy = 10;
        regionPanelTK.add(emailTextTK, gbc_emailTextTK);
        emailTextTK.setColumns(15);
        // Minimum pinned to the 15-column preferred size so the field does not shrink to a sliver
        // when space is short.
        emailTextTK.setMinimumSize(emailTextTK.getPreferredSize());
        
        emailAddBtnTK = new JButton("Add");
        emailAddBtnTK.setPreferredSize(emailAddBtn.getPreferredSize());
        GridBagConstraints gbc_emailBtnTK = new GridBagConstraints();
        gbc_emailBtnTK.anchor = GridBagConstraints.WEST;
        gbc_emailBtnTK.gridwidth = 1;
        gbc_emailBtnTK.insets = new Insets(0, 0, 5, 0);
        gbc_emailBtnTK.gridx = 8;
        gbc_emailBtnTK.gridy = 11;
        regionPanelTK.add(emailAddBtnTK, gbc_emailBtnTK);
        emailAddBtnTK.addActionListener(new ActionListener() {
    	@Override
    	public void actionPerformed(ActionEvent e) {
    		handleAddEmailTKButton();
    		}
        });
        
        emailRemoveBtnTK = new JButton("Remove");
        // Sets the preferred size to the size the button computes for its own "Remove" text,
        // fixing it at that value.
        emailRemoveBtnTK.setPreferredSize(emailRemoveBtnTK.getPreferredSize());
        GridBagConstraints gbc_emailRemoveBtnTK = new GridBagConstraints();
        // The Remove button shares cell (8, 11) with Add. The EAST anchor and 20-pixel right inset
        // place it at the other end of that cell from Add, which is anchored WEST.
        gbc_emailRemoveBtnTK.anchor = GridBagConstraints.EAST;
        gbc_emailRemoveBtnTK.gridwidth = 1;
        gbc_emailRemoveBtnTK.insets = new Insets(0, 0, 5, 20);
        gbc_emailRemoveBtnTK.gridx = 8;
        gbc_emailRemoveBtnTK.gridy = 11;
        regionPanelTK.add(emailRemoveBtnTK, gbc_emailRemoveBtnTK);
        emailRemoveBtnTK.addActionListener(new ActionListener() {
	      @Override
	      public void actionPerformed(ActionEvent e) {
	         // Deletes only the highlighted text, not a whole address line. With nothing selected
	         // the text is left unchanged.
	         emailTextAreaTK.replaceSelection("");
		   }
	    });
        //********************************************************************************************
        activeButtonTK = new JRadioButton("Active");
        activeButtonTK.setOpaque(false);
        GridBagConstraints gbc_activeButtonTK = new GridBagConstraints();
        gbc_activeButtonTK.anchor = GridBagConstraints.WEST;
        // The 70-pixel left inset pushes Active right within column 5, leaving a gap after the
        // Status label in column 4.
        gbc_activeButtonTK.insets = new Insets(0, 70, 5, 0);
        gbc_activeButtonTK.gridx = 5;
        gbc_activeButtonTK.gridy = 9;
        regionPanelTK.add(activeButtonTK, gbc_activeButtonTK);
        activeButtonTK.setFont(UIManager.getFont("Label.font"));
        // Grouping makes Active and Frozen mutually exclusive. Neither starts selected, so the
        // group has no selection until one is chosen or set.
        buttonGroupTK.add(activeButtonTK);
       
        frozenButtonTK = new JRadioButton("Frozen");
        frozenButtonTK.setOpaque(false);
        GridBagConstraints gbc_frozenButtonTK = new GridBagConstraints();
        gbc_frozenButtonTK.anchor = GridBagConstraints.WEST;
        gbc_frozenButtonTK.insets = new Insets(0, 0, 5, 0);
        gbc_frozenButtonTK.gridx = 6;
        gbc_frozenButtonTK.gridy = 9;
        regionPanelTK.add(frozenButtonTK, gbc_frozenButtonTK);
        frozenButtonTK.setFont(UIManager.getFont("Label.font"));
        buttonGroupTK.add(frozenButtonTK);
        
        lblStatusTK = new JLabel("Status");
        lblStatusTK.setFont(UIManager.getFont("Label.font"));
        GridBagConstraints gbc_lblStatusTK = new GridBagConstraints();
        gbc_lblStatusTK.gridwidth = 1;
        gbc_lblStatusTK.anchor = GridBagConstraints.EAST;
        // The same 70-pixel left inset as the Active button, applied to the label that sits in
        // column 4 of row 9.
        gbc_lblStatusTK.insets = new Insets(0, 70, 5, 0);
        gbc_lblStatusTK.gridx = 4;
        gbc_lblStatusTK.gridy = 9;
        regionPanelTK.add(lblStatusTK, gbc_lblStatusTK);
       
        // Starts unchecked. Each click passes the event to handleUnLimitCreditActionTK.
        creditUnLimitTK = new JCheckBox("Unlimited Credit ", false);
        creditUnLimitTK.setOpaque(false);
        GridBagConstraints gbc_CreditUnLimitTK = new GridBagConstraints();
        gbc_CreditUnLimitTK.anchor = GridBagConstraints.EAST;
        gbc_CreditUnLimitTK.gridwidth = 1;
        gbc_CreditUnLimitTK.insets = new Insets(0, 0, 5, 5);
        gbc_CreditUnLimitTK.gridx = 3;
        gbc_CreditUnLimitTK.gridy = 11;
        regionPanelTK.add(creditUnLimitTK, gbc_CreditUnLimitTK);
        creditUnLimitTK.addActionListener(new ActionListener() {
    	@Override
    	public void actionPerformed(ActionEvent e) {
    		handleUnLimitCreditActionTK(e);
    		}
        });
        
        // Starts unchecked. Each click passes the event to handleEmailActionTK.
        entityEmailTK = new JCheckBox("Use Entity Email", false);
        entityEmailTK.setOpaque(false);
        GridBagConstraints gbc_EntityEmailTK = new GridBagConstraints();
        gbc_EntityEmailTK.anchor = GridBagConstraints.WEST;
        gbc_EntityEmailTK.gridwidth = 1;
        gbc_EntityEmailTK.insets = new Insets(0, 0, 5, 5);
        gbc_EntityEmailTK.gridx = 4;
        gbc_EntityEmailTK.gridy = 11;
        regionPanelTK.add(entityEmailTK, gbc_EntityEmailTK);
        entityEmailTK.addActionListener(new ActionListener() {
        	@Override
        	public void actionPerformed(ActionEvent e) {
        		handleEmailActionTK(e);
        		}
            });
        
        // Starts unchecked. Each click passes the event to handleWarningActionTK.
        entityWarningTK = new JCheckBox("Use Entity Warning", false);
        entityWarningTK.setOpaque(false);
        GridBagConstraints gbc_EntityWarningTK = new GridBagConstraints();
        gbc_EntityWarningTK.anchor = GridBagConstraints.WEST;
        gbc_EntityWarningTK.gridwidth = 1;
        gbc_EntityWarningTK.insets = new Insets(0, 0, 5, 5);
        gbc_EntityWarningTK.gridx = 5;
        gbc_EntityWarningTK.gridy = 11;
        regionPanelTK.add(entityWarningTK, gbc_EntityWarningTK);
        entityWarningTK.addActionListener(new ActionListener() {
        	@Override
        	public void actionPerformed(ActionEvent e) {
        		handleWarningActionTK(e);
        		}
            });
        
        //DSL type ***************************************************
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
        
        typeViewTK = new JComboBox();
        GridBagConstraints gbc_typeViewTK = new GridBagConstraints();
        gbc_typeViewTK.anchor = GridBagConstraints.WEST;
        gbc_typeViewTK.gridwidth = 2;
        gbc_typeViewTK.insets = new Insets(0, 0, 5, 5);
        gbc_typeViewTK.gridx = 3;
        gbc_typeViewTK.gridy = 6;
        regionPanelTK.add(typeViewTK, gbc_typeViewTK);
        typeViewTK.setBackground(UIManager.getColor("TextField.background"));
        typeViewTK.setSelectedIndex(-1);
        // A DefaultComboBoxModel built from a non-empty array starts with its first element
        // selected, so the combo shows the first CreditType. The listener is added after the model
        // is set, so filling the combo does not run handleTypeViewActionTK.
        typeViewTK.setModel(new DefaultComboBoxModel(CreditType.values()));
        typeViewTK.addActionListener(new ActionListener() {
    	@Override
    	public void actionPerformed(ActionEvent e) {
    		handleTypeViewActionTK(e);
    		}
        });
        
        typeNOPViewTK = new JComboBox();
        GridBagConstraints gbc_typeNOPViewTK = new GridBagConstraints();
        gbc_typeNOPViewTK.anchor = GridBagConstraints.WEST;
        gbc_typeNOPViewTK.gridwidth = 1;
        gbc_typeNOPViewTK.insets = new Insets(0, 0, 5, 20);
        gbc_typeNOPViewTK.gridx = 5;
        gbc_typeNOPViewTK.gridy = 6;
        regionPanelTK.add(typeNOPViewTK, gbc_typeNOPViewTK);
        typeNOPViewTK.setBackground(UIManager.getColor("TextField.background"));
        // The first NopCreditType is selected once the model is set. Adding the listener
        // afterwards keeps model setup from calling handleNOPTypeViewActionTK.
        typeNOPViewTK.setModel(new DefaultComboBoxModel(NopCreditType.values()));
        typeNOPViewTK.addActionListener(new ActionListener() {
    	@Override
    	public void actionPerformed(ActionEvent e) {
    		handleNOPTypeViewActionTK(e);
    		}
        });
        
        typeDTLViewTK = new JComboBox();
        GridBagConstraints gbc_typeDTLViewTK = new GridBagConstraints();
        gbc_typeDTLViewTK.anchor = GridBagConstraints.WEST;
        gbc_typeDTLViewTK.gridwidth = 1; 
        gbc_typeDTLViewTK.insets = new Insets(0, 0, 5, 5);
        gbc_typeDTLViewTK.gridx = 7;
        gbc_typeDTLViewTK.gridy = 6;
        regionPanelTK.add(typeDTLViewTK, gbc_typeDTLViewTK);
        typeDTLViewTK.setBackground(UIManager.getColor("TextField.background"));
        // The first DTLCreditType is selected once the model is set. Adding the listener
        // afterwards keeps model setup from calling handleDTLTypeViewActionTK.
        typeDTLViewTK.setModel(new DefaultComboBoxModel(DTLCreditType.values()));
        typeDTLViewTK.addActionListener(new ActionListener() {
    	@Override
    	public void actionPerformed(ActionEvent e) {
    		handleDTLTypeViewActionTK(e);
    		}
        });

        // Row 7 holds the new-amount inputs under the matching type selectors in row 6.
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
        
        amountViewTK = new JTextField();
        GridBagConstraints gbc_amountViewTK = new GridBagConstraints();
        gbc_amountViewTK.anchor = GridBagConstraints.WEST;
        gbc_amountViewTK.gridwidth = 2;
        gbc_amountViewTK.insets = new Insets(0, 0, 5, 5);
        gbc_amountViewTK.gridx = 3;
        gbc_amountViewTK.gridy = 7;
        regionPanelTK.add(amountViewTK, gbc_amountViewTK);
        amountViewTK.setColumns(10);
        // Minimum pinned to the 10-column preferred size so GridBagLayout cannot collapse the
        // field.
        amountViewTK.setMinimumSize(amountViewTK.getPreferredSize());

        amountNOPViewTK = new JTextField();
        GridBagConstraints gbc_amountNOPViewTK = new GridBagConstraints();
        gbc_amountNOPViewTK.anchor = GridBagConstraints.WEST;
        gbc_amountNOPViewTK.gridwidth = 2;
        gbc_amountNOPViewTK.insets = new Insets(0, 0, 5, 5);
        gbc_amountNOPViewTK.gridx = 5;
        gbc_amountNOPViewTK.gridy = 7;
        regionPanelTK.add(amountNOPViewTK, gbc_amountNOPViewTK);
        amountNOPViewTK.setColumns(10);
        amountNOPViewTK.setMinimumSize(amountNOPViewTK.getPreferredSize());
        
        amountDTLViewTK = new JTextField();
        GridBagConstraints gbc_amountDTLViewTK = new GridBagConstraints();
        gbc_amountDTLViewTK.anchor = GridBagConstraints.WEST;
        gbc_amountDTLViewTK.gridwidth = 1;
        gbc_amountDTLViewTK.insets = new Insets(0, 0, 5, 5);
        gbc_amountDTLViewTK.gridx = 7;
        gbc_amountDTLViewTK.gridy = 7;
        regionPanelTK.add(amountDTLViewTK, gbc_amountDTLViewTK);
        amountDTLViewTK.setColumns(10);
        amountDTLViewTK.setMinimumSize(amountDTLViewTK.getPreferredSize());
        
        //Dsl *********************************************************
        JLabel lblDSLLimitTK = new JLabel("DSL Limit");
        lblDSLLimitTK.setFont(UIManager.getFont("Label.font"));
        GridBagConstraints gbc_lblDSLLimitTK = new GridBagConstraints();
        gbc_lblDSLLimitTK.gridwidth = 2;
        gbc_lblDSLLimitTK.anchor = GridBagConstraints.EAST;
        gbc_lblDSLLimitTK.insets = new Insets(0, 0, 5, 5);
        gbc_lblDSLLimitTK.gridx = 0;
        gbc_lblDSLLimitTK.gridy = 8;
        regionPanelTK.add(lblDSLLimitTK, gbc_lblDSLLimitTK);
        
        JLabel lblNopLimitTK = new JLabel("NOP Limit");
        lblNopLimitTK.setFont(UIManager.getFont("Label.font"));
        GridBagConstraints gbc_lblNopLimitTK = new GridBagConstraints();
        gbc_lblNopLimitTK.gridwidth = 1;
        gbc_lblNopLimitTK.anchor = GridBagConstraints.EAST;
        gbc_lblNopLimitTK.insets = new Insets(0, 0, 5, 5);
        gbc_lblNopLimitTK.gridx = 4;
        gbc_lblNopLimitTK.gridy = 8;
        regionPanelTK.add(lblNopLimitTK, gbc_lblNopLimitTK);
        
        lblDtlLimitTK = new JLabel("DTL Limit");
        lblNopLimitTK.setFont(UIManager.getFont("Label.font"));
        GridBagConstraints gbc_lblDtlLimitTK = new GridBagConstraints();
        gbc_lblDtlLimitTK.gridwidth = 1;
        gbc_lblDtlLimitTK.anchor = GridBagConstraints.EAST;
        gbc_lblDtlLimitTK.insets = new Insets(0, 0, 5, 5);
        gbc_lblDtlLimitTK.gridx = 6;
        gbc_lblDtlLimitTK.gridy = 8;
        regionPanelTK.add(lblDtlLimitTK, gbc_lblDtlLimitTK);
        
        dslLimitViewTK = new JTextField("");
        // The limit fields are read-only and start empty. The etched border marks them as display
        // values rather than inputs.
        dslLimitViewTK.setEditable(false);
        GridBagConstraints gbc_dslLimitViewTK = new GridBagConstraints();
        gbc_dslLimitViewTK.anchor = GridBagConstraints.WEST;
        gbc_dslLimitViewTK.gridwidth = 2;
        gbc_dslLimitViewTK.insets = new Insets(0, 0, 5, 5);
        gbc_dslLimitViewTK.gridx = 3;
        gbc_dslLimitViewTK.gridy = 8;
        regionPanelTK.add(dslLimitViewTK, gbc_dslLimitViewTK);
        dslLimitViewTK.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
        dslLimitViewTK.setColumns(10);
        dslLimitViewTK.setMinimumSize(dslLimitViewTK.getPreferredSize());
        
        nopLimitViewTK = new JTextField("");
        nopLimitViewTK.setEditable(false);
        GridBagConstraints gbc_nopLimitViewTK = new GridBagConstraints();
        gbc_nopLimitViewTK.anchor = GridBagConstraints.WEST;
        gbc_nopLimitViewTK.gridwidth = 1;
        gbc_nopLimitViewTK.insets = new Insets(0, 0, 5, 0);
        gbc_nopLimitViewTK.gridx = 5;
        gbc_nopLimitViewTK.gridy = 8;
        regionPanelTK.add(nopLimitViewTK, gbc_nopLimitViewTK);
        nopLimitViewTK.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
        nopLimitViewTK.setColumns(10);
        nopLimitViewTK.setMinimumSize(nopLimitViewTK.getPreferredSize());
        
        dtlLimitViewTK = new JTextField("");
        dtlLimitViewTK.setEditable(false);
        GridBagConstraints gbc_dtlLimitViewTK = new GridBagConstraints();
        gbc_dtlLimitViewTK.anchor = GridBagConstraints.WEST;
        gbc_dtlLimitViewTK.gridwidth = 1;
        gbc_dtlLimitViewTK.insets = new Insets(0, 0, 5, 0);
        gbc_dtlLimitViewTK.gridx = 7;
        gbc_dtlLimitViewTK.gridy = 8;
        regionPanelTK.add(dtlLimitViewTK, gbc_dtlLimitViewTK);
        dtlLimitViewTK.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
        dtlLimitViewTK.setColumns(10);
        dtlLimitViewTK.setMinimumSize(dtlLimitViewTK.getPreferredSize());

//********************************************************************************************
        JLabel lblMaxTenorTK = new JLabel("Max Tenor");
        lblMaxTenorTK.setFont(UIManager.getFont("Label.font"));
        GridBagConstraints gbc_lblMaxTenorTK = new GridBagConstraints();
        gbc_lblMaxTenorTK.gridwidth = 2;
        gbc_lblMaxTenorTK.anchor = GridBagConstraints.EAST;
        gbc_lblMaxTenorTK.insets = new Insets(0, 0, 5, 5);
        gbc_lblMaxTenorTK.gridx = 0;
        gbc_lblMaxTenorTK.gridy = 9;
        regionPanelTK.add(lblMaxTenorTK, gbc_lblMaxTenorTK);

        maxTenorTK = new JComboBox();
        GridBagConstraints gbc_maxTenorTK = new GridBagConstraints();
        gbc_maxTenorTK.anchor = GridBagConstraints.WEST;
        gbc_maxTenorTK.gridwidth = 2;
        gbc_maxTenorTK.insets = new Insets(0, 0, 5, 5);
        gbc_maxTenorTK.gridx = 3;
        gbc_maxTenorTK.gridy = 9;
        regionPanelTK.add(maxTenorTK, gbc_maxTenorTK);
        maxTenorTK.setBackground(UIManager.getColor("TextField.background"));

        // The combo holds display-name strings, not TenorType constants, so getSelectedItem
        // returns a String. Items follow enum declaration order, and the first one added becomes
        // the selection.
        for (TenorType mt : TenorType.values()) {
            maxTenorTK.addItem(mt.getDisplayName());
        }  
        
//********************************************************************************************
        lblUtilizationWarningTK = new JLabel("Utilization Warning");
        lblUtilizationWarningTK.setFont(UIManager.getFont("Label.font"));
        GridBagConstraints gbc_lblUtilizationWarningTK = new GridBagConstraints();
        gbc_lblUtilizationWarningTK.gridwidth = 2;
        gbc_lblUtilizationWarningTK.anchor = GridBagConstraints.EAST;
        gbc_lblUtilizationWarningTK.insets = new Insets(0, 5, 5, 5);
        gbc_lblUtilizationWarningTK.gridx = 0;
        gbc_lblUtilizationWarningTK.gridy = 10;
        regionPanelTK.add(lblUtilizationWarningTK, gbc_lblUtilizationWarningTK);

        utilizationViewTK = new JSpinner();
        utilizationViewTK.setFont(UIManager.getFont("TextField.font"));
        GridBagConstraints gbc_utilizationViewTK = new GridBagConstraints();
        gbc_utilizationViewTK.gridwidth = 1;
        gbc_utilizationViewTK.anchor = GridBagConstraints.WEST;
        gbc_utilizationViewTK.insets = new Insets(0, 0, 0, 0);
        gbc_utilizationViewTK.gridx = 3;
        gbc_utilizationViewTK.gridy = 10;
        regionPanelTK.add(utilizationViewTK, gbc_utilizationViewTK);
        // The focus listener is attached below, after setModel. When its editor was not set
        // explicitly, JSpinner.setModel builds a new editor, so a listener on the old editor's
        // text field would be lost. The listener goes on the editor's text field because that
        // field, not the spinner, takes keyboard focus. The range is 0 to 100 in steps of 1,
        // starting at 0, and reads as a percentage with the "%" label beside it.
        utilizationViewTK.setModel(new SpinnerNumberModel(0, 0, 100, 1));
        ((JSpinner.DefaultEditor) utilizationViewTK.getEditor()).getTextField().addFocusListener(new SpinnerFocusListener1());

        labelTK = new JLabel("%");
        GridBagConstraints gbc_labelTK = new GridBagConstraints();
        gbc_labelTK.anchor = GridBagConstraints.WEST;
        gbc_labelTK.insets = new Insets(0, 0, 0, 0);
        gbc_labelTK.gridx = 4;
        gbc_labelTK.gridy = 10;
        regionPanelTK.add(labelTK, gbc_labelTK);

        lblUtilizationWarning2TK = new JLabel("Utilization Warning-2");
        lblUtilizationWarning2TK.setFont(UIManager.getFont("Label.font"));
        GridBagConstraints gbc_lblUtilizationWarning2TK = new GridBagConstraints();
        gbc_lblUtilizationWarning2TK.gridwidth = 1;
        gbc_lblUtilizationWarning2TK.anchor = GridBagConstraints.EAST;
        gbc_lblUtilizationWarning2TK.insets = new Insets(0, 25, 5, 5);
        gbc_lblUtilizationWarning2TK.gridx = 4;
        gbc_lblUtilizationWarning2TK.gridy = 10;
        regionPanelTK.add(lblUtilizationWarning2TK, gbc_lblUtilizationWarning2TK);

        utilizationView2TK = new JSpinner();
        utilizationView2TK.setFont(UIManager.getFont("TextField.font"));
        GridBagConstraints gbc_utilizationView2TK = new GridBagConstraints();
        gbc_utilizationView2TK.anchor = GridBagConstraints.WEST;
        gbc_utilizationView2TK.insets = new Insets(0, 0, 5, 30);
        gbc_utilizationView2TK.gridx = 5;
        gbc_utilizationView2TK.gridy = 10;
        regionPanelTK.add(utilizationView2TK, gbc_utilizationView2TK);
        // Same order rule as the first spinner: set the model first, then attach the focus
        // listener to the new editor's text field. The range is 0 to 100 percent, step 1, starting
        // at 0.
        utilizationView2TK.setModel(new SpinnerNumberModel(0, 0, 100, 1));
        ((JSpinner.DefaultEditor) utilizationView2TK.getEditor()).getTextField().addFocusListener(new SpinnerFocusListener2());

        label2TK = new JLabel("%");
        GridBagConstraints gbc_label2TK = new GridBagConstraints();
        gbc_label2TK.anchor = GridBagConstraints.WEST;
        gbc_labelTK.insets = new Insets(0, 70, 5, 0);
        gbc_label2TK.gridx = 6;
        gbc_label2TK.gridy = 10;
        regionPanelTK.add(label2TK, gbc_label2TK);
    }
}
