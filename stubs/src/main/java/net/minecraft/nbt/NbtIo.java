// Stand-in for Minecraft 1.20.1: only the members this project calls.
package net.minecraft.nbt;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class NbtIo {
    public static void m_128944_(CompoundTag tag, File file) throws IOException {
        // Writes SNBT text; the real game writes binary NBT, so files differ.
        Files.writeString(file.toPath(), tag.toString(), StandardCharsets.UTF_8);
    }

    public static CompoundTag m_128937_(File file) throws IOException {
        if (!file.exists()) return null;
        try {
            return TagParser.m_129359_(Files.readString(file.toPath(), StandardCharsets.UTF_8));
        } catch (CommandSyntaxException e) {
            throw new IOException("Bad NBT in " + file + ": " + e.getMessage(), e);
        }
    }
}
