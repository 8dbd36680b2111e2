package com.mibevo.ui.orders.algo_templates;

/**
 * A change of the templates.
 */
public interface TemplateEventIntf {

    /** ADD: restored from the store; USER_ADD, USER_REMOVE, RENAME: done by the user. */
    enum EventType {
        ADD,
        USER_ADD,
        USER_REMOVE,
        RENAME
    }

    EventType getEvent();

    /** The template added, removed or renamed. */
    TemplateInf getAlgoTemplate();

    /** The name before a rename. */
    String getOldName();
}
