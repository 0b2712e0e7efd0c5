/*
 * Stand-in for ManyLib's DefaultConfigScreen: it shows a config's tabs and saves the config when it
 * closes.
 */
package fi.dy.masa.malilib.gui.screen;

import java.util.List;

import fi.dy.masa.malilib.config.ConfigTab;
import fi.dy.masa.malilib.config.interfaces.IConfigHandler;

import net.minecraft.GuiScreen;
import net.minecraft.Minecraft;

public class DefaultConfigScreen extends GuiScreen {
    private final GuiScreen parentScreen;
    private final IConfigHandler configHandler;

    public DefaultConfigScreen(GuiScreen parentScreen, IConfigHandler configHandler) {
        this.parentScreen = parentScreen;
        this.configHandler = configHandler;
    }

    public List<ConfigTab> getConfigTabs() {
        return this.configHandler.getConfigTabs();
    }

    /**
     * Goes back to the screen this one was opened from.
     */
    public void close() {
        Minecraft.getMinecraft().displayGuiScreen(this.parentScreen);
    }

    @Override
    public void onGuiClosed() {
        this.configHandler.save();
    }
}
