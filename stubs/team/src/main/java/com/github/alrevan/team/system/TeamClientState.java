/*
 * Stand-in for the Team mod's client state: the last team view the server answered, or an initial
 * view with no team before any answer.
 */
package com.github.alrevan.team.system;

import java.util.List;

public final class TeamClientState {
    private static TeamView teamView = new TeamView(false, List.of());

    private TeamClientState() {
    }

    public static TeamView getTeamView() {
        return teamView;
    }

    static void setTeamView(TeamView view) {
        teamView = view;
    }

    public static final class TeamView {
        public final boolean inTeam;
        public final List<String> members;

        TeamView(boolean inTeam, List<String> members) {
            this.inTeam = inTeam;
            this.members = members;
        }
    }
}
