/*
 * Shows order-type and venue combo boxes for an order entry panel, and writes the chosen venue
 * onto a DataRecord as its VENUE attribute. The constructor runs init, which creates the
 * components, lays them out and then calls the applySpecialRequirements hook. Subclasses can use
 * that hook to alter the built components, or override getAvailableVenues to supply their own
 * venue list. Picking a venue makes the listener ask the owning AbstractOrderEntryPanel to rebuild
 * its panels, except when setDefaultVenue selects one in code. The static helpers map between
 * venue labels and EMSConstants.Venue values.
 */
package com.mibevo.ems.ui.misc.orderentry.panels;

import com.mibevo.ems.infra.DataRecord;
import com.mibevo.ems.ui.misc.orderentry.AbstractOrderEntryPanel;
import com.mibevo.ems.ui.utils.EmsUiUtils;
import com.mibevo.ems.util.EMSConstants;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import org.apache.log4j.Logger;

public class WatchVenuePanel extends JPanel {
    public static final String BEST = "Best";
	
    private static final Logger logger = Logger.getLogger(WatchVenuePanel.class.getName());
    private static final Color FOREGROUND_PROVIDER = new Color(102, 204, 153);

    JLabel typeLabel;
    JLabel venueLabel;

    /**
     * Last type handled by TypeSelectionListener; it starts as "Limit" to match the first
     * typeCombo item, so selecting the current type again triggers no rebuild.
     */
    protected String selectedType = "Limit";

    protected JLabel providerLabel;
    protected JComboBox<String> typeCombo;
    protected JComboBox<String> venueCombo;
    JPanel wrappingPanel = null;
    protected JLabel tifLabel;
    protected JRadioButton dayRadioButton;
    protected JRadioButton iocRadioButton;

    protected AbstractOrderEntryPanel orderEntryPanel;

    public WatchVenuePanel(AbstractOrderEntryPanel orderEntryPanel) {
        super();
        this.orderEntryPanel = orderEntryPanel;
        init();
    }
    /**
     * Layout adds the components that initComponents creates, so it must come second, and the hook
     * runs last so layout does not undo its changes. Because this runs inside the superclass
     * constructor, subclass field initializers have not yet run when the hook or
     * getAvailableVenues is called.
     */
    protected void init() {
    	initComponents();

    	layoutComponents();
    	
    	applySpecialRequirements();
    }
    protected void applySpecialRequirements(){};
    private void initComponents() {
    	typeLabel = new JLabel("Type: ");
        typeLabel.setFont(EmsUiUtils.FONT_ARIAL_11);
        
        venueLabel = new JLabel("Venue: ");
        venueLabel.setFont(EmsUiUtils.FONT_ARIAL_11);

        providerLabel = new JLabel();
        providerLabel.setFont(EmsUiUtils.FONT_ARIAL_11);
        providerLabel.setForeground(FOREGROUND_PROVIDER);

        tifLabel = new JLabel("TIF: ");
        tifLabel.setFont(EmsUiUtils.FONT_ARIAL_11);
        dayRadioButton = new JRadioButton("DAY");
        dayRadioButton.setSelected(true);
        dayRadioButton.setOpaque(false);

        iocRadioButton = new JRadioButton("IOC");
        iocRadioButton.setSelected(true);
        iocRadioButton.setOpaque(false);
        
        typeCombo = new JComboBox<>(new String[]{"Limit", "Watch"});

        // The listener is kept in a field so that setDefaultVenue can remove and re-add this same
        // instance.
        venueCombo = new JComboBox<>(getAvailableVenues());
        venueSelectionListener = new VenueSelectionListener();
        venueCombo.addItemListener(venueSelectionListener);
        
        setOpaque(false);
	}

	protected void layoutComponents() {
		this.setLayout(new GridBagLayout());
		
		GridBagConstraints constraints = new GridBagConstraints();
		// GBC
		constraints.anchor = GridBagConstraints.WEST;
		constraints.fill = GridBagConstraints.NONE;
		constraints.insets = new Insets(2,2,2,2);	

		// gridx starts at GridBagConstraints.RELATIVE, which is -1, so the four increments place
		// the components in columns 0, 1, 2 and 3.
		constraints.gridx++; 
		add(typeLabel, constraints);
		constraints.gridx++;
		add(typeCombo, constraints);
		constraints.gridx++;
		add(venueLabel, constraints);
		constraints.gridx++;
		add(venueCombo, constraints);

		FlowLayout fl = new FlowLayout();
		fl.setAlignment(FlowLayout.LEFT);
		
		add(typeLabel);
		add(typeCombo);
		add(venueLabel);
		add(venueCombo);
	}

	private WatchVenuePanel.VenueSelectionListener venueSelectionListener;
	
	@SuppressWarnings("rawtypes")
	class TypeSelectionListener implements ItemListener {
	    @SuppressWarnings("unchecked")
		public void itemStateChanged(ItemEvent ie) {
	    	// Each change fires DESELECTED for the old item and SELECTED for the new one; acting
	    	// only on the second means buildPanels runs once per change.
	    	if (ie.getStateChange() != ItemEvent.SELECTED) return;

	    	String value = (String) ie.getItem();
	        if (value.equals(selectedType)) return;

	        selectedType = value;
	        orderEntryPanel.buildPanels(selectedType, true);
	      }
	  }

    class VenueSelectionListener implements ItemListener {
	    public void itemStateChanged(ItemEvent ie) {
	    	if (ie.getStateChange() != ItemEvent.SELECTED) return;

	    	String value = (String) ie.getItem();
	      
	      	// The label itself, for example "Order Book", is what buildPanels receives.
	      	orderEntryPanel.buildPanels(value, true);
	    }
	  }
    protected String[] getAvailableVenues() {
    	String[] venueArray = {"Matching", "Price Stream", "Order Book", WatchVenuePanel.BEST};
        
        return venueArray;
    }
    
    
	public void setDefaultVenue(String defaultVenue) {
		// Detach the listener so the programmatic selection does not rebuild the panels
		venueCombo.removeItemListener(venueSelectionListener);
		venueCombo.setSelectedItem(defaultVenue);
		venueCombo.addItemListener(venueSelectionListener);
	}

	public DataRecord scrapeDataRecord(DataRecord dataRecord) {
    	// A null record comes back unchanged, and the combo is not read.
    	if (null == dataRecord) {
    		return dataRecord;    			
    	}
    	    	
		String venueString = venueCombo.getSelectedItem().toString();		
		// Uses the AbstractOrderEntryPanel translator, not the static method of the same name
		// below.
		EMSConstants.Venue venue = AbstractOrderEntryPanel.translateStringToVenue(venueString);
		// Matching is stored under its ECN name and every other venue under its value, Best as
		// the BEST value.
		if (venue == EMSConstants.Venue.MATCHING) {
			venueString = venue.getEcnName();
		} else {
			venueString = venue.getValue();
		}
		// The record is filled in place, and the same object is returned.
		dataRecord.setAttribute("VENUE", venueString);
		return dataRecord;
    }
    
   	public static String translateVenueToString(EMSConstants.Venue venue) {
		// MATCHING and ECN share the "Matching" label; every other venue gets an empty string.
		switch (venue) {
		case MATCHING:
		case ECN:
			return "Matching";
		case ACC:
			return "Order Book";
		case QF:
			return "Price Stream";
		default:
			return "";
		}
   	}
   	public static EMSConstants.Venue translateStringToVenue(String venue) {
   		// Unknown labels fall back to QF, so "Best" becomes QF, which translateVenueToString turns
   		// into "Price Stream". A null label throws NullPointerException from the string switch.
   		switch (venue) {
		case "Matching":
			return EMSConstants.Venue.MATCHING;
		case "Order Book":
			return EMSConstants.Venue.ACC;
		case "Price Stream":
			return EMSConstants.Venue.QF;
		default:
			return EMSConstants.Venue.QF;
		}
   	}
}
