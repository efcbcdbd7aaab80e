package com.dordedex.economy.api.events;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

/**
 * Posted on MinecraftForge.EVENT_BUS before a balance is set. Cancel it to keep the old balance, or
 * change the new balance to store another value.
 */
@Cancelable
public class BalanceChangeEvent extends Event {
    private final UUID playerUUID;
    private final double oldBalance;
    private double newBalance;
    @Nullable
    private final String reason;

    public BalanceChangeEvent(UUID playerUUID, double oldBalance, double newBalance, @Nullable String reason) {
        this.playerUUID = playerUUID;
        this.oldBalance = oldBalance;
        this.newBalance = newBalance;
        this.reason = reason;
    }

    public UUID getPlayerUUID() {
        return playerUUID;
    }

    public double getOldBalance() {
        return oldBalance;
    }

    public double getNewBalance() {
        return newBalance;
    }

    public void setNewBalance(double newBalance) {
        this.newBalance = newBalance;
    }

    @Nullable
    public String getReason() {
        return reason;
    }
}
