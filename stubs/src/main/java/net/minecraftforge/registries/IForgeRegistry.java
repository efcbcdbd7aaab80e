// Stand-in for Forge 47: only the members this project calls and what the example host needs.
package net.minecraftforge.registries;

import net.minecraft.resources.ResourceLocation;

public interface IForgeRegistry<V> {
    V getValue(ResourceLocation key);

    ResourceLocation getKey(V value);

    boolean containsKey(ResourceLocation key);

    void register(ResourceLocation key, V value);
}
