// Stand-in for Minecraft 1.20.1: only the members this project calls.
package net.minecraft.nbt;

import java.util.Map;
import java.util.StringJoiner;
import java.util.TreeMap;
import java.util.UUID;
import java.util.regex.Pattern;

public class CompoundTag implements Tag {
    private static final Pattern PLAIN_KEY = Pattern.compile("[A-Za-z0-9._+-]+");
    /**
     * Keys are kept sorted, so a null key throws NullPointerException here. Minecraft's
     * CompoundTag is backed by a HashMap, which accepts a null key.
     */
    private final Map<String, Tag> tags = new TreeMap<>();

    @Override
    public byte getId() {
        return 10;
    }

    public boolean isEmpty() {
        return tags.isEmpty();
    }

    public Tag m_128365_(String key, Tag value) {
        if (value == null) throw new NullPointerException("Invalid null NBT value with key " + key);
        return tags.put(key, value);
    }

    public void m_128359_(String key, String value) {
        m_128365_(key, StringTag.valueOf(value));
    }

    public void m_128347_(String key, double value) {
        m_128365_(key, NumericTag.valueOf(value));
    }

    public void m_128405_(String key, int value) {
        m_128365_(key, NumericTag.valueOf(value));
    }

    public void m_128379_(String key, boolean value) {
        m_128365_(key, NumericTag.valueOf((byte) (value ? 1 : 0)));
    }

    public void m_128362_(String key, UUID id) {
        long most = id.getMostSignificantBits(), least = id.getLeastSignificantBits();
        m_128365_(key, new IntArrayTag(new int[] {(int) (most >> 32), (int) most, (int) (least >> 32), (int) least}));
    }

    public Tag m_128423_(String key) {
        return tags.get(key);
    }

    public boolean m_128441_(String key) {
        return tags.containsKey(key);
    }

    public boolean m_128425_(String key, int type) {
        Tag tag = tags.get(key);
        if (tag == null) return false;
        return tag.getId() == type || (type == 99 && tag instanceof NumericTag);
    }

    public void m_128473_(String key) {
        tags.remove(key);
    }

    private Number number(String key) {
        return tags.get(key) instanceof NumericTag n ? n.getAsNumber() : 0;
    }

    public String m_128461_(String key) {
        return tags.get(key) instanceof StringTag s ? s.getAsString() : "";
    }

    public double m_128459_(String key) {
        return number(key).doubleValue();
    }

    public int m_128451_(String key) {
        return number(key).intValue();
    }

    public boolean m_128471_(String key) {
        return number(key).byteValue() != 0;
    }

    public UUID m_128342_(String key) {
        // A missing key also throws IllegalArgumentException here. Minecraft's getUUID passes null
        // on and fails with a NullPointerException instead.
        if (!(tags.get(key) instanceof IntArrayTag a) || a.getAsIntArray().length != 4) {
            throw new IllegalArgumentException("Expected UUID-Tag to be an int array of 4 at " + key + ", found " + tags.get(key));
        }
        int[] i = a.getAsIntArray();
        return new UUID((long) i[0] << 32 | i[1] & 0xFFFFFFFFL, (long) i[2] << 32 | i[3] & 0xFFFFFFFFL);
    }

    public CompoundTag m_128469_(String key) {
        return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag();
    }

    public ListTag m_128437_(String key, int type) {
        if (tags.get(key) instanceof ListTag list && (list.isEmpty() || list.getElementType() == type)) return list;
        return new ListTag();
    }

    @Override
    public CompoundTag copy() {
        CompoundTag copy = new CompoundTag();
        tags.forEach((k, v) -> copy.tags.put(k, v.copy()));
        return copy;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CompoundTag t && t.tags.equals(tags);
    }

    @Override
    public int hashCode() {
        return tags.hashCode();
    }

    @Override
    public String toString() {
        StringJoiner j = new StringJoiner(",", "{", "}");
        tags.forEach((k, v) -> j.add((PLAIN_KEY.matcher(k).matches() ? k : StringTag.quote(k)) + ":" + v));
        return j.toString();
    }
}
