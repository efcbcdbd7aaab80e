/*
 * Describes one shop entry, either a sell listing or a buy order, as a one-item template stack
 * plus a unit price, a quantity and an optional seller. A null seller marks a server listing,
 * whose stock hasStock treats as unlimited. The price and quantity setters clamp at zero, and the
 * template is handed out only as copies. save and load map the entry to and from NBT, keeping the
 * listing id across reloads.
 */
package com.dordedex.economy.data;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

public class ShopListing {
    private final UUID listingId;
    private final ItemStack itemStack;
    private double pricePerUnit;
    private int quantity;
    private final UUID sellerUUID; // null for server listings
    private final boolean isBuyOrder; // true for buy orders, false for sell listings

    public ShopListing(ItemStack itemStack, double pricePerUnit, int quantity, UUID sellerUUID, boolean isBuyOrder) {
        this.listingId = UUID.randomUUID();
        // The template is copied and forced to a count of one. The real amount lives only in
        // quantity, and later changes to the caller's stack do not leak in.
        this.itemStack = itemStack.m_41777_();
        this.itemStack.m_41764_(1); // Store only one item type
        this.pricePerUnit = pricePerUnit;
        this.quantity = quantity;
        this.sellerUUID = sellerUUID;
        this.isBuyOrder = isBuyOrder;
    }

    // Constructor for loading from NBT
    private ShopListing(UUID listingId, ItemStack itemStack, double pricePerUnit, int quantity, UUID sellerUUID, boolean isBuyOrder) {
        this.listingId = listingId;
        // Used as loaded, without copying or resetting the count.
        this.itemStack = itemStack;
        this.pricePerUnit = pricePerUnit;
        this.quantity = quantity;
        this.sellerUUID = sellerUUID;
        this.isBuyOrder = isBuyOrder;
    }

    public UUID getListingId() {
        return listingId;
    }

    public ItemStack getItemStack() {
        // Returns a copy, so callers cannot change the stored template.
        return itemStack.m_41777_();
    }

    public Item getItem() {
        return itemStack.m_41720_();
    }

    public double getPricePerUnit() {
        return pricePerUnit;
    }
    
    /**
     * @return The price per unit in whole numbers (rounded down)
     */
    public int getPrice() {
        // Casts toward zero: 12.9 gives 12.
        return (int) pricePerUnit;
    }

    public void setPricePerUnit(double pricePerUnit) {
        this.pricePerUnit = Math.max(0, pricePerUnit);
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = Math.max(0, quantity);
    }

    public void addQuantity(int amount) {
        this.quantity = Math.max(0, this.quantity + amount);
    }

    public void removeQuantity(int amount) {
        // Clamped at zero, so a quantity of 3 minus 5 leaves 0 rather than -2.
        this.quantity = Math.max(0, this.quantity - amount);
    }

    public UUID getSellerUUID() {
        return sellerUUID;
    }

    public boolean isServerListing() {
        return sellerUUID == null;
    }

    public boolean isBuyOrder() {
        return isBuyOrder;
    }

    public double getTotalPrice(int amount) {
        // Does no rounding or stock check: 2.5 per unit times 4 gives 10.0.
        return pricePerUnit * amount;
    }

    public boolean hasStock(int amount) {
        // Server listings pass for any amount, whatever their quantity.
        return isServerListing() || quantity >= amount;
    }

    // Save listing to NBT
    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.m_128362_("listingId", listingId);
        
        // Save item
        CompoundTag itemTag = new CompoundTag();
        itemStack.m_41739_(itemTag);
        tag.m_128365_("item", itemTag);
        
        tag.m_128347_("price", pricePerUnit);
        tag.m_128405_("quantity", quantity);
        
        // The seller key is written only for player entries, and load reads its absence back as a
        // server listing.
        if (sellerUUID != null) {
            tag.m_128362_("seller", sellerUUID);
        }
        
        tag.m_128379_("isBuyOrder", isBuyOrder);
        
        return tag;
    }

    // Load listing from NBT
    public static ShopListing load(CompoundTag tag) {
        UUID listingId = tag.m_128342_("listingId");
        ItemStack item = ItemStack.m_41712_(tag.m_128469_("item"));
        double price = tag.m_128459_("price");
        int quantity = tag.m_128451_("quantity");
        
        UUID seller = null;
        if (tag.m_128441_("seller")) {
            seller = tag.m_128342_("seller");
        }
        
        boolean isBuyOrder = tag.m_128471_("isBuyOrder");
        
        return new ShopListing(listingId, item, price, quantity, seller, isBuyOrder);
    }
    
    public static ItemStack createItemFromId(String itemId) {
        ResourceLocation location = new ResourceLocation(itemId);
        Item item = ForgeRegistries.ITEMS.getValue(location);
        if (item != null) {
            return new ItemStack(item);
        }
        // An id with no registered item yields an empty stack instead of null.
        return ItemStack.f_41583_;
    }
    
    public String getItemId() {
        ResourceLocation key = ForgeRegistries.ITEMS.getKey(this.itemStack.m_41720_());
        // Falls back to "minecraft:air" when the item has no registry key.
        return key != null ? key.toString() : "minecraft:air";
    }
}
