package com.dordedex.economy.gui.menu;

import com.dordedex.economy.Economy;
import com.dordedex.economy.data.EconomyDataManager;
import com.dordedex.economy.data.PlayerEconomyData;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * Slot layout: 0-53 are extraction-only buy order slots, 54-80 are the main player inventory and
 * 81-89 are the hotbar. quickMove depends on this order.
 */
public class BuyOrderInventoryMenu extends AbstractContainerMenu {
    private final Container buyOrderInventory;
    private final PlayerEconomyData playerData;
    
    // Custom slot that only allows extracting items, not inserting
    private static class ExtractionOnlySlot extends Slot {
        public ExtractionOnlySlot(Container container, int slot, int x, int y) {
            super(container, slot, x, y);
        }
        
        @Override
        public boolean m_5857_(ItemStack stack) {
            // Never allow placing items in this inventory
            return false;
        }
    }
    
    // Client-side constructor, without player data
    public BuyOrderInventoryMenu(int containerId, Inventory playerInventory, FriendlyByteBuf extraData) {
        super(ModMenuTypes.BUY_ORDER_INVENTORY.get(), containerId);
        this.playerData = null;
        this.buyOrderInventory = new SimpleContainer(PlayerEconomyData.BUY_ORDER_INVENTORY_SIZE);
        setupSlots(playerInventory);
    }
    
    // Server-side constructor
    public BuyOrderInventoryMenu(int containerId, Inventory playerInventory, PlayerEconomyData playerData) {
        super(ModMenuTypes.BUY_ORDER_INVENTORY.get(), containerId);
        this.playerData = playerData;
        
        // Use the player's buy order inventory directly
        if (playerData != null) {
            // Create a container that updates the player's data directly
            this.buyOrderInventory = new SimpleContainer(PlayerEconomyData.BUY_ORDER_INVENTORY_SIZE) {
                @Override
                public ItemStack m_8020_(int slot) {
                    return playerData.getBuyOrderInventory().get(slot);
                }
                
                @Override
                public void m_6836_(int slot, ItemStack stack) {
                    playerData.getBuyOrderInventory().set(slot, stack);
                    this.m_6596_();
                }
                
                @Override
                public ItemStack m_7407_(int slot, int amount) {
                    // Works on the stored stack itself, so the taken amount leaves the player's
                    // data at once.
                    ItemStack stack = playerData.getBuyOrderInventory().get(slot);
                    ItemStack result = stack.m_41620_(amount);
                    this.m_6596_();
                    return result;
                }
                
                @Override
                public void m_6596_() {
                    // With no data manager the change stays in memory but is not flagged for
                    // saving.
                    EconomyDataManager dataManager = Economy.getDataManager();
                    if (dataManager != null) {
                        dataManager.markDirty();
                    }
                }
            };
        } else {
            // Fallback to a simple container if playerData is null
            this.buyOrderInventory = new SimpleContainer(PlayerEconomyData.BUY_ORDER_INVENTORY_SIZE);
        }
        setupSlots(playerInventory);
    }
    
    private void setupSlots(Inventory playerInventory) {
        // Add the buy order inventory slots (6 rows, 9 columns) - extraction only
        for (int row = 0; row < 6; ++row) {
            for (int col = 0; col < 9; ++col) {
                // col + row * 9 runs 0-53, matching BUY_ORDER_INVENTORY_SIZE. x and y are pixel
                // positions on an 18-pixel grid.
                this.m_38897_(new ExtractionOnlySlot(buyOrderInventory, col + row * 9, 8 + col * 18, 18 + row * 18));
            }
        }
        
        // Add the player inventory slots (3 rows, 9 columns)
        for (int row = 0; row < 3; ++row) {
            for (int col = 0; col < 9; ++col) {
                // The +9 skips player inventory indices 0-8, which the hotbar loop below uses.
                this.m_38897_(new Slot(playerInventory, col + row * 9 + 9, 8 + col * 18, 140 + row * 18));
            }
        }
        
        // Add the hotbar slots
        for (int col = 0; col < 9; ++col) {
            this.m_38897_(new Slot(playerInventory, col, 8 + col * 18, 198));
        }
    }
    
    @Override
    public ItemStack m_7648_(Player playerIn, int fromSlot) {
        ItemStack itemstack = ItemStack.f_41583_;
        Slot slot = this.f_38839_.get(fromSlot);
        
        if (slot != null && slot.m_6657_()) {
            ItemStack slotStack = slot.m_7993_();
            itemstack = slotStack.m_41777_();
            
            // Menu slots from 54 up belong to the player, so a shift-click there moves nothing.
            if (fromSlot >= PlayerEconomyData.BUY_ORDER_INVENTORY_SIZE) {
                // Moving from player inventory to buy order inventory is not allowed
                // as this is an extraction-only inventory
                return ItemStack.f_41583_;
            }
            
            // Move from the buy order inventory into the player inventory and hotbar
            if (!this.m_38903_(slotStack, PlayerEconomyData.BUY_ORDER_INVENTORY_SIZE, 90, true)) {
                return ItemStack.f_41583_;
            }
            
            if (slotStack.m_41619_()) {
                slot.m_269060_(ItemStack.f_41583_);
            } else {
                slot.m_6654_();
            }
        }
        
        return itemstack;
    }
    
    @Override
    public boolean m_6875_(Player player) {
        return true; // Always allow the player to keep the GUI open
    }
}
