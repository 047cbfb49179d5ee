// Stand-in for the MTA (Tencent) statistics SDK: thrown when the statistics service cannot start.
package com.tencent.stat;

public class MtaSDkException extends Exception {
    public MtaSDkException(String message) {
        super(message);
    }
}
