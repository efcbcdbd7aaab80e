/*
 * Lists the player's own buy and sell orders from ClientShopData in one scrolled column and lets
 * the player delete one after a confirmation dialog. A change listener is added in m_7856_ and
 * removed in m_7861_, and it only raises needsRefresh. m_86600_ then copies fresh lists, at most
 * once per REFRESH_COOLDOWN_MS. Drawing and click handling walk the same combined list (buy orders
 * first, then sell orders) with the same row and header spacing, so the two layout loops must be
 * changed together. Confirming sends a CancelListingPacket and drops the row locally.
 */
package com.dordedex.economy.gui.screen;

import com.dordedex.economy.data.ShopListing;
import com.dordedex.economy.network.ModNetworking;
import com.dordedex.economy.network.packets.CancelListingPacket;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

/**
 * Screen for canceling the player's own listings (buy orders and sell orders)
 */
public class DeleteListingScreen extends BaseShopScreen {

    /**
     * Private copies that refreshData replaces wholesale. Membership in myBuyOrders decides a
     * row's colour, whether a refund line appears and which cancel type is sent.
     */
    private List<ShopListing> myBuyOrders;
    private List<ShopListing> mySellOrders;
    /**
     * Index of the first visible row in the combined list; refreshData and m_6050_ keep it within
     * 0..max(0, total - VISIBLE_ITEMS).
     */
    private int scrollOffset = 0;
    /**
     * The dialog is drawn and handled only while showConfirmation is true and selectedListing is
     * non-null; every path that closes it clears both.
     */
    private ShopListing selectedListing = null;
    private boolean showConfirmation = false;

    private static final int VISIBLE_ITEMS = 5;
    /**
     * Row pitch in pixels; the hover and hit area is ITEM_HEIGHT - 2 tall, which leaves a 2-pixel
     * gap between rows.
     */
    private static final int ITEM_HEIGHT = 24;

    // Data change listener
    private final Runnable dataChangeListener = this::onDataChanged;
    /**
     * Set by the listener and cleared only when m_86600_ actually refreshes, so a change that
     * arrives during the cooldown is not lost.
     */
    private boolean needsRefresh = false;
    private long lastRefreshTime = 0;
    /**
     * Several changes that arrive within 100 ms of the last refresh collapse into one later
     * refresh.
     */
    private static final long REFRESH_COOLDOWN_MS = 100;

    public DeleteListingScreen() {
        super(Component.m_237113_("\u00a7cDelete Orders"));
        this.myBuyOrders = new ArrayList<>();
        this.mySellOrders = new ArrayList<>();
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();

        // Register data change listener
        ClientShopData.addDataChangeListener(dataChangeListener);

        // Fills the lists at once, so the first frame shows what ClientShopData already holds
        // before any change notification arrives.
        refreshData();

        int centerX = this.f_96543_ / 2;
        int startY = topPos + this.backgroundHeight - 30;

        this.m_142416_(createButton(centerX - 50, startY, 100, 20, "Back", btn -> {
            // While the dialog is open, Back only closes it; otherwise it switches to
            // ManageListingsScreen.
            if (showConfirmation) {
                showConfirmation = false;
                selectedListing = null;
            } else {
                f_96541_.m_91152_(new ManageListingsScreen());
            }
        }));
    }

    // Cleanup when screen closes
    @Override
    public void m_7861_() {
        super.m_7861_();
        // Removes the same Runnable instance that was added; a fresh this::onDataChanged would be
        // a different object, which is why the reference is kept in a final field.
        ClientShopData.removeDataChangeListener(dataChangeListener);
    }

    // Listener callback - just mark that refresh is needed
    private void onDataChanged() {
        needsRefresh = true;
    }

    @Override
    public void m_86600_() {
        super.m_86600_();

        // Only refresh if needed AND screen is open AND cooldown passed
        if (needsRefresh && f_96541_ != null && f_96541_.f_91080_ == this) {
            long currentTime = System.currentTimeMillis();
            // Calls inside the cooldown leave needsRefresh set, so the refresh is deferred to a
            // later call.
            if (currentTime - lastRefreshTime >= REFRESH_COOLDOWN_MS) {
                needsRefresh = false;
                lastRefreshTime = currentTime;
                refreshData();
            }
        }
    }

    private void refreshData() {
        // New ArrayLists are made here, so the local removal on Confirm changes only these copies
        // and not ClientShopData's lists.
        this.myBuyOrders = new ArrayList<>(ClientShopData.getMyBuyOrders());
        this.mySellOrders = new ArrayList<>(ClientShopData.getMySellOrders());

        // Adjust scroll offset if list shrunk
        int totalItems = myBuyOrders.size() + mySellOrders.size();
        int maxScroll = Math.max(0, totalItems - VISIBLE_ITEMS);
        // Example: 7 rows with scrollOffset 4, then two orders vanish; total becomes 5 and
        // maxScroll 0, so the offset snaps to 0.
        scrollOffset = Math.min(scrollOffset, maxScroll);
    }

    /**
     * Builds a new list on every call, buy orders then sell orders; scrollOffset counts indices in
     * this order.
     */
    private List<ShopListing> getAllListings() {
        List<ShopListing> all = new ArrayList<>();
        all.addAll(myBuyOrders);
        all.addAll(mySellOrders);
        return all;
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.m_88315_(graphics, mouseX, mouseY, partialTick);

        int listX = leftPos + 15;
        int listY = topPos + 35;
        int listWidth = backgroundWidth - 30;

        // While the dialog is shown the list is not drawn, so no row highlights appear behind it.
        if (showConfirmation && selectedListing != null) {
            renderConfirmation(graphics, mouseX, mouseY);
        } else {
            renderListings(graphics, listX, listY, listWidth, mouseX, mouseY);
        }
    }

    private void renderListings(GuiGraphics graphics, int listX, int listY, int listWidth, int mouseX, int mouseY) {
        List<ShopListing> allListings = getAllListings();

        if (allListings.isEmpty()) {
            graphics.m_280137_(f_96547_, "No active orders", f_96543_ / 2, listY + 30, 0xAAAAAA);
            return;
        }

        graphics.m_280137_(f_96547_, "\u00a77Click an order to delete it", f_96543_ / 2, topPos + 23, 0x888888);

        // Section header
        if (!myBuyOrders.isEmpty() && scrollOffset < myBuyOrders.size()) {
            graphics.m_280488_(f_96547_, "\u00a7eBuy Orders:", listX, listY - 12, 0xFFFFFF);
        } else if (!mySellOrders.isEmpty()) {
            graphics.m_280488_(f_96547_, "\u00a7cSell Orders:", listX, listY - 12, 0xFFFFFF);
        }

        int yOffset = 0;
        int itemsRendered = 0;
        int currentIndex = 0;
        boolean inSellSection = false;

        for (ShopListing listing : allListings) {
            // Skipped rows still advance currentIndex and set inSellSection once the skip passes
            // the last buy order, so no inline header is drawn for a section that begins above the
            // view.
            if (currentIndex < scrollOffset) {
                currentIndex++;
                if (currentIndex == myBuyOrders.size()) {
                    inSellSection = true;
                }
                continue;
            }

            if (itemsRendered >= VISIBLE_ITEMS) break;

            // The inline "Sell Orders" header takes 14 pixels only when a buy row is already drawn
            // above it. Example: 3 buy and 4 sell orders with scrollOffset 2 give buy row 2 at
            // offset 0, the header at 24, and sell rows at 38, 62, 86 and 110, where the fifth row
            // ends the loop.
            if (!inSellSection && currentIndex >= myBuyOrders.size()) {
                inSellSection = true;
                if (itemsRendered < VISIBLE_ITEMS && itemsRendered > 0) {
                    graphics.m_280488_(f_96547_, "\u00a7cSell Orders:", listX, listY + yOffset, 0xFFFFFF);
                    yOffset += 14;
                }
            }

            int itemY = listY + yOffset;
            boolean hovered = mouseX >= listX && mouseX < listX + listWidth &&
                    mouseY >= itemY && mouseY < itemY + ITEM_HEIGHT - 2;

            if (hovered) {
                graphics.m_280509_(listX - 2, itemY - 1, listX + listWidth, itemY + ITEM_HEIGHT - 3,
                        0x44FFFFFF);
            }

            // The icon count is capped at 64, so an order for 200 shows a stack of 64 while the
            // text reads x200.
            ItemStack stack = new ItemStack(listing.getItem(), Math.min(listing.getQuantity(), 64));
            graphics.m_280480_(stack, listX, itemY);

            boolean isBuyOrder = myBuyOrders.contains(listing);
            String color = isBuyOrder ? "\u00a7a" : "\u00a7c";
            String itemName = listing.getItem().m_41466_().getString();
            // Names longer than 16 characters become their first 14 plus "..", e.g. "Enchanted
            // Golden Apple" becomes "Enchanted Gold..".
            if (itemName.length() > 16) {
                itemName = itemName.substring(0, 14) + "..";
            }

            String info = String.format("%s%s \u00a77x%d \u00a7fat %s/ea", color, itemName,
                    listing.getQuantity(), ClientShopData.formatBalance(listing.getPricePerUnit()));
            graphics.m_280488_(f_96547_, info, listX + 22, itemY + 5, 0xFFFFFF);

            yOffset += ITEM_HEIGHT;
            itemsRendered++;
            currentIndex++;
        }

        int totalItems = allListings.size();
        // The hint appears only when there are more rows than VISIBLE_ITEMS.
        if (totalItems > VISIBLE_ITEMS) {
            String scrollText = String.format("\u00a77Scroll to see more (%d total)", totalItems);
            graphics.m_280137_(f_96547_, scrollText, f_96543_ / 2, topPos + backgroundHeight - 45, 0x888888);
        }
    }

    /**
     * Draws a 200 by 100 box centred on the screen, with Confirm on the left and Cancel on the
     * right. m_6375_ recomputes the same button rectangles, so sizes and offsets here must match
     * it.
     */
    private void renderConfirmation(GuiGraphics graphics, int mouseX, int mouseY) {
        int centerX = f_96543_ / 2;
        int centerY = f_96544_ / 2;
        int boxWidth = 200;
        int boxHeight = 100;
        int boxX = centerX - boxWidth / 2;
        int boxY = centerY - boxHeight / 2;

        graphics.m_280509_(boxX, boxY, boxX + boxWidth, boxY + boxHeight, 0xFF222222);
        graphics.m_280637_(boxX, boxY, boxWidth, boxHeight, 0xFFFFFFFF);

        graphics.m_280137_(f_96547_, "\u00a7cDelete this order?", centerX, boxY + 15, 0xFFFFFF);

        // The stack is built without the quantity, so the icon shows a single item.
        ItemStack stack = new ItemStack(selectedListing.getItem());
        graphics.m_280480_(stack, centerX - 8, boxY + 30);

        String info = String.format("%s x%d at %s/ea", selectedListing.getItem().m_41466_().getString(),
                selectedListing.getQuantity(), ClientShopData.formatBalance(selectedListing.getPricePerUnit()));
        graphics.m_280137_(f_96547_, info, centerX, boxY + 52, 0xAAAAAA);

        if (myBuyOrders.contains(selectedListing)) {
            // Only buy orders show a refund, computed as quantity times unit price; e.g. 10 at 2.5
            // each gives 25.0 before formatBalance.
            double refund = selectedListing.getQuantity() * selectedListing.getPricePerUnit();
            graphics.m_280137_(f_96547_, "\u00a7aRefund: " + ClientShopData.formatBalance(refund),
                    centerX, boxY + 65, 0xFFFFFF);
        }

        // With boxHeight 100, btnY works out to the screen centre plus 22.
        int btnY = boxY + boxHeight - 28;
        boolean confirmHover = mouseX >= centerX - 95 && mouseX < centerX - 5 &&
                mouseY >= btnY && mouseY < btnY + 20;

        graphics.m_280509_(centerX - 95, btnY, centerX - 5, btnY + 20,
                confirmHover ? 0xFFAA0000 : 0xFF880000);
        graphics.m_280137_(f_96547_, "Confirm", centerX - 50, btnY + 6, 0xFFFFFF);

        boolean cancelHover = mouseX >= centerX + 5 && mouseX < centerX + 95 &&
                mouseY >= btnY && mouseY < btnY + 20;

        graphics.m_280509_(centerX + 5, btnY, centerX + 95, btnY + 20,
                cancelHover ? 0xFF666666 : 0xFF444444);
        graphics.m_280137_(f_96547_, "Cancel", centerX + 50, btnY + 6, 0xFFFFFF);
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Hit-testing here must mirror the rectangles in renderConfirmation.
        if (showConfirmation && selectedListing != null) {
            int centerX = f_96543_ / 2;
            int centerY = f_96544_ / 2;
            int boxHeight = 100;
            int boxY = centerY - boxHeight / 2;
            int btnY = boxY + boxHeight - 28;

            if (mouseX >= centerX - 95 && mouseX < centerX - 5 &&
                    mouseY >= btnY && mouseY < btnY + 20) {

                // The cancel type follows membership in myBuyOrders, the same test that chose the
                // row colour.
                boolean isBuyOrder = myBuyOrders.contains(selectedListing);
                ModNetworking.sendToServer(new CancelListingPacket(
                        isBuyOrder ? CancelListingPacket.ListingType.BUY_ORDER :
                                CancelListingPacket.ListingType.SELL_ORDER,
                        selectedListing.getListingId()
                ));

                // Removing the row locally hides it at once; the next refresh rebuilds both lists
                // from ClientShopData.
                if (isBuyOrder) {
                    myBuyOrders.remove(selectedListing);
                } else {
                    mySellOrders.remove(selectedListing);
                }

                showConfirmation = false;
                selectedListing = null;
                return true;
            }

            if (mouseX >= centerX + 5 && mouseX < centerX + 95 &&
                    mouseY >= btnY && mouseY < btnY + 20) {
                showConfirmation = false;
                selectedListing = null;
                return true;
            }

            // Any other click goes to the buttons alone while the dialog is open, so rows underneath
            // cannot be picked and Back dismisses the dialog.
            return super.m_6375_(mouseX, mouseY, button);
        }

        // Uses the same geometry as renderListings, and the loop below repeats its skipping and
        // header spacing, so a click lands on the row drawn under the cursor.
        int listX = leftPos + 15;
        int listY = topPos + 35;
        int listWidth = backgroundWidth - 30;

        List<ShopListing> allListings = getAllListings();
        int yOffset = 0;
        int itemsRendered = 0;
        int currentIndex = 0;
        boolean inSellSection = false;

        for (ShopListing listing : allListings) {
            if (currentIndex < scrollOffset) {
                currentIndex++;
                if (currentIndex == myBuyOrders.size()) {
                    inSellSection = true;
                }
                continue;
            }

            if (itemsRendered >= VISIBLE_ITEMS) break;

            if (!inSellSection && currentIndex >= myBuyOrders.size()) {
                inSellSection = true;
                // Matches the 14-pixel inline header gap in renderListings.
                if (itemsRendered > 0) {
                    yOffset += 14;
                }
            }

            int itemY = listY + yOffset;

            if (mouseX >= listX && mouseX < listX + listWidth &&
                    mouseY >= itemY && mouseY < itemY + ITEM_HEIGHT - 2) {

                // Only opens the dialog; nothing is sent until Confirm.
                selectedListing = listing;
                showConfirmation = true;
                return true;
            }

            yOffset += ITEM_HEIGHT;
            itemsRendered++;
            currentIndex++;
        }

        // Clicks outside the rows, such as on the Back button, fall through to the base handling.
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        // While the dialog is open, scrolling is passed on and the list stays put.
        if (!showConfirmation) {
            List<ShopListing> allListings = getAllListings();
            int maxScroll = Math.max(0, allListings.size() - VISIBLE_ITEMS);
            // A positive delta scrolls toward index 0. The cast truncates, so a delta of 0.5 moves
            // nothing, and the result is clamped to 0..maxScroll.
            scrollOffset = Math.max(0, Math.min(maxScroll, scrollOffset - (int) delta));
            return true;
        }
        return super.m_6050_(mouseX, mouseY, delta);
    }
}
