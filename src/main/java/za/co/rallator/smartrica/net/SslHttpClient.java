/*
 * Builds an OkHttpClient whose TLS 1.2 context presents client keys from a supplied KeyStore.
 * Servers are checked against the platform's default trust store. The constructor must run before
 * createClient, because it places the KeyStore in a static field shared by every instance.
 */
package za.co.rallator.smartrica.net;

import android.content.Context;
import android.util.Log;

import com.squareup.okhttp.OkHttpClient;

import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

public final class SslHttpClient extends OkHttpClient
{
    final Context context;
    /**
     * Static, so constructing another SslHttpClient replaces the key store that any instance's
     * later createClient uses.
     */
    static KeyStore keyStore;

    public SslHttpClient(Context appContext, KeyStore ks){
        context = appContext;
        keyStore = ks;
    }

    /**
     * Returns a new separate OkHttpClient rather than configuring this object.
     */
    public final OkHttpClient createClient(){
        try{
            OkHttpClient client = new OkHttpClient();
            final SSLContext sc = SSLContext.getInstance("TLSv1.2");
            KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagerFactory.init(keyStore, "<keystore-password>".toCharArray());
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the system's default trusted certificates.
            trustManagerFactory.init((KeyStore) null);
            final TrustManager[] tm = trustManagerFactory.getTrustManagers();

            // A null SecureRandom lets the provider choose its default randomness source.
            sc.init(keyManagerFactory.getKeyManagers(), tm, null);
            client.setSslSocketFactory(sc.getSocketFactory());

            return client;
        }catch(Exception ex){
            Log.d("Ok client exception", ex.getMessage().toString());
            throw new RuntimeException(ex);
        }
    }
}
