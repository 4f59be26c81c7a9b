package com.zalsalor;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;

/**
 * What the core needs from the system it runs on.
 */
public class OSToolkit
{
    private static final OSToolkit instance = new OSToolkit();

    private OSToolkit()
    {
    }

    public static OSToolkit getInstance()
    {
        return instance;
    }

    /**
     * The client service runs on this machine and listens on loopback only, on the port of the
     * ClientServicePort setting.
     */
    public Tuple.TuplePair<InputStream, OutputStream> connectToClientService() throws Exception
    {
        int port = Integer.parseInt(ConfigurationSettingsProvider.getConfigurationSettingValue("ClientServicePort"));
        Socket socket = new Socket(InetAddress.getLoopbackAddress(), port);
        return new Tuple.TuplePair<InputStream, OutputStream>(socket.getInputStream(), socket.getOutputStream());
    }
}
