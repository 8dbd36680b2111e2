/*
 * Carries one change of the credit model from a source to the listeners. The event type says what
 * kind of change it is. The node, parent and index say where the change happened and stay unset
 * until their setters are called. MessageProcessor sets the node, and sets the parent only for
 * entity events.
 */
package com.mibevo.credit;

/**
 * A change of the credit model: the node that changed, its parent and its index under the parent.
 */
public class EntityEvent {

	public enum EventType {
		STRUCTURE_CHANGE,
		ENTITY_ADDED,
		ENTITY_UPDATED,
		ENTITY_REMOVED,
		CREDIT_LINE_ADDED,
		CREDIT_LINE_REMOVED,
		CREDIT_RELATIONSHIP_UPDATED,
		ACCOUNT_ADDED,
		ACCOUNT_REMOVED,
		ACCOUNT_UPDATED,
		ACCOUNT_LINE_UPDATED,
		TRADER_lINE_UPDATED,
		TRADER_EXTENSION_ADDED,
		TRADER_EXTENSION_REMOVED
	}

	private final Object source;
	private final EventType eventType;
	private Object node;
	private Object parent;
	/**
	 * The value -1 means no index has been set; no shown code calls setIndex.
	 */
	private int index = -1;

	public EntityEvent(Object source, EventType eventType) {
		this.source = source;
		this.eventType = eventType;
	}

	public Object getSource() {
		return source;
	}

	public EventType getEventType() {
		return eventType;
	}

	public Object getNode() {
		return node;
	}

	public void setNode(Object node) {
		this.node = node;
	}

	public Object getParent() {
		return parent;
	}

	public void setParent(Object parent) {
		this.parent = parent;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}
}
