/*
 * Holds one int constant, notification_custom_icon, which the compiler inlines into any code that
 * reads it.
 */
package common.icons.res.drawable.values;

public final class IconIds {
    public static final int notification_custom_icon = 2131230722;
}
