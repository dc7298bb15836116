/*
 * Declares the forty-one handlers that WearableCallbackStub dispatches incoming transactions to,
 * one per transaction code, each taking the decoded payload for that code. Extending IInterface
 * makes every implementation a binder interface as well. No handler returns a value, so nothing
 * from a handler is written back beyond the stub's no-exception reply.
 */
package wearable;

import android.os.IInterface;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.DataHolder;

/**
 * The methods are listed alphabetically, not by transaction code; the mapping from code to method
 * lives only in WearableCallbackStub.zza.
 */
public interface WearableCallbacks extends IInterface {
    void onAck(AckEvent ackEvent);

    void onAssetReceived(AssetEvent assetEvent);

    void onBytesReceived(BytesEvent bytesEvent);

    void onCapabilityChanged(CapabilityEvent capabilityEvent);

    void onChannelChanged(ChannelEvent channelEvent);

    /**
     * onChannelOpened and onChannelInfoChanged share the ChannelInfo type and are told apart only
     * by the stub's codes 15 and 16.
     */
    void onChannelInfoChanged(ChannelInfo channelInfo);

    void onChannelOpened(ChannelInfo channelInfo);

    void onChunkReceived(ChunkEvent chunkEvent);

    void onClientChanged(ClientEvent clientEvent);

    void onConfigListChanged(ConfigListEvent configListEvent);

    void onConfigReceived(ConfigEvent configEvent);

    void onConfigUpdated(ConfigPayload configPayload);

    void onConnectionChanged(ConnectionEvent connectionEvent);

    void onDataChanged(DataEvent dataEvent);

    /**
     * onDataHolderReceived and onStatusResult take types from the common API package, received at
     * codes 5 and 11.
     */
    void onDataHolderReceived(DataHolder dataHolder);

    void onDataItemChanged(DataItemEvent dataItemEvent);

    void onDeviceChanged(DeviceEvent deviceEvent);

    void onErrorReceived(ErrorEvent errorEvent);

    void onListPayloadReceived(ListPayload listPayload);

    void onListenerChanged(ListenerEvent listenerEvent);

    void onLogReceived(LogEvent logEvent);

    void onMessageInfoReceived(MessageInfo messageInfo);

    void onMessageReceived(MessageEvent messageEvent);

    void onNodeChanged(NodeEvent nodeEvent);

    void onNodeListChanged(NodeListEvent nodeListEvent);

    void onPairReceived(IntPair intPair);

    void onPayloadReceived(PayloadEvent payloadEvent);

    void onPeerListChanged(PeerListEvent peerListEvent);

    void onProgressChanged(ProgressEvent progressEvent);

    void onReplyReceived(ReplyEvent replyEvent);

    void onResponseReceived(ResponseEvent responseEvent);

    void onResultReceived(ResultEvent resultEvent);

    void onServiceChanged(ServiceEvent serviceEvent);

    void onSettingsChanged(SettingsEvent settingsEvent);

    void onStatusChanged(StatusEvent statusEvent);

    void onStatusResult(Status status);

    void onStatusUpdate(StatusUpdate statusUpdate);

    void onStreamChanged(StreamEvent streamEvent);

    void onSyncChanged(SyncEvent syncEvent);

    void onTaskChanged(TaskEvent taskEvent);

    void onTransferChanged(TransferEvent transferEvent);
}
