// Stand-in for Minecraft 1.20.1: only the members this project calls and what the example host needs.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;

public abstract class Entity {
    protected final Level level;
    protected UUID uuid = UUID.randomUUID();
    protected double x;
    protected double y;
    protected double z;

    protected Entity(Level level) {
        this.level = level;
    }

    public UUID m_20148_() {
        return uuid;
    }

    public abstract Component m_7755_();

    public double m_20185_() {
        return x;
    }

    public double m_20186_() {
        return y;
    }

    public double m_20189_() {
        return z;
    }

    /**
     * The game's setPos also moves the entity's bounding box; this stub only stores the three
     * coordinates.
     */
    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public MinecraftServer m_20194_() {
        return level == null ? null : level.getServer();
    }

    public int getPermissionLevel() {
        return 0;
    }

    public boolean m_20310_(int level) {
        return getPermissionLevel() >= level;
    }

    public Level m_9236_() {
        return level;
    }

    // Plain entities are not told anything; players override this.
    public void m_213846_(Component message) {
    }
}
