// Stand-in for Forge 47: only the members this project calls.
package net.minecraftforge.network;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;

public class NetworkHooks {
    private static int containerCounter;

    /** Opens the provider's menu on the server; the local client (when it is this player) builds its copy and screen. */
    public static void openScreen(ServerPlayer player, MenuProvider provider) {
        // One counter for all players here; Forge uses each player's own.
        containerCounter = containerCounter % 100 + 1;
        int id = containerCounter;
        AbstractContainerMenu menu = provider.m_7208_(id, player.m_150109_(), player);
        if (menu == null) {
            return;
        }
        // Forge also calls initMenu and posts a container open event; this stub does neither.
        player.containerMenu = menu;
        Minecraft minecraft = Minecraft.m_91087_();
        if (player != minecraft.serverPlayer) {
            return;
        }
        Inventory clientInventory = new Inventory();
        AbstractContainerMenu clientMenu = menu.getType().create(id, clientInventory, new FriendlyByteBuf());
        for (int i = 0; i < menu.f_38839_.size() && i < clientMenu.f_38839_.size(); i++) {
            clientMenu.f_38839_.get(i).set(menu.f_38839_.get(i).m_7993_().m_41777_());
        }
        Screen screen = MenuScreens.create(clientMenu, clientInventory, provider.m_5446_());
        if (screen != null) {
            minecraft.m_91152_(screen);
        }
    }
}
