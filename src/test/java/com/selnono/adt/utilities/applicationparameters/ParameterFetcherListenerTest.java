/*
 * Checks how a listener's value providers rank against a fetcher's own source. After init the
 * providers are asked in the order given, ahead of the source, and this holds for fetchers made
 * both before and after init. A key found nowhere falls back to the parameter's default. A value
 * that fails to parse still counts as provided but yields the default.
 */
package com.selnono.adt.utilities.applicationparameters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.selnono.adt.utilities.applicationparameters.standardtypes.IntegerApplicationParameter;
import com.selnono.adt.utilities.applicationparameters.standardtypes.StringApplicationParameter;

import java.util.Map;

import org.junit.Test;

public class ParameterFetcherListenerTest {

    @Test
    public void listenerProvidersComeBeforeTheDefaultsInOrderForEveryFetcher() {
        IParameterFetcher before = ParameterFetcherFactory.getInstance().createParameterFetcher(
                Map.of("test.a", "bundle", "test.b", "bundle", "test.c", "bundle", "test.n", "x")::get);
        new ParameterFetcherListener(Map.of("test.a", "first")::get,
                Map.of("test.a", "second", "test.b", "second")::get).init();
        IParameterFetcher after = ParameterFetcherFactory.getInstance().createParameterFetcher(Map.of("test.c", "bundle")::get);

        assertEquals("first", new StringApplicationParameter(before, "test.a").getValue());
        // The first provider has no test.b, so the lookup reaches the second provider before the
        // bundle value.
        assertEquals("second", new StringApplicationParameter(before, "test.b").getValue());
        // Neither provider knows test.c, so this fetcher's own map answers.
        assertEquals("bundle", new StringApplicationParameter(after, "test.c").getValue());
        assertEquals("first", new StringApplicationParameter(after, "test.a").getValue());
        StringApplicationParameter missing = new StringApplicationParameter(after, "test.missing", "default");
        assertFalse(missing.isParameterProvided());
        assertEquals("default", missing.getValue());
        // In the source, test.n maps to x, which is present but not an integer, so the value falls
        // back to 5.
        IntegerApplicationParameter notANumber = new IntegerApplicationParameter(before, "test.n", 5);
        assertTrue(notANumber.isParameterProvided());
        assertEquals(Integer.valueOf(5), notANumber.getValue());
    }
}
