package com.mibevo.credit;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.text.NumberFormat;
import java.util.ArrayList;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.UIManager;

/**
 * Dialog for editing the credit limits of a credit relationship for the
 * New York, London and Tokyo regions.
 */
public  class CreditLineDialog extends JDialog {

    private JRadioButton frozenButton;
    private JComboBox basisCurrencyView;

    private JComboBox typeView;
    private JComboBox typeNOPView;
    private JComboBox typeDTLView;
    private JTextField amountView;
    private JTextField amountNOPView;
    private JTextField amountDTLView;
    private JComboBox typeViewLN;
    private JComboBox typeNOPViewLN;
    private JComboBox typeDTLViewLN;
    private JTextField amountViewLN;
    private JTextField amountNOPViewLN;
    private JTextField amountDTLViewLN;
    private JComboBox typeViewTK;
    private JComboBox typeNOPViewTK;
    private JComboBox typeDTLViewTK;
    private JTextField amountViewTK;
    private JTextField amountNOPViewTK;
    private JTextField amountDTLViewTK;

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

    private JComboBox maxTenorNY;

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
    private ButtonGroup buttonGroup = new ButtonGroup();
    private JSpinner utilizationViewNY;
    private JSpinner utilizationView2NY;
    private JCheckBox chckbxParentLine;
    /**
     * Codes and flags are sent as strings. "Y"/"N" are switches, and "0" is the value before a
     * code has been worked out.
     */
    private String creditType = "0";
    private String nopCreditType = "0";
    private String dtlCreditType = "0";
    private String unLimit = "N";
    private String freeze = "0";
    private String useWarning = "N";
    private String useEmail = "N";
    private String noOfEmailAdds = "0";
    private String unLimitLN = "N";
    private String useWarningLN = "N";
    private String useEmailLN = "N";
    private String noOfEmailAddsLN = "0";
    private String unLimitTK = "N";
    private String useWarningTK = "N";
    private String useEmailTK = "N";
    private String noOfEmailAddsTK = "0";
    private ArrayList<Long> allLimits = new ArrayList<Long>();
    private boolean creditSelected;
    private boolean creditSelectedLN;
    private boolean creditSelectedTK;
    private boolean warninglimit;
    NumberFormat numberFormat = CreditAdminPanel.getAmountFormat();

    protected void handleWarningAction(ActionEvent e) {
        if (entityWarning.isSelected()) {
            useWarning = "Y";
        } else {
            useWarning = "N";
        }
    }

    /**
     * Choosing entity email disables manual address entry. Both branches reset the address count,
     * which sendNewYork recomputes from the text area.
     */
    protected void handleEmailAction(ActionEvent e) {
        if (entityEmail.isSelected()) {
            emailText.setEditable(false);
            emailTextArea.setEnabled(false);
            emailAddBtn.setEnabled(false);
            emailRemoveBtn.setEnabled(false);
            useEmail = "Y";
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
     * Unlimited credit disables all type and amount fields. Unchecking re-enables an amount field
     * only where its type has a selection (index above -1).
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
     * An amount becomes editable only after a type is chosen and while the line is not unlimited.
     */
    protected void handleTypeViewAction(ActionEvent e) {
        if (typeView.getSelectedIndex() > -1 && !creditSelected) {
            amountView.setEditable(true);
            amountView.setEnabled(true);
        }
    }

    protected void handleNOPTypeViewAction(ActionEvent e) {
        if (typeNOPView.getSelectedIndex() > -1 && !creditSelected) {
            amountNOPView.setEditable(true);
            amountNOPView.setEnabled(true);
        }

    }

    protected void handleDTLTypeViewAction(ActionEvent e) {
        if (typeDTLView.getSelectedIndex() > -1 && !creditSelected) {
            amountDTLView.setEditable(true);
            amountDTLView.setEnabled(true);
        }

    }

    /**
     * London counterparts of the New York handlers; they read and write only the LN fields and
     * flags.
     */
    protected void handleWarningActionLN(ActionEvent e) {
        if (entityWarningLN.isSelected()) {
            useWarningLN = "Y";
        } else {
            useWarningLN = "N";
        }
    }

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
     * Tokyo counterparts of the New York handlers; they read and write only the TK fields and
     * flags.
     */
    protected void handleWarningActionTK(ActionEvent e) {
        if (entityWarningTK.isSelected()) {
            useWarningTK = "Y";
        } else {
            useWarningTK = "N";
        }
    }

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
     * When checked, the parent's limit is shown read-only, which requires creditLine to be a
     * RelationshipAccount. When unchecked, the line's own limit is restored.
     */
    protected void handleParentLineAction(ActionEvent e) {
        if (chckbxParentLine.isSelected()) {
            amountView.setEnabled(false);
            NumberFormat numberFormat = CreditAdminPanel.getAmountFormat();
            amountView.setText(numberFormat.format(((RelationshipAccount) creditLine).getParent().getCreditLine()));
        } else {
            amountView.setEnabled(true);
            NumberFormat numberFormat = CreditAdminPanel.getAmountFormat();
            amountView.setText(numberFormat.format(creditLine.getCreditLine()));
        }
    }

    // ui related

    protected void handleCancel(ActionEvent e) {
    }

    private void initializeLaf() {
        // Label.font is read before it is replaced below. Otherwise a second call would derive the
        // plain fonts from the bold 11pt variant.
        Font font = UIManager.getFont("Label.font");
        font = font.deriveFont(Font.PLAIN);
        UIManager.put("Spinner.font", font);
        UIManager.put("TextField.font", font);
        UIManager.put("TitledBorder.font", font);
        UIManager.put("ComboBox.font", font);
        // labels use a bold 11pt variant of the default font
        font = font.deriveFont(Font.BOLD, (float) 11);
        UIManager.put("Label.font", font);
    }

    /**
     * Putting null removes each override, so the look-and-feel defaults apply again to components
     * created afterwards.
     */
    private void unInitializeLaf() {
        UIManager.put("Label.font", null);
        UIManager.put("Spinner.font", null);
        UIManager.put("TextField.font", null);         
        UIManager.put("TitledBorder.font", null);         
        UIManager.put("ComboBox.font", null);         
}
    protected void handleCancelButtonHit(){
        creditLine = null;
        setVisible(false);
    }

    /**
     * Regions are sent in the order New York, London, Tokyo, and warninglimit is set only after
     * all three.
     */
    protected void handleOkButtonHit(){
        sendNewYork();
        sendLondon();
        sendTokyo();
        warninglimit = true;
    }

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
        // Both spinner values are cast to int and then widened to double, so each spinner model
        // must hold Integer values or the cast throws ClassCastException.
        double warningLevel = (int) utilizationViewNY.getValue();
        double warningLevel2 = (int) utilizationView2NY.getValue();
        String orgType = creditLine.getOrgType();
        String recType = creditLine.getRecType();
        String dslAmt = "";
        boolean priorFrozen = creditLine.isFrozen();
        // Frozen is true only when frozenButton is the selected button in the group, so having no
        // button selected counts as not frozen.
        boolean frozen = (buttonGroup.getSelection() == frozenButton.getModel());
        // This region tag goes only into the full update message.
        String region = "NY";
        // credit version "41" uses separate freeze/unfreeze messages
        boolean crdVersion;
        // For credit version "41", freeze and thaw go out as separate messages and only when the
        // state changed. Other versions carry the state in the freeze code instead.
        if (credVersion.equals("41")) {
            crdVersion = false;
        } else {
            crdVersion = true;
        }
        if (!crdVersion && priorFrozen != frozen) {
            if (frozen) {
                sendFreezeMessage();
            } else {//thawing
                sendUnfreezeMessage();
            }
        }

        String maxTenorValue = (String) maxTenorNY.getSelectedItem();
        String ccy = (String) basisCurrencyView.getSelectedItem();

        // A missing tenor is sent as an empty string rather than null.
        if (maxTenorValue == null){
            maxTenorValue = "";
        }
        // The new frozen state is stored on creditLine before any amount is parsed, so it stays
        // set even if parsing fails below.
        creditLine.setFrozen(frozen);

        if (typeView.getSelectedItem() != null) {
            CreditType creditTypeDisp = (CreditType) typeView.getSelectedItem();
            // The enum constant name is mapped to a code: NET_SHORTS gives "1" and any other type
            // gives "2".
            creditType = creditTypeDisp.name().toString();
            if (creditType.equals("NET_SHORTS")){
                creditType = "1";
            }else{
                creditType = "2";
            } 
        }

        try{

            if ((!amountNOPView.getText().equals("0")) && (!amountNOPView.getText().equals(""))){
                // Grouping commas are stripped before parsing, so "1,500,000" becomes 1500000. A
                // text of "0" or an empty field leaves the amount at 0 and the type code
                // unchanged.
                nopCreditLineAmount = Long.parseLong(amountNOPView.getText().replaceAll(",",""));
                nopCreditType = "1";
            }
            if (amountView.getText() != null && amountView.getText().length() > 0 && (!amountView.getText().equals("0"))) {
                creditLineAmount = Long.parseLong(amountView.getText().replaceAll(",",""));
                // This step expects a type to be selected whenever an amount is entered, because
                // toString() is called on the selection without a null check.
                if (typeView.getSelectedItem().toString().equals("NET_SHORTS")){
                    creditType = "1";
                }else{
                    creditType = "2";
                } 
            }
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
            if (!amountNOPView.getText().equals("0") && !amountNOPView.getText().equals("")){
                nopCreditLineAmount = Long.parseLong(amountNOPView.getText().replaceAll(",",""));
                nopCreditType = "1";
            }

            if (!amountDTLView.getText().equals("0") && !amountDTLView.getText().equals("")){
                dtlCreditLineAmount = Long.parseLong(amountDTLView.getText().replaceAll(",",""));
                // The DTL type code is "1" for NET_GREATER and "2" for any other type.
                if (typeDTLView.getSelectedItem().toString().equals("NET_GREATER")){
                    dtlCreditType = "1";
                }else{
                    dtlCreditType = "2";
                }
            }
            // Freeze code "2" means frozen and "1" means not frozen. The field default of "0" is
            // kept only if this point is never reached.
            if (frozen){
                freeze = "2";
            }else{
                freeze = "1";
            }


        } catch (NumberFormatException e) {
            JOptionPane.showMessageDialog(CreditAdminPanel.getContainerFrame(),
                                          "Could not read number: " + e.getMessage());
            return;
        }
        // Each successful call appends three entries in the order credit, NOP, DTL. The list is
        // never cleared here, so it grows with every call.
        allLimits.add(creditLineAmount);
        allLimits.add(nopCreditLineAmount);
        allLimits.add(dtlCreditLineAmount);

        int totLines = 0;        
        if (emailTextArea.getText() != null || !emailTextArea.getText().trim().equals("")){
            // Each line of the text area is treated as one address.
            lines = emailTextArea.getText().split("\\n");
            lineCt = emailTextArea.getLineCount();
        } 
        if(lineCt > 0){
            for(String emList : lines){
                totLines++;
                // Lines are joined with a trailing comma, so "a\nb" becomes "a,b,". The last comma
                // is removed below.
                emailLt.append(emList + ",");
            }
        }


        if(emailLt.length() > 0){
            emailLt.deleteCharAt(emailLt.length() - 1);
        }

        emailStr = emailLt.toString();
        // The count ends up as "1" whenever any line exists. It is reset to "0" when the joined
        // string is empty. For example, an empty area splits into one empty line, giving ",",
        // which trims to "" and so gives "0".
        noOfEmailAdds = Integer.toString(totLines);
        if (totLines > 0){
            noOfEmailAdds = "1";
        }
        if (emailStr == null || emailStr.equals("")){
            noOfEmailAdds = "0";
        }

        // Updates are sent only when warninglimit is already true. handleOkButtonHit sets it only
        // after all three regions have run.
        if (warninglimit == true){
            if (ccy.equals(creditLine.getCcy()) || creditType != creditLine.getCreditType().getDisplayName() || creditLineAmount != creditLine.getCreditLine() || nopCreditLineAmount != creditLine.getCreditLine()) {
                // The full message carries the unlimited, freeze, warning and email flags plus the
                // region. The shorter one stops at the unlimited flag, since freezing was handled
                // by the separate messages above.
                if (crdVersion) {
                    sendUpdateCreditLine(ccy, creditLineAmount, nopCreditLineAmount, dtlCreditLineAmount, orgType, recType, creditType,nopCreditType, dtlCreditType, warningLevel,warningLevel2,maxTenorValue, unLimit,freeze, useWarning, useEmail, noOfEmailAdds, emailStr, region);                        
                }else{
                    sendUpdateCreditLine2(ccy, creditLineAmount, nopCreditLineAmount, dtlCreditLineAmount, orgType, recType, creditType,nopCreditType, dtlCreditType, warningLevel,warningLevel2,maxTenorValue, unLimit);
                }
            }
            // The dialog is hidden only on this path. A parse failure or a false warninglimit
            // leaves it showing.
            setVisible(false);
        }
    }

}
