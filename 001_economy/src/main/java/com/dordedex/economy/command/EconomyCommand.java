/*
 * Defines the economy command tree and the handler behind each branch: player branches for
 * checking a balance, paying another player, opening the shop, showing the leaderboard and buying
 * a voucher, and an admin branch for adding, taking, setting, minting vouchers and opening the
 * admin shop. Balance changes go through EconomyAPI, so they follow its rules: no effect before
 * the data manager is loaded, and listeners can cancel them through the balance and transaction
 * events. Each handler returns 1 on success and 0 on failure, and the executes lambdas pass that
 * value back as the command result.
 */
package com.dordedex.economy.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.dordedex.economy.Economy;
import com.dordedex.economy.api.EconomyAPI;
import com.dordedex.economy.data.EconomyDataManager;
import com.dordedex.economy.item.ModItems;
import com.dordedex.economy.item.MoneyVoucherItem;
import com.dordedex.economy.network.ModNetworking;
import com.dordedex.economy.network.packets.OpenShopScreenPacket;

import java.util.List;
import java.util.Map;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

public class EconomyCommand {
    
    /**
     * Each amount argument has a lower bound of 0.01, so zero and negative values are rejected
     * before any handler runs. The one exception is admin set, which allows 0 so a balance can be
     * cleared. The admin literal's requires predicate applies to every subcommand under it,
     * including the admin voucher and admin shop.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(
            Commands.m_82127_("economy")
                // Player commands
                .then(Commands.m_82127_("balance")
                    .executes(ctx -> checkBalance(ctx.getSource())))
                
                .then(Commands.m_82127_("pay")
                    .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                        .then(Commands.m_82129_("amount", DoubleArgumentType.doubleArg(0.01))
                            .executes(ctx -> payPlayer(
                                ctx.getSource(),
                                EntityArgument.m_91474_(ctx, "player"),
                                DoubleArgumentType.getDouble(ctx, "amount")
                            )))))
                
                .then(Commands.m_82127_("shop")
                    .executes(ctx -> openShop(ctx.getSource())))
                
                .then(Commands.m_82127_("leaderboard")
                    .executes(ctx -> showLeaderboard(ctx.getSource())))
                
                .then(Commands.m_82127_("voucher")
                    .then(Commands.m_82129_("amount", DoubleArgumentType.doubleArg(0.01))
                        .executes(ctx -> createPlayerVoucher(
                            ctx.getSource(),
                            DoubleArgumentType.getDouble(ctx, "amount")
                        ))))
                
                // Admin commands (requires permission level 2)
                .then(Commands.m_82127_("admin")
                    .requires(source -> source.m_6761_(2))
                    
                    .then(Commands.m_82127_("pay")
                        .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                            .then(Commands.m_82129_("amount", DoubleArgumentType.doubleArg(0.01))
                                .executes(ctx -> adminPay(
                                    ctx.getSource(),
                                    EntityArgument.m_91474_(ctx, "player"),
                                    DoubleArgumentType.getDouble(ctx, "amount")
                                )))))
                    
                    .then(Commands.m_82127_("take")
                        .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                            .then(Commands.m_82129_("amount", DoubleArgumentType.doubleArg(0.01))
                                .executes(ctx -> adminTake(
                                    ctx.getSource(),
                                    EntityArgument.m_91474_(ctx, "player"),
                                    DoubleArgumentType.getDouble(ctx, "amount")
                                )))))
                    
                    .then(Commands.m_82127_("set")
                        .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                            .then(Commands.m_82129_("amount", DoubleArgumentType.doubleArg(0))
                                .executes(ctx -> adminSet(
                                    ctx.getSource(),
                                    EntityArgument.m_91474_(ctx, "player"),
                                    DoubleArgumentType.getDouble(ctx, "amount")
                                )))))
                    
                    .then(Commands.m_82127_("voucher")
                        .then(Commands.m_82129_("amount", DoubleArgumentType.doubleArg(0.01))
                            .executes(ctx -> createAdminVoucher(
                                ctx.getSource(),
                                DoubleArgumentType.getDouble(ctx, "amount")
                            ))))
                    
                    .then(Commands.m_82127_("shop")
                        .executes(ctx -> openAdminShop(ctx.getSource())))));
    }
    
    /**
     * Only a source that is a ServerPlayer has a balance to show; any other source, such as the
     * console, gets the player-only error and a result of 0.
     */
    private static int checkBalance(CommandSourceStack source) {
        if (source.m_81373_() instanceof ServerPlayer player) {
            double balance = EconomyAPI.getBalance(player);
            source.m_288197_(() -> 
                Component.m_237113_("§aYour balance: §6" + EconomyAPI.formatBalance(balance)), 
                false);
            return 1;
        }
        source.m_81352_(Component.m_237113_("This command can only be used by players."));
        return 0;
    }
    
    /**
     * The target comes from the player argument, so it is always a ServerPlayer. The sender must
     * also be one, because the money is taken from the sender.
     */
    private static int payPlayer(CommandSourceStack source, ServerPlayer target, double amount) {
        if (!(source.m_81373_() instanceof ServerPlayer player)) {
            source.m_81352_(Component.m_237113_("This command can only be used by players."));
            return 0;
        }
        
        // Comparing UUIDs rather than object identity rejects self-payment with a clear message.
        // Without this check, transfer would remove and re-add the same amount, and both success
        // messages would still be sent.
        if (player.m_20148_().equals(target.m_20148_())) {
            source.m_81352_(Component.m_237113_("§cYou cannot pay yourself!"));
            return 0;
        }
        
        // This check runs before transfer so the error can include the current balance. For
        // example, with a balance of 10 and an amount of 25, the message shows $10.00. transfer
        // repeats the check itself.
        if (!EconomyAPI.hasBalance(player, amount)) {
            source.m_81352_(Component.m_237113_("§cInsufficient funds! Your balance: §6" + 
                EconomyAPI.formatBalance(EconomyAPI.getBalance(player))));
            return 0;
        }
        
        // transfer can still return false after the checks above, for example when a listener
        // cancels the TransactionEvent or one of the balance changes. In that case the generic
        // failure message below is shown.
        if (EconomyAPI.transfer(player, target, amount, "Player payment")) {
            source.m_288197_(() -> Component.m_237113_("§aSuccessfully paid §6" + 
                EconomyAPI.formatBalance(amount) + " §ato §b" + target.m_7755_().getString()), false);
            
            target.m_213846_(Component.m_237113_("§aYou received §6" + 
                EconomyAPI.formatBalance(amount) + " §afrom §b" + player.m_7755_().getString()));
            return 1;
        }
        
        source.m_81352_(Component.m_237113_("§cTransaction failed!"));
        return 0;
    }
    
    /**
     * Opening the shop only sends a packet with MAIN_MENU to that player's client; no server-side
     * state changes here.
     */
    private static int openShop(CommandSourceStack source) {
        if (source.m_81373_() instanceof ServerPlayer player) {
            ModNetworking.sendToPlayer(new OpenShopScreenPacket(OpenShopScreenPacket.ScreenType.MAIN_MENU), player);
            return 1;
        }
        source.m_81352_(Component.m_237113_("This command can only be used by players."));
        return 0;
    }
    
    /**
     * addBalance fails only when the API is unavailable or a listener cancels the change. Note
     * that the admin handlers pass true as the second argument of the success call, while the
     * player handlers pass false.
     */
    private static int adminPay(CommandSourceStack source, ServerPlayer target, double amount) {
        if (EconomyAPI.addBalance(target, amount, "Admin payment")) {
            source.m_288197_(() -> Component.m_237113_("§aGave §6" + 
                EconomyAPI.formatBalance(amount) + " §ato §b" + target.m_7755_().getString()), true);
            
            target.m_213846_(Component.m_237113_("§aYou received §6" + 
                EconomyAPI.formatBalance(amount) + " §afrom the server!"));
            return 1;
        }
        
        source.m_81352_(Component.m_237113_("§cFailed to add balance!"));
        return 0;
    }
    
    /**
     * Admins may ask for more than the player holds.
     */
    private static int adminTake(CommandSourceStack source, ServerPlayer target, double amount) {
        double currentBalance = EconomyAPI.getBalance(target);
        // Clamping the amount to the current balance keeps removeBalance from rejecting the
        // request for insufficient funds. For example, with a balance of 30 and an amount of 50,
        // toTake is 30, the balance ends at 0, and both messages report $30.00. With a balance of
        // 0, toTake is 0, removeBalance accepts it, and a removal of $0.00 is reported.
        double toTake = Math.min(amount, currentBalance);
        
        if (EconomyAPI.removeBalance(target, toTake, "Admin removal")) {
            source.m_288197_(() -> Component.m_237113_("§aTook §6" + 
                EconomyAPI.formatBalance(toTake) + " §afrom §b" + target.m_7755_().getString()), true);
            
            target.m_213846_(Component.m_237113_("§c" + EconomyAPI.formatBalance(toTake) + 
                " §cwas removed from your balance by an admin."));
            return 1;
        }
        
        source.m_81352_(Component.m_237113_("§cFailed to remove balance!"));
        return 0;
    }
    
    /**
     * The argument already guarantees an amount of at least 0, and setBalance would also reject a
     * negative one. A listener may change the new balance through the event, but the messages
     * always report the requested amount.
     */
    private static int adminSet(CommandSourceStack source, ServerPlayer target, double amount) {
        if (EconomyAPI.setBalance(target.m_20148_(), amount, "Admin set")) {
            source.m_288197_(() -> Component.m_237113_("§aSet §b" + target.m_7755_().getString() + 
                "'s §abalance to §6" + EconomyAPI.formatBalance(amount)), true);
            
            target.m_213846_(Component.m_237113_("§eYour balance was set to §6" + 
                EconomyAPI.formatBalance(amount) + " §eby an admin."));
            return 1;
        }
        
        source.m_81352_(Component.m_237113_("§cFailed to set balance!"));
        return 0;
    }
    
    /**
     * The voucher is paid for from the player's own balance, so the total money in play stays the
     * same.
     */
    private static int createPlayerVoucher(CommandSourceStack source, double amount) {
        if (!(source.m_81373_() instanceof ServerPlayer player)) {
            source.m_81352_(Component.m_237113_("This command can only be used by players."));
            return 0;
        }
        
        // As in payPlayer, this pre-check exists for the message that shows the current balance.
        // removeBalance checks the funds again.
        if (!EconomyAPI.hasBalance(player, amount)) {
            source.m_81352_(Component.m_237113_("§cInsufficient funds! Your balance: §6" + 
                EconomyAPI.formatBalance(EconomyAPI.getBalance(player))));
            return 0;
        }
        
        // The money is removed before the item is made. If the removal is cancelled or fails, no
        // voucher is created.
        if (EconomyAPI.removeBalance(player, amount, "Voucher creation")) {
            ItemStack voucher = new ItemStack(ModItems.MONEY_VOUCHER.get());
            MoneyVoucherItem.setVoucherValue(voucher, amount);
            
            // When the first inventory call returns false, the same stack is passed to the second
            // call instead of being discarded.
            if (!player.m_150109_().m_36054_(voucher)) {
                player.m_36176_(voucher, false);
            }
            
            source.m_288197_(() -> Component.m_237113_("§aCreated a money voucher worth §6" + 
                EconomyAPI.formatBalance(amount) + " §a(deducted from your balance)"), false);
            return 1;
        }
        
        source.m_81352_(Component.m_237113_("§cFailed to create voucher!"));
        return 0;
    }
    
    /**
     * No balance is deducted here, so each admin voucher adds new money worth its value. The
     * handler is reachable only through the admin branch, but it still needs a player source to
     * receive the item.
     */
    private static int createAdminVoucher(CommandSourceStack source, double amount) {
        if (!(source.m_81373_() instanceof ServerPlayer player)) {
            source.m_81352_(Component.m_237113_("This command can only be used by players."));
            return 0;
        }
        
        // The stack gets the same value tag as a player-bought voucher, so redeeming it cannot
        // tell the two kinds apart.
        ItemStack voucher = new ItemStack(ModItems.MONEY_VOUCHER.get());
        MoneyVoucherItem.setVoucherValue(voucher, amount);
        
        if (!player.m_150109_().m_36054_(voucher)) {
            player.m_36176_(voucher, false);
        }
        
        source.m_288197_(() -> Component.m_237113_("§aCreated a money voucher worth §6" + 
            EconomyAPI.formatBalance(amount)), true);
        return 1;
    }
    
    private static int openAdminShop(CommandSourceStack source) {
        if (source.m_81373_() instanceof ServerPlayer player) {
            ModNetworking.sendToPlayer(new OpenShopScreenPacket(OpenShopScreenPacket.ScreenType.ADMIN_MENU), player);
            return 1;
        }
        source.m_81352_(Component.m_237113_("This command can only be used by players."));
        return 0;
    }
    
    /**
     * Unlike the other handlers, this one reads the data manager directly, because it needs ranked
     * data that EconomyAPI does not expose. It therefore makes its own null check for when the
     * server data has not loaded.
     */
    private static int showLeaderboard(CommandSourceStack source) {
        EconomyDataManager dataManager = Economy.getDataManager();
        if (dataManager == null) {
            source.m_81352_(Component.m_237113_("§cEconomy data not available!"));
            return 0;
        }
        
        // Each entry's key is used as the display name and its value as the balance. At most five
        // entries are requested.
        List<Map.Entry<String, Double>> topPlayers = dataManager.getTopBalances(5);
        
        // The header and the footer below are sent even when the list is empty, so the empty
        // message always appears between them.
        source.m_288197_(() -> Component.m_237113_("§6§l═══ Wealth Leaderboard ═══"), false);
        
        if (topPlayers.isEmpty()) {
            source.m_288197_(() -> Component.m_237113_("§7No players found."), false);
        } else {
            for (int i = 0; i < topPlayers.size(); i++) {
                Map.Entry<String, Double> entry = topPlayers.get(i);
                String name = entry.getKey();
                double balance = entry.getValue();
                
                String prefix;
                String color;
                // Positions 0 to 2 get their own bold prefix and colour. Later positions use the
                // zero-based index plus one, so index 3 shows as "#4 ".
                switch (i) {
                    case 0: // Gold
                        prefix = "§6§l#1 ";
                        color = "§6";
                        break;
                    case 1: // Silver
                        prefix = "§7§l#2 ";
                        color = "§7";
                        break;
                    case 2: // Bronze
                        prefix = "§c§l#3 ";
                        color = "§c";
                        break;
                    default:
                        prefix = "§f#" + (i + 1) + " ";
                        color = "§f";
                        break;
                }
                
                // The line is built once into a local string so the feedback lambda captures a
                // single finished value.
                String finalText = prefix + color + name + " §f- §a" + EconomyAPI.formatBalance(balance);
                source.m_288197_(() -> Component.m_237113_(finalText), false);
            }
        }
        
        source.m_288197_(() -> Component.m_237113_("§6§l═══════════════════════"), false);
        return 1;
    }
}
