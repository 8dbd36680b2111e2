package com.mibevo.gui.container.properties;

import com.selnono.adt.utilities.applicationparameters.IParameterProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * Provides the entries of the local Application.properties in &lt;user.home&gt;/MibeVo, the file
 * that the installer writes, as parameters.
 */
public class AltairPropertiesParamterProvider implements IParameterProvider {

    private static final Logger logger = Logger.getLogger(AltairPropertiesParamterProvider.class);

    public static final String PROPERTIES_FILE_NAME = "Application.properties";

    private final Properties properties = new Properties();

    public AltairPropertiesParamterProvider() {
        File file = getPropertiesFile();
        if (file.isFile()) {
            try (InputStream in = new FileInputStream(file)) {
                properties.load(in);
            } catch (IOException e) {
                logger.error("Unable to read " + file, e);
            }
        }
    }

    public static File getPropertiesFile() {
        return new File(System.getProperty("user.home") + File.separator + "MibeVo", PROPERTIES_FILE_NAME);
    }

    /**
     * @return the entries of the file (empty when there is none)
     */
    public Properties getProperties() {
        return properties;
    }

    @Override
    public String getParameter(String key) {
        return properties.getProperty(key);
    }
}
