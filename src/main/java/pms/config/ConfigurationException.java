/*
 * Checked exception used when the configuration file cannot be located.
 */
package pms.config;

public class ConfigurationException extends Exception {

    private static final long serialVersionUID = -8898938770017327323L;

    public ConfigurationException(String string) {
        super(string);
    }
}
