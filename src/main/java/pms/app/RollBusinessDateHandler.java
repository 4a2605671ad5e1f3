/*
 * Decodes a queued JSON body into a RollBusinessDate and applies it through PMS.rollBusinessDate.
 */
package pms.app;

import caldatra.app.PMS;

import org.apache.log4j.Logger;

import pms.mime.RollBusinessDate;

import rapture.common.impl.jackson.JacksonUtil;
import rapture.exchange.QueueHandler;

public class RollBusinessDateHandler implements QueueHandler {
    private static final Logger log = Logger.getLogger(RollBusinessDateHandler.class);
    
    @Override
    public boolean handleMessage(String tag, String routing, String contentType, byte[] body) {
        // Decodes the bytes with the platform default charset.
        String content = new String(body);
        log.info("Attempting to run roll business date change");

        RollBusinessDate info;
        try {
            info = JacksonUtil.objectFromJson(content, RollBusinessDate.class);
            PMS.rollBusinessDate(info);
        }
        catch (Exception e) {
            e.printStackTrace();
            log.error("Error when running rollbusinessdate, but marking as done "+e.getMessage());

        }
        // Returns true on every path, so a failed roll is reported the same as a successful one.
        return true;
    }

}
