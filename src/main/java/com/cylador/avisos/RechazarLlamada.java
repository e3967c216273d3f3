package com.cylador.avisos;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import unnamed.NotificationCompatManager;

// Botón Rechazar de la notificación de llamada entrante: cancela el aviso y
// guarda el id de la llamada rechazada en las preferencias.
public final class RechazarLlamada extends BroadcastReceiver {

    @Override
    public final void onReceive(Context contexto, Intent intent) {
        String id = intent.getStringExtra("siberion_llamada");
        if (id == null) return;

        // Same id formula ServicioAvisos uses for "llamada", so this cancels exactly that
        // notification; masking the sign bit keeps the id non-negative.
        int idNotificacion = ("llamada:" + id).hashCode() & 0x7fffffff;
        new NotificationCompatManager(contexto).cancel(idNotificacion);

        SharedPreferences prefs =
                contexto.getSharedPreferences("siberion_avisos", Context.MODE_PRIVATE);
        prefs.edit().putString("rechazar", id).apply();
    }
}
