/*
 * Client-side overlay drawn after translucent blocks, for the workers, relay routes and crew
 * groups that ClientState marks as shown. onRender walks each shown worker id and queues wire
 * boxes and entity outlines into a single line buffer. Labels and crop icons are collected into
 * lists for a second pass. The line buffer is flushed with depth testing off so outlines show
 * through blocks, and then icons and labels are drawn and flushed together. During the walk, a
 * shown id that resolves to a non-worker, or to a worker with nothing to outline, is dropped from
 * ClientState.SHOWN.
 */
package com.example.workersmod.client;

import com.example.workersmod.entity.BuildOp;
import com.example.workersmod.entity.FarmPlot;
import com.example.workersmod.entity.WorkerEntity;
import com.example.workersmod.entity.WorkerRole;
import com.example.workersmod.network.GroupsPacket;
import com.example.workersmod.network.RoutesPacket;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.animal.horse.AbstractHorse;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Renders the outlines for SELECTED workers: assigned work area
 * (green), queued build ops (blue), home/bed/park (yellow/pink/purple),
 * farm plots (crop-colored, with a crop icon), well (blue, labelled),
 * mine site, horse, helpers and leader.
 *
 * Also draws the shown relay routes in cyan and outlines the members
 * of the shown crew groups.
 */
@Mod.EventBusSubscriber(modid = "workersmod", value = Dist.CLIENT)
public class AreaRenderer {
    /** Draw a wire box around the given block range in the given color. */
    private static void box(PoseStack pose, VertexConsumer lines, Vec3 cam,
                            BlockPos min, BlockPos max, float r, float g, float b) {
        // Coordinates are made camera-relative to match the event's pose stack, and the max corner
        // gets +1 so the box wraps whole blocks: min = max = (10,64,10) draws a cube from 10 to 11
        // on each axis.
        double x0 = min.m_123341_() - cam.f_82479_, y0 = min.m_123342_() - cam.f_82480_, z0 = min.m_123343_() - cam.f_82481_;
        double x1 = max.m_123341_() + 1 - cam.f_82479_, y1 = max.m_123342_() + 1 - cam.f_82480_, z1 = max.m_123343_() + 1 - cam.f_82481_;
        LevelRenderer.m_109608_(pose, lines, x0, y0, z0, x1, y1, z1, r, g, b, 1f);
    }

    /** Outline an entity's bounding box. */
    private static void entityBox(PoseStack pose, VertexConsumer lines, Vec3 cam,
                                  Entity e, float r, float g, float b) {
        // The bounding box is shifted by minus the camera position, following the same
        // camera-relative rule as box.
        LevelRenderer.m_109646_(pose, lines, e.m_20191_().m_82386_(-cam.f_82479_, -cam.f_82480_, -cam.f_82481_),
                r, g, b, 1f);
    }

    /** One colored segment in the world; the normal is the line direction. */
    private static void line(PoseStack pose, VertexConsumer lines, Vec3 cam,
                             Vec3 from, Vec3 to, float r, float g, float b) {
        // The lines render type takes a normal per vertex; the normalised from-to direction is
        // used for both ends.
        Vec3 n = to.m_82546_(from).m_82541_();
        PoseStack.Pose last = pose.m_85850_();
        // A segment is two vertices, start then end, each with the same colour and normal.
        lines.m_252986_(last.m_252922_(), (float) (from.f_82479_ - cam.f_82479_), (float) (from.f_82480_ - cam.f_82480_),
                        (float) (from.f_82481_ - cam.f_82481_)).m_85950_(r, g, b, 1f)
                .m_252939_(last.m_252943_(), (float) n.f_82479_, (float) n.f_82480_, (float) n.f_82481_).m_5752_();
        lines.m_252986_(last.m_252922_(), (float) (to.f_82479_ - cam.f_82479_), (float) (to.f_82480_ - cam.f_82480_),
                        (float) (to.f_82481_ - cam.f_82481_)).m_85950_(r, g, b, 1f)
                .m_252939_(last.m_252943_(), (float) n.f_82479_, (float) n.f_82480_, (float) n.f_82481_).m_5752_();
    }

    /**
     * Labels and icons are deferred: they are collected during the worker walk and drawn only
     * after the lines are flushed.
     */
    private record Label(Vec3 at, String text, int color) {}
    private record Icon(Vec3 at, ItemStack stack) {}

    /** Draw a crop icon billboarded like the label: rotate the pose
     *  by the camera's own quaternion (plus 180° on Y) so the item faces
     *  the viewer. */
    private static void icon(PoseStack pose, MultiBufferSource buffers, Camera camera, Icon ic) {
        Minecraft mc = Minecraft.m_91087_();
        Vec3 cam = camera.m_90583_();
        // The push and pop keep this icon's translation, rotation and scale from leaking into the
        // caller's pose.
        pose.m_85836_();
        pose.m_85837_(ic.at.f_82479_ - cam.f_82479_, ic.at.f_82480_ - cam.f_82480_, ic.at.f_82481_ - cam.f_82481_);
        pose.m_252781_(camera.m_253121_());
        pose.m_252781_(Axis.f_252436_.m_252977_(180));
        // The icon grows past 3 blocks of distance: at 12 blocks the scale is 0.9 * 4 = 3.6, while
        // at 2 blocks it stays at 0.9.
        float scale = 0.9F * (float) Math.max(1.0, ic.at.m_82554_(cam) / 3.0);
        pose.m_85841_(scale, scale, scale);
        // The item is queued into the shared buffers in the FIXED display context; nothing is
        // flushed here.
        mc.m_91291_().m_269128_(ic.stack, ItemDisplayContext.FIXED,
                15728880, OverlayTexture.f_118083_, pose, buffers, mc.f_91073_, 0);
        pose.m_85849_();
    }

    /** Draw a see-through, always-facing text label at a world position,
     *  scaled up a bit with distance so it stays readable. */
    private static void label(PoseStack pose, MultiBufferSource buffers, Camera camera, Label l) {
        Font font = Minecraft.m_91087_().f_91062_;
        Vec3 cam = camera.m_90583_();
        pose.m_85836_();
        pose.m_85837_(l.at.f_82479_ - cam.f_82479_, l.at.f_82480_ - cam.f_82480_, l.at.f_82481_ - cam.f_82481_);
        pose.m_252781_(camera.m_253121_());
        // Same distance rule as icons from a 0.03 base: at 9 blocks the scale is 0.03 * 3 = 0.09.
        float scale = 0.03F * (float) Math.max(1.0, l.at.m_82554_(cam) / 3.0);
        // Negative X and Y flip the font's screen axes so the text reads upright and unmirrored
        // after the camera rotation.
        pose.m_85841_(-scale, -scale, scale);
        // Shifting left by half the text width centres the label on its point.
        float x = -font.m_92895_(l.text) / 2f;
        // SEE_THROUGH mode with a translucent dark background keeps labels readable behind
        // terrain.
        font.m_271703_(l.text, x, 0, l.color, false, pose.m_85850_().m_252922_(),
                buffers, Font.DisplayMode.SEE_THROUGH, 0x80000000, 0xF000F0);
        pose.m_85849_();
    }

    @SubscribeEvent
    public static void onRender(RenderLevelStageEvent event) {
        // The event fires once for each stage every frame, so drawing in only one stage keeps the
        // outlines from being drawn several times.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) return;
        // Returns before touching any buffers when nothing is toggled on.
        if (ClientState.SHOWN.isEmpty() && ClientState.SHOWN_ROUTES.isEmpty()
                && ClientState.SHOWN_GROUPS.isEmpty()) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return;

        PoseStack pose = event.getPoseStack();
        Vec3 cam = event.getCamera().m_90583_();
        // The line consumer taken here stays in use for every outline until that render type is
        // flushed further down.
        MultiBufferSource.BufferSource buffers = mc.m_91269_().m_110104_();
        VertexConsumer lines = buffers.m_6299_(RenderType.m_110504_());
        List<Label> labels = new ArrayList<>();
        List<Icon> icons = new ArrayList<>();

        Iterator<Integer> it = ClientState.SHOWN.iterator();
        while (it.hasNext()) {
            int id = it.next();
            Entity e = mc.f_91073_.m_6815_(id);
            // An id that is not loaded stays in SHOWN, so its outline reappears once the entity
            // streams back in.
            if (e == null) continue;   // might stream in later
            // Removal goes through the iterator, which is the only safe way to drop entries from
            // SHOWN while walking it.
            if (!(e instanceof WorkerEntity w)) { it.remove(); continue; }

            // Tracks whether this worker produced any outline; the farmer land label alone does
            // not set it.
            boolean any = false;
            if (w.hasArea()) {
                box(pose, lines, cam, w.getAreaMin(), w.getAreaMax(), 0.2f, 1.0f, 0.4f);
                any = true;
            }
            for (BuildOp op : w.getQueueOps()) {
                box(pose, lines, cam, op.min, op.max, 0.3f, 0.8f, 1.0f);
                any = true;
            }
            BlockPos home = w.getHomePos();
            if (home != null) { box(pose, lines, cam, home, home, 1f, 0.8f, 0.1f); any = true; }
            BlockPos bed = w.getBedPos();
            if (bed != null) {
                box(pose, lines, cam, bed, bed, 1f, 0.4f, 0.7f); any = true;
                // also outline the foot half of the bed
                BlockState st = mc.f_91073_.m_8055_(bed);
                // Only the HEAD half gets a second box, because the foot lies opposite the facing:
                // a head at (5,64,5) facing north puts the foot at (5,64,6).
                if (st.m_60734_() instanceof BedBlock
                        && st.m_61143_(BedBlock.f_49440_) == BedPart.HEAD) {
                    Direction foot = st.m_61143_(BedBlock.f_54117_).m_122424_();
                    BlockPos footPos = bed.m_121945_(foot);
                    box(pose, lines, cam, footPos, footPos, 1f, 0.4f, 0.7f);
                }
            }
            for (FarmPlot p : w.getFarmPlots()) {
                // The box is raised one block above the plot max so it also wraps the layer above,
                // and its colour comes from the seed.
                box(pose, lines, cam, p.min(), p.max().m_7494_(), p.seed().r, p.seed().g, p.seed().b);
                // crop icon floats over the middle of its plot
                Vec3 top = new Vec3((p.min().m_123341_() + p.max().m_123341_() + 1) / 2.0,
                        p.max().m_123342_() + 2.6, (p.min().m_123343_() + p.max().m_123343_() + 1) / 2.0);
                icons.add(new Icon(top, p.seed().iconStack()));
                any = true;
            }
            BlockPos well = w.getWellPos();
            if (well != null) {
                box(pose, lines, cam, well, well, 0.2f, 0.5f, 1.0f);
                // The label floats 1.2 blocks above the well's position.
                labels.add(new Label(Vec3.m_82512_(well).m_82520_(0.0, 1.2, 0.0), "Well", 0xFF5599FF));
                any = true;
            }
            // The land label needs an area and is lifted 3.4 blocks above its top, centred with
            // (min + max + 1) / 2: x from 0 to 3 gives 2.0.
            if (w.getRole() == WorkerRole.FARMER && w.hasArea()) {
                BlockPos a = w.getAreaMin(), b = w.getAreaMax();
                labels.add(new Label(new Vec3((a.m_123341_() + b.m_123341_() + 1) / 2.0, b.m_123342_() + 3.4,
                        (a.m_123343_() + b.m_123343_() + 1) / 2.0), w.displayName() + "'s land", 0xFF55FF77));
            }
            BlockPos mine = w.getMineSite();
            if (mine != null) {
                // mark the marker and the 4 blocks below it
                box(pose, lines, cam, mine.m_6625_(4), mine, 0.2f, 0.6f, 0.9f);
                any = true;
            }
            // Assigned horse: outline it wherever it stands within range.
            UUID hid = w.getHorseId();
            if (hid != null) {
                // The horse is matched by UUID within 128 of the worker's box; if it is out of
                // range nothing is outlined, but any is still set because the assignment exists.
                List<AbstractHorse> hs =
                        mc.f_91073_.m_6443_(AbstractHorse.class,
                                w.m_20191_().m_82400_(128), x -> hid.equals(x.m_20148_()));
                for (AbstractHorse h : hs)
                    entityBox(pose, lines, cam, h, 0.7f, 0.4f, 0.15f);
                any = true;
            }
            BlockPos park = w.getParkPos();
            if (park != null) {
                box(pose, lines, cam, park, park, 0.7f, 0.4f, 1.0f);   // park spot: purple
                any = true;
            }
            // Crew link: helpers and this worker orange, its leader yellow.
            for (WorkerEntity h : w.helpersList()) {
                entityBox(pose, lines, cam, h, 1f, 0.5f, 0f);
                any = true;
            }
            // Only a worker with a leader outlines itself, so a leader with helpers outlines just
            // those helpers.
            WorkerEntity ld = w.leaderEntity();
            if (ld != null) {
                entityBox(pose, lines, cam, w, 1f, 0.5f, 0f);
                entityBox(pose, lines, cam, ld, 1f, 1f, 0.2f);
                any = true;
            }
            // A worker with nothing to outline is dropped from SHOWN, so showing it has no lasting
            // effect until it is toggled on again.
            if (!any) it.remove();
        }

        // Shown relay routes: a tall box at each end and two cyan lines
        // between them, lifted so terrain doesn't swallow them.
        for (RoutesPacket.Entry r : ClientState.SHOWN_ROUTES.values()) {
            BlockPos a = r.a(), b = r.b();
            // Each end box spans the block and the three blocks above it, four blocks tall in all.
            box(pose, lines, cam, a, a.m_6630_(3), 0.3f, 0.9f, 1.0f);
            box(pose, lines, cam, b, b.m_6630_(3), 0.3f, 0.9f, 1.0f);
            // Two parallel lines, raised 1.5 and 2.5 above points derived from each end, join the
            // two boxes.
            for (double h : new double[]{1.5, 2.5})
                line(pose, lines, cam, Vec3.m_82539_(a).m_82520_(0, h, 0),
                        Vec3.m_82539_(b).m_82520_(0, h, 0), 0.3f, 0.9f, 1.0f);
        }

        // Toggled crew groups: outline every loaded member.
        for (GroupsPacket.Entry group : ClientState.groups) {
            // ClientState.groups holds every known group; only those whose ids are in SHOWN_GROUPS
            // are outlined.
            if (!ClientState.SHOWN_GROUPS.contains(group.id())) continue;
            for (GroupsPacket.Member m : group.members()) {
                Entity e = mc.f_91073_.m_6815_(m.entityId());
                // Members not loaded on the client resolve to null and are skipped.
                if (e != null) entityBox(pose, lines, cam, e, 0.75f, 0.35f, 1.0f);
            }
        }

        // Draw the outlines through blocks.
        RenderSystem.disableDepthTest();
        // Flushing only the lines render type while depth testing is off is what makes outlines
        // draw through blocks; depth is turned back on before icons and labels.
        buffers.m_109912_(RenderType.m_110504_());
        RenderSystem.enableDepthTest();
        // Icons and labels share the buffer source and are flushed together, and only when at
        // least one was collected.
        if (!labels.isEmpty() || !icons.isEmpty()) {
            for (Icon ic : icons) icon(pose, buffers, event.getCamera(), ic);
            for (Label l : labels) label(pose, buffers, event.getCamera(), l);
            buffers.m_109911_();
        }
    }
}
