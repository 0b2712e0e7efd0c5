/*
 * Stand-in for ManyLib's StringUtils.
 */
package fi.dy.masa.malilib.util;

import net.minecraft.I18n;

public final class StringUtils {
    private StringUtils() {
    }

    /**
     * The fallback stands in for a key the language files do not hold.
     */
    public static String getTranslatedOrFallback(String key, String fallback) {
        String translated = I18n.getString(key);
        return translated.equals(key) ? fallback : translated;
    }
}
