/*
 * Holds three int constants, each a compile-time constant that the compiler inlines into any code
 * that reads it.
 */
package common.ids;

public final class ResourceIds {
    public static final int hide = 2131296315;
    public static final int ifRoom = 2131296370;
    public static final int inset = 2131296344;
}
