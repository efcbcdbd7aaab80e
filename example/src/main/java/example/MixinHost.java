/*
 * Plays Mixin's part for MixinStorageCrystal: WovenStorageCrystal sorts the mixin's annotated
 * handlers by injection point once, then calls them around StorageCrystal's store and retrieve
 * methods and in place of its inventory add. die posts a death event and, unless it is cancelled,
 * empties the inventory, curio and cosmetic-armour slots into item entities stored on a crystal
 * kept per player UUID; retrieve removes that crystal and passes it to the woven retrieve.
 * setExtraSlot and describeExtras let Main fill and list the curio and cosmetic-armour slots.
 */
package example;

import com.aizistral.enigmaticlegacy.items.StorageCrystal;
import com.aizistral.enigmaticlegacy.items.generic.ItemBaseCurio;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import lain.mods.cos.impl.ModObjects;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.items.IItemHandlerModifiable;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;
import ru.rennovik.retrieve.mixins.MixinStorageCrystal;
import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.type.capability.ICurio;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;

/** The host's Mixin: weaves MixinStorageCrystal into a StorageCrystal subclass where its annotations say; deaths and crystals. */
public final class MixinHost {
    private static final String STORE = "storeDropsOnCrystal";
    private static final String RETRIEVE = "retrieveDropsFromCrystal";
    private static final String INVENTORY_ADD = "Lnet/minecraft/world/entity/player/Inventory;add(Lnet/minecraft/world/item/ItemStack;)Z";
    /**
     * One woven crystal serves all players; the anonymous subclass instance is the receiver of
     * every handler call. It is built during class initialization, so any error in the constructor
     * surfaces on MixinHost's first use.
     */
    private static final StorageCrystal WOVEN = new WovenStorageCrystal(new MixinStorageCrystal() {});
    /**
     * At most one crystal per player, held in memory only; a second death replaces the first
     * crystal.
     */
    private static final Map<UUID, ItemStack> CRYSTALS = new HashMap<>();

    private MixinHost() {
    }

    /** The player dies: death event, then inventory, curio and cosmetic-armour drops stored on a crystal kept for the player. */
    public static void die(ServerPlayer player) {
        DamageSource source = new DamageSource();
        // Forge's post returns true when the event was cancelled; nothing is then dropped or
        // cleared.
        if (MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(player, source))) {
            return;
        }
        List<ItemEntity> drops = new ArrayList<>();
        Inventory inventory = player.m_150109_();
        for (int i = 0; i < inventory.m_6643_(); i++) {
            addDrop(player, drops, inventory.m_8020_(i));
            // Each slot becomes a drop before it is cleared; empty stacks make no drop.
            inventory.m_6836_(i, ItemStack.f_41583_);
        }
        for (ICurioStacksHandler stacksHandler : curios(player).getCurios().values()) {
            for (int i = 0; i < stacksHandler.getSlots(); i++) {
                ItemStack stack = stacksHandler.getStacks().getStackInSlot(i);
                // Only ItemBaseCurio items choose their own rule; every other item uses DEFAULT.
                ICurio.DropRule rule = stack.m_41720_() instanceof ItemBaseCurio curio
                        ? curio.getDropRule(new SlotContext(stacksHandler.getIdentifier(), player, i), source, 0, false, stack) : ICurio.DropRule.DEFAULT;
                // ALWAYS_KEEP leaves the slot as it is, DESTROY clears it without a drop, and
                // every other rule drops the stack and clears the slot.
                if (rule == ICurio.DropRule.ALWAYS_KEEP) {
                    continue;
                }
                if (rule != ICurio.DropRule.DESTROY) {
                    addDrop(player, drops, stack);
                }
                stacksHandler.getStacks().setStackInSlot(i, ItemStack.f_41583_);
            }
        }
        IItemHandlerModifiable cosArmor = cosmeticArmor(player);
        // The null check in the loop condition skips cosmetic armour when that mod is not listed
        // as loaded.
        for (int i = 0; cosArmor != null && i < cosArmor.getSlots(); i++) {
            addDrop(player, drops, cosArmor.getStackInSlot(i));
            cosArmor.setStackInSlot(i, ItemStack.f_41583_);
        }
        // The stored drops reflect any HEAD handler's changes; null is passed as the embedded soul
        // crystal.
        CRYSTALS.put(player.m_20148_(), WOVEN.storeDropsOnCrystal(drops, player, null));
    }

    /** The player uses the crystal kept at death; false when there is none. */
    public static boolean retrieve(ServerPlayer player) {
        // Removing the crystal means it can be retrieved once; a second call returns false.
        ItemStack crystal = CRYSTALS.remove(player.m_20148_());
        if (crystal == null) {
            return false;
        }
        // The empty stack is passed as retrieveSoul, and the returned stack is discarded.
        WOVEN.retrieveDropsFromCrystal(crystal, player, ItemStack.f_41583_);
        return true;
    }

    /** "curio:<n>" (getEquippedCurios order) or "cosarmor:<n>"; false for any other spec or slot. */
    public static boolean setExtraSlot(ServerPlayer player, String slotSpec, ItemStack stack) {
        // Split at the first colon: "curio:3" gives ["curio", "3"], while "curio" gives one part
        // and is refused below.
        String[] parts = slotSpec.split(":", 2);
        IItemHandlerModifiable slots = switch (parts[0]) {
            case "curio" -> curios(player).getEquippedCurios();
            case "cosarmor" -> cosmeticArmor(player);
            default -> null;
        };
        // At most nine digits keeps parseInt inside int range, and the regex refuses signs; the
        // index must also be below the slot count, so "cosarmor:4" on four slots returns false.
        if (slots == null || parts.length < 2 || !parts[1].matches("\\d{1,9}") || Integer.parseInt(parts[1]) >= slots.getSlots()) {
            return false;
        }
        slots.setStackInSlot(Integer.parseInt(parts[1]), stack);
        return true;
    }

    /** One line per non-empty curio and cosmetic-armour slot, e.g. "curio:0 Enigmatic Amulet x1". */
    public static List<String> describeExtras(ServerPlayer player) {
        List<String> lines = new ArrayList<>();
        describe(lines, "curio", curios(player).getEquippedCurios());
        describe(lines, "cosarmor", cosmeticArmor(player));
        return lines;
    }

    private static void describe(List<String> lines, String kind, IItemHandlerModifiable slots) {
        // A null handler, meaning cosmetic armour is not loaded, adds no lines.
        for (int i = 0; slots != null && i < slots.getSlots(); i++) {
            ItemStack stack = slots.getStackInSlot(i);
            if (!stack.m_41619_()) {
                lines.add(kind + ":" + i + " " + stack.m_41786_().getString() + " x" + stack.m_41613_());
            }
        }
    }

    private static void addDrop(Player player, List<ItemEntity> drops, ItemStack stack) {
        // Only non-empty stacks become entities, so die never stores empty drops.
        if (!stack.m_41619_()) {
            drops.add(new ItemEntity(player.m_9236_(), player.m_20185_(), player.m_20186_(), player.m_20189_(), stack));
        }
    }

    private static ICuriosItemHandler curios(Player player) {
        // A player without a curios inventory makes die, setExtraSlot and describeExtras throw
        // NoSuchElementException.
        return CuriosApi.getCuriosInventory(player).resolve().orElseThrow();
    }

    private static IItemHandlerModifiable cosmeticArmor(Player player) {
        // Null when cosmeticarmorreworked is not listed in ModList; callers treat null as no
        // slots.
        return ModList.get().isLoaded("cosmeticarmorreworked") ? ModObjects.invMan.getCosArmorInventory(player.m_20148_()) : null;
    }

    /** StorageCrystal with the mixin's handlers woven in through its seam: the two public methods and addToInventory. */
    private static final class WovenStorageCrystal extends StorageCrystal {
        private final Object mixin;
        /**
         * Handlers per injection point, filled once in the constructor in getDeclaredMethods
         * order, which is the order they run in.
         */
        private final List<Method> storeHead = new ArrayList<>();
        private final List<Method> storeReturn = new ArrayList<>();
        private final List<Method> retrieveReturn = new ArrayList<>();
        private final List<Method> retrieveAdd = new ArrayList<>();

        WovenStorageCrystal(Object mixin) {
            super(new Item.Properties().m_41487_(1));
            this.mixin = mixin;
            for (Method method : MixinStorageCrystal.class.getDeclaredMethods()) {
                ModifyVariable modifyVariable = method.getAnnotation(ModifyVariable.class);
                Inject inject = method.getAnnotation(Inject.class);
                Redirect redirect = method.getAnnotation(Redirect.class);
                // The else-if chain puts each method in at most one list: @ModifyVariable at HEAD
                // on store arguments, @Inject at any RETURN on store or on retrieve, or @Redirect
                // of the Inventory.add call in retrieve; other methods are ignored.
                if (modifyVariable != null && targets(modifyVariable.method(), STORE) && modifyVariable.at().value().equals("HEAD") && modifyVariable.argsOnly()) {
                    storeHead.add(method);
                } else if (inject != null && Arrays.stream(inject.at()).anyMatch(at -> at.value().equals("RETURN")) && targets(inject.method(), STORE)) {
                    storeReturn.add(method);
                } else if (inject != null && Arrays.stream(inject.at()).anyMatch(at -> at.value().equals("RETURN")) && targets(inject.method(), RETRIEVE)) {
                    retrieveReturn.add(method);
                } else if (redirect != null && targets(redirect.method(), RETRIEVE) && isInventoryAdd(redirect.at())) {
                    retrieveAdd.add(method);
                }
                // Every declared method is made accessible, classified or not.
                method.setAccessible(true);
            }
            // Only one redirect can replace the call, so a second one fails construction.
            if (retrieveAdd.size() > 1) {
                throw new IllegalStateException("More than one @Redirect of Inventory.add in " + RETRIEVE);
            }
        }

        @Override
        @SuppressWarnings("unchecked")
        public ItemStack storeDropsOnCrystal(Collection<ItemEntity> drops, Player player, ItemStack embeddedSoulCrystal) {
            for (Method handler : storeHead) {
                // Handlers chain: each receives the current drops followed by the method's
                // arguments and returns the drops the next handler and the base method receive.
                drops = (Collection<ItemEntity>) call(handler, drops, drops, player, embeddedSoulCrystal);
            }
            ItemStack crystal = super.storeDropsOnCrystal(drops, player, embeddedSoulCrystal);
            // Return handlers see the drops as changed by the HEAD handlers.
            return atReturn(storeReturn, STORE, crystal, drops, player, embeddedSoulCrystal);
        }

        @Override
        public ItemStack retrieveDropsFromCrystal(ItemStack crystal, Player player, ItemStack retrieveSoul) {
            ItemStack result = super.retrieveDropsFromCrystal(crystal, player, retrieveSoul);
            return atReturn(retrieveReturn, RETRIEVE, result, crystal, player, retrieveSoul);
        }

        @Override
        protected boolean addToInventory(Inventory inventory, ItemStack stack, ItemStack crystal, Player player, ItemStack retrieveSoul) {
            if (retrieveAdd.isEmpty()) {
                // With no redirect the base add runs unchanged.
                return super.addToInventory(inventory, stack, crystal, player, retrieveSoul);
            }
            // The redirect receives the call's receiver and stack, then the outer arguments, cut
            // to what it declares; its boolean result stands in for the add.
            return (Boolean) call(retrieveAdd.get(0), inventory, stack, crystal, player, retrieveSoul);
        }

        private ItemStack atReturn(List<Method> handlers, String name, ItemStack returnValue, Object... args) {
            for (Method handler : handlers) {
                // Each handler gets a fresh callback holding the original return value,
                // cancellable as its @Inject declares; the first cancelled callback's value is
                // returned and later handlers do not run.
                CallbackInfoReturnable<ItemStack> cir = new CallbackInfoReturnable<>(name, handler.getAnnotation(Inject.class).cancellable(), returnValue);
                Object[] handlerArgs = Arrays.copyOf(args, args.length + 1);
                handlerArgs[args.length] = cir;
                // A one-parameter handler gets only the callback; any other gets the outer
                // arguments with the callback appended, e.g. (crystal, player, retrieveSoul, cir),
                // cut to its parameter count.
                call(handler, handler.getParameterCount() == 1 ? new Object[] {cir} : handlerArgs);
                if (cir.isCancelled()) {
                    return cir.getReturnValue();
                }
            }
            return returnValue;
        }

        /** Calls a handler with as many of the given arguments as it declares (Mixin lets handlers leave off the outer method's arguments). */
        private Object call(Method handler, Object... args) {
            try {
                // copyOf trims extra arguments and pads with null when the handler declares more:
                // a two-parameter redirect called with five values receives (inventory, stack).
                return handler.invoke(mixin, Arrays.copyOf(args, handler.getParameterCount()));
            } catch (InvocationTargetException e) {
                // The handler's own RuntimeException passes through unchanged; checked exceptions
                // and errors are wrapped in IllegalStateException.
                throw e.getCause() instanceof RuntimeException runtime ? runtime : new IllegalStateException(e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }

        private static boolean targets(String[] methods, String name) {
            // Matches the bare name or the name followed by a descriptor, e.g.
            // "storeDropsOnCrystal(Ljava/util/Collection;...)", but not a longer name such as
            // "storeDropsOnCrystalX".
            return Arrays.stream(methods).anyMatch(method -> method.equals(name) || method.startsWith(name + "("));
        }

        private static boolean isInventoryAdd(At at) {
            return at.value().equals("INVOKE") && INVENTORY_ADD.equals(at.target());
        }
    }
}
