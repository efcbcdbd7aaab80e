// Stand-in for Minecraft 1.20.1: only the members this project calls.
package net.minecraft.nbt;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class TagParser {
    private static final Pattern BYTE = Pattern.compile("[-+]?(?:0|[1-9][0-9]*)b", Pattern.CASE_INSENSITIVE);
    private static final Pattern SHORT = Pattern.compile("[-+]?(?:0|[1-9][0-9]*)s", Pattern.CASE_INSENSITIVE);
    private static final Pattern INT = Pattern.compile("[-+]?(?:0|[1-9][0-9]*)");
    private static final Pattern LONG = Pattern.compile("[-+]?(?:0|[1-9][0-9]*)l", Pattern.CASE_INSENSITIVE);
    private static final Pattern FLOAT = Pattern.compile("[-+]?(?:[0-9]+[.]?|[0-9]*[.][0-9]+)(?:e[-+]?[0-9]+)?f", Pattern.CASE_INSENSITIVE);
    private static final Pattern DOUBLE = Pattern.compile("[-+]?(?:[0-9]+[.]?|[0-9]*[.][0-9]+)(?:e[-+]?[0-9]+)?d", Pattern.CASE_INSENSITIVE);
    private static final Pattern PLAIN_DOUBLE = Pattern.compile("[-+]?(?:[0-9]+[.]|[0-9]*[.][0-9]+)(?:e[-+]?[0-9]+)?", Pattern.CASE_INSENSITIVE);

    private final String text;
    private int pos;

    private TagParser(String text) {
        this.text = text;
    }

    public static CompoundTag m_129359_(String text) throws CommandSyntaxException {
        TagParser parser = new TagParser(text);
        CompoundTag tag = parser.readCompound();
        parser.skipWhitespace();
        if (parser.pos < text.length()) throw parser.error("Unexpected trailing data");
        return tag;
    }

    private CommandSyntaxException error(String message) {
        int start = Math.max(0, pos - 10);
        return new CommandSyntaxException(message + " at position " + pos + ": " + (start > 0 ? "..." : "")
                + text.substring(start, Math.min(pos, text.length())) + "<--[HERE]");
    }

    private void skipWhitespace() {
        while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) pos++;
    }

    private boolean peekIs(char c) {
        skipWhitespace();
        return pos < text.length() && text.charAt(pos) == c;
    }

    private void expect(char c) throws CommandSyntaxException {
        if (!peekIs(c)) throw error("Expected '" + c + "'");
        pos++;
    }

    private boolean separator() {
        if (peekIs(',')) {
            pos++;
            skipWhitespace();
            return true;
        }
        return false;
    }

    private static boolean unquotedChar(char c) {
        return c >= '0' && c <= '9' || c >= 'A' && c <= 'Z' || c >= 'a' && c <= 'z' || c == '_' || c == '-' || c == '.' || c == '+';
    }

    private String readUnquoted() {
        int start = pos;
        while (pos < text.length() && unquotedChar(text.charAt(pos))) pos++;
        return text.substring(start, pos);
    }

    private String readQuoted() throws CommandSyntaxException {
        char quote = text.charAt(pos++);
        StringBuilder sb = new StringBuilder();
        while (pos < text.length()) {
            char c = text.charAt(pos++);
            if (c == '\\') {
                if (pos >= text.length()) break;
                char next = text.charAt(pos++);
                if (next != quote && next != '\\') {
                    pos--;
                    throw error("Invalid escape sequence '\\" + next + "' in quoted string");
                }
                sb.append(next);
            } else if (c == quote) {
                return sb.toString();
            } else {
                sb.append(c);
            }
        }
        throw error("Unclosed quoted string");
    }

    private String readKey() throws CommandSyntaxException {
        skipWhitespace();
        // A quoted empty key is accepted here; the real parser rejects an empty key, quoted or
        // not.
        if (pos < text.length() && (text.charAt(pos) == '"' || text.charAt(pos) == '\'')) return readQuoted();
        String key = readUnquoted();
        if (key.isEmpty()) throw error("Expected key");
        return key;
    }

    private CompoundTag readCompound() throws CommandSyntaxException {
        expect('{');
        CompoundTag tag = new CompoundTag();
        skipWhitespace();
        while (pos < text.length() && text.charAt(pos) != '}') {
            String key = readKey();
            expect(':');
            tag.m_128365_(key, readValue());
            if (!separator()) break;
        }
        expect('}');
        return tag;
    }

    private Tag readValue() throws CommandSyntaxException {
        skipWhitespace();
        if (pos >= text.length()) throw error("Expected value");
        char c = text.charAt(pos);
        if (c == '{') return readCompound();
        if (c == '[') return readListOrArray();
        if (c == '"' || c == '\'') return StringTag.valueOf(readQuoted());
        String word = readUnquoted();
        if (word.isEmpty()) throw error("Expected value");
        return typed(word);
    }

    private static Tag typed(String s) {
        try {
            if (FLOAT.matcher(s).matches()) return NumericTag.valueOf(Float.parseFloat(s.substring(0, s.length() - 1)));
            if (BYTE.matcher(s).matches()) return NumericTag.valueOf(Byte.parseByte(s.substring(0, s.length() - 1)));
            if (LONG.matcher(s).matches()) return NumericTag.valueOf(Long.parseLong(s.substring(0, s.length() - 1)));
            if (SHORT.matcher(s).matches()) return NumericTag.valueOf(Short.parseShort(s.substring(0, s.length() - 1)));
            if (INT.matcher(s).matches()) return NumericTag.valueOf(Integer.parseInt(s));
            if (DOUBLE.matcher(s).matches()) return NumericTag.valueOf(Double.parseDouble(s.substring(0, s.length() - 1)));
            if (PLAIN_DOUBLE.matcher(s).matches()) return NumericTag.valueOf(Double.parseDouble(s));
        } catch (NumberFormatException ignored) {
            // out of range: kept as a string
        }
        if (s.equalsIgnoreCase("true")) return NumericTag.valueOf((byte) 1);
        if (s.equalsIgnoreCase("false")) return NumericTag.valueOf((byte) 0);
        return StringTag.valueOf(s);
    }

    private Tag readListOrArray() throws CommandSyntaxException {
        expect('[');
        if (pos + 1 < text.length() && text.charAt(pos + 1) == ';' && text.charAt(pos) != '"' && text.charAt(pos) != '\'') {
            char kind = text.charAt(pos);
            // Only int arrays are read; the real parser also accepts byte arrays marked B and long
            // arrays marked L.
            if (kind != 'I') throw error("Invalid array type '" + kind + "'");
            pos += 2;
            List<Integer> values = new ArrayList<>();
            skipWhitespace();
            while (pos < text.length() && text.charAt(pos) != ']') {
                Tag value = readValue();
                if (!(value instanceof NumericTag i && i.getId() == 3)) throw error("Can't insert " + value + " into int array");
                values.add(i.getAsNumber().intValue());
                if (!separator()) break;
            }
            expect(']');
            return new IntArrayTag(values.stream().mapToInt(Integer::intValue).toArray());
        }
        ListTag list = new ListTag();
        skipWhitespace();
        while (pos < text.length() && text.charAt(pos) != ']') {
            Tag value = readValue();
            if (!list.isEmpty() && value.getId() != list.getElementType()) {
                throw error("Can't insert " + value + " into list of type " + list.getElementType());
            }
            list.add(value);
            if (!separator()) break;
        }
        expect(']');
        return list;
    }
}
