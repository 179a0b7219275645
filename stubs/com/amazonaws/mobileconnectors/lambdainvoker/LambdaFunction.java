/*
 * Stand-in for @LambdaFunction of the AWS Mobile SDK's Lambda invoker (aws-android-sdk-lambda,
 * not served): marks an interface method as a Lambda function, named after the method.
 */
package com.amazonaws.mobileconnectors.lambdainvoker;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface LambdaFunction {
}
