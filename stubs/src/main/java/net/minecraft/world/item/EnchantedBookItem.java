// Stand-in for Minecraft 1.20.1: only the members this project calls.
package net.minecraft.world.item;

import java.util.StringJoiner;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NumericTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentInstance;

public class EnchantedBookItem extends Item {
    private static final String STORED = "StoredEnchantments";

    public EnchantedBookItem(Item.Properties properties) {
        super(properties);
    }

    public static ItemStack m_41161_(EnchantmentInstance instance) {
        ItemStack stack = new ItemStack(Items.f_42690_);
        CompoundTag entry = new CompoundTag();
        entry.m_128359_("id", String.valueOf(BuiltInRegistries.f_256876_.getKey(instance.enchantment)));
        entry.m_128365_("lvl", NumericTag.valueOf((short) instance.level));
        ListTag list = new ListTag();
        list.add(entry);
        stack.m_41784_().m_128365_(STORED, list);
        return stack;
    }

    @Override
    public boolean m_5812_(ItemStack stack) {
        return true;
    }

    /**
     * The game's enchanted book keeps its plain item name and lists its stored enchantments only
     * in the tooltip. This stub appends their names and levels to the name itself.
     */
    @Override
    public Component m_7626_(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        ListTag list = tag == null ? new ListTag() : tag.m_128437_(STORED, 10);
        StringJoiner names = new StringJoiner(", ", " (", ")");
        names.setEmptyValue("");
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.m_128728_(i);
            Enchantment enchantment;
            try {
                enchantment = BuiltInRegistries.f_256876_.get(new ResourceLocation(entry.m_128461_("id")));
            } catch (IllegalArgumentException e) {
                enchantment = null;
            }
            if (enchantment == null) continue;
            String name = englishName(BuiltInRegistries.f_256876_.getKey(enchantment));
            int level = entry.m_128451_("lvl");
            names.add(level == 1 && enchantment.m_6586_() == 1 ? name : name + " " + roman(level));
        }
        return Component.m_237113_(m_41466_().getString() + names);
    }

    private static String roman(int n) {
        if (n <= 0 || n >= 4000) return Integer.toString(n);
        int[] values = {1000, 900, 500, 400, 100, 90, 50, 40, 10, 9, 5, 4, 1};
        String[] digits = {"M", "CM", "D", "CD", "C", "XC", "L", "XL", "X", "IX", "V", "IV", "I"};
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            for (; n >= values[i]; n -= values[i]) sb.append(digits[i]);
        }
        return sb.toString();
    }
}
