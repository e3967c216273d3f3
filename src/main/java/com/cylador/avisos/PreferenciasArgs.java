/*
 * Holds the notice preferences that a Tauri command passes in: a language string plus show and
 * vibrate flags. All three are boxed or reference types, so a field the caller leaves out stays
 * null instead of getting a default.
 */
package com.cylador.avisos;

import app.tauri.annotation.InvokeArg;

// Argumentos de las preferencias de avisos, rellenados por Tauri.
// Todos los campos son nullable.
@InvokeArg
public final class PreferenciasArgs {

    private String idioma;
    private Boolean mostrar;
    private Boolean vibrar;

    public final String getIdioma() {
        return idioma;
    }

    public final Boolean getMostrar() {
        return mostrar;
    }

    public final Boolean getVibrar() {
        return vibrar;
    }

    public final void setIdioma(String idioma) {
        this.idioma = idioma;
    }

    public final void setMostrar(Boolean mostrar) {
        this.mostrar = mostrar;
    }

    public final void setVibrar(Boolean vibrar) {
        this.vibrar = vibrar;
    }
}
