/*
 * Stand-in for the app's backend endpoints in the maker's AWS account, over HTTPS:
 * - Lambda's Invoke (POST /2015-03-31/functions/<name>/invocations) for the functions in Functions;
 *   the reply is the envelope as a JSON string literal, as a Lambda returning JSON.stringify(...);
 * - the configuration that the app fetches (GET /config: config.json beside the regions file);
 * - Cognito identity (POST / with X-Amz-Target, JSON 1.1), plainly: GetId gives a new identity of a
 *   configured pool, GetCredentialsForIdentity gives it random temporary credentials. Request
 *   signatures are not checked.
 */
package standins;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;

import javax.net.ssl.SSLContext;

final class Backend {

    private static final String FUNCTIONS_PATH = "/2015-03-31/functions/";

    private final Gson gson = new Gson();
    private final Functions functions = new Functions();
    private final String configuration;
    private final Set<String> pools = new HashSet<>();
    private final Set<String> identities = new HashSet<>();
    private final SecureRandom random = new SecureRandom();

    Backend(String configuration) {
        this.configuration = configuration;
        JsonObject config = new JsonParser().parse(configuration).getAsJsonObject();
        for (String version : new String[]{"new_configuration", "old_configuration"}) {
            if (config.has(version)) {
                for (String service : new String[]{"bucket_info", "lambda_info"}) {
                    pools.add(config.getAsJsonObject(version).getAsJsonObject(service).get("pool_id").getAsString());
                }
            }
        }
    }

    void start(String host, int port, SSLContext ssl) throws IOException {
        HttpsServer server = HttpsServer.create(new InetSocketAddress(host, port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", exchange -> {
            try {
                handle(exchange);
            } catch (RuntimeException e) {
                e.printStackTrace();
                answer(exchange, 500, "application/json", "{\"message\":\"" + e + "\"}");
            } finally {
                exchange.close();
            }
        });
        server.start();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = read(exchange.getRequestBody());
        String target = exchange.getRequestHeaders().getFirst("X-Amz-Target");
        if ("GET".equals(exchange.getRequestMethod()) && path.equals("/config")) {
            answer(exchange, 200, "application/json", configuration);
        } else if ("POST".equals(exchange.getRequestMethod()) && path.startsWith(FUNCTIONS_PATH)
                && path.endsWith("/invocations")) {
            invoke(exchange, path.substring(FUNCTIONS_PATH.length(), path.length() - "/invocations".length()), body);
        } else if ("POST".equals(exchange.getRequestMethod()) && target != null
                && target.startsWith("AWSCognitoIdentityService.")) {
            cognito(exchange, target.substring(target.indexOf('.') + 1), body);
        } else {
            answer(exchange, 404, "application/json", "{\"message\":\"Not found\"}");
        }
    }

    private void invoke(HttpExchange exchange, String function, String body) throws IOException {
        JsonObject reply;
        try {
            JsonObject request = body.trim().isEmpty()
                    ? new JsonObject() : new JsonParser().parse(body).getAsJsonObject();
            reply = functions.call(function, request);
        } catch (RuntimeException e) {
            JsonObject error = new JsonObject();
            error.addProperty("errorType", e.getClass().getSimpleName());
            error.addProperty("errorMessage", String.valueOf(e.getMessage()));
            exchange.getResponseHeaders().add("X-Amz-Function-Error", "Unhandled");
            answer(exchange, 200, "application/json", error.toString());
            return;
        }
        if (reply == null) {
            exchange.getResponseHeaders().add("x-amzn-ErrorType", "ResourceNotFoundException");
            answer(exchange, 404, "application/json",
                    "{\"Type\":\"User\",\"message\":\"Function not found: " + function + "\"}");
            return;
        }
        answer(exchange, 200, "application/json", gson.toJson(reply.toString()));
    }

    private void cognito(HttpExchange exchange, String operation, String body) throws IOException {
        JsonObject request = new JsonParser().parse(body).getAsJsonObject();
        JsonObject reply = new JsonObject();
        String type = "application/x-amz-json-1.1";
        synchronized (identities) {
            if (operation.equals("GetId") && request.has("IdentityPoolId")
                    && pools.contains(request.get("IdentityPoolId").getAsString())) {
                String pool = request.get("IdentityPoolId").getAsString();
                // An identity is the pool id's text up to and including the colon plus a random
                // UUID. It lives only in this object's memory, so GetCredentialsForIdentity
                // accepts only identities made by this instance, unlike Cognito, which keeps the
                // identities it has issued.
                String identity = pool.substring(0, pool.indexOf(':') + 1) + UUID.randomUUID();
                identities.add(identity);
                reply.addProperty("IdentityId", identity);
            } else if (operation.equals("GetCredentialsForIdentity") && request.has("IdentityId")
                    && identities.contains(request.get("IdentityId").getAsString())) {
                JsonObject credentials = new JsonObject();
                credentials.addProperty("AccessKeyId", "ASIA" + secret(8).toUpperCase());
                credentials.addProperty("SecretKey", secret(20));
                credentials.addProperty("SessionToken", secret(40));
                credentials.addProperty("Expiration", System.currentTimeMillis() / 1000 + 3600);
                reply.add("Credentials", credentials);
                reply.addProperty("IdentityId", request.get("IdentityId").getAsString());
            } else {
                reply.addProperty("__type", operation.equals("GetId") || operation.equals("GetCredentialsForIdentity")
                        ? "ResourceNotFoundException" : "UnknownOperationException");
                reply.addProperty("message", operation + ": no such pool or identity");
                answer(exchange, 400, type, reply.toString());
                return;
            }
        }
        answer(exchange, 200, type, reply.toString());
    }

    private String secret(int bytes) {
        byte[] value = new byte[bytes];
        random.nextBytes(value);
        StringBuilder text = new StringBuilder();
        for (byte b : value) {
            text.append(String.format("%02x", b));
        }
        return text.toString();
    }

    private static void answer(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        in.transferTo(buffer);
        return buffer.toString(StandardCharsets.UTF_8);
    }
}
