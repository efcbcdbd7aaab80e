package com.dordedex.economy.network.packets;

import com.dordedex.economy.Economy;
import com.dordedex.economy.api.EconomyAPI;
import com.dordedex.economy.config.EconomyConfig;
import com.dordedex.economy.data.EconomyDataManager;
import com.dordedex.economy.data.PlayerEconomyData;
import com.dordedex.economy.data.ShopListing;
import com.dordedex.economy.network.ModNetworking;

import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.TagParser;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

/**
 * Network packet for creating new buy/sell listings
 * Sent from client to server when player posts a new order
 * Supports full NBT item data.
 */
public class CreateListingPacket {
    
    public enum ListingType {
        BUY_ORDER,
        SELL_ORDER
    }
    
    private final ListingType listingType;
    private final String itemData; // Contains either item ID or NBT data
    private final double pricePerUnit;
    private final int quantity; // Total quantity for this listing
    
    public CreateListingPacket(ListingType listingType, String itemData, double pricePerUnit, int quantity) {
        this.listingType = listingType;
        this.itemData = itemData;
        this.pricePerUnit = pricePerUnit;
        this.quantity = quantity;
    }
    
    /**
     * Field order must match decode. Item data is capped at 32767 on both the write and the read,
     * so longer NBT strings cannot travel in this packet.
     */
    public static void encode(CreateListingPacket packet, FriendlyByteBuf buf) {
        buf.m_130068_(packet.listingType);
        buf.m_130072_(packet.itemData, 32767); // String encoding
        buf.writeDouble(packet.pricePerUnit);
        buf.writeInt(packet.quantity);
    }
    
    public static CreateListingPacket decode(FriendlyByteBuf buf) {
        ListingType listingType = buf.m_130066_(ListingType.class);
        String itemData = buf.m_130136_(32767); // String decoding
        double pricePerUnit = buf.readDouble();
        int quantity = buf.readInt();
        
        return new CreateListingPacket(listingType, itemData, pricePerUnit, quantity);
    }
    
    public static void handle(CreateListingPacket packet, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;
            
            EconomyDataManager dataManager = Economy.getDataManager();
            if (dataManager == null) return;
            
            // Reject non-positive quantities and negative or non-finite prices
            if (packet.quantity <= 0 || !Double.isFinite(packet.pricePerUnit) || packet.pricePerUnit < 0
                    || !Double.isFinite(packet.pricePerUnit * packet.quantity)) {
                // The total is checked as well as the unit price. For example, a price of 1e308
                // with quantity 10 is finite per unit, but the total overflows to infinity and is
                // rejected. A price of zero passes.
                player.m_213846_(Component.m_237113_("§cInvalid price or quantity!"));
                return;
            }
            
            // Check if player can create more listings
            if (!dataManager.canPlayerCreateListing(player.m_20148_())) {
                // The limit is read only to build this message. The decision itself comes from
                // canPlayerCreateListing.
                int maxListings = EconomyConfig.MAX_PLAYER_LISTINGS.get();
                player.m_213846_(Component.m_237113_(
                    "§cYou have reached the maximum number of listings (" + maxListings + ")!"
                ));
                return;
            }
            
            // Parse item from string (could be NBT or item ID)
            ItemStack item = parseItemData(packet.itemData);
            if (item.m_41619_()) {
                player.m_213846_(Component.m_237113_("§cInvalid item!"));
                return;
            }
            
            // Validation, the listing limit and item parsing all come before any balance or
            // inventory change, so a rejected request leaves the player untouched.
            PlayerEconomyData playerData = dataManager.getPlayerData(player);
            
            if (packet.listingType == ListingType.BUY_ORDER) {
                // quantity is widened to double. For example, 2.5 × 40 = 100.0 is both checked and
                // held.
                double totalCost = packet.pricePerUnit * packet.quantity;
                
                if (!playerData.hasBalance(totalCost)) {
                    player.m_213846_(Component.m_237113_(
                        "§cInsufficient funds! You need " + EconomyAPI.formatBalance(totalCost) + " to create this buy order."
                    ));
                    return;
                }
                
                // Remove funds from balance and hold them
                playerData.removeBalance(totalCost);
                
                // Quantity is the buy capacity (how many items they want)
                ShopListing listing = new ShopListing(
                    item,
                    packet.pricePerUnit,
                    packet.quantity, // This is buyCapacity
                    player.m_20148_(),
                    true
                );
                // The funds were taken before the order is stored, and cancelling a buy order is
                // what returns them.
                dataManager.addPlayerBuyOrder(listing);
                player.m_213846_(Component.m_237113_("§aBuy order created! §6" + EconomyAPI.formatBalance(totalCost) + " §aheld until order is filled or cancelled."));
                
            } else {
                // Sell order - check if player has items
                int count = countItems(player, item);
                // The check must cover the full quantity. removeItems walks the same list with the
                // same comparison, so passing here means the removal finds enough.
                if (count < packet.quantity) {
                    player.m_213846_(Component.m_237113_(
                        "§cYou don't have enough items! You have " + count + " but need " + packet.quantity
                    ));
                    return;
                }
                
                // Remove items from inventory and hold them in order
                removeItems(player, item, packet.quantity);
                
                // Quantity is the actual stock available for sale
                ShopListing listing = new ShopListing(
                    item,
                    packet.pricePerUnit,
                    packet.quantity, // This is stock (actual items held)
                    player.m_20148_(),
                    false
                );
                // The items have already left the inventory, and the listing's quantity is the
                // stock they became.
                dataManager.addPlayerSellOrder(listing);
                player.m_213846_(Component.m_237113_("§aSell order created!"));
            }
            
            // Sync balance
            ModNetworking.sendToPlayer(
                new SyncBalancePacket(
                    EconomyAPI.getBalance(player)
                ),
                player
            );
            
            // Sync all player orders to all players (affects everyone's market view)
            ModNetworking.syncPlayerOrdersToAllPlayers();
            
            // Send the requesting player their own orders
            ModNetworking.sendToPlayer(
                new SyncShopDataPacket(
                    SyncShopDataPacket.DataType.MY_BUY_ORDERS,
                    dataManager.getPlayerBuyOrdersByPlayer(player.m_20148_())
                ),
                player
            );
            ModNetworking.sendToPlayer(
                new SyncShopDataPacket(
                    SyncShopDataPacket.DataType.MY_SELL_ORDERS,
                    dataManager.getPlayerSellOrdersByPlayer(player.m_20148_())
                ),
                player
            );
        });
        ctx.get().setPacketHandled(true);
    }
    
    /**
     * Parses a string that could be either NBT data or an item ID
     */
    private static ItemStack parseItemData(String itemData) {
        // Same rules as in AdminShopPacket. Null or empty gives the empty stack, a leading '{'
        // selects the NBT path, and anything else is treated as an item ID.
        if (itemData == null || itemData.isEmpty()) {
            return ItemStack.f_41583_;
        }
        
        // Check if it's NBT data (starts with '{')
        if (itemData.startsWith("{")) {
            try {
                CompoundTag tag = TagParser.m_129359_(itemData);
                return ItemStack.m_41712_(tag);
            } catch (Exception e) {
                Economy.LOGGER.error("Failed to parse NBT item data: " + itemData, e);
                return ItemStack.f_41583_;
            }
        } else {
            // Otherwise treat it as an item ID
            return ShopListing.createItemFromId(itemData);
        }
    }
    
    /**
     * Totals every matching stack in the scanned list, not just the first one found.
     */
    private static int countItems(ServerPlayer player, ItemStack target) {
        int count = 0;
        for (ItemStack stack : player.m_150109_().f_35974_) {
            if (ItemStack.m_150942_(stack, target)) {
                count += stack.m_41613_();
            }
        }
        return count;
    }
    
    private static void removeItems(ServerPlayer player, ItemStack target, int amount) {
        // Takes from the lowest index first and stops once remaining reaches zero. With matching
        // stacks of 64 and 10 and an amount of 70, the first gives 64 and the second gives 6,
        // leaving 4 in it. Any amount left after the loop is not reported, so callers must check
        // countItems first.
        int remaining = amount;
        for (int i = 0; i < player.m_150109_().f_35974_.size() && remaining > 0; i++) {
            ItemStack stack = player.m_150109_().f_35974_.get(i);
            if (ItemStack.m_150942_(stack, target)) {
                int toRemove = Math.min(stack.m_41613_(), remaining);
                stack.m_41774_(toRemove);
                remaining -= toRemove;
            }
        }
    }
}
