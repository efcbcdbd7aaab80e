// Stand-in for Minecraft 1.20.1: only the members this project calls. One class serves the byte, short, int, long, float and double tags.
package net.minecraft.nbt;

public final class NumericTag implements Tag {
    /** SNBT suffix by tag type id: 1 byte, 2 short, 3 int (none), 4 long, 5 float, 6 double. */
    private static final String[] SUFFIXES = {"", "b", "s", "", "L", "f", "d"};
    private final byte id;
    private final Number data;

    private NumericTag(int id, Number data) {
        this.id = (byte) id;
        this.data = data;
    }

    public static NumericTag valueOf(byte data) {
        return new NumericTag(1, data);
    }

    public static NumericTag valueOf(short data) {
        return new NumericTag(2, data);
    }

    public static NumericTag valueOf(int data) {
        return new NumericTag(3, data);
    }

    public static NumericTag valueOf(long data) {
        return new NumericTag(4, data);
    }

    public static NumericTag valueOf(float data) {
        return new NumericTag(5, data);
    }

    public static NumericTag valueOf(double data) {
        return new NumericTag(6, data);
    }

    @Override
    public byte getId() {
        return id;
    }

    @Override
    public NumericTag copy() {
        return this;
    }

    public Number getAsNumber() {
        return data;
    }

    @Override
    public String toString() {
        return data + SUFFIXES[id];
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof NumericTag t && t.id == id && t.data.equals(data);
    }

    @Override
    public int hashCode() {
        return data.hashCode();
    }
}
