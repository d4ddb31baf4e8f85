/*
 * Robolectric test that a newly built CustomBarCodeDetector reports itself as operational.
 */
package com.pelrator.trackmyad;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CustomBarCodeDetectorTest {

    @Test
    public void isOperationalAsItsBase() {
        assertTrue(new CustomBarCodeDetector().isOperational());
    }
}
