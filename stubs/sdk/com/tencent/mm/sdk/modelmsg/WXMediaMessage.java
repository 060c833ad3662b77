package com.tencent.mm.sdk.modelmsg;

/** Stand-in for the WeChat SDK's WXMediaMessage (com.tencent.mm.sdk.modelmsg): what is shared. */
public class WXMediaMessage {

    /** What the message carries (a web page here). */
    public interface IMediaObject {
    }

    public IMediaObject mediaObject;
    public byte[] thumbData;
    public String title;
    public String description;
}
