package com.taltenor.awslambda;

import android.content.Context;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobileconnectors.lambdainvoker.LambdaInvokerFactory;
import com.amazonaws.regions.Regions;
import com.taltenor.utils.PrefsManager;

/**
 * Builds clients for the backend Lambda functions from settings saved in preferences.
 */
public class AwsUtils {

    /**
     * This method is used to get {@link LambdaInvokerFactory} instance
     * built from the region and the Cognito pool id stored in the preferences.
     *
     * @param context context used for the credentials provider and the factory
     * @param prefs preferences holding the region and the pool id
     * @return the factory instance, or null if no region was found
     */
    public static LambdaInvokerFactory getLambdaInvokerFactory(Context context, PrefsManager prefs) {
        // A stored name that matches no region gives null here, so callers must handle a null
        // factory.
        Regions region = Regions.fromName(prefs.getStringOrEmpty(
                "lambda_region"));

        if (region != null) {
            // The identity pool id is read from the same preferences as the region; a missing
            // value becomes an empty string.
            CognitoCachingCredentialsProvider credentialsProvider =
                    new CognitoCachingCredentialsProvider(
                            context,
                            prefs.getStringOrEmpty(
                                    "lambda_pool_id"),
                            region);

            return new LambdaInvokerFactory(
                    context,
                    region,
                    credentialsProvider);
        } else {
            return null;
        }
    }
}
