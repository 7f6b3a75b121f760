/*
 * Holds one notice and fills it from an XML node through parseMap, merging the read flag with a
 * local store keyed by notice id.
 */
package com.talvatia.courier.model;

import com.talvatia.courier.network.XmlNodeData;

import app.util.ReadStateStore;

/**消息model*/
public class MessageModel extends BaseModel {

	public static final long serialVersionUID = 1L;
	
	/** 通知id */
	public String noticeId;
	/** 通知标题 */
	public String title;
	/** 通知内容 */
	public String content;
	/** 通知时间 */
	public String rowCrtTs;
	/** 是否显示图片 */
	public boolean imgShow;
	/** 图片名称 */
	public String imgNm;
	/** 图片地址 */
	public String imgUrl;
	/** 转发类型 */
	public String forwardTp;
	/** 转发url */
	public String forwardUrl;
	/** 是否已读 */
	public boolean noticeReadStat;

    public String noticeType;

	public MessageModel() {
	}

	public static MessageModel parseWithMap(XmlNodeData data) {
		MessageModel model = new MessageModel();
		model.parseMap(data);
		return model;
	}

	public void parseMap(XmlNodeData data) {
		noticeId = data.getText("noticeId");
		title = data.getText("title");
		content = data.getText("content");
		rowCrtTs = data.getText("rowCrtTs");
		// Image display is on for the codes 01 and 1 and off for any other text.
		imgShow = data.getText("imgShow").equals("01")||data.getText("imgShow").equals("1");
		imgNm = data.getText("imgNm");
		imgUrl = data.getText("imgUrl");
		forwardTp = data.getText("forwardTp");
		forwardUrl = data.getText("forwardUrl");
		noticeType = data.getText("noticeType");
		// A stored read state wins over the server's. The first parse saves the server value, say
		// 0, and later parses keep reading the store, so once the store holds 1 the notice shows
		// as read even while the server still sends 0.
		String readStat=ReadStateStore.getReadState(noticeId);
		if(readStat!=null){
			noticeReadStat=readStat.equals("1");
		}else{
			noticeReadStat = data.getText("noticeReadStat").equals("1");
			ReadStateStore.saveReadState(noticeId,data.getText("noticeReadStat"));
		}
	}
	
}
