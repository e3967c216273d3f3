/*
 * Static log helper that returns at once when given no message parts and otherwise joins the parts
 * with "/".
 */
package com.cylador.movil;

import android.text.TextUtils;

public final class Logger {

    public static final class Companion {

        public static void log(String... message) {
            if (message.length == 0) return;

            TextUtils.join("/", message);
        }
    }
}
