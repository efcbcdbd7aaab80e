// Stand-in for Minecraft 1.20.1: only the members this project calls and what the example host needs.
package net.minecraft.server;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.players.GameProfileCache;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelResource;

public class MinecraftServer {
    public final List<Component> consoleMessages = new ArrayList<>();
    private final Path worldDir;
    private final GameProfileCache profileCache;
    private final Level overworld;
    private final PlayerList playerList;
    private final Commands commands = new Commands();

    public MinecraftServer(Path gameDir) {
        this.worldDir = gameDir.resolve("world");
        try {
            Files.createDirectories(worldDir);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // The game keeps its user cache as usercache.json in JSON form; this stub reads and writes
        // a plain text file instead.
        this.profileCache = new GameProfileCache(gameDir.resolve("usercache.txt"));
        this.overworld = new Level(false, this);
        this.playerList = new PlayerList(this);
    }

    public Path m_129843_(LevelResource resource) {
        return worldDir.resolve(resource.getId()).normalize();
    }

    public Level overworld() {
        return overworld;
    }

    public PlayerList m_6846_() {
        return playerList;
    }

    public GameProfileCache m_129927_() {
        return profileCache;
    }

    public Commands getCommands() {
        return commands;
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, null, 4);
    }
}
