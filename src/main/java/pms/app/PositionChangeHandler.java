/*
 * Decodes a queued JSON body into a PositionChange and applies it through PMS.markPositionChange.
 */
package pms.app;

import caldatra.app.PMS;

import org.apache.log4j.Logger;

import pms.mime.PositionChange;

import rapture.common.impl.jackson.JacksonUtil;
import rapture.exchange.QueueHandler;

public class PositionChangeHandler implements QueueHandler {
    private static final Logger log = Logger.getLogger(PositionChangeHandler.class);
    
    @Override
    public boolean handleMessage(String tag, String routing, String contentType, byte[] body) {
        // Decodes the bytes with the platform default charset.
        String content = new String(body);
        log.info("Attempting to run position change");

        PositionChange info;
        try {
            info = JacksonUtil.objectFromJson(content, PositionChange.class);
            PMS.markPositionChange(info);
        }
        catch (Exception e) {
            e.printStackTrace();
            log.error("Error when running PositionChange report, but marking as done "+e.getMessage());

        }
        // Returns true on every path, including failures, so a message that fails is reported the
        // same as one that succeeded.
        return true;
    }

}
