// Stand-in for Minecraft 1.20.1: only the members this project calls and what the example host needs.
package net.minecraft.world.inventory;

import net.minecraft.core.NonNullList;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    public final NonNullList<Slot> f_38839_ = NonNullList.m_122779_();
    public final int containerId;
    private final MenuType<?> menuType;

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    public MenuType<?> getType() {
        if (menuType == null) {
            throw new UnsupportedOperationException("Unable to construct this menu by type");
        }
        return menuType;
    }

    protected Slot m_38897_(Slot slot) {
        slot.indexInMenu = f_38839_.size();
        f_38839_.add(slot);
        return slot;
    }

    public abstract ItemStack m_7648_(Player player, int slot);

    public abstract boolean m_6875_(Player player);

    /** Merges stack into matching stacks of slots [start, end), then into the first empty slot that takes it; shrinks stack. */
    protected boolean m_38903_(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        // The game runs this merge pass only for stackable items and caps it by the item's maximum
        // stack size without asking the slot. This stub merges any matching stack, caps it by the
        // slot's limit, and skips slots that refuse the stack.
        for (int n = 0; n < end - start && !stack.m_41619_(); n++) {
            Slot slot = f_38839_.get(reverse ? end - 1 - n : start + n);
            ItemStack current = slot.m_7993_();
            if (current.m_41619_() || !ItemStack.m_150942_(stack, current) || !slot.m_5857_(stack)) {
                continue;
            }
            int room = slot.getMaxStackSize(current) - current.m_41613_();
            if (room > 0) {
                int amount = Math.min(room, stack.m_41613_());
                current.m_41769_(amount);
                stack.m_41774_(amount);
                slot.m_6654_();
                moved = true;
            }
        }
        for (int n = 0; n < end - start && !stack.m_41619_(); n++) {
            Slot slot = f_38839_.get(reverse ? end - 1 - n : start + n);
            if (slot.m_6657_() || !slot.m_5857_(stack)) {
                continue;
            }
            slot.m_269060_(stack.m_41620_(Math.min(stack.m_41613_(), slot.getMaxStackSize(stack))));
            moved = true;
            break;
        }
        return moved;
    }
}
