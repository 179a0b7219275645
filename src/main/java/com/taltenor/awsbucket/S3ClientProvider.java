/*
 * Lazily builds and caches one S3 client, its Cognito caching credentials provider and a
 * TransferUtility. Later calls return the same instances and ignore new arguments. getS3Client
 * must be called before getTransferUtility, because the TransferUtility wraps whatever client is
 * cached at that moment.
 */
package com.taltenor.awsbucket;

import android.content.Context;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3Client;

public class S3ClientProvider {

    private AmazonS3Client s3Client;
    private TransferUtility transferUtility;

    private CognitoCachingCredentialsProvider credentialsProvider;

    private CognitoCachingCredentialsProvider createCredentialsProvider(Context context, String identityPoolId, String region) {
        // The provider is built once and uses the application context. The null check on regions
        // leaves the provider unset if no region is resolved.
        if (credentialsProvider == null) {
            Regions regions = Regions.fromName(region);
            if (regions != null)
                credentialsProvider = new CognitoCachingCredentialsProvider(
                        context.getApplicationContext(),
                        identityPoolId,
                        regions
                );
        }
        return credentialsProvider;
    }

    public AmazonS3Client getS3Client(Context context, String identityPoolId, String region) {
        if (s3Client == null) {
            ClientConfiguration clientConfiguration = new ClientConfiguration();
            // Both the connection and socket timeouts are 5 × 60 × 1000 = 300000 ms, which is five
            // minutes.
            clientConfiguration.setConnectionTimeout(5 * 60 * 1000);
            clientConfiguration.setSocketTimeout(5 * 60 * 1000);
            s3Client = new AmazonS3Client(createCredentialsProvider(context.getApplicationContext(), identityPoolId, region), clientConfiguration);
            // The bucket's region decides the endpoint (the SDK's region metadata).
            s3Client.setRegion(Region.getRegion(Regions.fromName(region)));
        }
        return s3Client;
    }

    public TransferUtility getTransferUtility(Context context) {
        if (transferUtility == null) {
            // Uses the cached s3Client, so it depends on getS3Client having run first.
            transferUtility = new TransferUtility(s3Client, context.getApplicationContext());
        }
        return transferUtility;
    }

}
