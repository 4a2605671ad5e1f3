/*
 * Builds the process-wide PMSConfig once, when the class initializes. It reads YAML from the
 * pms.config system property or from conf/pms.cfg, then applies overrides. If loading fails, it
 * falls back to defaults with overrides applied.
 */
package pms.config;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.apache.log4j.Logger;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.Constructor;
import org.yaml.snakeyaml.error.YAMLException;

public class ConfigLoader {
    private static final String DEFAULT_CONFIGURATION = "conf/pms.cfg";
    private static Logger log = Logger.getLogger(ConfigLoader.class);
    private static PMSConfig conf;
    
    static {
        log.info("Loading PMS Config");
        // Runs once, on first use of the class, so getConf returns the same instance for the life
        // of the process.
        if (PMSConfig.getLoadYaml()) loadYaml(); else conf = new PMSConfig();
    }
    
    public static PMSConfig getConf() {
        return conf;
    }

    static URL getStorageConfigURL() throws ConfigurationException {
        String configUrl = System.getProperty("pms.config");
        if (configUrl == null) {
            configUrl = DEFAULT_CONFIGURATION;
        }
        URL url;
        try {
            url = new URL(configUrl);
            // Opening and closing the stream checks that the URL is reachable; any failure sends
            // the value to the classpath lookup instead.
            url.openStream().close(); // catches well formed but bogus URLs
        } catch (Exception e) {
            ClassLoader loader = PMSConfig.class.getClassLoader();
            // A plain path such as conf/pms.cfg is not a valid URL, so it is resolved here as a
            // classpath resource.
            url = loader.getResource(configUrl);
            if (url == null)
                throw new ConfigurationException("Cannot locate " + configUrl);
        }

        return url;
    }

    static void loadYaml() {
        try {
            URL url = ConfigLoader.getStorageConfigURL();
            log.info("Loading settings from " + url);
            InputStream input = null;
            try {
                input = url.openStream();
            } catch (IOException e) {
                // An AssertionError is not caught below, but the finally block still fills conf
                // before it propagates.
                throw new AssertionError(e);
            }
            Constructor constructor = new Constructor(PMSConfig.class);
            Yaml yaml = new Yaml(constructor);
            conf = yaml.load(input);
            conf.applyOverrides();
            if (!System.getProperty("os.arch").contains("64"))
                log.info("32bit JVM detected.  It is recommended to run PMS on a 64bit JVM for better performance.");
        } catch (ConfigurationException e) {
            log.error("Configuration error", e);
        } catch (YAMLException e) {
            log.error("Configuration error", e);
        }
        finally {
            // Leaves conf non-null whatever failed, including a YAML document that loads as null.
            if (conf == null) {
                conf = new PMSConfig();
                conf.applyOverrides();
            }
        }
    }
}
