/*
 * Drives the economy through the example host: each test passes typed lines to Host.run over its
 * own temporary game directory and checks the printed output. Host.after cuts that output to what
 * one line produced, and Host.config writes a config file before a run. A restart is a second
 * Host.run on the same directory. New players start at $100.00, which the expected amounts build
 * on.
 */
package example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicBoolean;

import net.minecraft.nbt.NbtIo;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The economy driven through the example host: loading, restarts, commands, vouchers, admin commands, settings. */
class EconomyJobsTest {
    /**
     * A fresh directory per test keeps world data and configs from one test out of the others.
     */
    @TempDir
    Path dir;

    /** The output of that line holds every expected text. */
    private static void has(String out, String line, String... expected) {
        // On failure the whole part of that line is shown as the message.
        String part = Host.after(out, line);
        for (String text : expected) assertTrue(part.contains(text), part);
    }

    @Test
    void loadsTheModWithItsRegistrationsConfigAndPackets() throws Exception {
        // Only "stop", so the output is just the load report.
        String out = Host.run(dir, "stop");
        assertTrue(out.contains("Loaded economy: items [economy:money_voucher], menus [economy:buy_order_inventory], configs [economy-common.toml]"), out);
        assertTrue(out.contains("Channel economy:main: [0 OpenShopScreenPacket, 1 SyncShopDataPacket, 2 SyncBalancePacket, 3 RequestShopDataPacket, "
                + "4 ServerShopTransactionPacket, 5 PlayerShopTransactionPacket, 6 CreateListingPacket, 7 CancelListingPacket, 8 AdminShopPacket, "
                + "9 OpenBuyOrderInventoryPacket]"), out);
    }

    @Test
    void keepsBalancesAcrossRestartsAndAutoSavesDirtyData() throws Exception {
        // The voucher leaves $70 of $100; the second run reads that back from the saved file under
        // the same player UUID.
        Host.run(dir, "Alice /economy voucher 30", "stop");
        Path file = dir.resolve("world/economy_data.dat");
        assertTrue(Files.exists(file));
        has(Host.run(dir, "Alice /economy balance"), "Alice /economy balance", "[Alice] Your balance: $70.00");
        // autoSaveInterval = 1: tick 1200 writes the $50 balance; the next voucher and the stop then write $30
        Host.config(dir, "economy-common.toml", "[\"Economy Settings\"]\nautoSaveInterval = 1\n");
        AtomicBoolean seen = new AtomicBoolean();
        // Polls the save file every 5 ms for a first player balance of 50 (70 minus 20), because
        // the later voucher and the stop overwrite it with 30; the intermediate save is visible
        // only while the run is in progress.
        Thread watch = new Thread(() -> {
            while (!seen.get()) {
                try {
                    seen.set(NbtIo.m_128937_(file.toFile()).m_128437_("players", 10).m_128728_(0).m_128459_("balance") == 50);
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    return;
                } catch (Exception e) {
                    // read while being written
                }
            }
        });
        watch.start();
        Host.run(dir, "Alice /economy voucher 20", "tick 1200", "Alice /economy voucher 20", "stop");
        // Interrupting ends the loop when 50 was never seen; join makes seen final before the
        // assertion.
        watch.interrupt();
        watch.join();
        assertTrue(seen.get(), "no save at tick 1200");
    }

    @Test
    void showsTheFormattedBalance() throws Exception {
        // 1234.5 prints with a thousands separator and two decimals: $1,234.50.
        String out = Host.run(dir, "Bob /economy balance", "Alice op", "Alice /economy admin set Alice 1234.5", "Alice /economy balance");
        has(out, "Bob /economy balance", "[Bob] Your balance: $100.00");
        has(out, "Alice /economy balance", "[Alice] Your balance: $1,234.50");
    }

    @Test
    void paysAnotherPlayerAndRefusesBadPayments() throws Exception {
        // "Bob inv" makes Bob join first so he can be paid. Alice: 100 - 12.5 = 87.50, so paying
        // 100 fails; 0.001 falls under the 0.01 argument minimum; Zed never joined. Bob: 100 +
        // 12.5 = 112.50.
        String out = Host.run(dir, "Bob inv", "Alice /economy pay Bob 12.5", "Alice /economy pay Alice 1", "Alice /economy pay Bob 100",
                "Alice /economy pay Bob 0.001", "Alice /economy pay Zed 1", "Bob /economy balance");
        has(out, "Alice /economy pay Bob 12.5", "[Alice] Successfully paid $12.50 to Bob", "[Bob] You received $12.50 from Alice");
        has(out, "Alice /economy pay Alice 1", "[Alice] You cannot pay yourself!");
        has(out, "Alice /economy pay Bob 100", "[Alice] Insufficient funds! Your balance: $87.50");
        has(out, "Alice /economy pay Bob 0.001", "[Alice] Double must not be less than 0.01, found 0.001");
        has(out, "Alice /economy pay Zed 1", "[Alice] No player was found");
        has(out, "Bob /economy balance", "[Bob] Your balance: $112.50");
    }

    @Test
    void listsTheFiveRichestWithOfflineNamesAfterARestart() throws Exception {
        // Bo ends at 100 + 10 + 20 + 30 + 40 = 200, and the payers at 90, 80, 70 and 60; Fay's $60
        // is sixth and left out. Gil reads the list in a new run, so names come back while those
        // players are offline.
        Host.run(dir, "Ann /economy balance", "Bo /economy balance", "Cy /economy pay Bo 10", "Di /economy pay Bo 20",
                "Ed /economy pay Bo 30", "Fay /economy pay Bo 40", "stop");
        String out = Host.after(Host.run(dir, "Gil /economy leaderboard"), "Gil /economy leaderboard");
        assertTrue(out.contains("[Gil] ═══ Wealth Leaderboard ═══\n[Gil] #1 Bo - $200.00\n[Gil] #2 Ann - $100.00\n[Gil] #3 Cy - $90.00\n"
                + "[Gil] #4 Di - $80.00\n[Gil] #5 Ed - $70.00\n[Gil] ═══════════════════════"), out);
        assertFalse(out.contains("Fay"), out);
    }

    @Test
    void turnsBalanceIntoAVoucher() throws Exception {
        // 100 - 25 = 75, and a $500 voucher exceeds the remaining $75.
        String out = Host.run(dir, "Alice /economy voucher 25", "Alice inv", "Alice /economy balance", "Alice /economy voucher 500");
        has(out, "Alice /economy voucher 25", "[Alice] Created a money voucher worth $25.00 (deducted from your balance)");
        has(out, "Alice inv", "slot 0: Money Voucher ($25.00) x1");
        has(out, "Alice /economy balance", "[Alice] Your balance: $75.00");
        has(out, "Alice /economy voucher 500", "[Alice] Insufficient funds! Your balance: $75.00");
    }

    @Test
    void redeemsAVoucherAndRefusesOneWithoutValue() throws Exception {
        // Alice's two vouchers of 12.5 give one redemption: $112.50 and x1 left. Bob's voucher has
        // no VoucherValue, so it shows $0.00, is refused and leaves $100.00.
        String out = Host.run(dir, "Alice set 0 {id:\"economy:money_voucher\",Count:2b,tag:{VoucherValue:12.5d}}", "Alice use", "Alice inv",
                "Alice /economy balance", "Bob set 0 {id:\"economy:money_voucher\",Count:1b}", "Bob inv", "Bob use", "Bob /economy balance");
        has(out, "Alice use", "[Alice] Redeemed voucher for $12.50!");
        has(out, "Alice inv", "slot 0: Money Voucher ($12.50) x1 (glint) | Value: $12.50 | Right-click to redeem");
        has(out, "Alice /economy balance", "$112.50");
        has(out, "Bob inv", "slot 0: Money Voucher ($0.00) x1 (glint) | Value: $0.00");
        has(out, "Bob use", "[Bob] This voucher has no value!");
        has(out, "Bob /economy balance", "$100.00");
    }

    @Test
    void adminCommandsNeedLevelTwo() throws Exception {
        // Before op the admin subcommand is not even recognised. The take of 1000 from Bob's $5
        // removes only the $5, and an admin voucher leaves Alice's own balance at $100.
        String out = Host.run(dir, "Bob inv", "Alice /economy admin take Bob 1", "Alice op", "Alice /economy admin set Bob 0",
                "Alice /economy admin pay Bob 5", "Alice /economy admin take Bob 1000", "Bob /economy balance", "Alice /economy admin voucher 7",
                "Alice inv", "Alice /economy balance");
        has(out, "Alice /economy admin take Bob 1", "[Alice] Unknown or incomplete command");
        has(out, "Alice /economy admin set Bob 0", "[Alice] Set Bob's balance to $0.00", "[Bob] Your balance was set to $0.00 by an admin.");
        has(out, "Alice /economy admin pay Bob 5", "[Alice] Gave $5.00 to Bob", "[Bob] You received $5.00 from the server!");
        has(out, "Alice /economy admin take Bob 1000", "[Alice] Took $5.00 from Bob", "[Bob] $5.00 was removed from your balance by an admin.");
        has(out, "Bob /economy balance", "$0.00");
        has(out, "Alice /economy admin voucher 7", "[Alice] Created a money voucher worth $7.00");
        has(out, "Alice inv", "slot 0: Money Voucher ($7.00) x1");
        has(out, "Alice /economy balance", "$100.00");
    }

    @Test
    void settingsFileChangesTheRules() throws Exception {
        // startingBalance 50 sets the first balance, maxBalance 200 caps 50 + 500 at 200, and
        // maxPlayerListings 1 lets only the first of the two identical buy-order sequences
        // succeed.
        Host.config(dir, "economy-common.toml", "[\"Economy Settings\"]\nstartingBalance = 50.0\nmaxBalance = 200.0\nmaxPlayerListings = 1\n");
        String order = "click New Buy/Sell Order\ntype 0 diamond\nclick 160 91\nclick Create Order";
        String out = Host.run(dir, "Alice /economy balance", "Alice op", "Alice /economy admin pay Alice 500", "Alice /economy leaderboard",
                "Alice /economy shop", "click Player Shops", "click Manage Listings", order, order);
        has(out, "Alice /economy balance", "[Alice] Your balance: $50.00");
        has(out, "Alice /economy leaderboard", "#1 Alice - $200.00");
        // Splitting with limit -1 keeps trailing parts, so the count of "Buy order created!" is
        // exactly one.
        assertEquals(1, out.split("Buy order created!", -1).length - 1, out);
        assertTrue(out.contains("[Alice] You have reached the maximum number of listings (1)!"), out);
    }
}
