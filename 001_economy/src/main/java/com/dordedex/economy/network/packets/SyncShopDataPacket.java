/*
 * Carries one category of shop listings from server to client. Encoding turns each listing into
 * NBT with save() and collects them in a list stored under the key "listings" in one compound.
 * Decoding rebuilds the listings in the same order with ShopListing.load, and the client handler
 * passes them to ClientShopData.updateData under their category. RequestShopDataPacket uses the
 * same DataType to say which category it wants.
 */
package com.dordedex.economy.network.packets;

import com.dordedex.economy.data.ShopListing;
import com.dordedex.economy.gui.screen.ClientShopData;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Packet to sync shop listing data to client
 * Server -> Client
 */
public class SyncShopDataPacket {
    private final DataType dataType;
    private final List<ShopListing> listings;

    /**
     * Category key shared by the request and this reply; client and server need the same constants
     * because it travels over the wire.
     */
    public enum DataType {
        SERVER_BUY,
        SERVER_SELL,
        PLAYER_BUY_ORDERS,
        PLAYER_SELL_ORDERS,
        MY_BUY_ORDERS,
        MY_SELL_ORDERS
    }

    public SyncShopDataPacket(DataType dataType, List<ShopListing> listings) {
        this.dataType = dataType;
        this.listings = listings;
    }

    public static void encode(SyncShopDataPacket packet, FriendlyByteBuf buf) {
        buf.m_130068_(packet.dataType);
        
        // Encode listings as NBT list
        ListTag listTag = new ListTag();
        // Listings are saved in list order, and decode restores that order.
        for (ShopListing listing : packet.listings) {
            listTag.add(listing.save());
        }
        
        CompoundTag dataTag = new CompoundTag();
        // Even an empty list is stored under "listings", so decode sees the key and yields an
        // empty list.
        dataTag.m_128365_("listings", listTag);
        buf.m_130079_(dataTag);
    }

    public static SyncShopDataPacket decode(FriendlyByteBuf buf) {
        DataType type = buf.m_130066_(DataType.class);
        CompoundTag dataTag = buf.m_130260_();
        
        List<ShopListing> listings = new ArrayList<>();
        // A null tag or a missing key gives an empty list rather than an error.
        if (dataTag != null && dataTag.m_128441_("listings")) {
            ListTag listTag = dataTag.m_128437_("listings", 10); // 10 = CompoundTag
            for (int i = 0; i < listTag.size(); i++) {
                listings.add(ShopListing.load(listTag.m_128728_(i)));
            }
        }
        
        return new SyncShopDataPacket(type, listings);
    }

    public static void handle(SyncShopDataPacket packet, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            // Update client-side data
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
                // Runs only on the client, as in SyncBalancePacket.
                ClientShopData.updateData(packet.dataType, packet.listings);
            });
        });
        ctx.get().setPacketHandled(true);
    }
}
