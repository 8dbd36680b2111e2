package com.mibevo.gui.quickoms.client.ui.components.basic;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.swing.DefaultListModel;
import javax.swing.JList;

/**
 * The messages about the rows of the import/edit grid: how many requirements, errors, holidays.
 */
public class BasicList extends JList<String> {

    private final DefaultListModel<String> messages = new DefaultListModel<String>();

    public BasicList() {
        setModel(messages);
    }

    public void showNumberOfRequirementsMessage(int n) {
        messages.addElement(n + (n == 1 ? " requirement" : " requirements"));
    }

    public void showDealDirectionFlippedMessage() {
        messages.addElement("The deal direction of flipped currency pairs was reversed.");
    }

    public void showErrorMessages(List<String> errors) {
        errors.forEach(messages::addElement);
    }

    /** One message per value date that is a holiday of some of its currencies. */
    public void showHolidayMessage(Map<Date, Set<String>> holidays) {
        SimpleDateFormat format = new SimpleDateFormat("dd-MMM-yy", Locale.ENGLISH);
        holidays.forEach((date, ccys) -> messages.addElement(format.format(date) + " is a holiday of " + String.join(", ", ccys)));
    }

    public void clearErrorsAndHolidayMesagges() {
        messages.clear();
    }
}
