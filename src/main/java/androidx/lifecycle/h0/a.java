/*
 * Holds one public int constant, a, which the compiler inlines wherever code reads it.
 */
package androidx.lifecycle.h0;

public final class a {
    public static final int a = 2131296366;
}
