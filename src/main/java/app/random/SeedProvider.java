/*
 * Holds one SeedProvider instance, obtained once in the static initializer from w7.b_2.a.b(), and
 * getInstance always returns that same object. The Companion, a DefaultSeedProvider, forwards
 * getSeed to that instance, so callers can use either one.
 */
package app.random;

import c8.e_2;

import java.io.Serializable;

public abstract class SeedProvider {
    public static final DefaultSeedProvider Companion;
    private static final SeedProvider instance;

    public abstract int getSeed();

    static {
        DefaultSeedProvider defaultSeedProvider = new DefaultSeedProvider(null);
        Companion = defaultSeedProvider;
        instance = w7.b_2.a.b();
    }

    public static final SeedProvider getInstance() {
        return instance;
    }

    // Delegates to the shared platform instance.
    public static final class DefaultSeedProvider extends SeedProvider implements Serializable {
        private DefaultSeedProvider() {
        }

        public DefaultSeedProvider(e_2 constructorMarker) {
            this();
        }

        @Override
        public int getSeed() {
            return SeedProvider.getInstance().getSeed();
        }
    }
}
