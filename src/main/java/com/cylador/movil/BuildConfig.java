package com.cylador.movil;

public final class BuildConfig {
}
