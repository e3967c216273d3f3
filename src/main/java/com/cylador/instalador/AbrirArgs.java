package com.cylador.instalador;

import app.tauri.annotation.InvokeArg;

import unnamed.Strings;

/** Argumentos para abrir un juego: su paquete y los datos (juego, api, token) que se le pasan. */
@InvokeArg
public final class AbrirArgs {
    public String paquete;
    /**
     * Optional fields start empty when unset.
     */
    private String juego = "";
    private String api = "";
    private String token = "";
    public String getPaquete() {
        // paquete is required and has no default; throw null still ends the branch if the call
        // returns.
        if (paquete == null) { Strings.throwUninitialized("paquete"); throw null; }
        return paquete;
    }
    public String getJuego() { return juego; }
    public String getApi() { return api; }
    public String getToken() { return token; }
    public void setPaquete(String v) { paquete = v; }
    public void setJuego(String v) { juego = v; }
    public void setApi(String v) { api = v; }
    public void setToken(String v) { token = v; }
}
