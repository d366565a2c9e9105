/*
 * Checks FileDownloader.download against a JDK HttpServer on a free loopback port. A full download
 * must return 0, write identical bytes, create missing parent folders and broadcast its progress.
 * A file under one kilobyte must still download, and a refused connection must return -1 and leave
 * no file. Each test stops its server in finally.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.Intent;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FileDownloaderTest {

    /** A local server that answers /soft.apk with body as a package. */
    private static HttpServer serve(final byte[] body) throws Exception {
        // Port 0 lets the system choose a free port, which is read back with getAddress; a backlog
        // of 0 means the default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/soft.apk", exchange -> {
            exchange.getResponseHeaders().add("Content-Type", "application/vnd.android.package-archive");
            // Sending the length first gives the response a Content-Length, which the broadcast
            // below reports as fileLength.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }

    @Test
    public void downloadsTheFileAndReportsProgress() throws Exception {
        final byte[] body = new byte[5000];
        // Each byte is its index cast to byte, wrapping every 256, so a lost or shifted block
        // shows up in the comparison.
        for (int i = 0; i < body.length; i++) {
            body[i] = (byte) i;
        }
        HttpServer server = serve(body);
        try {
            Application app = RuntimeEnvironment.getApplication();
            // The "soft" folder does not exist yet, so success also shows that download creates
            // the parent folders.
            File target = new File(Files.createTempDirectory("dl").toFile(), "soft/kfg_smart.apk");
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/soft.apk";

            int result = new FileDownloader(app).download(url, target.getPath(), 0);

            assertEquals(0, result);
            assertArrayEquals(body, Files.readAllBytes(target.toPath()));
            // Robolectric records broadcasts instead of delivering them; the first one must carry
            // the total length.
            List<Intent> sent = Shadows.shadowOf(app).getBroadcastIntents();
            assertFalse(sent.isEmpty());
            assertEquals(FileDownloader.ACTION_UPDATE_PROGRESS, sent.get(0).getAction());
            assertEquals(body.length, sent.get(0).getIntExtra("fileLength", -1));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void aFileUnderOneKilobyteDownloads() throws Exception {
        // Twelve bytes, well under one kilobyte.
        final byte[] body = "a small file".getBytes("UTF-8");
        HttpServer server = serve(body);
        try {
            File target = new File(Files.createTempDirectory("dl").toFile(), "kfg_smart.apk");
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/soft.apk";

            assertEquals(0, new FileDownloader(RuntimeEnvironment.getApplication()).download(url, target.getPath(), 0));
            assertArrayEquals(body, Files.readAllBytes(target.toPath()));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void anUnreachableServerFailsAndLeavesNoFile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File target = new File(Files.createTempDirectory("dl").toFile(), "kfg_smart.apk");
        // Binding and then closing gives a port with no listener, so the connection is refused.
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        int port = closed.getLocalPort();
        closed.close();

        int result = new FileDownloader(app).download("http://127.0.0.1:" + port + "/soft.apk", target.getPath(), 0);

        assertEquals(-1, result);
        // A failed download leaves no partial file at the target path.
        assertFalse(target.exists());
    }
}
