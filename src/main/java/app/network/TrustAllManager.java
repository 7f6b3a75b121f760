/*
 * Wraps the platform's default X509TrustManager and forwards the client check, the server check
 * and the accepted-issuer list to it. A certificate chain therefore passes only when the system
 * trust store accepts it.
 */
package app.network;

import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * 供 ApiClient.createTrustSocketFactory 使用的 TrustManager（默认的 httpClient 不使用它）：按系统信任的证书检查
 */
public class TrustAllManager implements X509TrustManager {

    private final X509TrustManager system;

    public TrustAllManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory load the platform's default trusted certificates.
            factory.init((KeyStore) null);
            // The first manager the factory returns is cast to X509TrustManager. Any failure while
            // building it surfaces as an IllegalStateException from the constructor.
            system = (X509TrustManager) factory.getTrustManagers()[0];
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        system.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        system.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return system.getAcceptedIssuers();
    }
}
