// Stand-in for Minecraft 1.20.1: only the members this project calls, and what the example host needs.
package net.minecraft.network;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.TagParser;

/**
 * Unlike the game's class, which extends Netty's ByteBuf and wraps another buffer, this one keeps
 * its bytes in its own array, which doubles in size when full.
 */
public class FriendlyByteBuf {
    private static final int MAX_STRING = 32767;
    private byte[] data = new byte[64];
    private int writerIndex;
    private int readerIndex;

    public int readableBytes() {
        return writerIndex - readerIndex;
    }

    public FriendlyByteBuf writeByte(int value) {
        if (writerIndex == data.length) data = Arrays.copyOf(data, data.length * 2);
        data[writerIndex++] = (byte) value;
        return this;
    }

    public byte readByte() {
        if (readerIndex >= writerIndex) throw new IndexOutOfBoundsException("No bytes left to read at index " + readerIndex);
        return data[readerIndex++];
    }

    public FriendlyByteBuf writeBoolean(boolean value) {
        return writeByte(value ? 1 : 0);
    }

    public boolean readBoolean() {
        return readByte() != 0;
    }

    public FriendlyByteBuf writeInt(int value) {
        for (int shift = 24; shift >= 0; shift -= 8) writeByte(value >>> shift);
        return this;
    }

    public int readInt() {
        int value = 0;
        for (int i = 0; i < 4; i++) value = value << 8 | readByte() & 0xFF;
        return value;
    }

    public FriendlyByteBuf writeLong(long value) {
        for (int shift = 56; shift >= 0; shift -= 8) writeByte((int) (value >>> shift));
        return this;
    }

    public long readLong() {
        long value = 0;
        for (int i = 0; i < 8; i++) value = value << 8 | readByte() & 0xFF;
        return value;
    }

    public FriendlyByteBuf writeDouble(double value) {
        return writeLong(Double.doubleToLongBits(value));
    }

    public double readDouble() {
        return Double.longBitsToDouble(readLong());
    }

    public FriendlyByteBuf writeVarInt(int value) {
        while ((value & ~0x7F) != 0) {
            writeByte(value & 0x7F | 0x80);
            value >>>= 7;
        }
        return writeByte(value);
    }

    public int readVarInt() {
        int value = 0;
        for (int i = 0; i < 5; i++) {
            byte b = readByte();
            value |= (b & 0x7F) << 7 * i;
            if ((b & 0x80) == 0) return value;
        }
        throw new IllegalStateException("VarInt too big");
    }

    public FriendlyByteBuf m_130068_(Enum<?> value) {
        return writeVarInt(value.ordinal());
    }

    public <T extends Enum<T>> T m_130066_(Class<T> type) {
        int ordinal = readVarInt();
        T[] values = type.getEnumConstants();
        if (ordinal < 0 || ordinal >= values.length) throw new IllegalStateException("Bad ordinal " + ordinal + " for " + type.getName());
        return values[ordinal];
    }

    public FriendlyByteBuf m_130070_(String value) {
        return m_130072_(value, MAX_STRING);
    }

    /**
     * The game throws EncoderException when either of these limits fails; this stub throws
     * IllegalArgumentException.
     */
    public FriendlyByteBuf m_130072_(String value, int maxLength) {
        if (value.length() > maxLength) {
            throw new IllegalArgumentException("String too big (was " + value.length() + " characters, max " + maxLength + ")");
        }
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        if (bytes.length > maxLength * 3) {
            throw new IllegalArgumentException("String too big (was " + bytes.length + " bytes encoded, max " + maxLength * 3 + ")");
        }
        return writeBytes(bytes);
    }

    public String m_130277_() {
        return m_130136_(MAX_STRING);
    }

    /**
     * The game throws DecoderException when either of these limits fails; this stub throws
     * IllegalStateException.
     */
    public String m_130136_(int maxLength) {
        int length = readVarInt();
        if (length > maxLength * 3) {
            throw new IllegalStateException("The received encoded string buffer length is longer than maximum allowed (" + length + " > " + maxLength * 3 + ")");
        }
        String value = readString(length);
        if (value.length() > maxLength) {
            throw new IllegalStateException("The received string length is longer than maximum allowed (" + value.length() + " > " + maxLength + ")");
        }
        return value;
    }

    private FriendlyByteBuf writeBytes(byte[] bytes) {
        writeVarInt(bytes.length);
        for (byte b : bytes) writeByte(b);
        return this;
    }

    private String readString(int length) {
        if (length < 0) throw new IllegalStateException("The received encoded string buffer length is less than zero! Weird string!");
        if (length > readableBytes()) throw new IndexOutOfBoundsException("String of " + length + " bytes, only " + readableBytes() + " left");
        String value = new String(data, readerIndex, length, StandardCharsets.UTF_8);
        readerIndex += length;
        return value;
    }

    public FriendlyByteBuf m_130077_(UUID id) {
        writeLong(id.getMostSignificantBits());
        return writeLong(id.getLeastSignificantBits());
    }

    public UUID m_130259_() {
        return new UUID(readLong(), readLong());
    }

    /**
     * The game writes the tag as binary NBT, with a single zero byte for null. This stub writes a
     * boolean flag and the tag's string form, so its bytes differ from the game's packets.
     */
    public FriendlyByteBuf m_130079_(CompoundTag tag) {
        writeBoolean(tag != null);
        return tag == null ? this : writeBytes(tag.toString().getBytes(StandardCharsets.UTF_8));
    }

    public CompoundTag m_130260_() {
        if (!readBoolean()) return null;
        String text = readString(readVarInt());
        try {
            return TagParser.m_129359_(text);
        } catch (CommandSyntaxException e) {
            throw new IllegalStateException("Bad NBT in packet: " + e.getMessage(), e);
        }
    }
}
