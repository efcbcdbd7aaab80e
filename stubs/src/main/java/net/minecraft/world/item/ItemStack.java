// Stand-in for Minecraft 1.20.1: only the members this project calls.
package net.minecraft.world.item;

import java.util.Objects;

import javax.annotation.Nullable;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NumericTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public final class ItemStack {
    public static final ItemStack f_41583_ = new ItemStack(null, 0);

    @Nullable
    private final Item item;
    private int count;
    @Nullable
    private CompoundTag tag;

    public ItemStack(Item item) {
        this(item, 1);
    }

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public boolean m_41619_() {
        return this == f_41583_ || item == null || item == Items.f_41852_ || count <= 0;
    }

    public Item m_41720_() {
        return m_41619_() ? Items.f_41852_ : item;
    }

    public boolean m_150930_(Item other) {
        return m_41720_() == other;
    }

    public int m_41613_() {
        return m_41619_() ? 0 : count;
    }

    public void m_41764_(int count) {
        this.count = count;
    }

    public void m_41769_(int amount) {
        m_41764_(count + amount);
    }

    public void m_41774_(int amount) {
        m_41769_(-amount);
    }

    public int m_41741_() {
        return m_41720_().getMaxStackSize();
    }

    public ItemStack m_41777_() {
        return copyWithCount(count);
    }

    private ItemStack copyWithCount(int newCount) {
        if (m_41619_()) return f_41583_;
        ItemStack copy = new ItemStack(item, newCount);
        if (tag != null) copy.tag = tag.copy();
        return copy;
    }

    public ItemStack m_41620_(int amount) {
        int taken = Math.min(amount, m_41613_());
        ItemStack part = copyWithCount(taken);
        m_41774_(taken);
        return part;
    }

    public boolean m_41782_() {
        return !m_41619_() && tag != null && !tag.isEmpty();
    }

    @Nullable
    public CompoundTag m_41783_() {
        return tag;
    }

    public CompoundTag m_41784_() {
        if (tag == null) tag = new CompoundTag();
        return tag;
    }

    public CompoundTag m_41739_(CompoundTag out) {
        ResourceLocation id = BuiltInRegistries.f_257033_.getKey(m_41720_());
        out.m_128359_("id", id == null ? "minecraft:air" : id.toString());
        out.m_128365_("Count", NumericTag.valueOf((byte) count));
        if (tag != null) out.m_128365_("tag", tag.copy());
        return out;
    }

    public static ItemStack m_41712_(CompoundTag in) {
        Item item;
        try {
            item = BuiltInRegistries.f_257033_.get(new ResourceLocation(in.m_128461_("id")));
        } catch (IllegalArgumentException e) {
            item = null;
        }
        if (item == null) return f_41583_;
        ItemStack stack = new ItemStack(item, in.m_128451_("Count"));
        if (in.m_128425_("tag", 10)) stack.tag = in.m_128469_("tag").copy();
        return stack;
    }

    /**
     * Always asks the item for its name; Minecraft's version first returns a custom name stored in
     * the stack's display tag, which this stub ignores.
     */
    public Component m_41786_() {
        return m_41720_().m_7626_(this);
    }

    public static boolean m_41656_(ItemStack a, ItemStack b) {
        return a.m_150930_(b.m_41720_());
    }

    public static boolean m_150942_(ItemStack a, ItemStack b) {
        if (!a.m_150930_(b.m_41720_())) return false;
        return a.m_41619_() && b.m_41619_() || Objects.equals(a.tag, b.tag);
    }

    @Override
    public String toString() {
        return m_41613_() + " " + m_41720_();
    }
}
