// Stand-in for Enigmatic Legacy: only the members this project calls.
package com.aizistral.enigmaticlegacy.helpers;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

public class ItemNBTHelper {

    public static CompoundTag getNBT(ItemStack stack) {
        return stack.m_41784_();
    }
}
