/*
 * Stand-in for MITE's KeyBinding: every binding is kept in one list, and a key code finds its binding
 * through a lookup built from that list.
 */
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KeyBinding {
    private static final List<KeyBinding> keybindArray = new ArrayList<>();
    private static final Map<Integer, KeyBinding> hash = new HashMap<>();
    public final String keyDescription;
    public int keyCode;
    private int pressTime;

    public KeyBinding(String keyDescription, int keyCode) {
        this.keyDescription = keyDescription;
        this.keyCode = keyCode;
        keybindArray.add(this);
        hash.put(keyCode, this);
    }

    public static void onTick(int keyCode) {
        KeyBinding keyBinding = hash.get(keyCode);
        if (keyBinding != null) {
            keyBinding.pressTime++;
        }
    }

    public static void resetKeyBindingArrayAndHash() {
        hash.clear();
        for (KeyBinding keyBinding : keybindArray) {
            hash.put(keyBinding.keyCode, keyBinding);
        }
    }

    public boolean isPressed() {
        if (this.pressTime == 0) {
            return false;
        }
        this.pressTime--;
        return true;
    }
}
