/*
 * Copy or Move; in a message field, sent as ordinal 0 or 1.
 */
package com.zalsalor;

public enum FileAction
{
    Copy,
    Move,
}
