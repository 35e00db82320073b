package app.stack;

/** A stack kept in an array: items[0] is the bottom, size the number of items held. */
public class ArrayStack {
    public Object[] items = new Object[8];
    public int size;
}
