/*
 * Single-use wrapper: the first getContentIfNotHandled call returns the content and sets a flag,
 * and later calls return null, while peekContent ignores the flag.
 */
package evlaria.util.event;

/**
 * Wraps a value published through LiveData so that it is handled only once.
 */
public class Event<T> {

    private final T content;
    private boolean hasBeenHandled = false;

    public Event(T content) {
        this.content = content;
    }

    /**
     * Returns the content and marks it handled; null once it has been handled.
     */
    public T getContentIfNotHandled() {
        // A null content also returns null, so callers cannot tell it apart from content that was
        // already handled.
        if (hasBeenHandled) {
            return null;
        }
        hasBeenHandled = true;
        return content;
    }

    public boolean getHasBeenHandled() {
        return hasBeenHandled;
    }

    /**
     * Returns the content whether or not it has been handled.
     */
    public T peekContent() {
        return content;
    }
}
