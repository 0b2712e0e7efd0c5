/*
 * Stand-in for MITE's RaycastCollision: what the crosshair hits, an entity or not.
 */
package net.minecraft;

public class RaycastCollision {
    private final Entity entityHit;

    public RaycastCollision(Entity entityHit) {
        this.entityHit = entityHit;
    }

    public boolean isEntity() {
        return this.entityHit != null;
    }

    public Entity getEntityHit() {
        return this.entityHit;
    }
}
