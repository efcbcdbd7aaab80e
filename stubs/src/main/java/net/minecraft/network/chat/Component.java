// Stand-in for Minecraft 1.20.1: only the members this project calls.
package net.minecraft.network.chat;

public interface Component {
    static MutableComponent m_237113_(String text) {
        return new MutableComponent(text);
    }

    static MutableComponent m_237119_() {
        return new MutableComponent("");
    }

    String getString();
}
