package resources;

import com.selnono.adt.utilities.services.logging.ADTLogger;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Loads resource bundles from the resource zips it is configured with, else from the class path.
 */
public final class ADTResourceLoader {

    private static final ADTLogger LOGGER = ADTLogger.getLogger(ADTResourceLoader.class);
    private static final ADTResourceLoader INSTANCE = new ADTResourceLoader();

    private volatile ClassLoader loader = ADTResourceLoader.class.getClassLoader();

    private ADTResourceLoader() {
    }

    public static ADTResourceLoader getInstance() {
        return INSTANCE;
    }

    /**
     * @param resourceZips paths of the zips to search first; those that do not exist are skipped
     */
    public static void configure(String[] resourceZips) {
        List<URL> urls = new ArrayList<URL>();
        if (resourceZips != null) {
            for (String zip : resourceZips) {
                File file = new File(zip);
                if (!file.isFile()) {
                    LOGGER.info("Resource zip not found: " + file.getAbsolutePath());
                    continue;
                }
                try {
                    urls.add(file.toURI().toURL());
                } catch (MalformedURLException e) {
                    LOGGER.warning("Resource zip not usable: " + zip, e);
                }
            }
        }
        INSTANCE.loader = new URLClassLoader(urls.toArray(new URL[urls.size()]),
                ADTResourceLoader.class.getClassLoader());
    }

    /**
     * @return the bundle, or null when neither the zips nor the class path hold it
     */
    public ResourceBundle getResourceBundle(String baseName, Locale locale) {
        try {
            return ResourceBundle.getBundle(baseName, locale, loader);
        } catch (MissingResourceException e) {
            return null;
        }
    }
}
