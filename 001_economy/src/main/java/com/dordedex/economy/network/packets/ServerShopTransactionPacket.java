/*
 * Carries a client request to buy from or sell to a server listing by id and quantity. On the
 * server thread the handler passes it to processServerBuy or processServerSell, which decide
 * success and return a boolean. The player then gets a chat message and a fresh balance in every
 * case. Only after a success is shop data resynced to all players.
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
 * Packet to handle buy/sell transactions with the server
 * Client -> Server
 */
public class ServerShopTransactionPacket {
    private final TransactionType transactionType;
    private final UUID listingId;
    /**
     * Not range-checked in this packet; zero or negative values reach the data manager unchanged.
     */
    private final int quantity;

    public enum TransactionType {
        BUY,
        SELL
    }

    public ServerShopTransactionPacket(TransactionType transactionType, UUID listingId, int quantity) {
        this.transactionType = transactionType;
        this.listingId = listingId;
        this.quantity = quantity;
    }

    public static void encode(ServerShopTransactionPacket packet, FriendlyByteBuf buf) {
        // Write order is type, listing id, quantity; decode must read in exactly this order or the
        // fields shift.
        buf.m_130068_(packet.transactionType);
        buf.m_130077_(packet.listingId);
        buf.writeInt(packet.quantity);
    }

    public static ServerShopTransactionPacket decode(FriendlyByteBuf buf) {
        // Java evaluates the constructor arguments left to right, so the three reads happen in the
        // order encode wrote them.
        return new ServerShopTransactionPacket(
            buf.m_130066_(TransactionType.class),
            buf.m_130259_(),
            buf.readInt()
        );
    }

    public static void handle(ServerShopTransactionPacket packet, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;

            EconomyDataManager dataManager = Economy.getDataManager();
            if (dataManager == null) return;

            boolean success = false;
            if (packet.transactionType == TransactionType.BUY) {
                // The data manager both validates and applies the trade; because it only returns a
                // boolean, the failure message names likely causes rather than the actual one.
                success = dataManager.processServerBuy(player, packet.listingId, packet.quantity);
                if (success) {
                    player.m_213846_(Component.m_237113_("§aPurchase successful!"));
                } else {
                    player.m_213846_(Component.m_237113_("§cPurchase failed! Insufficient funds or invalid listing."));
                }
            } else {
                success = dataManager.processServerSell(player, packet.listingId, packet.quantity);
                if (success) {
                    player.m_213846_(Component.m_237113_("§aSale successful!"));
                } else {
                    player.m_213846_(Component.m_237113_("§cSale failed! Not enough items or invalid listing."));
                }
            }

            // Update player balance
            ModNetworking.sendToPlayer(new SyncBalancePacket(EconomyAPI.getBalance(player)), player);
            
            // If successful, update all shop data
            if (success) {
                // A broadcast to every player, run only when the trade went through.
                ModNetworking.syncAllShopDataToAllPlayers();
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
