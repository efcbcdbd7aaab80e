/*
 * Lets an admin pick an item and a price, then sends a CREATE_SELL_LISTING packet for it and
 * returns to AdminSellOrdersScreen. Typing in the search box filters allItems into filteredItems
 * and opens a dropdown. The render method draws that dropdown and records which row is under the
 * mouse, and the click handler turns that row into selectedItem. While the dropdown shows, the
 * price box and both buttons get f_93624_ set to false and the price label and preview are not
 * drawn, because the list is drawn over that area.
 */
package com.dordedex.economy.gui.screen;

import com.dordedex.economy.network.ModNetworking;
import com.dordedex.economy.network.packets.AdminShopPacket;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

/**
 * Admin screen for creating server sell orders (items the server sells, players buy).
 */
public class AdminCreateSellScreen extends BaseShopScreen {

    private EditBox itemSearchBox;
    private EditBox priceBox;
    private Button createButton;
    private Button backButton;

    private List<ItemStack> allItems;
    private List<ItemStack> filteredItems;
    /**
     * Null until a dropdown row is clicked, and cleared again whenever the search text becomes
     * empty.
     */
    private ItemStack selectedItem = null;
    private int scrollOffset = 0;
    /**
     * Index into filteredItems, not into the visible rows. It is set while the dropdown renders
     * and read by the click handler, and is -1 when no row is under the mouse.
     */
    private int hoveredItemIndex = -1;
    private boolean showDropdown = false;

    /**
     * At most 6 rows of 18 pixels show at once; further matches are reached by scrolling.
     */
    private static final int DROPDOWN_MAX_ITEMS = 6;
    private static final int DROPDOWN_ITEM_HEIGHT = 18;

    public AdminCreateSellScreen() {
        super(Component.m_237113_("§4Admin - Create Sell Order"));
        this.showBalance = false;
        this.allItems = new ArrayList<>();
        this.filteredItems = new ArrayList<>();
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();

        // Load all items
        this.allItems = ItemVariantHelper.getAllItemVariants();
        this.filteredItems = new ArrayList<>();

        int centerX = this.f_96543_ / 2;
        int startY = this.topPos + 35;

        // Item search box
        itemSearchBox = new EditBox(this.f_96547_, centerX - 75, startY + 10, 150, 18, Component.m_237113_("Item"));
        itemSearchBox.m_94199_(64);
        itemSearchBox.m_257771_(Component.m_237113_("Search item..."));
        itemSearchBox.m_94151_(this::onSearchChanged);
        this.m_142416_(itemSearchBox);

        // Price field
        priceBox = new EditBox(this.f_96547_, centerX + 50, startY + 38, 50, 18, Component.m_237113_("Price"));
        priceBox.m_94199_(10);
        priceBox.m_94144_("1.00");
        // Accepts digits with at most one dot and two decimals: "12.5" passes and "1.234" is
        // refused. The empty string also passes, so createListing must still handle a failed
        // parse.
        priceBox.m_94153_(s -> s.matches("\\d*\\.?\\d{0,2}"));
        this.m_142416_(priceBox);

        // Create button
        createButton = this.m_142416_(createRedButton(centerX - 75, startY + 70, 150, 20,
            "Create Sell Order", btn -> createListing()));

        // Back button
        backButton = this.m_142416_(createButton(centerX - 75, startY + 95, 150, 20,
            "Back", btn -> this.f_96541_.m_91152_(new AdminSellOrdersScreen())));
    }

    private void updateWidgetVisibility() {
        // A search with no matches leaves the fields visible, because an empty dropdown draws
        // nothing.
        boolean dropdownVisible = showDropdown && !filteredItems.isEmpty();
        priceBox.f_93624_ = !dropdownVisible;
        createButton.f_93624_ = !dropdownVisible;
        backButton.f_93624_ = !dropdownVisible;
    }

    private void onSearchChanged(String search) {
        scrollOffset = 0;
        // An empty search drops the current selection, so clearing the box makes createListing do
        // nothing until a new row is picked.
        showDropdown = !search.isEmpty();
        if (search.isEmpty()) {
            this.filteredItems = new ArrayList<>();
            this.selectedItem = null;
        } else {
            this.filteredItems = ItemVariantHelper.filterItems(this.allItems, search, 100);
        }
        updateWidgetVisibility();
    }

    private void selectItem(ItemStack stack) {
        // showDropdown is cleared after the text is set, so the list stays closed even if setting
        // the text runs onSearchChanged.
        this.selectedItem = stack.m_41777_();
        this.itemSearchBox.m_94144_(ItemVariantHelper.getDisplayName(stack));
        this.showDropdown = false;
        updateWidgetVisibility();
    }

    private void createListing() {
        // Returns silently, with no feedback, when no item is chosen, when the price fails to
        // parse, or when it is zero or less.
        if (selectedItem == null || selectedItem.m_41619_()) return;

        double price;
        try {
            price = Double.parseDouble(priceBox.m_94155_());
        } catch (NumberFormatException e) {
            return;
        }

        if (price <= 0) return;

        CompoundTag tag = new CompoundTag();
        // The stack is written into a CompoundTag and sent as that tag's string form, so the
        // listing carries the item's tag data and not just an id.
        selectedItem.m_41739_(tag);
        String itemData = tag.toString();

        ModNetworking.sendToServer(new AdminShopPacket(
            AdminShopPacket.ActionType.CREATE_SELL_LISTING,
            itemData, price
        ));

        // The screen switches right after sending and does not wait for any reply.
        this.f_96541_.m_91152_(new AdminSellOrdersScreen());
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.m_88315_(graphics, mouseX, mouseY, partialTick);

        int centerX = this.f_96543_ / 2;
        int startY = this.topPos + 35;

        graphics.m_280137_(f_96547_, "§7Create item for players to buy", centerX, startY - 10, 0xFFFFFF);

        boolean dropdownVisible = showDropdown && !filteredItems.isEmpty();

        if (!dropdownVisible) {
            graphics.m_280488_(f_96547_, "Sell price (per item): $", centerX - 75, startY + 43, 0xFFFFFF);

            // Show selected item preview
            if (selectedItem != null && !selectedItem.m_41619_()) {
                graphics.m_280480_(selectedItem, centerX + 82, startY + 8);
            }
        }

        // Render item dropdown if showing
        if (dropdownVisible) {
            int dropX = centerX - 75;
            // The dropdown starts 28 below startY, at the bottom edge of the search box (10 + 18).
            // With 3 matches it is 3 * 18 = 54 pixels tall.
            int dropY = startY + 28;
            int dropWidth = 150;
            int dropHeight = Math.min(filteredItems.size(), DROPDOWN_MAX_ITEMS) * DROPDOWN_ITEM_HEIGHT;

            // Background
            graphics.m_280509_(dropX - 1, dropY - 1, dropX + dropWidth + 1, dropY + dropHeight + 1, 0xFF111111);
            graphics.m_280509_(dropX, dropY, dropX + dropWidth, dropY + dropHeight, 0xFF222222);
            graphics.m_280637_(dropX, dropY, dropWidth, dropHeight, 0xFF555555);

            // Render visible items
            int visibleCount = Math.min(filteredItems.size() - scrollOffset, DROPDOWN_MAX_ITEMS);
            hoveredItemIndex = -1;

            for (int i = 0; i < visibleCount; i++) {
                int idx = i + scrollOffset;
                ItemStack stack = filteredItems.get(idx);
                int itemY = dropY + i * DROPDOWN_ITEM_HEIGHT;

                // Hover highlight
                if (mouseX >= dropX && mouseX < dropX + dropWidth &&
                    mouseY >= itemY && mouseY < itemY + DROPDOWN_ITEM_HEIGHT) {
                    graphics.m_280509_(dropX, itemY, dropX + dropWidth, itemY + DROPDOWN_ITEM_HEIGHT, 0xFF444444);
                    hoveredItemIndex = idx;
                }

                // Render item icon
                graphics.m_280480_(stack, dropX + 2, itemY + 1);

                // Render item name
                String name = ItemVariantHelper.getDisplayName(stack);
                // Names over 18 characters keep their first 16 plus "...", so a 20-character name
                // shows as 19.
                if (name.length() > 18) {
                    name = name.substring(0, 16) + "...";
                }
                graphics.m_280488_(f_96547_, name, dropX + 22, itemY + 5, 0xFFFFFF);
            }
        }
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Handle dropdown item click
        if (showDropdown && !filteredItems.isEmpty() && hoveredItemIndex >= 0 && hoveredItemIndex < filteredItems.size()) {
            selectItem(filteredItems.get(hoveredItemIndex));
            return true;
        }

        // Close dropdown if clicking elsewhere
        if (showDropdown && !itemSearchBox.m_5953_(mouseX, mouseY)) {
            showDropdown = false;
            updateWidgetVisibility();
        }

        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        if (showDropdown && !filteredItems.isEmpty()) {
            // With 10 matches maxScroll is 4. One scroll step of delta 1 from offset 2 gives 1,
            // and every result is clamped to 0..4.
            int maxScroll = Math.max(0, filteredItems.size() - DROPDOWN_MAX_ITEMS);
            scrollOffset = Math.max(0, Math.min(maxScroll, scrollOffset - (int)delta));
            return true;
        }
        return super.m_6050_(mouseX, mouseY, delta);
    }
}
