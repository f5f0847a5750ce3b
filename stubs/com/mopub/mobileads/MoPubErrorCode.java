/*
 * Stand-in for MoPub's MoPubErrorCode (com.mopub.mobileads), an ad service that is not rebuilt
 * here; the stand-in never fails, so it names no error.
 */
package com.mopub.mobileads;

public enum MoPubErrorCode {
}
