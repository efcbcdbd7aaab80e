/*
 * Lists the server's buy orders held by ClientShopData and lets an admin delete or reorder them by
 * sending AdminShopPacket actions to the server. serverBuyOrders is a local copy of that data. A
 * registered listener only flags needsRefresh, and m_86600_ rebuilds the copy at most once per
 * REFRESH_COOLDOWN_MS, and only while this screen is f_96541_.f_91080_. Rendering records which
 * arrow is under the pointer, and m_6375_ acts on those recorded indices, so a click uses the
 * state left by the last render. Clicking a row opens a delete prompt through selectedListing and
 * showConfirmation, and that prompt takes clicks and blocks list scrolling until Delete, Cancel or
 * Back clears both fields.
 */
package com.dordedex.economy.gui.screen;

import com.dordedex.economy.data.ShopListing;
import com.dordedex.economy.network.ModNetworking;
import com.dordedex.economy.network.packets.AdminShopPacket;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

/**
 * Screen for managing server buy orders (items the server buys from players).
 */
public class AdminBuyOrdersScreen extends BaseShopScreen {

    /**
     * Copy of ClientShopData's buy orders, replaced by refreshData; rows, arrows and the delete
     * prompt all use positions in this copy.
     */
    private List<ShopListing> serverBuyOrders;
    /**
     * Index of the first drawn row; m_6050_ clamps it to 0..max(0, size-5), and refreshData does
     * not reset it.
     */
    private int scrollOffset = 0;
    /**
     * The prompt is shown only when both of these are set, and every path that closes it clears
     * both together.
     */
    private ShopListing selectedListing = null;
    private boolean showConfirmation = false;

    /**
     * Five rows of 24 pixels, so the list spans 120 pixels down from listY.
     */
    private static final int VISIBLE_ITEMS = 5;
    private static final int ITEM_HEIGHT = 24;

    /**
     * Held in a field so the removal in m_7861_ passes the very object that m_7856_ registered.
     */
    private final Runnable dataChangeListener = this::onDataChanged;
    /**
     * Bursts of change notices collapse into one flag, and the copy is rebuilt later in m_86600_,
     * at most once per 100 ms.
     */
    private boolean needsRefresh = false;
    private long lastRefreshTime = 0;
    private static final long REFRESH_COOLDOWN_MS = 100;

    /**
     * Row index in serverBuyOrders, not the visible slot, of the enabled arrow under the pointer
     * at the last render, or -1.
     */
    private int hoveredMoveUp = -1;
    private int hoveredMoveDown = -1;

    public AdminBuyOrdersScreen() {
        super(Component.m_237113_("§4Admin - Server Buy Orders"));
        this.showBalance = false;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // The listener is removed again in m_7861_; refreshData right after loads the current list
        // without waiting for a change notice.
        ClientShopData.addDataChangeListener(dataChangeListener);
        refreshData();

        int centerX = this.f_96543_ / 2;
        // Buttons sit 35 pixels above the bottom of the panel, on either side of the screen
        // center.
        int startY = topPos + backgroundHeight - 35;

        m_142416_(createGreenButton(centerX - 110, startY, 100, 20,
                "Create New", btn -> {
                    f_96541_.m_91152_(new AdminCreateBuyScreen());
                }));

        m_142416_(createButton(centerX + 10, startY, 100, 20,
                "Back", btn -> {
                    // Back first closes an open delete prompt; only a second press leaves for
                    // AdminShopMenuScreen.
                    if (showConfirmation) {
                        showConfirmation = false;
                        selectedListing = null;
                    } else {
                        f_96541_.m_91152_(new AdminShopMenuScreen());
                    }
                }));
    }

    @Override
    public void m_7861_() {
        super.m_7861_();
        ClientShopData.removeDataChangeListener(dataChangeListener);
    }

    private void onDataChanged() {
        needsRefresh = true;
    }

    @Override
    public void m_86600_() {
        super.m_86600_();
        // Example: after a reload at 0 ms, a notice at 40 ms and a call at 60 ms do nothing
        // because 60 < 100, so the flag stays set and a call at 100 ms or later reloads.
        if (needsRefresh && f_96541_ != null && f_96541_.f_91080_ == this) {
            long currentTime = System.currentTimeMillis();
            if (currentTime - lastRefreshTime >= REFRESH_COOLDOWN_MS) {
                needsRefresh = false;
                lastRefreshTime = currentTime;
                refreshData();
            }
        }
    }

    public void refreshData() {
        // A new list is built so that the local remove after Delete leaves ClientShopData's own
        // list untouched.
        serverBuyOrders = new ArrayList<>(ClientShopData.getServerBuyOrders());
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.m_88315_(graphics, mouseX, mouseY, partialTick);

        int listX = leftPos + 15;
        int listY = topPos + 35;
        int listWidth = backgroundWidth - 30;

        // While the prompt is up, renderListings is skipped and the hover indices keep their last
        // values, but m_6375_ handles the prompt first and does not read them then.
        if (showConfirmation && selectedListing != null) {
            renderConfirmation(graphics, mouseX, mouseY);
        } else {
            renderListings(graphics, listX, listY, listWidth, mouseX, mouseY);
        }
    }

    private void renderListings(GuiGraphics graphics, int listX, int listY, int listWidth, int mouseX, int mouseY) {
        graphics.m_280488_(f_96547_, "§7Items the server will buy (players sell to):", listX, listY - 12, 0xFFFFFF);
        // Reset every frame, before the empty-list return too, so a stale index cannot fire a move
        // once the pointer leaves an arrow or the list empties.
        hoveredMoveUp = -1;
        hoveredMoveDown = -1;

        if (serverBuyOrders.isEmpty()) {
            graphics.m_280137_(f_96547_, "No buy orders configured", f_96543_ / 2, listY + 40, 0xAAAAAA);
            graphics.m_280137_(f_96547_, "Click 'Create New' to add items", f_96543_ / 2, listY + 55, 0x888888);
            return;
        }

        // Draws up to five rows from scrollOffset; for example, 7 orders with scrollOffset 2 draw
        // indices 2 to 6.
        int visibleCount = Math.min(serverBuyOrders.size() - scrollOffset, VISIBLE_ITEMS);

        for (int i = 0; i < visibleCount; i++) {
            int idx = i + scrollOffset;
            ShopListing listing = serverBuyOrders.get(idx);
            int itemY = listY + i * ITEM_HEIGHT;

            // The row hit area stops 30 pixels short of the right edge, leaving out the arrow
            // column, and m_6375_ tests the same bounds.
            boolean hovered = mouseX >= listX && mouseX < listX + listWidth - 30
                    && mouseY >= itemY && mouseY < itemY + ITEM_HEIGHT - 2;

            if (hovered) {
                graphics.m_280509_(listX - 2, itemY - 1, listX + listWidth - 30, itemY + ITEM_HEIGHT - 3, 0x44FFFFFF);
            }

            ItemStack stack = listing.getItemStack();
            graphics.m_280480_(stack, listX, itemY);

            String itemName = stack.m_41786_().getString();
            // Names longer than 16 characters are cut to 14 plus "..", 16 in total.
            if (itemName.length() > 16) itemName = itemName.substring(0, 14) + "..";

            String info = String.format("§a%s §f- %s each", itemName, ClientShopData.formatBalance(listing.getPricePerUnit()));
            graphics.m_280488_(f_96547_, info, listX + 22, itemY + 5, 0xFFFFFF);

            // Move up button
            int btnX = listX + listWidth - 24;
            // Arrows are 10-pixel squares in a column 24 pixels in from the right edge. The up
            // arrow spans row top +1 to +11 and the down arrow +12 to +22, so they never overlap.
            int btnSize = 10;
            // The top row cannot move up and the last cannot move down; such arrows are grey and
            // never record a hover, so clicks on them do nothing.
            boolean canMoveUp = idx > 0;
            int upY = itemY + 1;
            int upColor = canMoveUp ? 0xFF55FF55 : 0xFF555555;
            boolean upHover = canMoveUp && mouseX >= btnX && mouseX < btnX + btnSize && mouseY >= upY && mouseY < upY + btnSize;
            if (upHover) {
                hoveredMoveUp = idx;
                upColor = 0xFF88FF88;
            }
            graphics.m_280509_(btnX, upY, btnX + btnSize, upY + btnSize, upColor);
            graphics.m_280137_(f_96547_, "▲", btnX + btnSize / 2, upY + 1, 0xFF000000);

            // Move down button
            boolean canMoveDown = idx < serverBuyOrders.size() - 1;
            int downY = itemY + 12;
            int downColor = canMoveDown ? 0xFFFF5555 : 0xFF555555;
            boolean downHover = canMoveDown && mouseX >= btnX && mouseX < btnX + btnSize && mouseY >= downY && mouseY < downY + btnSize;
            if (downHover) {
                hoveredMoveDown = idx;
                downColor = 0xFFFF8888;
            }
            graphics.m_280509_(btnX, downY, btnX + btnSize, downY + btnSize, downColor);
            graphics.m_280137_(f_96547_, "▼", btnX + btnSize / 2, downY + 1, 0xFF000000);
        }

        graphics.m_280488_(f_96547_, "§7Click item to delete, arrows to reorder", listX, topPos + backgroundHeight - 55, 0x888888);
    }

    /**
     * The box is 200x80 and centered on the screen; m_6375_ recomputes the same Delete and Cancel
     * rectangles, so both places must change together.
     */
    private void renderConfirmation(GuiGraphics graphics, int mouseX, int mouseY) {
        int centerX = f_96543_ / 2;
        int centerY = f_96544_ / 2;
        int boxWidth = 200;
        int boxHeight = 80;
        int boxX = centerX - boxWidth / 2;
        int boxY = centerY - boxHeight / 2;

        graphics.m_280509_(boxX, boxY, boxX + boxWidth, boxY + boxHeight, 0xFF222222);
        graphics.m_280637_(boxX, boxY, boxWidth, boxHeight, 0xFFFF0000);

        graphics.m_280137_(f_96547_, "§cDelete this listing?", centerX, boxY + 10, 0xFFFFFF);

        ItemStack stack = selectedListing.getItemStack();
        graphics.m_280480_(stack, centerX - 8, boxY + 25);

        String info = String.format("%s at %s/ea", stack.m_41786_().getString(), ClientShopData.formatBalance(selectedListing.getPricePerUnit()));
        graphics.m_280137_(f_96547_, info, centerX, boxY + 45, 0xAAAAAA);

        int btnY = boxY + boxHeight - 25;
        boolean confirmHover = mouseX >= centerX - 95 && mouseX < centerX - 5 && mouseY >= btnY && mouseY < btnY + 18;
        graphics.m_280509_(centerX - 95, btnY, centerX - 5, btnY + 18, confirmHover ? 0xFFAA0000 : 0xFF880000);
        graphics.m_280137_(f_96547_, "Delete", centerX - 50, btnY + 5, 0xFFFFFF);

        boolean cancelHover = mouseX >= centerX + 5 && mouseX < centerX + 95 && mouseY >= btnY && mouseY < btnY + 18;
        graphics.m_280509_(centerX + 5, btnY, centerX + 95, btnY + 18, cancelHover ? 0xFF666666 : 0xFF444444);
        graphics.m_280137_(f_96547_, "Cancel", centerX + 50, btnY + 5, 0xFFFFFF);
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // While the prompt is open no click reaches the rows and arrows behind it; other clicks go
        // to the buttons, where Back closes the prompt.
        if (showConfirmation && selectedListing != null) {
            int centerX = f_96543_ / 2;
            int centerY = f_96544_ / 2;
            int boxHeight = 80;
            int boxY = centerY - boxHeight / 2;
            // Works out to 15 pixels below the screen center, matching renderConfirmation.
            int btnY = boxY + boxHeight - 25;

            if (mouseX >= centerX - 95 && mouseX < centerX - 5 && mouseY >= btnY && mouseY < btnY + 18) {
                // The entry is also removed from the local copy at once, so the row disappears
                // before any change notice triggers a reload.
                ModNetworking.sendToServer(new AdminShopPacket(
                        AdminShopPacket.ActionType.DELETE_BUY_LISTING, selectedListing.getListingId()));
                serverBuyOrders.remove(selectedListing);
                showConfirmation = false;
                selectedListing = null;
                return true;
            }

            if (mouseX >= centerX + 5 && mouseX < centerX + 95 && mouseY >= btnY && mouseY < btnY + 18) {
                showConfirmation = false;
                selectedListing = null;
                return true;
            }
            return super.m_6375_(mouseX, mouseY, button);
        }

        // The local list is not reordered here; the new order shows only after ClientShopData
        // changes and refreshData runs.
        if (hoveredMoveUp >= 0) {
            ShopListing listing = serverBuyOrders.get(hoveredMoveUp);
            ModNetworking.sendToServer(new AdminShopPacket(
                    AdminShopPacket.ActionType.MOVE_BUY_UP, listing.getListingId()));
            return true;
        }

        if (hoveredMoveDown >= 0) {
            ShopListing listing = serverBuyOrders.get(hoveredMoveDown);
            ModNetworking.sendToServer(new AdminShopPacket(
                    AdminShopPacket.ActionType.MOVE_BUY_DOWN, listing.getListingId()));
            return true;
        }

        int listX = leftPos + 15;
        int listY = topPos + 35;
        int listWidth = backgroundWidth - 30;
        int visibleCount = Math.min(serverBuyOrders.size() - scrollOffset, VISIBLE_ITEMS);

        for (int i = 0; i < visibleCount; i++) {
            int idx = i + scrollOffset;
            int itemY = listY + i * ITEM_HEIGHT;

            // These are the same bounds as the hover highlight, so clicking a highlighted row
            // opens the prompt for that row.
            if (mouseX >= listX && mouseX < listX + listWidth - 30 && mouseY >= itemY && mouseY < itemY + ITEM_HEIGHT - 2) {
                selectedListing = serverBuyOrders.get(idx);
                showConfirmation = true;
                return true;
            }
        }

        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        // A positive delta moves toward the top. Because of the int cast, each whole step moves
        // one row; for example, 8 orders give maxScroll 3, and a further scroll down stays at 3.
        if (!showConfirmation) {
            int maxScroll = Math.max(0, serverBuyOrders.size() - VISIBLE_ITEMS);
            scrollOffset = Math.max(0, Math.min(maxScroll, scrollOffset - (int) delta));
            return true;
        }
        return super.m_6050_(mouseX, mouseY, delta);
    }
}
