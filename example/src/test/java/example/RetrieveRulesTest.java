/*
 * Calls retrieve-to-slot's InventoryManager handlers and the storage crystal mixin directly on
 * players from the shared game that Host.game starts, checking each rule on its own. die calls the
 * death handler itself instead of posting on the event bus. crystal builds the crystal NBT by
 * hand, and add reaches the private onAddItem handler by reflection. Tests that change
 * Config.SWAP_STORAGE_ITEMS or the ModList's loaded mods restore them in finally, since both are
 * shared by every test in the JVM.
 */
package example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.aizistral.enigmaticlegacy.registries.EnigmaticItems;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.function.IntFunction;

import lain.mods.cos.api.CosArmorAPI;
import lain.mods.cos.api.inventory.CAStacksBase;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.TagParser;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;
import ru.rennovik.retrieve.Config;
import ru.rennovik.retrieve.events.InventoryManager;
import ru.rennovik.retrieve.mixins.MixinStorageCrystal;
import top.theillusivec4.curios.api.CuriosApi;

/** Retrieve-to-slot's rules: the death snapshot, the drop filter, onAddItem's slot choice, loading cosmetic armour. */
class RetrieveRulesTest {
    /**
     * The tag that the death handler puts on cosmetic armour stacks and the drop filter takes off
     * again.
     */
    private static final String MARKER = InventoryManager.RETRIEVED_FROM_COS_ARMOR_TAG;
    /**
     * An empty anonymous subclass gives an instance to call filterDrops and onAddItem on, even if
     * the mixin class is abstract.
     */
    private static final MixinStorageCrystal MIXIN = new MixinStorageCrystal() {};

    private static ServerPlayer player(String name) throws Exception {
        return Host.game().player(name);
    }

    private static ItemStack stack(String id) {
        return new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation(id)));
    }

    private static void die(Player player) {
        InventoryManager.onPlayerDeath(new LivingDeathEvent(player, new DamageSource()));
    }

    /** The non-empty slots, e.g. "0:1 dirt,5:1 bread". */
    private static String slots(int size, IntFunction<ItemStack> get) {
        List<String> out = new ArrayList<>();
        // Each stack is printed through ItemStack.toString, for example "1 dirt", after its index
        // and a colon.
        for (int i = 0; i < size; i++) if (!get.apply(i).m_41619_()) out.add(i + ":" + get.apply(i));
        return String.join(",", out);
    }

    private static String slots(Inventory inv) {
        return slots(inv.m_6643_(), inv::m_8020_);
    }

    /** A crystal whose drop i is present and was stored from slots[i]. */
    private static ItemStack crystal(int... slots) {
        // storedStacks holds the entry count. Each entry i gets an empty storedStack tag and its
        // origin slot in storedStackSlot.
        ItemStack crystal = new ItemStack(EnigmaticItems.STORAGE_CRYSTAL);
        CompoundTag nbt = crystal.m_41784_();
        nbt.m_128405_("storedStacks", slots.length);
        for (int i = 0; i < slots.length; i++) {
            nbt.m_128365_("storedStack" + i, new CompoundTag());
            nbt.m_128405_("storedStackSlot" + i, slots[i]);
        }
        return crystal;
    }

    /** The private @Redirect handler, called as MixinHost calls it in place of Inventory.add. */
    private static boolean add(Player player, ItemStack stack, ItemStack crystal) throws Exception {
        // Looked up by its parameter types and made accessible because the method is private.
        Method onAddItem = MixinStorageCrystal.class.getDeclaredMethod("onAddItem", Inventory.class, ItemStack.class, ItemStack.class, Player.class, ItemStack.class);
        onAddItem.setAccessible(true);
        return (Boolean) onAddItem.invoke(MIXIN, player.m_150109_(), stack, crystal, player, ItemStack.f_41583_);
    }

    @Test
    void findSlotMatchingItemGivesEachSavedStackItsGlobalSlotOnce() throws Exception {
        ServerPlayer player = player("RulesFind");
        Inventory inv = player.m_150109_();
        // Diamonds at 4 and 37 and a shield at 40, all noted in the death snapshot.
        inv.m_6836_(4, stack("minecraft:diamond"));
        inv.m_6836_(37, stack("minecraft:diamond"));
        inv.m_6836_(40, stack("minecraft:shield"));
        die(player);
        // Each call hands out one saved slot and uses it up: the two diamonds get 4 then 37, a
        // third diamond gets -1, and a player who never died has no snapshot and gets -1.
        assertEquals(4, InventoryManager.findSlotMatchingItem(player, stack("minecraft:diamond")));
        assertEquals(37, InventoryManager.findSlotMatchingItem(player, stack("minecraft:diamond")));
        assertEquals(-1, InventoryManager.findSlotMatchingItem(player, stack("minecraft:diamond")));
        assertEquals(40, InventoryManager.findSlotMatchingItem(player, stack("minecraft:shield")));
        assertEquals(-1, InventoryManager.findSlotMatchingItem(player("RulesFindNoDeath"), stack("minecraft:shield")));
    }

    @Test
    void filterDropsLeavesOffCuriosCosmeticArmourAndNonItemsAndTakesTheMarkerOff() throws Exception {
        ServerPlayer player = player("RulesFilter");
        ItemStack ring = new ItemStack(EnigmaticItems.MAGNET_RING), helmet = stack("minecraft:iron_helmet"), bread = stack("minecraft:bread");
        // The ring sits in curio slot 2 and the helmet in cosmetic slot 0, while the bread carries
        // an unrelated tag that must not keep it out.
        CuriosApi.getCuriosInventory(player).resolve().orElseThrow().getEquippedCurios().setStackInSlot(2, ring);
        CosArmorAPI.getCAStacks(player.m_20148_()).setStackInSlot(0, helmet);
        bread.m_41784_().m_128379_("Other", true);
        die(player);
        assertTrue(helmet.m_41783_().m_128441_(MARKER));
        List<Object> drops = new ArrayList<>();
        for (ItemStack stack : List.of(ring, helmet, bread)) drops.add(new ItemEntity(player.m_9236_(), 0, 0, 0, stack));
        // A plain String in the list is skipped rather than cast.
        drops.add("not an item entity");
        // Only the bread survives. The curio, the marked cosmetic armour and the non-entity are
        // left off, and the helmet's marker is removed while filtering.
        List<ItemStack> kept = MIXIN.filterDrops(drops, drops, player, null).stream().map(ItemEntity::m_32055_).toList();
        assertEquals(List.of(bread), kept);
        assertFalse(helmet.m_41783_().m_128441_(MARKER));
    }

    @Test
    void aStaleCosmeticArmourMarkerComesOffAtAnyPlayersNextDeath() throws Exception {
        ServerPlayer first = player("RulesStale");
        ItemStack helmet = stack("minecraft:iron_helmet");
        CosArmorAPI.getCAStacks(first.m_20148_()).setStackInSlot(3, helmet);
        die(first);
        // The marker from the first player's death is still on the stack until another player's
        // death clears it.
        assertTrue(helmet.m_41783_().m_128441_(MARKER));
        die(player("RulesStaleOther"));
        assertFalse(helmet.m_41783_().m_128441_(MARKER));
    }

    @Test
    void onAddItemChoosesTheSlotByTheSettingAndTheHighestPresentEntry() throws Exception {
        ServerPlayer player = player("RulesAdd");
        Inventory inv = player.m_150109_();
        // Saved here and put back in finally, since the setting is a static shared by the whole
        // JVM.
        boolean setting = Config.SWAP_STORAGE_ITEMS;
        try {
            for (boolean swap : new boolean[] {true, false}) {
                Config.SWAP_STORAGE_ITEMS = swap;
                // Every slot is cleared before each pass, and then dirt is placed at 5.
                for (int i = 0; i < inv.m_6643_(); i++) inv.m_6836_(i, ItemStack.f_41583_);
                inv.m_6836_(5, stack("minecraft:dirt"));
                // Slot 40 is empty, so the diamond goes there. Slot 5 holds dirt, so with swapping
                // the bread takes the first free slot, 0; without it, the bread takes 5 and the
                // dirt moves to 0. Slots 41 and -1 are not used, so the apple and emerald fill the
                // next free slots, 1 and 2.
                assertTrue(add(player, stack("minecraft:diamond"), crystal(40)));
                assertTrue(add(player, stack("minecraft:bread"), crystal(5)));
                assertTrue(add(player, stack("minecraft:apple"), crystal(41)));
                assertTrue(add(player, stack("minecraft:emerald"), crystal(-1)));
                assertEquals(swap ? "0:1 bread,1:1 apple,2:1 emerald,5:1 dirt,40:1 diamond"
                        : "0:1 dirt,1:1 apple,2:1 emerald,5:1 bread,40:1 diamond", slots(inv));
            }
            ItemStack crystal = crystal(7, 9, 11);
            // Entries 0 to 2 point at slots 7, 9 and 11. With entry 2 removed, the highest present
            // entry is 1, so the stone lands at 9.
            crystal.m_41783_().m_128473_("storedStack2");
            add(player, stack("minecraft:stone"), crystal);
            assertEquals("1 stone", inv.m_8020_(9).toString());
            // Slots 0 to 35 are filled, so the dirt in slot 5 has nowhere to move. The bread still
            // takes slot 5, and that same dirt stack is dropped into the level.
            for (int i = 0; i < 36; i++) inv.m_6836_(i, stack("minecraft:diamond_sword"));
            ItemStack dirt = stack("minecraft:dirt");
            inv.m_6836_(5, dirt);
            add(player, stack("minecraft:bread"), crystal(5));
            assertEquals("1 bread", inv.m_8020_(5).toString());
            assertTrue(player.m_9236_().entities.stream().anyMatch(e -> e instanceof ItemEntity item && item.m_32055_() == dirt));
        } finally {
            Config.SWAP_STORAGE_ITEMS = setting;
        }
    }

    @Test
    void loadCosmeticArmorFillsItsSlotsOrWithoutTheModTheFreeInventorySlots() throws Exception {
        ServerPlayer player = player("RulesCos");
        CAStacksBase cos = CosArmorAPI.getCAStacks(player.m_20148_());
        cos.setStackInSlot(0, stack("minecraft:bread"));
        // The saved tag fills only slots 2 and 3, so the bread in cosmetic slot 0 is not in it.
        CompoundTag saved = TagParser.m_129359_("{Items:[{Slot:2,id:\"minecraft:iron_boots\",Count:1b},{Slot:3,id:\"minecraft:iron_helmet\",Count:1b}],Size:4}");
        InventoryManager.loadCosmeticArmor(player, saved);
        // Loading replaces the cosmetic slots with the saved ones: slot 0's bread is gone, slots 2
        // and 3 hold the saved stacks, and the player's inventory gets nothing.
        assertEquals("2:1 iron_boots,3:1 iron_helmet", slots(cos.getSlots(), cos::getStackInSlot));
        assertEquals("", slots(player.m_150109_()));
        try {
            // cosmeticarmorreworked is left out of the loaded list, so loading treats that mod as
            // absent.
            ModList.get().setLoaded(List.of("minecraft", "forge", "economy", "elretrievetoslot", "curios", "enigmaticlegacy"));
            cos.setStackInSlot(2, ItemStack.f_41583_);
            // With the mod absent, the saved boots and helmet go to the free inventory slots 0 and
            // 1, and an empty tag adds nothing. The cosmetic slots are left alone and keep the
            // helmet at 3.
            InventoryManager.loadCosmeticArmor(player, saved);
            InventoryManager.loadCosmeticArmor(player, new CompoundTag());
            assertEquals("0:1 iron_boots,1:1 iron_helmet", slots(player.m_150109_()));
            assertEquals("3:1 iron_helmet", slots(cos.getSlots(), cos::getStackInSlot));
        } finally {
            // The full list, cosmetic armour included, is restored for the other tests.
            ModList.get().setLoaded(List.of("minecraft", "forge", "economy", "elretrievetoslot", "curios", "enigmaticlegacy", "cosmeticarmorreworked"));
        }
    }
}
