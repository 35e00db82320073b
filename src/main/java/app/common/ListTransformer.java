package app.common;

import java.util.List;

public abstract class ListTransformer {
    /**
     * Subclasses define how list is transformed for the given str.
     */
    public abstract List transform(String str, List list);
}
