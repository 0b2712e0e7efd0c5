/*
 * Stand-in for ManyLib's ConfigTab: a named tab of options on a config screen.
 */
package fi.dy.masa.malilib.config;

import java.util.List;

import fi.dy.masa.malilib.config.options.ConfigBase;

public class ConfigTab {
    private final String name;
    private final List<? extends ConfigBase<?>> configs;

    public ConfigTab(String name, List<? extends ConfigBase<?>> configs) {
        this.name = name;
        this.configs = configs;
    }

    public String getName() {
        return this.name;
    }

    public List<? extends ConfigBase<?>> getConfigs() {
        return this.configs;
    }
}
