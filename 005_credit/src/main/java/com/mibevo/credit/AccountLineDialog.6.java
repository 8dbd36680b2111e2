package com.mibevo.credit;

import com.mibevo.credit.fix.CreditLineFreezeRequest;
import com.mibevo.credit.fix.CreditLineReplaceRequest;
import com.mibevo.credit.fix.CreditLineUnfreezeRequest;
import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class AccountLineDialog extends JDialog {

    private JRadioButton frozenButtonLN;
    private JRadioButton frozenButtonTK;

    private JComboBox basisCurrencyView;
    private JComboBox typeViewLN;
    private JComboBox typeDTLViewLN;
    private JTextField amountViewLN;
    private JTextField amountNOPViewLN;
    private JTextField amountDTLViewLN;
    private JComboBox typeViewTK;
    private JComboBox typeDTLViewTK;
    private JTextField amountViewTK;
    private JTextField amountNOPViewTK;
    private JTextField amountDTLViewTK;
    private JTextArea emailTextAreaLN;
    private JTextArea emailTextAreaTK;
    private JComboBox maxTenorLN;
    private JComboBox maxTenorTK;

    private JCheckBox entityEmailLN;
    private JCheckBox entityWarningLN;
    private JCheckBox entityEmailTK;
    private JCheckBox entityWarningTK;

    private CreditRelationship creditLine;

    private ButtonGroup buttonGroupLN = new ButtonGroup();
    private ButtonGroup buttonGroupTK = new ButtonGroup();

    private JSpinner utilizationViewLN;
    private JSpinner utilizationView2LN;
    private JSpinner utilizationViewTK;
    private JSpinner utilizationView2TK;

    /**
     * These codes are shared by sendLondon and sendTokyo. Each send overwrites only the codes
     * whose input it reads, so a code set by one region's send is still held when the other region
     * sends.
     */
    private String creditType = "0";
    private String nopCreditType = "0";
    private String dtlCreditType = "0";
    private String freeze = "0";
    private String useWarning = "N";
    private String useEmail = "N";
    private String noOfEmailAdds = "0";

    private String nopCreditTypeLN = "0";
    private String unLimitLN = "N";

    private String nopCreditTypeTK = "0";
    private String unLimitTK = "N";
    
    /**
     * Appended to on every send that gets past parsing, in the order DSL, NOP, DTL, and never
     * cleared. A London send followed by a Tokyo send leaves six entries.
     */
    private ArrayList<Long> allLimits = new ArrayList<>();

    private boolean warninglimit;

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
        // The spinners must hold Integer values or this cast throws ClassCastException. The value
        // is widened to double for the request.
        double warningLevel = (Integer) utilizationViewLN.getValue();
        double warningLevel2 = (Integer) utilizationView2LN.getValue();

        String orgType = creditLine.getOrgType();
        String recType = creditLine.getRecType();
        String dslAmt = "";
        String region= "LD";

        boolean priorFrozen = creditLine.isFrozen();
        // If neither radio button is selected, getSelection() returns null and the line counts as
        // not frozen.
        boolean frozen = buttonGroupLN.getSelection() == frozenButtonLN.getModel();

        boolean crdVersion;

        // On version "41", freeze state travels as a separate freeze/unfreeze request. Other
        // versions carry it inside the replace request as the freeze code.
        if(credVersion.equals("41")) {
          crdVersion = false;
        } else {
          crdVersion = true;
        }

        // This is only sent when the state actually changed, so sending again with the same radio
        // selection sends no freeze message.
        if(!crdVersion && priorFrozen != frozen) {
            if(frozen) {
                sendFreezeMessage();
            } else {
                sendUnfreezeMessage();
            }
        }

        String maxTenorValue = (String) maxTenorLN.getSelectedItem();

        String ccy = (String) basisCurrencyView.getSelectedItem();

        if(maxTenorValue == null) maxTenorValue = "";

        // The local flag is updated before the amounts are parsed. A number error below therefore
        // still leaves creditLine marked with the new state, and on version "41" the freeze or
        // unfreeze message has already gone out.
        creditLine.setFrozen(frozen);

        if(typeViewLN.getSelectedItem() != null) {

        CreditType creditTypeDisp = (CreditType)typeViewLN.getSelectedItem();

            creditType = creditTypeDisp.name().toString();

            // NET_SHORTS maps to "1", and every other credit type maps to "2".
            if(creditType.equals("NET_SHORTS"))
                creditType = "1";
            else
                creditType = "2";
        }

        try {
            // An empty field or "0" means the limit is not set and stays 0. Commas are stripped
            // first, so "1,500,000" parses as 1500000. Any other non-digit text throws
            // NumberFormatException.
            if(!amountNOPViewLN.getText().equals("0") && !amountNOPViewLN.getText().equals(""))  {
                nopCreditLineAmount = Long.parseLong(amountNOPViewLN.getText().replaceAll("," , ""));
                nopCreditTypeLN = "1";
            }

            if(amountViewLN.getText() != null && amountViewLN.getText().length() > 0 && !amountViewLN.getText().equals("0")) {
                creditLineAmount = Long.parseLong(amountViewLN.getText().replaceAll("," , ""));
                // A type must be selected whenever an amount is entered, otherwise toString() on
                // the null selection throws.
                if(typeViewLN.getSelectedItem().toString().equals("NET_SHORTS"))
                    creditType = "1";
                else
                    creditType = "2";
            }

            if(entityWarningLN.isSelected())
                useWarning = "Y";
            else
                useWarning = "N";

            if(entityEmailLN.isSelected())
                useEmail = "Y";
            else
                useEmail = "N";

            // This second parse sets nopCreditType, which is the NOP code passed to the update
            // request.
            if(!amountNOPViewLN.getText().equals("0") && !amountNOPViewLN.getText().equals("")) {
            nopCreditLineAmount = Long.parseLong(amountNOPViewLN.getText().replaceAll("," , ""));
                nopCreditType = "1";
            }

            if(!amountDTLViewLN.getText().equals("0") && !amountDTLViewLN.getText().equals("")) {
                dtlCreditLineAmount = Long.parseLong(amountDTLViewLN.getText().replaceAll("," , ""));

                // NET_GREATER maps to DTL code "1", and anything else maps to "2". A DTL amount
                // with no type selected throws on the null selection.
                if(typeDTLViewLN.getSelectedItem().toString().equals("NET_GREATER"))
                    dtlCreditType = "1";
                else
                    dtlCreditType = "2";

            }

            // The freeze code is "2" for frozen and "1" for active.
            if(frozen)
                freeze   = "2";
            else
                freeze = "1";

        } catch (NumberFormatException nfe) {
               // A parse failure shows the message and returns before allLimits is touched and
               // before any update request is sent.
               JOptionPane.showMessageDialog(CreditAdminPanel.getContainerFrame(), "Could not read number: " + nfe.getMessage());
               return;
        }

        allLimits.add(Long.valueOf(creditLineAmount));
        allLimits.add(Long.valueOf(nopCreditLineAmount));
        allLimits.add(Long.valueOf(dtlCreditLineAmount));

        String[] lines = null;
        int totLines = 0;
        if(emailTextAreaLN.getText() != null || !emailTextAreaLN.getText().trim().equals("")) {
        // Each text line becomes one entry, joined with commas and with the trailing comma removed
        // below, so "a\nb" becomes "a,b".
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
        // The address count collapses to a flag. Any number of lines gives "1", and an empty
        // joined string gives "0". For example, an empty text area splits to one empty line, so
        // totLines is 1 but emailStr is "", and the result is "0".
        noOfEmailAdds =Integer.toString(totLines);

        if(totLines > 0)
           noOfEmailAdds = "1";

        if(emailStr == null || emailStr.equals("")) {
          noOfEmailAdds = "0";
        }

    // Nothing is sent and the dialog stays open unless warninglimit is true. Parsed amounts still
    // reach allLimits either way.
    if(warninglimit) {
      if (ccy.equals(creditLine.getCcy())||(creditType != creditLine.getCreditType().getDisplayName())
                || creditLineAmount!=creditLine.getCreditLine()
                || nopCreditLineAmount!=creditLine.getCreditLine() ) {

                // Versions other than "41" send the full request with freeze, warning, email and
                // region fields. Version "41" sends limits, methods and tenor only.
                if(crdVersion)
        sendUpdateCreditLine(ccy, creditLineAmount, nopCreditLineAmount, dtlCreditLineAmount, orgType, recType, creditType, nopCreditType,
            dtlCreditType, warningLevel, warningLevel2, maxTenorValue, unLimitLN ,freeze, useWarning, useEmail, noOfEmailAdds, emailStr,region);
                else
        sendUpdateCreditLine2(ccy, creditLineAmount, nopCreditLineAmount, dtlCreditLineAmount, orgType, recType, creditType, nopCreditType,
            dtlCreditType, warningLevel, warningLevel2, maxTenorValue, unLimitLN);
      }
      setVisible(false);
    }
  }

    /**
     * This mirrors sendLondon but reads the Tokyo widgets and sends region "TY". The basis
     * currency combo is shared by both regions.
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

        String orgType = creditLine.getOrgType();
        String recType = creditLine.getRecType();
        String dslAmt = "";
        String region = "TY";

        boolean priorFrozen = creditLine.isFrozen();
        boolean frozen = buttonGroupTK.getSelection() == frozenButtonTK.getModel();

        boolean crdVersion;

        if(credVersion.equals("41")) {
          crdVersion = false;
        } else {
          crdVersion = true;
        }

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

        if(typeViewTK.getSelectedItem() != null) {
        CreditType creditTypeDisp = (CreditType)typeViewTK.getSelectedItem();
            creditType = creditTypeDisp.name().toString();

            if(creditType.equals("NET_SHORTS"))
                creditType = "1";
            else
                creditType = "2";
        }

        try {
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
                nopCreditType = "1";
            }

            if(!amountDTLViewTK.getText().equals("0") && !amountDTLViewTK.getText().equals("")) {
                dtlCreditLineAmount = Long.parseLong(amountDTLViewTK.getText().replaceAll("," , ""));
                 if(typeDTLViewTK.getSelectedItem().toString().equals("NET_GREATER"))
                    dtlCreditType = "1";
                 else
                    dtlCreditType = "2";
            }

            if(frozen)
                freeze   = "2";
            else
                freeze = "1";

        } catch (NumberFormatException nfe) {
               JOptionPane.showMessageDialog(CreditAdminPanel.getContainerFrame(), "Could not read number: " + nfe.getMessage());
               return;
        }

        allLimits.add(Long.valueOf(creditLineAmount));
        allLimits.add(Long.valueOf(nopCreditLineAmount));
        allLimits.add(Long.valueOf(dtlCreditLineAmount));

        String[] lines = null;
        int totLines = 0;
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

        String emailStr = emailLtTK.toString();
        noOfEmailAdds =Integer.toString(totLines);

        if(totLines > 0)
           noOfEmailAdds = "1";

        if(emailStr == null || emailStr.equals("")) {
          noOfEmailAdds = "0";
        }


        if(warninglimit) {
      if (ccy.equals(creditLine.getCcy())||(creditType != creditLine.getCreditType().getDisplayName())
                || creditLineAmount!=creditLine.getCreditLine()
                || nopCreditLineAmount!=creditLine.getCreditLine() ) {

                if(crdVersion)
        sendUpdateCreditLine(ccy, creditLineAmount, nopCreditLineAmount, dtlCreditLineAmount, orgType, recType, creditType, nopCreditType,
            dtlCreditType, warningLevel, warningLevel2, maxTenorValue, unLimitTK, freeze, useWarning, useEmail, noOfEmailAdds, emailStr, region);
                else
        sendUpdateCreditLine2(ccy, creditLineAmount, nopCreditLineAmount, dtlCreditLineAmount, orgType, recType, creditType, nopCreditType,
            dtlCreditType, warningLevel, warningLevel2, maxTenorValue, unLimitTK);
        }
      setVisible(false);
    }
    }


   /**
    * Returns the field itself, so callers see and share later additions.
    */
   protected ArrayList<Long> getLimits() {
        return allLimits;
    }

   // Update request used when the credit version is not "41"
    private void sendUpdateCreditLine(String ccy, double creditLineAmount, double nopCreditLineAmount, double dtlCreditLineAmount, String orgType, String recType,  String dslCrMethod, String nopCrType, String dtlCrType,
                                      double warningLevel, double warningLevel2, String maxTenor, String unLimit , String freeze, String useParnWarnAll, String useParntEmail, String noOfEmailAdds,String emailStr,String region) {

        // Limits arrive as doubles widened from long. Values above 2^53 (about 9.007e15) can lose
        // precision.
        CreditLineReplaceRequest request = new CreditLineReplaceRequest();
        request.setOriginatorCounterpartyCode(creditLine.getLender().getDealingCode());
        request.setRecipientCounterpartyCode(creditLine.getBorrower().getDealingCode());
        request.setCurrency(ccy);

        request.setFreeze(freeze);
        // Zero limits are left unset rather than sent as zero. sendUpdateCreditLine2 always sets
        // all three.
        if(creditLineAmount>0)
        request.setDslLimit(creditLineAmount);
        
        if(nopCreditLineAmount>0)
        request.setNopLimit(nopCreditLineAmount);
        if(dtlCreditLineAmount>0)
        request.setDtlLimit(dtlCreditLineAmount);
        
        request.setCreditMethod(nopCrType);
        request.setDslMehtod(dslCrMethod);
        request.setDtlMehtod(dtlCrType);
        request.setUnLimit(unLimit);
        request.setParentWarnLvl(useParnWarnAll);
        request.setUseParentEmail(useParntEmail);
        request.setNoOfEmails(noOfEmailAdds);
        // noOfEmailAdds must be an integer string, otherwise parseInt throws. The address list is
        // attached only when the count is positive and the list is non-empty.
        if(Integer.parseInt(noOfEmailAdds)>0) {
          if(emailStr != null &&  !emailStr.equals(""))  {
           request.setWarningEmail(emailStr);
          }
        }
        request.setRegion(region);
        request.setOriginatorCounterpartyType(orgType);
        request.setRecipientCounterpartyType(recType);

        // An empty tenor, including a null combo selection mapped to "", leaves max tenor unset.
        if(maxTenor.length() > 0) {
          request.setMaxTenor(maxTenor);
        }
       // Warning levels of 0 are omitted from the request.
       if(warningLevel>0)
        request.setUtilizationLevel1Warning(warningLevel);

        if(warningLevel2>0)
        request.setUtilizationLevel2Warning(warningLevel2);
        Communicator.getInstance().sendMessage(request);
    }

 // Update request used when the credit version is "41"

    private void sendUpdateCreditLine2(String ccy, double creditLineAmount, double nopCreditLineAmount, double dtlCreditLineAmount, String orgType, String recType,  String dslCrMethod, String nopCrType, String dtlCrType,
                                      double warningLevel, double warningLevel2, String maxTenor, String unLimit) {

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

        // Unlike the other update path, zero warning levels are sent as given.
        request.setUtilizationLevel1Warning(warningLevel);
        request.setUtilizationLevel2Warning(warningLevel2);

        Communicator.getInstance().sendMessage(request);
    }

    /**
     * Send the unfreeze message
     */
    private void sendUnfreezeMessage() {

        CreditLineUnfreezeRequest request = new CreditLineUnfreezeRequest();
        request.setOriginatorCode(creditLine.getLender().getDealingCode());
        request.setRecipientCode(creditLine.getBorrower().getDealingCode());
        request.setRecipientType(creditLine.getRecType());
        request.setOrgCounterpartyType(creditLine.getOrgType());
        // A DIRECT borrower is sent as "1", and every other counterparty type as "2".
        request.setCounterpartyType(creditLine.getBorrower().getCounterpartyType() == CounterpartyType.DIRECT ? "1" : "2");

        Communicator.getInstance().sendMessage(request);
    }

    /**
     * Send the freeze message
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
     * Each element must be a CreditRelationship or the cast throws. Lines are routed by region
     * code "NY", "LD" or "TY", and any other region is skipped.
     */
    public void newSetCreditLine(CopyOnWriteArrayList creditLineList) {

      for(int ctr=0; ctr < creditLineList.size(); ctr++)
      {
          CreditRelationship creditLine = (CreditRelationship)creditLineList.get(ctr);
          if(creditLine.getRegion().equals("NY")) {
              DisplayNYLine(creditLine);
          } else if(creditLine.getRegion().equals("LD")) {
              DisplayLondonLine(creditLine);
          } else if(creditLine.getRegion().equals("TY")) {
              DisplayTokyoLine(creditLine);
          }
      }

    }
}
