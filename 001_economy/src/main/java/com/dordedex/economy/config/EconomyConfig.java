/*
 * Declares the economy settings as a Forge config spec. The static block defines each value, with
 * its default and allowed range, inside one "Economy Settings" section and then builds SPEC from
 * the builder. Each public field is a handle that code reads at use time, so it sees the value
 * currently loaded from the config file.
 */
package com.dordedex.economy.config;

import net.minecraftforge.common.ForgeConfigSpec;

public class EconomyConfig {
    public static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();
    /**
     * Assigned only in the static block, after every value is defined and the section is popped,
     * so the spec contains the full section.
     */
    public static final ForgeConfigSpec SPEC;

    // Configuration values
    public static final ForgeConfigSpec.DoubleValue STARTING_BALANCE;
    public static final ForgeConfigSpec.DoubleValue MAX_BALANCE;
    public static final ForgeConfigSpec.DoubleValue MIN_TRANSACTION;
    public static final ForgeConfigSpec.IntValue AUTO_SAVE_INTERVAL;
    public static final ForgeConfigSpec.BooleanValue ALLOW_NEGATIVE_BALANCE;
    public static final ForgeConfigSpec.DoubleValue TRANSACTION_TAX;
    public static final ForgeConfigSpec.IntValue MAX_PLAYER_LISTINGS;

    static {
        BUILDER.push("Economy Settings");

        STARTING_BALANCE = BUILDER
                .comment("The starting balance for new players")
                .defineInRange("startingBalance", 100.0, 0.0, Double.MAX_VALUE);

        MAX_BALANCE = BUILDER
                .comment("Maximum balance a player can have (0 for unlimited)")
                .defineInRange("maxBalance", 0.0, 0.0, Double.MAX_VALUE);

        MIN_TRANSACTION = BUILDER
                .comment("Minimum transaction amount")
                .defineInRange("minTransaction", 0.01, 0.0, Double.MAX_VALUE);

        // Stored in minutes and capped at 60. EconomyDataManager turns it into server ticks: for
        // example, 5 becomes 5 * 60 * 20 = 6000 ticks.
        AUTO_SAVE_INTERVAL = BUILDER
                .comment("Auto-save interval in minutes (0 to disable)")
                .defineInRange("autoSaveInterval", 5, 0, 60);

        ALLOW_NEGATIVE_BALANCE = BUILDER
                .comment("Allow players to have negative balance")
                .define("allowNegativeBalance", false);

        // Ranges are enforced by the spec, so a file value outside 0 to 100 is not accepted as
        // given.
        TRANSACTION_TAX = BUILDER
                .comment("Tax percentage on player-to-player transactions (0-100)")
                .defineInRange("transactionTax", 0.0, 0.0, 100.0);

        MAX_PLAYER_LISTINGS = BUILDER
                .comment("Maximum number of active buy/sell orders per player (0 for unlimited)")
                .defineInRange("maxPlayerListings", 10, 0, 1000);

        BUILDER.pop();
        // Must come after pop so the built spec closes the section that push opened.
        SPEC = BUILDER.build();
    }
}
