/*
 * Stand-in for ManyLib's KeybindMulti: the keys of a hotkey, as a string.
 */
package fi.dy.masa.malilib.hotkeys;

public class KeybindMulti {
    private String keys;

    public KeybindMulti(String keys) {
        this.keys = keys;
    }

    public String getStringValue() {
        return this.keys;
    }

    public void setValueFromString(String keys) {
        this.keys = keys;
    }
}
