// Stand-in for Minecraft 1.20.1: only the members this project calls, and what the example host needs.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    private final String text;
    private final List<ChatFormatting> styles = new ArrayList<>();

    MutableComponent(String text) {
        this.text = text;
    }

    public MutableComponent m_130940_(ChatFormatting format) {
        styles.add(format);
        return this;
    }

    public List<ChatFormatting> getStyles() {
        return Collections.unmodifiableList(styles);
    }

    @Override
    public String getString() {
        return text;
    }

    @Override
    public String toString() {
        return text;
    }
}
