// Stand-in for Curios API: only the members this project calls.
package top.theillusivec4.curios.api;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.util.LazyOptional;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;
import top.theillusivec4.curios.common.CuriosInventory;

public class CuriosApi {
    private static final Map<UUID, ICuriosItemHandler> INVENTORIES = new HashMap<>();

    /** Players have curio slots, one inventory per player; other entities have none. */
    public static LazyOptional<ICuriosItemHandler> getCuriosInventory(LivingEntity livingEntity) {
        if (!(livingEntity instanceof Player player)) {
            return LazyOptional.empty();
        }
        ICuriosItemHandler handler = INVENTORIES.computeIfAbsent(player.m_20148_(), uuid -> new CuriosInventory(player));
        return LazyOptional.of(() -> handler);
    }
}
