/*
 * Exposes four Tauri commands to the web layer: one queues a background task named
 * "studio-version" with a VersionCallback, two report and request the permission to install
 * packages from unknown sources, and one checks an install request's URL and hash before queuing a
 * task named "studio-actualizacion" with an InstallCallback. Commands that queue a task do not
 * resolve the invoke themselves; the callback receives it.
 */
package com.cylador.actualizador;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import app.tauri.annotation.Command;
import app.tauri.annotation.TauriPlugin;
import app.tauri.plugin.Invoke;
import app.tauri.plugin.JSObject;
import app.tauri.plugin.Plugin;

import java.util.Locale;
import java.util.regex.Pattern;

import unnamed.InstallCallback;
import unnamed.VersionCallback;
import unnamed.Urls;
import unnamed.BackgroundTasks;

@TauriPlugin
public final class ActualizadorPlugin extends Plugin {
  public final Activity activity;
  public final String baseUrl;

  public ActualizadorPlugin(final Activity activity) {
    super(activity);
    this.activity = activity;
    this.baseUrl = "https://media.studio.example/app/android/";
  }

  @Command
  public final void ultimaVersion(final Invoke invoke) {
    BackgroundTasks.launch(
      "studio-version",
      new VersionCallback(0, this, invoke)
    );
  }

  @Command
  public final void permiso(final Invoke invoke) {
    // The check is read fresh on every call, so the result reflects whatever the user last chose
    // in settings.
    final var concedido = this.activity.getPackageManager().canRequestPackageInstalls();
    final var resultado = new JSObject();
    resultado.put("concedido", concedido);
    invoke.resolve(resultado);
  }

  @Command
  public final void pedirPermiso(final Invoke invoke) {
    // This opens the per-app unknown-sources screen and resolves at once, without waiting for the
    // user's choice, so the caller must call permiso again to learn the outcome.
    final var uri = Uri.parse("package:" + this.activity.getPackageName());
    final var intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, uri);
    this.activity.startActivity(intent);
    invoke.resolve();
  }

  @Command
  public final void instalar(final Invoke invoke) {
    final var args = invoke.parseArgs(InstalarArgs.class);

    // Only APKs served from the update base URL are accepted
    if (!Urls.startsWith(args.getUrl(), this.baseUrl) || !args.getUrl().endsWith(".apk")) {
      invoke.reject("Origen de la actualizaci\u00f3n no permitido");
      return;
    }

    // Lowercasing first lets an uppercase digest of 64 hex digits pass, and this normalized value,
    // not the raw argument, is what the task receives.
    final var sha = args.getSha256().toLowerCase(Locale.ROOT);
    if (!Pattern.compile("^[0-9a-f]{64}$").matcher(sha).matches()) {
      invoke.reject("SHA-256 inv\u00E1lido");
      return;
    }

    BackgroundTasks.launch("studio-actualizacion", new InstallCallback(this, args, sha, invoke, 0));
  }
}
