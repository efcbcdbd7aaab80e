/*
 * Calls the economy mod's classes directly inside the one game that Host.game starts for this JVM.
 * It checks balance limits, EconomyAPI refusals, the BalanceChangeEvent and TransactionEvent
 * listeners, commands run from the console and from players, the leaderboard and the saved data
 * file. Two listeners are added to the Forge event bus once for the class, and each forwards to a
 * static consumer. A test therefore changes what listening does just by assigning onBalance or
 * onTransfer, and quiet clears both after every test. Each test uses fresh random UUIDs or new
 * player names, so balances one test leaves in the shared game are not read by another.
 */
package example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dordedex.economy.api.EconomyAPI;
import com.dordedex.economy.api.events.BalanceChangeEvent;
import com.dordedex.economy.api.events.TransactionEvent;
import com.dordedex.economy.data.EconomyDataManager;
import com.dordedex.economy.data.PlayerEconomyData;
import com.dordedex.economy.data.ShopListing;
import com.dordedex.economy.item.MoneyVoucherItem;
import com.mojang.authlib.GameProfile;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.fml.config.ConfigTracker;
import net.minecraftforge.fml.config.ModConfig;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The economy's rules: balances, EconomyAPI and its events, the leaderboard and the data file, called in-process. */
class EconomyRulesTest {
    /** What the listeners below do while a test sets them; null leaves every event alone. */
    static Consumer<BalanceChangeEvent> onBalance;
    /**
     * Assigned by a test to cancel a transfer or change its amount, and read afresh on every
     * TransactionEvent.
     */
    static Consumer<TransactionEvent> onTransfer;

    /**
     * A fresh directory for each test: the config root for the balance test, and the game
     * directory whose world folder holds the saved data file.
     */
    @TempDir
    Path dir;

    /**
     * Added once for the class rather than per test, because the bus is global and a second
     * registration would run each consumer twice per event. The lambdas read the static fields at
     * event time, so reassigning a field takes effect without registering again.
     */
    @BeforeAll
    static void listen() throws Exception {
        Host.game();
        MinecraftForge.EVENT_BUS.addListener(BalanceChangeEvent.class, e -> {
            if (onBalance != null) onBalance.accept(e);
        });
        MinecraftForge.EVENT_BUS.addListener(TransactionEvent.class, e -> {
            if (onTransfer != null) onTransfer.accept(e);
        });
    }

    /**
     * Runs after every test, failing ones included, so a cancelling listener never reaches the
     * next test.
     */
    @AfterEach
    void quiet() {
        onBalance = null;
        onTransfer = null;
    }

    /**
     * An empty list makes get(-1) throw, which fails the caller instead of returning null.
     */
    private static <T> T last(List<T> list) {
        return list.get(list.size() - 1);
    }

    @Test
    void playerBalanceFollowsTheCapAndTheNegativeSetting() throws Exception {
        // A new record starts at 100, and under the default settings a negative target is clamped
        // to 0.
        PlayerEconomyData data = new PlayerEconomyData(UUID.randomUUID());
        assertEquals(100, data.getBalance());
        data.setBalance(-5);
        assertEquals(0, data.getBalance());
        // 1e12 is kept as is, so the default cap is not below it.
        data.setBalance(1e12);
        assertEquals(1e12, data.getBalance());
        // Removing more than the balance fails and leaves it untouched. Removing exactly all of it
        // succeeds and leaves 0, which is why adding 2.5 then reads 2.5.
        assertFalse(data.removeBalance(1e12 + 1));
        assertEquals(1e12, data.getBalance());
        assertTrue(data.removeBalance(1e12));
        data.addBalance(2.5);
        assertEquals(2.5, data.getBalance());
        // The written file lowers the cap to 1000 and allows negative balances.
        Host.config(dir, "economy-common.toml", "[\"Economy Settings\"]\nmaxBalance = 1000.0\nallowNegativeBalance = true\n");
        try {
            ConfigTracker.INSTANCE.loadConfigs(ModConfig.Type.COMMON, dir.resolve("config"));
            data.setBalance(1250);
            assertEquals(1000, data.getBalance());
            // With negatives allowed, 1000 - 1010 is accepted and leaves -10.
            assertTrue(data.removeBalance(1010));
            assertEquals(-10, data.getBalance());
        } finally {
            // Reloaded in finally from a directory that holds no config file, so the lowered cap
            // and the negative setting are not left in place when an assertion above fails.
            ConfigTracker.INSTANCE.loadConfigs(ModConfig.Type.COMMON, dir.resolve("none"));
        }
    }

    @Test
    void apiRefusesBadAmountsAndListenersCancelOrChangeTheResult() {
        UUID a = UUID.randomUUID(), b = UUID.randomUUID();
        assertTrue(EconomyAPI.isAvailable());
        List<BalanceChangeEvent> seen = new ArrayList<>();
        onBalance = seen::add;
        // Each call is refused: a negative target, a negative credit, a debit of 100.01 against
        // the starting 100, a zero transfer and a transfer above the sender's 100.
        assertFalse(EconomyAPI.setBalance(a, -1, null));
        assertFalse(EconomyAPI.addBalance(a, -1, null));
        assertFalse(EconomyAPI.removeBalance(a, 100.01, null));
        assertFalse(EconomyAPI.transfer(a, b, 0, null));
        assertFalse(EconomyAPI.transfer(a, b, 100.01, null));
        // None of the refusals posted a BalanceChangeEvent, and a still holds its starting 100.
        assertTrue(seen.isEmpty());
        assertTrue(EconomyAPI.hasBalance(a, 100));

        // The listener adds 1 to the proposed balance, so crediting 10 to 100 ends at 111 instead
        // of 110.
        onBalance = e -> {
            seen.add(e);
            e.setNewBalance(e.getNewBalance() + 1);
        };
        assertTrue(EconomyAPI.addBalance(a, 10, "quest"));
        assertEquals(111, EconomyAPI.getBalance(a));
        // The event carries the player, the balance before the change and the reason passed to
        // addBalance.
        assertEquals(List.of(a, 100.0, "quest"), List.of(seen.get(0).getPlayerUUID(), seen.get(0).getOldBalance(), seen.get(0).getReason()));
        // A cancelled event makes setBalance return false and keeps the balance at 111.
        onBalance = e -> e.setCanceled(true);
        assertFalse(EconomyAPI.setBalance(a, 5, null));
        assertEquals(111, EconomyAPI.getBalance(a));
        onBalance = null;

        // Raising the amount from 10 to 30 moves 30: a goes from 111 to 81 and b from 100 to 130.
        onTransfer = e -> e.setAmount(30);
        assertTrue(EconomyAPI.transfer(a, b, 10, "pay"));
        // Neither the cancelled transfer nor the one raised to 1000, above a's 81, moves anything,
        // so only the first transfer shows in the balances below.
        onTransfer = e -> e.setCanceled(true);
        assertFalse(EconomyAPI.transfer(a, b, 10, "pay"));
        onTransfer = e -> e.setAmount(1000);
        assertFalse(EconomyAPI.transfer(a, b, 10, "pay"));
        assertEquals(List.of(81.0, 130.0), List.of(EconomyAPI.getBalance(a), EconomyAPI.getBalance(b)));

        // the receiver's credit is cancelled: the sender's debit is rolled back
        onTransfer = null;
        seen.clear();
        // Only b's credit is cancelled. a's debit and the later restoring credit pass through and
        // are recorded.
        onBalance = e -> {
            if (e.getPlayerUUID().equals(b)) e.setCanceled(true);
            else seen.add(e);
        };
        assertFalse(EconomyAPI.transfer(a, b, 20, "pay"));
        assertEquals(List.of(81.0, 130.0), List.of(EconomyAPI.getBalance(a), EconomyAPI.getBalance(b)));
        // The restoring event for a reuses the transfer's reason with "Rollback: " in front.
        assertEquals("Rollback: pay", last(seen).getReason());
    }

    @Test
    void commandsTellTheConsoleAndDropVouchersAndReportFailedPayments() throws Exception {
        Main game = Host.game();
        // Run from the server's own command source, so the reply lands in consoleMessages.
        game.server.getCommands().performPrefixedCommand(game.server.createCommandSourceStack(), "/economy balance");
        assertEquals("This command can only be used by players.", last(game.server.consoleMessages).getString());

        ServerPlayer full = join(game, "RulesFull");
        join(game, "RulesOther");
        // Fills slots 0 to 35 with 64 stone each, so the voucher cannot go into the inventory and
        // is dropped in the level instead.
        for (int i = 0; i < 36; i++) full.m_150109_().m_6836_(i, new ItemStack(ShopListing.createItemFromId("minecraft:stone").m_41720_(), 64));
        game.server.getCommands().performPrefixedCommand(full.createCommandSourceStack(), "/economy voucher 5");
        // The dropped voucher is the newest entity. It carries the value 5 taken from the balance
        // of 100, which leaves 95.
        Entity dropped = last(full.m_9236_().entities);
        assertEquals(5, MoneyVoucherItem.getVoucherValue(((ItemEntity) dropped).m_32055_()));
        assertEquals(95, EconomyAPI.getBalance(full));

        // With the transaction cancelled, /economy pay tells the player it failed and takes
        // nothing.
        onTransfer = e -> e.setCanceled(true);
        game.server.getCommands().performPrefixedCommand(full.createCommandSourceStack(), "/economy pay RulesOther 5");
        assertEquals("§cTransaction failed!", last(full.messages).getString());
        assertEquals(95, EconomyAPI.getBalance(full));
    }

    @Test
    void leaderboardNamesAndTheDataFileRoundTrip() throws Exception {
        // A new MinecraftServer over the temp directory keeps this data manager and its file apart
        // from the shared game.
        MinecraftServer server = new MinecraftServer(dir);
        EconomyDataManager data = new EconomyDataManager(server);
        UUID stored = UUID.randomUUID(), cached = UUID.randomUUID(), unknown = UUID.randomUUID();
        data.getPlayerData(stored).setPlayerName("Stored");
        data.getPlayerData(stored).setBalance(50);
        // cached has no stored name, only a profile added through m_129927_; unknown has neither.
        server.m_129927_().add(new GameProfile(cached, "Cached"));
        data.getPlayerData(cached).setBalance(300);
        data.getPlayerData(unknown).setBalance(200);
        // Entries come highest balance first: 300, 200, then 50. A limit of 2 drops Stored, and a
        // player with no name from either source shows as "Unknown".
        assertEquals(List.of(Map.entry("Cached", 300.0), Map.entry("Unknown", 200.0)), data.getTopBalances(2));
        // A limit above the number of players returns all three.
        assertEquals(List.of(Map.entry("Cached", 300.0), Map.entry("Unknown", 200.0), Map.entry("Stored", 50.0)), data.getTopBalances(9));
        // Afterwards cached's record holds the profile name while unknown's stays empty, so the
        // "Unknown" label is not written to the record.
        assertEquals(List.of("Cached", ""), List.of(data.getPlayerData(cached).getPlayerName(), data.getPlayerData(unknown).getPlayerName()));

        // A stack of 3 vouchers carrying a value of 4.5 puts item NBT and a count above 1 into the
        // saved data.
        ItemStack voucher = new ItemStack(ShopListing.createItemFromId("economy:money_voucher").m_41720_(), 3);
        MoneyVoucherItem.setVoucherValue(voucher, 4.5);
        ItemStack diamond = ShopListing.createItemFromId("minecraft:diamond");
        // Set directly at slot 7 with slots 0 to 6 empty, so the round trip has to keep the slot
        // position.
        data.getPlayerData(stored).getBuyOrderInventory().set(7, voucher);
        // 70 diamonds is above the usual stack size of 64.
        data.getPlayerData(cached).addToBuyOrderInventory(new ItemStack(diamond.m_41720_(), 70));
        data.addServerBuyListing(new ShopListing(diamond, 2.5, 0, null, false));
        data.addServerBuyListing(new ShopListing(voucher, 1, 0, null, false));
        data.addServerSellListing(new ShopListing(diamond, 3, 0, null, false));
        data.addPlayerSellOrder(new ShopListing(voucher, 4, 2, stored, false));
        data.addPlayerBuyOrder(new ShopListing(diamond, 1.5, 9, cached, true));

        // auto-save: dirty data is written after 5 minutes of END ticks (the default interval), clean data is not
        Path file = dir.resolve("world/economy_data.dat");
        // 5999 START and END pairs are one END short of 6000, which is 5 minutes at 20 ticks a
        // second, so nothing is written yet.
        tick(data, server, 5999);
        assertFalse(Files.exists(file));
        tick(data, server, 1);
        assertTrue(Files.exists(file));

        // A second manager over a new server on the same directory reads the file back.
        EconomyDataManager loaded = new EconomyDataManager(new MinecraftServer(dir));
        loaded.load();
        // Records and listings are compared through their saved tags, so every stored field has to
        // match, not object identity.
        for (UUID id : List.of(stored, cached, unknown)) assertEquals(data.getPlayerData(id).save(), loaded.getPlayerData(id).save());
        assertEquals(tags(data.getServerBuyListings()), tags(loaded.getServerBuyListings()));
        assertEquals(tags(data.getServerSellListings()), tags(loaded.getServerSellListings()));
        assertEquals(tags(data.getPlayerSellOrders()), tags(loaded.getPlayerSellOrders()));
        assertEquals(tags(data.getPlayerBuyOrders()), tags(loaded.getPlayerBuyOrders()));

        // Nothing has changed since the save, so another full interval writes no new file.
        Files.delete(file);
        tick(data, server, 6000);
        assertFalse(Files.exists(file));
    }

    /** Joins without taking this machine's client (Main.player gives it to the first player). */
    private static ServerPlayer join(Main game, String name) {
        ServerPlayer player = new ServerPlayer(game.server, new GameProfile(UUID.randomUUID(), name));
        game.server.m_6846_().add(player);
        return player;
    }

    /**
     * Each of the n rounds posts a START event and then an END event, so the handler sees both
     * phases in the order a running server sends them.
     */
    private static void tick(EconomyDataManager data, MinecraftServer server, int n) {
        for (int i = 0; i < n; i++) {
            data.onServerTick(new TickEvent.ServerTickEvent(TickEvent.Phase.START));
            data.onServerTick(new TickEvent.ServerTickEvent(TickEvent.Phase.END));
        }
    }

    /**
     * Listings are compared by their saved tags, in list order.
     */
    private static List<CompoundTag> tags(List<ShopListing> listings) {
        return listings.stream().map(ShopListing::save).toList();
    }
}
