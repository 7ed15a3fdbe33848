/*
 * Hostname verifier whose verify returns true for every hostname and session, ignoring both
 * arguments and the stored client.
 */
package za.co.rallator.smartrica.net;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

final class AcceptAllHostnames implements HostnameVerifier
{
    final SslHttpClient client;

    AcceptAllHostnames(SslHttpClient c){
        client = c;
    }
    @Override
    public final boolean verify(String hostname, SSLSession sslSession){
        return true;
    }
}
