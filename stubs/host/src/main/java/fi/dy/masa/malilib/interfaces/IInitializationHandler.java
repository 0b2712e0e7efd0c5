/*
 * Stand-in for ManyLib's IInitializationHandler.
 */
package fi.dy.masa.malilib.interfaces;

public interface IInitializationHandler {
    void registerModHandlers();
}
