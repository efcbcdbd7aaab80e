// Stand-in for Minecraft 1.20.1: only the members this project calls.
package net.minecraft.world.item.alchemy;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public class Potions {
    public static final Potion f_43598_;

    static {
        f_43598_ = register("empty");
        register("water");
        register("healing");
        register("swiftness");
        register("strength");
    }

    /** Makes sure the vanilla potions are registered. */
    public static void bootstrap() {
    }

    private static Potion register(String id) {
        return BuiltInRegistries.f_256980_.register(new ResourceLocation("minecraft", id), new Potion());
    }
}
