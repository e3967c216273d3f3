/*
 * Argument object carrying a single sha256 string, null until set.
 */
package com.cylador.instalador;

import app.tauri.annotation.InvokeArg;

@InvokeArg
public final class ShaArgs {
    public String sha256;

    public String getSha256() { return sha256; }
    public void setSha256(String v) { sha256 = v; }
}
