package pms.mime;

/**
 * RollBusinessDate is the message that moves the business date on, carrying the positions over where rollPositions is set.
 */
public class RollBusinessDate {
    /**
     * A plain boolean, so it stays false unless the message sets it.
     */
    private boolean rollPositions;

    public static String getMimeType() {
        return "application/vnd.pms.rollbusinessdate";
    }

    public boolean getRollPositions() {
        return rollPositions;
    }
}
