/*
 * Stand-in for ManyLib's config menu: one entry for each registered mod, which opens that mod's config
 * screen.
 */
package fi.dy.masa.malilib.gui.screen;

import java.util.ArrayList;
import java.util.List;

import fi.dy.masa.malilib.config.ConfigManager;
import fi.dy.masa.malilib.config.interfaces.IConfigHandler;

import net.minecraft.GuiScreen;
import net.minecraft.Minecraft;

public class ConfigMenuScreen extends GuiScreen {
    /**
     * Each entry reads "name: comment".
     */
    public List<String> getEntries() {
        List<String> entries = new ArrayList<>();
        for (IConfigHandler handler : ConfigManager.getInstance().getConfigHandlers().values()) {
            entries.add(handler.getName() + ": " + handler.getMenuComment());
        }
        return entries;
    }

    public void openConfigScreen(String modId) {
        IConfigHandler handler = ConfigManager.getInstance().getConfigHandlers().get(modId);
        Minecraft.getMinecraft().displayGuiScreen(handler.getConfigScreen(this));
    }
}
