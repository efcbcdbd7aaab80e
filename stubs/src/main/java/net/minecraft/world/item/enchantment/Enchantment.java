// Stand-in for Minecraft 1.20.1: only the members this project calls.
package net.minecraft.world.item.enchantment;

public class Enchantment {
    private final int maxLevel;

    public Enchantment(int maxLevel) {
        this.maxLevel = maxLevel;
    }

    public int m_6586_() {
        return maxLevel;
    }
}
