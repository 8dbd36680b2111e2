package com.selnono.adt.mta.dealing.conversation;

/**
 * Something the user can message with and that can be the live object of the dealing UI.
 */
public interface IMessagingObject {
}
