// Stand-in for Minecraft 1.20.1: only the members this project calls, and what the example host needs.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    private final String text;

    MutableComponent(String text) {
        this.text = text;
    }

    public MutableComponent m_130940_(ChatFormatting format) {
        return this;
    }

    @Override
    public String getString() {
        return text;
    }
}
