/*
 * Holds the server's economy state in memory: per-player records keyed by UUID, plus four listing
 * lists (server buy, server sell, player sell orders, player buy orders). All of it is persisted
 * to one NBT file in the world folder. Transaction methods find a listing by id, check the balance
 * or the inventory count, move money and items, shrink or drop the listing, and then set the dirty
 * flag. A tick handler registered in the constructor saves dirty state once per configured
 * interval. load replaces each collection with the file's contents.
 */
package com.dordedex.economy.data;

import com.mojang.authlib.GameProfile;
import com.dordedex.economy.Economy;
import com.dordedex.economy.config.EconomyConfig;

import java.io.File;
import java.io.IOException;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.GameProfileCache;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Server-side manager for economy data (players, shops, orders) and server shop listings.
 */
public class EconomyDataManager {
    /**
     * Resolved once in the constructor against the world folder. Both save and load use this
     * single path.
     */
    private static final String DATA_FILE_NAME = "economy_data.dat";
    
    private final MinecraftServer server;
    private final File saveFile;
    /**
     * Entries are created lazily by getPlayerData and refilled by load. The concurrent map lets
     * lookups and inserts run without an outer lock.
     */
    private final Map<UUID, PlayerEconomyData> playerData;
    private final List<ShopListing> serverBuyListings; // Server shop - server buys these items from players
    private final List<ShopListing> serverSellListings; // Server shop - server sells these items to players
    private final List<ShopListing> playerSellOrders; // Player sell orders - items players offer to sell
    private final List<ShopListing> playerBuyOrders; // Player buy orders - items players want to buy
    /**
     * Set by markDirty and cleared only after save writes successfully. The tick handler skips
     * writing while it is false.
     */
    private boolean dirty = false;
    /**
     * Counts END-phase ticks since the last interval check. Reset to zero at each check, whether
     * or not a save happens.
     */
    private int tickCounter = 0;

    public EconomyDataManager(MinecraftServer server) {
        this.server = server;
        this.playerData = new ConcurrentHashMap<>();
        // Each list is wrapped so that single calls lock it. The move methods also hold the list's
        // own lock around their multi-step swaps.
        this.serverBuyListings = Collections.synchronizedList(new ArrayList<>());
        this.serverSellListings = Collections.synchronizedList(new ArrayList<>());
        this.playerSellOrders = Collections.synchronizedList(new ArrayList<>());
        this.playerBuyOrders = Collections.synchronizedList(new ArrayList<>());
        this.saveFile = server.m_129843_(LevelResource.f_78182_).resolve(DATA_FILE_NAME).toFile();
        
        // Register for server tick events
        MinecraftForge.EVENT_BUS.register(this);
    }

    /**
     * Only the END phase is counted, so each server tick adds one. When saveInterval is 0 the
     * check never passes and nothing is auto-saved.
     */
    @SubscribeEvent
    public void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        
        tickCounter++;
        
        // Auto-save at configured interval
        int saveInterval = EconomyConfig.AUTO_SAVE_INTERVAL.get();
        // Example: an interval of 5 minutes gives 5 * 60 * 20 = 6000 ticks. The counter resets
        // even when nothing is dirty, so the next check comes another full interval later.
        if (saveInterval > 0 && tickCounter >= saveInterval * 60 * 20) { // 20 ticks per second
            tickCounter = 0;
            if (dirty) {
                save();
            }
        }
    }

    /**
     * Only sets the flag. The write happens at the next interval check or on an explicit save
     * call.
     */
    public void markDirty() {
        this.dirty = true;
    }

    /**
     * Never returns null. The first lookup of an unknown UUID builds a new record through the UUID
     * constructor and stores it, so looking up an offline seller also adds an entry that will be
     * saved.
     */
    public PlayerEconomyData getPlayerData(UUID playerUUID) {
        return playerData.computeIfAbsent(playerUUID, PlayerEconomyData::new);
    }

    /**
     * Refreshes the stored name from the live player on every call. getTopBalances can then show a
     * name for the player after they go offline.
     */
    public PlayerEconomyData getPlayerData(ServerPlayer player) {
        PlayerEconomyData data = getPlayerData(player.m_20148_());
        data.setPlayerName(player.m_7755_().getString());
        return data;
    }

    // ==================== SERVER SHOP LISTINGS ====================

    public List<ShopListing> getServerBuyListings() {
        // A read-only view backed by the live list, so later adds, removes and moves show through
        // it. Changes must go through the add, remove and move methods, which also mark the data
        // dirty.
        return Collections.unmodifiableList(serverBuyListings);
    }

    public List<ShopListing> getServerSellListings() {
        return Collections.unmodifiableList(serverSellListings);
    }

    /**
     * Appends at the end; the move methods change the position afterwards.
     */
    public void addServerBuyListing(ShopListing listing) {
        serverBuyListings.add(listing);
        markDirty();
    }

    public void addServerSellListing(ShopListing listing) {
        serverSellListings.add(listing);
        markDirty();
    }

    /**
     * removeIf drops every listing with a matching id. The data is marked dirty only when
     * something was actually removed.
     */
    public boolean removeServerBuyListing(UUID listingId) {
        boolean removed = serverBuyListings.removeIf(l -> l.getListingId().equals(listingId));
        if (removed) markDirty();
        return removed;
    }

    public boolean removeServerSellListing(UUID listingId) {
        boolean removed = serverSellListings.removeIf(l -> l.getListingId().equals(listingId));
        if (removed) markDirty();
        return removed;
    }

    /**
     * The loop starts at index 1 because the first entry cannot move up. An id at index 0, or one
     * not in the list, returns false with no change. Example: [A, B, C] with C moved up swaps
     * indices 2 and 1, giving [A, C, B].
     */
    public boolean moveServerBuyListingUp(UUID listingId) {
        // The lock is held across the search and both set calls, so another thread's add or remove
        // cannot shift the indices between them.
        synchronized (serverBuyListings) {
            for (int i = 1; i < serverBuyListings.size(); i++) {
                if (serverBuyListings.get(i).getListingId().equals(listingId)) {
                    ShopListing temp = serverBuyListings.get(i);
                    serverBuyListings.set(i, serverBuyListings.get(i - 1));
                    serverBuyListings.set(i - 1, temp);
                    markDirty();
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Mirror of the move up: the loop stops before the last index, so the last entry, or an
     * unknown id, returns false.
     */
    public boolean moveServerBuyListingDown(UUID listingId) {
        synchronized (serverBuyListings) {
            for (int i = 0; i < serverBuyListings.size() - 1; i++) {
                if (serverBuyListings.get(i).getListingId().equals(listingId)) {
                    ShopListing temp = serverBuyListings.get(i);
                    serverBuyListings.set(i, serverBuyListings.get(i + 1));
                    serverBuyListings.set(i + 1, temp);
                    markDirty();
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Same swap as the buy-side move up, applied to the server sell list under that list's lock.
     */
    public boolean moveServerSellListingUp(UUID listingId) {
        synchronized (serverSellListings) {
            for (int i = 1; i < serverSellListings.size(); i++) {
                if (serverSellListings.get(i).getListingId().equals(listingId)) {
                    ShopListing temp = serverSellListings.get(i);
                    serverSellListings.set(i, serverSellListings.get(i - 1));
                    serverSellListings.set(i - 1, temp);
                    markDirty();
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Same swap as the buy-side move down, applied to the server sell list.
     */
    public boolean moveServerSellListingDown(UUID listingId) {
        synchronized (serverSellListings) {
            for (int i = 0; i < serverSellListings.size() - 1; i++) {
                if (serverSellListings.get(i).getListingId().equals(listingId)) {
                    ShopListing temp = serverSellListings.get(i);
                    serverSellListings.set(i, serverSellListings.get(i + 1));
                    serverSellListings.set(i + 1, temp);
                    markDirty();
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Linear scan that returns the first match, or null when the id is absent. Callers must check
     * for null.
     */
    public ShopListing findServerBuyListing(UUID listingId) {
        return serverBuyListings.stream()
                .filter(l -> l.getListingId().equals(listingId))
                .findFirst()
                .orElse(null);
    }

    public ShopListing findServerSellListing(UUID listingId) {
        return serverSellListings.stream()
                .filter(l -> l.getListingId().equals(listingId))
                .findFirst()
                .orElse(null);
    }

    // ==================== PLAYER SHOP LISTINGS ====================

    public List<ShopListing> getPlayerSellOrders() {
        return Collections.unmodifiableList(playerSellOrders);
    }

    public List<ShopListing> getPlayerBuyOrders() {
        return Collections.unmodifiableList(playerBuyOrders);
    }

    /**
     * Returns a snapshot that Stream.toList makes unmodifiable, not a live view.
     */
    public List<ShopListing> getPlayerSellOrdersByPlayer(UUID playerUUID) {
        return playerSellOrders.stream()
                .filter(l -> playerUUID.equals(l.getSellerUUID()))
                .toList();
    }

    /**
     * Buy orders keep their owner in the seller UUID field too, which is the same field
     * processPlayerSell credits with the received items.
     */
    public List<ShopListing> getPlayerBuyOrdersByPlayer(UUID playerUUID) {
        return playerBuyOrders.stream()
                .filter(l -> playerUUID.equals(l.getSellerUUID()))
                .toList();
    }

    /**
     * No listing limit is checked here. canPlayerCreateListing is the separate check for that.
     */
    public void addPlayerSellOrder(ShopListing listing) {
        playerSellOrders.add(listing);
        markDirty();
    }

    public void addPlayerBuyOrder(ShopListing listing) {
        playerBuyOrders.add(listing);
        markDirty();
    }

    public boolean removePlayerSellOrder(UUID listingId) {
        boolean removed = playerSellOrders.removeIf(l -> l.getListingId().equals(listingId));
        if (removed) markDirty();
        return removed;
    }

    public boolean removePlayerBuyOrder(UUID listingId) {
        boolean removed = playerBuyOrders.removeIf(l -> l.getListingId().equals(listingId));
        if (removed) markDirty();
        return removed;
    }

    public ShopListing findPlayerSellOrder(UUID listingId) {
        return playerSellOrders.stream()
                .filter(l -> l.getListingId().equals(listingId))
                .findFirst()
                .orElse(null);
    }

    public ShopListing findPlayerBuyOrder(UUID listingId) {
        return playerBuyOrders.stream()
                .filter(l -> l.getListingId().equals(listingId))
                .findFirst()
                .orElse(null);
    }

    /**
     * Removes player orders whose quantity is zero or below.
     */
    public void cleanupEmptyListings() {
        // Both lists are filtered. The data is marked dirty even when nothing was removed.
        playerSellOrders.removeIf(l -> l.getQuantity() <= 0);
        playerBuyOrders.removeIf(l -> l.getQuantity() <= 0);
        markDirty();
    }

    // ==================== TRANSACTION PROCESSING ====================

    public boolean processServerBuy(ServerPlayer player, UUID listingId, int quantity) {
        // The player buys from the server, so the listing is looked up in serverSellListings.
        // Returns false with nothing changed on a non-positive quantity, an unknown id or too
        // little balance. The balance is deducted before the items are handed over.
        if (quantity <= 0) return false;
        ShopListing listing = findServerSellListing(listingId);
        if (listing == null) return false;
        
        double totalCost = listing.getTotalPrice(quantity);
        PlayerEconomyData data = getPlayerData(player);
        
        // Checked before removeBalance so a refused purchase leaves the balance untouched.
        if (!data.hasBalance(totalCost)) return false;
        
        data.removeBalance(totalCost);
        ItemStack items = listing.getItemStack();
        items.m_41764_(quantity);
        
        // Try to add to inventory, drop if full
        if (!player.m_150109_().m_36054_(items)) {
            player.m_36176_(items, false);
        }
        
        markDirty();
        return true;
    }

    /**
     * The server buys from the player, so the listing comes from serverBuyListings. The inventory
     * count is checked before anything is removed. The items are taken first and the payment comes
     * after.
     */
    public boolean processServerSell(ServerPlayer player, UUID listingId, int quantity) {
        if (quantity <= 0) return false;
        ShopListing listing = findServerBuyListing(listingId);
        if (listing == null) return false;
        
        // Check if player has the items
        ItemStack required = listing.getItemStack();
        required.m_41764_(quantity);
        
        // The count sums every matching stack, so the quantity can be spread over several stacks:
        // for example, 40 + 30 = 70 covers a request for 64.
        int count = countItems(player, listing.getItemStack());
        if (count < quantity) return false;
        
        // Remove items
        removeItems(player, listing.getItemStack(), quantity);
        
        // Give money
        double totalPrice = listing.getTotalPrice(quantity);
        // The payout is the listing's total price for this quantity. No tax is applied in this
        // method.
        getPlayerData(player).addBalance(totalPrice);
        
        markDirty();
        return true;
    }

    /**
     * Fills another player's sell order. The listing must still hold at least the requested
     * quantity. The money moves from the buyer's record to the order owner's record, which
     * getPlayerData creates if needed, so the seller does not have to be online.
     */
    public boolean processPlayerBuy(ServerPlayer buyer, UUID listingId, int quantity) {
        if (quantity <= 0) return false;
        ShopListing listing = findPlayerSellOrder(listingId);
        // Checking the remaining quantity here keeps the later removeQuantity from going below
        // zero for this request.
        if (listing == null || listing.getQuantity() < quantity) return false;
        
        double totalCost = listing.getTotalPrice(quantity);
        PlayerEconomyData buyerData = getPlayerData(buyer);
        
        if (!buyerData.hasBalance(totalCost)) return false;
        
        // Transfer money
        buyerData.removeBalance(totalCost);
        // The seller's record is looked up by UUID only, so no player name is refreshed for them
        // here.
        PlayerEconomyData sellerData = getPlayerData(listing.getSellerUUID());
        sellerData.addBalance(totalCost);
        
        // Give items to buyer
        ItemStack items = listing.getItemStack();
        items.m_41764_(quantity);
        if (!buyer.m_150109_().m_36054_(items)) {
            buyer.m_36176_(items, false);
        }
        
        // Update listing
        listing.removeQuantity(quantity);
        // An exhausted order is dropped at once. Example: 10 listed and 10 bought leaves 0 and the
        // order is removed; buying 4 leaves 6 and the order stays.
        if (listing.getQuantity() <= 0) {
            removePlayerSellOrder(listingId);
        }
        
        markDirty();
        return true;
    }

    /**
     * Fills another player's buy order. The caller supplies the items and is paid the listing
     * price. The order owner (stored as the seller UUID) gets the items in their buy-order
     * inventory rather than their live inventory, so they need not be online. No balance of the
     * order owner changes here.
     */
    public boolean processPlayerSell(ServerPlayer seller, UUID listingId, int quantity) {
        if (quantity <= 0) return false;
        ShopListing listing = findPlayerBuyOrder(listingId);
        if (listing == null || listing.getQuantity() < quantity) return false;
        
        // Check if player has items
        int count = countItems(seller, listing.getItemStack());
        // Returns before any change when the caller holds fewer matching items than requested.
        if (count < quantity) return false;
        
        // The price depends only on the listing and the quantity, so computing it before the
        // removal does not change it.
        double totalPrice = listing.getTotalPrice(quantity);
        
        // Remove items from seller
        removeItems(seller, listing.getItemStack(), quantity);
        
        // Give money to seller
        getPlayerData(seller).addBalance(totalPrice);
        
        // Add the sold items to the buyer's buy order inventory
        ItemStack receivedItems = listing.getItemStack();
        receivedItems.m_41764_(quantity);
        // The received stack goes to the order owner's stored inventory, which save persists with
        // their player record.
        getPlayerData(listing.getSellerUUID()).addToBuyOrderInventory(receivedItems);
        
        // Update listing - remove what was purchased
        listing.removeQuantity(quantity);
        // As with sell orders, the order is dropped once its quantity reaches zero.
        if (listing.getQuantity() <= 0) {
            removePlayerBuyOrder(listingId);
        }
        
        markDirty();
        return true;
    }

    /**
     * Cancel a buy order and refund the remaining balance.
     */
    public boolean cancelBuyOrder(UUID playerUUID, UUID listingId) {
        // Only the owner may cancel; another UUID or an unknown id returns false. The refund
        // covers just the unfilled quantity: after 4 of 10 are filled, the refund is
        // getTotalPrice(6). The data is marked dirty through removePlayerBuyOrder.
        ShopListing listing = findPlayerBuyOrder(listingId);
        if (listing == null || !playerUUID.equals(listing.getSellerUUID())) {
            return false;
        }
        
        // Calculate refund for remaining quantity
        double refund = listing.getTotalPrice(listing.getQuantity());
        getPlayerData(playerUUID).addBalance(refund);
        
        // Remove the listing
        removePlayerBuyOrder(listingId);
        
        return true;
    }

    /**
     * Cancel a sell order and return items to the player's buy order inventory.
     */
    public boolean cancelSellOrder(UUID playerUUID, UUID listingId) {
        // Only the owner may cancel. The remaining quantity goes back to their buy-order inventory
        // rather than their live inventory, so the cancel works while they are offline.
        ShopListing listing = findPlayerSellOrder(listingId);
        if (listing == null || !playerUUID.equals(listing.getSellerUUID())) {
            return false;
        }
        
        // Return items to the player's buy order inventory
        ItemStack items = listing.getItemStack();
        items.m_41764_(listing.getQuantity());
        getPlayerData(playerUUID).addToBuyOrderInventory(items);
        
        // Remove the listing
        removePlayerSellOrder(listingId);
        
        return true;
    }

    /**
     * Sums the counts of every stack in the player's inventory list that the static comparison
     * matches against the target.
     */
    private int countItems(ServerPlayer player, ItemStack target) {
        int count = 0;
        for (ItemStack stack : player.m_150109_().f_35974_) {
            if (ItemStack.m_150942_(stack, target)) {
                count += stack.m_41613_();
            }
        }
        return count;
    }

    /**
     * Walks the slots front to back and shrinks each matching stack until the amount is covered.
     * Example: removing 70 from slots of 64 and 30 takes 64, then 6, leaving 24. Callers check
     * countItems first, because a shortfall is not reported.
     */
    private void removeItems(ServerPlayer player, ItemStack target, int amount) {
        int remaining = amount;
        for (int i = 0; i < player.m_150109_().f_35974_.size() && remaining > 0; i++) {
            ItemStack stack = player.m_150109_().f_35974_.get(i);
            if (ItemStack.m_150942_(stack, target)) {
                int toRemove = Math.min(stack.m_41613_(), remaining);
                stack.m_41774_(toRemove);
                remaining -= toRemove;
            }
        }
    }

    // ==================== PERSISTENCE ====================

    public void save() {
        // Builds one root compound holding five lists and writes it in a single call. dirty is
        // cleared only after the write succeeds, so a failed write is logged, leaves the flag set,
        // and is retried at the next interval.
        try {
            CompoundTag root = new CompoundTag();
            
            // Save player data
            ListTag playersTag = new ListTag();
            // Iterating a ConcurrentHashMap's values does not throw if another thread adds a
            // player meanwhile.
            for (PlayerEconomyData data : playerData.values()) {
                playersTag.add(data.save());
            }
            root.m_128365_("players", playersTag);
            
            // Save server shop listings
            ListTag serverBuyTag = new ListTag();
            for (ShopListing listing : serverBuyListings) {
                serverBuyTag.add(listing.save());
            }
            root.m_128365_("serverBuyListings", serverBuyTag);
            
            ListTag serverSellTag = new ListTag();
            for (ShopListing listing : serverSellListings) {
                serverSellTag.add(listing.save());
            }
            root.m_128365_("serverSellListings", serverSellTag);
            
            // Save player shop orders
            ListTag playerSellTag = new ListTag();
            for (ShopListing listing : playerSellOrders) {
                playerSellTag.add(listing.save());
            }
            root.m_128365_("playerSellOrders", playerSellTag);
            
            ListTag playerBuyTag = new ListTag();
            for (ShopListing listing : playerBuyOrders) {
                playerBuyTag.add(listing.save());
            }
            root.m_128365_("playerBuyOrders", playerBuyTag);
            
            NbtIo.m_128944_(root, saveFile);
            dirty = false;
            Economy.LOGGER.debug("Economy data saved");
        } catch (IOException e) {
            Economy.LOGGER.error("Failed to save economy data", e);
        }
    }

    public void load() {
        // With no file, the collections stay as they are, which is empty on a freshly built
        // manager.
        if (!saveFile.exists()) {
            Economy.LOGGER.info("No economy data file found, starting fresh");
            return;
        }
        
        try {
            // The file is read before any collection is cleared, so a read failure leaves the
            // current in-memory state untouched.
            CompoundTag root = NbtIo.m_128937_(saveFile);
            
            // Load player data
            playerData.clear();
            // Records are keyed by their stored UUID; if the file holds two with the same UUID,
            // the later one replaces the earlier.
            ListTag playersTag = root.m_128437_("players", 10);
            for (int i = 0; i < playersTag.size(); i++) {
                PlayerEconomyData data = PlayerEconomyData.load(playersTag.m_128728_(i));
                playerData.put(data.getPlayerUUID(), data);
            }
            
            // Load server shop listings
            serverBuyListings.clear();
            ListTag serverBuyTag = root.m_128437_("serverBuyListings", 10);
            for (int i = 0; i < serverBuyTag.size(); i++) {
                serverBuyListings.add(ShopListing.load(serverBuyTag.m_128728_(i)));
            }
            
            serverSellListings.clear();
            ListTag serverSellTag = root.m_128437_("serverSellListings", 10);
            for (int i = 0; i < serverSellTag.size(); i++) {
                serverSellListings.add(ShopListing.load(serverSellTag.m_128728_(i)));
            }
            
            // Load player shop orders
            playerSellOrders.clear();
            ListTag playerSellTag = root.m_128437_("playerSellOrders", 10);
            for (int i = 0; i < playerSellTag.size(); i++) {
                playerSellOrders.add(ShopListing.load(playerSellTag.m_128728_(i)));
            }
            
            playerBuyOrders.clear();
            ListTag playerBuyTag = root.m_128437_("playerBuyOrders", 10);
            for (int i = 0; i < playerBuyTag.size(); i++) {
                playerBuyOrders.add(ShopListing.load(playerBuyTag.m_128728_(i)));
            }
            
            // Server and player counts are each the sum of their buy and sell lists.
            Economy.LOGGER.info("Economy data loaded: {} players, {} server listings, {} player listings",
                    playerData.size(), 
                    serverBuyListings.size() + serverSellListings.size(),
                    playerSellOrders.size() + playerBuyOrders.size());
        } catch (IOException e) {
            Economy.LOGGER.error("Failed to load economy data", e);
        }
    }

    // ==================== UTILITIES ====================

    public List<Map.Entry<String, Double>> getTopBalances(int count) {
        // Each name is resolved in order: the stored name, then the online player, then the
        // server's profile cache, then "Unknown". Names that are found are stored back without
        // marking the data dirty. The result is sorted by balance, highest first, and returned as
        // a sublist view of the first count entries. Example: balances 50, 200, 120 with a count
        // of 2 give [200, 120].
        List<Map.Entry<String, Double>> balances = new ArrayList<>();
        for (PlayerEconomyData data : playerData.values()) {
            // Try to get player name from stored data first, then from server
            String name = data.getPlayerName();
            // The "Unknown" placeholder counts as missing, so it is looked up again on each call
            // until a real name is found.
            if (name == null || name.isEmpty() || name.equals("Unknown")) {
                ServerPlayer onlinePlayer = server.m_6846_().m_11259_(data.getPlayerUUID());
                if (onlinePlayer != null) {
                    name = onlinePlayer.m_7755_().getString();
                    // Update stored name for offline lookups
                    data.setPlayerName(name);
                } else {
                    // Player is offline - try to get from server's user cache
                    GameProfileCache profileCache = server.m_129927_();
                    if (profileCache != null) {
                        Optional<GameProfile> cachedProfile = profileCache.m_11002_(data.getPlayerUUID());
                        if (cachedProfile.isPresent()) {
                            name = cachedProfile.get().getName();
                            data.setPlayerName(name);
                        }
                    }
                }
            }
            if (name == null || name.isEmpty()) {
                name = "Unknown";
            }
            balances.add(new AbstractMap.SimpleEntry<>(name, data.getBalance()));
        }
        // List.sort is stable, so equal balances keep the map's iteration order.
        balances.sort((a, b) -> Double.compare(b.getValue(), a.getValue()));
        return balances.subList(0, Math.min(count, balances.size()));
    }

    /**
     * Counts both buy and sell orders whose seller UUID field matches the player.
     */
    public int getPlayerListingCount(UUID playerUUID) {
        int buyCount = (int) playerBuyOrders.stream()
                .filter(l -> playerUUID.equals(l.getSellerUUID()))
                .count();
        int sellCount = (int) playerSellOrders.stream()
                .filter(l -> playerUUID.equals(l.getSellerUUID()))
                .count();
        return buyCount + sellCount;
    }

    /**
     * A limit of 0 means unlimited. Example: with a limit of 10, a player holding 7 buy and 3 sell
     * orders is at 10 and gets false.
     */
    public boolean canPlayerCreateListing(UUID playerUUID) {
        int maxListings = EconomyConfig.MAX_PLAYER_LISTINGS.get();
        if (maxListings <= 0) return true;
        return getPlayerListingCount(playerUUID) < maxListings;
    }
}
