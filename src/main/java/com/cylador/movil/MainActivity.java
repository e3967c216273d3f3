/*
 * Sets the window up for edge-to-edge drawing before the Tauri activity is created. It builds both
 * bar styles and resolves whether each bar is dark. It then picks an EdgeToEdge implementation by
 * API level, applies it and prepares the window.
 */
package com.cylador.movil;

import android.os.Build;
import android.os.Bundle;
import android.view.View;

import unnamed.BarColors;
import unnamed.BarStyle;
import unnamed.EdgeToEdge;
import unnamed.EdgeToEdgeApi28;
import unnamed.EdgeToEdgeApi29;
import unnamed.EdgeToEdgeApi30;
import unnamed.ThemeResolver;

public final class MainActivity extends TauriActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The status bar style uses 0 for both scrims, while the navigation bar takes its scrims
        // from BarColors.
        final BarStyle statusBarStyle = new BarStyle(0, 0, ThemeResolver.DEFAULT);
        final BarStyle navigationBarStyle = new BarStyle(BarColors.LIGHT_SCRIM, BarColors.DARK_SCRIM, ThemeResolver.DEFAULT);

        final View decorView = getWindow().getDecorView();
        // Both flags come from the same ThemeResolver.DEFAULT call on the same resources, so they
        // always match.
        boolean statusBarIsDark = (Boolean) ThemeResolver.DEFAULT.resolve(decorView.getResources());
        boolean navigationBarIsDark = (Boolean) ThemeResolver.DEFAULT.resolve(decorView.getResources());

        // Implementación según la versión del sistema.
        EdgeToEdge edgeToEdge;
        // Checked newest first: API 29 fails the R check and gets EdgeToEdgeApi29, and anything
        // below P gets the base EdgeToEdge.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            edgeToEdge = new EdgeToEdgeApi30();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            edgeToEdge = new EdgeToEdgeApi29();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            edgeToEdge = new EdgeToEdgeApi28();
        } else {
            edgeToEdge = new EdgeToEdge();
        }

        edgeToEdge.apply(
            statusBarStyle,
            navigationBarStyle,
            this.getWindow(),
            decorView,
            statusBarIsDark,
            navigationBarIsDark
        );

        // apply and prepare both run before super.onCreate, so the window is already set when
        // TauriActivity's own creation runs.
        edgeToEdge.prepare(this.getWindow());
        super.onCreate(savedInstanceState);
    }
}
