package com.mibevo.gui.component;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.plaf.metal.MetalButtonUI;

/**
 * A button that opens a list of choices (providers, tabs, ...) under it; choosing one shows it
 * on the button and runs the button's action with the choice as its command.
 */
public class ProviderSelector extends JButton {

    public static final Dimension MAIN_BUTTON_SIZE = new Dimension(90, 20);

    private final JPopupMenu popup = new JPopupMenu();

    /** The look of the selector's button. */
    public static class PopupMetalButtonUI extends MetalButtonUI {

        private int presentationMode;

        /** @param presentationMode 0 a plain button, 1 a button in a table cell */
        public void setPresentationMode(int presentationMode) {
            this.presentationMode = presentationMode;
        }

        public int getPresentationMode() {
            return presentationMode;
        }
    }

    public ProviderSelector(ProviderSelectModel model, String title) {
        build(model, title);
    }

    /** Offers the model's choices, under the title. */
    public void build(ProviderSelectModel model, String title) {
        popup.removeAll();
        popup.setLabel(title);
        for (Object choice : model.getData()) {
            JMenuItem item = new JMenuItem(String.valueOf(choice));
            item.addActionListener(e -> choose(String.valueOf(choice)));
            popup.add(item);
        }
    }

    private void choose(String choice) {
        setText(choice);
        if (getAction() != null) {
            getAction().actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, choice));
        }
    }

    /** Moves the button's text right by the pixels. */
    public void setHorizontalTextShift(int shift) {
        setMargin(new Insets(0, shift, 0, 0));
    }

    public JPopupMenu getPopup() {
        return popup;
    }

    public void showPopup() {
        popup.show(this, 0, getHeight());
    }

    public void hidePopup() {
        popup.setVisible(false);
    }
}
