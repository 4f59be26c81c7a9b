package com.zalsalor;

public class CoreSize
{
    @Order(0)
    public int width;

    @Order(1)
    public int height;

    public CoreSize()
    {
    }

    public CoreSize(int width, int height)
    {
        this.width = width;
        this.height = height;
    }

    @Override
    public boolean equals(Object that)
    {
        CoreSize thatSize = Extensions.as(that, CoreSize.class);
        return thatSize != null
                && thatSize.width == this.width
                && thatSize.height == this.height;
    }

    @Override
    public int hashCode()
    {
        return Extensions.getCombinedHashCode(0, this.width, this.height);
    }

    @Override
    public String toString()
    {
        return this.width + "x" + this.height;
    }
}
