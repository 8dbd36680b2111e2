/*
 * Builds the strip of an order-entry ticket that shows a type combo and a venue combo, and passes
 * each user choice back to the owning AbstractOrderEntryPanel, which rebuilds its panels. The
 * constructor runs init, which creates the components, lays them out and then calls the
 * applySpecialRequirements hook, so subclasses can override any of the three steps. The listeners
 * act only on SELECTED events, and setDefault detaches them while it sets values from code. Static
 * helpers map between display strings and EMSConstants.Venue, and scrapeDataRecord writes the
 * chosen venue into a DataRecord under VENUE.
 */
package com.mibevo.ems.ui.misc.orderentry;

import com.mibevo.ems.infra.DataRecord;
import com.mibevo.ems.ui.utils.EmsUiUtils;
import com.mibevo.ems.util.EMSConstants;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import org.apache.log4j.Logger;

public abstract class TypeVenuePanel extends JPanel{

    public static final String BEST = "Best";

    public static final String LIMIT = "Limit";

    public static final String WATCH = "Watch";
	
    protected AbstractOrderEntryPanel orderEntryPanel;

    protected VenueSelectionListener venueSelectionListener;

    protected TypeSelectionListener typeSelectionListener;
    
    protected static final Logger logger = Logger.getLogger(TypeVenuePanel.class.getName());

    /**
     * Text colour applied to providerLabel.
     */
    public static final Color FOREGROUND_PROVIDER = new Color(102, 204, 153);

    protected JLabel typeLabel;
    
    protected JLabel venueLabel;

    protected JLabel postLabel;

    /**
     * Starts as LIMIT, which is also the first entry in typeCombo.
     */
    protected String selectedType = LIMIT;

    protected JLabel providerLabel;

    protected JComboBox<String> typeCombo;

    protected JComboBox<String> venueCombo;

    protected JComboBox<String> postCombo;

    JPanel wrappingPanel = null;
    
    protected JLabel tifLabel;
    
    protected JRadioButton dayRadioButton;
    
    protected JRadioButton iocRadioButton;
    
    
    public TypeVenuePanel(AbstractOrderEntryPanel orderEntryPanel) {
        this.orderEntryPanel = orderEntryPanel;
        init();
    }

    /**
     * The order matters: layoutComponents adds the components that initComponents created, and
     * applySpecialRequirements runs last so it sees both steps finished.
     */
    protected void init() {
        initComponents();
        layoutComponents();
        applySpecialRequirements();
    }

    protected void applySpecialRequirements() {
        //meant to be overridden
    }

    protected void initComponents() {
        typeLabel = new JLabel("Type: ");
        typeLabel.setFont(EmsUiUtils.FONT_ARIAL_11);
        typeLabel.setName("OrderEntry_TypeLabel");
        
        venueLabel = new JLabel("Venue: ");
        venueLabel.setFont(EmsUiUtils.FONT_ARIAL_11);
        venueLabel.setName("OrderEntry_VenueLabel");
        
        providerLabel = new JLabel();
        providerLabel.setFont(EmsUiUtils.FONT_ARIAL_11);
        providerLabel.setForeground(FOREGROUND_PROVIDER);
        providerLabel.setName("OrderEntry_ProviderLabel");
        
        tifLabel = new JLabel("TIF: ");
        tifLabel.setFont(EmsUiUtils.FONT_ARIAL_11);
        tifLabel.setName("OrderEntry_ExpiryTimeLabel");
        
        dayRadioButton = new JRadioButton("DAY");
        dayRadioButton.setSelected(true);
        dayRadioButton.setOpaque(false);
        dayRadioButton.setName("OrderEntry_ExpiryTime_DAY");

        iocRadioButton = new JRadioButton("IOC");
        iocRadioButton.setSelected(true);
        iocRadioButton.setOpaque(false);
        iocRadioButton.setName("OrderEntry_ExpiryTime_IOC");

        // The type list offers only LIMIT and WATCH; BEST appears only among the venues.
        typeCombo = new JComboBox<String>(new String[]{LIMIT, WATCH });
        typeCombo.setName("OrderEntry_TypeCombo");
        typeSelectionListener = new TypeSelectionListener();
        typeCombo.addItemListener(typeSelectionListener);
        
        // Venue choices come from the overridable getAvailableVenues, so a subclass can change the
        // list without overriding this method.
        venueCombo = new JComboBox<String>(getAvailableVenues());
        venueCombo.setName("OrderEntry_VenueCombo");
        venueSelectionListener = new VenueSelectionListener();
        venueCombo.addItemListener(venueSelectionListener);

        setOpaque(false);
    }

    protected void layoutComponents() {
        FlowLayout layout = new FlowLayout();
        layout.setAlignment(FlowLayout.LEFT); 
        setLayout(layout);
        add(typeLabel);
        add(typeCombo);
        add(venueLabel);
        add(venueCombo);
    }


    public class TypeSelectionListener implements ItemListener

    {

        public void itemStateChanged(ItemEvent e)

        {
            // JComboBox also fires a DESELECTED event for the old item, so only the SELECTED event
            // is handled here.
            if (e.getStateChange() != ItemEvent.SELECTED)

                return;
            String value = (String) e.getItem();
            // Picking the type that is already current returns early, which avoids a needless
            // rebuild of the panels.
            if (value.equals(orderEntryPanel.getType()))

                return;
            orderEntryPanel.setType(value);
            // Rebuilds with the venue the parent already holds, so only the type changes.
            orderEntryPanel.buildPanels(orderEntryPanel.getVenue(), true);

        }
    }

    public class VenueSelectionListener implements ItemListener
    {

        public void itemStateChanged(ItemEvent e)
        {
            if (e.getStateChange() != ItemEvent.SELECTED)
                return;
            String value = (String) e.getItem();
            // Unlike the type listener, this has no same-value check, so each venue selection
            // rebuilds the panels; the validate calls that follow refresh the parent's layout for
            // the new components.
            orderEntryPanel.buildPanels(value, true);
            orderEntryPanel.invalidate();
            orderEntryPanel.revalidate();
            orderEntryPanel.validate();
        }
    }

    public class PostVenueSelectionListener implements ItemListener

    {

        public void itemStateChanged(ItemEvent e)

        {
            if (e.getStateChange() != ItemEvent.SELECTED)
                return;
            String value = (String) e.getItem();
            // Rebuilds the panels for the chosen post venue, without the layout refresh that
            // VenueSelectionListener performs.
            orderEntryPanel.buildPanels(value,true);
        }
    }

    protected String[] getAvailableVenues() {
        // These display strings must match the cases in translateStringToVenue; Best has no case
        // there and falls through to the default.
        String venueArray[] = new String[]{"Matching", "Price Stream", "Order Book", BEST};
        return venueArray;

    }

    /**
     * Set the default option(s) in the panel to the one(s) as passed by the parent
     *
     * @param type
     * @param Venue
     */
    public void setDefault(String type, String Venue) {

        // The type combo is set only when it exists and is visible, so subclasses that hide it
        // skip this step; each listener is removed around its setSelectedItem so that defaults set
        // from code don't call buildPanels.
        if(null!=typeCombo && typeCombo.isVisible()){
        	typeCombo.removeItemListener(typeSelectionListener);
            typeCombo.setSelectedItem(type);        	
            typeCombo.addItemListener(typeSelectionListener);
        }

        venueCombo.removeItemListener(venueSelectionListener);
        venueCombo.setSelectedItem(Venue);
        venueCombo.addItemListener(venueSelectionListener);
    }

    public void setDefaultPostVenue(String defaultVenue) {
        postCombo.setSelectedItem(defaultVenue);
    }

    public DataRecord scrapeDataRecord(DataRecord dataRecord) {
        // A null record is returned unchanged.
        if (dataRecord == null)
            return dataRecord;
        // Requires a selected venue, because getSelectedItem returns null on an empty combo.
        String venueString = venueCombo.getSelectedItem().toString();
        EMSConstants.Venue venue = AbstractOrderEntryPanel.translateStringToVenue(venueString);
        // MATCHING is written by its ECN name. Every other venue is written by getValue().
        if (venue == EMSConstants.Venue.MATCHING) {
            venueString = venue.getEcnName();
        } else {
            venueString = venue.getValue();
        }
        dataRecord.setAttribute("VENUE", venueString);
        return dataRecord;
    }
    
    public static String translateVenueToString(EMSConstants.Venue venue){
        // A venue without a case, such as BEST, yields an empty string.
        String venueString = "";
        switch(venue) {
            case ECN:
            case MATCHING:
                venueString = "Matching";
            break;
            case ACC:
                venueString = "Order Book";
            break;
            case QF:
                venueString = "Price Stream";
            break;
        }
        return venueString;        
    }
    
    public static EMSConstants.Venue translateStringToVenue(String venue) {
        EMSConstants.Venue venueEnum = null;
        // Any string without a case, including Best, maps to QF, the same result as Price Stream.
        switch(venue) {
            case "Matching":
                venueEnum = EMSConstants.Venue.MATCHING;
            break;
            case "Order Book":
                venueEnum = EMSConstants.Venue.ACC;
            break;
            case "Price Stream":
                venueEnum = EMSConstants.Venue.QF;
            break;
            default:
                venueEnum = EMSConstants.Venue.QF;
        }
        return venueEnum;
    }

}
