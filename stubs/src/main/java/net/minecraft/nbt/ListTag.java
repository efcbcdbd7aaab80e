// Stand-in for Minecraft 1.20.1: only the members this project calls.
package net.minecraft.nbt;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;
import java.util.StringJoiner;

public class ListTag extends AbstractList<Tag> implements Tag {
    /**
     * set and remove are not overridden, so both throw here; the real list supports them and
     * clears its element type when emptied.
     */
    private final List<Tag> list = new ArrayList<>();
    private byte type;

    byte getElementType() {
        return type;
    }

    @Override
    public byte getId() {
        return 9;
    }

    @Override
    public Tag get(int index) {
        return list.get(index);
    }

    @Override
    public int size() {
        return list.size();
    }

    private void check(Tag tag) {
        if (tag.getId() == 0 || (type != 0 && tag.getId() != type)) {
            throw new UnsupportedOperationException("Trying to add tag of type " + tag.getId() + " to list of " + type);
        }
        type = tag.getId();
    }

    @Override
    public void add(int index, Tag tag) {
        check(tag);
        list.add(index, tag);
    }

    public CompoundTag m_128728_(int index) {
        if (index >= 0 && index < list.size() && list.get(index) instanceof CompoundTag c) return c;
        return new CompoundTag();
    }

    @Override
    public ListTag copy() {
        ListTag copy = new ListTag();
        for (Tag t : list) copy.add(t.copy());
        return copy;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ListTag t && t.list.equals(list);
    }

    @Override
    public int hashCode() {
        return list.hashCode();
    }

    @Override
    public String toString() {
        StringJoiner j = new StringJoiner(",", "[", "]");
        for (Tag t : list) j.add(t.toString());
        return j.toString();
    }
}
