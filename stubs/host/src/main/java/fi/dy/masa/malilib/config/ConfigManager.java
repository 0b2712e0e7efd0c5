/*
 * Stand-in for ManyLib's ConfigManager: the configs the mods registered, by mod id.
 */
package fi.dy.masa.malilib.config;

import java.util.LinkedHashMap;
import java.util.Map;

import fi.dy.masa.malilib.config.interfaces.IConfigHandler;

public final class ConfigManager {
    private static final ConfigManager INSTANCE = new ConfigManager();
    private final Map<String, IConfigHandler> configHandlers = new LinkedHashMap<>();

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public void registerConfig(String modId, IConfigHandler handler) {
        this.configHandlers.put(modId, handler);
    }

    public Map<String, IConfigHandler> getConfigHandlers() {
        return this.configHandlers;
    }

    public void loadAllConfigs() {
        this.configHandlers.values().forEach(IConfigHandler::load);
    }
}
