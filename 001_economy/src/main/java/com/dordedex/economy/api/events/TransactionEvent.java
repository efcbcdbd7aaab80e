package com.dordedex.economy.api.events;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

/**
 * Posted on MinecraftForge.EVENT_BUS before money moves between two players. Cancel it to stop the
 * transfer, or change the amount to move another sum.
 */
@Cancelable
public class TransactionEvent extends Event {
    private final UUID fromUUID;
    private final UUID toUUID;
    private double amount;
    @Nullable
    private final String reason;

    public TransactionEvent(UUID fromUUID, UUID toUUID, double amount, @Nullable String reason) {
        this.fromUUID = fromUUID;
        this.toUUID = toUUID;
        this.amount = amount;
        this.reason = reason;
    }

    public UUID getFromUUID() {
        return fromUUID;
    }

    public UUID getToUUID() {
        return toUUID;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    @Nullable
    public String getReason() {
        return reason;
    }
}
