package com.zalsalor;

import java.util.Arrays;

/**
 * A dotted version such as "1.2.3.4". The text is the only state, so the serializer can write a
 * Version as one string and set it back on an instance made with the no-arg constructor.
 */
public class Version implements Comparable<Version>
{
    public String text;

    public Version()
    {
    }

    public Version(String text)
    {
        // Parsed once here so that malformed text fails where it is given, not at a later compare.
        parseComponents(text);
        this.text = text;
    }

    private static int[] parseComponents(String text)
    {
        String[] parts = text.split("\\.", -1);
        int[] components = new int[parts.length];
        for (int i = 0; i < parts.length; i++)
            components[i] = Integer.parseInt(parts[i]);
        return components;
    }

    /**
     * Components compare from the left; when one version runs out first, the shorter is lower,
     * so "1.2" sorts before "1.2.0".
     */
    @Override
    public int compareTo(Version that)
    {
        int[] thisComponents = parseComponents(this.text);
        int[] thatComponents = parseComponents(that.text);
        for (int i = 0; i < Math.min(thisComponents.length, thatComponents.length); i++)
            if (thisComponents[i] != thatComponents[i])
                return thisComponents[i] < thatComponents[i] ? -1 : 1;
        return Integer.compare(thisComponents.length, thatComponents.length);
    }

    @Override
    public boolean equals(Object that)
    {
        Version thatVersion = Extensions.as(that, Version.class);
        return thatVersion != null && thatVersion.compareTo(this) == 0;
    }

    @Override
    public int hashCode()
    {
        // Hashed by the numbers rather than the text, because "1.02" and "1.2" are equal.
        return Arrays.hashCode(parseComponents(this.text));
    }

    @Override
    public String toString()
    {
        return this.text;
    }
}
