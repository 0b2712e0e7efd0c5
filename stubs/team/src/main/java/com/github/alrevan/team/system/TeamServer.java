/*
 * Stand-in for the Team mod's server: an in-memory table of teams and their members, which the host
 * fills. Names are matched without case.
 */
package com.github.alrevan.team.system;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class TeamServer {
    private static final Map<String, List<String>> teams = new LinkedHashMap<>();

    private TeamServer() {
    }

    /**
     * Sets a team's members; an empty list removes the team.
     */
    public static void setTeam(String teamName, List<String> members) {
        if (members.isEmpty()) {
            teams.remove(teamName);
        } else {
            teams.put(teamName, List.copyOf(members));
        }
    }

    static TeamClientState.TeamView findTeamView(String playerName) {
        for (List<String> members : teams.values()) {
            if (members.stream().anyMatch(playerName::equalsIgnoreCase)) {
                return new TeamClientState.TeamView(true, members);
            }
        }
        return new TeamClientState.TeamView(false, List.of());
    }
}
