/*
 * Holds the url and sha256 arguments of the install command, which parseArgs fills from the web
 * layer's payload.
 */
package com.cylador.actualizador;

import app.tauri.annotation.InvokeArg;

import unnamed.Strings;

@InvokeArg
public final class InstalarArgs {
  public String url;
  public String sha256;

  /**
   * A missing url fails on read. throw null raises a NullPointerException if Strings.throwUninitialized
   * returns.
   */
  public final String getUrl() {
    final var value = this.url;
    if (value == null) {
      Strings.throwUninitialized("url");
      throw null;
    }
    return value;
  }

  public final void setUrl(final String value) {
    this.url = value;
  }

  /**
   * Fails on a missing sha256 just as getUrl does, but instalar reads the url first, so a request
   * missing both reports url.
   */
  public final String getSha256() {
    final var value = this.sha256;
    if (value == null) {
      Strings.throwUninitialized("sha256");
      throw null;
    }
    return value;
  }

  public final void setSha256(final String value) {
    this.sha256 = value;
  }
}
