/*
 * Starts the stand-ins of the outside world on this machine: the backend (Backend: Lambda functions,
 * configuration, Cognito identity) and S3Proxy (org.gaul:s3proxy, the S3 server, with an in-memory
 * store holding the configured bucket), both over HTTPS where the AWS SDK's regions override file
 * (system property com.amazonaws.regions.RegionUtils.fileOverride) points the configured region's
 * lambda and s3 endpoints. The configuration is config.json beside that file; the certificate is
 * the key store named by javax.net.ssl.keyStore (made by keytool in the build).
 *
 * mvn -q -B process-test-classes exec:java@standins runs main; tests call start().
 */
package standins;

import com.amazonaws.regions.Region;
import com.amazonaws.regions.RegionUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.gaul.s3proxy.S3Proxy;
import org.gaul.s3proxy.auth.AuthenticationType;
import org.gaul.s3proxy.nio2blob.TransientNio2BlobStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StandIns {

    private StandIns() {
    }

    public static void main(String[] args) throws Exception {
        start();
        log("running; Ctrl-C stops");
        Thread.currentThread().join();
    }

    /**
     * Starts all stand-ins once per JVM; a system property tells that they run, as it is seen from
     * every class loader (each Robolectric sandbox loads this class anew).
     */
    public static synchronized void start() throws Exception {
        if (System.getProperty("standins.started") != null) {
            return;
        }
        File regions = new File(System.getProperty("com.amazonaws.regions.RegionUtils.fileOverride"));
        String configuration = new String(Files.readAllBytes(
                new File(regions.getParentFile(), "config.json").toPath()), StandardCharsets.UTF_8);
        JsonObject config = new JsonParser().parse(configuration).getAsJsonObject()
                .getAsJsonObject("new_configuration");
        String bucket = config.get("bucket_name").getAsString();
        Region lambdaRegion = RegionUtils.getRegion(
                config.getAsJsonObject("lambda_info").get("region").getAsString());
        Region bucketRegion = RegionUtils.getRegion(
                config.getAsJsonObject("bucket_info").get("region").getAsString());
        SSLContext ssl = sslContext();

        URI backend = URI.create("https://" + lambdaRegion.getServiceEndpoint("lambda"));
        new Backend(configuration).start(backend.getHost(), backend.getPort(), ssl);
        log("backend (lambda, cognito-identity, GET /config) on " + backend);

        TransientNio2BlobStore store = new TransientNio2BlobStore();
        store.createContainer(bucket);
        S3Proxy s3 = S3Proxy.builder()
                .blobStore(store)
                .secureEndpoint(URI.create("https://" + bucketRegion.getServiceEndpoint("s3")))
                .sslContext(ssl)
                .awsAuthentication(AuthenticationType.NONE, null, null)
                .ignoreUnknownHeaders(true)
                .build();
        s3.start();
        while (!"STARTED".equals(s3.getState())) {
            Thread.sleep(10);
        }
        log("S3Proxy on https://" + bucketRegion.getServiceEndpoint("s3") + ", bucket " + bucket);
        System.setProperty("standins.started", "true");
    }

    static void log(String message) {
        System.out.println("[stand-ins] " + message);
    }

    private static SSLContext sslContext() throws Exception {
        char[] password = System.getProperty("javax.net.ssl.keyStorePassword").toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.keyStore"))) {
            keys.load(in, password);
        }
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(keys, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(factory.getKeyManagers(), null, null);
        return context;
    }
}
