/*
 * Holds a message with an id and a room jid, and no accessors.
 */
package cn.com.zalvidor.android.leziyou.wuzhen.socket;

/**
 * 咨询消息，按聊天室（roomJid）归类。
 */
public class Msg {
	private Long id;
	private String roomJid;
}
