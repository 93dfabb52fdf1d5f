package net.minecraft.network;

import io.netty.buffer.ByteBuf;

import java.nio.charset.StandardCharsets;

import net.minecraft.resources.ResourceLocation;

/**
 * Stand-in for Minecraft's FriendlyByteBuf: a netty ByteBuf with Minecraft's own encodings.
 */
public class FriendlyByteBuf {
    private final ByteBuf source;

    public FriendlyByteBuf(ByteBuf source) {
        this.source = source;
    }

    public void writeDouble(double value) {
        source.writeDouble(value);
    }

    public void writeInt(int value) {
        source.writeInt(value);
    }

    public void writeBoolean(boolean value) {
        source.writeBoolean(value);
    }

    public double readDouble() {
        return source.readDouble();
    }

    public int readInt() {
        return source.readInt();
    }

    public boolean readBoolean() {
        return source.readBoolean();
    }

    /** Writes an enum constant as its ordinal (production name). */
    public void m_130068_(Enum<?> value) {
        source.writeInt(value.ordinal());
    }

    /** Reads an enum constant written by m_130068_ (production name). */
    public <T extends Enum<T>> T m_130066_(Class<T> type) {
        return type.getEnumConstants()[source.readInt()];
    }

    /** Writes a ResourceLocation as its text (production name). */
    public void m_130085_(ResourceLocation location) {
        byte[] bytes = location.toString().getBytes(StandardCharsets.UTF_8);
        source.writeInt(bytes.length);
        source.writeBytes(bytes);
    }

    /** Reads a ResourceLocation written by m_130085_ (production name). */
    public ResourceLocation m_130281_() {
        byte[] bytes = new byte[source.readInt()];
        source.readBytes(bytes);
        return new ResourceLocation(new String(bytes, StandardCharsets.UTF_8));
    }
}
