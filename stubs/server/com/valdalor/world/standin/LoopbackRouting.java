/*
 * The routing setting of runs and tests (test scope; README "Stand-ins"): a URLStreamHandlerFactory,
 * installed once per JVM, that sends every http(s) URL whose host is not loopback to the stand-in
 * server at http://127.0.0.1:<port>, keeping path and query. Loopback URLs go on unchanged; other
 * protocols keep the JDK's handlers. This is how the app's built-in API address reaches the
 * stand-in without anyone decoding it.
 */
package com.valdalor.world.standin;

import java.io.IOException;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

public final class LoopbackRouting {

    private static final String PORT_KEY = "standin.routing.port";
    private static final String INSTALLED_KEY = "standin.routing.installed";

    private LoopbackRouting() {
    }

    /** Routes to the given port from now on; installs the factory if this JVM has none yet. */
    public static void install(int port) throws IOException {
        synchronized (System.getProperties()) {
            System.setProperty(PORT_KEY, String.valueOf(port));
            if (System.getProperty(INSTALLED_KEY) != null) {
                return;
            }
            // Made before the factory is installed, so they keep the JDK's own handlers; a URL
            // built against one of them with the same protocol inherits its handler.
            final URL http = new URL("http://127.0.0.1/");
            final URL https = new URL("https://127.0.0.1/");
            URL.setURLStreamHandlerFactory(protocol -> protocol.equals("http") || protocol.equals("https")
                    ? new Handler(http, protocol.equals("http") ? http : https) : null);
            System.setProperty(INSTALLED_KEY, "true");
        }
    }

    private static final class Handler extends URLStreamHandler {
        private final URL http, own;

        Handler(URL http, URL own) {
            this.http = http;
            this.own = own;
        }

        @Override
        protected URLConnection openConnection(URL u) throws IOException {
            String host = u.getHost();
            if (host.equals("localhost") || host.startsWith("127.") || host.equals("[::1]") || host.equals("::1")) {
                return new URL(own, u.toExternalForm()).openConnection();
            }
            return new URL(http, "http://127.0.0.1:" + System.getProperty(PORT_KEY) + u.getFile()).openConnection();
        }

        /** No name look-up for hashCode and equals: routed hosts need not resolve. */
        @Override
        protected InetAddress getHostAddress(URL u) {
            return null;
        }
    }
}
