/*
 * Dispatches queue messages by content type to the position change handler or the business date
 * roll handler. Messages of any other type are left unhandled.
 */
package pms.app;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import pms.mime.PositionChange;
import pms.mime.RollBusinessDate;

import rapture.exchange.QueueHandler;

public class PipelinePMSQueueHandler implements QueueHandler {
    
    /**
     * Built once in the static block and wrapped as unmodifiable, so one handler instance per MIME
     * type is shared across calls.
     */
    private static final Map<String, QueueHandler> handlerMap;
    
    static {
        Map<String, QueueHandler> setupMap = new HashMap<>();
        setupMap.put(PositionChange.getMimeType(), new PositionChangeHandler());
        setupMap.put(RollBusinessDate.getMimeType(), new RollBusinessDateHandler());
        handlerMap = Collections.unmodifiableMap(setupMap);
    }

    @Override
    public boolean handleMessage(String tag, String routing, String contentType, byte[] body) {
        if (handlerMap.containsKey(contentType)) {
            return handlerMap.get(contentType).handleMessage(tag, routing, contentType, body);
        }
        // An unknown content type reports false without reading the body.
        return false;
    }
}
