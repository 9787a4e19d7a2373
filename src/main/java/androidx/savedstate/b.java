/*
 * Holds one public int constant, a, which the compiler inlines wherever code reads it.
 */
package androidx.savedstate;

public final class b {
    public static final int a = 2131296368;
}
