/*
 * Three levels; in a message field, High is 0, Medium 1, Low 2.
 */
package com.zalsalor;

public enum ScreenQualityLevel
{
    High,
    Medium,
    Low,
}
