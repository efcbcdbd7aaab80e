// Stand-in for Minecraft 1.20.1: only the members this project calls and what the example host needs.
package net.minecraft.server.players;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import com.mojang.authlib.GameProfile;

// Kept in a text file, one "<uuid> <name>" a line, so names survive restarts.
public class GameProfileCache {
    private final Path file;
    private final Map<UUID, GameProfile> profiles = new LinkedHashMap<>();

    public GameProfileCache(Path file) {
        this.file = file;
        if (Files.exists(file)) {
            try {
                for (String line : Files.readAllLines(file)) {
                    String[] parts = line.trim().split(" ", 2);
                    if (parts.length == 2) {
                        UUID id = UUID.fromString(parts[0]);
                        profiles.put(id, new GameProfile(id, parts[1]));
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    public Optional<GameProfile> m_11002_(UUID id) {
        return Optional.ofNullable(profiles.get(id));
    }

    /**
     * The game's cache keeps JSON entries with expiry dates. This one rewrites the text file with
     * every known profile on each change.
     */
    public void add(GameProfile profile) {
        if (profile.equals(profiles.put(profile.getId(), profile))) return;
        List<String> lines = new ArrayList<>();
        for (GameProfile p : profiles.values()) {
            lines.add(p.getId() + " " + p.getName());
        }
        try {
            Files.write(file, lines);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
