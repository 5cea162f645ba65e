/*
 * Checks that WaveCache, taken from its shared instance, returns an empty string for a deleted
 * key, and that saving the same key again keeps the new value.
 */
package com.veltalor.e7langapp.db;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WaveCacheTest {

    @Test
    public void aKeySavedAgainAfterItsDeleteKeepsTheNewValue() {
        WaveCache cache = WaveCache.getInstance();
        cache.save("wave", "a");
        assertEquals("a", cache.getValue("wave"));

        cache.delete("wave");
        assertEquals("", cache.getValue("wave"));
        cache.save("wave", "b");
        assertEquals("b", cache.getValue("wave"));
    }
}
