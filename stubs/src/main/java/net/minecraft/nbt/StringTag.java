// Stand-in for Minecraft 1.20.1: only the members this project calls.
package net.minecraft.nbt;

public class StringTag implements Tag {
    private final String data;

    private StringTag(String data) {
        this.data = data;
    }

    public static StringTag valueOf(String data) {
        return new StringTag(data);
    }

    public String getAsString() {
        return data;
    }

    @Override
    public byte getId() {
        return 8;
    }

    @Override
    public StringTag copy() {
        return this;
    }

    /**
     * Always uses double quotes; the real game picks single quotes when a double quote appears
     * first.
     */
    static String quote(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') sb.append('\\');
            sb.append(c);
        }
        return sb.append('"').toString();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof StringTag t && t.data.equals(data);
    }

    @Override
    public int hashCode() {
        return data.hashCode();
    }

    @Override
    public String toString() {
        return quote(data);
    }
}
