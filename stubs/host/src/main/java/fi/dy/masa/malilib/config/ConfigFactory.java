/*
 * Stand-in for ManyLib's ConfigFactory.
 */
package fi.dy.masa.malilib.config;

import fi.dy.masa.malilib.config.options.ConfigDouble;
import fi.dy.masa.malilib.config.options.ConfigEnum;
import fi.dy.masa.malilib.config.options.ConfigHotkey;
import fi.dy.masa.malilib.config.options.ConfigInteger;

public final class ConfigFactory {
    private ConfigFactory() {
    }

    public static ConfigInteger ofInteger(String name, int defaultValue, int minValue, int maxValue, String comment) {
        return new ConfigInteger(name, defaultValue, minValue, maxValue, comment);
    }

    /**
     * The slider flag only picks the editing widget, which the stand-in has none of.
     */
    public static ConfigDouble ofDouble(String name, double defaultValue, double minValue, double maxValue, boolean useSlider, String comment) {
        return new ConfigDouble(name, defaultValue, minValue, maxValue, comment);
    }

    public static <E extends Enum<E>> ConfigEnum<E> ofEnum(String name, E defaultValue, String comment) {
        return new ConfigEnum<>(name, defaultValue, comment);
    }

    public static ConfigHotkey ofHotkey(String name, String defaultKeys, String comment) {
        return new ConfigHotkey(name, defaultKeys, comment);
    }
}
