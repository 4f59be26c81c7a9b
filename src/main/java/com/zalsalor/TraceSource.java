package com.zalsalor;

/**
 * Diagnostic output to System.err (logcat on Android). Messages are written only when the source
 * is enabled or the user property zalsalor.trace is "true"; exceptions are always written.
 */
public class TraceSource
{
    private static final String TRACE_PROPERTY = "zalsalor.trace";

    private final String name;
    private final boolean enabled;

    public TraceSource(Class<?> sourceClass, boolean enabled)
    {
        this.name = sourceClass.getSimpleName();
        this.enabled = enabled;
    }

    /**
     * The property is read on every call, so tracing can be switched on in a running process.
     */
    private boolean isEnabled()
    {
        return this.enabled || Boolean.parseBoolean(Properties.getUserProperty(TRACE_PROPERTY));
    }

    public void traceMessage(String format, Object... args)
    {
        // Formatting is skipped when quiet, because it calls toString on every argument.
        if (isEnabled())
            System.err.println(this.name + ": " + String.format(format, args));
    }

    public void traceException(Throwable throwable)
    {
        // The stack trace's first line names the exception, so the prefix goes on that line.
        System.err.print(this.name + ": ");
        throwable.printStackTrace(System.err);
    }
}
