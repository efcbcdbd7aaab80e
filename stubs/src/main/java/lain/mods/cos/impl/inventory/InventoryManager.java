// Stand-in for Cosmetic Armor Reworked: only the members this project calls.
package lain.mods.cos.impl.inventory;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class InventoryManager {
    private final Map<UUID, InventoryCosArmor> inventories = new HashMap<>();

    /** One cosmetic-armour inventory per player, made on first use. */
    public InventoryCosArmor getCosArmorInventory(UUID uuid) {
        return inventories.computeIfAbsent(uuid, key -> new InventoryCosArmor());
    }
}
