/*
 * Carries the player's balance from server to client, where the handler stores it in
 * ClientShopData on the client's main thread.
 */
package com.dordedex.economy.network.packets;

import com.dordedex.economy.gui.screen.ClientShopData;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Packet to sync player's balance to client
 * Server -> Client
 */
public class SyncBalancePacket {
    /**
     * Sent with writeDouble, so the full double precision reaches the client.
     */
    private final double balance;

    public SyncBalancePacket(double balance) {
        this.balance = balance;
    }

    public static void encode(SyncBalancePacket packet, FriendlyByteBuf buf) {
        buf.writeDouble(packet.balance);
    }

    public static SyncBalancePacket decode(FriendlyByteBuf buf) {
        return new SyncBalancePacket(buf.readDouble());
    }

    public static void handle(SyncBalancePacket packet, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            // Update client-side balance
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
                ClientShopData.setBalance(packet.balance);
            });
        });
        ctx.get().setPacketHandled(true);
    }
}
