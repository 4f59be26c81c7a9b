/*
 * Generic one-method callbacks; Extensions takes Supplier for lazy map entries and Predicate for
 * its search helpers.
 */
package com.zalsalor;

public final class Delegates
{
    private Delegates()
    {
    }

    public interface Supplier<T>
    {
        T get();
    }

    public interface Predicate<T>
    {
        boolean test(T value);
    }

    public interface Consumer<T>
    {
        void accept(T value);
    }
}
