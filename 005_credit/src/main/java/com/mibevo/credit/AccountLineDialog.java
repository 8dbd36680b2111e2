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

/**
 * Modal editor for one credit line between two parties, built from a fixed header, a grid of limit
 * fields and an OK/Cancel bar. Status flags are kept as strings rather than booleans.
 */
public class AccountLineDialog extends JDialog {

    private final JPanel contentPanel = new JPanel();
    private JLabel fromLabel;
    private JLabel toLabel;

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
    private JRadioButton frozenButton;
    private JRadioButton activeButtonLN;
    private JRadioButton frozenButtonLN;
    private JRadioButton activeButtonTK;
    private JRadioButton frozenButtonTK;

    //Limit data
    private JComboBox basisCurrencyView;
    private JComboBox typeView;
    private JComboBox typeNOPView;
    private JComboBox typeDTLView;
    private JTextField amountView;
    private JTextField amountNOPView;
    private JTextField amountDTLView;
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
    private JScrollPane emailScrollPane;
    private JScrollPane emailScrollPaneLN;
    private JScrollPane emailScrollPaneTK;

    private JComboBox maxTenor;
    private JComboBox maxTenorLN;
    private JComboBox maxTenorTK;
    // limit view 2
    private JCheckBox creditUnLimit;
    private JCheckBox entityEmail;
    private JCheckBox entityWarning;
    private JCheckBox creditUnLimitLN;
    private JCheckBox entityEmailLN;
    private JCheckBox entityWarningLN;
    private JCheckBox creditUnLimitTK;
    private JCheckBox entityEmailTK;
    private JCheckBox entityWarningTK;

    private CreditRelationship creditLine;
    private CreditRelationship nyCreditLine;
    private CreditRelationship londonCditLine;
    private CreditRelationship tokyoCreditLine;

    /**
     * One ButtonGroup per set of status radio buttons, so picking a button in one set leaves the
     * other sets' selections alone.
     */
    private ButtonGroup buttonGroup = new ButtonGroup();
    private ButtonGroup buttonGroupLN = new ButtonGroup();
    private ButtonGroup buttonGroupTK = new ButtonGroup();

    private JSpinner utilizationViewLN;
    private JSpinner utilizationView2LN;
    private JSpinner utilizationViewNY;
    private JSpinner utilizationView2NY;
    private JSpinner utilizationViewTK;
    private JSpinner utilizationView2TK;

    // save button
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
     * Flag defaults: type and freeze codes start at "0", yes/no options at "N". Any code that
     * reads these fields expects those string forms.
     */
    private String creditType = "0";
    private String nopCreditType = "0";
    private String dtlCreditType = "0";
    private String unLimit = "N";
    private String freeze = "0";
    private String useWarning = "N";
    private String useEmail = "N";
    private String noOfEmailAdds = "0";
    private String creditTypeLN = "0";
    private String nopCreditTypeLN = "0";
    private String dtlCreditTypeLN = "0";
    private String unLimitLN = "N";
    private String freezeLN = "0";
    private String useWarningLN = "N";
    private String useEmailLN = "N";
    private String noOfEmailAddsLN = "0";
    private String creditTypeTK = "0";
    private String nopCreditTypeTK = "0";
    private String dtlCreditTypeTK = "0";
    private String unLimitTK = "N";
    private String freezeTK = "0";
    private String useWarningTK = "N";
    private String useEmailTK = "N";
    private String noOfEmailAddsTK = "0";
    private ArrayList<Long> allLimits = new ArrayList<>();

    JPanel panel_3 = new JPanel();


    private boolean creditSelected;
    private boolean creditSelectedLN;
    private boolean creditSelectedTK;
    private boolean warninglimit;
    EntityLine entity;


    /**
     * Launch the application.
     */
    public static void main(String[] args) {
        // Errors are only printed, so a failure while building the dialog leaves no window and
        // does not stop the JVM.
        try {
            CreditLineDialog dialog = new CreditLineDialog();
            dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
            dialog.setVisible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static CreditLineDialog getInstance() {
        // The registry key string selects the shared instance, and the cast assumes that key was
        // registered with a CreditLineDialog.
        return (CreditLineDialog) SingletonRegistry
                .getInstance("com.mibevo.CreditLineDialog");
    }

    private boolean utilizationNewYork = false;
    private boolean utilizationLondon = false;
    NumberFormat numberFormat = CreditAdminPanel.getAmountFormat();

    /**
     * Create the dialog.
     */
    public AccountLineDialog() {
        // Every component is built between initializeLaf() and unInitializeLaf(), so new
        // components belong before the closing call at the end.
        initializeLaf();
        initialize();
        contentPanel.setBackground(new Color(220, 220, 220));

        contentPanel.setLayout(new BorderLayout(0, 0));

        headerPanel = new JPanel();
        headerPanel.setBackground(new Color(51, 102, 153));
        contentPanel.add(headerPanel, BorderLayout.NORTH);
        // The etched border plus a 5-pixel empty margin gives the header a 2-pixel bevel with
        // padding on all sides.
        headerPanel.setBorder(new CompoundBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null), new EmptyBorder(5, 5, 5, 5)));
        headerPanel.setLayout(new BoxLayout(headerPanel, BoxLayout.X_AXIS));

        // Struts of 7, 5, 20 and 5 pixels space out the header: a lead-in, label to name, the From
        // pair to the To pair, and label to name.
        horizontalStrut_3 = Box.createHorizontalStrut(7);
        headerPanel.add(horizontalStrut_3);

        JLabel lblFrom = new JLabel("From:");
        lblFrom.setForeground(Color.WHITE);
        headerPanel.add(lblFrom);

        horizontalStrut = Box.createHorizontalStrut(5);
        headerPanel.add(horizontalStrut);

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
        contentPanel.add(panel_3, BorderLayout.CENTER);
        GridBagLayout gbl_panel_3 = new GridBagLayout();
        // Six used columns plus one padding entry. Column 5 is the only one with weight 1.0, so it
        // takes all extra width and the fields stay packed to the left.
        gbl_panel_3.columnWidths = new int[]{74, 0, 5, 41, 0, 0, 0};
        gbl_panel_3.rowHeights = new int[]{15, 0, 0, 0, 18, 0, 0, 0, 18, 0, 0, 0};
        gbl_panel_3.columnWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, 1.0, Double.MIN_VALUE};
        // Rows 0, 4 and 8 carry weight 1.0 and act as spacers, so extra height is shared between
        // the sections instead of falling below the last row.
        gbl_panel_3.rowWeights = new double[]{1.0, 0.0, 0.0, 0.0, 1.0, 0.0, 0.0, 0.0, 1.0, 0.0, 0.0, Double.MIN_VALUE};
        panel_3.setLayout(gbl_panel_3);

        lblBasisCcy = new JLabel("Basis CCY");
        lblBasisCcy.setFont(UIManager.getFont("Label.font"));
        GridBagConstraints gbc_lblBasisCcy = new GridBagConstraints();
        gbc_lblBasisCcy.gridwidth = 1;
        gbc_lblBasisCcy.anchor = GridBagConstraints.EAST;
        gbc_lblBasisCcy.insets = new Insets(0, 70, 5, 10);
        gbc_lblBasisCcy.gridx = 0;
        gbc_lblBasisCcy.gridy = 1;
        panel_3.add(lblBasisCcy, gbc_lblBasisCcy);

        basisCurrencyView = new JComboBox();
        basisCurrencyView.setBackground(UIManager.getColor("TextField.background"));
        GridBagConstraints gbc_basisCurrencyView = new GridBagConstraints();
        gbc_basisCurrencyView.anchor = GridBagConstraints.WEST;
        // The 390-pixel right inset raises this cell's minimum width, so the combo stays at the
        // left edge of a wide row.
        gbc_basisCurrencyView.insets = new Insets(0, 0, 5, 390);
        gbc_basisCurrencyView.gridx = 2;
        gbc_basisCurrencyView.gridy = 1;
        panel_3.add(basisCurrencyView, gbc_basisCurrencyView);
        // USD is the only basis currency offered.
        basisCurrencyView.setModel(new DefaultComboBoxModel(new String[]{"USD"}));

        // These three builders share panel_3 and its grid. Each one must place its components in
        // rows that the others leave free.
        createLondonPanel();

        createNewYorkPanel();

        createTokyoPanel();
 
        chckbxParentLine = new JCheckBox("Parent Line");
        // Non-opaque so the panel background shows through behind the checkbox.
        chckbxParentLine.setOpaque(false);
        chckbxParentLine.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	handleParentLineAction(e);
            }
        });
        GridBagConstraints gbc_chckbxParentLine = new GridBagConstraints();
        gbc_chckbxParentLine.anchor = GridBagConstraints.WEST;
        // Spans columns 3 and 4 in row 10, the last used row of the grid.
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
            FlowLayout fl_buttonPane = new FlowLayout(FlowLayout.RIGHT);
            fl_buttonPane.setHgap(7);
            buttonPane.setLayout(fl_buttonPane);
            {
                okButton = new JButton("OK");
                okButton.setActionCommand("OK");
                buttonPane.add(okButton);
                // Enter triggers OK from any focused component that does not use Enter itself.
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

        // WHEN_IN_FOCUSED_WINDOW makes Escape work whichever child has focus. It runs the same
        // handler as the Cancel button, so both ways of closing behave alike.
        getRootPane().registerKeyboardAction(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                handleCancelButtonHit();
            }
        }, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
                JComponent.WHEN_IN_FOCUSED_WINDOW);
        // The first pack sizes the header from its labels. That size is then fixed as the header's
        // minimum, and the second pack lays the dialog out again so shrinking the window cannot
        // squeeze the header below it.
        pack();
        Dimension panelSize = headerPanel.getPreferredSize();
        headerPanel.setMinimumSize(panelSize);
        pack();
        unInitializeLaf();
    }

}
