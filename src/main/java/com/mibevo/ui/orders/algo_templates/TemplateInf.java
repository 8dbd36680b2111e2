package com.mibevo.ui.orders.algo_templates;

/**
 * A named template of an order.
 */
public interface TemplateInf {

    String getTemplateName();
}
