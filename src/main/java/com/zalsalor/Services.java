/*
 * Holds MessageRouter, a callback that takes one message of type T.
 */
package com.zalsalor;

public final class Services
{
    private Services()
    {
    }

    public interface MessageRouter<T>
    {
        void routeMessage(T message);
    }
}
