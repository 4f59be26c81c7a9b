package com.zalsalor;

/**
 * The names are looked up as string resources (end_point_status_<name>_title and _description),
 * so renaming a constant loses its text.
 */
public enum EndPointStatus
{
    Stopped,
    Connecting,
    Negotiating,
    Connected,
    EncounteredError,
    SleepingForRetry,
    SleepingForFreeSlot,
    SleepingForFreeLicense,
    WaitingForHost,
    WaitingForGuest,
    WaitingForCapture,
    WaitingForConsent,
    RefusedConsent,
    SessionInaccessible,
}
