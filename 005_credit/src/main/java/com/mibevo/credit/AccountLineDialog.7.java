package com.mibevo.credit;
import java.awt.Dimension;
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
import javax.swing.text.BadLocationException;

/**
 * Dialog for viewing and editing one credit line between a lender and a borrower, including its
 * DTL, NOP and alert-email settings.
 */
public class AccountLineDialog extends JDialog {

	private final JPanel contentPanel = new JPanel();
	private JLabel fromLabel;
	private JLabel toLabel;
	private JLabel lblDTLType;
	private JLabel lblDTLAmount;
	private JLabel lblDtlLimit;
	private JRadioButton activeButton;
	private JRadioButton frozenButton;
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
	private JTextField emailText;				
	private JTextArea emailTextArea;
	private JButton emailAddBtn;
	private JButton emailRemoveBtn;
	private JComboBox maxTenor;
	private JCheckBox creditUnLimit;
	private JCheckBox entityEmail;
	private JCheckBox entityWarning;
	private CreditRelationship creditLine;
	private JSpinner utilizationViewNY;
	private JSpinner utilizationView2NY;
	private JPanel headerPanel;
	private JCheckBox chckbxParentLine;
	
	/**
	 * These flags hold "Y" or "N" and are set to "Y" while the dialog is filled from the line.
	 */
	private String unLimit="N";
	private String useWarning="N";
	private String useEmail="N";
	private String noOfEmailAdds="0";
	private boolean creditSelected;
	private boolean warninglimit;
	/**
	 * Formats every amount written to the text fields.
	 */
	NumberFormat numberFormat = CreditAdminPanel.getAmountFormat();


	/**
	 * Fills the dialog from a credit line, including both utilization warning spinners.
	 */
	public void DisplayNYLine(CreditRelationship creditLine) {
		this.creditLine = creditLine;


		warninglimit=true;

		fromLabel.setText(creditLine.getLender().getPreferredDisplayName());

		typeDTLView.setVisible(true);
		amountDTLView.setVisible(true);
		dtlLimitView.setVisible(true);
		lblDTLType.setVisible(true);
		lblDTLAmount.setVisible(true);
		lblDtlLimit.setVisible(true);


		String email = creditLine.getAlertEmail();
		if (email != null ){

			String delim = ",";
			// StringTokenizer skips empty tokens, so "a,,b" gives two lines. Addresses are
			// appended to whatever the area already holds.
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

		// When the entity-level email applies, manual address entry is locked and the
		// added-address count goes back to "0".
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
			// A line using its parent credit line disables only the main amount field.
			if (relationshipAccount.isUseParentCreditLine()) {
				amountView.setEnabled(false);

			}
		}
		else {
			toLabel.setText(creditLine.getBorrower().getPreferredDisplayName());
			chckbxParentLine.setVisible(false);
		}
		Dimension headerPanelSize = headerPanel.getPreferredSize();
		// Pins the header at its preferred size so later layout cannot shrink it.
		headerPanel.setMinimumSize(headerPanelSize);


		if (creditLine.isFrozen()) {

			activeButton.setSelected(false);
			frozenButton.setSelected(true);
		} else {
			activeButton.setSelected(true);
			frozenButton.setSelected(false);

		}

		// Basis currency always resets to the first entry, whatever the line holds.
		basisCurrencyView.setSelectedIndex(0);
		// creditUnlimit must be non-null here, since equals is called on it directly.
		if (creditLine.creditUnlimit.equals("Y")){

			// An unlimited line locks all amount and type controls. An amount is shown only when
			// it is above zero; otherwise its type combo is set to no selection and its text
			// fields are left as they were.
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

			// A disabled line skips this block, so its amounts and types come only from the
			// branches below.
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
			// Loading has a side effect on the model: any positive NOP line forces its NOP type to
			// NET_GREATER, so the following branch always runs for it.
			if(creditLine.getNopCreditLine()>0){
				creditLine.setNopCreditType(NopCreditType.NET_GREATER);
			}
			// This rewrites every amount field, overriding what the enabled block above wrote. The
			// else branch fills only the credit line and tenor and clears the NOP type.
			if (creditLine.getNopCreditType() != null){
				nopLimitView.setText(numberFormat.format(creditLine.getNopCreditLine()));
				amountNOPView.setText(numberFormat.format(creditLine.getNopCreditLine()));
				amountView.setText(numberFormat.format(creditLine.getCreditLine()));
				dslLimitView.setText(numberFormat.format(creditLine.getCreditLine()));
				dtlLimitView.setText(numberFormat.format(creditLine.getDtlCreditLine()));
				amountDTLView.setText(numberFormat.format(creditLine.getDtlCreditLine()));
				// Whenever a NOP type is set, the first NOP type entry is selected, not the
				// model's own value.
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

			if( (amountDTLView.getText()!=null && !amountDTLView.getText().equals("")) || !amountDTLView.getText().equals("0") ){
				typeDTLView.setSelectedItem(creditLine.dtlCreditType);
			}
			else
				typeDTLView.setSelectedIndex(-1);
		}

		// The warning levels are cast to int, so fractions are truncated, e.g. 75.9 shows as 75.
		// Only this method fills the two spinners; setCreditLine leaves them unchanged.
		utilizationViewNY.setValue(new Integer((int) creditLine.getWarningLevel()));
		utilizationView2NY.setValue(new Integer((int) creditLine.getWarningLevel2()));
		// The dialog is resizable only while it is laid out and packed, then fixed at the packed
		// size.
		setResizable(true);
		contentPanel.doLayout();
		pack();
		setResizable(false);
	}
	
	
	
	/**
	 * Same filling as DisplayNYLine, except the utilization warning spinners.
	 */
	public void setCreditLine(CreditRelationship creditLine) {
		this.creditLine = creditLine;

		warninglimit=true;

		fromLabel.setText(creditLine.getLender().getPreferredDisplayName());

		typeDTLView.setVisible(true);
		amountDTLView.setVisible(true);
		dtlLimitView.setVisible(true);
		lblDTLType.setVisible(true);
		lblDTLAmount.setVisible(true);
		lblDtlLimit.setVisible(true);


		String email = creditLine.getAlertEmail();
		if (email != null ){

			String delim = ",";
			// StringTokenizer skips empty tokens, so "a,,b" gives two lines. Addresses are
			// appended to whatever the area already holds.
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

		// When the entity-level email applies, manual address entry is locked and the
		// added-address count goes back to "0".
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
			// A line using its parent credit line disables only the main amount field.
			if (relationshipAccount.isUseParentCreditLine()) {
				amountView.setEnabled(false);

			}
		}
		else {
			toLabel.setText(creditLine.getBorrower().getPreferredDisplayName());
			chckbxParentLine.setVisible(false);
		}
		Dimension headerPanelSize = headerPanel.getPreferredSize();
		// Pins the header at its preferred size so later layout cannot shrink it.
		headerPanel.setMinimumSize(headerPanelSize);


		if (creditLine.isFrozen()) {

			activeButton.setSelected(false);
			frozenButton.setSelected(true);
		} else {
			activeButton.setSelected(true);
			frozenButton.setSelected(false);

		}

		basisCurrencyView.setSelectedIndex(0);
		// creditUnlimit must be non-null here, since equals is called on it directly.
		if (creditLine.creditUnlimit.equals("Y")){

			// An unlimited line locks all amount and type controls. An amount is shown only when
			// it is above zero; otherwise its type combo is set to no selection and its text
			// fields are left as they were.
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

			// A disabled line skips this block, so its amounts and types come only from the
			// branches below.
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
			// Loading has a side effect on the model: any positive NOP line forces its NOP type to
			// NET_GREATER, so the following branch always runs for it.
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

			if( (amountDTLView.getText()!=null && !amountDTLView.getText().equals("")) || !amountDTLView.getText().equals("0") ){
				typeDTLView.setSelectedItem(creditLine.dtlCreditType);
			}
			else
				typeDTLView.setSelectedIndex(-1);
		}

	
		// The dialog is resizable only while it is laid out and packed, then fixed at the packed
		// size.
		setResizable(true);
		contentPanel.doLayout();
		pack();
		setResizable(false);
	}



}
