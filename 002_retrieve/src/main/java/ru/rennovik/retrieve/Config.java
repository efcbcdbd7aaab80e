/*
 * Exposes one boolean setting through a Forge config spec and mirrors it into a static field for
 * quick reads. The spec is built once when the class loads, and onLoad copies the stored value
 * into SWAP_STORAGE_ITEMS, which crystal retrieval checks when an item's recorded slot is already
 * occupied.
 */
package ru.rennovik.retrieve;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(modid = "elretrievetoslot", bus = Mod.EventBusSubscriber.Bus.MOD)
public class Config
{
    private static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();

    private static final ForgeConfigSpec.BooleanValue SWAP_STORAGE_ITEMS_VALUE = BUILDER.comment("-- In case of soul picking put the original item in any free slot if the target slot is occupied?\n" +
            "true - The original item will be put in any free slot. The item occupying the target slot will remain in place.\n" +
            "false - The original item will displace the item that occupies the slot and put it in a free slot.")
            .define("swapStorageItems", true);

    static final ForgeConfigSpec SPEC = BUILDER.build();

    /**
     * Keeps the Java default false until the first config event fires, even though the spec
     * default is true.
     */
    public static boolean SWAP_STORAGE_ITEMS;

    private static boolean validateItemName(final Object obj)
    {
        return obj instanceof final String itemName && ForgeRegistries.ITEMS.containsKey(new ResourceLocation(itemName));
    }

    @SubscribeEvent
    static void onLoad(final ModConfigEvent event)
    {
        SWAP_STORAGE_ITEMS = SWAP_STORAGE_ITEMS_VALUE.get();
    }
}
