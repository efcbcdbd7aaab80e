// Stand-in for Minecraft 1.20.1: only the members this project calls, and what the example host needs.
package net.minecraft.world;

public enum InteractionResult {
    SUCCESS, CONSUME, PASS
}
