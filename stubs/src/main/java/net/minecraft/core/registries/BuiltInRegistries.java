// Stand-in for Minecraft 1.20.1: only the members this project calls, and what the example host needs.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;

public class BuiltInRegistries {
    public static final Registry<Item> f_257033_ = new Registry<>();
    public static final Registry<Potion> f_256980_ = new Registry<>();
    public static final Registry<Enchantment> f_256876_ = new Registry<>();
    public static final Registry<MenuType<?>> MENU = new Registry<>();

    static {
        // the registries exist now; fill them with the vanilla content (a class already initialising just returns)
        Items.bootstrap();
        Potions.bootstrap();
        Enchantments.bootstrap();
    }
}
