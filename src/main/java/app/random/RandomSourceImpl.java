/*
 * Supplies a Random by asking its own RandomHolder on each call, then calls g_2.d with it and a
 * label before returning it.
 */
package app.random;

import c8.g_2;

import java.util.Random;

public final class RandomSourceImpl extends RandomProvider {
    private final RandomHolder randomStorage = new RandomHolder();

    @Override
    public Random getRandom() {
        Random random = this.randomStorage.get();
        g_2.d(random, "implStorage.get()");
        return random;
    }
}
