package com.cylador.llamada;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;

import unnamed.ForegroundApi29;
import unnamed.ForegroundApi34;
import unnamed.NotificationBuilder;

// Servicio en primer plano que mantiene viva la llamada: sostiene el proceso
// con su notificación y mantiene la CPU despierta. No toca el audio.
public final class ServicioLlamada extends Service {

    public PowerManager.WakeLock wakeLock;

    @Override
    public IBinder onBind(Intent intent) {
        // No se vincula nada: se arranca y se para.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or missing extras fall back to the same texts the plugin uses.
        String titulo = intent != null ? intent.getStringExtra("titulo") : null;
        String texto = intent != null ? intent.getStringExtra("texto") : null;
        if (titulo == null) titulo = "Llamada de voz";
        if (texto == null) texto = "En llamada";

        NotificationManager manager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Canal propio y silencioso.
        if (manager.getNotificationChannel("llamadas") == null) {
            NotificationChannel canal = new NotificationChannel(
                    "llamadas", "Llamadas de voz", NotificationManager.IMPORTANCE_LOW);
            canal.setShowBadge(false);
            manager.createNotificationChannel(canal);
        }

        // Tocar la notificación vuelve a la aplicación ya abierta, no abre
        // una nueva.
        Intent abrir = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (abrir != null) abrir.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // FLAG_IMMUTABLE is required for PendingIntents from Android 12. With no launch intent,
        // tapping the notification does nothing.
        PendingIntent tocar = abrir != null
                ? PendingIntent.getActivity(this, 0, abrir,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT)
                : null;

        NotificationBuilder builder = new NotificationBuilder(this, "llamadas");
        builder.contentTitle = NotificationBuilder.limit(titulo);
        builder.contentText = NotificationBuilder.limit(texto);
        builder.notification.icon = android.R.drawable.ic_btn_speak_now;
        // Ongoing, so the user can't swipe it away while the call lasts.
        builder.setFlag(Notification.FLAG_ONGOING_EVENT, true);
        builder.category = Notification.CATEGORY_CALL;
        builder.contentIntent = tocar;
        Notification notificacion = builder.build();

        // The microphone type exists from API 30 and stays 0 before that. Every branch uses id
        // 4401, so repeat starts update one notification instead of adding another.
        int micro = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ? ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE : 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) ForegroundApi34.start(this, 4401, notificacion, micro);
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) ForegroundApi29.start(this, 4401, notificacion, micro);
        else startForeground(4401, notificacion);

        // CPU despierta con la pantalla apagada.
        if (wakeLock == null) {
            // The null check keeps repeated onStartCommand calls from acquiring a second lock.
            PowerManager power = (PowerManager) getSystemService(Context.POWER_SERVICE);
            wakeLock = power.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "siberion:llamada");
            // 4 * 60 * 60 * 1000 = 14,400,000 ms. After that the lock lapses even if the service
            // is still running.
            wakeLock.acquire(4 * 60 * 60 * 1000L); // tope de 4 h
        }

        // Si el sistema lo mata, no lo recrea solo.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // The isHeld check skips release on a lock that already timed out, since releasing an
        // unheld wake lock throws.
        if (wakeLock != null && wakeLock.isHeld()) wakeLock.release();
        wakeLock = null;
        super.onDestroy();
    }
}
