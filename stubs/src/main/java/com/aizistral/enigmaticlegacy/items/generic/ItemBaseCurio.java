// Stand-in for Enigmatic Legacy: only the members this project calls, and what the example host needs.
package com.aizistral.enigmaticlegacy.items.generic;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.type.capability.ICurio;

public class ItemBaseCurio extends Item {
    private final ICurio.DropRule dropRule;

    public ItemBaseCurio(Item.Properties properties, ICurio.DropRule dropRule) {
        super(properties);
        this.dropRule = dropRule;
    }

    public ICurio.DropRule getDropRule(SlotContext slotContext, DamageSource source, int lootingLevel, boolean recentlyHit, ItemStack stack) {
        return dropRule;
    }
}
