// Stand-in for Enigmatic Legacy: only the members this project calls, and what the example host needs.
package com.aizistral.enigmaticlegacy.registries;

import com.aizistral.enigmaticlegacy.items.StorageCrystal;
import com.aizistral.enigmaticlegacy.items.generic.ItemBaseCurio;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import top.theillusivec4.curios.api.type.capability.ICurio;

public class EnigmaticItems {
    public static final ItemBaseCurio ENIGMATIC_AMULET = new ItemBaseCurio(new Item.Properties().m_41487_(1), ICurio.DropRule.ALWAYS_KEEP);
    public static final ItemBaseCurio MAGNET_RING = new ItemBaseCurio(new Item.Properties().m_41487_(1), ICurio.DropRule.DEFAULT);
    public static final StorageCrystal STORAGE_CRYSTAL = new StorageCrystal(new Item.Properties().m_41487_(1));

    /** The host calls this once, before configs and setup. */
    public static void register() {
        BuiltInRegistries.f_257033_.register(new ResourceLocation("enigmaticlegacy", "enigmatic_amulet"), ENIGMATIC_AMULET);
        BuiltInRegistries.f_257033_.register(new ResourceLocation("enigmaticlegacy", "magnet_ring"), MAGNET_RING);
        BuiltInRegistries.f_257033_.register(new ResourceLocation("enigmaticlegacy", "storage_crystal"), STORAGE_CRYSTAL);
    }
}
