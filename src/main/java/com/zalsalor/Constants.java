/*
 * Holds values shared across the program: a trace source for exceptions, the UTF-8 charset and a
 * UUID whose bits are zero.
 */
package com.zalsalor;

import java.nio.charset.Charset;
import java.util.UUID;

public final class Constants
{
    private Constants()
    {
    }

    public static final TraceSource ExceptionTraceSource = new TraceSource(Constants.class, true);

    public static final Charset CharsetUTF8 = Charset.forName("UTF-8");

    public static final UUID EmptyUUID = new UUID(0, 0);
}
