package com.mibevo.gui.quickoms.client.functional.tradingstatemachine;

/**
 * A tab whose orders were netted together (CT RFQ, CT FIX).
 */
public interface XccyDragable {
}
