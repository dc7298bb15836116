// Stand-in for the grpc service class of Firebase In-App Messaging (com.google.firebase:firebase-inappmessaging),
// which the registry does not serve. Only the blocking stub factory the app calls; no call is ever made through it.
package com.google.internal.firebase.inappmessaging.v1.sdkserving;

import io.grpc.CallOptions;
import io.grpc.Channel;
import io.grpc.stub.AbstractBlockingStub;

public final class InAppMessagingSdkServingGrpc {
  public static final String SERVICE_NAME = "google.internal.firebase.inappmessaging.v1.sdkserving.InAppMessagingSdkServing";

  private InAppMessagingSdkServingGrpc() {}

  public static InAppMessagingSdkServingBlockingStub newBlockingStub(Channel channel) {
    return new InAppMessagingSdkServingBlockingStub(channel, CallOptions.DEFAULT);
  }

  public static final class InAppMessagingSdkServingBlockingStub
      extends AbstractBlockingStub<InAppMessagingSdkServingBlockingStub> {
    private InAppMessagingSdkServingBlockingStub(Channel channel, CallOptions callOptions) {
      super(channel, callOptions);
    }

    @Override
    protected InAppMessagingSdkServingBlockingStub build(Channel channel, CallOptions callOptions) {
      return new InAppMessagingSdkServingBlockingStub(channel, callOptions);
    }
  }
}
