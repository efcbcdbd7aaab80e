// Stand-in for Minecraft 1.20.1: only the members this project calls.
package net.minecraft.world.damagesource;

public class DamageSource {
    private final String msgId;

    public DamageSource(String msgId) {
        this.msgId = msgId;
    }

    @Override
    public String toString() {
        return "DamageSource (" + msgId + ")";
    }
}
