/*
 * Shows a chest-style container screen for the buy-order inventory menu, drawing the large chest
 * texture behind the menu's slots. The constructor sets the panel height. Init then centres the
 * title over the panel. Each frame draws the dimmed backdrop, then the container, then tooltips.
 */
package com.dordedex.economy.gui.screen;

import com.dordedex.economy.gui.menu.BuyOrderInventoryMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;

/**
 * Screen for taking out the items that filled the player's buy orders.
 */
public class BuyOrderInventoryScreen extends AbstractContainerScreen<BuyOrderInventoryMenu> {

    private static final ResourceLocation TEXTURE =
            new ResourceLocation("minecraft", "textures/gui/container/generic_54.png");

    public BuyOrderInventoryScreen(BuyOrderInventoryMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        // Panel is 222 pixels tall, and the inventory label sits 94 above its bottom, at 222 - 94
        // = 128.
        this.f_97727_ = 222;
        this.f_97731_ = this.f_97727_ - 94;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // Centres the title: (panel width - title text width) / 2.
        this.f_97728_ = (this.f_97726_ - this.f_96547_.m_92852_(this.f_96539_)) / 2;
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(graphics);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        this.m_280072_(graphics, mouseX, mouseY);
    }

    @Override
    protected void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        // Offsets that centre the panel on screen; these set where the texture slices are drawn.
        int x = (this.f_96543_ - this.f_97726_) / 2;
        int y = (this.f_96544_ - this.f_97727_) / 2;

        // Draw chest container background
        graphics.m_280218_(TEXTURE, x, y, 0, 0, this.f_97726_, 125);
        // Second slice starts at v=126, not 125, skipping one texture row; the slice heights 125 +
        // 96 add up to the 222 panel height.
        graphics.m_280218_(TEXTURE, x, y + 125, 0, 126, this.f_97726_, 96);
    }
}
