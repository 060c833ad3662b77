package com.umeng.socialize.exception;

/** Stand-in for Umeng share's SocializeException (com.umeng.socialize.exception). */
public class SocializeException extends Exception {
}
