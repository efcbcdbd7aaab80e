// Stand-in for Forge 47: only the members this project calls and what the example host needs.
package net.minecraftforge.network;

import java.util.function.BiPredicate;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.server.level.ServerPlayer;

public class PacketDistributor<T> {
    public static final PacketDistributor<ServerPlayer> PLAYER =
            new PacketDistributor<>((target, client) -> client != null && target.get() == client);
    public static final PacketDistributor<Void> ALL = new PacketDistributor<>((target, client) -> client != null);

    /** Whether a packet for the given argument reaches the player at the local client (null: no client). */
    private final BiPredicate<Supplier<T>, ServerPlayer> rule;

    private PacketDistributor(BiPredicate<Supplier<T>, ServerPlayer> rule) {
        this.rule = rule;
    }

    public PacketTarget with(Supplier<T> input) {
        return new PacketTarget(client -> rule.test(input, client));
    }

    public PacketTarget noArg() {
        return with(() -> null);
    }

    public static class PacketTarget {
        private final Predicate<ServerPlayer> reaches;

        private PacketTarget(Predicate<ServerPlayer> reaches) {
            this.reaches = reaches;
        }

        /** Whether the packet is delivered to the player at the local client. */
        public boolean reaches(ServerPlayer clientPlayer) {
            return reaches.test(clientPlayer);
        }
    }
}
