/*
 * An integer rectangle of origin and size with value equality, printed as "(x, y) widthxheight".
 */
package com.zalsalor;

public class CoreRect
{
    @Order(0)
    public int x;

    @Order(1)
    public int y;

    @Order(2)
    public int width;

    @Order(3)
    public int height;

    public CoreRect()
    {
    }

    public CoreRect(int x, int y, int width, int height)
    {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    @Override
    public boolean equals(Object that)
    {
        // Extensions.as gives null for null or a non-CoreRect, so equals returns false rather than
        // throwing.
        CoreRect thatRect = Extensions.as(that, CoreRect.class);
        return thatRect != null
                && thatRect.x == this.x
                && thatRect.y == this.y
                && thatRect.width == this.width
                && thatRect.height == this.height;
    }

    @Override
    public int hashCode()
    {
        // Uses the same four fields as equals, so equal rectangles hash alike. For example, (1, 2,
        // 3, 4) folds seed 0 and then the boxed 1, 2, 3 and 4.
        return Extensions.getCombinedHashCode(0, this.x, this.y, this.width, this.height);
    }

    @Override
    public String toString()
    {
        return "(" + this.x + ", " + this.y + ") " + this.width + "x" + this.height;
    }
}
