/*
 * Picks camera id "0" or "1" for a requested lens-facing value, returning null when the value is
 * null, when the list lacks either id, or when the facing check fails.
 */
package app.common;

import android.hardware.camera2.CameraCharacteristics;

import java.util.List;

public abstract class CameraLensSelector {
    public static String selectCameraId(u.q_2 cameraRegistry, Integer num, List list) throws u.a_2 {
        String obj;
        if (num == null) {
            return null;
        }
        if (!list.contains("0") || !list.contains("1")) {
            return null;
        }
        // A request of 1 yields "1" only when the facing read for id "0" is 1, a request of 0
        // yields "0" only when the facing read for id "1" is 0, and any other value, such as 2,
        // gives null.
        if (num.intValue() != 1) {
            if (num.intValue() != 0 || ((Integer) cameraRegistry.b("1").a(CameraCharacteristics.LENS_FACING)).intValue() != 0) {
                return null;
            }
            obj = "0";
        } else if (((Integer) cameraRegistry.b("0").a(CameraCharacteristics.LENS_FACING)).intValue() != 1) {
            return null;
        } else {
            obj = "1";
        }
        return obj;
    }
}
