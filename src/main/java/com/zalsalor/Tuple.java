/*
 * A pair of two values of any types, fixed at construction, such as a socket's input and output
 * streams; the outer class cannot be instantiated.
 */
package com.zalsalor;

public final class Tuple
{
    private Tuple()
    {
    }

    public static class TuplePair<T1, T2>
    {
        private final T1 item1;
        private final T2 item2;

        public TuplePair(T1 item1, T2 item2)
        {
            this.item1 = item1;
            this.item2 = item2;
        }

        public T1 getItem1()
        {
            return this.item1;
        }

        public T2 getItem2()
        {
            return this.item2;
        }
    }
}
