/*
 * Exercises the shop's data manager, packets and admin screens against a shared test game. Helpers
 * build stacks from item IDs or SNBT, hand out players with emptied inventories, and give most
 * trade tests a manager of their own, so their lists start empty. Each trade test checks that
 * refused calls leave balances, quantities and inventories untouched, then checks the exact sums
 * after a success. Packet tests go through send(), which round-trips a packet through its encoder
 * and decoder and reads back the sender's last message. Because those tests use the shared
 * manager, player names carry a class prefix to keep their data apart.
 */
package example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dordedex.economy.Economy;
import com.dordedex.economy.config.EconomyConfig;
import com.dordedex.economy.data.EconomyDataManager;
import com.dordedex.economy.data.PlayerEconomyData;
import com.dordedex.economy.data.ShopListing;
import com.dordedex.economy.gui.screen.AdminBuyOrdersScreen;
import com.dordedex.economy.gui.screen.AdminSellOrdersScreen;
import com.dordedex.economy.gui.screen.ClientShopData;
import com.dordedex.economy.gui.screen.ItemVariantHelper;
import com.dordedex.economy.network.packets.AdminShopPacket;
import com.dordedex.economy.network.packets.CreateListingPacket;
import com.dordedex.economy.network.packets.SyncShopDataPacket;

import java.nio.file.Path;
import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.nbt.TagParser;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The shop's rules: listings, trades, cancels, the create and admin packets, list moves. */
class ShopRulesTest {
    /**
     * JUnit gives each test a fresh directory, which data() passes to the server, so no two
     * managers built here share one.
     */
    @TempDir
    Path dir;

    /**
     * A string starting with "{" is parsed as SNBT, so tags such as a potion type survive;
     * anything else is taken as an item ID. The count is set afterwards either way.
     */
    static ItemStack item(String idOrSnbt, int count) throws Exception {
        ItemStack stack = idOrSnbt.startsWith("{") ? ItemStack.m_41712_(TagParser.m_129359_(idOrSnbt)) : ShopListing.createItemFromId(idOrSnbt);
        stack.m_41764_(count);
        return stack;
    }

    /**
     * Two potions that differ only in their Potion tag, used to prove that matching compares tags
     * and not just the item.
     */
    static final String HEALING = "{id:\"minecraft:potion\",Count:1b,tag:{Potion:\"minecraft:healing\"}}";
    static final String SWIFTNESS = "{id:\"minecraft:potion\",Count:1b,tag:{Potion:\"minecraft:swiftness\"}}";

    /**
     * Takes the first listed variant whose display name matches exactly; orElseThrow fails the
     * test when no variant has that name.
     */
    static ItemStack variant(String name) {
        return ItemVariantHelper.getAllItemVariants().stream().filter(s -> ItemVariantHelper.getDisplayName(s).equals(name)).findFirst().orElseThrow();
    }

    /** A player of the shared game (names unique to this class), with an empty inventory. */
    static ServerPlayer player(String name) throws Exception {
        ServerPlayer player = Host.game().player("ShopRules" + name);
        // Empties the 36 main slots, so slot checks below start from an empty inventory whatever
        // the shared game holds.
        for (int i = 0; i < 36; i++) player.m_150109_().m_6836_(i, ItemStack.f_41583_);
        return player;
    }

    /** A data manager of its own, so that the shared game's lists stay as they are. */
    EconomyDataManager data() {
        // A new server over the test's temp directory, so trades and list moves here never touch
        // the shared manager used by the packet tests.
        return new EconomyDataManager(new MinecraftServer(dir));
    }

    @Test
    void listingKeepsAOneUnitTemplateAndItemsSurviveSnbt() throws Exception {
        for (String name : List.of("Enchanted Book (Sharpness V)", "Potion of Healing")) {
            ItemStack stack = variant(name);
            ItemStack back = ItemStack.m_41712_(TagParser.m_129359_(ItemVariantHelper.serializeItemStack(stack)));
            // The SNBT round trip must keep the item and its tags, and the tag must not come back
            // missing.
            assertTrue(ItemStack.m_150942_(stack, back) && back.m_41782_(), name);
            assertEquals(name, back.m_41786_().getString());
        }
        // Same item, different Potion tag: the comparison must see these as unequal.
        assertFalse(ItemStack.m_150942_(variant("Potion of Healing"), variant("Potion of Swiftness")));

        UUID owner = UUID.randomUUID();
        // Built from a stack of 3, but the listing keeps a one-unit template; the quantity of 7 is
        // held separately.
        ShopListing order = new ShopListing(item(HEALING, 3), 2.5, 7, owner, true);
        ShopListing loaded = ShopListing.load(order.save());
        assertEquals(1, loaded.getItemStack().m_41613_());
        assertTrue(ItemStack.m_150942_(item(HEALING, 1), loaded.getItemStack()));
        // hasStock(8) is false because only 7 are listed.
        assertEquals(List.of(order.getListingId(), 2.5, 7, owner, true, false),
                List.of(loaded.getListingId(), loaded.getPricePerUnit(), loaded.getQuantity(), loaded.getSellerUUID(), loaded.isBuyOrder(), loaded.hasStock(8)));
        // A null seller marks a server listing, which has stock for any amount even with quantity
        // 0.
        ShopListing server = ShopListing.load(new ShopListing(item("minecraft:diamond", 1), 1, 0, null, false).save());
        assertTrue(server.isServerListing() && server.hasStock(1000) && !server.isBuyOrder());
    }

    @Test
    void serverShopTradesCheckFundsAndMatchingItems() throws Exception {
        EconomyDataManager data = data();
        ServerPlayer p = player("Server");
        ShopListing diamonds = new ShopListing(item("minecraft:diamond", 1), 2.5, Integer.MAX_VALUE, null, false);
        data.addServerSellListing(diamonds);
        UUID id = diamonds.getListingId();
        // Each refusal must leave things as they were: amount 0, an unknown ID, and 41 diamonds at
        // 2.5, which would cost 102.5 against the starting 100.
        assertFalse(data.processServerBuy(p, id, 0) || data.processServerBuy(p, UUID.randomUUID(), 1) || data.processServerBuy(p, id, 41));
        assertEquals(100, data.getPlayerData(p).getBalance());
        assertTrue(p.m_150109_().m_8020_(0).m_41619_());
        // 40 × 2.5 = 100 spends the whole balance, and the 40 diamonds land in slot 0.
        assertTrue(data.processServerBuy(p, id, 40));
        assertEquals(0, data.getPlayerData(p).getBalance());
        assertEquals(40, p.m_150109_().m_8020_(0).m_41613_());

        ShopListing healing = new ShopListing(item(HEALING, 1), 3, Integer.MAX_VALUE, null, true);
        data.addServerBuyListing(healing);
        // One Swiftness and two Healing potions, the Healing ones in slots 2 and 7, so selling
        // must collect from scattered slots and skip the wrong tag.
        p.m_150109_().m_6836_(1, item(SWIFTNESS, 1));
        p.m_150109_().m_6836_(2, item(HEALING, 1));
        p.m_150109_().m_6836_(7, item(HEALING, 1));
        // Three is more Healing than the player holds, and the diamond ID names a sell listing,
        // not a buy listing.
        assertFalse(data.processServerSell(p, healing.getListingId(), 3) || data.processServerSell(p, id, 1));
        // 2 × 3 = 6 added to the balance of 0 left by the purchase.
        assertTrue(data.processServerSell(p, healing.getListingId(), 2));
        assertEquals(6, data.getPlayerData(p).getBalance());
        assertTrue(p.m_150109_().m_8020_(2).m_41619_() && p.m_150109_().m_8020_(7).m_41619_());
        assertEquals("Potion of Swiftness", p.m_150109_().m_8020_(1).m_41786_().getString());
    }

    @Test
    void playerTradesFillOrdersPartlyAndPayOfflineOwners() throws Exception {
        EconomyDataManager data = data();
        ServerPlayer buyer = player("Buyer");
        UUID seller = UUID.randomUUID();
        ShopListing bread = new ShopListing(item("minecraft:bread", 1), 2, 5, seller, false);
        data.addPlayerSellOrder(bread);
        UUID id = bread.getListingId();
        // 3 loaves at 2 cost 6, one more than this balance.
        data.getPlayerData(buyer).setBalance(5);
        assertFalse(data.processPlayerBuy(buyer, id, 3));
        data.getPlayerData(buyer).setBalance(100);
        // 6 exceeds the 5 listed and 0 is refused; the check after shows neither call changed
        // stock or balance.
        assertFalse(data.processPlayerBuy(buyer, id, 6) || data.processPlayerBuy(buyer, id, 0));
        assertEquals(List.of(5, 100.0), List.of(bread.getQuantity(), data.getPlayerData(buyer).getBalance()));
        assertTrue(data.processPlayerBuy(buyer, id, 3));
        // Buyer pays 6 (100 → 94); the offline seller gets it on top of the default 100; 5 − 3
        // leaves 2 listed.
        assertEquals(List.of(94.0, 106.0, 2, 3), List.of(data.getPlayerData(buyer).getBalance(), data.getPlayerData(seller).getBalance(),
                bread.getQuantity(), buyer.m_150109_().m_8020_(0).m_41613_()));
        assertTrue(data.processPlayerBuy(buyer, id, 2));
        // Buying the last 2 removes the order entirely.
        assertNull(data.findPlayerSellOrder(id));

        ServerPlayer sellerOnline = player("Seller");
        UUID owner = UUID.randomUUID();
        // The owner is never online, so the iron bought must be stored for them.
        ShopListing iron = new ShopListing(item("minecraft:iron_ingot", 1), 1, 80, owner, true);
        data.addPlayerBuyOrder(iron);
        sellerOnline.m_150109_().m_6836_(0, item("minecraft:iron_ingot", 64));
        // 64 + 6 = 70 iron across two slots, so 71 is refused.
        sellerOnline.m_150109_().m_6836_(4, item("minecraft:iron_ingot", 6));
        assertFalse(data.processPlayerSell(sellerOnline, iron.getListingId(), 71) || data.processPlayerSell(sellerOnline, id, 1));
        assertEquals(80, iron.getQuantity());
        assertTrue(data.processPlayerSell(sellerOnline, iron.getListingId(), 70));
        // 70 × 1 = 70 on top of 100; the order drops from 80 to 10; the owner's stored items keep
        // the original split as stacks of 64 and 6.
        assertEquals(List.of(170.0, 10, 0, 64, 6), List.of(data.getPlayerData(sellerOnline).getBalance(), iron.getQuantity(),
                sellerOnline.m_150109_().m_8020_(4).m_41613_(), data.getPlayerData(owner).getBuyOrderInventory().get(0).m_41613_(),
                data.getPlayerData(owner).getBuyOrderInventory().get(1).m_41613_()));
        sellerOnline.m_150109_().m_6836_(0, item("minecraft:iron_ingot", 10));
        assertTrue(data.processPlayerSell(sellerOnline, iron.getListingId(), 10));
        assertNull(data.findPlayerBuyOrder(iron.getListingId()));
        // The last 10 fill the order, which is removed; they merge into the partial stack, 6 + 10
        // = 16.
        assertEquals(16, data.getPlayerData(owner).getBuyOrderInventory().get(1).m_41613_());
    }

    @Test
    void onlyTheOwnerCancelsAndGetsWhatIsLeft() throws Exception {
        EconomyDataManager data = data();
        UUID owner = UUID.randomUUID(), other = UUID.randomUUID();
        ShopListing buy = new ShopListing(item("minecraft:diamond", 1), 2.5, 4, owner, true);
        ShopListing sell = new ShopListing(item(HEALING, 1), 9, 3, owner, false);
        data.addPlayerBuyOrder(buy);
        data.addPlayerSellOrder(sell);
        // A stranger can't cancel, and each cancel method refuses the other kind of order.
        assertFalse(data.cancelBuyOrder(other, buy.getListingId()) || data.cancelSellOrder(other, sell.getListingId())
                || data.cancelBuyOrder(owner, sell.getListingId()) || data.cancelSellOrder(owner, buy.getListingId()));
        assertEquals(2, data.getPlayerListingCount(owner));
        assertTrue(data.cancelBuyOrder(owner, buy.getListingId()) && data.cancelSellOrder(owner, sell.getListingId()));
        // A second cancel fails because the order is already gone.
        assertFalse(data.cancelBuyOrder(owner, buy.getListingId()));
        // The buy order's unspent 2.5 × 4 = 10 is refunded onto the default 100; the orders were
        // added directly, so nothing was taken up front.
        assertEquals(110, data.getPlayerData(owner).getBalance());
        assertEquals(100, data.getPlayerData(other).getBalance());
        List<ItemStack> returned = data.getPlayerData(owner).getBuyOrderInventory();
        // The three unsold potions come back as three single stacks, and the slot after them stays
        // empty.
        for (int i = 0; i < 3; i++) assertTrue(ItemStack.m_150942_(item(HEALING, 1), returned.get(i)) && returned.get(i).m_41613_() == 1);
        assertTrue(returned.get(3).m_41619_());
        assertEquals(0, data.getPlayerListingCount(owner));
    }

    /** The packet encoded, decoded and handled for this sender; returns the last message the sender got. */
    static String send(ServerPlayer sender, Object packet) {
        // The buffer carries the packet through its encoder and decoder, so both must agree on
        // field order.
        FriendlyByteBuf buf = new FriendlyByteBuf();
        NetworkEvent.Context ctx = new NetworkEvent.Context(sender);
        if (packet instanceof CreateListingPacket p) {
            CreateListingPacket.encode(p, buf);
            CreateListingPacket.handle(CreateListingPacket.decode(buf), () -> ctx);
        } else {
            AdminShopPacket.encode((AdminShopPacket) packet, buf);
            AdminShopPacket.handle(AdminShopPacket.decode(buf), () -> ctx);
        }
        // Empty string when the sender got no message.
        return sender.messages.isEmpty() ? "" : sender.messages.get(sender.messages.size() - 1).getString();
    }

    @Test
    void createListingPacketRefusesBadInputAndTheLimitAndParsesSnbt() throws Exception {
        ServerPlayer p = player("Create");
        // The shared manager, which the packet handler also uses.
        EconomyDataManager data = Economy.getDataManager();
        UUID me = p.m_20148_();
        CreateListingPacket.ListingType buy = CreateListingPacket.ListingType.BUY_ORDER, sell = CreateListingPacket.ListingType.SELL_ORDER;
        // Quantity 0, a negative price, NaN, and 1e308 × 10, whose total overflows to infinity,
        // must all be refused.
        for (CreateListingPacket bad : List.of(new CreateListingPacket(buy, "minecraft:diamond", 1, 0), new CreateListingPacket(buy, "minecraft:diamond", -1, 1),
                new CreateListingPacket(buy, "minecraft:diamond", Double.NaN, 1), new CreateListingPacket(buy, "minecraft:diamond", 1e308, 10))) {
            assertEquals("§cInvalid price or quantity!", send(p, bad));
        }
        assertEquals("§cInvalid item!", send(p, new CreateListingPacket(buy, "minecraft:nothing", 1, 1)));
        // Truncated SNBT counts as an invalid item.
        assertEquals("§cInvalid item!", send(p, new CreateListingPacket(sell, "{id:\"minecraft:potion\"", 1, 1)));
        // 100.01 × 1 is more than the 100 the player has.
        assertEquals("§cInsufficient funds! You need $100.01 to create this buy order.", send(p, new CreateListingPacket(buy, "minecraft:diamond", 100.01, 1)));
        p.m_150109_().m_6836_(0, item(SWIFTNESS, 1));
        p.m_150109_().m_6836_(1, item(HEALING, 1));
        // Only the Healing potion counts; the Swiftness in slot 0 does not.
        assertEquals("§cYou don't have enough items! You have 1 but need 2", send(p, new CreateListingPacket(sell, HEALING, 1, 2)));
        // None of the refusals created a listing or took money.
        assertEquals(List.of(0, 100.0), List.of(data.getPlayerListingCount(me), data.getPlayerData(me).getBalance()));

        // Creating a sell order takes the potion from slot 1 and leaves the Swiftness alone.
        assertEquals("§aSell order created!", send(p, new CreateListingPacket(sell, ItemVariantHelper.serializeItemStack(variant("Potion of Healing")), 4, 1)));
        assertTrue(p.m_150109_().m_8020_(1).m_41619_());
        assertEquals("Potion of Swiftness", p.m_150109_().m_8020_(0).m_41786_().getString());
        String book = ItemVariantHelper.serializeItemStack(variant("Enchanted Book (Sharpness V)"));
        // 2.5 × 4 = 10 is taken at creation, leaving 90.
        assertTrue(send(p, new CreateListingPacket(buy, book, 2.5, 4)).startsWith("§aBuy order created! §6$10.00"));
        assertEquals(90, data.getPlayerData(me).getBalance());
        ShopListing order = data.getPlayerBuyOrdersByPlayer(me).get(0);
        assertTrue(ItemStack.m_150942_(variant("Enchanted Book (Sharpness V)"), order.getItemStack()));
        assertEquals(List.of(4, true, me), List.of(order.getQuantity(), order.isBuyOrder(), order.getSellerUUID()));

        int max = EconomyConfig.MAX_PLAYER_LISTINGS.get();
        while (data.getPlayerListingCount(me) < max) data.addPlayerSellOrder(new ShopListing(item("minecraft:dirt", 1), 1, 1, me, false));
        assertEquals("§cYou have reached the maximum number of listings (" + max + ")!", send(p, new CreateListingPacket(buy, "minecraft:dirt", 1, 1)));
        // The refusal neither adds a listing nor charges the 1.
        assertEquals(List.of(max, 90.0), List.of(data.getPlayerListingCount(me), data.getPlayerData(me).getBalance()));
    }

    @Test
    void adminPacketNeedsOpAndChecksItsItem() throws Exception {
        ServerPlayer p = player("Admin");
        EconomyDataManager data = Economy.getDataManager();
        // Counted first because the shared list may already hold listings, so the new one is
        // looked for at index before.
        int before = data.getServerSellListings().size();
        assertEquals("§cYou don't have permission to do this!", send(p, new AdminShopPacket(AdminShopPacket.ActionType.CREATE_SELL_LISTING, "minecraft:diamond", 5)));
        assertEquals(before, data.getServerSellListings().size());
        // Op level 2 lets the same player through; level 0 below takes it back.
        Host.game().server.m_6846_().op(p.m_20148_(), 2);
        assertEquals("§cInvalid item!", send(p, new AdminShopPacket(AdminShopPacket.ActionType.CREATE_SELL_LISTING, "{bad", 5)));
        assertEquals("§aServer sell listing created!", send(p, new AdminShopPacket(AdminShopPacket.ActionType.CREATE_SELL_LISTING, HEALING, 5)));
        ShopListing made = data.getServerSellListings().get(before);
        assertTrue(made.isServerListing() && ItemStack.m_150942_(item(HEALING, 1), made.getItemStack()));
        Host.game().server.m_6846_().op(p.m_20148_(), 0);
        assertEquals("§cYou don't have permission to do this!", send(p, new AdminShopPacket(AdminShopPacket.ActionType.DELETE_SELL_LISTING, made.getListingId())));
        // The non-op delete was refused, so the listing is still there.
        assertTrue(data.getServerSellListings().contains(made));
    }

    @Test
    void listingsMoveOnlyInsideTheirList() {
        EconomyDataManager data = data();
        // Buy and sell listings are checked on the same manager, so each test also shows moves
        // stay within their own list.
        check(data, data::addServerBuyListing, data::getServerBuyListings, data::moveServerBuyListingUp, data::moveServerBuyListingDown);
        check(data, data::addServerSellListing, data::getServerSellListings, data::moveServerSellListingUp, data::moveServerSellListingDown);
    }

    @Test
    void adminListsForgetTheArrowUnderThePointerWhenTheyEmpty() throws Exception {
        // Makes sure the shared game exists before client data and screens are used.
        Host.game();
        for (SyncShopDataPacket.DataType type : List.of(SyncShopDataPacket.DataType.SERVER_BUY, SyncShopDataPacket.DataType.SERVER_SELL)) {
            ClientShopData.updateData(type, List.of(new ShopListing(item("minecraft:stone", 1), 1, 1, null, true),
                    new ShopListing(item("minecraft:dirt", 1), 2, 1, null, true)));
            Screen screen = type == SyncShopDataPacket.DataType.SERVER_BUY ? new AdminBuyOrdersScreen() : new AdminSellOrdersScreen();
            Minecraft.m_91087_().m_91152_(screen);
            // The second row's item, Dirt, is under this point while the list has two entries.
            assertTrue(screen.describe(328, 74).contains("Dirt"));
            ClientShopData.updateData(type, List.of());
            Minecraft.m_91087_().tick();
            // After the list is emptied and a tick passes, the same point shows the empty-list
            // text instead of a row.
            assertTrue(screen.describe(328, 74).contains("No "));
            // A click where rows were does nothing once the list is empty.
            assertFalse(screen.clickAt(200, 100));
        }
        // Clears the screen at the end.
        Minecraft.m_91087_().m_91152_(null);
    }

    private static void check(EconomyDataManager data, Consumer<ShopListing> add, Supplier<List<ShopListing>> list,
            Predicate<UUID> up, Predicate<UUID> down) {
        // Three listings in order a, b, c; their prices (0, 1, 2) don't matter here.
        for (int i = 0; i < 3; i++) add.accept(new ShopListing(ShopListing.createItemFromId("minecraft:stone"), i, 1, null, false));
        // Reads the ID at a position afresh, so each check sees the list's order after the last
        // move.
        Function<Integer, UUID> at = i -> list.get().get(i).getListingId();
        UUID a = at.apply(0), b = at.apply(1), c = at.apply(2);
        // The first can't go up, the last can't go down, and unknown IDs are refused.
        assertFalse(up.test(a) || down.test(c) || up.test(UUID.randomUUID()) || down.test(UUID.randomUUID()));
        assertTrue(up.test(c));
        // c moved up one place, swapping with b.
        assertEquals(List.of(a, c, b), List.of(at.apply(0), at.apply(1), at.apply(2)));
        assertTrue(down.test(a));
        // a moved down one place, swapping with c.
        assertEquals(List.of(c, a, b), List.of(at.apply(0), at.apply(1), at.apply(2)));
        // c is now first and b last, so both moves are refused.
        assertFalse(up.test(c) || down.test(b));
    }
}
