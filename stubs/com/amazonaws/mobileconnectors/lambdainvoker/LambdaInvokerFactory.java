/*
 * Stand-in for LambdaInvokerFactory of the AWS Mobile SDK's Lambda invoker (aws-android-sdk-lambda,
 * not served). build(Class) gives a proxy of an interface whose @LambdaFunction methods each invoke
 * the Lambda function of that name: the Gson of the argument is posted, signed with the provider's
 * credentials, to the region's "lambda" endpoint (from the SDK's region metadata, which the regions
 * override file can point elsewhere), and the reply is Gson-decoded into the method's return type.
 */
package com.amazonaws.mobileconnectors.lambdainvoker;

import android.content.Context;

import com.amazonaws.AmazonClientException;
import com.amazonaws.DefaultRequest;
import com.amazonaws.auth.AWS4Signer;
import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.http.HttpMethodName;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.google.gson.Gson;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Builds proxies whose annotated interface methods send the first argument as JSON in a single
 * signed POST over HttpURLConnection and decode the reply. Unlike the SDK's factory, which goes
 * through its Lambda client and that client's retry policy, a failed or refused call is never
 * retried.
 */
public class LambdaInvokerFactory {

    private final Region region;
    private final AWSCredentialsProvider credentialsProvider;
    private final Gson gson = new Gson();

    /**
     * The context is ignored here, unlike the SDK's factory, which builds from it the client
     * context it sends with each invocation.
     */
    public LambdaInvokerFactory(Context context, Regions regions, AWSCredentialsProvider provider) {
        this.region = Region.getRegion(regions);
        this.credentialsProvider = provider;
    }

    @SuppressWarnings("unchecked")
    public <T> T build(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        if (method.getDeclaringClass() == Object.class) {
                            return method.invoke(this, args);
                        }
                        if (!method.isAnnotationPresent(LambdaFunction.class)) {
                            throw new UnsupportedOperationException(method.getName() + " is no @LambdaFunction");
                        }
                        String reply = post(method.getName(),
                                args == null || args.length == 0 ? "" : gson.toJson(args[0]));
                        return gson.fromJson(reply, method.getGenericReturnType());
                    }
                });
    }

    private String post(String name, String payload) {
        String scheme = region.hasHttpsEndpoint("lambda") ? "https://" : "http://";
        byte[] body = payload.getBytes(StandardCharsets.UTF_8);
        DefaultRequest<Void> request = new DefaultRequest<Void>("AWSLambda");
        request.setHttpMethod(HttpMethodName.POST);
        request.setEndpoint(URI.create(scheme + region.getServiceEndpoint("lambda")));
        request.setResourcePath("/2015-03-31/functions/" + name + "/invocations");
        request.addHeader("Content-Type", "application/json");
        request.addHeader("X-Amz-Invocation-Type", "RequestResponse");
        request.setContent(new ByteArrayInputStream(body));
        AWS4Signer signer = new AWS4Signer();
        signer.setServiceName("lambda");
        signer.setRegionName(region.getName());
        signer.sign(request, credentialsProvider.getCredentials());

        try {
            HttpURLConnection connection = (HttpURLConnection) URI.create(
                    request.getEndpoint() + request.getResourcePath()).toURL().openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
            int status = connection.getResponseCode();
            String reply = read(status < 400 ? connection.getInputStream() : connection.getErrorStream());
            if (status >= 300) {
                throw new AmazonClientException("Lambda " + name + " answered HTTP " + status + ": " + reply);
            }
            String functionError = connection.getHeaderField("X-Amz-Function-Error");
            if (functionError != null) {
                throw new LambdaFunctionException(functionError, reply);
            }
            return reply;
        } catch (IOException e) {
            throw new AmazonClientException("Lambda " + name + " could not be reached", e);
        }
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        try (InputStream stream = in) {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            for (int n; (n = stream.read(chunk)) != -1; ) {
                buffer.write(chunk, 0, n);
            }
            return buffer.toString("UTF-8");
        }
    }
}
