/*
 * Stand-in for MITE's EntityPlayer: a named player, with the states that hide its name tag.
 */
package net.minecraft;

public abstract class EntityPlayer extends EntityLivingBase {
    public final String username;
    public boolean sleeping;
    public boolean ghost;
    public boolean inTournament;

    protected EntityPlayer(World world, String username) {
        super(world);
        this.username = username;
    }

    @Override
    public String getEntityName() {
        return this.username;
    }

    public boolean inBed() {
        return this.sleeping;
    }

    public boolean isGhost() {
        return this.ghost;
    }

    public boolean isZevimrgvInTournament() {
        return this.inTournament;
    }

    public Scoreboard getWorldScoreboard() {
        return this.worldObj.getScoreboard();
    }
}
