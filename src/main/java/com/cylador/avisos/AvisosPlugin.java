package com.cylador.avisos;

import android.app.Activity;
import android.content.SharedPreferences;

import org.json.JSONObject;

import app.tauri.annotation.Command;
import app.tauri.annotation.TauriPlugin;
import app.tauri.plugin.Invoke;
import app.tauri.plugin.JSObject;
import app.tauri.plugin.Plugin;

import unnamed.AppConfig;
import unnamed.NotificationHelper;

// Plugin "avisos": preferencias de las notificaciones y token de push.
@TauriPlugin
public final class AvisosPlugin extends Plugin {

    public final Activity activity;

    public AvisosPlugin(Activity activity) {
        super(activity);
        this.activity = activity;
        // La página ya está arriba: los tokens nuevos le llegan como evento.
        NotificationHelper.appConfig = new AppConfig(this);
        NotificationHelper.initialized = true;
    }

    @Command
    public void preferencias(Invoke invoke) {
        PreferenciasArgs args = invoke.parseArgs(PreferenciasArgs.class);
        boolean vibrabaAntes = NotificationHelper.isVibrationEnabled(activity);
        // Solo se guardan los campos que llegan.
        SharedPreferences.Editor editor = NotificationHelper.getPreferences(activity).edit();
        if (args.getIdioma() != null) editor.putString("idioma", args.getIdioma());
        if (args.getMostrar() != null) editor.putBoolean("mostrar", args.getMostrar());
        if (args.getVibrar() != null) editor.putBoolean("vibrar", args.getVibrar());
        editor.apply();
        // La vibración de un canal no cambia una vez creado: hace falta uno nuevo.
        if (args.getVibrar() != null && args.getVibrar() != vibrabaAntes) {
            NotificationHelper.resetChannel(activity);
        }
        invoke.resolve();
    }

    @Command
    public void token(Invoke invoke) {
        String token = NotificationHelper.getPreferences(activity).getString("token", null);
        JSObject respuesta = new JSObject();
        respuesta.put("token", token != null ? token : JSONObject.NULL);
        invoke.resolve(respuesta);
    }
}
