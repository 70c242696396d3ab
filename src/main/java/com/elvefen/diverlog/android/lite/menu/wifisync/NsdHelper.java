package com.elvefen.diverlog.android.lite.menu.wifisync;

import android.content.Context;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.os.Build;
import android.util.Log;

import java.util.LinkedList;

/**
 * Network service discovery (mDNS / DNS-SD through Android's NsdManager) for the Wi-Fi sync. The
 * server side advertises its TcpServer port with registerService(); the client side calls
 * initializeNsd() and discoverServices(), and every sync service found is resolved (one at a
 * time, as NsdManager requires) and handed with its host and port to OnServicesFound, on
 * NsdManager's thread. tearDown() withdraws the advertisement and stops discovery.
 */
public class NsdHelper {
    private static final String TAG = "NsdHelper";

    /** The DNS-SD service type of the sync server. */
    public static final String SERVICE_TYPE = "_divesync._tcp.";

    private final NsdManager mNsdManager;
    private final OnServicesFound mServicesFound;

    private volatile NsdManager.RegistrationListener mRegistrationListener;
    private NsdManager.DiscoveryListener mDiscoveryListener;
    /** True from discoverServices() until tearDown() or a failed start. */
    private volatile boolean mDiscovering = false;

    /** Found services waiting to be resolved. */
    private final LinkedList<NsdServiceInfo> mPendingResolves = new LinkedList<NsdServiceInfo>();
    private boolean mResolving = false;

    /**
     * For the server side, which only registers its service.
     */
    public NsdHelper(Context context) {
        this(context, null);
    }

    /**
     * For the client side: servicesFound receives each resolved service.
     */
    public NsdHelper(Context context, OnServicesFound servicesFound) {
        mNsdManager = (NsdManager) context.getSystemService(Context.NSD_SERVICE);
        mServicesFound = servicesFound;
    }

    /**
     * Prepares the discovery; call before discoverServices().
     */
    public void initializeNsd() {
        mDiscoveryListener = new NsdManager.DiscoveryListener() {
            @Override
            public void onDiscoveryStarted(String serviceType) {
                Log.d(TAG, "Service discovery started");
            }

            @Override
            public void onServiceFound(NsdServiceInfo service) {
                Log.d(TAG, "Service found: " + service.getServiceName() + " " + service.getServiceType());
                if (service.getServiceType().contains(SERVICE_TYPE.substring(0, SERVICE_TYPE.length() - 1))) {
                    resolve(service);
                }
            }

            @Override
            public void onServiceLost(NsdServiceInfo service) {
                Log.d(TAG, "Service lost: " + service.getServiceName());
            }

            @Override
            public void onDiscoveryStopped(String serviceType) {
                Log.d(TAG, "Discovery stopped: " + serviceType);
            }

            @Override
            public void onStartDiscoveryFailed(String serviceType, int errorCode) {
                Log.e(TAG, "Discovery failed: " + errorCode);
                // NsdManager has dropped the listener: there is no discovery for tearDown() to stop.
                mDiscovering = false;
            }

            @Override
            public void onStopDiscoveryFailed(String serviceType, int errorCode) {
                Log.e(TAG, "Stopping discovery failed: " + errorCode);
            }
        };
    }

    /**
     * Starts looking for sync servers on the local network.
     */
    public void discoverServices() {
        mDiscovering = true;
        mNsdManager.discoverServices(SERVICE_TYPE, NsdManager.PROTOCOL_DNS_SD, mDiscoveryListener);
    }

    /**
     * Advertises a sync server on the given port, under the device's model name.
     */
    public void registerService(String port) {
        NsdServiceInfo serviceInfo = new NsdServiceInfo();
        serviceInfo.setServiceName(Build.MODEL);
        serviceInfo.setServiceType(SERVICE_TYPE);
        serviceInfo.setPort(Integer.parseInt(port));

        mRegistrationListener = new NsdManager.RegistrationListener() {
            @Override
            public void onServiceRegistered(NsdServiceInfo info) {
                Log.d(TAG, "Service registered: " + info.getServiceName());
            }

            @Override
            public void onRegistrationFailed(NsdServiceInfo info, int errorCode) {
                Log.e(TAG, "Registration failed: " + errorCode);
                // NsdManager has dropped the listener: there is nothing for tearDown() to withdraw.
                mRegistrationListener = null;
            }

            @Override
            public void onServiceUnregistered(NsdServiceInfo info) {
                Log.d(TAG, "Service unregistered: " + info.getServiceName());
            }

            @Override
            public void onUnregistrationFailed(NsdServiceInfo info, int errorCode) {
                Log.e(TAG, "Unregistration failed: " + errorCode);
            }
        };
        mNsdManager.registerService(serviceInfo, NsdManager.PROTOCOL_DNS_SD, mRegistrationListener);
    }

    /**
     * Withdraws the advertised service and stops discovery, whichever was started.
     */
    public void tearDown() {
        if (mRegistrationListener != null) {
            NsdManager.RegistrationListener listener = mRegistrationListener;
            mRegistrationListener = null;
            mNsdManager.unregisterService(listener);
        }
        if (mDiscovering) {
            mDiscovering = false;
            mNsdManager.stopServiceDiscovery(mDiscoveryListener);
        }
    }

    private synchronized void resolve(NsdServiceInfo service) {
        if (mResolving) {
            mPendingResolves.add(service);
            return;
        }
        mResolving = true;
        mNsdManager.resolveService(service, new NsdManager.ResolveListener() {
            @Override
            public void onServiceResolved(NsdServiceInfo serviceInfo) {
                Log.d(TAG, "Resolved: " + serviceInfo.getServiceName() + " " + serviceInfo.getHost() + ":" + serviceInfo.getPort());
                if (mServicesFound != null) {
                    mServicesFound.servicesReceived(serviceInfo);
                }
                resolveNext();
            }

            @Override
            public void onResolveFailed(NsdServiceInfo serviceInfo, int errorCode) {
                Log.e(TAG, "Resolve failed: " + serviceInfo.getServiceName() + " " + errorCode);
                resolveNext();
            }
        });
    }

    private void resolveNext() {
        NsdServiceInfo next;
        synchronized (this) {
            mResolving = false;
            next = mPendingResolves.poll();
        }
        if (next != null) {
            resolve(next);
        }
    }

    /**
     * Receives each sync server found and resolved.
     */
    public interface OnServicesFound {
        void servicesReceived(NsdServiceInfo serviceInfo);
    }
}
