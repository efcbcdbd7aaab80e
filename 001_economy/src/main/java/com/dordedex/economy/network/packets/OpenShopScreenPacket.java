/*
 * Sent from server to client to open one of the shop screens. The packet carries only a screen
 * type, which encode and decode move as an enum. On the client, handle passes it to
 * ShopScreenManager on the main thread.
 */
package com.dordedex.economy.network.packets;

import com.dordedex.economy.gui.screen.ShopScreenManager;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Network packet for opening various shop screens
 * This is sent to the client to open the appropriate screen
 */
public class OpenShopScreenPacket {
    
    /**
     * Sent by position over the network, so client and server need identical constant order.
     */
    public enum ScreenType {
        MAIN_MENU,
        SERVER_SHOP_MENU,
        SERVER_BUY,
        SERVER_SELL,
        PLAYER_SHOP_MENU,
        PLAYER_BUY_ORDERS,
        PLAYER_SELL_ORDERS,
        MANAGE_LISTINGS,
        CREATE_LISTING,
        DELETE_LISTING,
        BUY_ORDER_INVENTORY,
        ADMIN_MENU,
        ADMIN_BUY_ORDERS,
        ADMIN_SELL_ORDERS,
        ADMIN_CREATE_BUY,
        ADMIN_CREATE_SELL
    }
    
    private final ScreenType screenType;
    
    public OpenShopScreenPacket(ScreenType screenType) {
        this.screenType = screenType;
    }
    
    public static void encode(OpenShopScreenPacket packet, FriendlyByteBuf buf) {
        buf.m_130068_(packet.screenType);
    }
    
    public static OpenShopScreenPacket decode(FriendlyByteBuf buf) {
        return new OpenShopScreenPacket(buf.m_130066_(ScreenType.class));
    }
    
    public static void handle(OpenShopScreenPacket packet, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            // This runs on client side - open the appropriate screen
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
                ShopScreenManager.openScreen(packet.screenType);
            });
        });
        ctx.get().setPacketHandled(true);
    }
    
    /**
     * Exposes the requested screen to code holding the packet; handle reads the field directly.
     */
    public ScreenType getScreenType() {
        return screenType;
    }
}
