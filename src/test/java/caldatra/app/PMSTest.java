/*
 * Drives the PMS application end to end against a file-backed document store in a fresh temporary
 * folder. Each test starts the server on a new store, feeds it messages through the queue handler
 * or an HTTP post to the worker, and then reads the stored documents back. The stored business
 * date picks the folder, position/<date>/<key>, where position changes land, so tests fix that
 * date up front to keep paths predictable. The store location and pipeline port are passed as
 * system properties, which stay set for the rest of the JVM.
 */
package caldatra.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.net.ConnectException;
import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import pms.app.PipelinePMSQueueHandler;
import pms.mime.PositionChange;
import pms.mime.RollBusinessDate;

import rapture.common.model.DocumentWithMeta;
import rapture.kernel.ContextFactory;
import rapture.kernel.Kernel;

public class PMSTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Starts the server on a new store that holds the shipped configuration and, where given, a business date. */
    private void start(String businessDate) throws Exception {
        // Each call gets its own empty folder. The first test depends on startServer picking up
        // the new RAPTURE_REPO every time it is called.
        Path config = folder.newFolder().toPath();
        System.setProperty("RAPTURE_REPO", config.toString());
        config = Files.createDirectories(config.resolve("c_pms/official/config"));
        // The source path is relative, so the tests must run with the project root as the working
        // directory. The copy gets no version file, so the store reports version 0 for it.
        Files.copy(Paths.get("repo/c_pms/official/config/pmsconfig"), config.resolve("pmsconfig"));
        if (businessDate != null) {
            // Written straight into the store's partition/type/displayName file layout, so the
            // server finds a business date already present. With null, no file exists and the
            // server is expected to create one for today.
            Files.writeString(config.resolve("businessdate"), businessDate);
        }
        PMS.INSTANCE.startServer();
    }

    private static boolean send(String contentType, String body) {
        // A new handler is built for each message, and tag and routing are fixed strings. The
        // result is the handler's own true or false acknowledgement.
        return new PipelinePMSQueueHandler().handleMessage("tag", "caldatra-pms", contentType, body.getBytes());
    }

    private static String read(String displayName) {
        // Gives null when the document does not exist, which the roll test uses to check that a
        // position was not copied.
        return Kernel.getUser().getContentP(ContextFactory.ADMIN, "c_pms", "official", displayName);
    }

    @Test
    public void firstStartWritesTodayAndLaterStartsKeepTheStoredDate() throws Exception {
        start(null);
        // With no stored date, the server writes one holding the current day. Matching a substring
        // leaves any other fields unchecked.
        assertTrue(read("config/businessdate").contains("\"today\":\"" + LocalDate.now() + "\""));

        start("{\"today\":\"2020-01-02\"}");
        // After restarting on a stored 2020 date, the change must land under that date rather than
        // today, so the stored date wins over the clock.
        assertTrue(send(PositionChange.getMimeType(), "{\"positionKey\":\"ACME\",\"transactionId\":\"t1\",\"amount\":1}"));
        assertNotNull(read("position/2020-01-02/ACME"));
    }

    @Test
    public void workerJoinsItsCategory() throws Exception {
        start(null);
        // Port 0 asks the system for a free port. The socket closes at the end of the block so the
        // worker can bind that port itself.
        try (ServerSocket socket = new ServerSocket(0)) {
            System.setProperty("RAPTURE_PIPELINE_PORT", Integer.toString(socket.getLocalPort()));
        }
        // startWorker runs on its own thread because the test must post to it while it runs. The
        // interrupt and join below rely on it returning once interrupted.
        Thread worker = new Thread(PMS.INSTANCE::startWorker);
        worker.start();
        HttpRequest unknown = HttpRequest.newBuilder(URI.create("http://localhost:" + System.getProperty("RAPTURE_PIPELINE_PORT") + "/caldatra-pms"))
                .header("Content-Type", "text/plain").POST(HttpRequest.BodyPublishers.ofString("x")).build();
        String answer = null;
        // Retries up to 100 times, 100 ms apart (about ten seconds), because the listener may not
        // be bound yet. If it never answers, answer stays null and the assertion fails.
        for (int i = 0; answer == null && i < 100; i++) {
            try {
                answer = HttpClient.newHttpClient().send(unknown, HttpResponse.BodyHandlers.ofString()).body();
            } catch (ConnectException e) {
                Thread.sleep(100);
            }
        }
        worker.interrupt();
        worker.join();
        // The handler answers false for a content type it does not take. Getting that body instead
        // of a not-found reply shows that the caldatra-pms queue was registered.
        assertEquals("false", answer);
    }

    @Test
    public void positionChangesUpdateThePositionOfTheBusinessDate() throws Exception {
        start("{\"today\":\"2026-12-10\"}");
        assertTrue(send(PositionChange.getMimeType(), "{\"positionKey\":\"ACME\",\"transactionId\":\"t1\",\"amount\":100,\"attributes\":{\"book\":\"B1\"}}"));
        assertTrue(send(PositionChange.getMimeType(), "{\"positionKey\":\"ACME\",\"transactionId\":\"t2\",\"amount\":-40}"));
        DocumentWithMeta position = Kernel.getUser().getMetaContentP(ContextFactory.ADMIN, "c_pms", "official", "position/2026-12-10/ACME");
        // 100 then -40 gives 60.0, and each transaction id keeps its own amount. The book
        // attribute from the first change survives a second change that carries none.
        assertEquals("{\"positionKey\":\"ACME\",\"amount\":60.0,\"transactions\":{\"t1\":100.0,\"t2\":-40.0},\"attributes\":{\"book\":\"B1\"}}", position.getContent());
        // Each change writes the document once, and the store starts at version 0, so two changes
        // give version 2.
        assertEquals(2, position.getMetaData().getVersion());

        // A body that is not JSON is still acknowledged with true but must add no document. The
        // folder query skips .version files, so it lists only the one position.
        assertTrue(send(PositionChange.getMimeType(), "not json"));
        assertEquals(List.of("position/2026-12-10/ACME"), Kernel.getUser().uptoFolderQuery(ContextFactory.ADMIN, "c_pms", "official", "position", 10));
    }

    @Test
    public void rollMovesToTheNextBusinessDayAndCopiesPositionsOnlyWhenAsked() throws Exception {
        start("{\"today\":\"2026-12-10\"}");
        String acme = "{\"positionKey\":\"ACME\",\"amount\":5.0,\"transactions\":{\"t1\":5.0},\"attributes\":{}}";
        // Seeds a position directly under the current date so the roll has something to copy.
        Kernel.getUser().putContentP(ContextFactory.ADMIN, "c_pms", "official", "position/2026-12-10/ACME", "Position", acme);

        assertTrue(send(RollBusinessDate.getMimeType(), "{\"rollPositions\":true}"));
        // Thursday 2026-12-10 rolls to Friday 2026-12-11, and the old date becomes yesterday.
        assertEquals("{\"today\":\"2026-12-11\",\"yesterday\":\"2026-12-10\"}", read("config/businessdate"));
        // With rollPositions true, the position is copied unchanged under the new date.
        assertEquals(acme, read("position/2026-12-11/ACME"));

        assertTrue(send(RollBusinessDate.getMimeType(), "{\"rollPositions\":false}"));
        // From Friday, the roll skips the weekend to Monday 2026-12-14.
        assertEquals("{\"today\":\"2026-12-14\",\"yesterday\":\"2026-12-11\"}", read("config/businessdate"));
        // With rollPositions false, nothing is copied, so no position exists under the new date.
        assertNull(read("position/2026-12-14/ACME"));
    }
}
