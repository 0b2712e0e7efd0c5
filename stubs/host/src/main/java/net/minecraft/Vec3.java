/*
 * Stand-in for MITE's Vec3.
 */
package net.minecraft;

public class Vec3 {
    public final double xCoord;
    public final double yCoord;
    public final double zCoord;

    Vec3(double x, double y, double z) {
        this.xCoord = x;
        this.yCoord = y;
        this.zCoord = z;
    }

    /**
     * The vector from the first point to the second.
     */
    public static Vec3 getDifference(Vec3 from, Vec3 to) {
        return new Vec3(to.xCoord - from.xCoord, to.yCoord - from.yCoord, to.zCoord - from.zCoord);
    }

    public double lengthVector() {
        return Math.sqrt(dotProduct(this));
    }

    public Vec3 normalize() {
        double length = lengthVector();
        return length < 1.0E-4D ? new Vec3(0.0D, 0.0D, 0.0D) : new Vec3(this.xCoord / length, this.yCoord / length, this.zCoord / length);
    }

    public double dotProduct(Vec3 other) {
        return this.xCoord * other.xCoord + this.yCoord * other.yCoord + this.zCoord * other.zCoord;
    }
}
