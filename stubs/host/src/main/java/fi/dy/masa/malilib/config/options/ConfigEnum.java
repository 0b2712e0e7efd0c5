/*
 * Stand-in for ManyLib's ConfigEnum.
 */
package fi.dy.masa.malilib.config.options;

public class ConfigEnum<E extends Enum<E>> extends ConfigBase<E> {
    public ConfigEnum(String name, E defaultValue, String comment) {
        super(name, defaultValue, comment);
    }

    public E getEnumValue() {
        return getValue();
    }

    public void setEnumValue(E value) {
        setValue(value);
    }
}
