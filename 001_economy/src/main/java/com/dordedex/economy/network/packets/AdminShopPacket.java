/*
 * Handles shop-management requests from operators. The client builds a packet with an action and
 * either an item string with a price, or a listing UUID. The packet passes through encode and
 * decode, and handle then runs it on the server thread. handle rejects senders below permission
 * level 2, then dispatches on the action to add, remove or reorder entries in the server buy or
 * sell lists held by the data manager. After a create, or a delete or move the data manager
 * reports as done, it broadcasts the whole affected list to every player through
 * SyncShopDataPacket.
 */
package com.dordedex.economy.network.packets;

import com.dordedex.economy.Economy;
import com.dordedex.economy.data.EconomyDataManager;
import com.dordedex.economy.data.ShopListing;
import com.dordedex.economy.network.ModNetworking;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.TagParser;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

/**
 * Network packet for admin shop operations
 * Allows admins to create/delete/manage server shop listings
 * Supports full NBT item data.
 */
public class AdminShopPacket {
    
    /**
     * Each constant names the list it touches: BUY actions work on server buy listings and SELL
     * actions on server sell listings. Constants travel over the network by position, so client
     * and server need the same order. The handler's switch has one case per constant and no
     * default, so a new constant without a case is silently ignored.
     */
    public enum ActionType {
        // Server shop actions
        CREATE_BUY_LISTING,
        CREATE_SELL_LISTING,
        DELETE_BUY_LISTING,
        DELETE_SELL_LISTING,
        MOVE_BUY_UP,
        MOVE_BUY_DOWN,
        MOVE_SELL_UP,
        MOVE_SELL_DOWN,
    }
    
    private final ActionType actionType;
    /**
     * Holds the item for create actions only; the delete and move constructor sends an empty
     * string here.
     */
    private final String itemData; // Contains either item ID or NBT data
    /**
     * Read only by the create cases and stored as-is in the new listing.
     */
    private final double pricePerUnit;
    /**
     * Null for create actions; encode writes a presence flag so the null survives the round trip.
     */
    private final UUID listingId; // For delete/move operations
    
    public AdminShopPacket(ActionType actionType, String itemData, double pricePerUnit, UUID listingId) {
        this.actionType = actionType;
        this.itemData = itemData;
        this.pricePerUnit = pricePerUnit;
        this.listingId = listingId;
    }
    
    // Constructor for create operations
    public AdminShopPacket(ActionType actionType, String itemData, double pricePerUnit) {
        // Leaves listingId null, so encode writes a false flag and no UUID follows it.
        this(actionType, itemData, pricePerUnit, null);
    }
    
    // Constructor for delete/move operations
    public AdminShopPacket(ActionType actionType, UUID listingId) {
        // The empty item string and 0.0 price are still written to the buffer, but the delete and
        // move cases never read them.
        this(actionType, "", 0.0, listingId);
    }
    
    /**
     * The write order here (action, item string, price, presence flag, optional UUID) must match
     * decode's read order exactly, or every later field is misread.
     */
    public static void encode(AdminShopPacket packet, FriendlyByteBuf buf) {
        buf.m_130068_(packet.actionType);
        buf.m_130070_(packet.itemData); // String encoding
        buf.writeDouble(packet.pricePerUnit);
        // For a create packet only the false flag is written after the price, and nothing follows
        // it; for delete and move the true flag is followed by the 16-byte UUID.
        buf.writeBoolean(packet.listingId != null);
        if (packet.listingId != null) {
            buf.m_130077_(packet.listingId);
        }
    }
    
    public static AdminShopPacket decode(FriendlyByteBuf buf) {
        ActionType actionType = buf.m_130066_(ActionType.class);
        String itemData = buf.m_130277_(); // String decoding
        double pricePerUnit = buf.readDouble();
        boolean hasListingId = buf.readBoolean();
        // The UUID is read only when the flag was true, which restores null for create packets.
        UUID listingId = hasListingId ? buf.m_130259_() : null;
        
        return new AdminShopPacket(actionType, itemData, pricePerUnit, listingId);
    }
    
    public static void handle(AdminShopPacket packet, Supplier<NetworkEvent.Context> ctx) {
        // The queued lambda runs on the main server thread rather than the network thread, so the
        // data manager and the player are only touched there.
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            // There is no sender when the packet did not come from a server player; in that case
            // nothing happens and no message is sent.
            if (player == null) return;
            
            // Check if player has admin permission
            if (!player.m_20310_(2)) {
                // Senders below operator level 2 get this error and no list is changed or synced.
                player.m_213846_(Component.m_237113_("§cYou don't have permission to do this!"));
                return;
            }
            
            EconomyDataManager dataManager = Economy.getDataManager();
            // If no data manager is available, the request is dropped without telling the sender.
            if (dataManager == null) return;
            
            // Every case broadcasts the full current list rather than the single changed entry, so
            // clients can replace their copy outright.
            switch (packet.actionType) {
                // ===== SERVER BUY LISTINGS =====
                case CREATE_BUY_LISTING -> {
                    // Parse item from string (could be NBT or item ID)
                    ItemStack item = parseItemData(packet.itemData);
                    // An empty stack means parseItemData could not produce an item, so no listing
                    // is created and nothing is synced.
                    if (item.m_41619_()) {
                        player.m_213846_(Component.m_237113_("§cInvalid item!"));
                        return;
                    }
                    
                    // Use virtual infinite buy quantity
                    ShopListing listing = new ShopListing(
                        item,
                        packet.pricePerUnit,
                        Integer.MAX_VALUE, // Virtual infinite buy capacity for server-created orders
                        null,
                        true
                    );
                    // The listing is added before the list is read for the sync, so the broadcast
                    // already contains the new entry.
                    dataManager.addServerBuyListing(listing);
                    player.m_213846_(Component.m_237113_("§aServer buy listing created!"));
                    
                    // Sync changes to all players so everyone sees the update
                    ModNetworking.sendToAllPlayers(
                        new SyncShopDataPacket(
                            SyncShopDataPacket.DataType.SERVER_BUY,
                            dataManager.getServerBuyListings()
                        )
                    );
                }
                
                // ===== SERVER SELL LISTINGS =====
                case CREATE_SELL_LISTING -> {
                    // Parse item from string (could be NBT or item ID)
                    ItemStack item = parseItemData(packet.itemData);
                    if (item.m_41619_()) {
                        player.m_213846_(Component.m_237113_("§cInvalid item!"));
                        return;
                    }
                    
                    // Use virtual infinite stock - server always has unlimited items available
                    ShopListing listing = new ShopListing(
                        item,
                        packet.pricePerUnit,
                        Integer.MAX_VALUE, // Virtual infinite stock for server-listed items
                        null,
                        false
                    );
                    // Mirrors the buy case; it differs only in the false flag passed to
                    // ShopListing and in which list receives the listing and is synced.
                    dataManager.addServerSellListing(listing);
                    player.m_213846_(Component.m_237113_("§aServer sell listing created!"));
                    
                    // Sync changes to all players so everyone sees the update
                    ModNetworking.sendToAllPlayers(
                        new SyncShopDataPacket(
                            SyncShopDataPacket.DataType.SERVER_SELL,
                            dataManager.getServerSellListings()
                        )
                    );
                }
                
                // A null id and a false result from removeServerBuyListing give the same failure
                // message, and in both cases no sync is sent.
                case DELETE_BUY_LISTING -> {
                    if (packet.listingId != null && dataManager.removeServerBuyListing(packet.listingId)) {
                        player.m_213846_(Component.m_237113_("§aServer buy listing deleted!"));
                        
                        // Sync changes to all players so everyone sees the update
                        ModNetworking.sendToAllPlayers(
                            new SyncShopDataPacket(
                                SyncShopDataPacket.DataType.SERVER_BUY,
                                dataManager.getServerBuyListings()
                            )
                        );
                    } else {
                        player.m_213846_(Component.m_237113_("§cCould not delete listing!"));
                    }
                }
                
                case DELETE_SELL_LISTING -> {
                    if (packet.listingId != null && dataManager.removeServerSellListing(packet.listingId)) {
                        player.m_213846_(Component.m_237113_("§aServer sell listing deleted!"));
                        
                        // Sync changes to all players so everyone sees the update
                        ModNetworking.sendToAllPlayers(
                            new SyncShopDataPacket(
                                SyncShopDataPacket.DataType.SERVER_SELL,
                                dataManager.getServerSellListings()
                            )
                        );
                    } else {
                        player.m_213846_(Component.m_237113_("§cCould not delete listing!"));
                    }
                }
                
                // The four move cases send the admin no message either way; only a true result
                // from the data manager triggers a resync of that list.
                case MOVE_BUY_UP -> {
                    if (packet.listingId != null && dataManager.moveServerBuyListingUp(packet.listingId)) {
                        // Sync changes to all players
                        ModNetworking.sendToAllPlayers(
                            new SyncShopDataPacket(
                                SyncShopDataPacket.DataType.SERVER_BUY,
                                dataManager.getServerBuyListings()
                            )
                        );
                    }
                }
                
                case MOVE_BUY_DOWN -> {
                    if (packet.listingId != null && dataManager.moveServerBuyListingDown(packet.listingId)) {
                        // Sync changes to all players
                        ModNetworking.sendToAllPlayers(
                            new SyncShopDataPacket(
                                SyncShopDataPacket.DataType.SERVER_BUY,
                                dataManager.getServerBuyListings()
                            )
                        );
                    }
                }
                
                case MOVE_SELL_UP -> {
                    if (packet.listingId != null && dataManager.moveServerSellListingUp(packet.listingId)) {
                        // Sync changes to all players
                        ModNetworking.sendToAllPlayers(
                            new SyncShopDataPacket(
                                SyncShopDataPacket.DataType.SERVER_SELL,
                                dataManager.getServerSellListings()
                            )
                        );
                    }
                }
                
                case MOVE_SELL_DOWN -> {
                    if (packet.listingId != null && dataManager.moveServerSellListingDown(packet.listingId)) {
                        // Sync changes to all players
                        ModNetworking.sendToAllPlayers(
                            new SyncShopDataPacket(
                                SyncShopDataPacket.DataType.SERVER_SELL,
                                dataManager.getServerSellListings()
                            )
                        );
                    }
                }
            }
        });
        // The packet is marked handled at once, before the queued work has run.
        ctx.get().setPacketHandled(true);
    }
    
    /**
     * Parses a string that could be either NBT data or an item ID
     * Follows the same pattern as CreateListingPacket for consistency
     */
    private static ItemStack parseItemData(String itemData) {
        // Delete and move packets carry an empty string, which maps to the empty stack here.
        if (itemData == null || itemData.isEmpty()) {
            return ItemStack.f_41583_;
        }
        
        // Check if it's NBT data (starts with '{')
        if (itemData.startsWith("{")) {
            // A string starting with '{' is parsed as a tag and built into a full stack with its
            // NBT; any other string, such as a plain registry ID, goes to createItemFromId.
            try {
                CompoundTag tag = TagParser.m_129359_(itemData);
                return ItemStack.m_41712_(tag);
            } catch (Exception e) {
                // Any parse failure is logged with the raw input and turned into the empty stack,
                // which the create cases report as "Invalid item!".
                Economy.LOGGER.error("Failed to parse NBT item data: " + itemData, e);
                return ItemStack.f_41583_;
            }
        } else {
            // Otherwise treat it as an item ID
            return ShopListing.createItemFromId(itemData);
        }
    }
}
