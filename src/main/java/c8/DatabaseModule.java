package c8;

/**
 * The module behind DatabaseProviders (update manager, database and DAOs). It holds no state;
 * the providers only check that it is present.
 */
public final class DatabaseModule {
}
