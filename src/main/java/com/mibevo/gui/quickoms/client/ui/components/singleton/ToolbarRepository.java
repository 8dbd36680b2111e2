/*
 * Keeps one shared map from toolbar button tokens to the labels shown on the buttons, filled when
 * the class loads and reached through getInstance.
 */
package com.mibevo.gui.quickoms.client.ui.components.singleton;

import java.util.HashMap;

/**
 * The labels of the blotter's toolbar buttons, by token.
 */
public final class ToolbarRepository extends HashMap<Object, Object> {

    private static final ToolbarRepository INSTANCE = new ToolbarRepository();

    /**
     * Private, so the instance held in INSTANCE is the only one, and its labels are already in
     * place before any caller can read them.
     */
    private ToolbarRepository() {
        put("MultibankExecution", "Multibank Execution");
        put("TwoStageFixing", "2-Stage Fixing Order");
        put("ApproveRequirement", "Approve Requirement");
        put("UnapproveRequirement", "Unapprove Requirement");
        put("MarkAsCanceled", "Mark as Canceled");
        put("Details", "Details");
        put("Export", "Export");
        put("SaveLayout", "Save Layout");
        put("SingleBankExecution", "Single Bank Execution");
        put("SendDetails", "Send Details");
        put("BackBookSendDetails", "Back Book Send Details");
        put("MTFSendDetails", "MTF Send Details");
        put("SSPExecution", "SSP Execution");
        // A label need not repeat its token; for example, "XccyNetting" shows as "CT RFQ".
        put("XccyNetting", "CT RFQ");
        put("XccyFixing", "CT FIX");
        put("FixingOrder", "Fixing Order");
        put("Import", "Import");
    }

    public static ToolbarRepository getInstance() {
        return INSTANCE;
    }
}
