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

public class AccountLineDialog extends JDialog {
    private JComboBox basisCurrencyView;
    private JComboBox typeView;
    private JComboBox typeNOPView;
    private JTextField amountView;
    private JTextField amountNOPView;
    private JTextField emailText;
    private JTextArea emailTextArea;
    private JButton emailAddBtn;
    private JButton emailRemoveBtn;
    private JComboBox maxTenor;
    private JCheckBox creditUnLimit;
    private JCheckBox entityEmail;
    private JCheckBox entityWarning;
    private JComboBox typeDTLView;
    private JTextField amountDTLView;

    private CreditRelationship creditLine;
    private ButtonGroup buttonGroup = new ButtonGroup();
    private JRadioButton frozenButton;
    private JSpinner utilizationViewNY;
    private JSpinner utilizationView2NY;

    /**
     * These codes are sent as strings; "0" stays until sendNewYork assigns "1" or "2".
     */
    private String creditType = "0";
    private String nopCreditType = "0";
    private String dtlCreditType = "0";
    private String unLimit = "N";
    private String freeze = "0";
    private String useWarning = "N";
    private String useEmail = "N";
    private String noOfEmailAdds = "0";
    private ArrayList<Long> allLimits = new ArrayList<>();
    private boolean creditSelected;
    private boolean warninglimit;
    NumberFormat numberFormat = CreditAdminPanel.getAmountFormat();

    protected void handleWarningAction(ActionEvent e){
        if(entityWarning.isSelected()){
            useWarning = "Y";
        }else {
            useWarning = "N";
        }
    }
    /**
     * Checking entity email locks the dialog's own address entry. Both branches reset the address
     * flag, which sendNewYork recomputes.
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
     * While unlimited is checked, creditSelected stays true and stops the three type handlers from
     * re-enabling amount fields. When it is unchecked, an amount field comes back only if its type
     * has a selection.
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
     * Selecting a type unlocks its amount field unless unlimited credit is checked.
     */
    protected void handleTypeViewAction(ActionEvent e){
        if(typeView.getSelectedIndex() > -1 && !creditSelected){
            amountView.setEditable(true);
            amountView.setEnabled(true);
        }
    }

    protected void handleNOPTypeViewAction(ActionEvent e){
        if(typeNOPView.getSelectedIndex() > -1 && !creditSelected){
            amountNOPView.setEditable(true);
            amountNOPView.setEnabled(true);
        }
    }

    protected void handleDTLTypeViewAction(ActionEvent e){
        if(typeDTLView.getSelectedIndex() > -1 && !creditSelected){
            amountDTLView.setEditable(true);
            amountDTLView.setEnabled(true);
        }
    }

    private JTextField amountViewLN;
    private JTextField amountNOPViewLN;
    private JTextField amountDTLViewLN;
    private JComboBox typeViewLN;
    private JComboBox typeNOPViewLN;
    private JComboBox typeDTLViewLN;
    private JCheckBox creditUnLimitLN;
    private boolean creditSelectedLN;
    private String unLimitLN = "N";
    private String useWarningLN = "N";
    private String useEmailLN = "N";
    private String noOfEmailAddsLN = "0";
    private JTextField emailTextLN;
    private JTextArea emailTextAreaLN;
    private JButton emailAddBtnLN;
    private JButton emailRemoveBtnLN;
    private JCheckBox entityWarningLN;
    private JCheckBox entityEmailLN;

    /**
     * Same rules as the unmarked handlers, applied to the LN controls and flags.
     */
    protected void handleWarningActionLN(ActionEvent e){
        if(entityWarningLN.isSelected()){
            useWarningLN = "Y";
        }else {
            useWarningLN = "N";
        }
    }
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
     * creditSelectedLN plays the same blocking role for the LN type handlers as creditSelected
     * does above.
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

    private JTextField amountViewTK;
    private JTextField amountNOPViewTK;
    private JTextField amountDTLViewTK;
    private JComboBox typeViewTK;
    private JComboBox typeNOPViewTK;
    private JComboBox typeDTLViewTK;
    private JCheckBox creditUnLimitTK;
    private boolean creditSelectedTK;
    private String unLimitTK = "N";
    private String useWarningTK = "N";
    private String useEmailTK = "N";
    private String noOfEmailAddsTK = "0";
    private JTextField emailTextTK;
    private JTextArea emailTextAreaTK;
    private JButton emailAddBtnTK;
    private JButton emailRemoveBtnTK;
    private JCheckBox entityWarningTK;
    private JCheckBox entityEmailTK;

    /**
     * Same rules as the unmarked handlers, applied to the TK controls and flags.
     */
    protected void handleWarningActionTK(ActionEvent e){
        if(entityWarningTK.isSelected()){
            useWarningTK = "Y";
        }else {
            useWarningTK = "N";
        }
    }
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
     * creditSelectedTK blocks the TK type handlers while unlimited is checked.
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
    private JCheckBox chckbxParentLine;
    protected void handleParentLineAction(ActionEvent e){
        if(chckbxParentLine.isSelected()){
            amountView.setEnabled(false);
            NumberFormat numberFormat = CreditAdminPanel.getAmountFormat();
            // When the parent box is checked, the parent's line amount is shown read-only. This
            // requires creditLine to be a RelationshipAccount.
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
     * The plain font is derived from Label.font before Label.font is replaced, so the other
     * components take the original face and only labels become bold 11.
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
     * Putting null removes these overrides so later components fall back to the look-and-feel
     * defaults.
     */
    private void unInitializeLaf(){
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
     * sendNewYork reads warninglimit before this method sets it, so in any one call it sees the
     * value left by earlier calls.
     */
    protected void handleOkButtonHit(){
        sendNewYork();
        sendLondon();
        sendTokyo();
        warninglimit=true;
    }

    protected void sendNewYork(){
        StringBuffer emailLt = new StringBuffer();
        String credVersion = CreditAdminPanel.getInstance().getCreditVersion();
        int lineCt = 0;
        NumberFormat numberFormat = CreditAdminPanel.getAmountFormat();
        long creditLineAmount = 0L;
        long nopCreditLineAmount = 0L;
        long dtlCreditLineAmount = 0L;
        // The spinners must hold Integer values; the cast fails for any other number type.
        double warningLevel = (Integer) utilizationViewNY.getValue();
        double warningLevel2 = (Integer)utilizationView2NY.getValue();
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

        // Separate freeze and unfreeze messages go out only when the version string equals "41"
        // and the radio choice differs from the line's stored state.
        if(!crdVersion && priorFrozen != frozen) {
            if (frozen) {
                sendFreezeMessage();
            } else {
                sendUnfreezeMessage();
            }
        }
        // A missing tenor selection is sent as an empty string rather than null.
        String maxTenorValue = (String)maxTenor.getSelectedItem();
        String ccy = (String)basisCurrencyView.getSelectedItem();
        if(maxTenorValue == null){
            maxTenorValue = "";
        }
        // The frozen state is written to creditLine before any amount is parsed, so a parse error
        // below still leaves the new state on creditLine.
        creditLine.setFrozen(frozen);
        if(typeView.getSelectedItem() != null) {
            CreditType creditTypeDisp = (CreditType) typeView.getSelectedItem();
            creditType = creditTypeDisp.name().toString();
            // NET_SHORTS maps to "1"; every other credit type maps to "2".
            if (creditType.equals("NET_SHORTS"))
                creditType = "1";
            else
                creditType = "2";
        }
    try {
        // Both "0" and empty mean no NOP limit. The amount then stays 0 and nopCreditType keeps
        // its earlier value, since it is only ever set to "1".
        if(!(amountNOPView.getText().equals("0") ) && !amountNOPView.getText().equals("")) {
            // Commas are stripped before parsing, so "1,500,000" becomes 1500000. Text such as
            // "1.5" throws NumberFormatException, which is caught below.
            nopCreditLineAmount = Long.parseLong(amountNOPView.getText().replaceAll(",", ""));
            nopCreditType = "1";
        }

        if((amountView.getText() != null)&&(amountView.getText().length() > 0)&&(!amountView.getText().equals("0"))) {
            creditLineAmount = Long.parseLong(amountView.getText().replaceAll(",", ""));
            // A type must be selected whenever an amount is entered, or getSelectedItem returns
            // null and this line throws.
            if (typeView.getSelectedItem().toString().equals("NET_SHORTS"))
                creditType = "1";
            else
                creditType = "2";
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

        if(!(amountNOPView.getText().equals("0") ) && !amountNOPView.getText().equals("")) {
            nopCreditLineAmount = Long.parseLong(amountNOPView.getText().replaceAll(",", ""));
            nopCreditType = "1";
        }
        // DTL type is "1" for NET_GREATER and "2" otherwise. A type must be selected when a DTL
        // amount is given.
        if(!(amountDTLView.getText().equals("0") ) && !amountDTLView.getText().equals("")) {
            dtlCreditLineAmount = Long.parseLong(amountDTLView.getText().replaceAll(",", ""));
            if(typeDTLView.getSelectedItem().toString().equals("NET_GREATER"))
                dtlCreditType = "1";
            else
                dtlCreditType = "2";
        }

        if (frozen) {
            // The freeze code sent is "2" for frozen and "1" for active; the field's initial "0"
            // is never sent from here.
            freeze = "2";
        } else {
            freeze = "1";
        }
    } catch(NumberFormatException e) {
        JOptionPane.showMessageDialog(CreditAdminPanel.getContainerFrame(),
                "Could not read number: "+ e.getMessage());
        return;
    }
        // Each successful pass appends three entries in the order line, NOP, DTL. Nothing here
        // clears the list, so it grows on every OK.
        allLimits.add(creditLineAmount);
        allLimits.add(nopCreditLineAmount);
        allLimits.add(dtlCreditLineAmount);

        String[] lines = null;
        int totLines = 0;
        if ((emailTextArea.getText() != null) || !emailTextArea.getText().trim().equals("")) {
            // The area's lines are joined with commas and the trailing comma is dropped, so
            // "a@x\nb@y" becomes "a@x,b@y".
            lines = emailTextArea.getText().split("\\n");
            lineCt = emailTextArea.getLineCount();
        }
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
        // noOfEmailAdds is a flag, not a count: "1" for any lines, and "0" when the joined string
        // is empty. Because split on an empty area still gives one empty element, "0" comes only
        // from the reset below.
        noOfEmailAdds = Integer.toString(totLines);
        if(totLines>0){
            noOfEmailAdds = "1";
        }

        if ((emailStr == null) || emailStr.equals("")) {
            noOfEmailAdds = "0";
        }
        // The update is sent and the dialog hidden only when warninglimit is already true;
        // otherwise the method returns and the dialog stays open.
        if(warninglimit) {
            if ((ccy.equals(creditLine.getCcy())) || (creditType !=(creditLine.getCreditType().getDisplayName())) || !(creditLineAmount == creditLine.getCreditLine()) || (nopCreditLineAmount != creditLine.getCreditLine())) {
                // The first call takes the warning, email and freeze fields; sendUpdateCreditLine2
                // takes none of them.
                if (crdVersion) {
                    sendUpdateCreditLine(ccy, creditLineAmount, nopCreditLineAmount, dtlCreditLineAmount, orgType, recType, creditType, nopCreditType, dtlCreditType, warningLevel, warningLevel2, maxTenorValue, unLimit, freeze, useWarning, useEmail, noOfEmailAdds, emailStr, region);
                } else {
                    sendUpdateCreditLine2(ccy, creditLineAmount, nopCreditLineAmount, dtlCreditLineAmount, orgType, recType, creditType, nopCreditType, dtlCreditType, warningLevel, warningLevel2, maxTenorValue, unLimit);
                }
            }
            setVisible(false);
        }
    }
}
