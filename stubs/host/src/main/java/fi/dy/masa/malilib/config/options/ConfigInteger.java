/*
 * Stand-in for ManyLib's ConfigInteger: its value stays within its minimum and maximum.
 */
package fi.dy.masa.malilib.config.options;

public class ConfigInteger extends ConfigBase<Integer> {
    private final int minValue;
    private final int maxValue;

    public ConfigInteger(String name, int defaultValue, int minValue, int maxValue, String comment) {
        super(name, Math.max(minValue, Math.min(defaultValue, maxValue)), comment);
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    public int getIntegerValue() {
        return getValue();
    }

    public void setIntegerValue(int value) {
        setValue(Math.max(this.minValue, Math.min(value, this.maxValue)));
    }
}
