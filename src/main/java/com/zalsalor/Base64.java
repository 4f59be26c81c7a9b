package com.zalsalor;

public final class Base64
{
    private Base64()
    {
    }

    /**
     * Reads both the standard alphabet (the server's key, resource values) and the URL-safe one
     * (client-launch URIs), with or without padding; the two alphabets share no characters that
     * mean different things.
     */
    public static byte[] decode(String text)
    {
        return java.util.Base64.getUrlDecoder().decode(text.replace('+', '-').replace('/', '_'));
    }

    /**
     * URL-safe alphabet without padding, so the text needs no escaping in a URI query.
     */
    public static String encodeUrlSafe(byte[] bytes)
    {
        return java.util.Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }
}
