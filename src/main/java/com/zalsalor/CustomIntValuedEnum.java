package com.zalsalor;

/**
 * An enum whose wire value is not its ordinal.
 */
public interface CustomIntValuedEnum
{
    int getIntValue();
}
