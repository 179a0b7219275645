/*
 * Declares the backend Lambda functions as a Java interface, so that LambdaInvokerFactory can
 * build a proxy whose method calls become function invocations. Each method takes one model
 * object, which the invoker serializes to JSON as the request payload. Each returns the function's
 * response as a String.
 */
package com.taltenor.awslambda;

import com.amazonaws.mobileconnectors.lambdainvoker.LambdaFunction;
import com.taltenor.awslambda.model.CheckPurchaseInfoAPIModel;
import com.taltenor.awslambda.model.CreateFolderAPIModel;
import com.taltenor.awslambda.model.GenerateInvitationCodeAPIModel;
import com.taltenor.awslambda.model.GetPurchaseInfoAPIModel;
import com.taltenor.awslambda.model.GetSharedFolderAPIModel;
import com.taltenor.awslambda.model.JoinSharedFolderAPIModel;
import com.taltenor.awslambda.model.LeaveSharedFolderAPIModel;
import com.taltenor.awslambda.model.LoginAPIModel;
import com.taltenor.awslambda.model.RenameFolderAPIModel;
import com.taltenor.awslambda.model.SetPurchaseInfoAPIModel;
import com.taltenor.awslambda.model.TriggerEventSharedFolderAPIModel;
import com.taltenor.awslambda.model.UpdateProfileAPIModel;
import com.taltenor.awslambda.model.VerifyAccessCodeAPIModel;

/**
 * Lambda functions of the backend. Each method is invoked as the Lambda function
 * named after the method.
 */
public interface APICallingInterface {

    /**
     * With no annotation arguments, each call uses the default synchronous request-response
     * invocation and blocks until the function answers, so calls belong off the main thread.
     */
    @LambdaFunction
    String keepitsafeLogin(LoginAPIModel logInModel);

    @LambdaFunction
    String keepitsafeVerify(VerifyAccessCodeAPIModel verify);

    @LambdaFunction
    String keepitsafeUpdateprofile(UpdateProfileAPIModel model);

    @LambdaFunction
    String keepitsafeCreatefolder(CreateFolderAPIModel model);

    /**
     * The function name comes from the method, not from the model type, so this call sends a
     * RenameFolderAPIModel to keepitsafeUpdatefolder.
     */
    @LambdaFunction
    String keepitsafeUpdatefolder(RenameFolderAPIModel model);

    @LambdaFunction
    String keepitsafeSetpurchaseinfo(SetPurchaseInfoAPIModel model);

    @LambdaFunction
    String keepitsafeGetpurchaseinfo(GetPurchaseInfoAPIModel model);

    @LambdaFunction
    String keepitsafeCheckpurchaseinfo(CheckPurchaseInfoAPIModel model);

    @LambdaFunction
    String keepitsafeFolderlist(GetSharedFolderAPIModel model);

    @LambdaFunction
    String keepitsafeGenerateinvitecode(GenerateInvitationCodeAPIModel model);

    @LambdaFunction
    String keepitsafeLeavefolder(LeaveSharedFolderAPIModel model);

    @LambdaFunction
    String keepitsafeJoinfolder(JoinSharedFolderAPIModel model);

    @LambdaFunction
    String keepitsafeTriggerchanges(TriggerEventSharedFolderAPIModel model);
}
