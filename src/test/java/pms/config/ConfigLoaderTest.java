/*
 * Checks that settings load from conf/pms.cfg and that a PMS_SERVERCATEGORY property replaces only
 * serverCategory, leaving configDocument at its file value.
 */
package pms.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ConfigLoaderTest {

    @Test
    public void loadsPmsCfgAndASettingOverridesItsField() throws Exception {
        assertTrue(ConfigLoader.getStorageConfigURL().toString().endsWith("conf/pms.cfg"));
        System.setProperty("PMS_SERVERCATEGORY", "other");
        try {
            ConfigLoader.loadYaml();
            assertEquals("other", ConfigLoader.getConf().serverCategory);
            assertEquals("config/pmsconfig", ConfigLoader.getConf().configDocument);
        } finally {
            System.clearProperty("PMS_SERVERCATEGORY");
            ConfigLoader.loadYaml();
        }
    }
}
