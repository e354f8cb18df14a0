/*
 * Public fields describing a component: type, target class, name, priority.
 */
package cn.xiaoneng.api3;

/**
 * 组件信息
 *
 */
public final class ComponentInfo {
    public int type = 0;

    public Class<?> targetClass = null;

    public String name = null;
    public int priority = 0;
}
