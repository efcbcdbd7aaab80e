// Stand-in for Minecraft 1.20.1: only the members this project calls and what the example host needs.
package net.minecraft.client.gui.screens;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

public class MenuScreens {
    private static final Map<MenuType<?>, ScreenConstructor<?, ?>> SCREENS = new HashMap<>();

    public static <M extends AbstractContainerMenu, U extends Screen> void m_96206_(MenuType<? extends M> type, ScreenConstructor<M, U> constructor) {
        if (SCREENS.containsKey(type)) {
            throw new IllegalStateException("Duplicate attempt to register a screen for " + type);
        }
        SCREENS.put(type, constructor);
    }

    /** Builds the screen bound to the menu's type, or null when none is bound. */
    @SuppressWarnings("unchecked")
    public static Screen create(AbstractContainerMenu menu, Inventory inventory, Component title) {
        ScreenConstructor<AbstractContainerMenu, ?> constructor = (ScreenConstructor<AbstractContainerMenu, ?>) SCREENS.get(menu.getType());
        return constructor == null ? null : constructor.m_96214_(menu, inventory, title);
    }

    public interface ScreenConstructor<T extends AbstractContainerMenu, U extends Screen> {
        U m_96214_(T menu, Inventory inventory, Component title);
    }
}
