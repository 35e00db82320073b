/*
 * Nine constants, KIND_B through KIND_J, each its own instance of this final FlagKind subclass.
 * They hold no state, so code tells them apart only by reference.
 */
package app.descriptor;

public final class PrimitiveKind extends FlagKind {
    public static final PrimitiveKind KIND_B = new PrimitiveKind();
    public static final PrimitiveKind KIND_C = new PrimitiveKind();
    public static final PrimitiveKind KIND_D = new PrimitiveKind();
    public static final PrimitiveKind KIND_E = new PrimitiveKind();
    public static final PrimitiveKind KIND_F = new PrimitiveKind();
    public static final PrimitiveKind KIND_G = new PrimitiveKind();
    public static final PrimitiveKind KIND_H = new PrimitiveKind();
    public static final PrimitiveKind KIND_I = new PrimitiveKind();
    public static final PrimitiveKind KIND_J = new PrimitiveKind();
}
