package com.zalsalor;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.ShortBufferException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * One socket with the message streams on it. Each direction can be switched to a secure channel
 * mid-stream: from then on every byte of that direction goes through AES in counter mode, which
 * turns each byte into one byte, so message framing is unchanged.
 */
public class NetworkConnection implements Closeable
{
    private static final String SECURE_CHANNEL_TRANSFORMATION = "AES/CTR/NoPadding";

    public final Socket socket;
    public final WriteOperationStatistics writeOperationStatistics = new WriteOperationStatistics();
    public ReadStream readStream;
    public WriteStream writeStream;
    public DataInput reader;
    public DataOutput writer;

    public NetworkConnection(Socket socket)
    {
        this.socket = socket;
    }

    /**
     * Called once the socket is connected, since an unconnected socket has no streams.
     */
    public void initialize() throws IOException
    {
        this.readStream = new ReadStream(this.socket.getInputStream());
        this.writeStream = new WriteStream(this.socket.getOutputStream(), this.writeOperationStatistics);
        this.reader = new DataInputStream(this.readStream);
        this.writer = new DataOutputStream(this.writeStream);
    }

    /**
     * Closing the socket also unblocks a read or write in progress on another thread.
     */
    @Override
    public void close() throws IOException
    {
        this.socket.close();
    }

    private static Cipher createSecureChannelCipher(int mode, byte[] key, byte[] initializationVector) throws GeneralSecurityException
    {
        Cipher cipher = Cipher.getInstance(SECURE_CHANNEL_TRANSFORMATION);
        cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(initializationVector));
        return cipher;
    }

    public static class WriteOperationStatistics
    {
        private volatile long lastSuccessfulWriteMillisecondCount;

        /**
         * 0 until a write has reached the socket.
         */
        public long getLastSuccessfulWriteMillisecondCount()
        {
            return this.lastSuccessfulWriteMillisecondCount;
        }
    }

    /**
     * Buffered reading that decrypts bytes only as they are consumed. Bytes that arrived together
     * with the last plain message but were sent after the peer switched to its secure channel are
     * still raw in the buffer, so startSecureChannel decrypts them too.
     */
    public static class ReadStream extends InputStream
    {
        private final InputStream inputStream;
        private final byte[] buffer = new byte[16384];
        private int position;
        private int decryptedLimit;
        private int limit;
        private Cipher cipher;

        public ReadStream(InputStream inputStream)
        {
            this.inputStream = inputStream;
        }

        public void startSecureChannel(byte[] key, byte[] initializationVector) throws GeneralSecurityException
        {
            this.cipher = createSecureChannelCipher(Cipher.DECRYPT_MODE, key, initializationVector);
        }

        /**
         * Skips the zero bytes that may stand between messages (0 is no message ID), but only
         * those already received: it never blocks, so a read timeout cannot arise outside the
         * message read that handles it.
         */
        public void skipAvailableUntilNonZero() throws IOException
        {
            while (true)
            {
                if (this.position == this.limit && (this.inputStream.available() <= 0 || !fill()))
                    return;
                decrypt(1);
                if (this.buffer[this.position] != 0)
                    return;
                this.position++;
            }
        }

        @Override
        public int read() throws IOException
        {
            if (this.position == this.limit && !fill())
                return -1;
            decrypt(1);
            return this.buffer[this.position++] & 0xFF;
        }

        @Override
        public int read(byte[] bytes, int offset, int count) throws IOException
        {
            if (count == 0)
                return 0;
            if (this.position == this.limit && !fill())
                return -1;
            count = Math.min(count, this.limit - this.position);
            decrypt(count);
            System.arraycopy(this.buffer, this.position, bytes, offset, count);
            this.position += count;
            return count;
        }

        @Override
        public int available() throws IOException
        {
            return this.limit - this.position + this.inputStream.available();
        }

        private boolean fill() throws IOException
        {
            int count = this.inputStream.read(this.buffer, 0, this.buffer.length);
            if (count <= 0)
                return false;
            this.position = this.decryptedLimit = 0;
            this.limit = count;
            return true;
        }

        private void decrypt(int count) throws IOException
        {
            int end = this.position + count;
            if (end <= this.decryptedLimit)
                return;
            // Counter mode gives one output byte per input byte at once, so it works in place.
            if (this.cipher != null)
                try
                {
                    this.cipher.update(this.buffer, this.decryptedLimit, end - this.decryptedLimit, this.buffer, this.decryptedLimit);
                }
                catch (ShortBufferException e)
                {
                    throw new IOException(e);
                }
            this.decryptedLimit = end;
        }

        @Override
        public void close() throws IOException
        {
            this.inputStream.close();
        }
    }

    /**
     * Holds written bytes until flush, so that small messages go out together. Bytes are
     * encrypted as they are written, so those written before startSecureChannel stay plain even
     * when flushed after it. Another thread may start the secure channel, hence the locking.
     */
    public static class WriteStream extends OutputStream
    {
        private final OutputStream outputStream;
        private final WriteOperationStatistics writeOperationStatistics;
        private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        private Cipher cipher;

        public WriteStream(OutputStream outputStream, WriteOperationStatistics writeOperationStatistics)
        {
            this.outputStream = outputStream;
            this.writeOperationStatistics = writeOperationStatistics;
        }

        public synchronized void startSecureChannel(byte[] key, byte[] initializationVector) throws GeneralSecurityException
        {
            this.cipher = createSecureChannelCipher(Cipher.ENCRYPT_MODE, key, initializationVector);
        }

        public synchronized int getUnflushedByteCount()
        {
            return this.buffer.size();
        }

        @Override
        public void write(int value)
        {
            write(new byte[] { (byte) value }, 0, 1);
        }

        @Override
        public synchronized void write(byte[] bytes, int offset, int count)
        {
            if (count == 0)
                return;
            if (this.cipher != null)
            {
                bytes = this.cipher.update(bytes, offset, count);
                offset = 0;
                count = bytes.length;
            }
            this.buffer.write(bytes, offset, count);
        }

        @Override
        public synchronized void flush() throws IOException
        {
            if (this.buffer.size() == 0)
                return;
            this.buffer.writeTo(this.outputStream);
            this.outputStream.flush();
            this.buffer.reset();
            this.writeOperationStatistics.lastSuccessfulWriteMillisecondCount = System.currentTimeMillis();
        }

        @Override
        public void close() throws IOException
        {
            this.outputStream.close();
        }
    }
}
