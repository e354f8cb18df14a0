package cn.xiaoneng.chat2;

import cn.xiaoneng.client.ChatListener;

/**
 * 服务事件处理接口
 *
 */
public interface ChatEventListener extends ChatListener {
}
