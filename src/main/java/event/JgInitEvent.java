package event;

/**
 * 一键登录初始化完成
 */
public class JgInitEvent {
}
