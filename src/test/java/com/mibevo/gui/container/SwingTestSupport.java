package com.mibevo.gui.container;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Waits, looks up and acts on Swing windows from a test thread.
 */
public final class SwingTestSupport {

    private SwingTestSupport() {
    }

    /** Waits until the condition, checked on the event thread, holds; fails after 10 seconds. */
    public static void waitUntil(String what, BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!onEdt(condition::getAsBoolean)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out waiting for " + what);
            }
            Thread.sleep(50);
        }
    }

    public static <T> T onEdt(Callable<T> call) throws Exception {
        AtomicReference<T> result = new AtomicReference<T>();
        AtomicReference<Exception> error = new AtomicReference<Exception>();
        SwingUtilities.invokeAndWait(() -> {
            try {
                result.set(call.call());
            } catch (Exception e) {
                error.set(e);
            }
        });
        if (error.get() != null) {
            throw error.get();
        }
        return result.get();
    }

    /** Runs the action later on the event thread, where it may open a modal dialog. */
    public static void later(Runnable action) {
        SwingUtilities.invokeLater(action);
    }

    /** The shown window of the type whose title contains the text (any title for null), or null. */
    public static <W extends Window> W shownWindow(Class<W> type, String title) {
        for (Window window : Window.getWindows()) {
            if (type.isInstance(window) && window.isShowing() && (title == null || title(window).contains(title))) {
                return type.cast(window);
            }
        }
        return null;
    }

    private static String title(Window window) {
        return window instanceof java.awt.Frame ? ((java.awt.Frame) window).getTitle()
                : window instanceof java.awt.Dialog ? ((java.awt.Dialog) window).getTitle() : "";
    }

    /** Waits for an option pane dialog, closes it and returns its message. */
    public static String closeMessageDialog(String title) throws Exception {
        waitUntil("dialog " + title, () -> shownWindow(JDialog.class, title) != null);
        return onEdt(() -> {
            JDialog dialog = shownWindow(JDialog.class, title);
            JOptionPane pane = find(dialog, JOptionPane.class, null);
            dialog.dispose();
            return String.valueOf(pane.getMessage());
        });
    }

    /** The first component of the type, with the name when one is given, inside the container. */
    public static <C extends Component> C find(Container container, Class<C> type, String name) {
        for (Component child : container.getComponents()) {
            if (type.isInstance(child) && (name == null || name.equals(child.getName()))) {
                return type.cast(child);
            }
            if (child instanceof Container) {
                C found = find((Container) child, type, name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The button with the text inside the container. */
    public static AbstractButton button(Container container, String text) {
        for (Component child : container.getComponents()) {
            if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText())) {
                return (AbstractButton) child;
            }
            if (child instanceof Container) {
                AbstractButton found = button((Container) child, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
