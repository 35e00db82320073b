/*
 * Two constant arrays of attribute ids; their element order matters to any code that indexes into
 * them.
 */
package app.resources;

public abstract class StyleableAttributes {
    public static final int[] ActionMode = {2130969093, 2130969403};
    public static final int[] LayoutAttributes = {16842931, 2130969103, 2130969104, 2130969105, 2130969150, 2130969159, 2130969160};
}
