package jc.lib.collection;

import java.util.ArrayDeque;

/** A queue that iterates in the order its items were added. */
public class JcQueue<T> extends ArrayDeque<T> {
	private static final long serialVersionUID = 6403186502347519373L;

	/**
	 * Appends at the tail, so polling and iteration follow the order of adding; null is refused.
	 */
	public void addItem(final T pItem) {
		addLast(pItem);
	}
}
