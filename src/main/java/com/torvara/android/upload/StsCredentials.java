/*
 * Holds the temporary credential strings that the token fetch in OssUploader copies out of the
 * response (key id, key secret, security token and expiration) before building the SDK token.
 * Values are stored exactly as set, with no checks. The bucket, prefix and region fields carry
 * fixed defaults.
 */
package com.torvara.android.upload;

/**
 * Sts Tocken认证
 */
public class StsCredentials {

	private String bucketName = "dxl-img";
	private String objectPrefix = "";
	private String accessKeySecret;
	private String accessKeyId;
	private String expiration;
	private String securityToken;
	private String region = "oss-cn-shanghai";

	public String getAccessKeySecret() {
		return accessKeySecret;
	}

	public void setAccessKeySecret(String accessKeySecret) {
		this.accessKeySecret = accessKeySecret;
	}

	public String getAccessKeyId() {
		return accessKeyId;
	}

	public void setAccessKeyId(String accessKeyId) {
		this.accessKeyId = accessKeyId;
	}

	public String getExpiration() {
		return expiration;
	}

	public void setExpiration(String expiration) {
		this.expiration = expiration;
	}

	public String getSecurityToken() {
		return securityToken;
	}

	public void setSecurityToken(String securityToken) {
		this.securityToken = securityToken;
	}

}
