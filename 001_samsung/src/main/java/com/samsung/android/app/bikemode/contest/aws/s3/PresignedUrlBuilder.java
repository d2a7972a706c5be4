/*
 * Builds the path, host and sorted query, hashes a canonical request over them, derives a signing
 * key by chaining HMAC-SHA256 over the date, region, service and terminator, and appends the
 * resulting signature to the URL. Only the host header is signed and the payload is left unsigned,
 * so callers send no extra headers and PUT bodies need no hashing. Any crypto failure surfaces as
 * an IllegalStateException.
 */
package com.samsung.android.app.bikemode.contest.aws.s3;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Builds an S3 URL for folder/objectKey in bucket, signed in the query string with AWS
 * Signature Version 4 (valid for one hour), so a plain HTTP GET or PUT of that URL is
 * authorised without further headers.
 */
public class PresignedUrlBuilder {
    private static final int EXPIRES_SECONDS = 3600;

    /**
     * virtualHostStyle puts the bucket in the host name (bucket.s3.region.amazonaws.com); false
     * puts it in the path (s3.region.amazonaws.com/bucket), which also works for bucket names
     * with dots.
     */
    public static String build(String bucket, String region, String accessKeyId, String secretKey,
            String objectKey, String httpMethod, String folder, boolean virtualHostStyle) {
        try {
            Date now = new Date();
            // Both stamps come from one Date, so the timestamp and the scope's date cannot
            // disagree across midnight UTC.
            String amzDate = utc("yyyyMMdd'T'HHmmss'Z'", now);
            String dateStamp = utc("yyyyMMdd", now);
            String host;
            // folder and objectKey are encoded separately, so the slash between them stays literal
            // while a slash inside either one becomes %2F.
            String path = "/" + encode(folder) + "/" + encode(objectKey);
            if (virtualHostStyle) {
                host = bucket + ".s3." + region + ".amazonaws.com";
            } else {
                host = "s3." + region + ".amazonaws.com";
                path = "/" + encode(bucket) + path;
            }
            // The scope's date, region and service must match the key derivation below.
            String scope = dateStamp + "/" + region + "/s3/aws4_request";
            // parameters in sorted order, as the canonical request needs them
            String query = "X-Amz-Algorithm=AWS4-HMAC-SHA256"
                    + "&X-Amz-Credential=" + encode(accessKeyId + "/" + scope)
                    + "&X-Amz-Date=" + amzDate
                    + "&X-Amz-Expires=" + EXPIRES_SECONDS
                    + "&X-Amz-SignedHeaders=host";
            // The parts are the method, the URI, the query, the single canonical header with its
            // blank-line terminator, the signed-header list, and UNSIGNED-PAYLOAD in place of a
            // body hash.
            String canonicalRequest = httpMethod + "\n" + path + "\n" + query + "\n"
                    + "host:" + host + "\n\n" + "host\n" + "UNSIGNED-PAYLOAD";
            String stringToSign = "AWS4-HMAC-SHA256\n" + amzDate + "\n" + scope + "\n"
                    + hex(MessageDigest.getInstance("SHA-256")
                            .digest(canonicalRequest.getBytes(StandardCharsets.UTF_8)));
            // Each HMAC is keyed with the previous output, narrowing the secret to this day,
            // region and service.
            byte[] key = hmac(("AWS4" + secretKey).getBytes(StandardCharsets.UTF_8), dateStamp);
            key = hmac(key, region);
            key = hmac(key, "s3");
            key = hmac(key, "aws4_request");
            String signature = hex(hmac(key, stringToSign));
            return "https://" + host + path + "?" + query + "&X-Amz-Signature=" + signature;
        } catch (Exception e) {
            throw new IllegalStateException("cannot sign S3 URL", e);
        }
    }

    private static String utc(String pattern, Date date) {
        // Locale.US keeps the digits ASCII whatever the device locale is; the UTC zone matches the
        // Z suffix.
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }

    // RFC 3986 encoding: only A-Z a-z 0-9 - _ . ~ stay as they are
    private static String encode(String value) {
        StringBuilder out = new StringBuilder();
        for (byte b : value.getBytes(StandardCharsets.UTF_8)) {
            // Masking maps negative UTF-8 bytes to 128-255, which fail every range and get
            // escaped: a space gives %20, and é gives %C3%A9.
            char c = (char) (b & 0xff);
            if ((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9')
                    || c == '-' || c == '_' || c == '.' || c == '~') {
                out.append(c);
            } else {
                out.append(String.format("%%%02X", b & 0xff));
            }
        }
        return out.toString();
    }

    private static byte[] hmac(byte[] key, String data) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key, "HmacSHA256"));
        return mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
    }

    private static String hex(byte[] bytes) {
        StringBuilder out = new StringBuilder();
        for (byte b : bytes) {
            // Lowercase, two digits per byte: 10 gives 0a, and -1 gives ff.
            out.append(String.format("%02x", b & 0xff));
        }
        return out.toString();
    }
}
