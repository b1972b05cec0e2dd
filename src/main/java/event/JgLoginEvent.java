package event;

/**
 * 一键登录完成，登录信息已保存
 */
public class JgLoginEvent {
}
