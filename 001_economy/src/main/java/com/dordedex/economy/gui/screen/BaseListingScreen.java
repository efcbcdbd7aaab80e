package com.dordedex.economy.gui.screen;

import com.dordedex.economy.data.ShopListing;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

/**
 * Base screen for listing-based shops.
 * Handles listing display with quantity, pagination, and common UI patterns.
 */
public abstract class BaseListingScreen extends BaseShopScreen {

    /**
     * Filled by loadListings(). The paging math and both per-row loops index this list from
     * currentPage * LISTINGS_PER_PAGE.
     */
    protected List<ShopListing> listings = new ArrayList<>();
    /**
     * Keyed by listing ID. Two rows with the same ID on one page would share a key, and the later
     * box would replace the earlier one.
     */
    protected Map<UUID, EditBox> quantityBoxes = new HashMap<>();
    protected int currentPage = 0;

    protected static final int LISTINGS_PER_PAGE = 5;
    /**
     * Rows start at topPos + 28 and are 30 px apart. With the default 220 px panel, five rows end
     * at topPos + 178, just above the Back button at topPos + 180.
     */
    protected static final int LISTING_HEIGHT = 30;

    // Data change listener for real-time updates
    private final Runnable dataChangeListener = this::onDataChanged;

    // Debounce refresh to prevent rapid-fire updates
    private boolean needsRefresh = false;
    private long lastRefreshTime = 0;
    /**
     * Example: a change 40 ms after the last refresh leaves the flag set, so the refresh runs on
     * the first tick at least 100 ms after the previous one.
     */
    private static final long REFRESH_COOLDOWN_MS = 100; // Minimum 100ms between refreshes

    protected BaseListingScreen(Component title) {
        super(title);
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();

        // Register for data change events (init runs again on every rebuild, so avoid duplicates)
        ClientShopData.removeDataChangeListener(dataChangeListener);
        ClientShopData.addDataChangeListener(dataChangeListener);

        // Every rebuild (page change or data refresh) creates new boxes reset to "1", so typed
        // quantities are discarded.
        quantityBoxes.clear();
        loadListings();

        // Setup listing widgets
        setupListingWidgets();

        // Always add back button
        int totalPages = getTotalPages();
        // The paging lambdas capture this totalPages value, which stays fixed until the next
        // rebuild.
        m_142416_(createButton(leftPos + 8, topPos + backgroundHeight - 40, 60, 18, "Back", btn -> goBack()));

        // Add pagination buttons if needed
        if (totalPages > 1) {
            // Previous button
            m_142416_(createButton(leftPos + backgroundWidth - 80, topPos + backgroundHeight - 40, 28, 18, "◀", btn -> {
                if (currentPage > 0) {
                    currentPage--;
                    m_232761_();
                }
            }));

            // Next button
            m_142416_(createButton(leftPos + backgroundWidth - 48, topPos + backgroundHeight - 40, 28, 18, "▶", btn -> {
                if (currentPage < totalPages - 1) {
                    currentPage++;
                    m_232761_();
                }
            }));
        }
    }

    @Override
    public void m_7861_() {
        super.m_7861_();
        // Unregister listener when screen closes
        ClientShopData.removeDataChangeListener(dataChangeListener);
    }

    /**
     * Called when client data changes. Schedules a refresh on the next tick.
     */
    protected void onDataChanged() {
        // Only a flag is set here. Several notifications before the next tick collapse into one
        // reload and rebuild.
        needsRefresh = true;
    }

    @Override
    public void m_86600_() {
        super.m_86600_();

        // Process pending refresh on game thread with cooldown
        if (needsRefresh && f_96541_ != null && f_96541_.f_91080_ == this) {
            // If the condition above fails, needsRefresh stays set and the refresh runs on a later
            // tick once it holds.
            long currentTime = System.currentTimeMillis();
            if (currentTime - lastRefreshTime >= REFRESH_COOLDOWN_MS) {
                needsRefresh = false;
                lastRefreshTime = currentTime;
                loadListings();
                // Validate current page is still in range
                int totalPages = getTotalPages();
                // Example: 11 listings shown on page 3 drop to 10, giving 2 pages, so currentPage
                // falls from 2 to 1. getTotalPages() never returns 0 here.
                if (currentPage >= totalPages && totalPages > 0) {
                    currentPage = totalPages - 1;
                }
                // Rebuild widgets to reflect new listings
                m_232761_();
            }
        }
    }

    /**
     * Load listings to display. Override in subclasses.
     */
    protected abstract void loadListings();

    /**
     * Create the action button for a listing (Buy, Sell, Cancel, etc.)
     */
    protected abstract Button createActionButton(ShopListing listing, int x, int y);

    /**
     * Go back to previous screen. Override in subclasses.
     */
    protected abstract void goBack();

    /**
     * Get total pages of listings.
     */
    protected int getTotalPages() {
        // Ceiling division: 11 listings give (11 + 4) / 5 = 3 pages. An empty list still counts as
        // one page, so page clamping never sees 0.
        return listings.isEmpty() ? 1 : (listings.size() + LISTINGS_PER_PAGE - 1) / LISTINGS_PER_PAGE;
    }

    /**
     * Setup listing widgets (quantity boxes and action buttons).
     */
    protected void setupListingWidgets() {
        int startY = topPos + 28;
        int startIndex = currentPage * LISTINGS_PER_PAGE;

        // The last page may be partial; the loop stops at the end of the list.
        for (int i = 0; i < LISTINGS_PER_PAGE && startIndex + i < listings.size(); i++) {
            ShopListing listing = listings.get(startIndex + i);
            final int y = startY + i * LISTING_HEIGHT;

            // Quantity input box
            EditBox quantityBox = new EditBox(f_96547_, leftPos + backgroundWidth - 105, y + 4, 40, 16, Component.m_237119_());
            quantityBox.m_94144_("1");
            quantityBox.m_94199_(6);
            // Empty text is allowed so the field can be cleared and retyped. With digits only and
            // a 6-character limit, the value is at most 999999 and always fits an int.
            quantityBox.m_94153_(s -> s.isEmpty() || s.matches("\\d+"));
            quantityBoxes.put(listing.getListingId(), quantityBox);
            m_142416_(quantityBox);

            // Action button (Buy, Cancel, etc.)
            Button actionBtn = createActionButton(listing, leftPos + backgroundWidth - 60, y + 3);
            // A null action button leaves the row with only its quantity box.
            if (actionBtn != null) {
                m_142416_(actionBtn);
            }
        }
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.m_88315_(graphics, mouseX, mouseY, partialTick);

        int startY = topPos + 28;
        int startIndex = currentPage * LISTINGS_PER_PAGE;

        for (int i = 0; i < LISTINGS_PER_PAGE && startIndex + i < listings.size(); i++) {
            ShopListing listing = listings.get(startIndex + i);
            int y = startY + i * LISTING_HEIGHT;

            // Draw listing background
            graphics.m_280509_(leftPos + 5, y, leftPos + backgroundWidth - 5, y + LISTING_HEIGHT - 2, 0x88000000);

            // Item icon
            ItemStack displayItem = listing.getItemStack();
            graphics.m_280480_(displayItem, leftPos + 8, y + 6);

            // Item name
            String itemName = displayItem.m_41786_().getString();
            // Names longer than 18 characters become 16 characters plus "...".
            if (itemName.length() > 18) {
                itemName = itemName.substring(0, 16) + "...";
            }
            graphics.m_280488_(f_96547_, itemName, leftPos + 28, y + 3, 0xFFFFFF);

            // Total price for the entered quantity
            EditBox quantityBox = quantityBoxes.get(listing.getListingId());
            // Empty or unparsable text counts as 1, and 0 is raised to 1. Example: a price of 2.5
            // with quantity 4 shows $10.00.
            int quantity = 1;
            try {
                String text = quantityBox != null ? quantityBox.m_94155_() : "1";
                if (!text.isEmpty()) {
                    quantity = Integer.parseInt(text);
                }
            } catch (NumberFormatException ignored) {}
            quantity = Math.max(1, quantity);

            double totalPrice = listing.getPricePerUnit() * quantity;
            graphics.m_280488_(f_96547_, ClientShopData.formatBalance(totalPrice), leftPos + 28, y + 15, 0xFFD700);

            // Extra info (subclass can override)
            renderListingExtra(graphics, listing, leftPos + 130, y, quantity);
        }

        // Page indicator
        int totalPages = getTotalPages();
        if (totalPages > 1) {
            String pageText = "Page " + (currentPage + 1) + "/" + totalPages;
            graphics.m_280137_(f_96547_, pageText, f_96543_ / 2, topPos + backgroundHeight - 35, 0xAAAAAA);
        }
    }

    /**
     * Render extra info for each listing (override in subclasses).
     */
    protected void renderListingExtra(GuiGraphics graphics, ShopListing listing, int x, int y, int quantity) {
    }

    /**
     * Get the quantity from the quantity box for a listing.
     */
    protected int getQuantityForListing(UUID listingId) {
        // Follows the same rules as the rendered total. A listing not on the current page has no
        // box and yields 1.
        EditBox box = quantityBoxes.get(listingId);
        if (box != null) {
            try {
                String text = box.m_94155_();
                if (text.isEmpty()) return 1;
                return Math.max(1, Integer.parseInt(text));
            } catch (NumberFormatException e) {
                return 1;
            }
        }
        return 1;
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        int totalPages = getTotalPages();
        // Positive delta moves back a page. At either end the event is not consumed and goes to
        // the superclass.
        if (delta > 0 && currentPage > 0) {
            currentPage--;
            m_232761_();
            return true;
        } else if (delta < 0 && currentPage < totalPages - 1) {
            currentPage++;
            m_232761_();
            return true;
        }
        return super.m_6050_(mouseX, mouseY, delta);
    }
}
