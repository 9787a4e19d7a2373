/*
 * Holds one public int constant, a, which the compiler inlines wherever code reads it.
 */
package com.google.android.gms.ads;

public final class q {
    public static final int a = 2131296323;
}
