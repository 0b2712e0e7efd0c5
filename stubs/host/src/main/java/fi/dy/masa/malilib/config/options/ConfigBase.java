/*
 * Stand-in for ManyLib's ConfigBase: a named option and its value; a setter that changes the value
 * tells the value change callback.
 */
package fi.dy.masa.malilib.config.options;

import java.util.function.Consumer;

public abstract class ConfigBase<T> {
    private final String name;
    private T value;
    private Consumer<T> valueChangeCallback;

    /**
     * The comment is the option's tooltip, which the stand-in has no screen to show.
     */
    protected ConfigBase(String name, T defaultValue, String comment) {
        this.name = name;
        this.value = defaultValue;
    }

    public String getName() {
        return this.name;
    }

    public String getStringValue() {
        return String.valueOf(this.value);
    }

    public void setValueChangeCallback(Consumer<T> callback) {
        this.valueChangeCallback = callback;
    }

    protected T getValue() {
        return this.value;
    }

    protected void setValue(T value) {
        if (!value.equals(this.value)) {
            this.value = value;
            if (this.valueChangeCallback != null) {
                this.valueChangeCallback.accept(value);
            }
        }
    }
}
