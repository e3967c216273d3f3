/*
 * Title and text for the call notification in LlamadaPlugin.iniciar; if either is left null, the
 * plugin uses its own default.
 */
package com.cylador.llamada;

import app.tauri.annotation.InvokeArg;

@InvokeArg
public final class IniciarArgs {
    private String titulo;
    private String texto;

    public String getTitulo() { return titulo; }
    public void setTitulo(String v) { titulo = v; }
    public String getTexto() { return texto; }
    public void setTexto(String v) { texto = v; }
}
