/*
 * Fetches one page of study items from the StudyInfoList call and turns the JSON array in the
 * answer into StudyInfo objects, each of which needs name, html, video and image strings.
 */
package cc.jalnotra.jy365.appinterface;

import cc.jalnotra.jy365.data.StudyInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class GetStudyInfoList {
	private String ChannelName;
	private int PageCount;
	private int Page;
	private String Typeid;

	public GetStudyInfoList(String ChannelName, int PageCount, int Page, String Typeid) {
		this.ChannelName = ChannelName;
		this.PageCount = PageCount;
		this.Page = Page;
		this.Typeid = Typeid;
	}

	// the server's items; empty when it can't be reached or answers nothing
	public List<StudyInfo> connect() {
		List<StudyInfo> list = new ArrayList<StudyInfo>();
		String result = ServerApi.get("StudyInfoList", "ChannelName", ChannelName,
				"PageCount", String.valueOf(PageCount), "Page", String.valueOf(Page), "Typeid", Typeid);
		try {
			// A null result from an unreachable server makes this constructor throw, so it ends in
			// the empty list just like malformed JSON does.
			JSONArray array = new JSONArray(result);
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				StudyInfo info = new StudyInfo();
				// An item that lacks a field throws out of the loop, so the list keeps only the
				// items before it.
				info.name = o.getString("name");
				info.html = o.getString("html");
				info.video = o.getString("video");
				info.image = o.getString("image");
				list.add(info);
			}
		} catch (Exception e) {
		}
		return list;
	}
}
