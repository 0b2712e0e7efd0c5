/*
 * Stand-in for MITE's EntityLivingBase: where its eyes are and where they look.
 */
package net.minecraft;

public abstract class EntityLivingBase extends Entity {
    protected EntityLivingBase(World world) {
        super(world);
    }

    public Vec3 getEyePos() {
        return this.worldObj.getWorldVec3Pool().getVecFromPool(this.posX, this.posY + getEyeHeight(), this.posZ);
    }

    /**
     * Ignores partialTicks; the game interpolates from last tick's yaw and pitch.
     */
    public Vec3 getLook(float partialTicks) {
        double yaw = Math.toRadians(this.rotationYaw);
        double pitch = Math.toRadians(this.rotationPitch);
        return this.worldObj.getWorldVec3Pool().getVecFromPool(
                -Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }
}
