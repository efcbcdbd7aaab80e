/*
 * Turns an OpenShopScreenPacket.ScreenType into a newly constructed screen and hands it to the
 * Minecraft instance through m_91152_. A fresh instance is built on every call, so no state is
 * reused from an earlier screen of the same type. Fifteen screen types are mapped, one case each.
 */
package com.dordedex.economy.gui.screen;

import com.dordedex.economy.network.packets.OpenShopScreenPacket;

import net.minecraft.client.Minecraft;

public class ShopScreenManager {

    public static void openScreen(OpenShopScreenPacket.ScreenType screenType) {
        Minecraft minecraft = Minecraft.m_91087_();

        // This arrow-form switch has no default, so a ScreenType constant not listed here does
        // nothing. A null screenType throws NullPointerException before any case is matched.
        switch (screenType) {
            case MAIN_MENU -> minecraft.m_91152_(new ShopMainScreen());
            case SERVER_SHOP_MENU -> minecraft.m_91152_(new ServerShopMenuScreen());
            case SERVER_BUY -> minecraft.m_91152_(new ServerBuyScreen());
            case SERVER_SELL -> minecraft.m_91152_(new ServerSellScreen());
            case PLAYER_SHOP_MENU -> minecraft.m_91152_(new PlayerShopMenuScreen());
            case PLAYER_BUY_ORDERS -> minecraft.m_91152_(new PlayerBuyOrdersScreen());
            case PLAYER_SELL_ORDERS -> minecraft.m_91152_(new PlayerSellOrdersScreen());
            case MANAGE_LISTINGS -> minecraft.m_91152_(new ManageListingsScreen());
            case CREATE_LISTING -> minecraft.m_91152_(new CreateListingScreen());
            case DELETE_LISTING -> minecraft.m_91152_(new DeleteListingScreen());
            case ADMIN_MENU -> minecraft.m_91152_(new AdminShopMenuScreen());
            case ADMIN_BUY_ORDERS -> minecraft.m_91152_(new AdminBuyOrdersScreen());
            case ADMIN_SELL_ORDERS -> minecraft.m_91152_(new AdminSellOrdersScreen());
            case ADMIN_CREATE_BUY -> minecraft.m_91152_(new AdminCreateBuyScreen());
            case ADMIN_CREATE_SELL -> minecraft.m_91152_(new AdminCreateSellScreen());
        }
    }
}
