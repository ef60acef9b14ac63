/*
 * Runs the single-file download service and the full-recitation download service against an HTTP
 * server that each test starts on a free local port. setUp serves a zip with one 20000-byte entry
 * at /good and a body that is not a zip at /broken. It also registers a receiver that appends
 * every progress broadcast to a shared list. Each test starts a service with intent extras, waits
 * until the newest broadcast shows an end state, and then checks the status code, the progress
 * sequence or the files on disk. tearDown stops the server so the next test binds a new port.
 */
package com.ralralor.irfanulquran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.ralralor.irfanulquran.data.IQChapter;
import com.ralralor.irfanulquran.data.IQRecitor;
import com.ralralor.irfanulquran.services.DownloadFullService;
import com.ralralor.irfanulquran.services.DownloadService;
import com.ralralor.irfanulquran.utils.Utils;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * DownloadService, and DownloadFullService, against a server inside the test.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Folder the language zip is unpacked into; the success test looks for the zip's entry
     * iq_fr.cdr here.
     */
    private final File folder = new File(AppDriver.APP_ROOT, "files/languages");
    /**
     * Filled in arrival order by the receiver from setUp, so the last element is always the newest
     * broadcast.
     */
    private final List<Intent> broadcasts = new ArrayList<>();
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        TestApp.freshInstall();
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("iq_fr.cdr"));
            // Zero bytes are enough, because the tests only check the entry's name after
            // unzipping.
            out.write(new byte[20000]);
        }
        // Port 0 lets the system choose a free port, which url() reads back from the bound
        // address, so no test hard-codes a port.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        serve("/good", zip.toByteArray());
        // This body downloads without trouble but cannot be unzipped, which the test below expects
        // to report as statuscode 2.
        serve("/broken", "not a zip".getBytes());
        server.start();
        // Only the progress action is filtered, so broadcasts from the full-recitation service do
        // not land in this list.
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        }, new IntentFilter(DownloadService.BROADCAST_DOWNLOADPROGRESS));
    }

    private void serve(String path, byte[] body) {
        // Each request is answered with status 200 and a length equal to the body, and closing the
        // stream ends the exchange.
        server.createContext(path, exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * The service is started with the url, fileName and filePath extras, and filePath ends with a
     * slash. The end of a run is either a progress value above 100, which the success test treats
     * as the final broadcast, or a nonzero statuscode for an error. The final broadcast is
     * returned for the caller to check.
     */
    private Intent download(String url) throws Exception {
        context.startService(new Intent(context, DownloadService.class)
                .putExtra("url", url).putExtra("fileName", "iq_fr.zip").putExtra("filePath", folder.getPath() + "/"));
        AppDriver.waitUntil("the download to end", () -> !broadcasts.isEmpty()
                && (last().getIntExtra("progress", 0) > 100 || last().getIntExtra("statuscode", 0) != 0));
        return last();
    }

    private Intent last() {
        // Throws on an empty list, so callers check isEmpty first.
        return broadcasts.get(broadcasts.size() - 1);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    @Test
    public void aZipIsDownloadedWithItsProgressThenUnzipped() throws Exception {
        // The final broadcast carries statuscode 0 and a totalSize of 100, and the zip's entry
        // must exist in the folder afterwards.
        Intent done = download(url("/good"));

        assertEquals(0, done.getIntExtra("statuscode", -1));
        assertEquals(100, done.getIntExtra("totalSize", 0));
        assertTrue(new File(folder, "iq_fr.cdr").exists());
        int previous = -1;
        // Every broadcast before the final one must have a progress value that never drops and
        // never exceeds 100, starting from -1 so that a first value of 0 passes. For example, 0,
        // 40, 100 passes, and 0, 60, 30 fails. The last of these values must be exactly 100.
        for (Intent progress : broadcasts.subList(0, broadcasts.size() - 1)) {
            int percent = progress.getIntExtra("progress", -1);
            assertTrue(percent >= previous && percent <= 100);
            previous = percent;
        }
        assertEquals(100, previous);
    }

    @Test
    public void aFileThatIsNoZipReportsAnUnzipError() throws Exception {
        assertEquals(2, download(url("/broken")).getIntExtra("statuscode", -1));
    }

    @Test
    public void anUnreachableServerReportsADownloadError() throws Exception {
        // The URL is built while the server is still bound, then the server stops, so the request
        // finds nothing listening and the run reports statuscode 1.
        String unreachable = url("/good");
        server.stop(0);
        assertEquals(1, download(unreachable).getIntExtra("statuscode", -1));
    }

    @Test
    public void aVerseWhoseDownloadBreaksOffLeavesNoFileBehind() throws Exception {
        // The answer breaks off after its first bytes.
        server.createContext("/cut", exchange -> {
            // A length of 0 makes the server use chunked encoding. The 100 flushed bytes reach the
            // client, and the thrown exception then aborts the exchange before the body ends.
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write(new byte[100]);
            exchange.getResponseBody().flush();
            throw new IOException("connection lost");
        });
        // Recitor 5 points at the failing path, and chapter 1 with a single verse limits the run
        // to exactly one file.
        IQRecitor recitor = new IQRecitor();
        recitor.setIndex(5);
        recitor.setUrl(url("/cut"));
        IQChapter chapter = new IQChapter();
        chapter.setIndex(1);
        chapter.setAyaCount(1);
        List<Intent> progress = new ArrayList<>();
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                progress.add(intent);
            }
        }, new IntentFilter(DownloadFullService.BRODADCAST_DOWNLOADFULL));
        ArrayList<IQChapter> chapters = new ArrayList<>();
        chapters.add(chapter);
        context.startService(new Intent(context, DownloadFullService.class).putExtra("chapters", chapters).putExtra("recitor", recitor));
        // The run is over once the "file" counter in the newest broadcast passes 1, that is, after
        // its only file.
        AppDriver.waitUntil("the run to end", () -> !progress.isEmpty() && progress.get(progress.size() - 1).getIntExtra("file", 0) > 1);

        // One error is counted, and no partial file is left at the audio path for recitor 5,
        // chapter 1, verse 1.
        assertEquals(1, progress.get(progress.size() - 1).getIntExtra("errors", 0));
        assertFalse(new File(Utils.getFormattedAudioPath(5, 1, 1)).exists());
    }
}
