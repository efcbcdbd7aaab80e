/*
 * Mod entry point; constructing it registers the COMMON config spec while this mod's container is
 * active, so the loader attaches, loads and tracks that config for this mod.
 */
package ru.rennovik.retrieve;

import com.mojang.logging.LogUtils;

import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;

import org.slf4j.Logger;

@Mod("elretrievetoslot")
public class ELRetrieveToSlot
{
    public static final Logger LOGGER = LogUtils.getLogger();

    public ELRetrieveToSlot()
    {
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, Config.SPEC);
    }
}
