/*
 * Lets an admin pick an item variant from a searchable dropdown and enter a price. Create then
 * sends a CREATE_BUY_LISTING AdminShopPacket carrying the item's tag as a string and returns to
 * AdminBuyOrdersScreen. Typing in itemSearchBox refills filteredItems from allItems. While the
 * dropdown is visible, updateWidgetVisibility hides the price box and both buttons beneath it.
 * Rendering records hoveredItemIndex, and m_6375_ turns a click on that row into selectedItem.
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
 * Screen for creating a new server buy order.
 */
public class AdminCreateBuyScreen extends BaseShopScreen {

    private EditBox itemSearchBox;
    private EditBox priceBox;
    private Button createButton;
    private Button backButton;

    private List<ItemStack> allItems;
    /**
     * Holds at most 100 matches for the current text; scrollOffset and hoveredItemIndex index into
     * it.
     */
    private List<ItemStack> filteredItems;
    private ItemStack selectedItem = null;
    private int scrollOffset = 0;
    private int hoveredItemIndex = -1;
    /**
     * The dropdown counts as visible only when this is set and filteredItems is non-empty, a test
     * several methods repeat.
     */
    private boolean showDropdown = false;

    /**
     * Up to six rows of 18 pixels, so at most 108 pixels tall.
     */
    private static final int DROPDOWN_MAX_ITEMS = 6;
    private static final int DROPDOWN_ITEM_HEIGHT = 18;

    public AdminCreateBuyScreen() {
        super(Component.m_237113_("§4Admin - Create Buy Order"));
        this.showBalance = false;
        this.allItems = new ArrayList<>();
        this.filteredItems = new ArrayList<>();
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();

        this.allItems = ItemVariantHelper.getAllItemVariants();
        this.filteredItems = new ArrayList<>();

        int centerX = this.f_96543_ / 2;
        int startY = topPos + 35;

        itemSearchBox = new EditBox(f_96547_, centerX - 75, startY + 10, 150, 18, Component.m_237113_("Item"));
        itemSearchBox.m_94199_(64);
        itemSearchBox.m_257771_(Component.m_237113_("Search item..."));
        itemSearchBox.m_94151_(this::onSearchChanged);
        m_142416_(itemSearchBox);

        priceBox = new EditBox(f_96547_, centerX + 50, startY + 38, 50, 18, Component.m_237113_("Price"));
        priceBox.m_94199_(10);
        priceBox.m_94144_("1.00");
        // Accepts only digits with one optional point and at most two decimals, such as "12.5" or
        // ".75". It also lets through "" and ".", which createListing's parse then rejects.
        priceBox.m_94153_(s -> s.matches("\\d*\\.?\\d{0,2}"));
        m_142416_(priceBox);

        createButton = m_142416_(createGreenButton(centerX - 75, startY + 70, 150, 20,
                "Create Buy Order", btn -> createListing()));

        backButton = m_142416_(createButton(centerX - 75, startY + 95, 150, 20,
                "Back", btn -> f_96541_.m_91152_(new AdminBuyOrdersScreen())));
    }

    private void updateWidgetVisibility() {
        // With no matches, the widgets stay visible even though showDropdown is set.
        boolean dropdownVisible = showDropdown && !filteredItems.isEmpty();
        priceBox.f_93624_ = !dropdownVisible;
        createButton.f_93624_ = !dropdownVisible;
        backButton.f_93624_ = !dropdownVisible;
    }

    private void onSearchChanged(String search) {
        scrollOffset = 0;
        showDropdown = !search.isEmpty();

        // Clearing the text drops the selection, but editing to other non-empty text keeps the
        // earlier selectedItem.
        if (search.isEmpty()) {
            filteredItems = new ArrayList<>();
            selectedItem = null;
        } else {
            filteredItems = ItemVariantHelper.filterItems(allItems, search, 100);
        }
        updateWidgetVisibility();
    }

    private void selectItem(ItemStack stack) {
        selectedItem = stack.m_41777_();
        itemSearchBox.m_94144_(ItemVariantHelper.getDisplayName(stack));
        // Set after the text is written, so the dropdown stays closed even if writing the text
        // refilters the list.
        showDropdown = false;
        updateWidgetVisibility();
    }

    private void createListing() {
        // Returns silently, leaving the screen open, when there is no non-empty item, the price
        // does not parse, or the price is zero or below.
        if (selectedItem == null || selectedItem.m_41619_()) return;

        double price;
        try {
            price = Double.parseDouble(priceBox.m_94155_());
        } catch (NumberFormatException e) {
            return;
        }

        if (price <= 0) return;

        // Serialize item NBT
        CompoundTag tag = new CompoundTag();
        // The item is written into a new CompoundTag, and its toString form is sent along with the
        // price.
        selectedItem.m_41739_(tag);
        String itemData = tag.toString();

        ModNetworking.sendToServer(new AdminShopPacket(
                AdminShopPacket.ActionType.CREATE_BUY_LISTING, itemData, price));

        // Leaves without waiting for a reply; AdminBuyOrdersScreen loads ClientShopData's list
        // when it opens.
        f_96541_.m_91152_(new AdminBuyOrdersScreen());
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.m_88315_(graphics, mouseX, mouseY, partialTick);

        int centerX = f_96543_ / 2;
        int startY = topPos + 35;

        graphics.m_280137_(f_96547_, "§7Create item for players to sell", centerX, startY - 10, 0xFFFFFF);

        boolean dropdownVisible = showDropdown && !filteredItems.isEmpty();
        if (!dropdownVisible) {
            graphics.m_280488_(f_96547_, "Buy price (per item): $", centerX - 75, startY + 43, 0xFFFFFF);

            if (selectedItem != null && !selectedItem.m_41619_()) {
                graphics.m_280480_(selectedItem, centerX + 82, startY + 8);
            }
        }

        if (dropdownVisible) {
            int dropX = centerX - 75;
            int dropY = startY + 28;
            int dropWidth = 150;
            // The height fits the match count; for example, 3 matches give 54 pixels, and 10 are
            // capped at 108.
            int dropHeight = Math.min(filteredItems.size(), DROPDOWN_MAX_ITEMS) * DROPDOWN_ITEM_HEIGHT;

            graphics.m_280509_(dropX - 1, dropY - 1, dropX + dropWidth + 1, dropY + dropHeight + 1, 0xFF111111);
            graphics.m_280509_(dropX, dropY, dropX + dropWidth, dropY + dropHeight, 0xFF222222);
            graphics.m_280637_(dropX, dropY, dropWidth, dropHeight, 0xFF555555);

            int visibleCount = Math.min(filteredItems.size() - scrollOffset, DROPDOWN_MAX_ITEMS);
            // Reset before each pass, so a row counts as hovered only while it is drawn under the
            // pointer.
            hoveredItemIndex = -1;

            for (int i = 0; i < visibleCount; i++) {
                int idx = i + scrollOffset;
                ItemStack stack = filteredItems.get(idx);
                int itemY = dropY + i * DROPDOWN_ITEM_HEIGHT;

                if (mouseX >= dropX && mouseX < dropX + dropWidth && mouseY >= itemY && mouseY < itemY + DROPDOWN_ITEM_HEIGHT) {
                    graphics.m_280509_(dropX, itemY, dropX + dropWidth, itemY + DROPDOWN_ITEM_HEIGHT, 0xFF444444);
                    hoveredItemIndex = idx;
                }

                graphics.m_280480_(stack, dropX + 2, itemY + 1);
                String name = ItemVariantHelper.getDisplayName(stack);
                // Names longer than 18 characters become 16 plus "...".
                if (name.length() > 18) name = name.substring(0, 16) + "...";
                graphics.m_280488_(f_96547_, name, dropX + 22, itemY + 5, 0xFFFFFF);
            }
        }
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Picking a hovered row comes first; the size check guards against filteredItems having
        // shrunk since the index was recorded.
        if (showDropdown && !filteredItems.isEmpty() && hoveredItemIndex >= 0 && hoveredItemIndex < filteredItems.size()) {
            selectItem(filteredItems.get(hoveredItemIndex));
            return true;
        }

        // A click outside the search box closes the dropdown and still goes on to the widgets,
        // which are visible again by then.
        if (showDropdown && !itemSearchBox.m_5953_(mouseX, mouseY)) {
            showDropdown = false;
            updateWidgetVisibility();
        }

        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        if (showDropdown && !filteredItems.isEmpty()) {
            // For example, 20 matches give maxScroll 14; a positive delta scrolls toward the top.
            int maxScroll = Math.max(0, filteredItems.size() - DROPDOWN_MAX_ITEMS);
            scrollOffset = Math.max(0, Math.min(maxScroll, scrollOffset - (int) delta));
            return true;
        }
        return super.m_6050_(mouseX, mouseY, delta);
    }
}
