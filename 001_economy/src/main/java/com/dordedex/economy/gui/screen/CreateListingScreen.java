/*
 * Builds a form for a new buy or sell order: a mode toggle, an item search box with a filtered
 * dropdown, a price-per-item box and a quantity box. Typing in the search box refilters the item
 * list. While the dropdown has matches, it covers the widgets below it, and those are hidden. Each
 * frame, rendering records which dropdown row is under the mouse, and the next click selects that
 * row. Creating an order sends the chosen stack as NBT text with the price, quantity and mode,
 * then switches to the listings management screen.
 */
package com.dordedex.economy.gui.screen;

import com.dordedex.economy.network.ModNetworking;
import com.dordedex.economy.network.packets.CreateListingPacket;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

/**
 * Screen for creating a new buy or sell order.
 * Features item search dropdown with as-you-type filtering.
 */
public class CreateListingScreen extends BaseShopScreen {

    /**
     * Picks the listing type sent by createOrder; the toggle button flips it.
     */
    private boolean isBuyOrder = true;

    private EditBox itemSearchBox;
    private EditBox priceBox;
    private EditBox quantityBox;
    private Button toggleButton;
    private Button createButton;
    private Button backButton;

    // Item selection
    private List<ItemStack> allItems;
    /**
     * Current dropdown matches. When it is empty, no dropdown shows even if showDropdown is true.
     */
    private List<ItemStack> filteredItems;
    /**
     * Copy of the chosen stack. It stays null until a row is picked and is cleared when the search
     * is emptied, and createOrder does nothing while it is null or empty.
     */
    private ItemStack selectedItem = null;
    /**
     * Index of the first match shown. Each search change resets it to 0, and scrolling keeps it
     * between 0 and size - 6.
     */
    private int scrollOffset = 0;
    /**
     * Index into filteredItems of the row under the mouse at the last render, or -1; the click
     * handler reads it.
     */
    private int hoveredItemIndex = -1;
    private boolean showDropdown = false;

    /**
     * At most 6 rows of 18 pixels each, so the dropdown is at most 108 pixels tall.
     */
    private static final int DROPDOWN_MAX_ITEMS = 6;
    private static final int DROPDOWN_ITEM_HEIGHT = 18;

    /**
     * Lists start empty so render and click code never meet null before init fills them.
     */
    public CreateListingScreen() {
        super(Component.m_237113_("§6Create New Order"));
        allItems = new ArrayList<>();
        filteredItems = new ArrayList<>();
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();

        // Load all item variants from the helper
        allItems = ItemVariantHelper.getAllItemVariants();
        // Init drops earlier matches, because the rebuilt widgets start with an empty search.
        filteredItems = new ArrayList<>();

        int centerX = f_96543_ / 2;
        int startY = topPos + 30;

        // Toggle between buy/sell
        toggleButton = m_142416_(createGreenButton(centerX - 75, startY, 150, 20, "Mode: §aBUY ORDER", btn -> {
            isBuyOrder = !isBuyOrder;
            updateToggleButton();
        }));

        // Item search box
        itemSearchBox = new EditBox(f_96547_, centerX - 75, startY + 28, 150, 18, Component.m_237113_("Item"));
        itemSearchBox.m_94199_(64);
        itemSearchBox.m_257771_(Component.m_237113_("Search item..."));
        // Called on every text change, including the text that selectItem sets.
        itemSearchBox.m_94151_(this::onSearchChanged);
        m_142416_(itemSearchBox);

        // Price per item
        priceBox = new EditBox(f_96547_, centerX + 30, startY + 53, 45, 18, Component.m_237113_("Price"));
        priceBox.m_94199_(10);
        priceBox.m_94144_("1.00");
        // Allows digits with at most one dot and two decimals: "12.5" passes, "1.234" is refused.
        // "" and "." also pass, so parsing can still fail later.
        priceBox.m_94153_(s -> s.matches("\\d*\\.?\\d{0,2}"));
        m_142416_(priceBox);

        // Quantity box (inline)
        quantityBox = new EditBox(f_96547_, centerX + 30, startY + 73, 45, 18, Component.m_237113_("Quantity"));
        quantityBox.m_94199_(6);
        quantityBox.m_94144_("1");
        quantityBox.m_94153_(s -> s.matches("\\d*"));
        m_142416_(quantityBox);

        // Create button
        createButton = m_142416_(createGreenButton(centerX - 75, startY + 100, 150, 20, "Create Order", btn -> createOrder()));

        // Back button
        backButton = m_142416_(createButton(centerX - 75, startY + 125, 150, 20, "Back", btn -> {
            f_96541_.m_91152_(new ManageListingsScreen());
        }));
    }

    private void updateToggleButton() {
        if (isBuyOrder) {
            toggleButton.m_93666_(Component.m_237113_("Mode: §aBUY ORDER"));
        } else {
            toggleButton.m_93666_(Component.m_237113_("Mode: §cSELL ORDER"));
        }
    }

    private void updateWidgetVisibility() {
        boolean dropdownVisible = showDropdown && !filteredItems.isEmpty();
        // Hidden widgets sit under the dropdown area and would otherwise overlap it.
        priceBox.f_93624_ = !dropdownVisible;
        quantityBox.f_93624_ = !dropdownVisible;
        createButton.f_93624_ = !dropdownVisible;
        backButton.f_93624_ = !dropdownVisible;
    }

    private void onSearchChanged(String search) {
        // Resets scrolling so the offset cannot point past a shorter new match list.
        scrollOffset = 0;
        showDropdown = !search.isEmpty();

        // Clear selected item when the search is emptied
        if (search.isEmpty()) {
            filteredItems = new ArrayList<>();
            selectedItem = null;
        } else {
            // Caps the results at 100 matches.
            filteredItems = ItemVariantHelper.filterItems(allItems, search, 100);
        }

        // Hide other widgets when dropdown is showing
        updateWidgetVisibility();
    }

    private void selectItem(ItemStack stack) {
        // Stores a copy so later changes to the dropdown's stack do not alter the order item.
        selectedItem = stack.m_41777_();
        // Setting the text re-runs onSearchChanged, which refilters and reopens the dropdown, so
        // showDropdown must be cleared after this line.
        itemSearchBox.m_94144_(ItemVariantHelper.getDisplayName(stack));
        showDropdown = false;
        // Restore widget visibility
        updateWidgetVisibility();
    }

    private void createOrder() {
        if (selectedItem == null || selectedItem.m_41619_()) {
            return;
        }

        double price;
        int quantity;

        try {
            // Empty or "." input throws here, and the order is silently dropped.
            price = Double.parseDouble(priceBox.m_94155_());
            quantity = Integer.parseInt(quantityBox.m_94155_());
        } catch (NumberFormatException e) {
            return;
        }

        // Zero is rejected as well as negatives.
        if (price <= 0 || quantity <= 0) {
            return;
        }

        // Get item as NBT data
        CompoundTag tag = new CompoundTag();
        // Writes the whole stack, including its tag data, so the server receives the exact variant
        // as text.
        selectedItem.m_41739_(tag);
        String itemData = tag.toString();

        CreateListingPacket.ListingType type = isBuyOrder ?
                CreateListingPacket.ListingType.BUY_ORDER : CreateListingPacket.ListingType.SELL_ORDER;

        ModNetworking.sendToServer(new CreateListingPacket(type, itemData, price, quantity));
        // The screen switches right away; it does not wait for any server reply.
        f_96541_.m_91152_(new ManageListingsScreen());
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.m_88315_(graphics, mouseX, mouseY, partialTick);

        int centerX = f_96543_ / 2;
        int startY = topPos + 30;

        // Only draw labels when dropdown is not showing
        boolean dropdownVisible = showDropdown && !filteredItems.isEmpty();
        if (!dropdownVisible) {
            // Price label
            graphics.m_280488_(f_96547_, "Price per item: $", centerX - 75, startY + 58, 0xFFFFFF);

            // Quantity label
            graphics.m_280488_(f_96547_, "Quantity:", centerX - 75, startY + 78, 0xFFFFFF);

            // Selected item display (show icon on the right side)
            if (selectedItem != null && !selectedItem.m_41619_()) {
                graphics.m_280480_(selectedItem, centerX + 82, startY + 26);

                // Show total cost
                try {
                    // Example: price "2.50" and quantity "4" show Total: $10.00. An empty box
                    // throws, and the line is skipped.
                    double price = Double.parseDouble(priceBox.m_94155_());
                    int quantity = Integer.parseInt(quantityBox.m_94155_());
                    double total = price * quantity;
                    String totalText = "Total: " + ClientShopData.formatBalance(total);
                    graphics.m_280488_(f_96547_, totalText, centerX - 75, startY + 93, isBuyOrder ? 0xFFAA00 : 0x55FF55);
                } catch (NumberFormatException e) {
                    // Incomplete input, skip the total
                }
            }
        }

        // Render dropdown on top (with opaque background)
        if (dropdownVisible) {
            int dropX = centerX - 75;
            int dropY = startY + 46;
            int dropWidth = 150;
            // Example: 3 matches give 54 pixels, and 20 matches are capped at 6 rows, or 108
            // pixels.
            int dropHeight = Math.min(filteredItems.size(), DROPDOWN_MAX_ITEMS) * DROPDOWN_ITEM_HEIGHT;

            // Opaque background
            graphics.m_280509_(dropX - 1, dropY - 1, dropX + dropWidth + 1, dropY + dropHeight + 1, 0xFF111111);
            graphics.m_280509_(dropX, dropY, dropX + dropWidth, dropY + dropHeight, 0xFF222222);

            // Border
            graphics.m_280637_(dropX, dropY, dropWidth, dropHeight, 0xFF555555);

            // Example: 10 matches with offset 4 show 6 rows, indexes 4 to 9.
            int visibleCount = Math.min(filteredItems.size() - scrollOffset, DROPDOWN_MAX_ITEMS);
            // Cleared each frame so a row the mouse has left cannot be clicked.
            hoveredItemIndex = -1;

            for (int i = 0; i < visibleCount; i++) {
                int idx = i + scrollOffset;
                ItemStack stack = filteredItems.get(idx);
                int itemY = dropY + i * DROPDOWN_ITEM_HEIGHT;

                // Hover highlight
                if (mouseX >= dropX && mouseX < dropX + dropWidth && mouseY >= itemY && mouseY < itemY + DROPDOWN_ITEM_HEIGHT) {
                    graphics.m_280509_(dropX, itemY, dropX + dropWidth, itemY + DROPDOWN_ITEM_HEIGHT, 0xFF444444);
                    hoveredItemIndex = idx;
                }

                // Draw item
                graphics.m_280480_(stack, dropX + 2, itemY + 1);
                String name = ItemVariantHelper.getDisplayName(stack);
                // Names longer than 18 characters become 16 characters plus "...".
                if (name.length() > 18) {
                    name = name.substring(0, 16) + "...";
                }
                graphics.m_280488_(f_96547_, name, dropX + 22, itemY + 5, 0xFFFFFF);
            }
        }
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Check dropdown click
        if (showDropdown && !filteredItems.isEmpty() && hoveredItemIndex >= 0 && hoveredItemIndex < filteredItems.size()) {
            selectItem(filteredItems.get(hoveredItemIndex));
            return true;
        }

        // Close dropdown if clicked outside
        if (showDropdown && !itemSearchBox.m_5953_(mouseX, mouseY)) {
            showDropdown = false;
            updateWidgetVisibility();
        }

        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        if (showDropdown && !filteredItems.isEmpty()) {
            // Example: 20 matches allow offsets 0 to 14, so the last 6 rows can be reached.
            int maxScroll = Math.max(0, filteredItems.size() - DROPDOWN_MAX_ITEMS);
            // Scrolling up gives a positive delta and lowers the offset. The cast truncates, so a
            // delta below 1 in size does not move the list.
            scrollOffset = Math.max(0, Math.min(maxScroll, scrollOffset - (int) delta));
            return true;
        }
        return super.m_6050_(mouseX, mouseY, delta);
    }
}
