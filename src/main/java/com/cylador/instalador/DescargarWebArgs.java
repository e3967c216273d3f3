/*
 * Holds the data for downloading the web version of a game: an id, a URL, a sha256 string and a
 * size. The three String getters throw when their field was never set.
 */
package com.cylador.instalador;

import app.tauri.annotation.InvokeArg;

import unnamed.Strings;

/** Argumentos para descargar la versión web de un juego. */
@InvokeArg
public final class DescargarWebArgs {
    public String id;
    public String url;
    public String sha256;
    private long tamano;
    public String getId() {
        if (id == null) { Strings.throwUninitialized("id"); throw null; }
        return id;
    }
    public String getUrl() {
        if (url == null) { Strings.throwUninitialized("url"); throw null; }
        return url;
    }
    public String getSha256() {
        if (sha256 == null) { Strings.throwUninitialized("sha256"); throw null; }
        return sha256;
    }
    /**
     * There is no null check here: if no tamano was sent, the getter returns the long default of
     * 0.
     */
    public long getTamano() { return tamano; }
    public void setId(String v) { id = v; }
    public void setUrl(String v) { url = v; }
    public void setSha256(String v) { sha256 = v; }
    public void setTamano(long v) { tamano = v; }
}
