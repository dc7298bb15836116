/*
 * Receives incoming binder transactions for the callback interface named in the constructor and
 * turns each one into a call on a single WearableCallbacks method. The transaction code picks the
 * payload type: the parcel is read with that type's CREATOR through zzc.zza, zzc.zzb is then
 * called on the same parcel, and only after that does the matching handler run. Subclasses supply
 * every handler, since this class is abstract and implements none of them. Handled codes end by
 * writing a no-exception marker to the reply and returning true; any other code returns false and
 * leaves the reply untouched.
 */
package wearable;

import android.os.Parcel;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.internal.wearable.zzb;
import com.google.android.gms.internal.wearable.zzc;

/**
 * Extends zzb and overrides its zza method for dispatch; the class stays abstract because each
 * WearableCallbacks method is left for a subclass.
 */
public abstract class WearableCallbackStub extends zzb implements WearableCallbacks {
    public WearableCallbackStub() {
        // The interface descriptor is handed to the base class and is the only configuration this
        // stub takes.
        super("com.google.android.gms.wearable.internal.IWearableCallbacks");
    }

    @Override // com.google.android.gms.internal.wearable.zzb
    protected final boolean zza(int code, Parcel parcel, Parcel reply, int flags) {
        // Codes handled: 2 to 20, 22, 23, 26 to 30, 34 to 43 and 46 to 50, forty-one in all, one
        // for each WearableCallbacks method. Any code below 2, plus 21, 24, 25, 31 to 33, 44, 45
        // and anything above 50, reaches the innermost default and returns false.
        switch (code) {
            case 2:
                // Every case keeps the same three steps: decode with the type's CREATOR, call
                // zzc.zzb on the parcel, then invoke the handler. A new code should follow that
                // order so all parcel work is finished before any handler code runs.
                ConnectionEvent connectionEvent = (ConnectionEvent) zzc.zza(parcel, ConnectionEvent.CREATOR);
                zzc.zzb(parcel);
                onConnectionChanged(connectionEvent);
                break;
            case 3:
                ConfigPayload configPayload = (ConfigPayload) zzc.zza(parcel, ConfigPayload.CREATOR);
                zzc.zzb(parcel);
                onConfigUpdated(configPayload);
                break;
            case 4:
                ChannelEvent channelEvent = (ChannelEvent) zzc.zza(parcel, ChannelEvent.CREATOR);
                zzc.zzb(parcel);
                onChannelChanged(channelEvent);
                break;
            case 5:
                // DataHolder here and Status at code 11 come from the common API package rather
                // than this one, but they are decoded the same way through their own CREATOR.
                DataHolder dataHolder = (DataHolder) zzc.zza(parcel, DataHolder.CREATOR);
                zzc.zzb(parcel);
                onDataHolderReceived(dataHolder);
                break;
            case 6:
                IntPair intPair = (IntPair) zzc.zza(parcel, IntPair.CREATOR);
                zzc.zzb(parcel);
                onPairReceived(intPair);
                break;
            case 7:
                DataItemEvent dataItemEvent = (DataItemEvent) zzc.zza(parcel, DataItemEvent.CREATOR);
                zzc.zzb(parcel);
                onDataItemChanged(dataItemEvent);
                break;
            case 8:
                NodeEvent nodeEvent = (NodeEvent) zzc.zza(parcel, NodeEvent.CREATOR);
                zzc.zzb(parcel);
                onNodeChanged(nodeEvent);
                break;
            case 9:
                ServiceEvent serviceEvent = (ServiceEvent) zzc.zza(parcel, ServiceEvent.CREATOR);
                zzc.zzb(parcel);
                onServiceChanged(serviceEvent);
                break;
            case 10:
                ListPayload listPayload = (ListPayload) zzc.zza(parcel, ListPayload.CREATOR);
                zzc.zzb(parcel);
                onListPayloadReceived(listPayload);
                break;
            case 11:
                // Status at code 11 goes to onStatusResult, which is separate from StatusUpdate at
                // code 14 and StatusEvent at code 28.
                Status status = (Status) zzc.zza(parcel, Status.CREATOR);
                zzc.zzb(parcel);
                onStatusResult(status);
                break;
            case 12:
                AckEvent ackEvent = (AckEvent) zzc.zza(parcel, AckEvent.CREATOR);
                zzc.zzb(parcel);
                onAck(ackEvent);
                break;
            case 13:
                ConfigListEvent configListEvent = (ConfigListEvent) zzc.zza(parcel, ConfigListEvent.CREATOR);
                zzc.zzb(parcel);
                onConfigListChanged(configListEvent);
                break;
            case 14:
                StatusUpdate statusUpdate = (StatusUpdate) zzc.zza(parcel, StatusUpdate.CREATOR);
                zzc.zzb(parcel);
                onStatusUpdate(statusUpdate);
                break;
            case 15:
                // Codes 15 and 16 carry the same ChannelInfo type; only the code separates
                // onChannelOpened from onChannelInfoChanged, so the two numbers must not be
                // swapped.
                ChannelInfo channelInfo = (ChannelInfo) zzc.zza(parcel, ChannelInfo.CREATOR);
                zzc.zzb(parcel);
                onChannelOpened(channelInfo);
                break;
            case 16:
                ChannelInfo changedChannelInfo = (ChannelInfo) zzc.zza(parcel, ChannelInfo.CREATOR);
                zzc.zzb(parcel);
                onChannelInfoChanged(changedChannelInfo);
                break;
            case 17:
                TransferEvent transferEvent = (TransferEvent) zzc.zza(parcel, TransferEvent.CREATOR);
                zzc.zzb(parcel);
                onTransferChanged(transferEvent);
                break;
            case 18:
                DeviceEvent deviceEvent = (DeviceEvent) zzc.zza(parcel, DeviceEvent.CREATOR);
                zzc.zzb(parcel);
                onDeviceChanged(deviceEvent);
                break;
            case 19:
                CapabilityEvent capabilityEvent = (CapabilityEvent) zzc.zza(parcel, CapabilityEvent.CREATOR);
                zzc.zzb(parcel);
                onCapabilityChanged(capabilityEvent);
                break;
            case 20:
                MessageEvent messageEvent = (MessageEvent) zzc.zza(parcel, MessageEvent.CREATOR);
                zzc.zzb(parcel);
                onMessageReceived(messageEvent);
                break;
            // Code 21 has no case here and falls through to the default chain, which ends in
            // false.
            case 22:
                ClientEvent clientEvent = (ClientEvent) zzc.zza(parcel, ClientEvent.CREATOR);
                zzc.zzb(parcel);
                onClientChanged(clientEvent);
                break;
            case 23:
                ProgressEvent progressEvent = (ProgressEvent) zzc.zza(parcel, ProgressEvent.CREATOR);
                zzc.zzb(parcel);
                onProgressChanged(progressEvent);
                break;
            // Codes 24 and 25 are not handled; they pass through the nested switches and return
            // false.
            case 26:
                ListenerEvent listenerEvent = (ListenerEvent) zzc.zza(parcel, ListenerEvent.CREATOR);
                zzc.zzb(parcel);
                onListenerChanged(listenerEvent);
                break;
            case 27:
                ResultEvent resultEvent = (ResultEvent) zzc.zza(parcel, ResultEvent.CREATOR);
                zzc.zzb(parcel);
                onResultReceived(resultEvent);
                break;
            case 28:
                StatusEvent statusEvent = (StatusEvent) zzc.zza(parcel, StatusEvent.CREATOR);
                zzc.zzb(parcel);
                onStatusChanged(statusEvent);
                break;
            case 29:
                StreamEvent streamEvent = (StreamEvent) zzc.zza(parcel, StreamEvent.CREATOR);
                zzc.zzb(parcel);
                onStreamChanged(streamEvent);
                break;
            case 30:
                SyncEvent syncEvent = (SyncEvent) zzc.zza(parcel, SyncEvent.CREATOR);
                zzc.zzb(parcel);
                onSyncChanged(syncEvent);
                break;
            // Unmatched codes land here and are tried against a second switch covering 34 to 43.
            // The nesting only splits the table and does not change which handler a code reaches.
            default:
                switch (code) {
                    case 34:
                        AssetEvent assetEvent = (AssetEvent) zzc.zza(parcel, AssetEvent.CREATOR);
                        zzc.zzb(parcel);
                        onAssetReceived(assetEvent);
                        break;
                    case 35:
                        BytesEvent bytesEvent = (BytesEvent) zzc.zza(parcel, BytesEvent.CREATOR);
                        zzc.zzb(parcel);
                        onBytesReceived(bytesEvent);
                        break;
                    case 36:
                        MessageInfo messageInfo = (MessageInfo) zzc.zza(parcel, MessageInfo.CREATOR);
                        zzc.zzb(parcel);
                        onMessageInfoReceived(messageInfo);
                        break;
                    case 37:
                        ReplyEvent replyEvent = (ReplyEvent) zzc.zza(parcel, ReplyEvent.CREATOR);
                        zzc.zzb(parcel);
                        onReplyReceived(replyEvent);
                        break;
                    case 38:
                        PayloadEvent payloadEvent = (PayloadEvent) zzc.zza(parcel, PayloadEvent.CREATOR);
                        zzc.zzb(parcel);
                        onPayloadReceived(payloadEvent);
                        break;
                    case 39:
                        TaskEvent taskEvent = (TaskEvent) zzc.zza(parcel, TaskEvent.CREATOR);
                        zzc.zzb(parcel);
                        onTaskChanged(taskEvent);
                        break;
                    case 40:
                        // Code 40 calls onConfigReceived with a ConfigEvent, while code 3 calls
                        // onConfigUpdated with a ConfigPayload; these are separate types and
                        // separate handlers.
                        ConfigEvent configEvent = (ConfigEvent) zzc.zza(parcel, ConfigEvent.CREATOR);
                        zzc.zzb(parcel);
                        onConfigReceived(configEvent);
                        break;
                    case 41:
                        ErrorEvent errorEvent = (ErrorEvent) zzc.zza(parcel, ErrorEvent.CREATOR);
                        zzc.zzb(parcel);
                        onErrorReceived(errorEvent);
                        break;
                    case 42:
                        PeerListEvent peerListEvent = (PeerListEvent) zzc.zza(parcel, PeerListEvent.CREATOR);
                        zzc.zzb(parcel);
                        onPeerListChanged(peerListEvent);
                        break;
                    case 43:
                        NodeListEvent nodeListEvent = (NodeListEvent) zzc.zza(parcel, NodeListEvent.CREATOR);
                        zzc.zzb(parcel);
                        onNodeListChanged(nodeListEvent);
                        break;
                    // The third level covers 46 to 50; codes 44 and 45 pass through it to the
                    // final default.
                    default:
                        switch (code) {
                            case 46:
                                SettingsEvent settingsEvent = (SettingsEvent) zzc.zza(parcel, SettingsEvent.CREATOR);
                                zzc.zzb(parcel);
                                onSettingsChanged(settingsEvent);
                                break;
                            case 47:
                                ChunkEvent chunkEvent = (ChunkEvent) zzc.zza(parcel, ChunkEvent.CREATOR);
                                zzc.zzb(parcel);
                                onChunkReceived(chunkEvent);
                                break;
                            case 48:
                                LogEvent logEvent = (LogEvent) zzc.zza(parcel, LogEvent.CREATOR);
                                zzc.zzb(parcel);
                                onLogReceived(logEvent);
                                break;
                            case 49:
                                DataEvent dataEvent = (DataEvent) zzc.zza(parcel, DataEvent.CREATOR);
                                zzc.zzb(parcel);
                                onDataChanged(dataEvent);
                                break;
                            case 50:
                                ResponseEvent responseEvent = (ResponseEvent) zzc.zza(parcel, ResponseEvent.CREATOR);
                                zzc.zzb(parcel);
                                onResponseReceived(responseEvent);
                                break;
                            default:
                                // Returning false skips the reply write below, so the reply parcel
                                // is left as it was.
                                return false;
                        }
                }
        }
        // Reached by all forty-one handled codes after their handler returns, and it marks the
        // reply as having no exception. If a handler throws, this line is not reached.
        reply.writeNoException();
        return true;
    }
}
