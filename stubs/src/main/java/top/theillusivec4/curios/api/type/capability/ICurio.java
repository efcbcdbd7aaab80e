// Stand-in for Curios API: only the members this project calls.
package top.theillusivec4.curios.api.type.capability;

public interface ICurio {

    enum DropRule { DEFAULT, ALWAYS_KEEP, DESTROY }
}
