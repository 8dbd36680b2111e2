package com.mibevo.credit;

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
import java.awt.event.KeyEvent;
import java.text.NumberFormat;
import java.util.ArrayList;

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
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.StringTokenizer;
import javax.swing.text.BadLocationException;

/**
 * Dialog holding every widget as a field. One header with from/to labels, one basis currency
 * combo, one parent-line checkbox and one OK/Cancel pair are shared by all regions, while every
 * region widget has a plain (New York), LN (London) or TK (Tokyo) copy. The region codes written
 * into requests and compared in newSetCreditLine are "NY", "LD" and "TY".
 */
@SuppressWarnings("serial")
public class AccountLineDialog extends JDialog {

    /**
     * Root panel: initialize() puts it in the content pane, and the constructor gives it a
     * BorderLayout with the header NORTH, panel_3 CENTER and the button bar SOUTH.
     */
    private final JPanel contentPanel = new JPanel();
    /**
     * Header labels for the lender and borrower display names; every Display method and
     * setCreditLine overwrite them, so the header shows the parties of whichever region line was
     * loaded last.
     */
    private JLabel fromLabel;
    private JLabel toLabel;

    /**
     * The DTL labels are fields, unlike most other labels, because the Display methods and
     * setCreditLine set them visible together with the DTL combo, amount field and limit field.
     */
    private JLabel lblDTLType;
    private JLabel lblDTLAmount;
    private JLabel lblDtlLimit;
    private JLabel lblDTLTypeLN;
    private JLabel lblDTLAmountLN;
    private JLabel lblDtlLimitLN;
    private JLabel lblDTLTypeTK;
    private JLabel lblDTLAmountTK;
    private JLabel lblDtlLimitTK;

    // Status data
    private JRadioButton activeButton;
    /**
     * The sends decide frozen by comparing the group's selected model with the Frozen button's
     * model. With neither button selected getSelection() returns null, the comparison is false and
     * the line is treated as active.
     */
    private JRadioButton frozenButton;
    private JRadioButton activeButtonLN;
    private JRadioButton frozenButtonLN;
    private JRadioButton activeButtonTK;
    private JRadioButton frozenButtonTK;

    //Limit data
    private JComboBox basisCurrencyView;
    /**
     * Type combos are filled from the CreditType, NopCreditType and DTLCreditType value arrays.
     * The LN and TK copies are raw JComboBox fields built from the same arrays, so their
     * getSelectedItem() still returns enum constants that the sends cast back to CreditType.
     */
    private JComboBox<CreditType> typeView;
    private JComboBox<NopCreditType> typeNOPView;
    private JComboBox<DTLCreditType> typeDTLView;
    /**
     * New-amount fields the user types into. The sends remove every comma and call Long.parseLong,
     * so "1,500,000" becomes 1500000, while "1500000.00" or "1.5M" throws NumberFormatException
     * and stops that region's send. Empty text and exactly "0" are skipped and leave the amount at
     * 0.
     */
    private JTextField amountView;
    private JTextField amountNOPView;
    private JTextField amountDTLView;
    /**
     * Read-only fields showing the line's current limits; only the Display methods and
     * setCreditLine write them and no send reads them.
     */
    private JTextField dslLimitView;
    private JTextField nopLimitView;
    private JTextField dtlLimitView;
    private JComboBox typeViewLN;
    private JComboBox typeNOPViewLN;
    private JComboBox typeDTLViewLN;
    private JTextField amountViewLN;
    private JTextField amountNOPViewLN;
    private JTextField amountDTLViewLN;
    private JTextField dslLimitViewLN;
    private JTextField nopLimitViewLN;
    private JTextField dtlLimitViewLN;
    private JComboBox typeViewTK;
    private JComboBox typeNOPViewTK;
    private JComboBox typeDTLViewTK;
    private JTextField amountViewTK;
    private JTextField amountNOPViewTK;
    private JTextField amountDTLViewTK;
    private JTextField dslLimitViewTK;
    private JTextField nopLimitViewTK;
    private JTextField dtlLimitViewTK;

    // email view
    private JTextField emailText;
    /**
     * One notification address per line. Add inserts new text at the top, Remove deletes only the
     * selected text, and the sends split the text on newlines and join the pieces with commas.
     */
    private JTextArea emailTextArea;
    private JButton emailAddBtn;
    private JButton emailRemoveBtn;

    private JTextField emailTextLN;
    private JTextArea emailTextAreaLN;
    private JButton emailAddBtnLN;
    private JButton emailRemoveBtnLN;

    private JTextField emailTextTK;
    private JTextArea emailTextAreaTK;
    private JButton emailAddBtnTK;
    private JButton emailRemoveBtnTK;
    /**
     * Scroll panes wrapping the email areas; each occupies a three-column, three-row block of its
     * region grid, and its minimum size is pinned to its preferred size so GridBagLayout cannot
     * shrink it.
     */
    private JScrollPane emailScrollPane;
    private JScrollPane emailScrollPaneLN;
    private JScrollPane emailScrollPaneTK;

    /**
     * Max tenor choices filled with TenorType display names. The Display methods select
     * getMaxTenor(), and a non-editable combo only changes its selection when that value equals
     * one of the listed strings; the sends turn a null selection into the empty string, which the
     * request builders skip.
     */
    private JComboBox<String> maxTenor;
    private JComboBox maxTenorLN;
    private JComboBox maxTenorTK;
    // limit view 2
    private JCheckBox creditUnLimit;
    /**
     * Checked means the entity's email and warning settings apply. The sends re-read these boxes
     * into useWarning and useEmail on every OK, so the value sent follows the box at that moment
     * rather than the last handler call.
     */
    private JCheckBox entityEmail;
    private JCheckBox entityWarning;
    private JCheckBox creditUnLimitLN;
    private JCheckBox entityEmailLN;
    private JCheckBox entityWarningLN;
    private JCheckBox creditUnLimitTK;
    private JCheckBox entityEmailTK;
    private JCheckBox entityWarningTK;

    /**
     * Line that every replace request and freeze message reads lender, borrower and counterparty
     * types from. Each Display method and setCreditLine point it at their line, each send
     * re-points it at its region's line when that is non-null, and Cancel sets it to null.
     */
    private CreditRelationship creditLine;
    /**
     * Per-region lines, set by the matching Display method and reset to null by newSetCreditLine;
     * setCreditLine also nulls the London and Tokyo ones. A null reference makes that region's
     * send keep whatever creditLine already holds.
     */
    private CreditRelationship nyCreditLine;
    private CreditRelationship londonCditLine;
    private CreditRelationship tokyoCreditLine;

    /**
     * One group per region, so Active and Frozen exclude each other only inside that region.
     */
    private ButtonGroup buttonGroup = new ButtonGroup();
    private ButtonGroup buttonGroupLN = new ButtonGroup();
    private ButtonGroup buttonGroupTK = new ButtonGroup();

    /**
     * Utilization warning spinners, each with an integer model from 0 to 100 in steps of 1. The
     * sends cast getValue() to Integer and widen it to double, so 75 goes out as 75.0.
     */
    private JSpinner utilizationViewLN;
    private JSpinner utilizationView2LN;
    private JSpinner utilizationViewNY;
    private JSpinner utilizationView2NY;
    private JSpinner utilizationViewTK;
    private JSpinner utilizationView2TK;

    // save button
    private JButton okButton;
    /**
     * Cancel runs handleCancelButtonHit, the same path the Escape key binding in the constructor
     * uses.
     */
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
    /**
     * label and label2 are Tokyo's two percent signs; the LN and NY pairs below serve London and
     * New York.
     */
    private JLabel label;
    private JLabel label2;
    private JLabel labelLN;
    private JLabel label2LN;
    private JLabel labelNY;
    private JLabel label2NY;
    private JLabel labelTK;
    private JLabel label2TK;
    /**
     * After each repack the header's minimum size is pinned to its preferred size, so long lender
     * or borrower names are not squeezed.
     */
    private JPanel headerPanel;
    /**
     * Fixed gaps in the header: 7 px before "From:", 5 px after each caption and 20 px between the
     * From and To groups.
     */
    private Component horizontalStrut;
    private Component horizontalStrut_1;
    private Component horizontalStrut_2;
    private Component horizontalStrut_3;
    /**
     * Parent-line checkbox shared by all regions; each Display method shows it only when the
     * loaded line is a RelationshipAccount. Its handler reads and writes only the New York amount
     * field and the shared creditLine.
     */
    private JCheckBox chckbxParentLine;

    /**
     * Flag defaults: type and freeze codes start at "0", yes/no options at "N". Any code that
     * reads these fields expects those string forms.
     *
     * These codes are sent as strings; "0" stays until sendNewYork assigns "1" or "2".
     *
     * The NOP and DTL codes here are New York's; London and Tokyo send their own. creditType is
     * shared, and each send overwrites it only when it reads its amount.
     */
    private String creditType = "0";
    private String nopCreditType = "0";
    private String dtlCreditType = "0";
    /**
     * New York unlimited flag: "Y" while Unlimited Credit is ticked, whether by the checkbox
     * handler or by DisplayNYLine and setCreditLine when the line's creditUnlimit is "Y"; "N" once
     * the box is unticked.
     */
    private String unLimit = "N";
    /**
     * Freeze code shared by all three sends: each writes "2" for frozen and "1" for active before
     * building its request, so the value passed always belongs to the calling region.
     */
    private String freeze = "0";
    /**
     * useWarning, useEmail and noOfEmailAdds are also written by sendLondon and sendTokyo from
     * their own widgets before those pass them on; the LN and TK copies below are written only by
     * the London and Tokyo handlers and Display methods.
     */
    private String useWarning = "N";
    private String useEmail = "N";
    /**
     * Email count code: after a send it holds "0" when no address text remains and "1" otherwise,
     * never a larger count, and sendUpdateCreditLine reads it with Integer.parseInt.
     */
    private String noOfEmailAdds = "0";
    /**
     * London copies of the flags; sendLondon passes nopCreditTypeLN, dtlCreditTypeLN and unLimitLN
     * to the request.
     */
    private String creditTypeLN = "0";
    private String nopCreditTypeLN = "0";
    private String dtlCreditTypeLN = "0";
    private String unLimitLN = "N";
    private String freezeLN = "0";
    private String useWarningLN = "N";
    private String useEmailLN = "N";
    private String noOfEmailAddsLN = "0";
    /**
     * Tokyo copies; sendTokyo passes nopCreditTypeTK, dtlCreditTypeTK and unLimitTK to the
     * request.
     */
    private String creditTypeTK = "0";
    private String nopCreditTypeTK = "0";
    private String dtlCreditTypeTK = "0";
    private String unLimitTK = "N";
    private String freezeTK = "0";
    private String useWarningTK = "N";
    private String useEmailTK = "N";
    private String noOfEmailAddsTK = "0";
    /**
     * Grows by three longs (DSL, NOP, DTL) for every region send that parses, in call order New
     * York, London, Tokyo, and no shown code clears it. One OK with all three regions valid adds
     * nine entries; a New York parse error adds none, while a London error still lets Tokyo add
     * its three, giving six.
     */
    private ArrayList<Long> allLimits = new ArrayList<>();

    /**
     * Host for the region panel. The GridBagConstraints used in createNewYorkPanel only take
     * effect if this panel has a GridBagLayout; the default FlowLayout ignores them.
     *
     * Set by a field initializer, which runs before any method can be called, so createTokyoPanel
     * always has a panel to add to. The region panel shows only once panel_3 itself is placed in
     * the dialog.
     */
    JPanel panel_3 = new JPanel();


    /**
     * True while the region's Unlimited Credit box is ticked; the type combo handlers then leave
     * the amount fields alone, which keeps them disabled even when a type is selected
     * programmatically.
     */
    private boolean creditSelected;
    private boolean creditSelectedLN;
    private boolean creditSelectedTK;
    /**
     * Gates sending: the sends build requests and hide the dialog only while this is true. Every
     * Display method and setCreditLine set it, and handleOkButtonHit sets it only after its sends
     * have run.
     */
    private boolean warninglimit;
    /**
     * Set only by a parse failure in sendNewYork and cleared at the start of each OK; when set,
     * handleOkButtonHit skips London and Tokyo.
     */
    private boolean numberError;
    CreditRelationship entity;


    /**
     * Launch the application.
     */
    public static void main(String[] args) {
        // Builds and shows a CreditLineDialog that is disposed on close; any exception during
        // construction is printed.
        try {
            CreditLineDialog dialog = new CreditLineDialog();
            dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
            dialog.setVisible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static AccountLineDialog getInstance() {
        // The registry key string selects the shared instance, and the cast assumes that key was
        // registered with an AccountLineDialog.
        return (AccountLineDialog) SingletonRegistry
                .getInstance("com.mibevo.AccountLineDialog");
    }

    private boolean utilizationNewYork = false;
    private boolean utilizationLondon = false;
    /**
     * Formats every amount written to the text fields.
     *
     * This is a shared NumberFormat instance. NumberFormat is not thread-safe, so it should only
     * be used on the Swing event thread.
     */
    NumberFormat numberFormat = CreditAdminPanel.getAmountFormat();

    /**
     * Create the dialog.
     */
    public AccountLineDialog() {
        // Installs plain and bold font overrides in UIManager before any widget is built, because
        // the panel builders read Label.font, TextField.font and others while creating components;
        // unInitializeLaf at the end of the constructor removes them.
        initializeLaf();
        // Titles the dialog, puts contentPanel into the content pane and sets a 1000 by 800 size,
        // which the pack() calls below replace with the preferred layout size.
        initialize();
        contentPanel.setBackground(new Color(220, 220, 220));

        contentPanel.setLayout(new BorderLayout(0, 0));

        headerPanel = new JPanel();
        headerPanel.setBackground(new Color(51, 102, 153));
        contentPanel.add(headerPanel, BorderLayout.NORTH);
        // Etched outer border with 5 px of padding inside; BoxLayout lays the header's children
        // left to right.
        headerPanel.setBorder(new CompoundBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null), new EmptyBorder(5, 5, 5, 5)));
        headerPanel.setLayout(new BoxLayout(headerPanel, BoxLayout.X_AXIS));

        horizontalStrut_3 = Box.createHorizontalStrut(7);
        headerPanel.add(horizontalStrut_3);

        JLabel lblFrom = new JLabel("From:");
        lblFrom.setForeground(Color.WHITE);
        headerPanel.add(lblFrom);

        horizontalStrut = Box.createHorizontalStrut(5);
        headerPanel.add(horizontalStrut);

        // Placeholder text until a Display method or setCreditLine writes the lender's display
        // name; toLabel likewise gets the borrower name, plus the account name for a
        // RelationshipAccount.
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

        panel_3.setBorder(new CompoundBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null), new EmptyBorder(11, 5, 17, 5)));
        // panel_3 fills the centre. The region panels are placed in it by gridy, so on screen
        // London (row 6) sits above New York (row 8), the parent-line checkbox (row 10) and Tokyo
        // (row 13), whatever order the create methods run in.
        contentPanel.add(panel_3, BorderLayout.CENTER);
        // Template of seven columns and twelve rows. Rows 0, 4 and 8 carry weight 1.0 and share
        // any extra height, and column 5 takes all extra width; Tokyo's row 13 lies past the
        // declared rows, which GridBagLayout appends with no weight.
        GridBagLayout gbl_panel_3 = new GridBagLayout();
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
        // Label in column 0 with a 70 px left inset; the combo beside it sits in column 2 with a
        // 390 px right inset, which reserves empty space to its right.
        gbc_lblBasisCcy.insets = new Insets(0, 70, 5, 10);
        gbc_lblBasisCcy.gridx = 0;
        gbc_lblBasisCcy.gridy = 1;
        panel_3.add(lblBasisCcy, gbc_lblBasisCcy);

        basisCurrencyView = new JComboBox();
        basisCurrencyView.setBackground(UIManager.getColor("TextField.background"));
        GridBagConstraints gbc_basisCurrencyView = new GridBagConstraints();
        gbc_basisCurrencyView.anchor = GridBagConstraints.WEST;
        gbc_basisCurrencyView.insets = new Insets(0, 0, 5, 390);
        gbc_basisCurrencyView.gridx = 2;
        gbc_basisCurrencyView.gridy = 1;
        panel_3.add(basisCurrencyView, gbc_basisCurrencyView);
        // The model holds only "USD", so the Display methods' setSelectedIndex(0) always selects
        // it and every send passes "USD" as the currency.
        basisCurrencyView.setModel(new DefaultComboBoxModel(new String[]{"USD"}));

        createLondonPanel();

        createNewYorkPanel();

        // Must stay after createNewYorkPanel: createTokyoPanel sizes its Add button from
        // emailAddBtn, which createNewYorkPanel creates, and would meet a null field if it ran
        // first.
        createTokyoPanel();
 
        // Placed in row 10 between the New York and Tokyo panels; the Display methods hide it
        // unless the loaded line is a RelationshipAccount, the type handleParentLineAction casts
        // creditLine to.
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
        panel_3.add(chckbxParentLine, gbc_chckbxParentLine);
 
        {
            JPanel buttonPane = new JPanel();
            buttonPane.setBackground(new Color(220, 220, 220));
            buttonPane.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
            contentPanel.add(buttonPane, BorderLayout.SOUTH);
            // Right-aligned buttons with 7 px gaps; OK is added first, so it sits left of Cancel.
            FlowLayout fl_buttonPane = new FlowLayout(FlowLayout.RIGHT);
            fl_buttonPane.setHgap(7);
            buttonPane.setLayout(fl_buttonPane);
            {
                okButton = new JButton("OK");
                okButton.setActionCommand("OK");
                buttonPane.add(okButton);
                // Enter in a text field that has no action listener of its own triggers OK through
                // the root pane's default button.
                getRootPane().setDefaultButton(okButton);
            }
            {
                cancelButton = new JButton("Cancel");
                cancelButton.setActionCommand("Cancel");
                buttonPane.add(cancelButton);
            }
        }

        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                handleOkButtonHit();
            }
        });

        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                handleCancelButtonHit();
            }
        });

        // Escape anywhere in the focused window runs the same cancel path as the Cancel button.
        getRootPane().registerKeyboardAction(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                handleCancelButtonHit();
            }
        }, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
                JComponent.WHEN_IN_FOCUSED_WINDOW);
        // The first pack sizes everything so the header's preferred size is known; pinning it as
        // the minimum and packing again keeps the header from shrinking below it.
        pack();
        Dimension panelSize = headerPanel.getPreferredSize();
        headerPanel.setMinimumSize(panelSize);
        pack();
        // Puts null for each overridden key; widgets built above keep the fonts they were given,
        // and only components created or refreshed afterwards fall back to the look-and-feel
        // defaults.
        unInitializeLaf();
    }


		/**
		 * Focus listener attached to the editor text field of the first utilization spinner in
		 * every region.
		 */
		public class SpinnerFocusListener1 implements FocusListener {
			@Override
			public void focusGained(FocusEvent e) {
			}

			@Override
			public void focusLost(FocusEvent e) {				
			}
		}


		/**
		 * Focus listener attached to the editor text field of the second utilization spinner in
		 * every region.
		 */
		public class SpinnerFocusListener2 implements FocusListener {
			@Override
			public void focusGained(FocusEvent e) {
			}

			@Override
			public void focusLost(FocusEvent e) {					
			}
		}

		/**
		 * Builds the New York panel and places it at row 8 of panel_3, spanning 12 columns.
		 * Inside, rows start at 6 and columns run 0 to 10; GridBagLayout gives unused rows and
		 * columns zero size, so the panel starts at its first used row. Columns 0 to 7 hold types,
		 * amounts, limits, tenor, status, flags and utilization, and columns 8 to 10 hold the
		 * email label, list, entry field and buttons.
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
				// Filled from CreditType.values(); the DefaultComboBoxModel array constructor
				// selects the first constant, so the combo starts at index 0, not -1. Programmatic
				// selections by the Display methods also fire the listener added below.
				typeView = new JComboBox<CreditType>();
				GridBagConstraints gbc_typeView = new GridBagConstraints();
				gbc_typeView.anchor = GridBagConstraints.WEST;
				gbc_typeView.gridwidth = 2;
				gbc_typeView.insets = new Insets(0, 0, 5, 5);
				gbc_typeView.gridx = 3;
				gbc_typeView.gridy = 6;
				regionPanel.add(typeView, gbc_typeView);
				typeView.setBackground(UIManager.getColor("TextField.background"));
				typeView.setModel(new DefaultComboBoxModel<CreditType>(CreditType.values()));

				typeView.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						handleTypeViewAction(e);
					}
				});
			}
			{
				// Its handler enables the NOP amount field whenever a NOP type is selected and
				// Unlimited Credit is off.
				typeNOPView = new JComboBox<NopCreditType>();
				GridBagConstraints gbc_typeNOPView = new GridBagConstraints();
				gbc_typeNOPView.anchor = GridBagConstraints.WEST;
				gbc_typeNOPView.gridwidth = 1;
				gbc_typeNOPView.insets = new Insets(0, 0, 5, 20);
				gbc_typeNOPView.gridx = 5;
				gbc_typeNOPView.gridy = 6;
				regionPanel.add(typeNOPView, gbc_typeNOPView);
				typeNOPView.setBackground(UIManager.getColor("TextField.background"));
				typeNOPView.setModel(new DefaultComboBoxModel<NopCreditType>(NopCreditType.values()));

				typeNOPView.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						handleNOPTypeViewAction(e);
					}
				});
			}
			{
				// Its handler enables the DTL amount field whenever a DTL type is selected and
				// Unlimited Credit is off.
				typeDTLView = new JComboBox<DTLCreditType>();
				GridBagConstraints gbc_typeDTLView = new GridBagConstraints();
				gbc_typeDTLView.anchor = GridBagConstraints.WEST;
				gbc_typeDTLView.gridwidth = 1;
				gbc_typeDTLView.insets = new Insets(0, 0, 5, 5);
				gbc_typeDTLView.gridx = 7;
				gbc_typeDTLView.gridy = 6;
				regionPanel.add(typeDTLView, gbc_typeDTLView);
				typeDTLView.setBackground(UIManager.getColor("TextField.background"));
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
				// The sends parse this text, so comma-grouped values written back by numberFormat
				// still parse once the commas are removed.
				amountView = new JTextField();
				GridBagConstraints gbc_amountView = new GridBagConstraints();
				gbc_amountView.anchor = GridBagConstraints.WEST;
				gbc_amountView.gridwidth = 2;
				gbc_amountView.insets = new Insets(0, 0, 5, 5);
				gbc_amountView.gridx = 3;
				gbc_amountView.gridy = 7;
				regionPanel.add(amountView, gbc_amountView);
				amountView.setColumns(10);
				// Pinning the minimum to the preferred size stops GridBagLayout from collapsing
				// the text field to almost no width when the panel is narrower than preferred.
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
				// Starts empty and read-only with an etched border; only the Display methods and
				// setCreditLine write the current DSL limit here.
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
				// gridwidth is assigned twice; the later value, 2, is the one in the constraints
				// when add() copies them.
				gbc_lblEamil.gridwidth = 2;
				regionPanel.add(lblEmail, gbc_lblEamil);
			}
			{
				// Five rows by twenty columns inside a scroll pane that spans columns 8 to 10 and
				// rows 7 to 9 of the region grid.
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
				emailTextArea.addKeyListener(new KeyListener() {
					@Override
					public void keyTyped(KeyEvent e) {
					}

					@Override
					public void keyPressed(KeyEvent e) {
						// KeyEvent.VK_TAB has the same value as the tab character, so this
						// comparison matches the Tab key; consuming the press keeps the tab
						// character out of the address list.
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
				// The entry field sits under the email list in row 10; Add copies its text into
				// the list and then clears it.
				regionPanel.add(emailText, gbc_emailText);
				emailText.setColumns(15);
				emailText.setMinimumSize(emailText.getPreferredSize());
			}
			{
				// Pinning the preferred size fixes the button at the size it has now.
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
					public void actionPerformed(ActionEvent e) {
						handleAddButton();
					}
				});
			}
			{
				emailRemoveBtn = new JButton("Remove");
				emailRemoveBtn.setPreferredSize(emailRemoveBtn.getPreferredSize());
				GridBagConstraints gbc_emailRemoveBtn = new GridBagConstraints();
				// Add and Remove share cell (8, 11); the WEST and EAST anchors put them at
				// opposite ends of that cell, with a 20 px right inset on Remove.
				gbc_emailRemoveBtn.anchor = GridBagConstraints.EAST;
				gbc_emailRemoveBtn.gridwidth = 1;
				gbc_emailRemoveBtn.insets = new Insets(0, 0, 5, 20);
				gbc_emailRemoveBtn.gridx = 8;
				gbc_emailRemoveBtn.gridy = 11;
				regionPanel.add(emailRemoveBtn, gbc_emailRemoveBtn);
				emailRemoveBtn.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						// replaceSelection with an empty string deletes only the selected text, so
						// the user must select an address (and its newline, if wanted) first; with
						// no selection nothing changes.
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
	
				// Each TenorType adds its display name in enum order, and the first item added
				// becomes the selection.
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
				// Neither status button is selected at creation; the Display methods select one
				// according to isFrozen().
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
				// Starts unticked; its handler disables or re-enables the type combos and amount
				// fields and sets unLimit and creditSelected.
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
				// Ticking it disables manual email entry; the matching handler also records
				// useEmail.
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
				// Integer model 0 to 100, step 1; values written later by the Display methods are
				// whole numbers because they are cast to int first.
				utilizationViewNY.setModel(new SpinnerNumberModel(0, 0, 100, 1));
				((JSpinner.DefaultEditor) this.utilizationViewNY.getEditor()).getTextField()
						.addFocusListener(new SpinnerFocusListener1());
			}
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


    /**
     * Builds the London panel at row 6 of panel_3 with the same internal grid as the New York
     * panel, using the LN fields and handlers; its combos are raw JComboBox instances over the
     * same enum arrays.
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
                
        typeViewLN = new JComboBox();
        GridBagConstraints gbc_typeViewLN = new GridBagConstraints();
        gbc_typeViewLN.anchor = GridBagConstraints.WEST;
        gbc_typeViewLN.gridwidth = 2;
        gbc_typeViewLN.insets = new Insets(0, 0, 5, 5);
        gbc_typeViewLN.gridx = 3;
        gbc_typeViewLN.gridy = 6;
        regionPanelLN.add(typeViewLN, gbc_typeViewLN);
        typeViewLN.setBackground(UIManager.getColor("TextField.background"));
        // Same enum array as New York, so the selected item is a CreditType that sendLondon can
        // cast.
        typeViewLN.setModel(new DefaultComboBoxModel(CreditType.values()));
        typeViewLN.addActionListener(new ActionListener() {
            
            public void actionPerformed(ActionEvent e) {
                handleTypeViewActionLN(e);
            }
        });
        
        typeNOPViewLN = new JComboBox();
        GridBagConstraints gbc_typeNOPViewLN = new GridBagConstraints();
        gbc_typeNOPViewLN.anchor = GridBagConstraints.WEST;
        gbc_typeNOPViewLN.gridwidth = 1;
        gbc_typeNOPViewLN.insets = new Insets(0, 0, 5, 20);
        gbc_typeNOPViewLN.gridx = 5;
        gbc_typeNOPViewLN.gridy = 6;
        regionPanelLN.add(typeNOPViewLN, gbc_typeNOPViewLN);
        typeNOPViewLN.setBackground(UIManager.getColor("TextField.background"));
        typeNOPViewLN.setModel(new DefaultComboBoxModel(NopCreditType.values()));
        typeNOPViewLN.addActionListener(new ActionListener() {
            
            public void actionPerformed(ActionEvent e) {
                handleNOPTypeViewActionLN(e);
            }
        });
        
        typeDTLViewLN = new JComboBox();
        GridBagConstraints gbc_typeDTLViewLN = new GridBagConstraints();
        gbc_typeDTLViewLN.anchor = GridBagConstraints.WEST;
        gbc_typeDTLViewLN.gridwidth = 1;
        gbc_typeDTLViewLN.insets = new Insets(0, 0, 5, 5);
        gbc_typeDTLViewLN.gridx = 7;
        gbc_typeDTLViewLN.gridy = 6;
        regionPanelLN.add(typeDTLViewLN, gbc_typeDTLViewLN);
        typeDTLViewLN.setBackground(UIManager.getColor("TextField.background"));
        typeDTLViewLN.setModel(new DefaultComboBoxModel(DTLCreditType.values()));
        typeDTLViewLN.addActionListener(new ActionListener() {
            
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
        lblAmountLN.setFont(UIManager.getFont("Label.font"));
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
        
        emailTextAreaLN = new JTextArea(5, 20);
        emailScrollPaneLN = new JScrollPane();
        GridBagConstraints gbc_textAreaLN = new GridBagConstraints();
        gbc_textAreaLN.anchor = GridBagConstraints.WEST;
        emailScrollPaneLN.setViewportView(emailTextAreaLN);
        gbc_textAreaLN.gridwidth = 3;
        gbc_textAreaLN.gridheight = 3;
        gbc_textAreaLN.insets = new Insets(0, 0, 5, 5);
        gbc_textAreaLN.gridx = 8;
        gbc_textAreaLN.gridy = 7;
        regionPanelLN.add(emailScrollPaneLN, gbc_textAreaLN);
        emailTextAreaLN.setBackground(UIManager.getColor("TextField.background"));
        emailScrollPaneLN.setMinimumSize(emailScrollPaneLN.getPreferredSize());
        
        // Tab moves focus out of the text area instead of inserting a tab
        emailTextAreaLN.addKeyListener(new KeyListener() {
            
            public void keyReleased(KeyEvent e) {
            }
            
            public void keyTyped(KeyEvent e) {
            }
            
            public void keyPressed(KeyEvent e) {
                // Same Tab handling as New York, compared against the tab character directly.
                if(e.getKeyChar()=='\t'){
                    emailTextAreaLN.transferFocus(); e.consume();}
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
        emailAddBtnLN.addActionListener(new ActionListener() {
            
            public void actionPerformed(ActionEvent e) {
                // Inserts the typed London address at the top of the London list.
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
        emailRemoveBtnLN.addActionListener(new ActionListener() {
            
            public void actionPerformed(ActionEvent e) {
                // Deletes only the selected text in the London list; with no selection nothing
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
        
        lblDtlLimitLN = new JLabel("DTL Limit");
        lblNopLimitLN.setFont(UIManager.getFont("Label.font"));
        GridBagConstraints gbc_lblDtlLimitLN = new GridBagConstraints();
        gbc_lblDtlLimitLN.gridwidth = 1;
        gbc_lblDtlLimitLN.anchor = GridBagConstraints.EAST;
        gbc_lblDtlLimitLN.insets = new Insets(0, 0, 5, 5);
        gbc_lblDtlLimitLN.gridx = 6;
        gbc_lblDtlLimitLN.gridy = 8;
        regionPanelLN.add(lblDtlLimitLN, gbc_lblDtlLimitLN);
        
        dslLimitViewLN = new JTextField("");
        dslLimitViewLN.setEditable( false);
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
        nopLimitViewLN.setEditable( false);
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
        dtlLimitViewLN.setEditable( false);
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
        
                
        activeButtonLN = new JRadioButton("Active");
        activeButtonLN.setOpaque(false);
        GridBagConstraints gbc_activeButtonLN = new GridBagConstraints();
        gbc_activeButtonLN.anchor = GridBagConstraints.WEST;
        gbc_activeButtonLN.insets = new Insets(0, 70, 5, 0);
        gbc_activeButtonLN.gridx = 5;
        gbc_activeButtonLN.gridy = 9;
        regionPanelLN.add(activeButtonLN, gbc_activeButtonLN);
        activeButtonLN.setFont(UIManager.getFont("Label.font"));
        // London's own group, so its status choice is independent of the other regions.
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
        creditUnLimitLN.setOpaque(false);
        GridBagConstraints gbc_CreditUnLimitLN = new GridBagConstraints();
        gbc_CreditUnLimitLN.anchor = GridBagConstraints.EAST;
        gbc_CreditUnLimitLN.gridwidth = 1;
        gbc_CreditUnLimitLN.insets = new Insets(0, 0, 5, 5);
        gbc_CreditUnLimitLN.gridx = 3;
        gbc_CreditUnLimitLN.gridy = 11;
        regionPanelLN.add(creditUnLimitLN, gbc_CreditUnLimitLN);
        creditUnLimitLN.addActionListener(new ActionListener() {
            
            public void actionPerformed(ActionEvent e) {
                // London unlimited handling: disables or re-enables the London types and amounts
                // and sets unLimitLN and creditSelectedLN.
                handleUnLimitCreditActionLN(e);
            }
        });
        
        entityEmailLN = new JCheckBox("Use Entity Email", false);
        entityEmailLN.setOpaque(false);
        GridBagConstraints gbc_EntityEmailLN = new GridBagConstraints();
        gbc_EntityEmailLN.anchor = GridBagConstraints.WEST;
        gbc_EntityEmailLN.gridwidth = 1;
        gbc_EntityEmailLN.insets = new Insets(0, 0, 5, 5);
        gbc_EntityEmailLN.gridx = 4;
        gbc_EntityEmailLN.gridy = 11;
        regionPanelLN.add(entityEmailLN, gbc_EntityEmailLN);
        entityEmailLN.addActionListener(new ActionListener() {
            
            public void actionPerformed(ActionEvent e) {
                handleEmailActionLN(e);
            }
        });
        
       
        // Starts unchecked. handleWarningActionLN is reached only through a click or doClick.
        entityWarningLN = new JCheckBox("Use Entity Warning", false);
        entityWarningLN.setOpaque(false);
        GridBagConstraints gbc_EntityWarningLN = new GridBagConstraints();
        gbc_EntityWarningLN.anchor = GridBagConstraints.WEST;
        gbc_EntityWarningLN.gridwidth = 1;
        gbc_EntityWarningLN.insets = new Insets(0, 0, 5, 5);
        gbc_EntityWarningLN.gridx = 5;
        gbc_EntityWarningLN.gridy = 11;
        regionPanelLN.add(entityWarningLN, gbc_EntityWarningLN);
        entityWarningLN.addActionListener(new ActionListener() {
            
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
        // Integer model 0 to 100 in steps of 1, read by sendLondon as the first warning level.
        utilizationViewLN.setModel(new SpinnerNumberModel(0, 0, 100, 1));
        ((JSpinner.DefaultEditor) utilizationViewLN.getEditor()).getTextField().addFocusListener(
        		new SpinnerFocusListener1()	
        		);
        
        labelLN= new JLabel("%");
        GridBagConstraints gbc_labelLN = new GridBagConstraints();
        gbc_labelLN.anchor = GridBagConstraints.WEST;
        gbc_labelLN.insets = new Insets(0, 0, 0, 0);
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
        utilizationView2LN.setModel(new SpinnerNumberModel(0, 0, 100, 1));
        ((JSpinner.DefaultEditor) utilizationView2LN.getEditor()).getTextField().addFocusListener(
        		new SpinnerFocusListener2()
        		);
        
        label2LN= new JLabel("%");
        GridBagConstraints gbc_label2LN = new GridBagConstraints();
        gbc_label2LN.anchor = GridBagConstraints.WEST;
        gbc_labelLN.insets = new Insets(0, 70, 5, 0);
        gbc_label2LN.gridx = 6;
        gbc_label2LN.gridy = 10;
        regionPanelLN.add(label2LN, gbc_label2LN);  
    }

	
	/**
	 * Create the Tokyo panel.
	 * 
	 */
	public void createTokyoPanel()
	{
		// Tokyo
		JPanel regionPanelTK = new JPanel();
		// Builds the Tokyo panel at row 13 of panel_3, below the parent-line checkbox, with the
		// same grid positions as the other regions; its widgets are created in a different order,
		// which GridBagLayout ignores because each has explicit gridx and gridy.
		regionPanelTK.setBorder(new TitledBorder("Tokyo"));
		GridBagLayout gbl_regionPanelTK= new GridBagLayout();
		regionPanelTK.setLayout(gbl_regionPanelTK);
		GridBagConstraints gbc_regionPanelTK = new GridBagConstraints();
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
		gbc_textAreaTK.gridwidth = 3; 
		gbc_textAreaTK.gridheight = 3;
		gbc_textAreaTK.insets = new Insets(0, 0, 5, 5);
		gbc_textAreaTK.gridx = 8;
		gbc_textAreaTK.gridy = 7;
		regionPanelTK.add(emailScrollPaneTK,gbc_textAreaTK);
		emailTextAreaTK.setBackground(UIManager.getColor("TextField.background"));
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
		emailTextTK.setMinimumSize(emailTextTK.getPreferredSize());

		//Add btn for add email
		// the "Add" button
		emailAddBtnTK = new JButton("Add");
		// Copies New York's Add button preferred size, so emailAddBtn must already exist when this
		// runs.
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
		emailRemoveBtnTK.setPreferredSize(emailRemoveBtnTK.getPreferredSize());
		GridBagConstraints gbc_emailRemoveBtnTK = new GridBagConstraints();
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
				emailTextAreaTK.replaceSelection(""); 
			}
		});
	  	
		
		// activeButton
		activeButtonTK = new JRadioButton("Active");
		activeButtonTK.setOpaque(false);
		GridBagConstraints gbc_activeButtonTK = new GridBagConstraints();
		gbc_activeButtonTK.anchor = GridBagConstraints.WEST;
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
		// Same CreditType array as the other regions, so sendTokyo can cast the selection to
		// CreditType.
		typeViewTK.setModel(new DefaultComboBoxModel(CreditType.values()));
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
		typeNOPViewTK.setModel(new DefaultComboBoxModel(NopCreditType.values()));
		typeNOPViewTK.addActionListener(new ActionListener() 
		{
			public void actionPerformed( ActionEvent e )
			{
				handleNOPTypeViewActionTK(e); 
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
		typeDTLViewTK.setModel(new DefaultComboBoxModel(DTLCreditType.values()));
		typeDTLViewTK.addActionListener(new ActionListener() 
		{
			public void actionPerformed( ActionEvent e )
			{
				handleDTLTypeViewActionTK(e); 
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
		dslLimitViewTK.setEditable(false);
		GridBagConstraints gbc_dslLimitViewTK = new GridBagConstraints();
		gbc_dslLimitViewTK.anchor = GridBagConstraints.WEST;
		gbc_dslLimitViewTK.gridwidth = 2;
		gbc_dslLimitViewTK.insets = new Insets(0, 0, 5, 5);
		gbc_dslLimitViewTK.gridx = 3;
		gbc_dslLimitViewTK.gridy = 8;
		regionPanelTK.add(dslLimitViewTK,gbc_dslLimitViewTK);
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
		// Integer model 0 to 100 in steps of 1, read by sendTokyo as the first warning level.
		utilizationViewTK.setModel(new SpinnerNumberModel(0, 0, 100, 1)); 
		((JSpinner.DefaultEditor) utilizationViewTK.getEditor()).getTextField().addFocusListener(new SpinnerFocusListener1());
		
		// Tokyo's first percent sign is held in the general label field.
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
     * Mirrors the box into useWarning; sendNewYork re-reads the box anyway, so the value sent
     * depends only on its state at OK time.
     */
    protected void handleWarningAction(ActionEvent e){
        if(entityWarning.isSelected()){
            useWarning = "Y";
        }else {
            useWarning = "N";
        }
    }

    /**
     * Ticked disables the entry field, list and buttons so addresses come from the entity;
     * unticked re-enables them. The list keeps its text while disabled and sendNewYork still reads
     * it, and noOfEmailAdds, reset to "0" in both branches, is recomputed by the next send.
     */
    protected void handleEmailAction(ActionEvent e){
        if(entityEmail.isSelected()){
            emailText.setEditable(false);
            emailTextArea.setEnabled(false);
            emailAddBtn.setEnabled(false);
            emailRemoveBtn.setEnabled(false);
            useEmail = "Y";
            noOfEmailAdds = "0";
        }else{
            emailText.setEditable(true);
            emailTextArea.setEnabled(true);
            emailAddBtn.setEnabled(true);
            emailRemoveBtn.setEnabled(true);
            useEmail = "N";
            noOfEmailAdds = "0";
        }
    }


    /**
     * Ticking disables all three type combos and amount fields and records "Y"; unticking
     * re-enables the combos, but each amount field only when its combo has a selection. Example: a
     * line loaded as unlimited with no NOP limit leaves the NOP combo at index -1, so the NOP
     * amount stays disabled until a NOP type is chosen and handleNOPTypeViewAction enables it.
     */
    protected void handleUnLimitCreditAction(ActionEvent e){
        if(creditUnLimit.isSelected()){
            typeView.setEnabled(false);
            typeNOPView.setEnabled(false);
            typeDTLView.setEnabled(false);
            amountView.setEnabled(false);
            amountNOPView.setEnabled(false);
            amountDTLView.setEnabled(false);
            unLimit = "Y";
            creditSelected = true;
        }else{
            typeView.setEnabled(true);
            if(typeView.getSelectedIndex() > -1) {
                amountView.setEnabled(true);
            }
            typeNOPView.setEnabled(true);
            if(typeNOPView.getSelectedIndex() > -1) {
                amountNOPView.setEnabled(true);
            }
            typeDTLView.setEnabled(true);
            if(typeDTLView.getSelectedIndex() > -1) {
                amountDTLView.setEnabled(true);
            }
            unLimit = "N";
            creditSelected = false;
        }
    }


    /**
     * Runs on every selection, by the user or by code; it enables and unlocks the DSL amount only
     * when a type is selected and Unlimited Credit is off, and never disables it.
     */
    protected void handleTypeViewAction(ActionEvent e){
        if(typeView.getSelectedIndex() > -1 && !creditSelected){
            amountView.setEditable(true);
            amountView.setEnabled(true);
        }
    }


    /**
     * NOP counterpart: index -1, as set when a line has no NOP limit, leaves the NOP amount as it
     * was.
     */
    protected void handleNOPTypeViewAction(ActionEvent e){
        if(typeNOPView.getSelectedIndex() > -1 && !creditSelected){
            amountNOPView.setEditable(true);
            amountNOPView.setEnabled(true);
        }
    }


    /**
     * DTL counterpart: index -1, as set when a line has no DTL limit, leaves the DTL amount as it
     * was.
     */
    protected void handleDTLTypeViewAction(ActionEvent e){
        if(typeDTLView.getSelectedIndex() > -1 && !creditSelected){
            amountDTLView.setEditable(true);
            amountDTLView.setEnabled(true);
        }
    }


    /**
     * London versions of the New York handlers start here; they read and write only LN widgets and
     * fields.
     */
    protected void handleWarningActionLN(ActionEvent e){
        if(entityWarningLN.isSelected()){
            useWarningLN = "Y";
        }else {
            useWarningLN = "N";
        }
    }

    /**
     * Same rule as the New York email handler, applied to the London entry field, list, buttons,
     * useEmailLN and noOfEmailAddsLN.
     */
    protected void handleEmailActionLN(ActionEvent e){
        if(entityEmailLN.isSelected()){
            emailTextLN.setEditable(false);
            emailTextAreaLN.setEnabled(false);
            emailAddBtnLN.setEnabled(false);
            emailRemoveBtnLN.setEnabled(false);
            useEmailLN = "Y";
            noOfEmailAddsLN = "0";
        }else{
            emailTextLN.setEditable(true);
            emailTextAreaLN.setEnabled(true);
            emailAddBtnLN.setEnabled(true);
            emailRemoveBtnLN.setEnabled(true);
            useEmailLN = "N";
            noOfEmailAddsLN = "0";
        }
    }


    /**
     * Same enabling rule as the New York handler, applied to the London combos and amounts,
     * unLimitLN and creditSelectedLN.
     */
    protected void handleUnLimitCreditActionLN(ActionEvent e){
        if(creditUnLimitLN.isSelected()){
            typeViewLN.setEnabled(false);
            typeNOPViewLN.setEnabled(false);
            typeDTLViewLN.setEnabled(false);
            amountViewLN.setEnabled(false);
            amountNOPViewLN.setEnabled(false);
            amountDTLViewLN.setEnabled(false);
            unLimitLN = "Y";
            creditSelectedLN = true;
        }else{
            typeViewLN.setEnabled(true);
            if(typeViewLN.getSelectedIndex() > -1) {
                amountViewLN.setEnabled(true);
            }
            typeNOPViewLN.setEnabled(true);
            if(typeNOPViewLN.getSelectedIndex() > -1) {
                amountNOPViewLN.setEnabled(true);
            }
            typeDTLViewLN.setEnabled(true);
            if(typeDTLViewLN.getSelectedIndex() > -1) {
                amountDTLViewLN.setEnabled(true);
            }
            unLimitLN = "N";
            creditSelectedLN = false;
        }
    }


    /**
     * Enables the London DSL amount when a type is selected and London is not unlimited.
     */
    protected void handleTypeViewActionLN(ActionEvent e){
        if(typeViewLN.getSelectedIndex() > -1 && !creditSelectedLN){
            amountViewLN.setEditable(true);
            amountViewLN.setEnabled(true);
        }
    }


    protected void handleNOPTypeViewActionLN(ActionEvent e){
        if(typeNOPViewLN.getSelectedIndex() > -1 && !creditSelectedLN){
            amountNOPViewLN.setEditable(true);
            amountNOPViewLN.setEnabled(true);
        }
    }


    protected void handleDTLTypeViewActionLN(ActionEvent e){
        if(typeDTLViewLN.getSelectedIndex() > -1 && !creditSelectedLN){
            amountDTLViewLN.setEditable(true);
            amountDTLViewLN.setEnabled(true);
        }
    }


    /**
     * Tokyo versions of the handlers start here; they read and write only TK widgets and fields.
     */
    protected void handleWarningActionTK(ActionEvent e){
        if(entityWarningTK.isSelected()){
            useWarningTK = "Y";
        }else {
            useWarningTK = "N";
        }
    }

    /**
     * Same rule as the New York email handler, applied to the Tokyo entry field, list, buttons,
     * useEmailTK and noOfEmailAddsTK.
     */
    protected void handleEmailActionTK(ActionEvent e){
        if(entityEmailTK.isSelected()){
            emailTextTK.setEditable(false);
            emailTextAreaTK.setEnabled(false);
            emailAddBtnTK.setEnabled(false);
            emailRemoveBtnTK.setEnabled(false);
            useEmailTK = "Y";
            noOfEmailAddsTK = "0";
        }else{
            emailTextTK.setEditable(true);
            emailTextAreaTK.setEnabled(true);
            emailAddBtnTK.setEnabled(true);
            emailRemoveBtnTK.setEnabled(true);
            useEmailTK = "N";
            noOfEmailAddsTK = "0";
        }
    }


    /**
     * Same enabling rule as the New York handler, applied to the Tokyo combos and amounts,
     * unLimitTK and creditSelectedTK.
     */
    protected void handleUnLimitCreditActionTK(ActionEvent e){
        if(creditUnLimitTK.isSelected()){
            typeViewTK.setEnabled(false);
            typeNOPViewTK.setEnabled(false);
            typeDTLViewTK.setEnabled(false);
            amountViewTK.setEnabled(false);
            amountNOPViewTK.setEnabled(false);
            amountDTLViewTK.setEnabled(false);
            unLimitTK = "Y";
            creditSelectedTK = true;
        }else{
            typeViewTK.setEnabled(true);
            if(typeViewTK.getSelectedIndex() > -1) {
                amountViewTK.setEnabled(true);
            }
            typeNOPViewTK.setEnabled(true);
            if(typeNOPViewTK.getSelectedIndex() > -1) {
                amountNOPViewTK.setEnabled(true);
            }
            typeDTLViewTK.setEnabled(true);
            if(typeDTLViewTK.getSelectedIndex() > -1) {
                amountDTLViewTK.setEnabled(true);
            }
            unLimitTK = "N";
            creditSelectedTK = false;
        }
    }


    /**
     * Enables the Tokyo DSL amount when a type is selected and Tokyo is not unlimited.
     */
    protected void handleTypeViewActionTK(ActionEvent e){
        if(typeViewTK.getSelectedIndex() > -1 && !creditSelectedTK){
            amountViewTK.setEditable(true);
            amountViewTK.setEnabled(true);
        }
    }


    protected void handleNOPTypeViewActionTK(ActionEvent e){
        if(typeNOPViewTK.getSelectedIndex() > -1 && !creditSelectedTK){
            amountNOPViewTK.setEditable(true);
            amountNOPViewTK.setEnabled(true);
        }
    }


    protected void handleDTLTypeViewActionTK(ActionEvent e){
        if(typeDTLViewTK.getSelectedIndex() > -1 && !creditSelectedTK){
            amountDTLViewTK.setEditable(true);
            amountDTLViewTK.setEnabled(true);
        }
    }

    /**
     * Ticked: disables the New York amount and fills it with the parent's credit line, taken from
     * creditLine cast to RelationshipAccount; unticked: re-enables it and shows creditLine's own
     * line. Sends never read the box, only the amount text it writes; if the format groups with
     * commas, a parent line of 5000000 shows as 5,000,000 and parses back to 5000000.
     */
    protected void handleParentLineAction(ActionEvent e){
        if(chckbxParentLine.isSelected()){
            amountView.setEnabled(false);
            NumberFormat numberFormat = CreditAdminPanel.getAmountFormat();
            amountView.setText(numberFormat.format(((RelationshipAccount)creditLine).getParent().getCreditLine()));
        }else{
            amountView.setEnabled(true);
            NumberFormat numberFormat = CreditAdminPanel.getAmountFormat();
            amountView.setText(numberFormat.format(creditLine.getCreditLine()));
        }
    }


    protected void handleCancel(ActionEvent e){

    }


    /**
     * Both fonts derive from the look-and-feel's Label.font read at entry: a plain version for
     * spinners, text fields, titled borders and combo boxes, and a bold 11-point version for
     * labels.
     */
    private void initializeLaf(){
        Font font = UIManager.getFont("Label.font");
        font = font.deriveFont(Font.PLAIN);
        UIManager.put("Spinner.font", font);
        UIManager.put("TextField.font", font);
        UIManager.put("TitledBorder.font", font);
        UIManager.put("ComboBox.font", font);
        font = font.deriveFont(Font.BOLD, 11);
        UIManager.put("Label.font", font);
    }


    /**
     * Putting null removes each of the five overrides initializeLaf set, so UIManager falls back
     * to the look-and-feel defaults.
     */
    private void unInitializeLaf(){
        UIManager.put("Label.font", null);
        UIManager.put("Spinner.font", null);
        UIManager.put("TextField.font", null);
        UIManager.put("TitledBorder.font", null);
        UIManager.put("ComboBox.font", null);
    }


    /**
     * Hides the dialog without sending and drops creditLine; the regional references stay, so a
     * later send re-points creditLine from whichever of them is non-null.
     */
    protected void handleCancelButtonHit(){
        creditLine = null;
        setVisible(false);
    }


    /**
     * Runs New York first, and London and Tokyo only when New York parsed every amount.
     * warninglimit is set after the sends, so it affects only the next OK; this click's sends see
     * the value it had before.
     */
    protected void handleOkButtonHit(){
        numberError = false;
        sendNewYork();
        if(!numberError) {
            sendLondon();
            sendTokyo();
        }
        warninglimit=true;
    }


    /**
     * Reads the New York widgets into request values and sends them. Order matters: creditLine is
     * switched to nyCreditLine before the freeze messages and request builders read it, the freeze
     * state is stored on the line before parsing, and limits reach allLimits only after all
     * parsing succeeds.
     */
    protected void sendNewYork(){
        StringBuffer emailLt = new StringBuffer();
        // The credit version picks the protocol: "41" sends separate freeze or unfreeze messages
        // plus the short request from sendUpdateCreditLine2, and any other value sends the full
        // request from sendUpdateCreditLine carrying the freeze code, flags, emails and region.
        String credVersion = CreditAdminPanel.getInstance().getCreditVersion();
        int lineCt = 0;
        NumberFormat numberFormat = CreditAdminPanel.getAmountFormat();
        long creditLineAmount = 0L;
        long nopCreditLineAmount = 0L;
        long dtlCreditLineAmount = 0L;
        // Spinner values are Integers, cast here and widened to double for the request.
        double warningLevel = (Integer) utilizationViewNY.getValue();
        double warningLevel2 = (Integer)utilizationView2NY.getValue();
        if (nyCreditLine != null) creditLine = nyCreditLine;
        String orgType = creditLine.getOrgType();
        String recType = creditLine.getRecType();
        String dslAmt = "";
        boolean priorFrozen = creditLine.isFrozen();
        boolean frozen = (buttonGroup.getSelection() == frozenButton.getModel());
        String region ="NY";
        boolean crdVersion;
        if(credVersion.equals("41")){
            crdVersion = false;
        }else{
            crdVersion = true;
        }

        // Freeze or unfreeze messages go out only in "41" mode and only when the chosen state
        // differs from the stored one; e.g. stored active with Frozen selected sends a freeze
        // request. setFrozen below then stores the new state, so a repeated OK sends no second
        // message.
        if(!crdVersion && priorFrozen != frozen) {
            if (frozen) {
                sendFreezeMessage();
            } else {
                sendUnfreezeMessage();
            }
        }
        // A null selection becomes "", which the request builders treat as no max tenor.
        String maxTenorValue = (String)maxTenor.getSelectedItem();
        String ccy = (String)basisCurrencyView.getSelectedItem();
        if(maxTenorValue == null){
            maxTenorValue = "";
        }
        // Stored even when a parse error below stops the send, so the line matches the radio
        // choice either way.
        creditLine.setFrozen(frozen);
        // NET_SHORTS maps to "1" and every other CreditType to "2"; with no selection creditType
        // keeps its earlier value, which may come from a previous send.
        if(typeView.getSelectedItem() != null) {
            CreditType creditTypeDisp = (CreditType) typeView.getSelectedItem();
            creditType = creditTypeDisp.name().toString();
            if (creditType.equals("NET_SHORTS"))
                creditType = "1";
            else
                creditType = "2";
        }
    try {
        // Empty text and "0" are skipped, leaving the NOP amount at 0 and nopCreditType unchanged;
        // any other text sets the code to "1". Example: "2,000,000" gives 2000000 with code "1".
        if(!(amountNOPView.getText().equals("0") ) && !amountNOPView.getText().equals("")) {
            nopCreditLineAmount = Long.parseLong(amountNOPView.getText().replaceAll(",", ""));
            nopCreditType = "1";
        }

        // The DSL code is mapped from the combo again only when a DSL amount is present; the
        // result equals the mapping above.
        if((amountView.getText() != null)&&(amountView.getText().length() > 0)&&(!amountView.getText().equals("0"))) {
            creditLineAmount = Long.parseLong(amountView.getText().replaceAll(",", ""));
            if (typeView.getSelectedItem().toString().equals("NET_SHORTS"))
                creditType = "1";
            else
                creditType = "2";
        }

        // The flags are re-read from the boxes here, so the values sent follow the boxes at OK
        // time.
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

        // Repeats the NOP parse on the same text, giving the same amount and code.
        if(!(amountNOPView.getText().equals("0") ) && !amountNOPView.getText().equals("")) {
            nopCreditLineAmount = Long.parseLong(amountNOPView.getText().replaceAll(",", ""));
            nopCreditType = "1";
        }
        // NET_GREATER maps to "1", any other DTL type to "2"; empty text or "0" leaves the amount
        // at 0 and dtlCreditType unchanged.
        if(!(amountDTLView.getText().equals("0") ) && !amountDTLView.getText().equals("")) {
            dtlCreditLineAmount = Long.parseLong(amountDTLView.getText().replaceAll(",", ""));
            if(typeDTLView.getSelectedItem().toString().equals("NET_GREATER"))
                dtlCreditType = "1";
            else
                dtlCreditType = "2";
        }

        if (frozen) {
            freeze = "2";
        } else {
            freeze = "1";
        }
    } catch(NumberFormatException e) {
        // A parse failure shows the exception message, sets numberError and returns before
        // allLimits or any request is touched, so handleOkButtonHit skips London and Tokyo and the
        // dialog stays open.
        JOptionPane.showMessageDialog(CreditAdminPanel.getContainerFrame(),
                "Could not read number: "+ e.getMessage());
        numberError = true;
        return;
    }
        // Zero amounts are appended too, so each group of three keeps the order DSL, NOP, DTL.
        allLimits.add(creditLineAmount);
        allLimits.add(nopCreditLineAmount);
        allLimits.add(dtlCreditLineAmount);

        String[] lines = null;
        int totLines = 0;
        // The text is split on newlines: "a@x\nb@y" gives two pieces, and a trailing newline adds
        // no empty piece because split drops trailing empty strings.
        if ((emailTextArea.getText() != null) || !emailTextArea.getText().trim().equals("")) {
            lines = emailTextArea.getText().split("\\n");
            lineCt = emailTextArea.getLineCount();
        }
        // Each piece, blank ones included, is appended with a comma and the last comma is removed.
        // Two addresses give "a@x,b@y"; an empty area gives one empty piece, so "," shrinks to "".
        if (lineCt > 0) {
            for (String emList : lines) {
                totLines++;
                emailLt.append(emList + ",");
            }
        }
        if (emailLt.length() > 0) {
            emailLt.deleteCharAt(emailLt.length() - 1);
        }

        String emailStr = emailLt.toString();
        // The piece count survives only as zero or not: two addresses give "2" and then "1". An
        // empty area counts 1, so the code is "1" until the empty-string check below resets it to
        // "0".
        noOfEmailAdds = Integer.toString(totLines);
        if(totLines>0){
            noOfEmailAdds = "1";
        }

        if ((emailStr == null) || emailStr.equals("")) {
            noOfEmailAdds = "0";
        }
        // Sending needs warninglimit and a true CreditLineDialog.isRegionChanged answer for the
        // New York amount field, the same field newSetCreditLine passed to markRegion; the dialog
        // is hidden whenever warninglimit holds, even when the region check skipped the send.
        if(warninglimit) {
            if (CreditLineDialog.isRegionChanged(amountView)) {
                // Passes the New York codes and flags with region "NY"; the short form sends only
                // limits, type codes, warning levels, tenor and the unlimited flag.
                if (crdVersion) {
                    sendUpdateCreditLine(ccy, creditLineAmount, nopCreditLineAmount, dtlCreditLineAmount, orgType, recType, creditType, nopCreditType, dtlCreditType, warningLevel, warningLevel2, maxTenorValue, unLimit, freeze, useWarning, useEmail, noOfEmailAdds, emailStr, region);
                } else {
                    sendUpdateCreditLine2(ccy, creditLineAmount, nopCreditLineAmount, dtlCreditLineAmount, orgType, recType, creditType, nopCreditType, dtlCreditType, warningLevel, warningLevel2, maxTenorValue, unLimit);
                }
            }
            setVisible(false);
        }
    }


    /**
     * London counterpart of sendNewYork, reading the LN widgets and sending region "LD". It writes
     * the shared creditType, freeze, useWarning, useEmail and noOfEmailAdds but its own
     * nopCreditTypeLN and dtlCreditTypeLN, and passes unLimitLN. A parse error shows the message
     * and returns without setting numberError, so sendTokyo still runs.
     */
    @SuppressWarnings("static-access")
	protected void sendLondon() {

        StringBuffer emailLtLN = new StringBuffer();

        String credVersion = CreditAdminPanel.getInstance().getCreditVersion();
        int lineCt = 0;
        CreditAdminPanel.getAmountFormat();

        NopCreditType nopType = null;
        long creditLineAmount = 0;
        long nopCreditLineAmount = 0;
        long dtlCreditLineAmount = 0;
        double warningLevel = (Integer) utilizationViewLN.getValue();
        double warningLevel2 = (Integer) utilizationView2LN.getValue();
        // With no London line loaded, creditLine keeps the line set before, and this send reads
        // lender, borrower, types and frozen state from it.
        if (londonCditLine != null) creditLine = londonCditLine;

        String orgType = creditLine.getOrgType();
        String recType = creditLine.getRecType();
        String dslAmt = "";
        String region= "LD";

        boolean priorFrozen = creditLine.isFrozen();
        // Uses London's own radio group, compared against London's Frozen button.
        boolean frozen = buttonGroupLN.getSelection() == frozenButtonLN.getModel();

        boolean crdVersion;

        if(credVersion.equals("41")) {
          crdVersion = false;
        } else {
          crdVersion = true;
        }

        // Same "41"-only freeze handling as New York, against the stored state of the line
        // creditLine now holds.
        if(!crdVersion && priorFrozen != frozen) {
            if(frozen) {
                sendFreezeMessage();
            } else {
                sendUnfreezeMessage();
            }
        }

        // Tenor comes from the London combo, but the currency from the shared basis combo.
        String maxTenorValue = (String) maxTenorLN.getSelectedItem();

        String ccy = (String) basisCurrencyView.getSelectedItem();

        if(maxTenorValue == null) maxTenorValue = "";

        creditLine.setFrozen(frozen);

        // Maps London's DSL type into the shared creditType with the same NET_SHORTS to "1", other
        // to "2" rule.
        if(typeViewLN.getSelectedItem() != null) {

        CreditType creditTypeDisp = (CreditType)typeViewLN.getSelectedItem();

            creditType = creditTypeDisp.name().toString();

            if(creditType.equals("NET_SHORTS"))
                creditType = "1";
            else
                creditType = "2";
        }

        try {
            // London NOP amount; a non-blank, non-"0" value sets nopCreditTypeLN to "1".
            if(!amountNOPViewLN.getText().equals("0") && !amountNOPViewLN.getText().equals(""))  {
                nopCreditLineAmount = Long.parseLong(amountNOPViewLN.getText().replaceAll("," , ""));
                nopCreditTypeLN = "1";
            }

            // London DSL amount, comma-stripped like New York's.
            if(amountViewLN.getText() != null && amountViewLN.getText().length() > 0 && !amountViewLN.getText().equals("0")) {
                creditLineAmount = Long.parseLong(amountViewLN.getText().replaceAll("," , ""));
                if(typeViewLN.getSelectedItem().toString().equals("NET_SHORTS"))
                    creditType = "1";
                else
                    creditType = "2";
            }

            // Writes the shared useWarning and useEmail from the London boxes; these, not
            // useWarningLN and useEmailLN, are what the request receives.
            if(entityWarningLN.isSelected())
                useWarning = "Y";
            else
                useWarning = "N";

            if(entityEmailLN.isSelected())
                useEmail = "Y";
            else
                useEmail = "N";

            // This second parse sets nopCreditTypeLN, which is the NOP code passed to the update
            // request.
            if(!amountNOPViewLN.getText().equals("0") && !amountNOPViewLN.getText().equals("")) {
            nopCreditLineAmount = Long.parseLong(amountNOPViewLN.getText().replaceAll("," , ""));
                nopCreditTypeLN = "1";
            }

            // London DTL amount: NET_GREATER maps to "1", other types to "2", stored in
            // dtlCreditTypeLN.
            if(!amountDTLViewLN.getText().equals("0") && !amountDTLViewLN.getText().equals("")) {
                dtlCreditLineAmount = Long.parseLong(amountDTLViewLN.getText().replaceAll("," , ""));

                if(typeDTLViewLN.getSelectedItem().toString().equals("NET_GREATER"))
                    dtlCreditTypeLN = "1";
                else
                    dtlCreditTypeLN = "2";

            }

            // Overwrites the shared freeze code with London's state.
            if(frozen)
                freeze   = "2";
            else
                freeze = "1";

        } catch (NumberFormatException nfe) {
               // Shows the message and stops only this region's send; nothing is appended or sent
               // for London.
               JOptionPane.showMessageDialog(CreditAdminPanel.getContainerFrame(), "Could not read number: " + nfe.getMessage());
               return;
        }

        // London's three amounts follow New York's in allLimits.
        allLimits.add(Long.valueOf(creditLineAmount));
        allLimits.add(Long.valueOf(nopCreditLineAmount));
        allLimits.add(Long.valueOf(dtlCreditLineAmount));

        String[] lines = null;
        int totLines = 0;
        // Same splitting and joining of the address list as New York, using the London list.
        if(emailTextAreaLN.getText() != null || !emailTextAreaLN.getText().trim().equals("")) {
        lines = emailTextAreaLN.getText().split("\\n");
        lineCt = emailTextAreaLN.getLineCount();
        }

        if(lineCt > 0) {
        for(String emList : lines) {
          totLines++;
          emailLtLN.append(emList +",");
        }
        }

        if(emailLtLN.length() > 0) {
         emailLtLN.deleteCharAt(emailLtLN.length() - 1);
        }

        String emailStr = emailLtLN.toString();
        // Same "0" or "1" email code as New York, stored in the shared noOfEmailAdds.
        noOfEmailAdds =Integer.toString(totLines);

        if(totLines > 0)
           noOfEmailAdds = "1";

        if(emailStr == null || emailStr.equals("")) {
          noOfEmailAdds = "0";
        }

    // Same gate as New York, asking isRegionChanged about the London amount field.
    if(warninglimit) {
      if (CreditLineDialog.isRegionChanged(amountViewLN)) {

                // Full form sends region "LD" with nopCreditTypeLN, dtlCreditTypeLN and unLimitLN.
                if(crdVersion)
        sendUpdateCreditLine(ccy, creditLineAmount, nopCreditLineAmount, dtlCreditLineAmount, orgType, recType, creditType, nopCreditTypeLN,
            dtlCreditTypeLN, warningLevel, warningLevel2, maxTenorValue, unLimitLN ,freeze, useWarning, useEmail, noOfEmailAdds, emailStr,region);
                else
        sendUpdateCreditLine2(ccy, creditLineAmount, nopCreditLineAmount, dtlCreditLineAmount, orgType, recType, creditType, nopCreditTypeLN,
            dtlCreditTypeLN, warningLevel, warningLevel2, maxTenorValue, unLimitLN);
      }
      // Hidden whenever warninglimit holds, whether or not a request went out.
      setVisible(false);
    }
  }


    /**
     * Tokyo counterpart of sendLondon, reading the TK widgets and sending region "TY"; it writes
     * the same shared fields, uses nopCreditTypeTK, dtlCreditTypeTK and unLimitTK, and a parse
     * error returns without touching numberError.
     */
    @SuppressWarnings("static-access")
    protected void sendTokyo() {

        StringBuffer emailLtTK = new StringBuffer();
        String credVersion = CreditAdminPanel.getInstance().getCreditVersion();
        int lineCt = 0;
        CreditAdminPanel.getAmountFormat();

        NopCreditType nopType = null;
        long creditLineAmount = 0;
        long nopCreditLineAmount = 0;
        long dtlCreditLineAmount = 0;
        double warningLevel = (Integer) utilizationViewTK.getValue();
        double warningLevel2 = (Integer) utilizationView2TK.getValue();
        // With no Tokyo line loaded, creditLine keeps the line London or New York left in it.
        if (tokyoCreditLine != null) creditLine = tokyoCreditLine;

        String orgType = creditLine.getOrgType();
        String recType = creditLine.getRecType();
        String dslAmt = "";
        String region = "TY";

        boolean priorFrozen = creditLine.isFrozen();
        // Uses Tokyo's own radio group, compared against Tokyo's Frozen button.
        boolean frozen = buttonGroupTK.getSelection() == frozenButtonTK.getModel();

        boolean crdVersion;

        if(credVersion.equals("41")) {
          crdVersion = false;
        } else {
          crdVersion = true;
        }

        // Same "41"-only freeze handling, against the stored state of the line creditLine now
        // holds.
        if(!crdVersion && priorFrozen != frozen) {
            if(frozen) {
                sendFreezeMessage();
            } else {
                sendUnfreezeMessage();
            }
        }

        String maxTenorValue = (String) maxTenorTK.getSelectedItem();

        String ccy = (String) basisCurrencyView.getSelectedItem();

        if(maxTenorValue == null) maxTenorValue = "";

        creditLine.setFrozen(frozen);

        // Maps Tokyo's DSL type into the shared creditType with the same rule as the other
        // regions.
        if(typeViewTK.getSelectedItem() != null) {
        CreditType creditTypeDisp = (CreditType)typeViewTK.getSelectedItem();
            creditType = creditTypeDisp.name().toString();

            if(creditType.equals("NET_SHORTS"))
                creditType = "1";
            else
                creditType = "2";
        }

        try {
            // Tokyo NOP amount; a non-blank, non-"0" value sets nopCreditTypeTK to "1".
            if(!amountNOPViewTK.getText().equals("0") && !amountNOPViewTK.getText().equals(""))   {
                nopCreditLineAmount = Long.parseLong(amountNOPViewTK.getText().replaceAll("," , ""));
                nopCreditTypeTK = "1";
            }

            if(amountViewTK.getText() != null && amountViewTK.getText().length() > 0 && !amountViewTK.getText().equals("0")) {
                creditLineAmount = Long.parseLong(amountViewTK.getText().replaceAll("," , ""));
                if(typeViewTK.getSelectedItem().toString().equals("NET_SHORTS"))
                    creditType = "1";
                else
                    creditType = "2";
            }
            // Writes the shared useWarning and useEmail from the Tokyo boxes for this request.
            if(entityWarningTK.isSelected())
                useWarning = "Y";
            else
                useWarning = "N";

            if(entityEmailTK.isSelected())
                useEmail = "Y";
            else
                useEmail = "N";

            if(!amountNOPViewTK.getText().equals("0") && !amountNOPViewTK.getText().equals("")) {
            nopCreditLineAmount = Long.parseLong(amountNOPViewTK.getText().replaceAll("," , ""));
                nopCreditTypeTK = "1";
            }

            // Tokyo DTL amount: NET_GREATER maps to "1", other types to "2", stored in
            // dtlCreditTypeTK.
            if(!amountDTLViewTK.getText().equals("0") && !amountDTLViewTK.getText().equals("")) {
                dtlCreditLineAmount = Long.parseLong(amountDTLViewTK.getText().replaceAll("," , ""));
                 if(typeDTLViewTK.getSelectedItem().toString().equals("NET_GREATER"))
                    dtlCreditTypeTK = "1";
                 else
                    dtlCreditTypeTK = "2";
            }

            if(frozen)
                freeze   = "2";
            else
                freeze = "1";

        } catch (NumberFormatException nfe) {
               // Shows the message and stops only Tokyo's send; nothing is appended or sent for
               // Tokyo.
               JOptionPane.showMessageDialog(CreditAdminPanel.getContainerFrame(), "Could not read number: " + nfe.getMessage());
               return;
        }

        // Tokyo's three amounts come last in allLimits for this OK.
        allLimits.add(Long.valueOf(creditLineAmount));
        allLimits.add(Long.valueOf(nopCreditLineAmount));
        allLimits.add(Long.valueOf(dtlCreditLineAmount));

        String[] lines = null;
        int totLines = 0;
        // Same splitting and joining of the address list as New York, using the Tokyo list.
        if(emailTextAreaTK.getText() != null || !emailTextAreaTK.getText().trim().equals("")) {
        lines = emailTextAreaTK.getText().split("\\n");
        lineCt = emailTextAreaTK.getLineCount();
        }

        if(lineCt > 0) {
        for(String emList : lines) {
          totLines++;
          emailLtTK.append(emList +",");
        }
        }

        if(emailLtTK.length() > 0) {
         emailLtTK.deleteCharAt(emailLtTK.length() - 1);
        }

        // Same "0" or "1" email code, stored in the shared noOfEmailAdds.
        String emailStr = emailLtTK.toString();
        noOfEmailAdds =Integer.toString(totLines);

        if(totLines > 0)
           noOfEmailAdds = "1";

        if(emailStr == null || emailStr.equals("")) {
          noOfEmailAdds = "0";
        }


        // Same gate as the other regions, asking isRegionChanged about the Tokyo amount field.
        if(warninglimit) {
      if (CreditLineDialog.isRegionChanged(amountViewTK)) {

                // Full form sends region "TY" with nopCreditTypeTK, dtlCreditTypeTK and unLimitTK.
                if(crdVersion)
        sendUpdateCreditLine(ccy, creditLineAmount, nopCreditLineAmount, dtlCreditLineAmount, orgType, recType, creditType, nopCreditTypeTK,
            dtlCreditTypeTK, warningLevel, warningLevel2, maxTenorValue, unLimitTK, freeze, useWarning, useEmail, noOfEmailAdds, emailStr, region);
                else
        sendUpdateCreditLine2(ccy, creditLineAmount, nopCreditLineAmount, dtlCreditLineAmount, orgType, recType, creditType, nopCreditTypeTK,
            dtlCreditTypeTK, warningLevel, warningLevel2, maxTenorValue, unLimitTK);
        }
      // Hidden whenever warninglimit holds, whether or not a request went out.
      setVisible(false);
    }
    }



   /**
    * Returns the live list, not a copy, so the caller also sees entries added by later OK presses;
    * read it in groups of three (DSL, NOP, DTL) per region send.
    */
   protected ArrayList<Long> getLimits() {
        return allLimits;
    }


   // Update request used when the credit version is not "41"
    private void sendUpdateCreditLine(String ccy, double creditLineAmount, double nopCreditLineAmount, double dtlCreditLineAmount, String orgType, String recType,  String dslCrMethod, String nopCrType, String dtlCrType,
                                      double warningLevel, double warningLevel2, String maxTenor, String unLimit , String freeze, String useParnWarnAll, String useParntEmail, String noOfEmailAdds,String emailStr,String region) {

        // Addresses the request from the shared creditLine: the lender's dealing code as
        // originator and the borrower's as recipient; the caller has just pointed creditLine at
        // its region's line when one was loaded.
        CreditLineReplaceRequest request = new CreditLineReplaceRequest();
        request.setOriginatorCounterpartyCode(creditLine.getLender().getDealingCode());
        request.setRecipientCounterpartyCode(creditLine.getBorrower().getDealingCode());
        request.setCurrency(ccy);

        // The freeze code is "1" or "2" as computed by the caller.
        request.setFreeze(freeze);
        // Limits of 0 are left off the request, so an empty or "0" amount field sends no value for
        // that limit; the long amounts arrive widened to double.
        if(creditLineAmount>0)
        request.setDslLimit(creditLineAmount);
        
        if(nopCreditLineAmount>0)
        request.setNopLimit(nopCreditLineAmount);
        if(dtlCreditLineAmount>0)
        request.setDtlLimit(dtlCreditLineAmount);
        
        // The NOP type code goes to setCreditMethod, the DSL code to setDslMehtod and the DTL code
        // to setDtlMehtod.
        request.setCreditMethod(nopCrType);
        request.setDslMehtod(dslCrMethod);
        request.setDtlMehtod(dtlCrType);
        request.setUnLimit(unLimit);
        request.setParentWarnLvl(useParnWarnAll);
        request.setUseParentEmail(useParntEmail);
        request.setNoOfEmails(noOfEmailAdds);
        // noOfEmailAdds is "0" or "1" from the caller; the joined list, e.g. "a@x,b@y", is
        // attached only for "1" with non-empty text.
        if(Integer.parseInt(noOfEmailAdds)>0) {
          if(emailStr != null &&  !emailStr.equals(""))  {
           request.setWarningEmail(emailStr);
          }
        }
        // Region is the caller's code: "NY", "LD" or "TY".
        request.setRegion(region);
        request.setOriginatorCounterpartyType(orgType);
        request.setRecipientCounterpartyType(recType);

        // An empty tenor, which a null combo selection becomes, is left off.
        if(maxTenor.length() > 0) {
          request.setMaxTenor(maxTenor);
        }
       // Warning levels of 0 are left off; 75 goes out as 75.0.
       if(warningLevel>0)
        request.setUtilizationLevel1Warning(warningLevel);

        if(warningLevel2>0)
        request.setUtilizationLevel2Warning(warningLevel2);
        // Hands the request to the Communicator singleton; nothing here waits for or reads a
        // reply.
        Communicator.getInstance().sendMessage(request);
    }


 // Update request used when the credit version is "41"

    private void sendUpdateCreditLine2(String ccy, double creditLineAmount, double nopCreditLineAmount, double dtlCreditLineAmount, String orgType, String recType,  String dslCrMethod, String nopCrType, String dtlCrType,
                                      double warningLevel, double warningLevel2, String maxTenor, String unLimit) {

        // Short request for credit version "41": unlike sendUpdateCreditLine it sets all three
        // limits and both warning levels even when they are 0, and carries no freeze code, entity
        // flags, emails or region, since this mode sends freeze changes as separate messages.
        CreditLineReplaceRequest request = new CreditLineReplaceRequest();
        request.setOriginatorCounterpartyCode(creditLine.getLender().getDealingCode());
        request.setRecipientCounterpartyCode(creditLine.getBorrower().getDealingCode());
        request.setCurrency(ccy);
        request.setDslLimit(creditLineAmount);
        request.setNopLimit(nopCreditLineAmount);
        request.setDtlLimit(dtlCreditLineAmount);
        request.setCreditMethod(nopCrType);
        request.setDslMehtod(dslCrMethod);
        request.setDtlMehtod(dtlCrType);
        request.setUnLimit(unLimit);
        request.setOriginatorCounterpartyType(orgType);
        request.setRecipientCounterpartyType(recType);

        if(maxTenor.length() > 0) {
          request.setMaxTenor(maxTenor);
        }

        request.setUtilizationLevel1Warning(warningLevel);
        request.setUtilizationLevel2Warning(warningLevel2);

        Communicator.getInstance().sendMessage(request);
    }


    /**
     * Send the unfreeze message
     */
    private void sendUnfreezeMessage() {

        // Addressed with creditLine's lender and borrower dealing codes and types; the
        // counterparty type is "1" when the borrower is CounterpartyType.DIRECT and "2" for any
        // other type.
        CreditLineUnfreezeRequest request = new CreditLineUnfreezeRequest();
        request.setOriginatorCode(creditLine.getLender().getDealingCode());
        request.setRecipientCode(creditLine.getBorrower().getDealingCode());
        request.setRecipientType(creditLine.getRecType());
        request.setOrgCounterpartyType(creditLine.getOrgType());
        request.setCounterpartyType(creditLine.getBorrower().getCounterpartyType() == CounterpartyType.DIRECT ? "1" : "2");

        Communicator.getInstance().sendMessage(request);
    }


    /**
     * Send the freeze message
     */
    private void sendFreezeMessage() {

        // Same addressing as the unfreeze message; only the request class differs.
        CreditLineFreezeRequest request = new CreditLineFreezeRequest();
        request.setOriginatorCode(creditLine.getLender().getDealingCode());
        request.setRecipientCode(creditLine.getBorrower().getDealingCode());
        request.setRecipientType(creditLine.getRecType());
        request.setOrgCounterpartyType(creditLine.getOrgType());
        request.setCounterpartyType(creditLine.getBorrower().getCounterpartyType() == CounterpartyType.DIRECT ? "1" : "2");


        Communicator.getInstance().sendMessage(request);
    }


    /**
     * Loads a list of region lines: nulls the three regional references, then routes each element
     * by getRegion() to the matching Display method and passes that region's amount field to
     * CreditLineDialog.markRegion. Elements are cast to CreditRelationship; regions other than
     * "NY", "LD" and "TY" are skipped, and a region absent from the list keeps a null reference.
     */
    public void newSetCreditLine(CopyOnWriteArrayList creditLineList) {

      // The Display methods append to the email areas, and the three areas are handed to
      // CreditLineDialog.clearRegions before any line is displayed.
      CreditLineDialog.clearRegions(emailTextArea, emailTextAreaLN, emailTextAreaTK);
      nyCreditLine = null;
      londonCditLine = null;
      tokyoCreditLine = null;
      for(int ctr=0; ctr < creditLineList.size(); ctr++)
      {
          CreditRelationship creditLine = (CreditRelationship)creditLineList.get(ctr);
          if(creditLine.getRegion().equals("NY")) {
              DisplayNYLine(creditLine);
              // markRegion receives the same amount field that sendNewYork later passes to
              // isRegionChanged.
              CreditLineDialog.markRegion(amountView);
          } else if(creditLine.getRegion().equals("LD")) {
              DisplayLondonLine(creditLine);
              CreditLineDialog.markRegion(amountViewLN);
          } else if(creditLine.getRegion().equals("TY")) {
              DisplayTokyoLine(creditLine);
              CreditLineDialog.markRegion(amountViewTK);
          }
      }

    }



	/**
	 * Fills the New York widgets and the shared header from one line and records it as both
	 * creditLine and nyCreditLine. Header and emails come first, then status, then limits, with
	 * creditSelected set before any combo selection so the type handlers fired by setSelectedItem
	 * keep amounts disabled for unlimited lines; spinners and a repack finish.
	 */
	public void DisplayNYLine(CreditRelationship creditLine) {
		this.creditLine = creditLine;
		nyCreditLine = creditLine;


		// Allows the next OK to send.
		warninglimit=true;

		fromLabel.setText(creditLine.getLender().getPreferredDisplayName());

		// Makes the DTL column visible.
		typeDTLView.setVisible(true);
		amountDTLView.setVisible(true);
		dtlLimitView.setVisible(true);
		lblDTLType.setVisible(true);
		lblDTLAmount.setVisible(true);
		lblDtlLimit.setVisible(true);


		// Comma-separated addresses are split with StringTokenizer, which skips empty tokens, so
		// "a@x,,b@y" yields two addresses; each is appended after a newline, so the text starts
		// with an empty line.
		String email = creditLine.getAlertEmail();
		if (email != null ){

			String delim = ",";
			StringTokenizer str = new StringTokenizer(email,delim);
			while(str.hasMoreElements()){
				emailTextArea.append("\n");
				emailTextArea.append((String) str.nextElement());
			}

			// drop the leading empty line left by the first append
			try {
				int end = emailTextArea.getLineEndOffset(0);
				emailTextArea.replaceRange("", 0, end);
			} catch (BadLocationException e) {
				e.printStackTrace();
			}
		}

		// Only the exact string "Y" counts; null or any other value leaves the box and the email
		// widgets as they were.
		if (creditLine.getApplyEmail() !=null && creditLine.getApplyEmail().equals("Y") ){
			entityEmail.setSelected(true);
			emailText.setEditable(false);
			emailTextArea.setEnabled(false);
			emailAddBtn.setEnabled(false);
			emailRemoveBtn.setEnabled(false);
			useEmail="Y";
			noOfEmailAdds="0";
		}

		// Only the exact string "Y" ticks the warning box and sets useWarning.
		if (creditLine.getApplyWarning() !=null && creditLine.getApplyWarning().equals("Y") ){
			entityWarning.setSelected(true);
			useWarning="Y";
		}


		// A RelationshipAccount adds its name to the To label and shows the parent-line checkbox,
		// ticked from isUseParentCreditLine(); when it uses the parent line the amount field is
		// disabled. Other lines hide the checkbox.
		if (creditLine instanceof RelationshipAccount) {
			RelationshipAccount relationshipAccount = (RelationshipAccount) creditLine;
			toLabel.setText(creditLine.getBorrower().getPreferredDisplayName() + " / " + relationshipAccount.getName());
			chckbxParentLine.setVisible(true);
			chckbxParentLine.setSelected(relationshipAccount.isUseParentCreditLine());
			if (relationshipAccount.isUseParentCreditLine()) {
				amountView.setEnabled(false);

			}
		}
		else {
			toLabel.setText(creditLine.getBorrower().getPreferredDisplayName());
			chckbxParentLine.setVisible(false);
		}
		// The names just written may have widened the header, so its minimum is pinned again.
		Dimension headerPanelSize = headerPanel.getPreferredSize();
		headerPanel.setMinimumSize(headerPanelSize);


		// Exactly one status button ends up selected, matching isFrozen().
		if (creditLine.isFrozen()) {

			activeButton.setSelected(false);
			frozenButton.setSelected(true);
		} else {
			activeButton.setSelected(true);
			frozenButton.setSelected(false);

		}

		// Selects "USD", the only entry.
		basisCurrencyView.setSelectedIndex(0);
		// Unlimited branch: creditSelected is set first, then everything is disabled and the box
		// ticked; a limit above 0 is shown with its type, otherwise the combo is cleared to index
		// -1. Example: DSL 1000000, NOP 0, DTL 0 shows the DSL amount and type and leaves NOP and
		// DTL with no selection.
		if (creditLine.creditUnlimit.equals("Y")){

			creditSelected=true;
			amountView.setEnabled(false);
			amountNOPView.setEnabled(false);
			amountDTLView.setEnabled(false);
			typeView.setEnabled(false);
			typeNOPView.setEnabled(false);
			typeDTLView.setEnabled(false);
			creditUnLimit.setSelected(true);
			if ( creditLine.getCreditLine() > 0){
				amountView.setText(numberFormat.format(creditLine.getCreditLine()));
				dslLimitView.setText(numberFormat.format(creditLine.getCreditLine()));
				typeView.setSelectedItem(creditLine.getCreditType());
			}
			else
				typeView.setSelectedIndex(-1);
			if ( creditLine.getNopCreditLine() > 0) {
				amountNOPView.setText(numberFormat.format(creditLine.getNopCreditLine()));
				nopLimitView.setText(numberFormat.format(creditLine.getNopCreditLine()));
				typeNOPView.setSelectedItem(creditLine.getNopCreditType());
			}
			else
				typeNOPView.setSelectedIndex(-1);

			if ( creditLine.getDtlCreditLine() > 0) {
				dtlLimitView.setText(numberFormat.format(creditLine.getDtlCreditLine()));
				amountDTLView.setText(numberFormat.format(creditLine.getDtlCreditLine()));
				typeDTLView.setSelectedItem(creditLine.getDTLCreditType());
			}
			else
				typeDTLView.setSelectedIndex(-1);

			maxTenor.setSelectedItem(creditLine.getMaxTenor());
			unLimit ="Y";
		}
		else {

			// Limited branch: an enabled line first gets every amount, limit, tenor and type
			// filled.
			if (creditLine.getEnabled()){
				amountView.setText(numberFormat.format(creditLine.getCreditLine()));
				dslLimitView.setText(numberFormat.format(creditLine.getCreditLine()));
				amountNOPView.setText(numberFormat.format(creditLine.getNopCreditLine()));
				nopLimitView.setText(numberFormat.format(creditLine.getNopCreditLine()));
				maxTenor.setSelectedItem(creditLine.getMaxTenor());
				dtlLimitView.setText(numberFormat.format(creditLine.getDtlCreditLine()));
				amountDTLView.setText(numberFormat.format(creditLine.getDtlCreditLine()));

				typeNOPView.setSelectedItem(creditLine.getNopCreditType());
				typeView.setSelectedItem(creditLine.getCreditType());
			}
			// Any positive NOP limit sets the line's own NOP type to NET_GREATER, changing the
			// CreditRelationship object itself, so the branch below takes the non-null path.
			if(creditLine.getNopCreditLine()>0){
				creditLine.setNopCreditType(NopCreditType.NET_GREATER);
			}
			// Refills every amount and limit and selects the first NopCreditType, which fires the
			// NOP handler.
			if (creditLine.getNopCreditType() != null){
				nopLimitView.setText(numberFormat.format(creditLine.getNopCreditLine()));
				amountNOPView.setText(numberFormat.format(creditLine.getNopCreditLine()));
				amountView.setText(numberFormat.format(creditLine.getCreditLine()));
				dslLimitView.setText(numberFormat.format(creditLine.getCreditLine()));
				dtlLimitView.setText(numberFormat.format(creditLine.getDtlCreditLine()));
				amountDTLView.setText(numberFormat.format(creditLine.getDtlCreditLine()));
				typeNOPView.setSelectedIndex( 0);
				if(amountView!=null){
					typeView.setSelectedItem(creditLine.creditType);
				}
				else
					typeView.setSelectedIndex(-1);
				if(amountDTLView!=null){
					typeDTLView.setSelectedItem(creditLine.dtlCreditType);
				}
				else
					typeDTLView.setSelectedIndex(-1);
				maxTenor.setSelectedItem(creditLine.getMaxTenor());
			}
			else {
				// No NOP type: only the DSL amount, limit, tenor and type are set and the NOP
				// combo is cleared.
				amountView.setText(numberFormat.format(creditLine.getCreditLine()));
				dslLimitView.setText(numberFormat.format(creditLine.getCreditLine()));
				maxTenor.setSelectedItem(creditLine.getMaxTenor());
				typeNOPView.setSelectedIndex(-1);
				typeView.setSelectedItem(creditLine.creditType);
			}

			// The DTL type follows the text now in the DTL amount field: empty or exactly "0"
			// clears the combo, so a zero DTL limit formatted as "0" shows no DTL type.
			if( amountDTLView.getText()!=null && !amountDTLView.getText().equals("") && !amountDTLView.getText().equals("0") ){
				typeDTLView.setSelectedItem(creditLine.dtlCreditType);
			}
			else
				typeDTLView.setSelectedIndex(-1);
		}

		// Warning levels are cast to int, dropping any fraction: 80.6 becomes 80.
		utilizationViewNY.setValue(new Integer((int) creditLine.getWarningLevel()));
		utilizationView2NY.setValue(new Integer((int) creditLine.getWarningLevel2()));
		// The dialog is made resizable only for the re-layout and pack, then fixed at the new
		// packed size.
		setResizable(true);
		contentPanel.doLayout();
		pack();
		setResizable(false);
	}

	
	
	
	/**
	 * New York-only load: the same steps as DisplayNYLine, but it also nulls the London and Tokyo
	 * references, so sendLondon and sendTokyo keep using this line as creditLine; it does not call
	 * markRegion and leaves the utilization spinners unchanged.
	 */
	public void setCreditLine(CreditRelationship creditLine) {
		this.creditLine = creditLine;
		nyCreditLine = creditLine;
		londonCditLine = null;
		tokyoCreditLine = null;

		warninglimit=true;

		fromLabel.setText(creditLine.getLender().getPreferredDisplayName());

		typeDTLView.setVisible(true);
		amountDTLView.setVisible(true);
		dtlLimitView.setVisible(true);
		lblDTLType.setVisible(true);
		lblDTLAmount.setVisible(true);
		lblDtlLimit.setVisible(true);


		// Same address loading as DisplayNYLine, into the New York list.
		String email = creditLine.getAlertEmail();
		if (email != null ){

			String delim = ",";
			StringTokenizer str = new StringTokenizer(email,delim);
			while(str.hasMoreElements()){
				emailTextArea.append("\n");
				emailTextArea.append((String) str.nextElement());
			}

			// drop the leading empty line left by the first append
			try {
				int end = emailTextArea.getLineEndOffset(0);
				emailTextArea.replaceRange("", 0, end);
			} catch (BadLocationException e) {
				e.printStackTrace();
			}
		}

		if (creditLine.getApplyEmail() !=null && creditLine.getApplyEmail().equals("Y") ){
			entityEmail.setSelected(true);
			emailText.setEditable(false);
			emailTextArea.setEnabled(false);
			emailAddBtn.setEnabled(false);
			emailRemoveBtn.setEnabled(false);
			useEmail="Y";
			noOfEmailAdds="0";
		}

		if (creditLine.getApplyWarning() !=null && creditLine.getApplyWarning().equals("Y") ){
			entityWarning.setSelected(true);
			useWarning="Y";
		}


		if (creditLine instanceof RelationshipAccount) {
			RelationshipAccount relationshipAccount = (RelationshipAccount) creditLine;
			toLabel.setText(creditLine.getBorrower().getPreferredDisplayName() + " / " + relationshipAccount.getName());
			chckbxParentLine.setVisible(true);
			chckbxParentLine.setSelected(relationshipAccount.isUseParentCreditLine());
			if (relationshipAccount.isUseParentCreditLine()) {
				amountView.setEnabled(false);

			}
		}
		else {
			toLabel.setText(creditLine.getBorrower().getPreferredDisplayName());
			chckbxParentLine.setVisible(false);
		}
		Dimension headerPanelSize = headerPanel.getPreferredSize();
		headerPanel.setMinimumSize(headerPanelSize);


		if (creditLine.isFrozen()) {

			activeButton.setSelected(false);
			frozenButton.setSelected(true);
		} else {
			activeButton.setSelected(true);
			frozenButton.setSelected(false);

		}

		basisCurrencyView.setSelectedIndex(0);
		// Same unlimited handling as DisplayNYLine, with creditSelected set before the combos are
		// touched.
		if (creditLine.creditUnlimit.equals("Y")){

			creditSelected=true;
			amountView.setEnabled(false);
			amountNOPView.setEnabled(false);
			amountDTLView.setEnabled(false);
			typeView.setEnabled(false);
			typeNOPView.setEnabled(false);
			typeDTLView.setEnabled(false);
			creditUnLimit.setSelected(true);
			if ( creditLine.getCreditLine() > 0){
				amountView.setText(numberFormat.format(creditLine.getCreditLine()));
				dslLimitView.setText(numberFormat.format(creditLine.getCreditLine()));
				typeView.setSelectedItem(creditLine.getCreditType());
			}
			else
				typeView.setSelectedIndex(-1);
			if ( creditLine.getNopCreditLine() > 0) {
				amountNOPView.setText(numberFormat.format(creditLine.getNopCreditLine()));
				nopLimitView.setText(numberFormat.format(creditLine.getNopCreditLine()));
				typeNOPView.setSelectedItem(creditLine.getNopCreditType());
			}
			else
				typeNOPView.setSelectedIndex(-1);

			if ( creditLine.getDtlCreditLine() > 0) {
				dtlLimitView.setText(numberFormat.format(creditLine.getDtlCreditLine()));
				amountDTLView.setText(numberFormat.format(creditLine.getDtlCreditLine()));
				typeDTLView.setSelectedItem(creditLine.getDTLCreditType());
			}
			else
				typeDTLView.setSelectedIndex(-1);

			maxTenor.setSelectedItem(creditLine.getMaxTenor());
			unLimit ="Y";
		}
		else {

			if (creditLine.getEnabled()){
				amountView.setText(numberFormat.format(creditLine.getCreditLine()));
				dslLimitView.setText(numberFormat.format(creditLine.getCreditLine()));
				amountNOPView.setText(numberFormat.format(creditLine.getNopCreditLine()));
				nopLimitView.setText(numberFormat.format(creditLine.getNopCreditLine()));
				maxTenor.setSelectedItem(creditLine.getMaxTenor());
				dtlLimitView.setText(numberFormat.format(creditLine.getDtlCreditLine()));
				amountDTLView.setText(numberFormat.format(creditLine.getDtlCreditLine()));

				typeNOPView.setSelectedItem(creditLine.getNopCreditType());
				typeView.setSelectedItem(creditLine.getCreditType());
			}
			// As in DisplayNYLine, a positive NOP limit changes the line's NOP type to NET_GREATER
			// before the branch below.
			if(creditLine.getNopCreditLine()>0){
				creditLine.setNopCreditType(NopCreditType.NET_GREATER);
			}
			if (creditLine.getNopCreditType() != null){
				nopLimitView.setText(numberFormat.format(creditLine.getNopCreditLine()));
				amountNOPView.setText(numberFormat.format(creditLine.getNopCreditLine()));
				amountView.setText(numberFormat.format(creditLine.getCreditLine()));
				dslLimitView.setText(numberFormat.format(creditLine.getCreditLine()));
				dtlLimitView.setText(numberFormat.format(creditLine.getDtlCreditLine()));
				amountDTLView.setText(numberFormat.format(creditLine.getDtlCreditLine()));
				typeNOPView.setSelectedIndex( 0);
				if(amountView!=null){
					typeView.setSelectedItem(creditLine.creditType);
				}
				else
					typeView.setSelectedIndex(-1);
				if(amountDTLView!=null){
					typeDTLView.setSelectedItem(creditLine.dtlCreditType);
				}
				else
					typeDTLView.setSelectedIndex(-1);
				maxTenor.setSelectedItem(creditLine.getMaxTenor());
			}
			else {
				amountView.setText(numberFormat.format(creditLine.getCreditLine()));
				dslLimitView.setText(numberFormat.format(creditLine.getCreditLine()));
				maxTenor.setSelectedItem(creditLine.getMaxTenor());
				typeNOPView.setSelectedIndex(-1);
				typeView.setSelectedItem(creditLine.creditType);
			}

			if( amountDTLView.getText()!=null && !amountDTLView.getText().equals("") && !amountDTLView.getText().equals("0") ){
				typeDTLView.setSelectedItem(creditLine.dtlCreditType);
			}
			else
				typeDTLView.setSelectedIndex(-1);
		}

	
		// No spinner update here; the dialog is repacked at the new content size and fixed again.
		setResizable(true);
		contentPanel.doLayout();
		pack();
		setResizable(false);
	}


	/**
	 * London counterpart of DisplayNYLine: fills the LN widgets and records londonCditLine, but
	 * also writes the shared header labels, parent-line checkbox and basis currency, so the header
	 * shows the last region displayed. In the parent-line case the London amount field is
	 * disabled.
	 */
	public void DisplayLondonLine(final CreditRelationship creditLine)
	{
		this.creditLine = creditLine;
		londonCditLine = creditLine;
		warninglimit = true;

		fromLabel.setText(creditLine.getLender().getPreferredDisplayName());


		typeDTLViewLN.setVisible(true);
		amountDTLViewLN.setVisible(true);
		dtlLimitViewLN.setVisible(true);
		lblDTLTypeLN.setVisible(true);
		lblDTLAmountLN.setVisible(true);
		lblDtlLimitLN.setVisible(true);

		String email = creditLine.getAlertEmail();
		if(email!=null)
		{
			String delim = ",";
			// Empty tokens are skipped, and the leading empty line left by the first append is
			// removed below.
			StringTokenizer tokenizer = new StringTokenizer(email, delim);
            while(tokenizer.hasMoreElements())
            {
            	emailTextAreaLN.append("\n");
            	emailTextAreaLN.append((String)tokenizer.nextElement());
            }
            // drop the leading empty line left by the first append
            try
            {
            	int end = emailTextAreaLN.getLineEndOffset(0);
            	emailTextAreaLN.replaceRange("", 0, end);
			}
            catch (BadLocationException e)
            {
				e.printStackTrace();
			}

		}
		if(creditLine.getApplyEmail()!=null && creditLine.getApplyEmail().equals("Y"))
    	{
    		entityEmailLN.setSelected(true);
    		emailTextLN.setEditable(false);
			emailTextAreaLN.setEnabled(false);
			emailAddBtnLN.setEnabled(false);
			emailRemoveBtnLN.setEnabled(false);
    		useEmailLN = "Y" ;
    		noOfEmailAddsLN = "0" ;
    	}
		if(creditLine.getApplyWarning()!=null && creditLine.getApplyWarning().equals( "Y"))
    	{
			entityWarningLN.setSelected(true);
    		useWarningLN = "Y" ;
    	}


		if(creditLine instanceof RelationshipAccount) {
			final RelationshipAccount relationshipAccount = (RelationshipAccount)creditLine;
			toLabel.setText(creditLine.getBorrower().getPreferredDisplayName() + " / " + relationshipAccount.getName());
			chckbxParentLine.setVisible(true);
			chckbxParentLine.setSelected(relationshipAccount.isUseParentCreditLine());
			if(relationshipAccount.isUseParentCreditLine()) {
				amountViewLN.setEnabled(false);
			}
		} else {
			toLabel.setText(creditLine.getBorrower().getPreferredDisplayName());
			chckbxParentLine.setVisible(false);
		}

		Dimension headerPanelSize = headerPanel.getPreferredSize();
		headerPanel.setMinimumSize(headerPanelSize);



		if (creditLine.isFrozen())
		{
			activeButtonLN.setSelected(false);
			frozenButtonLN.setSelected(true);
		}
		else
		{
			activeButtonLN.setSelected(true);
			frozenButtonLN.setSelected(false);
		}

		basisCurrencyView.setSelectedIndex(0);

		// Unlimited branch for London: creditSelectedLN is set before any London combo selection,
		// so the LN type handlers leave the amounts disabled.
		if (creditLine.creditUnlimit.equals("Y"))
		{
	         creditSelectedLN = true;
	         amountViewLN.setEnabled(false);
	         amountNOPViewLN.setEnabled(false);
	         amountDTLViewLN.setEnabled(false);
	         typeViewLN.setEnabled(false);
	         typeNOPViewLN.setEnabled(false);
	         typeDTLViewLN.setEnabled(false);
	         creditUnLimitLN.setSelected(true);
	         if (creditLine.getCreditLine()>0)
	         {
	        	 amountViewLN.setText(numberFormat.format(creditLine.getCreditLine()));
	        	 dslLimitViewLN.setText(numberFormat.format(creditLine.getCreditLine()));
	        	 typeViewLN.setSelectedItem(creditLine.getCreditType());
	         }
	         else
	        	 typeViewLN.setSelectedIndex(-1);

	         if (creditLine.getNopCreditLine()>0)
	         {
	        	 amountNOPViewLN.setText(numberFormat.format(creditLine.getNopCreditLine()));
	        	 nopLimitViewLN.setText(numberFormat.format(creditLine.getNopCreditLine()));
	        	 typeNOPViewLN.setSelectedItem(creditLine.getNopCreditType());
	         }
	         else
	        	 typeNOPViewLN.setSelectedIndex(-1);

	         if (creditLine.getDtlCreditLine()>0)
	         {
	        	 dtlLimitViewLN.setText(numberFormat.format(creditLine.getDtlCreditLine()));
	        	 amountDTLViewLN.setText(numberFormat.format(creditLine.getDtlCreditLine()));
	        	 typeDTLViewLN.setSelectedItem(creditLine.getDTLCreditType());
	         }
	         else
	        	 typeDTLViewLN.setSelectedIndex(-1);
	         maxTenorLN.setSelectedItem(creditLine.getMaxTenor());
	         unLimitLN = "Y" ;
		}
		else
		{
			if (creditLine.getEnabled())
			{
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

	      	// A positive London NOP limit changes the line's NOP type to NET_GREATER, so the
	      	// non-null branch below runs.
	      	if (creditLine.getNopCreditLine() > 0)
	        {
	        	creditLine.setNopCreditType(NopCreditType.NET_GREATER);
	         }
	        if (creditLine.getNopCreditType()!=null)
	        {
	        	nopLimitViewLN.setText(numberFormat.format(creditLine.getNopCreditLine()));
	        	amountNOPViewLN.setText(numberFormat.format(creditLine.getNopCreditLine()));
	        	amountViewLN.setText(numberFormat.format(creditLine.getCreditLine()));
	        	dslLimitViewLN.setText(numberFormat.format(creditLine.getCreditLine()));
	        	dtlLimitViewLN.setText(numberFormat.format(creditLine.getDtlCreditLine()));
	        	amountDTLViewLN.setText(numberFormat.format(creditLine.getDtlCreditLine()));
	        	typeNOPViewLN.setSelectedIndex(0);

	        	if (amountViewLN != null)
	        	{
	        		typeViewLN.setSelectedItem(creditLine.creditType);
	        	}
	        	else
	        		typeViewLN.setSelectedIndex(-1);

	            if (amountDTLViewLN != null)
	                typeDTLViewLN.setSelectedItem(creditLine.dtlCreditType);
	            else
	                typeDTLViewLN.setSelectedIndex(-1);

	            maxTenorLN.setSelectedItem(creditLine.getMaxTenor());
	        }
	        else
	        {
	        	amountViewLN.setText(numberFormat.format(creditLine.getCreditLine()));
	        	dslLimitViewLN.setText(numberFormat.format(creditLine.getCreditLine()));
	        	maxTenorLN.setSelectedItem(creditLine.getMaxTenor());
	        	typeNOPViewLN.setSelectedIndex(-1);
	        	typeViewLN.setSelectedItem(creditLine.creditType);

	        }

	        // Empty text or exactly "0" in the London DTL amount clears the London DTL type.
	        if(amountDTLViewLN.getText() != null && !amountDTLViewLN.getText().equals("") && !amountDTLViewLN.getText().equals("0"))
	        	typeDTLViewLN.setSelectedItem(creditLine.dtlCreditType);
	        else
	        	typeDTLViewLN.setSelectedIndex(-1);
		}
		// London warning levels, cast to int before going into the 0 to 100 spinners.
		utilizationViewLN.setValue(new Integer((int)creditLine.getWarningLevel()));
        utilizationView2LN.setValue(new Integer((int)creditLine.getWarningLevel2()));

        setResizable(true);
        contentPanel.doLayout();
        pack();
        setResizable(false);
	}

	/**
	 * Tokyo counterpart of DisplayNYLine: fills the TK widgets and records tokyoCreditLine, and
	 * writes the shared header, parent-line checkbox and basis currency; in the parent-line case
	 * the Tokyo amount field is disabled.
	 */
	public void DisplayTokyoLine(final CreditRelationship creditLine)
	{
		this.creditLine = creditLine;
		tokyoCreditLine = creditLine;
		warninglimit = true;

		fromLabel.setText(creditLine.getLender().getPreferredDisplayName());

		typeDTLViewTK.setVisible(true);
		amountDTLViewTK.setVisible(true);
		dtlLimitViewTK.setVisible(true);
		lblDTLTypeTK.setVisible(true);
		lblDTLAmountTK.setVisible(true);
		lblDtlLimitTK.setVisible(true);
		String email = creditLine.getAlertEmail();
		if(email!=null)
		{
			String delim = ",";
			// Empty tokens are skipped, and the leading empty line left by the first append is
			// removed below.
			StringTokenizer tokenizer = new StringTokenizer(email, delim);
            while(tokenizer.hasMoreElements())
            {
            	emailTextAreaTK.append("\n");
            	emailTextAreaTK.append((String)tokenizer.nextElement());
            }
            // drop the leading empty line left by the first append
            try
            {
            	int end = emailTextAreaTK.getLineEndOffset(0);
            	emailTextAreaTK.replaceRange("", 0, end);
			}
            catch (BadLocationException e)
            {
				e.printStackTrace();
			}

		}
    	if(creditLine.getApplyEmail()!=null && creditLine.getApplyEmail().equals("Y"))
    	{
    		entityEmailTK.setSelected(true);
    		emailTextTK.setEditable(false);
			emailTextAreaTK.setEnabled(false);
			emailAddBtnTK.setEnabled(false);
			emailRemoveBtnTK.setEnabled(false);
    		useEmailTK = "Y" ;
    		noOfEmailAddsTK = "0" ;
    	}
    	if(creditLine.getApplyWarning()!=null && creditLine.getApplyWarning().equals( "Y"))
    	{
    		entityWarningTK.setSelected(true);
    		useWarningTK = "Y" ;
    	}
		if(creditLine instanceof RelationshipAccount) {
			final RelationshipAccount relationshipAccount = (RelationshipAccount)creditLine;
			toLabel.setText(creditLine.getBorrower().getPreferredDisplayName() + " / " + relationshipAccount.getName());
			chckbxParentLine.setVisible(true);
			chckbxParentLine.setSelected(relationshipAccount.isUseParentCreditLine());
			if(relationshipAccount.isUseParentCreditLine()) {
				amountViewTK.setEnabled(false);
			}
		} else {
			toLabel.setText(creditLine.getBorrower().getPreferredDisplayName());
			chckbxParentLine.setVisible(false);
		}

		Dimension headerPanelSize = headerPanel.getPreferredSize();
		headerPanel.setMinimumSize(headerPanelSize);



		if (creditLine.isFrozen())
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

		// Unlimited branch for Tokyo: creditSelectedTK is set before any Tokyo combo selection, so
		// the TK type handlers leave the amounts disabled.
		if (creditLine.creditUnlimit.equals("Y"))
		{
	         creditSelectedTK = true;
	         amountViewTK.setEnabled(false);
	         amountNOPViewTK.setEnabled(false);
	         amountDTLViewTK.setEnabled(false);
	         typeViewTK.setEnabled(false);
	         typeNOPViewTK.setEnabled(false);
	         typeDTLViewTK.setEnabled(false);
			 creditUnLimitTK.setSelected(true);
	         if (creditLine.getCreditLine()>0)
	         {
	            amountViewTK.setText(numberFormat.format(creditLine.getCreditLine()));
	            dslLimitViewTK.setText(numberFormat.format(creditLine.getCreditLine()));
	            typeViewTK.setSelectedItem(creditLine.getCreditType());
	         }
	         else
	              typeViewTK.setSelectedIndex(-1);

	         if (creditLine.getNopCreditLine()>0)
	         {
		        amountNOPViewTK.setText(numberFormat.format(creditLine.getNopCreditLine()));
		        nopLimitViewTK.setText(numberFormat.format(creditLine.getNopCreditLine()));
		        typeNOPViewTK.setSelectedItem(creditLine.getNopCreditType());
		      }
		      else
		          typeNOPViewTK.setSelectedIndex(-1);

		      if (creditLine.getDtlCreditLine()>0)
		      {
		    	  dtlLimitViewTK.setText(numberFormat.format(creditLine.getDtlCreditLine()));
		    	  amountDTLViewTK.setText(numberFormat.format(creditLine.getDtlCreditLine()));
		    	  typeDTLViewTK.setSelectedItem(creditLine.getDTLCreditType());
		      }
		      else
		    	  typeDTLViewTK.setSelectedIndex(-1);
		      maxTenorTK.setSelectedItem(creditLine.getMaxTenor());
		      unLimitTK = "Y" ;
		}
		else
		{
			if (creditLine.getEnabled())
			{
				amountViewTK.setText(numberFormat.format(creditLine.getCreditLine()));
		        dslLimitViewTK.setText(numberFormat.format(creditLine.getCreditLine()));
		        amountNOPViewTK.setText(numberFormat.format(creditLine.getNopCreditLine()));
	        	nopLimitViewTK.setText(numberFormat.format(creditLine.getNopCreditLine()));
				maxTenorTK.setSelectedItem(creditLine.getMaxTenor());
	      	    dtlLimitViewTK.setText(numberFormat.format(creditLine.getDtlCreditLine()));
	      	    amountDTLViewTK.setText(numberFormat.format(creditLine.getDtlCreditLine()));
	      	    typeNOPViewTK.setSelectedItem(creditLine.getNopCreditType());
	      	    typeViewTK.setSelectedItem(creditLine.getCreditType());
			}

			// A positive Tokyo NOP limit changes the line's NOP type to NET_GREATER, so the
			// non-null branch below runs.
			if (creditLine.getNopCreditLine() > 0)
	        {
	        	creditLine.setNopCreditType(NopCreditType.NET_GREATER);
	        }
	        if (creditLine.getNopCreditType()!=null)
	        {
	        	nopLimitViewTK.setText(numberFormat.format(creditLine.getNopCreditLine()));
	        	amountNOPViewTK.setText(numberFormat.format(creditLine.getNopCreditLine()));
	        	amountViewTK.setText(numberFormat.format(creditLine.getCreditLine()));
	        	dslLimitViewTK.setText(numberFormat.format(creditLine.getCreditLine()));
	        	dtlLimitViewTK.setText(numberFormat.format(creditLine.getDtlCreditLine()));
	        	amountDTLViewTK.setText(numberFormat.format(creditLine.getDtlCreditLine()));
	        	typeNOPViewTK.setSelectedIndex(0);

	        	if (amountViewTK != null)
	                typeViewTK.setSelectedItem(creditLine.creditType);
	            else
	                typeViewTK.setSelectedIndex(-1);

	            if (amountDTLViewTK != null)
	                typeDTLViewTK.setSelectedItem(creditLine.dtlCreditType);
	            else
	                typeDTLViewTK.setSelectedIndex(-1);

	            maxTenorTK.setSelectedItem(creditLine.getMaxTenor());
	        }
	        else
	        {
	        	 amountViewTK.setText(numberFormat.format(creditLine.getCreditLine()));
	        	 dslLimitViewTK.setText(numberFormat.format(creditLine.getCreditLine()));
	        	 maxTenorTK.setSelectedItem(creditLine.getMaxTenor());
	        	 typeNOPViewTK.setSelectedIndex(-1);
	        	 typeViewTK.setSelectedItem(creditLine.creditType);

	        }
	        // Empty text or exactly "0" in the Tokyo DTL amount clears the Tokyo DTL type.
	        if(amountDTLViewTK.getText() != null && !amountDTLViewTK.getText().equals("") && !amountDTLViewTK.getText().equals("0"))
	        	typeDTLViewTK.setSelectedItem(creditLine.dtlCreditType);
	        else
	        	typeDTLViewTK.setSelectedIndex(-1);

		}
		// Tokyo warning levels, cast to int before going into the 0 to 100 spinners.
		utilizationViewTK.setValue(new Integer((int)creditLine.getWarningLevel()));
        utilizationView2TK.setValue(new Integer((int)creditLine.getWarningLevel2()));
        setResizable(true);
        contentPanel.doLayout();
        pack();
        setResizable(false);
	}


	/**
	 * Inserts the typed text and a newline at offset 0, so the newest address is listed first:
	 * with "b@y" in the list, adding "a@x" gives "a@x\nb@y". Empty text inserts a bare newline,
	 * which sendNewYork turns into a leading empty piece: "\nb@y" becomes ",b@y".
	 */
	protected void handleAddButton()
	{

			try
	     {

	   		 emailTextArea.getDocument().insertString(0, emailText.getText()+"\n", null);
	     }
	     catch(BadLocationException ex)
	     {
	       ex.printStackTrace();
	     }
	     emailText.setText("");
	}

	/**
	 * London version: inserts at the top of the London list and clears the London entry field.
	 */
	protected void handleAddEmailLNButton()
	{

			try
	     {

	   		 emailTextAreaLN.getDocument().insertString(0, emailTextLN.getText()+"\n", null);
	     }
	     catch(BadLocationException ex)
	     {
	       ex.printStackTrace();
	     }
	     emailTextLN.setText("");
	}

	/**
	 * Tokyo version: inserts at the top of the Tokyo list and clears the Tokyo entry field.
	 */
	protected void handleAddEmailTKButton()
	{

			try
	     {

	   		 emailTextAreaTK.getDocument().insertString(0, emailTextTK.getText()+"\n", null);
	     }
	     catch(BadLocationException ex)
	     {
	       ex.printStackTrace();
	     }
	     emailTextTK.setText("");
	}





	/**
	 * Called from the constructor before the header and panels exist: titles the dialog, gives the
	 * content pane a BorderLayout with contentPanel in the centre and a 5 px empty border, and
	 * sets a 1000 by 800 size.
	 */
	private void initialize() { setTitle("Edit Account Line"); getContentPane().setLayout(new BorderLayout()); contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5)); getContentPane().add(contentPanel, BorderLayout.CENTER); setSize(1000, 800); }
}
