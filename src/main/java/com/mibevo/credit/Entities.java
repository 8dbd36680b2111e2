package com.mibevo.credit;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The entities known to the credit service, by dealing code, and the listeners to their changes.
 */
public class Entities {

	private final Map<String, Entity> byCode = new ConcurrentHashMap<String, Entity>();
	private final List<Entity> entities = new CopyOnWriteArrayList<Entity>();
	private final List<EntityListener> listeners = new CopyOnWriteArrayList<EntityListener>();

	public void addListener(EntityListener listener) {
		listeners.add(listener);
	}

	public Iterable<Entity> getEntities() {
		return entities;
	}

	/**
	 * @return the entity of the dealing code, or null
	 */
	public Entity getEntity(String dealingCode) {
		return byCode.get(dealingCode);
	}

	/**
	 * @return the entity of the dealing code, created when it is new
	 */
	public Entity getOrCreateEntity(String dealingCode) {
		Entity entity = byCode.get(dealingCode);
		if (entity == null) {
			entity = new Entity(this, dealingCode);
			byCode.put(dealingCode, entity);
			entities.add(entity);
		}
		return entity;
	}

	/** Forgets every entity. */
	public void clear() {
		byCode.clear();
		entities.clear();
	}

	public void fireEvent(EntityEvent event) {
		for (EntityListener listener : listeners) {
			listener.actionPerformed(event);
		}
	}
}
