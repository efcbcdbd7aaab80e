// Stand-in for Curios API: only the members this project calls, and what the example host needs.
package top.theillusivec4.curios.common;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiPredicate;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.IItemHandlerModifiable;
import net.minecraftforge.items.ItemStackHandler;
import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;
import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;

/** A player's curio slots: charm x1, necklace x1, ring x2. */
public class CuriosInventory implements ICuriosItemHandler {
    private final Player player;
    private final Map<String, ICurioStacksHandler> curios = new LinkedHashMap<>();

    public CuriosInventory(Player player) {
        this.player = player;
        // Fixed here; in Curios the slot types come from data configured per entity.
        curios.put("charm", new CurioStacksHandler("charm", 1));
        curios.put("necklace", new CurioStacksHandler("necklace", 1));
        curios.put("ring", new CurioStacksHandler("ring", 2));
    }

    @Override
    public Map<String, ICurioStacksHandler> getCurios() {
        return curios;
    }

    @Override
    public IItemHandlerModifiable getEquippedCurios() {
        List<IDynamicStackHandler> handlers = new ArrayList<>();
        List<Integer> indexes = new ArrayList<>();
        for (ICurioStacksHandler stacksHandler : curios.values()) {
            for (int i = 0; i < stacksHandler.getSlots(); i++) {
                handlers.add(stacksHandler.getStacks());
                indexes.add(i);
            }
        }
        return new IItemHandlerModifiable() {
            @Override
            public int getSlots() {
                return handlers.size();
            }

            @Override
            public ItemStack getStackInSlot(int slot) {
                return handlers.get(slot).getStackInSlot(indexes.get(slot));
            }

            @Override
            public void setStackInSlot(int slot, ItemStack stack) {
                handlers.get(slot).setStackInSlot(indexes.get(slot), stack);
            }
        };
    }

    @Override
    public ListTag saveInventory(boolean clear, BiPredicate<ItemStack, SlotContext> filter) {
        ListTag list = new ListTag();
        for (ICurioStacksHandler stacksHandler : curios.values()) {
            IDynamicStackHandler stacks = stacksHandler.getStacks();
            ItemStackHandler saved = new ItemStackHandler(stacks.getSlots());
            for (int i = 0; i < stacks.getSlots(); i++) {
                ItemStack stack = stacks.getStackInSlot(i);
                if (!stack.m_41619_() && filter.test(stack, new SlotContext(stacksHandler.getIdentifier(), player, i))) {
                    saved.setStackInSlot(i, stack.m_41777_());
                    if (clear) {
                        stacks.setStackInSlot(i, ItemStack.f_41583_);
                    }
                }
            }
            CompoundTag entry = new CompoundTag();
            entry.m_128359_("Identifier", stacksHandler.getIdentifier());
            entry.m_128365_("StacksHandler", saved.serializeNBT());
            list.add(entry);
        }
        return list;
    }

    @Override
    public void loadInventory(ListTag data) {
        for (int e = 0; e < data.size(); e++) {
            CompoundTag entry = data.m_128728_(e);
            ICurioStacksHandler stacksHandler = curios.get(entry.m_128461_("Identifier"));
            ItemStackHandler loaded = new ItemStackHandler(0);
            loaded.deserializeNBT(entry.m_128469_("StacksHandler"));
            for (int j = 0; j < loaded.getSlots(); j++) {
                ItemStack loadedStack = loaded.getStackInSlot(j);
                if (loadedStack.m_41619_()) {
                    continue;
                }
                if (stacksHandler != null && j < stacksHandler.getSlots() && stacksHandler.getStacks().getStackInSlot(j).m_41619_()) {
                    stacksHandler.getStacks().setStackInSlot(j, loadedStack);
                } else {
                    loseInvalidStack(loadedStack);
                }
            }
        }
    }

    @Override
    public void loseInvalidStack(ItemStack stack) {
        if (!player.m_150109_().m_36054_(stack) && !stack.m_41619_()) {
            player.m_36176_(stack, false);
        }
    }
}
