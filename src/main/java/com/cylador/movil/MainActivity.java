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
        // The light style uses 0 for both bar colors, while the dark one takes its colors from
        // BarColors.
        final BarStyle lightScrim = new BarStyle(0, 0, ThemeResolver.DEFAULT);
        final BarStyle darkScrim = new BarStyle(BarColors.first, BarColors.second, ThemeResolver.DEFAULT);

        final View decorView = getWindow().getDecorView();
        boolean statusBarContrastEnforced = (Boolean) ThemeResolver.DEFAULT.resolve(decorView.getResources());
        boolean navBarContrastEnforced = (Boolean) ThemeResolver.DEFAULT.resolve(decorView.getResources());

        // Implementación según la versión del sistema.
        EdgeToEdge edgeToEdge;
        // The newest implementation the system supports is chosen, and below API 28 the base
        // EdgeToEdge is used.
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
            lightScrim,
            darkScrim,
            this.getWindow(),
            decorView,
            statusBarContrastEnforced,
            navBarContrastEnforced
        );

        edgeToEdge.prepare(this.getWindow());
        // Bar setup runs before super.onCreate, so the window is configured before the base
        // activity's onCreate runs.
        super.onCreate(savedInstanceState);
    }
}
