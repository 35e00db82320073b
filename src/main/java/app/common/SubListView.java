/*
 * A window of length elements starting at offset in a source ImmutableList, without copying; each
 * read adds offset to the index and goes to the source.
 */
package app.common;

public final class SubListView extends ImmutableList {
    public final transient int length;
    public final transient int offset;
    public final ImmutableList source;

    public SubListView(ImmutableList immutableList, int i, int i2) {
        this.source = immutableList;
        this.offset = i;
        this.length = i2;
    }

    @Override
    public final Object get(int i) {
        // Bounds come from length, not from the source size, so the view never exposes elements
        // outside its window.
        IndexChecks.checkIndex(i, this.length);
        return this.source.get(i + this.offset);
    }

    @Override
    public final int startIndex() {
        return this.source.startIndex() + this.offset;
    }

    @Override
    public final int endIndex() {
        // Equals startIndex plus length; e.g. a source starting at 0 with offset 2 and length 3
        // gives 2 to 5.
        return this.source.startIndex() + this.offset + this.length;
    }

    @Override
    public final Object[] internalArray() {
        return this.source.internalArray();
    }

    @Override
    public final ImmutableList subList(int i, int i2) {
        // Nested views map back onto the source, so a view of a view still reads the source
        // directly; e.g. offset 2 with subList(1, 3) asks the source for 3 to 5.
        IndexChecks.checkRange(i, i2, this.length);
        int i3 = this.offset;
        return this.source.subList(i + i3, i2 + i3);
    }

    @Override
    public final int size() {
        return this.length;
    }
}
