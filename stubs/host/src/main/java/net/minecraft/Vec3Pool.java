/*
 * Stand-in for MITE's Vec3Pool: where the world's vectors come from.
 */
package net.minecraft;

public class Vec3Pool {
    public Vec3 getVecFromPool(double x, double y, double z) {
        return new Vec3(x, y, z);
    }
}
