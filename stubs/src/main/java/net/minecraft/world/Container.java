// Stand-in for Minecraft 1.20.1: only the members this project calls.
package net.minecraft.world;

import java.util.List;

import net.minecraft.world.item.ItemStack;

public interface Container {
    int m_6643_();

    ItemStack m_8020_(int slot);

    void m_6836_(int slot, ItemStack stack);

    ItemStack m_7407_(int slot, int amount);

    void m_6596_();

    /** Stacks onto matching stacks in the slots, then fills free ones; shrinks the stack by what went in and is true when all did. */
    static boolean addTo(List<ItemStack> slots, ItemStack stack) {
        if (stack.m_41619_()) return false;
        for (int i = 0; i < slots.size() && !stack.m_41619_(); i++) {
            ItemStack slotStack = slots.get(i);
            if (!slotStack.m_41619_() && ItemStack.m_150942_(slotStack, stack)) {
                int move = Math.min(stack.m_41613_(), slotStack.m_41741_() - slotStack.m_41613_());
                if (move > 0) {
                    slotStack.m_41769_(move);
                    stack.m_41774_(move);
                }
            }
        }
        for (int i = 0; i < slots.size() && !stack.m_41619_(); i++) {
            if (slots.get(i).m_41619_()) {
                int move = Math.min(stack.m_41613_(), stack.m_41741_());
                ItemStack placed = stack.m_41777_();
                placed.m_41764_(move);
                slots.set(i, placed);
                stack.m_41774_(move);
            }
        }
        return stack.m_41619_();
    }
}
