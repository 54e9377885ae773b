/*
 * Stand-in for Vitamio's library entry point. Vitamio is a native decoder and renderer that no
 * registry here serves; this stand-in has nothing native to load, so it is always ready.
 */
package io.vov.vitamio;

import android.content.Context;

public class Vitamio {

    public static boolean isInitialized(Context context) {
        return true;
    }
}
