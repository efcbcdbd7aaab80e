package com.dordedex.economy;

import com.mojang.logging.LogUtils;
import com.dordedex.economy.api.EconomyAPI;
import com.dordedex.economy.command.EconomyCommand;
import com.dordedex.economy.config.EconomyConfig;
import com.dordedex.economy.data.EconomyDataManager;
import com.dordedex.economy.gui.menu.ModMenuTypes;
import com.dordedex.economy.gui.screen.BuyOrderInventoryScreen;
import com.dordedex.economy.item.ModItems;
import com.dordedex.economy.network.ModNetworking;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.server.MinecraftServer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.slf4j.Logger;

/**
 * Entry point of the Forge economy mod.
 * 
 * Usage for other mods:
 * <pre>
 * // Get a player's balance
 * double balance = EconomyAPI.getBalance(playerUUID);
 * 
 * // Add money to a player
 * EconomyAPI.addBalance(player, 100.0, "Quest reward");
 * 
 * // Remove money from a player
 * EconomyAPI.removeBalance(player, 50.0, "Purchase");
 * 
 * // Transfer between players
 * EconomyAPI.transfer(sender, receiver, 25.0, "Payment");
 * </pre>
 */
@Mod(Economy.MODID)
public class Economy {
    public static final String MODID = "economy";
    public static final Logger LOGGER = LogUtils.getLogger();
    
    // Server reference for persistent storage
    private static MinecraftServer server;
    /**
     * Stays null until the first server start, so EconomyAPI.isAvailable() and the leaderboard
     * command report no data before then. onServerStopping saves it but does not clear it.
     */
    private static EconomyDataManager dataManager;

    /**
     * Everything here goes on the mod bus except this instance, which goes on the Forge bus for
     * the server lifecycle and command events below. The config is COMMON, so it is loaded on both
     * client and server.
     */
    public Economy() {
        IEventBus modEventBus = FMLJavaModLoadingContext.get().getModEventBus();

        // Register setup event for networking
        modEventBus.addListener(this::commonSetup);
        
        // Register mod items
        ModItems.register(modEventBus);
        
        // Register menu types
        ModMenuTypes.register(modEventBus);

        // Register server events
        MinecraftForge.EVENT_BUS.register(this);
        
        // Register config
        ModLoadingContext.get().registerConfig(
            ModConfig.Type.COMMON, 
            EconomyConfig.SPEC
        );
    }

    /**
     * Packet registration is queued to run on the main thread after parallel setup.
     * EconomyAPI.init() runs at once because it only sets a flag.
     */
    private void commonSetup(final FMLCommonSetupEvent event) {
        LOGGER.info("Economy mod initializing...");
        
        // Register network packets
        event.enqueueWork(ModNetworking::register);
        
        // Initialize the API
        EconomyAPI.init();
    }
    
    @SubscribeEvent
    public void onServerStarting(ServerStartingEvent event) {
        server = event.getServer();
        // A new manager is created and loaded on each server start. Until this line runs, API
        // reads return 0 and API writes return false.
        dataManager = new EconomyDataManager(server);
        dataManager.load();
        LOGGER.info("Economy data loaded successfully!");
    }
    
    @SubscribeEvent
    public void onServerStopping(ServerStoppingEvent event) {
        // Guards a stop that happens without a prior start, when there is nothing to save.
        if (dataManager != null) {
            dataManager.save();
            LOGGER.info("Economy data saved successfully!");
        }
        // After this, getServer() returns null again.
        server = null;
    }
    
    @SubscribeEvent
    public void onRegisterCommands(RegisterCommandsEvent event) {
        EconomyCommand.register(event.getDispatcher());
    }
    
    /**
     * Get the current Minecraft server instance.
     * @return The server, or null if not running
     */
    public static MinecraftServer getServer() {
        return server;
    }
    
    /**
     * Get the data manager for direct access.
     * @return The data manager, or null if server not started
     */
    public static EconomyDataManager getDataManager() {
        return dataManager;
    }
    
    // Client-side setup
    @Mod.EventBusSubscriber(modid = MODID, bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
    public static class ClientModEvents {
        @SubscribeEvent
        public static void onClientSetup(FMLClientSetupEvent event) {
            // Queued so the screen binding runs on the main thread after parallel setup.
            event.enqueueWork(() -> {
                MenuScreens.m_96206_(ModMenuTypes.BUY_ORDER_INVENTORY.get(), BuyOrderInventoryScreen::new);
            });
            LOGGER.info("Economy client setup complete");
        }
    }
}
