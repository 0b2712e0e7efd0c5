/*
 * Stand-in for ManyLib's ConfigDouble: its value stays within its minimum and maximum.
 */
package fi.dy.masa.malilib.config.options;

public class ConfigDouble extends ConfigBase<Double> {
    private final double minValue;
    private final double maxValue;

    public ConfigDouble(String name, double defaultValue, double minValue, double maxValue, String comment) {
        super(name, Math.max(minValue, Math.min(defaultValue, maxValue)), comment);
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    public double getDoubleValue() {
        return getValue();
    }

    public void setDoubleValue(double value) {
        setValue(Math.max(this.minValue, Math.min(value, this.maxValue)));
    }
}
