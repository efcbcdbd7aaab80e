// Stand-in for Forge 47: only the members this project calls and what the example host needs.
package net.minecraftforge.fml;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.ModConfig;

public class ModLoadingContext {
    /**
     * One context shared by every thread in this stub; Forge keeps one per thread.
     */
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();

    private ModContainer activeContainer;

    public static ModLoadingContext get() {
        return INSTANCE;
    }

    public void setActiveContainer(ModContainer container) {
        activeContainer = container;
    }

    public ModContainer getActiveContainer() {
        if (activeContainer == null) throw new IllegalStateException("No mod is being loaded");
        return activeContainer;
    }

    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec) {
        ModContainer container = getActiveContainer();
        container.addConfig(new ModConfig(type, spec, container));
    }
}
