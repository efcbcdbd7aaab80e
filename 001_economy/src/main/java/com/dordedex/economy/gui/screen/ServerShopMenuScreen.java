/*
 * Builds the server shop menu with three buttons in a column. Buy and Sell each ask the server for
 * the matching listing data and then pass a new buy or sell screen to m_91152_. Back returns to
 * the main shop screen.
 */
package com.dordedex.economy.gui.screen;

import com.dordedex.economy.network.ModNetworking;
import com.dordedex.economy.network.packets.RequestShopDataPacket;
import com.dordedex.economy.network.packets.SyncShopDataPacket;

import net.minecraft.network.chat.Component;

public class ServerShopMenuScreen extends BaseShopScreen {

    public ServerShopMenuScreen() {
        super(Component.m_237113_("§6Server Shop"));
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();

        int buttonWidth = 150;
        int buttonHeight = 20;
        // Worked example: with f_96543_ at 400, buttonX is 200 - 75 = 125, so the 150-wide column
        // spans 125 to 275.
        int buttonX = this.f_96543_ / 2 - buttonWidth / 2;
        int startY = this.topPos + 40;

        this.m_142416_(createGreenButton(buttonX, startY, buttonWidth, buttonHeight, "Buy Items", btn -> {
            // Buy Items requests SERVER_SELL because the buy screen lists the server's sell
            // listings. The request is sent before the screen is switched.
            ModNetworking.sendToServer(new RequestShopDataPacket(SyncShopDataPacket.DataType.SERVER_SELL));
            this.f_96541_.m_91152_(new ServerBuyScreen());
        }));

        this.m_142416_(createRedButton(buttonX, startY + 30, buttonWidth, buttonHeight, "Sell Items", btn -> {
            // Sell Items requests SERVER_BUY to match the sell screen's getServerBuyListings.
            ModNetworking.sendToServer(new RequestShopDataPacket(SyncShopDataPacket.DataType.SERVER_BUY));
            this.f_96541_.m_91152_(new ServerSellScreen());
        }));

        // Back sits 80 below startY, which leaves a wider gap than the 30-pixel step between Buy
        // and Sell.
        this.m_142416_(createButton(buttonX, startY + 80, buttonWidth, buttonHeight, "Back", btn -> {
            this.f_96541_.m_91152_(new ShopMainScreen());
        }));
    }
}
