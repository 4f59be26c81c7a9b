package com.zalsalor;

import java.util.Arrays;

/**
 * A run of bytes inside a backing array. Equality and hashing go by the bytes, not by the array
 * or the offset, because messages holding segments compare by content.
 */
public class ByteArraySegment
{
    private final byte[] array;
    private final int offset;
    private final int count;

    public ByteArraySegment(byte[] array, int offset, int count)
    {
        this.array = array;
        this.offset = offset;
        this.count = count;
    }

    public static ByteArraySegment createInstance(int size)
    {
        return new ByteArraySegment(new byte[size], 0, size);
    }

    /**
     * The array is wrapped, not copied, so later writes to it show through the segment.
     */
    public static ByteArraySegment tryCreateInstance(byte[] bytes)
    {
        return bytes == null ? null : new ByteArraySegment(bytes, 0, bytes.length);
    }

    public static boolean contentEquals(ByteArraySegment a, ByteArraySegment b)
    {
        if (a == null || b == null)
            return a == b;
        if (a.count != b.count)
            return false;
        for (int i = 0; i < a.count; i++)
            if (a.array[a.offset + i] != b.array[b.offset + i])
                return false;
        return true;
    }

    public byte[] getArray()
    {
        return this.array;
    }

    public int getOffset()
    {
        return this.offset;
    }

    public int getCount()
    {
        return this.count;
    }

    /**
     * Always a new array, so the caller may change it freely.
     */
    public byte[] copyBytes()
    {
        return Arrays.copyOfRange(this.array, this.offset, this.offset + this.count);
    }

    /**
     * The backing array itself when the segment spans all of it, so read-only callers avoid a
     * copy; otherwise a copy.
     */
    public byte[] toArray()
    {
        return this.offset == 0 && this.count == this.array.length ? this.array : copyBytes();
    }

    @Override
    public boolean equals(Object that)
    {
        return that instanceof ByteArraySegment && contentEquals(this, (ByteArraySegment) that);
    }

    @Override
    public int hashCode()
    {
        int hashCode = 1;
        for (int i = 0; i < this.count; i++)
            hashCode = 31 * hashCode + this.array[this.offset + i];
        return hashCode;
    }
}
