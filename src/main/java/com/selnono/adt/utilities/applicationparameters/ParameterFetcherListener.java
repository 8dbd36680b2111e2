package com.selnono.adt.utilities.applicationparameters;

/**
 * Puts its providers ahead of the defaults of every parameter fetcher, those already created and
 * those created after {@link #init()}. The first provider given has the highest priority.
 */
public class ParameterFetcherListener {

    private final IParameterProvider[] providers;

    public ParameterFetcherListener(IParameterProvider... providers) {
        this.providers = providers;
    }

    /**
     * Starts listening to the fetcher factory.
     */
    public void init() {
        ParameterFetcherFactory.getInstance().addListener(this);
    }

    void fetcherCreated(IParameterFetcher fetcher) {
        for (int i = 0; i < providers.length; i++) {
            fetcher.addParameterProviderAt(providers[i], i);
        }
    }
}
