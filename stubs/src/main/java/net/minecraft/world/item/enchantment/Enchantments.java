// Stand-in for Minecraft 1.20.1: only the members this project calls.
package net.minecraft.world.item.enchantment;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public class Enchantments {
    static {
        register("sharpness", 5);
        register("protection", 4);
        register("efficiency", 5);
        register("unbreaking", 3);
        register("mending", 1);
    }

    /** Makes sure the vanilla enchantments are registered. */
    public static void bootstrap() {
    }

    private static void register(String id, int maxLevel) {
        BuiltInRegistries.f_256876_.register(new ResourceLocation("minecraft", id), new Enchantment(maxLevel));
    }
}
