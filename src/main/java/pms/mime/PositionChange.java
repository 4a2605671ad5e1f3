package pms.mime;

import java.util.Map;

/**
 * PositionChange is the message that changes a position by an amount, under a transaction id.
 */
public class PositionChange {
    private String positionKey;
    private String transactionId;
    private double amount;
    /**
     * Null when the message carries no attributes; updatePosition then leaves the position's
     * attributes as they were.
     */
    private Map<String, String> attributes;

    public static String getMimeType() {
        return "application/vnd.pms.positionchange";
    }

    public String getPositionKey() {
        return positionKey;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public double getAmount() {
        return amount;
    }

    public Map<String, String> getAttributes() {
        return attributes;
    }
}
