/*
 * Stand-in for ManyLib's IConfigHandler: what the config menu and screen ask of a mod's config.
 */
package fi.dy.masa.malilib.config.interfaces;

import java.util.List;

import fi.dy.masa.malilib.config.ConfigTab;

import net.minecraft.GuiScreen;

public interface IConfigHandler {
    void load();

    void save();

    String getName();

    String getMenuComment();

    GuiScreen getConfigScreen(GuiScreen parentScreen);

    List<ConfigTab> getConfigTabs();
}
