// Stand-in for Minecraft 1.20.1: only the members this project calls and what the example host needs.
package net.minecraft.commands;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;

public class CommandSourceStack {
    private final MinecraftServer server;
    private final Entity entity;
    private final int permissionLevel;

    public CommandSourceStack(MinecraftServer server, Entity entity, int permissionLevel) {
        this.server = server;
        this.entity = entity;
        this.permissionLevel = permissionLevel;
    }

    public Entity m_81373_() {
        return entity;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public boolean m_6761_(int level) {
        return permissionLevel >= level;
    }

    public void m_288197_(Supplier<Component> message, boolean broadcastToOps) {
        tell(message.get());
    }

    // The real game colours this red; the text is what matters here.
    public void m_81352_(Component message) {
        tell(message);
    }

    private void tell(Component message) {
        if (entity != null) {
            entity.m_213846_(message);
        } else {
            server.consoleMessages.add(message);
        }
    }
}
