/*
 * Records a player's state at death so a storage crystal can later put items back where they were.
 * On each player death it clears old cosmetic-armor markers, then snapshots copies of the three
 * inventory compartments, the equipped curio stacks, a filtered curio save list and, when the
 * cosmetic armor mod is loaded, the cosmetic armor NBT and stacks, each into a static map keyed by
 * player UUID. The crystal mixin reads these maps while storing and restoring drops. A later death
 * of the same player overwrites that player's entries, and no entry is ever removed.
 */
package ru.rennovik.retrieve.events;

import com.aizistral.enigmaticlegacy.items.generic.ItemBaseCurio;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import lain.mods.cos.api.CosArmorAPI;
import lain.mods.cos.impl.ModObjects;
import lain.mods.cos.impl.inventory.InventoryCosArmor;

import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.items.IItemHandlerModifiable;
import net.minecraftforge.items.ItemStackHandler;

import ru.rennovik.retrieve.ELRetrieveToSlot;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.type.capability.ICurio;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;
import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;

@Mod.EventBusSubscriber(modid = "elretrievetoslot", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class InventoryManager {

    /**
     * One list of compartment copies per player, in the order saveItems builds it;
     * findSlotMatchingItem empties matched entries, so the snapshot is used up as drops are given
     * slots.
     */
    private static final Map<UUID, List<NonNullList<ItemStack>>> savedItems = new HashMap<>();
    private static final Map<UUID, ListTag> savedCurioListTags = new HashMap<>();

    /**
     * Stacks the curio handler returned at death; hasCurio checks dropped stacks against this
     * list.
     */
    private static final Map<UUID, List<ItemStack>> stacksCurio = new HashMap<>();
    private static final Map<UUID, List<ItemStack>> stacksCosmeticArmor = new HashMap<>();
    private static final Map<UUID, CompoundTag> savedCosmeticArmorTag = new HashMap<>();

    /**
     * NBT key written onto cosmetic armor stacks at death so filterDrops can tell them apart from
     * ordinary drops; only the key's presence is tested.
     */
    public static final String RETRIEVED_FROM_COS_ARMOR_TAG = "retrievedFromCosArmor";

    @SubscribeEvent
    public static void onPlayerDeath(LivingDeathEvent event)
    {
        if (event.getEntity() instanceof Player player)
        {
            // Runs before saveCosmeticArmor marks the new set, so stacks marked at any earlier
            // death, of any player, lose the marker and are not filtered out this time.
            removeTempTagsForAll();
            saveItems(player);
            saveStacksCurio(player);

            saveCurio(player, event.getSource());
            if (isModCosmeticArmorInstalled())
                saveCosmeticArmor(player);
        }
    }

    public static void removeTempTagsForAll()
    {
        for (List<ItemStack> stacks : stacksCosmeticArmor.values())
        {
            for (ItemStack stack : stacks)
            {
                // Stacks without a tag are skipped because they cannot carry the marker.
                if (stack.m_41783_() != null)
                    stack.m_41783_().m_128473_(RETRIEVED_FROM_COS_ARMOR_TAG);
            }
        }
    }


    public static void saveCosmeticArmor(Player player)
    {
        InventoryCosArmor cosArmorInventory = ModObjects.invMan.getCosArmorInventory(player.m_20148_());
        List<ItemStack> equippedCosArmor = new ArrayList<>();
        // The serialized form is taken before the loop below writes the marker onto the slot
        // stacks; this NBT is what the crystal stores and loadCosmeticArmor later restores.
        savedCosmeticArmorTag.put(player.m_20148_(), CosArmorAPI.getCAStacks(player.m_20148_()).serializeNBT());
        for (int i = 0; i < cosArmorInventory.getSlots(); i++)
        {
            ItemStack stack = cosArmorInventory.getStackInSlot(i);
            stack.m_41784_().m_128379_(RETRIEVED_FROM_COS_ARMOR_TAG, true);
            equippedCosArmor.add(stack);
        }
        stacksCosmeticArmor.put(player.m_20148_(), equippedCosArmor);
    }

    public static boolean isModCosmeticArmorInstalled()
    {
        return ModList.get().isLoaded("cosmeticarmorreworked");
    }

    /**
     * Only the marker's presence counts, not its stored value; a stack with no tag is never
     * treated as cosmetic armor, and the player's recorded list is only logged.
     */
    public static boolean isCosmeticArmor(Player player, ItemStack itemStack)
    {
        if (itemStack.m_41783_() == null) return false;
        boolean isThisItem = itemStack.m_41783_().m_128441_(RETRIEVED_FROM_COS_ARMOR_TAG);
        ELRetrieveToSlot.LOGGER.info("isCosmetic armor {} - {} : {}", isThisItem, itemStack, stacksCosmeticArmor.get(player.m_20148_()));
        return isThisItem;
    }

    public static CompoundTag getSavedCosmeticArmorTag(Player player)
    {
        return savedCosmeticArmorTag.get(player.m_20148_());
    }

    /**
     * With the mod loaded, the tag is deserialized into the player's cosmetic stacks through the
     * API. Otherwise, if the tag holds an Items entry of the expected type, its stacks are loaded
     * into a temporary container sized by Size, and a copy of each non-empty one is added to the
     * inventory wherever it fits; a tag without Items does nothing.
     */
    public static void loadCosmeticArmor(Player player, CompoundTag tag)
    {
        if (isModCosmeticArmorInstalled())
        {
            CosArmorAPI.getCAStacks(player.m_20148_()).deserializeNBT(tag);
        } else
        {
            if (tag.m_128425_("Items", 9))
            {
                SimpleContainer container = new SimpleContainer(tag.m_128451_("Size"));

                // Загрузка списка предметов из контейнера
                ListTag itemsList = tag.m_128437_("Items", 10);

                container.m_7797_(itemsList);

                // Добавление каждого предмета в инвентарь игрока
                for (int i = 0; i < container.m_6643_(); i++) {
                    ItemStack stack = container.m_8020_(i);
                    if (!stack.m_41619_()) {
                        // Добавление предмета в первый доступный слот
                        player.m_150109_().m_36054_(stack.m_41777_());
                    }
                }
            }
        }
    }

    public static List<ItemStack> getCosArmor(Player player)
    {
        return stacksCosmeticArmor.get(player.m_20148_());
    }


    /**
     * Scans the snapshot compartments in order with one running index. Example: if the first
     * compartment has n slots, a match at index 2 of the second returns n + 2. Empty entries
     * advance the index but never match. The matched entry is replaced with an empty stack, so two
     * equal drops get two different slots; no match or no snapshot gives -1.
     */
    public static int findSlotMatchingItem(Player player, ItemStack itemStack)
    {
        int globalSlot = -1;
        UUID playerUUID = player.m_20148_();
        List<NonNullList<ItemStack>> compartments = savedItems.getOrDefault(playerUUID, new ArrayList<>());

        for (NonNullList<ItemStack> compartment : compartments) {
            for (int slot = 0; slot < compartment.size(); slot++) {
                ItemStack stack = compartment.get(slot);
                globalSlot++;
                if (!stack.m_41619_() && ItemStack.m_41656_(stack, itemStack)) {
                    compartment.set(slot, ItemStack.f_41583_);
                    return globalSlot;
                }
            }
        }
        return -1;
    }

    private static void saveStacksCurio(Player player)
    {
        LazyOptional<ICuriosItemHandler> inv = CuriosApi.getCuriosInventory(player);
        List<ItemStack> equippedCurio = new ArrayList<>();
        if (inv.resolve().isPresent())
        {
            IItemHandlerModifiable equippedCurioHandler = inv.resolve().get().getEquippedCurios();
            for (int i = 0; i < equippedCurioHandler.getSlots(); i++)
            {
                equippedCurio.add(equippedCurioHandler.getStackInSlot(i));
            }
            stacksCurio.put(player.m_20148_(), equippedCurio);
        }
    }
    private static List<ItemStack> getStacksCurio(Player player)
    {
        return stacksCurio.get(player.m_20148_());
    }
    /**
     * List.contains compares through equals against the stacks recorded at death, so
     * saveStacksCurio must have stored a list for this player.
     */
    public static boolean hasCurio(Player player, ItemStack itemStack)
    {
        return getStacksCurio(player).contains(itemStack);
    }
    private static void saveCurio(Player player, DamageSource source)
    {
        CuriosApi.getCuriosInventory(player).ifPresent(inv -> {
            // Не сохранятся АЙТЕМЫ КОТОРЫЕ ВСЕГДА ОСТАЮТСЯ ПРИ СМЕРТИ
            ListTag tagList = inv.saveInventory(false, (itemStack, slotContext) -> {
                Item item = itemStack.m_41720_();
                // Only ItemBaseCurio items are tested, with the death source, zero and false as
                // arguments; any other item is always kept in the list.
                if (item instanceof ItemBaseCurio curioItem) {
                    return !curioItem.getDropRule(slotContext, source, 0, false, itemStack).equals(ICurio.DropRule.ALWAYS_KEEP);
                }
                return true;
            });

            savedCurioListTags.put(player.m_20148_(), tagList);
        });
    }

    public static void loadCurio(Player player, ListTag data)
    {
         CuriosApi.getCuriosInventory(player).ifPresent(curiosInventory -> {
             curiosInventory.loadInventory(data);
          });
    }

    private static void loadStacks(Player player, ICuriosItemHandler curiosItemHandler, ICurioStacksHandler stacksHandler, ItemStackHandler loaded, IDynamicStackHandler stacks)
    {
        for (int j = 0; j < loaded.getSlots(); j++) {
            ItemStack loadedStack = loaded.getStackInSlot(j);

            if (j < stacksHandler.getSlots() && stacks.getStackInSlot(j).m_41619_()) {
                stacks.setStackInSlot(j, loadedStack);
                continue;
            }

            // Если слот не найден или занят, сбрасываем итем
            curiosItemHandler.loseInvalidStack(loadedStack);
        }
    }

    public static ListTag getCurioListTags(Player player)
    {
        return savedCurioListTags.get(player.m_20148_());
    }

    /**
     * Stores the copies made by copyItems rather than the live lists, so later changes to the
     * inventory leave the snapshot intact.
     */
    private static void saveItems(Player player)
    {
        Inventory inv = player.m_150109_();

        List<NonNullList<ItemStack>> compartments = List.of(
                copyItems(inv.f_35974_),
                copyItems(inv.f_35975_),
                copyItems(inv.f_35976_)
        );

        savedItems.put(player.m_20148_(), compartments);
    }

    private static NonNullList<ItemStack> copyItems(NonNullList<ItemStack> original)
    {
        NonNullList<ItemStack> copy = NonNullList.m_122780_(original.size(), ItemStack.f_41583_);
        for (int i = 0; i < original.size(); i++) {
            copy.set(i, original.get(i).m_41777_());
        }
        return copy;
    }

    private static boolean containsExact(List<ItemStack> list, ItemStack target) {
        if (list == null || target.m_41619_()) return false;

        for (ItemStack stack : list) {
            if (!stack.m_41619_() && matches(stack, target)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Two stacks match when they are the same object, or when the int value read from each agrees
     * and isSameItemSameTags holds.
     */
    public static boolean matches(ItemStack pStack, ItemStack pOther) {
        if (pStack == pOther) {
            return true;
        } else {
            return pStack.m_41613_() == pOther.m_41613_() && isSameItemSameTags(pStack, pOther);
        }
    }
    /**
     * The item must be the same first; then two empty stacks match whatever their tags, otherwise
     * the tags must be equal, and Objects.equals lets two missing tags count as equal.
     */
    public static boolean isSameItemSameTags(ItemStack pStack, ItemStack pOther) {
        if (!pStack.m_150930_(pOther.m_41720_())) {
            return false;
        } else {
            return (pStack.m_41619_() && pOther.m_41619_()) || Objects.equals(pStack.m_41783_(), pOther.m_41783_());
        }
    }
}
