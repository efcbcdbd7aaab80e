package com.dordedex.economy.api;

import com.dordedex.economy.Economy;
import com.dordedex.economy.api.events.BalanceChangeEvent;
import com.dordedex.economy.api.events.TransactionEvent;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;

/**
 * Main API class for the Economy mod.
 * 
 * Other mods should use this class to interact with the economy system.
 * All methods are static.
 * 
 * Example usage:
 * <pre>
 * // Get player balance
 * double balance = EconomyAPI.getBalance(playerUUID);
 * 
 * // Add money
 * EconomyAPI.addBalance(player, 100.0, "Quest reward");
 * 
 * // Remove money
 * EconomyAPI.removeBalance(player, 50.0, "Purchase");
 * 
 * // Transfer money between players
 * EconomyAPI.transfer(fromPlayer, toPlayer, 25.0, "Payment");
 * </pre>
 */
public class EconomyAPI {
    /**
     * Set once by init() during common setup and never reset.
     */
    private static boolean initialized = false;
    
    /**
     * Initialize the API. Called during mod setup.
     */
    public static void init() {
        initialized = true;
        Economy.LOGGER.info("Economy API initialized");
    }
    
    /**
     * Check if the API is ready to use.
     * @return true if initialized and the economy data has been loaded
     */
    public static boolean isAvailable() {
        // Both conditions are needed: init() runs at mod setup, but the data manager only exists
        // once a server has started.
        return initialized && Economy.getDataManager() != null;
    }
    
    // ==================== Balance Operations ====================
    
    /**
     * Get a player's current balance.
     * @param playerUUID The player's UUID
     * @return The player's balance, or 0 if the API is unavailable
     */
    public static double getBalance(UUID playerUUID) {
        // An unavailable API reads as 0, so hasBalance is false for any positive amount and true
        // for zero or less.
        if (!isAvailable()) return 0.0;
        return Economy.getDataManager().getPlayerData(playerUUID).getBalance();
    }
    
    /**
     * Get a player's current balance.
     * @param player The server player
     * @return The player's balance, or 0 if the API is unavailable
     */
    public static double getBalance(ServerPlayer player) {
        return getBalance(player.m_20148_());
    }
    
    /**
     * Set a player's balance directly.
     * @param playerUUID The player's UUID
     * @param amount The new balance amount
     * @param reason The reason for the change
     * @return true if successful, false if cancelled or failed
     */
    public static boolean setBalance(UUID playerUUID, double amount, @Nullable String reason) {
        if (!isAvailable()) return false;
        // Negative targets are rejected before the event is posted.
        if (amount < 0) return false;
        
        double oldBalance = getBalance(playerUUID);
        
        // Fire event
        BalanceChangeEvent event = new BalanceChangeEvent(playerUUID, oldBalance, amount, reason);
        // Posting returns true when a listener cancels, which leaves the stored balance untouched.
        // The value stored is event.getNewBalance(), not amount, so listeners may change the
        // result.
        if (MinecraftForge.EVENT_BUS.post(event)) {
            return false; // Event was cancelled
        }
        
        // Apply the change
        Economy.getDataManager().getPlayerData(playerUUID).setBalance(event.getNewBalance());
        Economy.getDataManager().markDirty();
        
        return true;
    }
    
    /**
     * Add to a player's balance.
     * @param playerUUID The player's UUID
     * @param amount The amount to add
     * @param reason The reason for the change
     * @return true if successful
     */
    public static boolean addBalance(UUID playerUUID, double amount, @Nullable String reason) {
        // Zero is allowed and still posts a BalanceChangeEvent with the balance unchanged.
        if (!isAvailable() || amount < 0) return false;
        double currentBalance = getBalance(playerUUID);
        return setBalance(playerUUID, currentBalance + amount, reason);
    }
    
    /**
     * Add to a player's balance.
     * @param player The server player
     * @param amount The amount to add
     * @param reason The reason for the change
     * @return true if successful
     */
    public static boolean addBalance(ServerPlayer player, double amount, @Nullable String reason) {
        return addBalance(player.m_20148_(), amount, reason);
    }
    
    /**
     * Remove from a player's balance.
     * @param playerUUID The player's UUID
     * @param amount The amount to remove
     * @param reason The reason for the change
     * @return true if successful
     */
    public static boolean removeBalance(UUID playerUUID, double amount, @Nullable String reason) {
        if (!isAvailable() || amount < 0) return false;
        double currentBalance = getBalance(playerUUID);
        // Overdraft is refused without posting any event. For example, with a balance of 30,
        // removing 30 leaves 0, while removing 30.01 returns false.
        if (currentBalance < amount) return false;
        return setBalance(playerUUID, currentBalance - amount, reason);
    }
    
    /**
     * Remove from a player's balance.
     * @param player The server player
     * @param amount The amount to remove
     * @param reason The reason for the change
     * @return true if successful
     */
    public static boolean removeBalance(ServerPlayer player, double amount, @Nullable String reason) {
        return removeBalance(player.m_20148_(), amount, reason);
    }
    
    /**
     * Check if a player has at least a certain amount.
     * @param playerUUID The player's UUID
     * @param amount The amount to check
     * @return true if the player has at least this amount
     */
    public static boolean hasBalance(UUID playerUUID, double amount) {
        return getBalance(playerUUID) >= amount;
    }
    
    /**
     * Check if a player has at least a certain amount.
     * @param player The server player
     * @param amount The amount to check
     * @return true if the player has at least this amount
     */
    public static boolean hasBalance(ServerPlayer player, double amount) {
        return hasBalance(player.m_20148_(), amount);
    }
    
    // ==================== Transfer Operations ====================
    
    /**
     * Transfer money between two players.
     * @param fromUUID The sender's UUID
     * @param toUUID The receiver's UUID
     * @param amount The amount to transfer
     * @param reason The reason for the transfer
     * @return true if successful
     */
    public static boolean transfer(UUID fromUUID, UUID toUUID, double amount, @Nullable String reason) {
        // Unlike add and remove, a zero amount is rejected here. Equal from and to ids are not
        // rejected; the remove and add then cancel out.
        if (!isAvailable() || amount <= 0) return false;
        
        // Check sender has balance
        if (!hasBalance(fromUUID, amount)) return false;
        
        // Fire event
        TransactionEvent event = new TransactionEvent(fromUUID, toUUID, amount, reason);
        // The funds check above uses the requested amount. After the event, event.getAmount() is
        // moved instead, and removeBalance checks it again.
        if (MinecraftForge.EVENT_BUS.post(event)) {
            return false; // Event was cancelled
        }
        
        // Perform the transfer
        if (!removeBalance(fromUUID, event.getAmount(), reason)) return false;
        if (!addBalance(toUUID, event.getAmount(), reason)) {
            // Rollback if add failed
            addBalance(fromUUID, event.getAmount(), "Rollback: " + reason);
            return false;
        }
        
        return true;
    }
    
    /**
     * Transfer money between two players.
     * @param from The sender
     * @param to The receiver
     * @param amount The amount to transfer
     * @param reason The reason for the transfer
     * @return true if successful
     */
    public static boolean transfer(ServerPlayer from, ServerPlayer to, double amount, @Nullable String reason) {
        return transfer(from.m_20148_(), to.m_20148_(), amount, reason);
    }
    
    // ==================== Utility ====================
    
    /**
     * Format a balance value for display.
     * @param amount The amount to format
     * @return Formatted string like "$1,234.56"
     */
    public static String formatBalance(double amount) {
        // Uses the default locale for separators. For example, 1234.5 gives "$1,234.50" and -5
        // gives "$-5.00".
        return String.format("$%,.2f", amount);
    }
}
