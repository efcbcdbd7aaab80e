// Stand-in for Curios API: only the members this project calls, and what the example host needs.
package top.theillusivec4.curios.common;

import net.minecraftforge.items.ItemStackHandler;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;
import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;

public class CurioStacksHandler implements ICurioStacksHandler {
    private final String identifier;
    private final IDynamicStackHandler stacks;

    public CurioStacksHandler(String identifier, int slots) {
        this.identifier = identifier;
        this.stacks = new DynamicStacks(slots);
    }

    @Override
    public String getIdentifier() {
        return identifier;
    }

    @Override
    public IDynamicStackHandler getStacks() {
        return stacks;
    }

    @Override
    public int getSlots() {
        return stacks.getSlots();
    }

    /**
     * Fixed size here, without the grow and shrink of Curios' dynamic handler.
     */
    private static class DynamicStacks extends ItemStackHandler implements IDynamicStackHandler {
        DynamicStacks(int slots) {
            super(slots);
        }
    }
}
