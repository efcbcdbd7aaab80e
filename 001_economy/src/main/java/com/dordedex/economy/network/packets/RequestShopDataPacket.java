/*
 * Lets the client ask the server for one category of shop listings. The handler runs on the server
 * thread, picks the matching list from the data manager for the requested category, and replies
 * with a SyncShopDataPacket tagged with that same category, followed by a SyncBalancePacket. If
 * there is no sending player or no data manager, the request is dropped and the client gets no
 * reply.
 */
package com.dordedex.economy.network.packets;

import com.dordedex.economy.Economy;
import com.dordedex.economy.api.EconomyAPI;
import com.dordedex.economy.data.EconomyDataManager;
import com.dordedex.economy.data.ShopListing;
import com.dordedex.economy.network.ModNetworking;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Packet to request shop data from the server
 * Client -> Server
 */
public class RequestShopDataPacket {
    /**
     * Category picked by the client; it is echoed back in the reply so the client knows which view
     * the listings belong to.
     */
    private final SyncShopDataPacket.DataType dataType;

    public RequestShopDataPacket(SyncShopDataPacket.DataType dataType) {
        this.dataType = dataType;
    }

    public static void encode(RequestShopDataPacket packet, FriendlyByteBuf buf) {
        buf.m_130068_(packet.dataType);
    }

    public static RequestShopDataPacket decode(FriendlyByteBuf buf) {
        return new RequestShopDataPacket(buf.m_130066_(SyncShopDataPacket.DataType.class));
    }

    public static void handle(RequestShopDataPacket packet, Supplier<NetworkEvent.Context> ctx) {
        // The data manager and player are only touched inside the queued task, which runs later on
        // the server thread rather than the network thread.
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            // A null sender means there is no player to look up data for or reply to.
            if (player == null) return;

            EconomyDataManager dataManager = Economy.getDataManager();
            // If Economy has no data manager yet, the request is ignored and nothing is sent back.
            if (dataManager == null) return;

            List<ShopListing> listings;
            switch (packet.dataType) {
                case SERVER_BUY:
                    listings = dataManager.getServerBuyListings();
                    break;
                case SERVER_SELL:
                    listings = dataManager.getServerSellListings();
                    break;
                case PLAYER_BUY_ORDERS:
                    listings = dataManager.getPlayerBuyOrders();
                    break;
                case PLAYER_SELL_ORDERS:
                    listings = dataManager.getPlayerSellOrders();
                    break;
                case MY_BUY_ORDERS:
                    // Unlike the four shared lists above, the two MY_ cases pass a value taken
                    // from the sending player, so their result depends on who asked.
                    listings = dataManager.getPlayerBuyOrdersByPlayer(player.m_20148_());
                    break;
                case MY_SELL_ORDERS:
                    listings = dataManager.getPlayerSellOrdersByPlayer(player.m_20148_());
                    break;
                // Any DataType constant without a case here ends the task with no reply.
                default:
                    return;
            }

            // Send data to client
            ModNetworking.sendToPlayer(new SyncShopDataPacket(packet.dataType, listings), player);
            
            // Also send balance
            ModNetworking.sendToPlayer(new SyncBalancePacket(EconomyAPI.getBalance(player)), player);
        });
        // Marked handled straight away, before the queued work has run.
        ctx.get().setPacketHandled(true);
    }
}
