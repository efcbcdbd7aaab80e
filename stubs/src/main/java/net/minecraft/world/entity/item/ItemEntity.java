// Stand-in for Minecraft 1.20.1: only the members this project calls.
package net.minecraft.world.entity.item;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemEntity extends Entity {
    private final ItemStack stack;

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        // The game also gives a new item entity a small random motion; this stub leaves it still.
        super(level);
        setPos(x, y, z);
        this.stack = stack;
    }

    public ItemStack m_32055_() {
        return stack;
    }

    @Override
    public Component m_7755_() {
        return stack.m_41786_();
    }
}
