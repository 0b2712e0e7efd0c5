/*
 * Stand-in for MITE's ResourceLocation: a path in a resource domain, "minecraft" when none is given.
 */
package net.minecraft;

public class ResourceLocation {
    private final String resourceDomain;
    private final String resourcePath;

    public ResourceLocation(String location) {
        int separator = location.indexOf(':');
        // Keeps the domain's case; the game lowercases it.
        this.resourceDomain = separator < 0 ? "minecraft" : location.substring(0, separator);
        this.resourcePath = location.substring(separator + 1);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ResourceLocation location && location.toString().equals(toString());
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }

    @Override
    public String toString() {
        return this.resourceDomain + ":" + this.resourcePath;
    }
}
