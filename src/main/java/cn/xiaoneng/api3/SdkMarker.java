package cn.xiaoneng.api3;

/**
 * SDK接口标记
 */
public interface SdkMarker {
}
