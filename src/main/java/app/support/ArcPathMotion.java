/*
 * Resets the helper at length × scale with 180 and 90, then lines to (length × scale, 0), since
 * sin 90° = 1 and sin 0° = 0.
 */
package app.support;

import app.common.CornerStyle;

public final class ArcPathMotion extends CornerStyle {
    @Override
    public final void transform(ReflectHelper reflectHelper, float scale, float length) {
        reflectHelper.reset(length * scale, 180.0f, 90.0f);
        double sin = Math.sin(Math.toRadians(90.0f));
        reflectHelper.lineTo((float) (sin * ((double) length) * ((double) scale)), (float) (Math.sin(Math.toRadians(0.0f)) * ((double) length) * ((double) scale)));
    }
}
