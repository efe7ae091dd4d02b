/*
 * Checks that each side of the progress line gets its own unit and two decimals.
 */
package org.garranix.garranix;

import static org.junit.Assert.assertEquals;

import org.garranix.garranix.utils.Utils;
import org.junit.Test;

public class UtilsTest {
    @Test
    public void progressLineShowsEachSizeInItsOwnUnit() {
        assertEquals("512.00 B/1.00 KB", Utils.getProgressDisplayLine(512, 1024));
        assertEquals("1.50 MB/4.00 MB", Utils.getProgressDisplayLine(1_572_864, 4_194_304));
        // 2L << 40 bytes is 2048 GB, which stays in GB as the largest unit.
        assertEquals("0.00 B/2048.00 GB", Utils.getProgressDisplayLine(0, 2L << 40));
    }
}
