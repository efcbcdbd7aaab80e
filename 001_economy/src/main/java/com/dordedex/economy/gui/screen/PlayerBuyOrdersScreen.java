/*
 * Lists other players' sell orders, copied from ClientShopData, and lets the player buy from one.
 * The base listing screen supplies the layout and per-listing quantities. This class fills the
 * listings, builds the green Buy button that sends a BUY_FROM_SELL_ORDER packet, and draws the
 * stock line.
 */
package com.dordedex.economy.gui.screen;

import com.dordedex.economy.data.ShopListing;
import com.dordedex.economy.network.ModNetworking;
import com.dordedex.economy.network.packets.PlayerShopTransactionPacket;

import java.util.ArrayList;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

/**
 * Buy items from players who are selling (sell orders)
 */
public class PlayerBuyOrdersScreen extends BaseListingScreen {

    public PlayerBuyOrdersScreen() {
        super(Component.m_237113_("\u00a7aPlayer Shops - Buy"));
    }

    @Override
    protected void loadListings() {
        // Builds a new list on each call, filled from the player sell orders.
        this.listings = new ArrayList<>(ClientShopData.getPlayerSellOrders());
    }

    @Override
    protected Button createActionButton(ShopListing listing, int x, int y) {
        return createGreenButton(x, y, 38, 18, "Buy", btn -> {
            // The quantity is read at click time, so the packet carries the amount chosen when the
            // button is pressed, together with the listing id.
            int quantity = getQuantityForListing(listing.getListingId());
            ModNetworking.sendToServer(new PlayerShopTransactionPacket(
                    PlayerShopTransactionPacket.TransactionType.BUY_FROM_SELL_ORDER,
                    listing.getListingId(),
                    quantity
            ));
        });
    }

    @Override
    protected void renderListingExtra(GuiGraphics graphics, ShopListing listing, int x, int y, int quantity) {
        // Shows the order's own quantity, not the quantity picked for this row.
        graphics.m_280488_(f_96547_, "Stock: " + listing.getQuantity(), x, y + 3, 0xAAAAAA);
    }

    @Override
    protected void goBack() {
        f_96541_.m_91152_(new PlayerShopMenuScreen());
    }
}
