/*
 * Holds what the caller sends to share content: the text and URL are required, since their getters
 * throw if they were never set, while the title starts as an empty string and is returned as is.
 */
package com.cylador.instalador;

import app.tauri.annotation.InvokeArg;

import unnamed.Strings;

/** Argumentos para compartir: texto, URL y título opcional. */
@InvokeArg
public final class CompartirArgs {
    public String texto;
    public String url;
    private String titulo = "";
    /**
     * Throws through Strings.throwUninitialized when texto is null; the following throw null still
     * ends the branch with a NullPointerException if that call returns.
     */
    public String getTexto() {
        if (texto == null) { Strings.throwUninitialized("texto"); throw null; }
        return texto;
    }
    public String getUrl() {
        if (url == null) { Strings.throwUninitialized("url"); throw null; }
        return url;
    }
    public String getTitulo() { return titulo; }
    public void setTexto(String v) { texto = v; }
    public void setUrl(String v) { url = v; }
    public void setTitulo(String v) { titulo = v; }
}
