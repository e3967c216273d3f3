package com.cylador.instalador;

import app.tauri.annotation.InvokeArg;

import unnamed.Strings;

/** Argumentos genéricos que sólo necesitan un id. */
@InvokeArg
public final class IdArgs {
    public String id;
    public String getId() {
        // Reading id before it is set fails instead of returning null.
        if (id == null) { Strings.throwUninitialized("id"); throw null; }
        return id;
    }
    public void setId(String v) { id = v; }
}
