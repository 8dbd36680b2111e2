package com.mibevo.eikon;

/**
 * A message between the application and an Eikon page: its type and its contents, a JSON text.
 */
public record EikonMessage(EikonMessageType messageType, String contents) {
}
