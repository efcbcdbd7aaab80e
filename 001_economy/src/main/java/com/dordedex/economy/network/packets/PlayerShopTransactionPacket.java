/*
 * Handles a player buying from another player's sell order, or selling into another player's buy
 * order. handle rejects quantities of zero or less, captures the order owner's UUID from the
 * listing, and delegates the trade to processPlayerBuy or processPlayerSell. It then reports the
 * result and always syncs the acting player's balance. After a successful trade it also syncs the
 * owner's balance if that player is online, and broadcasts all player orders.
 */
package com.dordedex.economy.network.packets;

import com.dordedex.economy.Economy;
import com.dordedex.economy.api.EconomyAPI;
import com.dordedex.economy.data.EconomyDataManager;
import com.dordedex.economy.data.ShopListing;
import com.dordedex.economy.network.ModNetworking;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Network packet for player shop transactions
 * Sent from client to server when player buys/sells in player shops
 */
public class PlayerShopTransactionPacket {
    
    /**
     * Any value other than BUY_FROM_SELL_ORDER is handled as a sale into a buy order.
     */
    public enum TransactionType {
        BUY_FROM_SELL_ORDER,
        SELL_TO_BUY_ORDER
    }
    
    private final TransactionType transactionType;
    private final UUID listingId;
    /**
     * Units to trade against the listing; it has to be positive, or handle stops before any
     * lookup.
     */
    private final int quantity;
    
    public PlayerShopTransactionPacket(TransactionType transactionType, UUID listingId, int quantity) {
        this.transactionType = transactionType;
        this.listingId = listingId;
        this.quantity = quantity;
    }
    
    public static void encode(PlayerShopTransactionPacket packet, FriendlyByteBuf buf) {
        buf.m_130068_(packet.transactionType);
        buf.m_130077_(packet.listingId);
        buf.writeInt(packet.quantity);
    }
    
    public static PlayerShopTransactionPacket decode(FriendlyByteBuf buf) {
        TransactionType transactionType = buf.m_130066_(TransactionType.class);
        UUID listingId = buf.m_130259_();
        int quantity = buf.readInt();
        return new PlayerShopTransactionPacket(transactionType, listingId, quantity);
    }
    
    public static void handle(PlayerShopTransactionPacket packet, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;
            
            EconomyDataManager dataManager = Economy.getDataManager();
            if (dataManager == null) return;
            
            // For example, a quantity of 0 or -5 is refused here with no balance sync or
            // broadcast.
            if (packet.quantity <= 0) {
                player.m_213846_(Component.m_237113_("§cInvalid quantity!"));
                return;
            }
            
            boolean success = false;
            UUID otherPlayerUUID = null;
            
            if (packet.transactionType == TransactionType.BUY_FROM_SELL_ORDER) {
                // Player is buying from another player's sell order
                ShopListing sellOrder = dataManager.findPlayerSellOrder(packet.listingId);
                // The owner is read before processPlayerBuy runs, so it reflects the listing as it
                // stood before the trade. An unknown id leaves it null, and processPlayerBuy then
                // decides whether the trade fails.
                if (sellOrder != null) {
                    otherPlayerUUID = sellOrder.getSellerUUID();
                }
                
                // All funds, stock and listing checks happen inside the data manager; this handler
                // only relays its boolean result.
                success = dataManager.processPlayerBuy(player, packet.listingId, packet.quantity);
                if (success) {
                    player.m_213846_(Component.m_237113_("§aPurchase successful!"));
                } else {
                    player.m_213846_(Component.m_237113_("§cPurchase failed! Insufficient funds, stock, or invalid listing."));
                }
            } else {
                // Player is selling to another player's buy order
                ShopListing buyOrder = dataManager.findPlayerBuyOrder(packet.listingId);
                if (buyOrder != null) {
                    // For buy orders the creator's UUID is stored in the same seller slot (see
                    // CreateListingPacket), so this gives the buy order's owner.
                    otherPlayerUUID = buyOrder.getSellerUUID();
                }
                
                success = dataManager.processPlayerSell(player, packet.listingId, packet.quantity);
                if (success) {
                    player.m_213846_(Component.m_237113_("§aSale successful!"));
                } else {
                    player.m_213846_(Component.m_237113_("§cSale failed! Not enough items or invalid listing."));
                }
            }
            
            // Sync balance to the acting player
            ModNetworking.sendToPlayer(
                new SyncBalancePacket(
                    EconomyAPI.getBalance(player)
                ),
                player
            );
            
            // If transaction was successful and there was another player involved,
            // sync their balance too if they are online
            if (success && otherPlayerUUID != null) {
                // The player list lookup returns null when the owner is offline, in which case
                // only the acting player's balance is pushed.
                ServerPlayer otherPlayer = player.m_20194_()
                    .m_6846_().m_11259_(otherPlayerUUID);
                
                if (otherPlayer != null) {
                    // Sync other player's balance
                    ModNetworking.sendToPlayer(
                        new SyncBalancePacket(
                            EconomyAPI.getBalance(otherPlayer)
                        ),
                        otherPlayer
                    );
                }
            }
            
            // Only sync player orders to all players (shows changed quantities)
            if (success) {
                // Only the shared order lists are broadcast here; unlike create and cancel, no
                // MY_BUY_ORDERS or MY_SELL_ORDERS packets are sent.
                ModNetworking.syncPlayerOrdersToAllPlayers();
            }
        });
        // Marked handled immediately; the trade itself runs later on the server thread.
        ctx.get().setPacketHandled(true);
    }
}
