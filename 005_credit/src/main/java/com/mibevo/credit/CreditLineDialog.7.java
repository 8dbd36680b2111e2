package com.mibevo.credit;

import java.awt.Dimension;
import java.text.NumberFormat;
import java.util.StringTokenizer;
import java.util.concurrent.CopyOnWriteArrayList;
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
import javax.swing.text.BadLocationException;

public class CreditLineDialog extends JDialog {
	
	private final JPanel contentPanel = new JPanel();
	private JLabel fromLabel;
	private JLabel toLabel;
	private JLabel lblDTLType;
	private JLabel lblDTLAmount;
	private JLabel lblDtlLimit;
	private JLabel lblDTLTypeLN;
	private JLabel lblDTLAmountLN;
	private JLabel lblDtlLimitLN;
	
	private JRadioButton activeButton;
	private JRadioButton frozenButton;
	private JRadioButton activeButtonLN;
	private JRadioButton frozenButtonLN;
	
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
	
	private JTextField emailText;
	private JTextArea emailTextArea;
	private JButton emailAddBtn;
	private JButton emailRemoveBtn;
	private JTextField emailTextLN;
	private JTextArea emailTextAreaLN;
	private JButton emailAddBtnLN;
	private JButton emailRemoveBtnLN;
	private JComboBox maxTenorNY;
	private JComboBox maxTenorLN;
	
	private JCheckBox creditUnLimit;
	private JCheckBox entityEmail;
	private JCheckBox entityWarning;
	private JCheckBox creditUnLimitLN;
	private JCheckBox entityEmailLN;
	private JCheckBox entityWarningLN;
	private CreditRelationship creditLine;
   
	private JSpinner utilizationViewLN;
	private JSpinner utilizationView2LN;
	private JSpinner utilizationViewNY;
	private JSpinner utilizationView2NY;
	private JPanel headerPanel;
	private JCheckBox chckbxParentLine;
	   

	/**
	 * These are "Y"/"N" flags that mirror the loaded line. unLimit is shared by both regions and
	 * is only ever set to "Y" here, never back to "N".
	 */
	private String unLimit = "N";
	private String useWarning = "N";
	private String useEmail = "N";
	private String noOfEmailAdds = "0";
	private String useWarningLN = "N";
	private String useEmailLN = "N";
	private String noOfEmailAddsLN = "0";
	
    private boolean creditSelected;
    private boolean warninglimit;
	NumberFormat numberFormat = CreditAdminPanel.getAmountFormat();

	/**
	 * Fills the dialog from each line in the list by its region: "NY", "LD" or "TY". Any other
	 * region is skipped, and a null region throws. Controls shared by the regions, and the
	 * creditLine field, end up holding whichever line came last.
	 */
	public void newSetCreditLine(CopyOnWriteArrayList<CreditRelationship> creditLineList){
		for(int ctr = 0; ctr < creditLineList.size(); ctr++){
			CreditRelationship creditLine = (CreditRelationship)creditLineList.get(ctr);
			if(creditLine.getRegion().equals("NY")){
				DisplayNYLine(creditLine);
			}else if((creditLine.getRegion()).equals("LD")){
				DisplayLondonLine(creditLine);
			}else if(creditLine.getRegion().equals("TY")){
				DisplayTokyoLine(creditLine);
			}
		}
	}
	
	/**
	 * Loads a New York line into the NY controls. It also overwrites the shared header labels, the
	 * parent-line box, the basis currency and the flags, which DisplayLondonLine writes as well.
	 */
	public void DisplayNYLine(CreditRelationship creditLine){
		this.creditLine = creditLine;
		
		warninglimit = true;
		
		fromLabel.setText(creditLine.getLender().getPreferredDisplayName());
			
		typeDTLView.setVisible(true);
		amountDTLView.setVisible(true);
		dtlLimitView.setVisible(true);
		
		lblDTLType.setVisible(true);
		lblDTLAmount.setVisible(true);
		lblDtlLimit.setVisible(true);
		// The comma-separated addresses are appended one per line, each after a newline. For
		// "a@x,b@y" the area gets "\na@x\nb@y". StringTokenizer skips empty tokens, so ",," adds
		// nothing. Text already in the area is kept, so the area must start empty for the trim
		// below to remove only the blank line.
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
				// The first line ends at offset 1 when it holds just the leading newline. Removing
				// 0..1 turns "\na@x\nb@y" into "a@x\nb@y".
				int end = emailTextArea.getLineEndOffset(0);
				emailTextArea.replaceRange("", 0 , end);
			}catch(BadLocationException e){
				e.printStackTrace();
			}	
		}
		
		// Entity-level email replaces the per-line list, so the manual address controls are locked
		// and the count of added addresses goes back to "0".
		if(creditLine.getApplyEmail()!=null && creditLine.getApplyEmail().equals("Y")){
			entityEmail.setSelected(true);
			emailText.setEditable(false);
			emailTextArea.setEnabled(false);
			emailAddBtn.setEnabled(false);
			emailRemoveBtn.setEnabled(false);
			useEmail = "Y";
			noOfEmailAdds = "0";
		}
		
		if((creditLine.getApplyWarning()!=null) && (creditLine.getApplyWarning().equals("Y"))){
			entityWarning.setSelected(true);
			useWarning = "Y";
		}
		
		// An account line is labelled "borrower / account". When the account uses its parent's
		// credit line, its own amount can't be edited.
		if (creditLine instanceof RelationshipAccount) {
			RelationshipAccount relationshipAccount = (RelationshipAccount) creditLine;
			toLabel.setText(creditLine.getBorrower().getPreferredDisplayName() + 
					" / " + relationshipAccount.getName());
			
			chckbxParentLine.setVisible(true);
			chckbxParentLine.setSelected(relationshipAccount.isUseParentCreditLine());
			if(relationshipAccount.isUseParentCreditLine())
				amountView.setEnabled(false);
		} else {
			toLabel.setText(creditLine.getBorrower().getPreferredDisplayName());
			chckbxParentLine.setVisible(false);
		}
		
		// This pins the header's minimum to its current preferred size so pack() below can't
		// shrink it.
		Dimension headerPanelSize = headerPanel.getPreferredSize();
		
		headerPanel.setMinimumSize(headerPanelSize);
		
		if(creditLine.isFrozen()){
			activeButton.setSelected(false);
			frozenButton.setSelected(true);
		}else{
			activeButton.setSelected(true);
			frozenButton.setSelected(false);
		}
		// The basis currency is always reset to the first entry, whatever the line holds.
		basisCurrencyView.setSelectedIndex(0);
		
		
		// creditUnlimit is compared directly, so it must never be null here. When it is "Y" the
		// inputs are locked, but stored amounts above zero are still shown. A zero or negative
		// amount clears that type selection instead.
		if(creditLine.creditUnlimit.equals("Y")){
			creditSelected = true;
			amountView.setEnabled(false);
			amountNOPView.setEnabled(false);
			amountDTLView.setEnabled(false);
			typeView.setEnabled(false);
			typeNOPView.setEnabled(false);
			typeDTLView.setEnabled(false);
			creditUnLimit.setSelected(true);
			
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
			maxTenorNY.setSelectedItem(creditLine.getMaxTenor());
			unLimit = "Y";
		}else{
			// Amounts, types and tenor are filled here only for enabled lines. The branches below
			// may still overwrite them.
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
			// This writes to the passed-in line itself, not just the view: any positive NOP amount
			// sets its NOP type to NET_GREATER before the check below.
			if(creditLine.getNopCreditLine()>0)
				creditLine.setNopCreditType(NopCreditType.NET_GREATER);
			if(creditLine.getNopCreditType()!= null){				
				nopLimitView.setText(numberFormat.format(creditLine.getNopCreditLine()));
				amountNOPView.setText(numberFormat.format(creditLine.getNopCreditLine()));
				amountView.setText(numberFormat.format(creditLine.getCreditLine()));
				dslLimitView.setText(numberFormat.format(creditLine.getCreditLine()));
				dtlLimitView.setText(numberFormat.format(creditLine.getDtlCreditLine()));
				amountDTLView.setText(numberFormat.format(creditLine.getDtlCreditLine()));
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
				amountView.setText(numberFormat.format(creditLine.getCreditLine()));
				dslLimitView.setText(numberFormat.format(creditLine.getCreditLine()));			
				maxTenorNY.setSelectedItem(creditLine.getMaxTenor());
				typeNOPView.setSelectedIndex(-1);
				typeView.setSelectedItem(creditLine.creditType);	
			}
			// This compares the formatted text with the literal "0", so it depends on the amount
			// format rendering zero exactly that way. With any other rendering of zero, the stored
			// DTL type stays selected.
			if(amountDTLView.getText() != null && !(amountDTLView.getText().equals("")) && !(amountDTLView.getText().equals("0"))){
					typeDTLView.setSelectedItem(creditLine.dtlCreditType);
			}else
				typeDTLView.setSelectedIndex(-1);
			if(amountView.getText() == null || amountView.getText().equals("") || amountView.getText().equals("0"))	
				typeView.setSelectedIndex(-1);
			
	}
		// The warning levels are cast to int, so any fraction is dropped: 75.9 shows as 75.
		utilizationViewNY.setValue(new Integer((int) creditLine.getWarningLevel()));
		utilizationView2NY.setValue(new Integer((int) creditLine.getWarningLevel2()));
		
		// Resizing is briefly enabled so pack() can fit the dialog to the newly filled fields. It
		// is then locked at that size.
		setResizable(true);
		contentPanel.doLayout();
		pack();
		setResizable(false);
	}
	
	public void setCreditLine(CreditRelationship creditLine){
		
	}
	/**
	 * Loads a London line into the LN controls. It shares the header labels, the parent-line box,
	 * the basis currency and unLimit with the NY view, and the last line displayed wins.
	 */
	public void DisplayLondonLine(CreditRelationship creditLine){
		this.creditLine = creditLine;
		
		warninglimit = true;
		
		fromLabel.setText(creditLine.getLender().getPreferredDisplayName());
		
		typeDTLViewLN.setVisible(true);
		amountDTLViewLN.setVisible(true);
		dtlLimitViewLN.setVisible(true);
		
		lblDTLTypeLN.setVisible(true);
		lblDTLAmountLN.setVisible(true);
		lblDtlLimitLN.setVisible(true);
		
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
				int end = emailTextAreaLN.getLineEndOffset(0);
				emailTextAreaLN.replaceRange("", 0 , end);
			}catch(BadLocationException e){
				e.printStackTrace();
			}	
		}
		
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
		
		if (creditLine instanceof RelationshipAccount) {
			RelationshipAccount relationshipAccount = (RelationshipAccount) creditLine;
			toLabel.setText(creditLine.getBorrower().getPreferredDisplayName() + 
					" / " + relationshipAccount.getName());
			
			chckbxParentLine.setVisible(true);
			chckbxParentLine.setSelected(relationshipAccount.isUseParentCreditLine());
			if(relationshipAccount.isUseParentCreditLine())
				amountView.setEnabled(false);
		} else {
			toLabel.setText(creditLine.getBorrower().getPreferredDisplayName());
			chckbxParentLine.setVisible(false);
		}
		
		Dimension headerPanelSize = headerPanel.getPreferredSize();
		
		headerPanel.setMinimumSize(headerPanelSize);
		
		if(creditLine.isFrozen()){
			activeButtonLN.setSelected(false);
			frozenButtonLN.setSelected(true);
		}else{
			activeButtonLN.setSelected(true);
			frozenButtonLN.setSelected(false);
		}
		
		basisCurrencyView.setSelectedIndex(0);
		
		// This follows the same unlimited rules as the NY view: the inputs are locked, and only
		// amounts above zero are shown.
		if(creditLine.creditUnlimit.equals("Y")){
			creditSelected = true;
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
			unLimit = "Y";
		}else{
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
			// As in the NY view, a positive NOP amount changes the model's NOP type to
			// NET_GREATER.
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
				maxTenorLN.setSelectedItem(creditLine.getMaxTenor());
			}else{
				amountViewLN.setText(numberFormat.format(creditLine.getCreditLine()));
				dslLimitViewLN.setText(numberFormat.format(creditLine.getCreditLine()));
				maxTenorLN.setSelectedItem(creditLine.getMaxTenor());
				typeNOPViewLN.setSelectedIndex(-1);
				typeViewLN.setSelectedItem(creditLine.creditType);
			}
			// A DTL type is kept only when the formatted DTL amount is non-empty and not the
			// literal "0".
			if(amountDTLViewLN.getText() != null && !(amountDTLViewLN.getText().equals("")) && !(amountDTLViewLN.getText().equals("0")))
					typeDTLViewLN.setSelectedItem(creditLine.dtlCreditType);
			else
				typeDTLViewLN.setSelectedIndex(-1);
	}
		// The cast drops any fractional part of the warning levels.
		utilizationViewLN.setValue(new Integer((int) creditLine.getWarningLevel()));
		utilizationView2LN.setValue(new Integer((int) creditLine.getWarningLevel2()));
		setResizable(true);
		contentPanel.doLayout();
		
		pack();
		setResizable(false);
	}
}
