/*
 * Resolves host names for OkHttp. It goes through a chosen Android Network when one is set, and
 * through the system resolver otherwise, with one lazily created shared instance holding that
 * network.
 */
package com.talvatia.pay.lib.httplibrary.okhttp;

import android.net.Network;
import android.os.Build;

import okhttp3.Dns;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;

public class NetworkDns implements Dns {
    public Network mNetwork;
    public static NetworkDns sInstance;

    public static NetworkDns getInstance() {
        if (sInstance == null)
            sInstance = new NetworkDns();

        return sInstance;
    }

    public void setNetwork(Network network) {
        mNetwork = network;
    }

    public Network getNetwork() {
        return mNetwork;
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        // Network.getAllByName needs API 21, so older devices fall back to Dns.SYSTEM even when a
        // network is set.
        if (mNetwork != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return Arrays.asList(mNetwork.getAllByName(hostname));
        }
        return Dns.SYSTEM.lookup(hostname);
    }
}
