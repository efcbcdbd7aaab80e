// Stand-in for Minecraft 1.20.1: only the members this project calls and what the example host needs.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.server.level.ServerPlayer;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public Screen f_91080_;
    public ServerPlayer serverPlayer;
    public final Font font = new Font();
    public final int width = 427;
    public final int height = 240;

    public static Minecraft m_91087_() {
        return INSTANCE;
    }

    /**
     * Null simply clears the screen here, whereas vanilla puts up the title or death screen in
     * some states.
     */
    public void m_91152_(Screen screen) {
        Screen old = f_91080_;
        if (old != null) {
            old.m_7861_();
        }
        f_91080_ = screen;
        if (screen != null) {
            screen.init(this, width, height);
        }
    }

    public void tick() {
        if (f_91080_ != null) {
            f_91080_.m_86600_();
        }
    }
}
