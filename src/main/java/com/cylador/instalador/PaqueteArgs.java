/*
 * Argument object holding one package name string, null until setPaquete is called.
 */
package com.cylador.instalador;

import app.tauri.annotation.InvokeArg;

@InvokeArg
public final class PaqueteArgs {
    public String paquete;

    public String getPaquete() { return paquete; }
    public void setPaquete(String v) { paquete = v; }
}
