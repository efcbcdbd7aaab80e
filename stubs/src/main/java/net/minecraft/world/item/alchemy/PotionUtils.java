// Stand-in for Minecraft 1.20.1: only the members this project calls.
package net.minecraft.world.item.alchemy;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public class PotionUtils {
    private static final String KEY = "Potion";

    public static ItemStack m_43549_(ItemStack stack, Potion potion) {
        ResourceLocation id = BuiltInRegistries.f_256980_.getKey(potion);
        if (potion == Potions.f_43598_ || id == null) {
            CompoundTag tag = stack.m_41783_();
            // Leaves an emptied tag on the stack, whereas Minecraft drops the tag once the removed
            // key was its last.
            if (tag != null) tag.m_128473_(KEY);
        } else {
            stack.m_41784_().m_128359_(KEY, id.toString());
        }
        return stack;
    }

    /** The potion named in the stack's tag; Potions.EMPTY when none or unknown. */
    public static Potion getPotion(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        if (tag == null || !tag.m_128425_(KEY, 8)) return Potions.f_43598_;
        try {
            Potion potion = BuiltInRegistries.f_256980_.get(new ResourceLocation(tag.m_128461_(KEY)));
            return potion == null ? Potions.f_43598_ : potion;
        } catch (IllegalArgumentException e) {
            return Potions.f_43598_;
        }
    }
}
