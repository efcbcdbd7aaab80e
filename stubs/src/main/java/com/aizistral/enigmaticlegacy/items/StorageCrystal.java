// Stand-in for Enigmatic Legacy: only the members this project calls, and what the example host needs.
package com.aizistral.enigmaticlegacy.items;

import com.aizistral.enigmaticlegacy.helpers.ItemNBTHelper;
import com.aizistral.enigmaticlegacy.registries.EnigmaticItems;

import java.util.Collection;
import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

// The one seam for a Mixin stand-in: the two public methods and addToInventory, where retrieveDropsFromCrystal calls Inventory.add.
public class StorageCrystal extends Item {

    public StorageCrystal(Item.Properties properties) {
        super(properties);
    }

    /** A new crystal holding drop i under storedStack<i>, and their number under storedStacks. */
    public ItemStack storeDropsOnCrystal(Collection<ItemEntity> drops, Player player, @Nullable ItemStack embeddedSoulCrystal) {
        ItemStack crystal = new ItemStack(EnigmaticItems.STORAGE_CRYSTAL);
        CompoundTag crystalNBT = ItemNBTHelper.getNBT(crystal);
        int counter = 0;
        for (ItemEntity drop : drops) {
            crystalNBT.m_128365_("storedStack" + counter, drop.m_32055_().m_41739_(new CompoundTag()));
            counter++;
        }
        crystalNBT.m_128405_("storedStacks", counter);
        return crystal;
    }

    /** Gives the stored stacks back from the highest index down, removing each key after its stack was added. */
    public ItemStack retrieveDropsFromCrystal(ItemStack crystal, Player player, ItemStack retrieveSoul) {
        CompoundTag crystalNBT = ItemNBTHelper.getNBT(crystal);
        Inventory inventory = player.m_150109_();
        for (int c = crystalNBT.m_128451_("storedStacks") - 1; c >= 0 && crystalNBT.m_128441_("storedStack" + c); c--) {
            ItemStack stack = ItemStack.m_41712_(crystalNBT.m_128469_("storedStack" + c));
            if (!addToInventory(inventory, stack, crystal, player, retrieveSoul) && !stack.m_41619_()) {
                player.m_36176_(stack, false);
            }
            crystalNBT.m_128473_("storedStack" + c);
        }
        return crystal;
    }

    /** The Inventory.add call inside retrieveDropsFromCrystal, with that call's arguments. */
    protected boolean addToInventory(Inventory inventory, ItemStack stack, ItemStack crystal, Player player, ItemStack retrieveSoul) {
        return inventory.m_36054_(stack);
    }
}
