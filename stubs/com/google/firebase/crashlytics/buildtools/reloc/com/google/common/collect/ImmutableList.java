// Stand-in for Guava's ImmutableList as relocated inside the Crashlytics build tools: an unmodifiable list.
package com.google.firebase.crashlytics.buildtools.reloc.com.google.common.collect;

import java.util.AbstractList;

public final class ImmutableList<E> extends AbstractList<E> {

    private final E[] elements;

    private ImmutableList(E[] elements) {
        this.elements = elements;
    }

    @SafeVarargs
    public static <E> ImmutableList<E> of(E... elements) {
        return new ImmutableList<>(elements.clone());
    }

    @Override
    public E get(int index) {
        return elements[index];
    }

    @Override
    public int size() {
        return elements.length;
    }
}
