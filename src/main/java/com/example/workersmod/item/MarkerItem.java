/*
 * Implements a single-use marker item whose stack tag holds a "Mode" string and, in most modes, a
 * "Worker" UUID naming the worker it acts for. A block click goes through onItemUseFirst, which
 * branches on the mode to store a chest, bed, parking spot, mine site, well or area on that
 * worker, or to create a route in RouteData. Two-click modes keep the first click under "CornerA"
 * in the same tag until the second click arrives. The public static methods take a player, the
 * marker and a clicked worker or horse, and handle the group, route-assign, helper and horse
 * modes. Most successful actions end with m_41774_(1) on the marker, and the tooltip shows a hint
 * for each mode.
 */
package com.example.workersmod.item;

import com.example.workersmod.GroupData;
import com.example.workersmod.RouteData;
import com.example.workersmod.entity.FarmSeed;
import com.example.workersmod.entity.WorkerEntity;
import com.example.workersmod.entity.WorkerRole;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.animal.horse.AbstractHorse;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

/** A single-use marker: home chest, home bed, parking block, or work-area corners. */
public class MarkerItem extends Item {

    /**
     * Values stored under the tag's "Mode" key. In onItemUseFirst, MODE_AREA and any unmatched
     * mode fall through to the miner/builder corner selection at the end, and in the tooltip an
     * unmatched mode gets the chest hint.
     */
    public static final String MODE_AREA = "AREA";
    public static final String MODE_CHEST = "CHEST";
    public static final String MODE_HOME = "HOME";
    public static final String MODE_BED = "BED";
    public static final String MODE_HELPER = "HELPER";
    public static final String MODE_HORSE = "HORSE";
    public static final String MODE_PARK = "PARK";
    public static final String MODE_ROUTE = "ROUTE";
    public static final String MODE_ROUTE_ASSIGN = "ROUTE_ASSIGN";
    public static final String MODE_MINE_SITE = "MINE_SITE";
    public static final String MODE_GROUP = "GROUP";
    public static final String MODE_FARM_LAND = "FARM_LAND";
    public static final String MODE_SEED_PLOT = "SEED_PLOT";
    public static final String MODE_WELL = "WELL";

    /**
     * m_41782_ is tested before m_41783_() is used, and the instanceof check makes every mode
     * predicate false for any stack that is not a MarkerItem.
     */
    private static boolean hasMode(ItemStack stack, String mode) {
        return stack.m_41720_() instanceof MarkerItem && stack.m_41782_()
                && mode.equals(stack.m_41783_().m_128461_("Mode"));
    }

    /**
     * Like the three predicates after it, this lets the entity-click handlers pick their branch
     * from the stack alone.
     */
    public static boolean isHelperMarker(ItemStack stack) {
        return hasMode(stack, MODE_HELPER);
    }

    public static boolean isHorseMarker(ItemStack stack) {
        return hasMode(stack, MODE_HORSE);
    }

    public static boolean isRouteAssignMarker(ItemStack stack) {
        return hasMode(stack, MODE_ROUTE_ASSIGN);
    }

    public static boolean isGroupMarker(ItemStack stack) {
        return hasMode(stack, MODE_GROUP);
    }

    /** Right-click a warrior with the group marker to add/remove him. */
    public static void toggleGroup(ServerPlayer player, ItemStack marker, WorkerEntity guard) {
        // A marker with no "Group" entry returns without any message; ownership and the GUARD role
        // are checked before GroupData is read.
        CompoundTag tag = marker.m_41783_();
        if (tag == null || !tag.m_128441_("Group")) return;
        if (!guard.isOwnedBy(player)) {
            msg(player, "That worker isn't yours.");
            return;
        }
        if (guard.getRole() != WorkerRole.GUARD) {
            msg(player, "Only warriors can be in a group.");
            return;
        }
        var data = GroupData.get(player.f_8924_);
        // The lookup is scoped to the player's UUID together with the stored int id, so the same
        // id under another player's UUID is a different key.
        GroupData.Group group = data.get(player.m_20148_(), tag.m_128451_("Group"));
        if (group == null) {
            msg(player, "That group no longer exists.");
            // A marker whose group is gone gets m_41774_(1) here, so the player is not left
            // holding a stale marker; this is the only place toggleGroup calls it.
            marker.m_41774_(1);
            return;
        }
        // toggle reports whether the warrior was added (true) or removed (false), which picks the
        // wording of the message.
        boolean added = data.toggle(player.m_20148_(), group.id, guard.m_20148_());
        // members.size() is read after toggle has run.
        msg(player, (added ? "Added to " : "Removed from ") + group.name + " ("
                + group.members.size() + " warriors).");
    }

    /** Right-click a warrior with the assign marker to send him to the route. */
    public static boolean assignRoute(ServerPlayer player, ItemStack marker, WorkerEntity guard) {
        // Returns true only when a route was actually assigned. This method never calls m_41774_,
        // so it does not itself use up the marker.
        CompoundTag tag = marker.m_41783_();
        if (tag == null || !tag.m_128441_("Route")) return false;
        if (!guard.isOwnedBy(player)) {
            msg(player, "That worker isn't yours.");
            return false;
        }
        if (guard.getRole() != WorkerRole.GUARD) {
            msg(player, "Only a warrior can patrol.");
            return false;
        }
        // Routes are looked up under the player's UUID, so the route id stored on the marker
        // resolves only against this player's routes.
        RouteData.Route r = RouteData.get(player.f_8924_)
                .get(player.m_20148_(), tag.m_128451_("Route"));
        if (r == null) {
            msg(player, "That route no longer exists.");
            return false;
        }
        // The route's a and b are the two points that onItemUseFirst passed through m_7494_ when
        // the route was created.
        guard.assignRoute(r.id(), r.a(), r.b());
        msg(player, "Warrior assigned to route #" + r.id() + ". He is patrolling.");
        return true;
    }

    /** Right-click another worker with the helper marker to add him to the task. */
    public static void assignHelper(ServerPlayer player, ItemStack marker, WorkerEntity target) {
        // The "Worker" UUID on a helper marker names the task leader. It is resolved on the server
        // level, and the clicked worker becomes that leader's helper.
        CompoundTag tag = marker.m_41783_();
        if (tag == null || !tag.m_128403_("Worker")) return;
        Entity e = ((ServerLevel) player.m_9236_()).m_8791_(tag.m_128342_("Worker"));
        // Fails if the leader is not found by m_8791_, is not a WorkerEntity, or belongs to
        // someone else.
        if (!(e instanceof WorkerEntity leader) || !leader.isOwnedBy(player)) {
            msg(player, "The task leader isn't available.");
            return;
        }
        if (!target.isOwnedBy(player)) {
            msg(player, "That worker isn't yours.");
            return;
        }
        if (target == leader) {
            msg(player, "He is the task leader.");
            return;
        }
        // Helpers must share the leader's role; the message names that role through
        // getDisplayName.
        if (target.getRole() != leader.getRole()) {
            msg(player, "Only a " + leader.getRole().getDisplayName() + " can help this task.");
            return;
        }
        // A leader who is himself a helper is refused, so each helper points at a worker that is
        // not a helper when the link is made.
        if (leader.isHelper()) {
            msg(player, "That leader is a helper himself.");
            return;
        }
        // The marker gets m_41774_(1) only after setLeader, so every rejection above leaves the
        // stack as it was.
        target.setLeader(leader.m_20148_());
        marker.m_41774_(1);
        msg(player, "Worker added to the task. Helpers: " + leader.countHelpers());
    }

    /** Right-click a horse with the horse marker to give it to the warrior. */
    public static boolean assignHorse(ServerPlayer player, ItemStack marker, AbstractHorse horse) {
        // The "Worker" UUID must resolve to an owned GUARD. The horse must pass m_30614_, and its
        // m_21805_ value must equal the player's UUID.
        CompoundTag tag = marker.m_41783_();
        if (tag == null || !tag.m_128403_("Worker")) return false;
        Entity e = ((ServerLevel) player.m_9236_()).m_8791_(tag.m_128342_("Worker"));
        if (!(e instanceof WorkerEntity guard) || !guard.isOwnedBy(player)
                || guard.getRole() != WorkerRole.GUARD) {
            msg(player, "Your warrior isn't available.");
            return false;
        }
        if (!horse.m_30614_() || !player.m_20148_().equals(horse.m_21805_())) {
            msg(player, "That isn't your tamed horse.");
            return false;
        }
        // A horse belongs to one warrior: take it away from any other warrior.
        for (WorkerEntity w : horse.m_9236_().m_6443_(WorkerEntity.class,
                horse.m_20191_().m_82400_(256.0),
                w -> w != guard && horse.m_20148_().equals(w.getHorseId()))) {
            // Only workers returned by the query around the horse (a box derived from its bounds
            // with 256.0) are visited. The chosen guard is excluded by the predicate, and any
            // other visited worker holding this horse's UUID loses it.
            w.setHorseId(null);
        }
        // The guard's horse id is set after the clearing loop, so among the visited workers he is
        // the only one holding this horse.
        guard.setHorseId(horse.m_20148_());
        marker.m_41774_(1);
        msg(player, "Horse selected. It belongs to your warrior now.");
        return true;
    }

    /**
     * Per-axis limit, in blocks counted inclusively, for miner/builder areas. Corners at x=0 and
     * x=31 give dx=32, which is accepted; x=0 and x=32 give 33, which is rejected.
     */
    public static final int MAX_SIZE = 32;

    public MarkerItem(Properties props) {
        super(props);
    }

    /** Right-click on a block, checked before the item's normal use. */
    @Override
    public InteractionResult onItemUseFirst(ItemStack stack, UseOnContext ctx) {
        Level level = ctx.m_43725_();
        Player player = ctx.m_43723_();
        // With no player there is nobody to message or check ownership against, so the click is
        // passed on.
        if (player == null) return InteractionResult.PASS;
        // When f_46443_ is set the method returns SUCCESS before touching the tag. All later code
        // runs where the level can be cast to ServerLevel.
        if (level.f_46443_) return InteractionResult.SUCCESS;

        // The tag is edited in place, which is how "CornerA" survives on the stack between the
        // first and second click.
        CompoundTag tag = stack.m_41784_();
        String mode = tag.m_128461_("Mode");
        BlockPos pos = ctx.m_8083_();

        // Route mode needs no worker. The first click stores CornerA; a second, different click
        // creates the route with both points passed through m_7494_.
        if (MODE_ROUTE.equals(mode)) {
            if (!tag.m_128441_("CornerA")) {
                tag.m_128365_("CornerA", NbtUtils.m_129224_(pos));
                msg(player, "First point set. Right-click the second point.");
                return InteractionResult.SUCCESS;
            }
            BlockPos a = NbtUtils.m_129239_(tag.m_128469_("CornerA"));
            // Clicking the same block again is rejected, but CornerA is kept so the player can
            // still pick another point.
            if (a.equals(pos)) {
                msg(player, "Choose a different second point.");
                return InteractionResult.FAIL;
            }
            RouteData.Route r = RouteData.get(((ServerLevel) level).m_7654_())
                    .add(player.m_20148_(), a.m_7494_(), pos.m_7494_());
            // A null from add means the player already holds the maximum number of routes (the
            // message says 30). CornerA stays set.
            if (r == null) {
                msg(player, "You have too many routes (max 30). Delete one first.");
                return InteractionResult.FAIL;
            }
            // Instead of being used up, the stack turns into a ROUTE_ASSIGN marker carrying the
            // new route id, ready for warrior clicks.
            tag.m_128473_("CornerA");
            tag.m_128359_("Mode", MODE_ROUTE_ASSIGN);
            tag.m_128405_("Route", r.id());
            msg(player, "Route #" + r.id() + " created. Right-click a warrior to assign him.");
            return InteractionResult.SUCCESS;
        }
        if (MODE_ROUTE_ASSIGN.equals(mode)) {
            msg(player, "Right-click one of your warriors, not a block.");
            return InteractionResult.FAIL;
        }
        // For a group marker, any block click ends editing by calling m_41774_(1), whatever block
        // it is.
        if (MODE_GROUP.equals(mode)) {
            // Done editing: right-click a block ends the group marker.
            stack.m_41774_(1);
            msg(player, "Done editing the group.");
            return InteractionResult.SUCCESS;
        }
        // Every branch below depends on the "Worker" entry; a marker without it fails with no
        // message.
        if (!tag.m_128403_("Worker")) return InteractionResult.FAIL;

        // Well mode is handled before the worker is resolved here because selectWell resolves the
        // farmer itself and raycasts for water instead of using the clicked block.
        if (MODE_WELL.equals(mode)) {
            return selectWell(level, player, stack)
                    ? InteractionResult.SUCCESS : InteractionResult.FAIL;
        }

        if (MODE_HELPER.equals(mode)) {
            msg(player, "Right-click one of your workers, not a block.");
            return InteractionResult.FAIL;
        }
        if (MODE_HORSE.equals(mode)) {
            msg(player, "Right-click your tamed horse, not a block.");
            return InteractionResult.FAIL;
        }

        // The worker is resolved by UUID on each click, so a worker that m_8791_ cannot find, or
        // one owned by someone else, makes the click fail.
        Entity e = ((ServerLevel) level).m_8791_(tag.m_128342_("Worker"));
        if (!(e instanceof WorkerEntity worker) || !worker.isOwnedBy(player)) {
            msg(player, "Your worker isn't available.");
            return InteractionResult.FAIL;
        }

        // The mine site is the clicked block itself, while the parking spot below stores
        // pos.m_7494_().
        if (MODE_MINE_SITE.equals(mode)) {
            if (worker.getRole() != WorkerRole.MINER) {
                msg(player, "Only a miner has a mine.");
                return InteractionResult.FAIL;
            }
            worker.setMineSite(pos);
            stack.m_41774_(1);
            msg(player, "Mine selected. He digs down from here and only works below this height.");
            return InteractionResult.SUCCESS;
        }

        if (MODE_PARK.equals(mode)) {
            if (worker.getRole() != WorkerRole.GUARD) {
                msg(player, "Only a warrior has a horse.");
                return InteractionResult.FAIL;
            }
            worker.setParkSpot(pos.m_7494_());
            stack.m_41774_(1);
            msg(player, "Parking spot saved. Press Park horse in the R menu to park.");
            return InteractionResult.SUCCESS;
        }

        // The bed checks run in a fixed order: the block must be a BedBlock, the worker must not
        // already have a bed (the marker cannot replace one), and the bed is reduced to its head
        // before the ownership check.
        if (MODE_BED.equals(mode)) {
            BlockState st = level.m_8055_(pos);
            if (!(st.m_60734_() instanceof BedBlock)) {
                msg(player, "That isn't a bed.");
                return InteractionResult.FAIL;
            }
            if (worker.getBedPos() != null) {
                msg(player, "He already has a bed. Break it first to change.");
                return InteractionResult.FAIL;
            }
            // Reducing either half to the head means clicking the foot or the head of one bed
            // yields the same stored position, so the equality test in isBedTakenByOther matches.
            BlockPos head = bedHead(st, pos);
            if (isBedTakenByOther(level, worker, head)) {
                msg(player, "That bed is already taken by another worker.");
                return InteractionResult.FAIL;
            }
            worker.setBedPos(head);
            stack.m_41774_(1);
            msg(player, "Bed selected. He will sleep there at night.");
            return InteractionResult.SUCCESS;
        }

        // HOME and CHEST share one branch, and any block entity implementing Container passes this
        // test, not just chests.
        if (MODE_HOME.equals(mode) || MODE_CHEST.equals(mode)) {
            if (!(level.m_7702_(pos) instanceof Container)) {
                msg(player, "That isn't a chest.");
                return InteractionResult.FAIL;
            }
            if (worker.getHomePos() != null) {
                msg(player, "He already has a chest. Break it first to change.");
                return InteractionResult.FAIL;
            }
            // This check covers both halves of a double chest; see isChestTakenByOther.
            if (isChestTakenByOther(level, worker, pos)) {
                msg(player, "That chest is already taken by another worker.");
                return InteractionResult.FAIL;
            }
            worker.setHomePos(pos);
            stack.m_41774_(1);
            msg(player, "Chest selected. Put the wage, food, water, arrows and materials there.");
            return InteractionResult.SUCCESS;
        }

        // Both farm modes share the corner logic in markFarm; the boolean is true only for a seed
        // plot.
        if (MODE_FARM_LAND.equals(mode) || MODE_SEED_PLOT.equals(mode)) {
            return markFarm(player, stack, tag, worker, pos, MODE_SEED_PLOT.equals(mode));
        }

        // Reached by MODE_AREA and any unmatched mode. Only miners and builders get a 3D work
        // area.
        WorkerRole role = worker.getRole();
        if (role != WorkerRole.MINER && role != WorkerRole.BUILDER) {
            msg(player, "This worker isn't a miner or a builder.");
            return InteractionResult.FAIL;
        }
        // Corner selection
        if (!tag.m_128441_("CornerA")) {
            tag.m_128365_("CornerA", NbtUtils.m_129224_(pos));
            msg(player, "First corner set. Right-click the opposite corner.");
            return InteractionResult.SUCCESS;
        }
        BlockPos a = NbtUtils.m_129239_(tag.m_128469_("CornerA"));
        // Sizes count blocks inclusively. Corners (0,64,0) and (4,60,9) give 5x5x10.
        int dx = Math.abs(a.m_123341_() - pos.m_123341_()) + 1;
        int dy = Math.abs(a.m_123342_() - pos.m_123342_()) + 1;
        int dz = Math.abs(a.m_123343_() - pos.m_123343_()) + 1;
        // All three axes must fit within MAX_SIZE before setArea gets the two raw corners.
        if (dx <= MAX_SIZE && dy <= MAX_SIZE && dz <= MAX_SIZE) {
            worker.setArea(a, pos);
            stack.m_41774_(1);
            msg(player, "Area saved: " + dx + "x" + dy + "x" + dz + " blocks.");
            return InteractionResult.SUCCESS;
        }
        // On an oversized box CornerA is cleared, so the next click starts a new first corner and
        // the marker is kept.
        tag.m_128473_("CornerA");
        msg(player, "Area too big (max " + MAX_SIZE + "x" + MAX_SIZE + "x" + MAX_SIZE + "). Start again.");
        return InteractionResult.FAIL;
    }

    /** Head half of the bed, whichever half was clicked. */
    private static BlockPos bedHead(BlockState st, BlockPos pos) {
        // Returns pos when the clicked half is the head. Otherwise it derives the head from the
        // foot with m_121945_ and the state's f_54117_ value.
        if (st.m_61143_(BedBlock.f_49440_) == BedPart.HEAD) return pos;
        return pos.m_121945_(st.m_61143_(BedBlock.f_54117_));
    }

    /** True when another owned worker already bound this bed head. */
    private static boolean isBedTakenByOther(Level level, WorkerEntity self, BlockPos head) {
        // Only other owned workers with a bed, found in a box around the head built with 128.0,
        // are compared. A bed bound by a worker outside that box is not seen.
        for (WorkerEntity other : level.m_6443_(WorkerEntity.class,
                new AABB(head).m_82400_(128.0),
                w -> w != self && w.isOwned() && w.getBedPos() != null)) {
            if (head.equals(other.getBedPos())) return true;
        }
        return false;
    }

    /** Every block position of the chest that was clicked (a double chest spans 2). */
    private static void collectChestPositions(Level level, BlockPos pos, List<BlockPos> out) {
        // pos is always added. The second half is added only for a ChestBlockEntity on a
        // ChestBlock whose type is not SINGLE, using ChestBlock.m_51584_ to find its neighbour.
        out.add(pos);
        BlockState st = level.m_8055_(pos);
        if (level.m_7702_(pos) instanceof ChestBlockEntity
                && st.m_60734_() instanceof ChestBlock
                && st.m_61143_(ChestBlock.f_51479_) != ChestType.SINGLE) {
            out.add(pos.m_121945_(ChestBlock.m_51584_(st)));
        }
    }

    /** True when another owned worker already bound this chest (double or single). */
    private static boolean isChestTakenByOther(Level level, WorkerEntity self, BlockPos pos) {
        // Both the clicked chest and each other worker's home are expanded to all their positions.
        // That way a double chest bound through one half is found taken when the other half is
        // clicked.
        List<BlockPos> mine = new ArrayList<>();
        collectChestPositions(level, pos, mine);
        for (WorkerEntity other : level.m_6443_(WorkerEntity.class,
                new AABB(pos).m_82400_(128.0),
                w -> w != self && w.isOwned() && w.getHomePos() != null)) {
            List<BlockPos> theirs = new ArrayList<>();
            BlockPos home = other.getHomePos();
            // When m_46805_ is false for the other worker's home, only the stored position is
            // compared and no block state is read there.
            if (level.m_46805_(home)) collectChestPositions(level, home, theirs); else theirs.add(home);
            // Any shared position counts as taken, for single and double chests alike.
            for (BlockPos p : mine) if (theirs.contains(p)) return true;
        }
        return false;
    }

    private static void msg(Player player, String text) {
        // Every player-facing message in this class goes through here as a literal component, with
        // true passed to m_5661_.
        player.m_5661_(Component.m_237113_(text), true);
    }

    /** Right-click a water source with the well marker to select the well. */
    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // Stacks not in well mode keep the default Item behaviour.
        if (!hasMode(stack, MODE_WELL)) return super.m_7203_(level, player, hand);
        // Selection runs only when f_46443_ is false. The returned holder is built from that same
        // flag, whether or not a well was selected.
        if (!level.f_46443_) selectWell(level, player, stack);
        return InteractionResultHolder.m_19092_(stack, level.f_46443_);
    }

    private static boolean selectWell(Level level, Player player, ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        // Reachable both from a block click in onItemUseFirst and from m_7203_, so the farmer is
        // resolved here rather than by the caller.
        if (tag == null || !tag.m_128403_("Worker")) return false;
        Entity e = ((ServerLevel) level).m_8791_(tag.m_128342_("Worker"));
        if (!(e instanceof WorkerEntity worker) || !worker.isOwnedBy(player)
                || worker.getRole() != WorkerRole.FARMER) {
            msg(player, "Your farmer isn't available.");
            return false;
        }
        // The target comes from the player's own view ray with SOURCE_ONLY fluid handling, not
        // from any clicked block position.
        BlockHitResult hit =
                m_41435_(level, player, ClipContext.Fluid.SOURCE_ONLY);
        BlockPos pos = hit.m_82425_();
        // The hit must be a BLOCK hit, and the fluid at that position must pass both the f_13131_
        // tag test and m_76170_; otherwise nothing is stored.
        if (hit.m_6662_() != HitResult.Type.BLOCK
                || !level.m_6425_(pos).m_205070_(FluidTags.f_13131_)
                || !level.m_6425_(pos).m_76170_()) {
            msg(player, "Look at a water source block and right-click it.");
            return false;
        }
        // m_41774_(1) runs only after the well position is stored, so a failed look keeps the
        // marker.
        worker.setWellPos(pos);
        stack.m_41774_(1);
        msg(player, "Well selected. He fills his bucket here to water the farmland.");
        return true;
    }

    private static boolean farmSoil(BlockState s) {
        // Exactly these five block types are accepted as clickable farm ground; any other state is
        // rejected.
        return s.m_60713_(Blocks.f_50093_)
                || s.m_60713_(Blocks.f_50493_)
                || s.m_60713_(Blocks.f_50440_)
                || s.m_60713_(Blocks.f_152481_)
                || s.m_60713_(Blocks.f_50135_);
    }

    /** Corner selection for farmland or a seed plot. */
    private static InteractionResult markFarm(Player player, ItemStack stack, CompoundTag tag,
                                              WorkerEntity worker, BlockPos pos, boolean plot) {
        // Checks run in this order: farmer role, soil type, then, for a plot, that land exists and
        // the click lies inside it. Because every click repeats them, both plot corners must be
        // inside the land.
        if (worker.getRole() != WorkerRole.FARMER) {
            msg(player, "Only a farmer can farm.");
            return InteractionResult.FAIL;
        }
        Level level = player.m_9236_();
        if (!farmSoil(level.m_8055_(pos))) {
            msg(player, "Click farmland or soul sand (or dirt/grass he can till).");
            return InteractionResult.FAIL;
        }
        if (plot && !worker.hasArea()) {
            msg(player, "Select his land first.");
            return InteractionResult.FAIL;
        }
        if (plot && !inLand(worker, pos)) {
            msg(player, "That's outside his land. Click inside the land.");
            return InteractionResult.FAIL;
        }
        if (!tag.m_128441_("CornerA")) {
            tag.m_128365_("CornerA", NbtUtils.m_129224_(pos));
            msg(player, "First corner set. Right-click the opposite corner.");
            return InteractionResult.SUCCESS;
        }
        // Only x and z are measured, since the land is one block high.
        BlockPos a = NbtUtils.m_129239_(tag.m_128469_("CornerA"));
        int dx = Math.abs(a.m_123341_() - pos.m_123341_()) + 1;
        int dz = Math.abs(a.m_123343_() - pos.m_123343_()) + 1;
        // FARM_MAX_SIZE limits the inclusive block count on x and z. With corners x=3 and x=7, dx
        // is 5.
        int max = WorkerEntity.FARM_MAX_SIZE;
        // A height mismatch fails but keeps CornerA, unlike the size error below, which clears it.
        if (a.m_123342_() != pos.m_123342_()) {
            msg(player, "Both corners must be at the same height (the land is one block high).");
            return InteractionResult.FAIL;
        }
        if (dx > max || dz > max) {
            tag.m_128473_("CornerA");
            msg(player, "Too big (max " + max + "x" + max + "). Start again.");
            return InteractionResult.FAIL;
        }
        if (plot) {
            // A "SeedId" that FarmSeed.of does not resolve makes the click fail with no message,
            // and CornerA stays set.
            FarmSeed seed = FarmSeed.of(tag.m_128461_("SeedId"));
            if (seed == null) return InteractionResult.FAIL;
            // addFarmPlot returns the text shown to the player. The hoe reminder is appended only
            // when hasHoe is false.
            String result = worker.addFarmPlot(a, pos, seed);
            stack.m_41774_(1);
            msg(player, result + (worker.hasHoe() ? "" : " Give him a hoe in Tools & Food."));
            return InteractionResult.SUCCESS;
        }
        // Land mode stores the two raw corners through setArea, the same setter that the
        // miner/builder branch uses.
        worker.setArea(a, pos);
        stack.m_41774_(1);
        msg(player, "Land saved: " + dx + "x" + dz + ". Now press Seeds and mark what to plant.");
        return InteractionResult.SUCCESS;
    }

    private static boolean inLand(WorkerEntity w, BlockPos p) {
        // All three axes are tested inclusively between getAreaMin and getAreaMax, and a null
        // bound on either side gives false.
        BlockPos a = w.getAreaMin();
        BlockPos b = w.getAreaMax();
        return a != null && b != null
                && p.m_123341_() >= a.m_123341_() && p.m_123341_() <= b.m_123341_()
                && p.m_123342_() >= a.m_123342_() && p.m_123342_() <= b.m_123342_()
                && p.m_123343_() >= a.m_123343_() && p.m_123343_() <= b.m_123343_();
    }

    private static String seedName(ItemStack stack) {
        // Falls back to "the seed" when the stack has no tag or the stored id does not resolve.
        FarmSeed s = stack.m_41783_() == null ? null : FarmSeed.of(stack.m_41783_().m_128461_("SeedId"));
        return s == null ? "the seed" : s.getDisplayName();
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level,
                                List<Component> tooltip, TooltipFlag flag) {
        // A stack with no tag gets an empty mode, which matches no constant and so shows the
        // default chest hint, the same one HOME and CHEST get.
        String mode = stack.m_41783_() == null ? "" : stack.m_41783_().m_128461_("Mode");
        String hint = MODE_AREA.equals(mode)
                ? "Right-click two opposite corners"
                : MODE_BED.equals(mode)
                    ? "Right-click the worker's bed"
                    : MODE_HELPER.equals(mode)
                        ? "Right-click a worker with the same role to add him to the task"
                    : MODE_HORSE.equals(mode)
                        ? "Right-click your tamed horse"
                    : MODE_PARK.equals(mode)
                        ? "Right-click the block where the horse should be parked"
                    : MODE_ROUTE.equals(mode)
                        ? "Right-click two points: the warrior will patrol between them"
                    : MODE_ROUTE_ASSIGN.equals(mode)
                        ? "Right-click a warrior to assign him to the route"
                    : MODE_GROUP.equals(mode)
                        ? "Right-click warriors to add/remove them. Right-click a block when done."
                    : MODE_MINE_SITE.equals(mode)
                        ? "Right-click the block where the miner should start digging down"
                    : MODE_FARM_LAND.equals(mode)
                        ? "Right-click two corners of the farmland or soul sand (max 10x10)"
                    : MODE_WELL.equals(mode)
                        ? "Right-click a water source: the farmer fills his bucket there"
                    : MODE_SEED_PLOT.equals(mode)
                        ? "Right-click two corners inside his land: " + seedName(stack) + " is planted there"
                    : "Right-click the worker's own chest";
        // The mode hint is drawn first, followed on every stack by the same "Single use" line.
        tooltip.add(Component.m_237113_(hint).m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237113_("Single use").m_130940_(ChatFormatting.DARK_GRAY));
    }
}
