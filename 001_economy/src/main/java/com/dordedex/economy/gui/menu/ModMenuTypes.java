/*
 * Registers the buy order inventory menu type under the economy namespace through a deferred
 * register. register must attach it to an event bus before the type can be used.
 */
package com.dordedex.economy.gui.menu;

import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModMenuTypes {
    public static final DeferredRegister<MenuType<?>> MENUS = 
        DeferredRegister.create(ForgeRegistries.MENU_TYPES, "economy");
    
    /**
     * The factory receives the container id, the inventory and the buffer, so it binds the client
     * constructor.
     */
    public static final RegistryObject<MenuType<BuyOrderInventoryMenu>> BUY_ORDER_INVENTORY =
        MENUS.register("buy_order_inventory", 
            () -> IForgeMenuType.create(BuyOrderInventoryMenu::new));
    
    public static void register(IEventBus eventBus) {
        MENUS.register(eventBus);
    }
}
