/*
 * Stand-in for ManyLib's ConfigBoolean.
 */
package fi.dy.masa.malilib.config.options;

public class ConfigBoolean extends ConfigBase<Boolean> {
    public ConfigBoolean(String name, boolean defaultValue, String comment) {
        super(name, defaultValue, comment);
    }

    public boolean getBooleanValue() {
        return getValue();
    }

    public void setBooleanValue(boolean value) {
        setValue(value);
    }
}
