/*
 * Lists other players' buy orders, copied from ClientShopData, and lets the player sell into one.
 * The base listing screen supplies the layout and per-listing quantities. This class fills the
 * listings, builds the red Sell button that sends a SELL_TO_BUY_ORDER packet, and draws how many
 * items the order wants.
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
 * Sell items to players who are buying (buy orders)
 */
public class PlayerSellOrdersScreen extends BaseListingScreen {

    public PlayerSellOrdersScreen() {
        super(Component.m_237113_("\u00a7cPlayer Shops - Sell"));
    }

    @Override
    protected void loadListings() {
        // Builds a new list on each call, filled from the player buy orders.
        this.listings = new ArrayList<>(ClientShopData.getPlayerBuyOrders());
    }

    @Override
    protected Button createActionButton(ShopListing listing, int x, int y) {
        return createRedButton(x, y, 38, 18, "Sell", btn -> {
            // The quantity is read at click time, so the packet carries the amount chosen when the
            // button is pressed, together with the listing id.
            int quantity = getQuantityForListing(listing.getListingId());
            ModNetworking.sendToServer(new PlayerShopTransactionPacket(
                    PlayerShopTransactionPacket.TransactionType.SELL_TO_BUY_ORDER,
                    listing.getListingId(),
                    quantity
            ));
        });
    }

    @Override
    protected void renderListingExtra(GuiGraphics graphics, ShopListing listing, int x, int y, int quantity) {
        // Shows the order's own quantity, not the quantity picked for this row.
        graphics.m_280488_(f_96547_, "Wants: " + listing.getQuantity(), x, y + 3, 0xAAAAAA);
    }

    @Override
    protected void goBack() {
        f_96541_.m_91152_(new PlayerShopMenuScreen());
    }
}
