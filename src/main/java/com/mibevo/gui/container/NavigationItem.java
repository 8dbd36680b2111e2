/*
 * A mutable holder of a label and an optional image, which addNavigationItem reads once to build
 * its button.
 */
package com.mibevo.gui.container;

import java.awt.Image;

/**
 * An entry of the main window's navigation bar.
 */
public class NavigationItem {

    private Image image;
    private String label;

    public Image getImage() {
        return image;
    }

    public void setImage(Image image) {
        this.image = image;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
