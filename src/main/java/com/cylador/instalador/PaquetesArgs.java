/*
 * Argument object holding a list of package names, starting as an empty array rather than null.
 */
package com.cylador.instalador;

import app.tauri.annotation.InvokeArg;

@InvokeArg
public final class PaquetesArgs {
    private String[] paquetes = new String[0];

    public String[] getPaquetes() { return paquetes; }
    public void setPaquetes(String[] v) { paquetes = v; }
}
