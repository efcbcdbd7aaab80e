/*
 * Menu that routes the player from their own listings to creating, deleting or collecting orders,
 * or back to PlayerShopMenuScreen. Each button either replaces the current screen or sends packets
 * first. The delete button asks the server for both of the player's order lists before opening
 * DeleteListingScreen, which picks up the data once ClientShopData reports a change.
 */
package com.dordedex.economy.gui.screen;

import com.dordedex.economy.network.ModNetworking;
import com.dordedex.economy.network.packets.OpenBuyOrderInventoryPacket;
import com.dordedex.economy.network.packets.RequestShopDataPacket;
import com.dordedex.economy.network.packets.SyncShopDataPacket;

import net.minecraft.network.chat.Component;

/**
 * Main menu for managing player's own listings
 */
public class ManageListingsScreen extends BaseShopScreen {

    public ManageListingsScreen() {
        super(Component.m_237113_("\u00a76Manage Listings"));
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();

        int buttonWidth = 150;
        int buttonHeight = 20;
        // The left edge of the buttons: half the button width is subtracted.
        int buttonX = this.f_96543_ / 2 - buttonWidth / 2;
        // Buttons are 25 pixels apart, with a wider 45-pixel gap before Back.
        int startY = topPos + 35;

        // Create New Buy/Sell Order
        this.m_142416_(createGreenButton(buttonX, startY,
                buttonWidth, buttonHeight, "New Buy/Sell Order", btn ->
                f_96541_.m_91152_(new CreateListingScreen())));

        // Delete Buy/Sell Orders
        this.m_142416_(createRedButton(buttonX, startY + 25,
                buttonWidth, buttonHeight, "Delete Buy/Sell Order", btn -> {
            // Both lists are requested because DeleteListingScreen shows buy and sell orders
            // together.
            ModNetworking.sendToServer(new RequestShopDataPacket(SyncShopDataPacket.DataType.MY_BUY_ORDERS));
            ModNetworking.sendToServer(new RequestShopDataPacket(SyncShopDataPacket.DataType.MY_SELL_ORDERS));
            f_96541_.m_91152_(new DeleteListingScreen());
        }));

        // Buy Order Inventory
        this.m_142416_(createButton(buttonX, startY + 50,
                buttonWidth, buttonHeight, "Buy Order Inventory", btn -> {
            // Only the request is sent and this screen is closed; no screen is opened here.
            ModNetworking.sendToServer(new OpenBuyOrderInventoryPacket());
            this.m_7379_(); // Close this screen
        }));

        // Back to Player Shop Menu
        this.m_142416_(createButton(buttonX, startY + 95,
                buttonWidth, buttonHeight, "Back", btn ->
                f_96541_.m_91152_(new PlayerShopMenuScreen())));
    }
}
