package com.mibevo.credit;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.text.NumberFormat;
import java.util.StringTokenizer;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.text.BadLocationException;

@SuppressWarnings("serial")
public class AccountLineDialog extends JDialog {

	private final JPanel contentPanel = new JPanel();
	private JLabel fromLabel;
	private JLabel toLabel;
	private JLabel lblDTLTypeLN;
	private JLabel lblDTLAmountLN;
	private JLabel lblDtlLimitLN;
	private JLabel lblDTLTypeTK;
	private JLabel lblDTLAmountTK;
	private JLabel lblDtlLimitTK;

	private JRadioButton activeButtonLN;
	private JRadioButton frozenButtonLN;
	private JRadioButton activeButtonTK;
	private JRadioButton frozenButtonTK;

	private JComboBox basisCurrencyView;
	private JTextField amountView;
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
	private JTextField emailText;
	private JTextArea emailTextArea;
	private JTextField emailTextLN;
	private JTextArea emailTextAreaLN;
	private JButton emailAddBtnLN;
	private JButton emailRemoveBtnLN;
	private JTextField emailTextTK;
	private JTextArea emailTextAreaTK;
	private JButton emailAddBtnTK;
	private JButton emailRemoveBtnTK;
	private JComboBox maxTenor;
	private JComboBox maxTenorLN;
	private JComboBox maxTenorTK;
	private JCheckBox creditUnLimitLN;
	private JCheckBox entityEmailLN;
	private JCheckBox entityWarningLN;
	private JCheckBox creditUnLimitTK;
	private JCheckBox entityEmailTK;
	private JCheckBox entityWarningTK;
	private CreditRelationship creditLine;
	private JSpinner utilizationViewLN;
	private JSpinner utilizationView2LN;
	private JSpinner utilizationViewTK;
	private JSpinner utilizationView2TK;
	private JPanel headerPanel;
	private JCheckBox chckbxParentLine;
	/**
	 * These flags hold "Y"/"N" strings, the same form the model returns from getApplyEmail and
	 * getApplyWarning, so they can be compared with "Y" directly.
	 */
	private String unLimitLN = "N" ;
	private String useWarningLN = "N" ;
	private String useEmailLN = "N" ;
	private String noOfEmailAddsLN = "0" ;
	private String unLimitTK = "N" ;
	private String useWarningTK = "N" ;
	private String useEmailTK = "N" ;
	private String noOfEmailAddsTK = "0" ;
	private boolean creditSelected;
	private boolean warninglimit;
	/**
	 * This is a shared NumberFormat instance. NumberFormat is not thread-safe, so it should only
	 * be used on the Swing event thread.
	 */
	NumberFormat numberFormat = CreditAdminPanel.getAmountFormat();

	/**
	 * Loads the LN controls from creditLine and keeps a reference to it. If the line is not
	 * unlimited and has a positive NOP amount, this method also changes the passed object itself:
	 * its NOP type becomes NET_GREATER.
	 */
	public void DisplayLondonLine(final CreditRelationship creditLine)
	{
		this.creditLine = creditLine;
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
			// StringTokenizer skips empty tokens and does no trimming. For example, "a@x,,b@y"
			// gives two lines, and a space after a comma stays in the address.
			StringTokenizer tokenizer = new StringTokenizer(email, delim);
            while(tokenizer.hasMoreElements())
            {
            	// Each address is written after a newline, so the text starts with one empty line.
            	// For example, "a@x,b@y" becomes "\na@x\nb@y".
            	emailTextAreaLN.append("\n");
            	emailTextAreaLN.append((String)tokenizer.nextElement());
            }
            // drop the leading empty line left by the first append
            try
            {
            	// The end offset of line 0 includes its newline. For "\na@x\nb@y" it is 1, so the
            	// replace removes only the leading "\n".
            	int end = emailTextAreaLN.getLineEndOffset(0);
            	emailTextAreaLN.replaceRange("", 0, end);
			}
            catch (BadLocationException e)
            {
				e.printStackTrace();
			}

		}
		// When entity email applies, per-line address editing is locked and the per-line address
		// count is reset to "0".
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
				amountView.setEnabled(false);
			}
		} else {
			toLabel.setText(creditLine.getBorrower().getPreferredDisplayName());
			chckbxParentLine.setVisible(false);
		}

		// Pins the header at its preferred size so the later pack() cannot shrink it below its
		// content.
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

		// Always resets the basis currency to the first entry. The combo model must not be empty,
		// or JComboBox throws IllegalArgumentException.
		basisCurrencyView.setSelectedIndex(0);

		// creditUnlimit must not be null here. Unlimited lines show their amounts read-only.
		if (creditLine.creditUnlimit.equals("Y"))
		{
	         creditSelected = true;
	         amountViewLN.setEnabled(false);
	         amountNOPViewLN.setEnabled(false);
	         amountDTLViewLN.setEnabled(false);
	         typeViewLN.setEnabled(false);
	         typeNOPViewLN.setEnabled(false);
	         typeDTLViewLN.setEnabled(false);
	         creditUnLimitLN.setSelected(true);
	         // Only positive amounts are shown. A zero or negative amount leaves the text
	         // unchanged and clears the type selection (index -1 means no selection).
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

	      	// Any positive NOP amount forces the NOP type on the model itself. Because of that,
	      	// the branch below always runs for such lines.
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
	        	// This overrides the NOP type chosen above and always selects the first NOP entry.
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

	        // The DTL type is shown only when the DTL text is non-empty and not exactly "0".
	        // Otherwise the type is cleared.
	        if(amountDTLViewLN.getText() != null && !amountDTLViewLN.getText().equals("") && !amountDTLViewLN.getText().equals("0"))
	        	typeDTLViewLN.setSelectedItem(creditLine.dtlCreditType);
	        else
	        	typeDTLViewLN.setSelectedIndex(-1);
		}
		// The warning levels are cast to int for the spinners, so a fractional level is truncated
		// toward zero.
		utilizationViewLN.setValue(new Integer((int)creditLine.getWarningLevel()));
        utilizationView2LN.setValue(new Integer((int)creditLine.getWarningLevel2()));

        // pack() runs while the dialog is resizable so it can size itself to the filled controls.
        // The size is then locked again.
        setResizable(true);
        contentPanel.doLayout();
        pack();
        setResizable(false);
	}
	/**
	 * Mirror of DisplayLondonLine for the TK controls, following the same rules. It also forces
	 * NET_GREATER on the model when the NOP amount is positive.
	 */
	public void DisplayTokyoLine(final CreditRelationship creditLine)
	{
		this.creditLine = creditLine;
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
		// The parent-line box is shared with the LN set. Only its visibility and selection are set
		// from the account.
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

		if (creditLine.creditUnlimit.equals("Y"))
		{
	         creditSelected = true;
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

			// As with the LN set, a positive NOP amount rewrites the model's NOP type before the
			// null check below.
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
	        // Same rule as the LN set: an empty or "0" DTL amount leaves no DTL type selected.
	        if(amountDTLViewTK.getText() != null && !amountDTLViewTK.getText().equals("") && !amountDTLViewTK.getText().equals("0"))
	        	typeDTLViewTK.setSelectedItem(creditLine.dtlCreditType);
	        else
	        	typeDTLViewTK.setSelectedIndex(-1);

		}
		// Truncated to int in the same way as the LN spinners.
		utilizationViewTK.setValue(new Integer((int)creditLine.getWarningLevel()));
        utilizationView2TK.setValue(new Integer((int)creditLine.getWarningLevel2()));
        setResizable(true);
        contentPanel.doLayout();
        pack();
        setResizable(false);
	}

	/**
	 * Inserts at offset 0, so the newest address appears at the top. The field is cleared even if
	 * the insert fails, and an empty field still inserts a blank line.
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
	 * Same as handleAddButton, but for the LN email controls. Newest entry goes first.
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
	 * Same as handleAddButton, but for the TK email controls. Newest entry goes first.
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
	public class SpinnerFocusListener1 implements FocusListener {
		public void focusGained(FocusEvent arg0) {
		}
		public void focusLost(FocusEvent arg0) {
		}

	}
	public class SpinnerFocusListener2 implements FocusListener {
		public void focusGained(FocusEvent arg0) {
		}
		public void focusLost(FocusEvent arg0) {
		}

	}




	/**
	 * Sets a fixed initial size of 1000 by 800. The Display methods replace it through pack() once
	 * the controls are filled.
	 */
	private void initialize() { setTitle("Edit Account Line"); getContentPane().setLayout(new BorderLayout()); contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5)); getContentPane().add(contentPanel, BorderLayout.CENTER); setSize(1000, 800); }
}
