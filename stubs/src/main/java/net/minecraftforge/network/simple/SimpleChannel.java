// Stand-in for Forge 47: only the members this project calls and what the example host needs.
package net.minecraftforge.network.simple;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.fml.ModWorkManager;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/** A loopback in one JVM between the integrated server and the local client. */
public class SimpleChannel {
    private record Message<M>(Class<M> type, int id, NetworkDirection direction, BiConsumer<M, FriendlyByteBuf> encoder,
            Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
    }

    private final ResourceLocation name;
    private final Map<Integer, Message<?>> byId = new TreeMap<>();
    private final Map<Class<?>, Message<?>> byType = new HashMap<>();

    public SimpleChannel(ResourceLocation name) {
        this.name = name;
    }

    public ResourceLocation getName() {
        return name;
    }

    /** The registered message classes in id order. */
    public List<Class<?>> getMessageTypes() {
        List<Class<?>> types = new ArrayList<>();
        for (Message<?> message : byId.values()) types.add(message.type());
        return types;
    }

    public <M> MessageBuilder<M> messageBuilder(Class<M> type, int id, NetworkDirection direction) {
        return new MessageBuilder<>(this, type, id, direction);
    }

    private void add(Message<?> message) {
        if (byId.containsKey(message.id())) throw new IllegalArgumentException("Duplicate message id " + message.id() + " on " + name);
        byId.put(message.id(), message);
        byType.put(message.type(), message);
    }

    /** Client to server: handled on the game thread with the local client's player as sender. */
    public <M> void sendToServer(M msg) {
        enqueueHandling(encode(msg, NetworkDirection.PLAY_TO_SERVER), Minecraft.m_91087_().serverPlayer);
    }

    /** Server to client: encoded always, handed to the local client only when the target reaches its player. */
    public <M> void send(PacketDistributor.PacketTarget target, M msg) {
        FriendlyByteBuf buf = encode(msg, NetworkDirection.PLAY_TO_CLIENT);
        // Targets other than the local client's player get nothing here, while Forge sends over
        // each target's connection.
        if (target.reaches(Minecraft.m_91087_().serverPlayer)) enqueueHandling(buf, null);
    }

    @SuppressWarnings("unchecked")
    private <M> FriendlyByteBuf encode(M msg, NetworkDirection direction) {
        Message<M> message = (Message<M>) byType.get(msg.getClass());
        if (message == null) throw new IllegalArgumentException("Unregistered message " + msg.getClass().getName() + " on " + name);
        if (message.direction() != direction) {
            throw new IllegalArgumentException(msg.getClass().getName() + " is a " + message.direction() + " message, not " + direction);
        }
        FriendlyByteBuf buf = new FriendlyByteBuf();
        // Written as an int here; Forge writes the id as one unsigned byte.
        buf.writeInt(message.id());
        message.encoder().accept(msg, buf);
        return buf;
    }

    private void enqueueHandling(FriendlyByteBuf buf, ServerPlayer sender) {
        ModWorkManager.enqueue(() -> handle(buf, sender));
    }

    @SuppressWarnings("unchecked")
    private <M> void handle(FriendlyByteBuf buf, ServerPlayer sender) {
        int id = buf.readInt();
        Message<M> message = (Message<M>) byId.get(id);
        if (message == null) throw new IllegalStateException("Unknown message id " + id + " on " + name);
        M decoded = message.decoder().apply(buf);
        NetworkEvent.Context context = new NetworkEvent.Context(sender);
        message.handler().accept(decoded, () -> context);
    }

    public static class MessageBuilder<M> {
        private final SimpleChannel channel;
        private final Class<M> type;
        private final int id;
        private final NetworkDirection direction;
        private BiConsumer<M, FriendlyByteBuf> encoder;
        private Function<FriendlyByteBuf, M> decoder;
        private BiConsumer<M, Supplier<NetworkEvent.Context>> handler;

        private MessageBuilder(SimpleChannel channel, Class<M> type, int id, NetworkDirection direction) {
            this.channel = channel;
            this.type = type;
            this.id = id;
            this.direction = direction;
        }

        public MessageBuilder<M> encoder(BiConsumer<M, FriendlyByteBuf> encoder) {
            this.encoder = encoder;
            return this;
        }

        public MessageBuilder<M> decoder(Function<FriendlyByteBuf, M> decoder) {
            this.decoder = decoder;
            return this;
        }

        /**
         * Stored as given; Forge wraps it to run through enqueueWork and then marks the packet
         * handled.
         */
        public MessageBuilder<M> consumerMainThread(BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
            this.handler = handler;
            return this;
        }

        public void add() {
            channel.add(new Message<>(type, id, direction, Objects.requireNonNull(encoder, "encoder"),
                    Objects.requireNonNull(decoder, "decoder"), Objects.requireNonNull(handler, "consumerMainThread")));
        }
    }
}
