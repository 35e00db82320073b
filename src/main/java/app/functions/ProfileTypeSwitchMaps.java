/*
 * Declares no members; being abstract, it cannot be instantiated.
 */
package app.functions;

public abstract class ProfileTypeSwitchMaps {
}
