package rapture.kernel;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import com.sun.net.httpserver.HttpServer;

import rapture.common.exception.RaptException;
import rapture.exchange.QueueHandler;
import rapture.util.ConfigRetriever;
import rapture.util.IDGenerator;

/**
 * Stand-in for the Rapture pipeline: a POST to http://localhost:RAPTURE_PIPELINE_PORT/queue is one message
 * for that queue's handler, which answers true or false. Messages are handled one at a time.
 */
public class Pipeline {
    private HttpServer server;

    public synchronized void lowRegisterListener(String exchangeName, String queue, QueueHandler handler) {
        boolean first = server == null;
        if (first) {
            int port = Integer.parseInt(ConfigRetriever.getSetting(null, "RAPTURE_PIPELINE_PORT", "8665"));
            try {
                server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            } catch (IOException e) {
                throw new RaptException(e);
            }
        }
        server.createContext("/" + queue, exchange -> {
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            boolean done = handler.handleMessage(IDGenerator.getUUID(), queue, contentType, exchange.getRequestBody().readAllBytes());
            byte[] answer = Boolean.toString(done).getBytes();
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        if (first) {
            server.start();
        }
    }
}
