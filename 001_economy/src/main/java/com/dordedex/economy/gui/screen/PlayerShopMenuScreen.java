/*
 * Entry menu of the player shop, with buttons for buying from sell orders, selling to buy orders,
 * managing one's own listings and returning to ShopMainScreen. Each of the first three sends a
 * RequestShopDataPacket for the data its target screen reads from ClientShopData. It then switches
 * screens without waiting for a reply.
 */
package com.dordedex.economy.gui.screen;

import com.dordedex.economy.network.ModNetworking;
import com.dordedex.economy.network.packets.RequestShopDataPacket;
import com.dordedex.economy.network.packets.SyncShopDataPacket;

import net.minecraft.network.chat.Component;

/**
 * Menu for Player Shops
 */
public class PlayerShopMenuScreen extends BaseShopScreen {

    public PlayerShopMenuScreen() {
        super(Component.m_237113_("\u00a76Player Shops"));
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();

        int buttonWidth = 150;
        int buttonHeight = 20;
        int buttonX = this.f_96543_ / 2 - buttonWidth / 2;
        int startY = topPos + 35;

        // Buy Items (sell orders from players)
        this.m_142416_(createGreenButton(buttonX, startY,
                buttonWidth, buttonHeight, "Buy Items", btn -> {
            // Nothing waits for the reply, so PlayerBuyOrdersScreen may at first show earlier data
            // held in ClientShopData.
            ModNetworking.sendToServer(new RequestShopDataPacket(SyncShopDataPacket.DataType.PLAYER_SELL_ORDERS));
            f_96541_.m_91152_(new PlayerBuyOrdersScreen()); // Clicking "Buy" buys from sell orders
        }));

        // Sell Items (buy orders from players)
        this.m_142416_(createRedButton(buttonX, startY + 25,
                buttonWidth, buttonHeight, "Sell Items", btn -> {
            // Buy orders from other players feed the Sell screen, the mirror of the button above.
            ModNetworking.sendToServer(new RequestShopDataPacket(SyncShopDataPacket.DataType.PLAYER_BUY_ORDERS));
            f_96541_.m_91152_(new PlayerSellOrdersScreen()); // Clicking "Sell" sells to buy orders
        }));

        // Manage Your Listings
        this.m_142416_(createButton(buttonX, startY + 50,
                buttonWidth, buttonHeight, "Manage Listings", btn -> {
            // ManageListingsScreen shows none of these lists itself; the request prepares data for
            // DeleteListingScreen, and its own delete button requests both lists again.
            ModNetworking.sendToServer(new RequestShopDataPacket(SyncShopDataPacket.DataType.MY_BUY_ORDERS));
            ModNetworking.sendToServer(new RequestShopDataPacket(SyncShopDataPacket.DataType.MY_SELL_ORDERS));
            f_96541_.m_91152_(new ManageListingsScreen());
        }));

        // Back to main shop screen
        this.m_142416_(createButton(buttonX, startY + 95,
                buttonWidth, buttonHeight, "Back", btn ->
                f_96541_.m_91152_(new ShopMainScreen())));
    }
}
