/*
 * Gson model of a configuration reply holding a new and an old configuration block. Each block has
 * a bucket name plus two pool id and region pairs, read from the bucket_info and lambda_info keys.
 * Only Gson fills the fields, since there are no setters, and any key missing from the JSON leaves
 * its getter returning null.
 */
package com.taltenor.ui.model;

import com.google.gson.annotations.SerializedName;

public class ConfigResponse {

    @SerializedName("new_configuration")
    private ConfigData newConfiguration;

    @SerializedName("old_configuration")
    private ConfigData oldConfiguration;

    public ConfigData getNewConfiguration() {
        return newConfiguration;
    }

    public ConfigData getOldConfiguration() {
        return oldConfiguration;
    }

    public class ConfigData {

        @SerializedName("bucket_info")
        private ConfigInfo bucketInfo;

        @SerializedName("lambda_info")
        private ConfigInfo lambdaInfo;

        @SerializedName("bucket_name")
        private String bucketName;

        public ConfigInfo getBucketInfo() {
            return bucketInfo;
        }

        public ConfigInfo getLambdaInfo() {
            return lambdaInfo;
        }

        public String getBucketName() {
            return bucketName;
        }

        public class ConfigInfo {

            @SerializedName("pool_id")
            private String poolId;

            @SerializedName("region")
            private String region;

            public String getPoolId() {
                return poolId;
            }

            public String getRegion() {
                return region;
            }
        }

    }
}
