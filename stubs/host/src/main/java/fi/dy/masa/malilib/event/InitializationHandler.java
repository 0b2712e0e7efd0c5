/*
 * Stand-in for ManyLib's InitializationHandler: when the game has finished starting, each registered
 * handler registers its mod's parts, then the registered configs load.
 */
package fi.dy.masa.malilib.event;

import java.util.ArrayList;
import java.util.List;

import fi.dy.masa.malilib.config.ConfigManager;
import fi.dy.masa.malilib.interfaces.IInitializationHandler;

public final class InitializationHandler {
    private static final InitializationHandler INSTANCE = new InitializationHandler();
    private final List<IInitializationHandler> handlers = new ArrayList<>();

    public static InitializationHandler getInstance() {
        return INSTANCE;
    }

    public void registerInitializationHandler(IInitializationHandler handler) {
        this.handlers.add(handler);
    }

    public void onGameInitDone() {
        for (IInitializationHandler handler : this.handlers) {
            handler.registerModHandlers();
        }
        ConfigManager.getInstance().loadAllConfigs();
    }
}
