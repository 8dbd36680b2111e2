/*
 * Builds and drives a Swing dialog that edits one trader credit line between a lender and a
 * borrower, with one panel per region (New York, London, Tokyo). Each panel holds a DTL type,
 * amount, max tenor, status, two utilization warnings and notification emails. newSetCreditLine
 * fills the panels from a list of CreditRelationship objects keyed by region code. Each
 * Display*Line call also stores its line in the shared creditLine field, so the last line
 * displayed is the one every later send reads and writes. On OK, handleOkButtonHit runs the New
 * York send and then, unless the New York amount failed to parse, the London and Tokyo sends. Each
 * send reads its panel, updates the frozen and warning fields of creditLine and may send freeze,
 * unfreeze or replace requests through Communicator, gated by the warninglimit flag that the
 * display methods set.
 */
package com.mibevo.credit;

import com.mibevo.credit.fix.CreditLineFreezeRequest;
import com.mibevo.credit.fix.CreditLineReplaceRequest;
import com.mibevo.credit.fix.CreditLineUnfreezeRequest;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.text.NumberFormat;
import java.util.StringTokenizer;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SpinnerNumberModel;
import javax.swing.UIManager;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.text.BadLocationException;

/**
 * Holds one copy of every editing widget per region, with the suffixes NY, LN and TK. It also
 * holds per-region "Y"/"N" string flags that the checkbox handlers keep in step with the widgets
 * and that the send methods copy into outgoing requests.
 */
public class TraderLineDialog extends JDialog {
	/**
	 * Root panel that initialize places in the centre of the content pane. The constructor then
	 * adds the header to its north, the region form to its centre and the button bar to its south.
	 */
	private final JPanel contentPanel = new JPanel();
	private JLabel fromLabel;
	private JLabel toLabel;
	private JRadioButton activeButtonNY;
	private JRadioButton activeButtonLN;
	private JRadioButton activeButtonTK;
	private JRadioButton frozenButtonNY;
	private JRadioButton frozenButtonLN;
	private JRadioButton frozenButtonTK;
    /**
     * The model built in the constructor holds the single item "USD". The send methods cast the
     * selection to String and send it as the request currency.
     */
    private JComboBox      basisCurrencyView;
    private JTextField      creditRelationshipView;
    /**
     * The combo models hold DTLCreditType constants rather than strings, so the sends cast
     * getSelectedItem to DTLCreditType even though the boxes are declared with a String type.
     */
    private JComboBox		typeDTLViewNY;
    private JComboBox		typeDTLViewLN;
    private JComboBox		typeDTLViewTK;
	
	/**
	 * One notification address per line. Add inserts new lines at the top, the Display methods
	 * fill the area from a comma-separated string, and the sends join the lines back with commas.
	 */
	private JTextArea emailTextAreaNY;
	private JTextArea emailTextAreaLN;
	private JTextArea emailTextAreaTK;
	
	/**
	 * Entry field for a single address; its Add button moves the text into the matching area and
	 * then clears the field.
	 */
	private JTextField emailTextNY;
	private JTextField emailTextLN;
	private JTextField emailTextTK;
	
	private JScrollPane emailScrollPaneNY;
	private JScrollPane emailScrollPaneLN;
	private JScrollPane emailScrollPaneTK;

    /**
     * The only editable amount per region. A send strips commas and parses the remainder as a
     * long, and leaves the amount at 0 when the text is empty or exactly "0".
     */
    private JTextField      amountViewNY;
    private JTextField      amountViewLN;
    private JTextField      amountViewTK;
    
    /**
     * Read-only display that the Display methods fill with the line's DTL credit line; the sends
     * never read it.
     */
    private JTextField      dslLimitViewNY;
    private JTextField      dslLimitViewLN;
    private JTextField      dslLimitViewTK;
    
    private JButton  emailAddBtnNY;
    private JButton  emailAddBtnLN;
    private JButton  emailAddBtnTK;
    
    private JButton  emailRemoveBtnNY;
    private JButton  emailRemoveBtnLN;
    private JButton  emailRemoveBtnTK;
    
    /**
     * The items are TenorType display-name strings. The selected string is sent as the max tenor,
     * and a null selection is turned into an empty string so that the request omits it.
     */
    private JComboBox      maxTenorNY;
    private JComboBox      maxTenorLN;
    private JComboBox      maxTenorTK;
    
    /**
     * When checked, the type, amount and limit fields of that region are disabled and unLimitXX
     * becomes "Y", which every replace request carries.
     */
    private JCheckBox creditUnLimitNY;
    private JCheckBox creditUnLimitLN;
    private JCheckBox creditUnLimitTK;
    
    /**
     * When checked, that region's address entry is switched off and the email count sent is forced
     * to "0".
     */
    private JCheckBox entityEmailNY;
    private JCheckBox entityEmailLN;
    private JCheckBox entityEmailTK;
    
    /**
     * Mirrored into useWarningXX, which the sends pass as the parent warning-level flag.
     */
    private JCheckBox entityWarningNY;   
    private JCheckBox entityWarningLN;
    private JCheckBox entityWarningTK;
    
    /**
     * Shared by all three regions. The last Display*Line call sets it and handleCancelButtonHit
     * sets it to null. The send methods call it without a null check, so a line must be displayed
     * again before OK is handled after a cancel.
     */
    private CreditRelationship creditLine;
    
    /**
     * Each group makes Active and Frozen exclusive within its region. A send treats the region as
     * frozen exactly when the group's selected model is the Frozen button's model.
     */
    private ButtonGroup buttonGroupNY = new ButtonGroup();
    private ButtonGroup buttonGroupLN = new ButtonGroup();
    private ButtonGroup buttonGroupTK = new ButtonGroup();
    /**
     * Every utilization spinner gets a SpinnerNumberModel from 0 to 100 in steps of 1, so its
     * value is an Integer that the sends cast to int.
     */
    private JSpinner utilizationViewLN;
    private JSpinner utilizationView2LN;
    private JSpinner utilizationViewNY;
    private JSpinner utilizationView2NY;
    private JSpinner utilizationViewTK;
    private JSpinner utilizationView2TK;
    private JButton okButton;
    private JButton cancelButton;
    private JLabel lblUtilizationWarning;
    private JLabel lblUtilizationWarning2;
    private JLabel lblUtilizationWarningLN;
    private JLabel lblUtilizationWarning2LN;
    private JLabel lblUtilizationWarningNY;
    private JLabel lblUtilizationWarning2NY;
    private JLabel lblUtilizationWarningTK;
    private JLabel lblUtilizationWarning2TK;
    private JLabel lblCreditRelationshipType;
    private JLabel lblBasisCcy;
    
    private JLabel lblStatusNY;
    private JLabel lblStatusLN;
    private JLabel lblStatusTK;
    private JLabel label;
    private JLabel label2;
    
    private JLabel labelLN;
    private JLabel label2LN;
    private JLabel labelNY;
    private JLabel label2NY;
    private JLabel labelTK;
    private JLabel label2TK;
    private JPanel headerPanel;
    private Component horizontalStrut;
    private Component horizontalStrut_1;
    private Component horizontalStrut_2;
    private Component horizontalStrut_3;
    private JCheckBox chckbxParentLine;
    /**
     * True while the region's unlimited box is in force. handleTypeViewActionXX checks it so that
     * picking a DTL type does not re-enable the amount field of an unlimited line.
     */
    private boolean creditSelectedNY;
    private boolean creditSelectedLN;
    private boolean creditSelectedTK;
    /**
     * Cleared at the start of handleOkButtonHit and set only when sendNewYork fails to parse its
     * amount; while it is set, London and Tokyo are skipped.
     */
    private boolean numberError;
    /**
     * One field shared by all regions, starting at "0". Each send overwrites it when its region
     * has a DTL type selected; when none is selected, the send reuses whatever code the previous
     * region left behind.
     */
    private String creditType = "0";
    /**
     * "Y" or "N"; copied into the unLimit field of every replace request for the region.
     */
    private String unLimitNY = "N";
    private String unLimitLN = "N";
    private String unLimitTK = "N";
    /**
     * Rewritten by each send just before it builds a request: "2" when the region's Frozen button
     * is chosen and "1" otherwise.
     */
    private String freeze = null;
    /**
     * Used by the Display methods and the parent-line handler to format amounts. The sends strip
     * commas before parsing, so a grouped value such as 1,500,000 reads back as 1500000.
     */
    NumberFormat numberFormat = CreditAdminPanel.getAmountFormat();
    private boolean status = false;
    /**
     * False after construction and set true by each Display method and at the end of each send.
     * While it is false, a send neither builds a replace request nor hides the dialog.
     */
    private boolean warninglimit;
    /**
     * "Y" or "N" per region, set by the warning checkbox handlers and by the Display methods from
     * getApplyWarning.
     */
    private String useWarningNY = "N";
    private String useWarningLN = "N";
    private String useWarningTK = "N";
    /**
     * "Y" or "N" per region. When it is "Y", the send forces that region's email count to "0".
     */
    private String useEmailNY = "N";
	private String useEmailLN = "N";
	private String useEmailTK = "N";
	/**
	 * Email count as a string. The sends reduce it to "0" or "1" and sendUpdateCreditLine parses
	 * it with Integer.parseInt.
	 */
	private String noOfEmailAddsNY = "0";
	private String noOfEmailAddsLN = "0";
	private String noOfEmailAddsTK = "0";
	
	/**
	 * GridBag form holding the basis-currency row and the three region panels at grid rows 6
	 * (London), 8 (New York) and 10 (Tokyo).
	 */
	JPanel panel_3 = new JPanel();
	private boolean utilizationNewYork = false;
	private boolean utilizationLondon = false;
	
	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		// Standalone launcher that builds a CreditLineDialog with its no-argument constructor,
		// makes it dispose on close, shows it, and prints any exception thrown while doing so.
		try {
			CreditLineDialog dialog = new CreditLineDialog();
			dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			dialog.setVisible(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Create the dialog.
	 */
	public TraderLineDialog(boolean status) {
		// The font overrides must be installed before any widget is created, because the builders
		// read Label.font and TextField.font from UIManager as they go. unInitializeLaf at the end
		// of the constructor removes them again.
		initializeLaf();
		initialize();
		
		// Light grey background; BorderLayout lets header, form and buttons take north, centre and
		// south.
		contentPanel.setBackground(new Color(220, 220, 220));
		contentPanel.setLayout(new BorderLayout(0, 0));

		headerPanel = new JPanel();
		// Dark blue header bar laid out left to right, with white labels showing the lender and
		// borrower names.
		headerPanel.setBackground(new Color(51, 102, 153));
		contentPanel.add(headerPanel, BorderLayout.NORTH);
		headerPanel.setBorder(new CompoundBorder(new EtchedBorder(
				EtchedBorder.LOWERED, null, null), new EmptyBorder(5, 5, 5,
				5)));
		headerPanel.setLayout(new BoxLayout(headerPanel, BoxLayout.X_AXIS));

		// Fixed-width struts space the header items 7, 5, 20 and 5 pixels apart.
		horizontalStrut_3 = Box.createHorizontalStrut(7);
		headerPanel.add(horizontalStrut_3);

		JLabel lblFrom = new JLabel("From:");
		lblFrom.setForeground(Color.WHITE);
		headerPanel.add(lblFrom);

		horizontalStrut = Box.createHorizontalStrut(5);
		headerPanel.add(horizontalStrut);

		// "Bank1" and "Bank2" are only initial texts; each Display method replaces them with the
		// lender's and borrower's preferred display names.
		fromLabel = new JLabel("Bank1");
		fromLabel.setForeground(Color.WHITE);
		headerPanel.add(fromLabel);
		fromLabel.setBackground(UIManager.getColor("Label.background"));
		fromLabel.setFont(new Font("Cambria", Font.BOLD, 18));
		fromLabel.setBorder(new EmptyBorder(4, 4, 4, 4));

		horizontalStrut_1 = Box.createHorizontalStrut(20);
		headerPanel.add(horizontalStrut_1);

		JLabel lblTo = new JLabel("To:");
		lblTo.setForeground(Color.WHITE);
		headerPanel.add(lblTo);

		horizontalStrut_2 = Box.createHorizontalStrut(5);
		headerPanel.add(horizontalStrut_2);

		toLabel = new JLabel("Bank2");
		toLabel.setForeground(Color.WHITE);
		headerPanel.add(toLabel);
		toLabel.setBackground(UIManager.getColor("Label.background"));
		toLabel.setFont(new Font("Cambria", Font.BOLD, 18));
		toLabel.setBorder(new EmptyBorder(4, 4, 4, 4));

		
		// Etched outline with extra inner padding above and below the region form.
		panel_3.setBorder(new CompoundBorder(new EtchedBorder(
				EtchedBorder.LOWERED, null, null), new EmptyBorder(11, 5, 17, 5)));
		contentPanel.add(panel_3, BorderLayout.CENTER);
		GridBagLayout gbl_panel_3 = new GridBagLayout();
		// Only column 5 has weight 1.0, so it absorbs all extra width. Rows 0, 4 and 8 share any
		// extra height. The trailing Double.MIN_VALUE entries sit one past the last used column
		// and row.
		gbl_panel_3.columnWidths = new int[]{74, 0, 5, 41, 0, 0, 0};
		gbl_panel_3.rowHeights = new int[] { 15, 0, 0, 0, 18, 0, 0, 0, 18, 0, 0, 0};
		gbl_panel_3.columnWeights = new double[] { 0.0, 0.0, 0.0, 0.0, 0.0, 1.0, Double.MIN_VALUE };
		gbl_panel_3.rowWeights = new double[] { 1.0, 0.0, 0.0, 0.0, 1.0, 0.0, 0.0, 0.0, 1.0, 0.0, 0.0, Double.MIN_VALUE };
		panel_3.setLayout(gbl_panel_3);

        lblBasisCcy = new JLabel("Basis CCY");
        lblBasisCcy.setFont(UIManager.getFont("Label.font"));
        GridBagConstraints gbc_lblBasisCcy = new GridBagConstraints();
        gbc_lblBasisCcy.gridwidth = 1;
        gbc_lblBasisCcy.anchor = GridBagConstraints.EAST;
        // The 70-pixel left inset pushes the label right so it lines up with the region panels
        // below it.
        gbc_lblBasisCcy.insets = new Insets(0, 70, 5, 10);
        gbc_lblBasisCcy.gridx = 0;
        gbc_lblBasisCcy.gridy = 1;
        panel_3.add(lblBasisCcy, gbc_lblBasisCcy);

        basisCurrencyView = new JComboBox<String>();
        basisCurrencyView.setBackground(UIManager.getColor("TextField.background"));
        GridBagConstraints gbc_basisCurrencyView = new GridBagConstraints();
        gbc_basisCurrencyView.anchor = GridBagConstraints.WEST;
        gbc_basisCurrencyView.insets = new Insets(0, 0, 5, 390);
        gbc_basisCurrencyView.gridx = 2;
        gbc_basisCurrencyView.gridy = 1;
        panel_3.add(basisCurrencyView, gbc_basisCurrencyView);
        // With "USD" as the only item, setSelectedIndex(0) in the Display methods selects USD on
        // every call.
        basisCurrencyView.setModel(new DefaultComboBoxModel<>(new Object[] { "USD" }));
                                
		// Call order does not decide placement; the gridy each builder uses (6, 8, 10) puts London
		// first, New York second and Tokyo last.
		createLondonPanel();
		createNewYorkPanel();
		createTokyoPanel();

		// Each Display method hides this box. When it is toggled, handleParentLineAction swaps the
		// New York amount between the parent's credit line and this line's own credit line.
		chckbxParentLine = new JCheckBox("Parent Line");
		chckbxParentLine.setOpaque(false);
		chckbxParentLine.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				handleParentLineAction(e);
			}
		});
				
		GridBagConstraints gbc_chckbxParentLine = new GridBagConstraints();
		gbc_chckbxParentLine.anchor = GridBagConstraints.WEST;
		gbc_chckbxParentLine.gridwidth = 2;
		gbc_chckbxParentLine.insets = new Insets(0, 0, 0, 5);
		gbc_chckbxParentLine.gridx = 3;
		gbc_chckbxParentLine.gridy = 10;
		
		// Right-aligned bar with a 7-pixel gap between buttons.
		JPanel buttonPane = new JPanel();
		buttonPane.setBackground(new Color(220, 220, 220));
		buttonPane.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		contentPanel.add(buttonPane, BorderLayout.SOUTH);
		FlowLayout fl_buttonPane = new FlowLayout(FlowLayout.RIGHT);
		fl_buttonPane.setHgap(7);
		buttonPane.setLayout(fl_buttonPane);
		
		okButton = new JButton("OK");
		okButton.setActionCommand("OK");
		buttonPane.add(okButton);
		// Making OK the default button lets Enter anywhere in the dialog run handleOkButtonHit.
		getRootPane().setDefaultButton(okButton);
		
		cancelButton = new JButton("Cancel");
		cancelButton.setActionCommand("Cancel");
		buttonPane.add(cancelButton);
		
		// OK runs the three region sends in order; the dialog is hidden from inside them, not
		// here.
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				handleOkButtonHit();
			}
		});

		// Cancel hides the dialog without sending anything and drops the current line.
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				handleCancelButtonHit();
			}
		});

		// Escape is bound at the root pane for the whole focused window, so it cancels from any
		// field, the same way the Cancel button does.
		getRootPane().registerKeyboardAction(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				handleCancelButtonHit();
			}
		}, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
				JComponent.WHEN_IN_FOCUSED_WINDOW);
		
		// The first pack gives the header its real preferred size. That size is pinned as the
		// header's minimum, and the second pack lays the dialog out again with the minimum in
		// place, so the header cannot be squeezed narrower than its names.
		pack();
		Dimension panelSize = headerPanel.getPreferredSize();	
		headerPanel.setMinimumSize(panelSize);
		pack();
		
		// Removes the font overrides so dialogs built later use look-and-feel defaults. Widgets
		// created above keep the fonts they were given during construction.
		unInitializeLaf();
	}
	
	/**
	 * Builds the titled New York panel at grid row 8 of panel_3 and stores each widget in its NY
	 * field. Rows 6 to 11 of its inner grid hold type, amount, limit, tenor, status and warnings
	 * on the left and emails on the right. The London and Tokyo builders repeat this layout with
	 * their own fields and rows.
	 */
	public void createNewYorkPanel() {
		JPanel regionPanelNY = new JPanel();
		regionPanelNY.setBorder(new TitledBorder("New York"));
		GridBagLayout gbl_regionPanelNY = new GridBagLayout();
		regionPanelNY.setLayout(gbl_regionPanelNY);
		GridBagConstraints gbc_regionPanelNY = new GridBagConstraints();
		// A width of 12 spans past the six weighted columns of panel_3, so the region panel can be
		// as wide as the whole form.
		gbc_regionPanelNY.gridwidth = 12;
		gbc_regionPanelNY.anchor = GridBagConstraints.WEST;
		gbc_regionPanelNY.insets = new Insets(0, 0, 5, 5);
		gbc_regionPanelNY.gridx = 0;
		gbc_regionPanelNY.gridy = 8;
		panel_3.add(regionPanelNY, gbc_regionPanelNY);
		
		JLabel lbDTLlTypeNY = new JLabel(" DTL Type");
		lbDTLlTypeNY.setFont(UIManager.getFont("Label.font"));
		GridBagConstraints gbc_lblTypeNY = new GridBagConstraints();
		gbc_lblTypeNY.gridwidth = 2;
		gbc_lblTypeNY.anchor = GridBagConstraints.EAST;
		gbc_lblTypeNY.insets = new Insets(0, 0, 5, 5);
		gbc_lblTypeNY.gridx = 0;
		gbc_lblTypeNY.gridy = 6;
		regionPanelNY.add(lbDTLlTypeNY, gbc_lblTypeNY);

		typeDTLViewNY = new JComboBox<String>();
		GridBagConstraints gbc_typeViewNY = new GridBagConstraints();
		gbc_typeViewNY.anchor = GridBagConstraints.WEST;
		gbc_typeViewNY.gridwidth = 2;
		gbc_typeViewNY.insets = new Insets(0, 0, 5, 5);
		gbc_typeViewNY.gridx = 2;
		gbc_typeViewNY.gridy = 6;
		regionPanelNY.add(typeDTLViewNY, gbc_typeViewNY);
		typeDTLViewNY.setBackground(UIManager.getColor("TextField.background"));
		// A raw model over DTLCreditType.values() makes the enum constants the items; their
		// toString supplies the text shown.
		typeDTLViewNY.setModel(new DefaultComboBoxModel(
				DTLCreditType.values()));
		// A type change may re-enable the amount field, unless the region is marked unlimited.
		typeDTLViewNY.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				handleTypeViewActionNY(e);
			}
		});
		
		JLabel lblAmountNY = new JLabel("New DTL Amount");
		lblAmountNY.setFont(UIManager.getFont("Label.font"));
		GridBagConstraints gbc_lblAmountNY = new GridBagConstraints();
		gbc_lblAmountNY.gridwidth = 2;
		gbc_lblAmountNY.anchor = GridBagConstraints.EAST;
		gbc_lblAmountNY.insets = new Insets(0, 0, 5, 5);
		gbc_lblAmountNY.gridx = 0;
		gbc_lblAmountNY.gridy = 7;
		regionPanelNY.add(lblAmountNY, gbc_lblAmountNY);
		
		amountViewNY = new JTextField();
		GridBagConstraints gbc_amountViewNY = new GridBagConstraints();
		gbc_amountViewNY.anchor = GridBagConstraints.WEST;
		gbc_amountViewNY.gridwidth = 2;
		gbc_amountViewNY.insets = new Insets(0, 0, 5, 5);
		gbc_amountViewNY.gridx = 3;
		gbc_amountViewNY.gridy = 7;
		regionPanelNY.add(amountViewNY, gbc_amountViewNY);
		amountViewNY.setColumns(10);
		// Pinning the minimum to the preferred size keeps GridBagLayout from shrinking the field
		// to nothing when the dialog is short of width.
		amountViewNY.setMinimumSize(amountViewNY.getPreferredSize());
		
		entityWarningNY = new JCheckBox("Use Entity Warning", false);
		entityWarningNY.setOpaque(false);
		GridBagConstraints gbc_EntityWarningNY = new GridBagConstraints();
		gbc_EntityWarningNY.anchor = GridBagConstraints.WEST;
		gbc_EntityWarningNY.gridwidth = 1;
		gbc_EntityWarningNY.insets = new Insets(0,20, 5, 5);
		gbc_EntityWarningNY.gridx = 4;
		gbc_EntityWarningNY.gridy = 7;
		regionPanelNY.add(entityWarningNY,gbc_EntityWarningNY);
		// Keeps useWarningNY in step with the checkbox on each click.
		entityWarningNY.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				handleWarningActionNY(e);
			}
		});
		
		JLabel lblDSLLimitNY = new JLabel("DTL Limit");
		lblDSLLimitNY.setFont(UIManager.getFont("Label.font"));
		GridBagConstraints gbc_lblDSLLimitNY = new GridBagConstraints();
		gbc_lblDSLLimitNY.gridwidth = 2;
		gbc_lblDSLLimitNY.anchor = GridBagConstraints.EAST;
		gbc_lblDSLLimitNY.insets = new Insets(0, 0, 5, 5);
		gbc_lblDSLLimitNY.gridx = 0;
		gbc_lblDSLLimitNY.gridy = 8;
		regionPanelNY.add(lblDSLLimitNY, gbc_lblDSLLimitNY);
		
		// Read-only with an etched border, so it reads as a display rather than an input.
		dslLimitViewNY = new JTextField("");
		dslLimitViewNY.setEditable(false);
		GridBagConstraints gbc_dslLimitViewNY = new GridBagConstraints();
		gbc_dslLimitViewNY.anchor = GridBagConstraints.WEST;
		gbc_dslLimitViewNY.gridwidth = 2;
		gbc_dslLimitViewNY.insets = new Insets(0, 0, 5, 5);
		gbc_dslLimitViewNY.gridx = 3;
		gbc_dslLimitViewNY.gridy = 8;
		regionPanelNY.add(dslLimitViewNY, gbc_dslLimitViewNY);
		dslLimitViewNY.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		dslLimitViewNY.setColumns(10);
		dslLimitViewNY.setMinimumSize(dslLimitViewNY.getPreferredSize());
		
		entityEmailNY = new JCheckBox("Use Entity Email",false);
		entityEmailNY.setOpaque(false);
		GridBagConstraints gbc_EntityEmailNY = new GridBagConstraints();
		gbc_EntityEmailNY.anchor = GridBagConstraints.WEST;
		gbc_EntityEmailNY.gridwidth = 1;
		gbc_EntityEmailNY.insets = new Insets(0,20, 5, 5);
		gbc_EntityEmailNY.gridx = 4;
		gbc_EntityEmailNY.gridy = 6;
		regionPanelNY.add(entityEmailNY,gbc_EntityEmailNY);
		
		// Toggling entity email switches the address entry off or on and updates useEmailNY.
		entityEmailNY.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				handleEmailActionNY(e);
			}
		});
		
		creditUnLimitNY = new JCheckBox("Unlimited Credit ", false);
		creditUnLimitNY.setOpaque(false);
		GridBagConstraints gbc_CreditUnLimitNY = new GridBagConstraints();
		gbc_CreditUnLimitNY.anchor = GridBagConstraints.WEST;
		gbc_CreditUnLimitNY.gridwidth = 1;
		gbc_CreditUnLimitNY.insets = new Insets(0,20, 5, 5);
		gbc_CreditUnLimitNY.gridx = 4;
		gbc_CreditUnLimitNY.gridy = 8;
		regionPanelNY.add(creditUnLimitNY, gbc_CreditUnLimitNY);
		// Toggling unlimited credit disables or restores the type and amount inputs.
		creditUnLimitNY.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				handleUnLimitCreditActionNY(e);
			}
		});
		
		JLabel lblMaxTenorNY = new JLabel("Max Tenor");
		lblMaxTenorNY.setFont(UIManager.getFont("Label.font"));
		GridBagConstraints gbc_lblMaxTenorNY = new GridBagConstraints();
		gbc_lblMaxTenorNY.gridwidth = 2;
		gbc_lblMaxTenorNY.anchor = GridBagConstraints.EAST;
		gbc_lblMaxTenorNY.insets = new Insets(0, 0, 5, 5);
		gbc_lblMaxTenorNY.gridx = 0;
		gbc_lblMaxTenorNY.gridy = 9;
		regionPanelNY.add(lblMaxTenorNY, gbc_lblMaxTenorNY);

		maxTenorNY = new JComboBox<String>();
		GridBagConstraints gbc_maxTenorNY = new GridBagConstraints();
		gbc_maxTenorNY.anchor = GridBagConstraints.WEST;
		gbc_maxTenorNY.gridwidth = 2;
		gbc_maxTenorNY.insets = new Insets(0, 0, 5, 5);
		gbc_maxTenorNY.gridx = 3;
		gbc_maxTenorNY.gridy = 9;
		regionPanelNY.add(maxTenorNY, gbc_maxTenorNY);
		maxTenorNY.setBackground(UIManager.getColor("TextField.background"));
		// Items are display-name strings, not TenorType constants. setSelectedItem in the Display
		// methods selects a tenor only when getMaxTenor equals one of these strings; otherwise the
		// current selection stays.
		for (TenorType mt : TenorType.values()) {
			maxTenorNY.addItem(mt.getDisplayName());
		}
		
		lblStatusNY = new JLabel("Status");
		lblStatusNY.setFont(UIManager.getFont("Label.font"));
		GridBagConstraints gbc_lblStatusNY = new GridBagConstraints();
		gbc_lblStatusNY.gridwidth = 2;
		gbc_lblStatusNY.anchor = GridBagConstraints.EAST;
		gbc_lblStatusNY.insets = new Insets(0, 0, 5, 5);
		gbc_lblStatusNY.gridx = 0;
		gbc_lblStatusNY.gridy = 10;
		regionPanelNY.add(lblStatusNY, gbc_lblStatusNY);
		
		activeButtonNY = new JRadioButton("Active");
		activeButtonNY.setOpaque(false);
		GridBagConstraints gbc_activeButtonNY = new GridBagConstraints();
		gbc_activeButtonNY.anchor = GridBagConstraints.WEST;
		gbc_activeButtonNY.insets = new Insets(0, 70, 5, 0);
		gbc_activeButtonNY.gridx = 3;
		gbc_activeButtonNY.gridy = 10;
		regionPanelNY.add(activeButtonNY, gbc_activeButtonNY);                    
		activeButtonNY.setFont(UIManager.getFont("Label.font"));
		// Adding both buttons to buttonGroupNY makes selecting one clear the other; the sends
		// compare against this group's selection.
		buttonGroupNY.add(activeButtonNY);
		
		frozenButtonNY = new JRadioButton("Frozen");
		frozenButtonNY.setOpaque(false);
		GridBagConstraints gbc_frozenButtonNY = new GridBagConstraints();
		gbc_frozenButtonNY.anchor = GridBagConstraints.WEST;
		gbc_frozenButtonNY.insets = new Insets(0, 0, 5, 0);
		gbc_frozenButtonNY.gridx = 4;
		gbc_frozenButtonNY.gridy = 10;
		regionPanelNY.add(frozenButtonNY, gbc_frozenButtonNY);
		frozenButtonNY.setFont(UIManager.getFont("Label.font"));
		buttonGroupNY.add(frozenButtonNY);
		
		JLabel lblEmailNY = new JLabel("Warning/Close Out notification Email address");
		lblEmailNY.setFont(UIManager.getFont("Label.font"));
		GridBagConstraints gbc_lblEamilNY = new GridBagConstraints();
		gbc_lblEamilNY.gridwidth = 3;
		gbc_lblEamilNY.anchor = GridBagConstraints.WEST;
		gbc_lblEamilNY.insets = new Insets(0, 0, 5, 5);
		gbc_lblEamilNY.gridx = 6;
		gbc_lblEamilNY.gridy = 6;
		// The later assignment replaces the width of 3 set above, so the label spans two columns.
		gbc_lblEamilNY.gridwidth = 2;
		regionPanelNY.add(lblEmailNY, gbc_lblEamilNY);
		
		// Five rows by twenty columns, wrapped in a scroll pane so long address lists scroll
		// instead of growing the dialog.
		emailTextAreaNY = new JTextArea(5,20);
		emailScrollPaneNY = new JScrollPane();
		GridBagConstraints gbc_textAreaNY = new GridBagConstraints();
		gbc_textAreaNY.anchor = GridBagConstraints.WEST;
		emailScrollPaneNY.setViewportView(emailTextAreaNY);
		gbc_textAreaNY.gridwidth = 3;
		gbc_textAreaNY.gridheight = 3;
		gbc_textAreaNY.insets = new Insets(0, 0, 5, 5);
		gbc_textAreaNY.gridx = 6;
		gbc_textAreaNY.gridy = 7;
		regionPanelNY.add(emailScrollPaneNY, gbc_textAreaNY);
		emailTextAreaNY.setBackground(UIManager.getColor("TextField.background"));
		emailScrollPaneNY.setMinimumSize(emailScrollPaneNY.getPreferredSize());
		
		// A JTextArea normally inserts a tab character. This listener instead moves focus to the
		// next component and consumes the key, so Tab leaves the area as it does in the other
		// fields.
		emailTextAreaNY.addKeyListener(new KeyListener() {
	          public void keyTyped(KeyEvent e) {}
	         public void keyPressed(KeyEvent e) {
	            if (e.getKeyChar() == '\t') {
	            	emailTextAreaNY.transferFocus();
	               e.consume();
	            }
	         }
	         public void keyReleased(KeyEvent e){}
	       });
		
		emailTextNY = new JTextField();
		GridBagConstraints gbc_emailTextNY = new GridBagConstraints();
		gbc_emailTextNY.anchor = GridBagConstraints.WEST;
		gbc_emailTextNY.gridwidth = 1;
		gbc_emailTextNY.insets = new Insets(0, 0, 5, 5);
		gbc_emailTextNY.gridx = 6;
		gbc_emailTextNY.gridy = 10;
		regionPanelNY.add(emailTextNY, gbc_emailTextNY);
		emailTextNY.setColumns(15);
		emailTextNY.setMinimumSize(emailTextNY.getPreferredSize());
		
		// Setting the preferred size to its own current value fixes the button size against later
		// font or layout changes.
		emailAddBtnNY = new JButton("Add");
		emailAddBtnNY.setPreferredSize(emailAddBtnNY.getPreferredSize());
		GridBagConstraints gbc_emailBtnNY = new GridBagConstraints();
		gbc_emailBtnNY.anchor = GridBagConstraints.WEST;
		gbc_emailBtnNY.gridwidth = 1;
		gbc_emailBtnNY.insets = new Insets(0, 0, 5, 0);
		// Add and Remove share cell (6,11), one anchored west and the other east, so they sit at
		// opposite ends of the same cell.
		gbc_emailBtnNY.gridx = 6;
		gbc_emailBtnNY.gridy = 11;
		regionPanelNY.add(emailAddBtnNY, gbc_emailBtnNY);
		emailAddBtnNY.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				handleAddButtonNY();
			}
		});
		
	    emailRemoveBtnNY = new JButton("Remove");
	    emailRemoveBtnNY.setPreferredSize(emailRemoveBtnNY.getPreferredSize());
        GridBagConstraints gbc_emailRemoveBtnNY = new GridBagConstraints();
        gbc_emailRemoveBtnNY.anchor = GridBagConstraints.EAST;
        gbc_emailRemoveBtnNY.gridwidth = 1;
        gbc_emailRemoveBtnNY.insets = new Insets(0, 0, 5, 20);
        gbc_emailRemoveBtnNY.gridx = 6;
        gbc_emailRemoveBtnNY.gridy = 11;
        regionPanelNY.add(emailRemoveBtnNY,gbc_emailRemoveBtnNY);
        emailRemoveBtnNY.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	// Removes only the text the user has selected in the area; with nothing selected,
            	// the text is left as it is.
            	emailTextAreaNY.replaceSelection("");
            }
        });
      
        lblUtilizationWarningNY = new JLabel("Utilization Warning");
        lblUtilizationWarningNY.setFont(UIManager.getFont("Label.font"));
        GridBagConstraints gbc_lblUtilizationWarningNY = new GridBagConstraints();
        gbc_lblUtilizationWarningNY.gridwidth = 2;
        gbc_lblUtilizationWarningNY.anchor = GridBagConstraints.EAST;
        gbc_lblUtilizationWarningNY.insets = new Insets(0, 5, 5, 5);
        gbc_lblUtilizationWarningNY.gridx = 0;
        gbc_lblUtilizationWarningNY.gridy = 11;
        regionPanelNY.add(lblUtilizationWarningNY, gbc_lblUtilizationWarningNY);
        
        utilizationViewNY = new JSpinner();
        utilizationViewNY.setFont(UIManager.getFont("TextField.font"));
        GridBagConstraints gbc_utilizationViewNY = new GridBagConstraints();
        gbc_utilizationViewNY.gridwidth = 1;
        gbc_utilizationViewNY.anchor = GridBagConstraints.WEST;
        gbc_utilizationViewNY.insets = new Insets(0, 0, 0, 0);
        gbc_utilizationViewNY.gridx = 3;
        gbc_utilizationViewNY.gridy = 11;
        regionPanelNY.add(utilizationViewNY, gbc_utilizationViewNY);
        // The 0 to 100 range caps the percentage at the spinner. The editor field gets a
        // SpinnerFocusListener1 whose callbacks are empty, so committing on focus loss is left to
        // JSpinner's own editor.
        utilizationViewNY.setModel(new SpinnerNumberModel(0, 0, 100, 1));
        ((JSpinner.DefaultEditor) utilizationViewNY.getEditor()).getTextField().addFocusListener(new SpinnerFocusListener1());
        
        labelNY = new JLabel("%");
		GridBagConstraints gbc_labelNY = new GridBagConstraints();
		gbc_labelNY.anchor = GridBagConstraints.WEST;
		gbc_labelNY.insets = new Insets(0, 0, 0, 0);
		gbc_labelNY.gridx = 4;
		gbc_labelNY.gridy = 11;
		regionPanelNY.add(labelNY, gbc_labelNY);
        
        lblUtilizationWarning2NY = new JLabel("Utilization Warning-2");	
        lblUtilizationWarning2NY.setFont(UIManager.getFont("Label.font"));
        GridBagConstraints gbc_lblUtilizationWarning2NY = new GridBagConstraints();
        gbc_lblUtilizationWarning2NY.gridwidth = 1;
        gbc_lblUtilizationWarning2NY.anchor = GridBagConstraints.EAST;
        gbc_lblUtilizationWarning2NY.insets = new Insets(0, 25, 5, 5);
        gbc_lblUtilizationWarning2NY.gridx = 4;
        gbc_lblUtilizationWarning2NY.gridy = 11;
        regionPanelNY.add(lblUtilizationWarning2NY, gbc_lblUtilizationWarning2NY);
                
        utilizationView2NY = new JSpinner();
        utilizationView2NY.setFont(UIManager.getFont("TextField.font"));
        GridBagConstraints gbc_utilizationView2NY = new GridBagConstraints();
        gbc_utilizationView2NY.anchor = GridBagConstraints.WEST;
        gbc_utilizationView2NY.insets = new Insets(0, 0, 5, 30);
        gbc_utilizationView2NY.gridx = 5;
        gbc_utilizationView2NY.gridy = 11;
        regionPanelNY.add(utilizationView2NY, gbc_utilizationView2NY);
        // Same 0 to 100 range as the first warning. The sends store both levels on the line only
        // when this one is at least as high as the first.
        utilizationView2NY.setModel(new SpinnerNumberModel(0, 0, 100, 1));
        ((JSpinner.DefaultEditor) utilizationView2NY.getEditor()).getTextField().addFocusListener(new SpinnerFocusListener2());
        
        label2NY = new JLabel("%");
		GridBagConstraints gbc_label2NY = new GridBagConstraints();
		gbc_label2NY.anchor = GridBagConstraints.WEST;
		gbc_labelNY.insets = new Insets(0, 70, 5, 0);
		gbc_label2NY.gridx = 6;
		gbc_label2NY.gridy = 11;
		regionPanelNY.add(label2NY, gbc_label2NY);
	}
	
	/**
	 * Builds the titled London panel at grid row 6 of panel_3, the top region, with the same inner
	 * layout as New York but with LN fields and LN handlers.
	 */
	public void createLondonPanel() {		
		JPanel regionPanelLN = new JPanel();
		regionPanelLN.setBorder(new TitledBorder("London"));
		GridBagLayout gbl_regionPanelLN = new GridBagLayout();
		regionPanelLN.setLayout(gbl_regionPanelLN);
		GridBagConstraints gbc_regionPanelLN = new GridBagConstraints();
		gbc_regionPanelLN.gridwidth = 12;
		gbc_regionPanelLN.anchor = GridBagConstraints.WEST;
		gbc_regionPanelLN.insets = new Insets(0, 0, 5, 5);
		gbc_regionPanelLN.gridx = 0;
		gbc_regionPanelLN.gridy = 6;
		// Row 6 places London above New York (row 8) in the form.
		panel_3.add(regionPanelLN, gbc_regionPanelLN);
		
		JLabel lbDTLlTypeLN = new JLabel(" DTL Type");
		lbDTLlTypeLN.setFont(UIManager.getFont("Label.font"));
		GridBagConstraints gbc_lblTypeLN = new GridBagConstraints();
		gbc_lblTypeLN.gridwidth = 2;
		gbc_lblTypeLN.anchor = GridBagConstraints.EAST;
		gbc_lblTypeLN.insets = new Insets(0, 0, 5, 5);
		gbc_lblTypeLN.gridx = 0;
		gbc_lblTypeLN.gridy = 6;
		regionPanelLN.add(lbDTLlTypeLN, gbc_lblTypeLN);

		typeDTLViewLN = new JComboBox<String>();
		GridBagConstraints gbc_typeViewLN = new GridBagConstraints();
		gbc_typeViewLN.anchor = GridBagConstraints.WEST;
		gbc_typeViewLN.gridwidth = 2;
		gbc_typeViewLN.insets = new Insets(0, 0, 5, 5);
		gbc_typeViewLN.gridx = 2;
		gbc_typeViewLN.gridy = 6;
		regionPanelLN.add(typeDTLViewLN, gbc_typeViewLN);
		typeDTLViewLN.setBackground(UIManager.getColor("TextField.background"));
		// Enum constants are the items here too, and sendLondon casts them back to DTLCreditType.
		typeDTLViewLN.setModel(new DefaultComboBoxModel(
				DTLCreditType.values()));
		typeDTLViewLN.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				handleTypeViewActionLN(e);
			}
		});
		
		JLabel lblAmountLN = new JLabel("New DTL Amount");
		lblAmountLN.setFont(UIManager.getFont("Label.font"));
		GridBagConstraints gbc_lblAmountLN = new GridBagConstraints();
		gbc_lblAmountLN.gridwidth = 2;
		gbc_lblAmountLN.anchor = GridBagConstraints.EAST;
		gbc_lblAmountLN.insets = new Insets(0, 0, 5, 5);
		gbc_lblAmountLN.gridx = 0;
		gbc_lblAmountLN.gridy = 7;
		regionPanelLN.add(lblAmountLN, gbc_lblAmountLN);
		
		amountViewLN = new JTextField();
		GridBagConstraints gbc_amountViewLN = new GridBagConstraints();
		gbc_amountViewLN.anchor = GridBagConstraints.WEST;
		gbc_amountViewLN.gridwidth = 2;
		gbc_amountViewLN.insets = new Insets(0, 0, 5, 5);
		gbc_amountViewLN.gridx = 3;
		gbc_amountViewLN.gridy = 7;
		regionPanelLN.add(amountViewLN, gbc_amountViewLN);
		amountViewLN.setColumns(10);
		amountViewLN.setMinimumSize(amountViewLN.getPreferredSize());
		
		entityWarningLN = new JCheckBox("Use Entity Warning", false);
		entityWarningLN.setOpaque(false);
		GridBagConstraints gbc_EntityWarningLN = new GridBagConstraints();
		gbc_EntityWarningLN.anchor = GridBagConstraints.WEST;
		gbc_EntityWarningLN.gridwidth = 1;
		gbc_EntityWarningLN.insets = new Insets(0,20, 5, 5);
		gbc_EntityWarningLN.gridx = 4;
		gbc_EntityWarningLN.gridy = 7;
		regionPanelLN.add(entityWarningLN,gbc_EntityWarningLN);
		// Keeps useWarningLN in step with the checkbox.
		entityWarningLN.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				handleWarningActionLN(e);
			}
		});
		
		JLabel lblDSLLimitLN = new JLabel("DTL Limit");
		lblDSLLimitLN.setFont(UIManager.getFont("Label.font"));
		GridBagConstraints gbc_lblDSLLimitLN = new GridBagConstraints();
		gbc_lblDSLLimitLN.gridwidth = 2;
		gbc_lblDSLLimitLN.anchor = GridBagConstraints.EAST;
		gbc_lblDSLLimitLN.insets = new Insets(0, 0, 5, 5);
		gbc_lblDSLLimitLN.gridx = 0;
		gbc_lblDSLLimitLN.gridy = 8;
		regionPanelLN.add(lblDSLLimitLN, gbc_lblDSLLimitLN);
		
		dslLimitViewLN = new JTextField("");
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
		
		entityEmailLN = new JCheckBox("Use Entity Email",false);
		entityEmailLN.setOpaque(false);
		GridBagConstraints gbc_EntityEmailLN = new GridBagConstraints();
		gbc_EntityEmailLN.anchor = GridBagConstraints.WEST;
		gbc_EntityEmailLN.gridwidth = 1;
		gbc_EntityEmailLN.insets = new Insets(0,20, 5, 5);
		gbc_EntityEmailLN.gridx = 4;
		gbc_EntityEmailLN.gridy = 6;
		regionPanelLN.add(entityEmailLN,gbc_EntityEmailLN);
		
		entityEmailLN.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				handleEmailActionLN(e);
			}
		});
		
		creditUnLimitLN = new JCheckBox("Unlimited Credit ", false);
		creditUnLimitLN.setOpaque(false);
		GridBagConstraints gbc_CreditUnLimitLN = new GridBagConstraints();
		gbc_CreditUnLimitLN.anchor = GridBagConstraints.WEST;
		gbc_CreditUnLimitLN.gridwidth = 1;
		gbc_CreditUnLimitLN.insets = new Insets(0,20, 5, 5);
		gbc_CreditUnLimitLN.gridx = 4;
		gbc_CreditUnLimitLN.gridy = 8;
		regionPanelLN.add(creditUnLimitLN, gbc_CreditUnLimitLN);
		// Unlimited credit for London disables its own type and amount fields only.
		creditUnLimitLN.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				handleUnLimitCreditActionLN(e);
			}
		});
		
		JLabel lblMaxTenorLN = new JLabel("Max Tenor");
		lblMaxTenorLN.setFont(UIManager.getFont("Label.font"));
		GridBagConstraints gbc_lblMaxTenorLN = new GridBagConstraints();
		gbc_lblMaxTenorLN.gridwidth = 2;
		gbc_lblMaxTenorLN.anchor = GridBagConstraints.EAST;
		gbc_lblMaxTenorLN.insets = new Insets(0, 0, 5, 5);
		gbc_lblMaxTenorLN.gridx = 0;
		gbc_lblMaxTenorLN.gridy = 9;
		regionPanelLN.add(lblMaxTenorLN, gbc_lblMaxTenorLN);

		maxTenorLN = new JComboBox<String>();
		GridBagConstraints gbc_maxTenorLN = new GridBagConstraints();
		gbc_maxTenorLN.anchor = GridBagConstraints.WEST;
		gbc_maxTenorLN.gridwidth = 2;
		gbc_maxTenorLN.insets = new Insets(0, 0, 5, 5);
		gbc_maxTenorLN.gridx = 3;
		gbc_maxTenorLN.gridy = 9;
		regionPanelLN.add(maxTenorLN, gbc_maxTenorLN);
		maxTenorLN.setBackground(UIManager.getColor("TextField.background"));
		// Same TenorType display strings as the other regions, so the same max tenor text selects
		// the same entry in each.
		for (TenorType mt : TenorType.values()) {
			maxTenorLN.addItem(mt.getDisplayName());
		}
		
		lblStatusLN = new JLabel("Status");
		lblStatusLN.setFont(UIManager.getFont("Label.font"));
		GridBagConstraints gbc_lblStatusLN = new GridBagConstraints();
		gbc_lblStatusLN.gridwidth = 2;
		gbc_lblStatusLN.anchor = GridBagConstraints.EAST;
		gbc_lblStatusLN.insets = new Insets(0, 0, 5, 5);
		gbc_lblStatusLN.gridx = 0;
		gbc_lblStatusLN.gridy = 10;
		regionPanelLN.add(lblStatusLN, gbc_lblStatusLN);
		
		activeButtonLN = new JRadioButton("Active");
		activeButtonLN.setOpaque(false);
		GridBagConstraints gbc_activeButtonLN = new GridBagConstraints();
		gbc_activeButtonLN.anchor = GridBagConstraints.WEST;
		gbc_activeButtonLN.insets = new Insets(0,70, 5, 0);
		gbc_activeButtonLN.gridx = 3;
		gbc_activeButtonLN.gridy = 10;
		regionPanelLN.add(activeButtonLN, gbc_activeButtonLN);                    
		activeButtonLN.setFont(UIManager.getFont("Label.font"));
		buttonGroupLN.add(activeButtonLN);
		
		frozenButtonLN = new JRadioButton("Frozen");
		frozenButtonLN.setOpaque(false);
		GridBagConstraints gbc_frozenButtonLN = new GridBagConstraints();
		gbc_frozenButtonLN.anchor = GridBagConstraints.WEST;
		gbc_frozenButtonLN.insets = new Insets(0, 0, 5, 0);
		gbc_frozenButtonLN.gridx = 4;
		gbc_frozenButtonLN.gridy = 10;
		regionPanelLN.add(frozenButtonLN, gbc_frozenButtonLN);
		frozenButtonLN.setFont(UIManager.getFont("Label.font"));
		// A separate group per region lets London's status differ from New York's and Tokyo's.
		buttonGroupLN.add(frozenButtonLN);
		
		JLabel lblEmailLN = new JLabel("Warning/Close Out notification Email address");
		lblEmailLN.setFont(UIManager.getFont("Label.font"));
		GridBagConstraints gbc_lblEamilLN = new GridBagConstraints();
		gbc_lblEamilLN.gridwidth = 3;
		gbc_lblEamilLN.anchor = GridBagConstraints.WEST;
		gbc_lblEamilLN.insets = new Insets(0, 0, 5, 5);
		gbc_lblEamilLN.gridx = 6;
		gbc_lblEamilLN.gridy = 6;
		gbc_lblEamilLN.gridwidth = 2;
		regionPanelLN.add(lblEmailLN, gbc_lblEamilLN);
		
		emailTextAreaLN = new JTextArea(5,20);
		emailScrollPaneLN = new JScrollPane();
		GridBagConstraints gbc_textAreaLN = new GridBagConstraints();
		gbc_textAreaLN.anchor = GridBagConstraints.WEST;
		emailScrollPaneLN.setViewportView(emailTextAreaLN);
		gbc_textAreaLN.gridwidth = 3;
		gbc_textAreaLN.gridheight = 3;
		gbc_textAreaLN.insets = new Insets(0, 0, 5, 5);
		gbc_textAreaLN.gridx = 6;
		gbc_textAreaLN.gridy = 7;
		regionPanelLN.add(emailScrollPaneLN, gbc_textAreaLN);
		emailTextAreaLN.setBackground(UIManager.getColor("TextField.background"));
		emailScrollPaneLN.setMinimumSize(emailScrollPaneLN.getPreferredSize());
		
		// Tab moves focus onward instead of typing a tab into the London address list.
		emailTextAreaLN.addKeyListener(new KeyListener() {
	          public void keyTyped(KeyEvent e) {}
	         public void keyPressed(KeyEvent e) {
	            if (e.getKeyChar() == '\t') {
	            	emailTextAreaLN.transferFocus();
	               e.consume();
	            }
	         }
	         public void keyReleased(KeyEvent e){}
	       });
		
		emailTextLN = new JTextField();
		GridBagConstraints gbc_emailTextLN = new GridBagConstraints();
		gbc_emailTextLN.anchor = GridBagConstraints.WEST;
		gbc_emailTextLN.gridwidth = 1;
		gbc_emailTextLN.insets = new Insets(0, 0, 5, 5);
		gbc_emailTextLN.gridx = 6;
		gbc_emailTextLN.gridy = 10;
		regionPanelLN.add(emailTextLN, gbc_emailTextLN);
		emailTextLN.setColumns(15);
		emailTextLN.setMinimumSize(emailTextLN.getPreferredSize());
		
		emailAddBtnLN = new JButton("Add");
		emailAddBtnLN.setPreferredSize(emailAddBtnLN.getPreferredSize());
		GridBagConstraints gbc_emailBtnLN = new GridBagConstraints();
		gbc_emailBtnLN.anchor = GridBagConstraints.WEST;
		gbc_emailBtnLN.gridwidth = 1;
		gbc_emailBtnLN.insets = new Insets(0, 0, 5, 0);
		gbc_emailBtnLN.gridx = 6;
		gbc_emailBtnLN.gridy = 11;
		regionPanelLN.add(emailAddBtnLN, gbc_emailBtnLN);
		// Add inserts the typed address at the top of the London list.
		emailAddBtnLN.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				handleAddButtonLN();
			}
		});
		
	    emailRemoveBtnLN = new JButton("Remove");
	    emailRemoveBtnLN.setPreferredSize(emailRemoveBtnLN.getPreferredSize());
        GridBagConstraints gbc_emailRemoveBtnLN = new GridBagConstraints();
        gbc_emailRemoveBtnLN.anchor = GridBagConstraints.EAST;
        gbc_emailRemoveBtnLN.gridwidth = 1;
        gbc_emailRemoveBtnLN.insets = new Insets(0, 0, 5, 20);
        gbc_emailRemoveBtnLN.gridx = 6;
        gbc_emailRemoveBtnLN.gridy = 11;
        regionPanelLN.add(emailRemoveBtnLN,gbc_emailRemoveBtnLN);
        emailRemoveBtnLN.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	// Deletes only the selected part of the London list.
            	emailTextAreaLN.replaceSelection("");
            }
        });
        
        lblUtilizationWarningLN = new JLabel("Utilization Warning");
        lblUtilizationWarningLN.setFont(UIManager.getFont("Label.font"));
        GridBagConstraints gbc_lblUtilizationWarningLN = new GridBagConstraints();
        gbc_lblUtilizationWarningLN.gridwidth = 2;
        gbc_lblUtilizationWarningLN.anchor = GridBagConstraints.EAST;
        gbc_lblUtilizationWarningLN.insets = new Insets(0, 5, 5, 5);
        gbc_lblUtilizationWarningLN.gridx = 0;
        gbc_lblUtilizationWarningLN.gridy = 11;
        regionPanelLN.add(lblUtilizationWarningLN, gbc_lblUtilizationWarningLN);
        
        utilizationViewLN = new JSpinner();
        utilizationViewLN.setFont(UIManager.getFont("TextField.font"));
        GridBagConstraints gbc_utilizationViewLN = new GridBagConstraints();
        gbc_utilizationViewLN.gridwidth = 1;
        gbc_utilizationViewLN.anchor = GridBagConstraints.WEST;
        gbc_utilizationViewLN.insets = new Insets(0, 0, 0, 0);
        gbc_utilizationViewLN.gridx = 3;
        gbc_utilizationViewLN.gridy = 11;
        regionPanelLN.add(utilizationViewLN, gbc_utilizationViewLN);
        // Integer percent from 0 to 100; sendLondon widens it to double.
        utilizationViewLN.setModel(new SpinnerNumberModel(0, 0, 100, 1));
        ((JSpinner.DefaultEditor) utilizationViewLN.getEditor()).getTextField().addFocusListener(new SpinnerFocusListener1());
        
        labelLN = new JLabel("%");
		GridBagConstraints gbc_labelLN = new GridBagConstraints();
		gbc_labelLN.anchor = GridBagConstraints.WEST;
		gbc_labelLN.insets = new Insets(0, 0, 0, 0);
		gbc_labelLN.gridx = 4;
		gbc_labelLN.gridy = 11;
		regionPanelLN.add(labelLN, gbc_labelLN);
        
        lblUtilizationWarning2LN = new JLabel("Utilization Warning-2");	
        lblUtilizationWarning2LN.setFont(UIManager.getFont("Label.font"));
        GridBagConstraints gbc_lblUtilizationWarning2LN = new GridBagConstraints();
        gbc_lblUtilizationWarning2LN.gridwidth = 1;
        gbc_lblUtilizationWarning2LN.anchor = GridBagConstraints.EAST;
        gbc_lblUtilizationWarning2LN.insets = new Insets(0, 25, 5, 5);
        gbc_lblUtilizationWarning2LN.gridx = 4;
        gbc_lblUtilizationWarning2LN.gridy = 11;
        regionPanelLN.add(lblUtilizationWarning2LN, gbc_lblUtilizationWarning2LN);
                
        utilizationView2LN = new JSpinner();
        utilizationView2LN.setFont(UIManager.getFont("TextField.font"));
        GridBagConstraints gbc_utilizationView2LN = new GridBagConstraints();
        gbc_utilizationView2LN.anchor = GridBagConstraints.WEST;
        gbc_utilizationView2LN.insets = new Insets(0, 0, 5, 30);
        gbc_utilizationView2LN.gridx = 5;
        gbc_utilizationView2LN.gridy = 11;
        regionPanelLN.add(utilizationView2LN, gbc_utilizationView2LN);
        utilizationView2LN.setModel(new SpinnerNumberModel(0, 0, 100, 1));
        ((JSpinner.DefaultEditor) utilizationView2LN.getEditor()).getTextField().addFocusListener(new SpinnerFocusListener2());
        
        label2LN = new JLabel("%");
		GridBagConstraints gbc_label2LN = new GridBagConstraints();
		gbc_label2LN.anchor = GridBagConstraints.WEST;
		gbc_labelLN.insets = new Insets(0, 70, 5, 0);
		gbc_label2LN.gridx = 6;
		gbc_label2LN.gridy = 11;
		regionPanelLN.add(label2LN, gbc_label2LN);
	}
	
	/**
	 * Builds the titled Tokyo panel at grid row 10 of panel_3, the bottom region, with the same
	 * inner layout as New York but with TK fields and TK handlers.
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
		gbc_regionPanelTK.gridy = 10;
		// Row 10 places Tokyo below New York in the form.
		panel_3.add(regionPanelTK, gbc_regionPanelTK);
	
		JLabel lbDTLlTypeTK = new JLabel(" DTL Type");
		lbDTLlTypeTK.setFont(UIManager.getFont("Label.font"));
		GridBagConstraints gbc_lblTypeTK = new GridBagConstraints();
		gbc_lblTypeTK.gridwidth = 2;
		gbc_lblTypeTK.anchor = GridBagConstraints.EAST;
		gbc_lblTypeTK.insets = new Insets(0, 0, 5, 5);
		gbc_lblTypeTK.gridx = 0;
		gbc_lblTypeTK.gridy = 6;
		regionPanelTK.add(lbDTLlTypeTK, gbc_lblTypeTK);

		typeDTLViewTK = new JComboBox<String>();
		GridBagConstraints gbc_typeViewTK = new GridBagConstraints();
		gbc_typeViewTK.anchor = GridBagConstraints.WEST;
		gbc_typeViewTK.gridwidth = 2;
		gbc_typeViewTK.insets = new Insets(0, 0, 5, 5);
		gbc_typeViewTK.gridx = 2;
		gbc_typeViewTK.gridy = 6;
		regionPanelTK.add(typeDTLViewTK, gbc_typeViewTK);
		typeDTLViewTK.setBackground(UIManager.getColor("TextField.background"));
		typeDTLViewTK.setModel(new DefaultComboBoxModel(
				DTLCreditType.values()));
		// A type change may re-enable the Tokyo amount unless Tokyo is unlimited.
		typeDTLViewTK.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				handleTypeViewActionTK(e);
			}
		});
		
		JLabel lblAmountTK = new JLabel("New DTL Amount");
		lblAmountTK.setFont(UIManager.getFont("Label.font"));
		GridBagConstraints gbc_lblAmountTK = new GridBagConstraints();
		gbc_lblAmountTK.gridwidth = 2;
		gbc_lblAmountTK.anchor = GridBagConstraints.EAST;
		gbc_lblAmountTK.insets = new Insets(0, 0, 5, 5);
		gbc_lblAmountTK.gridx = 0;
		gbc_lblAmountTK.gridy = 7;
		regionPanelTK.add(lblAmountTK, gbc_lblAmountTK);
		
		amountViewTK = new JTextField();
		GridBagConstraints gbc_amountViewTK = new GridBagConstraints();
		gbc_amountViewTK.anchor = GridBagConstraints.WEST;
		gbc_amountViewTK.gridwidth = 2;
		gbc_amountViewTK.insets = new Insets(0, 0, 5, 5);
		gbc_amountViewTK.gridx = 3;
		gbc_amountViewTK.gridy = 7;
		regionPanelTK.add(amountViewTK, gbc_amountViewTK);
		amountViewTK.setColumns(10);
		amountViewTK.setMinimumSize(amountViewTK.getPreferredSize());
		
		entityWarningTK = new JCheckBox("Use Entity Warning", false);
		entityWarningTK.setOpaque(false);
		GridBagConstraints gbc_EntityWarningTK = new GridBagConstraints();
		gbc_EntityWarningTK.anchor = GridBagConstraints.WEST;
		gbc_EntityWarningTK.gridwidth = 1;
		gbc_EntityWarningTK.insets = new Insets(0,20, 5, 5);
		gbc_EntityWarningTK.gridx = 4;
		gbc_EntityWarningTK.gridy = 7;
		regionPanelTK.add(entityWarningTK,gbc_EntityWarningTK);
		entityWarningTK.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				handleWarningActionTK(e);
			}
		});
		
		JLabel lblDSLLimitTK = new JLabel("DTL Limit");
		lblDSLLimitTK.setFont(UIManager.getFont("Label.font"));
		GridBagConstraints gbc_lblDSLLimitTK = new GridBagConstraints();
		gbc_lblDSLLimitTK.gridwidth = 2;
		gbc_lblDSLLimitTK.anchor = GridBagConstraints.EAST;
		gbc_lblDSLLimitTK.insets = new Insets(0, 0, 5, 5);
		gbc_lblDSLLimitTK.gridx = 0;
		gbc_lblDSLLimitTK.gridy = 8;
		regionPanelTK.add(lblDSLLimitTK, gbc_lblDSLLimitTK);
		
		dslLimitViewTK = new JTextField("");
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
		
		entityEmailTK = new JCheckBox("Use Entity Email",false);
		entityEmailTK.setOpaque(false);
		GridBagConstraints gbc_EntityEmailTK = new GridBagConstraints();
		gbc_EntityEmailTK.anchor = GridBagConstraints.WEST;
		gbc_EntityEmailTK.gridwidth = 1;
		gbc_EntityEmailTK.insets = new Insets(0,20, 5, 5);
		gbc_EntityEmailTK.gridx = 4;
		gbc_EntityEmailTK.gridy = 6;
		regionPanelTK.add(entityEmailTK,gbc_EntityEmailTK);
		
		entityEmailTK.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				handleEmailActionTK(e);
			}
		});
		
		creditUnLimitTK = new JCheckBox("Unlimited Credit ", false);
		creditUnLimitTK.setOpaque(false);
		GridBagConstraints gbc_CreditUnLimitTK = new GridBagConstraints();
		gbc_CreditUnLimitTK.anchor = GridBagConstraints.WEST;
		gbc_CreditUnLimitTK.gridwidth = 1;
		gbc_CreditUnLimitTK.insets = new Insets(0,20, 5, 5);
		gbc_CreditUnLimitTK.gridx = 4;
		gbc_CreditUnLimitTK.gridy = 8;
		regionPanelTK.add(creditUnLimitTK, gbc_CreditUnLimitTK);
		// Unlimited credit for Tokyo disables its own type and amount fields only.
		creditUnLimitTK.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				handleUnLimitCreditActionTK(e);
			}
		});
		
		JLabel lblMaxTenorTK = new JLabel("Max Tenor");
		lblMaxTenorTK.setFont(UIManager.getFont("Label.font"));
		GridBagConstraints gbc_lblMaxTenorTK = new GridBagConstraints();
		gbc_lblMaxTenorTK.gridwidth = 2;
		gbc_lblMaxTenorTK.anchor = GridBagConstraints.EAST;
		gbc_lblMaxTenorTK.insets = new Insets(0, 0, 5, 5);
		gbc_lblMaxTenorTK.gridx = 0;
		gbc_lblMaxTenorTK.gridy = 9;
		regionPanelTK.add(lblMaxTenorTK, gbc_lblMaxTenorTK);

		maxTenorTK = new JComboBox<String>();
		GridBagConstraints gbc_maxTenorTK = new GridBagConstraints();
		gbc_maxTenorTK.anchor = GridBagConstraints.WEST;
		gbc_maxTenorTK.gridwidth = 2;
		gbc_maxTenorTK.insets = new Insets(0, 0, 5, 5);
		gbc_maxTenorTK.gridx = 3;
		gbc_maxTenorTK.gridy = 9;
		regionPanelTK.add(maxTenorTK, gbc_maxTenorTK);
		maxTenorTK.setBackground(UIManager.getColor("TextField.background"));
		// Tokyo gets its own list of the same TenorType display strings.
		for (TenorType mt : TenorType.values()) {
			maxTenorTK.addItem(mt.getDisplayName());
		}
		
		lblStatusTK = new JLabel("Status");
		lblStatusTK.setFont(UIManager.getFont("Label.font"));
		GridBagConstraints gbc_lblStatusTK = new GridBagConstraints();
		gbc_lblStatusTK.gridwidth = 2;
		gbc_lblStatusTK.anchor = GridBagConstraints.EAST;
		gbc_lblStatusTK.insets = new Insets(0, 0, 5, 5);
		gbc_lblStatusTK.gridx = 0;
		gbc_lblStatusTK.gridy = 10;
		regionPanelTK.add(lblStatusTK, gbc_lblStatusTK);
		
		activeButtonTK = new JRadioButton("Active");
		activeButtonTK.setOpaque(false);
		GridBagConstraints gbc_activeButtonTK = new GridBagConstraints();
		gbc_activeButtonTK.anchor = GridBagConstraints.WEST;
		gbc_activeButtonTK.insets = new Insets(0,70, 5, 0);
		gbc_activeButtonTK.gridx = 3;
		gbc_activeButtonTK.gridy = 10;
		regionPanelTK.add(activeButtonTK, gbc_activeButtonTK);              
		activeButtonTK.setFont(UIManager.getFont("Label.font"));
		buttonGroupTK.add(activeButtonTK);
		
		frozenButtonTK = new JRadioButton("Frozen");
		frozenButtonTK.setOpaque(false);
		GridBagConstraints gbc_frozenButtonTK = new GridBagConstraints();
		gbc_frozenButtonTK.anchor = GridBagConstraints.WEST;
		gbc_frozenButtonTK.insets = new Insets(0, 0, 5, 0);
		gbc_frozenButtonTK.gridx = 4;
		gbc_frozenButtonTK.gridy = 10;
		regionPanelTK.add(frozenButtonTK, gbc_frozenButtonTK);
		frozenButtonTK.setFont(UIManager.getFont("Label.font"));
		buttonGroupTK.add(frozenButtonTK);
		
		JLabel lblEmailTK = new JLabel("Warning/Close Out notification Email address");
		lblEmailTK.setFont(UIManager.getFont("Label.font"));
		GridBagConstraints gbc_lblEamilTK = new GridBagConstraints();
		gbc_lblEamilTK.gridwidth = 3;
		gbc_lblEamilTK.anchor = GridBagConstraints.WEST;
		gbc_lblEamilTK.insets = new Insets(0, 0, 5, 5);
		gbc_lblEamilTK.gridx = 6;
		gbc_lblEamilTK.gridy = 6;
		gbc_lblEamilTK.gridwidth = 2;
		regionPanelTK.add(lblEmailTK, gbc_lblEamilTK);
		
		emailTextAreaTK = new JTextArea(5,20);
		emailScrollPaneTK = new JScrollPane();
		GridBagConstraints gbc_textAreaTK = new GridBagConstraints();
		gbc_textAreaTK.anchor = GridBagConstraints.WEST;
		emailScrollPaneTK.setViewportView(emailTextAreaTK);
		gbc_textAreaTK.gridwidth = 3;
		gbc_textAreaTK.gridheight = 3;
		gbc_textAreaTK.insets = new Insets(0, 0, 5, 5);
		gbc_textAreaTK.gridx = 6;
		gbc_textAreaTK.gridy = 7;
		regionPanelTK.add(emailScrollPaneTK, gbc_textAreaTK);
		emailTextAreaTK.setBackground(UIManager.getColor("TextField.background"));
		emailScrollPaneTK.setMinimumSize(emailScrollPaneTK.getPreferredSize());
		
		// Tab moves focus onward instead of typing a tab into the Tokyo address list.
		emailTextAreaTK.addKeyListener(new KeyListener() {
	          public void keyTyped(KeyEvent e) {}
	         public void keyPressed(KeyEvent e) {
	            if (e.getKeyChar() == '\t') {
	            	emailTextAreaTK.transferFocus();
	               e.consume();
	            }
	         }
	         public void keyReleased(KeyEvent e){}
	       });
		
		emailTextTK = new JTextField();
		GridBagConstraints gbc_emailTextTK = new GridBagConstraints();
		gbc_emailTextTK.anchor = GridBagConstraints.WEST;
		gbc_emailTextTK.gridwidth = 1;
		gbc_emailTextTK.insets = new Insets(0, 0, 5, 5);
		gbc_emailTextTK.gridx = 6;
		gbc_emailTextTK.gridy = 10;
		regionPanelTK.add(emailTextTK, gbc_emailTextTK);
		emailTextTK.setColumns(15);
		emailTextTK.setMinimumSize(emailTextTK.getPreferredSize());
		
		emailAddBtnTK = new JButton("Add");
		emailAddBtnTK.setPreferredSize(emailAddBtnTK.getPreferredSize());
		GridBagConstraints gbc_emailBtnTK = new GridBagConstraints();
		gbc_emailBtnTK.anchor = GridBagConstraints.WEST;
		gbc_emailBtnTK.gridwidth = 1;
		gbc_emailBtnTK.insets = new Insets(0, 0, 5, 0);
		gbc_emailBtnTK.gridx = 6;
		gbc_emailBtnTK.gridy = 11;
		regionPanelTK.add(emailAddBtnTK, gbc_emailBtnTK);
		// Add inserts the typed address at the top of the Tokyo list.
		emailAddBtnTK.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				handleAddButtonTK();
			}
		});
		
	    emailRemoveBtnTK = new JButton("Remove");
	    emailRemoveBtnTK.setPreferredSize(emailRemoveBtnTK.getPreferredSize());
        GridBagConstraints gbc_emailRemoveBtnTK = new GridBagConstraints();
        gbc_emailRemoveBtnTK.anchor = GridBagConstraints.EAST;
        gbc_emailRemoveBtnTK.gridwidth = 1;
        gbc_emailRemoveBtnTK.insets = new Insets(0, 0, 5, 20);
        gbc_emailRemoveBtnTK.gridx = 6;
        gbc_emailRemoveBtnTK.gridy = 11;
        regionPanelTK.add(emailRemoveBtnTK,gbc_emailRemoveBtnTK);
        emailRemoveBtnTK.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	// Deletes only the selected part of the Tokyo list.
            	emailTextAreaTK.replaceSelection("");
            }
        });
        
        lblUtilizationWarningTK = new JLabel("Utilization Warning");
        lblUtilizationWarningTK.setFont(UIManager.getFont("Label.font"));
        GridBagConstraints gbc_lblUtilizationWarningTK = new GridBagConstraints();
        gbc_lblUtilizationWarningTK.gridwidth = 2;
        gbc_lblUtilizationWarningTK.anchor = GridBagConstraints.EAST;
        gbc_lblUtilizationWarningTK.insets = new Insets(0, 5, 5, 5);
        gbc_lblUtilizationWarningTK.gridx = 0;
        gbc_lblUtilizationWarningTK.gridy = 11;
        regionPanelTK.add(lblUtilizationWarningTK, gbc_lblUtilizationWarningTK);
        
        utilizationViewTK = new JSpinner();
        utilizationViewTK.setFont(UIManager.getFont("TextField.font"));
        GridBagConstraints gbc_utilizationViewTK = new GridBagConstraints();
        gbc_utilizationViewTK.gridwidth = 1;
        gbc_utilizationViewTK.anchor = GridBagConstraints.WEST;
        gbc_utilizationViewTK.insets = new Insets(0, 0, 0, 0);
        gbc_utilizationViewTK.gridx = 3;
        gbc_utilizationViewTK.gridy = 11;
        regionPanelTK.add(utilizationViewTK, gbc_utilizationViewTK);
        // Integer percent from 0 to 100; sendTokyo widens it to double.
        utilizationViewTK.setModel(new SpinnerNumberModel(0, 0, 100, 1));
        ((JSpinner.DefaultEditor) utilizationViewTK.getEditor()).getTextField().addFocusListener(new SpinnerFocusListener1());
        
        labelTK = new JLabel("%");
		GridBagConstraints gbc_labelTK = new GridBagConstraints();
		gbc_labelTK.anchor = GridBagConstraints.WEST;
		gbc_labelTK.insets = new Insets(0, 0, 0, 0);
		gbc_labelTK.gridx = 4;
		gbc_labelTK.gridy = 11;
		regionPanelTK.add(labelTK, gbc_labelTK);
        
        lblUtilizationWarning2TK = new JLabel("Utilization Warning-2");	
        lblUtilizationWarning2TK.setFont(UIManager.getFont("Label.font"));
        GridBagConstraints gbc_lblUtilizationWarning2TK = new GridBagConstraints();
        gbc_lblUtilizationWarning2TK.gridwidth = 1;
        gbc_lblUtilizationWarning2TK.anchor = GridBagConstraints.EAST;
        gbc_lblUtilizationWarning2TK.insets = new Insets(0, 25, 5, 5);
        gbc_lblUtilizationWarning2TK.gridx = 4;
        gbc_lblUtilizationWarning2TK.gridy = 11;
        regionPanelTK.add(lblUtilizationWarning2TK, gbc_lblUtilizationWarning2TK);
                
        utilizationView2TK = new JSpinner();
        utilizationView2TK.setFont(UIManager.getFont("TextField.font"));
        GridBagConstraints gbc_utilizationView2TK = new GridBagConstraints();
        gbc_utilizationView2TK.anchor = GridBagConstraints.WEST;
        gbc_utilizationView2TK.insets = new Insets(0, 0, 5, 30);
        gbc_utilizationView2TK.gridx = 5;
        gbc_utilizationView2TK.gridy = 11;
        regionPanelTK.add(utilizationView2TK, gbc_utilizationView2TK);
        utilizationView2TK.setModel(new SpinnerNumberModel(0, 0, 100, 1));
        ((JSpinner.DefaultEditor) utilizationView2TK.getEditor()).getTextField().addFocusListener(new SpinnerFocusListener2());
        
        label2TK = new JLabel("%");
		GridBagConstraints gbc_label2TK = new GridBagConstraints();
		gbc_label2TK.anchor = GridBagConstraints.WEST;
		gbc_labelTK.insets = new Insets(0, 70, 5, 0);
		gbc_label2TK.gridx = 6;
		gbc_label2TK.gridy = 11;
		regionPanelTK.add(label2TK, gbc_label2TK);
	}
	
	/**
	 * Copies the checkbox state into useWarningNY: "Y" when checked, "N" when cleared.
	 */
	protected void handleWarningActionNY(ActionEvent e) {
		if(entityWarningNY.isSelected()) {
			useWarningNY = "Y";
		}
		else{
			useWarningNY = "N";
		}
	}
	
	/**
	 * Checking entity email locks the entry field, area and both buttons and sets the count to
	 * "0". Clearing it unlocks them and sets the flag to "N"; the count stays as it was until the
	 * next send recomputes it from the area.
	 */
	protected void handleEmailActionNY(ActionEvent e) {
		if (entityEmailNY.isSelected()) {
			emailTextNY.setEditable(false);
			emailTextAreaNY.setEnabled(false);
			emailAddBtnNY.setEnabled(false);
			emailRemoveBtnNY.setEnabled(false);
			useEmailNY = "Y";
			noOfEmailAddsNY = "0";
		} else {
			emailTextNY.setEditable(true);
			emailTextAreaNY.setEnabled(true);
			emailAddBtnNY.setEnabled(true);
			emailRemoveBtnNY.setEnabled(true);
			useEmailNY = "N";
		}
	}
	
	/**
	 * Checking unlimited disables the type box, the amount and the limit display, and sets
	 * creditSelectedNY so that type changes leave the amount alone. Clearing it re-enables the
	 * type box and, only when a type is selected, the amount field; the limit display keeps its
	 * current state.
	 */
	protected void handleUnLimitCreditActionNY(ActionEvent e) {
		if(creditUnLimitNY.isSelected()) {
			typeDTLViewNY.setEditable(false);
			typeDTLViewNY.setEnabled(false);
			amountViewNY.setEnabled(false);
			dslLimitViewNY.setEditable(false);
			dslLimitViewNY.setEnabled(false);
			creditSelectedNY = true;
			unLimitNY = "Y";
		} else {
			typeDTLViewNY.setEnabled(true);
			if(typeDTLViewNY.getSelectedIndex() >-1){
				amountViewNY.setEnabled(true);
				amountViewNY.setEditable(true);
			 }
			unLimitNY = "N";
			creditSelectedNY = false;
		}
	}
	
	/**
	 * Re-enables the amount only when a DTL type is selected and the region is not unlimited. For
	 * example, with unlimited checked, choosing GROSS leaves the amount disabled.
	 */
	protected void handleTypeViewActionNY(ActionEvent e) {
		if(typeDTLViewNY.getSelectedIndex() > -1  && !creditSelectedNY){
			amountViewNY.setEditable(true);
			amountViewNY.setEnabled(true);
		}
	}
	
	/**
	 * Copies the London checkbox state into useWarningLN as "Y" or "N".
	 */
	protected void handleWarningActionLN(ActionEvent e) {
		if(entityWarningLN.isSelected()) {
			useWarningLN = "Y";
		}
		else{
			useWarningLN = "N";
		}
	}
	
	/**
	 * Same locking and flag handling as New York, applied to the London email widgets.
	 */
	protected void handleEmailActionLN(ActionEvent e) {
		if (entityEmailLN.isSelected()) {
			emailTextLN.setEditable(false);
			emailTextAreaLN.setEnabled(false);
			emailAddBtnLN.setEnabled(false);
			emailRemoveBtnLN.setEnabled(false);
			useEmailLN = "Y";
			noOfEmailAddsLN = "0";
		} else {
			emailTextLN.setEditable(true);
			emailTextAreaLN.setEnabled(true);
			emailAddBtnLN.setEnabled(true);
			emailRemoveBtnLN.setEnabled(true);
			useEmailLN = "N";
		}
	}
	
	/**
	 * Same unlimited toggle as New York, applied to the London type, amount and limit fields.
	 */
	protected void handleUnLimitCreditActionLN(ActionEvent e) {
		if(creditUnLimitLN.isSelected()) {
			typeDTLViewLN.setEditable(false);
			typeDTLViewLN.setEnabled(false);
			amountViewLN.setEnabled(false);
			dslLimitViewLN.setEditable(false);
			dslLimitViewLN.setEnabled(false);
			creditSelectedLN = true;
			unLimitLN = "Y";
		}
		else
		{
			typeDTLViewLN.setEnabled(true);
			if(typeDTLViewLN.getSelectedIndex() >-1){
				amountViewLN.setEnabled(true);
				amountViewLN.setEditable(true);
			}
			unLimitLN = "N";
			creditSelectedLN =false;
		}
	}
	
	/**
	 * Re-enables the London amount when a type is selected and London is not unlimited.
	 */
	protected void handleTypeViewActionLN(ActionEvent e) {
		if(typeDTLViewLN.getSelectedIndex() > -1  && !creditSelectedLN){
			amountViewLN.setEditable(true);
			amountViewLN.setEnabled(true);
		}
	}
	
	/**
	 * Copies the Tokyo checkbox state into useWarningTK as "Y" or "N".
	 */
	protected void handleWarningActionTK(ActionEvent e) {
		if(entityWarningTK.isSelected()) {
			useWarningTK = "Y";
		}
		else{
			useWarningTK = "N";
		}
	}
	
	/**
	 * Same locking and flag handling as New York, applied to the Tokyo email widgets.
	 */
	protected void handleEmailActionTK(ActionEvent e) {
		if (entityEmailTK.isSelected()) {
			emailTextTK.setEditable(false);
			emailTextAreaTK.setEnabled(false);
			emailAddBtnTK.setEnabled(false);
			emailRemoveBtnTK.setEnabled(false);
			useEmailTK = "Y";
			noOfEmailAddsTK = "0";
		} else {
			emailTextTK.setEditable(true);
			emailTextAreaTK.setEnabled(true);
			emailAddBtnTK.setEnabled(true);
			emailRemoveBtnTK.setEnabled(true);
			useEmailTK = "N";
		}
	}
	
	/**
	 * Same unlimited toggle as New York, applied to the Tokyo type, amount and limit fields.
	 */
	protected void handleUnLimitCreditActionTK(ActionEvent e) {
		if(creditUnLimitTK.isSelected()) {
			typeDTLViewTK.setEditable(false);
			typeDTLViewTK.setEnabled(false);
			amountViewTK.setEnabled(false);
			dslLimitViewTK.setEditable(false);
			dslLimitViewTK.setEnabled(false);
			creditSelectedTK = true;
			unLimitTK = "Y";
		}
		else
		{
			typeDTLViewTK.setEnabled(true);
			if(typeDTLViewTK.getSelectedIndex() >-1){
				amountViewTK.setEnabled(true);
				amountViewTK.setEditable(true);
			}
			unLimitTK = "N";
			creditSelectedTK =false;
		}
	}
	
	/**
	 * Re-enables the Tokyo amount when a type is selected and Tokyo is not unlimited.
	 */
	protected void handleTypeViewActionTK(ActionEvent e) {
		if(typeDTLViewTK.getSelectedIndex() > -1  && !creditSelectedTK){
			amountViewTK.setEditable(true);
			amountViewTK.setEnabled(true);
		}
	}
	
	/**
	 * When checked, the New York amount is locked and shows the parent's credit line. This
	 * requires creditLine to be a RelationshipAccount, or the cast throws ClassCastException. When
	 * cleared, the amount is unlocked and shows this line's getCreditLine value rather than its
	 * DTL credit line.
	 */
	protected void handleParentLineAction(ActionEvent e) {
		if (chckbxParentLine.isSelected()) {
			amountViewNY.setEnabled(false);
			NumberFormat numberFormat = CreditAdminPanel.getAmountFormat();
			amountViewNY.setText(numberFormat.format(((RelationshipAccount)creditLine).getParent().getCreditLine()));
		} else {
			amountViewNY.setEnabled(true);
			NumberFormat numberFormat = CreditAdminPanel.getAmountFormat();
			amountViewNY.setText(numberFormat.format(creditLine.getCreditLine()));
		}

	}
	
	protected void handleCancel(ActionEvent e) {

	}

	
	/**
	 * Derives a plain font from the current Label.font and installs it for spinners, text fields,
	 * titled borders and combo boxes. It then derives an 11-point bold version from that plain
	 * font for labels, so labels keep the same family but are bold and smaller or larger as
	 * needed.
	 */
	private void initializeLaf() {
		// Set a common family and style for all components.
		Font font = UIManager.getFont("Label.font");
		font = font.deriveFont(Font.PLAIN);
		UIManager.put("Spinner.font", font);
		UIManager.put("TextField.font", font);
		UIManager.put("TitledBorder.font", font);
		UIManager.put("ComboBox.font", font);

		// Bold font for labels.
		font = font.deriveFont(Font.BOLD, 11.0f);
		UIManager.put("Label.font", font);
	}

	/**
	 * Putting null removes each override, so later UIManager lookups fall back to the
	 * look-and-feel defaults.
	 */
	private void unInitializeLaf() {
		UIManager.put("Label.font", null);
		UIManager.put("Spinner.font", null);
		UIManager.put("TextField.font", null);
		UIManager.put("TitledBorder.font", null);
		UIManager.put("ComboBox.font", null);
	}

	/**
	 * Drops the current line and hides the dialog without sending any message. Until a Display
	 * method runs again, creditLine is null.
	 */
	protected void handleCancelButtonHit() {
		creditLine = null;
		setVisible(false);
	}
		
	/**
	 * Inserts the typed text plus a newline at offset 0, which is valid in any document, so the
	 * newest address goes first. For example, with "beta\n" in the area and "alpha" typed, the
	 * area becomes "alpha\nbeta\n". An empty field inserts a blank line.
	 */
	protected void handleAddButtonLN() {
		try {
			emailTextAreaLN.getDocument().insertString(0, (emailTextLN.getText() + "\n"),null);	
		} catch (BadLocationException e) {
			e.printStackTrace();
		}
		emailTextLN.setText("");
	}

	/**
	 * Same top insertion for the New York list; the entry field is cleared afterwards in every
	 * case.
	 */
	protected void handleAddButtonNY() {
		try {
			emailTextAreaNY.getDocument().insertString(0, (emailTextNY.getText() + "\n"),null);	
		} catch (BadLocationException e) {
			e.printStackTrace();
		}
		emailTextNY.setText("");
	}

	/**
	 * Same top insertion for the Tokyo list; the entry field is cleared afterwards in every case.
	 */
	protected void handleAddButtonTK() {
		try {
			emailTextAreaTK.getDocument().insertString(0, (emailTextTK.getText()+ "\n"),null);	
		} catch (BadLocationException e) {
			e.printStackTrace();
		}
		emailTextTK.setText("");
	}

	/**
	 * Only a New York parse failure stops the other two regions. A London parse failure just ends
	 * sendLondon, and Tokyo still runs. Because sendNewYork sets warninglimit to true when it
	 * completes, London and Tokyo always see it true when reached from here.
	 */
	protected void handleOkButtonHit() {
		numberError = false;
		sendNewYork();
		if (!numberError) {
			sendLondon();
			sendTokyo();
		}
	}
	
	/**
	 * Reads the New York panel and updates the shared line's frozen state and warning levels. It
	 * then derives the DTL type code, amount, email list and count, and the freeze code, and, when
	 * warninglimit is true and CreditLineDialog.isRegionChanged reports a change for the amount
	 * field, sends one replace request with region "NY".
	 */
	public void sendNewYork() {
		StringBuffer emailLt = new StringBuffer();
		// The version string from the CreditAdminPanel singleton decides both whether freeze
		// changes go out as separate messages and which replace builder is used.
		String credVersion = CreditAdminPanel.getInstance().getCreditVersion();
		long dtlCreditLineAmountNY =0;
		long creditLineAmountNY =0;
		long nopCreditLineAmountNY = 0;
		int lineCt = 0;
		
		// Spinner Integers are cast to int and widened to double, so 80 becomes 80.0.
		double warningLevel = (int)(utilizationViewNY.getValue());
		double warningLevel2 = (int)(utilizationView2NY.getValue());
		String orgType = creditLine.getOrgType();
		String recType = creditLine.getRecType();
		String region   = "NY";
		
		// The prior state is read before setFrozen below overwrites it, so the comparison sees the
		// old value.
		boolean priorFrozen = creditLine.isFrozen();
		boolean frozen = buttonGroupNY.getSelection() == frozenButtonNY.getModel();
		boolean crdVersion;
		// Compares the version string to "41". On a match, crdVersion is false: freeze changes go
		// out as their own messages and sendUpdateCreditLine2 is used. Any other version uses
		// sendUpdateCreditLine, which carries the freeze code and region inside the replace
		// request.
		if(credVersion.equals("41")){
			crdVersion = false; 
		}
		else {
			crdVersion = true;
		}
		
		// A freeze or unfreeze message goes out only in the "41" mode and only when the status
		// actually changes. For example, prior frozen with Active now selected sends an unfreeze.
		if(!crdVersion && (priorFrozen != frozen)){
			if (frozen){
				sendFreezeMessage();
			}
			else{
				sendUnfreezeMessage();
			}
		}
		// London and Tokyo read isFrozen from this same object, so their "prior" state is the
		// value New York stores here.
		creditLine.setFrozen(frozen);

		// Both levels are stored on the line only when level 2 is at least level 1: 70 and 90 are
		// stored, while 90 and 70 leave the line unchanged. The request below still carries
		// whatever the spinners hold.
		if(warningLevel2 < warningLevel){
		}
		else{
		creditLine.setWarningLevel(warningLevel);
		creditLine.setWarningLevel2(warningLevel2);
		}

		

		String ccy = (String) basisCurrencyView.getSelectedItem();
		// A null tenor becomes "" so that the request builders skip it through their length check.
		String maxTenorValue = (String) maxTenorNY.getSelectedItem();
		if (maxTenorValue == null) {
			maxTenorValue = "";
		}
		
		// Maps the enum name to a code: GROSS becomes "2", NET_GREATER becomes "1", and any other
		// constant is sent under its own name. With no selection, creditType keeps its previous
		// value.
		if(typeDTLViewNY.getSelectedItem() !=null){
			 DTLCreditType dtlCreditTypeDisp = (DTLCreditType) typeDTLViewNY.getSelectedItem();	 
			 creditType = dtlCreditTypeDisp.name().toString();
			  if(creditType.equals("GROSS"))
				{
				  creditType = "2";
				}
				else if(creditType.equals("NET_GREATER"))
				{
					creditType = "1";
				}	
		}
		
		// Credit line amount
		try {
			// Empty text or exactly "0" leaves the amount at 0. Otherwise commas are stripped and
			// the rest is parsed as a long, so "2,000,000" gives 2000000 and "1.5" throws. On
			// failure the user is told, numberError is set and the method returns. Frozen state,
			// warning levels and any freeze message above have already been applied and are not
			// undone.
			if ((amountViewNY.getText().length() > 0) && (!amountViewNY.getText().equals("0"))) {
				dtlCreditLineAmountNY = Long.parseLong(
						amountViewNY.getText().replaceAll(",", ""));		
		}
		} catch (NumberFormatException e) {
			JOptionPane.showMessageDialog(CreditAdminPanel.getContainerFrame(),
					"Could not read number: " + e.getMessage());
			numberError = true;
			return;
		}
		
		String[] lines = null;
		int totLines = 0;
		// The test is true whenever getText returns non-null, so an empty area is split as well.
		// "".split yields one empty element and getLineCount reports 1, so the loop appends a
		// single "," that the trim below removes, leaving an empty list.
		if (emailTextAreaNY.getText() != null || !emailTextAreaNY.getText().trim().equals("")) {	
		lines = emailTextAreaNY.getText().split("\\n");
		lineCt = emailTextAreaNY.getLineCount();
		}
			
		// Each line gets a trailing comma and the last comma is then removed. "alpha\nbeta\n"
		// splits to alpha and beta, because split drops trailing empty strings, and joins to
		// "alpha,beta". A blank middle line leaves an empty entry, as in "alpha,,beta".
		if (lineCt > 0) {
			for (String emList : lines)
			{
				totLines = totLines + 1;
				emailLt.append(emList + ",");
			}
		}
		if(emailLt.length() > 0) {
			emailLt.deleteCharAt(emailLt.length() - 1);
		}
		String emailStr = emailLt.toString();	
		// After these steps the count is "1" when the joined list is non-empty and "0" otherwise;
		// two addresses, for example, send "1", not "2".
		noOfEmailAddsNY = Integer.toString(totLines);
		if ((emailStr == null) || (emailStr.equals(""))){
			noOfEmailAddsNY = "0";
		}
		if(totLines > 0){
			noOfEmailAddsNY = "1";
		}
		if ((emailStr == null) || (emailStr.equals(""))){
			noOfEmailAddsNY = "0";
		}
		if (useWarningNY.equals("Y")) {     //  entity warning is selected
		}
		// With entity email in use, the count is forced to "0", but emailStr still holds the
		// area's text and is still passed on.
		if (useEmailNY.equals("Y")) {
				noOfEmailAddsNY = "0";
		}
		// Freeze code: "2" for frozen, "1" for active. Only sendUpdateCreditLine puts it into the
		// request.
		if (frozen){
			freeze = "2";
		}
		else{ 
			freeze = "1";
		}
		// The credit and NOP amounts stay 0 and both method codes are "0", so only the DTL amount
		// can become a limit. Once warninglimit is true the dialog is hidden whether or not a
		// request was sent.
		if (warninglimit) {
			if (CreditLineDialog.isRegionChanged(amountViewNY)) {
				if (crdVersion) {
					sendUpdateCreditLine(ccy, creditLineAmountNY,
							nopCreditLineAmountNY, dtlCreditLineAmountNY, 
							orgType, recType, "0", "0", creditType, 
							warningLevel, warningLevel2, maxTenorValue,unLimitNY, freeze, useWarningNY, useEmailNY, noOfEmailAddsNY, emailStr, region);
				} else {
					sendUpdateCreditLine2(ccy, creditLineAmountNY,
							nopCreditLineAmountNY, dtlCreditLineAmountNY,
							orgType, recType, "0", "0", creditType,
							warningLevel, warningLevel2, maxTenorValue,
							useWarningNY, useEmailNY, noOfEmailAddsNY, emailStr, unLimitNY);
				}
			}
			setVisible(false);
		}
		// Left true so that a later send in the same OK press takes the request path.
		warninglimit = true;	
	}
	
	
	/**
	 * Repeats the New York flow for the London panel with region "LD". A parse failure here shows
	 * the message and returns without setting numberError, so sendTokyo still runs afterwards.
	 */
	public void sendLondon() {
		StringBuffer emailLt = new StringBuffer();
		// Same version lookup as New York; the "41" comparison below picks the same paths.
		String credVersion = CreditAdminPanel.getInstance().getCreditVersion();
		long dtlCreditLineAmountLN = 0;
		long creditLineAmountLN = 0;
		long nopCreditLineAmountLN = 0;
		int lineCt = 0;
		double warningLevel = (int)(utilizationViewLN.getValue());
		double warningLevel2 = (int)(utilizationView2LN.getValue());
		String orgType = creditLine.getOrgType();
		String recType = creditLine.getRecType();
		String region   = "LD";
		
		// When New York ran first, this reads the frozen state New York just stored, not the value
		// from the server.
		boolean priorFrozen = creditLine.isFrozen();
		boolean frozen = buttonGroupLN.getSelection() == frozenButtonLN.getModel();
		
		boolean crdVersion;
		if(credVersion.equals("41")){
			crdVersion = false; 
		}
		else {
			crdVersion = true;
		}
		
		if(!crdVersion && (priorFrozen != frozen)){
			if (frozen){
				sendFreezeMessage();
			}
			else{
				sendUnfreezeMessage();
			}
		}
		// Overwrites the shared line's frozen flag with London's choice; Tokyo then compares
		// against this value.
		creditLine.setFrozen(frozen);

		// Stored only when level 2 is at least level 1, as for New York; this can overwrite the
		// levels New York just stored.
		if(warningLevel2 < warningLevel){
		}
		else{
		creditLine.setWarningLevel(warningLevel);
		creditLine.setWarningLevel2(warningLevel2);
		}
		
		String ccy = (String) basisCurrencyView.getSelectedItem();
		String maxTenorValue = (String) maxTenorLN.getSelectedItem();
		if (maxTenorValue == null) {
			maxTenorValue = "";
		}
		
		// Same enum-to-code mapping. If London has no type selected, the code left by New York is
		// sent.
		if(typeDTLViewLN.getSelectedItem() !=null){
			 DTLCreditType dtlCreditTypeDisp = (DTLCreditType) typeDTLViewLN.getSelectedItem();	 
			 creditType = dtlCreditTypeDisp.name().toString();
			  if(creditType.equals("GROSS"))
				{
				  creditType = "2";
				}
				else if(creditType.equals("NET_GREATER"))
				{
					creditType = "1";
				}
		}
		
		// Credit line amount
		try {
			// Same comma-stripping long parse as New York; empty text or "0" leaves the amount at
			// 0.
			if ((amountViewLN.getText().length() > 0) && (!amountViewLN.getText().equals("0"))) {
				dtlCreditLineAmountLN = Long.parseLong(
						amountViewLN.getText().replaceAll(",", ""));		
		}
		} catch (NumberFormatException e) {
			JOptionPane.showMessageDialog(CreditAdminPanel.getContainerFrame(),
					"Could not read number: " + e.getMessage());
			// Returns before the frozen code and request are built for London, but the frozen flag
			// and warning levels set above remain on the line.
			return;
		}
			
		String[] lines = null;
		int totLines = 0;
		// As in New York, any non-null text passes, so an empty area yields an empty joined list
		// and a count of "0".
		if (emailTextAreaLN.getText() != null || !emailTextAreaLN.getText().trim().equals("")) {	
		lines = emailTextAreaLN.getText().split("\\n");
		lineCt = emailTextAreaLN.getLineCount();
		}
		
		if (lineCt > 0) {
		for (String emList : lines)
		{
			totLines = totLines + 1;
			emailLt.append(emList + ",");
		}
		}
		if(emailLt.length() > 0) {
			emailLt.deleteCharAt(emailLt.length() - 1);
		}	
		String emailStr = emailLt.toString();
		
		// These steps leave "1" for a non-empty list and "0" otherwise.
		noOfEmailAddsLN = Integer.toString(totLines);
		if ((emailStr == null) || (emailStr.equals(""))){
			noOfEmailAddsLN = "0";
		}
		if(totLines > 0){
			noOfEmailAddsLN = "1";
		}
		if ((emailStr == null) || (emailStr.equals(""))){
			noOfEmailAddsLN = "0";
		}
		
		// Entity email forces the London count to "0".
		if (useEmailLN.equals("Y")) {
			noOfEmailAddsLN = "0";
		}

		if (frozen){
			freeze = "2";
		}
		else{ 
			freeze = "1";
		}
			
		// Sends only if CreditLineDialog.isRegionChanged reports a change for the London amount;
		// the dialog is hidden either way.
		if (warninglimit) {
			if (CreditLineDialog.isRegionChanged(amountViewLN)) {
				if (crdVersion) {
					sendUpdateCreditLine(ccy, creditLineAmountLN,
							nopCreditLineAmountLN, dtlCreditLineAmountLN, 
							orgType, recType, "0", "0", creditType, 
							warningLevel, warningLevel2, maxTenorValue,unLimitLN, freeze, useWarningLN, useEmailLN, noOfEmailAddsLN, emailStr, region);
				} else {
					sendUpdateCreditLine2(ccy, creditLineAmountLN,
							nopCreditLineAmountLN, dtlCreditLineAmountLN,
							orgType, recType, "0", "0", creditType,
							warningLevel, warningLevel2, maxTenorValue,
							useWarningLN, useEmailLN, noOfEmailAddsLN, emailStr, unLimitLN);
				}
			}
			setVisible(false);
		}
		warninglimit = true;
	 }
	
	/**
	 * Repeats the New York flow for the Tokyo panel with region "TY". It runs last, so its frozen
	 * choice and its warning levels (when level 2 is at least level 1) are what the shared line
	 * finally holds.
	 */
	public void sendTokyo() {
		StringBuffer emailLt = new StringBuffer();
		String credVersion = CreditAdminPanel.getInstance().getCreditVersion();
		long dtlCreditLineAmountTK = 0;
		long creditLineAmountTK = 0;
		long nopCreditLineAmountTK = 0;
		int lineCt = 0;
		double warningLevel = (int)(utilizationViewTK.getValue());
		double warningLevel2 = (int)(utilizationView2TK.getValue());
		String orgType = creditLine.getOrgType();
		String recType = creditLine.getRecType();
		String region   = "TY";
		
		// Reads the frozen state London, or New York, just stored on the shared line.
		boolean priorFrozen = creditLine.isFrozen();
		boolean frozen = buttonGroupTK.getSelection() == frozenButtonTK.getModel();
		boolean crdVersion;
		if(credVersion.equals("41")){
			crdVersion = false; 
		}
		else {
			crdVersion = true;
		}
		
		if(!crdVersion && (priorFrozen != frozen)){
			if (frozen){
				sendFreezeMessage();
			}
			else{
				sendUnfreezeMessage();
			}
		}
		creditLine.setFrozen(frozen);

		if(warningLevel2 < warningLevel){
		}
		else{
		creditLine.setWarningLevel(warningLevel);
		creditLine.setWarningLevel2(warningLevel2);
		}
		
		String ccy = (String) basisCurrencyView.getSelectedItem();
		String maxTenorValue = (String) maxTenorTK.getSelectedItem();
		if (maxTenorValue == null) {
			maxTenorValue = "";
		}
		
		// Same enum-to-code mapping; with no Tokyo selection, the previous region's code is
		// reused.
		if(typeDTLViewTK.getSelectedItem() !=null){
			 DTLCreditType dtlCreditTypeDisp = (DTLCreditType) typeDTLViewTK.getSelectedItem();	 
			 creditType = dtlCreditTypeDisp.name().toString();
			  if(creditType.equals("GROSS"))
				{
				  creditType = "2";
				}
				else if(creditType.equals("NET_GREATER"))
				{				
					creditType = "1";
				}
		}
		
		// Credit line amount
		try {
			// Same comma-stripping long parse; empty text or "0" leaves the amount at 0.
			if ((amountViewTK.getText().length() > 0) && (!amountViewTK.getText().equals("0"))) {
				dtlCreditLineAmountTK = Long.parseLong(
						amountViewTK.getText().replaceAll(",", ""));		
		}
		} catch (NumberFormatException e) {
			JOptionPane.showMessageDialog(CreditAdminPanel.getContainerFrame(),
					"Could not read number: " + e.getMessage());
			// Returns without setting numberError; handleOkButtonHit has nothing left to run after
			// Tokyo.
			return;
		}
			
		String[] lines = null;
		int totLines = 0;
		// Any non-null text passes, so an empty area leads to an empty list and a count of "0".
		if (emailTextAreaTK.getText() != null || !emailTextAreaTK.getText().trim().equals("")) {	
		lines = emailTextAreaTK.getText().split("\\n");
		lineCt = emailTextAreaTK.getLineCount();
		}
		if (lineCt > 0) {
		for (String emList : lines)
		{
			totLines = totLines + 1;
			emailLt.append(emList + ",");
		}
		}
		if(emailLt.length() > 0) {
			emailLt.deleteCharAt(emailLt.length() - 1);
		}	
		String emailStr = emailLt.toString();
		
		// These steps leave "1" for a non-empty list and "0" otherwise.
		noOfEmailAddsTK = Integer.toString(totLines);
		if ((emailStr == null) || (emailStr.equals(""))){
			noOfEmailAddsTK = "0";
		}
		if(totLines > 0){
			noOfEmailAddsTK = "1";
		}
		if ((emailStr == null) || (emailStr.equals(""))){
			noOfEmailAddsTK = "0";
		}
		// Entity email forces the Tokyo count to "0".
		if (useEmailTK.equals("Y")) {
			noOfEmailAddsTK = "0";
		}
		
		if (frozen){
			freeze = "2";
		}
		else{ 
			freeze = "1";
		}
			
		// Sends only if CreditLineDialog.isRegionChanged reports a change for the Tokyo amount;
		// the dialog is hidden either way.
		if (warninglimit) {
			if (CreditLineDialog.isRegionChanged(amountViewTK)) {
				if (crdVersion) {
					sendUpdateCreditLine(ccy, creditLineAmountTK,
							nopCreditLineAmountTK, dtlCreditLineAmountTK, 
							orgType, recType, "0", "0", creditType, 
							warningLevel, warningLevel2, maxTenorValue,unLimitTK, freeze, useWarningTK, useEmailTK, noOfEmailAddsTK, emailStr, region);
				} else {
					sendUpdateCreditLine2(ccy, creditLineAmountTK,
							nopCreditLineAmountTK, dtlCreditLineAmountTK,
							orgType, recType, "0", "0", creditType,
							warningLevel, warningLevel2, maxTenorValue,
							useWarningTK, useEmailTK, noOfEmailAddsTK, emailStr, unLimitTK);
				}
			}
			setVisible(false);
		}
		warninglimit = true;		
	}
	
	/**
	 * Builds the replace request used outside the "41" mode. The long amounts arrive widened to
	 * double. Each limit is set only when positive, each warning only when above 0, the tenor only
	 * when non-empty, and the email list only when the count is above 0 and the list is non-empty.
	 * Freeze code and region are always set.
	 */
	private void sendUpdateCreditLine(String ccy, double creditLineAmount, double nopCreditLineAmount, 
			double dtlCreditLineAmount, String orgType, String recType, String dslCrMethod, String nopCrType, String dtlCrType, 
		    double warningLevel, double warningLevel2, String maxTenor, String unLimit,String freeze, String useParnWarnAll, String useParntEmail, String noOfEmailAdds, String emailStr, String region) {
	
		CreditLineReplaceRequest request = new CreditLineReplaceRequest();
		request.setOriginatorCounterpartyCode(creditLine.getLender().getDealingCode());
		request.setRecipientCounterpartyCode(creditLine.getBorrower().getDealingCode());
		request.setCurrency(ccy);
		request.setFreeze(freeze);
		
		// Callers pass 0 for the credit and NOP amounts, so these two limits stay unset and only a
		// positive DTL amount becomes a limit.
		if (creditLineAmount > 0.0) {
			request.setDslLimit(creditLineAmount);
		}
		if (nopCreditLineAmount > 0.0) {
			request.setNopLimit(nopCreditLineAmount);
		}
		if (dtlCreditLineAmount > 0.0) {
			request.setDtlLimit(dtlCreditLineAmount);
		}
		request.setCreditMethod(nopCrType);
		request.setDslMehtod(dslCrMethod);
		request.setDtlMehtod(dtlCrType);
		request.setUnLimit(unLimit);
		request.setParentWarnLvl(useParnWarnAll);
		request.setUseParentEmail(useParntEmail);
		request.setNoOfEmails(noOfEmailAdds);
		// Integer.parseInt requires a numeric count; the callers pass "0" or "1". With "0", the
		// addresses are left out even when emailStr has text.
		if(Integer.parseInt(noOfEmailAdds) > 0 && ((emailStr != null) && (!emailStr.equals("")))) {
		request.setWarningEmail(emailStr);
		}
		request.setRegion(region);
		request.setOriginatorCounterpartyType(orgType); 
		request.setRecipientCounterpartyType(recType); 
    	if (maxTenor.length() > 0) {
    		request.setMaxTenor(maxTenor);
    	}
    	// A warning of 0 is left out of the request rather than sent as 0.
    	if(warningLevel > 0.0){
    		request.setUtilizationLevel1Warning(warningLevel);
    	}
       	if(warningLevel2 > 0.0){
    		request.setUtilizationLevel2Warning(warningLevel2);
    	} 
		// The finished request goes out through the Communicator singleton.
		Communicator.getInstance().sendMessage(request);
	}
	
	/**
	 * Builds the replace request for the "41" mode. It sets every limit and both warnings even
	 * when they are 0, sets no region and no freeze code, and takes unLimit as its last parameter
	 * rather than after maxTenor, so callers must keep that order.
	 */
	private void sendUpdateCreditLine2(String ccy, double creditLineAmount, double nopCreditLineAmount, 
			double dtlCreditLineAmount, String orgType, String recType, String dslCrMethod, String nopCrType, String dtlCrType, 
		    double warningLevel, double warningLevel2, String maxTenor, String useWarning, String useEmail, String noOfEmailAdds, String emailStr, String unLimit){
        		CreditLineReplaceRequest request = new CreditLineReplaceRequest();
		request.setOriginatorCounterpartyCode(creditLine.getLender().getDealingCode());
		request.setRecipientCounterpartyCode(creditLine.getBorrower().getDealingCode());
		request.setCurrency(ccy);
		// Limits are sent unconditionally here, so a 0 amount is sent as 0 rather than omitted.
		request.setDslLimit(creditLineAmount);
		request.setNopLimit(nopCreditLineAmount);
		request.setDtlLimit(dtlCreditLineAmount);
		request.setCreditMethod(nopCrType);
		request.setDslMehtod(dslCrMethod);
		request.setDtlMehtod(dtlCrType);
		request.setOriginatorCounterpartyType(orgType); 
		request.setRecipientCounterpartyType(recType); 
		request.setUnLimit(unLimit);
    	if (maxTenor.length() > 0) {
    		request.setMaxTenor(maxTenor);
    	}
		request.setParentWarnLvl(useWarning);
		request.setUseParentEmail(useEmail);
		request.setNoOfEmails(noOfEmailAdds);
		// Unlike the other builder, the list is attached whenever it is non-empty, regardless of
		// the count.
		if((emailStr != null) && (!emailStr.equals(""))) {
			request.setWarningEmail(emailStr);
		}
		// Both warning levels are sent as they are, 0 included.
		request.setUtilizationLevel1Warning(warningLevel);
		request.setUtilizationLevel2Warning(warningLevel2);
		Communicator.getInstance().sendMessage(request);
	}
	
	/**
	 * Sent only in the "41" mode when a region moves from frozen to active. The counterparty type
	 * is "1" for a DIRECT borrower and "2" for any other type.
	 */
	private void sendUnfreezeMessage() {
		CreditLineUnfreezeRequest request = new CreditLineUnfreezeRequest();
		request.setOriginatorCode(creditLine.getLender().getDealingCode());
		request.setRecipientCode(creditLine.getBorrower().getDealingCode());
		request.setRecipientType(creditLine.getRecType()); 
		request.setOrgCounterpartyType(creditLine.getOrgType()); 
		request.setCounterpartyType(creditLine.getBorrower().getCounterpartyType() == CounterpartyType.DIRECT ? "1" : "2");	
		Communicator.getInstance().sendMessage(request);		
	}

	/**
	 * Sent only in the "41" mode when a region moves from active to frozen, with the same fields
	 * and the same "1"/"2" counterparty rule as the unfreeze message.
	 */
	private void sendFreezeMessage() {
		CreditLineFreezeRequest request = new CreditLineFreezeRequest();
		request.setOriginatorCode(creditLine.getLender().getDealingCode());
		request.setRecipientCode(creditLine.getBorrower().getDealingCode());
		request.setRecipientType(creditLine.getRecType()); 
		request.setOrgCounterpartyType(creditLine.getOrgType()); 
		request.setCounterpartyType(creditLine.getBorrower().getCounterpartyType() == CounterpartyType.DIRECT ? "1" : "2");
		Communicator.getInstance().sendMessage(request);	
	}
	
	/**
	 * CreditLineDialog.clearRegions is given the three email areas before any line is displayed,
	 * because the Display methods append to them. Lines whose region is "NY", "LD" or "TY" are
	 * routed to their panel, and any other code is skipped. Each display replaces creditLine, so
	 * afterwards the sends use the last matching element's lender, borrower and types for all
	 * three regions.
	 */
	public void newSetCreditLine(CopyOnWriteArrayList<CreditRelationship> creditLineList) 
	{	
		CreditLineDialog.clearRegions(emailTextAreaNY, emailTextAreaLN, emailTextAreaTK);
		for(int ctr=0; ctr< creditLineList.size(); ctr++)
		{			
			CreditRelationship creditLine = creditLineList.get(ctr);
			if(creditLine.getRegion().equals("NY")){
				DisplayNYLine(creditLine);		
				// Called after the display so that CreditLineDialog records the amount field in
				// its displayed state; each send later passes the same field to
				// CreditLineDialog.isRegionChanged.
				CreditLineDialog.markRegion(amountViewNY);
			}
			else if(creditLine.getRegion().equals("LD")){
				DisplayLondonLine(creditLine);		  
				CreditLineDialog.markRegion(amountViewLN);
			}
			else if(creditLine.getRegion().equals("TY")){
				DisplayTokyoLine(creditLine);		  
				CreditLineDialog.markRegion(amountViewTK);
			}
		}
	}
	
	/**
	 * Fills the New York panel from one line and makes it the current line. Setting warninglimit
	 * here lets the next OK take the request path. The parent-line box is hidden and the header's
	 * minimum size is pinned to fit the new names.
	 */
	public void DisplayNYLine(CreditRelationship creditLine) 
	{
		this.creditLine = creditLine;
		warninglimit = true;
		fromLabel.setText(creditLine.getLender().getPreferredDisplayName());
		toLabel.setText(creditLine.getBorrower().getPreferredDisplayName());
		chckbxParentLine.setVisible(false);
		Dimension headerPanelSize = headerPanel.getPreferredSize();	
		headerPanel.setMinimumSize(headerPanelSize);
		
		// Sets both buttons explicitly so that the group shows the line's current state.
		if (creditLine.isFrozen()) {
			activeButtonNY.setSelected(false);
			frozenButtonNY.setSelected(true);
		} else {
			activeButtonNY.setSelected(true);
			frozenButtonNY.setSelected(false);
		}
		basisCurrencyView.setSelectedIndex(0);
		// Enabled and disabled lines are filled the same way: amount and limit both show the
		// formatted DTL credit line, and the tenor and type are selected from the line.
		if(creditLine.getEnabled()){
			amountViewNY.setText(numberFormat.format(creditLine
			 		.getDtlCreditLine()));
			dslLimitViewNY.setText(numberFormat.format(creditLine
			 		.getDtlCreditLine())); 
			maxTenorNY.setSelectedItem(creditLine.getMaxTenor());
			// The type is selected only when the line's dtlCreditType equals one of the enum
			// items; otherwise the selection is left as it was.
			typeDTLViewNY.setSelectedItem(creditLine.dtlCreditType);
		}
		else{
			amountViewNY.setText(numberFormat.format(creditLine
	        		 .getDtlCreditLine()));
	        dslLimitViewNY.setText(numberFormat.format(creditLine
	        		 .getDtlCreditLine())); 
	        maxTenorNY.setSelectedItem(creditLine.getMaxTenor());
	        typeDTLViewNY.setSelectedItem(creditLine.dtlCreditType);
		 }
		
		String email = creditLine.getAlertEmail();
		if(email!= null){
		String delim = ",";
		StringTokenizer str = new StringTokenizer(email, delim);
		 while (str.hasMoreElements()) {
			 	emailTextAreaNY.append("\n");
			 	emailTextAreaNY.append((String) str.nextElement());
			} 
		  try {
			    int end = emailTextAreaNY.getLineEndOffset(0);
			    emailTextAreaNY.replaceRange("", 0, end);
			} catch (BadLocationException e) {
				e.printStackTrace();
				}  	
		}

		// "Y" checks entity email and locks the address widgets just as the checkbox handler does.
		// Any other value sets only the flag to "N" and leaves the checkbox as it is.
		if(creditLine.getApplyEmail() != null)  // checkbox state
		{   
		   if(creditLine.getApplyEmail().equals("Y")) {
			   entityEmailNY.setSelected(true);
			   emailTextNY.setEditable(false);
			   emailTextAreaNY.setEnabled(false);
			   emailAddBtnNY.setEnabled(false);
			   emailRemoveBtnNY.setEnabled(false);
			   useEmailNY = "Y";
			   noOfEmailAddsNY = "0";
			} else {
			  useEmailNY = "N";
			}
		}
		
		// "Y" checks entity warning and sets the flag; any other value sets the flag to "N"
		// without clearing the checkbox.
		if(creditLine.getApplyWarning() != null){
			   if(creditLine.getApplyWarning().equals("Y")) {  
				   entityWarningNY.setSelected(true);
				   useWarningNY = "Y";
				} else {
				  useWarningNY = "N"; 
				}
			}
		
		// This reads the checkbox as it stands before creditUnlimit is applied below, so it
		// reflects an earlier display or an earlier click.
		if(creditUnLimitNY.isSelected()) 
		{
			typeDTLViewNY.setEnabled(false);
			creditSelectedNY = true;
			unLimitNY = "Y";
		}
	
		// With no DTL type selected, the amount is locked and both fields show "0". A send then
		// skips the parse and treats the amount as 0.
		if (typeDTLViewNY.getSelectedIndex() == -1)
		{
		    amountViewNY.setEnabled(false);
		    amountViewNY.setText("0");
		    dslLimitViewNY.setText("0");
		 }
		
		// A line with creditUnlimit "Y" locks type, amount and limit and checks the unlimited box.
		// creditUnlimit is read with equals, so it must not be null.
		if(creditLine.creditUnlimit.equals("Y")){
			amountViewNY.setEnabled(false);
			typeDTLViewNY.setEnabled(false);
			amountViewNY.setEditable(false);
			dslLimitViewNY.setEditable(false);
			creditUnLimitNY.setSelected(true);
			unLimitNY = "Y";
		}
		
		// Warning levels are truncated to int for the spinner, so 75.9 shows as 75.
		utilizationViewNY.setValue(new Integer((int)creditLine.getWarningLevel()));
		utilizationView2NY.setValue(new Integer((int)creditLine.getWarningLevel2()));
        maxTenorNY.setSelectedItem(creditLine.getMaxTenor());
        
	    // Making the dialog resizable lets pack fit it to the new content; it is then locked at
	    // that size again.
	    setResizable(true);
	    contentPanel.doLayout();
	    pack();
	    setResizable(false);
	}	

	public void setCreditLine(CreditRelationship creditLine) 
	{
	
	}
	
	/**
	 * Fills the London panel the same way as New York and makes this line current. For apply-email
	 * and apply-warning it reacts only to "Y", so those flags keep their previous values when the
	 * line says otherwise.
	 */
	public void DisplayLondonLine(CreditRelationship creditLine)
	{
		this.creditLine = creditLine;
		warninglimit = true;
		fromLabel.setText(creditLine.getLender().getPreferredDisplayName());
		toLabel.setText(creditLine.getBorrower().getPreferredDisplayName());
		chckbxParentLine.setVisible(false);
		Dimension headerPanelSize = headerPanel.getPreferredSize();	
		headerPanel.setMinimumSize(headerPanelSize);
				
		// Sets both London buttons explicitly from isFrozen.
		if (creditLine.isFrozen()) {
			activeButtonLN.setSelected(false);
			frozenButtonLN.setSelected(true);
		} else {
			activeButtonLN.setSelected(true);
			frozenButtonLN.setSelected(false);
		}
		
		basisCurrencyView.setSelectedIndex(0);
		
		if(creditLine.getEnabled()){
			amountViewLN.setText(numberFormat.format(creditLine
			 		.getDtlCreditLine()));
			dslLimitViewLN.setText(numberFormat.format(creditLine
			 		.getDtlCreditLine())); 
			maxTenorLN.setSelectedItem(creditLine.getMaxTenor());
			typeDTLViewLN.setSelectedItem(creditLine.dtlCreditType);
		}
		else{
			amountViewLN.setText(numberFormat.format(creditLine
	        		 .getDtlCreditLine()));
	        dslLimitViewLN.setText(numberFormat.format(creditLine
	        		 .getDtlCreditLine()));
	        maxTenorLN.setSelectedItem(creditLine.getMaxTenor());
	        typeDTLViewLN.setSelectedItem(creditLine.dtlCreditType);
		 }
		
		// Same comma-split fill as New York: each address goes on its own line and the leading
		// blank line is then removed.
		String email = creditLine.getAlertEmail();
		if(email!= null){
		String delim = ",";
		StringTokenizer str = new StringTokenizer(email, delim);
		 while (str.hasMoreElements()) {
			 	emailTextAreaLN.append("\n");
			 	emailTextAreaLN.append((String) str.nextElement());
			} 
		  try {
			    int end = emailTextAreaLN.getLineEndOffset(0);
			    emailTextAreaLN.replaceRange("", 0, end);
			} catch (BadLocationException e) {
				e.printStackTrace();
				}  	
		}
		
		// Only "Y" is handled; any other value leaves useEmailLN and the checkbox as they were.
		if(creditLine.getApplyEmail() != null){
			   if(creditLine.getApplyEmail().equals("Y")) {  
				   entityEmailLN.setSelected(true);
				   emailTextLN.setEditable(false);
				   emailTextAreaLN.setEnabled(false);
				   emailAddBtnLN.setEnabled(false);
				   emailRemoveBtnLN.setEnabled(false);
				   useEmailLN = "Y";
				   noOfEmailAddsLN = "0";
				} 
			}
		
		// Only "Y" is handled; any other value leaves useWarningLN and the checkbox as they were.
		if(creditLine.getApplyWarning() != null){
			   if(creditLine.getApplyWarning().equals("Y")) {  
				   entityWarningLN.setSelected(true);
				   useWarningLN = "Y";
				} 
			}
		
		if(creditUnLimitLN.isSelected())
		{
			typeDTLViewLN.setEnabled(false);
			creditSelectedLN = true;
			unLimitLN = "Y";
		}
		
		// No London type selected: amount locked and both fields set to "0".
		if (typeDTLViewLN.getSelectedIndex() == -1)
		{
		    amountViewLN.setEnabled(false);
		    amountViewLN.setText("0");
		    dslLimitViewLN.setText("0");
		}
		
		// creditUnlimit "Y" locks the London inputs and checks its unlimited box.
		if(creditLine.creditUnlimit.equals("Y")){
			amountViewLN.setEnabled(false);
			typeDTLViewLN.setEnabled(false);
			amountViewLN.setEditable(false);
			dslLimitViewLN.setEditable(false);
			creditUnLimitLN.setSelected(true);
			unLimitLN = "Y";
		}
		
		// Levels are truncated to int for the London spinners.
		utilizationViewLN.setValue(new Integer((int)creditLine.getWarningLevel()));
		utilizationView2LN.setValue(new Integer((int)creditLine.getWarningLevel2()));
        maxTenorLN.setSelectedItem(creditLine.getMaxTenor());
        
	    setResizable(true);
	    contentPanel.doLayout();
	    pack();
	    setResizable(false);
	}
	
	/**
	 * Fills the Tokyo panel the same way as New York, including setting the "N" flags for
	 * apply-email and apply-warning, and makes this line current.
	 */
	public void DisplayTokyoLine(CreditRelationship creditLine)
	{
		this.creditLine = creditLine;
		warninglimit = true;
		fromLabel.setText(creditLine.getLender().getPreferredDisplayName());
		toLabel.setText(creditLine.getBorrower().getPreferredDisplayName());
		chckbxParentLine.setVisible(false);
		Dimension headerPanelSize = headerPanel.getPreferredSize();	
		headerPanel.setMinimumSize(headerPanelSize);
		
		// Sets both Tokyo buttons explicitly from isFrozen.
		if (creditLine.isFrozen()) {
			activeButtonTK.setSelected(false);
			frozenButtonTK.setSelected(true);
		} else {
			activeButtonTK.setSelected(true);
			frozenButtonTK.setSelected(false);
		}
		basisCurrencyView.setSelectedIndex(0);
		
		if(creditLine.getEnabled()){
			amountViewTK.setText(numberFormat.format(creditLine
			 		.getDtlCreditLine()));
			dslLimitViewTK.setText(numberFormat.format(creditLine
			 		.getDtlCreditLine())); 
			maxTenorTK.setSelectedItem(creditLine.getMaxTenor());
			typeDTLViewTK.setSelectedItem(creditLine.dtlCreditType);
		}
		else{
			amountViewTK.setText(numberFormat.format(creditLine
	        		 .getDtlCreditLine()));
	        dslLimitViewTK.setText(numberFormat.format(creditLine
	        		 .getDtlCreditLine()));
	        maxTenorTK.setSelectedItem(creditLine.getMaxTenor());
	        typeDTLViewTK.setSelectedItem(creditLine.dtlCreditType);
		 }
		
		// Same comma-split fill as New York for the Tokyo list.
		String email = creditLine.getAlertEmail();
		if(email!= null){
		String delim = ",";
		StringTokenizer str = new StringTokenizer(email, delim);
		 while (str.hasMoreElements()) {
			 	emailTextAreaTK.append("\n");
			 	emailTextAreaTK.append((String) str.nextElement());
			} 
		  try {
			    int end = emailTextAreaTK.getLineEndOffset(0);
			    emailTextAreaTK.replaceRange("", 0, end);
			} catch (BadLocationException e) {
				e.printStackTrace();
				}  	
		}
		
		// "Y" checks and locks the Tokyo email widgets; any other value sets only useEmailTK to
		// "N".
		if(creditLine.getApplyEmail() != null)  // checkbox state
		{   
		   if(creditLine.getApplyEmail().equals("Y")) {
			   entityEmailTK.setSelected(true);
			   emailTextTK.setEditable(false);
			   emailTextAreaTK.setEnabled(false);
			   emailAddBtnTK.setEnabled(false);
			   emailRemoveBtnTK.setEnabled(false);
			   useEmailTK = "Y";
			   noOfEmailAddsTK = "0";
			} else {
			  useEmailTK = "N";
			}
		}
		
		if(creditLine.getApplyWarning() != null){
			   if(creditLine.getApplyWarning().equals("Y")) {  
				   entityWarningTK.setSelected(true);
				   useWarningTK = "Y";
				} else {
				  useWarningTK = "N"; 
				}
			}
		
		if(creditUnLimitTK.isSelected()) 
		{
			typeDTLViewTK.setEnabled(false);
			creditSelectedTK = true;
			unLimitTK = "Y";
		}
		
		// No Tokyo type selected: amount locked and both fields set to "0".
		if (typeDTLViewTK.getSelectedIndex() == -1)
		{
		    amountViewTK.setEnabled(false);
		    amountViewTK.setText("0");
		    dslLimitViewTK.setText("0");
		 }
		
		// creditUnlimit "Y" locks the Tokyo inputs and checks its unlimited box.
		if(creditLine.creditUnlimit.equals("Y")){
			amountViewTK.setEnabled(false);
			typeDTLViewTK.setEnabled(false);
			amountViewTK.setEditable(false);
			dslLimitViewTK.setEditable(false);
			creditUnLimitTK.setSelected(true);
			unLimitTK = "Y";
		}
		
		// Levels are truncated to int for the Tokyo spinners.
		utilizationViewTK.setValue(new Integer((int)creditLine.getWarningLevel()));
		utilizationView2TK.setValue(new Integer((int)creditLine.getWarningLevel2()));
        maxTenorTK.setSelectedItem(creditLine.getMaxTenor());
        
	    setResizable(true);
	    contentPanel.doLayout();
	    pack();
	    setResizable(false);
	}
	
	/**
	 * Attached to the editor field of each first-level warning spinner. Both callbacks are empty,
	 * so committing the typed value on focus loss is left to JSpinner's own editor.
	 */
	public class SpinnerFocusListener1 implements FocusListener {
		public void focusGained(FocusEvent arg0) {}
			
		public void focusLost(FocusEvent e) { }
	}
		
	/**
	 * Attached to the editor field of each second-level warning spinner; its callbacks are empty
	 * as well.
	 */
	public class SpinnerFocusListener2 implements FocusListener {
		public void focusGained(FocusEvent arg0) {}
			
		public void focusLost(FocusEvent e) {}
	}
	/**
	 * Runs before the constructor builds any widget. It sets the title, puts contentPanel with a
	 * 5-pixel margin in the centre of the content pane, and the constructor then fills that panel.
	 */
	private void initialize() {
		setTitle("Edit Trader Line");
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
	}

}
