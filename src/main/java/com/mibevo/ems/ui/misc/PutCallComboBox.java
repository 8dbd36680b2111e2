/*
 * A combo box offering put, call and straddle that copies each selection into the option entry and
 * labels each choice with the quote's dealt currency. The constructor registers the box as its own
 * item listener before adding items. Swing selects the first item added, so PUT reaches the option
 * entry during construction. The second constructor then picks the initial item from a
 * quote-selection event. The arrow button and the list renderer both build their text with
 * getCbPutCallRenderValue, so the closed box and the open list show the same labels.
 */
package com.mibevo.ems.ui.misc;

import com.mibevo.core.options.OptionStrategy;
import com.mibevo.core.options.PutCall;
import com.mibevo.ems.ui.misc.orderentry.IOptionEntry;
import com.mibevo.gui.laf.OrionComboBoxUI;
import com.mibevo.liquidity.client.ui.matchgrid.MatchingGridPanel;
import com.mibevo.liquidity.client.ui.matchgrid.MatchingGridQuote;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

@SuppressWarnings({"rawtypes","unchecked"})
public class PutCallComboBox extends JComboBox<PutCall> implements ItemListener {

    // Read only for its dealt currency when labels are built; when it is null, labels have no
    // currency prefix.
    protected MatchingGridQuote quote;
    // Receives the strategy and put/call value on every selection. It must be non-null before the
    // first addItem, because that call already fires itemStateChanged.
    protected IOptionEntry optionEntry;

    public PutCallComboBox(MatchingGridQuote quote, IOptionEntry optionEntry) {
        super();
        
        this.optionEntry = optionEntry;
        this.quote = quote;
        
        // Registering before the items are added lets the automatic selection of PUT on the first
        // addItem reach the option entry.
        this.addItemListener(this);
        
        addItem(PutCall.PUT);
        addItem(PutCall.CALL);
        addItem(PutCall.STRADDLE);
        
        OrionComboBoxUI ui = new OrionComboBoxUI(){
            @Override
            protected JButton createArrowButton(){
                // getText is overridden to read the current selection each time it is called, so
                // the button label follows the selected item without being updated explicitly.
                OrionArrowComboBoxButton b = new OrionArrowComboBoxButton(this,comboBox){
                    @Override
                    public String getText(){
                        String value = "";
                        PutCall putCall = (PutCall) PutCallComboBox.this.getSelectedItem();
                        value = getCbPutCallRenderValue(putCall);
                    
                        return value;
                    }
                };
                
                return b;
            }
        };
        
        setUI(ui);
        
        // Each PutCall is swapped for its display label before the default renderer draws it.
        setRenderer(new BasicComboBoxRenderer(){
            @Override
            public  Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus){
                
                PutCall putCall = (PutCall) value;
    
                value = getCbPutCallRenderValue(putCall);
                
                Component lcrc = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                
                return lcrc;
            }
        });
    }

    // The initial item is chosen in this order: the event's explicit put/call, then STRADDLE if
    // the event's strategy is STRADDLE, otherwise PUT. A null event also gives PUT. Selecting PUT
    // when it is already selected fires no event, and the entry already holds PUT from
    // construction.
    public PutCallComboBox(MatchingGridQuote quote, IOptionEntry ticketModel, MatchingGridPanel.QuoteSelectionEvent event) {
        
        this(quote, ticketModel);

        if (event != null) {
            if (event.getPutCal() != null) {
                setSelectedItem(event.getPutCal());
            }
            else if (event.getStrategy() == OptionStrategy.STRADDLE) {
                setSelectedItem(PutCall.STRADDLE);
            }
            else {
                setSelectedItem(PutCall.PUT);
            }
        }
        else {
            setSelectedItem( PutCall.PUT );
        }
    } // end putCallComboBox constructor


    // Builds "<ccy> <Name>" from the value's toString in lower case with its first letter
    // capitalised. For example, CALL with dealt currency EUR gives "EUR Call". With no quote, or a
    // blank dealt currency, the result starts with a space, as in " Call". A null value gives " ".
    private String getCbPutCallRenderValue(PutCall putCall)
    {
        String ccy = "";
        String pcs = "";
        
        if (putCall!=null)
        {
            pcs = String.valueOf(putCall).toLowerCase();
            pcs = ""+Character.toUpperCase(pcs.charAt(0))+pcs.substring(1);
        }
        
        if(pcs.length()>0 && quote!=null)
        {
            String dealtCcy = quote.getDealtCcy();
            if (dealtCcy!=null&&dealtCcy.trim().length()>0) ccy = dealtCcy;
        }
            
        return ccy+" "+pcs;
    }

    // Only SELECTED events act; the DESELECTED event for the previous item is ignored. Straddle
    // sets strategy STRADDLE and clears put/call. Put or call sets PUT_CALL together with that
    // value.
    @Override
    public void itemStateChanged(ItemEvent e) {
        if ( e.getStateChange() == ItemEvent.SELECTED ) {
            Object item = e.getItem();
            PutCall pc = (PutCall)item;
            if ( pc == PutCall.STRADDLE ) {
                optionEntry.setStrategy(OptionStrategy.STRADDLE);
                optionEntry.setPutCal(null);
            }
            else {
                optionEntry.setStrategy(OptionStrategy.PUT_CALL);
                optionEntry.setPutCal(pc);
            }
        }
        
    }
}
