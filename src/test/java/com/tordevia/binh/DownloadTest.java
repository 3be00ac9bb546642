/*
 * Runs LuaExtend.download against a loopback HttpServer that serves a 300 KiB byte pattern and
 * honours the Range header. The tests then check the progress messages sent to Lua and the bytes
 * written to disk. One test covers a full download, one a resume, an already complete file and a
 * server that ignores Range, and one a URL with no handler.
 */
package com.tordevia.binh;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/** LuaExtend.download against a loopback server that honours Range. */
public class DownloadTest extends AppTestBase {
    /**
     * 300 * 1024 = 307200 bytes. serve() fills them with a varying pattern so that misplaced data
     * fails assertArrayEquals.
     */
    private final byte[] content = new byte[300 * 1024];
    /**
     * The Range header of the last request, which the tests read after each download.
     */
    private String range;
    /**
     * When true, the server ignores Range and always answers 200 with the whole file.
     */
    private boolean ignoreRange;
    private HttpServer server;

    private String serve() throws IOException {
        for (int i = 0; i < content.length; i++) content[i] = (byte) (i * 31);
        // Port 0 lets the system choose a free port, which is read back to build the base URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/game.zip", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                range = exchange.getRequestHeaders().getFirst("Range");
                // Strips every non-digit, so "bytes=1000-" gives 1000; this fits only open-ended
                // ranges with one number.
                int from = ignoreRange ? 0 : Integer.parseInt(range.replaceAll("[^0-9]", ""));
                // A start at or past the end gets 416 with no body, for example "bytes=307200-"
                // once the file is complete.
                if (from >= content.length) {
                    exchange.sendResponseHeaders(416, -1);
                } else {
                    // Offset 0 is answered with 200 and any other offset with 206, each carrying
                    // content.length - from bytes, for example 307200 - 1000 = 306200 for
                    // "bytes=1000-".
                    exchange.sendResponseHeaders(from == 0 ? 200 : 206, content.length - from);
                    OutputStream out = exchange.getResponseBody();
                    out.write(content, from, content.length - from);
                    out.close();
                }
                exchange.close();
            }
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        if (server != null) server.stop(0);
    }

    @Test
    public void downloadsTheWholeFileReportingEachStep() throws Exception {
        File file = new File(activity.getCacheDir(), "dl/game.zip");
        LuaExtend.download(serve() + "/game.zip", file.getPath(), "1", 9);
        awaitLua("function 9 <- ", "\"action\":\"3\"", "\"percent\":\"100\"");
        awaitLua("function 9 <- ", "\"action\":\"1\"");
        awaitLua("function 9 <- ", "\"action\":\"2\"");
        awaitLua("release 9");
        // The target sits in a directory that does not exist yet, and with no partial file on disk
        // the request must start at bytes=0-.
        assertEquals("bytes=0-", range);
        assertArrayEquals(content, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void resumesAPartialFileTreats416AsDoneAnd200AsTheWholeFile() throws Exception {
        String base = serve();
        File file = new File(activity.getCacheDir(), "game.zip");
        FileOutputStream part = new FileOutputStream(file);
        part.write(Arrays.copyOf(content, 1000));
        part.close();
        // The first 1000 bytes are already on disk, so the download must request from offset 1000
        // and append the rest.
        LuaExtend.download(base + "/game.zip", file.getPath(), "0", 10);
        awaitLua("function 10 <- ", "\"action\":\"3\"");
        assertEquals("bytes=1000-", range);
        assertArrayEquals(content, Files.readAllBytes(file.toPath()));

        // The file is now complete, so the server answers 416; the download must still report
        // percent 100 and leave the size unchanged.
        LuaExtend.download(base + "/game.zip", file.getPath(), "0", 11);
        awaitLua("function 11 <- ", "\"action\":\"3\"", "\"percent\":\"100\"");
        assertEquals("bytes=" + content.length + "-", range);
        assertEquals(content.length, file.length());

        // The server now sends 200 with the whole file despite Range, so the 1000 bytes on disk
        // must be replaced rather than appended to, leaving currentSize at 307200.
        ignoreRange = true;
        part = new FileOutputStream(file);
        part.write(Arrays.copyOf(content, 1000));
        part.close();
        LuaExtend.download(base + "/game.zip", file.getPath(), "0", 13);
        awaitLua("function 13 <- ", "\"action\":\"3\"", "\"currentSize\":\"" + content.length + "\"");
        assertArrayEquals(content, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void aFailingUrlReportsAnError() throws Exception {
        // No context is registered for /missing.zip, so HttpServer answers 404 and the download
        // must report action "4".
        LuaExtend.download(serve() + "/missing.zip", new File(activity.getCacheDir(), "m.zip").getPath(), "1", 12);
        awaitLua("function 12 <- ", "\"action\":\"4\"");
    }
}
