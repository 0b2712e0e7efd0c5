/*
 * Stand-in for FishModLoader's ModResourceManager: a mod's resource domain joins the game's
 * resources, so its assets/<domain>/lang files translate.
 */
package net.xiaoyu233.fml;

import net.minecraft.I18n;

public final class ModResourceManager {
    private ModResourceManager() {
    }

    public static void addResourcePackDomain(String domain) {
        I18n.loadLanguageDomain(domain);
    }
}
