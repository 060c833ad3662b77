package com.torvara.android.upload;

import android.text.TextUtils;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import unnamed.PreferenceStore;

/**
 * Opens the TCP connection of the socket upload (SocketUploader). The developer settings choose
 * the server: "socket_upload_ip"/"socket_upload_port" when set; otherwise, while a proxy is set
 * ("proxy_ip"), the proxy's host with the given port; only without either the given address.
 */
public class SocketConnector {

    private static final int CONNECT_TIMEOUT_MS = 15 * 1000;

    public static Socket connect(String host, int port) throws IOException {
        PreferenceStore settings = PreferenceStore.getDefault();
        String uploadHost = settings.getString("socket_upload_ip", "");
        String proxyHost = settings.getString("proxy_ip", "");
        if (!TextUtils.isEmpty(uploadHost)) {
            host = uploadHost;
        } else if (!TextUtils.isEmpty(proxyHost)) {
            host = proxyHost;
        }
        int uploadPort = settings.getInt("socket_upload_port", 0);
        if (uploadPort > 0) {
            port = uploadPort;
        }
        Socket socket = new Socket();
        socket.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT_MS);
        return socket;
    }
}
