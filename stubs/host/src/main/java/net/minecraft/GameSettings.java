/*
 * Stand-in for MITE's GameSettings: the key bindings the controls screen edits, saved with their key
 * codes to options.txt.
 */
package net.minecraft;

import java.io.FileNotFoundException;
import java.io.PrintWriter;

public class GameSettings {
    public KeyBinding[] keyBindings = {
            new KeyBinding("key.forward", 17),
            new KeyBinding("key.chat", 20)
    };
    public boolean hideGUI;
    public int thirdPersonView;

    /**
     * What the controls screen does when a binding gets a new key.
     */
    public void setKeyBinding(int index, int keyCode) {
        this.keyBindings[index].keyCode = keyCode;
        KeyBinding.resetKeyBindingArrayAndHash();
        saveOptions();
    }

    public void saveOptions() {
        try (PrintWriter writer = new PrintWriter("options.txt")) {
            for (KeyBinding keyBinding : this.keyBindings) {
                writer.println("key_" + keyBinding.keyDescription + ":" + keyBinding.keyCode);
            }
        } catch (FileNotFoundException exception) {
            exception.printStackTrace();
        }
    }
}
