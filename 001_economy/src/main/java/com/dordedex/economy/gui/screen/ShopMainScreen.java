/*
 * Builds the first shop menu, with three centred buttons. Server Shop requests both server listing
 * types and opens the server shop menu. Player Shops requests both player order types and opens
 * the player shop menu. Close calls m_7379_.
 */
package com.dordedex.economy.gui.screen;

import com.dordedex.economy.network.ModNetworking;
import com.dordedex.economy.network.packets.RequestShopDataPacket;
import com.dordedex.economy.network.packets.SyncShopDataPacket;

import net.minecraft.network.chat.Component;

public class ShopMainScreen extends BaseShopScreen {

    public ShopMainScreen() {
        super(Component.m_237113_("§6Economy Shop"));
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();

        int buttonWidth = 150;
        int buttonHeight = 20;
        int buttonX = this.f_96543_ / 2 - buttonWidth / 2;
        // Uses the same layout as the server shop menu: a 150-wide column, starting 40 below
        // topPos, with steps of 30 and 80.
        int startY = this.topPos + 40;

        this.m_142416_(createButton(buttonX, startY, buttonWidth, buttonHeight, "Server Shop", btn -> {
            // Both server listing types are requested up front. The server shop menu requests one
            // of them again when Buy or Sell is pressed.
            ModNetworking.sendToServer(new RequestShopDataPacket(SyncShopDataPacket.DataType.SERVER_BUY));
            ModNetworking.sendToServer(new RequestShopDataPacket(SyncShopDataPacket.DataType.SERVER_SELL));
            this.f_96541_.m_91152_(new ServerShopMenuScreen());
        }));

        this.m_142416_(createButton(buttonX, startY + 30, buttonWidth, buttonHeight, "Player Shops", btn -> {
            // Both player order types are requested before the screen is switched, in the same
            // order as the server case above.
            ModNetworking.sendToServer(new RequestShopDataPacket(SyncShopDataPacket.DataType.PLAYER_BUY_ORDERS));
            ModNetworking.sendToServer(new RequestShopDataPacket(SyncShopDataPacket.DataType.PLAYER_SELL_ORDERS));
            this.f_96541_.m_91152_(new PlayerShopMenuScreen());
        }));

        this.m_142416_(createRedButton(buttonX, startY + 80, buttonWidth, buttonHeight, "Close", btn -> {
            // Close is the only button here that does not send a packet or build a new screen.
            this.m_7379_();
        }));
    }
}
