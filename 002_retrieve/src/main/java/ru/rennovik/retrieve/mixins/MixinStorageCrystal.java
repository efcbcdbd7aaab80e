/*
 * Extends the soul crystal so stored items return to their original slots. At store time
 * filterDrops keeps equipped curios and marked cosmetic armor out of the drops, and onStoreDrops
 * writes into the crystal's NBT each drop's recorded slot, the saved curio entries and, with the
 * cosmetic armor mod loaded, its NBT, all taken from InventoryManager's death snapshots. At
 * retrieve time onAddItem routes each inventory add to its recorded slot, and onRetrieveDrops then
 * reloads curios and cosmetic armor from that NBT.
 */
package ru.rennovik.retrieve.mixins;

import com.aizistral.enigmaticlegacy.helpers.ItemNBTHelper;
import com.aizistral.enigmaticlegacy.items.StorageCrystal;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.stream.Collectors;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.mixin.Debug;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import ru.rennovik.retrieve.Config;
import ru.rennovik.retrieve.ELRetrieveToSlot;
import ru.rennovik.retrieve.events.InventoryManager;

@Debug
@Mixin(StorageCrystal.class)
public abstract class MixinStorageCrystal {

    /**
     * Prefix for per-drop keys: the drop at position k goes under this prefix plus k, e.g.
     * storedStackSlot0, storedStackSlot1.
     */
    @Unique
    final String STORED_SLOT_TAG = "storedStackSlot";
    @Unique
    final String STORED_CURIO_TAG = "storedCurio";
    /**
     * Number of storedCurio entries written, so retrieval knows how many numbered keys to read
     * back.
     */
    @Unique
    final String STORED_CURIO_STACKS = "storedCurioStacks";

    @Unique
    final String STORED_COSMETIC_ARMOR_TAG = "storedCosmeticArmor";

    @Unique
    final String STORED_COSMETIC_ARMOR_STACKS = "storedCosmeticArmorStacks";

    /**
     * Replaces the drops argument before the crystal method runs. Entity drops whose stack is
     * among the curios equipped at death are removed, then those carrying the cosmetic armor
     * marker; both return through the saved NBT in onRetrieveDrops instead. The marker is stripped
     * from every stack reaching the second filter, so stored items lose it. Non-entity drops are
     * discarded.
     */
    @ModifyVariable(method = "storeDropsOnCrystal", at = @At("HEAD"), argsOnly = true, remap = false)
    public Collection<ItemEntity> filterDrops(Collection<Object> originalDrops, Collection<Object> drops, Player player, @Nullable ItemStack embeddedSoulCrystal) {
        return drops.stream()
                .filter(drop -> drop instanceof ItemEntity itemEntity && !InventoryManager.hasCurio(player, itemEntity.m_32055_()))
                .filter(itemEntity -> {
                    ItemStack itemStack = ((ItemEntity) itemEntity).m_32055_();
                    boolean isFilter = !InventoryManager.isCosmeticArmor(player, itemStack);
                    ELRetrieveToSlot.LOGGER.info("Is filter? {}", isFilter);
                    if (itemStack.m_41783_() != null) {
                        ELRetrieveToSlot.LOGGER.info("PreRemoved tag {} as item {}", InventoryManager.RETRIEVED_FROM_COS_ARMOR_TAG, itemStack.m_41783_());
                        itemStack.m_41783_().m_128473_(InventoryManager.RETRIEVED_FROM_COS_ARMOR_TAG);
                    }
                    ELRetrieveToSlot.LOGGER.info("Removed tag {} as item {}", InventoryManager.RETRIEVED_FROM_COS_ARMOR_TAG, itemStack.m_41783_());
                    return isFilter;
                })
                .map(ItemEntity.class::cast)
                .collect(Collectors.toCollection(ArrayList::new));
    }

    @Inject(method = "storeDropsOnCrystal", at = @At(value = "RETURN", target = "Lcom/aizistral/enigmaticlegacy/helpers/ItemNBTHelper;getNBT(Lnet/minecraft/world/item/ItemStack;)Lnet/minecraft/nbt/CompoundTag;"), remap = false, cancellable = true)
    private void onStoreDrops(Collection<Object> rawDrops, Player player, @Nullable ItemStack embeddedSoulCrystal,
                              CallbackInfoReturnable<ItemStack> cir) {
        ItemStack crystal = cir.getReturnValue();
        CompoundTag crystalNBT = ItemNBTHelper.getNBT(crystal);
        Collection<ItemEntity> mixinDrops = rawDrops.stream()
                .filter(ItemEntity.class::isInstance)
                .map(ItemEntity.class::cast)
                .toList();
        Collection<ItemStack> drops = mixinDrops.stream()
                .map(ItemEntity::m_32055_)
                .toList();
        int counter = 0;
        Iterator<ItemStack> iteratorDrop = drops.iterator();
        while (iteratorDrop.hasNext()) {
            ItemStack stack = iteratorDrop.next();
            // Gives -1 when no snapshot entry matches; the counter numbers these slots in the
            // order of rawDrops.
            int indexStack = InventoryManager.findSlotMatchingItem(player, stack);
            ELRetrieveToSlot.LOGGER.info("Stored drop {} at slot {}", stack, indexStack);
            crystalNBT.m_128405_(STORED_SLOT_TAG + counter, indexStack);
            counter++;
        }
        int counterCurio = 0;
        // Copies each curio entry saved at death under storedCurio0, storedCurio1 and so on, then
        // records the count.
        ListTag listTag = InventoryManager.getCurioListTags(player);
        while (counterCurio < listTag.size())
        {
            Tag tag = listTag.get(counterCurio);
            crystalNBT.m_128365_(STORED_CURIO_TAG + counterCurio, tag);
            counterCurio++;
        }
        crystalNBT.m_128405_(STORED_CURIO_STACKS, listTag.size());
        if (InventoryManager.isModCosmeticArmorInstalled())
            crystalNBT.m_128365_(STORED_COSMETIC_ARMOR_TAG, InventoryManager.getSavedCosmeticArmorTag(player));
        // The crystal's NBT was changed in place, so the same stack is returned.
        cir.setReturnValue(crystal);
        cir.cancel();
    }

    @Inject(method = "retrieveDropsFromCrystal", at = @At(value = "RETURN"), remap = false)
    private void onRetrieveDrops(ItemStack crystal, Player player, ItemStack retrieveSoul, CallbackInfoReturnable<ItemStack> cir)
    {
        CompoundTag crystalNBT = ItemNBTHelper.getNBT(crystal);
        // Rebuilds the curio list in saved order from the numbered keys; with a count of zero the
        // list stays empty.
        int counterCurios = crystalNBT.m_128451_(STORED_CURIO_STACKS);
        ListTag listTag = new ListTag();
        for (int i = 0; i < counterCurios; ++i)
        {
            Tag tag = crystalNBT.m_128423_(STORED_CURIO_TAG + i);
            listTag.add(tag);
        }
        CompoundTag savedCosmeticArmorTag = crystalNBT.m_128469_(STORED_COSMETIC_ARMOR_TAG);
        // Runs after the original retrieval returns, so curios and cosmetic armor are reloaded
        // once the regular stacks are back.
        InventoryManager.loadCurio(player, listTag);
        InventoryManager.loadCosmeticArmor(player, savedCosmeticArmorTag);
        ELRetrieveToSlot.LOGGER.info(savedCosmeticArmorTag.toString());
    }

    @Redirect(
            method = "retrieveDropsFromCrystal",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/world/entity/player/Inventory;add(Lnet/minecraft/world/item/ItemStack;)Z"
            )
    )
    private boolean onAddItem(Inventory inventory, ItemStack stack, ItemStack crystal, Player player, ItemStack retrieveSoul) {
        CompoundTag crystalNBT = ItemNBTHelper.getNBT(crystal);
        // Works out which stored stack is being added by taking the highest index below
        // storedStacks that still has a storedStack key. Example: storedStacks 3 with only
        // storedStack0 and storedStack1 present gives index 1, so storedStackSlot1 is read.
        int counter = crystalNBT.m_128451_("storedStacks") - 1;
        int currentIndex = -1;
        for (int c = counter; c >= 0; c--) {
            if (crystalNBT.m_128441_("storedStack" + c)) {
                currentIndex = c;
                break;
            }
        }

        // A missing key (no entry left, or a crystal stored without slots) gives -1 and a plain add.
        int originalSlot = crystalNBT.m_128441_(STORED_SLOT_TAG + currentIndex) ? crystalNBT.m_128451_(STORED_SLOT_TAG + currentIndex) : -1;
        // An empty recorded slot just receives the stack; an occupied one is taken over only when
        // swapping is off, with the old occupant added anywhere or, if nothing accepts it, dropped
        // at the player's position. With swapping on, or a slot out of range, the stack goes
        // through a plain add.
        if (originalSlot >= 0 && originalSlot < player.m_150109_().m_6643_()) {
            ItemStack originalItem = inventory.m_8020_(originalSlot);
            if (originalItem.m_41619_()) {
                inventory.m_6836_(originalSlot, stack);
                return true;
            } else if (!Config.SWAP_STORAGE_ITEMS) {
                inventory.m_6836_(originalSlot, stack);
                if (!inventory.m_36054_(originalItem)) {
                    ItemEntity drop = new ItemEntity(player.m_9236_(), player.m_20185_(), player.m_20186_(), player.m_20189_(), originalItem);
                    player.m_9236_().m_7967_(drop);
                }
                return true;
            }
        }

        return inventory.m_36054_(stack);
    }
}
