package com.tencent.tauth;

/**
 * Stand-in for the QQ SDK's error (com.tencent.tauth.UiError): errorCode, errorMessage,
 * errorDetail. The stand-in never fails, so it makes none.
 */
public class UiError {
    public int errorCode;
    public String errorMessage;
    public String errorDetail;
}
