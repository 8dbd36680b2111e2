/*
 * Keeps one process-wide store of algo templates keyed by name, and tells the registered listeners
 * after each add or remove. Map access is synchronized on the store, but the listeners are called
 * outside that lock, on the thread that made the change, so a listener can read the store again
 * without blocking. Templates are written to and read from text as JSON through Gson, and a text
 * whose template name is null is refused on reading.
 */
package com.mibevo.ui.orders.algo_templates;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The user's algo order templates, by name, and the listeners told of their changes.
 */
public final class AlgoTemplates {

    private static final AlgoTemplates INSTANCE = new AlgoTemplates();

    /**
     * Because this is a TreeMap, listTemplates returns the names in sorted order. Saving a
     * template under an existing name replaces the old one.
     */
    private final Map<String, AlgoTemplate> templates = new TreeMap<String, AlgoTemplate>();
    /**
     * Using a copy-on-write list means a listener added during delivery causes no error; the
     * running loop sees the list as it was when it started. The same listener added twice hears
     * each event twice.
     */
    private final List<TemplateListener> listeners = new CopyOnWriteArrayList<TemplateListener>();

    /** An algo order's provider, strategy and parameters (FIX tag=value pairs joined by '|'). */
    public static class AlgoTemplate implements TemplateInf {

        private final String templateName;
        private final String venue;
        private final String strategyName;
        private final String algoFixTag;

        public AlgoTemplate(String templateName, String venue, String strategyName, String algoFixTag) {
            this.templateName = templateName;
            this.venue = venue;
            this.strategyName = strategyName;
            this.algoFixTag = algoFixTag;
        }

        /** Reads a template stored by toDBString. */
        public static AlgoTemplate fromDBString(String text) {
            AlgoTemplate template = new Gson().fromJson(text, AlgoTemplate.class);
            // Null text, the JSON literal null, or a JSON object without templateName all end up
            // here and are rejected.
            if (template == null || template.templateName == null) {
                throw new IllegalArgumentException("Not an algo template: " + text);
            }
            return template;
        }

        /** The template as text for the user preference store. */
        public String toDBString() {
            return new Gson().toJson(this);
        }

        @Override
        public String getTemplateName() {
            return templateName;
        }

        public String getVenue() {
            return venue;
        }

        public String getStrategyName() {
            return strategyName;
        }

        public String getAlgoFixTag() {
            return algoFixTag;
        }

        @Override
        public String toString() {
            return templateName + " (" + venue + " " + strategyName + " " + algoFixTag + ")";
        }
    }

    private AlgoTemplates() {
    }

    public static AlgoTemplates getInstense() {
        return INSTANCE;
    }

    public synchronized List<String> listTemplates() {
        return new ArrayList<String>(templates.keySet());
    }

    public boolean addTemplateListener(TemplateListener listener) {
        return listeners.add(listener);
    }

    public synchronized AlgoTemplate getAlgoTemplate(String name) {
        // A null name returns null here rather than reaching TreeMap.get, which throws on a null
        // key under natural ordering.
        return name == null ? null : templates.get(name);
    }

    /** Adds a template restored from the store. */
    public void addAlgoTemplate(AlgoTemplate template) {
        put(template, TemplateEventIntf.EventType.ADD);
    }

    /** Adds, or replaces, a template the user saved. */
    public void saveAlgoTemplate(AlgoTemplate template) {
        put(template, TemplateEventIntf.EventType.USER_ADD);
    }

    /** Removes the template the user deleted. */
    public void removeAlgoTemplate(String name) {
        AlgoTemplate removed;
        synchronized (this) {
            removed = templates.remove(name);
        }
        // Removing an unknown name fires no event.
        if (removed != null) {
            fire(TemplateEventIntf.EventType.USER_REMOVE, removed, null);
        }
    }

    private void put(AlgoTemplate template, TemplateEventIntf.EventType type) {
        synchronized (this) {
            templates.put(template.getTemplateName(), template);
        }
        // The event fires even when the template replaced an identical one. Every event this class
        // fires has a null old name.
        fire(type, template, null);
    }

    private void fire(final TemplateEventIntf.EventType type, final TemplateInf template, final String oldName) {
        TemplateEventIntf event = new TemplateEventIntf() {
            @Override
            public EventType getEvent() {
                return type;
            }

            @Override
            public TemplateInf getAlgoTemplate() {
                return template;
            }

            @Override
            public String getOldName() {
                return oldName;
            }
        };
        for (TemplateListener listener : listeners) {
            listener.templatesChaged(event);
        }
    }
}
