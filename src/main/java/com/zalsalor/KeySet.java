package com.zalsalor;

/**
 * The session keys of a connection: each direction encrypts with its own key and IV, the client
 * writing with the client's pair and reading with the server's.
 */
public class KeySet
{
    public final byte[] clientWriteKey;
    public final byte[] clientWriteInitializationVector;
    public final byte[] serverWriteKey;
    public final byte[] serverWriteInitializationVector;

    public KeySet(byte[] clientWriteKey, byte[] clientWriteInitializationVector, byte[] serverWriteKey, byte[] serverWriteInitializationVector)
    {
        this.clientWriteKey = clientWriteKey;
        this.clientWriteInitializationVector = clientWriteInitializationVector;
        this.serverWriteKey = serverWriteKey;
        this.serverWriteInitializationVector = serverWriteInitializationVector;
    }
}
