package com.umeng.socialize.bean;

/** Stand-in for Umeng share's SocializeEntity (com.umeng.socialize.bean): what a share posted. */
public class SocializeEntity {
}
