// Stand-in for the embedded Chromium browser: loads pages over HTTP and shows them in Swing, with no script engine.
package com.teamdev.jxbrowser.chromium;

import com.teamdev.jxbrowser.chromium.events.ConsoleEvent;
import com.teamdev.jxbrowser.chromium.events.ConsoleListener;
import com.teamdev.jxbrowser.chromium.events.FinishLoadingEvent;
import com.teamdev.jxbrowser.chromium.events.LoadAdapter;
import com.teamdev.jxbrowser.chromium.events.ScriptContextAdapter;
import com.teamdev.jxbrowser.chromium.events.ScriptContextEvent;
import com.teamdev.jxbrowser.chromium.events.TitleEvent;
import com.teamdev.jxbrowser.chromium.events.TitleListener;

import java.awt.Rectangle;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A browser without a script engine. It loads a page on its own thread, then fires the
 * script-context, title and load events. Of the scripts it is given, and of the one-line calls in
 * its pages' inline scripts, it answers what it can: functions set on the window object,
 * window.open and console output. Every other script is recorded in the browser log.
 */
public class Browser {

    /** The frame id of a page's main frame. */
    private static final long MAIN_FRAME = -1;
    private static final String DEBUGGING_PORT = "--remote-debugging-port=";
    private static final Pattern TITLE = Pattern.compile("<title>(.*?)</title>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    private static final Pattern SCRIPT = Pattern.compile("<script[^>]*>(.*?)</script>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    private static final Pattern CALL = Pattern.compile("(?:window\\.)?([\\w.]+)\\s*\\((.*)\\)\\s*;?", Pattern.DOTALL);
    private static final Pattern ARGUMENT = Pattern.compile("\\s*(\"(?:[^\"\\\\]|\\\\.)*\"|'(?:[^'\\\\]|\\\\.)*'|[^,]+)\\s*(?:,|$)", Pattern.DOTALL);

    private final List<ConsoleListener> consoleListeners = new CopyOnWriteArrayList<>();
    private final List<TitleListener> titleListeners = new CopyOnWriteArrayList<>();
    private final List<LoadAdapter> loadListeners = new CopyOnWriteArrayList<>();
    private final List<ScriptContextAdapter> scriptContextListeners = new CopyOnWriteArrayList<>();
    private final List<ChangeListener> changeListeners = new CopyOnWriteArrayList<>();
    private final ExecutorService loader = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "Browser loader");
        thread.setDaemon(true);
        return thread;
    });
    private volatile JSObject window = new JSObject();
    private volatile PopupHandler popupHandler;
    private volatile String url = "about:blank";
    private volatile String title = "";
    private volatile String html = "";
    private volatile String lastScript = "";
    private volatile boolean disposed;

    public Browser() {
    }

    /**
     * The type is ignored in this stub, unlike JxBrowser, where it chooses between heavyweight and
     * lightweight rendering.
     */
    public Browser(BrowserType type) {
    }

    /** Starts loading the page; an address without a scheme is taken as http. */
    public void loadURL(String url) {
        final String address = url.contains(":") ? url : "http://" + url;
        this.url = address;
        changed();
        loader.execute(() -> load(address));
    }

    public void reload() {
        loadURL(url);
    }

    public String getURL() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    /**
     * This stub returns the page text exactly as it was downloaded, unlike JxBrowser, which takes
     * it from the document Chromium has built.
     */
    public String getHTML() {
        return html;
    }

    /** The last script the page was given, answered or recorded. */
    public String getLastScript() {
        return lastScript;
    }

    /**
     * @return the address of the developer tools, on the port of the --remote-debugging-port
     *         switch, or null without that switch
     */
    public String getRemoteDebuggingURL() {
        for (String chromiumSwitch : BrowserPreferences.getChromiumSwitches()) {
            if (chromiumSwitch.startsWith(DEBUGGING_PORT)) {
                return "http://localhost:" + chromiumSwitch.substring(DEBUGGING_PORT.length()) + "/";
            }
        }
        return null;
    }

    public void setPopupHandler(PopupHandler popupHandler) {
        this.popupHandler = popupHandler;
    }

    public void addConsoleListener(ConsoleListener listener) {
        consoleListeners.add(listener);
    }

    public void addTitleListener(TitleListener listener) {
        titleListeners.add(listener);
    }

    public void addLoadListener(LoadAdapter listener) {
        loadListeners.add(listener);
    }

    public void addScriptContextListener(ScriptContextAdapter listener) {
        scriptContextListeners.add(listener);
    }

    /** Tells the view that the address, page or last script changed. */
    public void addChangeListener(ChangeListener listener) {
        changeListeners.add(listener);
    }

    public void dispose() {
        disposed = true;
        loader.shutdownNow();
    }

    public boolean isDisposed() {
        return disposed;
    }

    /**
     * Here the script is handled on the caller's thread before the method returns, unlike
     * JxBrowser, which runs it asynchronously.
     */
    public void executeJavaScript(String script) {
        evaluate(script.trim());
    }

    /**
     * The frame id is ignored in this stub, unlike JxBrowser, which runs the script in that frame.
     */
    public JSValue executeJavaScriptAndReturnValue(long frameId, String script) {
        return new JSValue(evaluate(script.trim()));
    }

    private void load(String address) {
        String page;
        String location = address;
        try {
            URLConnection connection = new URL(address).openConnection();
            InputStream in;
            try {
                in = connection.getInputStream();
            } catch (IOException e) {
                in = connection instanceof HttpURLConnection ? ((HttpURLConnection) connection).getErrorStream() : null;
                if (in == null) {
                    throw e;
                }
            }
            try (InputStream body = in) {
                // The body is always decoded as UTF-8 in this stub, whatever charset the response
                // declares, unlike Chromium, which honours the declared charset.
                page = new String(body.readAllBytes(), StandardCharsets.UTF_8);
            }
            location = connection.getURL().toString();
        } catch (IOException | RuntimeException e) {
            page = "<html><body><p>Cannot load " + escape(address) + ": " + escape(e.toString()) + "</p></body></html>";
        }
        if (disposed) {
            return;
        }
        Matcher titleMatcher = TITLE.matcher(page);
        url = location;
        title = titleMatcher.find() ? titleMatcher.group(1).trim() : location;
        html = page;
        lastScript = "";
        window = new JSObject();
        for (ScriptContextAdapter listener : scriptContextListeners) {
            listener.onScriptContextCreated(new ScriptContextEvent(new JSContext(MAIN_FRAME)));
        }
        Matcher scripts = SCRIPT.matcher(page);
        while (scripts.find()) {
            for (String line : scripts.group(1).split("\\R")) {
                if (!line.isBlank()) {
                    evaluate(line.trim());
                }
            }
        }
        for (TitleListener listener : titleListeners) {
            listener.onTitleChange(new TitleEvent(title));
        }
        for (LoadAdapter listener : loadListeners) {
            // A page that could not be fetched still finishes here, with the generated error page,
            // unlike JxBrowser, which reports a failed load to onFailLoadingFrame.
            listener.onFinishLoadingFrame(new FinishLoadingEvent(true, location));
        }
        changed();
    }

    private Object evaluate(String script) {
        if ("window".equals(script)) {
            return window;
        }
        lastScript = script;
        changed();
        Matcher call = CALL.matcher(script);
        if (call.matches()) {
            String name = call.group(1);
            Object[] args = arguments(call.group(2));
            Object function = window.get(name);
            if (function instanceof JSFunctionCallback) {
                return ((JSFunctionCallback) function).invoke(args);
            } else if ("open".equals(name) && args.length > 0) {
                return open(String.valueOf(args[0]), args.length > 1 ? String.valueOf(args[1]) : "");
            } else if (name.startsWith("console.")) {
                console(name.substring("console.".length()), args);
                return null;
            }
        }
        LoggerProvider.getBrowserLogger().info("No script engine in " + url + "; recorded: " + script);
        return null;
    }

    /** Opens the pop-up through the pop-up handler; without one the pop-up is blocked. */
    private Object open(String address, String targetName) {
        PopupHandler handler = popupHandler;
        PopupContainer container = handler == null ? null : handler.handlePopup(new PopupParams(targetName));
        if (container != null) {
            Browser popup = new Browser();
            // The pop-up gets empty bounds in this stub, unlike JxBrowser, which passes the bounds
            // the page asked for.
            container.insertBrowser(popup, new Rectangle());
            popup.loadURL(url.startsWith("http") ? URI.create(url).resolve(address).toString() : address);
        }
        return null;
    }

    private void console(String method, Object[] args) {
        ConsoleEvent.Level level = "error".equals(method) ? ConsoleEvent.Level.ERROR
                : "warn".equals(method) ? ConsoleEvent.Level.WARNING
                : "debug".equals(method) ? ConsoleEvent.Level.DEBUG : ConsoleEvent.Level.LOG;
        StringBuilder message = new StringBuilder();
        for (Object arg : args) {
            message.append(message.length() == 0 ? "" : " ").append(arg);
        }
        for (ConsoleListener listener : consoleListeners) {
            // The line number is always 0 in this stub, unlike JxBrowser, which reports the line
            // of the script that logged.
            listener.onMessage(new ConsoleEvent(level, message.toString(), 0, url));
        }
    }

    /** Parses call arguments: string literals become strings, numbers doubles, the rest their text. */
    private static Object[] arguments(String text) {
        List<Object> args = new ArrayList<>();
        Matcher matcher = ARGUMENT.matcher(text);
        while (matcher.find()) {
            String arg = matcher.group(1).trim();
            if (arg.startsWith("\"") || arg.startsWith("'")) {
                args.add(unescape(arg.substring(1, arg.length() - 1)));
            } else if (arg.matches("-?\\d+(\\.\\d+)?")) {
                args.add(Double.valueOf(arg));
            } else {
                args.add(arg);
            }
        }
        return args.toArray();
    }

    private static String unescape(String literal) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < literal.length(); i++) {
            char c = literal.charAt(i);
            if (c != '\\' || i + 1 == literal.length()) {
                sb.append(c);
                continue;
            }
            char e = literal.charAt(++i);
            if (e == 'u' && i + 4 < literal.length()) {
                sb.append((char) Integer.parseInt(literal.substring(i + 1, i + 5), 16));
                i += 4;
            } else {
                sb.append(e == 'n' ? '\n' : e == 't' ? '\t' : e);
            }
        }
        return sb.toString();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private void changed() {
        ChangeEvent event = new ChangeEvent(this);
        for (ChangeListener listener : changeListeners) {
            listener.stateChanged(event);
        }
    }
}
