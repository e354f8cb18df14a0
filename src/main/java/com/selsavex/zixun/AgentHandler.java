/*
 * Handler bound to the given Looper that calls the static com.welvilio.agent.ai.a_2.a with its
 * owner when a message with code 1 arrives; it ignores every other code.
 */
package com.selsavex.zixun;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public final class AgentHandler extends Handler {
    private com.welvilio.agent.ai.a_2 owner;

    public AgentHandler(com.welvilio.agent.ai.a_2 owner, Looper looper) {
        super(looper);
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message message) {
        if (message.what == 1) {
            com.welvilio.agent.ai.a_2.a(this.owner);
        }
    }
}
