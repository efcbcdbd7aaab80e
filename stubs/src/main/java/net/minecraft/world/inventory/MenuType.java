// Stand-in for Minecraft 1.20.1: only the members this project calls and what the example host needs.
package net.minecraft.world.inventory;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraftforge.network.IContainerFactory;

public class MenuType<T extends AbstractContainerMenu> {
    private final IContainerFactory<T> factory;

    public MenuType(IContainerFactory<T> factory) {
        this.factory = factory;
    }

    public T create(int containerId, Inventory inventory, FriendlyByteBuf extraData) {
        return factory.create(containerId, inventory, extraData);
    }

    @Override
    public String toString() {
        ResourceLocation id = BuiltInRegistries.MENU.getKey(this);
        return id == null ? "MenuType(unregistered)" : id.toString();
    }
}
