package com.cylador.instalador;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.os.Looper;

import app.tauri.plugin.Invoke;
import app.tauri.plugin.JSObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/** HTTPS en 127.0.0.1:443 con un certificado descartable, y ayudas comunes de las pruebas. */
public final class ServidorPrueba {
    public static final Map<String, byte[]> archivos = new ConcurrentHashMap<>();
    public static volatile String rango;
    /** Si está puesto, se mandan 1000 bytes y se espera a que se suelte antes del resto. */
    public static volatile CompletableFuture<Void> freno;
    private static HttpsServer servidor;

    public static synchronized void iniciar() throws Exception {
        if (servidor != null) return;
        File dir = Files.createTempDirectory("srv").toFile();
        File hosts = new File(dir, "hosts"), ks = new File(dir, "ks.p12");
        Files.writeString(hosts.toPath(), "127.0.0.1 media.tienda.example media.studio.example\n");
        System.setProperty("jdk.net.hosts.file", hosts.getPath());
        new ProcessBuilder("keytool", "-genkeypair", "-keyalg", "RSA", "-alias", "s", "-dname", "CN=prueba",
            "-ext", "SAN=dns:media.tienda.example,dns:media.studio.example", "-validity", "2",
            "-keystore", ks.getPath(), "-storepass", "secreto").inheritIO().start().waitFor();
        KeyStore store = KeyStore.getInstance("PKCS12");
        store.load(new FileInputStream(ks), "secreto".toCharArray());
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
        kmf.init(store, "secreto".toCharArray());
        TrustManagerFactory tmf = TrustManagerFactory.getInstance("PKIX");
        tmf.init(store);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());
        servidor = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        servidor.setHttpsConfigurator(new HttpsConfigurator(ssl));
        servidor.createContext("/", ServidorPrueba::responder);
        servidor.setExecutor(Executors.newCachedThreadPool());
        servidor.start();
    }

    private static void responder(HttpExchange ex) throws java.io.IOException {
        String r = rango = ex.getRequestHeaders().getFirst("Range");
        byte[] datos = archivos.get(ex.getRequestURI().getPath());
        if (datos == null) { ex.sendResponseHeaders(404, -1); ex.close(); return; }
        int desde = r == null ? 0 : Integer.parseInt(r.replaceAll("\\D", ""));
        ex.sendResponseHeaders(desde > 0 ? 206 : 200, datos.length - desde);
        OutputStream out = ex.getResponseBody();
        CompletableFuture<Void> f = freno;
        int corte = f != null ? desde + 1000 : desde;
        out.write(datos, desde, corte - desde);
        out.flush();
        if (f != null) f.join();
        out.write(datos, corte, datos.length - corte);
        ex.close();
    }

    /** Llama a un comando; la respuesta llega como {data, error}. */
    public static CompletableFuture<Object[]> pedir(Consumer<Invoke> comando, Object... clavesValores) {
        JSObject args = new JSObject();
        for (int i = 0; i < clavesValores.length; i += 2) args.put((String) clavesValores[i], clavesValores[i + 1]);
        CompletableFuture<Object[]> f = new CompletableFuture<>();
        comando.accept(new Invoke(args, (data, error) -> f.complete(new Object[] {data, error})));
        return f;
    }

    public static Object[] llamar(Consumer<Invoke> comando, Object... clavesValores) throws Exception {
        return pedir(comando, clavesValores).get(10, TimeUnit.SECONDS);
    }

    public static String sha(byte[] datos) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(datos)) hex.append(String.format("%02x", b));
        return hex.toString();
    }

    /** Hace de sistema: manda el estado de la última sesión por su PendingIntent. */
    public static void estadoSesion(Activity act, String accion, Intent extras) throws Exception {
        PackageInstaller pi = act.getPackageManager().getPackageInstaller();
        PendingIntent aviso = null;
        for (int i = 0; i < 200 && aviso == null; i++, Thread.sleep(50)) {
            for (PackageInstaller.SessionInfo s : pi.getAllSessions()) {
                aviso = PendingIntent.getBroadcast(act, s.getSessionId(), new Intent(accion).setPackage(
                    act.getPackageName()), PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_MUTABLE);
            }
        }
        aviso.send(act, 0, extras);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
