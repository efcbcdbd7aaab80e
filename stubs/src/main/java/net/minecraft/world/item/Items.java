// Stand-in for Minecraft 1.20.1: only the members this project calls.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public class Items {
    public static final Item f_41852_;
    public static final Item f_42589_;
    public static final Item f_42736_;
    public static final Item f_42739_;
    public static final Item f_42738_;
    public static final Item f_42690_;

    static {
        f_41852_ = register("air", 64);
        // Only these and the items below are registered in this stub, whereas Minecraft registers
        // every vanilla item.
        for (String id : new String[] {"stone", "dirt", "cobblestone", "diamond", "emerald", "iron_ingot", "gold_ingot", "bread", "apple", "arrow"}) {
            register(id, 64);
        }
        for (String id : new String[] {"diamond_sword", "iron_helmet", "iron_chestplate", "iron_leggings", "iron_boots", "shield"}) {
            register(id, 1);
        }
        f_42589_ = register("potion", new PotionItem(new Item.Properties().m_41487_(1), "Potion of %s", "Water Bottle", "Uncraftable Potion"));
        f_42736_ = register("splash_potion", new PotionItem(new Item.Properties().m_41487_(1),
                "Splash Potion of %s", "Splash Water Bottle", "Uncraftable Splash Potion"));
        f_42739_ = register("lingering_potion", new PotionItem(new Item.Properties().m_41487_(1),
                "Lingering Potion of %s", "Lingering Water Bottle", "Uncraftable Lingering Potion"));
        f_42738_ = register("tipped_arrow", new PotionItem(new Item.Properties(), "Arrow of %s", "Arrow of Splashing", "Uncraftable Tipped Arrow"));
        f_42690_ = register("enchanted_book", new EnchantedBookItem(new Item.Properties().m_41487_(1)));
    }

    /** Makes sure the vanilla items are registered. */
    public static void bootstrap() {
    }

    private static Item register(String id, int maxStackSize) {
        return register(id, new Item(new Item.Properties().m_41487_(maxStackSize)));
    }

    private static Item register(String id, Item item) {
        return BuiltInRegistries.f_257033_.register(new ResourceLocation("minecraft", id), item);
    }
}
