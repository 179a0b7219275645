/*
 * Stand-in for LambdaFunctionException of the AWS Mobile SDK's Lambda invoker (not served):
 * thrown when the function itself failed (the reply carried X-Amz-Function-Error).
 */
package com.amazonaws.mobileconnectors.lambdainvoker;

import com.amazonaws.AmazonClientException;

public class LambdaFunctionException extends AmazonClientException {

    /** message: the kind of error; details: the function's error payload. */
    public LambdaFunctionException(String message, String details) {
        super(message + ": " + details);
    }
}
