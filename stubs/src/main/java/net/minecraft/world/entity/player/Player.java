// Stand-in for Minecraft 1.20.1: only the members this project calls and what the example host needs.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class Player extends LivingEntity {
    private final GameProfile profile;
    private final Inventory inventory;
    public AbstractContainerMenu containerMenu;

    public Player(Level level, GameProfile profile) {
        super(level);
        this.profile = profile;
        this.uuid = profile.getId();
        this.inventory = new Inventory();
    }

    public GameProfile getGameProfile() {
        return profile;
    }

    public Inventory m_150109_() {
        return inventory;
    }

    @Override
    public Component m_7755_() {
        return Component.m_237113_(profile.getName());
    }

    @Override
    public ItemStack m_21120_(InteractionHand hand) {
        return inventory.f_35974_.get(inventory.selected);
    }

    // Throws the very stack into the world at the player's position; nothing for an empty stack.
    public ItemEntity m_36176_(ItemStack stack, boolean includeThrowerName) {
        if (stack.m_41619_()) return null;
        ItemEntity entity = new ItemEntity(level, x, y, z, stack);
        level.m_7967_(entity);
        return entity;
    }
}
