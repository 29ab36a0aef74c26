/*
 * Extends Collection with six abstract methods: add and offer take an element and return a
 * boolean, while element, peek, poll and remove each return one element.
 */
package cn.com.sellevan.core;

import java.util.Collection;

public interface Queue<E> extends Collection<E> {

	public abstract boolean add(E element);

	public abstract E element();

	public abstract boolean offer(E element);

	public abstract E peek();

	public abstract E poll();

	public abstract E remove();
}
