// Stand-in for Cosmetic Armor Reworked: only the members this project calls.
package lain.mods.cos.api.inventory;

import net.minecraftforge.items.ItemStackHandler;

public class CAStacksBase extends ItemStackHandler {

    public CAStacksBase() {
        super(4);
    }
}
