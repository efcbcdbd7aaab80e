// Stand-in for Forge 47: only the members this project calls.
package net.minecraftforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;

/**
 * Each registry here hands every lookup and registration straight to its built-in registry, adding
 * no checks.
 */
public class ForgeRegistries {
    public static final IForgeRegistry<Item> ITEMS = over(BuiltInRegistries.f_257033_);
    public static final IForgeRegistry<MenuType<?>> MENU_TYPES = over(BuiltInRegistries.MENU);

    private static <V> IForgeRegistry<V> over(Registry<V> registry) {
        return new IForgeRegistry<>() {
            @Override
            public V getValue(ResourceLocation key) {
                return registry.get(key);
            }

            @Override
            public ResourceLocation getKey(V value) {
                return registry.getKey(value);
            }

            @Override
            public boolean containsKey(ResourceLocation key) {
                return registry.containsKey(key);
            }

            @Override
            public void register(ResourceLocation key, V value) {
                registry.register(key, value);
            }
        };
    }
}
