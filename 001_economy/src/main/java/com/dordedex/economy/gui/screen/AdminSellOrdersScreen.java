/*
 * Lists the server's sell listings from ClientShopData and lets an admin scroll them, move one up
 * or down, or delete one after a confirmation prompt. Rendering draws either the list or the
 * prompt, and for the list it records which arrow is under the mouse. The click handler reads
 * those recorded indices and sends AdminShopPacket actions keyed by listing id. A listener
 * registered in m_7856_ and removed in m_7861_ only sets needsRefresh. m_86600_ then copies the
 * shared data into serverSellOrders, at most once per 100 ms and only while this screen is the one
 * shown.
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
 * Admin screen for managing server sell orders (items the server sells, players buy).
 * Listings can be deleted or reordered.
 */
public class AdminSellOrdersScreen extends BaseShopScreen {

    /**
     * A copy of ClientShopData's list, so removing an entry on delete does not touch the shared
     * list. It is null until refreshData runs in m_7856_, and the render and click code assume it
     * is set.
     */
    private List<ShopListing> serverSellOrders;
    private int scrollOffset = 0;
    /**
     * The listing the prompt refers to. Both it and showConfirmation must be set for the prompt to
     * show, and every exit from the prompt clears both.
     */
    private ShopListing selectedListing = null;
    private boolean showConfirmation = false;

    private static final int VISIBLE_ITEMS = 5;
    private static final int ITEM_HEIGHT = 24;

    /**
     * Kept in a field so the same Runnable instance is passed to both addDataChangeListener and
     * removeDataChangeListener.
     */
    private final Runnable dataChangeListener = this::onDataChanged;
    private boolean needsRefresh = false;
    private long lastRefreshTime = 0;
    private static final long REFRESH_COOLDOWN_MS = 100;

    /**
     * Row indices into serverSellOrders for the arrow under the mouse, written by renderListings
     * and read by the click handler; -1 means none.
     */
    private int hoveredMoveUp = -1;
    private int hoveredMoveDown = -1;

    public AdminSellOrdersScreen() {
        super(Component.m_237113_("§4Admin - Server Sell Orders"));
        this.showBalance = false;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();

        ClientShopData.addDataChangeListener(dataChangeListener);
        // Called after the listener is registered, so a change arriving between the two still sets
        // needsRefresh.
        refreshData();

        int centerX = this.f_96543_ / 2;
        // The buttons sit 35 pixels above the bottom of the background.
        int startY = this.topPos + this.backgroundHeight - 35;

        this.m_142416_(createGreenButton(centerX - 110, startY, 100, 20,
            "Create New", btn -> this.f_96541_.m_91152_(new AdminCreateSellScreen())));

        this.m_142416_(createButton(centerX + 10, startY, 100, 20,
            "Back", btn -> {
                // While the prompt is open, Back only closes it, acting like Cancel, and does not
                // leave the screen.
                if (showConfirmation) {
                    showConfirmation = false;
                    selectedListing = null;
                } else {
                    this.f_96541_.m_91152_(new AdminShopMenuScreen());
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
        // The check on f_91080_ skips refreshing while another screen is current. The flag stays
        // set and is handled on a later call.
        if (needsRefresh && f_96541_ != null && f_96541_.f_91080_ == this) {
            long currentTime = System.currentTimeMillis();
            // Example: if the last refresh was at 1000 ms, a change at 1050 waits until a call at
            // 1100 or later, and several changes in between lead to a single refresh.
            if (currentTime - lastRefreshTime >= REFRESH_COOLDOWN_MS) {
                needsRefresh = false;
                lastRefreshTime = currentTime;
                refreshData();
            }
        }
    }

    public void refreshData() {
        this.serverSellOrders = new ArrayList<>(ClientShopData.getServerSellOrders());
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.m_88315_(graphics, mouseX, mouseY, partialTick);

        int listX = this.leftPos + 15;
        int listY = this.topPos + 35;
        int listWidth = this.backgroundWidth - 30;

        if (showConfirmation && selectedListing != null) {
            renderConfirmation(graphics, mouseX, mouseY);
        } else {
            renderListings(graphics, listX, listY, listWidth, mouseX, mouseY);
        }
    }

    private void renderListings(GuiGraphics graphics, int listX, int listY, int listWidth, int mouseX, int mouseY) {
        graphics.m_280488_(f_96547_, "§7Items the server sells (players buy):", listX, listY - 12, 0xFFFFFF);
        // Reset every frame, before the empty-list return too, so a click only acts on an arrow the
        // mouse is over in the latest render.
        hoveredMoveUp = -1;
        hoveredMoveDown = -1;

        if (serverSellOrders.isEmpty()) {
            graphics.m_280137_(f_96547_, "No sell orders configured", this.f_96543_ / 2, listY + 40, 0xAAAAAA);
            graphics.m_280137_(f_96547_, "Click 'Create New' to add items", this.f_96543_ / 2, listY + 55, 0x888888);
            return;
        }

        // With 8 listings and scrollOffset 3, min(5, 5) = 5 rows show, entries 3 to 7.
        int visibleCount = Math.min(serverSellOrders.size() - scrollOffset, VISIBLE_ITEMS);

        for (int i = 0; i < visibleCount; i++) {
            int idx = i + scrollOffset;
            ShopListing listing = serverSellOrders.get(idx);
            int itemY = listY + i * ITEM_HEIGHT;

            // The row area stops 30 pixels short of the list's right edge. That leaves the arrow
            // column (starting 24 from the edge, 10 wide) outside it, so an arrow click never also
            // opens the delete prompt. Each row's hover area is 22 of its 24 pixels tall.
            boolean hovered = mouseX >= listX && mouseX < listX + listWidth - 30 &&
                              mouseY >= itemY && mouseY < itemY + ITEM_HEIGHT - 2;

            if (hovered) {
                graphics.m_280509_(listX - 2, itemY - 1, listX + listWidth - 30, itemY + ITEM_HEIGHT - 3, 0x44FFFFFF);
            }

            ItemStack stack = listing.getItemStack();
            graphics.m_280480_(stack, listX, itemY);

            String itemName = stack.m_41786_().getString();
            // Names over 16 characters keep their first 14 plus "..".
            if (itemName.length() > 16) {
                itemName = itemName.substring(0, 14) + "..";
            }

            String info = String.format("§c%s §f- %s each", itemName, ClientShopData.formatBalance(listing.getPricePerUnit()));
            graphics.m_280488_(f_96547_, info, listX + 22, itemY + 5, 0xFFFFFF);

            // Reorder buttons
            int btnX = listX + listWidth - 24;
            int btnSize = 10;

            // Move up
            boolean canMoveUp = idx > 0;
            int upY = itemY + 1;
            int upColor = canMoveUp ? 0xFF55FF55 : 0xFF555555;
            boolean upHover = canMoveUp && mouseX >= btnX && mouseX < btnX + btnSize && mouseY >= upY && mouseY < upY + btnSize;
            if (upHover) { hoveredMoveUp = idx; upColor = 0xFF88FF88; }
            graphics.m_280509_(btnX, upY, btnX + btnSize, upY + btnSize, upColor);
            graphics.m_280137_(f_96547_, "▲", btnX + btnSize / 2, upY + 1, 0xFF000000);

            // Move down
            boolean canMoveDown = idx < serverSellOrders.size() - 1;
            // The down arrow spans itemY + 12 to itemY + 22, just below the up arrow's itemY + 1
            // to itemY + 11, within the 22-pixel row.
            int downY = itemY + 12;
            int downColor = canMoveDown ? 0xFFFF5555 : 0xFF555555;
            boolean downHover = canMoveDown && mouseX >= btnX && mouseX < btnX + btnSize && mouseY >= downY && mouseY < downY + btnSize;
            if (downHover) { hoveredMoveDown = idx; downColor = 0xFFFF8888; }
            graphics.m_280509_(btnX, downY, btnX + btnSize, downY + btnSize, downColor);
            graphics.m_280137_(f_96547_, "▼", btnX + btnSize / 2, downY + 1, 0xFF000000);
        }

        graphics.m_280488_(f_96547_, "§7Click item to delete, arrows to reorder", listX, this.topPos + this.backgroundHeight - 55, 0x888888);
    }

    private void renderConfirmation(GuiGraphics graphics, int mouseX, int mouseY) {
        int centerX = this.f_96543_ / 2;
        int centerY = this.f_96544_ / 2;
        int boxWidth = 200;
        int boxHeight = 80;
        // A 200 by 80 box centred on the window, with 90-wide buttons on each side of the centre,
        // 25 pixels above its bottom edge. The click handler repeats this geometry, so the two
        // must change together.
        int boxX = centerX - boxWidth / 2;
        int boxY = centerY - boxHeight / 2;

        graphics.m_280509_(boxX, boxY, boxX + boxWidth, boxY + boxHeight, 0xFF222222);
        graphics.m_280637_(boxX, boxY, boxWidth, boxHeight, 0xFFFF0000);

        graphics.m_280137_(f_96547_, "§cDelete this listing?", centerX, boxY + 10, 0xFFFFFF);

        ItemStack stack = selectedListing.getItemStack();
        graphics.m_280480_(stack, centerX - 8, boxY + 25);

        String info = String.format("%s at %s/ea",
            stack.m_41786_().getString(),
            ClientShopData.formatBalance(selectedListing.getPricePerUnit()));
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
        // While the prompt is open, no click reaches the rows and arrows behind it; other clicks go
        // to the buttons, where Back closes the prompt.
        if (showConfirmation && selectedListing != null) {
            int centerX = this.f_96543_ / 2;
            int centerY = this.f_96544_ / 2;
            int boxHeight = 80;
            int boxY = centerY - boxHeight / 2;
            int btnY = boxY + boxHeight - 25;

            // Delete button
            if (mouseX >= centerX - 95 && mouseX < centerX - 5 && mouseY >= btnY && mouseY < btnY + 18) {
                ModNetworking.sendToServer(new AdminShopPacket(
                    AdminShopPacket.ActionType.DELETE_SELL_LISTING,
                    selectedListing.getListingId()
                ));
                // The listing is removed from the local copy at once; the shared data is not
                // changed here.
                serverSellOrders.remove(selectedListing);
                showConfirmation = false;
                selectedListing = null;
                return true;
            }

            // Cancel
            if (mouseX >= centerX + 5 && mouseX < centerX + 95 && mouseY >= btnY && mouseY < btnY + 18) {
                showConfirmation = false;
                selectedListing = null;
                return true;
            }

            // Clicks outside both prompt buttons go on to the widgets.
            return super.m_6375_(mouseX, mouseY, button);
        }

        // Reorder buttons
        if (hoveredMoveUp >= 0) {
            ShopListing listing = serverSellOrders.get(hoveredMoveUp);
            ModNetworking.sendToServer(new AdminShopPacket(
                AdminShopPacket.ActionType.MOVE_SELL_UP,
                listing.getListingId()
            ));
            return true;
        }
        if (hoveredMoveDown >= 0) {
            ShopListing listing = serverSellOrders.get(hoveredMoveDown);
            ModNetworking.sendToServer(new AdminShopPacket(
                AdminShopPacket.ActionType.MOVE_SELL_DOWN,
                listing.getListingId()
            ));
            return true;
        }

        // Click on item to show delete confirmation
        int listX = this.leftPos + 15;
        int listY = this.topPos + 35;
        int listWidth = this.backgroundWidth - 30;

        // Uses the same row geometry as renderListings, so a click opens the prompt only for a row
        // that could be highlighted.
        int visibleCount = Math.min(serverSellOrders.size() - scrollOffset, VISIBLE_ITEMS);
        for (int i = 0; i < visibleCount; i++) {
            int idx = i + scrollOffset;
            int itemY = listY + i * ITEM_HEIGHT;

            if (mouseX >= listX && mouseX < listX + listWidth - 30 &&
                mouseY >= itemY && mouseY < itemY + ITEM_HEIGHT - 2) {
                selectedListing = serverSellOrders.get(idx);
                showConfirmation = true;
                return true;
            }
        }

        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        if (!showConfirmation) {
            // With 8 listings the offset is clamped to 0..3. Scrolling is consumed whenever the
            // prompt is closed, even when the list is empty.
            int maxScroll = Math.max(0, serverSellOrders.size() - VISIBLE_ITEMS);
            scrollOffset = Math.max(0, Math.min(maxScroll, scrollOffset - (int)delta));
            return true;
        }
        return super.m_6050_(mouseX, mouseY, delta);
    }
}
