package com.cylador.movil;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import com.cylador.actualizador.ActualizadorPlugin;
import com.cylador.avisos.AvisosPlugin;
import com.cylador.avisos.ServicioAvisos;
import com.cylador.instalador.InstaladorPlugin;
import com.cylador.llamada.LlamadaPlugin;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The host's part: launches MainActivity, registers the plugins and plays the file named by
 * -Dcomandos. Lines: a page message (JSON), "push {data}", "token X", "esperar ms"; "#" comments.
 */
@RunWith(RobolectricTestRunner.class)
public class Arranque {

    @Test
    public void arrancar() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Rust.register("instalador", new InstaladorPlugin(activity));
        Rust.register("llamada", new LlamadaPlugin(activity));
        Rust.register("actualizador", new ActualizadorPlugin(activity));
        Rust.register("avisos", new AvisosPlugin(activity));
        List<String> salida = Collections.synchronizedList(new ArrayList<>());
        Rust.listener = (tipo, json) -> salida.add(tipo + " " + json);
        NotificationManager nm = activity.getSystemService(NotificationManager.class);
        Set<Notification> vistas = Collections.newSetFromMap(new IdentityHashMap<>());

        String archivo = System.getProperty("comandos", "src/test/resources/arranque-ejemplo.txt");
        for (String linea : Files.readAllLines(Paths.get(archivo))) {
            linea = linea.trim();
            if (linea.isEmpty() || linea.startsWith("#")) continue;
            System.out.println("> " + linea);
            try {
                if (linea.startsWith("push ")) {
                    Intent push = new Intent(activity, ServicioAvisos.class);
                    JSONObject datos = new JSONObject(linea.substring(5));
                    for (Iterator<String> k = datos.keys(); k.hasNext(); ) {
                        String clave = k.next();
                        push.putExtra(clave, datos.getString(clave));
                    }
                    Robolectric.buildService(ServicioAvisos.class, push).create().startCommand(0, 1);
                } else if (linea.startsWith("token ")) {
                    Intent token = new Intent(activity, ServicioAvisos.class).putExtra("token", linea.substring(6).trim());
                    Robolectric.buildService(ServicioAvisos.class, token).create().startCommand(0, 1);
                } else if (linea.startsWith("esperar ")) {
                    Thread.sleep(Long.parseLong(linea.substring(8).trim()));
                } else {
                    activity.ipc.postMessage(linea);
                }
                shadowOf(Looper.getMainLooper()).idle();
            } catch (Exception e) {
                System.out.println("  línea inválida: " + e);
            }
            synchronized (salida) {
                for (String s : salida) System.out.println("  " + s);
                salida.clear();
            }
            for (Notification n : shadowOf(nm).getAllNotifications()) {
                if (vistas.add(n)) {
                    System.out.println("  notificación [" + n.getChannelId() + "] "
                        + n.extras.getCharSequence(Notification.EXTRA_TITLE) + ": "
                        + n.extras.getCharSequence(Notification.EXTRA_TEXT));
                }
            }
        }
    }
}
