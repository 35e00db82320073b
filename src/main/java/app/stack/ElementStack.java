package app.stack;

/** The stack of elements that ReadOnlyIterator walks bottom first. */
public class ElementStack extends ArrayStack {
}
