package com.mibevo.gui.shared.trading;

import com.mibevo.gui.shared.trading.api.quicktrade.facade.IRequirement;
import com.mibevo.gui.shared.trading.api.quicktrade.facade.IRequirementData;
import com.mibevo.ui.orders.algo_templates.TemplateInf;
import com.mibevo.ui.orders.algo_templates.TemplateListener;

import java.util.List;

/**
 * The resting-orders screen as other screens use it: its algo templates and its order tickets.
 */
public interface IRestingOrdersGUI {

    List<String> listTemplates();

    boolean addTemplateListener(TemplateListener listener);

    TemplateInf getAlgoTemplate(String templateName);

    /** Opens an order ticket for the requirements, with the algo template of that name if any. */
    IRestingOrderTicketModel createOrderEntryWindow(IRequirementData requirementData, List<IRequirement> requirements,
            TicketListener listener, String template);
}
