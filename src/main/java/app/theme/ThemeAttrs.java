/*
 * Twelve attribute resource ids, kept in ascending numeric order; adding one shifts every later
 * index.
 */
package app.theme;

public abstract class ThemeAttrs {
    public static final int[] ATTR_IDS = {
        0x10100C4,
        0x10100EB,
        0x10100F1,
        0x7F040181,
        0x7F040182,
        0x7F040183,
        0x7F040184,
        0x7F040185,
        0x7F04020E,
        0x7F0402FF,
        0x7F040328,
        0x7F04032E,
    };
}
