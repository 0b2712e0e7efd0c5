/*
 * Stand-in for ManyLib's ConfigHotkey: its keys live in its keybind, as a string such as "F7".
 */
package fi.dy.masa.malilib.config.options;

import fi.dy.masa.malilib.hotkeys.KeybindMulti;

public class ConfigHotkey extends ConfigBase<KeybindMulti> {
    public ConfigHotkey(String name, String defaultKeys, String comment) {
        super(name, new KeybindMulti(defaultKeys), comment);
    }

    public KeybindMulti getKeybind() {
        return getValue();
    }

    @Override
    public String getStringValue() {
        return getKeybind().getStringValue();
    }
}
