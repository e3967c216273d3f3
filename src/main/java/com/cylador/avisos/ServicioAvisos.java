/*
 * Turns Firebase Cloud Messaging data payloads into native Android notifications, picking a branch
 * by the "tipo" field: chat or social notices, a ringing incoming-call notice, a call end with an
 * optional missed-call notice, and a contact-online notice. Each branch builds its notification id
 * by masking the sign bit off a String hash, so the same key text always gives the same
 * non-negative id. The call branches and RechazarLlamada all use "llamada:" plus the call id as
 * the key, which is how a call end or a Decline tap removes the ringing notice. New tokens are
 * saved to preferences and forwarded to NotificationHelper.appConfig.
 */
package com.cylador.avisos;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioAttributes;
import android.media.RingtoneManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.lang.ref.Reference;
import java.util.Collections;
import java.util.Map;

import unnamed.AppConfig;
import unnamed.BigTextStyle;
import unnamed.CallNotificationIntentFactory;
import unnamed.CallTask;
import unnamed.ChannelUtils;
import unnamed.KeyValuePair;
import unnamed.NotificationAction;
import unnamed.NotificationBuilder;
import unnamed.NotificationCompatManager;
import unnamed.NotificationHelper;
import unnamed.Strings;

// --- Avisos push (Firebase Cloud Messaging → notificación nativa del sistema). ---
public final class ServicioAvisos extends FirebaseMessagingService {

    /**
     * A payload with no data, or with no "tipo" key, is dropped. A "tipo" value that matches no
     * case falls through the switch and does nothing.
     */
    @Override
    public final void onMessageReceived(RemoteMessage mensaje) {
        Map<String, String> datos = mensaje.getData();
        if (datos.isEmpty()) return;

        Context contexto = getApplicationContext();
        // getOrDefault with a null default acts like get. The optional fields read below are then
        // turned into "" so that later length, equals and concatenation calls never see null.
        String tipo = datos.getOrDefault("tipo", null);
        if (tipo == null) return;

        switch (tipo) {

            case "notificacion": {
                // Chat and social notices are posted only when NotificationHelper reports showing
                // as enabled.
                if (!NotificationHelper.isShowEnabled(contexto)) return;
    
                String idChat = datos.getOrDefault("chat", null);
                if (idChat == null) idChat = "";
    
                // Se omite el aviso del chat que coincide con NotificationHelper.lastTag.
                if (NotificationHelper.initialized && idChat.length() > 0 && idChat.equals(NotificationHelper.lastTag)) return;
    
                String ntipo = datos.getOrDefault("ntipo", null);
                if (ntipo == null) ntipo = "";
                String de = datos.getOrDefault("de", null);
                if (de == null) de = "";
                String grupo = datos.getOrDefault("grupo", null);
                if (grupo == null) grupo = "";
                String extracto = datos.getOrDefault("extracto", null);
                if (extracto == null) extracto = "";
                String texto = datos.getOrDefault("texto", null);
                if (texto == null) texto = "";
                // The count defaults to 1. A missing, empty or malformed "cantidad" leaves it at
                // 1.
                String cantidadTxt = datos.getOrDefault("cantidad", null);
                int cantidad = 1;
                if (cantidadTxt != null) {
                    // Conversión a entero que devuelve null si el texto no es un número válido.
                    Integer valorCantidad = null;
                    // This strictly parses a decimal int, with an optional leading '+' or '-', and
                    // yields null on any failure instead of throwing. For example, "12" builds
                    // resultado as 0, -1, -10, -12, and is then negated to 12.
                    int largo = cantidadTxt.length();
                    if (largo == 0) {
                        valorCantidad = null;
                    } else {
                        // Digits accumulate as a negative number so Integer.MIN_VALUE fits; the
                        // sign flips at the end. mínimo is the lower bound, mínimoAntesDePor10
                        // that bound before the multiply by 10.
                        boolean negado = false;
                        // For positive input the bound is -Integer.MAX_VALUE. For "2147483648",
                        // resultado is -2147483640 after the final multiply, and that is below
                        // -2147483647 + 8, so the value is rejected.
                        int mínimo = -Integer.MAX_VALUE;
                        int mínimoAntesDePor10 = mínimo / 10;
                        int resultado = 0;
                        int índice = 0;
                        // When the first character sorts below '0' but is neither sign, or is a
                        // lone sign, índice stays 0. The loop then hits that character, gets a
                        // negative digit and yields null.
                        if (cantidadTxt.charAt(0) < '0') {
                            if (largo == 1) {
                                valorCantidad = null;
                            } else {
                                char primero = cantidadTxt.charAt(0);
                                if (primero == '+') {
                                    índice = 1;
                                } else if (primero == '-') {
                                    índice = 1;
                                    // With a minus sign the bound widens to Integer.MIN_VALUE, so
                                    // "-2147483648" parses: the final step reaches exactly
                                    // MIN_VALUE and is kept without negation.
                                    mínimo = Integer.MIN_VALUE;
                                    mínimoAntesDePor10 = Integer.MIN_VALUE / 10;
                                    negado = true;
                                } else {
                                    valorCantidad = null;
                                }
                            }
                        }
                        while (true) {
                            if (índice >= largo) {
                                valorCantidad = negado ? resultado : -resultado;
                                break;
                            } else {
                                // Character.digit also accepts non-ASCII Unicode decimal digits.
                                // Any other character, such as the 'a' in "3a", gives -1 and ends
                                // the parse with null.
                                int dígito = Character.digit(cantidadTxt.charAt(índice), 10);
                                if (dígito < 0) {
                                    valorCantidad = null;
                                    break;
                                } else if (resultado < mínimoAntesDePor10) {
                                    valorCantidad = null;
                                    break;
                                } else {
                                    resultado *= 10;
                                    // mínimo is negative and dígito is 0 to 9, so mínimo + dígito
                                    // cannot overflow. Testing before the subtraction keeps
                                    // resultado inside the int range.
                                    if (resultado < mínimo + dígito) {
                                        valorCantidad = null;
                                        break;
                                    } else {
                                        resultado -= dígito;
                                        índice++;
                                    }
                                }
                            }
                        }
                    }
                    // Zero and negative counts parse normally, but only a count above 1 changes
                    // the notification further down.
                    cantidad = valorCantidad != null ? valorCantidad : 1;
                }
                KeyValuePair tituloYCuerpo;
                // For "mensaje", the title is the sender and the body is the excerpt, or a
                // localized "new message from" line when the excerpt is empty. For
                // "mensaje_grupo", the title is the group and the body is the sender joined to the
                // excerpt with ": ". Any other ntipo gets a fixed title and the raw "texto" field.
                if (ntipo.equals("mensaje")) {
                    String textoPrevio = extracto.length() > 0 ? extracto : NotificationHelper.localize(contexto, "Nuevo mensaje de " + de, "New message from " + de);
                    tituloYCuerpo = new KeyValuePair(de, textoPrevio);
                } else if (ntipo.equals("mensaje_grupo")) {
                    String textoPrevio = extracto.length() > 0 ? ChannelUtils.join(de, ": ", extracto) : NotificationHelper.localize(contexto, "Nuevo mensaje en " + grupo, "New message in " + grupo);
                    tituloYCuerpo = new KeyValuePair(grupo, textoPrevio);
                } else {
                    tituloYCuerpo = new KeyValuePair("Aurora Labs", texto);
                }
                String titulo = (String) tituloYCuerpo.key;
                String cuerpo = (String) tituloYCuerpo.value;
                // Without "nid", the group key is the chat id followed by ntipo, for example
                // "42mensaje". Its masked hash serves as both the content intent's request code
                // and the notification id.
                String idGrupo = datos.getOrDefault("nid", null);
                if (idGrupo == null) idGrupo = idChat + ntipo;
                String canalId = NotificationHelper.getChannelId(contexto);
                NotificationBuilder notifBuilder = new NotificationBuilder(contexto, canalId);

                notifBuilder.notification.icon = R.drawable.ic_stat;
                // The title, the text and the expanded big text each go through
                // NotificationBuilder.limit.
                notifBuilder.contentTitle = NotificationBuilder.limit(titulo);
                notifBuilder.contentText = NotificationBuilder.limit(cuerpo);
                BigTextStyle estilo = new BigTextStyle();
                estilo.bigText = NotificationBuilder.limit(cuerpo);
                notifBuilder.setStyle(estilo);
                // With auto-cancel, tapping the notice removes it.
                notifBuilder.setFlag(Notification.FLAG_AUTO_CANCEL, true);
                notifBuilder.priority = Notification.PRIORITY_HIGH;
                String categoria;
                // "mensaje" and "mensaje_grupo" both start with "mensaje" and so get the "msg"
                // category. Every other ntipo is "social".
                if (ntipo.startsWith("mensaje")) {
                    categoria = "msg";
                } else {
                    categoria = "social";
                }
                notifBuilder.category = categoria;
                // Tapping opens the app with the chat id as an extra. The same chat id is also
                // used as the notification tag below.
                notifBuilder.contentIntent = NotificationHelper.buildPendingIntent(
                        contexto,
                        Collections.singletonMap("siberion_chat", idChat),
                        idGrupo.hashCode() & 0x7fffffff);
                if (cantidad > 1) {
                    notifBuilder.number = cantidad;
                    notifBuilder.subText = NotificationBuilder.limit(NotificationHelper.localize(contexto, cantidad + " mensajes", cantidad + " messages"));
                }
                // When vibration is disabled, the vibrate pattern holds only a zero delay with no
                // vibrate segment.
                if (!NotificationHelper.isVibrationEnabled(contexto)) {
                    notifBuilder.notification.vibrate = new long[] { 0L };
                }
                // Masking clears the sign bit. For example, a hash of -5 becomes 2147483643.
                int nid = idGrupo.hashCode() & 0x7fffffff;
                NotificationHelper.notifyWithTag(contexto, nid, notifBuilder.build(), idChat);
                return;
            }
    
            case "llamada": {
                // No call notice is posted while NotificationHelper.initialized is set.
                if (NotificationHelper.initialized) return;
    
                String idLlamada = datos.getOrDefault("llamada", null);
                if (idLlamada == null) return; // sin id no hay a qué colgar/atender
    
                // The pair holds the caller name (key) and the action line (value) that go into
                // the notice.
                KeyValuePair mensajeLlamada = NotificationHelper.createCallMessage(contexto, datos);
                String persona = (String) mensajeLlamada.key;
                String accion = (String) mensajeLlamada.value;
                // This uses the same key formula as RechazarLlamada and the "llamada_fin" case,
                // and both of them cancel by this id.
                int nid = ("llamada:" + idLlamada).hashCode() & 0x7fffffff;
                CallNotificationIntentFactory fabrica = new CallNotificationIntentFactory(contexto, idLlamada, persona, accion);
    
                // Distinct request codes nid, nid + 1 and nid + 2 keep the three PendingIntents
                // from replacing each other.
                PendingIntent verPendingIntent = (PendingIntent) fabrica.createPendingIntent("ver", nid);
                PendingIntent atenderPendingIntent = (PendingIntent) fabrica.createPendingIntent("atender", nid + 1);
                // Decline sends a broadcast to RechazarLlamada carrying the call id.
                // FLAG_UPDATE_CURRENT refreshes the extras when a matching intent already exists
                // for this request code.
                PendingIntent rechazarPendingIntent = PendingIntent.getBroadcast(contexto, nid + 2, new Intent(contexto, RechazarLlamada.class).putExtra("siberion_llamada", idLlamada), PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
    
                // Canal propio de llamadas entrantes, con tono de llamada y vibración.
                NotificationManager notifManager = contexto.getSystemService(NotificationManager.class);
                // The channel is created only when it does not exist. Android keeps a channel's
                // sound and vibration once it is created, so changing these settings needs a new
                // channel id to reach existing installs.
                if (notifManager.getNotificationChannel("llamadas_v1") == null) {
                    String nombreCanal = NotificationHelper.localize(contexto, "Llamadas entrantes", "Incoming calls");
                    NotificationChannel canal = new NotificationChannel("llamadas_v1", nombreCanal, NotificationManager.IMPORTANCE_HIGH);
                    canal.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE),
                            new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
                            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build());
                    canal.enableVibration(true);
                    // The pattern waits 0 ms, vibrates 800 ms, pauses 600 ms, vibrates 800 ms and
                    // pauses 600 ms.
                    canal.setVibrationPattern(new long[] { 0L, 800L, 600L, 800L, 600L });
                    canal.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                    notifManager.createNotificationChannel(canal);
                }
    
                NotificationBuilder builder = new NotificationBuilder(contexto, "llamadas_v1");
                builder.notification.icon = R.drawable.ic_stat;
                builder.contentTitle = NotificationBuilder.limit(persona);
                builder.contentText = NotificationBuilder.limit(accion);
                builder.priority = Notification.PRIORITY_MAX;
                builder.category = "call";
                builder.visibility = Notification.VISIBILITY_PUBLIC;
                // The ongoing flag stops the user from swiping the notice away. The notice still
                // ends through its actions, cancellation by id, or the timeout.
                builder.setFlag(Notification.FLAG_ONGOING_EVENT, true);
                builder.setFlag(Notification.FLAG_AUTO_CANCEL, true);
                // The system removes the notice after 45 seconds if nothing else has cancelled it.
                builder.timeoutAfter = 45000L;
                builder.contentIntent = verPendingIntent;
                // Pantalla completa con el mismo intent de "ver".
                builder.fullScreenIntent = verPendingIntent;
                builder.setFlag(Notification.FLAG_HIGH_PRIORITY, true);
                String textoRechazar = NotificationHelper.localize(contexto, "Rechazar", "Decline");
                // Actions appear in the order they are added, so Decline comes before Answer. Both
                // use icon 0.
                builder.actions.add(new NotificationAction(0, textoRechazar, rechazarPendingIntent));
                String textoAtender = NotificationHelper.localize(contexto, "Atender", "Answer");
                builder.actions.add(new NotificationAction(0, textoAtender, atenderPendingIntent));
    
                Notification notif = builder.build();
                // El sonido se repite hasta que se atiende o se descarta el aviso.
                notif.flags |= Notification.FLAG_INSISTENT;
                NotificationHelper.notifyWithTag(contexto, nid, notif, "");
                return;
            }

            case "llamada_fin": {
                // This branch has no show-preference check before the cancel, so the ringing
                // notice is always removed.
                String idLlamada = datos.getOrDefault("llamada", null);
                if (idLlamada == null) return; // sin id no se puede adivinar el aviso a tumbar
    
                int nid = ("llamada:" + idLlamada).hashCode() & 0x7fffffff;
                new NotificationCompatManager(contexto).cancel(nid);
    
                // Si la pantalla abierta es la de esta llamada, se le avisa en su hilo de UI.
                Reference<PantallaLlamada> referencia = PantallaLlamada.currentInstance;
                // The static reference may be null or already cleared. The screen is only told
                // when it is showing this same call id.
                if (referencia != null) {
                    PantallaLlamada llamada = referencia.get();
                    if (llamada != null && Strings.equals(llamada.callId, idLlamada)) {
                        llamada.runOnUiThread(new CallTask(llamada, 1));
                    }
                }
    
                // Aviso de llamada perdida.
                if (Strings.equals(datos.getOrDefault("perdida", null), "1")) {
                    // The show preference is checked only for the missed-call notice, after the
                    // cancel and the screen update have already run.
                    if (!NotificationHelper.isShowEnabled(contexto)) return;
    
                    String idChatFin = datos.getOrDefault("chat", null);
                    if (idChatFin == null) idChatFin = "";
                    KeyValuePair mensajeLlamada = NotificationHelper.createCallMessage(contexto, datos);
                    String persona = (String) mensajeLlamada.key;
                    // The missed-call notice goes on the general channel, reuses the call's nid as
                    // its request code and id, and takes the chat id as its tag.
                    String canalId = NotificationHelper.getChannelId(contexto);
                    NotificationBuilder builder = new NotificationBuilder(contexto, canalId);
    
                    builder.notification.icon = R.drawable.ic_stat;
                    builder.contentTitle = NotificationBuilder.limit(persona);
                    builder.contentText = NotificationBuilder.limit(NotificationHelper.localize(contexto, "Llamada perdida", "Missed call"));
                    builder.setFlag(Notification.FLAG_AUTO_CANCEL, true);
                    builder.category = "missed_call";
                    builder.contentIntent = NotificationHelper.buildPendingIntent(
                            contexto,
                            Collections.singletonMap("siberion_chat", idChatFin),
                            nid);
                    NotificationHelper.notifyWithTag(contexto, nid, builder.build(), idChatFin);
                }
                return;
            }

            case "amigo": {
                // Both the show preference and NotificationHelper.initialized gate this notice.
                if (!NotificationHelper.isShowEnabled(contexto)) return;
                if (NotificationHelper.initialized) return;
    
                String quien = datos.getOrDefault("de", null);
                if (quien == null) quien = "";
                String idChat = datos.getOrDefault("chat", null);
                if (idChat == null) idChat = "";
                String canalId = NotificationHelper.getChannelId(contexto);
                NotificationBuilder builder = new NotificationBuilder(contexto, canalId);
    
                builder.notification.icon = R.drawable.ic_stat;
                builder.contentTitle = NotificationBuilder.limit(quien);
                builder.contentText = NotificationBuilder.limit(NotificationHelper.localize(contexto, "Se conect\u00f3", "Is online"));
                builder.setFlag(Notification.FLAG_AUTO_CANCEL, true);
                builder.category = "social";
                builder.timeoutAfter = 600_000L; // el aviso caduca a los 10 minutos
                builder.contentIntent = NotificationHelper.buildPendingIntent(
                        contexto,
                        Collections.singletonMap("siberion_chat", idChat),
                        ("amigo:" + idChat).hashCode() & 0x7fffffff);

                // The id comes from "amigo:" plus the chat id, the same key as the request code.
                // Repeat pushes for one chat therefore reuse one id under the empty tag.
                int nid = ("amigo:" + idChat).hashCode() & 0x7fffffff;
                NotificationHelper.notifyWithTag(contexto, nid, builder.build(), "");
                return;
            }
        }
    }

    /**
     * The token is saved under "token" with apply, which writes in the background. It is forwarded
     * only when NotificationHelper.appConfig is set; otherwise it is kept only in preferences.
     */
    @Override
    public final void onNewToken(String nuevo) {
        Context contexto = getApplicationContext();
        SharedPreferences prefs =
                contexto.getSharedPreferences("siberion_avisos", Context.MODE_PRIVATE);
        prefs.edit().putString("token", nuevo).apply();
        AppConfig config = NotificationHelper.appConfig;
        if (config != null) {
            config.updateToken(nuevo);
        }
    }
}
