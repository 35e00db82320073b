/*
 * Two constants, PRIMARY and SECONDARY, told apart only by reference.
 */
package app.descriptor;

public final class ClassKind extends KindBase {
    public static final ClassKind PRIMARY = new ClassKind();
    public static final ClassKind SECONDARY = new ClassKind();
}
