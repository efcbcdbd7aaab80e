/*
 * Shows three buttons. Two of them each send a RequestShopDataPacket for one data type, SERVER_BUY
 * or SERVER_SELL, then open the matching admin orders screen; the third calls m_7379_.
 */
package com.dordedex.economy.gui.screen;

import com.dordedex.economy.network.ModNetworking;
import com.dordedex.economy.network.packets.RequestShopDataPacket;
import com.dordedex.economy.network.packets.SyncShopDataPacket;

import net.minecraft.network.chat.Component;

/**
 * Admin menu for Server Shop management.
 * Shows "Server Buys" and "Server Sells" options.
 */
public class AdminShopMenuScreen extends BaseShopScreen {

    public AdminShopMenuScreen() {
        super(Component.m_237113_("§4Admin - Server Shop Management"));
        this.showBalance = false;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();

        int buttonWidth = 150;
        int buttonHeight = 20;
        // The buttons' left edge: half the width minus 75.
        int buttonX = this.f_96543_ / 2 - buttonWidth / 2;
        int startY = this.topPos + 50;

        this.m_142416_(createGreenButton(buttonX, startY, buttonWidth, buttonHeight,
            "Buy Orders (Server Buys)", btn -> {
                ModNetworking.sendToServer(new RequestShopDataPacket(SyncShopDataPacket.DataType.SERVER_BUY));
                this.f_96541_.m_91152_(new AdminBuyOrdersScreen());
            }));

        this.m_142416_(createRedButton(buttonX, startY + 25, buttonWidth, buttonHeight,
            "Sell Orders (Server Sells)", btn -> {
                // AdminSellOrdersScreen shows ClientShopData as it is when opened and copies it
                // again when its listener reports a change, so data arriving after the switch
                // still reaches the list.
                ModNetworking.sendToServer(new RequestShopDataPacket(SyncShopDataPacket.DataType.SERVER_SELL));
                this.f_96541_.m_91152_(new AdminSellOrdersScreen());
            }));

        // Close sits 70 below startY, leaving a gap after the two rows at offsets 0 and 25.
        this.m_142416_(createButton(buttonX, startY + 70, buttonWidth, buttonHeight,
            "Close", btn -> this.m_7379_()));
    }
}
