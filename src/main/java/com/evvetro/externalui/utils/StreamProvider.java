/*
 * Supplies an InputStream whenever its single get method is called.
 */
package com.evvetro.externalui.utils;

import java.io.InputStream;

public interface StreamProvider {
    public InputStream get();
}
