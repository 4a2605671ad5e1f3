package rapture.exchange;

/** Stand-in for Rapture's message handler interface. */
public interface QueueHandler {
    boolean handleMessage(String tag, String routing, String contentType, byte[] body);
}
