package com.cylador.avisos;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import unnamed.NotificationCompatManager;
import unnamed.NotificationHelper;

// Pantalla de llamada entrante: quién llama, el texto y los botones Atender
// y Rechazar, también sobre la pantalla de bloqueo.
public final class PantallaLlamada extends Activity {

    // La pantalla a la vista, para que "llamada_fin" la cierre.
    public static volatile WeakReference<PantallaLlamada> currentInstance;

    public String callId;

    @Override
    protected void onCreate(Bundle estado) {
        super.onCreate(estado);
        currentInstance = new WeakReference<>(this);
        Intent intent = getIntent();
        callId = intent.getStringExtra("siberion_llamada");

        // Atender desde la notificación: no hace falta mostrar nada.
        if ("atender".equals(intent.getStringExtra("siberion_accion"))) {
            atender();
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true);
            setTurnScreenOn(true);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                    | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        }

        LinearLayout raiz = new LinearLayout(this);
        raiz.setOrientation(LinearLayout.VERTICAL);
        raiz.setGravity(Gravity.CENTER);
        TextView quien = new TextView(this);
        quien.setText(intent.getStringExtra("siberion_titulo"));
        quien.setTextSize(28);
        raiz.addView(quien);
        TextView texto = new TextView(this);
        texto.setText(intent.getStringExtra("siberion_cuerpo"));
        raiz.addView(texto);
        Button atender = new Button(this);
        atender.setText(NotificationHelper.localize(this, "Atender", "Answer"));
        atender.setOnClickListener(v -> atender());
        raiz.addView(atender);
        Button rechazar = new Button(this);
        rechazar.setText(NotificationHelper.localize(this, "Rechazar", "Decline"));
        rechazar.setOnClickListener(v -> rechazar());
        raiz.addView(rechazar);
        setContentView(raiz);
    }

    // Quita el aviso de la llamada y trae la app al frente con los datos de la llamada.
    private void atender() {
        new NotificationCompatManager(this).cancel(("llamada:" + callId).hashCode() & 0x7fffffff);
        Intent abrir = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (abrir != null) {
            abrir.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            abrir.putExtras(getIntent()).putExtra("siberion_accion", "atender");
            startActivity(abrir);
        }
        finish();
    }

    // Lo mismo que el botón Rechazar de la notificación.
    private void rechazar() {
        new RechazarLlamada().onReceive(this, new Intent().putExtra("siberion_llamada", callId));
        finish();
    }

    @Override
    protected void onDestroy() {
        WeakReference<PantallaLlamada> actual = currentInstance;
        if (actual != null && actual.get() == this) currentInstance = null;
        super.onDestroy();
    }
}
