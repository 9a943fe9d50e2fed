// Stand-in for Minecraft class net.minecraft.network.FriendlyByteBuf: a netty ByteBuf plus the game's encodings (VarInt, UTF, BlockPos, ItemStack).
package net.minecraft.network;

import java.nio.charset.StandardCharsets;

import io.netty.buffer.ByteBuf;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.ByteTag;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntArrayTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.LongArrayTag;
import net.minecraft.nbt.LongTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Wraps a ByteBuf rather than extending it as Minecraft's FriendlyByteBuf does, so only the
 * methods written here exist.
 */
public class FriendlyByteBuf {
    private static final int MAX_UTF = 32767;

    private final ByteBuf source;

    public FriendlyByteBuf(ByteBuf source) {
        this.source = source;
    }

    public int readableBytes() {
        return source.readableBytes();
    }

    // --- plain values, done by the ByteBuf ---

    public FriendlyByteBuf writeInt(int v) {
        source.writeInt(v);
        return this;
    }

    public int readInt() {
        return source.readInt();
    }

    public FriendlyByteBuf writeBoolean(boolean v) {
        source.writeBoolean(v);
        return this;
    }

    public boolean readBoolean() {
        return source.readBoolean();
    }

    public FriendlyByteBuf writeFloat(float v) {
        source.writeFloat(v);
        return this;
    }

    public float readFloat() {
        return source.readFloat();
    }

    // --- VarInt ---

    /** writeVarInt: 7 bits per byte, high bit set while more bytes follow. */
    public FriendlyByteBuf m_130130_(int value) {
        while ((value & ~0x7F) != 0) {
            source.writeByte((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        source.writeByte(value);
        return this;
    }

    /** readVarInt */
    public int m_130242_() {
        int value = 0;
        for (int shift = 0; ; shift += 7) {
            if (shift >= 35) throw new IllegalStateException("VarInt too big");
            byte b = source.readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return value;
        }
    }

    // --- UTF strings: VarInt byte length, then UTF-8 bytes ---

    /** writeUtf(String) with the default maximum length. */
    public FriendlyByteBuf m_130070_(String s) {
        return m_130072_(s, MAX_UTF);
    }

    /** writeUtf(String, maxLength): refuses a string longer than maxLength characters. */
    public FriendlyByteBuf m_130072_(String s, int maxLength) {
        if (s.length() > maxLength) {
            // Throws IllegalArgumentException here; Minecraft throws netty's EncoderException for
            // a string that is too long.
            throw new IllegalArgumentException("String too big (was " + s.length() + " characters, max " + maxLength + ")");
        }
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        m_130130_(bytes.length);
        source.writeBytes(bytes);
        return this;
    }

    /** readUtf() with the default maximum length. */
    public String m_130277_() {
        return m_130136_(MAX_UTF);
    }

    /** readUtf(maxLength): refuses more than maxLength characters (or maxLength * 3 bytes). */
    public String m_130136_(int maxLength) {
        int len = m_130242_();
        // These checks throw IllegalStateException, where Minecraft throws netty's
        // DecoderException.
        if (len > maxLength * 3) throw new IllegalStateException("String too big (" + len + " bytes, max " + maxLength * 3 + ")");
        if (len < 0) throw new IllegalStateException("Negative string length " + len);
        if (len > source.readableBytes()) throw new IllegalStateException("String length " + len + " past the end of the buffer");
        byte[] bytes = new byte[len];
        source.readBytes(bytes);
        String s = new String(bytes, StandardCharsets.UTF_8);
        if (s.length() > maxLength) throw new IllegalStateException("String too big (" + s.length() + " characters, max " + maxLength + ")");
        return s;
    }

    // --- BlockPos, as its packed long ---

    /** writeBlockPos */
    public FriendlyByteBuf m_130064_(BlockPos pos) {
        source.writeLong(pos.m_121878_());
        return this;
    }

    /** readBlockPos */
    public BlockPos m_130135_() {
        return BlockPos.m_122022_(source.readLong());
    }

    // --- ItemStack: present flag, item id, count, tag ---

    /** writeItem */
    public FriendlyByteBuf m_130055_(ItemStack stack) {
        if (stack.m_41619_()) {
            source.writeBoolean(false);
            return this;
        }
        source.writeBoolean(true);
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        if (id == null) throw new IllegalStateException("Unregistered item in stack: " + stack.m_41720_());
        // The item goes out as its text id and the count as a VarInt; Minecraft writes a VarInt
        // registry id and a one-byte count.
        m_130070_(id.toString());
        m_130130_(stack.m_41613_());
        CompoundTag tag = stack.m_41783_();
        // A flag marks whether a tag follows; Minecraft writes no flag, just the tag or an end tag
        // of type 0.
        source.writeBoolean(tag != null);
        if (tag != null) writeTag(tag);
        return this;
    }

    /** readItem */
    public ItemStack m_130267_() {
        if (!source.readBoolean()) return ItemStack.f_41583_;
        String id = m_130277_();
        Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(id));
        if (item == null) throw new IllegalStateException("Unknown item id " + id);
        int count = m_130242_();
        ItemStack stack = new ItemStack(item, count);
        if (source.readBoolean()) stack.m_41751_((CompoundTag) readTag((byte) 10));
        return stack;
    }

    // --- NBT: a tag is its type id byte, then its payload (a compound: named entries, ended by 0) ---

    private void writeTag(Tag tag) {
        source.writeByte(tag.getId());
        writePayload(tag);
    }

    /**
     * Strings and list or array lengths use VarInt encodings here; Minecraft's NBT uses int
     * lengths and two-byte-length modified UTF-8 strings, so the bytes differ from the game's.
     */
    private void writePayload(Tag tag) {
        if (tag instanceof ByteTag t) {
            source.writeByte(t.value());
        } else if (tag instanceof IntTag t) {
            source.writeInt(t.value());
        } else if (tag instanceof LongTag t) {
            source.writeLong(t.value());
        } else if (tag instanceof StringTag t) {
            m_130070_(t.getAsString());
        } else if (tag instanceof ListTag t) {
            source.writeByte(t.elementType());
            m_130130_(t.size());
            for (Tag e : t) writePayload(e);
        } else if (tag instanceof CompoundTag t) {
            for (String key : t.m_128431_()) {
                Tag v = t.get(key);
                source.writeByte(v.getId());
                m_130070_(key);
                writePayload(v);
            }
            source.writeByte(0);
        } else if (tag instanceof IntArrayTag t) {
            m_130130_(t.getAsIntArray().length);
            for (int v : t.getAsIntArray()) source.writeInt(v);
        } else if (tag instanceof LongArrayTag t) {
            m_130130_(t.getAsLongArray().length);
            for (long v : t.getAsLongArray()) source.writeLong(v);
        } else {
            throw new IllegalStateException("Cannot write tag type " + tag.getClass().getName());
        }
    }

    /**
     * Nothing limits the tag's size here, unlike Minecraft's network NBT read, which throws once
     * its byte budget is used up.
     */
    private Tag readTag(byte expected) {
        byte type = source.readByte();
        if (type != expected) throw new IllegalStateException("Expected tag type " + expected + ", found " + type);
        return readPayload(type);
    }

    private Tag readPayload(byte type) {
        switch (type) {
            case 1: return new ByteTag(source.readByte());
            case 3: return new IntTag(source.readInt());
            case 4: return new LongTag(source.readLong());
            case 8: return StringTag.m_129297_(m_130277_());
            case 9: {
                byte elem = source.readByte();
                int n = m_130242_();
                ListTag list = new ListTag();
                for (int i = 0; i < n; i++) list.add(readPayload(elem));
                return list;
            }
            case 10: {
                CompoundTag c = new CompoundTag();
                for (byte t = source.readByte(); t != 0; t = source.readByte()) {
                    String key = m_130277_();
                    c.m_128365_(key, readPayload(t));
                }
                return c;
            }
            case 11: {
                int[] a = new int[m_130242_()];
                for (int i = 0; i < a.length; i++) a[i] = source.readInt();
                return new IntArrayTag(a);
            }
            case 12: {
                long[] a = new long[m_130242_()];
                for (int i = 0; i < a.length; i++) a[i] = source.readLong();
                return new LongArrayTag(a);
            }
            default: throw new IllegalStateException("Unknown tag type " + type);
        }
    }
}
