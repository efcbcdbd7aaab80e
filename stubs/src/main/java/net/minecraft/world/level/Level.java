// Stand-in for Minecraft 1.20.1: only the members this project calls and what the example host needs.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;

public class Level {
    public final boolean f_46443_;
    public final List<Entity> entities = new ArrayList<>();
    private final MinecraftServer server;

    public Level(boolean clientSide, MinecraftServer server) {
        this.f_46443_ = clientSide;
        this.server = server;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public boolean m_7967_(Entity entity) {
        entities.add(entity);
        return true;
    }
}
