/*
 * Stand-in for the Team mod's client controller: a query asks the team server for the player's team
 * and stores the answer as a new client view.
 */
package com.github.alrevan.team.system;

import net.minecraft.EntityPlayer;

public final class TeamClientController {
    private TeamClientController() {
    }

    public static void queryTeamState(EntityPlayer player) {
        TeamClientState.setTeamView(TeamServer.findTeamView(player.getEntityName()));
    }
}
