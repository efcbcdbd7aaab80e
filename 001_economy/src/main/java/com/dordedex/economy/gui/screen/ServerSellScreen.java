/*
 * Shows the server's buy listings as items the player can sell, giving each row a red Sell button
 * that sends a SELL transaction for that listing. Going back returns to the server shop menu.
 */
package com.dordedex.economy.gui.screen;

import com.dordedex.economy.data.ShopListing;
import com.dordedex.economy.network.ModNetworking;
import com.dordedex.economy.network.packets.ServerShopTransactionPacket;

import java.util.ArrayList;

import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public class ServerSellScreen extends BaseListingScreen {

    public ServerSellScreen() {
        super(Component.m_237113_("§cServer Shop - Sell"));
    }

    @Override
    protected void loadListings() {
        // Selling here fills the server's buy side, which is why this reads getServerBuyListings.
        // The entries are copied into a new list, so later changes to the ClientShopData list do
        // not change this one.
        listings = new ArrayList<>(ClientShopData.getServerBuyListings());
    }

    @Override
    protected Button createActionButton(ShopListing listing, int x, int y) {
        return createRedButton(x, y, 38, 18, "Sell", btn -> {
            // The quantity is read at click time, so it reflects the latest amount entered for
            // that listing.
            int quantity = getQuantityForListing(listing.getListingId());
            ModNetworking.sendToServer(new ServerShopTransactionPacket(
                    ServerShopTransactionPacket.TransactionType.SELL,
                    listing.getListingId(),
                    quantity
            ));
        });
    }

    @Override
    protected void goBack() {
        f_96541_.m_91152_(new ServerShopMenuScreen());
    }
}
