/*
 * Holds one public int constant, a, which the compiler inlines wherever code reads it.
 */
package androidx.lifecycle.i0;

public final class e_2 {
    public static final int a = 2131296369;
}
