/*
 * Runs both mods in one process from typed lines. load constructs each mod class with its
 * container active, registers its annotated subscribers, then posts registration, config loading
 * and the two setup phases in that order and prints what each mod registered. start creates the
 * server over the game directory and posts command registration and server start. main then reads
 * standard input, dispatching each line through run to ticks, screen input or a named player's
 * action, and calls afterLine to drain queued work, tick the client and print the collected
 * messages and the open screen. The server field, the mods map and the last pointer position are
 * shared across these calls.
 */
package example;

import com.dordedex.economy.Economy;
import com.aizistral.enigmaticlegacy.registries.EnigmaticItems;
import com.mojang.authlib.GameProfile;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.TagParser;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModContainer;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.ModWorkManager;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ConfigTracker;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;

import ru.rennovik.retrieve.ELRetrieveToSlot;

/**
 * The host's part: loads both mods as Forge would, runs the server in a game directory and plays
 * one player's client from typed lines (see README).
 */
public class Main {
    private final Path gameDir;
    /**
     * Insertion-ordered, so the mods are constructed and receive every lifecycle event in the
     * order load puts them: economy first, then the retrieve mod.
     */
    private final Map<ModContainer, Class<?>> mods = new LinkedHashMap<>();
    /**
     * Assigned by start; run, player and afterLine dereference it, so none of them may be called
     * before start.
     */
    MinecraftServer server;
    /**
     * Last pointer position from a click or scroll, used when describing the screen; -1 until the
     * first one.
     */
    private double mouseX = -1, mouseY = -1;

    public Main(Path gameDir) {
        this.gameDir = gameDir;
    }

    public static void main(String[] args) throws Exception {
        // Standard output becomes an autoflushing UTF-8 stream, so non-ASCII text such as the
        // leaderboard's box characters prints intact and each line's output appears before the
        // next input is read.
        System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8));
        // The game directory is the first argument, or "run" relative to the working directory.
        Main host = new Main(Path.of(args.length > 0 ? args[0] : "run"));
        host.load();
        host.start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        // Reading ends at end of input or at a line that is exactly "stop" after trimming; in both
        // cases stop still runs and posts ServerStoppingEvent.
        while ((line = in.readLine()) != null && !line.trim().equals("stop")) {
            line = line.trim();
            // Blank lines and lines starting with # are skipped without echo and without
            // afterLine.
            if (line.isEmpty() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            // A failing line prints its exception and the loop goes on, so afterLine still runs
            // and one bad line does not end the session.
            try {
                host.run(line);
            } catch (Exception e) {
                System.out.println("error: " + e);
            }
            host.afterLine();
        }
        host.stop();
    }

    /** Forge's loader: constructs each mod, registers its subscribers, fires registration, configs and setup. */
    void load() throws Exception {
        // The loaded ids are declared before any mod is constructed, so ModList.isLoaded checks,
        // such as MixinHost's cosmetic-armour check, report curios, enigmaticlegacy and
        // cosmeticarmorreworked as loaded although only two containers are built here.
        ModList.get().setLoaded(List.of("minecraft", "forge", "economy", "elretrievetoslot", "curios", "enigmaticlegacy", "cosmeticarmorreworked"));
        EnigmaticItems.register();
        mods.put(new ModContainer(Economy.MODID), Economy.class);
        mods.put(new ModContainer("elretrievetoslot"), ELRetrieveToSlot.class);
        for (Map.Entry<ModContainer, Class<?>> mod : mods.entrySet()) {
            // With the container active, ModLoadingContext calls made by the constructor, such as
            // registerConfig, attach to this mod; clearing it afterwards keeps later calls from
            // being credited to the last mod.
            ModLoadingContext.get().setActiveContainer(mod.getKey());
            mod.getValue().getDeclaredConstructor().newInstance();
            registerSubscribers(mod.getKey(), mod.getValue());
        }
        ModLoadingContext.get().setActiveContainer(null);
        // Registration reaches every mod bus before configs load, and common setup is posted only
        // after loading, so setup handlers run with config values in place.
        mods.keySet().forEach(mod -> mod.getEventBus().post(new RegisterEvent()));
        ConfigTracker.INSTANCE.loadConfigs(ModConfig.Type.COMMON, gameDir.resolve("config"));
        mods.keySet().forEach(mod -> mod.getEventBus().post(new FMLCommonSetupEvent()));
        // Work queued during a setup phase is run before the next phase is posted.
        ModWorkManager.runPending();
        mods.keySet().forEach(mod -> mod.getEventBus().post(new FMLClientSetupEvent()));
        ModWorkManager.runPending();
        for (ModContainer mod : mods.keySet()) {
            String id = mod.getModId();
            // Only ids in the mod's own namespace are listed; the test asserts this exact line
            // format.
            System.out.println("Loaded " + id + ": items " + keys(BuiltInRegistries.f_257033_.keySet(), id)
                    + ", menus " + keys(BuiltInRegistries.MENU.keySet(), id)
                    + ", configs " + mod.getConfigs().stream().map(ModConfig::getFileName).toList());
        }
        // Each channel prints its message types with their position in getMessageTypes, e.g. "0
        // OpenShopScreenPacket".
        for (SimpleChannel channel : NetworkRegistry.getChannels()) {
            List<String> packets = new ArrayList<>();
            List<Class<?>> types = channel.getMessageTypes();
            for (int i = 0; i < types.size(); i++) packets.add(i + " " + types.get(i).getSimpleName());
            System.out.println("Channel " + channel.getName() + ": " + packets);
        }
    }

    /**
     * Keeps ids whose namespace equals the given one exactly: economy:money_voucher is kept for
     * "economy", a minecraft: id is not.
     */
    private static List<String> keys(Iterable<ResourceLocation> ids, String namespace) {
        List<String> out = new ArrayList<>();
        for (ResourceLocation id : ids) if (id.getNamespace().equals(namespace)) out.add(id.toString());
        return out;
    }

    /** Registers the mod's @Mod.EventBusSubscriber classes, found in the mod's own package, on their bus. */
    private void registerSubscribers(ModContainer mod, Class<?> modClass) throws Exception {
        for (String name : classNames(modClass)) {
            // Loaded without initialization, so scanning does not run static initializers of
            // classes that are not subscribers.
            Class<?> type = Class.forName(name, false, modClass.getClassLoader());
            Mod.EventBusSubscriber sub = type.getAnnotation(Mod.EventBusSubscriber.class);
            // A class is registered only when it carries the annotation, names this container's
            // mod id and lists the current dist.
            if (sub == null || !sub.modid().equals(mod.getModId()) || !List.of(sub.value()).contains(FMLEnvironment.dist)) continue;
            // MOD subscribers go on the container's own bus; all others go on the Forge event bus.
            IEventBus bus = sub.bus() == Mod.EventBusSubscriber.Bus.MOD ? mod.getEventBus() : MinecraftForge.EVENT_BUS;
            bus.register(type);
        }
    }

    /**
     * Lists every .class entry under the mod class's package, subpackages included, from its code
     * source, which may be a directory or a jar, as sorted binary names so registration order is
     * stable; e.g. ru/rennovik/retrieve/mixins/MixinStorageCrystal.class becomes
     * ru.rennovik.retrieve.mixins.MixinStorageCrystal.
     */
    private static List<String> classNames(Class<?> modClass) throws Exception {
        String prefix = modClass.getPackageName().replace('.', '/') + "/";
        File source = new File(modClass.getProtectionDomain().getCodeSource().getLocation().toURI());
        List<String> paths = new ArrayList<>();
        if (source.isDirectory()) {
            try (Stream<Path> files = Files.walk(source.toPath())) {
                // Directory paths are made relative and use '/' so they compare against the same
                // prefix as jar entry names.
                files.forEach(p -> paths.add(source.toPath().relativize(p).toString().replace(File.separatorChar, '/')));
            }
        } else {
            try (JarFile jar = new JarFile(source)) {
                jar.stream().forEach(e -> paths.add(e.getName()));
            }
        }
        return paths.stream().filter(p -> p.startsWith(prefix) && p.endsWith(".class"))
                .map(p -> p.substring(0, p.length() - 6).replace('/', '.')).sorted().toList();
    }

    /** The server's start: world and config under the game directory. */
    void start() {
        server = new MinecraftServer(gameDir);
        // Command registration is posted on the Forge bus before the server-starting event, and
        // both complete before any typed line runs.
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(server.getCommands().getDispatcher()));
        MinecraftForge.EVENT_BUS.post(new ServerStartingEvent(server));
        ModWorkManager.runPending();
        System.out.println("Server started in " + gameDir);
    }

    /**
     * Posts the stopping event, then drains queued work so anything its handlers queue runs before
     * the process ends.
     */
    void stop() {
        MinecraftForge.EVENT_BUS.post(new ServerStoppingEvent());
        ModWorkManager.runPending();
        System.out.println("Server stopped");
    }

    /**
     * The first word selects the action: "tick N" advances N server ticks, "click", "type" and
     * "scroll" go to the open screen, and any other word is a player name with the rest of the
     * line as that player's action.
     */
    void run(String line) throws Exception {
        String[] words = line.split(" ");
        Screen screen = Minecraft.m_91087_().f_91080_;
        switch (words[0]) {
            case "tick" -> {
                // One iteration is one tick: START, END, then queued work; "tick 1200" posts 2400
                // events, and "tick 0" posts none.
                for (int i = Integer.parseInt(words[1]); i > 0; i--) {
                    MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START));
                    MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END));
                    ModWorkManager.runPending();
                }
            }
            case "click", "type", "scroll" -> {
                if (screen == null) {
                    System.out.println("no screen is open");
                } else if (words[0].equals("type")) {
                    // Splitting into at most three parts keeps spaces in the text: "type 0 diamond
                    // sword" passes "diamond sword" to edit box 0, and "type 0" passes an empty
                    // string.
                    String[] typed = line.split(" ", 3);
                    screen.editBoxes().get(Integer.parseInt(typed[1])).m_94144_(typed.length > 2 ? typed[2] : "");
                } else if (words[0].equals("scroll")) {
                    // "scroll x y amount"; the position is remembered for the screen description.
                    screen.scrollAt(mouseX = Double.parseDouble(words[1]), mouseY = Double.parseDouble(words[2]), Double.parseDouble(words[3]));
                } else if (words.length == 3 && words[1].matches("-?\\d+") && words[2].matches("-?\\d+")) {
                    screen.clickAt(mouseX = Integer.parseInt(words[1]), mouseY = Integer.parseInt(words[2]));
                } else if (!screen.clickLabel(line.substring(6).trim())) {
                    System.out.println("no button [" + line.substring(6).trim() + "]");
                }
            }
            // E.g. "Alice /economy balance" acts as player Alice with action "/economy balance",
            // creating Alice on first use.
            default -> runPlayer(player(words[0]), line.substring(words[0].length()).trim());
        }
    }

    /**
     * An unknown name joins with an offline-style UUID derived from "OfflinePlayer:" plus the
     * name, so the same name gets the same UUID in every run and saved balances find their player
     * after a restart; the first player created is also stored in the client's serverPlayer field.
     */
    ServerPlayer player(String name) {
        ServerPlayer player = server.m_6846_().getPlayerByName(name);
        if (player == null) {
            UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
            player = new ServerPlayer(server, new GameProfile(id, name));
            server.m_6846_().add(player);
            if (Minecraft.m_91087_().serverPlayer == null) Minecraft.m_91087_().serverPlayer = player;
            System.out.println(name + " joined the game");
        }
        return player;
    }

    private void runPlayer(ServerPlayer player, String action) throws Exception {
        Inventory inventory = player.m_150109_();
        String[] words = action.split(" ");
        switch (words[0]) {
            // Grants permission level 2 to this player's UUID; the tests' admin commands work only
            // after this.
            case "op" -> server.m_6846_().op(player.m_20148_(), 2);
            case "set" -> {
                String item = action.split(" ", 3)[2];
                int count = 1;
                // A trailing number after the last space is the count: "minecraft:stone 16" gives
                // 16, "minecraft:stone" gives 1.
                int space = item.lastIndexOf(' ');
                if (space > 0 && item.substring(space + 1).matches("\\d+")) {
                    count = Integer.parseInt(item.substring(space + 1));
                    item = item.substring(0, space);
                }
                // Text starting with { is parsed as an item tag and keeps the tag's own count
                // unless a trailing number overrode it; a registry id takes the count directly.
                ItemStack stack = item.startsWith("{") ? ItemStack.m_41712_(TagParser.m_129359_(item))
                        : new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation(item)), count);
                if (space > 0 && item.startsWith("{")) stack.m_41764_(count);
                // Specs such as curio:0 or cosarmor:1 go to MixinHost; any other spec must parse
                // as an inventory slot index.
                if (!MixinHost.setExtraSlot(player, words[1], stack)) inventory.m_6836_(Integer.parseInt(words[1]), stack);
            }
            case "use" -> {
                ItemStack held = player.m_21120_(InteractionHand.MAIN_HAND);
                // The held item's handler is called for the main hand, and the stack it returns is
                // written back into the selected slot, or the empty stack when that result is
                // empty, so a voucher stack of 2 shows x1 after one use.
                InteractionResultHolder<ItemStack> result = held.m_41720_().m_7203_(player.m_9236_(), player, InteractionHand.MAIN_HAND);
                inventory.m_6836_(inventory.selected, result.getObject().m_41619_() ? ItemStack.f_41583_ : result.getObject());
            }
            case "inv" -> {
                // One line per non-empty slot: name, count, " (glint)" when m_5812_ holds, then
                // tooltip lines joined by " | ", all passed through Font.strip.
                for (int slot = 0; slot < inventory.m_6643_(); slot++) {
                    ItemStack stack = inventory.m_8020_(slot);
                    if (stack.m_41619_()) continue;
                    List<Component> tooltip = new ArrayList<>();
                    stack.m_41720_().m_7373_(stack, player.m_9236_(), tooltip, TooltipFlag.NORMAL);
                    StringBuilder text = new StringBuilder("slot " + slot + ": " + stack.m_41786_().getString() + " x" + stack.m_41613_());
                    if (stack.m_41720_().m_5812_(stack)) text.append(" (glint)");
                    tooltip.forEach(c -> text.append(" | ").append(c.getString()));
                    System.out.println(Font.strip(text.toString()));
                }
                // Curio and cosmetic-armour slots are listed after the main inventory.
                MixinHost.describeExtras(player).forEach(s -> System.out.println(Font.strip(s)));
            }
            // MixinHost keeps the crystal made at death for the later retrieve line.
            case "die" -> MixinHost.die(player);
            case "retrieve" -> {
                if (!MixinHost.retrieve(player)) System.out.println("no storage crystal");
            }
            default -> {
                // Any other action must be a slash command, run with this player's command source,
                // so their op level applies.
                if (!action.startsWith("/")) throw new IllegalArgumentException("unknown line: " + action);
                server.getCommands().performPrefixedCommand(player.createCommandSourceStack(), action);
            }
        }
    }

    /** Work queued on the game thread, client ticks with time for the screens' refreshes, then the output. */
    void afterLine() throws InterruptedException {
        // Three rounds of queued work, a 50 ms pause and a client tick give screens time to
        // refresh; the final drain catches work queued by the last tick.
        for (int i = 0; i < 3; i++) {
            ModWorkManager.runPending();
            Thread.sleep(50);
            Minecraft.m_91087_().tick();
        }
        ModWorkManager.runPending();
        // Server console messages and then each player's messages are printed and cleared, so each
        // line's output holds only what that line produced, which lets the tests cut output per
        // line.
        for (Component message : server.consoleMessages) System.out.println("[Server] " + Font.strip(message.getString()));
        server.consoleMessages.clear();
        for (ServerPlayer player : server.m_6846_().getPlayers()) {
            for (Component message : player.messages) System.out.println("[" + player.m_7755_().getString() + "] " + Font.strip(message.getString()));
            player.messages.clear();
        }
        Screen screen = Minecraft.m_91087_().f_91080_;
        // The screen is described at the last pointer position, (-1, -1) before any click or
        // scroll.
        if (screen != null) System.out.println(screen.describe((int) mouseX, (int) mouseY));
    }
}
