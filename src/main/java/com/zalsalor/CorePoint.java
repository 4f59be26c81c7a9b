/*
 * An integer point with value equality. equals compares x and y of any CorePoint, and is false for
 * null or other types because Extensions.as returns null. hashCode combines the same fields with
 * seed 0, so equal points hash alike.
 */
package com.zalsalor;

public class CorePoint
{
    @Order(0)
    public int x;

    @Order(1)
    public int y;

    public CorePoint()
    {
    }

    public CorePoint(int x, int y)
    {
        this.x = x;
        this.y = y;
    }

    @Override
    public boolean equals(Object that)
    {
        CorePoint thatPoint = Extensions.as(that, CorePoint.class);
        return thatPoint != null
                && thatPoint.x == this.x
                && thatPoint.y == this.y;
    }

    @Override
    public int hashCode()
    {
        return Extensions.getCombinedHashCode(0, this.x, this.y);
    }

    @Override
    public String toString()
    {
        return "(" + this.x + ", " + this.y + ")";
    }
}
