/*
 * Holds the data for downloading a game package, which the deserializer fills through the setters.
 * The five String fields are required: each getter checks its field for null and throws rather
 * than return it. The two long fields have no such check.
 */
package com.cylador.instalador;

import app.tauri.annotation.InvokeArg;

import unnamed.Strings;

/** Argumentos para descargar un juego. Cada campo tiene su setter para que el deserializador lo rellene. */
@InvokeArg
public final class DescargarArgs {
    public String id;
    public String paquete;
    private long versionCode;
    public String url;
    public String certificado;
    public String sha256;
    private long tamano;
    /**
     * Each required getter follows this pattern: a null field goes to Strings.throwUninitialized,
     * and throw null makes sure the method never returns null.
     */
    public String getId() {
        if (id == null) { Strings.throwUninitialized("id"); throw null; }
        return id;
    }
    public String getPaquete() {
        if (paquete == null) { Strings.throwUninitialized("paquete"); throw null; }
        return paquete;
    }
    /**
     * A long that was never set stays 0, so a missing versionCode cannot be told apart from a real
     * 0.
     */
    public long getVersionCode() { return versionCode; }
    public String getUrl() {
        if (url == null) { Strings.throwUninitialized("url"); throw null; }
        return url;
    }
    public String getCertificado() {
        if (certificado == null) { Strings.throwUninitialized("certificado"); throw null; }
        return certificado;
    }
    public String getSha256() {
        if (sha256 == null) { Strings.throwUninitialized("sha256"); throw null; }
        return sha256;
    }
    public long getTamano() { return tamano; }
    public void setId(String v) { id = v; }
    public void setPaquete(String v) { paquete = v; }
    public void setVersionCode(long v) { versionCode = v; }
    public void setUrl(String v) { url = v; }
    public void setCertificado(String v) { certificado = v; }
    public void setSha256(String v) { sha256 = v; }
    public void setTamano(long v) { tamano = v; }
}
