/*
 * Defines a single-item voucher that stores a money amount as a double in its NBT tag under
 * VALUE_TAG. When used on the server side with a positive amount, it adds that amount to the
 * player's balance through EconomyAPI and takes one voucher from the stack. The tooltip and
 * display name both show the formatted amount. getVoucherValue and setVoucherValue are the static
 * pair for reading and writing the stored amount.
 */
package com.dordedex.economy.item;

import com.dordedex.economy.api.EconomyAPI;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public class MoneyVoucherItem extends Item {

    /**
     * This is the key the amount is stored under. A stack without this key reads as 0.0.
     */
    public static final String VALUE_TAG = "VoucherValue";

    public MoneyVoucherItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);

        // Redemption runs only when level.f_46443_ is false and the player is a ServerPlayer.
        // Otherwise control falls through to the final return and the stack is left untouched.
        if (!level.f_46443_ && player instanceof ServerPlayer serverPlayer) {
            double value = getVoucherValue(stack);

            // Zero and negative amounts are rejected. A stack with no tag also reads as 0.0, so it
            // gets the no-value message.
            if (value > 0) {
                // The balance is added before m_41774_(1) is applied to the stack. If addBalance
                // returns false, the voucher is left as it was and can be used again.
                if (EconomyAPI.addBalance(serverPlayer, value, "Voucher redemption")) {
                    player.m_213846_(Component.m_237113_("§aRedeemed voucher for §6" + EconomyAPI.formatBalance(value) + "§a!"));
                    stack.m_41774_(1);
                    return InteractionResultHolder.m_19096_(stack);
                } else {
                    player.m_213846_(Component.m_237113_("§cFailed to redeem voucher!"));
                }
            } else {
                player.m_213846_(Component.m_237113_("§cThis voucher has no value!"));
            }
        }

        // This shared result covers the client side and every rejected or failed redemption, with
        // level.f_46443_ passed as the flag.
        return InteractionResultHolder.m_19092_(stack, level.f_46443_);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        // The amount is shown even when it is 0.0, for example on a voucher whose tag was never
        // set.
        double value = getVoucherValue(stack);

        tooltip.add(Component.m_237113_("Value: " + EconomyAPI.formatBalance(value))
                .m_130940_(ChatFormatting.GOLD));
        tooltip.add(Component.m_237113_("Right-click to redeem")
                .m_130940_(ChatFormatting.GRAY));
    }

    @Override
    public boolean m_5812_(ItemStack stack) {
        // Makes it have enchantment glint
        return true;
    }

    /**
     * Returns 0.0 when the stack has no tag, or when its tag lacks VALUE_TAG.
     */
    public static double getVoucherValue(ItemStack stack) {
        if (stack.m_41782_()) {
            CompoundTag tag = stack.m_41783_();
            if (tag != null && tag.m_128441_(VALUE_TAG)) {
                return tag.m_128459_(VALUE_TAG);
            }
        }
        return 0.0D;
    }

    public static void setVoucherValue(ItemStack stack, double value) {
        // Writing again under the same key replaces the earlier amount rather than adding to it.
        stack.m_41784_().m_128347_(VALUE_TAG, value);
    }

    @Override
    public Component m_7626_(ItemStack stack) {
        // The name includes the formatted amount, so vouchers holding different amounts show
        // different names.
        double value = getVoucherValue(stack);
        return Component.m_237113_("§6Money Voucher §7(" + EconomyAPI.formatBalance(value) + ")");
    }
}
