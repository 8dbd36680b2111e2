package com.selnono.adt.mta.dealing.search;

/**
 * A conversation found in the archive.
 */
public interface IArchivedConversation {
}
