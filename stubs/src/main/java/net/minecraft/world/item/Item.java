// Stand-in for Minecraft 1.20.1: only the members this project calls, and what the example host needs.
package net.minecraft.world.item;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class Item {
    private final int maxStackSize;

    public Item(Item.Properties properties) {
        this.maxStackSize = properties.maxStackSize;
    }

    public int getMaxStackSize() {
        return maxStackSize;
    }

    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        return InteractionResultHolder.pass(player.m_21120_(hand));
    }

    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
    }

    /**
     * Always false in this stub; Minecraft's method returns whether the stack is enchanted.
     */
    public boolean m_5812_(ItemStack stack) {
        return false;
    }

    public Component m_7626_(ItemStack stack) {
        return m_41466_();
    }

    /**
     * Builds a literal English name from the registry path, where Minecraft returns a translatable
     * component of the description id.
     */
    public Component m_41466_() {
        ResourceLocation id = BuiltInRegistries.f_257033_.getKey(this);
        return Component.m_237113_(id == null ? "Unregistered Item" : englishName(id));
    }

    /** "minecraft:iron_ingot" -> "Iron Ingot". */
    static String englishName(ResourceLocation id) {
        StringBuilder sb = new StringBuilder();
        for (String word : id.m_135815_().split("[_/]")) {
            if (word.isEmpty()) continue;
            if (sb.length() > 0) sb.append(' ');
            sb.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        ResourceLocation id = BuiltInRegistries.f_257033_.getKey(this);
        return id == null ? "unregistered" : id.m_135815_();
    }

    public static class Properties {
        private int maxStackSize = 64;

        public Properties m_41487_(int maxStackSize) {
            this.maxStackSize = maxStackSize;
            return this;
        }
    }
}
