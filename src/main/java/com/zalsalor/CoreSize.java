/*
 * A width and height in integers; equals is not overridden, so two sizes are equal only when they
 * are the same object.
 */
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
}
