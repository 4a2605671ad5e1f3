/*
 * Holds the server settings: partition, config document name and server category. Defaults can be
 * replaced by YAML and then by settings named PMS_ plus the upper-cased field name.
 */
package pms.config;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import rapture.common.exception.RaptException;
import rapture.util.ConfigRetriever;

/**
 * PMSConfig holds config info for PMS server. Components are filled in from YAML.
 */
public class PMSConfig {
    /**
     * Private and true, and nothing in this class changes it, so ConfigLoader always tries YAML
     * first.
     */
    private static boolean loadYaml = true;
    
    public String partition = "c_pms";
    public String configDocument = "config/pmsconfig";
    public String serverCategory = "caldatra-pms";

    public static boolean getLoadYaml() {
        return loadYaml;
    }
    
    public void applyOverrides() {
        // Only public declared fields are considered, so the private static loadYaml is skipped.
        for (Field f : PMSConfig.class.getDeclaredFields()) {
            if (Modifier.isPublic(f.getModifiers())) {
                // For example, partition looks up PMS_PARTITION and serverCategory looks up
                // PMS_SERVERCATEGORY.
                String attrName = "PMS_"+f.getName().toUpperCase();
                String val = ConfigRetriever.getSetting(null, attrName, null);
                if (val != null) {
                    System.out.println("Overriding " + f.getName() + " to " + val);
                    // String fields take the value as it is; Boolean fields parse it; a field of
                    // any other type is left unchanged.
                    if (f.getType().equals(String.class)) {
                        try {
                            f.set(this, val);
                        } catch (IllegalArgumentException e) {
                            // Reflection failures are rethrown unchecked as RaptException.
                            throw new RaptException(e);
                        } catch (IllegalAccessException e) {
                            throw new RaptException(e);
                        }
                    } else if (f.getType().equals(Boolean.class)){
                        try {
                            f.set(this, Boolean.valueOf(val));
                        } catch (IllegalArgumentException e) {
                            throw new RaptException(e);
                        } catch (IllegalAccessException e) {
                            throw new RaptException(e);
                        }                        
                    }     
                }
            }
        }        
    }
}
