package com.dordedex.economy.gui.screen;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Base class for all shop screens.
 * Provides common functionality like background rendering, balance display, and navigation.
 */
public abstract class BaseShopScreen extends Screen {

    /**
     * The panel defaults to 300 x 220 px. Subclasses may change backgroundWidth and
     * backgroundHeight before the position is computed.
     */
    protected static final int BACKGROUND_WIDTH = 300;
    protected static final int BACKGROUND_HEIGHT = 220;

    protected int backgroundWidth = BACKGROUND_WIDTH;
    protected int backgroundHeight = BACKGROUND_HEIGHT;
    protected int leftPos;
    protected int topPos;

    protected boolean showBalance = true;

    protected BaseShopScreen(Component title) {
        super(title);
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // Centres the panel. Example: a 480 px wide screen gives leftPos (480 - 300) / 2 = 90. A
        // screen smaller than the panel makes the offset negative.
        leftPos = (f_96543_ - backgroundWidth) / 2;
        topPos = (f_96544_ - backgroundHeight) / 2;
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(graphics);

        // Draw main panel
        graphics.m_280509_(leftPos, topPos, leftPos + backgroundWidth, topPos + backgroundHeight, 0xCC000000);
        graphics.m_280509_(leftPos + 2, topPos + 2, leftPos + backgroundWidth - 2, topPos + backgroundHeight - 2, 0xCC333333);

        // Draw title
        graphics.m_280653_(f_96547_, f_96539_, f_96543_ / 2, topPos + 8, 0xFFFFFF);

        // Draw balance if enabled
        if (showBalance) {
            String balanceText = "Balance: " + ClientShopData.formatBalance(ClientShopData.getBalance());
            graphics.m_280488_(f_96547_, balanceText, leftPos + 8, topPos + backgroundHeight - 15, 0xFFD700);
        }

        // Widgets are drawn last so the panel fills do not cover them.
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    /**
     * Helper method to create a button with consistent styling.
     */
    protected Button createButton(int x, int y, int width, int height, String text, Button.OnPress onPress) {
        return Button.m_253074_(Component.m_237113_(text), onPress)
                .m_252794_(x, y)
                .m_253046_(width, height)
                .m_253136_();
    }

    /**
     * Helper method to create a green button (for confirm/buy actions).
     */
    protected Button createGreenButton(int x, int y, int width, int height, String text, Button.OnPress onPress) {
        // The colour code is prepended to the whole label, so a later colour code inside the text
        // overrides it from that point on.
        return createButton(x, y, width, height, "§a" + text, onPress);
    }

    /**
     * Helper method to create a red button (for cancel/sell actions).
     */
    protected Button createRedButton(int x, int y, int width, int height, String text, Button.OnPress onPress) {
        return createButton(x, y, width, height, "§c" + text, onPress);
    }

    /**
     * Helper method to create an edit box with standard styling.
     */
    protected EditBox createEditBox(int x, int y, int width, int height, String defaultValue) {
        EditBox box = new EditBox(f_96547_, x, y, width, height, Component.m_237119_());
        box.m_94144_(defaultValue);
        // Default 10-character cap. Callers can change it on the returned box.
        box.m_94199_(10);
        return box;
    }
}
