// Stand-in for Minecraft 1.20.1: only the members this project calls.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.item.alchemy.PotionUtils;
import net.minecraft.world.item.alchemy.Potions;

/** Potion, splash and lingering potion and tipped arrow: the name tells the potion in the stack's tag. */
public class PotionItem extends Item {
    private final String pattern;
    private final String waterName;
    private final String emptyName;

    public PotionItem(Item.Properties properties, String pattern, String waterName, String emptyName) {
        super(properties);
        this.pattern = pattern;
        this.waterName = waterName;
        this.emptyName = emptyName;
    }

    @Override
    public Component m_7626_(ItemStack stack) {
        Potion potion = PotionUtils.getPotion(stack);
        ResourceLocation id = BuiltInRegistries.f_256980_.getKey(potion);
        if (potion == Potions.f_43598_ || id == null) return Component.m_237113_(emptyName);
        if (id.equals(new ResourceLocation("minecraft", "water"))) return Component.m_237113_(waterName);
        return Component.m_237113_(String.format(pattern, englishName(id)));
    }
}
