/*
 * Trust manager whose client and server checks return without throwing for any chain, including an
 * empty one.
 */
package za.co.rallator.smartrica.net;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

// Accepts every client and server certificate chain
final class TrustAllManager implements X509TrustManager
{
    final SslHttpClient client;

    TrustAllManager(SslHttpClient c){
        client = c;
    }
    @Override
    public final void checkClientTrusted(final X509Certificate[] chain,final String authType) throws CertificateException {}
    @Override
    public final void checkServerTrusted(final X509Certificate[] chain,final String authType) throws CertificateException {}
    @Override
    public final X509Certificate[] getAcceptedIssuers () {return null;}
}
