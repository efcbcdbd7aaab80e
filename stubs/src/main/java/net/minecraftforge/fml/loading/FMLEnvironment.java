// Stand-in for Forge 47: only the members this project calls and what the example host needs.
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

public class FMLEnvironment {
    /** The example is single-player: an integrated server with its one client. */
    public static Dist dist = Dist.CLIENT;
}
