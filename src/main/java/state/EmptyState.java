package state;

/**
 * 空状态回调：页面按需覆盖，默认什么也不做。
 */
public abstract class EmptyState {
}
