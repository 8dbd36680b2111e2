package com.mibevo.ui.orders.algo_templates;

/**
 * Told when the templates change.
 */
public interface TemplateListener {

    void templatesChaged(TemplateEventIntf event);
}
