// Stand-in runner, not a Minecraft or Forge class: loads a mod as Forge's loader would and runs a server and a client in one process, with a player's hands.
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.LogicalSide;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.network.simple.SimpleChannel;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;
import net.minecraftforge.server.ServerLifecycleHooks;

public class Host {
    /** What loading found and did, for a run to print. */
    public final List<String> log = new ArrayList<>();
    public final List<Object> mods = new ArrayList<>();
    public final List<KeyMapping> keyMappings = new ArrayList<>();
    public EntityRenderersEvent.RegisterRenderers renderers = new EntityRenderersEvent.RegisterRenderers();
    public final Commands commands = new Commands();
    public MinecraftServer server;
    public ServerLevel level;
    public ClientLevel clientLevel;
    public final Minecraft mc = Minecraft.m_91087_();
    /** The player at the keyboard: his server copy and the client's LocalPlayer. */
    public ServerPlayer player;
    public LocalPlayer localPlayer;
    private final List<Runnable> serverTasks = new ArrayList<>();

    /** The first host of this process, which loaded the mods: as in the game, mods load once per process. */
    private static Host loaded;

    /** Loads every mod on the class path (META-INF/mods.toml) once, then starts a new server and client. */
    public static Host start() {
        Host h = new Host();
        if (loaded == null) {
            h.loadMods();
            loaded = h;
        } else {
            h.log.addAll(loaded.log);
            h.mods.addAll(loaded.mods);
            h.keyMappings.addAll(loaded.keyMappings);
            h.renderers = loaded.renderers;
        }
        h.startServer(null);
        return h;
    }

    // ---- Forge's part: loading ----

    private void loadMods() {
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        try {
            for (URL url : java.util.Collections.list(Host.class.getClassLoader().getResources("META-INF/mods.toml"))) {
                String toml = new String(url.openStream().readAllBytes(), StandardCharsets.UTF_8);
                Matcher m = Pattern.compile("modId\\s*=\\s*\"([^\"]+)\"").matcher(toml);
                if (!m.find()) continue;
                String modId = m.group(1);
                Path root = Paths.get(URI.create(url.toString().replace("META-INF/mods.toml", "")));
                List<Class<?>> classes = scan(root);
                for (Class<?> c : classes) {
                    Mod mod = c.getAnnotation(Mod.class);
                    if (mod != null && mod.value().equals(modId)) {
                        mods.add(c.getConstructor().newInstance());
                        log.add("mod " + modId + ": constructed " + c.getName());
                    }
                }
                for (Class<?> c : classes) {
                    Mod.EventBusSubscriber sub = c.getAnnotation(Mod.EventBusSubscriber.class);
                    if (sub == null || !(sub.modid().isEmpty() || sub.modid().equals(modId))) continue;
                    if (!List.of(sub.value()).contains(net.minecraftforge.api.distmarker.Dist.CLIENT)) continue;
                    (sub.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(c);
                    log.add("subscriber " + c.getSimpleName() + " on the " + sub.bus() + " bus");
                }
            }
        } catch (IOException | ReflectiveOperationException e) {
            throw new IllegalStateException("mod loading failed", e);
        }
        modBus.post(new RegisterEvent(ForgeRegistries.BLOCKS));
        modBus.post(new RegisterEvent(ForgeRegistries.ITEMS));
        modBus.post(new RegisterEvent(ForgeRegistries.ENTITY_TYPES));
        modBus.post(new RegisterEvent(ForgeRegistries.MENU_TYPES));
        modBus.post(new EntityAttributeCreationEvent());
        for (var tab : List.of(CreativeModeTabs.f_256731_, CreativeModeTabs.f_256839_)) {
            BuildCreativeModeTabContentsEvent e = new BuildCreativeModeTabContentsEvent(tab);
            modBus.post(e);
            log.add("creative tab " + tab + ": " + e.getAccepted().size() + " item(s)");
        }
        modBus.post(new FMLCommonSetupEvent());
        modBus.post(new FMLClientSetupEvent());
        RegisterKeyMappingsEvent keys = new RegisterKeyMappingsEvent();
        modBus.post(keys);
        keyMappings.addAll(keys.mappings());
        modBus.post(renderers);
    }

    private static List<Class<?>> scan(Path root) throws IOException {
        List<Class<?>> out = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path p : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class")).sorted()::iterator) {
                String name = root.relativize(p).toString().replace('/', '.').replace('\\', '.');
                name = name.substring(0, name.length() - ".class".length());
                try {
                    out.add(Class.forName(name, false, Host.class.getClassLoader()));
                } catch (ClassNotFoundException | LinkageError e) {
                    // not loadable on its own; Forge's scan would skip it too
                }
            }
        }
        return out;
    }

    // ---- the server and the client ----

    /** Starts a server (from saved data, or new when null) and a client level. */
    private void startServer(Map<String, CompoundTag> saved) {
        server = new MinecraftServer();
        level = server.m_129783_();
        level.blockSink = (pos, state) -> clientLevel.m_7731_(pos, state, 3);
        if (saved != null) level.setDataStorage(new DimensionDataStorage(saved));
        ServerLifecycleHooks.setCurrentServer(server);
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(commands.getDispatcher()));
        clientLevel = new ClientLevel();
        Minecraft.setLevel(clientLevel);
        Minecraft.setPlayer(null);
        mc.m_91152_(null);
    }

    /** A player logs in: his server copy, the client's LocalPlayer with the same id, then PlayerLoggedInEvent. */
    public ServerPlayer login(String name) {
        ServerPlayer p = new ServerPlayer(server, level, name, UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)));
        server.m_6846_().add(p);
        level.m_7967_(p);
        if (player == null) {
            player = p;
            localPlayer = new LocalPlayer(clientLevel, name, p.m_20148_());
            localPlayer.setId(p.m_19879_());
            clientLevel.addEntityQuietly(localPlayer);
            Minecraft.setPlayer(localPlayer);
            sync();
        }
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(p));
        return p;
    }

    /** Places a server player and his client copy. */
    public void moveTo(ServerPlayer p, double x, double y, double z, float yRot, float xRot) {
        p.m_7678_(x, y, z, yRot, xRot);
        sync();
    }

    /** One game tick: the server handles its packets and ticks, the client copies follow, then the client ticks. */
    public void tick() {
        List<Runnable> tasks = new ArrayList<>(serverTasks);
        serverTasks.clear();
        tasks.forEach(Runnable::run);
        SimpleChannel.drain(LogicalSide.SERVER);
        server.tick();
        sync();
        SimpleChannel.drain(LogicalSide.CLIENT);
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        for (Entity e : clientLevel.allEntities()) {
            if (e == localPlayer) continue;
            e.f_19797_++;
            e.m_8119_();
        }
        mc.tick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    public void tick(int n) {
        for (int i = 0; i < n; i++) tick();
    }

    /** The client level holds its own copy of each server entity: same type, id and UUID; state copied from the server. */
    public void sync() {
        Map<Integer, Entity> live = new HashMap<>();
        for (Entity e : level.allEntities()) {
            if (!e.isRemoved()) live.put(e.m_19879_(), e);
        }
        for (Entity c : clientLevel.allEntities()) {
            if (c != localPlayer && !live.containsKey(c.m_19879_())) clientLevel.removeEntity(c);
        }
        for (Entity e : live.values()) {
            if (e instanceof Player && e != player) continue;
            Entity c = e == player ? localPlayer : clientLevel.m_6815_(e.m_19879_());
            if (c == null) {
                c = e.getType().m_20615_(clientLevel);
                if (c == null) continue;
                c.setId(e.m_19879_());
                c.setUUID(e.m_20148_());
                clientLevel.addEntityQuietly(c);
            }
            c.m_7678_(e.m_20185_(), e.m_20186_(), e.m_20189_(), e.m_146908_(), e.m_146909_());
            c.m_20334_(e.m_20184_().f_82479_, e.m_20184_().f_82480_, e.m_20184_().f_82481_);
            c.m_6593_(e.getCustomName());
            c.getEntityData().copyFrom(e.getEntityData());
            if (e instanceof LivingEntity le && c instanceof LivingEntity lc) {
                // The attribute values that the client reads (max health) follow, as the game sends them.
                var maxHealth = lc.m_21051_(net.minecraft.world.entity.ai.attributes.Attributes.f_22276_);
                if (maxHealth != null) maxHealth.m_22100_(le.m_21233_());
                lc.setHealth(le.m_21223_());
                for (EquipmentSlot slot : EquipmentSlot.values()) {
                    lc.m_8061_(slot, le.m_6844_(slot).m_41777_());
                }
                // The hand in use (a raised shield) follows as the game's living-entity flags do.
                if (lc.m_6117_() != le.m_6117_()) {
                    lc.m_5810_();
                    if (le.m_6117_()) lc.m_6672_(le.m_7655_());
                }
            }
        }
        if (player != null) {
            var from = player.m_150109_();
            var to = localPlayer.m_150109_();
            for (int i = 0; i < from.m_6643_(); i++) to.m_6836_(i, from.m_8020_(i).m_41777_());
            to.selected = from.selected;
        }
    }

    /** The client's copy of a server entity. */
    @SuppressWarnings("unchecked")
    public <T extends Entity> T clientCopy(T serverEntity) {
        return (T) clientLevel.m_6815_(serverEntity.m_19879_());
    }

    // ---- a player's hands ----

    public void give(ItemStack stack) {
        player.m_150109_().m_36054_(stack);
        sync();
    }

    /** Right-click an entity as the game does: the interact event, then the interaction, on the client copy and then on the server. */
    public InteractionResult rightClick(Entity serverEntity) {
        Entity c = clientCopy(serverEntity);
        InteractionResult client = c == null ? InteractionResult.PASS : interact(localPlayer, c);
        serverTasks.add(() -> interact(player, serverEntity));
        tick();
        return client;
    }

    private static InteractionResult interact(Player p, Entity target) {
        PlayerInteractEvent.EntityInteract ev = new PlayerInteractEvent.EntityInteract(p, InteractionHand.MAIN_HAND, target);
        if (MinecraftForge.EVENT_BUS.post(ev)) return ev.getCancellationResult();
        return target.interact(p, InteractionHand.MAIN_HAND);
    }

    /** Use the held item on a block face, on the client and then on the server. */
    public void useOnBlock(BlockPos pos, Direction face) {
        useOn(localPlayer, pos, face);
        serverTasks.add(() -> useOn(player, pos, face));
        tick();
    }

    private static void useOn(Player p, BlockPos pos, Direction face) {
        ItemStack held = p.m_21205_();
        UseOnContext ctx = new UseOnContext(p, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.m_82512_(pos), face, pos, false));
        if (!held.m_41619_() && held.m_41720_().onItemUseFirst(held, ctx) != InteractionResult.PASS) return;
        if (!held.m_41619_()) held.m_41720_().useOn(ctx);
    }

    /** Use the held item in the air, on the client and then on the server. */
    public void useItem() {
        localPlayer.m_21205_().m_41720_().m_7203_(clientLevel, localPlayer, InteractionHand.MAIN_HAND);
        serverTasks.add(() -> player.m_21205_().m_41720_().m_7203_(level, player, InteractionHand.MAIN_HAND));
        tick();
    }

    public void pressKey(int glfwKey) {
        mc.pressKey(glfwKey);
        tick();
    }

    public Screen screen() {
        return mc.f_91080_;
    }

    public void click(String buttonLabel) {
        Screen s = screen();
        if (s == null) throw new IllegalStateException("no screen open");
        s.clickButton(buttonLabel);
        tick();
    }

    /** Clicks the nth (from 0) active button with this label, e.g. the second of several "Choose". */
    public void click(String buttonLabel, int nth) {
        List<net.minecraft.client.gui.components.Button> matches = new ArrayList<>();
        for (var w : screen().widgets()) {
            if (w instanceof net.minecraft.client.gui.components.Button b && b.f_93624_ && b.f_93623_
                    && b.m_6035_().getString().equals(buttonLabel)) matches.add(b);
        }
        var b = matches.get(nth);
        screen().m_6375_(b.m_252754_() + b.f_93618_ / 2.0, b.m_252907_() + b.f_93619_ / 2.0, 0);
        tick();
    }

    /** Clicks a slot of the open container screen (left button, or shift-click), on the client and then on the server. */
    public void clickSlot(int slot, boolean shift) {
        net.minecraft.world.inventory.ClickType type = shift ? net.minecraft.world.inventory.ClickType.QUICK_MOVE
                : net.minecraft.world.inventory.ClickType.PICKUP;
        localPlayer.f_36096_.clicked(slot, 0, type, localPlayer);
        serverTasks.add(() -> player.f_36096_.clicked(slot, 0, type, player));
        tick();
    }

    /** Clicks the drawn text that equals the label, e.g. a coordinate link "0, 63, 2". */
    public void clickText(String text) {
        net.minecraft.client.gui.GuiGraphics g = new net.minecraft.client.gui.GuiGraphics();
        screen().m_88315_(g, -1, -1, 0f);
        for (net.minecraft.client.gui.GuiGraphics.Text t : g.drawn()) {
            if (t.text().equals(text)) {
                screen().m_6375_(t.x() + 1, t.y() + 4, 0);
                tick();
                return;
            }
        }
        throw new IllegalStateException("no text \"" + text + "\" on the screen");
    }

    public void type(String text) {
        screen().type(text);
    }

    /** Runs a chat command as the player (on the server, in its tick). */
    public void command(String line) {
        serverTasks.add(() -> commands.performPrefixedCommand(new CommandSourceStack(player), line));
        tick();
    }

    /** Clicks the last chat message's link whose text contains the label. */
    public void clickChat(String label) {
        for (int i = player.chatMessages.size() - 1; i >= 0; i--) {
            ClickEvent ev = findClick(player.chatMessages.get(i), label);
            if (ev != null) {
                command(ev.getValue());
                return;
            }
        }
        throw new IllegalStateException("no chat link " + label);
    }

    private static ClickEvent findClick(Component c, String label) {
        if (c.getStyle().getClickEvent() != null && c.getString().contains(label)) return c.getStyle().getClickEvent();
        for (Component s : c.getSiblings()) {
            ClickEvent e = findClick(s, label);
            if (e != null) return e;
        }
        return null;
    }

    public void setDayTime(long time) {
        level.setDayTime(time);
        clientLevel.setDayTime(time);
    }

    /** The player's messages so far, as text: action bar then chat. */
    public List<String> actionBar() {
        return player.actionBarMessages.stream().map(Component::getString).toList();
    }

    public List<String> chat() {
        return player.chatMessages.stream().map(Component::getString).toList();
    }

    /** What the open screen shows, one drawn string a line. */
    public List<String> screenText() {
        Screen s = screen();
        return s == null ? List.of() : s.drawnText();
    }

    /** The entity renderers, built from the registered providers as the client does at start. */
    public final Map<net.minecraft.world.entity.EntityType<?>, net.minecraft.client.renderer.entity.EntityRenderer<?>> entityRenderers = new HashMap<>();

    /**
     * One frame of the client: each client entity is drawn by its renderer, then the world's render
     * stages fire. What they drew is in LevelRenderer.BOXES, Font.WORLD_LABELS and ItemRenderer.DRAWN.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void render() {
        if (entityRenderers.isEmpty()) {
            renderers.providers().forEach((type, p) -> entityRenderers.put(type,
                    p.create(new net.minecraft.client.renderer.entity.EntityRendererProvider.Context())));
        }
        net.minecraft.client.renderer.LevelRenderer.BOXES.clear();
        net.minecraft.client.gui.Font.WORLD_LABELS.clear();
        net.minecraft.client.renderer.entity.ItemRenderer.DRAWN.clear();
        var buffers = mc.m_91269_().m_110104_();
        for (Entity e : clientLevel.allEntities()) {
            net.minecraft.client.renderer.entity.EntityRenderer r = entityRenderers.get(e.getType());
            if (r != null) r.m_7392_(e, e.m_146908_(), 1.0F, new com.mojang.blaze3d.vertex.PoseStack(), buffers, 0xF000F0);
        }
        net.minecraft.client.Camera camera = new net.minecraft.client.Camera(localPlayer.m_146892_());
        for (var stage : net.minecraftforge.client.event.RenderLevelStageEvent.Stage.values()) {
            MinecraftForge.EVENT_BUS.post(new net.minecraftforge.client.event.RenderLevelStageEvent(stage,
                    new com.mojang.blaze3d.vertex.PoseStack(), camera));
        }
    }

    /** Saves the world (saved data, time and entities) and loads it again in a new server; the player logs in again. */
    public void saveAndReload() {
        Map<String, CompoundTag> data = level.m_8895_().saveAll();
        long gameTime = level.m_46467_(), dayTime = level.m_46468_();
        Map<CompoundTag, net.minecraft.world.entity.EntityType<?>> entities = new java.util.LinkedHashMap<>();
        for (Entity e : level.allEntities()) {
            if (!(e instanceof Player) && !e.isRemoved()) entities.put(e.save(new CompoundTag()), e.getType());
        }
        Map<Long, net.minecraft.world.level.block.state.BlockState> blocks = new HashMap<>(level.blocks());
        Map<Long, List<ItemStack>> chests = new HashMap<>();
        level.blockEntities().forEach((k, be) -> {
            if (be instanceof Container c) {
                List<ItemStack> items = new ArrayList<>();
                for (int i = 0; i < c.m_6643_(); i++) items.add(c.m_8020_(i).m_41777_());
                chests.put(k, items);
            }
        });
        String name = player == null ? null : player.getPlayerName();
        player = null;
        startServer(data);
        level.setGameTime(gameTime);
        setDayTime(dayTime);
        blocks.forEach((k, s) -> level.m_7731_(BlockPos.m_122022_(k), s, 3));
        chests.forEach((k, items) -> {
            if (level.m_7702_(BlockPos.m_122022_(k)) instanceof Container c) {
                for (int i = 0; i < items.size(); i++) c.m_6836_(i, items.get(i));
            }
        });
        entities.forEach((tag, type) -> {
            Entity e = type.m_20615_(level);
            if (e != null) {
                e.load(tag);
                level.m_7967_(e);
            }
        });
        if (name != null) login(name);
    }
}
