// Stand-in for Minecraft 1.20.1: only the members this project calls.
package net.minecraft.nbt;

public class ShortTag extends NumericTag {
    private final short data;

    private ShortTag(short data) {
        this.data = data;
    }

    public static ShortTag valueOf(short data) {
        return new ShortTag(data);
    }

    @Override
    public byte getId() {
        return 2;
    }

    @Override
    public ShortTag copy() {
        return this;
    }

    @Override
    public Number getAsNumber() {
        return data;
    }

    @Override
    public String toString() {
        return data + "s";
    }
}
