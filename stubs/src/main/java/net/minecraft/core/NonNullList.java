// Stand-in for Minecraft 1.20.1: only the members this project calls.
package net.minecraft.core;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class NonNullList<E> extends AbstractList<E> {
    private final List<E> list;

    /**
     * Here remove throws, as does clear on a non-empty list; the real one supports both.
     */
    protected NonNullList(List<E> list) {
        this.list = list;
    }

    // Growable and empty.
    public static <E> NonNullList<E> m_122779_() {
        return new NonNullList<>(new ArrayList<>());
    }

    // Fixed size, every element the default.
    @SuppressWarnings("unchecked")
    public static <E> NonNullList<E> m_122780_(int size, E defaultValue) {
        Objects.requireNonNull(defaultValue);
        Object[] elements = new Object[size];
        Arrays.fill(elements, defaultValue);
        return new NonNullList<>(Arrays.asList((E[]) elements));
    }

    @Override
    public E get(int index) {
        return list.get(index);
    }

    @Override
    public E set(int index, E element) {
        Objects.requireNonNull(element);
        return list.set(index, element);
    }

    @Override
    public void add(int index, E element) {
        Objects.requireNonNull(element);
        list.add(index, element);
    }

    @Override
    public int size() {
        return list.size();
    }
}
