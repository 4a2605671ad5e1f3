package pms.model;

/**
 * PMSAppConfig is the PMS application configuration document: where positions and the business date are kept.
 */
public class PMSAppConfig {
    private String partition;
    private String type;
    private String businessDateReference;

    public String getPartition() {
        return partition;
    }

    public String getType() {
        return type;
    }

    public String getBusinessDateReference() {
        return businessDateReference;
    }
}
