// Stand-in for Cosmetic Armor Reworked: only the members this project calls.
package lain.mods.cos.impl.inventory;

import lain.mods.cos.api.inventory.CAStacksBase;

public class InventoryCosArmor extends CAStacksBase {
}
