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

/**
 * Dialog for editing one credit line, with separate limit, email and warning controls for the
 * Tokyo line.
 */
public class CreditLineDialog extends JDialog
{
   private final JPanel contentPanel = new JPanel();

   //FROM and TO Label fields
   private JLabel fromLabel;
   private JLabel toLabel;
   private JLabel lblDTLTypeTK;
   private JLabel lblDTLAmountTK;
   private JLabel lblDtlLimitTK;

   //Status buttons
   private JRadioButton activeButtonTK;
   private JRadioButton frozenButtonTK;

   //Basis Currency
   private JComboBox basisCurrencyView;
   //Credit type Credit lines
   private JComboBox typeViewTK, typeNOPViewTK, typeDTLViewTK;
   //Amounts/Limits Credit Lines
   private JTextField amountViewTK, amountNOPViewTK, amountDTLViewTK;

   private JTextField dslLimitViewTK;
   private JTextField nopLimitViewTK;
   private JTextField dtlLimitViewTK;

   private JTextField emailText;
   private JTextArea emailTextArea;

   private JTextField emailTextLN;
   private JTextArea emailTextAreaLN;

   //Email Fields - Tokyo Limit Fields
   private JTextField emailTextTK;
   private JTextArea emailTextAreaTK;
   private JButton emailAddBtnTK;
   private JButton emailRemoveBtnTK;

   //Maximum Tenor Field - Tokyo Limit Field
   private JComboBox maxTenorTK;

   //Unlimited Checkbox
   private JCheckBox creditUnLimitTK;

   //Email and Warning Checkboxes - Tokyo Limit Field
   private JCheckBox entityEmailTK;
   private JCheckBox entityWarningTK;

   //Credit line being edited
   private CreditRelationship creditLine;

   //Utilisation Threshold/Warning spinners - Tokyo Limit Field
   private JSpinner utilizationViewTK;
   private JSpinner utilizationView2TK;

   private JPanel headerPanel;
   private JCheckBox chckbxParentLine;

   //Unlimited, warning and email flags - Tokyo Limit Field
   private String unLimit = "N";
   private String useWarningTK = "N";
   private String useEmailTK = "N";
   /**
    * The count is kept as a string and reset to "0" when the entity email applies.
    */
   private String noOfEmailAddsTK = "0";

   //Set when the credit line is unlimited
   private boolean creditSelected;

   //Credit Limit Warning Boolean
   private boolean warninglimit;

   NumberFormat numberFormat = CreditAdminPanel.getAmountFormat();

   /**
    * Fills the Tokyo fields from the given line and keeps it as the line being edited. The DTL
    * controls, hidden elsewhere, are made visible here.
    */
   public void DisplayTokyoLine(CreditRelationship creditLine)
   {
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
      if(email != null)
      {
         String delim = ",";
         StringTokenizer str = new StringTokenizer(email,delim);

         while(str.hasMoreElements())
         {
            // Each address is preceded by a newline, so "a@x,b@y" becomes "\na@x\nb@y". Empty
            // tokens from repeated commas are skipped by StringTokenizer.
            emailTextAreaTK.append("\n");
            emailTextAreaTK.append((String)str.nextElement());
         }

         try
         {
            // Deleting up to the end of line 0 drops the leading newline, leaving "a@x\nb@y". This
            // assumes the area was empty beforehand; otherwise its existing first line is removed
            // instead. With no tokens the offset is 0 and nothing is removed.
            int end = emailTextAreaTK.getLineEndOffset(0);
            emailTextAreaTK.replaceRange("",0,end);
         }
         catch (BadLocationException e)
         {
            e.printStackTrace();
         }
      }

      // A line that applies the entity email locks every email entry control and resets the
      // added-address count to "0".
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

      if (creditLine instanceof RelationshipAccount)
      {
         RelationshipAccount relationshipAccount = (RelationshipAccount) creditLine;
         toLabel.setText(creditLine.getBorrower().getPreferredDisplayName() + " / " + relationshipAccount.getName());
         chckbxParentLine.setVisible(true);
         chckbxParentLine.setSelected(relationshipAccount.isUseParentCreditLine());

         // Using the parent line disables the own amount entry.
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

      // Fixing the minimum at the preferred size, measured after the labels are filled, stops the
      // header shrinking below its text.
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

      // The basis currency always starts at the first entry, whatever the line holds.
      basisCurrencyView.setSelectedIndex(0);
      // When unlimited, the amount and type inputs are disabled. Each amount is shown only when
      // above 0; otherwise its type combo is cleared with index -1.
      if(creditLine.creditUnlimit.equals("Y")){
         creditSelected = true;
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

         unLimit = "Y";
      }
      else
      {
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
            // This writes to the credit line itself, not just the view. Because of this, any
            // positive NOP amount always takes the branch below.
            creditLine.setNopCreditType(NopCreditType.NET_GREATER);
         }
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
            // The DTL type is shown only when the DTL amount field is neither empty nor exactly
            // "0". That field may hold text from an earlier branch or be left as it was.
            typeDTLViewTK.setSelectedItem(creditLine.dtlCreditType);
         }
         else
         {
            typeDTLViewTK.setSelectedIndex(-1);
         }
      }

      // set values on the utilisation spinners
      utilizationViewTK.setValue(new Integer((int)creditLine.getWarningLevel()));
      // The cast truncates, so a warning level of 75.9 shows as 75.
      utilizationView2TK.setValue(new Integer((int)creditLine.getWarningLevel2()));

      // Resizing is allowed only while pack() sizes the dialog to the filled contents, then
      // disabled again.
      setResizable(true);
      contentPanel.doLayout();
      pack();
      setResizable(false);
   }

   protected void handleAddButton()
   {
      try
      {
         // Inserting at offset 0 puts the newest address at the top. The field is cleared even if
         // the insert fails, and an empty entry still adds a blank line.
         emailTextArea.getDocument().insertString(0,emailText.getText()+"\n",null);
      }
      catch (BadLocationException e)
      {
         e.printStackTrace();
      }

      emailText.setText("");
   }

   protected void handleAddEmailLNButton()
   {
      try
      {
         // Same as the other add handlers: the newest address goes on top and the field is always
         // cleared.
         emailTextAreaLN.getDocument().insertString(0,emailTextLN.getText()+"\n",null);
      }
      catch (BadLocationException e)
      {
         e.printStackTrace();
      }
      emailTextLN.setText("");
   }

   protected void handleAddEmailTKButton()
   {
      try
      {
         // The newest Tokyo address goes on top. The area is filled one address per line, as the
         // split above does.
         emailTextAreaTK.getDocument().insertString(0,emailTextTK.getText()+"\n",null);
      }
      catch (BadLocationException e)
      {
         e.printStackTrace();
      }
      emailTextTK.setText("");
   }


   public class SpinnerFocusListener1 implements FocusListener
   {
      public void focusGained(FocusEvent arg0)
      {
      }

      public void focusLost(FocusEvent e)
      {
      }
   }

   public class SpinnerFocusListener2 implements FocusListener
   {
      public void focusGained(FocusEvent arg0)
      {
      }

      public void focusLost(FocusEvent e)
      {
      }
   }


   /**
    * Initialize the contents of the dialog.
    */
   private void initialize()
   {
      setTitle("Edit Credit Line");
      getContentPane().setLayout(new BorderLayout());

      contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
      getContentPane().add(contentPanel, BorderLayout.CENTER);

      pack();
   }

}
