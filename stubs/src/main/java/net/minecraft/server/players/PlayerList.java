// Stand-in for Minecraft 1.20.1: only the members this project calls and what the example host needs.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
    private final MinecraftServer server;
    private final Map<UUID, ServerPlayer> players = new LinkedHashMap<>();
    private final Map<UUID, Integer> ops = new HashMap<>();

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    public ServerPlayer m_11259_(UUID id) {
        return players.get(id);
    }

    public List<ServerPlayer> getPlayers() {
        // The game returns its live player list; this stub returns a copy, so changes to the
        // result do not touch the players.
        return new ArrayList<>(players.values());
    }

    public ServerPlayer getPlayerByName(String name) {
        for (ServerPlayer player : players.values()) {
            if (player.getGameProfile().getName().equalsIgnoreCase(name)) return player;
        }
        return null;
    }

    public void add(ServerPlayer player) {
        players.put(player.m_20148_(), player);
        server.m_129927_().add(player.getGameProfile());
    }

    public void op(UUID id, int level) {
        ops.put(id, level);
    }

    public int getOpLevel(UUID id) {
        return ops.getOrDefault(id, 0);
    }
}
