// Stand-in for Minecraft 1.20.1: only the members this project calls.
package net.minecraft.world;

import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.item.ItemStack;

public class SimpleContainer implements Container {
    private final NonNullList<ItemStack> items;

    public SimpleContainer(int size) {
        this.items = NonNullList.m_122780_(size, ItemStack.f_41583_);
    }

    @Override
    public int m_6643_() {
        return items.size();
    }

    @Override
    public ItemStack m_8020_(int slot) {
        return slot >= 0 && slot < items.size() ? items.get(slot) : ItemStack.f_41583_;
    }

    @Override
    public void m_6836_(int slot, ItemStack stack) {
        // The game cuts a stack that is larger than the container's maximum stack size down to
        // that maximum here; this stub stores the stack as given.
        items.set(slot, stack);
        m_6596_();
    }

    @Override
    public ItemStack m_7407_(int slot, int amount) {
        ItemStack stack = m_8020_(slot);
        if (stack.m_41619_() || amount <= 0) return ItemStack.f_41583_;
        ItemStack taken = stack.m_41620_(amount);
        if (stack.m_41619_()) items.set(slot, ItemStack.f_41583_);
        m_6596_();
        return taken;
    }

    @Override
    public void m_6596_() {
    }

    public void m_7797_(ListTag list) {
        for (int i = 0; i < m_6643_(); i++) {
            m_6836_(i, ItemStack.f_41583_);
        }
        for (Tag tag : list) {
            if (tag instanceof CompoundTag compound) {
                ItemStack stack = ItemStack.m_41712_(compound);
                if (!stack.m_41619_()) Container.addTo(items, stack);
            }
        }
    }
}
