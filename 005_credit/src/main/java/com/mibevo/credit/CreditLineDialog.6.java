package com.mibevo.credit;

import com.mibevo.credit.fix.CreditLineFreezeRequest;
import com.mibevo.credit.fix.CreditLineReplaceRequest;
import com.mibevo.credit.fix.CreditLineUnfreezeRequest;
import java.util.ArrayList;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;

@SuppressWarnings("serial")
public class CreditLineDialog extends JDialog
{
    private JRadioButton frozenButtonLN;
    private JRadioButton frozenButtonTK;
	@SuppressWarnings("rawtypes")
	private JComboBox basisCurrencyView;
    
    @SuppressWarnings("rawtypes")
	private JComboBox typeViewLN;
    @SuppressWarnings("rawtypes")
	private JComboBox typeDTLViewLN;
	private JTextField amountViewLN;
	private JTextField amountNOPViewLN;
	private JTextField amountDTLViewLN;
	
	@SuppressWarnings("rawtypes")
	// TOKYO FIELDS
	private JComboBox typeViewTK;
    @SuppressWarnings("rawtypes")
	private JComboBox typeDTLViewTK;
	private JTextField amountViewTK;
	private JTextField amountNOPViewTK;
	private JTextField amountDTLViewTK;
	
	// Email and warning properties London and Tokyo
	private JTextArea emailTextAreaLN;
	private JTextArea emailTextAreaTK;
	@SuppressWarnings("rawtypes")
	private JComboBox maxTenorLN;
	@SuppressWarnings("rawtypes")
	private JComboBox maxTenorTK;
	private JCheckBox entityEmailLN, entityWarningLN, entityEmailTK, entityWarningTK;
	
    private CreditRelationship creditLine;

    private ButtonGroup buttonGroupLN = new ButtonGroup();
    private ButtonGroup buttonGroupTK = new ButtonGroup();
    private JSpinner utilizationViewLN;
    private JSpinner utilizationView2LN;
    private JSpinner utilizationViewTK;
    private JSpinner utilizationView2TK;
    
    private String creditType = "0";
    private String nopCreditType = "0";
    private String dtlCreditType = "0";
    private String unLimit = "N";
    
    /* Determines if the request to credit service as frozen or unfrozen
     1=unfreeze, 2=freeze */
    private String freeze="0";
    
    
    
    private String useWarning = "N";
    private String useEmail = "N";
    private String noOfEmailAdds = "0";
    // London
    private String nopCreditTypeLN = "0";
    private String unLimitLN = "N";
    
    // Tokyo
    private String nopCreditTypeTK = "0";
    private String unLimitTK = "N";
    
    /**
     * Each send that parses its amounts appends three entries here, in the order line, NOP, DTL.
     * Nothing in this class clears the list, so repeated sends keep adding to it.
     */
    private ArrayList<Long> allLimits=new ArrayList<Long>();
    private boolean warninglimit;

	protected void sendLondon() {
		StringBuffer emailLtLN = new StringBuffer();
		String credVersion = CreditAdminPanel.getInstance().getCreditVersion();
		String[] lines = null;
		int lineCt = 0;
		CreditAdminPanel.getAmountFormat(); 
		NopCreditType nopType = null;
		long creditLineAmount = 0,nopCreditLineAmount=0,dtlCreditLineAmount=0;
		// The spinner models must hold Integer values or this cast throws. A value of 80 becomes
		// 80.0.
		double warningLevel = (Integer) utilizationViewLN.getValue();
		double warningLevel2 = (Integer) utilizationView2LN.getValue();
		String orgType = creditLine.getOrgType();
		String recType = creditLine.getRecType();
		String dslAmt = "";
		String region ="LD";
		boolean priorFrozen = creditLine.isFrozen();
		boolean frozen = buttonGroupLN.getSelection() == frozenButtonLN.getModel();
		boolean crdVersion;
		// crdVersion is false only for version "41". That path gets the shorter request, which has
		// no freeze, region or email fields.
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
		
		// The local frozen state and any freeze or unfreeze request are set before the amounts are
		// parsed. A number error below returns without undoing them.
		creditLine.setFrozen(frozen);
		
		if(typeViewLN.getSelectedItem()!=null)
		{
			CreditType creditTypeDisp;
			creditTypeDisp = (CreditType)typeViewLN.getSelectedItem();

			creditType = creditTypeDisp.name().toString();

			// The enum name maps to the wire code: NET_SHORTS gives "1" and any other type gives
			// "2".
			if(creditType.equals("NET_SHORTS"))
				creditType="1";
			else
				creditType="2";
		}
		
		
	try {
		// "0" and empty text both mean not set and leave the amount at 0. Grouping commas are
		// stripped, so "1,500,000" parses to 1500000. A decimal point or a space makes parseLong
		// throw, which is caught below.
		if (!amountNOPViewLN.getText().equals("0") && !amountNOPViewLN.getText().equals("")) {
			nopCreditLineAmount = Long.parseLong(amountNOPViewLN.getText().replaceAll(",", "")) ;
			nopCreditTypeLN="1";
			
		}

		
		if(amountViewLN.getText()!=null && amountViewLN.getText().length() >0 && !amountViewLN.getText().equals("0"))
		{
			creditLineAmount = Long.parseLong(amountViewLN.getText().replaceAll(",", ""));
			if (((typeViewLN.getSelectedItem().toString()).equals("NET_SHORTS")))
				creditType="1";
			else
				creditType="2";
		}
		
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
		
		// The NOP amount is parsed again here. This pass sets nopCreditType, which is the value
		// passed to the request; the first pass sets only nopCreditTypeLN.
		if (!amountNOPViewLN.getText().equals("0") && !amountNOPViewLN.getText().equals("")) {
			nopCreditLineAmount = Long.parseLong(amountNOPViewLN.getText().replaceAll(",", "")) ;
			nopCreditType = "1";
		}
		
		if (!amountDTLViewLN.getText().equals("0") && !amountDTLViewLN.getText().equals("")) {
			dtlCreditLineAmount = Long.parseLong(amountDTLViewLN.getText().replaceAll(",", "")) ;
			// DTL method: NET_GREATER gives "1" and anything else gives "2".
			if ((typeDTLViewLN.getSelectedItem().toString()).equals("NET_GREATER"))
				dtlCreditType = "1";
			else
				dtlCreditType = "2";
		}
		
		
		
		// Uses the codes from the field comment, 2 for freeze and 1 for unfreeze. It is set on
		// every successful parse, whether or not the state changed.
		if(frozen)
		{
			freeze = "2";
		}
		else
		{
			freeze = "1";
		}
		
	} catch (NumberFormatException e) {

		// After an unreadable number the dialog stays open, no request is sent and allLimits is
		// left unchanged.
		JOptionPane
							.showMessageDialog(
									CreditAdminPanel.getContainerFrame(),
									"Could not read number: "
											+ e.getMessage());

		return;
	}
	allLimits.add(creditLineAmount);
	allLimits.add(nopCreditLineAmount);
	allLimits.add(dtlCreditLineAmount);
	int totLines = 0;
	//Go through emailTextAreaLN
	if (emailTextAreaLN.getText() != null
			|| !emailTextAreaLN.getText().trim().equals("")) {

		// Addresses are entered one per line and joined with commas. For example, "a@x" and "b@y"
		// on two lines become "a@x,b@y".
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
	// The count becomes a flag, not a total: three addresses give "1", and no text gives "0".
	noOfEmailAdds = Integer.toString(totLines);
	if (totLines >0)
		noOfEmailAdds="1";
	if(emailStr == null || emailStr.equals(""))
		noOfEmailAdds = "0";
	// Nothing is sent and the dialog stays visible unless warninglimit is set.
	if(warninglimit)
	{
		if(ccy.equals(creditLine.getCcy())||(creditType != creditLine.getCreditType().getDisplayName())
				||(creditLineAmount != creditLine.getCreditLine())||(nopCreditLineAmount!=creditLine.getCreditLine()))
		{
		if (crdVersion)
	{
		// Only the newer request carries the regional unlimited flag, freeze code, email settings
		// and region code.
		sendUpdateCreditLine(ccy, creditLineAmount,
				nopCreditLineAmount, dtlCreditLineAmount, orgType, recType,creditType, nopCreditType, dtlCreditType,warningLevel,warningLevel2,maxTenorValue,unLimitLN,
				freeze,useWarning,useEmail, noOfEmailAdds, emailStr,
				region);
	} else {
		sendUpdateCreditLine2(ccy, creditLineAmount,
						nopCreditLineAmount, dtlCreditLineAmount, orgType, recType,
						creditType, nopCreditType, dtlCreditType,warningLevel,warningLevel2,maxTenorValue,unLimit);
	}
		}
		setVisible(false);
		
	}
	}
	
	/**
	 * Same flow as sendLondon, using the Tokyo fields and region "TY". The basis currency and the
	 * shared non-regional fields come from the same controls.
	 */
	protected void sendTokyo() {
		StringBuffer emailLtTK = new StringBuffer();
		String credVersion = CreditAdminPanel.getInstance().getCreditVersion();
		String[] lines = null;
		int lineCt = 0;
		CreditAdminPanel.getAmountFormat(); 
		NopCreditType nopType = null;
		long creditLineAmount = 0,nopCreditLineAmount=0,dtlCreditLineAmount=0;
		double warningLevel = (Integer) utilizationViewTK.getValue();
		double warningLevel2 = (Integer) utilizationView2TK.getValue();
		String orgType = creditLine.getOrgType();
		String recType = creditLine.getRecType();
		String dslAmt = "";
		String region ="TY";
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
		
		
	try {
		
		
		if (!amountNOPViewTK.getText().equals("0") && !amountNOPViewTK.getText().equals("")) {
			nopCreditLineAmount = Long.parseLong(amountNOPViewTK.getText().replaceAll(",", ""));
			nopCreditTypeTK = "1";
		}
		
		if(amountViewTK.getText()!=null && amountViewTK.getText().length()>0 && !amountViewTK.getText().equals("0"))
		{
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

		return;
	}
	allLimits.add(creditLineAmount);
	allLimits.add(nopCreditLineAmount);
	allLimits.add(dtlCreditLineAmount);
	int totLines = 0;
	//Go through emailTextAreaTK
	if (emailTextAreaTK.getText() != null
			|| !emailTextAreaTK.getText().trim().equals("")) {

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
	if(warninglimit)
	{
		if(ccy.equals(creditLine.getCcy())||(creditType != creditLine.getCreditType().getDisplayName())
				||(creditLineAmount != creditLine.getCreditLine())||(nopCreditLineAmount!=creditLine.getCreditLine()))
		{
		if (crdVersion)
	{
		sendUpdateCreditLine(ccy, creditLineAmount,
				nopCreditLineAmount, dtlCreditLineAmount, orgType, recType,creditType, nopCreditType, dtlCreditType,warningLevel,warningLevel2,maxTenorValue,unLimitTK,
				freeze,useWarning,useEmail, noOfEmailAdds, emailStr,
				region);
	} else {
		sendUpdateCreditLine2(ccy, creditLineAmount,
						nopCreditLineAmount, dtlCreditLineAmount, orgType, recType,
						creditType, nopCreditType, dtlCreditType,warningLevel,warningLevel2,maxTenorValue,unLimit);
	}
		}
		setVisible(false);
		
	}
	}
	
	/**
	 * Returns the live list, so callers see later additions.
	 */
	protected ArrayList<Long> getLimits(){
		return allLimits;
	}
	/**
	 * The amounts arrive as longs widened to double. A limit or warning level of zero or less is
	 * left out of the request, so 0 means "not set".
	 */
	private void sendUpdateCreditLine(String ccy, double creditLineAmount,
			double nopCreditLineAmount, double dtlCreditLineAmount, String orgType, String recType,
			String dslCrMethod , String nopCrType, String dtlCrType, double warningLevel, double warningLevel2,String maxTenor
			,String unLimit,String freeze, String useParnWarnAll, String useParntEmail, String noOfEmailAdds, String emailStr, String region) {
		// Builds and sends the replace request
		CreditLineReplaceRequest request = new CreditLineReplaceRequest();
		
		request.setOriginatorCounterpartyCode(creditLine.getLender().getDealingCode());
		request.setRecipientCounterpartyCode(creditLine.getBorrower().getDealingCode());
		request.setCurrency(ccy);
		request.setFreeze(freeze);
		if(creditLineAmount > 0.0)
			request.setDslLimit(creditLineAmount);
		if(nopCreditLineAmount>0.0)
			request.setNopLimit(nopCreditLineAmount);
		
		if(dtlCreditLineAmount>0.0)
			request.setDtlLimit(dtlCreditLineAmount);

		request.setCreditMethod(nopCrType);
		request.setDslMehtod(dslCrMethod);
		request.setDtlMehtod(dtlCrType);
		request.setUnLimit(unLimit);
		request.setParentWarnLvl(useParnWarnAll);
		request.setUseParentEmail(useParntEmail);
		request.setNoOfEmails(noOfEmailAdds);
		// noOfEmailAdds must be integer text or parseInt throws. The address list is attached only
		// when the count is positive and the string is non-empty.
		if(Integer.parseInt(noOfEmailAdds)> 0 && emailStr != null && !emailStr.equals(""))
		{
			request.setWarningEmail(emailStr);
		}	
		request.setRegion(region);
		
		request.setOriginatorCounterpartyType(orgType);
		request.setRecipientCounterpartyType(recType);
		if(maxTenor.length() > 0)
		{
			request.setMaxTenor(maxTenor);
		}
		if(warningLevel > 0.0)
		{
			request.setUtilizationLevel1Warning(warningLevel);
		}
		if(warningLevel2 > 0.0)
		{
			request.setUtilizationLevel2Warning(warningLevel2);
		}
		Communicator.getInstance().sendMessage(request);
	}
	// Message for old version of Credit service
	private void sendUpdateCreditLine2(String ccy, double creditLineAmount,
			double nopCreditLineAmount, double dtlCreditLineAmount, String orgType, String recType,
			String dslCrMethod , String nopCrType, String dtlCrType, double warningLevel, double warningLevel2,String maxTenor
			,String unLimit) {
		// Builds and sends the replace request
		CreditLineReplaceRequest request = new CreditLineReplaceRequest();
		
		request.setOriginatorCounterpartyCode(creditLine.getLender().getDealingCode());
		request.setRecipientCounterpartyCode(creditLine.getBorrower().getDealingCode());
		request.setCurrency(ccy);
		
		
		// Unlike the newer request, all three limits and both warning levels are always set here,
		// including zeros.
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
		request.setUtilizationLevel1Warning(warningLevel);
		request.setUtilizationLevel2Warning(warningLevel2);
				
		Communicator.getInstance().sendMessage(request);
	}

	private void sendUnfreezeMessage()
	{
		CreditLineUnfreezeRequest request = new CreditLineUnfreezeRequest();
		     request.setOriginatorCode(creditLine.getLender().getDealingCode());
		     request.setRecipientCode(creditLine.getBorrower().getDealingCode());
		     request.setRecipientType(creditLine.getRecType());
		     request.setOrgCounterpartyType(creditLine.getOrgType());
			 // The counterparty type code is "1" for a DIRECT borrower and "2" for any other type.
			 request.setCounterpartyType(creditLine.getBorrower().getCounterpartyType()==CounterpartyType.DIRECT?"1":"2");
		     Communicator.getInstance().sendMessage(request);
	}

	
/**
 * Mirrors sendUnfreezeMessage with the same fields. Only the version "41" path calls it, and only
 * when the frozen choice differs from the stored state.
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
}
