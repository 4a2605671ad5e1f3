package rapture.util;

import java.util.Map;

/** Stand-in for Rapture's settings lookup: the environment variable, else the system property, else the default. */
public class ConfigRetriever {

    public static String getSetting(Map<String, String> templates, String name, String defaultValue) {
        String value = System.getenv(name);
        if (value == null) {
            value = System.getProperty(name, defaultValue);
        }
        return value;
    }
}
