// Stand-in for Curios API: only the members this project calls, and what the example host needs.
package top.theillusivec4.curios.api.type.inventory;

public interface ICurioStacksHandler {

    String getIdentifier();

    IDynamicStackHandler getStacks();

    int getSlots();
}
