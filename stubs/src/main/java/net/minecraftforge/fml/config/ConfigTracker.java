// Stand-in for Forge 47: only the members this project calls and what the example host needs.
package net.minecraftforge.fml.config;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import com.electronwill.nightconfig.core.file.FileNotFoundAction;
import com.electronwill.nightconfig.toml.TomlParser;

import net.minecraftforge.fml.event.config.ModConfigEvent;

public class ConfigTracker {
    public static final ConfigTracker INSTANCE = new ConfigTracker();

    private final List<ModConfig> configs = new ArrayList<>();

    void trackConfig(ModConfig config) {
        configs.add(config);
    }

    /** Reads each tracked config of this type from configDir (defaults where the file or a value is missing), then tells its mod. */
    public void loadConfigs(ModConfig.Type type, Path configDir) {
        for (ModConfig config : List.copyOf(configs)) {
            if (config.getType() != type) continue;
            Path file = configDir.resolve(config.getFileName());
            config.getSpec().setConfig(new TomlParser().parse(file, FileNotFoundAction.READ_NOTHING));
            config.getContainer().getEventBus().post(new ModConfigEvent.Loading());
        }
    }
}
