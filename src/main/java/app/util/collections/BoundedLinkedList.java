/*
 * A LinkedList that removes its oldest element whenever add or offer would exceed maxSize, keeping
 * the newest entries.
 */
package app.util.collections;

import java.util.LinkedList;

public class BoundedLinkedList<T> extends LinkedList<T> {

    private int maxSize;

    public BoundedLinkedList(int maxSize) {
        this.maxSize = maxSize;
    }

    @Override
    public boolean add(T object) {
        // For maxSize 3 holding [a, b, c], adding d removes a and leaves [b, c, d].
        if (size() + 1 > maxSize) {
            super.removeFirst();
        }
        return super.add(object);
    }

    @Override
    public boolean offer(T o) {
        if (size() + 1 > maxSize) {
            super.removeFirst();
        }
        return super.offer(o);
    }
}
