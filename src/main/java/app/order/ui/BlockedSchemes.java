/*
 * Static set of four URI scheme names; String lookups in it are case-sensitive.
 */
package app.order.ui;

import kotlin.collections.SetsKt;

import java.util.Set;

public abstract class BlockedSchemes {
    public static final Set BLOCKED_SCHEMES = SetsKt.setOf(new String[]{"file", "content", "javascript", "data"});
}
