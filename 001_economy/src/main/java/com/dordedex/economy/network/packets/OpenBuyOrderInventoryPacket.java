package com.dordedex.economy.network.packets;

import com.dordedex.economy.Economy;
import com.dordedex.economy.gui.menu.BuyOrderInventoryMenu;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkHooks;

/**
 * Packet to open the buy order inventory from the shop
 * Allows players to view and claim items from filled buy orders
 */
public class OpenBuyOrderInventoryPacket {
    
    public OpenBuyOrderInventoryPacket() {
    }
    
    /**
     * The packet carries no fields. encode and decode must both stay empty, so neither side reads
     * bytes the other never wrote.
     */
    public static void encode(OpenBuyOrderInventoryPacket packet, FriendlyByteBuf buf) {
        // No data to encode
    }
    
    public static OpenBuyOrderInventoryPacket decode(FriendlyByteBuf buf) {
        return new OpenBuyOrderInventoryPacket();
    }
    
    public static void handle(OpenBuyOrderInventoryPacket packet, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;
            
            // Get player data
            var dataManager = Economy.getDataManager();
            if (dataManager == null) return;
            
            // The player's data object is fetched once here and handed to the menu that the
            // provider builds.
            var playerData = dataManager.getPlayerData(player);
            
            // Open the buy order inventory menu
            NetworkHooks.openScreen(player, new SimpleMenuProvider(
                (containerId, playerInventory, p) -> new BuyOrderInventoryMenu(
                    containerId, playerInventory, playerData
                ),
                Component.m_237113_("Buy Order Inventory")
            ));
        });
        ctx.get().setPacketHandled(true);
    }
}
