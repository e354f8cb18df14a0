/*
 * Runs executor.a on input in its own thread and passes the result to callback.a. Any Exception,
 * whether thrown by the executor or by the success callback itself, is instead passed with token
 * to callback.a(token, ex).
 */
package com.selsavex.zixun;

public final class RequestThread extends Thread {
    private com.welvilio.agent.ar.co executor;
    private com.welvilio.agent.ar.bk input;
    private Object token;
    private com.welvilio.agent.ar.cq callback;

    public RequestThread(com.welvilio.agent.ar.co tExecutor, com.welvilio.agent.ar.bk tInput, Object tToken, com.welvilio.agent.ar.cq tCallback) {
        this.executor = tExecutor;
        this.input = tInput;
        this.token = tToken;
        this.callback = tCallback;
    }

    @Override
    public final void run() {
        try {
            com.welvilio.agent.ar.bk output = executor.a(input);
            callback.a(output);
        } catch (Exception ex) {
            callback.a(token, ex);
        }
    }
}
