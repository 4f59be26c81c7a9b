package com.zalsalor;

/**
 * A secret such as a password. toString does not show it, so tracing a message that carries one
 * does not write the secret to the log.
 */
public class TransientString
{
    private final String value;

    public TransientString(String value)
    {
        this.value = value;
    }

    public String getValue()
    {
        return this.value;
    }

    @Override
    public String toString()
    {
        return "********";
    }
}
