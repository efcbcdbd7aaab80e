package example;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs E1-E10 of jobs.md, driven through the example host. */
class EconomyJobsTest {
    @TempDir
    Path dir;

    @Test
    void e1LoadsTheModWithItsRegistrationsConfigAndPackets() throws Exception {
        String out = Host.run(dir, "stop");
        assertTrue(out.contains("Loaded economy: items [economy:money_voucher], menus [economy:buy_order_inventory], configs [economy-common.toml]"), out);
        assertTrue(out.contains("Channel economy:main: [0 OpenShopScreenPacket, 1 SyncShopDataPacket, 2 SyncBalancePacket, 3 RequestShopDataPacket, "
                + "4 ServerShopTransactionPacket, 5 PlayerShopTransactionPacket, 6 CreateListingPacket, 7 CancelListingPacket, 8 AdminShopPacket, "
                + "9 OpenBuyOrderInventoryPacket]"), out);
    }

    @Test
    void e2KeepsBalancesAcrossRestarts() throws Exception {
        Host.run(dir, "Alice /economy voucher 30", "stop");
        assertTrue(Files.exists(dir.resolve("world/economy_data.dat")));
        String out = Host.run(dir, "Alice /economy balance");
        assertTrue(Host.after(out, "Alice /economy balance").contains("[Alice] Your balance: $70.00"), out);
    }
}
