/*
 * Defines the mod's single Forge SimpleChannel and registers ten packet types on it with
 * sequential ids. The first three types registered travel server to client, and the other seven
 * travel client to server. Every handler is registered with consumerMainThread. The send helpers
 * target the server, a single player or all players. The two sync helpers read from
 * Economy.getDataManager() and broadcast one SyncShopDataPacket per data type.
 */
package com.dordedex.economy.network;

import com.dordedex.economy.Economy;
import com.dordedex.economy.data.EconomyDataManager;
import com.dordedex.economy.network.packets.AdminShopPacket;
import com.dordedex.economy.network.packets.CancelListingPacket;
import com.dordedex.economy.network.packets.CreateListingPacket;
import com.dordedex.economy.network.packets.OpenBuyOrderInventoryPacket;
import com.dordedex.economy.network.packets.OpenShopScreenPacket;
import com.dordedex.economy.network.packets.PlayerShopTransactionPacket;
import com.dordedex.economy.network.packets.RequestShopDataPacket;
import com.dordedex.economy.network.packets.ServerShopTransactionPacket;
import com.dordedex.economy.network.packets.SyncBalancePacket;
import com.dordedex.economy.network.packets.SyncShopDataPacket;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * Handles all network packet registration and sending for the Economy mod
 */
public class ModNetworking {

    /**
     * Client and server must report this exact string. The two equals predicates reject a peer
     * whose version differs, so this value has to change whenever packet ids or wire formats
     * change.
     */
    private static final String PROTOCOL_VERSION = "1";

    /**
     * The channel is named economy:main. The same supplier and predicate on both sides mean that
     * only peers with matching PROTOCOL_VERSION values can connect on it.
     */
    public static final SimpleChannel INSTANCE = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("economy", "main"),
            () -> PROTOCOL_VERSION,
            PROTOCOL_VERSION::equals,
            PROTOCOL_VERSION::equals
    );

    /**
     * This counter backs id(). The post-increment hands out 0, 1, 2 and so on in call order, and
     * the counter is never reset.
     */
    private static int packetId = 0;

    private static int id() {
        return packetId++;
    }

    /**
     * Ids follow the order of registration. OpenShopScreenPacket gets 0, SyncShopDataPacket 1 and
     * SyncBalancePacket 2, up to OpenBuyOrderInventoryPacket at 9. Both sides must register in the
     * same order, so inserting or moving a block shifts every later id. A second call would
     * continue numbering at 10.
     */
    public static void register() {
        // consumerMainThread queues handle onto the game's main thread instead of running it on
        // the network thread, so handlers can touch game state directly.
        INSTANCE.messageBuilder(OpenShopScreenPacket.class, id(), NetworkDirection.PLAY_TO_CLIENT)
                .decoder(OpenShopScreenPacket::decode)
                .encoder(OpenShopScreenPacket::encode)
                .consumerMainThread(OpenShopScreenPacket::handle)
                .add();

        INSTANCE.messageBuilder(SyncShopDataPacket.class, id(), NetworkDirection.PLAY_TO_CLIENT)
                .decoder(SyncShopDataPacket::decode)
                .encoder(SyncShopDataPacket::encode)
                .consumerMainThread(SyncShopDataPacket::handle)
                .add();

        INSTANCE.messageBuilder(SyncBalancePacket.class, id(), NetworkDirection.PLAY_TO_CLIENT)
                .decoder(SyncBalancePacket::decode)
                .encoder(SyncBalancePacket::encode)
                .consumerMainThread(SyncBalancePacket::handle)
                .add();

        // Every packet from here on is PLAY_TO_SERVER, which is what sendToServer in the shop
        // screens uses.
        INSTANCE.messageBuilder(RequestShopDataPacket.class, id(), NetworkDirection.PLAY_TO_SERVER)
                .decoder(RequestShopDataPacket::decode)
                .encoder(RequestShopDataPacket::encode)
                .consumerMainThread(RequestShopDataPacket::handle)
                .add();

        INSTANCE.messageBuilder(ServerShopTransactionPacket.class, id(), NetworkDirection.PLAY_TO_SERVER)
                .decoder(ServerShopTransactionPacket::decode)
                .encoder(ServerShopTransactionPacket::encode)
                .consumerMainThread(ServerShopTransactionPacket::handle)
                .add();

        INSTANCE.messageBuilder(PlayerShopTransactionPacket.class, id(), NetworkDirection.PLAY_TO_SERVER)
                .decoder(PlayerShopTransactionPacket::decode)
                .encoder(PlayerShopTransactionPacket::encode)
                .consumerMainThread(PlayerShopTransactionPacket::handle)
                .add();

        INSTANCE.messageBuilder(CreateListingPacket.class, id(), NetworkDirection.PLAY_TO_SERVER)
                .decoder(CreateListingPacket::decode)
                .encoder(CreateListingPacket::encode)
                .consumerMainThread(CreateListingPacket::handle)
                .add();

        INSTANCE.messageBuilder(CancelListingPacket.class, id(), NetworkDirection.PLAY_TO_SERVER)
                .decoder(CancelListingPacket::decode)
                .encoder(CancelListingPacket::encode)
                .consumerMainThread(CancelListingPacket::handle)
                .add();

        INSTANCE.messageBuilder(AdminShopPacket.class, id(), NetworkDirection.PLAY_TO_SERVER)
                .decoder(AdminShopPacket::decode)
                .encoder(AdminShopPacket::encode)
                .consumerMainThread(AdminShopPacket::handle)
                .add();

        INSTANCE.messageBuilder(OpenBuyOrderInventoryPacket.class, id(), NetworkDirection.PLAY_TO_SERVER)
                .decoder(OpenBuyOrderInventoryPacket::decode)
                .encoder(OpenBuyOrderInventoryPacket::encode)
                .consumerMainThread(OpenBuyOrderInventoryPacket::handle)
                .add();

        // This runs only after all ten registrations have been added, so it marks the end of
        // register.
        Economy.LOGGER.info("Network packets registered");
    }

    /**
     * Sends a packet to the server
     */
    public static void sendToServer(Object packet) {
        INSTANCE.sendToServer(packet);
    }

    /**
     * Sends a packet to a specific player
     */
    public static void sendToPlayer(Object packet, ServerPlayer player) {
        // The supplier always returns the given player, so the packet reaches only that player's
        // connection.
        INSTANCE.send(PacketDistributor.PLAYER.with(() -> player), packet);
    }

    /**
     * Sends a packet to all connected players
     */
    public static void sendToAllPlayers(Object packet) {
        // ALL.noArg() sends the packet to every player connected to this server, in one call.
        INSTANCE.send(PacketDistributor.ALL.noArg(), packet);
    }

    /**
     * Syncs all shop data to all connected players
     */
    public static void syncAllShopDataToAllPlayers() {
        EconomyDataManager dataManager = Economy.getDataManager();
        // With no data manager, nothing is sent and no error is raised.
        if (dataManager == null) return;

        // Four packets go to every player, in this order: SERVER_BUY, SERVER_SELL,
        // PLAYER_BUY_ORDERS and PLAYER_SELL_ORDERS. Each carries what the matching dataManager
        // getter returns.
        sendToAllPlayers(new SyncShopDataPacket(SyncShopDataPacket.DataType.SERVER_BUY, dataManager.getServerBuyListings()));
        sendToAllPlayers(new SyncShopDataPacket(SyncShopDataPacket.DataType.SERVER_SELL, dataManager.getServerSellListings()));
        sendToAllPlayers(new SyncShopDataPacket(SyncShopDataPacket.DataType.PLAYER_BUY_ORDERS, dataManager.getPlayerBuyOrders()));
        sendToAllPlayers(new SyncShopDataPacket(SyncShopDataPacket.DataType.PLAYER_SELL_ORDERS, dataManager.getPlayerSellOrders()));
    }

    /**
     * Syncs player orders to all players
     */
    public static void syncPlayerOrdersToAllPlayers() {
        EconomyDataManager dataManager = Economy.getDataManager();
        // This uses the same null guard. Only the two player order types are broadcast, so clients
        // keep the server listings they already hold.
        if (dataManager == null) return;

        sendToAllPlayers(new SyncShopDataPacket(SyncShopDataPacket.DataType.PLAYER_BUY_ORDERS, dataManager.getPlayerBuyOrders()));
        sendToAllPlayers(new SyncShopDataPacket(SyncShopDataPacket.DataType.PLAYER_SELL_ORDERS, dataManager.getPlayerSellOrders()));
    }
}
