package com.dordedex.economy.gui.screen;

import com.dordedex.economy.data.ShopListing;
import com.dordedex.economy.network.packets.SyncShopDataPacket;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Client-side cache for shop data received from the server.
 * Stores the player's balance and available orders for display in screens.
 */
public class ClientShopData {

    // Player's current balance
    private static double playerBalance = 0.0;

    // Server shop listings
    private static List<ShopListing> serverBuyListings = new ArrayList<>();
    private static List<ShopListing> serverSellListings = new ArrayList<>();

    // Player market orders
    private static List<ShopListing> playerBuyOrders = new ArrayList<>();
    private static List<ShopListing> playerSellOrders = new ArrayList<>();

    // This player's own orders
    private static List<ShopListing> myBuyOrders = new ArrayList<>();
    private static List<ShopListing> mySellOrders = new ArrayList<>();

    // Listeners for data changes
    private static final List<Runnable> dataChangeListeners = new CopyOnWriteArrayList<>();

    /**
     * Add a listener to be notified when shop data changes.
     */
    public static void addDataChangeListener(Runnable listener) {
        // No duplicate check: a listener added twice runs twice per change. BaseListingScreen
        // removes its listener before adding it for this reason.
        dataChangeListeners.add(listener);
    }

    /**
     * Remove a data change listener.
     */
    public static void removeDataChangeListener(Runnable listener) {
        // Removes one occurrence. Removing a listener that is not present does nothing.
        dataChangeListeners.remove(listener);
    }

    /**
     * Notify all listeners that data has changed.
     */
    private static void notifyListeners() {
        // Iterates a snapshot, so a listener that adds or removes listeners while running causes
        // no ConcurrentModificationException.
        for (Runnable listener : dataChangeListeners) {
            try {
                // Exceptions are swallowed without logging, so a failing listener is silent.
                listener.run();
            } catch (Exception e) {
                // Prevent one listener from breaking others
            }
        }
    }

    /**
     * Set the player's balance and notify listeners.
     */
    public static void setBalance(double balance) {
        // Listeners are notified even when the balance is unchanged.
        playerBalance = balance;
        notifyListeners();
    }

    /**
     * Get the player's current balance.
     */
    public static double getBalance() {
        return playerBalance;
    }

    /**
     * Replace the cached listings of the given type and notify listeners.
     */
    public static void updateData(SyncShopDataPacket.DataType type, List<ShopListing> listings) {
        switch (type) {
            case SERVER_BUY:
                // Copies the list, so later changes to the caller's list do not reach the cache.
                // Because the field is replaced, views returned earlier keep showing the old list.
                serverBuyListings = new ArrayList<>(listings);
                break;
            case SERVER_SELL:
                serverSellListings = new ArrayList<>(listings);
                break;
            case PLAYER_BUY_ORDERS:
                playerBuyOrders = new ArrayList<>(listings);
                break;
            case PLAYER_SELL_ORDERS:
                playerSellOrders = new ArrayList<>(listings);
                break;
            case MY_BUY_ORDERS:
                myBuyOrders = new ArrayList<>(listings);
                break;
            case MY_SELL_ORDERS:
                mySellOrders = new ArrayList<>(listings);
                break;
        }
        // Runs after the switch, so listeners are notified even when the type matches no case. A
        // null type throws before any listener runs.
        notifyListeners();
    }

    // === Data accessors ===

    public static List<ShopListing> getServerBuyListings() {
        // A read-only view of the current list, not a copy.
        return Collections.unmodifiableList(serverBuyListings);
    }

    public static List<ShopListing> getServerSellListings() {
        return Collections.unmodifiableList(serverSellListings);
    }

    public static List<ShopListing> getServerBuyOrders() {
        // Same list as getServerBuyListings(); both names return identical data.
        return getServerBuyListings();
    }

    public static List<ShopListing> getServerSellOrders() {
        return getServerSellListings();
    }

    public static List<ShopListing> getPlayerBuyOrders() {
        return Collections.unmodifiableList(playerBuyOrders);
    }

    public static List<ShopListing> getPlayerSellOrders() {
        return Collections.unmodifiableList(playerSellOrders);
    }

    public static List<ShopListing> getMyBuyOrders() {
        return Collections.unmodifiableList(myBuyOrders);
    }

    public static List<ShopListing> getMySellOrders() {
        return Collections.unmodifiableList(mySellOrders);
    }

    /**
     * Clear all cached data.
     */
    public static void clear() {
        // Clears the lists in place, so views returned earlier also become empty. No listeners are
        // notified.
        playerBalance = 0.0;
        serverBuyListings.clear();
        serverSellListings.clear();
        playerBuyOrders.clear();
        playerSellOrders.clear();
        myBuyOrders.clear();
        mySellOrders.clear();
    }

    /**
     * Format a balance value as a currency string.
     */
    public static String formatBalance(double value) {
        // Example: 1234.5 gives "$1,234.50". The grouping separator follows the default locale.
        return String.format("$%,.2f", value);
    }
}
