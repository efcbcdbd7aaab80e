/*
 * Holds one player's economy state: their identity, a money balance and a 54-slot item store for
 * buy orders. Every balance change made through addBalance or removeBalance goes through
 * setBalance, which applies the configured cap and the negative-balance rule, while load writes
 * the saved balance directly. The store is filled by addToBuyOrderInventory and handed out as the
 * live list. save and load turn the record into an NBT compound and back.
 */
package com.dordedex.economy.data;

import com.dordedex.economy.config.EconomyConfig;

import java.util.UUID;

import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.item.ItemStack;

public class PlayerEconomyData {
    private final UUID playerUUID;
    private String playerName;
    /**
     * A loaded value skips setBalance, so it can sit outside the current limits until the next
     * change.
     */
    private double balance;
    private final NonNullList<ItemStack> buyOrderInventory;
    public static final int BUY_ORDER_INVENTORY_SIZE = 54; // 6 rows, 9 columns

    public PlayerEconomyData(UUID playerUUID) {
        this.playerUUID = playerUUID;
        this.playerName = "";
        this.balance = EconomyConfig.STARTING_BALANCE.get();
        this.buyOrderInventory = NonNullList.m_122780_(BUY_ORDER_INVENTORY_SIZE, ItemStack.f_41583_);
    }

    public UUID getPlayerUUID() {
        return playerUUID;
    }

    public String getPlayerName() {
        return playerName;
    }

    public void setPlayerName(String name) {
        this.playerName = name;
    }

    public double getBalance() {
        return balance;
    }

    public void setBalance(double balance) {
        // Apply max balance limit if configured
        double maxBalance = EconomyConfig.MAX_BALANCE.get();
        // A cap of zero or less means no limit. Example: with a cap of 1000 and a balance of 900,
        // addBalance(200) passes 1100 and stores 1000.
        if (maxBalance > 0 && balance > maxBalance) {
            balance = maxBalance;
        }
        
        // Apply negative balance limit if not allowed
        if (!EconomyConfig.ALLOW_NEGATIVE_BALANCE.get() && balance < 0) {
            balance = 0;
        }
        
        this.balance = balance;
    }

    public void addBalance(double amount) {
        setBalance(this.balance + amount);
    }

    public boolean removeBalance(double amount) {
        // When negative balances are allowed, any amount is taken. Otherwise a shortfall, such as
        // 80 against a balance of 50, returns false and changes nothing.
        if (this.balance < amount && !EconomyConfig.ALLOW_NEGATIVE_BALANCE.get()) {
            return false;
        }
        setBalance(this.balance - amount);
        return true;
    }

    public boolean hasBalance(double amount) {
        // Ignores ALLOW_NEGATIVE_BALANCE, so it can return false while removeBalance still
        // succeeds.
        return this.balance >= amount;
    }
    
    public NonNullList<ItemStack> getBuyOrderInventory() {
        return buyOrderInventory;
    }
    
    /**
     * Attempts to add an item to the buy order inventory
     * @return true if the whole stack was added, false otherwise
     */
    public boolean addToBuyOrderInventory(ItemStack stack) {
        if (stack.m_41619_()) return true;
        
        // Works on a copy, leaving the caller's stack unchanged.
        ItemStack toAdd = stack.m_41777_();
        
        // Try to stack with existing items first
        for (int i = 0; i < buyOrderInventory.size(); i++) {
            ItemStack existing = buyOrderInventory.get(i);
            if (!existing.m_41619_() && ItemStack.m_150942_(existing, toAdd)) {
                // Room left in a matching stack: 60 held against a limit of 64 leaves 4, so a
                // 10-item input moves 4 here and carries 6 on.
                int space = existing.m_41741_() - existing.m_41613_();
                if (space > 0) {
                    int amount = Math.min(space, toAdd.m_41613_());
                    existing.m_41769_(amount);
                    toAdd.m_41774_(amount);
                    if (toAdd.m_41619_()) {
                        return true;
                    }
                }
            }
        }
        
        // Try to add to empty slots
        for (int i = 0; i < buyOrderInventory.size(); i++) {
            ItemStack slot = buyOrderInventory.get(i);
            if (slot.m_41619_()) {
                // An empty slot takes at most one full stack, so a large input spreads over
                // several slots.
                int amount = Math.min(toAdd.m_41741_(), toAdd.m_41613_());
                ItemStack newStack = toAdd.m_41777_();
                newStack.m_41764_(amount);
                buyOrderInventory.set(i, newStack);
                toAdd.m_41774_(amount);
                if (toAdd.m_41619_()) {
                    return true;
                }
            }
        }
        
        // If we still have items, return false to indicate we couldn't add all of them
        return toAdd.m_41619_();
    }

    // Save player data to NBT
    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("uuid", playerUUID.toString());
        tag.m_128359_("name", playerName);
        tag.m_128347_("balance", balance);
        
        // Save buy order inventory
        ListTag inventoryTag = new ListTag();
        for (int i = 0; i < buyOrderInventory.size(); i++) {
            // Only occupied slots are written, each with its index so that load restores the
            // layout.
            if (!buyOrderInventory.get(i).m_41619_()) {
                CompoundTag itemTag = new CompoundTag();
                itemTag.m_128405_("slot", i);
                buyOrderInventory.get(i).m_41739_(itemTag);
                inventoryTag.add(itemTag);
            }
        }
        tag.m_128365_("buyOrderInventory", inventoryTag);
        
        return tag;
    }

    // Load player data from NBT
    public static PlayerEconomyData load(CompoundTag tag) {
        UUID uuid = UUID.fromString(tag.m_128461_("uuid"));
        PlayerEconomyData data = new PlayerEconomyData(uuid);
        data.playerName = tag.m_128461_("name");
        data.balance = tag.m_128459_("balance");
        
        // Load buy order inventory
        ListTag inventoryTag = tag.m_128437_("buyOrderInventory", 10); // 10 = TAG_COMPOUND
        for (int i = 0; i < inventoryTag.size(); i++) {
            CompoundTag itemTag = inventoryTag.m_128728_(i);
            int slot = itemTag.m_128451_("slot");
            // Out-of-range slots are ignored, and slots not listed keep the constructor's empty
            // stacks.
            if (slot >= 0 && slot < data.buyOrderInventory.size()) {
                data.buyOrderInventory.set(slot, ItemStack.m_41712_(itemTag));
            }
        }
        
        return data;
    }
}
