/*
 * A single program-wide holder, built when the class loads; every caller shares its one Entities
 * registry.
 */
package com.mibevo.credit;

/**
 * Holds the program's credit entities.
 */
public class EntityManager {

	private static final EntityManager instance = new EntityManager();

	private final Entities entities = new Entities();

	public static EntityManager getInstance() {
		return instance;
	}

	public Entities getEntities() {
		return entities;
	}
}
