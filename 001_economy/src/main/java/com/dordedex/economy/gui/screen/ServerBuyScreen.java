/*
 * Shows the server's sell listings as items the player can buy, giving each row a green Buy button
 * that sends a BUY transaction for that listing. Going back returns to the server shop menu.
 */
package com.dordedex.economy.gui.screen;

import com.dordedex.economy.data.ShopListing;
import com.dordedex.economy.network.ModNetworking;
import com.dordedex.economy.network.packets.ServerShopTransactionPacket;

import java.util.ArrayList;

import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public class ServerBuyScreen extends BaseListingScreen {

    public ServerBuyScreen() {
        super(Component.m_237113_("§aServer Shop - Buy"));
    }

    @Override
    protected void loadListings() {
        // Buying here draws from the server's sell side, which is why this reads
        // getServerSellListings. The entries are copied into a new list, so later additions or
        // removals in ClientShopData do not change this one.
        listings = new ArrayList<>(ClientShopData.getServerSellListings());
    }

    @Override
    protected Button createActionButton(ShopListing listing, int x, int y) {
        return createGreenButton(x, y, 38, 18, "Buy", btn -> {
            // The quantity is read when the button is clicked, not when it is built, so it uses
            // the latest amount entered for that listing.
            int quantity = getQuantityForListing(listing.getListingId());
            ModNetworking.sendToServer(new ServerShopTransactionPacket(
                    ServerShopTransactionPacket.TransactionType.BUY,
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
