/*
 * Stand-in for MITE's Entity: a position (posY at the feet), a look from yaw and pitch in degrees
 * (yaw 0 faces +Z, positive pitch looks down), and the flags the renderers read.
 */
package net.minecraft;

public abstract class Entity {
    public final World worldObj;
    public double posX;
    public double posY;
    public double posZ;
    public float rotationYaw;
    public float rotationPitch;
    public float height = 1.8F;
    public boolean isDead;
    public Entity riddenByEntity;
    private boolean invisible;

    protected Entity(World world) {
        this.worldObj = world;
    }

    public abstract String getEntityName();

    public String getTranslatedEntityName() {
        return getEntityName();
    }

    public void setPosition(double x, double y, double z) {
        this.posX = x;
        this.posY = y;
        this.posZ = z;
    }

    public double getDistanceSqToEntity(Entity entity) {
        double dx = this.posX - entity.posX;
        double dy = this.posY - entity.posY;
        double dz = this.posZ - entity.posZ;
        return dx * dx + dy * dy + dz * dz;
    }

    public void setInvisible(boolean invisible) {
        this.invisible = invisible;
    }

    public boolean isInvisibleToPlayer(EntityPlayer player) {
        return this.invisible;
    }

    public float getEyeHeight() {
        return this.height * 0.85F;
    }
}
