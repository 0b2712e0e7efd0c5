/*
 * Optional filter that limits player heads to the local player's team members in a separate Team
 * mod, reached only through reflection. ensureInitialized resolves that mod's classes once.
 * onClientTick asks it to query team state every five seconds, or at once after a player or world
 * change. Every tick, any new TeamView object is copied into a cache of lowercased member names.
 * shouldRenderPlayerHeadFor answers from that cache.
 */
package com.github.alrevan.player_head_hud;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.minecraft.AbstractClientPlayer;
import net.minecraft.EntityPlayer;
import net.minecraft.Minecraft;

public final class PlayerHeadTeamCompat {
    private static final long TEAM_STATE_REFRESH_INTERVAL_MS = 5000L;
    /**
     * After a player or world change, the old cached team is still trusted for this long while a
     * fresh view is awaited.
     */
    private static final long TEAM_STATE_WORLD_CHANGE_GRACE_MS = 3000L;
    private static boolean initialized;
    private static boolean available;
    private static boolean initFailedLogged;
    private static boolean queryFailedLogged;
    private static Method queryTeamStateMethod;
    private static Method getTeamViewMethod;
    private static Field teamViewInTeamField;
    private static Field teamViewMembersField;
    private static EntityPlayer lastQueriedPlayer;
    private static Object lastQueriedWorld;
    private static long nextQueryAtMs;
    /**
     * Only a different TeamView object counts as new state.
     */
    private static Object lastObservedTeamView;
    private static boolean hasFreshStateForCurrentWorld;
    private static long staleStateGraceExpiresAtMs;
    private static boolean hasCachedResolvedState;
    private static boolean cachedInTeam;
    private static Set<String> cachedMembers = Collections.emptySet();

    private PlayerHeadTeamCompat() {
    }

    public static void onClientTick(Minecraft minecraft) {
        // Leaving a world clears query and freshness tracking but keeps the cached team, which
        // serves as the stale fallback during the next world's grace period.
        if (minecraft == null || minecraft.thePlayer == null || minecraft.theWorld == null) {
            lastQueriedPlayer = null;
            lastQueriedWorld = null;
            nextQueryAtMs = 0L;
            hasFreshStateForCurrentWorld = false;
            staleStateGraceExpiresAtMs = 0L;
            return;
        }

        if (!ensureInitialized()) {
            return;
        }

        long now = System.currentTimeMillis();
        boolean worldChanged = lastQueriedPlayer != minecraft.thePlayer || lastQueriedWorld != minecraft.theWorld;
        if (worldChanged) {
            hasFreshStateForCurrentWorld = false;
            staleStateGraceExpiresAtMs = now + TEAM_STATE_WORLD_CHANGE_GRACE_MS;
        }

        // Reading the view runs every tick regardless of the query interval, so a reply to an
        // earlier query is picked up as soon as it appears.
        refreshCachedTeamState();

        if (!worldChanged && now < nextQueryAtMs) {
            return;
        }

        // A failed query is logged only once and still waits a full interval, so it is not retried
        // every tick.
        try {
            queryTeamStateMethod.invoke(null, minecraft.thePlayer);
            lastQueriedPlayer = minecraft.thePlayer;
            lastQueriedWorld = minecraft.theWorld;
            nextQueryAtMs = now + TEAM_STATE_REFRESH_INTERVAL_MS;
        } catch (Throwable throwable) {
            if (!queryFailedLogged) {
                queryFailedLogged = true;
                System.err.println("[Player Head Hud] Failed to query Team mod client state.");
                throwable.printStackTrace();
            }

            nextQueryAtMs = now + TEAM_STATE_REFRESH_INTERVAL_MS;
        }
    }

    public static boolean shouldRenderPlayerHeadFor(AbstractClientPlayer target) {
        return shouldRenderPlayerHeadFor((EntityPlayer) target);
    }

    public static boolean shouldRenderPlayerHeadFor(EntityPlayer target) {
        if (target == null) {
            return false;
        }

        if (!ensureInitialized()) {
            return true;
        }

        // For example, after joining at time t, the old cache is trusted until t+3000 ms; after
        // that every head is hidden until a fresh view arrives. With nothing cached at all, heads
        // are hidden at once.
        if (!hasFreshStateForCurrentWorld) {
            if (!hasCachedResolvedState || System.currentTimeMillis() > staleStateGraceExpiresAtMs) {
                return false;
            }
        }

        if (!cachedInTeam || cachedMembers.isEmpty()) {
            return false;
        }

        // Both sides are lowercased with the root locale, so matching ignores case.
        return cachedMembers.contains(target.getEntityName().toLowerCase(Locale.ROOT));
    }

    public static boolean isAvailable() {
        return ensureInitialized();
    }

    /**
     * Resolves once and remembers the result, success or failure, for the session. Missing classes
     * mean the mod is absent and are not logged.
     */
    private static boolean ensureInitialized() {
        if (initialized) {
            return available;
        }

        initialized = true;
        try {
            Class<?> teamClientControllerClass = Class.forName("com.github.alrevan.team.system.TeamClientController");
            Class<?> teamClientStateClass = Class.forName("com.github.alrevan.team.system.TeamClientState");
            Class<?> teamViewClass = Class.forName("com.github.alrevan.team.system.TeamClientState$TeamView");

            queryTeamStateMethod = teamClientControllerClass.getMethod("queryTeamState", EntityPlayer.class);
            getTeamViewMethod = teamClientStateClass.getMethod("getTeamView");
            teamViewInTeamField = findField(teamViewClass, "inTeam");
            teamViewMembersField = findField(teamViewClass, "members");
            available = true;
            return true;
        } catch (ClassNotFoundException ignored) {
            available = false;
            return false;
        } catch (Throwable throwable) {
            if (!initFailedLogged) {
                initFailedLogged = true;
                System.err.println("[Player Head Hud] Failed to initialize Team mod compatibility.");
                throwable.printStackTrace();
            }

            available = false;
            return false;
        }
    }

    private static Field findField(Class<?> owner, String name) throws NoSuchFieldException {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /**
     * The first non-null view is kept only as a baseline and is not applied. The cache changes
     * only when a later call returns a different object, which also marks the state fresh for the
     * current world.
     */
    private static void refreshCachedTeamState() {
        Object teamView = readCurrentTeamView();
        if (teamView == null) {
            return;
        }

        if (lastObservedTeamView == null) {
            lastObservedTeamView = teamView;
            if (!hasCachedResolvedState) {
                return;
            }
        }

        if (teamView == lastObservedTeamView) {
            return;
        }

        updateCachedTeamState(teamView);
        lastObservedTeamView = teamView;
        hasFreshStateForCurrentWorld = true;
    }

    private static Object readCurrentTeamView() {
        try {
            return getTeamViewMethod.invoke(null);
        } catch (Throwable throwable) {
            if (!queryFailedLogged) {
                queryFailedLogged = true;
                System.err.println("[Player Head Hud] Failed to read Team mod client state.");
                throwable.printStackTrace();
            }

            return null;
        }
    }

    /**
     * members is read only when in a team. Non-String and empty entries are dropped, so ["Alex",
     * "", 5] yields {"alex"}. If reflection throws, the previous cache stays as it was.
     */
    private static void updateCachedTeamState(Object teamView) {
        try {
            boolean inTeam = teamView != null && teamViewInTeamField.getBoolean(teamView);
            Set<String> members = Collections.emptySet();
            if (inTeam) {
                Object membersObject = teamViewMembersField.get(teamView);
                if (membersObject instanceof List<?> memberList && !memberList.isEmpty()) {
                    Set<String> normalizedMembers = new HashSet<>(memberList.size());
                    for (Object member : memberList) {
                        if (member instanceof String memberName && !memberName.isEmpty()) {
                            normalizedMembers.add(memberName.toLowerCase(Locale.ROOT));
                        }
                    }

                    members = normalizedMembers.isEmpty() ? Collections.emptySet() : Collections.unmodifiableSet(normalizedMembers);
                }
            }

            cachedInTeam = inTeam;
            cachedMembers = members;
            hasCachedResolvedState = true;
        } catch (Throwable throwable) {
            if (!queryFailedLogged) {
                queryFailedLogged = true;
                System.err.println("[Player Head Hud] Failed to cache Team mod client state.");
                throwable.printStackTrace();
            }
        }
    }
}
