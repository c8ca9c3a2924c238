/*
 * Stand-in for the TapDB SDK helpers beside com.tds.tapdb.util.EmulatorDetector, which no registry
 * serves here. Only the members the detector calls.
 */
package com.tds.tapdb.util;

public class DetectionResult {
    public final int state;
    public final String value;

    public DetectionResult(int state, String value) {
        this.state = state;
        this.value = value;
    }
}
