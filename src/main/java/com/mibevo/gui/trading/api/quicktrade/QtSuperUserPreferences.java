package com.mibevo.gui.trading.api.quicktrade;

import java.util.List;

/**
 * The logged-in user's quick-trade preferences: the currency pairs in the slots of each page.
 */
public class QtSuperUserPreferences {

    private final List<List<String>> pages;

    public QtSuperUserPreferences(List<List<String>> pages) {
        this.pages = pages;
    }

    /**
     * @param page the page, from 1
     * @param slot the slot on the page, from 0
     * @return the pair in the slot, or null
     */
    public String getCcyPairInSlot(int page, int slot) {
        if (page < 1 || page > pages.size() || slot < 0 || slot >= pages.get(page - 1).size()) {
            return null;
        }
        return pages.get(page - 1).get(slot);
    }
}
