/*
 * Four constants built on AbstractKind; they hold no state and differ only by reference.
 */
package app.descriptor;

public final class UnitKind extends AbstractKind {
    public static final UnitKind KIND_UNIT_B = new UnitKind();
    public static final UnitKind KIND_UNIT_C = new UnitKind();
    public static final UnitKind KIND_UNIT_D = new UnitKind();
    public static final UnitKind KIND_UNIT_E = new UnitKind();
}
