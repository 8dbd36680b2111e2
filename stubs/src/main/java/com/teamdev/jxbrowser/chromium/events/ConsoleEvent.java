// Stand-in for the embedded Chromium browser: a message that a page writes to its console.
package com.teamdev.jxbrowser.chromium.events;

/**
 * A console message of a page, with where it was written.
 */
public class ConsoleEvent {

    public enum Level {
        DEBUG, LOG, WARNING, ERROR
    }

    private final Level level;
    private final String message;
    private final int lineNumber;
    private final String source;

    public ConsoleEvent(Level level, String message, int lineNumber, String source) {
        this.level = level;
        this.message = message;
        this.lineNumber = lineNumber;
        this.source = source;
    }

    public Level getLevel() {
        return level;
    }

    public String getMessage() {
        return message;
    }

    public int getLineNumber() {
        return lineNumber;
    }

    public String getSource() {
        return source;
    }
}
