package com.dordedex.economy.item;

import net.minecraft.world.item.Item;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Registry for all mod items
 */
public class ModItems {

    // Deferred register for all items
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "economy");

    // Money Voucher - stores a value that can be redeemed by right-clicking
    public static final RegistryObject<Item> MONEY_VOUCHER = ITEMS.register("money_voucher",
            () -> new MoneyVoucherItem(new Item.Properties().m_41487_(1)));

    /**
     * Registers all items with the mod event bus
     *
     * @param eventBus The mod event bus
     */
    public static void register(IEventBus eventBus) {
        // Must be called with the mod event bus during setup; otherwise the deferred register
        // never fires and MONEY_VOUCHER cannot be resolved.
        ITEMS.register(eventBus);
    }
}
