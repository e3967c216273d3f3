/*
 * Shared static test helpers for the installer tests. iniciar starts, once per JVM, an HTTPS
 * server on loopback with a self-signed certificate for the media hosts, a CONNECT tunnel, and a
 * ProxySelector that sends "media." hosts through the tunnel so no name is ever resolved.
 * responder serves the archivos map, honours a Range start, and can pause after 1000 bytes while
 * freno is set. pedir and llamar run a plugin command through a Tauri Invoke, hasta polls a
 * condition, sha hashes bytes, and estadoSesion replays the install session's broadcast with a
 * status added. All state is static and shared by every test in the JVM.
 */
package com.cylador.instalador;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import app.tauri.plugin.*;
import com.sun.net.httpserver.*;
import java.io.*;
import java.net.*;
import java.nio.file.Files;
import java.security.*;
import java.util.*;
import java.util.concurrent.*;
import java.util.function.*;
import javax.net.ssl.*;

/** HTTPS local para los hosts fijos del código (por un túnel CONNECT: sin resolver nombres), y ayudas. */
public final class ServidorPrueba {
    /**
     * Keyed by request path; concurrent because server threads read it while tests write.
     */
    public static final Map<String, byte[]> archivos = new ConcurrentHashMap<>();
    /**
     * Holds the Range header of the latest request, or null when it had none.
     */
    public static volatile String rango;
    /** Si está, se mandan 1000 bytes y el resto cuando se complete. */
    public static volatile CompletableFuture<Void> freno;
    /**
     * Runs server exchanges, the tunnel's accept loop and both directions of each pipe.
     */
    private static final ExecutorService hilos = Executors.newCachedThreadPool();
    private static HttpsServer servidor;

    public static synchronized void iniciar() throws Exception {
        // The server is built only once; later calls return at once.
        if (servidor != null) return;
        File ks = new File(Files.createTempDirectory("srv").toFile(), "ks");
        // waitFor makes sure the keystore is written before it is loaded; the SAN entries cover
        // both media hosts.
        new ProcessBuilder("keytool", "-genkeypair", "-keyalg", "RSA", "-dname", "CN=prueba", "-validity", "2",
            "-ext", "SAN=dns:media.tienda.example,dns:media.studio.example",
            "-keystore", ks.getPath(), "-storepass", "secreto").start().waitFor();
        char[] clave = "secreto".toCharArray();
        KeyStore store = KeyStore.getInstance("PKCS12");
        store.load(new FileInputStream(ks), clave);
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
        kmf.init(store, clave);
        TrustManagerFactory tmf = TrustManagerFactory.getInstance("PKIX");
        // The same keystore is the trust store, so clients accept the self-signed certificate.
        tmf.init(store);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        // The default applies to every HttpsURLConnection in the JVM.
        HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());
        InetAddress local = InetAddress.getLoopbackAddress();
        servidor = HttpsServer.create(new InetSocketAddress(local, 0), 0);
        servidor.setHttpsConfigurator(new HttpsConfigurator(ssl));
        servidor.createContext("/", ServidorPrueba::responder);
        servidor.setExecutor(hilos);
        servidor.start();
        // The tunnel listens on its own loopback port, apart from the HTTPS server.
        ServerSocket tunel = new ServerSocket(0, 50, local);
        hilos.execute(() -> {
            try {
                // The loop ends only when accept throws.
                while (true) { Socket c = tunel.accept(); hilos.execute(() -> tunelar(c)); }
            } catch (IOException e) { }
        });
        Proxy proxy = new Proxy(Proxy.Type.HTTP, tunel.getLocalSocketAddress());
        ProxySelector.setDefault(new ProxySelector() {
            public List<Proxy> select(URI u) {
                // String.valueOf turns a null host into "null", so such URIs go direct; only
                // "media." hosts use the tunnel.
                return List.of(String.valueOf(u.getHost()).startsWith("media.") ? proxy : Proxy.NO_PROXY);
            }
            public void connectFailed(URI u, SocketAddress a, IOException e) { }
        });
    }

    /** CONNECT: se lee hasta la línea vacía y se pasan los bytes. */
    private static void tunelar(Socket c) {
        // Both sockets close when the pipe ends or fails.
        try (c; Socket s = new Socket(InetAddress.getLoopbackAddress(), servidor.getAddress().getPort())) {
            InputStream in = c.getInputStream();
            // Reads byte by byte until CR LF CR LF: n counts matched characters and falls back to
            // 0 on a mismatch, and the method returns if the stream ends first.
            for (int n = 0, b; n < 4; n = b == "\r\n\r\n".charAt(n) ? n + 1 : 0) if ((b = in.read()) < 0) return;
            c.getOutputStream().write("HTTP/1.1 200 OK\r\n\r\n".getBytes());
            // Client-to-server bytes are copied on a pool thread, server-to-client bytes on this
            // one.
            hilos.execute(() -> { try { in.transferTo(s.getOutputStream()); } catch (IOException e) { } });
            s.getInputStream().transferTo(c.getOutputStream());
        } catch (IOException e) { }
    }

    private static void responder(HttpExchange ex) throws IOException {
        String r = rango = ex.getRequestHeaders().getFirst("Range");
        byte[] datos = archivos.get(ex.getRequestURI().getPath());
        if (datos == null) { ex.sendResponseHeaders(404, -1); ex.close(); return; }
        // Strips every non-digit, so "bytes=1000-" gives 1000; only a start offset is understood.
        int desde = r == null ? 0 : Integer.parseInt(r.replaceAll("\\D", ""));
        // Resuming answers 206 with only the rest, e.g. 4000 of 5000 bytes from 1000.
        ex.sendResponseHeaders(desde > 0 ? 206 : 200, datos.length - desde);
        // Read once, so a test clearing freno mid-response doesn't change this exchange.
        CompletableFuture<Void> f = freno;
        // With freno, the first chunk is 1000 bytes, flushed so the client sees progress, and the
        // rest waits until the future completes.
        int corte = f != null ? desde + 1000 : desde;
        OutputStream out = ex.getResponseBody();
        out.write(datos, desde, corte - desde);
        out.flush();
        if (f != null) f.join();
        out.write(datos, corte, datos.length - corte);
        ex.close();
    }

    /** Llama a un comando; la respuesta llega como {data, error}. */
    public static CompletableFuture<Object[]> pedir(Consumer<Invoke> comando, Object... cv) {
        JSObject args = new JSObject();
        for (int i = 0; i < cv.length; i += 2) args.put((String) cv[i], cv[i + 1]);
        CompletableFuture<Object[]> f = new CompletableFuture<>();
        comando.accept(new Invoke(args, (data, error) -> f.complete(new Object[] {data, error})));
        return f;
    }

    public static Object[] llamar(Consumer<Invoke> comando, Object... cv) throws Exception {
        // Throws TimeoutException if the command hasn't answered within ten seconds.
        return pedir(comando, cv).get(10, TimeUnit.SECONDS);
    }

    public static void hasta(BooleanSupplier c) throws Exception {
        // Checks up to 200 times, 50 ms apart, about ten seconds in all.
        for (int i = 0; i < 200 && !c.getAsBoolean(); i++) Thread.sleep(50);
        if (!c.getAsBoolean()) throw new AssertionError("tarde");
    }

    public static String sha(byte[] datos) throws Exception {
        StringBuilder hex = new StringBuilder();
        // Lowercase hex, two digits per byte, 64 characters in all.
        for (byte b : MessageDigest.getInstance("SHA-256").digest(datos)) hex.append(String.format("%02x", b));
        return hex.toString();
    }

    /** Hace de sistema: le agrega el estado al aviso que mandó el commit de la sesión. */
    public static void estadoSesion(Activity act, Intent extras) throws Exception {
        // Waits for the commit's broadcast and always copies the first one; idling the main looper
        // lets the receiver run before the caller asserts.
        List<Intent> avisos = shadowOf(act.getApplication()).getBroadcastIntents();
        hasta(() -> !avisos.isEmpty());
        act.sendBroadcast(new Intent(avisos.get(0)).putExtras(extras));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
