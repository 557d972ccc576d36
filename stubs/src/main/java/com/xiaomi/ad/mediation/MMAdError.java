// Stand-in for the Xiaomi mediation-ad SDK's load or show error.
package com.xiaomi.ad.mediation;

public class MMAdError {
    public static final int NO_NETWORK = -300;
    public int errorCode;
    public int externalErrorCode;
    public String errorMessage;

    public MMAdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }
}
