/*
 * A stand-in for the two download hosts the app talks to, for the start and the tests:
 * https://downloads.example/ (language zips, the versions file, updated data files) and
 * https://www.everyayah.com/data/ (one mp3 per verse). Neither can be reached here.
 *
 * It is an HTTPS server on 127.0.0.1:443. The app's URLs are left as they are; the JVM is pointed
 * at it with -Djdk.net.hosts.file (a hosts file naming both hosts as 127.0.0.1) and
 * -Djavax.net.ssl.trustStore (a truststore holding this server's self-signed certificate). Both
 * files and the server's keystore are made by stubs/keys.sh.
 *
 * What it serves comes from stubs/files/ (relative to the working directory, the project root):
 *  - the Host header picks the folder stubs/files/<host>/, and the request path (the query is
 *    ignored) names a path inside it;
 *  - a file is served as it is;
 *  - a folder is served as a zip, made on the fly, of the files directly in it (entry name = file
 *    name), which is what the app downloads and unzips;
 *  - on www.everyayah.com, any /data/<folder>/<6 digits>.mp3 is answered with the one sample
 *    stubs/files/www.everyayah.com/verse.mp3;
 *  - anything else is a 404.
 * Every answer carries Content-Length, from which the app reports its progress, and
 * Connection: close, so that no connection is kept idle.
 *
 * The running server is registered JVM-wide (as an MBean) rather than in a static field:
 * Robolectric loads test classes again in each of its sandboxes, and a second copy of this class
 * must find the server the first one started instead of binding port 443 again.
 */
package com.ralralor.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.management.ManagementFactory;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.StandardMBean;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class DownloadHost {

    /** Folder of the served content, relative to the working directory. */
    public static final String FILES = "stubs/files";
    /** System property naming the server's keystore (made by stubs/keys.sh). */
    public static final String KEYSTORE_PROPERTY = "stub.keystore";
    public static final String DEFAULT_KEYSTORE = "target/stub/keystore.p12";
    private static final char[] PASSWORD = "changeit".toCharArray();

    private static final String AUDIO_HOST = "www.everyayah.com";
    private static final String VERSE_AUDIO = "verse.mp3";
    private static final String VERSE_PATH = "/data/[^/]+(/[^/]+)*/[0-9]{6}\\.mp3";

    private static final ObjectName NAME = objectName("com.ralralor.stubs:type=DownloadHost");

    /** What the JVM-wide registration offers, so that any copy of this class can reach it. */
    public interface Control {
        int requests(String hostAndPath);

        void reset();

        void shutdown();
    }

    private final MBeanServer registry;

    private DownloadHost(MBeanServer registry) {
        this.registry = registry;
    }

    /** Starts the server on 127.0.0.1:443, or returns the one already running in this JVM. */
    public static DownloadHost start() throws Exception {
        MBeanServer registry = ManagementFactory.getPlatformMBeanServer();
        synchronized (registry) {
            if (!registry.isRegistered(NAME)) {
                Server server = new Server(new File(FILES), new File(System.getProperty(KEYSTORE_PROPERTY, DEFAULT_KEYSTORE)));
                try {
                    registry.registerMBean(new StandardMBean(server, Control.class), NAME);
                } catch (Exception e) {
                    server.shutdown();
                    throw e;
                }
            }
        }
        return new DownloadHost(registry);
    }

    /** Stops the server (whichever copy of this class started it). Does nothing if it is stopped. */
    public void stop() {
        synchronized (registry) {
            if (!registry.isRegistered(NAME)) {
                return;
            }
            try {
                registry.invoke(NAME, "shutdown", new Object[0], new String[0]);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            } finally {
                try {
                    registry.unregisterMBean(NAME);
                } catch (Exception ignored) {
                    // Already gone.
                }
            }
        }
    }

    /**
     * How many requests arrived for a URL's host and path since the start or the last reset(),
     * whatever the answer was; the query is ignored. For example
     * requests("https://downloads.example/resources/iq_suras?dl=1").
     */
    public int requests(String url) {
        URI uri = URI.create(url);
        return (Integer) call("requests", uri.getHost().toLowerCase(Locale.ROOT) + uri.getPath());
    }

    /** Sets all request counts back to zero. */
    public void reset() {
        call("reset");
    }

    private Object call(String operation, String... arguments) {
        String[] signature = new String[arguments.length];
        Arrays.fill(signature, String.class.getName());
        try {
            return registry.invoke(NAME, operation, arguments, signature);
        } catch (Exception e) {
            throw new IllegalStateException("The download host is not running", e);
        }
    }

    private static ObjectName objectName(String name) {
        try {
            return new ObjectName(name);
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    /** The server itself; only JDK types cross the registration. */
    private static final class Server implements Control {
        private final File root;
        private final HttpsServer https;
        private final ExecutorService threads;
        private final Map<String, AtomicInteger> counts = new ConcurrentHashMap<>();

        Server(File root, File keystore) throws Exception {
            this.root = root.getCanonicalFile();
            if (!keystore.isFile()) {
                throw new FileNotFoundException("No keystore at " + keystore.getAbsolutePath()
                        + " (make it with stubs/keys.sh, or set -D" + KEYSTORE_PROPERTY + ")");
            }
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(keystore)) {
                keys.load(in, PASSWORD);
            }
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagers.init(keys, PASSWORD);
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(keyManagers.getKeyManagers(), null, null);

            threads = Executors.newCachedThreadPool(task -> {
                Thread thread = new Thread(task, "download-host");
                thread.setDaemon(true);
                return thread;
            });
            https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(tls));
            https.setExecutor(threads);
            https.createContext("/", this::handle);
            // The server's dispatcher thread takes its daemon flag from the thread that starts it;
            // a daemon one lets the JVM end without stop().
            Thread starter = new Thread(https::start, "download-host-start");
            starter.setDaemon(true);
            starter.start();
            starter.join();
        }

        @Override
        public int requests(String hostAndPath) {
            AtomicInteger count = counts.get(hostAndPath);
            return count == null ? 0 : count.get();
        }

        @Override
        public void reset() {
            counts.clear();
        }

        @Override
        public void shutdown() {
            https.stop(0);
            threads.shutdownNow();
        }

        private void handle(HttpExchange exchange) throws IOException {
            try {
                String host = host(exchange.getRequestHeaders().getFirst("Host"));
                String path = exchange.getRequestURI().getPath();
                if (path == null || path.isEmpty()) {
                    path = "/";
                }
                counts.computeIfAbsent(host + path, key -> new AtomicInteger()).incrementAndGet();
                String method = exchange.getRequestMethod();
                if (!method.equals("GET") && !method.equals("HEAD")) {
                    answer(exchange, 405, "text/plain", ("Method not allowed: " + method + "\n").getBytes(StandardCharsets.UTF_8));
                    return;
                }
                File target = resolve(host, path);
                if (target == null) {
                    answer(exchange, 404, "text/plain", ("Not found: " + host + path + "\n").getBytes(StandardCharsets.UTF_8));
                } else if (target.isDirectory()) {
                    answer(exchange, 200, "application/zip", zip(target));
                } else {
                    answer(exchange, 200, target.getName().endsWith(".mp3") ? "audio/mpeg" : "application/octet-stream",
                            Files.readAllBytes(target.toPath()));
                }
            } finally {
                exchange.close();
            }
        }

        /** The file or folder a request names, or null for a 404. */
        private File resolve(String host, String path) throws IOException {
            if (host.isEmpty() || host.startsWith(".") || host.contains("/") || host.contains("\\")) {
                return null;
            }
            File hostFolder = new File(root, host);
            if (!hostFolder.isDirectory() || path.equals("/")) {
                return null;
            }
            for (String segment : path.substring(1).split("/", -1)) {
                if (segment.equals("..") || segment.equals(".") || segment.contains("\\")) {
                    return null;
                }
            }
            File target = new File(hostFolder, path.substring(1)).getCanonicalFile();
            if (!target.toPath().startsWith(hostFolder.getCanonicalFile().toPath())) {
                return null;
            }
            if (target.isFile() || target.isDirectory()) {
                return target;
            }
            if (host.equals(AUDIO_HOST) && path.matches(VERSE_PATH)) {
                File verse = new File(hostFolder, VERSE_AUDIO);
                return verse.isFile() ? verse : null;
            }
            return null;
        }

        /** A zip of the files directly in folder, sorted by name, with fixed times. */
        private static byte[] zip(File folder) throws IOException {
            File[] files = folder.listFiles(File::isFile);
            if (files == null) {
                throw new IOException("Cannot list " + folder);
            }
            Arrays.sort(files);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                for (File file : files) {
                    ZipEntry entry = new ZipEntry(file.getName());
                    entry.setTime(1577836800000L); // 2020-01-01, so the same files give the same zip
                    zip.putNextEntry(entry);
                    Files.copy(file.toPath(), zip);
                    zip.closeEntry();
                }
            }
            return bytes.toByteArray();
        }

        private static void answer(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.getResponseHeaders().set("Content-Length", Integer.toString(body.length));
            // One request per connection: the app opens two connections per verse and reads only
            // the headers of the first, and a kept-alive TLS connection that the server then
            // closes ends in an error on the client instead of a retry.
            exchange.getResponseHeaders().set("Connection", "close");
            boolean head = exchange.getRequestMethod().equals("HEAD");
            // -1 means no body; 0 would mean a chunked body of unknown length.
            exchange.sendResponseHeaders(status, head || body.length == 0 ? -1 : body.length);
            if (!head && body.length > 0) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
        }

        private static String host(String header) {
            if (header == null) {
                return "";
            }
            String host = header.trim().toLowerCase(Locale.ROOT);
            int colon = host.lastIndexOf(':');
            if (colon >= 0 && host.indexOf(']') < colon) {
                host = host.substring(0, colon);
            }
            return host;
        }
    }
}
