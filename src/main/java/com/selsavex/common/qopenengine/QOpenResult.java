package com.selsavex.common.qopenengine;

import org.json.JSONObject;

import java.util.List;

/**
 * Result of one QOpen API call.
 * <p>
 * responseCode is the gateway's statusCode (200 when the call went through), or the HTTP status,
 * or -1 when no reply came. rawJsonObject is the whole reply, with "msg_encrypted" already
 * decrypted to an object; rawResponse is the text of the business message ("msg_plaintext" or the
 * decrypted "msg_encrypted": statusCode, msg, result), or the body of a plain call; result is that
 * message's "result" read as the requested class.
 */
public class QOpenResult<T> {

    public int responseCode = -1;
    public String responseDescription;
    public String rawResponse;
    public JSONObject rawJsonObject;
    public T result;
    /** The "result" array read as a list of the requested class, for array calls. */
    public List<T> results;
    public BusinessResult businessResult = new BusinessResult();

    public QOpenResult() {
    }

    /**
     * Copy of another result, for a listener that takes another result type.
     */
    public QOpenResult(QOpenResult<T> other) {
        responseCode = other.responseCode;
        responseDescription = other.responseDescription;
        rawResponse = other.rawResponse;
        rawJsonObject = other.rawJsonObject;
        result = other.result;
        results = other.results;
        businessResult = other.businessResult;
    }

    public boolean success() {
        return responseCode == 200;
    }

    @Override
    public String toString() {
        return "QOpenResult{responseCode=" + responseCode + ", responseDescription=" + responseDescription
                + ", rawResponse=" + rawResponse + "}";
    }

    /**
     * The statusCode and msg of the business message.
     */
    public static class BusinessResult {
        public int statusCode;
        public String msg;

        public boolean success() {
            return statusCode == 200;
        }
    }
}
