/*
 * Handles a client request to cancel one of the sender's own player orders, identified by order
 * kind and UUID. The data manager receives the sender's UUID together with the listing id, so it
 * decides whether the order exists and belongs to the sender, and it handles returning the funds
 * or items. The handler reports the result and always re-sends the sender's balance. On success it
 * also re-broadcasts all player orders and sends the sender their own buy and sell order lists.
 */
package com.dordedex.economy.network.packets;

import com.dordedex.economy.Economy;
import com.dordedex.economy.api.EconomyAPI;
import com.dordedex.economy.data.EconomyDataManager;
import com.dordedex.economy.network.ModNetworking;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Network packet for cancelling existing buy/sell listings
 * Sent from client to server when player wants to cancel their order
 */
public class CancelListingPacket {
    
    /**
     * Sent by position over the network, so both sides need the same order; any value other than
     * BUY_ORDER takes the sell branch in handle.
     */
    public enum ListingType {
        BUY_ORDER,
        SELL_ORDER
    }
    
    private final ListingType listingType;
    private final UUID listingId;
    
    public CancelListingPacket(ListingType listingType, UUID listingId) {
        this.listingType = listingType;
        this.listingId = listingId;
    }
    
    public static void encode(CancelListingPacket packet, FriendlyByteBuf buf) {
        buf.m_130068_(packet.listingType);
        // Unlike AdminShopPacket there is no presence flag, so a listing id is always required
        // here.
        buf.m_130077_(packet.listingId);
    }
    
    public static CancelListingPacket decode(FriendlyByteBuf buf) {
        ListingType listingType = buf.m_130066_(ListingType.class);
        UUID listingId = buf.m_130259_();
        return new CancelListingPacket(listingType, listingId);
    }
    
    public static void handle(CancelListingPacket packet, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;
            
            EconomyDataManager dataManager = Economy.getDataManager();
            if (dataManager == null) return;
            
            boolean success = false;
            
            if (packet.listingType == ListingType.BUY_ORDER) {
                // The sender's UUID is passed so that another player's order can never be
                // cancelled through this path; a wrong owner just yields false.
                success = dataManager.cancelBuyOrder(player.m_20148_(), packet.listingId);
                if (success) {
                    player.m_213846_(Component.m_237113_("§aBuy order cancelled! Funds returned."));
                } else {
                    player.m_213846_(Component.m_237113_("§cCould not cancel buy order. It may not exist or belong to you."));
                }
            } else {
                success = dataManager.cancelSellOrder(player.m_20148_(), packet.listingId);
                if (success) {
                    player.m_213846_(Component.m_237113_("§aSell order cancelled! Items returned to your Buy Order Inventory."));
                } else {
                    player.m_213846_(Component.m_237113_("§cCould not cancel sell order. It may not exist or belong to you."));
                }
            }
            
            // Sync player balance
            ModNetworking.sendToPlayer(
                new SyncBalancePacket(
                    EconomyAPI.getBalance(player)
                ),
                player
            );
            
            // The balance above is sent even when cancelling fails, but the order lists are only
            // refreshed after a real change.
            if (success) {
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
                // Both of the sender's lists are re-sent whichever kind was cancelled, so the
                // client's view of both stays current.
                ModNetworking.sendToPlayer(
                    new SyncShopDataPacket(
                        SyncShopDataPacket.DataType.MY_SELL_ORDERS,
                        dataManager.getPlayerSellOrdersByPlayer(player.m_20148_())
                    ),
                    player
                );
            }
        });
        // Marked handled right away; the cancel itself happens later in the queued task.
        ctx.get().setPacketHandled(true);
    }
}
