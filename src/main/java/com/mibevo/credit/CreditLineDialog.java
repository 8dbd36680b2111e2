/*
 * Swing dialog that edits one counterparty's credit lines in three titled region panels: New York,
 * London and Tokyo. Each panel holds type combos, new-amount fields, read-only current limits,
 * tenor, status, utilization spinners and a notification email list. newSetCreditLine clears the
 * panels, routes each line by region code "NY", "LD" or "TY" to its Display method, then snapshots
 * that panel. On OK the New York, London and Tokyo senders run in that order and map their panel
 * to string codes and amounts. A replace request goes out only for a panel whose values differ
 * from its snapshot. Many flag fields and creditLine are shared across regions.
 */
package com.mibevo.credit;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.text.NumberFormat;
import java.util.ArrayList;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultButtonModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyListener;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.TitledBorder;
import javax.swing.JOptionPane;
import com.mibevo.credit.fix.CreditLineFreezeRequest;
import com.mibevo.credit.fix.CreditLineReplaceRequest;
import com.mibevo.credit.fix.CreditLineUnfreezeRequest;
import java.util.StringTokenizer;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;

/**
 * Built once, with all three region panels, and then reused. OK and Cancel only hide it, so
 * combos, text and per-region flags survive between openings until newSetCreditLine clears them
 * through clearRegions.
 */
@SuppressWarnings("serial")
public class CreditLineDialog extends JDialog {

	/**
	 * Client property key under which each region panel holds the snapshot string built by
	 * regionValues. A null value means no line has been shown in that panel since the last
	 * clearRegions, and isRegionChanged then reports false.
	 */
	private static final String SHOWN = "shownValues";

	/**
	 * Root panel: header at NORTH, panel_3 at CENTER and the button pane at SOUTH. initialize puts
	 * it into the content pane before the constructor fills it.
	 */
	private final JPanel contentPanel = new JPanel();
	//FROM and TO Label fields
	private JLabel fromLabel;
	/**
	 * The constructor sets fixed texts, and every Display method overwrites them with the lender's
	 * name and the borrower's name, plus the account name for a RelationshipAccount. Whichever
	 * region is displayed last decides the header.
	 */
	private JLabel toLabel;
	/**
	 * New York DTL labels are kept as fields so DisplayNYLine can make them visible together with
	 * the DTL combo, amount and limit fields.
	 */
	private JLabel lblDTLType;
	private JLabel lblDTLAmount;
	private JLabel lblDtlLimit;
	///////////////////////////////////////////////////////////////
	// London GUI
	///////////////////////////////////////////////////////////////
	private JLabel lblDTLTypeLN;
	/**
	 * London DTL labels, made visible with lblDTLTypeLN by DisplayLondonLine.
	 */
	private JLabel lblDTLAmountLN;
	private JLabel lblDtlLimitLN;
	/**
	 * Tokyo DTL labels, made visible by DisplayTokyoLine.
	 */
	private JLabel lblDTLTypeTK;
	private JLabel lblDTLAmountTK;
	private JLabel lblDtlLimitTK;
	/**
	 * New York status pair in buttonGroup. sendNewYork treats the line as frozen only when the
	 * group's selected model is frozenButton's, so having neither button selected counts as
	 * active.
	 */
	private JRadioButton activeButton;
	private JRadioButton frozenButton;
	/**
	 * London status pair in buttonGroupLN, read the same way by sendLondon.
	 */
	private JRadioButton activeButtonLN;
	private JRadioButton frozenButtonLN;
	//Status buttons
	private JRadioButton activeButtonTK;
	private JRadioButton frozenButtonTK;
	//Basis Currency
	private JComboBox basisCurrencyView;
	/**
	 * New York DSL type, listing the CreditType values. The senders send "1" when the chosen type
	 * is NET_SHORTS and "2" for any other.
	 */
	private JComboBox typeView;
	/**
	 * New York NOP type. The NOP code sent depends only on whether a NOP amount was entered, not
	 * on this selection.
	 */
	private JComboBox typeNOPView;
	/**
	 * New York DTL type. It is read only when a DTL amount is entered; NET_GREATER maps to "1" and
	 * any other choice to "2".
	 */
	private JComboBox typeDTLView;
	/**
	 * Editable new DSL amount. sendNewYork strips commas and parses it as a long, and skips empty
	 * text and exactly "0".
	 */
	private JTextField amountView;
	private JTextField amountNOPView;
	private JTextField amountDTLView;
	/**
	 * Read-only current DSL limit, written through numberFormat by DisplayNYLine and emptied by
	 * clearRegions.
	 */
	private JTextField dslLimitView;
	private JTextField nopLimitView;
	private JTextField dtlLimitView;
	/**
	 * London counterparts of the New York combos and fields, read by sendLondon and driven by the
	 * LN handlers.
	 */
	private JComboBox typeViewLN;
	private JComboBox typeNOPViewLN;
	private JComboBox typeDTLViewLN;
	private JTextField amountViewLN;
	private JTextField amountNOPViewLN;
	private JTextField amountDTLViewLN;
	private JTextField dslLimitViewLN;
	private JTextField nopLimitViewLN;
	private JTextField dtlLimitViewLN;
	//Credit type Credit lines
	private JComboBox typeViewTK;
	/**
	 * Tokyo NOP and DTL combos, listing the NopCreditType and DTLCreditType values.
	 */
	private JComboBox typeNOPViewTK;
	private JComboBox typeDTLViewTK;
	//Amounts/Limits Credit Lines
	private JTextField amountViewTK;
	/**
	 * Tokyo amount and limit fields. sendTokyo parses the amounts, and DisplayTokyoLine fills all
	 * of them.
	 */
	private JTextField amountNOPViewTK;
	private JTextField amountDTLViewTK;
	private JTextField dslLimitViewTK;
	private JTextField nopLimitViewTK;
	private JTextField dtlLimitViewTK;
	/**
	 * New York address entry. The Add button inserts its text as a new first line of emailTextArea
	 * and then empties the entry.
	 */
	private JTextField emailText;
	/**
	 * New York address list, one address per line. sendNewYork joins the lines with commas for the
	 * request.
	 */
	private JTextArea emailTextArea;
	private JButton emailAddBtn;
	private JButton emailRemoveBtn;
	/**
	 * London address entry, consumed by handleAddEmailLNButton.
	 */
	private JTextField emailTextLN;
	// Email and warning properties London and Tokyo
	private JTextArea emailTextAreaLN;
	/**
	 * London Add and Remove buttons; handleEmailActionLN disables both while the entity email box
	 * is ticked.
	 */
	private JButton emailAddBtnLN;
	private JButton emailRemoveBtnLN;
	//Email Fields - Tokyo Limit Fields
	private JTextField emailTextTK;
	/**
	 * Tokyo address list inside emailScrollPaneTK, emptied by clearRegions and filled from the
	 * line's alert email by DisplayTokyoLine.
	 */
	private JTextArea emailTextAreaTK;
	private JButton emailAddBtnTK;
	private JButton emailRemoveBtnTK;
	/**
	 * Scroll pane around emailTextArea. regionValues recurses through it to reach the area, so
	 * edits to the address list count as changes to the region.
	 */
	private JScrollPane emailScrollPane;
	private JScrollPane emailScrollPaneLN ;
	private JScrollPane emailScrollPaneTK;
	/**
	 * Holds TenorType display names as Strings, which is why the senders cast the selection to
	 * String. The first name becomes selected as soon as items are added.
	 */
	private JComboBox maxTenorNY;
	private JComboBox maxTenorLN;
	//Maximum Tenor Field - Tokyo Limit Field
	private JComboBox maxTenorTK;
	/**
	 * Ticking runs handleUnLimitCreditAction, which sets unLimit to "Y" and disables every New
	 * York type combo and amount field.
	 */
	private JCheckBox creditUnLimit;
	/**
	 * While ticked, the New York email entry controls are disabled and useEmail is "Y";
	 * sendNewYork still joins whatever the address list holds.
	 */
	private JCheckBox entityEmail;
	/**
	 * Mirrored into useWarning, which the full request carries through setParentWarnLvl.
	 */
	private JCheckBox entityWarning;
	private JCheckBox creditUnLimitLN;
	private JCheckBox entityEmailLN;
	private JCheckBox entityWarningLN;
	//Unlimited Checkbox
	private JCheckBox creditUnLimitTK;
	//Email and Warning Checkboxes - Tokyo Limit Field
	private JCheckBox entityEmailTK;
	private JCheckBox entityWarningTK;
	//Credit line being edited
	private CreditRelationship creditLine;
	/**
	 * Set only by DisplayNYLine and reset to null by newSetCreditLine, so sendNewYork can still
	 * reach the New York line after later London or Tokyo displays have replaced creditLine.
	 */
	private CreditRelationship nyCreditLine;
	private CreditRelationship londonCditLine;
	private CreditRelationship tokyoCreditLine;
	/**
	 * One ButtonGroup per region keeps the three status pairs independent. clearRegions reaches
	 * each group through a radio button's DefaultButtonModel to clear it.
	 */
	private ButtonGroup buttonGroup = new ButtonGroup();
	private ButtonGroup buttonGroupLN = new ButtonGroup();
	private ButtonGroup buttonGroupTK = new ButtonGroup();
	/**
	 * Every utilization spinner uses SpinnerNumberModel(0, 0, 100, 1), so its value is an Integer
	 * that the senders unbox and widen to double.
	 */
	private JSpinner utilizationViewLN;
	private JSpinner utilizationView2LN;
	private JSpinner utilizationViewNY;
	private JSpinner utilizationView2NY;
	//Utilisation Threshold/Warning spinners - Tokyo Limit Field
	private JSpinner utilizationViewTK;
	private JSpinner utilizationView2TK;
	/**
	 * OK is the root pane's default button, so Enter runs handleOkButtonHit unless the focused
	 * component uses Enter itself, as the email areas do.
	 */
	private JButton okButton;
	private JButton cancelButton;
	private JLabel lblUtilizationWarningLN;
	private JLabel lblUtilizationWarning2LN;
	private JLabel lblUtilizationWarningNY;
	private JLabel lblUtilizationWarning2NY;
	private JLabel lblUtilizationWarningTK;
	private JLabel lblUtilizationWarning2TK;
	private JLabel lblBasisCcy;
	private JLabel lblStatus;
	private JLabel lblStatusLN;
	private JLabel lblStatusTK;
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
	/**
	 * One checkbox shared by all regions. The Display methods show it only for RelationshipAccount
	 * lines, and handleParentLineAction only rewrites the New York amount field.
	 */
	private JCheckBox chckbxParentLine;
	/**
	 * Per-location settings are kept as strings: type and freeze flags default to "0", yes/no
	 * flags to "N".
	 *
	 * Codes and flags are sent as strings. "Y"/"N" are switches, and "0" is the value before a
	 * code has been worked out.
	 */
	private  String creditType = "0";
	/**
	 * The unsuffixed creditType, nopCreditType and dtlCreditType are written by all three senders,
	 * so after OK they hold the codes of the last region processed. London and Tokyo reset the NOP
	 * and DTL codes to "0" before parsing; New York does not.
	 */
	private String nopCreditType= "0";
	private String dtlCreditType= "0";
	/**
	 * These are "Y"/"N" flags that mirror the loaded line.
	 */
	//Unlimited, warning and email flags - Tokyo Limit Field
	private String unLimit= "N";
	/* Determines if the request to credit service as frozen or unfrozen
	1=unfreeze, 2=freeze */
	private String freeze= "0";
	/**
	 * The senders rewrite useWarning and useEmail from their own region's checkboxes just before
	 * building a request. Values set by the handlers therefore matter only until the next send.
	 */
	private String useWarning= "N";
	private String useEmail= "N";
	/**
	 * Ends as "1" or "0" after each send: the line count becomes "1" when positive, and then "0"
	 * when the joined address string is empty. It acts as a flag, not a count.
	 */
	private String noOfEmailAdds = "0";
	private String creditTypeLN = "0";
	// London
	private String nopCreditTypeLN= "0";
	private String dtlCreditTypeLN= "0";
	/**
	 * sendLondon passes this unlimited flag, but the freeze, warning, email and count values it
	 * sends come from the unsuffixed fields.
	 */
	private String unLimitLN= "N";
	private String freezeLN= "0";
	private String useWarningLN= "N";
	private String useEmailLN= "N";
	private String noOfEmailAddsLN = "0";
	private String creditTypeTK = "0";
	// Tokyo
	private String nopCreditTypeTK= "0";
	private String dtlCreditTypeTK= "0";
	/**
	 * sendTokyo passes this unlimited flag and, like London, sends the unsuffixed freeze, warning,
	 * email and count values.
	 */
	private String unLimitTK= "N";
	private String freezeTK= "0";
	private String useWarningTK= "N";
	private String useEmailTK= "N";
	private String noOfEmailAddsTK = "0";
	/**
	 * Each sender that parses its amounts appends three values in the order DSL, NOP, DTL, with 0
	 * for blank fields. Nothing in this class clears the list, so one full OK adds nine entries:
	 * New York at 0-2, London at 3-5, Tokyo at 6-8.
	 */
	private ArrayList<Long> allLimits = new ArrayList<Long>();
	/**
	 * GridBag area holding the basis currency row, the region panels at rows 6 (London), 8 (New
	 * York) and 13 (Tokyo), and the parent-line box at row 10.
	 */
	JPanel panel_3 = new JPanel();
	//Set when the credit line is unlimited
	private boolean creditSelected;
	/**
	 * Set while the London line is unlimited. The London type handlers then leave the amount
	 * fields alone, even when a Display method changes a combo's selection.
	 */
	private boolean creditSelectedLN;
	private boolean creditSelectedTK;
	//Credit Limit Warning Boolean
	private boolean warninglimit;
	/**
	 * Set by sendNewYork on a parse failure so handleOkButtonHit skips London and Tokyo. It is
	 * cleared again at the start of each OK.
	 */
	private boolean numberError;
	
	CreditRelationship entity; 
	/**
	 * Fetched once at construction and used by the Display methods to format amounts. The senders
	 * only strip commas before Long.parseLong, so any other grouping or decimal character in the
	 * formatted text makes parsing fail.
	 */
	NumberFormat numberFormat = CreditAdminPanel.getAmountFormat();
	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		try {
			CreditLineDialog dialog = new CreditLineDialog();
			dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			dialog.setVisible(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Looks the dialog up in SingletonRegistry under a fixed key and casts it. The constructor
	 * does not register itself, and a different object under that key fails the cast with
	 * ClassCastException.
	 */
	public static CreditLineDialog getInstance() {
		return (CreditLineDialog) SingletonRegistry.getInstance("com.mibevo.CreditLineDialog");
	}

	/**
	 * Create the dialog.
	 */
	public CreditLineDialog() {
		// Must run before any component is created, because the widgets pick up their fonts from
		// UIManager as they are built.
		initializeLaf();
		// Sets the title and adds contentPanel to the content pane before the constructor adds its
		// children.
		initialize();
		contentPanel.setBackground(new Color(220, 220, 220));
		contentPanel.setLayout(new BorderLayout(0, 0));
		headerPanel = new JPanel();
		// Dark header strip laid out left to right: strut, "From:", lender name, wider strut,
		// "To:", borrower name.
		headerPanel.setBackground(new Color(51, 102, 153));
		
		contentPanel.add(headerPanel, BorderLayout.NORTH);
		// The etched outer border with a 5-pixel empty inner border gives the names room around
		// the edge.
		headerPanel.setBorder(new CompoundBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null), new EmptyBorder(5, 5, 5, 5)));
		headerPanel.setLayout(new BoxLayout(headerPanel, BoxLayout.X_AXIS));
		
		// Fixed-width struts: 7 pixels lead the row, 5 separate each caption from its name, and 20
		// separate the From group from the To group.
		horizontalStrut_3 = Box.createHorizontalStrut(7);
		headerPanel.add(horizontalStrut_3);
		
		JLabel lblFrom = new JLabel("From:");
		lblFrom.setForeground(Color.WHITE);
		headerPanel.add(lblFrom);
		
		horizontalStrut = Box.createHorizontalStrut(5);
		headerPanel.add(horizontalStrut);
		
		// Bold 18-point name with a 4-pixel border; the Display methods replace its text.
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
				
		// The inner empty border gives 11 pixels above and 17 below the grid of region panels.
		panel_3.setBorder(new CompoundBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null), new EmptyBorder(11, 5, 17, 5)));
		contentPanel.add(panel_3, BorderLayout.CENTER);		
		GridBagLayout gbl_panel_3 = new GridBagLayout();
		// Only column 5 has weight 1.0, so it takes any extra width. Rows 0, 4 and 8 share any
		// extra height.
		gbl_panel_3.columnWidths = new int[]{74, 0, 5, 41, 0, 0, 0};
		gbl_panel_3.rowHeights = new int[]{15, 0, 0, 0, 18, 0, 0, 0, 18, 0, 0, 0};
		gbl_panel_3.columnWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, 1.0, Double.MIN_VALUE};
		gbl_panel_3.rowWeights = new double[]{1.0, 0.0, 0.0, 0.0, 1.0, 0.0, 0.0, 0.0, 1.0, 0.0, 0.0, Double.MIN_VALUE};
		panel_3.setLayout(gbl_panel_3);
		
		lblBasisCcy = new JLabel("Basis CCY");
		lblBasisCcy.setFont(UIManager.getFont("Label.font"));
		GridBagConstraints gbc_lblBasisCcy = new GridBagConstraints();
		gbc_lblBasisCcy.gridwidth = 1;
		gbc_lblBasisCcy.anchor = GridBagConstraints.EAST;
		// The 70-pixel left inset indents the basis currency caption from the panel edge.
		gbc_lblBasisCcy.insets = new Insets(0, 70, 5, 10);
		gbc_lblBasisCcy.gridx = 0;
		gbc_lblBasisCcy.gridy = 1;
		panel_3.add(lblBasisCcy, gbc_lblBasisCcy);
		
		basisCurrencyView = new JComboBox();
		basisCurrencyView.setBackground(UIManager.getColor("TextField.background"));
		GridBagConstraints gbc_basisCurrencyView = new GridBagConstraints();
		gbc_basisCurrencyView.anchor = GridBagConstraints.WEST;
		// The 390-pixel right inset keeps the small currency combo pinned at the left of its row.
		gbc_basisCurrencyView.insets = new Insets(0, 0, 5, 390);
		gbc_basisCurrencyView.gridx = 2;
		gbc_basisCurrencyView.gridy = 1;
		panel_3.add(basisCurrencyView, gbc_basisCurrencyView);
		// Only "USD" is offered, so each Display method's setSelectedIndex(0) always picks it and
		// every request carries that currency.
		basisCurrencyView.setModel(new DefaultComboBoxModel(new String[] {"USD"}));
		
		// London is built first but sits at row 6, above New York at row 8 and Tokyo at row 13.
		// GridBagLayout places panels by gridy, not by the order of these calls.
		createLondonPanel();
		
		createNewYorkPanel();
		
		// Must follow createNewYorkPanel, because the Tokyo Add button copies the preferred size
		// of the New York Add button, which would otherwise still be null.
		createTokyoPanel();
		
		chckbxParentLine = new JCheckBox("Parent Line");
		chckbxParentLine.setOpaque(false);
		// The handler rewrites only amountView and reads creditLine, so it works on the New York
		// field whatever region was displayed last.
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
		// Lives in panel_3, outside every titled region panel, so the box's own state is not part
		// of any region snapshot; only the amount text it rewrites is.
		panel_3.add(chckbxParentLine, gbc_chckbxParentLine);
		
		{
			JPanel buttonPane = new JPanel();
			buttonPane.setBackground(new Color(220, 220, 220));
			buttonPane.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
			contentPanel.add(buttonPane, BorderLayout.SOUTH);
			{
				okButton = new JButton("OK");
				okButton.setActionCommand("OK");
				FlowLayout fl_buttonPane = new FlowLayout(FlowLayout.RIGHT);
				fl_buttonPane.setHgap(7);
				buttonPane.setLayout(fl_buttonPane);
				buttonPane.add(okButton);
				// Registering OK as the default button lets Enter submit the dialog.
				getRootPane().setDefaultButton(okButton);	
				{
					cancelButton = new JButton("Cancel");
					cancelButton.setActionCommand("Cancel");
					buttonPane.add(cancelButton);
				}
			}
		}
		
		okButton.addActionListener(
			new ActionListener(){
				public void actionPerformed(ActionEvent e){
					handleOkButtonHit();
				}
		});
		cancelButton.addActionListener(
			new ActionListener(){
				public void actionPerformed(ActionEvent e){
					handleCancelButtonHit();
				}
		});
		
		// Escape anywhere in the focused window hides the dialog the same way Cancel does.
		getRootPane().registerKeyboardAction(
			new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					handleCancelButtonHit();
				}
		}, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
		
		/**
		 *	Calculate the header's ideal dimensions and use them as its minimum size.
		 *	This call to pack() lays out all the dialog's components once they have
		 *	been added and initialized.
		 */
		pack();
		// After the first pack the header's preferred size is known. It is kept as the header's
		// minimum size, and the second pack lays the dialog out again.
		Dimension panelSize = headerPanel.getPreferredSize();
		headerPanel.setMinimumSize(panelSize);
		// Second layout pass with the header's minimum size set.
		pack();
		// Every component has now been created with the adjusted fonts, and the setFont calls
		// captured them. Clearing the keys lets windows built later get the look-and-feel defaults
		// again.
		unInitializeLaf();
       
	}

	
	/**
	 * Attached to the text field inside each region's first utilization spinner; both handlers are
	 * empty, so focus changes do nothing.
	 */
	public class SpinnerFocusListener1 implements FocusListener{

		@Override                
		public void focusGained(FocusEvent event){  

		}

		@Override
		public void focusLost(FocusEvent e) {
			

		}
	}

	/**
	 * Attached to each region's second utilization spinner; its handlers are also empty.
	 */
	public class SpinnerFocusListener2 implements FocusListener{
		@Override                
		public void focusGained(FocusEvent event){  

		}

		@Override
		public void focusLost(FocusEvent e) {
			
		}
	}

	/**
	 *  New York Panel
	 */

	
	
	public void createNewYorkPanel() {

		// The TitledBorder is what regionPanel looks for when it walks up from a widget, and
		// markRegion, isRegionChanged and clearRegions find this panel through it. No component
		// inside may carry its own TitledBorder, or the walk would stop there.
		JPanel regionPanel = new JPanel();
		regionPanel.setBorder(new TitledBorder("New York"));
		GridBagLayout gbl_regionPanel = new GridBagLayout();
		regionPanel.setLayout(gbl_regionPanel);
		GridBagConstraints gbc_regionPanel = new GridBagConstraints();		
		// Spans twelve columns of panel_3 at row 8, between the London panel above and the Tokyo
		// panel below.
		gbc_regionPanel.gridwidth = 12;
		gbc_regionPanel.anchor = GridBagConstraints.WEST;
		gbc_regionPanel.insets = new Insets(0, 0, 5, 5);
		gbc_regionPanel.gridx = 0;
		gbc_regionPanel.gridy = 8;
		panel_3.add(regionPanel, gbc_regionPanel);

			// Rows 6 to 11 of this grid hold: types; new amounts; current limits; tenor and
			// status; utilization with the address entry; then the checkboxes and the email
			// buttons. Columns 8 onward hold the email list.
			JLabel lbDSLlType = new JLabel(" DSL Type");
			lbDSLlType.setFont(UIManager.getFont("Label.font"));
			GridBagConstraints gbc_lblType = new GridBagConstraints();
			gbc_lblType.gridwidth = 2;
			gbc_lblType.anchor =  GridBagConstraints.EAST;
			gbc_lblType.insets = new Insets(0, 0, 5, 5);
			gbc_lblType.gridx = 0;
			gbc_lblType.gridy = 6;
			regionPanel.add(lbDSLlType, gbc_lblType);

			
			JLabel lblNOPType = new JLabel(" NOP Type");
			lblNOPType.setFont(UIManager.getFont("Label.font"));
			GridBagConstraints gbc_lblNOPType = new GridBagConstraints();
			gbc_lblNOPType.gridwidth = 1;
			gbc_lblNOPType.anchor =  GridBagConstraints.EAST;
			gbc_lblNOPType.insets = new Insets(0, 25, 5, 5);
			gbc_lblNOPType.gridx = 4;
			gbc_lblNOPType.gridy = 6;
			regionPanel.add(lblNOPType, gbc_lblNOPType);

			lblDTLType = new JLabel(" DTL Type");
			lblDTLType.setFont(UIManager.getFont("Label.font"));
			GridBagConstraints gbc_lblDTLType = new GridBagConstraints();
			gbc_lblDTLType.gridwidth = 1;
			gbc_lblDTLType.anchor =  GridBagConstraints.EAST;
			gbc_lblDTLType.insets = new Insets(0, 0, 5, 5);
			gbc_lblDTLType.gridx = 6;
			gbc_lblDTLType.gridy = 6;
			regionPanel.add(lblDTLType, gbc_lblDTLType);
			
			typeView = new javax.swing.JComboBox<Object>();
			GridBagConstraints gbc_typeView = new GridBagConstraints();
			gbc_typeView.anchor = GridBagConstraints.WEST;
			gbc_typeView.gridwidth = 2;
			gbc_typeView.insets = new Insets(0, 0, 5, 5);
			gbc_typeView.gridx = 3;
			gbc_typeView.gridy = 6;
			regionPanel.add(typeView, gbc_typeView);
			typeView.setBackground(UIManager.getColor("TextField.background"));
			// Runs on the still-empty model, so it changes nothing. The setModel below leaves the
			// first CreditType selected, because DefaultComboBoxModel selects its first item.
			typeView.setSelectedIndex(-1);
			// Items are the enum constants themselves, so getSelectedItem returns a CreditType
			// that sendNewYork can cast and map by name.
			typeView.setModel(new DefaultComboBoxModel<Object>(CreditType.values()));
			// Added after the model, so filling the combo does not run handleTypeViewAction. Later
			// selection changes, including those made by the Display methods, do run it.
			typeView.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					handleTypeViewAction(e);
				}				
			});

			typeNOPView = new javax.swing.JComboBox<Object>();
			GridBagConstraints gbc_typeNOPView = new GridBagConstraints();
			gbc_typeNOPView.anchor = GridBagConstraints.WEST;
			gbc_typeNOPView.gridwidth = 1;
			gbc_typeNOPView.insets = new Insets(0, 0, 5, 20);
			gbc_typeNOPView.gridx = 5;
			gbc_typeNOPView.gridy = 6;
			regionPanel.add(typeNOPView, gbc_typeNOPView);
			typeNOPView.setBackground(UIManager.getColor("TextField.background"));
			typeNOPView.setSelectedIndex(-1);
			// As with typeView, the new model starts with its first NopCreditType selected and no
			// listener attached yet.
			typeNOPView.setModel(new DefaultComboBoxModel<Object>(NopCreditType.values()));
			typeNOPView.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					handleNOPTypeViewAction(e);
				}				
			});

			typeDTLView = new javax.swing.JComboBox<Object>();
			GridBagConstraints gbc_typeDTLView = new GridBagConstraints();
			gbc_typeDTLView.anchor = GridBagConstraints.WEST;
			gbc_typeDTLView.gridwidth = 1;
			gbc_typeDTLView.insets = new Insets(0, 0, 5, 5);
			gbc_typeDTLView.gridx = 7;
			gbc_typeDTLView.gridy = 6;
			regionPanel.add(typeDTLView, gbc_typeDTLView);
			typeDTLView.setBackground(UIManager.getColor("TextField.background"));
			typeDTLView.setSelectedIndex(-1);
			typeDTLView.setModel(new DefaultComboBoxModel<Object>(DTLCreditType.values()));
			typeDTLView.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					handleDTLTypeViewAction(e);
				}				
			});
			
			JLabel lblAmount = new JLabel("New DSL Amount");
			lblAmount.setFont(UIManager.getFont("Label.font"));
			GridBagConstraints gbc_lblAmount = new GridBagConstraints();
			gbc_lblAmount.gridwidth = 2;
			gbc_lblAmount.anchor =  GridBagConstraints.EAST;
			gbc_lblAmount.insets = new Insets(0, 0, 5, 5);
			gbc_lblAmount.gridx = 0;
			gbc_lblAmount.gridy = 7;
			regionPanel.add(lblAmount, gbc_lblAmount);

			JLabel lblNOPAmount = new JLabel("New NOP Amount");
			lblNOPAmount.setFont(UIManager.getFont("Label.font"));
			GridBagConstraints gbc_lblNOPAmount = new GridBagConstraints();
			gbc_lblNOPAmount.gridwidth = 1;
			gbc_lblNOPAmount.anchor =  GridBagConstraints.EAST;
			gbc_lblNOPAmount.insets = new Insets(0, 0, 5, 5);
			gbc_lblNOPAmount.gridx = 4;
			gbc_lblNOPAmount.gridy = 7;
			regionPanel.add(lblNOPAmount, gbc_lblNOPAmount);

			lblDTLAmount = new JLabel("New DTL Amount");
			lblAmount.setFont(UIManager.getFont("Label.font"));
			GridBagConstraints gbc_lblDTLAmount = new GridBagConstraints();
			gbc_lblDTLAmount.gridwidth = 1;
			gbc_lblDTLAmount.anchor =  GridBagConstraints.EAST;
			gbc_lblDTLAmount.insets = new Insets(0, 0, 5, 5);
			gbc_lblDTLAmount.gridx = 6;
			gbc_lblDTLAmount.gridy = 7;
			regionPanel.add(lblDTLAmount, gbc_lblDTLAmount);
			
			// Enabled and made editable by the type handlers once a type is chosen. It is disabled
			// by the unlimited box, by a line that uses its parent's credit line, or by ticking
			// the parent-line box.
			amountView = new JTextField();
			GridBagConstraints gbc_amountView = new GridBagConstraints();
			gbc_amountView.anchor = GridBagConstraints.WEST;
			gbc_amountView.gridwidth = 2;
			gbc_amountView.insets = new Insets(0, 0, 5, 5);
			gbc_amountView.gridx = 3;
			gbc_amountView.gridy = 7;
			regionPanel.add(amountView, gbc_amountView);
			amountView.setColumns(10);
			// Using the preferred size as the minimum stops GridBagLayout from collapsing the
			// field to its tiny default minimum when the dialog is narrower than preferred.
			amountView.setMinimumSize(amountView.getPreferredSize());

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
			
			
			JLabel lblDSLLimit = new JLabel("DSL Limit");
			lblDSLLimit.setFont(UIManager.getFont("Label.font"));
			GridBagConstraints gbc_lblDSLLimit = new GridBagConstraints();
			gbc_lblDSLLimit.gridwidth = 2;
			gbc_lblDSLLimit.anchor =  GridBagConstraints.EAST;
			gbc_lblDSLLimit.insets = new Insets(0, 0, 5, 5);
			gbc_lblDSLLimit.gridx = 0;
			gbc_lblDSLLimit.gridy = 8;
			regionPanel.add(lblDSLLimit, gbc_lblDSLLimit);

			JLabel lblNopLimit = new JLabel("NOP Limit");
			lblNopLimit.setFont(UIManager.getFont("Label.font"));
			GridBagConstraints gbc_lblNopLimit = new GridBagConstraints();
			gbc_lblNopLimit.gridwidth = 1;
			gbc_lblNopLimit.anchor =  GridBagConstraints.EAST;
			gbc_lblNopLimit.insets = new Insets(0, 0, 5, 5);
			gbc_lblNopLimit.gridx = 4;
			gbc_lblNopLimit.gridy = 8;
			regionPanel.add(lblNopLimit, gbc_lblNopLimit);

			lblDtlLimit = new JLabel("DTL Limit");
			lblDtlLimit.setFont(UIManager.getFont("Label.font"));
			GridBagConstraints gbc_lblDtlLimit = new GridBagConstraints();
			gbc_lblDtlLimit.gridwidth = 1;
			gbc_lblDtlLimit.anchor =  GridBagConstraints.EAST;
			gbc_lblDtlLimit.insets = new Insets(0, 0, 5, 5);
			gbc_lblDtlLimit.gridx = 6;
			gbc_lblDtlLimit.gridy = 8;
			regionPanel.add(lblDtlLimit, gbc_lblDtlLimit);
			
			// Read-only and etched so it shows the stored limit next to the editable new amount.
			// clearRegions still empties it, because it is a text component.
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

			nopLimitView= new JTextField("");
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
			
			dtlLimitView= new JTextField("");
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

			JLabel lblEmail = new JLabel("Warning/Close Out notification Email address");
			lblEmail.setFont(UIManager.getFont("Label.font"));
			GridBagConstraints gbc_lblEamil = new GridBagConstraints();
			gbc_lblEamil.gridwidth = 3;
			gbc_lblEamil.anchor =  GridBagConstraints.WEST;
			gbc_lblEamil.insets = new Insets(0, 0, 5, 5);
			gbc_lblEamil.gridx = 8;
			gbc_lblEamil.gridy = 6;
			gbc_lblEamil.gridwidth = 2;
			regionPanel.add(lblEmail, gbc_lblEamil);

			// Five rows by twenty columns, wrapped in emailScrollPane, which spans columns 8 to 10
			// and rows 7 to 9 of the region grid.
			emailTextArea = new JTextArea(5, 20);
			emailScrollPane = new JScrollPane();
			GridBagConstraints gbc_textArea = new GridBagConstraints();
			gbc_textArea.anchor = GridBagConstraints.WEST;
			
			emailScrollPane.setViewportView(emailTextArea);
			gbc_textArea.gridwidth = 3;
			gbc_textArea.gridheight = 3;
			gbc_textArea.insets = new Insets(0, 0, 5, 5);
			gbc_textArea.gridx = 8;
			gbc_textArea.gridy = 7;
			regionPanel.add(emailScrollPane, gbc_textArea);
			emailTextArea.setBackground(UIManager.getColor("TextField.background"));
			emailScrollPane.setMinimumSize(emailScrollPane.getPreferredSize());
			// Tab moves focus out of the text area instead of inserting a tab
			emailTextArea.addKeyListener(new KeyListener(){			
				@Override
				public void keyTyped(KeyEvent e) {
				}

				@Override
				public void keyPressed(KeyEvent e) {
					// For a Tab key press, getKeyChar returns '\t'. Consuming the event in
					// keyPressed stops the text area's own Tab binding from inserting a tab
					// character after focus has moved on.
					if(e.getKeyChar()=='\t'){
						emailTextArea.transferFocus();
						e.consume();
					}
				}
				@Override
				public void keyReleased(KeyEvent e) {
				}
			});
			
			// Sits below the list at row 10; its text reaches the list only when Add is pressed.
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

			
			emailAddBtn = new JButton("Add");
			emailAddBtn.setPreferredSize(emailAddBtn.getPreferredSize());
			GridBagConstraints gbc_emailBtn = new GridBagConstraints();
			gbc_emailBtn.anchor = GridBagConstraints.WEST;
			gbc_emailBtn.gridwidth = 1;
			gbc_emailBtn.insets = new Insets(0, 0, 5, 0);
			gbc_emailBtn.gridx = 8;
			gbc_emailBtn.gridy = 11;
			regionPanel.add(emailAddBtn, gbc_emailBtn);
			emailAddBtn.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					handleAddButton();
				}				
			});

			
			emailRemoveBtn = new JButton("Remove");
			emailRemoveBtn.setPreferredSize(emailRemoveBtn.getPreferredSize());
			GridBagConstraints gbc_emailRemoveBtn = new GridBagConstraints();
			// Add and Remove share cell (8, 11): Add is anchored WEST, and Remove is anchored EAST
			// with a 20-pixel right inset, so the two sit side by side in one cell.
			gbc_emailRemoveBtn.anchor = GridBagConstraints.EAST;
			gbc_emailRemoveBtn.gridwidth = 1;
			gbc_emailRemoveBtn.insets = new Insets(0, 0, 5, 20);
			gbc_emailRemoveBtn.gridx = 8;
			gbc_emailRemoveBtn.gridy = 11;
			regionPanel.add(emailRemoveBtn, gbc_emailRemoveBtn);
			emailRemoveBtn.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// Deletes only the selected text, so the user must select an address in the
					// list first; with nothing selected the list is unchanged.
					emailTextArea.replaceSelection("");
				}				
			});
			
			JLabel lblMaxTenor = new JLabel("Max Tenor");
			lblMaxTenor.setFont(UIManager.getFont("Label.font"));
			GridBagConstraints gbc_lblMaxTenor = new GridBagConstraints();
			gbc_lblMaxTenor.gridwidth = 2;
			gbc_lblMaxTenor.anchor =  GridBagConstraints.EAST;
			gbc_lblMaxTenor.insets = new Insets(0, 0, 5, 5);
			gbc_lblMaxTenor.gridx = 0;
			gbc_lblMaxTenor.gridy = 9;
			regionPanel.add(lblMaxTenor, gbc_lblMaxTenor);

			// The combo has no listener, so selecting a tenor only affects what the sender reads.
			// Adding items to the empty model makes the first display name the selection.
			maxTenorNY = new javax.swing.JComboBox<>();
			GridBagConstraints gbc_maxTenor = new GridBagConstraints();
			gbc_maxTenor.anchor = GridBagConstraints.WEST;
			gbc_maxTenor.gridwidth = 2;
			gbc_maxTenor.insets = new Insets(0, 0, 5, 5);
			gbc_maxTenor.gridx = 3;
			gbc_maxTenor.gridy = 9;
			regionPanel.add(maxTenorNY, gbc_maxTenor);
			maxTenorNY.setBackground(UIManager.getColor("TextField.background"));
			for(TenorType mt : TenorType.values()){
				maxTenorNY.addItem(mt.getDisplayName());
			}
			
			lblStatus = new JLabel("Status");
			lblStatus.setFont(UIManager.getFont("Label.font"));
			GridBagConstraints gbc_lblStatus = new GridBagConstraints();
			gbc_lblStatus.gridwidth = 1;
			gbc_lblStatus.anchor =  GridBagConstraints.EAST;
			gbc_lblStatus.insets = new Insets(0, 70, 5, 0);
			gbc_lblStatus.gridx = 4;
			gbc_lblStatus.gridy = 9;
			regionPanel.add(lblStatus, gbc_lblStatus);

			// Active and Frozen share buttonGroup, so at most one is selected. Neither is selected
			// until a Display method or the user picks one.
			activeButton = new JRadioButton("Active");
			activeButton.setOpaque(false);
			GridBagConstraints gbc_activeButton = new GridBagConstraints();
			gbc_activeButton.anchor = GridBagConstraints.WEST;
			gbc_activeButton.insets = new Insets(0, 70, 5, 0);
			gbc_activeButton.gridx = 5;
			gbc_activeButton.gridy = 9;
			regionPanel.add(activeButton, gbc_activeButton);
			activeButton.setFont(UIManager.getFont("Label.font"));
			buttonGroup.add(activeButton);
			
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

			
			// Starts unticked; its handler disables or restores the type and amount controls and
			// sets unLimit.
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
				@Override
				public void actionPerformed(ActionEvent e) {
					handleUnLimitCreditAction(e);
				}				
			});
			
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
				@Override
				public void actionPerformed(ActionEvent e) {
					handleEmailAction(e);
				}				
			});
			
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
				@Override
				public void actionPerformed(ActionEvent e) {
					handleWarningAction(e);
				}				
			});
			
			lblUtilizationWarningNY = new JLabel("Utilization Warning");
			lblUtilizationWarningNY.setFont(UIManager.getFont("Label.font"));
			GridBagConstraints gbc_lblUtilizationWarningNY = new GridBagConstraints();
			gbc_lblUtilizationWarningNY.gridwidth = 2;
			gbc_lblUtilizationWarningNY.anchor =  GridBagConstraints.EAST;
			gbc_lblUtilizationWarningNY.insets = new Insets(0, 5, 5, 5);
			gbc_lblUtilizationWarningNY.gridx = 0;
			gbc_lblUtilizationWarningNY.gridy = 10;
			regionPanel.add(lblUtilizationWarningNY, gbc_lblUtilizationWarningNY);
			
			// Integer model from 0 to 100 in steps of 1. DisplayNYLine sets it from the stored
			// warning level cut to an int, and the full request includes a level only when it is
			// above 0.
			utilizationViewNY = new JSpinner();
			utilizationViewNY.setFont(UIManager.getFont("TextField.font"));
			GridBagConstraints gbc_utilizationViewNY = new GridBagConstraints();
			gbc_utilizationViewNY.gridwidth = 1;
			gbc_utilizationViewNY.anchor = GridBagConstraints.WEST;
			gbc_utilizationViewNY.insets = new Insets(0, 0, 0, 0);
			gbc_utilizationViewNY.gridx = 3;
			gbc_utilizationViewNY.gridy = 10;
			regionPanel.add(utilizationViewNY, gbc_utilizationViewNY);
			utilizationViewNY.setModel(new SpinnerNumberModel(0,0,100,1));
			((JSpinner.DefaultEditor)utilizationViewNY.getEditor()).getTextField().addFocusListener(new SpinnerFocusListener1());

			labelNY = new JLabel("%");
			GridBagConstraints gbc_labelNY = new GridBagConstraints();
			gbc_labelNY.anchor = GridBagConstraints.WEST;
			gbc_labelNY.insets = new Insets(0, 0, 0, 0);
			gbc_labelNY.gridx = 4;
			gbc_labelNY.gridy = 10;
			regionPanel.add(labelNY, gbc_labelNY);
			
			lblUtilizationWarning2NY = new JLabel("Utilization Warning-2");
			lblUtilizationWarning2NY.setFont(UIManager.getFont("Label.font"));
			GridBagConstraints gbc_lblUtilizationWarning2NY = new GridBagConstraints();
			gbc_lblUtilizationWarning2NY.gridwidth = 1;
			gbc_lblUtilizationWarning2NY.anchor =  GridBagConstraints.EAST;
			gbc_lblUtilizationWarning2NY.insets = new Insets(0, 25, 5, 5);
			gbc_lblUtilizationWarning2NY.gridx = 4;
			gbc_lblUtilizationWarning2NY.gridy = 10;
			regionPanel.add(lblUtilizationWarning2NY, gbc_lblUtilizationWarning2NY);
			
			// Second warning level, with the same model and the same rule that the full request
			// includes it only when above 0.
			utilizationView2NY = new JSpinner();
			utilizationView2NY.setFont(UIManager.getFont("TextField.font"));
			GridBagConstraints gbc_utilizationView2NY = new GridBagConstraints();
			gbc_utilizationView2NY.anchor = GridBagConstraints.WEST;
			gbc_utilizationView2NY.insets = new Insets(0, 0, 5, 30);
			gbc_utilizationView2NY.gridx = 5;
			gbc_utilizationView2NY.gridy = 10;
			regionPanel.add(utilizationView2NY, gbc_utilizationView2NY);
			utilizationView2NY.setModel(new SpinnerNumberModel(0,0,100,1));				
			((JSpinner.DefaultEditor)utilizationView2NY.getEditor()).getTextField().addFocusListener(new SpinnerFocusListener2());

			label2NY = new JLabel("%");
			GridBagConstraints gbc_label2NY = new GridBagConstraints();
			gbc_label2NY.anchor = GridBagConstraints.WEST;
			gbc_labelNY.insets = new Insets(0, 70, 5, 0);
			gbc_label2NY.gridx = 6;
			gbc_label2NY.gridy = 10;
			regionPanel.add(label2NY, gbc_label2NY);
			
		}


	/**
	 * Builds the London panel with the same grid positions, captions and listeners as New York and
	 * places it at row 6 of panel_3. Its Add button calls handleAddEmailLNButton, and every
	 * handler works on the LN fields and flags.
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

		// No setSelectedIndex(-1) precedes the model here, with the same result: the first
		// CreditType selected and no listener attached yet.
		typeViewLN =new JComboBox();

		GridBagConstraints gbc_typeViewLN = new GridBagConstraints();
		gbc_typeViewLN.anchor = GridBagConstraints.WEST;
		gbc_typeViewLN.gridwidth = 2;
		gbc_typeViewLN.insets = new Insets(0, 0, 5, 5);
		gbc_typeViewLN.gridx = 3;
		gbc_typeViewLN.gridy = 6;
		regionPanelLN.add(typeViewLN, gbc_typeViewLN);
		typeViewLN.setBackground(UIManager.getColor("TextField.background"));

		// Populating the credit type list
		typeViewLN.setModel(new DefaultComboBoxModel<>(CreditType.values()));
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

        // sendLondon parses this field, and newSetCreditLine and sendLondon pass it to markRegion
        // and isRegionChanged to reach the London panel.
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
		gbc_lblEamilLN.gridwidth = 2;
		regionPanelLN.add(lblEmailLN, gbc_lblEamilLN);

		// London address list, one address per line; sendLondon joins the lines with commas.
		emailTextAreaLN = new JTextArea(5,20);
		emailScrollPaneLN = new JScrollPane();

		GridBagConstraints gbc_textAreaLN = new GridBagConstraints();
		gbc_textAreaLN.anchor= GridBagConstraints.WEST;
		emailScrollPaneLN.setViewportView(emailTextAreaLN);
		gbc_textAreaLN.gridwidth = 3;
		gbc_textAreaLN.gridheight = 3;
		gbc_textAreaLN.insets = new Insets(0, 0, 5, 5);
		gbc_textAreaLN.gridx = 8;
		gbc_textAreaLN.gridy = 7;
		regionPanelLN.add(emailScrollPaneLN, gbc_textAreaLN);
		
		emailTextAreaLN.setBackground(UIManager.getColor("TextField.background"));

		emailScrollPaneLN.setMinimumSize(emailScrollPaneLN.getPreferredSize());

		// Tab moves the focus on instead of inserting a tab character
		emailTextAreaLN.addKeyListener(new KeyListener() {

			@Override
			public void keyTyped(KeyEvent e) {
			}

			@Override
			public void keyPressed(KeyEvent e) {

				// Consuming the Tab press keeps the tab character out of the London list after
				// focus has moved on.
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

		emailAddBtnLN.setPreferredSize(emailAddBtnLN.getPreferredSize());

		GridBagConstraints gbc_emailBtnLN = new GridBagConstraints();
		gbc_emailBtnLN.anchor = GridBagConstraints.WEST;
		gbc_emailBtnLN.gridwidth = 1;
		gbc_emailBtnLN.insets = new Insets(0, 0, 5, 0);
		gbc_emailBtnLN.gridx = 8;
		gbc_emailBtnLN.gridy = 11;
		regionPanelLN.add(emailAddBtnLN, gbc_emailBtnLN);
		// Add inserts the entry at the top of the London list through handleAddEmailLNButton.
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
		gbc_emailRemoveBtnLN.gridy = 11;
		regionPanelLN.add(emailRemoveBtnLN, gbc_emailRemoveBtnLN);
		// Removes the text selected in the email list
		emailRemoveBtnLN.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Removes only the selected text of the London list; with no selection nothing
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

        // Read-only London DSL limit, filled by DisplayLondonLine.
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

		// Filled with the TenorType display names; adding the first name selects it.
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
		gbc_lblStatusLN.insets = new Insets(0, 70, 5, 0);
		gbc_lblStatusLN.gridx = 4;
		gbc_lblStatusLN.gridy = 9;
		regionPanelLN.add(lblStatusLN, gbc_lblStatusLN);

		// Active and Frozen for London share buttonGroupLN; neither is selected until
		// DisplayLondonLine or the user picks one.
		activeButtonLN = new JRadioButton("Active");
		activeButtonLN.setOpaque(false);
		
		GridBagConstraints gbc_activeButtonLN = new GridBagConstraints();
		gbc_activeButtonLN.anchor = GridBagConstraints.WEST;
		gbc_activeButtonLN.insets = new Insets(0, 70, 5, 0);
		gbc_activeButtonLN.gridx = 5;
		gbc_activeButtonLN.gridy = 9;
		regionPanelLN.add(activeButtonLN, gbc_activeButtonLN);

		activeButtonLN.setFont(UIManager.getFont("Label.font"));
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

		// Ticking runs handleUnLimitCreditActionLN, which disables the London type and amount
		// controls and sets unLimitLN to "Y".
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

		// Toggles the London email entry controls and useEmailLN through handleEmailActionLN.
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

        // Integer spinner from 0 to 100; DisplayLondonLine sets it from the stored warning level
        // cut to an int.
        utilizationViewLN = new JSpinner();
        utilizationViewLN.setFont(UIManager.getFont("TextField.font"));

		GridBagConstraints gbc_utilizationViewLN = new GridBagConstraints();
		gbc_utilizationViewLN.gridwidth = 1;
		gbc_utilizationViewLN.anchor = GridBagConstraints.WEST;
		gbc_utilizationViewLN.insets = new Insets(0, 0, 0, 0);
		gbc_utilizationViewLN.gridx = 3;
		gbc_utilizationViewLN.gridy = 10;
		regionPanelLN.add(utilizationViewLN, gbc_utilizationViewLN);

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

	
    /**
     * Builds the Tokyo panel at row 13 of panel_3 with the same grid cells as the other regions.
     * It adds components in another order, but GridBagLayout places them by gridx and gridy, so
     * the layout matches.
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
    	panel_3.add(regionPanelTK, gbc_regionPanelTK);
    	
      
        JLabel lblEmailTK = new JLabel("Warning/Close Out notification Email address");
        lblEmailTK.setFont(UIManager.getFont("Label.font"));
        GridBagConstraints gbc_lblEamilTK = new GridBagConstraints();
        gbc_lblEamilTK.gridwidth = 3;
        gbc_lblEamilTK.anchor = GridBagConstraints.WEST;
        gbc_lblEamilTK.insets = new Insets(0, 0, 5, 5);
        gbc_lblEamilTK.gridx = 8; 
        gbc_lblEamilTK.gridy = 6;
        gbc_lblEamilTK.gridwidth = 2;
        regionPanelTK.add(lblEmailTK, gbc_lblEamilTK);
        
        // Tokyo address list, one address per line; sendTokyo joins the lines with commas.
        emailTextAreaTK = new JTextArea(5, 20);
        emailScrollPaneTK = new JScrollPane();
        GridBagConstraints gbc_textAreaTK = new GridBagConstraints();
        gbc_textAreaTK.anchor = GridBagConstraints.WEST;
        emailScrollPaneTK.setViewportView(emailTextAreaTK);
        gbc_textAreaTK.gridwidth = 3;
        gbc_textAreaTK.gridheight = 3;
        gbc_textAreaTK.insets = new Insets(0, 0, 5, 5);
        gbc_textAreaTK.gridx = 8; 
        gbc_textAreaTK.gridy = 7;
        regionPanelTK.add(emailScrollPaneTK, gbc_textAreaTK);
        emailTextAreaTK.setBackground(UIManager.getColor("TextField.background"));
        emailScrollPaneTK.setMinimumSize(emailScrollPaneTK.getPreferredSize());

        // Tab moves focus out of the text area instead of inserting a tab
        emailTextAreaTK.addKeyListener(new KeyListener() {
            public void keyTyped(KeyEvent e) {
            }
            public void keyPressed(KeyEvent e) {
                // KeyEvent.VK_TAB has the value of '\t', so this is the same Tab check the other
                // regions make.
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
        emailTextTK.setMinimumSize(emailTextTK.getPreferredSize());
        
        emailAddBtnTK = new JButton("Add");
        // Copies the New York Add button's preferred size, which is why createNewYorkPanel has to
        // run first.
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
        emailRemoveBtnTK.setPreferredSize(emailRemoveBtnTK.getPreferredSize());
        GridBagConstraints gbc_emailRemoveBtnTK = new GridBagConstraints();
        gbc_emailRemoveBtnTK.anchor = GridBagConstraints.EAST;
        gbc_emailRemoveBtnTK.gridwidth = 1;
        gbc_emailRemoveBtnTK.insets = new Insets(0, 0, 5, 20);
        gbc_emailRemoveBtnTK.gridx = 8;
        gbc_emailRemoveBtnTK.gridy = 11;
        regionPanelTK.add(emailRemoveBtnTK, gbc_emailRemoveBtnTK);
        emailRemoveBtnTK.addActionListener(new ActionListener() {
	      @Override
	      public void actionPerformed(ActionEvent e) {
	         emailTextAreaTK.replaceSelection("");
		   }
	    });
        //********************************************************************************************
        activeButtonTK = new JRadioButton("Active");
        activeButtonTK.setOpaque(false);
        GridBagConstraints gbc_activeButtonTK = new GridBagConstraints();
        gbc_activeButtonTK.anchor = GridBagConstraints.WEST;
        gbc_activeButtonTK.insets = new Insets(0, 70, 5, 0);
        gbc_activeButtonTK.gridx = 5;
        gbc_activeButtonTK.gridy = 9;
        // Cell (5, 9), the same cell as New York's Active button, so the status pair lines up
        // across the three panels.
        regionPanelTK.add(activeButtonTK, gbc_activeButtonTK);
        activeButtonTK.setFont(UIManager.getFont("Label.font"));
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
        gbc_lblStatusTK.insets = new Insets(0, 70, 5, 0);
        gbc_lblStatusTK.gridx = 4;
        gbc_lblStatusTK.gridy = 9;
        regionPanelTK.add(lblStatusTK, gbc_lblStatusTK);
       
        // Ticking runs handleUnLimitCreditActionTK, which disables the Tokyo type and amount
        // controls and sets unLimitTK to "Y".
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
        
        // Tokyo DSL type; its CreditType items let sendTokyo cast the selection and map NET_SHORTS
        // to "1" and any other type to "2".
        typeViewTK = new JComboBox();
        GridBagConstraints gbc_typeViewTK = new GridBagConstraints();
        gbc_typeViewTK.anchor = GridBagConstraints.WEST;
        gbc_typeViewTK.gridwidth = 2;
        gbc_typeViewTK.insets = new Insets(0, 0, 5, 5);
        gbc_typeViewTK.gridx = 3;
        gbc_typeViewTK.gridy = 6;
        regionPanelTK.add(typeViewTK, gbc_typeViewTK);
        typeViewTK.setBackground(UIManager.getColor("TextField.background"));
        // No effect on the still-empty combo; the model set below selects its first CreditType.
        typeViewTK.setSelectedIndex(-1);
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
        typeDTLViewTK.setModel(new DefaultComboBoxModel(DTLCreditType.values()));
        typeDTLViewTK.addActionListener(new ActionListener() {
    	@Override
    	public void actionPerformed(ActionEvent e) {
    		handleDTLTypeViewActionTK(e);
    		}
        });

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
        
        // sendTokyo parses this field, and newSetCreditLine and sendTokyo use it to find the Tokyo
        // panel for the snapshot.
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
        
        // Read-only Tokyo DSL limit, filled by DisplayTokyoLine.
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

        // Tokyo tenor choices as display-name Strings; the first one added becomes selected.
        maxTenorTK = new JComboBox();
        GridBagConstraints gbc_maxTenorTK = new GridBagConstraints();
        gbc_maxTenorTK.anchor = GridBagConstraints.WEST;
        gbc_maxTenorTK.gridwidth = 2;
        gbc_maxTenorTK.insets = new Insets(0, 0, 5, 5);
        gbc_maxTenorTK.gridx = 3;
        gbc_maxTenorTK.gridy = 9;
        regionPanelTK.add(maxTenorTK, gbc_maxTenorTK);
        maxTenorTK.setBackground(UIManager.getColor("TextField.background"));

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

        // Integer spinner from 0 to 100, set from the stored warning level cut to an int.
        utilizationViewTK = new JSpinner();
        utilizationViewTK.setFont(UIManager.getFont("TextField.font"));
        GridBagConstraints gbc_utilizationViewTK = new GridBagConstraints();
        gbc_utilizationViewTK.gridwidth = 1;
        gbc_utilizationViewTK.anchor = GridBagConstraints.WEST;
        gbc_utilizationViewTK.insets = new Insets(0, 0, 0, 0);
        gbc_utilizationViewTK.gridx = 3;
        gbc_utilizationViewTK.gridy = 10;
        regionPanelTK.add(utilizationViewTK, gbc_utilizationViewTK);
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


    /**
     * Keeps useWarning in step with the box between sends; sendNewYork recomputes it anyway before
     * building the request.
     */
    protected void handleWarningAction(ActionEvent e) {
        if (entityWarning.isSelected()) {
            useWarning = "Y";
        } else {
            useWarning = "N";
        }
    }


    /**
     * A ticked box locks the New York email entry: the field is made non-editable and the list and
     * buttons are disabled. Unticking restores them. The count flag is reset to "0" in both cases,
     * and sendNewYork recomputes it from the list.
     */
    protected void handleEmailAction(ActionEvent e) {
        if (entityEmail.isSelected()) {
            emailText.setEditable(false);
            emailTextArea.setEnabled(false);
            emailAddBtn.setEnabled(false);
            emailRemoveBtn.setEnabled(false);
            useEmail = "Y";
            // The count flag is reset to "0" on both paths.
            noOfEmailAdds = "0";
        } else {
            emailText.setEditable(true);
            emailTextArea.setEnabled(true);
            emailAddBtn.setEnabled(true);
            emailRemoveBtn.setEnabled(true);
            useEmail = "N";
            noOfEmailAdds = "0";
        }
    }


    /**
     * Unticking always re-enables the three type combos. An amount field is enabled again only
     * when its combo has a selection: with no NOP type chosen (index -1), amountNOPView stays
     * disabled.
     */
    protected void handleUnLimitCreditAction(ActionEvent e) {
        if (creditUnLimit.isSelected()) {
            typeView.setEnabled(false);
            typeNOPView.setEnabled(false);
            typeDTLView.setEnabled(false);
            amountView.setEnabled(false);
            amountNOPView.setEnabled(false);
            amountDTLView.setEnabled(false);
            unLimit = "Y";
            creditSelected = true;
        } else {
            typeView.setEnabled(true);
            // An index above -1 means a type is chosen, so the matching amount field is usable
            // again.
            if (typeView.getSelectedIndex() > -1) {
                amountView.setEnabled(true);
            }
            typeNOPView.setEnabled(true);
            if (typeNOPView.getSelectedIndex() > -1) {
                amountNOPView.setEnabled(true);
            }
            typeDTLView.setEnabled(true);
            if (typeDTLView.getSelectedIndex() > -1) {
                amountDTLView.setEnabled(true);
            }
            unLimit = "N";
            creditSelected = false;
        }

    }


    /**
     * Enables the DSL amount when a type is chosen, unless the line is unlimited. It never
     * disables anything, so clearing the combo to index -1 leaves the field as it was.
     */
    protected void handleTypeViewAction(ActionEvent e) {
        if (typeView.getSelectedIndex() > -1 && !creditSelected) {
            amountView.setEditable(true);
            amountView.setEnabled(true);
        }
    }


    /**
     * Same rule for the NOP amount: enabled only when a NOP type is chosen and the line is not
     * unlimited.
     */
    protected void handleNOPTypeViewAction(ActionEvent e) {
        if (typeNOPView.getSelectedIndex() > -1 && !creditSelected) {
            amountNOPView.setEditable(true);
            amountNOPView.setEnabled(true);
        }

    }


    /**
     * Same rule for the DTL amount.
     */
    protected void handleDTLTypeViewAction(ActionEvent e) {
        if (typeDTLView.getSelectedIndex() > -1 && !creditSelected) {
            amountDTLView.setEditable(true);
            amountDTLView.setEnabled(true);
        }

    }


    /**
     * London counterpart of handleWarningAction, writing useWarningLN.
     */
    protected void handleWarningActionLN(ActionEvent e) {
        if (entityWarningLN.isSelected()) {
            useWarningLN = "Y";
        } else {
            useWarningLN = "N";
        }
    }


    /**
     * London counterpart of handleEmailAction: it locks or restores the London entry controls and
     * resets useEmailLN and the London count flag.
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
            noOfEmailAddsLN = "0";
        }
    }


    /**
     * London counterpart of handleUnLimitCreditAction. After unticking, an amount field is enabled
     * only if its London type combo has a selection.
     */
    protected void handleUnLimitCreditActionLN(ActionEvent e) {
        if (creditUnLimitLN.isSelected()) {
            typeViewLN.setEnabled(false);
            typeNOPViewLN.setEnabled(false);
            typeDTLViewLN.setEnabled(false);
            amountViewLN.setEnabled(false);
            amountNOPViewLN.setEnabled(false);
            amountDTLViewLN.setEnabled(false);
            unLimitLN = "Y";
            creditSelectedLN = true;
        } else {
            typeViewLN.setEnabled(true);
            if (typeViewLN.getSelectedIndex() > -1) {
                amountViewLN.setEnabled(true);
            }
            typeNOPViewLN.setEnabled(true);
            if (typeNOPViewLN.getSelectedIndex() > -1) {
                amountNOPViewLN.setEnabled(true);
            }
            typeDTLViewLN.setEnabled(true);
            if (typeDTLViewLN.getSelectedIndex() > -1) {
                amountDTLViewLN.setEnabled(true);
            }
            unLimitLN = "N";
            creditSelectedLN = false;
        }

    }


    /**
     * Enables the London DSL amount when a type is chosen, unless creditSelectedLN marks the line
     * unlimited.
     */
    protected void handleTypeViewActionLN(ActionEvent e) {
        if (typeViewLN.getSelectedIndex() > -1 && !creditSelectedLN) {
            amountViewLN.setEditable(true);
            amountViewLN.setEnabled(true);
        }
    }


    protected void handleNOPTypeViewActionLN(ActionEvent e) {
        if (typeNOPViewLN.getSelectedIndex() > -1 && !creditSelectedLN) {
            amountNOPViewLN.setEditable(true);
            amountNOPViewLN.setEnabled(true);
        }

    }


    protected void handleDTLTypeViewActionLN(ActionEvent e) {
        if (typeDTLViewLN.getSelectedIndex() > -1 && !creditSelectedLN) {
            amountDTLViewLN.setEditable(true);
            amountDTLViewLN.setEnabled(true);
        }

    }


    /**
     * Tokyo counterpart of handleWarningAction, writing useWarningTK.
     */
    protected void handleWarningActionTK(ActionEvent e) {
        if (entityWarningTK.isSelected()) {
            useWarningTK = "Y";
        } else {
            useWarningTK = "N";
        }
    }


    /**
     * Tokyo counterpart of handleEmailAction for the TK entry controls and flags.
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
            noOfEmailAddsTK = "0";
        }
    }


    /**
     * Tokyo counterpart of handleUnLimitCreditAction, guarded afterwards by creditSelectedTK.
     */
    protected void handleUnLimitCreditActionTK(ActionEvent e) {
        if (creditUnLimitTK.isSelected()) {
            typeViewTK.setEnabled(false);
            typeNOPViewTK.setEnabled(false);
            typeDTLViewTK.setEnabled(false);
            amountViewTK.setEnabled(false);
            amountNOPViewTK.setEnabled(false);
            amountDTLViewTK.setEnabled(false);
            unLimitTK = "Y";
            creditSelectedTK = true;
        } else {
            typeViewTK.setEnabled(true);
            if (typeViewTK.getSelectedIndex() > -1) {
                amountViewTK.setEnabled(true);
            }
            typeNOPViewTK.setEnabled(true);
            if (typeNOPViewTK.getSelectedIndex() > -1) {
                amountNOPViewTK.setEnabled(true);
            }
            typeDTLViewTK.setEnabled(true);
            if (typeDTLViewTK.getSelectedIndex() > -1) {
                amountDTLViewTK.setEnabled(true);
            }
            unLimitTK = "N";
            creditSelectedTK = false;
        }

    }


    /**
     * Enables the Tokyo DSL amount when a type is chosen, unless the Tokyo line is unlimited.
     */
    protected void handleTypeViewActionTK(ActionEvent e) {
        if (typeViewTK.getSelectedIndex() > -1 && !creditSelectedTK) {
            amountViewTK.setEditable(true);
            amountViewTK.setEnabled(true);
        }
    }


    protected void handleNOPTypeViewActionTK(ActionEvent e) {
        if (typeNOPViewTK.getSelectedIndex() > -1 && !creditSelectedTK) {
            amountNOPViewTK.setEditable(true);
            amountNOPViewTK.setEnabled(true);
        }

    }


    protected void handleDTLTypeViewActionTK(ActionEvent e) {
        if (typeDTLViewTK.getSelectedIndex() > -1 && !creditSelectedTK) {
            amountDTLViewTK.setEditable(true);
            amountDTLViewTK.setEnabled(true);
        }

    }


    /**
     * The box is shown only for RelationshipAccount lines, which makes the cast below succeed. It
     * acts on creditLine, the line displayed last, and on the New York amount field only.
     */
    protected void handleParentLineAction(ActionEvent e) {
        if (chckbxParentLine.isSelected()) {
            amountView.setEnabled(false);
            NumberFormat numberFormat = CreditAdminPanel.getAmountFormat();
            // Shows the parent's credit line, formatted so the commas-only stripping in
            // sendNewYork can parse it back.
            amountView.setText(numberFormat.format(((RelationshipAccount) creditLine).getParent().getCreditLine()));
        } else {
            amountView.setEnabled(true);
            NumberFormat numberFormat = CreditAdminPanel.getAmountFormat();
            // Unticking restores the line's own credit line and re-enables the field.
            amountView.setText(numberFormat.format(creditLine.getCreditLine()));
        }
    }


    // ui related

    protected void handleCancel(ActionEvent e) {
    }


    /**
     * Label.font is read before it is replaced, so every plain variant derives from the original
     * label font; the last step makes labels bold at 11 points.
     */
    private void initializeLaf() {
        Font font = UIManager.getFont("Label.font");
        font = font.deriveFont(Font.PLAIN);
        UIManager.put("Spinner.font", font);
        UIManager.put("TextField.font", font);
        UIManager.put("TitledBorder.font", font);
        UIManager.put("ComboBox.font", font);
        // labels use a bold 11pt variant of the default font
        font = font.deriveFont(Font.BOLD, (float) 11);
        // Written last, so the plain variants above are not derived from the bold 11-point font.
        UIManager.put("Label.font", font);
    }


    /**
     * Putting null removes each key from the developer defaults, so UIManager lookups fall back to
     * the look-and-feel values.
     */
    private void unInitializeLaf() {
        UIManager.put("Label.font", null);
        UIManager.put("Spinner.font", null);
        UIManager.put("TextField.font", null);         
        UIManager.put("TitledBorder.font", null);         
        UIManager.put("ComboBox.font", null);         
}

    /**
     * Only hides the dialog. The senders read creditLine at once, so pressing OK after a cancel
     * needs newSetCreditLine or a Display method to set creditLine again first.
     */
    protected void handleCancelButtonHit(){
        creditLine = null;
        setVisible(false);
    }


    /**
     * Runs the senders in a fixed order: New York first, then London and Tokyo only if New York
     * parsed all its numbers.
     */
    protected void handleOkButtonHit(){
        numberError = false;
        // numberError was cleared on the line above, so only a New York parse failure in this
        // press can stop the other two.
        sendNewYork();
        if(!numberError) {
            sendLondon();
            sendTokyo();
        }
        // Setting this after the sends has no effect on this press; it keeps later presses sending
        // once a line has been displayed.
        warninglimit = true;
    }


    /**
     * Turns the New York panel into a replace request. It reads the spinners and status and, for
     * credit version "41", sends a freeze or unfreeze when the status changed. It then parses the
     * amounts, joins the address list, appends to allLimits, and sends only if warninglimit is set
     * and the panel differs from its snapshot.
     */
    protected void sendNewYork(){
        StringBuffer emailLt = new StringBuffer();
        String credVersion = CreditAdminPanel.getInstance().getCreditVersion();
        String[] lines = null;
        int lineCt = 0;
        String emailStr = null;
        NumberFormat numberFormat = CreditAdminPanel.getAmountFormat();
        NopCreditType nopType = null;
        long creditLineAmount = 0;
        long nopCreditLineAmount = 0;
        long dtlCreditLineAmount = 0;
        // The spinner holds an Integer, so the cast unboxes it and the assignment widens it: a
        // spinner at 75 gives 75.0.
        double warningLevel = (int) utilizationViewNY.getValue();
        double warningLevel2 = (int) utilizationView2NY.getValue();
        // Counterparty types come from creditLine, the line displayed last, even when nyLine is a
        // different object.
        String orgType = creditLine.getOrgType();
        String recType = creditLine.getRecType();
        String dslAmt = "";
        // Falls back to creditLine when no New York line was loaded, so the frozen check and
        // setFrozen then act on whichever line was displayed last.
        CreditRelationship nyLine = (nyCreditLine != null) ? nyCreditLine : creditLine;
        boolean priorFrozen = nyLine.isFrozen();
        // With neither radio selected, getSelection returns null, which never equals
        // frozenButton's model, so the line is treated as active.
        boolean frozen = (buttonGroup.getSelection() == frozenButton.getModel());
        String region = "NY";
        // credit version "41" uses separate freeze/unfreeze messages
        boolean crdVersion;
        // Any version other than "41" selects the full request, which carries the freeze code;
        // "41" selects sendUpdateCreditLine2, which has no freeze field.
        if (credVersion.equals("41")) {
            crdVersion = false;
        } else {
            crdVersion = true;
        }
        // sendFreezeMessage and sendUnfreezeMessage read creditLine, so it is pointed at nyLine
        // for the call and restored afterwards.
        if (!crdVersion && priorFrozen != frozen) {
            CreditRelationship shownLine = creditLine;
            creditLine = nyLine;
            if (frozen) {
                sendFreezeMessage();
            } else {//thawing
                sendUnfreezeMessage();
            }
            // Restoring matters because sendUpdateCreditLine later reads the lender and borrower
            // codes from creditLine.
            creditLine = shownLine;
        }

        String maxTenorValue = (String) maxTenorNY.getSelectedItem();
        String ccy = (String) basisCurrencyView.getSelectedItem();

        // A null tenor becomes an empty string, and sendUpdateCreditLine skips setMaxTenor when
        // the string is empty.
        if (maxTenorValue == null){
            maxTenorValue = "";
        }
        // The line object's frozen flag changes before any amount is parsed, so it changes even
        // when parsing fails below.
        nyLine.setFrozen(frozen);

        // With no type selected, creditType keeps what an earlier send or its "0" start left. With
        // a type selected, the enum name decides: NET_SHORTS gives "1", anything else "2".
        if (typeView.getSelectedItem() != null) {
            CreditType creditTypeDisp = (CreditType) typeView.getSelectedItem();
            creditType = creditTypeDisp.name().toString();
            if (creditType.equals("NET_SHORTS")){
                creditType = "1";
            }else{
                creditType = "2";
            } 
        }

        try{

            // Empty text and exactly "0" are skipped, leaving the amount 0 and the NOP code as it
            // was. Otherwise commas are stripped, so "1,250,000" parses to 1250000, while text
            // such as "1.5" throws NumberFormatException into the catch below.
            if ((!amountNOPView.getText().equals("0")) && (!amountNOPView.getText().equals(""))){
                nopCreditLineAmount = Long.parseLong(amountNOPView.getText().replaceAll(",",""));
                nopCreditType = "1";
            }
            // The DSL code is mapped again, this time from the selected item's toString. With no
            // selection, the mapping made above stands.
            if (amountView.getText() != null && amountView.getText().length() > 0 && (!amountView.getText().equals("0"))) {
                creditLineAmount = Long.parseLong(amountView.getText().replaceAll(",",""));
                // A type code is set here only when a type is selected.
                if (typeView.getSelectedItem() != null && typeView.getSelectedItem().toString().equals("NET_SHORTS")){
                    creditType = "1";
                }else if (typeView.getSelectedItem() != null){
                    creditType = "2";
                } 
            }
            // The warning and email flags are taken fresh from the checkboxes, so they are correct
            // even if the handlers never ran.
            if (entityWarning.isSelected()) {
                useWarning = "Y";
            } else {
                useWarning = "N";
            }
            if (entityEmail.isSelected()) {
                useEmail = "Y";
            } else {
                useEmail = "N";
            }
            // Repeats the NOP parse above with the same outcome and sets the NOP code the request
            // carries to "1".
            if (!amountNOPView.getText().equals("0") && !amountNOPView.getText().equals("")){
                nopCreditLineAmount = Long.parseLong(amountNOPView.getText().replaceAll(",",""));
                nopCreditType = "1";
            }

            // A DTL amount needs a DTL type selected here, because the selected item is
            // dereferenced. NET_GREATER maps to "1" and any other type to "2".
            if (!amountDTLView.getText().equals("0") && !amountDTLView.getText().equals("")){
                dtlCreditLineAmount = Long.parseLong(amountDTLView.getText().replaceAll(",",""));
                if (typeDTLView.getSelectedItem().toString().equals("NET_GREATER")){
                    dtlCreditType = "1";
                }else{
                    dtlCreditType = "2";
                }
            }
            if (frozen){
                freeze = "2";
            }else{
                freeze = "1";
            }


        } catch (NumberFormatException e) {
            // On any unparsable amount it shows the text that failed and sets numberError, then
            // returns before allLimits or the email list is touched. Nothing is sent, and the
            // dialog stays open.
            JOptionPane.showMessageDialog(CreditAdminPanel.getContainerFrame(),
                                          "Could not read number: " + e.getMessage());
            numberError = true;
            return;
        }
        // Zeros stand for fields that were empty or "0", so the list always gets three entries per
        // successful parse.
        allLimits.add(creditLineAmount);
        allLimits.add(nopCreditLineAmount);
        allLimits.add(dtlCreditLineAmount);

        // An empty area still yields one empty line. getText returns "", "".split gives a single
        // empty string, and getLineCount reports 1; that line becomes ",", the trailing comma is
        // dropped, and the empty result forces the count flag back to "0".
        int totLines = 0;        
        if (emailTextArea.getText() != null || !emailTextArea.getText().trim().equals("")){
            // Split drops trailing empty strings, so text "p\nq\n" left by two Add presses gives
            // two entries and the joined string "p,q". A blank line between entries gives an empty
            // entry, as in "p,,q".
            lines = emailTextArea.getText().split("\\n");
            lineCt = emailTextArea.getLineCount();
        } 
        if(lineCt > 0){
            for(String emList : lines){
                totLines++;
                emailLt.append(emList + ",");
            }
        }


        // Drops the comma appended after the last entry.
        if(emailLt.length() > 0){
            emailLt.deleteCharAt(emailLt.length() - 1);
        }

        emailStr = emailLt.toString();
        // The line count is turned into a flag: any lines give "1", and an empty joined string
        // overrides that with "0".
        noOfEmailAdds = Integer.toString(totLines);
        if (totLines > 0){
            noOfEmailAdds = "1";
        }
        if (emailStr == null || emailStr.equals("")){
            noOfEmailAdds = "0";
        }

        // False until a Display method has run; in that case nothing is sent and the dialog stays
        // open.
        if (warninglimit == true){
            // An untouched panel, or one with no loaded line since the last clear, sends nothing
            // but still hides the dialog below.
            if (isRegionChanged(amountView)) {
                // true sends the full request with freeze code, flags, email list and region "NY".
                // false sends the short form; its freeze change already went out as its own
                // message above.
                if (crdVersion) {
                    sendUpdateCreditLine(ccy, creditLineAmount, nopCreditLineAmount, dtlCreditLineAmount, orgType, recType, creditType,nopCreditType, dtlCreditType, warningLevel,warningLevel2,maxTenorValue, unLimit,freeze, useWarning, useEmail, noOfEmailAdds, emailStr, region);                        
                }else{
                    sendUpdateCreditLine2(ccy, creditLineAmount, nopCreditLineAmount, dtlCreditLineAmount, orgType, recType, creditType,nopCreditType, dtlCreditType, warningLevel,warningLevel2,maxTenorValue, unLimit);
                }
            }
            // handleOkButtonHit still calls the London and Tokyo senders after this returns.
            setVisible(false);
        }
    }


	/**
	 * London version of sendNewYork for region code "LD", with these differences. It uses
	 * creditLine, the line displayed last, for counterparty types, prior frozen state, setFrozen
	 * and the freeze messages. It resets the NOP and DTL codes to "0" first. On a parse error it
	 * returns without setting numberError, so sendTokyo still runs.
	 */
	protected void sendLondon() {
		StringBuffer emailLtLN = new StringBuffer();
		String credVersion = CreditAdminPanel.getInstance().getCreditVersion();
		String[] lines = null;
		int lineCt = 0;
		CreditAdminPanel.getAmountFormat(); 
		NopCreditType nopType = null;
		long creditLineAmount = 0,nopCreditLineAmount=0,dtlCreditLineAmount=0;
		// Same unboxing as in sendNewYork, written as an Integer cast.
		double warningLevel = (Integer) utilizationViewLN.getValue();
		double warningLevel2 = (Integer) utilizationView2LN.getValue();
		String orgType = creditLine.getOrgType();
		String recType = creditLine.getRecType();
		String dslAmt = "";
		String region ="LD";
		// After newSetCreditLine, creditLine is the line of whichever region came last in the
		// list, which need not be London.
		boolean priorFrozen = creditLine.isFrozen();
		boolean frozen = buttonGroupLN.getSelection() == frozenButtonLN.getModel();
		boolean crdVersion;
		if(credVersion.equals("41"))
		{
			crdVersion = false;
		}
		else
		{
			crdVersion = true;
		}
		
		
		
		/* Only the old credit service (version 41) gets a separate
		 * freeze / unfreeze message when the frozen state changed
		 */
		
		if(!crdVersion)
		{
		// Unlike sendNewYork, creditLine is not swapped here, so these messages address creditLine
		// as it stands.
		if (priorFrozen != frozen)
		{
			if (frozen)
			{
				
				sendFreezeMessage();
			}
			else
			{
				sendUnfreezeMessage();
			}
		}
		}
		String maxTenorValue=(String)maxTenorLN.getSelectedItem();
		String ccy = (String)basisCurrencyView.getSelectedItem();
		if(maxTenorValue==null)
		maxTenorValue="";
		
		// Updates the frozen flag on creditLine itself, before any amount is parsed.
		creditLine.setFrozen(frozen);
		
		// Maps the London type by enum name as sendNewYork does; with no selection the code keeps
		// its previous value.
		if(typeViewLN.getSelectedItem()!=null)
		{
			CreditType creditTypeDisp;
			creditTypeDisp = (CreditType)typeViewLN.getSelectedItem();

			creditType = creditTypeDisp.name().toString();

			if(creditType.equals("NET_SHORTS"))
				creditType="1";
			else
				creditType="2";
		}
		
		
	// Reset so a blank NOP or DTL amount sends "0" instead of the code New York left behind.
	nopCreditType = "0";
	dtlCreditType = "0";
	try {
		if (!amountNOPViewLN.getText().equals("0") && !amountNOPViewLN.getText().equals("")) {
			nopCreditLineAmount = Long.parseLong(amountNOPViewLN.getText().replaceAll(",", "")) ;
			nopCreditTypeLN="1";
			
		}

		
		if(amountViewLN.getText()!=null && amountViewLN.getText().length() >0 && !amountViewLN.getText().equals("0"))
		{
			creditLineAmount = Long.parseLong(amountViewLN.getText().replaceAll(",", ""));
			// A DSL amount needs a London type selected, because the selected item is dereferenced
			// here.
			if (((typeViewLN.getSelectedItem().toString()).equals("NET_SHORTS")))
				creditType="1";
			else
				creditType="2";
		}
		
		// Overwrites the unsuffixed warning and email flags from the London boxes; these are the
		// values the London request carries.
		if(entityWarningLN.isSelected())
		{
			useWarning = "Y";
		}
		else
		{
			useWarning = "N";
		}
		if(entityEmailLN.isSelected())
		{
			useEmail = "Y";
		}
		else
		{
			useEmail = "N";
		}
		
		if (!amountNOPViewLN.getText().equals("0") && !amountNOPViewLN.getText().equals("")) {
			nopCreditLineAmount = Long.parseLong(amountNOPViewLN.getText().replaceAll(",", "")) ;
			nopCreditType = "1";
		}
		
		// A DTL amount needs a London DTL type selected; NET_GREATER maps to "1" and any other
		// type to "2".
		if (!amountDTLViewLN.getText().equals("0") && !amountDTLViewLN.getText().equals("")) {
			dtlCreditLineAmount = Long.parseLong(amountDTLViewLN.getText().replaceAll(",", "")) ;
			if ((typeDTLViewLN.getSelectedItem().toString()).equals("NET_GREATER"))
				dtlCreditType = "1";
			else
				dtlCreditType = "2";
		}
		
		
		
		// Sets the unsuffixed freeze code, which the full London request sends: "2" when frozen,
		// "1" otherwise.
		if(frozen)
		{
			freeze = "2";
		}
		else
		{
			freeze = "1";
		}
		
	} catch (NumberFormatException e) {

		JOptionPane
							.showMessageDialog(
									CreditAdminPanel.getContainerFrame(),
									"Could not read number: "
											+ e.getMessage());

		// Returns without setting numberError, so handleOkButtonHit still runs sendTokyo; nothing
		// for London reaches allLimits.
		return;
	}
	// London's three amounts follow New York's in allLimits.
	allLimits.add(creditLineAmount);
	allLimits.add(nopCreditLineAmount);
	allLimits.add(dtlCreditLineAmount);
	int totLines = 0;
	//Go through emailTextAreaLN
	if (emailTextAreaLN.getText() != null
			|| !emailTextAreaLN.getText().trim().equals("")) {

		// Same joining as New York: the area always yields at least one line, and an empty area
		// ends as "" with the count flag "0".
		lines = emailTextAreaLN.getText().split("\\n");
		lineCt = emailTextAreaLN.getLineCount();
	}

	if (lineCt > 0) {
		for (String emList : lines) {
			totLines++;
			emailLtLN.append(emList + ",");
		}

	}
	if (emailLtLN.length() > 0)
		emailLtLN.deleteCharAt(emailLtLN.length() - 1);
	String emailStr = emailLtLN.toString();
	// Writes the unsuffixed count flag, the one passed in the London request.
	noOfEmailAdds = Integer.toString(totLines);
	if (totLines >0)
		noOfEmailAdds="1";
	if(emailStr == null || emailStr.equals(""))
		noOfEmailAdds = "0";
	// Nothing is sent or hidden until a Display method has set warninglimit.
	if(warninglimit)
	{
		// The London amount field leads to the London panel, whose snapshot newSetCreditLine took
		// after DisplayLondonLine.
		if (isRegionChanged(amountViewLN))
		{
		if (crdVersion)
	{
		// Passes unLimitLN for the unlimited flag, the unsuffixed codes and flags just computed,
		// and region "LD".
		sendUpdateCreditLine(ccy, creditLineAmount,
				nopCreditLineAmount, dtlCreditLineAmount, orgType, recType,creditType, nopCreditType, dtlCreditType,warningLevel,warningLevel2,maxTenorValue,unLimitLN,
				freeze,useWarning,useEmail, noOfEmailAdds, emailStr,
				region);
	} else {
		// Short form for credit version "41", with the same amounts, codes, warning levels and
		// tenor.
		sendUpdateCreditLine2(ccy, creditLineAmount,
						nopCreditLineAmount, dtlCreditLineAmount, orgType, recType,
						creditType, nopCreditType, dtlCreditType,warningLevel,warningLevel2,maxTenorValue,unLimitLN);
	}
		}
		// Hidden whether or not anything was sent, as in sendNewYork.
		setVisible(false);
		
	}
	}

	
	/**
	 * Tokyo version of sendLondon for region code "TY". It makes the same use of creditLine and
	 * the same resets, parsing, email joining and snapshot check, taking every value from the TK
	 * controls.
	 */
	protected void sendTokyo() {
		StringBuffer emailLtTK = new StringBuffer();
		String credVersion = CreditAdminPanel.getInstance().getCreditVersion();
		String[] lines = null;
		int lineCt = 0;
		CreditAdminPanel.getAmountFormat(); 
		NopCreditType nopType = null;
		long creditLineAmount = 0,nopCreditLineAmount=0,dtlCreditLineAmount=0;
		// Tokyo spinner values unboxed from Integer and widened to double.
		double warningLevel = (Integer) utilizationViewTK.getValue();
		double warningLevel2 = (Integer) utilizationView2TK.getValue();
		String orgType = creditLine.getOrgType();
		String recType = creditLine.getRecType();
		String dslAmt = "";
		String region ="TY";
		// Like London, reads the prior frozen state from creditLine, the line displayed last.
		boolean priorFrozen = creditLine.isFrozen();
		boolean frozen = buttonGroupTK.getSelection() == frozenButtonTK.getModel();
		boolean crdVersion;
		if(credVersion.equals("41"))
		{
			crdVersion = false;
		}
		else
		{
			crdVersion = true;
		}
		
		
		
		/* Only the old credit service (version 41) gets a separate
		 * freeze / unfreeze message when the frozen state changed
		 */
		
		if(!crdVersion)
		{
		// For credit version "41" only, a changed status sends a freeze or unfreeze for creditLine
		// before the replace request.
		if (priorFrozen != frozen)
		{
			if (frozen)
			{
				
				sendFreezeMessage();
			}
			else
			{
				sendUnfreezeMessage();
			}
		}
		}
		String maxTenorValue=(String)maxTenorTK.getSelectedItem();
		String ccy = (String)basisCurrencyView.getSelectedItem();
		if(maxTenorValue==null)
		maxTenorValue="";
		// Updates creditLine's frozen flag before parsing.
		creditLine.setFrozen(frozen);
		
		if(typeViewTK.getSelectedItem()!=null)
		{
			CreditType creditTypeDisp;
			creditTypeDisp = (CreditType)typeViewTK.getSelectedItem();

			creditType = creditTypeDisp.name().toString();

			if(creditType.equals("NET_SHORTS"))
				creditType="1";
			else
				creditType="2";
		}
		
		
	// Reset so blank Tokyo NOP or DTL amounts send "0" instead of the codes left by London.
	nopCreditType = "0";
	dtlCreditType = "0";
	try {
		
		
		if (!amountNOPViewTK.getText().equals("0") && !amountNOPViewTK.getText().equals("")) {
			nopCreditLineAmount = Long.parseLong(amountNOPViewTK.getText().replaceAll(",", ""));
			nopCreditTypeTK = "1";
		}
		
		if(amountViewTK.getText()!=null && amountViewTK.getText().length()>0 && !amountViewTK.getText().equals("0"))
		{
			// Strips commas before parsing; a DSL amount also needs a Tokyo type selected, because
			// it is dereferenced on the next line.
			creditLineAmount = Long.parseLong(amountViewTK.getText().replaceAll(",", ""));
			if (((typeViewTK.getSelectedItem().toString()).equals("NET_SHORTS")))
				creditType="1";
			else
				creditType="2";
		}
			
			if(entityWarningTK.isSelected())
			{
				useWarning = "Y";
			}
			else
			{
				useWarning = "N";
			}
			if(entityEmailTK.isSelected())
			{
				useEmail = "Y";
			}
			else
			{
				useEmail = "N";
			}
			if (!amountNOPViewTK.getText().equals("0") && !amountNOPViewTK.getText().equals("")) {
				nopCreditLineAmount = Long.parseLong(amountNOPViewTK.getText().replaceAll(",", ""));
				nopCreditType = "1";
			}
			
			// A DTL amount needs a Tokyo DTL type selected; NET_GREATER maps to "1" and any other
			// type to "2".
			if (!amountDTLViewTK.getText().equals("0") && !amountDTLViewTK.getText().equals("")) {
				dtlCreditLineAmount = Long.parseLong(amountDTLViewTK.getText().replaceAll(",", ""));
				if ((typeDTLViewTK.getSelectedItem().toString()).equals("NET_GREATER"))
					dtlCreditType = "1";
				else
					dtlCreditType = "2";
			}
			
			
			
			if(frozen)
			{
				freeze = "2";
			}
			else
			{
				freeze = "1";
			}
			
	} catch (NumberFormatException e) {

		JOptionPane
							.showMessageDialog(
									CreditAdminPanel.getContainerFrame(),
									"Could not read number: "
											+ e.getMessage());

		// Returns without adding Tokyo's amounts to allLimits; London and New York results are
		// unaffected.
		return;
	}
	allLimits.add(creditLineAmount);
	allLimits.add(nopCreditLineAmount);
	allLimits.add(dtlCreditLineAmount);
	int totLines = 0;
	//Go through emailTextAreaTK
	if (emailTextAreaTK.getText() != null
			|| !emailTextAreaTK.getText().trim().equals("")) {

		// Same joining rules as the other regions, reading the Tokyo list.
		lines = emailTextAreaTK.getText().split("\\n");
		lineCt = emailTextAreaTK.getLineCount();
	}

	if (lineCt > 0) {
		for (String emList : lines) {
			totLines++;
			emailLtTK.append(emList + ",");
		}

	}
	if (emailLtTK.length() > 0)
		emailLtTK.deleteCharAt(emailLtTK.length() - 1);
	String emailStr = emailLtTK.toString();
	noOfEmailAdds = Integer.toString(totLines);
	if (totLines >0)
		noOfEmailAdds="1";
	if(emailStr == null || emailStr.equals(""))
		noOfEmailAdds = "0";
	// Requires a displayed line, as in the other senders.
	if(warninglimit)
	{
		// The Tokyo amount field leads to the Tokyo panel and its snapshot.
		if (isRegionChanged(amountViewTK))
		{
		if (crdVersion)
	{
		// Passes unLimitTK, the unsuffixed codes and flags computed above, and region "TY".
		sendUpdateCreditLine(ccy, creditLineAmount,
				nopCreditLineAmount, dtlCreditLineAmount, orgType, recType,creditType, nopCreditType, dtlCreditType,warningLevel,warningLevel2,maxTenorValue,unLimitTK,
				freeze,useWarning,useEmail, noOfEmailAdds, emailStr,
				region);
	} else {
		sendUpdateCreditLine2(ccy, creditLineAmount,
						nopCreditLineAmount, dtlCreditLineAmount, orgType, recType,
						creditType, nopCreditType, dtlCreditType,warningLevel,warningLevel2,maxTenorValue,unLimitTK);
	}
		}
		setVisible(false);
		
	}
	}

	
	/**
	 * Returns the live list, so callers see later appends and any change they make alters the
	 * dialog's own list.
	 */
	protected ArrayList<Long> getLimits(){
		return allLimits;
	}

	/**
	 * Builds the full replace request. Each long amount arrives widened to double, and a limit is
	 * set only when positive, so 0 for a blank field leaves it unset. The counterparty codes come
	 * from creditLine's lender and borrower.
	 */
	private void sendUpdateCreditLine(String ccy, double creditLineAmount,
			double nopCreditLineAmount, double dtlCreditLineAmount, String orgType, String recType,
			String dslCrMethod , String nopCrType, String dtlCrType, double warningLevel, double warningLevel2,String maxTenor
			,String unLimit,String freeze, String useParnWarnAll, String useParntEmail, String noOfEmailAdds, String emailStr, String region) {
		// Builds and sends the replace request
		CreditLineReplaceRequest request = new CreditLineReplaceRequest();
		
		// The lender's dealing code is the originator and the borrower's the recipient.
		request.setOriginatorCounterpartyCode(creditLine.getLender().getDealingCode());
		request.setRecipientCounterpartyCode(creditLine.getBorrower().getDealingCode());
		request.setCurrency(ccy);
		request.setFreeze(freeze);
		// Zero or negative amounts are left out: a blank DSL field gives 0, so no DSL limit goes
		// into the request.
		if(creditLineAmount > 0.0)
			request.setDslLimit(creditLineAmount);
		if(nopCreditLineAmount>0.0)
			request.setNopLimit(nopCreditLineAmount);
		
		if(dtlCreditLineAmount>0.0)
			request.setDtlLimit(dtlCreditLineAmount);

		// The NOP code goes to setCreditMethod, while the DSL and DTL codes have their own
		// setters.
		request.setCreditMethod(nopCrType);
		request.setDslMehtod(dslCrMethod);
		request.setDtlMehtod(dtlCrType);
		request.setUnLimit(unLimit);
		request.setParentWarnLvl(useParnWarnAll);
		request.setUseParentEmail(useParntEmail);
		request.setNoOfEmails(noOfEmailAdds);
		// The callers set noOfEmailAdds to "0" or "1", so parseInt succeeds; the list is attached
		// only when the flag is "1" and the joined string is not empty.
		if(Integer.parseInt(noOfEmailAdds)> 0 && emailStr != null && !emailStr.equals(""))
		{
			request.setWarningEmail(emailStr);
		}	
		// Region code "NY", "LD" or "TY" from the calling sender.
		request.setRegion(region);
		
		request.setOriginatorCounterpartyType(orgType);
		request.setRecipientCounterpartyType(recType);
		if(maxTenor.length() > 0)
		{
			request.setMaxTenor(maxTenor);
		}
		// A warning level of 0 is left out of the request, so a spinner at 0 sends no level.
		if(warningLevel > 0.0)
		{
			request.setUtilizationLevel1Warning(warningLevel);
		}
		if(warningLevel2 > 0.0)
		{
			request.setUtilizationLevel2Warning(warningLevel2);
		}
		// Hands the request to the Communicator singleton.
		Communicator.getInstance().sendMessage(request);
	}

	// Message for old version of Credit service
	private void sendUpdateCreditLine2(String ccy, double creditLineAmount,
			double nopCreditLineAmount, double dtlCreditLineAmount, String orgType, String recType,
			String dslCrMethod , String nopCrType, String dtlCrType, double warningLevel, double warningLevel2,String maxTenor
			,String unLimit) {
		// Builds and sends the replace request
		CreditLineReplaceRequest request = new CreditLineReplaceRequest();
		
		// Short request for credit version "41": the same counterparty codes from creditLine, but
		// no freeze code, flags, email list or region.
		request.setOriginatorCounterpartyCode(creditLine.getLender().getDealingCode());
		request.setRecipientCounterpartyCode(creditLine.getBorrower().getDealingCode());
		request.setCurrency(ccy);
		
		
		// Unlike the full request, all three limits are set even when they are 0.
		request.setDslLimit(creditLineAmount);
		
		request.setNopLimit(nopCreditLineAmount);
		
		request.setDtlLimit(dtlCreditLineAmount);
		

		request.setCreditMethod(nopCrType);
		request.setDslMehtod(dslCrMethod);
		request.setDtlMehtod(dtlCrType);
		request.setUnLimit(unLimit);
		
		
		request.setOriginatorCounterpartyType(orgType);
		request.setRecipientCounterpartyType(recType);
		if(maxTenor.length() > 0)
		{
			request.setMaxTenor(maxTenor);
			
		}
		// Both warning levels are always set here, including 0.
		request.setUtilizationLevel1Warning(warningLevel);
		request.setUtilizationLevel2Warning(warningLevel2);
				
		// Sends through the same Communicator singleton as the full request.
		Communicator.getInstance().sendMessage(request);
	}


	/**
	 * Builds an unfreeze request for creditLine, so the caller must point creditLine at the line
	 * to thaw, as sendNewYork does.
	 */
	private void sendUnfreezeMessage()
	{
		CreditLineUnfreezeRequest request = new CreditLineUnfreezeRequest();
		     request.setOriginatorCode(creditLine.getLender().getDealingCode());
		     request.setRecipientCode(creditLine.getBorrower().getDealingCode());
		     request.setRecipientType(creditLine.getRecType());
		     request.setOrgCounterpartyType(creditLine.getOrgType());
			 // A DIRECT borrower is sent as "1" and any other counterparty type as "2".
			 request.setCounterpartyType(creditLine.getBorrower().getCounterpartyType()==CounterpartyType.DIRECT?"1":"2");
		     Communicator.getInstance().sendMessage(request);
	}


	
/**
 * Freeze counterpart of sendUnfreezeMessage, filled from creditLine the same way, including the
 * "1" or "2" counterparty type.
 */
private void sendFreezeMessage()
{
	CreditLineFreezeRequest request = new CreditLineFreezeRequest();
	     request.setOriginatorCode(creditLine.getLender().getDealingCode());
	     request.setRecipientCode(creditLine.getBorrower().getDealingCode());
	     request.setRecipientType(creditLine.getRecType());
	     request.setOrgCounterpartyType(creditLine.getOrgType());
		 request.setCounterpartyType(creditLine.getBorrower().getCounterpartyType()==CounterpartyType.DIRECT?"1":"2");
	     Communicator.getInstance().sendMessage(request);
}


	/**
	 * Entry point for loading lines. Panels are cleared first, then each line is displayed and its
	 * panel snapshotted. A region with no line keeps a null snapshot, so its sender sends nothing.
	 * At most one line per region is expected, because the Display methods append to the email
	 * list without clearing it.
	 */
	public void newSetCreditLine(CopyOnWriteArrayList<CreditRelationship> creditLineList){
		// Clearing first resets checkboxes through their handlers, empties fields, combos and
		// spinners, drops every status selection and removes the old snapshots.
		clearRegions(emailTextArea, emailTextAreaLN, emailTextAreaTK);
		// Reset so a list without a New York line leaves sendNewYork falling back to creditLine.
		nyCreditLine = null;
		for(int ctr = 0; ctr < creditLineList.size(); ctr++){
			// This local shadows the field; each Display method assigns the field itself.
			CreditRelationship creditLine = creditLineList.get(ctr);
			if(creditLine.getRegion().equals("NY")){
				DisplayNYLine(creditLine);
				// The snapshot is taken after the panel is filled, so isRegionChanged stays false
				// until the user edits something.
				markRegion(amountView);
			}else if((creditLine.getRegion()).equals("LD")){
				DisplayLondonLine(creditLine);
				markRegion(amountViewLN);
			}else if(creditLine.getRegion().equals("TY")){
				DisplayTokyoLine(creditLine);
				markRegion(amountViewTK);
			}
		}
	}

	
	/**
	 * Loads a New York line into the NY controls and the shared header, parent-line box and basis
	 * currency. It also records the line as nyCreditLine for sendNewYork.
	 */
	public void DisplayNYLine(CreditRelationship creditLine){
		this.creditLine = creditLine;
		// nyCreditLine keeps the New York line after London or Tokyo displays replace creditLine.
		nyCreditLine = creditLine;
		
		// Enables sending from OK once any line has been displayed.
		warninglimit = true;
		
		// The header is shared, so a later London or Tokyo display overwrites these names.
		fromLabel.setText(creditLine.getLender().getPreferredDisplayName());
			
		// Makes the DTL controls visible.
		typeDTLView.setVisible(true);
		amountDTLView.setVisible(true);
		dtlLimitView.setVisible(true);
		
		lblDTLType.setVisible(true);
		lblDTLAmount.setVisible(true);
		lblDtlLimit.setVisible(true);
		// StringTokenizer splits on commas and skips empty tokens. Each address is appended after
		// a newline, so "p,q" first becomes "\np\nq".
		String email=creditLine.getAlertEmail();
		if (email!=null){
			String delim = ",";
			StringTokenizer str = new StringTokenizer(email, delim);
			while(str.hasMoreElements()){
				emailTextArea.append("\n");
				emailTextArea.append((String)str.nextElement());
			}
		
			// drop the leading empty line left by the first append
			try{
				int end = emailTextArea.getLineEndOffset(0);
				emailTextArea.replaceRange("", 0 , end);
			}catch(BadLocationException e){
				e.printStackTrace();
			}	
		}
		
		// Puts the controls into the same locked state as handleEmailAction without calling it.
		// When the flag is not "Y", the controls stay as clearRegions left them, after its doClick
		// on a ticked box ran the handler to unlock them.
		if(creditLine.getApplyEmail()!=null && creditLine.getApplyEmail().equals("Y")){
			entityEmail.setSelected(true);
			emailText.setEditable(false);
			emailTextArea.setEnabled(false);
			emailAddBtn.setEnabled(false);
			emailRemoveBtn.setEnabled(false);
			useEmail = "Y";
			noOfEmailAdds = "0";
		}
		
		// Ticks the warning box without firing its handler, so useWarning is set here directly.
		if((creditLine.getApplyWarning()!=null) && (creditLine.getApplyWarning().equals("Y"))){
			entityWarning.setSelected(true);
			useWarning = "Y";
		}
		
		// A RelationshipAccount shows its account name in the header and the parent-line box
		// reflecting whether the account uses its parent's credit line.
		if (creditLine instanceof RelationshipAccount) {
			RelationshipAccount relationshipAccount = (RelationshipAccount) creditLine;
			toLabel.setText(creditLine.getBorrower().getPreferredDisplayName() + 
					" / " + relationshipAccount.getName());
			
			chckbxParentLine.setVisible(true);
			chckbxParentLine.setSelected(relationshipAccount.isUseParentCreditLine());
			// While the parent's credit line is used, the DSL amount field stays disabled.
			if(relationshipAccount.isUseParentCreditLine())
				amountView.setEnabled(false);
		} else {
			toLabel.setText(creditLine.getBorrower().getPreferredDisplayName());
			chckbxParentLine.setVisible(false);
		}
		
		// The names have changed, so the header's minimum size is recomputed from its new
		// preferred size.
		Dimension headerPanelSize = headerPanel.getPreferredSize();
		
		headerPanel.setMinimumSize(headerPanelSize);
		
		// Selecting one radio is enough, since the group deselects the other; the explicit false
		// is harmless.
		if(creditLine.isFrozen()){
			activeButton.setSelected(false);
			frozenButton.setSelected(true);
		}else{
			activeButton.setSelected(true);
			frozenButton.setSelected(false);
		}
		// Index 0 is the only currency, "USD".
		basisCurrencyView.setSelectedIndex(0);
		
		
		// The line's creditUnlimit field is compared directly, so it must not be null for this to
		// work.
		if(creditLine.creditUnlimit.equals("Y")){
			// Set before the combos are changed below. Those setSelectedItem calls fire the type
			// handlers, and this flag stops the handlers from re-enabling the amount fields.
			creditSelected = true;
			amountView.setEnabled(false);
			amountNOPView.setEnabled(false);
			amountDTLView.setEnabled(false);
			typeView.setEnabled(false);
			typeNOPView.setEnabled(false);
			typeDTLView.setEnabled(false);
			creditUnLimit.setSelected(true);
			
			// Only positive limits are shown, and the type is selected with them. Otherwise the
			// type is cleared to -1 and the fields keep the empty text clearRegions left.
			if(creditLine.getCreditLine()>0){
				amountView.setText(numberFormat.format(creditLine.getCreditLine()));
				dslLimitView.setText(numberFormat.format(creditLine.getCreditLine()));
				typeView.setSelectedItem(creditLine.getCreditType());
			}else
				typeView.setSelectedIndex(-1);
			if(creditLine.getNopCreditLine()>0){
				amountNOPView.setText(numberFormat.format(creditLine.getNopCreditLine()));
				nopLimitView.setText(numberFormat.format(creditLine.getNopCreditLine()));
				typeNOPView.setSelectedItem(creditLine.getNopCreditType());
			}else
				typeNOPView.setSelectedIndex(-1);
			if(creditLine.getDtlCreditLine()>0){
				dtlLimitView.setText(numberFormat.format(creditLine.getDtlCreditLine()));
				amountDTLView.setText(numberFormat.format(creditLine.getDtlCreditLine()));
				typeDTLView.setSelectedItem(creditLine.getDTLCreditType());
			}else
				typeDTLView.setSelectedIndex(-1);
			// The unlimited case still shows the stored tenor.
			maxTenorNY.setSelectedItem(creditLine.getMaxTenor());
			// Sets unLimit directly, since the setSelected above does not fire the checkbox's
			// handler.
			unLimit = "Y";
		}else{
			// An enabled line shows all three limits, its tenor and its stored types. The branches
			// below may overwrite these texts and selections.
			if(creditLine.getEnabled()){
				amountView.setText(numberFormat.format(creditLine.getCreditLine()));
				dslLimitView.setText(numberFormat.format(creditLine.getCreditLine()));
				amountNOPView.setText(numberFormat.format(creditLine.getNopCreditLine()));
				nopLimitView.setText(numberFormat.format(creditLine.getNopCreditLine()));
				maxTenorNY.setSelectedItem(creditLine.getMaxTenor());
				dtlLimitView.setText(numberFormat.format(creditLine.getDtlCreditLine()));
				amountDTLView.setText(numberFormat.format(creditLine.getDtlCreditLine()));
				typeNOPView.setSelectedItem(creditLine.getNopCreditType());
				typeView.setSelectedItem(creditLine.getCreditType());
			}
			// A positive NOP limit sets NopCreditType.NET_GREATER on the line object itself, which
			// also makes the next branch run.
			if(creditLine.getNopCreditLine()>0)
				creditLine.setNopCreditType(NopCreditType.NET_GREATER);
			// With a NOP type, all limits are shown again and the DSL and DTL types are taken from
			// the line's fields. typeNOPView is set to its first item, whatever the stored type.
			if(creditLine.getNopCreditType()!= null){				
				nopLimitView.setText(numberFormat.format(creditLine.getNopCreditLine()));
				amountNOPView.setText(numberFormat.format(creditLine.getNopCreditLine()));
				amountView.setText(numberFormat.format(creditLine.getCreditLine()));
				dslLimitView.setText(numberFormat.format(creditLine.getCreditLine()));
				dtlLimitView.setText(numberFormat.format(creditLine.getDtlCreditLine()));
				amountDTLView.setText(numberFormat.format(creditLine.getDtlCreditLine()));
				// Index 0 selects the first NopCreditType.
				typeNOPView.setSelectedIndex(0);
				if(amountView != null)
					typeView.setSelectedItem(creditLine.creditType);
				else 
					typeView.setSelectedIndex(-1);
				if(amountDTLView != null)
					typeDTLView.setSelectedItem(creditLine.dtlCreditType);
				else 
					typeDTLView.setSelectedIndex(-1);
			}else{
				// Without a NOP type, only the DSL limit and tenor are shown, and the NOP combo is
				// cleared.
				amountView.setText(numberFormat.format(creditLine.getCreditLine()));
				dslLimitView.setText(numberFormat.format(creditLine.getCreditLine()));			
				maxTenorNY.setSelectedItem(creditLine.getMaxTenor());
				typeNOPView.setSelectedIndex(-1);
				typeView.setSelectedItem(creditLine.creditType);	
			}
			// The DTL type is kept only when the DTL amount text is neither empty nor exactly "0";
			// otherwise the combo is cleared.
			if(amountDTLView.getText() != null && !(amountDTLView.getText().equals("")) && !(amountDTLView.getText().equals("0"))){
					typeDTLView.setSelectedItem(creditLine.dtlCreditType);
			}else
				typeDTLView.setSelectedIndex(-1);
			// Likewise, an empty or "0" DSL amount clears the DSL type.
			if(amountView.getText() == null || amountView.getText().equals("") || amountView.getText().equals("0"))	
				typeView.setSelectedIndex(-1);
			
	}
		// Warning levels are cast to int, dropping any fraction: a stored 72.9 shows as 72.
		utilizationViewNY.setValue(new Integer((int) creditLine.getWarningLevel()));
		utilizationView2NY.setValue(new Integer((int) creditLine.getWarningLevel2()));
		
		// pack resizes the dialog to the new content while resizing is allowed, and the dialog is
		// then locked against user resizing.
		setResizable(true);
		contentPanel.doLayout();
		pack();
		setResizable(false);
	}

	
	public void setCreditLine(CreditRelationship creditLine){
		
	}

	/**
	 * Loads a London line into the LN controls. It shares the header labels, the parent-line box
	 * and the basis currency with the NY view, and the last line displayed wins.
	 */
	public void DisplayLondonLine(CreditRelationship creditLine){
		// Only creditLine is replaced; nyCreditLine keeps the New York line.
		this.creditLine = creditLine;
		
		// Enables sending from OK once any line has been displayed.
		warninglimit = true;
		
		fromLabel.setText(creditLine.getLender().getPreferredDisplayName());
		
		typeDTLViewLN.setVisible(true);
		amountDTLViewLN.setVisible(true);
		dtlLimitViewLN.setVisible(true);
		
		lblDTLTypeLN.setVisible(true);
		lblDTLAmountLN.setVisible(true);
		lblDtlLimitLN.setVisible(true);
		
		// Address list filled with the same tokenizing and first-line removal as DisplayNYLine.
		String email=creditLine.getAlertEmail();
		if (email!=null){
			String delim = ",";
			StringTokenizer str = new StringTokenizer(email, delim);
			while(str.hasMoreElements()){
				emailTextAreaLN.append("\n");
				emailTextAreaLN.append((String)str.nextElement());
			}
		
			// drop the leading empty line left by the first append
			try{
				// Removes the empty first line; for "p,q" this turns "\np\nq" into "p\nq".
				int end = emailTextAreaLN.getLineEndOffset(0);
				emailTextAreaLN.replaceRange("", 0 , end);
			}catch(BadLocationException e){
				e.printStackTrace();
			}	
		}
		
		// Locks the London entry controls when the line uses the entity email; otherwise the state
		// clearRegions left stands.
		if(creditLine.getApplyEmail()!=null && creditLine.getApplyEmail().equals("Y")){
			entityEmailLN.setSelected(true);
			emailTextLN.setEditable(false);
			emailTextAreaLN.setEnabled(false);
			emailAddBtnLN.setEnabled(false);
			emailRemoveBtnLN.setEnabled(false);
			useEmailLN = "Y";
			noOfEmailAddsLN = "0";
		}
		
		if((creditLine.getApplyWarning()!=null) && (creditLine.getApplyWarning().equals("Y"))){
			entityWarningLN.setSelected(true);
			useWarningLN = "Y";
		}
		
		// The shared header and parent-line box follow this line; a RelationshipAccount using its
		// parent's credit line disables the London DSL amount.
		if (creditLine instanceof RelationshipAccount) {
			RelationshipAccount relationshipAccount = (RelationshipAccount) creditLine;
			toLabel.setText(creditLine.getBorrower().getPreferredDisplayName() + 
					" / " + relationshipAccount.getName());
			
			chckbxParentLine.setVisible(true);
			chckbxParentLine.setSelected(relationshipAccount.isUseParentCreditLine());
			if(relationshipAccount.isUseParentCreditLine())
				amountViewLN.setEnabled(false);
		} else {
			toLabel.setText(creditLine.getBorrower().getPreferredDisplayName());
			chckbxParentLine.setVisible(false);
		}
		
		Dimension headerPanelSize = headerPanel.getPreferredSize();
		
		headerPanel.setMinimumSize(headerPanelSize);
		
		// London status pair set from the line's frozen flag.
		if(creditLine.isFrozen()){
			activeButtonLN.setSelected(false);
			frozenButtonLN.setSelected(true);
		}else{
			activeButtonLN.setSelected(true);
			frozenButtonLN.setSelected(false);
		}
		
		basisCurrencyView.setSelectedIndex(0);
		
		// Unlimited London line: creditSelectedLN is set before the combos change, so the type
		// handlers leave the amount fields disabled.
		if(creditLine.creditUnlimit.equals("Y")){
			creditSelectedLN = true;
			amountViewLN.setEnabled(false);
			amountNOPViewLN.setEnabled(false);
			amountDTLViewLN.setEnabled(false);
			typeViewLN.setEnabled(false);
			typeNOPViewLN.setEnabled(false);
			typeDTLViewLN.setEnabled(false);
			creditUnLimitLN.setSelected(true);
			if(creditLine.getCreditLine()>0){
				amountViewLN.setText(numberFormat.format(creditLine.getCreditLine()));
				dslLimitViewLN.setText(numberFormat.format(creditLine.getCreditLine()));
				typeViewLN.setSelectedItem(creditLine.getCreditType());
			}else
				typeViewLN.setSelectedIndex(-1);
			if(creditLine.getNopCreditLine()>0){
				amountNOPViewLN.setText(numberFormat.format(creditLine.getNopCreditLine()));
				nopLimitViewLN.setText(numberFormat.format(creditLine.getNopCreditLine()));
				typeNOPViewLN.setSelectedItem(creditLine.getNopCreditType());
			}else
				typeNOPViewLN.setSelectedIndex(-1);
			if(creditLine.getDtlCreditLine()>0){
				dtlLimitViewLN.setText(numberFormat.format(creditLine.getDtlCreditLine()));
				amountDTLViewLN.setText(numberFormat.format(creditLine.getDtlCreditLine()));
				typeDTLViewLN.setSelectedItem(creditLine.getDTLCreditType());
			}else
				typeDTLViewLN.setSelectedIndex(-1);
			maxTenorLN.setSelectedItem(creditLine.getMaxTenor());
			unLimitLN = "Y";
		}else{
			// Same fill order as DisplayNYLine, writing the London fields.
			if(creditLine.getEnabled()){
				amountViewLN.setText(numberFormat.format(creditLine.getCreditLine()));
				dslLimitViewLN.setText(numberFormat.format(creditLine.getCreditLine()));
				amountNOPViewLN.setText(numberFormat.format(creditLine.getNopCreditLine()));
				nopLimitViewLN.setText(numberFormat.format(creditLine.getNopCreditLine()));
				maxTenorLN.setSelectedItem(creditLine.getMaxTenor());
				dtlLimitViewLN.setText(numberFormat.format(creditLine.getDtlCreditLine()));
				amountDTLViewLN.setText(numberFormat.format(creditLine.getDtlCreditLine()));
				typeNOPViewLN.setSelectedItem(creditLine.getNopCreditType());
				typeViewLN.setSelectedItem(creditLine.getCreditType());
			}
			// Also sets NopCreditType.NET_GREATER on the line object when its NOP limit is
			// positive.
			if(creditLine.getNopCreditLine()>0)
				creditLine.setNopCreditType(NopCreditType.NET_GREATER);
			if(creditLine.getNopCreditType()!= null){
				nopLimitViewLN.setText(numberFormat.format(creditLine.getNopCreditLine()));
				amountNOPViewLN.setText(numberFormat.format(creditLine.getNopCreditLine()));
				amountViewLN.setText(numberFormat.format(creditLine.getCreditLine()));
				dslLimitViewLN.setText(numberFormat.format(creditLine.getCreditLine()));	
				dtlLimitViewLN.setText(numberFormat.format(creditLine.getDtlCreditLine()));
				amountDTLViewLN.setText(numberFormat.format(creditLine.getDtlCreditLine()));
				typeNOPViewLN.setSelectedIndex(0);
				if(amountViewLN != null)
					typeViewLN.setSelectedItem(creditLine.creditType);
				else
					typeViewLN.setSelectedIndex(-1);
				if(amountDTLViewLN != null)
					typeDTLViewLN.setSelectedItem(creditLine.dtlCreditType);
				else
					typeDTLViewLN.setSelectedIndex(-1);	
				// Unlike DisplayNYLine, this branch also sets the tenor again.
				maxTenorLN.setSelectedItem(creditLine.getMaxTenor());
			}else{
				amountViewLN.setText(numberFormat.format(creditLine.getCreditLine()));
				dslLimitViewLN.setText(numberFormat.format(creditLine.getCreditLine()));
				maxTenorLN.setSelectedItem(creditLine.getMaxTenor());
				typeNOPViewLN.setSelectedIndex(-1);
				typeViewLN.setSelectedItem(creditLine.creditType);
			}
			// The DTL type is kept only for a DTL amount text that is neither empty nor "0".
			if(amountDTLViewLN.getText() != null && !(amountDTLViewLN.getText().equals("")) && !(amountDTLViewLN.getText().equals("0")))
					typeDTLViewLN.setSelectedItem(creditLine.dtlCreditType);
			else
				typeDTLViewLN.setSelectedIndex(-1);
	}
		// Warning levels are cut to int before being set, as for New York.
		utilizationViewLN.setValue(new Integer((int) creditLine.getWarningLevel()));
		utilizationView2LN.setValue(new Integer((int) creditLine.getWarningLevel2()));
		// Re-packs and then locks the size, as DisplayNYLine does.
		setResizable(true);
		contentPanel.doLayout();
		
		pack();
		setResizable(false);
	}


   /**
    * Loads a Tokyo line into the TK controls and the shared header, parent-line box and basis
    * currency, replacing creditLine. It follows the same steps and branches as DisplayLondonLine.
    */
   public void DisplayTokyoLine(CreditRelationship creditLine)
   {
      // nyCreditLine is left as it was.
      this.creditLine = creditLine;
      warninglimit = true;
      fromLabel.setText(creditLine.getLender().getPreferredDisplayName());

      // set the various details
      typeDTLViewTK.setVisible(true);
      amountDTLViewTK.setVisible(true);
      dtlLimitViewTK.setVisible(true);
      lblDTLTypeTK.setVisible(true);
      lblDTLAmountTK.setVisible(true);
      lblDtlLimitTK.setVisible(true);

      //Tokyo Branch Email
      String email = creditLine.getAlertEmail();
      // The alert email is split on commas into one address per line.
      if(email != null)
      {
         String delim = ",";
         StringTokenizer str = new StringTokenizer(email,delim);

         while(str.hasMoreElements())
         {
            emailTextAreaTK.append("\n");
            emailTextAreaTK.append((String)str.nextElement());
         }

         try
         {
            // Removes the empty first line left by the first append; with no addresses the offset
            // is 0 and nothing changes.
            int end = emailTextAreaTK.getLineEndOffset(0);
            emailTextAreaTK.replaceRange("",0,end);
         }
         catch (BadLocationException e)
         {
            e.printStackTrace();
         }
      }

      // Locks the Tokyo entry controls and sets useEmailTK when the line uses the entity email.
      if((creditLine.getApplyEmail() != null) &&
            (creditLine.getApplyEmail().equals("Y")))
      {
         entityEmailTK.setSelected(true);
         emailTextTK.setEditable(false);
         emailTextAreaTK.setEnabled(false);
         emailAddBtnTK.setEnabled(false);
         emailRemoveBtnTK.setEnabled(false);
         useEmailTK = "Y";
         noOfEmailAddsTK = "0";
      }

      if((creditLine.getApplyWarning() != null) &&
            (creditLine.getApplyWarning().equals("Y")))
      {
         entityWarningTK.setSelected(true);
         useWarningTK = "Y";
      }

      // A RelationshipAccount using its parent's credit line disables the Tokyo DSL amount.
      if (creditLine instanceof RelationshipAccount)
      {
         RelationshipAccount relationshipAccount = (RelationshipAccount) creditLine;
         toLabel.setText(creditLine.getBorrower().getPreferredDisplayName() + " / " + relationshipAccount.getName());
         chckbxParentLine.setVisible(true);
         chckbxParentLine.setSelected(relationshipAccount.isUseParentCreditLine());

         if(relationshipAccount.isUseParentCreditLine() == true)
         {
            amountViewTK.setEnabled(false);
         }
      }
      else
      {
         toLabel.setText(creditLine.getBorrower().getPreferredDisplayName());
         chckbxParentLine.setVisible(false);
      }

      Dimension headerPanelSize = headerPanel.getPreferredSize();
      headerPanel.setMinimumSize(headerPanelSize);

      if(creditLine.isFrozen())
      {
         activeButtonTK.setSelected(false);
         frozenButtonTK.setSelected(true);
      }
      else
      {
         activeButtonTK.setSelected(true);
         frozenButtonTK.setSelected(false);
      }

      basisCurrencyView.setSelectedIndex(0);
      // Unlimited Tokyo line: creditSelectedTK is set before any combo changes, so the type
      // handlers keep the amounts disabled.
      if(creditLine.creditUnlimit.equals("Y")){
         creditSelectedTK = true;
         amountViewTK.setEnabled(false);
         amountNOPViewTK.setEnabled(false);
         amountDTLViewTK.setEnabled(false);
         typeViewTK.setEnabled(false);
         typeNOPViewTK.setEnabled(false);
         typeDTLViewTK.setEnabled(false);
         creditUnLimitTK.setSelected(true);

         if(creditLine.getCreditLine() > 0)
         {
            amountViewTK.setText(numberFormat.format(creditLine.getCreditLine()));
            dslLimitViewTK.setText(numberFormat.format(creditLine.getCreditLine()));
            //Set Type combo box to be selected item
            typeViewTK.setSelectedItem(creditLine.getCreditType());
         }else{
            typeViewTK.setSelectedIndex(-1);
         }
         if(creditLine.getNopCreditLine() > 0)
         {
            amountNOPViewTK.setText(numberFormat.format(creditLine.getNopCreditLine()));
            nopLimitViewTK.setText(numberFormat.format(creditLine.getNopCreditLine()));
            //Set Type combo box to be selected item
            typeNOPViewTK.setSelectedItem(creditLine.getNopCreditType());
         }else{
            typeNOPViewTK.setSelectedIndex(-1);
         }
         if(creditLine.getDtlCreditLine() > 0)
         {
            dtlLimitViewTK.setText(numberFormat.format(creditLine.getDtlCreditLine()));
            amountDTLViewTK.setText(numberFormat.format(creditLine.getDtlCreditLine()));
            //Set Type combo box to be selected item
            typeDTLViewTK.setSelectedItem(creditLine.getDTLCreditType());
         }
         else
         {
            typeDTLViewTK.setSelectedIndex(-1);
         }

         //Set Maximum Tenor
         maxTenorTK.setSelectedItem(creditLine.getMaxTenor());

         // Set directly, because setSelected does not fire creditUnLimitTK's handler.
         unLimitTK = "Y";
      }
      else
      {
         // Enabled line: all limits, tenor and stored types are shown first, and the following
         // branches may overwrite them.
         if (creditLine.getEnabled())
         {
            amountViewTK.setText(numberFormat.format(creditLine.getCreditLine()));
            dslLimitViewTK.setText(numberFormat.format(creditLine.getCreditLine()));

            amountNOPViewTK.setText(numberFormat.format(creditLine.getNopCreditLine()));
            nopLimitViewTK.setText(numberFormat.format(creditLine.getNopCreditLine()));
            //Set Maximum Tenor
            maxTenorTK.setSelectedItem(creditLine.getMaxTenor());

            dtlLimitViewTK.setText(numberFormat.format(creditLine.getDtlCreditLine()));
            amountDTLViewTK.setText(numberFormat.format(creditLine.getDtlCreditLine()));

            typeNOPViewTK.setSelectedItem(creditLine.getNopCreditType());
            typeViewTK.setSelectedItem(creditLine.getCreditType());
         }

         if (creditLine.getNopCreditLine() > 0)
         {
            // Sets NopCreditType.NET_GREATER on the line object when its NOP limit is positive.
            creditLine.setNopCreditType(NopCreditType.NET_GREATER);
         }
         // With a NOP type, the limits are refilled, the first NOP type is selected and the DSL
         // and DTL types come from the line's fields.
         if (creditLine.getNopCreditType() != null)
         {
            nopLimitViewTK.setText(numberFormat.format(creditLine.getNopCreditLine()));
            amountNOPViewTK.setText(numberFormat.format(creditLine.getNopCreditLine()));

            amountViewTK.setText(numberFormat.format(creditLine.getCreditLine()));
            dslLimitViewTK.setText(numberFormat.format(creditLine.getCreditLine()));
            dtlLimitViewTK.setText(numberFormat.format(creditLine.getDtlCreditLine()));
            amountDTLViewTK.setText(numberFormat.format(creditLine.getDtlCreditLine()));

            //Set Type combo box to be selected item
            typeNOPViewTK.setSelectedIndex(0);

            if(amountViewTK != null)
            {
               typeViewTK.setSelectedItem(creditLine.creditType);
            }else{
               typeViewTK.setSelectedIndex(-1);
            }

            if(amountDTLViewTK != null)
            {
               typeDTLViewTK.setSelectedItem(creditLine.dtlCreditType);
            }
            else
            {
               typeDTLViewTK.setSelectedIndex(-1);
            }

            //Set Maximum Tenor
            maxTenorTK.setSelectedItem(creditLine.getMaxTenor());
         }
         else
         {
            //Credit Amount Tokyo
            amountViewTK.setText(numberFormat.format(creditLine.getCreditLine()));
            dslLimitViewTK.setText(numberFormat.format(creditLine.getCreditLine()));
            //Set Maximum Tenor
            maxTenorTK.setSelectedItem(creditLine.getMaxTenor());
            //Tokyo NOP Type combo box cleared
            typeNOPViewTK.setSelectedIndex(-1);

            //Tokyo Branch Type
            typeViewTK.setSelectedItem(creditLine.creditType);
         }

         //Tokyo DTL Type
         if((amountDTLViewTK.getText() != null &&
               !amountDTLViewTK.getText().equals("")) && (!amountDTLViewTK.getText().equals("0")))
         {
            // The DTL type is kept only when the DTL amount text is neither empty nor "0".
            typeDTLViewTK.setSelectedItem(creditLine.dtlCreditType);
         }
         else
         {
            typeDTLViewTK.setSelectedIndex(-1);
         }
      }

      // set values on the utilisation spinners
      utilizationViewTK.setValue(new Integer((int)creditLine.getWarningLevel()));
      // Second warning level, cut to int like the first.
      utilizationView2TK.setValue(new Integer((int)creditLine.getWarningLevel2()));

      // Re-packs and then locks the size, as the other Display methods do.
      setResizable(true);
      contentPanel.doLayout();
      pack();
      setResizable(false);
   }


   /**
    * Inserts the entry, followed by a newline, at offset 0, so the newest address comes first:
    * "p\n" plus entry "q" becomes "q\np\n". An empty entry adds a blank line, which the sender
    * turns into an empty element.
    */
   protected void handleAddButton()
   {
      try
      {
         // Insertion goes through the document, which does not require the text area to be
         // enabled.
         emailTextArea.getDocument().insertString(0,emailText.getText()+"\n",null);
      }
      catch (BadLocationException e)
      {
         e.printStackTrace();
      }

      // The entry field is emptied whether or not the insert succeeded.
      emailText.setText("");
   }


   /**
    * London version: inserts emailTextLN's text at the top of emailTextAreaLN, then empties the
    * entry.
    */
   protected void handleAddEmailLNButton()
   {
      try
      {
         emailTextAreaLN.getDocument().insertString(0,emailTextLN.getText()+"\n",null);
      }
      catch (BadLocationException e)
      {
         e.printStackTrace();
      }
      emailTextLN.setText("");
   }


   /**
    * Tokyo version: inserts emailTextTK's text at the top of emailTextAreaTK, then empties the
    * entry.
    */
   protected void handleAddEmailTKButton()
   {
      try
      {
         emailTextAreaTK.getDocument().insertString(0,emailTextTK.getText()+"\n",null);
      }
      catch (BadLocationException e)
      {
         e.printStackTrace();
      }
      emailTextTK.setText("");
   }



	/**
	 * Clears what the lines shown before left in the region panels of the e-mail areas: unticks
	 * their boxes through the boxes' handlers, empties (and enables) the fields, empties the lists
	 * and areas, sets the spinners to 0, selects no status and forgets the values shown.
	 */
	static void clearRegions(JTextArea... emailAreas) {
		// Each email area only serves to find its titled region panel; only the panel's direct
		// children are visited.
		for (JTextArea area : emailAreas) {
			// Throws NullPointerException if the area has no ancestor with a TitledBorder.
			JComponent panel = regionPanel(area);
			for (Component c : panel.getComponents()) {
				// doClick fires the box's listener, so the region's handler resets its flags and
				// re-enables the controls the box had locked. Unticked boxes and plain buttons are
				// left alone.
				if (c instanceof JCheckBox && ((JCheckBox) c).isSelected()) {
					((JCheckBox) c).doClick();
				} else if (c instanceof JTextComponent) {
					((JTextComponent) c).setText("");
					// Amount and limit fields may have been disabled by an unlimited or
					// parent-line state, so they are enabled again.
					c.setEnabled(true);
				} else if (c instanceof JComboBox) {
					((JComboBox<?>) c).setSelectedIndex(-1);
				} else if (c instanceof JSpinner) {
					((JSpinner) c).setValue(0);
				} else if (c instanceof JRadioButton) {
					((DefaultButtonModel) ((JRadioButton) c).getModel()).getGroup().clearSelection();
				}
			}
			// The area sits inside a scroll pane, not directly in the panel, so the loop above
			// never reaches it and it is emptied here.
			area.setText("");
			// With no snapshot, isRegionChanged reports false until markRegion runs for this
			// panel.
			panel.putClientProperty(SHOWN, null);
		}
	}

	/** Remembers the values that the region panel of the widget shows for its line. */
	static void markRegion(Component widget) {
		// Call it only after the panel has been filled, or the first real edit is compared against
		// stale values.
		JComponent panel = regionPanel(widget);
		panel.putClientProperty(SHOWN, regionValues(panel));
	}

	/** True when a line is shown in the region panel of the widget and the user changed a value. */
	static boolean isRegionChanged(Component widget) {
		// Compares the stored snapshot with a fresh one. A DSL amount changed from "1,000" to
		// "2,000" makes them differ, while typing and then restoring the exact text does not.
		JComponent panel = regionPanel(widget);
		Object shown = panel.getClientProperty(SHOWN);
		// A null snapshot means no line was shown in this panel, so nothing counts as changed.
		return shown != null && !shown.equals(regionValues(panel));
	}

	/**
	 * Walks up from the widget, checking the widget itself first, until it finds a JComponent
	 * whose border is a TitledBorder, which is a region panel here.
	 */
	private static JComponent regionPanel(Component widget) {
		Component panel = widget;
		// If no ancestor qualifies, the walk reaches null and getParent throws
		// NullPointerException.
		while (!(panel instanceof JComponent && ((JComponent) panel).getBorder() instanceof TitledBorder)) {
			panel = panel.getParent();
		}
		return (JComponent) panel;
	}

	/**
	 * Builds one string from the panel's component states, with '|' after each child. A field
	 * showing "1,000" followed by an unticked box gives "1,000|false|".
	 */
	private static String regionValues(Container container) {
		StringBuilder values = new StringBuilder();
		// Branch order matters: text components, combos, buttons and spinners are read before the
		// generic Container case. A spinner's value is recorded while its editor's inner field is
		// not walked.
		for (Component c : container.getComponents()) {
			if (c instanceof JTextComponent) {
				values.append(((JTextComponent) c).getText());
			} else if (c instanceof JComboBox) {
				values.append(((JComboBox<?>) c).getSelectedItem());
			} else if (c instanceof AbstractButton) {
				values.append(((AbstractButton) c).isSelected());
			} else if (c instanceof JSpinner) {
				values.append(((JSpinner) c).getValue());
			} else if (c instanceof Container) {
				// Other containers, such as the scroll pane around the email list, are entered
				// recursively; this is how the list's text joins the snapshot.
				values.append(regionValues((Container) c));
			}
			// The separator keeps neighbouring values apart, so "1" followed by "23" differs from
			// "12" followed by "3".
			values.append('|');
		}
		return values.toString();
	}


   /**
    * Initialize the contents of the dialog.
    */
   private void initialize()
   {
      // Title and border layout are set here, ahead of the constructor's widgets.
      setTitle("Edit Credit Line");
      getContentPane().setLayout(new BorderLayout());

      contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
      getContentPane().add(contentPanel, BorderLayout.CENTER);

      // Packs the still-empty dialog; the constructor packs again once the panels exist.
      pack();
   }
}
