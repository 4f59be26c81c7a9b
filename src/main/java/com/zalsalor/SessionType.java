package com.zalsalor;

/**
 * Access sessions are the unattended ones a guest creates for itself; Support sessions are the
 * ones a guest joins from the web page.
 */
public enum SessionType
{
    Support,
    Access,
}
