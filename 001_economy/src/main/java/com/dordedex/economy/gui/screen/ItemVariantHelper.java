package com.dordedex.economy.gui.screen;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.item.alchemy.PotionUtils;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentInstance;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Helper class to generate all item variants (enchanted books, potions, arrows, etc.)
 */
public class ItemVariantHelper {

    /**
     * Null until the first build, and null again after clearCache. Every call returns the same
     * list instance, so a caller that changes it changes the cache.
     */
    private static List<ItemStack> cachedAllItems = null;

    /**
     * Get all unique items including variants (enchanted books, potions, splash, lingering, arrows)
     */
    public static List<ItemStack> getAllItemVariants() {
        if (cachedAllItems != null) {
            return cachedAllItems;
        }

        List<ItemStack> allItems = new ArrayList<>();
        // The key is the registry id plus the tag text. The first stack with a given key wins, in
        // this order: plain items, then potion forms, then books.
        Set<String> addedKeys = new HashSet<>(); // Track added items to avoid duplicates

        // Get all registered items
        for (Item item : BuiltInRegistries.f_257033_) {
            // Skip air and the items whose variants are generated below
            if (item == Items.f_41852_ || item == Items.f_42589_ ||
                    item == Items.f_42736_ || item == Items.f_42739_ ||
                    item == Items.f_42738_ || item == Items.f_42690_) {
                continue;
            }

            ItemStack stack = new ItemStack(item);
            String key = getItemKey(stack);

            if (!addedKeys.contains(key)) {
                allItems.add(stack);
                addedKeys.add(key);
            }
        }

        // Add all potion variants
        for (Potion potion : BuiltInRegistries.f_256980_) {
            if (potion == Potions.f_43598_) continue;

            // Regular potion
            ItemStack potionStack = PotionUtils.m_43549_(new ItemStack(Items.f_42589_), potion);
            String potionKey = getItemKey(potionStack);
            if (!addedKeys.contains(potionKey)) {
                allItems.add(potionStack);
                addedKeys.add(potionKey);
            }

            // Splash potion
            ItemStack splashStack = PotionUtils.m_43549_(new ItemStack(Items.f_42736_), potion);
            String splashKey = getItemKey(splashStack);
            if (!addedKeys.contains(splashKey)) {
                allItems.add(splashStack);
                addedKeys.add(splashKey);
            }

            // Lingering potion
            ItemStack lingeringStack = PotionUtils.m_43549_(new ItemStack(Items.f_42739_), potion);
            String lingeringKey = getItemKey(lingeringStack);
            if (!addedKeys.contains(lingeringKey)) {
                allItems.add(lingeringStack);
                addedKeys.add(lingeringKey);
            }

            // Tipped arrow
            ItemStack arrowStack = PotionUtils.m_43549_(new ItemStack(Items.f_42738_), potion);
            String arrowKey = getItemKey(arrowStack);
            if (!addedKeys.contains(arrowKey)) {
                allItems.add(arrowStack);
                addedKeys.add(arrowKey);
            }
        }

        // Add all enchanted books for all enchantments and levels
        for (Enchantment enchantment : BuiltInRegistries.f_256876_) {
            // One book per level, from 1 to m_6586_() inclusive. A maximum below 1 adds no book
            // for that enchantment.
            for (int level = 1; level <= enchantment.m_6586_(); level++) {
                ItemStack bookStack = EnchantedBookItem.m_41161_(
                        new EnchantmentInstance(enchantment, level)
                );
                String bookKey = getItemKey(bookStack);
                if (!addedKeys.contains(bookKey)) {
                    allItems.add(bookStack);
                    addedKeys.add(bookKey);
                }
            }
        }

        // The cache is set only once the full list is built.
        cachedAllItems = allItems;
        return allItems;
    }

    /**
     * Get a unique key for an ItemStack (used for deduplication)
     */
    public static String getItemKey(ItemStack stack) {
        // A stack without a tag keys as its registry id alone. A stack with a tag gets the tag's
        // string appended directly, with no separator.
        String itemId = ForgeRegistries.ITEMS.getKey(stack.m_41720_()).toString();
        if (stack.m_41782_()) {
            // Include NBT in the key for potions, enchanted books, etc.
            return itemId + stack.m_41783_().toString();
        }
        return itemId;
    }

    /**
     * Get display name for an ItemStack
     */
    public static String getDisplayName(ItemStack stack) {
        return stack.m_41786_().getString();
    }

    /**
     * Filter item variants by search text (matches both display name and item ID)
     */
    public static List<ItemStack> filterItems(List<ItemStack> items, String search, int limit) {
        if (search == null || search.isEmpty()) {
            // With an empty search, this returns a subList view backed by the caller's list,
            // possibly the cached one, rather than a new list.
            return items.subList(0, Math.min(limit, items.size()));
        }

        String lowerSearch = search.toLowerCase();
        List<ItemStack> filtered = new ArrayList<>();

        for (ItemStack stack : items) {
            // Filtering stops after limit matches, and results keep the input order. The match is
            // case-insensitive against both texts.
            if (filtered.size() >= limit) break;

            String displayName = getDisplayName(stack).toLowerCase();
            String itemId = ForgeRegistries.ITEMS.getKey(stack.m_41720_()).m_135815_().toLowerCase();

            // Check both display name and item ID
            if (displayName.contains(lowerSearch) || itemId.contains(lowerSearch)) {
                filtered.add(stack);
            }
        }

        return filtered;
    }

    /**
     * Serialize ItemStack with NBT to string
     */
    public static String serializeItemStack(ItemStack stack) {
        CompoundTag tag = new CompoundTag();
        stack.m_41739_(tag);
        // The result is the string form of a fresh tag written from the stack.
        return tag.toString();
    }

    /**
     * Clear cached items
     */
    public static void clearCache() {
        // The next getAllItemVariants call rebuilds the list from the registries.
        cachedAllItems = null;
    }
}
