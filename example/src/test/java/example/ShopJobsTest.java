/*
 * Drives the shop screens from the example host's client in a separate JVM for each Host.run.
 * Lines such as "click <label>", "click x y", "type <field> <text>" and "scroll x y delta" act on
 * the open screen, and seen then checks that the printed screens and chat lines came out in order.
 * A run starts from whatever its temporary directory holds: an economy_data.dat written by seed or
 * by hand, a config from Host.config, or the data an earlier run saved. That last case is how
 * twoPlayers gets an order from a player who is not at the client. Balances start at $100.00, as
 * the printed screens show.
 */
package example;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The shop screens driven from the example's client: menus, server shop, player orders, cancels, the buy-order inventory, admin lists, live data. */
class ShopJobsTest {
    @TempDir
    Path dir;

    /**
     * The three lines that open Manage Listings; lines() puts the player name in front of the
     * command.
     */
    static final String[] MANAGE = {"/economy shop", "click Player Shops", "click Manage Listings"};

    /** Lines: strings and string arrays, flattened; a line starting with "/" is said by the given player. */
    static String[] lines(String player, Object... parts) {
        List<String> out = new ArrayList<>();
        for (Object part : parts) {
            // A String[] is spread into its lines and a lone String is wrapped as one line. For
            // "Alice", "/economy shop" becomes "Alice /economy shop", while "click Back" stays as
            // it is.
            for (String line : part instanceof String[] a ? a : new String[] {(String) part}) out.add(line.startsWith("/") ? player + " " + line : line);
        }
        return out.toArray(String[]::new);
    }

    /** The New Buy/Sell Order screen filled in: the first dropdown entry for the search, price, quantity, Create Order. */
    static String[] order(boolean sell, String search, String price, int quantity) {
        // The screen starts in buy-order mode, so a sell order first clicks the mode button.
        // sell=false skips that click and creates a buy order.
        return sell ? new String[] {"click New Buy/Sell Order", "click Mode: BUY ORDER", "type 0 " + search, "click 200 90", "type 1 " + price,
                "type 2 " + quantity, "click Create Order"}
                : new String[] {"click New Buy/Sell Order", "type 0 " + search, "click 200 90", "type 1 " + price, "type 2 " + quantity, "click Create Order"};
    }

    /** Each text is printed, in this order. */
    static void seen(String out, String... texts) {
        int at = 0;
        for (String text : texts) {
            // Each search starts after the end of the previous match, so the texts must appear in
            // the given order and one printed text cannot satisfy two entries. The failure message
            // shows the offset reached and the whole output.
            int next = out.indexOf(text, at);
            assertTrue(next >= 0, "missing after " + at + ": " + text + "\n" + out);
            at = next + text.length();
        }
    }

    /** A saved economy_data.dat (SNBT) holding these server listings, as an earlier run would leave it. */
    void seed(String buyListings, String sellListings) throws Exception {
        Files.createDirectories(dir.resolve("world"));
        // Only the two server listing lists are written; the file holds no players.
        Files.writeString(dir.resolve("world/economy_data.dat"), "{serverBuyListings:[" + buyListings + "],serverSellListings:[" + sellListings + "]}");
    }

    static String listing(int n, String item, double price) {
        // The last element of listingId is n, giving each listing its own id. The price is written
        // as a double (2.5 gives price:2.5d), and the quantity is the largest int.
        return "{item:{Count:1b,id:\"minecraft:" + item + "\"},listingId:[I;0,0,0," + n + "],price:" + price + "d,quantity:2147483647}";
    }

    @Test
    void opensTheShopMenusWithBackAndClose() throws Exception {
        // click 200 150 on Manage Listings lands back on Player Shops, and click 210 140 on Server
        // Shop lands back on Economy Shop, as the expected screens below show.
        String out = Host.run(dir, lines("Alice", MANAGE, "click 200 150", "click Back", "click Server Shop", "click 210 140", "click Close"));
        seen(out, "> Alice /economy shop", "Screen: Economy Shop", "Balance: $", "[Server Shop]", "[Player Shops]", "[Close]",
                "> click Player Shops", "Screen: Player Shops", "Balance: $100.00", "[Buy Items]", "[Sell Items]", "[Manage Listings]", "[Back]",
                "> click Manage Listings", "Screen: Manage Listings", "[New Buy/Sell Order]", "[Delete Buy/Sell Order]", "[Buy Order Inventory]",
                "> click 200 150", "Screen: Player Shops", "> click Back", "Screen: Economy Shop", "> click Server Shop", "Screen: Server Shop",
                "[Buy Items]", "[Sell Items]", "> click 210 140", "Screen: Economy Shop");
        assertFalse(Host.after(out, "click Close").contains("Screen:"), out);
    }

    @Test
    void buysFromTheServerShop() throws Exception {
        seed("", listing(1, "diamond", 2.5));
        // Four diamonds at $2.50 cost $10.00, taking the balance from 100 to 90. The later click
        // at 320 50 asks for 100, which would cost $250, so it fails and the balance is unchanged.
        String out = Host.run(dir, "Alice /economy shop", "click Server Shop", "click Buy Items", "type 0 4", "click Buy", "type 0 100", "click 320 50", "Alice inv");
        seen(out, "> click Buy Items", "item \"Diamond\"", "$2.50", "> type 0 4", "$10.00", "> click Buy", "[Alice] Purchase successful!", "Balance: $90.00",
                "> click 320 50", "[Alice] Purchase failed! Insufficient funds or invalid listing.", "Balance: $90.00", "> Alice inv", "slot 0: Diamond x4\n");
    }

    @Test
    void sellsToTheServerShop() throws Exception {
        seed(listing(1, "iron_ingot", 3), "");
        // Four ingots at $3 bring in $12, making 112 and leaving 6 of 10, so asking to sell 20
        // then fails.
        String out = Host.run(dir, "Alice set 0 minecraft:iron_ingot 10", "Alice /economy shop", "click Server Shop", "click Sell Items", "type 0 4",
                "click Sell", "type 0 20", "click 320 50", "Alice inv");
        seen(out, "> click Sell Items", "item \"Iron Ingot\"", "> click Sell", "[Alice] Sale successful!", "Balance: $112.00",
                "> click 320 50", "[Alice] Sale failed! Not enough items or invalid listing.", "Balance: $112.00", "> Alice inv", "slot 0: Iron Ingot x6\n");
    }

    @Test
    void createsBuyAndSellOrdersWithinTheLimit() throws Exception {
        Host.config(dir, "economy-common.toml", "[\"Economy Settings\"]\nmaxPlayerListings = 3\n");
        // The buy order for 10 diamonds at $2 holds $20, leaving 80. The sell order for 5 diamonds
        // fails because she has none. The swiftness potion and the Sharpness V book become
        // listings 2 and 3, and the bread order is the fourth and is refused.
        String out = Host.run(dir, lines("Alice", "Alice set 0 {id:\"minecraft:potion\",Count:1b,tag:{Potion:\"minecraft:swiftness\"}}",
                "Alice set 1 {id:\"minecraft:potion\",Count:1b,tag:{Potion:\"minecraft:healing\"}}",
                "Alice set 2 {id:\"minecraft:enchanted_book\",Count:1b,tag:{StoredEnchantments:[{id:\"minecraft:sharpness\",lvl:5s}]}}", MANAGE,
                order(false, "diamond", "2", 10), order(true, "diamond", "1", 5), order(true, "potion of swift", "5", 1),
                order(true, "sharpness v", "9", 1), "Alice inv", order(false, "bread", "1", 1)));
        // Only the healing potion is left, at slot 1, so "potion of swift" picked swiftness and
        // both sold items left the inventory.
        assertTrue(Host.after(out, "Alice inv").startsWith("> Alice inv\nslot 1: Potion of Healing x1\nScreen:"), out);
        seen(out, "> type 0 potion of swift", "item \"Potion of Swiftness\"", "> type 0 sharpness v", "item \"Enchanted Book (Sharpness V)\"");
        seen(out, "[Alice] Buy order created! $20.00 held until order is filled or cancelled.", "Balance: $80.00",
                "[Alice] You don't have enough items! You have 0 but need 5", "[Alice] Sell order created!", "[Alice] Sell order created!",
                "[Alice] You have reached the maximum number of listings (3)!", "Balance: $80.00");
    }

    /** Bob, at the client in an earlier run, leaves an order; Alice, at the client now, trades with it while Bob is offline, then online. */
    String twoPlayers(String[] bob, String... alice) throws Exception {
        // Both runs use the same directory, so Alice's run loads what Bob's run saved.
        Host.run(dir, bob);
        return Host.run(dir, alice);
    }

    @Test
    void buysFromAPlayersSellOrder() throws Exception {
        // Bob lists 5 diamonds at $3. Alice buys 2 for $6 (she has 94, Bob 106, stock 3). Asking
        // for 4 is more than the stock and fails. Buying the last 3 costs $9 (85, Bob 115) and
        // empties the listing.
        String out = twoPlayers(lines("Bob", "Bob set 0 minecraft:diamond 5", MANAGE, order(true, "diamond", "3", 5)),
                "Alice /economy shop", "click Player Shops", "click Buy Items", "type 0 2", "click Buy", "Bob /economy balance", "type 0 4",
                "click 320 50", "type 0 3", "click 321 50", "Alice inv", "Bob /economy balance");
        seen(out, "> click Buy Items", "Stock: 5", "> click Buy", "[Alice] Purchase successful!", "Balance: $94.00", "Stock: 3",
                "> Bob /economy balance", "[Bob] Your balance: $106.00", "> click 320 50", "[Alice] Purchase failed!", "Stock: 3",
                "> click 321 50", "[Alice] Purchase successful!", "Balance: $85.00", "> Alice inv", "slot 0: Diamond x5\n", "[Bob] Your balance: $115.00");
        assertFalse(Host.after(out, "click 321 50").contains("Stock"), out);
    }

    @Test
    void sellsIntoAPlayersBuyOrder() throws Exception {
        // Bob's buy order for 4 ingots at $2 holds $8 up front, leaving him 92. Alice's 5 is more
        // than he wants and fails. Selling 3 pays $6 (106, he still wants 1), and the next sale
        // fills the last one (108), leaving Alice 1 of her 5.
        String out = twoPlayers(lines("Bob", MANAGE, order(false, "iron ingot", "2", 4)), "Alice set 0 minecraft:iron_ingot 5", "Alice /economy shop",
                "click Player Shops", "click Sell Items", "type 0 5", "click Sell", "type 0 3", "click 320 50", "Bob /economy balance", "click 321 50", "Alice inv");
        seen(out, "> click Sell Items", "Wants: 4", "> click Sell", "[Alice] Sale failed! Not enough items or invalid listing.", "Wants: 4",
                "> click 320 50", "[Alice] Sale successful!", "Balance: $106.00", "Wants: 1", "> click 321 50", "[Alice] Sale successful!", "Balance: $108.00",
                "> Alice inv", "slot 0: Iron Ingot x1\n");
        assertFalse(Host.after(out, "click 321 50").contains("Wants"), out);
        // A third run as Bob: his balance stays at 92, and the 4 ingots he bought wait in his Buy
        // Order Inventory.
        out = Host.run(dir, lines("Bob", MANAGE, "click Buy Order Inventory", "Bob /economy balance"));
        seen(out, "> click Buy Order Inventory", "Screen: Buy Order Inventory", "item \"Iron Ingot\" x4 minecraft:iron_ingot @133,27", "[Bob] Your balance: $92.00");
    }

    @Test
    void cancelsOwnOrders() throws Exception {
        // The buy order holds $20 and the sell order takes 5 of the 8 bread. Repeated positions
        // differ by a pixel (100/101/102, 150/151), so each line is unique and Host.after, which
        // finds the first match, can point at each one.
        String out = Host.run(dir, lines("Alice", "Alice set 0 minecraft:bread 8", MANAGE, order(false, "diamond", "2", 10), order(true, "bread", "1", 5),
                "click Delete Buy/Sell Order", "click 100 50", "click 260 150", "click Back", "click 200 80", "click 101 50", "click 150 150",
                "click 102 50", "click 151 150", "click 200 200", "click Buy Order Inventory"));
        // Cancelling at 260 150 leaves both orders in place. Confirming the buy order refunds $20,
        // and confirming the sell order sends its 5 bread to the Buy Order Inventory, listed at
        // @133,27 next to the 3 the player still carries at @133,207.
        seen(out, "> click Delete Buy/Sell Order", "Screen: Delete Orders", "Diamond x10 at $2.00/ea", "Bread x5 at $1.00/ea",
                "> click 100 50", "Delete this order?", "Refund: $20.00", "Confirm", "Cancel",
                "> click 260 150", "Diamond x10 at $2.00/ea", "Bread x5", "> click Back", "Screen: Manage Listings",
                "> click 200 80", "Diamond x10", "Bread x5", "> click 150 150", "[Alice] Buy order cancelled! Funds returned.", "Balance: $100.00",
                "> click 102 50", "Bread x5 at $1.00/ea", "> click 151 150", "[Alice] Sell order cancelled! Items returned to your Buy Order Inventory.",
                "No active orders", "> click Buy Order Inventory", "item \"Bread\" x5 minecraft:bread @133,27", "item \"Bread\" x3 minecraft:bread @133,207");
        assertFalse(Host.after(out, "click 150 150").contains("Diamond"), out);
    }

    @Test
    void takesItemsOutOfTheBuyOrderInventory() throws Exception {
        Files.createDirectories(dir.resolve("world"));
        // The saved player's UUID is built from "OfflinePlayer:" plus the name, so it matches
        // Alice's when she joins. Her Buy Order Inventory holds 5 bread in slot 0.
        Files.writeString(dir.resolve("world/economy_data.dat"), "{players:[{uuid:\"" + UUID.nameUUIDFromBytes("OfflinePlayer:Alice".getBytes())
                + "\",name:\"Alice\",balance:100.0d,buyOrderInventory:[{slot:0,id:\"minecraft:bread\",Count:5b}]}]}");
        // Clicking her own 3 bread at 133 207 changes nothing. Clicking the stored 5 at 133 27
        // moves them onto that stack, making 8.
        String out = Host.run(dir, lines("Alice", "Alice set 0 minecraft:bread 3", MANAGE, "click Buy Order Inventory", "click 133 207", "click 133 27", "Alice inv"));
        seen(out, "> click Buy Order Inventory", "Screen: Buy Order Inventory", "item \"Bread\" x5 minecraft:bread @133,27", "item \"Bread\" x3 minecraft:bread @133,207",
                "> click 133 207", "item \"Bread\" x5 minecraft:bread @133,27", "item \"Bread\" x3 minecraft:bread @133,207",
                "> click 133 27", "item \"Bread\" x8 minecraft:bread @133,207", "> Alice inv", "slot 0: Bread x8");
        assertFalse(Host.after(out, "click 133 27").contains("@133,27"), out);
        // A fresh run shows the Buy Order Inventory empty, so taking the bread out was saved.
        out = Host.run(dir, lines("Alice", MANAGE, "click Buy Order Inventory"));
        assertFalse(Host.after(out, "click Buy Order Inventory").contains("item "), out);
    }

    @Test
    void managesTheServerShopAsAdmin() throws Exception {
        // Bob is not an operator and gets "Unknown or incomplete command". Alice, made one,
        // creates server buy listings for iron ingots at $3 and for a Sharpness V book and bread,
        // both left at $1 since no price is typed for them. The clicks at x 328 reorder rows, as
        // the lists after them show. 100 74 opens deletion for Bread, 250 145 cancels it, and 101
        // 74 followed by 120 145 deletes it.
        String out = Host.run(dir, "Alice op", "Bob /economy admin shop", "Alice /economy admin shop", "click Buy Orders (Server Buys)",
                "click Create New", "type 0 iron", "click 200 80", "type 1 3", "click Create Buy Order",
                "click Create New", "type 0 sharpness v", "click 200 80", "click Create Buy Order",
                "click Create New", "type 0 bread", "click 200 80", "click Create Buy Order",
                "click 328 74", "click 328 86", "click 100 74", "click 250 145", "click 101 74", "click 120 145", "click Back", "click Close",
                "Alice /economy shop", "click Server Shop", "click Sell Items");
        seen(out, "> Bob /economy admin shop", "[Bob] Unknown or incomplete command", "Screen: Admin - Server Shop Management", "> type 0 sharpness v",
                "item \"Enchanted Book (Sharpness V)\" x1 minecraft:enchanted_book{StoredEnchantments:[{id:\"minecraft:sharpness\",lvl:5s}]}",
                "> click Create Buy Order", "[Alice] Server buy listing created!", "Iron Ingot - $3.00 each", "Enchanted Book.. - $1.00 each", "Bread - $1.00 each",
                "> click 328 74", "Enchanted Book.. - $1.00 each", "Iron Ingot - $3.00 each", "Bread",
                "> click 328 86", "Enchanted Book..", "Bread", "Iron Ingot", "> click 100 74", "Delete this listing?", "Bread at $1.00/ea",
                "> click 250 145", "Enchanted Book..", "Bread", "Iron Ingot", "> click 101 74", "Bread at $1.00/ea",
                "> click 120 145", "[Alice] Server buy listing deleted!", "Enchanted Book..", "Iron Ingot",
                "> click Sell Items", "Screen: Server Shop - Sell", "item \"Enchanted Book (Sharpness V)\"", "$1.00", "item \"Iron Ingot\"", "$3.00");
        // What the server buys is shown under the player's Sell Items, and the deleted bread is no
        // longer offered.
        assertFalse(Host.after(out, "click Sell Items").contains("Bread"), out);
        assertFalse(Host.after(out, "Bob /economy admin shop").contains("Screen: Admin"), out);
    }

    @Test
    void bringsLiveDataToPagesAndScrolling() throws Exception {
        // Six listings, priced $1 to $6 in item order.
        String[] items = {"diamond", "bread", "stone", "dirt", "apple", "emerald"};
        List<String> listings = new ArrayList<>();
        for (int i = 0; i < items.length; i++) listings.add(listing(i + 1, items[i], i + 1));
        seed("", String.join(",", listings));
        // A page holds five rows, so Emerald is on page 2, reached by the click at 329 199. Buying
        // it for $6 leaves 94 and stays on page 2, and scrolling by 1 returns to page 1. The admin
        // list shows Diamond to Apple, and scrolling by -1 moves it one row, to Bread through
        // Emerald.
        String out = Host.run(dir, "Alice /economy shop", "click Server Shop", "click Buy Items", "click 329 199", "click Buy", "scroll 200 100 1",
                "Alice op", "Alice /economy admin shop", "click Sell Orders (Server Sells)", "scroll 200 100 -1");
        seen(out, "> click Server Shop", "Balance: $100.00", "> click Buy Items", "Diamond", "Bread", "Stone", "Dirt", "Apple", "Page 1/2",
                "> click 329 199", "Emerald", "$6.00", "Page 2/2", "> click Buy", "[Alice] Purchase successful!", "Balance: $94.00", "Emerald", "Page 2/2",
                "> scroll 200 100 1", "Diamond", "Page 1/2", "> click Sell Orders (Server Sells)", "Diamond - $1.00 each", "Apple - $5.00 each",
                "> scroll 200 100 -1", "Bread - $2.00 each", "Emerald - $6.00 each");
        // Each check confirms that a row is off screen in the matching view.
        assertFalse(Host.after(out, "click Buy Items").contains("Emerald"), out);
        assertFalse(Host.after(out, "click 329 199").contains("Diamond"), out);
        assertFalse(Host.after(out, "click Sell Orders (Server Sells)").contains("Emerald"), out);
        assertFalse(Host.after(out, "scroll 200 100 -1").contains("Diamond"), out);
    }
}
