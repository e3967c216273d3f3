/*
 * Exposes two Tauri commands that start and stop ServicioLlamada. iniciar first requires the
 * microphone permission. On Android 13+ it then requests the notification permission without
 * waiting for the answer. Finally it starts the service with title and text extras. detener stops
 * the same service and resolves.
 */
package com.cylador.llamada;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import app.tauri.annotation.Command;
import app.tauri.annotation.TauriPlugin;
import app.tauri.plugin.Invoke;
import app.tauri.plugin.Plugin;

import unnamed.PermissionCheck;
import unnamed.ServiceStarter;

@TauriPlugin
public final class LlamadaPlugin extends Plugin {

    public final Activity activity;

    public LlamadaPlugin(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Command
    public void iniciar(Invoke invoke) {
        IniciarArgs args = invoke.parseArgs(IniciarArgs.class);
        // Sin permiso de micrófono no se arranca el servicio.
        if (PermissionCheck.check(activity, Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            // Rejects without starting anything, so the caller must obtain RECORD_AUDIO first.
            invoke.reject("Sin permiso de micrófono");
            return;
        }
        // En Android 13+ se piden las notificaciones; si se niegan, la
        // llamada arranca igual.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                && PermissionCheck.check(activity, Manifest.permission.POST_NOTIFICATIONS)
                != PackageManager.PERMISSION_GRANTED) {
            activity.requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, 4402);
        }

        try {
            Intent intent = new Intent(activity, ServicioLlamada.class);
            String titulo = args.getTitulo();
            // Missing title or text fall back to the same defaults ServicioLlamada applies when an
            // extra is absent.
            intent.putExtra("titulo", titulo != null ? titulo : "Llamada de voz");
            String texto = args.getTexto();
            intent.putExtra("texto", texto != null ? texto : "En llamada");
            ServiceStarter.start(activity, intent);
            invoke.resolve();
        } catch (Exception e) {
            // An exception while building or starting the intent rejects with its message
            // appended, instead of propagating out of the command.
            invoke.reject("No se pudo mantener la llamada en segundo plano: " + e.getMessage());
        }
    }

    @Command
    public void detener(Invoke invoke) {
        // Resolves whether or not the service was running.
        activity.stopService(new Intent(activity, ServicioLlamada.class));
        invoke.resolve();
    }
}
