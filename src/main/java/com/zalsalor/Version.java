package com.zalsalor;

/**
 * A dotted version such as "1.2.3.4". The text is the only state, so the serializer can write a
 * Version as one string and set it back on an instance made with the no-arg constructor.
 */
public class Version
{
    public String text;

    public Version()
    {
    }

    public Version(String text)
    {
        this.text = text;
    }

    @Override
    public String toString()
    {
        return this.text;
    }
}
