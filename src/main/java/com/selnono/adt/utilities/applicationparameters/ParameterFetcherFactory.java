/*
 * Keeps one process-wide factory that records every fetcher it creates and every listener added to
 * it. A new fetcher starts with just its default provider and is then passed to each listener. A
 * newly added listener is passed every fetcher created so far, so a listener added once meets each
 * fetcher once. Both methods lock the factory, so no fetcher is missed between them.
 */
package com.selnono.adt.utilities.applicationparameters;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Creates the parameter fetchers and hands each one, already created or created later, to the
 * registered {@link ParameterFetcherListener}s.
 */
public final class ParameterFetcherFactory {

    private static final ParameterFetcherFactory INSTANCE = new ParameterFetcherFactory();

    private final List<IParameterFetcher> fetchers = new ArrayList<IParameterFetcher>();
    private final List<ParameterFetcherListener> listeners = new ArrayList<ParameterFetcherListener>();

    private ParameterFetcherFactory() {
    }

    public static ParameterFetcherFactory getInstance() {
        return INSTANCE;
    }

    /**
     * @param defaultProvider the provider consulted last
     * @return a new fetcher, already extended by the registered listeners
     */
    public synchronized IParameterFetcher createParameterFetcher(IParameterProvider defaultProvider) {
        IParameterFetcher fetcher = new ParameterFetcher();
        // Listeners insert their providers from index 0 up, so this default ends up last: with a
        // listener holding A and B, the list goes D, then A D, then A B D.
        fetcher.addParameterProvider(defaultProvider);
        fetchers.add(fetcher);
        for (ParameterFetcherListener listener : listeners) {
            listener.fetcherCreated(fetcher);
        }
        return fetcher;
    }

    synchronized void addListener(ParameterFetcherListener listener) {
        listeners.add(listener);
        for (IParameterFetcher fetcher : fetchers) {
            listener.fetcherCreated(fetcher);
        }
    }

    private static final class ParameterFetcher implements IParameterFetcher {

        private final List<IParameterProvider> providers = new CopyOnWriteArrayList<IParameterProvider>();

        @Override
        public String fetch(String key) {
            // The first non-null answer wins; with no providers, or none that knows the key, the
            // result is null.
            for (IParameterProvider provider : providers) {
                String value = provider.getParameter(key);
                if (value != null) {
                    return value;
                }
            }
            return null;
        }

        @Override
        public void removeAllParameterProviders() {
            providers.clear();
        }

        @Override
        public void addParameterProvider(IParameterProvider provider) {
            providers.add(provider);
        }

        @Override
        public void addParameterProviderAt(IParameterProvider provider, int index) {
            providers.add(index, provider);
        }
    }
}
