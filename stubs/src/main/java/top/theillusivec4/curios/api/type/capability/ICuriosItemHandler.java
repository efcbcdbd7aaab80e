// Stand-in for Curios API: only the members this project calls, and what the example host needs.
package top.theillusivec4.curios.api.type.capability;

import java.util.Map;
import java.util.function.BiPredicate;

import net.minecraft.nbt.ListTag;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.IItemHandlerModifiable;
import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;

public interface ICuriosItemHandler {

    /** Slot types by identifier, in their fixed order. */
    Map<String, ICurioStacksHandler> getCurios();

    /** All curio slots, slot type after slot type in getCurios order. */
    IItemHandlerModifiable getEquippedCurios();

    /** One entry per slot type: its identifier and the stacks that pass, by slot index; clear empties those slots. */
    ListTag saveInventory(boolean clear, BiPredicate<ItemStack, SlotContext> filter);

    /** Puts each stack back into its slot when that slot is empty, otherwise loseInvalidStack. */
    void loadInventory(ListTag data);

    /** The stack goes to the owner's inventory, what does not fit is dropped. */
    void loseInvalidStack(ItemStack stack);
}
