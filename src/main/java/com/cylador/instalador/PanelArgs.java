/*
 * Argument object with a public codigo string and a private admin flag that reads false until
 * setAdmin sets it.
 */
package com.cylador.instalador;

import app.tauri.annotation.InvokeArg;

@InvokeArg
public final class PanelArgs {
    public String codigo;
    private boolean admin;

    public String getCodigo() { return codigo; }
    public void setCodigo(String v) { codigo = v; }
    public boolean getAdmin() { return admin; }
    public void setAdmin(boolean v) { admin = v; }
}
