// Stand-in for Cosmetic Armor Reworked: only the members this project calls.
package lain.mods.cos.impl;

import lain.mods.cos.impl.inventory.InventoryManager;

public class ModObjects {
    public static final InventoryManager invMan = new InventoryManager();
}
