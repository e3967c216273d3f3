/*
 * Argument object for launching a web game. dominios starts as an empty array and orientacion as
 * "cualquiera", so both read non-null until a setter replaces them. token and the public strings
 * start null.
 */
package com.cylador.instalador;

import app.tauri.annotation.InvokeArg;

// Lo que el frontend manda al jugar un juego web.
@InvokeArg
public final class JugarWebArgs {
    public String nombre, slug, api, gameId, jugador, sha256;
    private String[] dominios = new String[0];
    private String orientacion = "cualquiera";
    private String token;

    public String getNombre() { return nombre; }
    public void setNombre(String v) { nombre = v; }
    public String getSlug() { return slug; }
    public void setSlug(String v) { slug = v; }
    public String getApi() { return api; }
    public void setApi(String v) { api = v; }
    public String getGameId() { return gameId; }
    public void setGameId(String v) { gameId = v; }
    public String getJugador() { return jugador; }
    public void setJugador(String v) { jugador = v; }
    public String getToken() { return token; }
    public void setToken(String v) { token = v; }
    public String[] getDominios() { return dominios; }
    /**
     * Stores the array it is given, so passing null here replaces the empty default.
     */
    public void setDominios(String[] v) { dominios = v; }
    public String getSha256() { return sha256; }
    public void setSha256(String v) { sha256 = v; }
    public String getOrientacion() { return orientacion; }
    public void setOrientacion(String v) { orientacion = v; }
}
