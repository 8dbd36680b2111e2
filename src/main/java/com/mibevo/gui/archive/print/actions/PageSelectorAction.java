/*
 * Turns clicks on the preview's four navigation buttons into a new number in the shared text
 * field. In page mode it sends the new value to registered PageSelectorEventListeners; in record
 * mode it asks PrintPreviewFrame to render that record by zero-based index.
 */
package com.mibevo.gui.archive.print.actions;

import com.mibevo.gui.archive.print.PrintPreviewFrame;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.EventListenerList;

public class PageSelectorAction extends AbstractAction {
	private JTextField textField = null;
	private int maxRecords = 0;
	private PageSelectorEvent event = new PageSelectorEvent(this);
  private JLabel label = null;
  private boolean isDisplayPageNumber = false;

	public PageSelectorAction(JTextField textField, JLabel label, boolean isDisplayPageNumber) {
	  this.textField = textField;
	  this.label = label;
	  this.isDisplayPageNumber = isDisplayPageNumber;
	}

  /**
   * The button name picks the step, but an out-of-range entry in the field overrides it.
   */
  public void actionPerformed(ActionEvent e) {
    Object source = e.getSource();
		if (!(source instanceof JButton)) {
      return;
		}

		// Reread on every click so the latest setMaxRecords value applies; a non-numeric label
		// throws NumberFormatException.
		maxRecords = (new Integer(label.getText())).intValue();
		JButton button = (JButton)source;
		String name = button.getName();
		String text = textField.getText();
		if ( text.equals("") )
			return;

		int nPage = (new Integer(text)).intValue();
		// With a total of 5, a field of "9" makes any button act as last and sets "5"; a field of
		// "0" acts as first and sets "1".
		if ( nPage > maxRecords )
			name = "pageLast";

		if ( nPage == 0 )
			name = "pageFirst";

		int maxNumRec = (new Integer(maxRecords)).intValue();
    if ( name.equals("pageFirst") ) {
      textField.setText("1");
    } else if ( name.equals("pageOneDown") ) {
      // Field "1" stays "1" because the step down stops at 1.
      if ( nPage >= 2 ) {
        nPage --;
        textField.setText("" + nPage + "");
      }
    } else if ( name.equals("pageOneUp") ) {
      // Field "5" of 5 stays unchanged.
      if ( nPage < maxNumRec) {
        nPage ++;
        textField.setText("" + nPage + "");
      }
    } else if ( name.equals("pageLast") ) {
      textField.setText("" + maxRecords + "");
    }
    
    String sPageIndex = textField.getText();
    
    int pageIndex = (new Integer(sPageIndex)).intValue();
    
    if (this.isDisplayPageNumber){
    	
    	// The one event object is reused for every click, with its page overwritten before
    	// notification.
    	event.setPage(sPageIndex);
    	firePrintSelectorEvent(event);

    }else {
    	// Records are zero-based here, so a field of "3" renders index 2, and indices at or past
    	// the total are ignored.
    	if (pageIndex - 1 >= maxRecords || pageIndex < 0)
    		return ;
    	      
	    // The action reports itself disabled while the record render runs, then becomes enabled
	    // again.
	    setEnabled(false);
	    PrintPreviewFrame.printData(false, pageIndex - 1);
	    setEnabled(true);
	    return;
    }

  }
  /**
   * Listener code
   */
  private EventListenerList listenerList = new EventListenerList();

  /**
   * Add listener to Action
   */
  public void addPrintSelectorEventListener(PageSelectorEventListener listener) {
    listenerList.add(PageSelectorEventListener.class, listener);
  }

  /**
   * Remove listener from Action
   */
  public void removePrintSelectorEventListener(PageSelectorEventListener listener) {
    listenerList.remove(PageSelectorEventListener.class, listener);
  }

  /**
   * Fire event for all listeners
   */
  private void firePrintSelectorEvent(PageSelectorEvent evt) {
    Object[] listeners = listenerList.getListenerList();
    // EventListenerList stores class and listener pairs, so the loop steps by 2 and notifies
    // listeners in the order they were added.
    for (int i = 0; i < listeners.length; i += 2) {
      if (listeners[i] == PageSelectorEventListener.class) {
        ((PageSelectorEventListener) listeners[i + 1]).pageSelectionDone(evt);
      }
    }
  }
}
